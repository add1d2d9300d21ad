// Stand-in for STM32CubeMX (com.st.microxplorer.util): the host's GUI helpers.
package com.st.microxplorer.util;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class MXGuiUtils {
	/** The application icon, a blank placeholder. */
	public static Image getApplicationIcon() {
		return new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
	}
}
