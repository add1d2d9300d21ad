/*
 * Drives the plug-in through the host's typed commands, then reads the report those commands lead
 * to. The two tests share one started host and one plug-in, and they run in name order: test a
 * starts the host, enables components with "pack enable" and applies them with "pack validate";
 * test b then checks the pack chapter of a report on that selection. Test b would fail on its own,
 * because it finds no plug-in and no enabled packs.
 */
package com.st.microxplorer.plugins.thirdparty;

import static com.st.microxplorer.plugins.thirdparty.PluginHost.install;
import static com.st.microxplorer.plugins.thirdparty.PluginHost.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang3.StringUtils;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** The plug-in's typed commands, then its chapter of the host's report on the selection they made. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ThirdPartyCliTest {
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	/**
	 * Set by test a and read by test b, which is why the tests must run in name order.
	 */
	static ThirdParty plugin;

	@Test
	public void a_packEnableSelectsExactlyOneComponentThatPackValidateApplies() throws Exception {
		plugin = PluginHost.start(home.getRoot());
		// a second sub-group of the driver: the group alone names two components
		Path pdsc = Paths.get(install("DemoPack", "2.0.0"), "Acme.DemoPack.pdsc");
		// With the sub-group renamed, the group Driver names two components (Core and Extra), so
		// "Middleware Driver" fails further down and only "Driver/Extra" succeeds.
		Files.write(pdsc, new String(Files.readAllBytes(pdsc)).replace("Csub=\"Core\" Cvariant=\"Slow\"", "Csub=\"Extra\" Cvariant=\"Slow\"").getBytes());
		assertTrue(CommandLineManager.execute("load STM32F407VGTx"));
		assertFalse(CommandLineManager.execute("pack enable Acme DemoPack 2.0.0 Middleware Stack"));
		// Task 0 takes an ArrayList of pack folders ending in "/", the form install returns, so
		// "/" is appended to the parent of the .pdsc.
		assertEquals(1, plugin.getSpecificTask(0, list(pdsc.getParent() + "/", install("OwnPack", "1.0.0"))));
		assertFalse(CommandLineManager.execute("pack enable Acme DemoPack 2.0.0 Middleware Legacy"));
		assertFalse(CommandLineManager.execute("pack enable Acme DemoPack 2.0.0 Middleware Driver"));
		assertTrue(CommandLineManager.execute("pack enable Acme DemoPack 2.0.0 Middleware Driver/Extra"));
		assertTrue(CommandLineManager.execute("pack enable Acme DemoPack/Acme 2.0.0 Middleware Stack"));
		assertTrue(CommandLineManager.execute("pack enable Acme OwnPack 1.0.0 Utility Core"));
		// Enabling only records the choice: the pack's IP does not exist until "pack validate"
		// runs.
		assertNull(MxSystem.getMxMcu().getIP("Acme.DemoPack.2.0.0"));
		assertTrue(CommandLineManager.execute("pack validate"));
		ThirdPartySw ip = (ThirdPartySw) MxSystem.getMxMcu().getIP("Acme.DemoPack.2.0.0");
		// The parameter name joins vendor, class, group and sub-group with Cc and Jj, as in Acme,
		// Cc, Middleware, Jj, Stack; a component without a variant reads "true", and Driver/Extra
		// reads its variant "Slow".
		assertEquals("true", ip.getParameterValue("AcmeCcMiddlewareJjStack", null));
		assertEquals("Slow", ip.getParameterValue("AcmeCcMiddlewareJjDriverJjExtra", null));
	}

	@Test
	public void b_reportHasOneRowAPackSelectedWithItsComponents() throws Exception {
		File report = home.newFile("report.pdf");
		assertTrue(CommandLineManager.execute("report " + report));
		PdfReader pdf = new PdfReader(report.getPath());
		// The plug-in's chapter is the report's last page, so only that page's text is extracted.
		String chapter = new PdfTextExtractor(pdf).getTextFromPage(pdf.getNumberOfPages());
		assertTrue(chapter, chapter.startsWith("1. Software Pack Report\n1.1. Software Pack selected\n Vendor  Name  Version  Component\n"));
		// Two DemoPack components are enabled, yet the pack has exactly one row; its components
		// are listed inside that row's cell.
		assertEquals(1, StringUtils.countMatches(chapter, " Acme  DemoPack  2.0.0  Class :"));
		assertTrue(chapter, chapter.contains("Group : Stack\nVersion : 1.0.0\n") && chapter.contains("Group : Driver\nSubGroup : Extra\nVariant : Slow\n"));
		assertTrue(chapter, chapter.contains(" Acme  OwnPack  1.0.0  Class : Utility\nGroup : Core\n"));
		StringWriter text = new StringWriter();
		assertTrue(plugin.generateTextReport(new PrintWriter(text)));
		// The text report succeeds but writes nothing.
		assertEquals("", text.toString());
	}
}
