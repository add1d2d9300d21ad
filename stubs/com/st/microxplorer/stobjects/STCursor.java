// Stand-in for STM32CubeMX (com.st.microxplorer.stobjects): the host's wait cursor.
package com.st.microxplorer.stobjects;

import java.awt.Cursor;

import javax.swing.JFrame;

public class STCursor {
	/** Shows the wait cursor on the frame; there is no frame when the host runs without a display. */
	public static void startWaitCursor(JFrame frame) {
		if (frame != null) {
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}

	public static void stopWaitCursor(JFrame frame) {
		if (frame != null) {
			frame.setCursor(Cursor.getDefaultCursor());
		}
	}
}
