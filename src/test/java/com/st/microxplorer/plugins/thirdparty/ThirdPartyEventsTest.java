/*
 * Drives the third-party plug-in through typed commands run by CommandLineManager.execute, then
 * checks the project events that reach it and the state they leave in the plug-in's model and in
 * the current MCU. One plug-in instance is started once for the whole class in a class-level
 * temporary folder, and every test shares it, so a test can see projects, packs and files left by
 * another. Packs are made available by passing the results of install, optionally changed by edit,
 * to getSpecificTask with task 0, which returns 1 in each test here. After that, pack enable and
 * pack validate select components, and the MCU's IPs are read back through MxSystem.
 */
package com.st.microxplorer.plugins.thirdparty;

import static com.st.microxplorer.plugins.thirdparty.PluginHost.EVENTS;
import static com.st.microxplorer.plugins.thirdparty.PluginHost.component;
import static com.st.microxplorer.plugins.thirdparty.PluginHost.edit;
import static com.st.microxplorer.plugins.thirdparty.PluginHost.holds;
import static com.st.microxplorer.plugins.thirdparty.PluginHost.install;
import static com.st.microxplorer.plugins.thirdparty.PluginHost.last;
import static com.st.microxplorer.plugins.thirdparty.PluginHost.list;
import static com.st.microxplorer.plugins.thirdparty.PluginHost.model;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The host's project events, as its typed commands send them. */
public class ThirdPartyEventsTest {
	/**
	 * As a class rule, the folder exists before start() runs and is removed only after the last
	 * test, so the plug-in's home outlives each single test.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	/**
	 * Shared by all tests and set once in start().
	 */
	static ThirdParty plugin;

	@BeforeClass
	public static void start() throws Exception {
		// Started once for the class; each test then runs against the same plug-in and whatever
		// project the previous commands left open.
		plugin = PluginHost.start(home.getRoot());
	}

	@Test
	public void projectEventsRebuildTheModelFromTheProjectsIps() throws Exception {
		File preferences = new File(MicroXplorer.getThirdPartyPreferencePath(), "SwPackPreferences.cpt");
		assertFalse(preferences.exists());
		assertTrue(CommandLineManager.execute("load STM32F407VGTx")); // a new project saves the preferences
		assertTrue(preferences.isFile());
		// Both versions are installed so that a later version of the project's pack exists for the
		// migration checks further down.
		assertEquals(1, plugin.getSpecificTask(0, list(install("DemoPack", "1.2.0"), install("DemoPack", "1.3.0"))));
		// Selects the Stack component of the Middleware class in version 1.2.0; pack validate
		// applies the selection, which is why Stack reads as selected after the project is
		// reloaded.
		assertTrue(CommandLineManager.execute("pack enable Acme DemoPack/Acme 1.2.0 Middleware Stack"));
		assertTrue(CommandLineManager.execute("pack validate"));
		// The project is saved to a temporary .ioc and then closed, so the plug-in forgets the
		// pack, as the next check shows, until config load brings it back from the file.
		File project = home.newFile("demo.ioc");
		assertTrue(CommandLineManager.execute("project save " + project));
		assertTrue(CommandLineManager.execute("project close"));
		assertFalse(holds(plugin, "Acme.DemoPack.1.2.0"));
		assertTrue(CommandLineManager.execute("config load " + project));
		assertTrue(component(plugin, "Acme.DemoPack.1.2.0", "Stack").isSelected());
		// The event names the pack by its full name, vendor, name and version joined by dots, as
		// in Acme.DemoPack.1.2.0.
		assertEquals(list("Acme.DemoPack.1.2.0"), last("EventMcuAddThirdParty"));
		// the project's pack can move to the later version
		assertTrue(Migration.isMigrable("Acme.DemoPack.1.2.0"));
		// The first migration target of 1.2.0 is the 1.3.0 pack installed at the start of this
		// test.
		assertEquals("Acme.DemoPack.1.3.0", model(plugin).getPacks("Acme.DemoPack.1.2.0").getMigrationList().get(0).packFullName);
		// the selection goes to the opened project's MCU
		assertTrue(CommandLineManager.execute("pack enable Acme DemoPack/Acme 1.2.0 Middleware Driver/Core Fast"));
		assertTrue(CommandLineManager.execute("pack validate"));
		assertEquals("Fast", ((ThirdPartySw) MxSystem.getMxMcu().getIP("Acme.DemoPack.1.2.0")).getParameterValue("AcmeCcMiddlewareJjDriverJjCore", null));
		// a parameter of the IP changed: the component is looked up, nothing changes
		MxSystem.getMxSystem().firePropertyChange("EventMcuSetThirdPartyParameter", "Acme.DemoPack.1.2.0", "AcmeCcMiddlewareJjStack;false");
		assertTrue(component(plugin, "Acme.DemoPack.1.2.0", "Stack").isSelected());
		// Clearing the recorded events means the check after importConfig does not rest on the
		// event that config load fired earlier.
		EVENTS.clear();
		plugin.importConfig(project.getPath());
		assertEquals(list("Acme.DemoPack.1.2.0"), last("EventMcuAddThirdParty"));
	}

