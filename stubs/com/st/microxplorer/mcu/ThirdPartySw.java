// Stand-in for STM32CubeMX (com.st.microxplorer.mcu): the IP of a third-party pack, with the modes and parameters of the pack's IP Mode file.
package com.st.microxplorer.mcu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

import com.st.ipmodeconfigmanager.xml.MxPackages;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IPModeFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.ModeLogicOperator;

public class ThirdPartySw extends Middleware {
	/** The RTE_Components.h lines of all the third-party IPs, the input of the code generation. */
	private static final List<String> RTE_CODE_INPUT = new ArrayList<>();

	private final Mcu mcu;
	private final List<Mode> modes = new ArrayList<>();
	private final Map<String, RefParameter> refParameters = new LinkedHashMap<>();
	private final Map<String, String> parameterValues = new HashMap<>();
	private final Map<String, String> originalParameterValues = new HashMap<>();
	private final Map<String, List<String>> rteComponents = new HashMap<>();
	private final Map<String, String> conditions = new LinkedHashMap<>();
	private final Map<String, String> vendorClasses = new HashMap<>();
	private final List<String> semaphores = new ArrayList<>();
	private final List<String> peripherals = new ArrayList<>();
	private final List<String> supportedCores = new ArrayList<>();
	private final List<String> mwNames = new ArrayList<>();
	private final List<String> migrationResult = new ArrayList<>();
	private HashMap<String, HashMap<String, String>> cmpDescription = new HashMap<>();
	private String dbPath = "";
	private String rootFolder = "";
	private String description = "";
	private String license = "";
	private String diagnostic = "";
	private boolean populated = false;
	private boolean incompatible = false;
	private boolean migrable = false;

	private ThirdPartySw(Mcu mcu, String name) {
		super(name);
		this.mcu = mcu;
	}

