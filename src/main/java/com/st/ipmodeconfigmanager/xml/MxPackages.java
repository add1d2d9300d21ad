/*
 * Builds the reference model behind a pack's generated IP mode and IP config XML files from pack
 * description (PDSC) components, and writes both files. After construction, the two file-name
 * setters create the file managers. Then generateReferenceCondition and one addComponent call per
 * component fill shared find-or-create lists of configs, components, modes, signals and
 * parameters, plus a root mode operator. getIpModeConfigNamesFromPdsc may find mode and config
 * files shipped in the pack and schema-check them. generateIpModes and generateIpConfigs write the
 * generated files and overwrite them with copies of the pack files when those were accepted. Most
 * names go through normalizePdscString, which replaces punctuation with two-letter letter pairs.
 */
package com.st.ipmodeconfigmanager.xml;

import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.conditions.Test;
import com.st.ipmodeconfigmanager.engine.ConditionMgr;
import com.st.microxplorer.plugins.thirdparty.engine.EngineConstants;
import com.st.ipmodeconfigmanager.engine.TaxonomyMgr;
import com.st.ipmodeconfigmanager.util.SemaphoreTrue;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Files;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.IPConfigFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefComponent;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfig;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IPModeFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IpModeCondition;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Mode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.ModeLogicOperator;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.PossibleValue;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefSignal;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.SignalLogicalOp;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds state that builds up across calls, so one instance serves one vendor/pack/version. Its
 * lists only grow, except through the setters.
 */
public class MxPackages {
	
	/**
	 * Both managers stay null until setIpConfigsFileName or setIpModesFileName is called; the
	 * generate methods skip writing while they are null.
	 */
	private IPConfigFileManage	iPConfigFileManage = null;
	private IPModeFileManage	iPModeFileManage = null;
	/**
	 * These names are the output paths for the file managers, and also the copy targets when
	 * pack-supplied files are used.
	 */
	private String ipConfigsFileName;
	private String ipModesFileName;
	private String rootFolder;
	private String packName;
	private String vendor;
	/**
	 * Used in the root folder path and in every virtual signal name, built as
	 * "VS_<mode>_<version>".
	 */
	private String m_Version;
	private String relativeRepositoryPath;
	/**
	 * Each list is searched linearly by name before appending, so each generated name has one
	 * entry, except in the parameter list, where the same name can appear twice.
	 */
	private List<RefConfig> refConfigList = null;
	private List<RefComponent> refComponentList = null;
	private List<RefMode> refModeList = null;
	private List<RefSignal> refSignalList = null;
	private List<RefParameter> refParameterList = null;
	/**
	 * Created once by addComponent for the first component with non-empty RTE components text, and
	 * passed on by generateIpConfigs.
	 */
	private RefConfigFile refConfigFile = null;
	private RefConfigFile defaultConfigFile = null;
	
	/**
	 * Created lazily by addComponent; each distinct config name adds one top-level Mode under it.
	 */
	private ModeLogicOperator rootModeLogicOperator = null;
	/**
	 * Acts as a match template, with an empty name, category "other" and attribute "config".
	 * getIpModeConfigNamesFromPdsc passes it to isMatching to pick out pack files that may be mode
	 * or config XML.
	 */
	private LibraryFile cubeMxLibFile;
	/**
	 * Stays true, meaning generated output is kept, unless getIpModeConfigNamesFromPdsc finds both
	 * pack files and no schema check fails. Then it becomes false and the generate methods copy
	 * the pack files over their output.
	 */
	private boolean ipModeConfigGenerated = true;
	/**
	 * Filled by getIpModeConfigNamesFromPdsc with the repository path joined to the pack-relative
	 * file name; a later matching file overwrites an earlier one.
	 */
	private String pdscIpModeFilename = "";
	private String pdscIpConfigFilename = "";
	private ConditionMgr conditionMgr = null;
	private TaxonomyMgr taxonomyMgr = null;
	private static final String MX_PATH_SEPARATOR 						= "/";
	private static final String MX_INTERNAL_SEPARATOR 					= ".";
	private static final String  MX_DEF_THIRD_PARTY_ROOT_FOLDER 		= "ThirdParties";
	private static final String MX_FILE_LIBRARY_CATEGORY 				= "other";
	private static final String MX_FILE_LIBRARY_ATTRIBUTE 				= "config";
	/**
	 * Regular expressions matched against the whole pack-relative file name, which pick names
	 * ending in _Modes.xml or _Configs.xml.
	 */
	private static final String MX_IpModePattern_Cte				= ".*_Modes.xml$";
	private static final String  MX_IpConfigPattern_Cte 				= ".*_Configs.xml$";
	private static final String  MX_RefParameterBooleanType_Cte		= "boolean";
	private static final String MX_RefParameterTabName_Cte 			= "Software component";
	private static final String MX_RefParameterGroupName_Cte 				= "Software component selection";
	private static final String MX_RefParameterDefaultValueFalse_Cte 	= "false";
	private static final String  MX_REF_PARAMETER_DEFAULT_VALUE_TRUE 	= "true";
	private static final String MX_REF_PARAMETER_DEFAULT_VALUE_DISABLE  	= "disable";
	private static final String MX_CONDITION_EXPRESSION_TEST_TRUE 		= "=true";
		private static  File dir = null;
		private ArrayList<String> infoMessage = new ArrayList<String>();
		private ArrayList<String> warningMessage = new ArrayList<String>();
		private ArrayList<String> errorMessage = new ArrayList<String>();
		private ArrayList<String> fatalErrorMessage = new ArrayList<String>();

		// Logger
		static final Logger log = Logger.getLogger(MxPackages.class.getName());
		/**
		 * Starts empty rather than null. The list setter can replace it with any list, including
		 * null, which the single-item overload and generateIpConfigs both handle.
		 */
		private List<RefConfigFile> refConfigFileList = new ArrayList<RefConfigFile>();
		// mode schema checker
		private ModeSchemaChecker modeSchemaChecker = null;
		// config schema checker
		private ConfigSchemaChecker configSchemaChecker = null;
		
		//constants
		private static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
		private static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
		private static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
	
	 //Constructor
	 public MxPackages(String vendor, String pack, String version, ConditionMgr conditionMgr, TaxonomyMgr taxonomyMgr, String localRepositoryPath) {
         ipConfigsFileName = "";
		 ipModesFileName = "";
	 	packName = pack;
	 	this.vendor = vendor;
	 	this.m_Version = version;
	 	relativeRepositoryPath = localRepositoryPath;
	 	refConfigList = new ArrayList<RefConfig>();
	 	refComponentList = new ArrayList<RefComponent>();
	 	refModeList = new ArrayList<RefMode>();
	 	refSignalList = new ArrayList<RefSignal>();
	 	refParameterList = new ArrayList<RefParameter>();
		iPConfigFileManage = null;
	 	iPModeFileManage = null;
	 	// The template's empty name and fixed category and attribute drive
	 	// cubeMxLibFile.isMatching in the PDSC scan.
	 	cubeMxLibFile  = new LibraryFile("", MX_FILE_LIBRARY_CATEGORY);
	 	cubeMxLibFile.setFileAttr(MX_FILE_LIBRARY_ATTRIBUTE);
	 	this.conditionMgr = conditionMgr;
	 	this.taxonomyMgr = taxonomyMgr;
	 	// Must run after vendor, packName, m_Version and relativeRepositoryPath are assigned,
	 	// because it reads all four to build rootFolder.
	 	setRootFolderPath();
	 }


