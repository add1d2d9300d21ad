package com.st.ipmodeconfigmanager.util;

/**
 * A semaphore that is always true, known by its name
 */
public class SemaphoreTrue {

	private String m_sName = "";

	public SemaphoreTrue(String name) {
		m_sName = name;
	}

	public String getName() {
		return m_sName;
	}
}
