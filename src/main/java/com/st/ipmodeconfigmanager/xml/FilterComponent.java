/*
 * Models one filter entry for a software component or device: string attributes for its class,
 * group, sub, variant, versions and device traits, plus nested accept, require and deny lists of
 * further entries. Entries are built from parameters or from a DOM element's attributes and its
 * RTE_Components_h and ComponentDoc children, and addNode writes the same attribute names back
 * into a document. Matching treats an empty attribute on this side as a wildcard and compares the
 * others case-insensitively, with versions ordered segment by segment through checkNumber. Ids
 * come from a shared atomic counter based on the clock, so entries created in the same millisecond
 * still get distinct ids.
 */
package com.st.ipmodeconfigmanager.xml;

import com.st.microxplorer.plugins.thirdparty.engine.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every constructor except the DOM one assigns a fresh id from uniqueCurrentTimeMS, while the DOM
 * one keeps the id read from the element or leaves it 0.
 */
public final class FilterComponent {

	/**
	 * The string attributes in this block start empty, not null, because isMatching, isEqual,
	 * addNode and the printers call isEmpty or compareToIgnoreCase on them directly; an empty
	 * value means unset.
	 */
	private String description = "";
	private String doc = "";
	private String api = "";
	private String cVendor = "";
	private String cBundle = "";
	private String cClass = "";
	private String cGroup = "";
	private String cVersion = "";
	private String cSub = "";
	private String cVariant = ""; // 'CApiversion' contains the expected version of the 'Variant'
	private String cApiversion = "";
	private String dCore = "";
	private String dEndian = "";
	private String dFamily = "";
	private String dSubFamily = "";
	private String dVendor = "";
	private String dName = "";
	private String dFpu = "";
	private String dTz = "";
	/**
	 * Lines of the RTE_Components_h text, kept in order; a line holding an XML comment opener is
	 * written back by addNode as a DOM comment, not as text.
	 */
	private List<String> RteComponents = new ArrayList<String>();
	/**
	 * Documentation names from ComponentDoc children, kept free of exact duplicates by
	 * addComponentDoc.
	 */
	private List<String> componentsDoc = new ArrayList<String>();
	private List<String> componentsApis = new ArrayList<String>();
	/**
	 * Written by addNode even at its default of 1, unlike the string attributes, which are omitted
	 * when empty.
	 */
	private int maxInstances = 1;
	private String isDefaultVariant = "";
	private String tCompiler = "";
	/**
	 * Comma-separated lists of related component ids built by the add...MatchingCmp methods;
	 * isDriver treats an entry with no internal and no external ids as first level.
	 */
	private String matching = "";
	private String internalMatching = "";
	private String externalMatching = "";
	private String dependencies = "";
	private String condition = "";
	/**
	 * Serialized only when not -1; the DOM constructor leaves it 0 when the element has no id
	 * attribute.
	 */
	private long id;
	/**
	 * Only the initializer assigns this field, so isCompliant returns true.
	 */
	private boolean compliant = true;
	/**
	 * Shared by all instances and threads; holds the last id handed out by uniqueCurrentTimeMS.
	 */
	private static final AtomicLong LAST_TIME_MS = new AtomicLong();
	private String name = "";

	/**
	 * Nested conditions; any non-empty list on either side makes isEqual false.
	 */
	private List<FilterComponent> acceptList;
	private List<FilterComponent> requireList;
	private List<FilterComponent> denyList;

	/**
	 * Cache for getDriverMatching, keyed by class, group and sub joined with underscores; only
	 * found driver names are stored.
	 */
	private HashMap<String, String> peripheralStatus = new HashMap<String, String>();
	
	
	

	/**
	 * Leaves every string attribute and nested list empty, with only the id assigned.
	 */
	public FilterComponent() {

		// The three nested lists are created in every constructor, so the add methods and isEqual
		// never meet null lists.
		acceptList = new ArrayList<FilterComponent>();
		requireList = new ArrayList<FilterComponent>();
		denyList = new ArrayList<FilterComponent>();
		id = FilterComponent.uniqueCurrentTimeMS();
	} // end of constructor

	/**
	 * Copies the device attributes from filterDevice while the component attributes stay empty, so
	 * isDevice becomes true once any copied value other than dTz is non-empty.
	 */
	public FilterComponent(FilterDevice filterDevice) {

		this.dCore = filterDevice.getCore();
		this.dEndian = filterDevice.getEndian();
		this.dFamily = filterDevice.getFamily();
		this.dSubFamily = filterDevice.getSubFamily();
		this.dVendor = filterDevice.getVendor();
		this.dName = filterDevice.getName();
		this.dFpu = filterDevice.getFpu();
		this.dTz = filterDevice.getDtz();

		acceptList = new ArrayList<FilterComponent>();
		requireList = new ArrayList<FilterComponent>();
		denyList = new ArrayList<FilterComponent>();
		id = FilterComponent.uniqueCurrentTimeMS();
	} // end of constructor

	/**
	 * Sets the five main component coordinates; sub, variant, API version and condition stay empty
	 * and so act as wildcards in isMatching.
	 */
	public FilterComponent(String vendor, String bundle, String _class, String group, String version) {

		this.cVendor = vendor;
		this.cBundle = bundle;
		this.cClass = _class;
		this.cGroup = group;
		this.cVersion = version;
		acceptList = new ArrayList<FilterComponent>();
		requireList = new ArrayList<FilterComponent>();
		denyList = new ArrayList<FilterComponent>();
		id = FilterComponent.uniqueCurrentTimeMS();
	} // end of constructor

