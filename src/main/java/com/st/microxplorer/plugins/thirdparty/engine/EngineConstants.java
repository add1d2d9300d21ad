/*
 * Gathers the fixed strings, characters and integers shared across the third-party engine package:
 * XML element and attribute names, Doxygen XML node names and the pieces of generated parameter
 * comments, C type names with their numeric limits, result codes and readable names, bit flags,
 * engine and parser state numbers, condition operators and tokens, file-name pieces, and two
 * peripheral lookup tables. Every field of the outer class is static final and the class cannot be
 * instantiated, so callers reach the values only through the class name. Fields without a modifier
 * are package-private and visible only inside this package, while public ones can be read from
 * other packages too. Several values appear twice in different forms, such as operator texts in
 * both LogicalOperator and plain String fields, so an edit to one copy has to be mirrored in the
 * other.
 */
package com.st.microxplorer.plugins.thirdparty.engine;

public final class EngineConstants {
	public static final String PDSC_SCHEMA_VERSION_SUPPORTED_CTE = "1.4.0";
	public static final String DB_VERSION_CTE = "V4.0";
	public static final String TYPE_VOID_STRING_CTE = "void";
	public static final String TYPE_BOOLEAN_STRING_CTE = "boolean";
	/**
	 * C fixed-width integer type names, paired by name with the MAX_VALUE_*_STRING_CTE constants
	 * of the same width below, e.g. uint8_t with 255.
	 */
	public static final String TYPE_UINT8_STRING_CTE = "uint8_t";
	public static final String TYPE_UINT16_STRING_CTE = "uint16_t";
	public static final String TYPE_UINT32_STRING_CTE = "uint32_t";
	/**
	 * All three of these strings end in TypeDef, so a suffix test against this one matches every
	 * case. For example, "ADC_TypeDef" ends with both "_TypeDef" and "TypeDef", while
	 * "ADC_HandleTypeDef" ends with "_HandleTypeDef" and "TypeDef" but not "_TypeDef", because the
	 * character before TypeDef is 'e'. A check that must tell them apart has to test the longer
	 * suffixes before this one.
	 */
	public static final String TYPE_STRUCTURE_STRING_CTE = "TypeDef";
	public static final String TYPE_BASEADDRESS_STRING_CTE = "_TypeDef";
	public static final String TYPE_HANDLE_STRING_CTE = "_HandleTypeDef";
    /**
     * There are two spellings of an on/off state: lower-case true/false and upper-case
     * ENABLE/DISABLE. The upper-case pair is the same text quoted inside
     * DOXYGEN_ENABLEDISABLECOMMENT_CTE.
     */
    public static final String FALSE_VALUE_STRING_CTE = "false";
    public static final String TRUE_VALUE_STRING_CTE = "true";
    public static final String ENABLE_VALUE_STRING_CTE = "ENABLE";
    public static final String DISABLE_VALUE_STRING_CTE = "DISABLE";
    /**
     * Upper bounds are kept as decimal strings. Each equals 2^n - 1 for its bit width: 2^8 - 1 =
     * 255 and 2^16 - 1 = 65535, while the boolean bound is 1.
     */
    public static final String MAX_VALUE_BOOLEAN_STRING_CTE = "1";
    public static final String MAX_VALUE_UINT8_STRING_CTE = "255";
    public static final String MAX_VALUE_UINT16_STRING_CTE = "65535";
    /**
     * 4294967295 is 2^32 - 1, which is above Integer.MAX_VALUE (2147483647). Integer.parseInt
     * throws NumberFormatException on this text, so reading it as a number needs Long.parseLong.
     */
    public static final String MAX_VALUE_UINT32_STRING_CTE = "4294967295";

    /**
     * Package-private, like every constant here without the public modifier, so only classes in
     * this package can read it. The same parentheses also exist as char values in
     * STARTEXPRESSION_CTE and ENDEXPRESSION_CTE.
     */
    static final String CONDITION_LEFT_PAR_CTE = "(";
    static final String CONDITION_RIGHT_PAR_CTE = ")";

    /**
     * These are lower-case keywords, unlike the capitalised XML element and attribute names
     * further down. String.equals is case-sensitive, so "List" would not equal
     * GROUP_REF_LIST_STRING_CTE.
     */
    public static final String GROUP_REF_LIST_STRING_CTE = "list";
    public static final String GROUP_REF_INTEGER_STRING_CTE = "integer";

