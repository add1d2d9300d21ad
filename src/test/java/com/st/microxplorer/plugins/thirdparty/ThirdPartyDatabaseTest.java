package com.st.microxplorer.plugins.thirdparty;

import static com.st.microxplorer.plugins.thirdparty.PluginHost.holds;
import static com.st.microxplorer.plugins.thirdparty.PluginHost.install;
import static com.st.microxplorer.plugins.thirdparty.PluginHost.list;
import static com.st.microxplorer.plugins.thirdparty.ThirdPartyStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.ipmodeconfigmanager.xml.FilterDevice;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.thirdparty.xml.Filter;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartyDb;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartySwPack;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The database against the repository (integrity check), populated from pack descriptions, and its API. */
public class ThirdPartyDatabaseTest {
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	static ThirdParty plugin;

	static int state(String name) {
		// OwnPack is looked up at 1.0.0 and any other name at 1.2.0, the versions this class
		// installs them at.
		return new ThirdPartyApiDb("thirdparties_db.xml", null).isSwPackExist("Acme", name, name.equals("OwnPack") ? "1.0.0" : "1.2.0");
	}

	/**
	 * Before the start, the database holds OwnPack, to be downloaded but installed (integrity code 27), and Gone,
	 * populated but only in the pack source (26).
	 */
	@BeforeClass
	public static void start() throws Exception {
		// This is set before the first database with no path is opened, so every later instance
		// finds the same file.
		System.setProperty("mx.home", home.getRoot().getPath());
		ThirdPartyApiDb db = new ThirdPartyApiDb("thirdparties_db.xml", null);
		// 1 means a pack created new. A second create of the same pack returns 10, as the API
		// method shows.
		assertEquals(1, db.createSwPack("Acme", "OwnPack", "1.0.0"));
		db.setDownloadRequired();
		db.push();
		assertEquals(1, db.createSwPack("Acme", "Gone", "1.2.0"));
		db.setPopulated(false);
		db.push();
		// The database is closed before the host starts, so the start reads what was pushed here.
		assertTrue(db.close());
		install("OwnPack", "1.0.0");
		// Gone exists only as a pack source folder and is never installed.
		new File(MicroXplorer.getPackSourcePath(), "Acme.Gone.1.2.0").mkdirs();
		plugin = PluginHost.start(home.getRoot());
		// the project's MCU, of which the plug-in has had no event
		MxSystem.setMxMcu(new Mcu("STM32F407VGTx"));
	}

	@Test
	public void integrityIsRepairedAtStartAndOnTask12() throws Exception {
		// state opens a new instance on each poll, so each poll reads the file as last written.
		waitFor(() -> state("OwnPack") == 3 && state("Gone") == 1);
		assertTrue(new File(MicroXplorer.getThirdPartyDataBaseInstallationPath(), "Acme/OwnPack/1.0.0/Acme.OwnPack.1.0.0_Configs.xml").isFile());
		// Gone leaves the pack source (25), DemoPack is installed unknown to the database (28)
		assertTrue(new File(MicroXplorer.getPackSourcePath(), "Acme.Gone.1.2.0").delete());
		install("DemoPack", "1.2.0");
		// Task 12 returns before the check has finished, so its results are polled.
		assertEquals(1, plugin.getSpecificTask(12, null));
		// both from one reading of the database, which the check writes meanwhile
		waitFor(() -> {
			ThirdPartyApiDb db = new ThirdPartyApiDb("thirdparties_db.xml", null);
			return db.isSwPackExist("Acme", "Gone", "1.2.0") == 20 && db.isSwPackExist("Acme", "DemoPack", "1.2.0") == 2;
		});
		// OwnPack's 3 survives the second check.
		assertEquals(3, state("OwnPack"));
	}

