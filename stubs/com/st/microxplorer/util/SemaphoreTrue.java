// Stand-in for STM32CubeMX (com.st.microxplorer.util): a named semaphore that is always true.
package com.st.microxplorer.util;

public class SemaphoreTrue {
	private final String name;

	public SemaphoreTrue(String name) {
		this.name = name;
	}
}
