// Stand-in for STM32CubeMX (com.st.microxplorer.plugin): the host's tool bar handed to a plug-in.
package com.st.microxplorer.plugin;

public interface IPluginToolBar {
}