    /**
     * Six generic type keywords. GENERIC_TYPE_ENUM_STRING_CTE has the same text as
     * DOXYGEN_VALUE_ENUM_CTE, so comparing a string to one of them also matches the other.
     */
    public static final String GENERIC_TYPE_SIMPLE_STRING_CTE = "simple";
	public static final String GENERIC_TYPE_STRUCT_STRING_CTE = "struct";
    public static final String GENERIC_TYPE_ARRAY_STRING_CTE = "array";
    public static final String GENERIC_TYPE_BASE_ADDRESS_STRING_CTE = "baseaddress";
    public static final String GENERIC_TYPE_ENUM_STRING_CTE = "enum";
    public static final String GENERIC_TYPE_GROUPSTRUCT_STRING_CTE = "groupstruct";

    
    public static final String OPTIMIZATION_EQUAL_STRING_CTE = "equal";
    public static final String CONTEXT_GLOBAL_STRING_CTE = "global";
    public static final String CONTEXT_LOCAL_STRING_CTE = "local";
    /**
     * Element names as they appear in Doxygen XML output, for example memberdef inside sectiondef,
     * with children such as type, name, definition and location. The lower-case spelling must
     * match the XML exactly for any case-sensitive comparison.
     */
    static final String DOXYGEN_NODE_LOCATION_CTE = "location";
    static final String DOXYGEN_NODE_MEMBERDEF_CTE = "memberdef";
    static final String DOXYGEN_NODE_SECTIONDEF_Cte = "sectiondef";
    static final String DOXYGEN_NODE_TYPE_CTE = "type";
    static final String DOXYGEN_NODE_REF_CTE = "ref";
    static final String DOXYGEN_NODE_NAME_CTE = "name";
    static final String DOXYGEN_NODE_DECLNAME_CTE = "declname";
    static final String DOXYGEN_NODE_DEFINITION_CTE = "definition";
    static final String DOXYGEN_NODE_BRIEFDESCRIPTION_CTE = "briefdescription";
    static final String DOXYGEN_NODE_PARAM_CTE = "param";
    static final String DOXYGEN_NODE_PARA_CTE = "para";
    static final String DOXYGEN_NODE_PARAMETERITEM_CTE = "parameteritem";
    static final String DOXYGEN_NODE_ITEMIZEDLIST_CTE = "itemizedlist";
    static final String DOXYGEN_NODE_PARAMETERNAME_CTE = "parametername";
    static final String DOXYGEN_NODE_PARAMETERLIST_CTE = "parameterlist";
    /**
     * The string is spelled detaileddescription, the Doxygen element name, whereas the constant's
     * own name lacks the "ed".
     */
    static final String DOXYGEN_NODE_DETAILDESCRIPTION_CTE = "detaileddescription";

    /**
     * Attribute names on Doxygen elements; refid and kindref appear together on ref elements.
     */
    static final String DOXYGEN_ATTRIBUTE_FILE_CTE = "file";
    static final String DOXYGEN_ATTRIBUTE_KIND_CTE = "kind";
    static final String DOXYGEN_ATTRIBUTE_REFID_CTE = "refid";
    static final String DOXYGEN_ATTRIBUTE_KINDREF_CTE = "kindref";
    
    /**
     * Values of kind-style attributes: function, enum, variable and define are memberdef kinds,
     * and member and compound are kindref values on ref elements. DOXYGEN_VALUE_EMPTY_CTE is the
     * literal word "empty", not an empty string.
     */
    static final String DOXYGEN_VALUE_FUNCTION_CTE = "function";
    static final String DOXYGEN_VALUE_ENUM_CTE = "enum";
    static final String DOXYGEN_VALUE_EMPTY_CTE = "empty";
    static final String DOXYGEN_VALUE_VARIABLE_CTE = "variable";
    static final String DOXYGEN_VALUE_DEFINE_CTE = "define";
    static final String DOXYGEN_VALUE_MEMBER_CTE = "member";
    static final String DOXYGEN_VALUE_COMPOUND_CTE = "compound";