	/**
	 * Sets the full component coordinates plus condition; device attributes stay empty, so
	 * isDevice stays false until a device attribute or compiler is set.
	 */
	public FilterComponent(String vendor, String bundle, String _class, String group, String version, String sub,
			String variant, String apiVersion, String _condition) {

		this.cVendor = vendor;
		this.cBundle = bundle;
		this.cClass = _class;
		this.cGroup = group;
		this.cVersion = version;
		this.cSub = sub;
		this.cVariant = variant;
		this.cApiversion = apiVersion;
		this.condition = _condition;
		acceptList = new ArrayList<FilterComponent>();
		requireList = new ArrayList<FilterComponent>();
		denyList = new ArrayList<FilterComponent>();
		id = FilterComponent.uniqueCurrentTimeMS();
	} // end of constructor

	/**
	 * Reads attributes by the same names addNode writes; a missing attribute keeps its default,
	 * and a null node yields an empty entry with id 0.
	 */
	public FilterComponent(Node node) {

		acceptList = new ArrayList<FilterComponent>();
		requireList = new ArrayList<FilterComponent>();
		denyList = new ArrayList<FilterComponent>();

		if (node != null) {

			NamedNodeMap nodeMap = node.getAttributes();

			if (nodeMap.getNamedItem("description") != null) {
				description = nodeMap.getNamedItem("description").getNodeValue();
			}
			if (nodeMap.getNamedItem("doc") != null) {
				this.doc = nodeMap.getNamedItem("doc").getNodeValue();
			}
			if (nodeMap.getNamedItem("Cvendor") != null) {
				cVendor = nodeMap.getNamedItem("Cvendor").getNodeValue();
			}
			if (nodeMap.getNamedItem("Cbundle") != null) {
				cBundle = nodeMap.getNamedItem("Cbundle").getNodeValue();
			}
			if (nodeMap.getNamedItem("Cclass") != null) {
				cClass = nodeMap.getNamedItem("Cclass").getNodeValue();
			}
			if (nodeMap.getNamedItem("Cgroup") != null) {
				cGroup = nodeMap.getNamedItem("Cgroup").getNodeValue();
			}
			if (nodeMap.getNamedItem("Cversion") != null) {
				cVersion = nodeMap.getNamedItem("Cversion").getNodeValue();
			}
			if (nodeMap.getNamedItem("Csub") != null) {
				cSub = nodeMap.getNamedItem("Csub").getNodeValue();
			}
			if (nodeMap.getNamedItem("Cvariant") != null) {
				cVariant = nodeMap.getNamedItem("Cvariant").getNodeValue();
			}
			if (nodeMap.getNamedItem("Capiversion") != null) {
				cApiversion = nodeMap.getNamedItem("Capiversion").getNodeValue();
			}
			if (nodeMap.getNamedItem("Dependencies") != null) {
				dependencies = nodeMap.getNamedItem("Dependencies").getNodeValue();
			}
			if (nodeMap.getNamedItem("Condition") != null) {
				condition = nodeMap.getNamedItem("Condition").getNodeValue();
			}
			if (nodeMap.getNamedItem("id") != null) {
				// A non-numeric id makes Long.parseLong throw NumberFormatException, which leaves
				// this constructor.
				id = Long.parseLong(nodeMap.getNamedItem("id").getNodeValue());
			}
			if (nodeMap.getNamedItem("Dcore") != null) {
				dCore = nodeMap.getNamedItem("Dcore").getNodeValue();
			}
			if (nodeMap.getNamedItem("Dendian") != null) {
				dEndian = nodeMap.getNamedItem("Dendian").getNodeValue();
			}
			if (nodeMap.getNamedItem("Dfamily") != null) {
				dFamily = nodeMap.getNamedItem("Dfamily").getNodeValue();
			}
			if (nodeMap.getNamedItem("DsubFamily") != null) {
				dSubFamily = nodeMap.getNamedItem("DsubFamily").getNodeValue();
			}
			if (nodeMap.getNamedItem("Tcompiler") != null) {
				tCompiler = nodeMap.getNamedItem("Tcompiler").getNodeValue();
			}
			if (nodeMap.getNamedItem("Dvendor") != null) {
				dVendor = nodeMap.getNamedItem("Dvendor").getNodeValue();
			}
			if (nodeMap.getNamedItem("Dname") != null) {
				dName = nodeMap.getNamedItem("Dname").getNodeValue();
			}
			if (nodeMap.getNamedItem("Dfpu") != null) {
				dFpu = nodeMap.getNamedItem("Dfpu").getNodeValue();
			}
			if (nodeMap.getNamedItem("MatchingComponents") != null) {
				matching = nodeMap.getNamedItem("MatchingComponents").getNodeValue();
			}
			if (nodeMap.getNamedItem("InternalMatchingComponents") != null) {
				internalMatching = nodeMap.getNamedItem("InternalMatchingComponents").getNodeValue();
			}
			if (nodeMap.getNamedItem("ExternalMatchingComponents") != null) {
				externalMatching = nodeMap.getNamedItem("ExternalMatchingComponents").getNodeValue();
			}
			if (nodeMap.getNamedItem("maxInstances") != null) {
				String maxInstances = nodeMap.getNamedItem("maxInstances").getNodeValue();
				// Integer.valueOf throws NumberFormatException for non-numeric text, so a bad
				// maxInstances value aborts construction.
				this.maxInstances = Integer.valueOf(maxInstances).intValue();
			}
			if (nodeMap.getNamedItem("isDefaultVariant") != null) {
				isDefaultVariant = nodeMap.getNamedItem("isDefaultVariant").getNodeValue();
			}

			// Only RTE_Components_h and ComponentDoc children are used; text, comment and other
			// children fall into the default branch.
			NodeList subNodeList = node.getChildNodes();
			for (int count = 0; count < subNodeList.getLength(); count++) {
				Node subNode = subNodeList.item(count);
				String doc = null;

				switch (subNode.getNodeName()) {
				case "RTE_Components_h":
					// Splits on newlines and keeps each non-blank line untrimmed; text whose lines
					// are empty, #define A, empty, #define B adds just the two define lines.
					String[] s = subNode.getTextContent().split("\n");
					for (int i = 0; i < s.length; i++) {
						if (!s[i].trim().isEmpty()) {
							RteComponents.add(s[i]);
						}
					}
					break;

				case "ComponentDoc":
					// Takes the child's Name attribute and passes it to addComponentDoc, which
					// drops repeats.
					doc = subNode.getAttributes().getNamedItem("Name").getNodeValue();
					if (doc != null) {
						addComponentDoc(doc);
					}
					break;

				default:
					break;

				}
			}

		}
	} // end of constructor