	 /**
	  * Leaves conditionMgr and taxonomyMgr null, so generateReferenceCondition,
	  * generateRefUserName, addComponent for a component with a condition, and any file-condition
	  * rewrite will throw if called on this instance.
	  */
	 public MxPackages () {
	 	this("", "", "", null, null, "");
	 }
	/**
	 * Example: empty repository path, vendor "Vnd", pack "Pk", version "1.2.0" gives
	 * "ThirdParties/Vnd/Pk/1.2.0/", always with a trailing separator.
	 */
	private void setRootFolderPath() {
		if (relativeRepositoryPath.isEmpty())
			rootFolder = MX_DEF_THIRD_PARTY_ROOT_FOLDER;
		else
			rootFolder = relativeRepositoryPath;
		rootFolder = rootFolder + MX_PATH_SEPARATOR + vendor;
		rootFolder = rootFolder + MX_PATH_SEPARATOR + packName;
		rootFolder = rootFolder + MX_PATH_SEPARATOR + m_Version;
		rootFolder = rootFolder + MX_PATH_SEPARATOR;
		// At construction the manager is still null, so this push only takes effect if the path is
		// rebuilt after setIpConfigsFileName; that setter also pushes rootFolder itself.
		if (iPConfigFileManage != null) {
			iPConfigFileManage.setRootFolder(rootFolder);
		}
	}

	/**
	 * Replaces any earlier manager, discarding whatever it held; call before generateIpModes, or
	 * no generated mode file is written.
	 */
	public void setIpModesFileName(String sIpModesFileName) {
		ipModesFileName = sIpModesFileName;
		iPModeFileManage = new IPModeFileManage(ipModesFileName);
	}
	/**
	 * Hands the new manager the rootFolder computed in the constructor; call before
	 * generateIpConfigs.
	 */
	public void setIpConfigsFileName(String sIpConfigsFileName) {
		ipConfigsFileName = sIpConfigsFileName;
		iPConfigFileManage = new IPConfigFileManage(sIpConfigsFileName);
		iPConfigFileManage.setRootFolder(rootFolder);

	}
	
	/**
	 * Read the failures afterwards with getModeSchemaErrorList, which asks this same checker
	 * instance.
	 */
	public boolean checkModeSchema(String modeFilename) {

		boolean result = true;
		if (modeSchemaChecker == null)
			modeSchemaChecker = new ModeSchemaChecker();
		result = modeSchemaChecker.checkSchema(modeFilename);
		return result;
	}

	/**
	 * Creating the checker here means the call never dereferences null; before any check it
	 * returns a fresh checker's list.
	 */
	public List<String> getModeSchemaErrorList() {
		if (modeSchemaChecker == null)
			modeSchemaChecker = new ModeSchemaChecker();
		return modeSchemaChecker.getErrorList();
	}

	/**
	 * Same pattern as checkModeSchema, with its own lazily created checker, so mode and config
	 * errors never mix.
	 */
	public boolean checkConfigSchema(String configFilename) {

		boolean result = true;
		if (configSchemaChecker == null)
			configSchemaChecker = new ConfigSchemaChecker();
		result = configSchemaChecker.checkSchema(configFilename);
		return result;
	}

	public List<String> getConfigSchemaErrorList() {
		if (configSchemaChecker == null)
			configSchemaChecker = new ConfigSchemaChecker();
		return configSchemaChecker.getErrorList();
	}

	//Create the internal condition parameter (default true), plus a "false" fallback when the condition has tests
	private RefParameter addRefParameter(String sConditionId) {
		// Example: condition id "c-1" becomes "CONDITION_c-1", which normalizes to
		// "CONDITIONIicAa1".
		String sParamName = generateInternalNameForCondition(sConditionId);
		RefParameter cRefParameterTrue = new RefParameter("", MX_RefParameterBooleanType_Cte, sParamName);
		cRefParameterTrue.setType(MX_RefParameterBooleanType_Cte);
		cRefParameterTrue.setVisible(false);
		cRefParameterTrue.setDefaultValue(MX_REF_PARAMETER_DEFAULT_VALUE_TRUE);
		// The true entry is appended unconditionally, so every condition id gives at least one
		// parameter. Calling this twice for one id appends duplicates, because nothing is searched
		// first.
		refParameterList.add(cRefParameterTrue);

		// generateCondition returns null when the condition manager's second and third sub-lists
		// are both empty. Only otherwise does the true entry get the condition and a same-named
		// false twin get appended.
		IpModeCondition condition = generateCondition(sConditionId);
		if (condition != null) {
			cRefParameterTrue.addCondition(condition);
			RefParameter cRefParameterFalse = new RefParameter("", MX_RefParameterBooleanType_Cte, sParamName);
			cRefParameterFalse.setType(MX_RefParameterBooleanType_Cte);
			cRefParameterFalse.setVisible(false);
			cRefParameterFalse.setDefaultValue(MX_RefParameterDefaultValueFalse_Cte);
			refParameterList.add(cRefParameterFalse);
		}
		return cRefParameterTrue;
	}