    /**
     * Joining a name with DOXYGEN_MIDDLECOMMENT_MINMAXDATA_CTE and a value gives text such as
     * "Min_Data = 0" or "Max_Data = 255".
     */
    static final String DOXYGEN_STARTCOMMENT_MINDATA_CTE = "Min_Data";
    static final String DOXYGEN_STARTCOMMENT_MAXDATA_CTE = "Max_Data";
    /**
     * Parameter comments are assembled as start, value, middle, value, end. For example, "This
     * parameter must be a number between " + "0" + " and " + "255" + "." gives "This parameter
     * must be a number between 0 and 255.". The SETTO start pairs with " or " the same way. Each
     * start piece already ends in a space, so a value can follow it directly.
     */
    static final String DOXYGEN_STARTCOMMENT_MINMAX_CTE = "This parameter must be a number between ";
    static final String DOXYGEN_STARTCOMMENT_SETTO_CTE = "This parameter can be set to ";
    static final String DOXYGEN_MIDDLECOMMENT_MINMAXDATA_CTE = " = ";
    static final String DOXYGEN_MIDDLECOMMENT_MINMAX_CTE = " and ";
    static final String DOXYGEN_MIDDLECOMMENT_SETTO_CTE = " or ";
    /**
     * Ending pieces: period, comma and a single space. DOXYGEN_ENDCOMMENT_SPACE_CTE is a
     * one-character String, whereas EMPTY_CTE below holds the same space as a char.
     */
    static final String DOXYGEN_ENDCOMMENT_POINT_CTE = ".";
    static final String DOXYGEN_ENDCOMMENT_COMMA_CTE = ",";
    static final String DOXYGEN_ENDCOMMENT_SPACE_CTE = " ";
    /**
     * A complete sentence whose last two words equal ENABLE_VALUE_STRING_CTE and
     * DISABLE_VALUE_STRING_CTE. It has no trailing period, unlike comments closed with
     * DOXYGEN_ENDCOMMENT_POINT_CTE.
     */
    static final String DOXYGEN_ENABLEDISABLECOMMENT_CTE = "This parameter can be set to ENABLE or DISABLE";
    /**
     * Belongs with the Doxygen node names above, as the child element of itemizedlist.
     */
    static final String DOXYGEN_NODE_LISTITEM_CTE = "listitem";

    
    /**
     * Capitalised XML element names, all package-private. Attribute names that code outside the
     * package may need are in the public ATTRIBUTE_* block below.
     */
    static final String ELEMENT_IPROOT_CTE = "IP";
    static final String ELEMENT_REFPARAMETER_CTE = "RefParameter";
    static final String ELEMENT_ARGUMENT_CTE = "Argument";
	static final String ELEMENT_POSSIBLEVALUE_CTE = "PossibleValue";
	static final String ELEMENT_DESCRIPTION_CTE = "Description";
	/**
	 * RefConfig is a prefix of RefConfigFile, so a startsWith test on this value also matches
	 * ELEMENT_REFCONFIG_FILE_CTE; only whole-string equality tells them apart.
	 */
	static final String ELEMENT_REFCONFIG_CTE = "RefConfig";
	static final String ELEMENT_LIBMETHOD_CTE = "LibMethod";
	static final String ELEMENT_CALLLIBMETHOD_CTE = "CallLibMethod";
	static final String ELEMENT_METHODARG_CTE = "MethodArg";
	static final String ELEMENT_IMPLEMENTCALLBACK_CTE = "ImplementCallBack";
	static final String ELEMENT_REFCOMPONENT_CTE = "RefComponent";
	static final String ELEMENT_REFCONFIG_FILE_CTE = "RefConfigFile";
	static final String ELEMENT_PARAMETER_CTE = "Parameter";
	static final String ELEMENT_FILE_CTE = "File";
    static final String ELEMENT_SUBCOMPONENT_CTE = "SubComponent";
    static final String ELEMENT_COMPONENT_CTE = "Component";
    static final String ELEMENT_DEPENDENCY_CTE = "Dependency";
    
    
    static final String ELEMENT_MASTERIPMODE_CTE = "MasterIpMode";
    static final String ELEMENT_MASTERIPPARAM_CTE = "MasterIpParam";
    