	public List<String> getComponentsDoc() {
		return componentsDoc;
	}

	/**
	 * Appends only when the exact string is not already present, so a repeated ComponentDoc name
	 * is stored once.
	 */
	public void addComponentDoc(String componentsDoc) {

		if (!this.componentsDoc.contains(componentsDoc)) {
			this.componentsDoc.add(componentsDoc);
		}
	} // end of method

	/**
	 * Appends to componentsApis unless already present; this list is separate from the single api
	 * value set by addApi.
	 */
	public void addApis(String api) {

		if (!componentsApis.contains(api)) {
			componentsApis.add(api);
		}
	}

	public List<String> getApis() {
		return componentsApis;
	}
	
	
	/**
	 * Replaces the single api string; unlike addApis it leaves the list untouched.
	 */
	public void addApi(String api) {	
		this.api = api;
	}
	public String getApi(){
		return api;
	}
	
	public void setIsDefaultVariant(String isDefaultVariant) {
		this.isDefaultVariant = isDefaultVariant;
	}

	/**
	 * True when the stored text contains the lowercase substring true, so 'true' passes while
	 * 'True' or an empty value give false.
	 */
	public boolean isDefaultVariant() {
		boolean result = false;
		if (!this.isDefaultVariant.isEmpty()) {
			if (this.isDefaultVariant.contains("true")) {
				result = true;
			}
		}
		return result;
	}

	public String getIsDefaultVariant() {
		return isDefaultVariant;
	}


	
	/**
	 * True when any device attribute other than dTz, or the compiler, is non-empty; an entry with
	 * component fields alone gives false.
	 */
	public boolean isDevice() {

		boolean result = false;

		if (!dCore.isEmpty())
			result = true;
		else if (!dEndian.isEmpty())
			result = true;
		else if (!dFamily.isEmpty())
			result = true;
		else if (!dSubFamily.isEmpty())
			result = true;
		else if (!tCompiler.isEmpty())
			result = true;
		else if (!dVendor.isEmpty())
			result = true;
		else if (!dName.isEmpty())
			result = true;
		else if (!dFpu.isEmpty())
			result = true;

		return result;
	} // end of method
	
	/**
	 * An entry counts as IDE-related as soon as a compiler is set.
	 */
	public boolean isIDE() {
		boolean bRes = false;
		if (!tCompiler.isEmpty())
			bRes = true;
		return bRes;
	} // end of method

	/**
	 * Two independent tests can set the result: a class naming a driver or Device with no internal
	 * or external matching ids, or a Device or device class whose group contains Startup. For
	 * class Device, group Startup and internal matching 5, the first test fails but the second
	 * still returns true.
	 */
	public boolean isDriver() {

		boolean bRes = false;

		if (cClass.contains("driver") || cClass.contains("Driver") || cClass.contains("drivers")
				|| cClass.contains("Device")) {
			if (internalMatching.isEmpty() && externalMatching.isEmpty()) // driver at first level
				bRes = true;
		}
		if ((cClass.contains("Device") || cClass.contains("device"))) {
			if (cGroup.contains("Startup")) // drivers at second level (example Device+ Startup+GCC)
				bRes = true;
		}

		return bRes;
	} // end of method
	
	/**
	 * True only for a class containing Board Support and a group equal, case-sensitively, to one
	 * of the four BSP driver names; the cases fall through to one assignment.
	 */
	public boolean isBsp() {
		boolean result = false;
		if (cClass.contains("Board Support")) {
		switch(cGroup) { 
		case "BSP_IO_DRIVER" : 
		case "BSP_COMPONENT_DRIVER": 
		case "BSP_CLASS_DRIVER" : 
		case "BSP_COMMON_DRIVER" : result = true; break; 
		default : break; 
 
		} 
		} 
		 
		return result; 
	} // end of method  

	/**
	 * Scans EngineConstants.PerihperiqueCompatibleListCte row by row and returns the
	 * PerihperiqueListCte entry at the index of the first row holding a name found in the group or
	 * sub. If group is USART and a row contains usart, the name at that row index is returned and
	 * cached. When no row matches, the empty result is not cached, so the scan repeats on each
	 * call.
	 */
	public String getDriverMatching() {

		String driver = "";

		// check if component is already analyzed
		String key = cClass + "_" + cGroup + "_" + cSub;
		if(peripheralStatus.get(key) != null) {
			driver = peripheralStatus.get(key);			
			return driver;
		}		
		
		for (int iIndex = 0; iIndex < EngineConstants.PerihperiqueCompatibleListCte.length; iIndex++) {
			String[] periph = EngineConstants.PerihperiqueCompatibleListCte[iIndex];
			for (String s : periph) {
				if (getBestMatches(cGroup, cSub, s, true) == true) {
					driver = EngineConstants.PerihperiqueListCte[iIndex];	
					peripheralStatus.put(key, driver);
					return driver;
				}
			}
		}
		return driver;
	}

