// Stand-in for ST's command-line library (com.st.components.util): the host's typed-command line.
package com.st.components.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandLineManager {
	private static final Map<String, Object[]> COMMANDS = new LinkedHashMap<>();

	/** Registers a command; nbArguments is the number of words the command needs after its name. */
	public static synchronized void addCommand(String command, String usage, int nbArguments, CommandLineListener listener) {
		COMMANDS.put(command, new Object[] { usage, nbArguments, listener });
	}

	/** Runs one typed line: the longest registered name that starts it gets the words after the name. */
	public static boolean execute(String line) {
		String[] words = line.trim().split("\\s+");
		Object[] command = null;
		int nameLength = 0;
		synchronized (CommandLineManager.class) {
			for (Map.Entry<String, Object[]> entry : COMMANDS.entrySet()) {
				String[] name = entry.getKey().split(" ");
				if (name.length > nameLength && name.length <= words.length
						&& Arrays.equals(name, Arrays.copyOf(words, name.length))) {
					command = entry.getValue();
					nameLength = name.length;
				}
			}
		}
		if (command == null) {
			System.out.println("Unknown command: " + line.trim());
			return false;
		}
		String[] arguments = Arrays.copyOfRange(words, nameLength, words.length);
		if (arguments.length < (Integer) command[1]) {
			System.out.println("Usage: " + command[0]);
			return false;
		}
		boolean done = ((CommandLineListener) command[2]).onCommandEntered(arguments);
		System.out.println(done ? "OK" : "KO");
		return done;
	}

	/** Reads commands from the stream, one a line, in a thread of their own. */
	public static void start(InputStream in) {
		Thread reader = new Thread(() -> {
			try (BufferedReader lines = new BufferedReader(new InputStreamReader(in))) {
				for (String line = lines.readLine(); line != null; line = lines.readLine()) {
					if (!line.trim().isEmpty()) {
						execute(line);
					}
				}
			} catch (IOException e) {
				System.out.println("Command line closed: " + e.getMessage());
			}
		}, "CommandLine");
		reader.start();
	}
}
