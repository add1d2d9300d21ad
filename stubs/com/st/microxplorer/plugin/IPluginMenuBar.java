// Stand-in for STM32CubeMX (com.st.microxplorer.plugin): the host's menu bar handed to a plug-in.
package com.st.microxplorer.plugin;

public interface IPluginMenuBar {
}
