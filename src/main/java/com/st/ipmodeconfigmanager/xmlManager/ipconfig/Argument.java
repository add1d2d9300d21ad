/*
 * Reads one Argument element into fields: its attributes, its compliant PossibleValue children and
 * the text of a Description child. addNode writes the same shape back into another document.
 * Compliance depends only on a non-empty Name. On output, empty attributes are dropped and Added
 * appears only when true, so a read-then-write round trip keeps the attributes that had values.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import com.st.ipmodeconfigmanager.xmlManager.ipmode.PossibleValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 *  argument of a library method or of a RefConfigFile
 *
 *  <Argument Name="..." GenericType="simple" Comment="..." ParameterName="..."> <PossibleValue .../> </Argument>
 */
public class Argument {

	/**
	 * Used only by dump, which logs the toString text at info level.
	 */
	static final Logger log = Logger.getLogger(Argument.class.getName());

	/**
	 * argument name
	 */
	private String m_sName = "";

	private String m_sComment = "";

	/**
	 * simple, struct, array, baseaddress, enum or groupstruct
	 */
	private String m_sGenericType = "";

	/**
	 * C type of the argument
	 */
	private String m_sType = "";

	private String m_sArraySize = "";

	/**
	 * name of the RefParameter giving the value
	 */
	private String m_sParameterName = "";

	private String m_sParameterDescription = "";

	private String m_sMinValue = "";

	private String m_sMaxValue = "";

	/**
	 * true when the argument was added by the pack configurator
	 */
	private boolean m_bAdded = false;

	/**
	 * Only the node constructor clears this, when Name is missing or empty; the default
	 * constructor leaves it true.
	 */
	private boolean m_bCompliant = true;

	/**
	 * Keeps the order of the PossibleValue children in the document, skipping any whose own
	 * isCompliant is false.
	 */
	private List<PossibleValue> m_PossibleValueList = new ArrayList<PossibleValue>();

	/**
	 * default constructor of class
	 */
	public Argument() {
	}

	/**
	 * constructor of class
	 */
	public Argument(Node node) {

		NamedNodeMap nodeMap = node.getAttributes();
		// Without a Name nothing else is read: all other fields keep their empty defaults and the
		// argument is marked not compliant.
		m_sName = attribute(nodeMap, "Name");

		// checking compliance
		if (!m_sName.isEmpty()) {
			m_sComment = attribute(nodeMap, "Comment");
			m_sGenericType = attribute(nodeMap, "GenericType");
			m_sType = attribute(nodeMap, "Type");
			m_sArraySize = attribute(nodeMap, "ArraySize");
			m_sParameterName = attribute(nodeMap, "ParameterName");
			m_sMinValue = attribute(nodeMap, "Min");
			m_sMaxValue = attribute(nodeMap, "Max");
			// parseBoolean is true only for "true" in any case; a missing attribute gives "" and
			// so false.
			m_bAdded = Boolean.parseBoolean(attribute(nodeMap, "Added"));

			NodeList subNodeList = node.getChildNodes();

			// loop on the sub nodes
			for (int itemIndex = 0; itemIndex < subNodeList.getLength(); itemIndex++) {
				Node subNode = subNodeList.item(itemIndex);
				String subNodeName = subNode.getNodeName();

				// getChildNodes also returns text and comment nodes, whose names match neither
				// branch, so they are skipped.
				if (subNodeName.equals("PossibleValue")) {
					PossibleValue possibleValue = new PossibleValue(subNode);
					if (possibleValue.isCompliant()) {
						m_PossibleValueList.add(possibleValue);
					}
				}
				if (subNodeName.equals("Description")) {
					// If several Description children exist, the text of the last one is kept.
					m_sParameterDescription = subNode.getTextContent();
				}
			}
		} else {
			m_bCompliant = false;
		}
	}

	private static String attribute(NamedNodeMap nodeMap, String name) {
		// A missing attribute gives "" instead of null, so each string field read here is never
		// null for the isEmpty checks in addNode.
		return (nodeMap.getNamedItem(name) != null) ? nodeMap.getNamedItem(name).getNodeValue() : "";
	}

	/**
	 * return if the argument is compliant
	 */
	public boolean isCompliant() {
		return (m_bCompliant);
	}

	/**
	 * add an Argument node to a document
	 */
	public Node addNode(Document document) {

		Element elementNode = document.createElement("Argument");
		// Name is always written, unlike the optional attributes below.
		elementNode.setAttribute("Name", m_sName);

		String[][] attributes = { { "Comment", m_sComment }, { "GenericType", m_sGenericType }, { "Type", m_sType },
				{ "ArraySize", m_sArraySize }, { "ParameterName", m_sParameterName }, { "Min", m_sMinValue },
				{ "Max", m_sMaxValue } };
		// Attributes with an empty value are left out, so Min="" on read gives "" and no Min
		// attribute on write.
		for (String[] attribute : attributes) {
			if (!attribute[1].isEmpty()) {
				elementNode.setAttribute(attribute[0], attribute[1]);
			}
		}
		// Written only when true, which matches the read default of false when the attribute is
		// absent.
		if (m_bAdded) {
			elementNode.setAttribute("Added", Boolean.toString(m_bAdded));
		}

		// The Description child comes before the PossibleValue children, whatever their order was
		// in the source node.
		if (!m_sParameterDescription.isEmpty()) {
			Node subNode = document.createElement("Description");
			subNode.setTextContent(m_sParameterDescription);
			elementNode.appendChild(subNode);
		}

		for (PossibleValue possibleValue : m_PossibleValueList) {
			elementNode.appendChild(possibleValue.addNode(document));
		}

		return (elementNode);
	}

	public String getName() {
		return (m_sName);
	}

	public void setName(String name) {
		m_sName = name;
	}

	public String getComment() {
		return (m_sComment);
	}

	public void setComment(String comment) {
		m_sComment = comment;
	}

	public void setGenericType(String genericType) {
		m_sGenericType = genericType;
	}

	public String getType() {
		return (m_sType);
	}

	public void setArraySize(String arraySize) {
		m_sArraySize = arraySize;
	}

	public String getParameterName() {
		return (m_sParameterName);
	}

	public String getParameterDescription() {
		return (m_sParameterDescription);
	}

	public String getMinValue() {
		return (m_sMinValue);
	}

	public String getMaxValue() {
		return (m_sMaxValue);
	}

	public void setAdded(boolean added) {
		m_bAdded = added;
	}

	/**
	 * get the possible values number
	 */
	public int sizeOfPossibleValueList() {
		return (m_PossibleValueList.size());
	}

	/**
	 * get a possible value, null for an invalid index
	 */
	public PossibleValue getPossibleValue(int index) {
		// An index outside 0..size-1 gives null instead of an exception; for example, index 2 with
		// two values returns null.
		if (index >= 0 && index < m_PossibleValueList.size()) {
			return (m_PossibleValueList.get(index));
		}
		return (null);
	}

	/**
	 * ToString method
	 */
	@Override
	public String toString() {
		return (" Argument : " + m_sName + " m_sGenericType : " + m_sGenericType + " m_sComment : " + m_sComment);
	}

	/**
	 * dump method
	 */
	public void dump() {
		log.info(toString());
	}
}
