// Stand-in for STM32CubeMX (com.st.microxplorer.plugin): the host's plug-in loader.
package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.MicroXplorer;

public class PluginManage {
	/** Registers a plug-in instance in the running host, where MainPanel.getPlugin finds it by its name. */
	public static void addDebugPluginView(PluginView view) {
		MicroXplorer.getIMainFrame().getMainPanel().addPlugin(view);
	}
}