	public void setName(String name) {

		this.name = name;
	}

	public String getName() {

		return name;
	}

	public void setMaxInstances(int maxInstances) {

		this.maxInstances = maxInstances;
	}

	public int getMaxInstances() {
		return maxInstances;
	}

	/**
	 * Builds a new element with the given tag from document but does not attach it; the caller
	 * appends the returned node. String attributes are written only when non-empty, under the
	 * names the DOM constructor reads back.
	 */
	public Node addNode(Document document, String typeNode) {

		Element nodeElement = document.createElement(typeNode);

		if (!description.isEmpty()) {
			nodeElement.setAttribute("description", description);
		}
		if (!doc.isEmpty()) {
			nodeElement.setAttribute("doc", doc);
		}
		if (!cVendor.isEmpty()) {
			nodeElement.setAttribute("Cvendor", cVendor);
		}
		if (!cBundle.isEmpty()) {
			nodeElement.setAttribute("Cbundle", cBundle);
		}
		if (!cClass.isEmpty()) {
			nodeElement.setAttribute("Cclass", cClass);
		}
		if (!cGroup.isEmpty()) {
			nodeElement.setAttribute("Cgroup", cGroup);
		}
		if (!cVersion.isEmpty()) {
			nodeElement.setAttribute("Cversion", cVersion);
		}
		if (!cSub.isEmpty()) {
			nodeElement.setAttribute("Csub", cSub);
		}
		if (!cVariant.isEmpty()) {
			nodeElement.setAttribute("Cvariant", cVariant);
		}
		if (!cApiversion.isEmpty()) {
			nodeElement.setAttribute("Capiversion", cApiversion);
		}
		if (!dependencies.isEmpty()) {
			nodeElement.setAttribute("Dependencies", dependencies);
		}
		if (!condition.isEmpty()) {
			nodeElement.setAttribute("Condition", condition);
		}
		// The id is omitted only for -1; the 0 id of an element read without one is written as 0.
		if (id != -1) {
			nodeElement.setAttribute("id", new Long(id).toString());
		}
		if (!dCore.isEmpty()) {
			nodeElement.setAttribute("Dcore", dCore);
		}
		if (!dEndian.isEmpty()) {
			nodeElement.setAttribute("Dendian", dEndian);
		}
		if (!dFamily.isEmpty()) {
			nodeElement.setAttribute("Dfamily", dFamily);
		}
		if (!dSubFamily.isEmpty()) {
			nodeElement.setAttribute("DsubFamily", dSubFamily);
		}
		if (!tCompiler.isEmpty()) {
			nodeElement.setAttribute("Tcompiler", tCompiler);
		}
		if (!dVendor.isEmpty()) {
			nodeElement.setAttribute("Dvendor", dVendor);
		}
		if (!dName.isEmpty()) {
			nodeElement.setAttribute("Dname", dName);
		}
		if (!dFpu.isEmpty()) {
			nodeElement.setAttribute("Dfpu", dFpu);
		}
		if (!matching.isEmpty()) {
			nodeElement.setAttribute("MatchingComponents", matching);
		}
		if (!internalMatching.isEmpty()) {
			nodeElement.setAttribute("InternalMatchingComponents", internalMatching);
		}
		if (!externalMatching.isEmpty()) {
			nodeElement.setAttribute("ExternalMatchingComponents", externalMatching);
		}

		// Written unconditionally, so an entry read back keeps its instance count.
		String maxInstance = String.valueOf(maxInstances);
		nodeElement.setAttribute("maxInstances", maxInstance);

		if (!isDefaultVariant.isEmpty()) {
			nodeElement.setAttribute("isDefaultVariant", isDefaultVariant);
		}
		// Rebuilds the RTE text as a newline before each non-blank line plus one final newline:
		// lines #define A and #define B give newline, #define A, newline, #define B, newline. A
		// line containing the comment opener is left out of the text, and when several exist the
		// last one is kept.
		if (!RteComponents.isEmpty()) {
			Element refComponentElement = document.createElement("RTE_Components_h");

			String comment = "";
			String value = "";

			for (int i = 0; i < RteComponents.size(); i++) {
				if (RteComponents.get(i).contains("<!--")) {
					comment = RteComponents.get(i);
				} else {
					if (!RteComponents.get(i).trim().isEmpty()) {
						value = value + "\n" + RteComponents.get(i);
					}
				}
			}
			value = value + "\n";
			Node nodeComment = null;
			if (!comment.isEmpty()) {

				// suppress all comment mark from comment
				comment = comment.replace("<!--", "");
				// Both markers are removed because the serializer adds its own delimiters around a
				// comment node, so leaving them would nest them in the output.
				comment = comment.replace("-->", "");

				nodeComment = document.createComment(comment);
				refComponentElement.appendChild(nodeComment);
			}
			// The comment node is appended before the text node, so it appears first inside
			// RTE_Components_h.
			refComponentElement.appendChild(document.createTextNode(value));

			nodeElement.appendChild(refComponentElement);
		}

		if (!componentsDoc.isEmpty()) {

			// One ComponentDoc child per stored name, each carrying it in the Name attribute that
			// the DOM constructor reads.
			for (String doc : componentsDoc) {
				Element docElement = document.createElement("ComponentDoc");
				docElement.setAttribute("Name", doc);
				nodeElement.appendChild(docElement);
			}

		}

		return nodeElement;
	} // end of method

	/**
	 * Sets sub, variant name and variant API version together; isMatching compares sub and variant
	 * case-insensitively and orders the API version through checkNumber.
	 */
	public void setSubComponent(String sub, String variantType, String apiVersion) {

		this.cSub = sub;
		this.cVariant = variantType; // name of variant
		this.cApiversion = apiVersion; // API version of variant
	}

