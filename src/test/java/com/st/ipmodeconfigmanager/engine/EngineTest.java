/*
 * Opens a copied pack through the engine, checks the modes, parameters and files it reads, then
 * edits one parameter default, deletes another parameter from its mode and saves. A second engine,
 * wired through the setter instead of the constructor, reopens the pack to show the edits reached
 * the files. Property names fired by both engines go into one list, so the event sequence is
 * checked in order.
 */
package com.st.ipmodeconfigmanager.engine;

import static org.junit.Assert.assertEquals;

import com.st.ipmodeconfigmanager.xml.MxPackagesTest;
import com.st.ipmodeconfigmanager.xmlManager.ImpXmlManager;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The pack configurator engine opens a pack, edits it and saves it. */
public class EngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void editsAndSavesAPack() throws Exception {
		File pack = MxPackagesTest.copyPack(tmp);
		IEngine engine = new Engine(new ImpXmlManager(null, null, null));
		List<String> events = new ArrayList<>();
		// Both engines append to this list, so the reopening engine's events follow the first
		// four.
		engine.addPropertyChangeListener(event -> events.add(event.getPropertyName()));
		engine.openPack(pack.getPath());

		assertEquals(Arrays.asList("UtilityJjOwn"), engine.getModesNames());
		assertEquals("Own utilities", engine.getRefMode("UtilityJjOwn").getDescription());
		assertEquals(Arrays.asList("OWN_BUFFER_SIZE", "OWN_LOG"), engine.getParametersNames("UtilityJjOwn"));
		assertEquals(Arrays.asList("OWN_BUFFER_SIZE", "OWN_LOG"), engine.getRefParametersNames());
		assertEquals(Arrays.asList("own_conf"), engine.getFilesNames());

		RefParameter bufferSize = engine.getRefParameter("OWN_BUFFER_SIZE");
		bufferSize.setDefaultValue("128");
		engine.saveRefParameter("OWN_BUFFER_SIZE", bufferSize);
		engine.deleteParameter("OWN_LOG", "UtilityJjOwn");
		engine.save();
		// Exactly four events, in this order, from opening through saving.
		assertEquals(Arrays.asList("opennewxmlevents", "refmodeparameterschangeevents", "refparameterchangeevent", "refmodeparameterschangeevents"), events);

		Engine reopened = new Engine();
		reopened.setXmlManager(new ImpXmlManager(null, null, null));
		reopened.addPropertyChangeListener(event -> events.add(event.getPropertyName()));
		reopened.openPack(pack.getPath());
		// Index 4 is the first event from the second engine.
		assertEquals("opennewxmlevents", events.get(4));
		assertEquals("128", reopened.getRefParameter("OWN_BUFFER_SIZE").getDefaultValue());
		assertEquals(Arrays.asList("OWN_BUFFER_SIZE"), reopened.getParametersNames("UtilityJjOwn"));
		assertEquals(Arrays.asList("OWN_BUFFER_SIZE"), reopened.getRefParametersNames());
		assertEquals(Arrays.asList("own_conf"), reopened.getFilesNames());
		File configs = new File(pack, MxPackagesTest.OWN_CONFIGS);
		// One ConfigFile and one Argument remain, although the pack's own file lists OWN_LOG as a
		// second argument.
		assertEquals("1 1", MxPackagesTest.xpath(configs, "concat(count(//ConfigFile), ' ', count(//Argument))"));
		assertEquals("UtilityJjOwn", MxPackagesTest.xpath(new File(pack, MxPackagesTest.OWN_MODES), "//RefMode/ConfigForMode"));
	}
}