	/**
	 * Finds or creates the one parameter named by generateRefParameterName. A component with a
	 * variant gets a "list" parameter defaulting to "disable". One without a variant gets a
	 * boolean parameter defaulting to "false". The first creation may attach an internal-condition
	 * reference and append a same-named twin without it. A repeat call for a variant component
	 * only adds that variant's possible value.
	 */
	private RefParameter addRefParameter(Component clComponent) {
		// Un composant n'a qu'un seul parameter
		RefParameter				cRefParameter = null;
		RefParameter				cRefParameterInvisible = null;
		IpModeCondition				clCondition = null;
		String sClass = clComponent.getCClass();
		String sGroup = clComponent.getCGroup();
		String sCSub  = clComponent.getCSub();
		String sVariant = clComponent.getCVariant();
		String sConditionId = clComponent.getCondition();
		String sRefParameterName = generateRefParameterName(clComponent);
		String sRefParamType = "";
		String sRefParamDefValue = "";
		String sComment = "";
		// Example without description: class "Device", group "Startup", empty sub gives the
		// comment "Device Startup"; a non-empty sub is appended after another space.
		if (!sVariant.isEmpty()) {
			sRefParamType = "list";
			sRefParamDefValue = MX_REF_PARAMETER_DEFAULT_VALUE_DISABLE;
			sComment = sComment + sClass + " " + sGroup;
				if (!sCSub.isEmpty()) {
					sComment = sComment + " " + sCSub;
				}
		}
		else {
			sRefParamType = MX_RefParameterBooleanType_Cte;
			sRefParamDefValue = MX_RefParameterDefaultValueFalse_Cte;
			if (clComponent.getDescription().isEmpty()) {
				sComment = sComment + sClass + " " + sGroup;
			}
			else {
				sComment = clComponent.getDescription();
			}

		}
		// Stops at the first name match; when a twin exists it was appended later, so the
		// conditioned entry is the one found.
		for (RefParameter curRefParam : refParameterList) {
			if (curRefParam.getName().equals(sRefParameterName)) {
				cRefParameter = curRefParam;
				break;
			}
		}

		if (cRefParameter == null) {
			// The constructor receives the boolean type, but setType just below overwrites it with
			// the list or boolean type chosen above.
			cRefParameter = new RefParameter(MX_RefParameterGroupName_Cte, MX_RefParameterBooleanType_Cte, sRefParameterName);
			cRefParameter.setType(sRefParamType);
			cRefParameter.setComment(sComment);
			cRefParameter.setGroup(MX_RefParameterGroupName_Cte);
			cRefParameter.setTabName(generateRefConfigName(clComponent));
			cRefParameter.setVisible(false);
			cRefParameter.setDefaultValue(sRefParamDefValue);
			// A reference is attached only if the component names a condition and
			// generateInternalConditionReference finds a non-empty description for it.
			if (!sConditionId.isEmpty()) {
				clCondition = generateInternalConditionReference(sConditionId);
				if (clCondition != null) {
					cRefParameter.addCondition(clCondition);
				}
			}
			//Generate possible Values
			generatePossibleValues(cRefParameter, clComponent);
			refParameterList.add(cRefParameter);
			// The twin copies name, comment, type, group, tab and default, but gets neither the
			// condition nor possible values.
			if (clCondition != null) {
				cRefParameterInvisible = new RefParameter(MX_RefParameterGroupName_Cte, MX_RefParameterBooleanType_Cte, sRefParameterName);
				cRefParameterInvisible.setComment(sComment);
				cRefParameterInvisible.setType(sRefParamType);
				cRefParameterInvisible.setGroup(MX_RefParameterGroupName_Cte);
				cRefParameterInvisible.setTabName(generateRefConfigName(clComponent));
				cRefParameterInvisible.setVisible(false);
				cRefParameterInvisible.setDefaultValue(sRefParamDefValue);
				refParameterList.add(cRefParameterInvisible);
			}
		}
		else {
			// For boolean components a repeat is a no-op, since the boolean branch of
			// generatePossibleValues only fills an empty list.
			if (!sVariant.isEmpty()){
				// Parameter is Existing : Manage possible values : to be managed
				generatePossibleValues(cRefParameter, clComponent);
			}
		}
		return cRefParameter;	
	}
	
	/**
	 * Finds or creates the RefComponent keyed by bundle-prefixed class, group and version, then
	 * attaches the component's files. They go to a named subcomponent, to a nameless subcomponent
	 * at index 0 for variant-only components, or to the component itself. Callers pass values
	 * already run through normalizePdscString.
	 */
	private RefComponent addRefComponent(
			List<LibraryFile> lLibFile,
			String cBundle,
			String sClass,
			String sGroup,
			String sVersion,
			String sSub,
			String sVariant) {

		RefComponent cRefComponent = null;
		RefComponent.SubComponent cSubComponent = null;  ;
		boolean found = false;
		String generatedVariant = "";

		// Example: variant "Debug" gives "Debug:Debug"; no variant gives "true".
		if ( !sVariant.isEmpty()) {
				generatedVariant =  sVariant + ":" + sVariant;
			}
			else   {
			   generatedVariant = generatedVariant + "true";
		   }

		String bundleClass;
		// Example: bundle "Bnd" and class "Drivers" give "BndCcDrivers"; without a bundle the
		// class is used as is.
		if (!cBundle.isEmpty())
			bundleClass = cBundle + "Cc" + sClass;
		else
			bundleClass = sClass;

		for (RefComponent ref : refComponentList) {
			// Sub and variant are not part of the key, so components differing only in those share
			// one RefComponent and are told apart as subcomponents.
			if (bundleClass.equals(ref.getCclass()) && sGroup.equals(ref.getCgroup()) && sVersion.equals(ref.getCversion())) {
				found = true;
				cRefComponent = ref;
				break;
			}
		}
		if (!found) {
			cRefComponent = new RefComponent(bundleClass, sGroup);
			cRefComponent.setCversion(sVersion);
			refComponentList.add(cRefComponent);
		}
		if (!sSub.isEmpty()) {
			// Looks up by sub and generated variant; -1 means no such subcomponent, so one is
			// added and its returned index reused.
			int index = cRefComponent.indexOfSubComponent(sSub, generatedVariant);
			if (index == -1)
				index = cRefComponent.addSubComponent(sSub);
			cSubComponent = cRefComponent.getSubComponent(index);
			cSubComponent.setCvariant(generatedVariant);
			cSubComponent.setCversion(sVersion);

			for (LibraryFile libFile : lLibFile) {
				String fileCondition = libFile.getCondition();
				// A ";" marks a condition already rewritten, so a LibraryFile visited again is not
				// extended twice. The rewrite changes the LibraryFile in place, giving a form such
				// as "<id>;(...)".
				if (!fileCondition.isEmpty() && !fileCondition.contains(";")) {
					try {
						Condition condition = conditionMgr.getConditionFromId(fileCondition);
						fileCondition += buildFileCondition(condition);
						libFile.setCondition(fileCondition);
					} catch (Exception e) {
						// Any exception from the lookup or the builder is printed with the
						// condition id, and the file is still added with its condition unchanged.
						System.out.println("1 : Invalid condition id : " + fileCondition + " cause : " + e.getCause());
					}
				}
				Files file = new Files(libFile);
				cSubComponent.addFile(file);
			}
		}
		else {
			if (!sVariant.isEmpty()) {
				// Each call inserts a new nameless subcomponent at index 0 and fills that one, so
				// earlier ones shift up.
				cRefComponent.addSubComponent(0,"");
				cSubComponent =  cRefComponent.getSubComponent(0);
				cSubComponent.setCvariant(generatedVariant);
				for (LibraryFile libFile : lLibFile) {
					String fileCondition = libFile.getCondition();
					if (!fileCondition.isEmpty() && !fileCondition.contains(";")) {
						try {
							Condition condition = conditionMgr.getConditionFromId(fileCondition);
							fileCondition += buildFileCondition(condition);
							libFile.setCondition(fileCondition);
						} catch (Exception e) {
							System.out.println("2 : Invalid condition id : " + fileCondition + " cause : " + e.getCause());
						}
					}
					Files file = new Files(libFile);
					cSubComponent.addFile(file);
				}
			}
			else {
				// With neither sub nor variant, files attach to the component itself, with no
				// subcomponent.
				for (LibraryFile libFile : lLibFile) {
					String fileCondition = libFile.getCondition();
					if (!fileCondition.isEmpty() && !fileCondition.contains(";")) {
						try {
							Condition condition = conditionMgr.getConditionFromId(fileCondition);
							fileCondition += buildFileCondition(condition);
							libFile.setCondition(fileCondition);
						} catch (Exception e) {
							System.out.println("3 : Invalid condition id : " + fileCondition + " cause : " + e.getCause());
						}
					}
					Files file = new Files(libFile);
					cRefComponent.addFile(file);
				}
			}
		}
		return cRefComponent;
	}	
	/*
	 * Builds the ";"-prefixed file condition from the accept (OR), require (AND)
	 * and deny (negated AND) test lists of a PDSC condition.
	 */
	private String buildFileCondition(Condition pdscCondition) {
		// Example with accept semaphores A and B, require C and deny D: ";" then "(A|B)", then
		// "&(C)", then "& !(D)", giving ";(A|B)&(C)& !(D)". With only a deny list the result is ";
		// !(D)", and with all three lists empty it is just ";".
		String newCondition = ";";
		String acceptSem = "";
		String requiredSem = "";
		String denySem = "";
		String acceptRequireSemaphore = "";
		String denySemaphore = "";
		List<Test> accept = pdscCondition.getAcceptList();
		List<Test> required = pdscCondition.getRequireList();
		List<Test> deny = pdscCondition.getDenyList();
		String op = "";

		if ( !accept.isEmpty() ) {
			op = "|";
			acceptSem = buildSemaphore(accept,op);
			if ( !acceptSem.isEmpty() ) {
				newCondition += "(" + acceptSem + ")";
			} else {
				log.debug("empty accept semaphore");
			}
			// The joiner is set whenever the list is non-empty, even if its semaphore string came
			// out empty, so the next group is always preceded by "&".
			acceptRequireSemaphore = "&";
		}

		if (!required.isEmpty() ) {
			op = "&";
			requiredSem = buildSemaphore(required, op);
			if ( !requiredSem.isEmpty() ) {
				newCondition += (acceptRequireSemaphore + "(" +requiredSem + ")");
			} else {
				log.debug("empty required semaphore");
			}
			acceptRequireSemaphore = "&";
			denySemaphore = " !";
		}


		if (!deny.isEmpty() ) {
			op = "!";
			// Deny tests are joined with "&" and the whole group is negated by the " !" prefix.
			denySem =  buildSemaphore(deny,"&");
			denySemaphore = " !";
			if ( !denySem.isEmpty() ) {
				newCondition += (acceptRequireSemaphore + denySemaphore + "(" + denySem +")");
			} else {
				log.debug("empty deny semaphore");
			}
		}

		return newCondition;
	}

