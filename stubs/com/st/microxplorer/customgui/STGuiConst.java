// Stand-in for STM32CubeMX (com.st.microxplorer.customgui): the host's GUI sizes, without screen scaling.
package com.st.microxplorer.customgui;

public class STGuiConst {
	/** A size in pixels scaled for the screen; the stand-in does not scale. */
	public static int resizeInt(double size) {
		return (int) Math.round(size);
	}
}