    /**
     * Public attribute names, usable from other packages. Min and Max are short spellings, even
     * though the constant names say MINVALUE and MAXVALUE.
     */
    public static final String ATTRIBUTE_NAME_CTE = "Name";
    public static final String ATTRIBUTE_TEMPLATE_CTE = "Template";
    public static final String ATTRIBUTE_PARAMETERNAME_CTE = "ParameterName";
    public static final String ATTRIBUTE_ABSTRACT_CTE = "Abstract";
    public static final String ATTRIBUTE_COMMENT_CTE = "Comment";
    public static final String ATTRIBUTE_TABNAME_CTE = "TabName";
    public static final String ATTRIBUTE_SEMAPHORE_CTE = "Semaphore";
    public static final String ATTRIBUTE_VIRTUAL_CTE = "Virtual";
    public static final String ATTRIBUTE_IPTYPE_CTE = "IPType";
    public static final String ATTRIBUTE_IPGROUP_CTE = "IpGroup";
    public static final String ATTRIBUTE_USERNAME_CTE = "UserName";
    public static final String ATTRIBUTE_IOMODE_CTE = "IOMode";
    public static final String ATTRIBUTE_GENERICTYPE_CTE = "GenericType";
    public static final String ATTRIBUTE_TYPENAME_CTE = "TypeName";
    public static final String ATTRIBUTE_TYPE_CTE = "Type";
    public static final String ATTRIBUTE_GROUP_CTE = "Group";
    public static final String ATTRIBUTE_ARRAYSIZE_CTE = "ArraySize";
    public static final String ATTRIBUTE_ADDRESSOF_CTE = "AddressOf";
    public static final String ATTRIBUTE_CONTEXT_CTE = "Context";
    public static final String ATTRIBUTE_VALUE_CTE = "Value";
    /**
     * ValueHolder begins with Value, so only whole-string equality separates ATTRIBUTE_VALUE_CTE
     * from ATTRIBUTE_VALUEHOLDER_CTE.
     */
    public static final String ATTRIBUTE_VALUEHOLDER_CTE = "ValueHolder";
    public static final String ATTRIBUTE_DEFAULTVALUE_CTE = "DefaultValue";
    public static final String ATTRIBUTE_MINVALUE_CTE = "Min";
    public static final String ATTRIBUTE_MAXVALUE_CTE = "Max";
    public static final String ATTRIBUTE_VISIBLE_CTE = "Visible";
    public static final String ATTRIBUTE_OPTIMIZABLE_CTE = "Optimizable";
    public static final String ATTRIBUTE_ISCALLBACKMETHOD_CTE = "IsCallBackMethod";
    public static final String ATTRIBUTE_OPTIMIZATIONCONDITION_CTE = "OptimizationCondition";
    public static final String ATTRIBUTE_MASTERIPNAME_CTE = "MasterIpName";
    public static final String ATTRIBUTE_SECTION_CTE = "Section";
    public static final String ATTRIBUTE_EXPRESSION_CTE = "Expression";
    public static final String ATTRIBUTE_DIAGNOSCTIC_CTE = "Diagnostic";
    
    
    /**
     * Element and attribute names are mixed in this block. Condition has identical text in
     * ELEMENT_CONDITION_CTE and ATTRIBUTE_CONDITION_CTE, and Semaphore has identical text in
     * ELEMENT_SEMAPHORE_CTE and ATTRIBUTE_SEMAPHORE_CTE. The string alone therefore does not show
     * whether an element or an attribute is meant.
     */
    static final String ELEMENT_CONFIGFORMODE_CTE = "ConfigForMode";
    static final String ELEMENT_ABOUT_CTE = "About";
    static final String ELEMENT_REFMODE_CTE = "RefMode";
    static final String ELEMENT_REFSIGNAL_CTE = "RefSignal";
    static final String ELEMENT_MODELOGICOPERATOR_CTE = "ModeLogicOperator";
    static final String ELEMENT_MODE_CTE = "Mode";
    static final String ELEMENT_SEMAPHORE_CTE = "Semaphore";
    static final String ELEMENT_SIGNALLOGICALOP_CTE = "SignalLogicalOp";
    static final String ELEMENT_CONDITION_CTE = "Condition";
    static final String ATTRIBUTE_INSERTION_CTE = "Insertion";
    static final String ATTRIBUTE_SCOPE_CTE = "Scope";
    /**
     * Five attributes starting with a capital C followed by lower case, plus Category. The case is
     * exact, so under equals Cclass does not match CClass.
     */
    static final String ATTRIBUTE_CCLASS_CTE = "Cclass";
    static final String ATTRIBUTE_CGROUP_CTE = "Cgroup";
    static final String ATTRIBUTE_CVERSION_CTE = "Cversion";
    static final String ATTRIBUTE_CSUB_CTE = "Csub";
    static final String ATTRIBUTE_CATEGORY_CTE = "Category";
    static final String ATTRIBUTE_CVARIANT_CTE = "Cvariant";
    static final String ATTRIBUTE_CONDITION_CTE = "Condition";
    static final String ATTRIBUTE_VERSION_CTE = "Version";
    /**
     * attr, select and src are lower case, unlike the capitalised names around them.
     */
    static final String ATTRIBUTE_ATTR_CTE = "attr";
    static final String ATTRIBUTE_SELECT_CTE = "select";
    static final String ATTRIBUTE_SRC_CTE = "src";
    /**
     * HAL and LL are the two Cclass values given here. ATTRIBUTE_RETURNHAL_CTE and
     * ATTRIBUTE_RETURNLL_CTE carry the same pair as suffixes.
     */
    static final String CCLASS_VALUEHAL_CTE = "HAL";
    static final String CCLASS_VALUELL_CTE = "LL";
    static final String CATEGORY_VALUEHEADER_CTE = "header";
    static final String CATEGORY_VALUESOURCE_CTE = "source";
    
    static final String ELEMENT_SIGNAL_CTE = "Signal";
    static final String ATTRIBUTE_RETURNHAL_CTE = "ReturnHAL";
    static final String ATTRIBUTE_RETURNLL_CTE = "ReturnLL";
    
