// Stand-in for STM32CubeMX (com.st.microxplorer.plugin): the plug-ins' constants, none of which the plug-in reads.
package com.st.microxplorer.plugin;

public interface PluginViewConstants {
}