	/**
	 * For each test and each of its attributes, skips "*" and attributes that isValidKeilAttribute
	 * rejects. It builds "S_<attribute>_<value>", normalizes it and takes the name SemaphoreTrue
	 * gives it, then joins the names with the operator. Example: Dname "X-1" gives "S_Dname_X-1",
	 * which normalizes to "SIiDnameIiXAa1" before the SemaphoreTrue step.
	 */
	private String buildSemaphore( List<Test> condition, String operator) {
		String mySem = "";

		List<String> sems = new ArrayList<String>();
		boolean Toptions = false;
		boolean tCompilerArmCC = false;
		int size = condition.size();
		for (int i = 0; i < size; i++) {
			Test test =  condition.get(i);

			List<String> attributeList = test.getAttributeList();
			for (int j = 0; j < attributeList.size(); j++) {
				String attribute = test.getAttribute(j);

				if ( !attribute.contentEquals("*") && isValidKeilAttribute(attribute)) {

					if (attribute.contains("Toptions")) {
						if (tCompilerArmCC) {
							String semaphore = "S_" + attribute + "_" + test.getValue(attribute);
							semaphore = MxPackages.normalizePdscString(semaphore);
							SemaphoreTrue sem = new SemaphoreTrue(semaphore);
							semaphore = sem.getName();
							sems.add(semaphore);
						}
					}
					else {
						String semaphore = "S_" + attribute + "_" + test.getValue(attribute);
						semaphore = MxPackages.normalizePdscString(semaphore);
						SemaphoreTrue sem = new SemaphoreTrue(semaphore);
						semaphore = sem.getName();
						sems.add(semaphore);
					}

				}
			}
		}

		// The operator goes only between names: ["a","b","c"] with "&" gives "a&b&c", and an empty
		// list gives "".
		for ( int i =0 ; i < sems.size(); i++) {
			mySem = mySem + sems.get(i);
			if (i< sems.size()-1) {
				mySem = mySem +  (operator);
			}
		}

		return  mySem;
	}
	/*
	 * Attributes that are taken into account when building a semaphore
	 */
	private boolean isValidKeilAttribute(String attribute) {
		// Acts as a whitelist of device, component and toolchain attribute names; any other name
		// returns false and never becomes a semaphore.
		boolean res = true;
		switch (attribute){
			case "Dfamily" :
				break;
			case "DsubFamily" :
				break;
			case "Dvariant" :
				break;
			case "Dvendor" :
				break;
			case "Dname" :
				break;
			case "Dcore" :
				break;
			case "Dfpu" :
				break;
			case "Dendian" :
				break;
			case "Cvendor" :
				break;
			case "Cbundle" :
				break;
			case "Cclass" :
				break;
			case "Cgroup" :
				break;
			case "Csub" :
				break;
			case "Cvariant" :
				break;
			case "Cversion" :
				break;
			case "Capiversion" :
				break;
			case "Tcompiler" :
				break;
			case "Toptions" :
				break;
			case "Ddsp" :
				break;
			case "Dtz" :
				break;
			default:
				res = false;
				break;
		}
		return res;
	}

	/**
	 * Find-or-create by exact name; returns the existing or new entry.
	 */
	private RefConfig addRefConfig(String refConfigName) {
		RefConfig refConfig = null;
		for (RefConfig ref : refConfigList) {
			if (refConfigName.equals(ref.getName())) {
				refConfig = ref;
				break;
			}
		}
		if (refConfig == null) {
			refConfig = new RefConfig(refConfigName);
			refConfigList.add(refConfig);
		}
		return refConfig;
	}