    /**
     * Category names that contain spaces. Board starts several of them, and Board Extension and
     * Extension Board hold the same words in a different order. Only whole-string equality
     * separates them, e.g. "Board Part".equals(Pdsc_BoardCte) is false.
     */
    public static final String Pdsc_BoardCte = "Board";
    public static final String Pdsc_Board_SupportCte = "Board Support";
    public static final String Pdsc_Board_ExtensionCte = "Board Extension";
    public static final String Pdsc_Extension_BoardCte = "Extension Board";
    public static final String Pdsc_Board_ComponentCte = "Board Component";
    public static final String Pdsc_Board_PartCte = "Board Part";
    public static final String Pdsc_CmsisCte = "CMSIS";
    public static final String Pdsc_CmsisDriverCte = "CMSIS Driver";
    public static final String Pdsc_CompilerCte = "Compiler";
    public static final String Pdsc_DataExchangeCte = "Data Exchange";
    public static final String Pdsc_DeviceCte = "Device";
    public static final String Pdsc_FileSystemCte = "File System";
    public static final String Pdsc_GraphicsCte = "Graphics";
    public static final String Pdsc_NetworkCte = "Network";
    public static final String Pdsc_RtosCte = "RTOS";
    public static final String Pdsc_SafetyCte = "Safety";
    public static final String Pdsc_SecurityCte = "Security";
    public static final String Pdsc_UsbCte = "USB";
    public static final String Pdsc_WirelessCte = "Wireless";
    public static final String Pdsc_UtilityCte = "Utility";

    
    public static final String Pdsc_STMicroelectronicsVendorCte = "STMicroelectronics:13";

    /**
     * Engine return configurations
     */
    public static final int ENGINE_ERROR_CTE = 0x00;
    /**
     * ENGINE_ERROR_CTE is 0 and ENGINE_SUCCESS_CTE is 1; every code from 0x02 upward names a
     * distinct outcome. The values 0x09, 0x12, 0x13, 0x16 to 0x18 and 0x1D are unassigned, so a
     * new code can take one of them without colliding.
     */
    public static final int ENGINE_SUCCESS_CTE = 0x01;
    public static final int ENGINE_INVALIDPARAMETER_CTE = 0x02;
    public static final int ENGINE_VERSION_NOT_SUPPORTED_CTE = 0x03;
    public static final int ENGINE_PACK_CONTAINS_IPMODE_CTE = 0x04;
    /**
     * The four CHECK_INTEGRITY codes (0x05 to 0x08) lack the ENGINE_ prefix but share the same
     * number space, so no other code may reuse their values.
     */
    public static final int CHECK_INTEGRITY_ADD_SW_FAILED = 0x05;
    public static final int CHECK_INTEGRITY_RW_SW_FAILED = 0x06;
    public static final int CHECK_INTEGRITY_SET_DOWNLOAD_FAILED = 0x07;
    public static final int CHECK_INTEGRITY_RESET_DOWNLOAD_FAILED = 0x08;
    /**
     * The trailing comments give the decimal form of each hexadecimal value, e.g. 0x0A = 10 and
     * 0x10 = 16.
     */
    public static final int ENGINE_SOFTWAREPACK_EXIST_CTE = 0x0A;//10
    public static final int ENGINE_SOFTWAREPACK_MISSING_CTE = 0x0B;//11
    public static final int THIRDPARTYAPIDB_CANNOTCREATEDIRECTORY_CTE = 0x0C;//12
    public static final int ENGINE_SOFTWAREPACK_CANNOTPOPULATED_CTE = 0x0D;//13
    public static final int ENGINE_CANNOTCREATEPOPULATEDTHREAD_CTE = 0x0E;//14
    public static final int ENGINE_DATABASECLOSEERROR_CTE = 0x0F;//15
    public static final int ENGINE_INVALIDPACKNAME_CTE = 0x10;//16
    public static final int ENGINE_CANNOTREMOVESWPACK_CTE = 0x11;
//mxpackages	  
    public static final int MXPACKAGES_CANNOTCREATECOMPONENT_CTE = 0x14; //20   
    /**
     * The MXPACKAGES and updater codes begin at 0x14 (20) and run up to 0x1F (31), leaving gaps in
     * between.
     */
    public static final int MXPACKAGES_INVALID_IP_MODE_IP_CONFIG_CTE = 0x15; // 21
    public static final int MXPACKAGE_UPDATER_NOT_KNOWN_CTE = 0x19; // 25
    public static final int MXPACKAGE_UPDATER_NOT_INSTALLED_CTE = 0x1A; // 26
    public static final int MXPACKAGE_NOT_POPULATED_CTE = 0x1B; // 27
    public static final int MXPACKAGE_NOT_KNOWN_CTE = 0x1C; // 28
    public static final int INVALID_UPDATER_PLUGIN_CTE = 0x1E; //30
    public static final int INVALID_PROJECT_MANAGER_PLUGIN_CTE = 0x1F; //31
    /**
     * 0x20 = 32, one above INVALID_PROJECT_MANAGER_PLUGIN_CTE (0x1F = 31). A range from
     * ENGINE_ERROR_CTE up to but excluding this value covers every code above.
     */
    public static final int LAST_ERROR_CTE = 0x20;
    /**
     * Engine messages
     */
    public static final String ENGINE_ERROR_READABLE_CTE = "Engine_Error";
    /**
     * Eight readable names cover only part of the numeric codes above, and nothing in this class
     * maps a code to its name, so any pairing is made by name alone.
     */
    public static final String ENGINE_SUCCESS_READABLE_CTE = "Engine_Succes";
    public static final String ENGINE_SOFTWAREPACK_EXIST_READABLE_CTE = "Engine_SoftWarePack_Exist";
    public static final String ENGINE_SOFTWAREPACK_MISSING_READABLE_CTE = "Engine_SoftWarePack_Missing";
    public static final String THIRDPARTYAPIDB_CANNOTCREATEDIRECTORY_READABLE_CTE = "ThirdPartyApiDb_CannotCreateDirectory";
    public static final String MXPACKAGES_CANNOTCREATECOMPONENT_READABLE_CTE = "MxPackages_CannotCreateComponent";
    public static final String ENGINE_SOFTWAREPACK_NOTPOPULATED_READABLE_CTE = "Engine_SoftwarePack_NotPopulated";
    public static final String ENGINE_INVALIDPARAMETER_READABLE_CTE = "Engine_InvalidParameter";