	public void setDescription(String description) {

		this.description = description;
	}

	public void setDoc(String doc) {

		this.doc = doc;
	}

	public String getDescription() {
		return description;
	}

	public String getDoc() {
		return doc;
	}

	public String getCvendor() {
		return cVendor;
	}

	public String getCbundle() {
		return cBundle;
	}

	public String getCclass() {
		return cClass;
	}

	public String getCgroup() {
		return cGroup;
	}

	public String getCversion() {
		return cVersion;
	}

	public String getCsub() {
		return cSub;
	}

	public String getCvariantType() {
		return cVariant;
	}

	public String getCapiversion() {
		return cApiversion;
	}

	public long getId() {
		return id;
	}

	public void setId(long _id) {
		this.id = _id;
	}

	// identification of matching component (other components which may require
	// these components for instance)
	public void addMatchingCmp(Long id) {
		// Ids are kept as one comma-separated string: adding 7 then 9 gives 7,9. An id is skipped
		// when its text already occurs anywhere in the string.
		String s = String.valueOf(id);
		if (matching.isEmpty()) {
			matching = s;
		} else {
			if (!matching.contains(s))
				matching = matching + "," + s;
		}
	}

	/**
	 * Clears all three id lists, which lets isDriver treat the entry as first level again.
	 */
	public void clearMatchingCmp() {
		matching = "";
		internalMatching = "";
		externalMatching = "";
	}

	/**
	 * Same comma-separated scheme as addMatchingCmp, for the internal list that isDriver checks.
	 */
	public void addInternalMatchingCmp(Long id) {
		String s = String.valueOf(id);
		if (internalMatching.isEmpty()) {
			internalMatching = s;
		} else {
			if (!internalMatching.contains(s))
				internalMatching = internalMatching + "," + s;
		}
	}

	public String getMatchingCmp() {
		return matching;
	}

	public String getInternalMatchingCmp() {
		return internalMatching;
	}

	/**
	 * Same comma-separated scheme as addMatchingCmp, for the external list that isDriver checks.
	 */
	public void addExternalMatchingCmp(Long id) {
		String s = String.valueOf(id);
		if (externalMatching.isEmpty()) {
			externalMatching = s;
		} else {
			if (!externalMatching.contains(s))
				externalMatching = externalMatching + "," + s;
		}
	}

	public String getExternalMatchingCmp() {
		return externalMatching;
	}

	public String getCmpDependencies() {
		return dependencies;
	}

	public void setCmpDependencies(String cmpDependencies) {
		dependencies = cmpDependencies;
	}

	public void setCondition(String _condition) {
		condition = _condition;
	}

	public String getCondition() {
		return condition;
	}

	/**
	 * Appends the given lines instead of replacing them, so two calls keep both sets.
	 */
	public void setRteComponent(List<String> RteComponents) {
		this.RteComponents.addAll(RteComponents);
	}

	public List<String> getRteComponents() {
		return RteComponents;
	}

	/**
	 * Returns the live list; additions made through it are seen by isEqual, dump and display.
	 */
	public List<FilterComponent> getAccept() {
		return acceptList;
	}

	public List<FilterComponent> getRequire() {
		return requireList;
	}

	public List<FilterComponent> getDeny() {
		return denyList;
	}

	/**
	 * Stores the caller's list itself, so later changes by either side are shared and the add
	 * methods modify that same list.
	 */
	public void setAccept(List<FilterComponent> accept) {
		this.acceptList = accept;
	}

	public void addAccept(FilterComponent accept) {
		this.acceptList.add(accept);
	}

	public void addAccepts(List<FilterComponent> accept) {
		this.acceptList.addAll(accept);
	}

	public void setRequire(List<FilterComponent> require) {
		this.requireList = require;
	}

	public void addRequire(FilterComponent require) {
		this.requireList.add(require);
	}

	public void addRequires(List<FilterComponent> require) {
		this.requireList.addAll(require);
	}

	public void setDeny(List<FilterComponent> deny) {
		this.denyList = deny;
	}

	public void addDeny(FilterComponent deny) {
		this.denyList.add(deny);
	}

	public void addDenies(List<FilterComponent> deny) {
		this.denyList.addAll(deny);
	}

	public void setCore(String core) {
		this.dCore = core;
	}

	public String getCore() {
		return dCore;
	}

	public void setEndian(String endian) {
		this.dEndian = endian;
	}

	public String getEndian() {
		return dEndian;
	}

	public void setFamily(String family) {
		this.dFamily = family;
	}

	public String getFamily() {
		return dFamily;
	}

	public void setSbuFamily(String subFamily) {
		this.dSubFamily = subFamily;
	}

	public String getsubFamily() {
		return dSubFamily;
	}

	public String getVendor() {
		return dVendor;
	}

	public String getFpu() {
		return dFpu;
	}

	public String getDname() {
		return dName;
	}

	public void setCompiler(String compiler) {
		this.tCompiler = compiler;
	}

	/**
	 * True when fComponent satisfies this entry's constraints without being isEqual to it, which
	 * excludes exact duplicates that have no nested lists.
	 */
	public boolean isMatchingNotEqual(FilterComponent fComponent) {

		boolean retVal = false;

		if (!this.isEqual(fComponent))
			retVal = this.isMatching(fComponent);

		return retVal;
	}