	/**
	 * Scans the component's files that match the template and records pack-supplied mode and
	 * config XML paths. It schema-checks files found through the name patterns. It returns true
	 * only when both a mode and a config file were found, and in that case sets
	 * ipModeConfigGenerated to whether any schema check failed. If only one kind is found, that
	 * flag is left as it was.
	 */
	public boolean getIpModeConfigNamesFromPdsc(String sRepositoryPathName, Component clComponent) {
		List<LibraryFile> cFileList = clComponent.getFilesList();
		String message = "";
		int msg_count = 0;
		String messageType = "";
		int messageId = -1;
		boolean retStatus = false;
		boolean foundIpMode = false;
		boolean foundIpConfig = false;

		boolean fatal = false;
		boolean error = false;
		boolean warning = false;
		boolean info = false;
		for ( LibraryFile fLib : cFileList) {

			if (cubeMxLibFile.isMatching(fLib)) {
				String fName = fLib.getName();
					// Two fixed names are tested before the patterns; they are accepted with no
					// existence check and no schema check.
					if (fName.contains("CubeMX/STMicroelectronics.BlueNRG-MS.1.0.0_Modes.xml")) {
						foundIpMode = true;
						pdscIpModeFilename = (sRepositoryPathName  + MX_PATH_SEPARATOR + fName);
					}
					else if (fName.contains("CubeMX/STMicroelectronics.BlueNRG-MS.1.0.0_Configs.xml")) {
						foundIpConfig = true;
						pdscIpConfigFilename = (sRepositoryPathName  + MX_PATH_SEPARATOR + fName);
					}
					else if (fName.matches(MX_IpModePattern_Cte)) {
						pdscIpModeFilename = (sRepositoryPathName  + MX_PATH_SEPARATOR + fName);

						infoMessage.clear();
						warningMessage.clear();
						errorMessage.clear();
						fatalErrorMessage.clear();
						boolean result = true;
						File checkFile = new File(pdscIpModeFilename);
						// Backslashes become forward slashes for the schema checker; the existence
						// test above uses the path as built.
						String ipModeFileName = pdscIpModeFilename.replaceAll("\\\\", "/");
						if (checkFile.isFile()) {
							foundIpMode = true;

							result = this.checkModeSchema(ipModeFileName);
							if (!result) {
								error = true;
								List<String> errorList = this.getModeSchemaErrorList();
								if (!errorList.isEmpty()) {
									// Display all messages in log
									msg_count = 0;
									log.error("Cannot add CMSIS Pack due to Errors into  : " + ipModeFileName);
									for (String mess : errorList) {
										log.error(mess);
										// Every schema error goes to the log, but at most ten per
										// file are added to the message text.
										if (msg_count < 10) { // display maximum 10 errors
											message = message + mess + "\n";
											msg_count++;
										}
									}
								}
								message = message + "\n\nPlease update your IpMode, remove the CMSIS-Pack and reinstall it\n";
							}
						}
					}
					else if (fName.matches(MX_IpConfigPattern_Cte)) {
						infoMessage.clear();
						warningMessage.clear();
						errorMessage.clear();
						fatalErrorMessage.clear();
						pdscIpConfigFilename = (sRepositoryPathName  + MX_PATH_SEPARATOR + fName);
						File checkFile = new File(pdscIpConfigFilename);
						boolean result = true;
						String ipConfigFileName = pdscIpConfigFilename.replaceAll("\\\\", "/");
						if (checkFile.isFile()) {
							foundIpConfig = true;
							result = this.checkConfigSchema(ipConfigFileName);
							if (!result) {
								error = true;
								List<String> errorList = this.getConfigSchemaErrorList();
								if (!errorList.isEmpty()) {
									// Display all messages in log
									msg_count = 0;
									log.error("Cannot add CMSIS Pack due to Errors into  : " + ipConfigFileName);
									for (String mess : errorList) {
										log.error(mess);
										if (msg_count < 10) { // display maximum 10 errors
											message = message + mess + "\n";
											msg_count++;
										}
									}
								}
								message = message + "\n\nPlease update your IpConfig, remove the CMSIS-Pack and reinstall it\n";
							}
						}
					}

			}
		}
		//Both files have been found, they replace the generated ones unless one fails its schema check
		if (foundIpMode && foundIpConfig) {
			// error is true if any schema check failed, which keeps generated output. Otherwise
			// the flag becomes false and the generate methods copy the pack files.
			ipModeConfigGenerated = error;
			retStatus = true;
		}
		return retStatus;
	}

	/**
	 * Example: "Cond 1" becomes "CONDITION_Cond 1", which normalizes to "CONDITIONIiCondOo1".
	 */
	public static String generateInternalNameForCondition(String sConditionID) {
		String	refName = "CONDITION" + "_" + sConditionID;	
		refName = normalizePdscString(refName);
		return refName;
	}

	/**
	 * Example: no bundle, class "Device", group "HAL", sub "GPIO" gives "DeviceJjHALJjGPIO".
	 * Bundle "My Bnd" with sub empty gives "MyOoBndCcDeviceJjHAL", since normalizing happens after
	 * joining.
	 */
	public static String generateRefParameterName(Component component) {
		String cClass = component.getCClass();
		String cGroup = component.getCGroup();
		String cSub = component.getCSub();

		String cBundle = component.getParentBundleName();
		String refName;
		if (!cBundle.isEmpty())
			refName = cBundle + "Cc" +  cClass + "Jj" + cGroup;
		else
			refName = cClass + "Jj" + cGroup;
		if (!cSub.isEmpty()) {
			refName = refName + "Jj" + cSub;
		}
		refName = normalizePdscString(refName);
		return refName;
	}
	
	/**
	 * Example: class "Device", group "HAL", no bundle, sub or variant gives
	 * "Device:HAL:$DeviceJjHAL". Normalizing the already normalized parameter part again changes
	 * nothing, because the replacement pairs contain only letters.
	 */
	public static String generateRefConfigComponentName(Component component) {
		String cBundle = component.getParentBundleName();
		String cClass = component.getCClass();
		String cGroup = component.getCGroup();
		String cSub = component.getCSub();
		String cVariant = component.getCVariant();
		String componentName;
		if (!cBundle.isEmpty())
			componentName = cBundle + "Cc" +  cClass + ":" + cGroup;
		else
			componentName = cClass + ":" + cGroup;
		if (!cSub.isEmpty()) {
			componentName = componentName + ":" + cSub;
		}
		if (!cVariant.isEmpty()) {
			componentName = componentName + ":" + cVariant;
		}
		componentName = componentName + ":$" + generateRefParameterName(component);
		componentName = normalizePdscString(componentName);
		return (componentName);
	}
	
	/**
	 * Unlike the parameter name, this leaves out the bundle and includes the variant; for example
	 * "SEMDeviceJjHALJjGPIO" for sub "GPIO" and no variant.
	 */
	public static String generateSemaphoreName(Component component) {
		String cClass = component.getCClass();
		String cGroup = component.getCGroup();
		String cSub = component.getCSub();
		String cVariant = component.getCVariant();
		String sSemaphoreName = "SEM" + cClass + "Jj" + cGroup ;
		if (!cSub.isEmpty())
			sSemaphoreName = sSemaphoreName + "Jj" + cSub;
		if (!cVariant.isEmpty()) {
			sSemaphoreName = sSemaphoreName + "Jj" + cVariant;
		}
		sSemaphoreName = normalizePdscString(sSemaphoreName);
		return (sSemaphoreName);
	}
	
