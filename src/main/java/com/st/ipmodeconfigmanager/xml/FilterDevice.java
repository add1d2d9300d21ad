package com.st.ipmodeconfigmanager.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Device filter: the D* attributes of one accept, require or deny test of a pdsc condition,
 * kept in the SupportedDevices of the third party database.
 */
public final class FilterDevice {

	private String dCore = "";
	private String dFamily = "";
	private String dSubFamily = "";
	private String dVariant = "";
	private String dVendor = "";
	private String dName = "";
	private String dEndian = "";
	private String dTz = "";
	private String dFpu = "";
	private String dDsp = "";

	public FilterDevice(String core, String family, String subFamily, String variant, String vendor, String name,
			String endian) {

		this.dCore = core;
		this.dFamily = family;
		this.dSubFamily = subFamily;
		this.dVariant = variant;
		this.dVendor = vendor;
		this.dName = name;
		this.dEndian = endian;
	} // end of constructor

	public FilterDevice(Node node) {

		Element element = (Element) node;
		dCore = element.getAttribute("Dcore");
		dFamily = element.getAttribute("Dfamily");
		dSubFamily = element.getAttribute("DsubFamily");
		dVariant = element.getAttribute("Dvariant");
		dVendor = element.getAttribute("Dvendor");
		dName = element.getAttribute("Dname");
		dEndian = element.getAttribute("Dendian");
		dTz = element.getAttribute("Dtz");
		dFpu = element.getAttribute("Dfpu");
		dDsp = element.getAttribute("Ddsp");
	} // end of constructor

	public Node addNode(Document document, String typeNode) {

		Element nodeElement = document.createElement(typeNode);
		String[][] attributes = { { "Dcore", dCore }, { "Dfamily", dFamily }, { "DsubFamily", dSubFamily },
				{ "Dvariant", dVariant }, { "Dvendor", dVendor }, { "Dname", dName }, { "Dendian", dEndian },
				{ "Dtz", dTz }, { "Dfpu", dFpu }, { "Ddsp", dDsp } };

		for (String[] attribute : attributes) {
			if (!attribute[1].isEmpty()) {
				nodeElement.setAttribute(attribute[0], attribute[1]);
			}
		}
		return nodeElement;
	} // end of method

	public void setDtz(String tz) {
		this.dTz = tz;
	}

	public void setDfpu(String fpu) {
		this.dFpu = fpu;
	}

	public void setDsp(String dsp) {
		this.dDsp = dsp;
	}

	public String getCore() {
		return dCore;
	}

	public String getEndian() {
		return dEndian;
	}

	public String getFamily() {
		return dFamily;
	}

	public String getSubFamily() {
		return dSubFamily;
	}

	public String getVendor() {
		return dVendor;
	}

	public String getName() {
		return dName;
	}

	public String getFpu() {
		return dFpu;
	}

	public String getDtz() {
		return dTz;
	}

	/*
	 * An MCU accepted by this filter: each attribute the filter sets matches the MCU's one.
	 * An MCU value that is not known ("") matches.
	 */
	public boolean isAccept(String mcuVendor, String mcuCore, String mcuFamily, String mcuSubFamily, String mcuDname) {
		return isMatching(true, mcuVendor, mcuCore, mcuFamily, mcuSubFamily, mcuDname);
	}

	public boolean isRequire(String mcuVendor, String mcuCore, String mcuFamily, String mcuSubFamily, String mcuDname) {
		return isMatching(true, mcuVendor, mcuCore, mcuFamily, mcuSubFamily, mcuDname);
	}

	/*
	 * An MCU denied by this filter: as for accept, but what is not known never denies, neither an
	 * unknown MCU value nor an attribute the MCU is not checked on (endian, variant, fpu, tz, dsp).
	 */
	public boolean isDeny(String mcuVendor, String mcuCore, String mcuFamily, String mcuSubFamily, String mcuDname) {
		return isMatching(false, mcuVendor, mcuCore, mcuFamily, mcuSubFamily, mcuDname);
	}

	/*
	 * Same with the device filter chosen by the user: both the MCU and the user filter must be accepted.
	 */
	public boolean isAccept(String mcuVendor, String filterVendor, String mcuCore, String filterCore, String mcuFamily,
			String filterFamily, String mcuSubFamily, String filterSubFamily, String mcuDname, String filterDname) {
		return isAccept(mcuVendor, mcuCore, mcuFamily, mcuSubFamily, mcuDname)
				&& isAccept(filterVendor, filterCore, filterFamily, filterSubFamily, filterDname);
	}