	/**
	 * Every non-empty attribute here must equal the offer's ignoring case, while empty ones match
	 * anything. Version and API version of the offer must be no lower than this entry's under
	 * checkNumber; an empty own version accepts any offer, because comparing an empty string is
	 * never positive and its single empty segment is not numeric.
	 */
	public boolean isMatching(FilterComponent offer) {

		boolean retVal = false;

		if ((cBundle.isEmpty() || cBundle.compareToIgnoreCase(offer.cBundle) == 0)
				&& (cClass.isEmpty() || cClass.compareToIgnoreCase(offer.cClass) == 0)
				&& (cGroup.isEmpty() || cGroup.compareToIgnoreCase(offer.cGroup) == 0)
				&& (cSub.isEmpty() || cSub.compareToIgnoreCase(offer.cSub) == 0)
				&& (cVariant.isEmpty() || cVariant.compareToIgnoreCase(offer.cVariant) == 0)
				&& (cVendor.isEmpty() || cVendor.compareToIgnoreCase(offer.cVendor) == 0)
				&& (dCore.isEmpty() || dCore.compareToIgnoreCase(offer.dCore) == 0)
				&& (dEndian.isEmpty() || dEndian.compareToIgnoreCase(offer.dEndian) == 0)
				&& (dFamily.isEmpty() || dFamily.compareToIgnoreCase(offer.dFamily) == 0)
				&& (dSubFamily.isEmpty() || dSubFamily.compareToIgnoreCase(offer.dSubFamily) == 0)
				&& (dVendor.isEmpty() || dVendor.compareToIgnoreCase(offer.dVendor) == 0)
				&& (dName.isEmpty() || dName.compareToIgnoreCase(offer.dName) == 0)
				&& (dFpu.isEmpty() || dFpu.compareToIgnoreCase(offer.dFpu) == 0)
				&& (tCompiler.isEmpty() || tCompiler.compareToIgnoreCase(offer.tCompiler) == 0)
				&& (dependencies.isEmpty() || dependencies.compareToIgnoreCase(offer.dependencies) == 0)
				&& checkVersion(offer.cVersion) && checkApiVersion(offer.cApiversion)) {

			retVal = true;
		}
		
		return retVal;
	} // end of method

