/*
 * Holds the XML element and attribute names for the third-party software pack database, along with
 * value lists, status codes and separators. ThirdPartyDb uses a few of them directly: when it
 * creates a missing file it names the root element with ELEMENT_PACKAGE_ROOT_CTE and passes
 * THIRD_PARTY_DB_CTE and THIRD_PARTY_DB_SCHEMA_VERSION_CTE to setRootAttributes. When it reads,
 * updates or removes packs, it finds child elements whose node name equals
 * ELEMENT_THIRD_PARTY_SOFTWARE_PACK_CTE. The class has no state and cannot be instantiated, so
 * every member is reached statically.
 */
package com.st.microxplorer.plugins.thirdparty.xml;

/**
 * Contains all tags, attributes et values for SW pack Xml Database
 *
 */
public final class ThirdPartyDbXmlConstants {

	// root start
						

	public static final String ELEMENT_PACKAGE_ROOT_CTE = "ThirdPartyMws";

	/**
	 * Passed to both createXml and setRootAttributes only when ThirdPartyDb creates a new file, so
	 * a change here affects newly created files. ThirdPartyDb reads existing files without
	 * comparing their version to this value.
	 */
	public static final String THIRD_PARTY_DB_SCHEMA_VERSION_CTE = "1.0";
	/**
	 * First argument to setRootAttributes when a new file is created, followed by an empty string
	 * and the schema version.
	 */
	public static final String THIRD_PARTY_DB_CTE = "thirdPartyDb";

	// Element
	
	public static final String ELEMENT_THIRD_PARTY_SOFTWARE_PACK_CTE = "ThirdPartySoftwarePack";
	/**
	 * ThirdPartyDb never reads these nested element names; it only matches whole pack elements by
	 * ELEMENT_THIRD_PARTY_SOFTWARE_PACK_CTE and leaves their contents to the pack object.
	 */
	public static final String ELEMENT_PACK_DESCRIPTION_CTE = "PackDescription";
	public static final String ELEMENT_PACK_KEYWORDS_CTE = "KeyWords";
	public static final String ELEMENT_PACK_KEYWORD_CTE = "KeyWord";
	public static final String ELEMENT_PACK_APIS_CTE = "apis";
	public static final String ELEMENT_PACK_API_CTE = "api";
	public static final String ELEMENT_SUPPORTED_DEVICES_CTE = "SupportedDevices";
	public static final String ELEMENT_COMPONENTS_CTE = "Components";
	public static final String ELEMENT_OFFER_CTE = "Offer";
	public static final String ELEMENT_DEPENDENCY_CTE = "Dependency";
	public static final String ELEMENT_ACCEPT_CTE = "accept";
	public static final String ELEMENT_REQUIRE_CTE = "require";
	public static final String ELEMENT_DENY_CTE = "deny";
	public static final String ELEMENT_COMPONENT_DOC_CTE = "ComponentDoc";
	
	// Attribute
	
	public static final String ATTRIBUTE_NAME_CTE = "Name";
	/**
	 * ThirdPartyDb identifies a pack by vendor, name and version, compared ignoring case, so two
	 * packs that differ only in letter case count as the same pack when adding, updating or
	 * removing.
	 */
	public static final String ATTRIBUTE_VENDOR_CTE = "Vendor";
	public static final String ATTRIBUTE_VERSION_CTE = "Version";
	public static final String ATTRIBUTE_IP_CONFIG_CTE = "IpConfig";
	public static final String ATTRIBUTE_IP_MODE_CTE = "IpMode";
	public static final String ATTRIBUTE_POPULATE_CTE = "Populate";
	public static final String ATTRIBUTE_LICENSE_CTE = "License";
	public static final String ATTRIBUTE_MADE_FOR_STM32_CTE = "MadeForSTM32";
    public static final String ATTRIBUTE_LABEL_VERSION_CTE = "LabelVersion";
    public static final String ATTRIBUTE_COMPATIBILITY_FILE_CTE="Compatibility";
	
	
	public static final String ATTRIBUTE_ID_CTE = "id";
	
	
	public static final String ATTRIBUTE_DFAMILY_CTE = "Dfamily";
	public static final String ATTRIBUTE_DSUBFAMILY_CTE = "DsubFamily";
	public static final String ATTRIBUTE_DVARIANT_CTE = "Dvariant";
	public static final String ATTRIBUTE_DVENDOR_CTE = "Dvendor";
	public static final String ATTRIBUTE_DNAME_CTE = "Dname";
	public static final String ATTRIBUTE_DCORE_CTE = "Dcore";
	public static final String ATTRIBUTE_DENDIAN_CTE = "Dendian";
	public static final String ATTRIBUTE_DFPU_CTE = "Dfpu";
	public static final String ATTRIBUTE_DTZ_CTE = "Dtz";
	public static final String ATTRIBUTE_DDSP_CTE = "Ddsp";
    public static final String ATTRIBUTE_RTECOMPONENTS_CTE= "RTE_Components_h";
	