    public static final String ENGINE_KEY_WORD_CUBE_MX_CTE ="IMPLEMENTED_WITH_STM32CUBEMX";
    public static final String ENGINE_KEY_WORD_CUBE_MX_MIGRATE_CTE = "PACK_CUBE_MX_MIGRATION_CAPABILITY";
    public static final String ENGINE_EMPTY_STRING_CTE ="";
    public static final String IPTYPE_CTE = "Thirdparty";
    public static final String IPGROUP_CTE = "Additional Software";


    /* Common bit flag */
    public static final int FLAG_NOSETTING_CTE = 0x0000000000000000;
    /**
     * Each flag is a distinct power of two (1, 2, 4, 8, 16), so flags combine with | and are
     * tested with &. For example, FLAG_COMMENTSETTING_CTE | FLAG_CONFIGREDUCE_CTE = 5, and 5 &
     * FLAG_CONFIGSETTING_CTE == 0 shows that flag is unset. FLAG_NOSETTING_CTE is 0, so a test
     * with & on it is always zero; compare the whole value to it instead.
     */
    public static final int FLAG_COMMENTSETTING_CTE = 0x0000000000000001;
    public static final int FLAG_CONFIGSETTING_CTE = 0x0000000000000002;
    public static final int FLAG_CONFIGREDUCE_CTE = 0x0000000000000004;
    public static final int FLAG_ADDPARAMETERNAME_CTE = 0x0000000000000008;
    public static final int FLAG_ADDEXTERNALFILE_CTE = 0x0000000000000010;


    /*Engine state*/
    public static final int ENGINE_STATE_NONE_CTE = 0;
    /**
     * Five distinct engine states, 0 to 4, three of which are busy states for adding, populating
     * and removing.
     */
    public static final int ENGINE_STATE_BUSYADD_CTE = 1;
    public static final int ENGINE_STATE_BUSYPOPULATED_CTE = 2;
    public static final int ENGINE_STATE_BUSYREMOVE_CTE = 3;
    public static final int ENGINE_STATE_INVALID_CTE = 4;

    /**
     * These numbers are named like the strings ACCEPT_CTE, REQUIRE_CTE and DENY_CTE further down.
     * Their numeric order is accept, require, deny (0, 1, 2), not the order in which the tokens
     * are declared.
     */
    public static final int CONDITIONMGR_ACCEPT_CTE = 0;
    public static final int CONDITIONMGR_REQUIRE_CTE = 1;
    public static final int CONDITIONMGR_DENY_CTE = 2;


    /**
     * Each constant carries the operator text that getOperStr returns. ANDNOT and ORNOT hold
     * two-part texts with a space, "& !" and "| !", so reading them one character at a time sees &
     * or | followed by a space and !.
     */
    public enum LogicalOperator {
        /**
         * NOOP takes EMPTY_TOKEN_CTE, which is declared later in the outer class. Because that
         * field is a compile-time constant its value is inlined, so the later declaration does not
         * leave NOOP holding null.
         */
        NOOP(EMPTY_TOKEN_CTE),
        AND("&"),
        OR("|"),
        NOT("!"),
        ANDNOT("& !"),
        ORNOT("| !"),
        EQ("=="),
        NE("!="),
        GT(">"),
        LT("<");

        private final String m_sOper;

        private LogicalOperator(String sOper){
            m_sOper = sOper;
        }
        /**
         * Returns the text set in the constructor, not name(); for example EQ.getOperStr() is "=="
         * while EQ.name() is "EQ".
         */
        public String getOperStr() { return m_sOper; }
    }