	/**
	 * Unlike the other name builders, this does not call normalizePdscString. It turns spaces into
	 * "-" and then every "-" into "Jj". Example: class "A", group "B", sub "C", variant "D", no
	 * bundle gives [AJjB, AJjBJjC, AJjBJjCJjD, AJjBJjD]. The base-plus-sub name equals the chain
	 * at that point and is not repeated.
	 */
	public static List<String> generateRefSemaphoreNameList(Component component) {
		List<String> cSemaphoreNameList = new ArrayList<String>();
		String cBundle = component.getParentBundleName();
		String cClass = component.getCClass();
		String cGroup = component.getCGroup();
		String cSub = component.getCSub();
		String cVariant = component.getCVariant();
		String semBaseName = "";
		String semT1Name = "";
		String semT2Name = "";

		// Generate basic semaphore list
		semBaseName = cClass + "Jj" + cGroup;
		semBaseName = semBaseName.replaceAll(" ", "-").replaceAll("-", "Jj");
		cSemaphoreNameList.add(semBaseName);
			
		semT1Name = semBaseName;
		if (!cBundle.isEmpty()) {
			semT1Name = cBundle + "Cc" + semT1Name;
			semT1Name = semT1Name.replaceAll(" ", "-").replaceAll("-", "Jj");
			cSemaphoreNameList.add(semT1Name);
		}
		if (!cSub.isEmpty()) {
			semT1Name = semT1Name + "Jj" + cSub;
			semT1Name = semT1Name.replaceAll(" ", "-").replaceAll("-", "Jj");
			semT2Name = semBaseName + "Jj" + cSub;
			semT2Name = semT2Name.replaceAll(" ", "-").replaceAll("-", "Jj");
			cSemaphoreNameList.add(semT1Name);
			if (!semT1Name.equals(semT2Name)) {
				cSemaphoreNameList.add(semT2Name);
			}
		}

		if (!cVariant.isEmpty()) {
			semT1Name = semT1Name + "Jj" + cVariant;
			semT1Name = semT1Name.replaceAll(" ", "-").replaceAll("-", "Jj");
			semT2Name = semBaseName + "Jj" + cVariant;
			semT2Name = semT2Name.replaceAll(" ", "-").replaceAll("-", "Jj");
			cSemaphoreNameList.add(semT1Name);
			if (!semT1Name.equals(semT2Name)) {
				cSemaphoreNameList.add(semT2Name);
			}
		}
		
		return cSemaphoreNameList;
	}

	/**
	 * Joins the bundle's Cclass with its Cbundle attribute, then normalizes the result.
	 */
	public static String generateRefConfigName(Bundle bundle) {
		String refName = bundle.getCClass() + "Jj" + bundle.getAttribute("Cbundle");
		refName = normalizePdscString(refName);
		return refName;
	}
	/**
	 * Uses the bundle name if there is one, otherwise the vendor; class "Device" and vendor "Vnd"
	 * give "DeviceJjVnd". The result serves as config name, mode name, parameter tab and root mode
	 * name, so components sharing these share all four.
	 */
	public static String generateRefConfigName(Component component) {
		String cBundle = component.getParentBundleName();
		String cClass = component.getCClass();
		String cVendor = component.getCVendor();
		String refName;
		if (!cBundle.isEmpty())
			refName = cBundle;
		else
			refName = cVendor;
		refName = cClass + "Jj" + refName;
		refName = normalizePdscString(refName);
		return refName;
	}
	
	
	/**
	 * Requires a non-null taxonomyMgr; the description it returns is normalized.
	 */
	public String generateRefUserName(Component component) {
		String refUserName;
		refUserName = taxonomyMgr.getTaxononomyDescription(component);
		refUserName = normalizePdscString(refUserName);
		return refUserName;
	}

	/**
	 * Adds one or two parameters per condition id known to conditionMgr; calling it twice
	 * duplicates them.
	 */
	public void generateReferenceCondition() {
		List<String> clConditionIdList = conditionMgr.getConditionIdList();
		for (String condId: clConditionIdList) {
			addRefParameter(condId);
		}

	}	


	/**
	 * Wires one component into every list in a fixed order: mode, parameter, virtual signal,
	 * config, component files and root mode. It returns the result of RefConfig.addComponent for
	 * the component's config entry.
	 */
	public boolean addComponent(Component component) {
		boolean retStatus = false;
		
		String cBundle = component.getParentBundleName();
		String cClass = component.getCClass();
		String cGroup = component.getCGroup();
		String cSub = component.getCSub();
		String cVariant = component.getCVariant();
		String cVersion = component.getCVersion();
		String rteComponents = component.getRteComponents();
		List<LibraryFile> cFileList = component.getFilesList();
		String refConfigName = "";
		String refParameterName = "";
		String refSignalName = "";
		String refModeName = "";
		String refConfigComponentName = "";
		RefConfig cRefConfig = null;
		RefComponent cRefComponent = null;
		RefSignal cRefSignal = null; 
		RefMode cRefMode = null;
		
		refConfigName = generateRefConfigName(component);
		refParameterName = generateRefParameterName(component);
		refConfigComponentName = generateRefConfigComponentName(component);
		// Sharing the config name lets addRefMode link the new mode to the config of the same
		// name.
		refModeName = refConfigName;
		cRefMode = addRefMode(refModeName);
		if (cRefMode.isRefParameterExist(refParameterName) == false) {
			cRefMode.addParameter(refParameterName);
		}
		addRefParameter(component);
		// Example: mode "DeviceJjVnd" and version "1.2.0" give "VS_DeviceJjVnd_1.2.0".
		// addSubLevelMode builds the same string, so its AND operator refers to this signal.
		refSignalName = "VS" + "_" + refModeName + "_" + m_Version;
		cRefSignal = addRefSignal(refSignalName);
		cRefConfig = addRefConfig(refConfigName);
		if (cRefConfig != null) {
			retStatus = cRefConfig.addComponent(refConfigComponentName);
			// Normalized only here, for addRefComponent; the generated names above call the
			// getters and normalize on their own.
			cBundle = normalizePdscString (cBundle);
			cClass = normalizePdscString( cClass);
			cGroup = normalizePdscString (cGroup);
			cSub = normalizePdscString (cSub);
			cVariant = normalizePdscString (cVariant);
			cVersion = normalizePdscString (cVersion);
			cRefComponent = addRefComponent(cFileList, cBundle, cClass, cGroup, cVersion, cSub, cVariant);
			// Created before addRootMode, which reads the operator without a null check.
			if (rootModeLogicOperator == null) {
				rootModeLogicOperator = new ModeLogicOperator();
			}
			addRootMode(component);
	
		}
		else {
			retStatus = false;
		}

	// Created once however many components carry RTE components text; later ones reuse the same
	// object.
	if (!rteComponents.isEmpty()) {
		if (refConfigFile == null) {
			refConfigFile = new RefConfigFile("RTE_Component","RTE_Components.ftl", "RTE_Components.h", "header", null);
		}
	}

	if (defaultConfigFile == null) {
	// to be managed for default source file creation
	}

	
	return retStatus;
	
	}
	
