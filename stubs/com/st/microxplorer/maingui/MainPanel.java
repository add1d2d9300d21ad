// Stand-in for STM32CubeMX (com.st.microxplorer.maingui): the main panel, which holds the host's plug-ins.
package com.st.microxplorer.maingui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.st.microxplorer.plugin.PluginView;

public class MainPanel {
	private final List<PluginView> plugins = new CopyOnWriteArrayList<>();

	/** The stand-in always runs on its own, never inside Eclipse. */
	public static boolean IsUsedInEclipse() {
		return false;
	}

	public void addPlugin(PluginView plugin) {
		plugins.add(plugin);
	}

	public List<PluginView> getPlugins() {
		return plugins;
	}

	/** The plug-in of that name, or null. */
	public PluginView getPlugin(String pluginName) {
		for (PluginView plugin : plugins) {
			if (plugin.getName().equals(pluginName)) {
				return plugin;
			}
		}
		return null;
	}
}