    /**
     * These hold the same texts as the LogicalOperator constants but are separate fields. Changing
     * one set leaves the other unchanged, so both must be edited together to stay equal.
     */
    static final String CONDITION_AND_STRING_CTE = "&";
    static final String CONDITION_OR_STRING_CTE = "|";
    static final String CONDITION_NOT_STRING_CTE = "!";
    static final String CONDITION_ANDNOT_STRING_CTE = "& !";
    static final String CONDITION_ORNOT_STRING_CTE = "| !";
    static final String CONDITION_GT_STRING_CTE = ">";
    static final String CONDITION_LT_STRING_CTE = "<";
    static final String CONDITION_EQ_STRING_CTE = "==";
    static final String CONDITION_NE_STRING_CTE = "!=";
    // prefix of semaphore name
    public static final String MX_SEMAPHORENAMEPREFIXE_CTE = "SEM";
    static final char STARTEXPRESSION_CTE = '(';
    static final char ENDEXPRESSION_CTE = ')';
    /**
     * Digits '0' to '9' as chars. Their char values are consecutive, so c - NUMBER_0_CTE turns '7'
     * into 7.
     */
    static final char NUMBER_0_CTE = '0';
    static final char NUMBER_1_CTE = '1';
    static final char NUMBER_2_CTE = '2';
    static final char NUMBER_3_CTE = '3';
    static final char NUMBER_4_CTE = '4';
    static final char NUMBER_5_CTE = '5';
    static final char NUMBER_6_CTE = '6';
    static final char NUMBER_7_CTE = '7';
    static final char NUMBER_8_CTE = '8';
    static final char NUMBER_9_CTE = '9';
    /**
     * The six letters A, N, D, O, R and T are exactly those needed to spell AND, OR, NOT and
     * ANDNOT. WAIT needs W and I, which have no constant here.
     */
    static final char LETTER_A_CTE = 'A';
    static final char LETTER_N_CTE = 'N';
    static final char LETTER_D_CTE = 'D';
    static final char LETTER_O_CTE = 'O';
    static final char LETTER_R_CTE = 'R';
    static final char LETTER_T_CTE = 'T';
    /**
     * EMPTY_CTE is a space character (' '), not an empty value.
     */
    static final char EMPTY_CTE = ' ';

    /**
     * Upper-case word tokens named after the condition outcomes: REQUIRE is AND, ACCEPT is OR,
     * DENY is NOT. REQUIREDENY is AND followed by NOT with no space, unlike the "& !" text of
     * LogicalOperator.ANDNOT.
     */
    public static final String REQUIRE_TOKEN_CTE  = "AND";

    public static final String ACCEPT_TOKEN_CTE = "OR";
    public static final String DENY_TOKEN_CTE = "NOT";
    public static final String REQUIREDENY_TOKEN_CTE = "ANDNOT";
    public static final String WAITNEXT_TOKEN_CTE = "WAIT";
    public static final String EMPTY_TOKEN_CTE = "";

    /**
     * Three propagation results: -1, 0 and 1. NO_PROPAGATION is the only negative one, so a test
     * such as result > 0 selects only PROPAGATION_UNRESOLVED.
     */
    public static final int NO_PROPAGATION = -1;
    /**
     * no connection resolved
     */
    public static final int PROPAGATION_RESOLVED = 0;
    /**
     * remain connection unresolved
     */
    public static final int PROPAGATION_UNRESOLVED = 1;

    /**
     * StateMachine of FSA type
     */
    static final int STATE_INIT_CTE = 0;
    /**
     * Six state numbers, 0 to 5, one per constant. States are told apart by value alone, so a new
     * state needs a number not already used here.
     */
    static final int STATE_RCV_OPEN_CTE = 1;
    static final int STATE_RCV_NBR_CTE = 2;
    static final int STATE_RCV_TK_CTE = 3;
    static final int STATE_RCV_CLOSE_CTE = 4;
    static final int STATE_NEW_TK_CTE = 5;

    /**
     * Lower-case counterparts of the CONDITIONMGR_* codes, plus bad_operator, which has no numeric
     * code in this class.
     */
    public static final String REQUIRE_CTE = "require";
    public static final String ACCEPT_CTE = "accept";
    public static final String DENY_CTE = "deny";
    public static final String BADOPERATOR_CTE = "bad_operator";

    static final String PARSINGERROR_CTE = "Error during parsing procedure";
    static final String MALFORMEDEXPRESSION_CTE = "Mal formed logical expression";


    /**
     * A dot used as a separator. String.split treats its argument as a regular expression in which
     * . matches any character, so splitting on this value needs Pattern.quote.
     */
    public static final String PACK_NAME_SEPARATOR_CTE = ".";
    /**
     * The trailing slash lets a name be appended directly. With the suffixes below, "CubeMX/" +
     * "Pack" + Mode gives "CubeMX/Pack_Modes.xml", and with Config it gives
     * "CubeMX/Pack_Configs.xml".
     */
    public static final String CubeMXFolder = "CubeMX/";
    public static final String Mode  = "_Modes.xml";
    public static final String Config = "_Configs.xml";
    public static final String PATCH_SEMAPHORE_CTE = "SIi";