	/**
	 * Looks for a top-level Mode with the component's config name. Only the first component with
	 * that name creates it, along with an OR operator wrapping a sub-level mode; later ones return
	 * the existing Mode unchanged.
	 */
	private Mode addRootMode(Component component) {
		Mode 				 mode = null;
		boolean alreadyCreated = false;
		
		String 				 modeName = generateRefConfigName(component);
		String 				 modeUserName = ""; //to be defined
		int curModeListSize = rootModeLogicOperator.getModeListSize();
		
		for (int indx = 0; indx < curModeListSize; indx++) {
			mode = rootModeLogicOperator.getMode(indx);
			if (mode.getName().equals(modeName)) {
				alreadyCreated = true;
				break;
			}
		}
		if (alreadyCreated == false) {
			mode = new Mode(modeName, modeUserName);
			mode.addModeLogicOperator(addSubModeLogicOperator(component));
			rootModeLogicOperator.addMode(mode);
		}
		return mode;
	}

	/**
	 * Always wraps exactly one sub-level mode.
	 */
	private ModeLogicOperator addSubModeLogicOperator(Component component) {
	
		ModeLogicOperator clModeLogicOperator = new ModeLogicOperator("OR");
	
		clModeLogicOperator.addMode(addSubLevelMode(component));
	
		return clModeLogicOperator;
	}	
	
	/**
	 * The sub-level mode repeats the root name and requires, through AND, the virtual signal that
	 * addComponent registered under the same name and version.
	 */
	private Mode addSubLevelMode(Component component) {
		Mode  mode = null;
	
		String sName = generateRefConfigName(component);
		String sUserName = "";
		mode = new Mode(sName, sUserName);
	// AND
		SignalLogicalOp signalLogicalOp = mode.addSignalLogicalOp("AND");
		signalLogicalOp.addSignal("VS" + "_" + sName + "_" + m_Version);
		return mode;
	}	
	
	/**
	 * For a boolean parameter with no values yet, it adds true/ENABLE, carrying the semaphore, and
	 * false/DISABLE; otherwise it adds nothing and returns false. For a list parameter it adds
	 * DISABLE only when the list is empty, then appends the normalized variant with the
	 * description and semaphore. Variants "Debug" then "Release" give DISABLE, Debug, Release. It
	 * returns false when the component has no variant.
	 */
	private boolean generatePossibleValues(RefParameter cRefParameter, Component clComponent) {
		List<PossibleValue> clPossibleValueList = new ArrayList<PossibleValue>();
		PossibleValue curPossibleValue = null;
		boolean retStatus = true;
		
		int iCurrPValueSize	= cRefParameter.sizeOfPossibleValueList();
		String sComment = clComponent.getDescription();	
		
		if (cRefParameter.getType().equals(MX_RefParameterBooleanType_Cte)) {
			if (iCurrPValueSize == 0) {
				curPossibleValue = new PossibleValue(MX_REF_PARAMETER_DEFAULT_VALUE_TRUE, 	"ENABLE");
				curPossibleValue.setSemaphore(generateSemaphoreName(clComponent));
				clPossibleValueList.add(curPossibleValue);
	
				curPossibleValue = new PossibleValue(MX_RefParameterDefaultValueFalse_Cte, 	"DISABLE");
				clPossibleValueList.add(curPossibleValue);
			}
			else {
				retStatus = false;
			}
		}
		else {
			String sVariant = clComponent.getCVariant();
			if (!sVariant.isEmpty()) {
				sVariant = normalizePdscString(sVariant);
				if (iCurrPValueSize == 0) {
					curPossibleValue = new PossibleValue("DISABLE", "DISABLE");
					clPossibleValueList.add(curPossibleValue);
				}
				curPossibleValue = new PossibleValue(sVariant, sComment);
				curPossibleValue.setSemaphore(generateSemaphoreName(clComponent));
				clPossibleValueList.add(curPossibleValue);
			}
			else {
				retStatus = false;
			}
		}
		if (clPossibleValueList.size() > 0) {
			cRefParameter.addPossibleValueList(clPossibleValueList);
		}
		return retStatus;
	}		

	/**
	 * Example: id "c-1" gives the expression "CONDITIONIicAa1=true", testing the parameter made by
	 * addRefParameter(String). It returns null when the description is empty, so no condition is
	 * attached.
	 */
	private IpModeCondition generateInternalConditionReference(String sConditionId) {
		IpModeCondition clCondition = null;
		String		sExpression = "";

		String sConditionDesc = conditionMgr.getConditionDescription(sConditionId);
		sExpression = generateInternalNameForCondition(sConditionId);
		sExpression = sExpression + MX_CONDITION_EXPRESSION_TEST_TRUE;
		if (! sConditionDesc.isEmpty() ) {
			clCondition =new IpModeCondition(sExpression, sConditionDesc);
		}
		return clCondition;
	}
	
	/**
	 * Opens a top AND level, then one level per inner list, with the list's entries joined by OR.
	 * Groups from the second sub-list open AND levels and groups from the third open ANDNOT
	 * levels. Example: second [[a,b],[c]], third [[d]] gives (a OR b) AND (c) AND NOT (d). It
	 * returns null when neither sub-list has groups.
	 */
	private IpModeCondition generateCondition(String sConditionId) {
		IpModeCondition clCondition = null;
		//ConditionList
		List<List<List<String>>> clConditionLists = conditionMgr.getConditionList(sConditionId);

		List<List<String>> conditionList = clConditionLists.get(1);
		if (conditionList.size() > 0) {
			if (clCondition == null) {
				clCondition = new IpModeCondition("","");
				clCondition.openLogicalLevel(EngineConstants.LogicalOperator.AND); // Top Level
			}
			for (List<String> condList: conditionList) {
				//New Level
				clCondition.openLogicalLevel(EngineConstants.LogicalOperator.AND);
				for (String cond : condList) {
					clCondition.addLogicalExpression(cond, EngineConstants.LogicalOperator.OR);
				}
				clCondition.closeLogicalLevel();
			}
		}
		conditionList = clConditionLists.get(2);
		if (conditionList.size() > 0) {
			if (clCondition== null) {
				clCondition = new IpModeCondition("","");
				clCondition.openLogicalLevel(EngineConstants.LogicalOperator.AND); //Top Level
			}
			for (List<String> condList: conditionList) {
				//New Level
				clCondition.openLogicalLevel(EngineConstants.LogicalOperator.ANDNOT);
				for (String cond : condList) {
					clCondition.addLogicalExpression(cond, EngineConstants.LogicalOperator.OR);
				}
				clCondition.closeLogicalLevel();
			}
		}

		//Close All nested level
		if (clCondition != null) {
			// Balances the single top-level open; each inner level was already closed in its loop.
			clCondition.closeLogicalLevel();
		}
		return clCondition;
	}


