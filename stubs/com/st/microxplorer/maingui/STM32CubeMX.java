// Stand-in for STM32CubeMX (com.st.microxplorer.maingui): the application's other name for MicroXplorer's statics.
package com.st.microxplorer.maingui;

public class STM32CubeMX extends MicroXplorer {
}
