// Stand-in for STM32CubeMX (com.st.microxplorer.mxsystem): the system events' constants, none of which the plug-in reads.
package com.st.microxplorer.mxsystem;

public interface MxSystemChangeEvents {
}