	public static final String ATTRIBUTE_DESCRIPTION_CTE = "description";
	public static final String ATTRIBUTE_DOC_CTE = "doc";
	public static final String ATTRIBUTE_CVENDOR_CTE = "Cvendor";
	public static final String ATTRIBUTE_CBUNDLE_CTE = "Cbundle";
	public static final String ATTRIBUTE_CCLASS_CTE = "Cclass";
	public static final String ATTRIBUTE_CGROUP_CTE = "Cgroup";
	public static final String ATTRIBUTE_CSUB_CTE = "Csub";
	public static final String ATTRIBUTE_CVARIANT_CTE = "Cvariant";
	public static final String ATTRIBUTE_CVARIANTTYPE_CTE = "CvariantType";
	public static final String ATTRIBUTE_CVERSION_CTE = "Cversion";
	public static final String ATTRIBUTE_CAPI_VERSION_CTE = "Capiversion";

	public static final String ATTRIBUTE_DEPENDENCIES_CTE = "Dependencies";

	public static final String ATTRIBUTE_DB_CONDITION_CTE = "Condition";
	public static final String ATTRIBUTE_TCOMPILER_CTE = "Tcompiler";
	public static final String ATTRIBUTE_TOPTIONS_CTE = "Toptions";

	public static final String ATTRIBUTE_MATCHING_COMPONENTS_CTE = "MatchingComponents";
	public static final String ATTRIBUTE_INTERNAL_MATCHING_COMPONENTS_CTE = "InternalMatchingComponents";
	public static final String ATTRIBUTE_EXTERNAL_MATCHING_COMPONENTS_CTE = "ExternalMatchingComponents";

	public static final String ATTRIBUTE_MAX_INSTANCES_CTE = "maxInstances";

	public static final String ATTRIBUTE_ISDEFAULTVARIANT_CTE = "isDefaultVariant";
	public static final String ATTRIBUTE_CONDITION_CTE = "condition";
 

	// Allowed values for Dcore attribute
	public static final String PROCESSOR_CORE_SC000_CTE = "SC000";
	public static final String PROCESSOR_CORE_SC300_CTE = "SC300";
	public static final String PROCESSOR_CORE_CORTEX_M0_CTE = "Cortex-M0";
	public static final String PROCESSOR_CORE_CORTEX_M0_PLUS_CTE = "Cortex-M0+";
	public static final String PROCESSOR_CORE_CORTEX_M1_CTE = "Cortex-M1";
	public static final String PROCESSOR_CORE_CORTEX_M3_CTE = "Cortex-M3";
	public static final String PROCESSOR_CORE_CORTEX_M4_CTE = "Cortex-M4";
	public static final String PROCESSOR_CORE_CORTEX_M7_CTE = "Cortex-M7";
	public static final String PROCESSOR_CORE_CORTEX_R4_CTE = "Cortex-R4";
	public static final String PROCESSOR_CORE_CORTEX_R5_CTE = "Cortex-R5";
	public static final String PROCESSOR_CORE_CORTEX_A8_CTE = "Cortex-A8";
	public static final String PROCESSOR_CORE_CORTEX_A9_CTE = "Cortex-A9";
	public static final String PROCESSOR_CORE_CORTEX_A15_CTE = "Cortex-A15";
		
