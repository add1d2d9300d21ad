// Stand-in for STM32CubeMX (com.st.microxplorer.maingui): the main frame that MicroXplorer.getIMainFrame() returns.
package com.st.microxplorer.maingui;

import javax.swing.JFrame;

public interface IMainFrame {
	MainPanel getMainPanel();

	/** The application window, null when the host runs without a display. */
	JFrame getRootFrame();
}
