package com.st.ipmodeconfigmanager.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks that an IP Mode or IP Config file a pack provides has the structure its reader needs:
 * an "IP" root, the elements it must hold and the attributes each element must carry.
 */
public abstract class SchemaChecker {

	static final Logger log = Logger.getLogger(SchemaChecker.class.getName());

	// elements the IP root must hold
	private String[] requiredElements;
	// { element, attribute it must carry }
	private String[][] requiredAttributes;
	// errors found by the last check
	private List<String> errorList = new ArrayList<String>();

	/**
	 * The arrays are kept as given, not copied. Each entry of requiredAttributes must hold at
	 * least two strings: the element and then the attribute.
	 */
	protected SchemaChecker(String[] requiredElements, String[][] requiredAttributes) {
		this.requiredElements = requiredElements;
		this.requiredAttributes = requiredAttributes;
	}

	/**
	 * @return true when the file has the expected structure, else the errors are in the error list
	 */
	public boolean checkSchema(String xmlFileName) {
		// Each call reports only its own errors. getErrorList returns this same list, so a caller
		// that keeps errors across checks must copy them first.
		errorList.clear();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// These settings stop the parser from loading external entities or an external DTD
			// while it reads a file a pack provides.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			Element root = factory.newDocumentBuilder().parse(new File(xmlFileName)).getDocumentElement();

			// A wrong root is recorded, and the checks below still run, so one call can report
			// several errors.
			if (!root.getNodeName().equals("IP")) {
				errorList.add("The root element is " + root.getNodeName() + " instead of IP");
			}
			for (String element : requiredElements) {
				// getElementsByTagName searches every descendant of the root, at any depth, and
				// never matches the root itself.
				if (root.getElementsByTagName(element).getLength() == 0) {
					errorList.add("The required element " + element + " is missing");
				}
			}
			for (String[] rule : requiredAttributes) {
				NodeList nodeList = root.getElementsByTagName(rule[0]);
				for (int index = 0; index < nodeList.getLength(); index++) {
					// DOM returns an empty string for an absent attribute, so an absent attribute
					// and an empty one are reported alike.
					if (((Element) nodeList.item(index)).getAttribute(rule[1]).isEmpty()) {
						// The count is 1-based. The second Argument in the file is reported as
						// "number 2".
						errorList.add("Element " + rule[0] + " number " + (index + 1) + " misses the required attribute " + rule[1]);
					}
				}
			}
		} catch (Exception e) {
			// Errors found before the failure stay in the list, and the read error is added after
			// them.
			errorList.add("Cannot read " + xmlFileName + " : " + e.getMessage());
		}
		// Errors are only logged at debug level; the caller gets them from getErrorList.
		for (String error : errorList) {
			log.debug(xmlFileName + " : " + error);
		}
		return errorList.isEmpty();
	}

	public List<String> getErrorList() {
		return errorList;
	}
}
