// Stand-in for ST's CMSIS-Pack description reader: one <component> of a .pdsc, with what it inherits from its <bundle>.
package com.st.components.pdscmanager.xml.components;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.common.LibraryFile;

public class Component {
	private String cClass;
	private String cGroup;
	private String cVersion;
	private String cVendor = "";
	private String cSub = "";
	private String cVariant = "";
	private String cApiVersion = "";
	private String condition = "";
	private String defaultVariant = "";
	private int maxInstances = 1;
	private String description = "";
	private String rteComponents = "";
	private List<LibraryFile> files = new ArrayList<>();
	private Bundle bundle;

	public Component(String cClass, String cGroup, String cVersion) {
		this.cClass = cClass;
		this.cGroup = cGroup;
		this.cVersion = cVersion;
	}

	/** A component read from a .pdsc: attributes it lacks come from its bundle, the vendor last from the pack. */
	public Component(Element component, Bundle bundle, String packVendor) {
		this(inherited(component, bundle, "Cclass"), component.getAttribute("Cgroup"), inherited(component, bundle, "Cversion"));
		this.bundle = bundle;
		cVendor = inherited(component, bundle, "Cvendor");
		if (cVendor.isEmpty()) {
			cVendor = packVendor;
		}
		cSub = component.getAttribute("Csub");
		cVariant = component.getAttribute("Cvariant");
		cApiVersion = component.getAttribute("Capiversion");
		condition = component.getAttribute("condition");
		defaultVariant = component.getAttribute("isDefaultVariant");
		if (!component.getAttribute("maxInstances").isEmpty()) {
			maxInstances = Integer.parseInt(component.getAttribute("maxInstances").trim());
		}
		description = PdscPackages.text(component, "description");
		Element rte = PdscPackages.child(component, "RTE_Components_h");
		rteComponents = rte == null ? "" : rte.getTextContent();
		for (Element file : PdscPackages.children(PdscPackages.child(component, "files"), "file")) {
			files.add(new LibraryFile(file));
		}
	}

	private static String inherited(Element component, Bundle bundle, String attribute) {
		String value = component.getAttribute(attribute);
		return value.isEmpty() && bundle != null ? bundle.getAttribute(attribute) : value;
	}

	public void setCVendor(String vendor) { cVendor = vendor; }
	public void setFilesList(List<LibraryFile> files) { this.files = files; }

	/** This component taken as a template: each of its non-empty identity fields must equal the other's. */
	public boolean isMatching(Component other) {
		return matches(cClass, other.cClass) && matches(cGroup, other.cGroup) && matches(cVersion, other.cVersion)
				&& matches(cVendor, other.cVendor);
	}

	private static boolean matches(String template, String value) {
		return template.isEmpty() || template.equals(value);
	}

	public String getCClass() { return cClass; }
	public String getCGroup() { return cGroup; }
	public String getCSub() { return cSub; }
	public String getCVariant() { return cVariant; }
	public String getCVendor() { return cVendor; }
	public String getCVersion() { return cVersion; }
	public String getCApiVersion() { return cApiVersion; }
	public String getCondition() { return condition; }
	public String getDefaultVaraint() { return defaultVariant; }
	public int getMaxInstances() { return maxInstances; }
	public String getDescription() { return description; }
	public String getRteComponents() { return rteComponents; }
	public List<LibraryFile> getFilesList() { return files; }
	public String getParentBundleName() { return bundle == null ? "" : bundle.getAttribute("Cbundle"); }
	public String geBundleDescritpion() { return bundle == null ? "" : bundle.getDescription(); }
	public String getBundleDoc() { return bundle == null ? "" : bundle.getDoc(); }
}