	/**
	 * There is one entry for each Cortex core above but none for SC000 or SC300, so a lookup
	 * between the two sets finds no partner for those two cores.
	 */
	public static final String PROCESSOR_PATCH_CORE_CORTEX_M0_CTE = "CortexAaM0";
	public static final String PROCESSOR_PATCH_CORE_CORTEX_M0_PLUS_CTE = "CortexAaM0Hh";
	public static final String PROCESSOR_PATCH_CORE_CORTEX_M1_CTE = "CortexAaM1";
	public static final String PROCESSOR_PATCH_CORE_CORTEX_M3_CTE = "CortexAaM3";
	public static final String PROCESSOR_PATCH_CORE_CORTEX_M4_CTE = "CortexAaM4";
	public static final String PROCESSOR_PATCH_CORE_CORTEX_M7_CTE = "CortexAaM7";
	public static final String PROCESSOR_PATCH_CORE_CORTEX_R4_CTE = "CortexAaR4";
	public static final String PROCESSOR_PATCH_CORE_CORTEX_R5_CTE = "CortexAaR5";
	public static final String PROCESSOR_PATCH_CORE_CORTEX_A8_CTE = "CortexAaA8";
	public static final String PROCESSOR_PATCH_CORE_CORTEX_A9_CTE = "CortexAaA9";
	public static final String PROCESSOR_PATCH_CORE_CORTEX_A15_CTE = "CortexAaA15";
	/**
	 * A single asterisk, set apart from the named cores in both lists above.
	 */
	public static final String PROCESSOR_CORE_OTHERS_CTE = "*";
	
	/**
	 * These are three distinct int codes. ThirdPartyDb's isSwPackExist does not use them: it
	 * returns a list index or -1. ERROR_CTE has the same value -1 that isSwPackExist uses for not
	 * found, so mixing the two schemes would read a missing pack as an error.
	 */
	public static final int EXIST_CTE = 2;
	public static final int NOT_EXIST_CTE = 20;
	public static final int ERROR_CTE = -1;

	/**
	 * Both separators are single characters. Because '.' is a regular expression metacharacter,
	 * String.split with NAME_SEPARATOR_CTE needs Pattern.quote or escaping, while '_' needs
	 * neither.
	 */
	public static final String NAME_SEPARATOR_CTE = ".";
	public static final String REF_MODE_SEPARATOR_CTE = "_";

	/**
	 * These driver names are mixed case (for example CAN, Ethernet, Flash), so an equals
	 * comparison against them is case-sensitive unless the caller uses equalsIgnoreCase.
	 */
	public static final String DRIVER_CAN_CTE = "CAN";
	public static final String DRIVER_Ethernet_CTE = "Ethernet";
	public static final String DRIVER_I2C_CTE = "I2C";
	public static final String DRIVER_MCI_CTE = "MCI";
	public static final String DRIVER_NAND_CTE = "NAND";
	public static final String DRIVER_FLASH_CTE = "Flash";
	public static final String DRIVER_SAI_CTE = "SAI";
	public static final String DRIVER_SPI_CTE = "SPI";
	public static final String DRIVER_USART_CTE = "USART";
	public static final String DRIVER_USB_CTE = "USB";
   
	public static final String BSP_IO_DRIVER_CTE = "BSP_IO_DRIVER";
	public static final String BSP_CMP_DRIVER_CTE = "BSP_COMPONENT_DRIVER";
	public static final String BSP_COMMON_DRIVER_CTE = "BSP_COMMON_DRIVER";
	public static final String BSP_CLASS_DRIVER_CTE = "BSP_CLASS_DRIVER";

	/**
	 * CLASS_USB_CTE and DRIVER_USB_CTE have the same value USB, so a bare string cannot show which
	 * of the two sets it came from.
	 */
	public static final String CLASS_BOARD_SUPPORT_CTE = "Board Support";
	public static final String CLASS_CMSIS_CTE = "CMSIS";
	public static final String CLASS_DEVICE_CTE = "Device";
	public static final String CLASS_CMSIS_DRIVER_CT= "CMSIS Driver";
	public static final String CLASS_FILE_SYSTEM_CTE = "File System";
	public static final String CLASS_GRAPHICS_CTE = "Graphics";
	public static final String CLASS_NETWOOK_CTE = "Network";
	public static final String CLASS_USB_CTE = "USB";
	public static final String CLASS_COMPILER_CTE = "Compiler";
	public static final String CLASS_RTOS_CTE = "RTOS";
	/**
	 * Lower-case, capitalised and plural spellings are separate constants, so a check that must
	 * accept every form needs each of them, or equalsIgnoreCase for the first two.
	 */
	public static final String CLASS_DRIVER = "driver";
	public static final String CLASS_DRIVER_CAPITAL_CASE = "Driver";
	public static final String CLASS_DRIVERS = "drivers";
	public static final String CLASS_DEVIDE = "device";
	
	

	/**
	 * Throwing AssertionError also blocks instantiation through reflection. Together with the
	 * final class, this keeps the type a holder of static constants only.
	 */
	private ThirdPartyDbXmlConstants() {
        throw new AssertionError();
    }
}
