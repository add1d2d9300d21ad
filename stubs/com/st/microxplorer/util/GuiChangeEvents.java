// Stand-in for STM32CubeMX (com.st.microxplorer.util): the GUI events' constants, none of which the plug-in reads.
package com.st.microxplorer.util;

public interface GuiChangeEvents {
}
