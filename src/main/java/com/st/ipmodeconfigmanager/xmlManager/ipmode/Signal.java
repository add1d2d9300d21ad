/*
 * Holds a signal's name and optional IO mode, built from strings, by copy or from an XML element's
 * Name and IOMode attributes, and written back by addNode as a Signal element. Equality and
 * hashing use both fields, so two signals with the same name but different IO modes are distinct.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Signal {

	private String m_sName = "";
	private String m_sIOMode = "";

	public Signal(final String name) {
		super();
		m_sName = name;
	}

	public Signal(final String name, final String sIOMode) {
		super();
		m_sName = name;
		m_sIOMode = sIOMode;
	}

	public Signal(final Signal signal) {
		super();
		m_sName = signal.m_sName;
		m_sIOMode = signal.m_sIOMode;
	}

	public Signal(final Node node) {
		super();
		NamedNodeMap nodeMap;
		nodeMap = node.getAttributes();
		if (nodeMap.getNamedItem("Name") != null)
			m_sName = nodeMap.getNamedItem("Name").getNodeValue();
		// IOMode is read only when a non-empty Name was found; otherwise both fields stay empty.
		if (!m_sName.isEmpty()) {
			if (nodeMap.getNamedItem("IOMode") != null)
				m_sIOMode = nodeMap.getNamedItem("IOMode").getNodeValue();
		}
	}

	public void setName(final String sName) {
		this.m_sName = sName;
	}

	public String getName() {
		return m_sName;
	}

	public void setIOMode(final String sIOMode) {
		this.m_sIOMode = sIOMode;
	}

	public String getIOMode() {
		return m_sIOMode;
	}

	public Node addNode(final Document document) {
		Element nodeElement = document.createElement("Signal");
		nodeElement.setAttribute("Name", m_sName);
		// An empty IO mode is left out of the element, so a signal read from a node without IOMode
		// writes back without one.
		if (!m_sIOMode.isEmpty()) {
			nodeElement.setAttribute("IOMode", m_sIOMode);
		}
		return nodeElement;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Signal other = (Signal) obj;
		// Names compare case-sensitively, so "PA0" and "pa0" are different signals.
		if (!m_sName.equals(other.m_sName))
			return false;
		if (!m_sIOMode.equals(other.m_sIOMode))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int iPrime = 31;
		int iResult = 1;
		iResult = iPrime * iResult + ((m_sName == null) ? 0 : m_sName.hashCode());
		iResult = iPrime * iResult + ((m_sIOMode == null) ? 0 : m_sIOMode.hashCode());
		return iResult;
	}
	
	

}
