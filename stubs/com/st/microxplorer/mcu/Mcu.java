// Stand-in for STM32CubeMX (com.st.microxplorer.mcu): the project's MCU, known by its name only, and its third-party IPs.
package com.st.microxplorer.mcu;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.util.LogicalParser;

public class Mcu {
	/** STM32, the series (F4, WB, MP1...) ending the family, then the digits ending the sub-family. */
	private static final Pattern MCU_NAME = Pattern.compile("(STM32(W[A-Z]*|MP\\d|[A-Z]\\d))(\\d*).*");

	/** The cores of a family or sub-family; a sub-family comes before its family. */
	private static final String[][] CORES = {
		{ "STM32H745", "ARM Cortex-M7", "ARM Cortex-M4" }, { "STM32H747", "ARM Cortex-M7", "ARM Cortex-M4" },
		{ "STM32H755", "ARM Cortex-M7", "ARM Cortex-M4" }, { "STM32H757", "ARM Cortex-M7", "ARM Cortex-M4" },
		{ "STM32WL54", "ARM Cortex-M4", "ARM Cortex-M0+" }, { "STM32WL55", "ARM Cortex-M4", "ARM Cortex-M0+" },
		{ "STM32MP1", "ARM Cortex-A7", "ARM Cortex-M4" },
		{ "STM32F0", "ARM Cortex-M0" }, { "STM32C0", "ARM Cortex-M0+" }, { "STM32G0", "ARM Cortex-M0+" },
		{ "STM32L0", "ARM Cortex-M0+" }, { "STM32F1", "ARM Cortex-M3" }, { "STM32F2", "ARM Cortex-M3" },
		{ "STM32L1", "ARM Cortex-M3" }, { "STM32F3", "ARM Cortex-M4" }, { "STM32F4", "ARM Cortex-M4" },
		{ "STM32G4", "ARM Cortex-M4" }, { "STM32L4", "ARM Cortex-M4" }, { "STM32WBA", "ARM Cortex-M33" },
		{ "STM32WB", "ARM Cortex-M4" }, { "STM32WL", "ARM Cortex-M4" }, { "STM32F7", "ARM Cortex-M7" },
		{ "STM32H7", "ARM Cortex-M7" }, { "STM32H5", "ARM Cortex-M33" }, { "STM32L5", "ARM Cortex-M33" },
		{ "STM32U5", "ARM Cortex-M33" } };

	private final String name;
	private final String family;
	private final String subFamily;
	private final List<String> cores = new ArrayList<>();
	private final LogicalParser parser = new LogicalParser();
	private final Map<String, ThirdPartySw> thirdParties = new LinkedHashMap<>();

	/** An MCU of that name, for instance STM32F407VGTx: family STM32F4, sub-family STM32F407, core ARM Cortex-M4. */
	public Mcu(String name) {
		this.name = name;
		Matcher parts = MCU_NAME.matcher(name.toUpperCase());
		boolean stm32 = parts.matches();
		family = stm32 ? parts.group(1) : name;
		subFamily = stm32 ? parts.group(1) + parts.group(3) : name;
		for (String[] entry : CORES) {
			if (subFamily.startsWith(entry[0])) {
				cores.addAll(Arrays.asList(entry).subList(1, entry.length));
				break;
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getFamily() {
		return family;
	}

	public String getMcuSubFamily() {
		return subFamily;
	}

	/** The main core, "" for an MCU the stand-in does not know. */
	public String getCore() {
		return cores.isEmpty() ? "" : cores.get(0);
	}

	public List<String> getCores() {
		return new ArrayList<>(cores);
	}

	public LogicalParser getParser() {
		return parser;
	}

	public IP getIP(String ipName) {
		return thirdParties.get(ipName);
	}

	/** The stand-in knows no peripheral of the MCU: only the project's IPs are found. */
	public IP getIpByName(String peripheralName) {
		return getIP(peripheralName);
	}

	public List<String> getAllThirdPartyIp() {
		return new ArrayList<>(thirdParties.keySet());
	}

	public List<ThirdPartySw> getThirdParties() {
		return new ArrayList<>(thirdParties.values());
	}

	/** Creates the IP of the pack Vendor.Name.Version and adds it to the project; null when it can't be created. */
	public IP addThirdParty(String packFullName) {
		ThirdPartySw ip = (ThirdPartySw) createThirdParty(packFullName);
		if (ip != null) {
			pushThirdParty(ip);
		}
		return ip;
	}

	/**
	 * Creates the IP of the pack Vendor.Name.Version from the IP Mode file that the plug-in wrote for it, in
	 * the third-party database folder; null when the file can't be read.
	 */
	public IP createThirdParty(String packFullName) {
		String[] pack = packFullName.split("\\.", 3);
		if (pack.length < 3) {
			return null;
		}
		File modesFile = new File(MicroXplorer.getThirdPartyDataBaseInstallationPath(),
				pack[0] + "/" + pack[1] + "/" + pack[2] + "/" + packFullName + "_Modes.xml");
		return ThirdPartySw.read(this, packFullName, modesFile);
	}

	public void pushThirdParty(ThirdPartySw ip) {
		thirdParties.put(ip.getName(), ip);
	}

	public boolean removeThirdParty(String packFullName) {
		return thirdParties.remove(packFullName) != null;
	}
}
