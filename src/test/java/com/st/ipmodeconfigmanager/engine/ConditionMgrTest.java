/*
 * Runs the condition manager over a demo pdsc in the same call order the plug-in uses, then checks
 * three things: the dependency expressions built for each offered component, which required
 * components match which offers, and how single device filters accept, deny or require a device.
 * The shared populate helper fixes that order: conditions first, then each component as both an
 * offer and a reference, then three generation passes. The tests read the manager's lists only
 * after all of that has run.
 */
package com.st.ipmodeconfigmanager.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.ipmodeconfigmanager.xml.FilterComponent;
import com.st.ipmodeconfigmanager.xml.FilterDevice;
import com.st.ipmodeconfigmanager.xml.MxPackagesTest;
import com.st.microxplorer.plugins.thirdparty.xml.SupportedDevice;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartySwPack;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/** Pdsc conditions to device filters, component filters and Dependencies expressions. */
public class ConditionMgrTest {

	/**
	 * Gives each test its own folder, deleted afterwards; only the test that patches the pdsc
	 * writes into it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The plug-in's sequence when it populates a pack. */
	static ConditionMgr populate(String pdscFile) {
		PdscPackages pdsc = new PdscPackages();
		pdsc.readFile(pdscFile, 0);
		ConditionMgr conditionMgr = new ConditionMgr();
		// The condition list is loaded before any component is added, in the plug-in's order.
		conditionMgr.initLists(pdsc.getConditionList());
		for (Component component : pdsc.getComponentList(true)) {
			// Each component is registered both as an offer and as a reference, so the offered and
			// required filter lists can later be compared with each other.
			conditionMgr.addOfferedComponent(component);
			conditionMgr.addComponentReference(component);
		}
		// The three passes run in this order (dependencies, their model, then the computed
		// result), and the lists are read only after the last one.
		conditionMgr.genDependencies();
		conditionMgr.genDepencenciesModel();
		conditionMgr.computeDependencies();
		return conditionMgr;
	}

	@Test
	public void turnsConditionsIntoDependenciesAndSupportedDevices() throws Exception {
		ConditionMgr conditionMgr = populate(MxPackagesTest.resource("Acme.DemoPack.pdsc"));

		List<String> dependencies = new ArrayList<>();
		for (FilterComponent offer : conditionMgr.getOfferedFilterComponentList()) {
			String expression = offer.getCmpDependencies();
			for (FilterComponent required : conditionMgr.getRequiredFilterComponentList()) {
				// Swaps each required component's numeric id in the expression for its core,
				// family and group text, so the assertion compares readable names; a requirement
				// that carries only a group comes out as just that group, e.g. "Stack".
				expression = expression.replace(Long.toString(required.getId()), required.getCore() + required.getFamily() + required.getCgroup());
			}
			// The label joins group and variant type, giving "Stack", "DriverFast" and
			// "DriverSlow" in the expected list.
			dependencies.add(offer.getCgroup() + offer.getCvariantType() + ": " + expression);
		}
		assertEquals(Arrays.asList("Stack: ((((Cortex-M4 OR Cortex-M7)))) AND ((((NOT STM32F7 Series))))",
				"DriverFast: ((((((Cortex-M4 OR Cortex-M7) AND (NOT STM32F7 Series)) AND Stack)))) AND ((((NOT Legacy))))",
				"DriverSlow: ((((((Cortex-M4 OR Cortex-M7) AND (NOT STM32F7 Series)) AND Stack)))) AND ((((NOT Legacy))))"), dependencies);

		// the accepted devices, as the plug-in keeps them in its database, decide which MCUs the pack supports
		List<FilterDevice> accepted = conditionMgr.getdAcceptedDeviceList();
		// Two accepted device filters and no required device filter come out of the demo pdsc.
		assertEquals(2, accepted.size());
		assertTrue(conditionMgr.getRequiredDeviceList().isEmpty());
		SupportedDevice supportedDevice = new SupportedDevice("Acme.DemoPack.1.2.0");
		// The require and deny lists are left empty, so only the accepted filters decide support.
		supportedDevice.setList(accepted, new ArrayList<FilterDevice>(), new ArrayList<FilterDevice>());
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		ThirdPartySwPack pack = new ThirdPartySwPack("Acme", "DemoPack", "1.2.0");
		// The supported devices go through a DOM node and are read back, so the check runs on the
		// XML form rather than on the in-memory lists.
		pack.addSupportedDevice(new SupportedDevice(supportedDevice.addNode(document)));
		assertTrue(pack.isVerified("STMicroelectronics:13", Arrays.asList("ARM Cortex-M4"), "STM32F4", "STM32F407", "STM32F407VGTx"));
		// Empty vendor, subfamily and device name still verify when one of the listed cores is
		// accepted.
		assertTrue(pack.isVerified("", Arrays.asList("ARM Cortex-M7", "ARM Cortex-M4"), "STM32H7", "", ""));
		assertFalse(pack.isVerified("STMicroelectronics:13", Arrays.asList("ARM Cortex-M0+"), "STM32G0", "STM32G071", "STM32G071RBTx"));
	}