	/**
	 * Returns null for an empty name. A new mode is abstract and is linked to the config of the
	 * same name.
	 */
	private RefMode addRefMode(String sName) {
		RefMode refMode = null;
		if (!sName.isEmpty()) {
			for (RefMode curRefMode : refModeList) {
				if (curRefMode.getName().equals(sName)) {
					refMode = curRefMode;
					break;
				}
			}
			if (refMode == null) {
				refMode = new RefMode(sName);
				refMode.addConfigForMode(sName);
				refMode.setAbstract(true);
				refModeList.add(refMode);
			}
		}
		return refMode;
	}
	/**
	 * Returns null for an empty name; new signals are virtual, because no pin backs them.
	 */
	private RefSignal addRefSignal(String sName) {
		RefSignal clRefSignal = null;
	
		if (!sName.isEmpty()) {
			for (RefSignal curRefSignal : refSignalList) {
				if (curRefSignal.getName().equals(sName)) {
					clRefSignal = curRefSignal;
					break;
				}
			}
			if (clRefSignal == null) {
				clRefSignal = new RefSignal(sName);
				clRefSignal.setVirtual(true);
				refSignalList.add(clRefSignal);
			}
		}
		return clRefSignal;	
	}	
	
	/**
	 * Passes the accumulated lists to the manager and adds two templates named from the lowercased
	 * pack name, for example "app_mypack_h.ftl" and "app_mypack_c.ftl". Each call adds them again.
	 * When the pack's config file was accepted, it is copied over ipConfigsFileName whether or not
	 * the manager exists. The copy result then replaces the returned status.
	 */
	public boolean generateIpConfigs()	{
		boolean retStatus = false;
		if (iPConfigFileManage != null) {
			iPConfigFileManage.setRefComponentList(refComponentList);
			iPConfigFileManage.setRefConfigList(refConfigList, 0);
			iPConfigFileManage.addCodeTemplate("app_" + packName.toLowerCase() + "_h.ftl");
			iPConfigFileManage.addCodeTemplate("app_" + packName.toLowerCase() + "_c.ftl");
			if (this.refConfigFile != null) {
				iPConfigFileManage.setRefConfigFile(this.refConfigFile);
			}
			if (this.refConfigFileList != null) {
				iPConfigFileManage.setRefConfigFileList(this.refConfigFileList);
			}
			retStatus = iPConfigFileManage.createFile(packName, m_Version);
		}

		if (ipModeConfigGenerated == false) {
			File src = new File(pdscIpConfigFilename);
			File target = new File(ipConfigsFileName);
			retStatus = copyFile(src,target);
		}
		return retStatus;
	
	}
	
	/**
	 * Same flow as generateIpConfigs for modes. It requires the root operator to exist, so at
	 * least one addComponent call should come first, and the copy result replaces the returned
	 * status.
	 */
	public boolean generateIpModes() {
		boolean retStatus = false;
		if (iPModeFileManage != null) {
			iPModeFileManage.setRefModeList(refModeList);
			iPModeFileManage.setRefParameterList(refParameterList);
			iPModeFileManage.setRefSignalList(refSignalList);
			iPModeFileManage.addModeLogicOperator(rootModeLogicOperator);
			retStatus = iPModeFileManage.createFile(packName, m_Version, vendor);
		}
		if (ipModeConfigGenerated == false) {
			File src = new File(pdscIpModeFilename);
			File target = new File(ipModesFileName);
			retStatus = copyFile(src,target);
		}
		return retStatus;
	}
	
	/**
	 * Turns space, "-", "/", "(", ")", "#", ".", "+" and "_" into letter pairs. replace is used
	 * for the regex metacharacters. Example: "a b-c/d(e)#f.g+h_i" becomes
	 * "aOobAacBbdDdeEeFffGggHhhIii". A null input throws.
	 */
	public static String normalizePdscString( String input) {
		String output = "";
		input = input.replaceAll(" ", "Oo");
		input = input.replaceAll("-", "Aa");
		input = input.replaceAll("/", "Bb");
		input =	input.replace("(", "Dd");
		input = input.replace(")", "Ee");
		input = input.replace("#", "Ff");
		input = input.replace(".", "Gg");
		input = input.replace("+", "Hh");
		input = input.replace("_", "Ii");
		
		output = input;
		return output;
	}	

	/**
	 * Maps the letter pairs back; for example "1Gg2Gg0" becomes "1.2.0" and "VSIiX" becomes
	 * "VS_X".
	 */
	public static String unnormalizePdscString( String input) {
		String output = "";
		input = input.replaceAll("Oo", " ");
		input = input.replaceAll("Bb", "/");
		input = input.replaceAll("Aa", "-");
		input =	input.replace("Dd", "(");
		input = input.replace("Ee", ")");
		input = input.replace("Ff", "#");
		input = input.replace("Gg", ".");
		input = input.replace("Hh", "+");
		input = input.replace("Ii", "_");
		
		output = input;
		return output;
	}	
	/**
	 * Resolves both files to absolute paths and overwrites any existing target. An IOException is
	 * reported on standard error and gives false.
	 */
	private boolean copyFile(File sourceFile, File targetFile) {
		boolean bCopyOk = true;
		Path clSourcePath = FileSystems.getDefault().getPath(sourceFile.getAbsolutePath());
		Path clTargetPath = FileSystems.getDefault().getPath(targetFile.getAbsolutePath());
		try {
			java.nio.file.Files.copy(clSourcePath, clTargetPath,  StandardCopyOption.REPLACE_EXISTING );
		} catch (IOException clException) {
			System.err.println("Problem during Copy of File " + sourceFile.getName());
			bCopyOk = false;
		}
		return bCopyOk;
	}

	/**
	 * Replaces the list wholesale; later find-or-create calls then search and append to the list
	 * passed in.
	 */
	public void setRefConfigList(List<RefConfig> refConfigList) {
		this.refConfigList = refConfigList;
	}

	public void setRefComponentList(List<RefComponent> refComponentList) {
		this.refComponentList = refComponentList;
	}

	public void setRefModeList(List<RefMode> refModeList) {	
		this.refModeList = refModeList;
	}

	/**
	 * Returns the field itself, so changes by the caller reach what generateIpConfigs passes on.
	 */
	public List<RefConfigFile> getRefConfigFileList() {
		return refConfigFileList;
	}

	/**
	 * Accepts null; generateIpConfigs then skips this list, and the single-item overload recreates
	 * it.
	 */
	public void setRefConfigFileList(List<RefConfigFile> refConfigFileList) {
		this.refConfigFileList = refConfigFileList;
	}

	/**
	 * Appends one entry, first creating an empty list if the field was set to null.
	 */
	public void setRefConfigFileList(RefConfigFile refConfigFile) {
		if (refConfigFileList == null)
			refConfigFileList = new ArrayList<RefConfigFile>();
		refConfigFileList.add(refConfigFile);
	}

}