	public boolean isRequire(String mcuVendor, String filterVendor, String mcuCore, String filterCore, String mcuFamily,
			String filterFamily, String mcuSubFamily, String filterSubFamily, String mcuDname, String filterDname) {
		return isRequire(mcuVendor, mcuCore, mcuFamily, mcuSubFamily, mcuDname)
				&& isRequire(filterVendor, filterCore, filterFamily, filterSubFamily, filterDname);
	}

	/*
	 * Denied when the MCU or the user filter is denied.
	 */
	public boolean isDeny(String mcuVendor, String filterVendor, String mcuCore, String filterCore, String mcuFamily,
			String filterFamily, String mcuSubFamily, String filterSubFamily, String mcuDname, String filterDname) {
		return isDeny(mcuVendor, mcuCore, mcuFamily, mcuSubFamily, mcuDname)
				|| isDeny(filterVendor, filterCore, filterFamily, filterSubFamily, filterDname);
	}

	private boolean isMatching(boolean unknownMatches, String mcuVendor, String mcuCore, String mcuFamily,
			String mcuSubFamily, String mcuDname) {

		boolean uncheckedSet = !(dEndian + dVariant + dTz + dFpu + dDsp).isEmpty();

		return (unknownMatches || !uncheckedSet) && isMatching(unknownMatches, mcuVendor, dVendor)
				&& isMatching(unknownMatches, mcuCore, dCore) && isMatching(unknownMatches, mcuFamily, dFamily)
				&& isMatching(unknownMatches, mcuSubFamily, dSubFamily) && isMatching(unknownMatches, mcuDname, dName);
	}

	/*
	 * The MCU value ("ARM Cortex-M4", "STM32F4", "STMicroelectronics:13") and the filter value
	 * ("Cortex-M4", "STM32F4 Series", "STMicroelectronics") match when one holds the other, case ignored.
	 */
	private static boolean isMatching(boolean unknownMatches, String mcuValue, String filterValue) {

		if (filterValue.isEmpty()) {
			return true;
		}
		if (mcuValue.isEmpty()) {
			return unknownMatches;
		}
		String mcu = mcuValue.toLowerCase();
		String filter = filterValue.toLowerCase();
		return mcu.contains(filter) || filter.contains(mcu);
	}

	private boolean isEqual(FilterDevice filterDevice) {

		return dCore.equals(filterDevice.dCore) && dFamily.equals(filterDevice.dFamily)
				&& dSubFamily.equals(filterDevice.dSubFamily) && dVariant.equals(filterDevice.dVariant)
				&& dVendor.equals(filterDevice.dVendor) && dName.equals(filterDevice.dName)
				&& dEndian.equals(filterDevice.dEndian) && dTz.equals(filterDevice.dTz)
				&& dFpu.equals(filterDevice.dFpu) && dDsp.equals(filterDevice.dDsp);
	}

	public static List<FilterDevice> getUniqueFilterDeviceList(List<FilterDevice> filterDeviceList) {

		List<FilterDevice> retFilterDeviceList = new ArrayList<FilterDevice>();

		for (FilterDevice currFilterDevice : filterDeviceList) {
			boolean found = false;
			for (FilterDevice filterDevice : retFilterDeviceList) {
				found = found || currFilterDevice.isEqual(filterDevice);
			}
			if (!found) {
				retFilterDeviceList.add(currFilterDevice);
			}
		}

		return retFilterDeviceList;
	}

	public void dump() {

		if (!dCore.isEmpty())
			System.out.println("Device --> Dcore : " + dCore);
		if (!dFamily.isEmpty())
			System.out.println("Device --> Dfamily : " + dFamily);
		if (!dSubFamily.isEmpty())
			System.out.println("Device --> DsubFamily : " + dSubFamily);
		if (!dVariant.isEmpty())
			System.out.println("Device --> Dvariant : " + dVariant);
		if (!dVendor.isEmpty())
			System.out.println("Device --> Dvendor : " + dVendor);
		if (!dName.isEmpty())
			System.out.println("Device --> Dname : " + dName);
		if (!dEndian.isEmpty())
			System.out.println("Device --> Dendian : " + dEndian);
		if (!dTz.isEmpty())
			System.out.println("Device --> Dtz : " + dTz);
		if (!dFpu.isEmpty())
			System.out.println("Device --> Dfpu : " + dFpu);
		if (!dDsp.isEmpty())
			System.out.println("Device --> Ddsp : " + dDsp);
	} // end of method
}
