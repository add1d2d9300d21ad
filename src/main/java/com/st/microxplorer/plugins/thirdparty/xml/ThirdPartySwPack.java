package com.st.microxplorer.plugins.thirdparty.xml;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.ipmodeconfigmanager.xml.FilterComponent;
import com.st.ipmodeconfigmanager.xml.FilterDevice;
import com.st.microxplorer.plugins.thirdparty.util.VersionDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ThirdPartySwPack {
	public static final int PACK_MUST_BE_DOWNLOADED_CTE = 0;
	public static final int PACK_NOT_DOWNLOADED_CTE = 1;
	public static final int PACK_DOWNLOADED_CTE = 2;
	public static final int PACK_DOWNLOADED_WITH_IPMODE_IPCONFIG_CTE = 3;

	private String name = "";

	private String version = "";

	private VersionDescriptor versionDescriptor = null;

	private String vendor = "";

	private String ipMode = "";

	private String ipConfig = "";

	private boolean compatibilityFile = false;

	private boolean isCompliant = true;

	private String populate = "PackNotDownloaded";

	private String packDescription = "";

	private String description = "";
	
	private String license = "";

	private List<String> keyWords = new ArrayList<>();
	
	/**
	 * List of api exposed by the PDSC file
	 */
	private List<Api> apis = new ArrayList<>();

	private String label = "false";

	private String labelVersion = "";

	/**
	 * Defaults to 1, so isCompatible() is true until setCompatibility() says otherwise.
	 */
	private int compatibilityStatus = 1;

	private String minVersion = "";

	private String maxVersion = "";

	private List<SupportedDevice> devices = new ArrayList<>();

	private List<Components> components = new ArrayList<>();
	
	/**
	 * Create a new ThirdPartySwPack
	 * @param vendor The pack vendor
	 * @param name The pack name
	 * @param version The pack version
	 */
	public ThirdPartySwPack(String vendor, String name, String version) {
		this.name = name;
		this.version = version;
		this.vendor = vendor;
	}

	/**
	 * Create a ThirdPartySwPack from an XmlFile.
	 * The node should be a
	 * {@see com.st.microxplorer.plugins.thirdparty.xml}.ThirdPartySwPack
	 * @param node an xml node containing the needed data
	 */
	public ThirdPartySwPack(Node node) {
		// Any other element name marks the pack non-compliant and leaves every field at its
		// default.
		if (node.getNodeName().equals("ThirdPartySoftwarePack")) {
			// Get Attributes
			NamedNodeMap nodeMap = node.getAttributes();
			String slabel;
			String slabelVersion;
			
			if (nodeMap.getNamedItem("Version") != null) {
				version = nodeMap.getNamedItem("Version").getNodeValue();
			}
			if (nodeMap.getNamedItem("Name") != null) {
				name = nodeMap.getNamedItem("Name").getNodeValue();
			}
			if (nodeMap.getNamedItem("Vendor") != null) {
				vendor = nodeMap.getNamedItem("Vendor").getNodeValue();
			}
			if (nodeMap.getNamedItem("IpMode") != null) {
				ipMode = nodeMap.getNamedItem("IpMode").getNodeValue();
			}
			if (nodeMap.getNamedItem("IpConfig") != null) {
				ipConfig = nodeMap.getNamedItem("IpConfig").getNodeValue();
			}
			if (nodeMap.getNamedItem("Populate") != null) {
				populate = nodeMap.getNamedItem("Populate").getNodeValue();
			}
			if (nodeMap.getNamedItem("License") != null) {
				license = nodeMap.getNamedItem("License").getNodeValue();
			}
			if (nodeMap.getNamedItem("Compatibility") != null) {
				// Boolean.parseBoolean gives true only for "true" in any case; any other value
				// gives false.
				compatibilityFile = Boolean.parseBoolean(nodeMap.getNamedItem("Compatibility").getNodeValue());
			}
			if (nodeMap.getNamedItem("MadeForSTM32") != null) {
				slabel = nodeMap.getNamedItem("MadeForSTM32").getNodeValue();
				if (slabel != null) {
					label = slabel;
					// LabelVersion is read only when MadeForSTM32 is present.
					if (nodeMap.getNamedItem("LabelVersion") != null) {
						slabelVersion = nodeMap.getNamedItem("LabelVersion").getNodeValue();
						if (slabelVersion != null) {
							labelVersion = slabelVersion;
						}
					}
				}
			}

			// Get NodeList
			NodeList subNodeList = node.getChildNodes();

			// Browse child nodes
			for (int count = 0; count < subNodeList.getLength(); count++) {
				Node subNode = subNodeList.item(count);
				switch (subNode.getNodeName()) {
				case "SupportedDevices":
					getAllSupportedDevice(subNode);
					break;
				case "Components":
					getAllReqComponent(subNode);
					break;
				case "KeyWords":
					getAllKeyWords(subNode);
					break;
				case "apis":
					this.getAllApis(subNode);
					break;
				case "PackDescription":
					packDescription = subNode.getTextContent();
					break;

				}
			}
		} else {
			isCompliant = false;
		}
	}

	/**
	 * The first element must be an Integer code; an empty list or another type throws. 10 sets
	 * status 1, 23 sets -1 and 24 sets 0. Any other code leaves the current status unchanged.
	 */
	public void setCompatibility(List<Object> compatibilty) {
		int retCode = (int) compatibilty.get(0);
		int size = compatibilty.size();
		switch (retCode) {
		case 10:
			compatibilityStatus = 1;
			break;
		case 23:
			compatibilityStatus = -1;
			break;
		case 24:
			compatibilityStatus = 0;
			// For code 24, the list is [code, min] or [code, min, max]; with other sizes, the
			// previous bounds are kept.
			if (size == 2) {
				minVersion = (String) compatibilty.get(1);
			} else if (size == 3) {
				minVersion = (String) compatibilty.get(1);
				maxVersion = (String) compatibilty.get(2);
			}
			break;
		default:
			break;
		}
	}

	public String getMinVersion() {
		return minVersion;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	public boolean isCompatible() {
		return compatibilityStatus == 1;
	}

	public int getCompatibilityStatus() {
		return compatibilityStatus;
	}

	/**
	 * 
	 * @return List of core name available in the pack
	 */
	public List<String> getSupportedCores() {
		// Distinct cores in first-seen order; filters with an empty core are skipped.
		List<String> cores = new ArrayList<>();
		for (SupportedDevice device : devices) {
			if (!device.getAcceptList().isEmpty()) {
				List<FilterDevice> filterDevices = device.getAcceptList();
				for (FilterDevice filterDevice : filterDevices) {
					if (!filterDevice.getCore().isEmpty()) {
						String core = filterDevice.getCore();
						if (!cores.contains(core)) {
							cores.add(core);
						}
					}
				}
			}
		}
		return cores;
	}

	/**
	 * Returns the live list, so changes by callers show up in addNode().
	 */
	public List<String> getKeyWords() {
		return keyWords;
	}

	/**
	 * Appends to the existing list rather than replacing it; duplicates are not filtered here.
	 */
	public void setKeyWords(List<String> keyWords) {
		this.keyWords.addAll(keyWords);
	}

	
	/**
	 * Appends to the existing list rather than replacing it.
	 */
	public void setApis(List<Api> apis) {
		this.apis.addAll(apis);
	}
	

	public List<Api> getApis() {
		return apis;
	}
	
	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}


	public void setLabel(String label) {
		this.label = label;
	}

	public boolean hasLabelModeForSTM32() {
		boolean hasLabel = false;
		// Only the exact lowercase "true" gives true; "True" or a missing value gives false.
		switch (label) {
		case "true":
			hasLabel = true;
			break;
		case "false":
			hasLabel = false;
			break;
		default:
			hasLabel = false;
			break;
		}
		return hasLabel;
	}

	public String getLabel() {
		return label;
	}
	
	public String getLabelVersion() {
		return labelVersion;
	}
	
	public void setLabelVersion(String labelVersion) {
		this.labelVersion = labelVersion;
	}

	public Node addNode(Document document) {
		Node subNode;
		Element nodeElement = document.createElement("ThirdPartySoftwarePack");
		nodeElement.setAttribute("Vendor", this.vendor);
		nodeElement.setAttribute("Name", this.name);
		nodeElement.setAttribute("Version", this.version);
		nodeElement.setAttribute("IpMode", this.ipMode);
		nodeElement.setAttribute("IpConfig", this.ipConfig);
		nodeElement.setAttribute("Populate", this.populate);
		// Only License is omitted when empty; the other attributes are always written, even as
		// empty strings, so the constructor reads them back unchanged.
		if(!this.license.isEmpty()) {
			nodeElement.setAttribute("License", this.license);
		}
		nodeElement.setAttribute("Compatibility", String.valueOf(this.compatibilityFile));
		nodeElement.setAttribute("MadeForSTM32", label);
		nodeElement.setAttribute("LabelVersion", labelVersion);
		
		if (!keyWords.isEmpty()) {
			subNode = document.createElement("KeyWords");
			for (String s: keyWords) {
				Element clKeyWordElt = document.createElement("KeyWord");
				clKeyWordElt.setTextContent(s);
				subNode.appendChild(clKeyWordElt);
			}
			nodeElement.appendChild(subNode);
		}
		
		if (!apis.isEmpty()) {
			subNode = document.createElement("apis");
			for (Api api : apis) {
				Node node = api.createNode(document);
				subNode.appendChild(node);
			}
			nodeElement.appendChild(subNode);
		}
		
		// Each device and component group is written as its own element. The constructor rebuilds
		// one entry per element, so the lists round-trip.
		for (SupportedDevice supportedDevice : devices) {
			subNode = supportedDevice.addNode(document);
			nodeElement.appendChild(subNode);
		}
		for (Components reqComponent : components) {
			subNode = reqComponent.addNode(document);
			nodeElement.appendChild(subNode);
		}
		if (!packDescription.isEmpty()) {
			subNode = document.createElement("PackDescription");
			subNode.setTextContent(packDescription);
			nodeElement.appendChild(subNode);
		}
		return nodeElement;
	}
	

	public void addSupportedDevice(SupportedDevice supportedDevice) {
		this.devices.add(supportedDevice);
	}

	public void addComponents(Components reqComponent) {
		this.components.add(reqComponent);
	}

	public void setIpMode(String ipMode) {
		this.ipMode = ipMode;
	}

	public void setIpConfig(String ipConfig) {
		this.ipConfig = ipConfig;
	}

	/**
	 * Same as {@link #getPopulateState()} but return a boolean
	 * @return true if the getPopulateState == {@link #PACK_DOWNLOADED_CTE} or {@link #PACK_DOWNLOADED_WITH_IPMODE_IPCONFIG_CTE},
	 * 		false otherwise
	 */
	public boolean isPopulate() {
		boolean bRet = false;
		// The comparison ignores case, while getPopulateState() matches exact spelling only.
		// "PackMustBeDownloaded" counts as not populated.
		if (populate.equalsIgnoreCase("PackDownloaded") || populate.equalsIgnoreCase("PackDownloadedWithIpMode")) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 
	 * @return PACK_NOT_DOWNLOADED_CTE is not downloaded, PACK_DOWNLOADED_CTE if it is downloaded,
	 * 	PACK_MUST_BE_DOWNLOADED_CTE if it must be downloaded,
	 * 	{@link #PACK_DOWNLOADED_WITH_IPMODE_IPCONFIG_CTE} if the pack is downloaded, and we are on a mode with ipMode and ipConfig defined
	 */
	public int getPopulateState() {
		int state = PACK_NOT_DOWNLOADED_CTE;
		// Matching is case-sensitive, and any unrecognised text maps to PACK_NOT_DOWNLOADED_CTE.
		switch (populate) {
		case "PackDownloaded":
			state = PACK_DOWNLOADED_CTE;
			break;
		case "PackMustBeDownloaded":
			state = PACK_MUST_BE_DOWNLOADED_CTE;
			break;
		case "PackNotDownloaded":
			state = PACK_NOT_DOWNLOADED_CTE;
			break;
		case "PackDownloadedWithIpMode":
			state = PACK_DOWNLOADED_WITH_IPMODE_IPCONFIG_CTE;
			break;
		default:
			state = PACK_NOT_DOWNLOADED_CTE;
			break;
		}
		return state;
	}
	
	public String getPopulate() {
		return populate;
	}
	

	/**
	 * Identity by vendor, name and version with case ignored; match() compares the same fields
	 * with case kept.
	 */
	public boolean isSame(ThirdPartySwPack swPack) {
		boolean bRet = false;
		if (vendor.equalsIgnoreCase(swPack.getVendor()) && name.equalsIgnoreCase(swPack.getName())
				&& version.equalsIgnoreCase(swPack.getVersion())) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * @param populate PACK_MUST_BE_DOWNLOADED_CTE, PACK_NOT_DOWNLOADED_CTE, PACK_DOWNLOADED_CTE or  PACK_DOWNLOADED_WITH_IPMODE_IPCONFIG_CTE
	 */
	public void setPopulate(int populate) {
		switch (populate) {
		case PACK_MUST_BE_DOWNLOADED_CTE:
			this.populate = "PackMustBeDownloaded";
			break;
		case PACK_NOT_DOWNLOADED_CTE:
			if (this.populate.contentEquals("PackDownloadedWithIpMode")) {
				this.populate = "PackMustBeDownloaded";
			} else {
				this.populate = "PackNotDownloaded";
			}
			break;
		case PACK_DOWNLOADED_CTE:
			if (this.populate.contentEquals("PackMustBeDownloaded")) {
				this.populate = "PackDownloadedWithIpMode";
			} else {
				this.populate = "PackDownloaded";
			}
			break;
		case PACK_DOWNLOADED_WITH_IPMODE_IPCONFIG_CTE:
			this.populate = "PackDownloadedWithIpMode";
			break;
		default:
			this.populate = "PackNotDownloaded";
			break;
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPackDescription() {
		return packDescription;
	}

	public void setPackDescription(String packDescription) {
		this.packDescription = packDescription;
	}

	/**
	 * 
	 * @return true if pack is compliant false otherwise
	 */
	public boolean isCompliant() {
		return this.isCompliant;
	}

	/**
	 * getPackName.
	 * 
	 * @return concatenate vendor + '.' + pack + '.' + version
	 */
	public String getPackName() {
		// For example, vendor "V", name "N" and version "1.2.0" give "V.N.1.2.0".
		return vendor + '.' + name + '.' + version;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public VersionDescriptor getVersionDescriptor() {
		// Built once and cached; this is sound because version is set only by the constructors.
		if (versionDescriptor == null) {
			versionDescriptor = new VersionDescriptor(version);
		}
		return versionDescriptor;
	}

	public String getVendor() {
		return vendor;
	}

	public String getIpMode() {
		return ipMode;
	}

	public String getIpConfig() {
		return ipConfig;
	}

	public void setCompatibiltyFile(boolean newStatus) {
		compatibilityFile = newStatus;
	}

	public boolean hasCompatibiltyFile() {
		return compatibilityFile;
	}

	public List<SupportedDevice> getSupportedDeviceList() {
		return devices;
	}

	public List<Components> getComponentList() {
		return components;
	}

	public List<String> getOfferedClassList() {
		// Distinct classes in first-seen order across all component groups.
		List<String> cClassList = new ArrayList<>();
		for (Components component : components) {
			List<FilterComponent> filterComponents  = component.getOfferComponents();
			for (FilterComponent filterComponent : filterComponents) {
				String cClass = filterComponent.getCclass();
				if (!cClassList.contains(cClass)) {
					cClassList.add(cClass);
				}
			}
		}
		return cClassList;
	}

	/**
	 * Check if it matches the supported device
	 * 
	 * @param mcuVendor The vendor provided by the device name
	 * @param mcuCores    The cores provided by the device name
	 * @param mcuFamily    The family provided by the device name
	 * @param mcuSubFamily    The sub-family provided by the device name
	 * @param mcuDname The name of the MCU
	 * @return true if one config is compatible
	 */
	public boolean isVerified(String mcuVendor, List<String> mcuCores, String mcuFamily, String mcuSubFamily,
			String mcuDname) {
		boolean bRet = false;
		int isDenyNumber = 0;
		boolean isAccept = false;
		
		// bRet is not reset per device, so a device accepted earlier still counts when a later
		// device stops the loop through one of the breaks.
		for (SupportedDevice device : devices) {
			isDenyNumber = 0;
			isAccept = false;
			// If we don't have Constraint we consider the pack is ok
			if (!device.hasConstraints()) {
				/*
				 * Some filters can be incomplete. In this case, check that the filtered family is not
				 * STM32MP1.
				 */
				if(mcuFamily.contains("STM32MP1")) {
					bRet = false;
				} else {
					bRet = true;
				}
				break;
			}
			/*
			 * If every core is in the deny list, stop checking.
			 */
			for (String mcuCore : mcuCores) {
				if (device.isDeny(mcuVendor, mcuCore, mcuFamily, mcuSubFamily, mcuDname)) {
					isDenyNumber = isDenyNumber + 1;
				}
			}
			// An empty core list also satisfies this (0 == 0), so the loop ends without any accept
			// check.
			if(isDenyNumber == mcuCores.size()) {
				break;
			}
			/*
			 * The pack is verified if at least one core is accepted.
			 */
			for (String mcuCore : mcuCores) {
				if (device.isAccept(mcuVendor, mcuCore, mcuFamily, mcuSubFamily, mcuDname)) {
					isAccept = true;
					break;
				}
			}
			if (isAccept) {
				bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * Check if it matches the supported device
	 * 
	 * @param mcuVendor The vendor provided by the device name
	 * @param filterVendor The vendor defined by the user
	 * @param mcuCore    The core provided by the device name
	 * @param filterCore    The core defined by the user
	 * @param mcuFamily    The family provided by the device name
	 * @param filterFamily    The family defined by the user
	 * @param mcuSubFamily    The sub-family provided by the device name
	 * @param filterSubFamily    The sub-family defined by the user
	 * @param mcuDname The name of the MCU
	 * @param filterDname The filter defined by the user
	 * @return true if one config is compatible
	 */
	public boolean isVerified(String mcuVendor, String filterVendor, String mcuCore, String filterCore, String mcuFamily, String filterFamily, String mcuSubFamily, String filterSubFamily, String mcuDname, String filterDname) {
		boolean bRet = false;
		Iterator<SupportedDevice> deviceIterator = devices.iterator();
		// Unlike the list-based overload, every device is visited and bRet is never cleared, so
		// one passing device is enough.
		while (deviceIterator.hasNext()) {
			SupportedDevice device = deviceIterator.next();
			// If we don't have Constraint we consider the pack is ok
			if (!device.hasConstraints()) {
				bRet = true;
			} else {
				// If one of the constraints is the deny list
				// -> this pack is considered not verified
				if (!device.isDeny(mcuVendor, filterVendor, mcuCore, filterCore, mcuFamily, filterFamily, mcuSubFamily, filterSubFamily, mcuDname, filterDname)) {
					// If one of the constraints is the required list
					// -> check if the family and dname are found in the list
					// -> if not this pack is considered not verified
					if (device.isRequire(mcuVendor, filterVendor, mcuCore, filterCore, mcuFamily, filterFamily, mcuSubFamily, filterSubFamily, mcuDname, filterDname)) {
						// If one of the constraints is the accept list
						// -> check if the family and dname are found in the list
						// -> if yes this pack is considered as verified
						if (device.isAccept(mcuVendor, filterVendor, mcuCore, filterCore, mcuFamily, filterFamily, mcuSubFamily, filterSubFamily, mcuDname, filterDname)) {
							bRet = true;
						}
					}
				}
			}
			
		}
		return bRet;
	}

	/**
	 * Helper method that check compare to other string;
	 * 
	 * @param vendor Vendor name
	 * @param name Name
	 * @param version Version
	 * @return true if all match
	 */
	public boolean match(String vendor, String name, String version) {
		return this.getVendor().contentEquals(vendor) && this.getName().contentEquals(name)
				&& this.getVersion().contentEquals(version);
	}

	private void getAllKeyWords(Node node) {

		if (node.getNodeName().equals("KeyWords")) {

			// Get NodeList
			NodeList subNodeList = node.getChildNodes();

			for (int count = 0; count < subNodeList.getLength(); count++) {
				Node subNode = subNodeList.item(count);
				if (subNode.getNodeName().equals("KeyWord")) {
					String keyWord = subNode.getTextContent();
					// Duplicate KeyWord entries from the file are kept once.
					if (!keyWords.contains(keyWord)) {
						keyWords.add(keyWord);
					}
				}
			}
		}
	}

	private void getAllSupportedDevice(Node node) {
		SupportedDevice supportedDevice;

		if (node.getNodeName().equals("SupportedDevices")) {
			supportedDevice = new SupportedDevice(node);

			devices.add(supportedDevice);
		}
	}
	
	
	private void getAllApis(Node node) {
		if (node.getNodeName().equals("apis")) {
			// Get NodeList
			NodeList subNodeList = node.getChildNodes();

			for (int count = 0; count < subNodeList.getLength(); count++) {
				Node subNode = subNodeList.item(count);
				if (subNode.getNodeName().equals("api")) {
					Api api = new Api(subNode);
					apis.add(api);
				}
			}
		}
	}

	private void getAllReqComponent(Node node) {
		if (node.getNodeName().equals("Components")) {
			Components reqComponent = new Components(node);
			components.add(reqComponent);
		}
	}

}