	@Test
	public void task3PopulatesFromThePackDescriptionAndTheModelGetsThePack() throws Exception {
		File source = new File(MicroXplorer.getPackSourcePath(), "Acme.Remote.1.0.0");
		// The installed pack is moved into the pack source under the name Vendor.Name.Version.
		assertTrue(new File(install("Remote", "1.0.0")).renameTo(source));
		assertEquals(2, plugin.getSpecificTask(3, list(new File(source, "Acme.Remote.pdsc").getPath())));
		// The model gets the pack only after the task returns, so it is polled.
		waitFor(() -> holds(plugin, "Acme.Remote.1.0.0"));
		assertEquals(1, new ThirdPartyApiDb("thirdparties_db.xml", null).isSwPackExist("Acme", "Remote", "1.0.0")); // PackNotDownloaded
		assertTrue(new File(MicroXplorer.getThirdPartyDataBaseInstallationPath(), "Acme/Remote/1.0.0/Acme.Remote.1.0.0_Modes.xml").isFile());
	}

	@Test
	public void apiCreatesQueriesUpdatesAndRemovesPacks() throws Exception {
		String path = home.newFolder("api").getPath();
		ThirdPartyApiDb db = new ThirdPartyApiDb("api.xml", path);
		assertEquals(1, db.createSwPack("Acme", "Api", "1.0.0"));
		db.addSupportedDevices(Collections.singletonList(new FilterDevice("Cortex-M4", "", "", "", "", "", "")), null, null);
		db.setPopulated(false);
		assertTrue(db.push() && db.close());
		db = new ThirdPartyApiDb("api.xml", path);
		// Reopened from the file, the same pack now returns 10.
		assertEquals(10, db.createSwPack("Acme", "Api", "1.0.0"));
		assertEquals(1, db.getAllSoftwarePack().size());
		// The Cortex-M4 device entry lists the pack for the F407 part and not for the F030 one.
		assertEquals(1, db.getAllSoftwarePack(new Mcu("STM32F407VGTx")).size());
		assertEquals(0, db.getAllSoftwarePack(new Mcu("STM32F030C6Tx")).size());
		db.getSwPack().setLabel("true");
		assertTrue(db.updateSwPack(db.getSwPack()));
		assertTrue(db.removeSwPack("Acme", "Api", "1.0.0")); // PackDownloaded becomes PackNotDownloaded, and saved
		db = new ThirdPartyApiDb("api.xml", path);
		assertEquals(1, db.isSwPackExist("Acme", "Api", "1.0.0"));
		// The label set before the removal is still read from the file after it.
		assertEquals("true", db.getSwPack().getLabel());
		assertTrue(db.removeSwPackFromDb("Acme", "Api", "1.0.0"));
		assertEquals(20, db.isSwPackExist("Acme", "Api", "1.0.0"));
		// removeSwPackFromDb also deletes the vendor folder under the database's path.
		assertFalse(new File(path, "Acme").exists());
		// the database's own try, in the working folder
		File test = new File("test.xml");
		assertFalse(test.exists());
		try {
			ThirdPartyDb.main(new String[0]);
			assertTrue(new String(Files.readAllBytes(test.toPath())).contains("Version=\"2.0\""));
		} finally {
			// The delete is in finally because the first check of the next run is that no test.xml
			// exists.
			test.delete();
		}
		// an empty path: the bare file name, in the working folder, as the pack's folder
		File bare = new File("bare.xml");
		try {
			db = new ThirdPartyApiDb(bare.getName(), "");
			assertEquals(1, db.createSwPack("Acme", "Bare", "1.0.0"));
			assertTrue(db.push() && db.removeSwPackFromDb("Acme", "Bare", "1.0.0"));
			// With an empty path, the vendor folder would also sit in the working folder.
			assertFalse(new File("Acme").exists());
			assertTrue(db.close() && bare.isFile());
			assertEquals(20, new ThirdPartyApiDb(bare.getName(), "").isSwPackExist("Acme", "Bare", "1.0.0"));
		} finally {
			bare.delete();
		}
	}

