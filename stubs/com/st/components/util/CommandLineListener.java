// Stand-in for ST's command-line library (com.st.components.util): a listener of one typed command.
package com.st.components.util;

public interface CommandLineListener {
	boolean onCommandEntered(String[] arguments);
}