	/** The IP named after a pack, read from the pack's IP Mode file; null when the file can't be read. */
	static ThirdPartySw read(Mcu mcu, String name, File modesFile) {
		IPModeFileManage file = new IPModeFileManage(modesFile.getPath());
		if (!file.readFile()) {
			return null;
		}
		ThirdPartySw ip = new ThirdPartySw(mcu, name);
		for (com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter parameter : file.getRefParameterList()) {
			ip.refParameters.putIfAbsent(parameter.getName(), new RefParameter(parameter.getName(), parameter.getDefaultValue()));
		}
		// the modes are the Mode elements of the file's root ModeLogicOperator elements, which the reader keeps to itself
		try {
			Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(modesFile).getDocumentElement();
			for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node.getNodeName().equals("ModeLogicOperator")) {
					ip.addModes(new ModeLogicOperator(node), null);
				}
			}
		} catch (Exception e) {
			return null;
		}
		return ip;
	}

	private void addModes(ModeLogicOperator operator, Mode parentMode) {
		for (int index = 0; index < operator.getModeListSize(); index++) {
			com.st.ipmodeconfigmanager.xmlManager.ipmode.Mode fileMode = operator.getMode(index);
			Mode mode = new Mode(fileMode.getName(), fileMode.getUserName(), parentMode);
			if (parentMode == null) {
				modes.add(mode);
			}
			for (int subIndex = 0;; subIndex++) {
				ModeLogicOperator subOperator;
				try {
					subOperator = fileMode.getModeLogicOperator(subIndex);
				} catch (Exception pastTheLastOne) {
					break;
				}
				addModes(subOperator, mode);
			}
		}
	}

	public static void clearRteCodeInput() {
		RTE_CODE_INPUT.clear();
	}

	public static String normalizePdscString(String s) {
		return MxPackages.normalizePdscString(s);
	}

	public static String unnormalizePdscString(String s) {
		return MxPackages.unnormalizePdscString(s);
	}

	/** Forgets what the previous selection of components registered. */
	public void clear() {
		conditions.clear();
		semaphores.clear();
		mwNames.clear();
		vendorClasses.clear();
		incompatible = false;
	}

	/** Sets the parameters back to their default values and the modes back to unset. */
	public void clean() {
		parameterValues.clear();
		for (Mode mode : modes) {
			mode.disableAll();
		}
	}

	public void setSupportedCores(List<String> cores) {
		supportedCores.clear();
		supportedCores.addAll(cores);
	}

	/** The IP is incompatible when the pack names cores and the MCU has none of them. */
	public void updateContext() {
		boolean coreSupported = supportedCores.isEmpty();
		for (String core : supportedCores) {
			for (String mcuCore : mcu.getCores()) {
				coreSupported |= mcuCore.toUpperCase().contains(core.toUpperCase());
			}
		}
		incompatible = !coreSupported;
	}

	public void setIncompatible() {
		incompatible = true;
	}

	public void setIsMigrable(boolean migrable) {
		this.migrable = migrable;
	}

	public void setRootFolder(String folder) {
		rootFolder = folder;
	}

	public String getDbPath() {
		return dbPath;
	}

	public void setDbPath(String path) {
		dbPath = path;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getDiagnostic() {
		return diagnostic;
	}

	public void setDiagnostic(String diagnostic) {
		this.diagnostic = diagnostic;
	}

	public boolean isPopulated() {
		return populated;
	}

	public void setPopulated(boolean populated) {
		this.populated = populated;
	}

	public HashMap<String, HashMap<String, String>> getCmpDescription() {
		return cmpDescription;
	}

	public void setCmpDescription(HashMap<String, HashMap<String, String>> description) {
		cmpDescription = description;
	}

	public void addMwName(List<String> bundleNames) {
		mwNames.addAll(bundleNames);
	}

	public void addVendorClass(String bundleCcClass, String vendor) {
		vendorClasses.put(bundleCcClass, vendor);
	}

	public List<String> getConditions() {
		return new ArrayList<>(conditions.keySet());
	}

	public void addConditions(String condition) {
		conditions.putIfAbsent(condition, "");
	}

	public void addConditions(String condition, String diagnostic) {
		conditions.put(condition, diagnostic);
	}

	public List<String> getSemaphores() {
		return semaphores;
	}

	public void addSemaphore(String semaphore) {
		if (!semaphores.contains(semaphore)) {
			semaphores.add(semaphore);
		}
	}

	public void setSemaphore(String semaphore) {
		addSemaphore(semaphore);
	}

	public List<String> getPeripherals() {
		return peripherals;
	}

	/** Adds the peripherals that the IP does not use yet. */
	public void setPeripherals(List<String> newPeripherals) {
		for (String peripheral : newPeripherals) {
			if (!peripherals.contains(peripheral)) {
				peripherals.add(peripheral);
			}
		}
	}

	public void clearPeripherals() {
		peripherals.clear();
	}

	public List<String> getRteComponents(String modeUserName) {
		return rteComponents.getOrDefault(modeUserName, new ArrayList<>());
	}

	public void setRteComponents(String modeUserName, List<String> rte) {
		rteComponents.put(modeUserName, new ArrayList<>(rte));
		RTE_CODE_INPUT.addAll(rte);
	}

	public void addRteComponents(String modeUserName, List<String> rte) {
		rteComponents.computeIfAbsent(modeUserName, name -> new ArrayList<>()).addAll(rte);
		RTE_CODE_INPUT.addAll(rte);
	}

	public void removeRteComponents(String modeUserName, List<String> rte) {
		getRteComponents(modeUserName).removeAll(rte);
		RTE_CODE_INPUT.removeAll(rte);
	}

	public void clearRteComponents() {
		for (List<String> rte : rteComponents.values()) {
			RTE_CODE_INPUT.removeAll(rte);
		}
		rteComponents.clear();
	}

	/** The mode of that internal name, a sub-mode included, or null. */
	public Mode getMode(String modeName) {
		for (Mode mode : allModes(modes, new ArrayList<>())) {
			if (mode.getInternalName().equals(modeName)) {
				return mode;
			}
		}
		return null;
	}

	/** The modes that are set, sub-modes included. */
	public List<Mode> getAllModesSet() {
		List<Mode> modesSet = allModes(modes, new ArrayList<>());
		modesSet.removeIf(mode -> !mode.isVisible());
		return modesSet;
	}

	private static List<Mode> allModes(List<Mode> modes, List<Mode> all) {
		for (Mode mode : modes) {
			all.add(mode);
			allModes(mode.getSubModes(), all);
		}
		return all;
	}

	public RefParameter getRefParameter(String paramName) {
		return refParameters.get(paramName);
	}

	public List<RefParameter> getAllRefParameters() {
		return new ArrayList<>(refParameters.values());
	}

	/** The parameter's value, its default value until one is set, or null when the IP has no such parameter. */
	public String getParameterValue(String paramName, String unused) {
		RefParameter parameter = refParameters.get(paramName);
		return parameter == null ? null : parameterValues.getOrDefault(paramName, parameter.getDefaultValue());
	}

	public boolean setParameterValueNoFire(String paramName, String value) {
		if (!refParameters.containsKey(paramName)) {
			return false;
		}
		parameterValues.put(paramName, value);
		return true;
	}

	public boolean initOriginalParameterValueMap(String paramName, String value) {
		if (!refParameters.containsKey(paramName)) {
			return false;
		}
		originalParameterValues.put(paramName, value);
		return true;
	}

	/** Gives the target the values of the parameters and the modes set that it holds too; false when it lacks some. */
	public boolean migrate(ThirdPartySw target) {
		target.migrationResult.clear();
		for (Map.Entry<String, String> value : parameterValues.entrySet()) {
			if (!target.setParameterValueNoFire(value.getKey(), value.getValue())) {
				target.migrationResult.add("Parameter " + value.getKey() + " is not in " + target.getName());
			}
		}
		for (Mode mode : getAllModesSet()) {
			Mode targetMode = target.getSameMode(mode);
			if (targetMode != null) {
				targetMode.setModeVisible(true);
			} else {
				target.migrationResult.add("Mode " + mode.getName() + " is not in " + target.getName());
			}
		}
		return target.migrationResult.isEmpty();
	}

	/** The mode of the same internal name as the other IP's, under parents of the same internal names, or null. */
	private Mode getSameMode(Mode otherMode) {
		for (Mode mode : allModes(modes, new ArrayList<>())) {
			if (isSameMode(mode, otherMode)) {
				return mode;
			}
		}
		return null;
	}

	private static boolean isSameMode(Mode mode, Mode otherMode) {
		return mode == null ? otherMode == null : otherMode != null
				&& mode.getInternalName().equals(otherMode.getInternalName())
				&& isSameMode(mode.getParentMode(), otherMode.getParentMode());
	}

	/** The compatibility file's content is not known to the stand-in: the migration maps the same names. */
	public boolean migrate(ThirdPartySw target, File compatibilityFile) {
		return migrate(target);
	}

	public List<String> getMigrationResult() {
		return migrationResult;
	}
}