	/**
	 * New packs are found before the database is saved, and saved once; a new pack needs every require constraint;
	 * the database keeps the deny constraints, not the require ones (its components' conditions; the MCU listing lists
	 * a constrained pack only through an accept one), so a reopened pack that requires the MCU's core is listed for it;
	 * removing a pack changes that pack.
	 */
	@Test
	public void apiKeepsNewPacksTheirConstraintsAndRemovesTheGivenPack() throws Exception {
		String path = home.newFolder("filter").getPath();
		ThirdPartyApiDb db = new ThirdPartyApiDb("filter.xml", path);
		FilterDevice m4 = new FilterDevice("Cortex-M4", "", "", "", "", "", "");
		assertEquals(1, db.createSwPack("Acme", "St", "1.0.0"));
		db.addSupportedDevices(Collections.singletonList(new FilterDevice("Cortex-M4", "", "", "", "STMicroelectronics:13", "", "")), null, null);
		db.setPopulated(false);
		// Two pushes in a row both succeed, yet the reopened file counts St once among four packs.
		assertTrue(db.push() && db.push());
		assertEquals(1, db.createSwPack("Acme", "Req", "1.0.0"));
		// Req requires both Cortex-M7 and Cortex-M4, and an STM32F407 has only the latter.
		db.addSupportedDevices(Arrays.asList(m4), Arrays.asList(new FilterDevice("Cortex-M7", "", "", "", "", "", ""), m4), null);
		db.setPopulated(false);
		assertTrue(db.push());
		assertEquals(1, db.createSwPack("Acme", "Deny", "1.0.0"));
		// Deny accepts Cortex-M4 but denies the STM32F4 series, so the filtered listing leaves it
		// out.
		db.addSupportedDevices(Arrays.asList(m4), null, Arrays.asList(new FilterDevice("", "STM32F4 Series", "", "", "", "", "")));
		assertTrue(db.push());
		assertEquals(1, db.isSwPackExist("Acme", "Deny", "1.0.0"));
		assertEquals(1, db.createSwPack("Acme", "Core", "1.0.0"));
		// Core has a require constraint and nothing else.
		db.addSupportedDevices(null, Arrays.asList(m4), null);
		assertTrue(db.push());
		// This query is called for its side effect: getSwPack on the next line reads Req.
		db.isSwPackExist("Acme", "Req", "1.0.0");
		// Req's first require entry, Cortex-M7, isn't met by the F407's arguments.
		assertFalse(db.getSwPack().getSupportedDeviceList().get(0).isRequire("", "Cortex-M4", "STM32F4", "", "STM32F407VGTx"));
		assertTrue(db.close());
		db = new ThirdPartyApiDb("filter.xml", path);
		assertEquals(4, db.getAllSoftwarePack().size());
		List<String> listed = new ArrayList<>();
		for (ThirdPartySwPack pack : db.getAllSoftwarePack(new Mcu("STM32F407VGTx"), new Filter("", "", "", ""))) {
			listed.add(pack.getPackName());
		}
		// The packs come in creation order, with Deny left out by its deny entry.
		assertEquals(Arrays.asList("Acme.St.1.0.0", "Acme.Req.1.0.0", "Acme.Core.1.0.0"), listed);
		listed.clear();
		for (ThirdPartySwPack pack : db.getAllSoftwarePack(new Mcu("STM32F407VGTx"))) {
			listed.add(pack.getPackName());
		}
		assertTrue(listed.contains("Acme.Core.1.0.0"));
		// This makes St the current pack before Req is removed. St's code stays 2 while only Req
		// drops to 1.
		db.isSwPackExist("Acme", "St", "1.0.0");
		assertTrue(db.removeSwPack("Acme", "Req", "1.0.0"));
		db = new ThirdPartyApiDb("filter.xml", path);
		assertEquals(2, db.isSwPackExist("Acme", "St", "1.0.0"));
		assertEquals(1, db.isSwPackExist("Acme", "Req", "1.0.0"));
	}
}
