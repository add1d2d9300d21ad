/*
 * Runs the whole program through ThirdParty.main, with mx.home pointed at a fresh temporary folder
 * and standard input replaced by a pipe, so the test types commands as a user would. A pack is
 * placed in the repository before start. The test then waits for the start-up integrity check to
 * record it in the database, sends load and exit, and polls the files and the MCU that each step
 * leaves.
 */
package com.st.microxplorer.plugins.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The program's start: the host, the plug-in, the integrity check at start, then typed commands. */
public class ThirdPartyStartTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/**
	 * Polls every 100 ms for at most 200 tries, about 20 seconds, then checks once more, so a
	 * condition that never comes true fails as a plain assertion.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.call());
	}

	@Test
	public void startsChecksIntegrityAndAnswersCommands() throws Exception {
		// Set before main so the program's home is the temporary folder; the pack below is placed
		// in a Repository folder inside it.
		System.setProperty("mx.home", home.getRoot().getPath());
		File pack = home.newFolder("Repository", "Acme", "DemoPack", "1.2.0");
		Files.copy(Paths.get("src/test/resources/imc/Acme.DemoPack.pdsc"), pack.toPath().resolve("Acme.DemoPack.pdsc"));
		PipedOutputStream commands = new PipedOutputStream();
		// Commands written to the pipe reach the program's standard input.
		System.setIn(new PipedInputStream(commands));

		// main returns while the program keeps running, so every step after it is checked by
		// polling.
		ThirdParty.main(new String[0]);

		File db = new File(MicroXplorer.getThirdPartyDataBaseInstallationPath(), "thirdparties_db.xml");
		// installed but unknown to the database (integrity code 28): the plug-in registers it
		waitFor(() -> db.isFile() && new String(Files.readAllBytes(db.toPath())).contains("DemoPack"));
		assertTrue(new File(MicroXplorer.getThirdPartyDataBaseInstallationPath(), "Acme/DemoPack/1.2.0/Acme.DemoPack.1.2.0_Modes.xml").isFile());

		// The trailing newline ends the typed command; flush passes it through the pipe.
		commands.write("load STM32F407VGTx\n".getBytes());
		commands.flush();
		waitFor(() -> MxSystem.getMxMcu() != null);
		assertEquals("STM32F4", MxSystem.getMxMcu().getFamily());

		commands.write("exit\n".getBytes());
		commands.flush();
		// The preferences file only shows up once exit has run, so waiting for it confirms the
		// command was handled.
		waitFor(() -> new File(MicroXplorer.getThirdPartyPreferencePath(), "SwPackPreferences.cpt").isFile());
	}
}
