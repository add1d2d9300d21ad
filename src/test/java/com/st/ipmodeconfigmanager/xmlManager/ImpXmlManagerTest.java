/*
 * Drives ImpXmlManager on a copied pack, both directly and through the engine. Templates are added
 * and renamed, a parameter is added twice, and one parameter default is saved twice. Mode elements
 * with nested dependencies or semaphores are either written back to a file or built into a new
 * document. Pack files are first patched with replace, so each test has the elements it checks.
 */
package com.st.ipmodeconfigmanager.xmlManager;

import static com.st.ipmodeconfigmanager.xml.MxPackagesTest.OWN_CONFIGS;
import static com.st.ipmodeconfigmanager.xml.MxPackagesTest.OWN_MODES;
import static com.st.ipmodeconfigmanager.xml.MxPackagesTest.copyPack;
import static com.st.ipmodeconfigmanager.xml.MxPackagesTest.replace;
import static com.st.ipmodeconfigmanager.xml.MxPackagesTest.xpath;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.st.ipmodeconfigmanager.engine.Engine;
import com.st.ipmodeconfigmanager.engine.IEngine;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Argument;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.LibMethod;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IPModeFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Mode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.ModeLogicOperator;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/** The XML manager of the pack configurator engine, and the IP Mode/Config elements it reads and writes. */
public class ImpXmlManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void editsTemplatesAndParameters() throws Exception {
		File pack = copyPack(tmp);
		ImpXmlManager manager = new ImpXmlManager(null, null, null);
		// All three paths are registered by type before any edit is made.
		manager.setPath(new File(pack, OWN_MODES).getPath(), XmlManager.TYPE_IPMODE);
		manager.setPath(new File(pack, OWN_CONFIGS).getPath(), XmlManager.TYPE_IPCONFIG);
		manager.setPath(new File(pack, "Acme.OwnPack.pdsc").getPath(), XmlManager.TYPE_PDSC);

		// a template of a known name replaces the old one, a modified template is stored
		RefConfigFile template = new RefConfigFile("own_conf", "own_conf_h.ftl", "Inc/own_conf.h", "header", new ArrayList<>());
		template.setAdded(true);
		assertTrue(manager.addTemplate("UtilityJjOwn", template));
		// The template reuses the existing name own_conf, so the list still holds one entry.
		assertEquals(1, manager.getIpconfigmanager().getRefConfigFileList().size());
		RefConfigFile renamed = new RefConfigFile("own_cfg", "own_cfg_h.ftl", "Inc/own_cfg.h", "header", new ArrayList<>());
		assertTrue(manager.modifyTemplate("own_conf", renamed));
		// The manager returns the very object passed to modifyTemplate.
		assertSame(renamed, manager.getFile("own_cfg"));
		manager.save();
		// After saving, both the ConfigFile reference and the RefConfigFile carry the new name,
		// and only one RefConfigFile exists.
		assertEquals("own_cfg own_cfg 1", xpath(new File(pack, OWN_CONFIGS), "concat(//ConfigFile/@Name, ' ', //RefConfigFile/@Name, ' ', count(//RefConfigFile))"));

		// a parameter with no comment is added again
		RefParameter level = new RefParameter("Settings", "integer", "OWN_LEVEL");
		level.setComment(null);
		assertTrue(manager.addRefParameter(level, "own_cfg") && manager.addRefParameter(new RefParameter(level), "own_cfg"));
		// Both calls return true, but the count is three: the pack's two parameters plus OWN_LEVEL
		// once.
		assertEquals(3, manager.getIpmodemanager().getRefParameterList().size());

		// a parameter made from an argument keeps its comment
		Argument argument = new Argument();
		argument.setName("OWN_LEVEL");
		argument.setComment("Level of the traces");
		// Built from an argument, the parameter takes its comment from that argument.
		assertEquals("Level of the traces", new RefParameter(argument, null).getComment());
	}

	@Test
	public void savesAParameterTwiceAndKeepsTheRest() throws Exception {
		File pack = copyPack(tmp), modes = new File(pack, OWN_MODES), configs = new File(pack, OWN_CONFIGS);
		replace(configs, "</IP>", "<RefConfig><ConfigFile Name=\"own_conf\"/></RefConfig></IP>");
		// Adds an unnamed RefConfig and a mode Semaphore that the save below must keep.
		replace(modes, "<SignalLogicalOp", "<Semaphore>SEM_OWN</Semaphore><SignalLogicalOp");
		IEngine engine = new Engine(new ImpXmlManager(null, null, null));
		engine.openPack(pack.getPath());

		assertEquals("OWN_BUFFER_SIZE", engine.getRefParameter("OWN_BUFFER_SIZE").getRefParamObject().getName());
		for (String value : new String[] { "128", "256" }) {
			RefParameter bufferSize = engine.getRefParameter("OWN_BUFFER_SIZE");
			bufferSize.setDefaultValue(value);
			// Each pass fetches the parameter again, so the second save starts from the first
			// one's result.
			engine.saveRefParameter("OWN_BUFFER_SIZE", bufferSize);
		}
		engine.save();
		// The last saved value wins, and the injected semaphore survives the save.
		assertEquals("256 SEM_OWN", xpath(modes, "concat(//RefParameter[@Name='OWN_BUFFER_SIZE']/@DefaultValue, ' ', //Mode/Semaphore)"));
		assertEquals("own_conf", xpath(configs, "//RefConfig[not(@Name)]/ConfigFile/@Name"));
	}

	@Test
	public void addsNodesToADocumentWithARoot() throws Exception {
		File modes = new File(copyPack(tmp), OWN_MODES);
		// Nests a Dependency with a master mode and parameter inside the "Off" possible value.
		replace(modes, "Comment=\"Off\"/>", "Comment=\"Off\"><Dependency MasterIpName=\"GPIO\"><MasterIpMode Name=\"Output\">"
				+ "<MasterIpParam Name=\"Speed\" ValueHolder=\"LOW\"/></MasterIpMode></Dependency></PossibleValue>");
		IPModeFileManage modeFile = new IPModeFileManage(modes.getPath());
		// Reads and saves in place, then checks that both the mode link and the nested dependency
		// were written out.
		assertTrue(modeFile.readFile() && modeFile.saveFile());
		assertEquals("UtilityJjOwn Speed", xpath(modes, "concat(//RefMode/ConfigForMode, ' ', //Dependency/MasterIpMode/MasterIpParam/@Name)"));

		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// Nodes are appended to the root element, so the document needs one first.
		document.appendChild(document.createElement("IP"));
		ModeLogicOperator operator = new ModeLogicOperator("OR");
		Mode mode = new Mode("UtilityJjOwn");
		mode.addSemaphore("SEM_OWN");
		mode.addSignalLogicalOp("AND").addSignal("VS_Own");
		operator.addMode(mode);
		document.getDocumentElement().appendChild(operator.addNode(document));
		document.getDocumentElement().appendChild(new LibMethod("Own_Init") {}.addNode(document));
		// A single concat checks the semaphore, the signal and the library method together.
		assertEquals("SEM_OWN VS_Own Own_Init", XPathFactory.newInstance().newXPath().evaluate("concat(/IP/ModeLogicOperator/Mode/Semaphore, ' ', //Signal/@Name, ' ', /IP/LibMethod/@Name)", document));
	}
}
