// Stand-in for STM32CubeMX (com.st.microxplorer.mcu): a parameter an IP's Mode file defines.
package com.st.microxplorer.mcu;

public class RefParameter {
	private final String name;
	private final String defaultValue;

	RefParameter(String name, String defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	String getDefaultValue() {
		return defaultValue;
	}
}