	/**
	 * Returns at the first entry that matches without being equal; an empty list gives false.
	 */
	public boolean isMatchingNotEqual(List<FilterComponent> fComponentList) {

		for (FilterComponent fcomp : fComponentList) {
			if (this.isMatchingNotEqual(fcomp)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true at the first entry the offer-side isMatching accepts; an empty list gives
	 * false.
	 */
	public boolean isMatching(List<FilterComponent> fComponentList) {

		for (FilterComponent fcomp : fComponentList) {
			if (this.isMatching(fcomp)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same wildcard rules as isMatching but without the dependencies comparison, returning the
	 * first hit or null; the version checks run only when this entry has a version.
	 */
	public FilterComponent searchMatchingComponent(List<FilterComponent> fComponentList) {

		for (FilterComponent fcomp : fComponentList) {
			if ((cBundle.isEmpty() || cBundle.compareToIgnoreCase(fcomp.cBundle) == 0)
					&& (cClass.isEmpty() || cClass.compareToIgnoreCase(fcomp.cClass) == 0)
					&& (cGroup.isEmpty() || cGroup.compareToIgnoreCase(fcomp.cGroup) == 0)
					&& (cSub.isEmpty() || cSub.compareToIgnoreCase(fcomp.cSub) == 0)
					// check for cVersion if needed (dependency)
					&& (cVersion.isEmpty() || checkVersion(fcomp.cVersion))
					&& (cVendor.isEmpty() || cVendor.compareToIgnoreCase(fcomp.cVendor) == 0)
					// check for cApiversion if needed (dependency)
					&& (cApiversion.isEmpty() || checkApiVersion(fcomp.cApiversion))
					&& (cVariant.isEmpty() || cVariant.compareToIgnoreCase(fcomp.cVariant) == 0)
					&& (dCore.isEmpty() || dCore.compareToIgnoreCase(fcomp.dCore) == 0)
					&& (dEndian.isEmpty() || dEndian.compareToIgnoreCase(fcomp.dEndian) == 0)
					&& (dFamily.isEmpty() || dFamily.compareToIgnoreCase(fcomp.dFamily) == 0)
					&& (dSubFamily.isEmpty() || dSubFamily.compareToIgnoreCase(fcomp.dSubFamily) == 0)
					&& (tCompiler.isEmpty() || tCompiler.compareToIgnoreCase(fcomp.tCompiler) == 0)
					&& (dVendor.isEmpty() || dVendor.compareToIgnoreCase(fcomp.dVendor) == 0)
					&& (dName.isEmpty() || dName.compareToIgnoreCase(fcomp.dName) == 0)
					&& (dFpu.isEmpty() || dFpu.compareToIgnoreCase(fcomp.dFpu) == 0))

				return fcomp;
		}

		return null;
	}

	/**
	 * Returns the first element isEqual to this entry, or null when none is.
	 */
	public FilterComponent searchEqualComponent(List<FilterComponent> fComponentList) {

		FilterComponent f = null;

		for (FilterComponent fcomp : fComponentList) {
			if (this.isEqual(fcomp)) {
				f = fcomp;
				break;
			}
		}
		return f;
	}

	/**
	 * Compares all component and device attributes case-insensitively, empty against empty
	 * included, but ignores description, doc, condition, dependencies and id. Any nested accept,
	 * require or deny entry on either side makes the result false.
	 */
	public boolean isEqual(FilterComponent fComponent) {

		boolean retVal = false;

		if (cClass.compareToIgnoreCase(fComponent.cClass) == 0 && cGroup.compareToIgnoreCase(fComponent.cGroup) == 0
				&& cSub.compareToIgnoreCase(fComponent.cSub) == 0
				&& cVersion.compareToIgnoreCase(fComponent.cVersion) == 0
				&& cVendor.compareToIgnoreCase(fComponent.cVendor) == 0
				&& cBundle.compareToIgnoreCase(fComponent.cBundle) == 0
				&& cApiversion.compareToIgnoreCase(fComponent.cApiversion) == 0
				&& cVariant.compareToIgnoreCase(fComponent.cVariant) == 0
				&& dCore.compareToIgnoreCase(fComponent.dCore) == 0
				&& dEndian.compareToIgnoreCase(fComponent.dEndian) == 0
				&& dFamily.compareToIgnoreCase(fComponent.dFamily) == 0
				&& dSubFamily.compareToIgnoreCase(fComponent.dSubFamily) == 0
				&& tCompiler.compareToIgnoreCase(fComponent.tCompiler) == 0
				&& dVendor.compareToIgnoreCase(fComponent.dVendor) == 0
				&& dName.compareToIgnoreCase(fComponent.dName) == 0
				&& dFpu.compareToIgnoreCase(fComponent.dFpu) == 0 && acceptList.isEmpty()
				&& fComponent.getAccept().isEmpty() && requireList.isEmpty() && fComponent.getRequire().isEmpty()
				&& denyList.isEmpty() && fComponent.getDeny().isEmpty()) {
			retVal = true;
		}

		return retVal;

	}

	public boolean isInList(List<FilterComponent> fComponentList) {

		for (FilterComponent fcomp : fComponentList) {
			if (this.isEqual(fcomp)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Keeps the first of each group of isEqual entries in input order; entries with nested lists
	 * are never equal and so are all kept. Each entry is checked against every kept one, so cost
	 * grows with the square of the list size.
	 */
	public static List<FilterComponent> getUniqueFilterComponentList(List<FilterComponent> fComponentList) {

		List<FilterComponent> retFilterComponentList = new ArrayList<FilterComponent>();

		for (FilterComponent currFilterComponent : fComponentList) {
			if (!currFilterComponent.isInList(retFilterComponentList)) {
				retFilterComponentList.add(currFilterComponent);
			}
		}

		return retFilterComponentList;
	}

	public boolean isCompliant() {
		return compliant;
	}

	/**
	 * Prints the non-empty attributes, then recursively dumps each nested entry under a banner
	 * numbered from 1 within each list.
	 */
	public void dump() {

		if (!condition.isEmpty())
			System.out.println("Condition --> : " + condition);
		if (!cVendor.isEmpty())
			System.out.println("Component --> Cvendor : " + cVendor);
		if (!cBundle.isEmpty())
			System.out.println("Component --> Cbundle : " + cBundle);
		if (!cClass.isEmpty())
			System.out.println("Component -->  Cclass: " + cClass);
		if (!cGroup.isEmpty())
			System.out.println("Component --> Cgroup : " + cGroup);
		if (!cVersion.isEmpty())
			System.out.println("Component --> Cversion : " + cVersion);
		if (!cSub.isEmpty())
			System.out.println("Component --> Csub : " + cSub);
		if (!cVariant.isEmpty())
			System.out.println("Component --> CvariantType : " + cVariant);
		if (!cApiversion.isEmpty())
			System.out.println("Component --> Capiversion : " + cApiversion);
		if (!dCore.isEmpty())
			System.out.println("Component --> Dcore : " + dCore);
		if (!dEndian.isEmpty())
			System.out.println("Component --> Dendian : " + dEndian);
		if (!dFamily.isEmpty())
			System.out.println("Component --> Dfamily : " + dFamily);
		if (!dSubFamily.isEmpty())
			System.out.println("Component --> DsubFamily : " + dSubFamily);
		if (!tCompiler.isEmpty())
			System.out.println("Component --> Tcompiler : " + tCompiler);
		if (!dVendor.isEmpty())
			System.out.println("Component --> Dvendor : " + dVendor);
		if (!dName.isEmpty())
			System.out.println("Component --> Dname : " + dName);
		if (!dFpu.isEmpty())
			System.out.println("Component --> Dfpu : " + dFpu);

		if (!dependencies.isEmpty()) {
		}
		if (id != -1) {
		}
		if (!acceptList.isEmpty()) {
			int i = 1;
			for (FilterComponent f : acceptList) {
				System.out.println("****************** Accept Component i:" + i + " **********************");
				f.dump();
				i++;
			}
		}
		if (!requireList.isEmpty()) {
			int i = 1;
			for (FilterComponent f : requireList) {
				System.out.println("****************** Require Component i:" + i + " **********************");
				f.dump();
				i++;
			}
		}
		if (!denyList.isEmpty()) {
			int i = 1;
			for (FilterComponent f : denyList) {
				System.out.println("****************** Deny Component i:" + i + " **********************");
				f.dump();
				i++;
			}
		}

	} // end of method

	/**
	 * Prints the attributes on one line as name=value pairs and returns the same text for this
	 * entry; nested entries are printed through their own display calls.
	 */
	public String display() {
		String value = "";
		if (!condition.isEmpty()) {
			System.out.println("Condition --> : " + condition);
			value = value + "Condition --> : " + condition;
		}
		if (!cVendor.isEmpty()) {
			System.out.print("Cvendor=" + cVendor + " ");
			value = value + "Cvendor=" + cVendor + " ";
		}
		if (!cBundle.isEmpty()) {
			System.out.print("Cbundle=" + cBundle + " ");
			value = value + "Cbundle=" + cBundle + " ";
		}
		if (!cClass.isEmpty()) {
			System.out.print("Cclass=" + cClass + " ");
			value = value + "Cclass=" + cClass + " ";
		}
		if (!cGroup.isEmpty()) {
			System.out.print("Cgroup=" + cGroup + " ");
			value = value + "Cgroup=" + cGroup + " ";
		}
		if (!cVersion.isEmpty()) {
			System.out.print("Cversion=" + cVersion + " ");
			value = value + "Cversion=" + cVersion + " ";
		}
		if (!cSub.isEmpty()) {
			System.out.print("Csub=" + cSub + " ");
			value = value + "Csub=" + cSub + " ";
		}
		if (!cVariant.isEmpty()) {
			System.out.print("CvariantType=" + cVariant + " ");
			value = value + "CvariantType=" + cVariant + " ";
		}
		if (!cApiversion.isEmpty()) {
			System.out.print("Capiversion=" + cApiversion + " ");
			value = value + "Capiversion=" + cApiversion + " ";
		}
		if (!dCore.isEmpty()) {
			System.out.print("Dcore=" + dCore + " ");
			value = value + "Dcore=" + dCore + " ";
		}
		if (!dEndian.isEmpty()) {
			System.out.print("Dendian=" + dEndian + " ");
			value = value + "Dendian=" + dEndian + " ";
		}
		if (!dFamily.isEmpty()) {
			System.out.print("Dfamily=" + dFamily + " ");
			value = value + "Dfamily=" + dFamily + " ";
		}
		if (!dSubFamily.isEmpty()) {
			System.out.print("DsubFamily=" + dSubFamily + " ");
			value = value + "DsubFamily=" + dSubFamily + " ";
		}
		if (!tCompiler.isEmpty()) {
			System.out.print("Tcompiler=" + tCompiler + " ");
			value = value + "Tcompiler=" + tCompiler + " ";
		}
		if (!dVendor.isEmpty()) {
			System.out.print("Dvendor=" + dVendor + " ");
			value = value + "Dvendor=" + dVendor + " ";
		}
		if (!dName.isEmpty()) {
			System.out.print("Dname=" + dName + " ");
			value = value + "Dname=" + dName + " ";
		}
		if (!dFpu.isEmpty()) {
			System.out.print("Dfpu=" + dFpu + " ");
			value = value + "Dfpu=" + dFpu + " ";
		}

		if (!dependencies.isEmpty()) {
		}
		if (id != -1) {
		}
		if (!acceptList.isEmpty()) {
			int i = 1;
			for (FilterComponent f : acceptList) {
				System.out.println("****************** Accept Component i:" + i + " **********************");
				f.display();
				i++;
			}
		}
		if (!requireList.isEmpty()) {
			int i = 1;
			for (FilterComponent f : requireList) {
				System.out.println("****************** Require Component i:" + i + " **********************");
				f.display();
				i++;
			}
		}
		if (!denyList.isEmpty()) {
			int i = 1;
			for (FilterComponent f : denyList) {
				System.out.println("****************** Deny Component i:" + i + " **********************");
				f.display();
				i++;
			}
		}
		System.out.println();

		return value;
	} // end of method

	/**
	 * Returns a value strictly above every value returned before in this process, normally the
	 * current time. If the clock reads 1000 and the last value was 1000, it returns 1001. A failed
	 * compareAndSet means another thread stored a value first, so the loop rereads it and retries.
	 */
	public static long uniqueCurrentTimeMS() {

		long now = System.currentTimeMillis();
		while (true) {
			long lastTime = LAST_TIME_MS.get();
			if (lastTime >= now)
				now = lastTime + 1;
			if (LAST_TIME_MS.compareAndSet(lastTime, now))
				return now;
		}
	} // end of method

	/**
	 * True when ip, lowercased, occurs inside the lowercased group or sub; group Serial USART with
	 * ip Usart gives true.
	 */
	private boolean getBestMatches(String group, String subGroup, String ip, boolean findBestMatching) {
		boolean bRes = false;

		boolean bFindBestMatch = false;
		if (group.contains(" ") == true) {
			bFindBestMatch = true;
		}
		if (subGroup.contains(" ") == true) {
			bFindBestMatch = true;
		}

		if (group.toLowerCase().contains(ip.toLowerCase()) == true) {
			bRes = true;
		}
		if (subGroup.toLowerCase().contains(ip.toLowerCase()) == true) {
			bRes = true;
		}

		return bRes;
	}

	private boolean checkVersion(String offerVersion) {
		return checkNumber(cVersion, offerVersion);
	}

	private boolean checkApiVersion(String offerApiVersion) {
		return checkNumber(cApiversion, offerApiVersion);
	}

	/**
	 * Returns true when dependency is not above offer. It starts from the whole-string comparison,
	 * then at the first differing dot-separated segment, when both segments are digits only, uses
	 * their numeric order instead. For dependency 1.10.0 and offer 1.9.2 the strings compare below
	 * zero, but segments 10 and 9 give 1, so the result is false.
	 */
	private boolean checkNumber(String dependency, String offer) {
		boolean bRes = false;
		int res = dependency.compareTo(offer);
		String[] dependencyNumbers = dependency.split("\\.");
		String[] offerNumbers = offer.split("\\.");
		// Only the common prefix of segments is walked; when it is equal the whole-string
		// comparison decides, so dependency 1.0 against offer 1.0.1 gives a negative value and is
		// accepted.
		for (int i = 0; i < Math.min(dependencyNumbers.length, offerNumbers.length); i++) {
			if (!dependencyNumbers[i].equals(offerNumbers[i])) {
				if (dependencyNumbers[i].matches("\\d+") && offerNumbers[i].matches("\\d+"))
					res = Long.compare(Long.parseLong(dependencyNumbers[i]), Long.parseLong(offerNumbers[i]));
				break;
			}
		}
		// Zero counts as satisfied, so equal versions match.
		if (res <= 0)
			bRes = true;
		return bRes;
	}

	
} // end of class