	@Test
	public void theSelectionGoesToTheProjectThatReplacedTheFirstOne() throws Exception {
		assertTrue(CommandLineManager.execute("load STM32F407VGTx"));
		// Keeps the first project's MCU so the test can check later that the pack never reached
		// it.
		Mcu closed = MxSystem.getMxMcu();
		assertEquals(1, plugin.getSpecificTask(0, list(install("OwnPack", "1.0.0"))));
		assertTrue(CommandLineManager.execute("project close"));
		assertTrue(CommandLineManager.execute("load STM32F429ZITx"));
		Mcu replaced = MxSystem.getMxMcu();
		// No project close comes before this load; it replaces the F429 project directly, and the
		// selection below must still reach the F746 MCU.
		assertTrue(CommandLineManager.execute("load STM32F746ZGTx")); // replaces the open project
		assertTrue(CommandLineManager.execute("pack enable Acme OwnPack 1.0.0 Utility Core"));
		assertTrue(CommandLineManager.execute("pack validate"));
		assertNotNull(MxSystem.getMxMcu().getIP("Acme.OwnPack.1.0.0"));
		// Neither the closed MCU nor the replaced one gets the IP, only the MCU that is current at
		// validation.
		assertNull(closed.getIP("Acme.OwnPack.1.0.0"));
		assertNull(replaced.getIP("Acme.OwnPack.1.0.0"));
	}

	/**
	 * The timeout bounds the whole test, including the wait on the answering thread at join.
	 */
	@Test(timeout = 60000)
	public void aProjectsMissingPackIsInstalledWhenTheUserSaysDownloadNow() throws Exception {
		// The installed pack is moved under the pack source path, so the project refers to a pack
		// that is not installed when it is loaded.
		File source = new File(MicroXplorer.getPackSourcePath(), "Acme.Fetched.1.0.0");
		source.getParentFile().mkdirs();
		assertTrue(new File(install("Fetched", "1.0.0")).renameTo(source));
		File project = home.newFile("fetched.ioc");
		// A minimal project: the MCU, one third-party pack and a saved value Slow for that pack's
		// Core parameter.
		Files.write(project.toPath(), "Mcu.Name=STM32F407VGTx\nThirdParty0=Acme.Fetched.1.0.0\nThirdParty0.AcmeCcMiddlewareJjDriverJjCore=Slow\n".getBytes());
		// The answering thread is started before the load, which is expected to raise the dialog
		// with this title; join waits until the button has been pressed.
		Thread answer = PluginHost.answer("Additional software Manager Settings", "Download now");
		assertTrue(CommandLineManager.execute("config load " + project));
		answer.join();
		// After Download now, the pack's description lies in the repository under vendor, name and
		// version folders.
		assertTrue(new File(MicroXplorer.getRepositoryPath(), "Acme/Fetched/1.0.0/Acme.Fetched.pdsc").isFile());
		assertEquals(2, new ThirdPartyApiDb("thirdparties_db.xml", null).isSwPackExist("Acme", "Fetched", "1.0.0"));
		// the opened project keeps the downloaded pack's IP and its saved value
		assertEquals("Slow", ((ThirdPartySw) MxSystem.getMxMcu().getIP("Acme.Fetched.1.0.0")).getParameterValue("AcmeCcMiddlewareJjDriverJjCore", null));
	}

	@Test
	public void aRestoredIpTakesTheVariantInTheFormOfItsParameterValues() throws Exception {
		assertTrue(CommandLineManager.execute("load STM32F407VGTx"));
		// The installed 3.0.0 pack is edited so its variant is Slow-1 instead of Slow, which
		// brings a hyphen into the selected value.
		assertEquals(1, plugin.getSpecificTask(0, list(edit(install("DemoPack", "3.0.0"), "Cvariant=\"Slow\"", "Cvariant=\"Slow-1\""))));
		assertTrue(CommandLineManager.execute("pack enable Acme DemoPack/Acme 3.0.0 Middleware Driver/Core Slow-1"));
		assertTrue(CommandLineManager.execute("pack validate"));
		ThirdPartySw ip = (ThirdPartySw) MxSystem.getMxMcu().getIP("Acme.DemoPack.3.0.0");
		// The variant Slow-1 is stored in the parameter as SlowAa1, with the hyphen written as Aa.
		assertEquals("SlowAa1", ip.getParameterValue("AcmeCcMiddlewareJjDriverJjCore", null));
		MxSystem.getMxMcu().removeThirdParty("Acme.DemoPack.3.0.0");
		// The IP is removed from the MCU first, then restored from the IP object taken before the
		// removal; the stored form SlowAa1 comes through unchanged.
		ThirdPartySw restored = ProcessIpObject.restoreThirdParty(Collections.singletonList(ip)).get(0);
		assertEquals("SlowAa1", restored.getParameterValue("AcmeCcMiddlewareJjDriverJjCore", null));
	}
}
