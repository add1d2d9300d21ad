// Stand-in for STM32CubeMX (com.st.microxplorer.mcu): an IP of the project's MCU.
package com.st.microxplorer.mcu;

public class IP {
	private final String name;

	IP(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The name the user sees; the stand-in names an IP once. */
	public String getUserName() {
		return name;
	}

	/** The name of the IP's instance; the stand-in makes one instance of an IP. */
	public String getInstanceName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
