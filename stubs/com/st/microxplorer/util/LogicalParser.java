// Stand-in for STM32CubeMX (com.st.microxplorer.util): an MCU's semaphores, which the host's conditions test.
package com.st.microxplorer.util;

import java.util.HashMap;
import java.util.Map;

public class LogicalParser {
	private final Map<String, SemaphoreTrue> semaphores = new HashMap<>();

	public void addSemaphore(String name, SemaphoreTrue semaphore) {
		semaphores.put(name, semaphore);
	}

	public void removeSemaphore(String name) {
		semaphores.remove(name);
	}
}