    public static final String ENGINE_END_POPULATE_THREAD_CTE = "endPopulateThread";
    public static final String ENGINE_END_CHECK_INTEGRITY_THREAD_CTE = "endCheckIntegrityThread";


	// following list of initialisation list is hard coded.

	public static final String[] PerihperiqueListCte = { "ADC"    ,
                                                         "CAN"    ,
                                                         "DAC"    ,
                                                         "DCMI"   ,
                                                         "ETH"    ,
                                                         "HDMI_CEC",
                                                         "HSEM"   ,
														 "IPCC"   ,
                                                         "I2C"    ,
                                                         "I2S"    ,
                                                         "LPTIM"  ,
                                                         "LTDC"   ,
														 "QUADSPI",
														 "RCC"    ,
														 "RNG"    ,
														 "RTC"    ,
                                                         "SAI"    ,
														 "SDMMC"  ,
														 "SPDIFRX",
														 "SPI"    ,
														 "SYS"    ,
                                                         "TIM"    ,
														 "UART"   ,
														 "USART"  ,
                                                         "USB"    ,
                                                         "USB_OTG_FS",
                                                         "USB_OTG_HS",
														 "DMA2D"  ,
														 "DFSDM"  ,
														 "DSI"    ,
														 "MDIO"   ,
                                                         "GPIO"   ,
                                                         "FMC",
                                                         "DMA"
                                                       };

    /**
     * Each row starts with a peripheral name from PerihperiqueListCte, in the same order (34 rows,
     * ADC first, DMA last), followed by one or more descriptions. Rows hold 2 to 6 entries, so
     * each row's own length must be read. Some descriptions repeat across rows: "timer" under
     * LPTIM and TIM, "uart" under UART and USART, and "usb device" under USB and both USB_OTG
     * rows. A lookup by description can therefore match more than one peripheral.
     */
    public static final String[][] PerihperiqueCompatibleListCte = {  { "ADC"    ,   "analog digital converter"   },
                                                                      { "CAN"    ,   "controller area network"    },
                                                                      { "DAC"    ,   "digital analog converter"   },
                                                                      { "DCMI"   ,   "digital camera interface"   },
                                                                      { "ETH"    ,   "Ethernet",     "ethernet"   },
                                                                      { "HDMI_CEC", "high definition multimedia interface"},
                                                                      { "HSEM"   ,   "hardware semaphore"         },
                                                                      { "IPCC"   ,   "inter-processor communication and control"},
                                                                      { "I2C"    ,   "i2c",  "i2c bus", "inter integrated cuircuit interface"  },
                                                                      { "I2S"    ,   "i2s",  "integrated intership sound"  },
                                                                      { "LPTIM"  ,   "low power timer" ,  "timer"    },
                                                                      { "LTDC"   , "LCD controller", "liquid crystal display", "Thin fin Transistor", "tft controller", "tft display" },
                                                                      { "QUADSPI", "qspi memory", "quad spi memory interface"  },
                                                                      { "RCC"    ,   "reset clock controller"  },
                                                                      { "RNG"    ,   "random number generator"},
                                                                      { "RTC"    ,"real time clock"},
                                                                      { "SAI"    ,   "serial audio interface" },
                                                                      { "SDMMC"  ,   "sd/mmc memory card"     },
                                                                      { "SPDIFRX",   "audio digital interface receiver"   },
                                                                      { "SPI"    ,   "serial peripheral interface" },
                                                                      { "SYS"    , "system configuration controller"},
                                                                      { "TIM"    ,   "timer"                   },
                                                                      { "UART"   ,   "uart"                    },
                                                                      { "USART"  ,   "usart",   "irda", "uart" },
                                                                      { "USB"    ,   "usb",   "usb 1.1", "usb device" },
                                                                      { "USB_OTG_FS",   "usb full speed", "usb device",   "usb host",   "usb otg" },
                                                                      { "USB_OTG_HS",   "usb high speed", "usb device",   "usb host",   "usb otg" },
                                                                      { "DMA2D"  ,   "image direct memory access", "chrom art accelerator","graphics"},
                                                                      { "DFSDM"  , "digital filter sigma delta modulator" },
                                                                      { "DSI"    , "digital serial interface host controller", "mipi" },
                                                                      { "MDIO"   ,   "ethernet phy interface",  "management data input output" },
                                                                      { "GPIO",  "general purpose input output"},
                                                                      { "FMC"   ,   "flexible memory interface"   },
                                                                      { "DMA",  "direct memory access" }
                                                                   };

    /**
     * Private so no instance can be created from outside. It throws AssertionError even when
     * reached from inside the class or through reflection.
     */
    private EngineConstants() {
        throw new AssertionError();
    }
 }
