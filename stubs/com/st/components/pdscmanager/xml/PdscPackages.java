// Stand-in for ST's CMSIS-Pack description reader (com.st.components.pdscmanager): reads a .pdsc file with the JDK's DOM parser.
package com.st.components.pdscmanager.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.common.Description;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.generators.Generator;

public class PdscPackages {
	private String schemaVersion = "";
	private String vendor = "";
	private String name = "";
	private String description = "";
	private String license = "";
	private String releaseVersion = "";
	private final List<String> keywords = new ArrayList<>();
	private final List<Api> apis = new ArrayList<>();
	private final List<Generator> generators = new ArrayList<>();
	private final List<Condition> conditions = new ArrayList<>();
	private final List<Description> taxonomy = new ArrayList<>();
	private final List<Bundle> bundles = new ArrayList<>();
	private final List<Component> components = new ArrayList<>();
	private final List<Component> topComponents = new ArrayList<>();

	/** Reads a .pdsc file; the previous pack is forgotten first. The mode is not used. */
	public boolean readFile(String path, int mode) {
		schemaVersion = vendor = name = description = license = releaseVersion = "";
		for (List<?> list : new List<?>[] { keywords, apis, generators, conditions, taxonomy, bundles, components, topComponents }) {
			list.clear();
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element root = factory.newDocumentBuilder().parse(new File(path)).getDocumentElement();
			if (!root.getNodeName().equals("package")) {
				return false;
			}
			schemaVersion = root.getAttribute("schemaVersion");
			vendor = text(root, "vendor");
			name = text(root, "name");
			description = text(root, "description");
			license = text(root, "license");
			for (Element release : children(child(root, "releases"), "release")) {
				String version = release.getAttribute("version");
				if (releaseVersion.isEmpty() || compareVersions(version, releaseVersion) > 0) {
					releaseVersion = version;
				}
			}
			for (Element keyword : children(child(root, "keywords"), "keyword")) {
				keywords.add(keyword.getTextContent().trim());
			}
			for (Element api : children(child(root, "apis"), "api")) {
				apis.add(new Api(api));
			}
			for (Element generator : children(child(root, "generators"), "generator")) {
				generators.add(new Generator(generator.getAttribute("id")));
			}
			for (Element condition : children(child(root, "conditions"), "condition")) {
				conditions.add(new Condition(condition));
			}
			for (Element desc : children(child(root, "taxonomy"), "description")) {
				taxonomy.add(new Description(desc));
			}
			for (Element element : children(child(root, "components"), null)) {
				if (element.getNodeName().equals("component")) {
					Component component = new Component(element, null, vendor);
					components.add(component);
					topComponents.add(component);
				} else if (element.getNodeName().equals("bundle")) {
					Bundle bundle = new Bundle(element);
					bundles.add(bundle);
					for (Element member : children(element, "component")) {
						components.add(new Component(member, bundle, vendor));
					}
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String getSchemaVersion() { return schemaVersion; }
	public String getPackVendor() { return vendor; }
	public String getPackName() { return name; }
	public String getPackDescription() { return description; }
	public String getPackLicense() { return license; }
	public String getLatestReleaseVersion() { return releaseVersion; }
	public List<String> getKeywordList() { return keywords; }
	public List<Api> getApiList() { return apis; }
	public List<Generator> getGeneratorList() { return generators; }
	public List<Condition> getConditionList() { return conditions; }
	public List<Description> getTaxonomyDescriptionList() { return taxonomy; }
	public List<Bundle> getBundleList() { return bundles; }

	/** true: every component, bundle members included; false: the components outside bundles. */
	public List<Component> getComponentList(boolean withBundles) { return withBundles ? components : topComponents; }

	/** The direct child elements of a parent (all of them when the tag is null); none for a null parent. */
	public static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<>();
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (tag == null || node.getNodeName().equals(tag))) {
				result.add((Element) node);
			}
		}
		return result;
	}

	public static Element child(Element parent, String tag) {
		List<Element> list = children(parent, tag);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Trimmed text of a direct child, "" when there is none. */
	public static String text(Element parent, String tag) {
		Element element = child(parent, tag);
		return element == null ? "" : element.getTextContent().trim();
	}

	private static int compareVersions(String a, String b) {
		String[] pa = a.split("[.-]");
		String[] pb = b.split("[.-]");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int cmp = x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
			if (cmp != 0) {
				return cmp;
			}
		}
		return 0;
	}
}