	@Test
	public void requiredComponentsMatchAsThePlugInSolvesThem() throws Exception {
		// a newer offer meets a minimum version; a device startup is a driver the MCU brings, whatever other packs offer
		File pdsc = tmp.newFile("Acme.DemoPack.pdsc");
		Files.write(pdsc.toPath(), new String(Files.readAllBytes(Paths.get(MxPackagesTest.resource("Acme.DemoPack.pdsc"))))
				.replace("Cversion=\"1.0.0\"", "Cversion=\"10.0.0\"")
				.replace("Cgroup=\"Stack\"/>", "Cgroup=\"Stack\" Cversion=\"9.0.0\"/><require Cclass=\"Device\" Cgroup=\"Startup\"/>").getBytes());
		ConditionMgr conditionMgr = populate(pdsc.getPath());
		List<String> matches = new ArrayList<>();
		for (FilterComponent required : conditionMgr.getRequiredFilterComponentList()) {
			for (FilterComponent offer : conditionMgr.getOfferedFilterComponentList()) {
				if (required.isMatching(offer)) {
					matches.add(required.getCgroup() + "=" + offer.getCgroup());
				}
			}
			if (required.getCclass().equals("Device")) {
				required.addExternalMatchingCmp(1L);
				matches.add("Startup driver: " + required.isDriver());
			}
		}
		assertTrue(matches.toString(), matches.containsAll(Arrays.asList("Stack=Stack", "Startup driver: true")));
	}

	@Test
	public void denyNeedsProofWhereAcceptGivesTheBenefitOfTheDoubt() {
		FilterDevice f7 = new FilterDevice("", "STM32F7 Series", "", "", "STMicroelectronics:13", "", "");
		// The deny holds only when the device proves both the vendor and the family the filter
		// names.
		assertTrue(f7.isDeny("STMicroelectronics:13", "ARM Cortex-M7", "STM32F7", "STM32F746", "STM32F746NGHx"));
		assertFalse(f7.isDeny("STMicroelectronics:13", "ARM Cortex-M4", "STM32F4", "STM32F407", "STM32F407VGTx"));
		// With vendor and family unknown, nothing proves the deny, while the accept below passes
		// on the same data.
		assertFalse(f7.isDeny("", "ARM Cortex-M7", "", "", ""));
		assertTrue(f7.isAccept("", "ARM Cortex-M7", "", "", ""));
		// A known vendor that differs from the filter's makes the accept fail.
		assertFalse(f7.isAccept("ARM:82", "ARM Cortex-M7", "", "", ""));

		FilterDevice bigEndian = new FilterDevice("Cortex-M7", "", "", "", "", "", "Big-endian");
		// This filter is not a deny for a device that does not report the last filter field, but
		// it is still a requirement.
		assertFalse(bigEndian.isDeny("", "ARM Cortex-M7", "STM32F7", "", ""));
		assertTrue(bigEndian.isRequire("", "ARM Cortex-M7", "STM32F7", "", ""));
	}

	@Test
	public void userDeviceFilterMustAlsoPass() {
		FilterDevice m4 = new FilterDevice("Cortex-M4", "", "", "", "", "", "");
		assertTrue(m4.isAccept("STMicroelectronics:13", "", "ARM Cortex-M4", "", "STM32F4", "", "", "", "", ""));
		// Same device as above; a fourth argument naming another core is enough to turn the accept
		// into a failure.
		assertFalse(m4.isAccept("STMicroelectronics:13", "", "ARM Cortex-M4", "Cortex-M0", "STM32F4", "", "", "", "", ""));
		assertTrue(m4.isDeny("", "", "ARM Cortex-M0", "Cortex-M4", "", "", "", "", "", ""));
	}
}
