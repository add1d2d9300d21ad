// Stand-in for ST's command-line library (com.st.components.util): debug traces.
package com.st.components.util;

public class Traces {
	public static void debugTrace(String message) {
		if (Boolean.getBoolean("traces")) {
			System.out.println(message);
		}
	}
}
