/*
 * Builds a pack's mode and config files from the demo pdsc through MxPackages and checks their
 * content with XPath. It reads them back and rewrites them to show the round trip gives the same
 * text. It also checks that mode and config files a pack ships itself are schema-checked, and
 * copied over the generated ones only when they pass. The static helpers and the two path
 * constants are shared with the engine and XML manager tests.
 */
package com.st.ipmodeconfigmanager.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.ipmodeconfigmanager.engine.ConditionMgr;
import com.st.ipmodeconfigmanager.engine.TaxonomyMgr;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.IPConfigFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IPModeFileManage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/** Generate, read back and take over a pack's IP Mode and IP Config files. */
public class MxPackagesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public static String resource(String name) throws Exception {
		// Going through a URI turns the classpath resource under /imc/ into a plain file path for
		// the file APIs; an absent resource makes this throw.
		return new File(MxPackagesTest.class.getResource("/imc/" + name).toURI()).getPath();
	}

	public static String xpath(File file, String expression) throws Exception {
		// The file is parsed again on each call, and the result is the expression's string value,
		// so counts and concat results come back as text.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		return XPathFactory.newInstance().newXPath().evaluate(expression, document);
	}

	/** The plug-in's sequence: pdsc, conditions, taxonomy, then each component into MxPackages. */
	MxPackages generate(File modes, File configs) throws Exception {
		PdscPackages pdsc = new PdscPackages();
		assertTrue(pdsc.readFile(resource("Acme.DemoPack.pdsc"), 0));
		ConditionMgr conditionMgr = new ConditionMgr();
		// The condition and taxonomy lists are filled before MxPackages is built, since both
		// managers are passed to its constructor.
		conditionMgr.initLists(pdsc.getConditionList());
		TaxonomyMgr taxonomyMgr = new TaxonomyMgr();
		taxonomyMgr.initLists(pdsc.getTaxonomyDescriptionList());
		MxPackages mxPackages = new MxPackages("Acme", "DemoPack", "1.2.0", conditionMgr, taxonomyMgr, "");
		mxPackages.setIpConfigsFileName(configs.getPath());
		// Both output paths are set before any component is added or any file is generated.
		mxPackages.setIpModesFileName(modes.getPath());
		for (Component component : pdsc.getComponentList(true)) {
			assertTrue(mxPackages.addComponent(component));
		}
		assertEquals("AcmeOomiddleware", mxPackages.generateRefUserName(pdsc.getComponentList(true).get(0)));
		// Reference conditions are generated once, after every component has been added; callers
		// then generate configs and modes.
		mxPackages.generateReferenceCondition();
		return mxPackages;
	}

	@Test
	public void generatesModesAndConfigsFiles() throws Exception {
		File modes = new File(tmp.getRoot(), "Acme.DemoPack.1.2.0_Modes.xml");
		File configs = new File(tmp.getRoot(), "Acme.DemoPack.1.2.0_Configs.xml");
		MxPackages mxPackages = generate(modes, configs);
		assertTrue(mxPackages.generateIpConfigs());
		assertTrue(mxPackages.generateIpModes());

		assertEquals("Acme.DemoPack", xpath(modes, "/IP/@Name"));
		assertEquals("MiddlewareJjAcme", xpath(modes, "/IP/RefMode/ConfigForMode"));
		assertEquals("AcmeCcMiddlewareJjDriverJjCore", xpath(modes, "/IP/RefMode/Parameter[2]/@Name"));
		assertEquals("VS_MiddlewareJjAcme_1.2.0", xpath(modes, "/IP/RefSignal/@Name"));
		// The mode's AND operation refers to the same signal name that the RefSignal declares.
		assertEquals("VS_MiddlewareJjAcme_1.2.0", xpath(modes, "//Mode/SignalLogicalOp[@Name='AND']/Signal/@Name"));
		assertEquals("SEMMiddlewareJjStack", xpath(modes, "//RefParameter[@Name='AcmeCcMiddlewareJjStack']/PossibleValue[@Value='true']/@Semaphore"));
		// [1] takes the first RefParameter of that name, and the third PossibleValue of it is the
		// slow variant.
		assertEquals("Slow", xpath(modes, "//RefParameter[@Name='AcmeCcMiddlewareJjDriverJjCore'][1]/PossibleValue[3]/@Value"));
		assertEquals("true", xpath(modes, "//RefParameter[@Name='CONDITIONIiStack']/@DefaultValue"));

		assertEquals("DemoPack", xpath(configs, "/IP/@Name"));
		assertEquals("AcmeCcMiddleware:Driver:Core:Slow:$AcmeCcMiddlewareJjDriverJjCore", xpath(configs, "/IP/RefConfig/Component[3]/@Name"));
		// Picks the SubComponent by the name of a file it holds, not by its position.
		assertEquals("Fast:Fast", xpath(configs, "//RefComponent[@Cgroup='Driver']/SubComponent[File/@Name='Src/drv_fast.c']/@Cvariant"));
		assertEquals("CM4 Device;(SIiDcoreIiCortexAaM4|SIiDcoreIiCortexAaM7)& !(SIiDfamilyIiSTM32F7OoSeries)", xpath(configs, "//File[@Name='Inc/stack_m4.h']/@Condition"));
		assertEquals("./RTE_Components.h", xpath(configs, "/IP/RefConfigFile[@Name='RTE_Component']/File/@Name"));
	}

	@Test
	public void readsGeneratedAndPackFilesBack() throws Exception {
		File modes = new File(tmp.getRoot(), "modes.xml");
		File configs = new File(tmp.getRoot(), "configs.xml");
		MxPackages mxPackages = generate(modes, configs);
		mxPackages.generateIpConfigs();
		mxPackages.generateIpModes();

		// what is read is written again unchanged
		String generatedModes = new String(Files.readAllBytes(modes.toPath()));
		String generatedConfigs = new String(Files.readAllBytes(configs.toPath()));
		// The original path is read, then swapped for a new one before createFile, so the
		// generated file stays intact for the text comparison.
		IPModeFileManage modeFile = new IPModeFileManage(modes.getPath());
		assertTrue(modeFile.readFile());
		assertEquals("MiddlewareJjAcme", modeFile.getRefMode("MiddlewareJjAcme").getConfigForMode(0).getName());
		File modesAgain = new File(tmp.getRoot(), "modesAgain.xml");
		modeFile.setM_sFilePathName(modesAgain.getPath());
		assertTrue(modeFile.createFile("DemoPack", "1.2.0", "Acme"));
		assertEquals(generatedModes, new String(Files.readAllBytes(modesAgain.toPath())));

		IPConfigFileManage configFile = new IPConfigFileManage(configs.getPath());
		assertTrue(configFile.readFile());
		File configsAgain = new File(tmp.getRoot(), "configsAgain.xml");
		configFile.setFilePathName(configsAgain.getPath());
		configFile.addCodeTemplate("app_demopack_h.ftl");
		configFile.addCodeTemplate("app_demopack_c.ftl");
		// With the two templates and the root folder supplied again, the rewritten configs equal
		// the generated file exactly.
		configFile.setRootFolder("ThirdParties/Acme/DemoPack/1.2.0/");
		assertTrue(configFile.createFile("DemoPack", "1.2.0"));
		assertEquals(generatedConfigs, new String(Files.readAllBytes(configsAgain.toPath())));

		// files a pack brings
		File pack = copyPack(tmp);
		modeFile = new IPModeFileManage(new File(pack, OWN_MODES).getPath());
		assertTrue(modeFile.readFile());
		assertEquals("ON", modeFile.getRefParameter("OWN_LOG").getPossibleValue(1).getValue());
		// A parameter read from the pack's own mode file is marked as added.
		assertTrue(modeFile.getRefMode("UtilityJjOwn").getParameter("OWN_LOG").isAdded());
		configFile = new IPConfigFileManage(new File(pack, OWN_CONFIGS).getPath());
		assertTrue(configFile.readFile());
		assertEquals("own_conf", configFile.getRefConfig("UtilityJjOwn").getListOfConfigFile().get(0).getName());
		assertEquals("OWN_LOG", configFile.getRefConfigFileList().get(0).getArguments().get(1).getName());
	}

	@Test
	public void checksAndCopiesTheFilesAPackBrings() throws Exception {
		// the plug-in's sequence for a pack with its own CubeMX files: they are checked, then copied over the generated ones
		File pack = copyPack(tmp);
		File modes = new File(tmp.getRoot(), "modes.xml");
		PdscPackages pdsc = new PdscPackages();
		assertTrue(pdsc.readFile(new File(pack, "Acme.OwnPack.pdsc").getPath(), 0));
		MxPackages mxPackages = new MxPackages("Acme", "OwnPack", "1.0.0", new ConditionMgr(), new TaxonomyMgr(), "");
		mxPackages.setIpConfigsFileName(new File(tmp.getRoot(), "configs.xml").getPath());
		mxPackages.setIpModesFileName(modes.getPath());
		// The first component is added as usual; the second is the one whose own mode and config
		// files are looked up under the pack folder.
		assertTrue(mxPackages.addComponent(pdsc.getComponentList(true).get(0)));
		assertTrue(mxPackages.getIpModeConfigNamesFromPdsc(pack.getPath(), pdsc.getComponentList(true).get(1)));
		assertTrue(mxPackages.getModeSchemaErrorList().isEmpty() && mxPackages.getConfigSchemaErrorList().isEmpty());
		mxPackages.generateReferenceCondition();
		assertTrue(mxPackages.generateIpConfigs() && mxPackages.generateIpModes());
		// The generated modes file is identical to the pack's own file, so that file was copied
		// over the generated one.
		assertEquals(new String(Files.readAllBytes(new File(pack, OWN_MODES).toPath())), new String(Files.readAllBytes(modes.toPath())));

		// a file missing a required element or attribute is reported and neither file is taken, a missing file is not taken
		String[][] breaks = { { OWN_MODES, "(?s)<RefMode .*</RefMode>", "", "[The required element RefMode is missing][]" },
				{ OWN_CONFIGS, "Argument Name=\"OWN_LOG\"", "Argument", "[][Element Argument number 2 misses the required attribute Name]" } };
		for (String[] broken : breaks) {
			for (String name : new String[] { OWN_MODES, OWN_CONFIGS }) {
				// Both files are restored from the resources on each pass, so only one break is in
				// force at a time.
				Files.copy(new File(resource("ownpack/" + name)).toPath(), new File(pack, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			replace(new File(pack, broken[0]), broken[1], broken[2]);
			// A fresh MxPackages per pass keeps error lists from a previous pass out of the
			// comparison.
			mxPackages = new MxPackages("Acme", "OwnPack", "1.0.0", new ConditionMgr(), new TaxonomyMgr(), "");
			mxPackages.setIpModesFileName(modes.getPath());
			assertTrue(mxPackages.getIpModeConfigNamesFromPdsc(pack.getPath(), pdsc.getComponentList(true).get(1)));
			assertEquals(broken[3], mxPackages.getModeSchemaErrorList().toString() + mxPackages.getConfigSchemaErrorList());
			// The written modes file carries the generated marker text, so the broken pack file
			// was not taken.
			assertTrue(mxPackages.generateIpModes() && new String(Files.readAllBytes(modes.toPath())).contains("Generated by CubeMX"));
		}
		new File(pack, OWN_CONFIGS).delete();
		// With the config file gone, the lookup returns false, even on a default-built MxPackages.
		assertFalse(new MxPackages().getIpModeConfigNamesFromPdsc(pack.getPath(), pdsc.getComponentList(true).get(1)));
	}

	/**
	 * Both paths are relative to the pack folder that copyPack returns.
	 */
	public static final String OWN_MODES = "CubeMX/Acme.OwnPack.1.0.0_Modes.xml";
	public static final String OWN_CONFIGS = "CubeMX/Acme.OwnPack.1.0.0_Configs.xml";

	/** A copy of the pack folder test/resources/imc/ownpack. */
	public static File copyPack(TemporaryFolder tmp) throws Exception {
		// The nested CubeMX folder is created first and its parent is the pack root; newFolder and
		// the copies below throw if the targets exist, so each TemporaryFolder can hold one copy.
		File pack = tmp.newFolder("ownpack", "CubeMX").getParentFile();
		for (String name : new String[] { "Acme.OwnPack.pdsc", OWN_MODES, OWN_CONFIGS }) {
			Files.copy(new File(resource("ownpack/" + name)).toPath(), new File(pack, name).toPath());
		}
		return pack;
	}

	public static void replace(File file, String regex, String replacement) throws Exception {
		// The pattern is a regex applied to every match, and the text is decoded and encoded with
		// the platform charset.
		Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath())).replaceAll(regex, replacement).getBytes());
	}
}
