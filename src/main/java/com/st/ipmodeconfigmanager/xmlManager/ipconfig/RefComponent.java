package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 *  component of a pack and its files in the "IP Config" file
 *
 *  <RefComponent Cclass="..." Cgroup="..." Cversion="...">
 *    <SubComponent Csub="..." Cvariant="..." Cversion="..."> <File .../> </SubComponent>
 *    <File .../>
 *  </RefComponent>
 */
public class RefComponent {

	private String m_sCclass = "";

	private String m_sCgroup = "";

	private String m_sCversion = "";

	/**
	 * compliant tag (Cclass)
	 */
	private boolean m_bCompliant = true;

	private List<SubComponent> m_SubComponentList = new ArrayList<SubComponent>();

	/**
	 * files of the component without sub component
	 */
	private List<Files> m_FileList = new ArrayList<Files>();

	/**
	 * constructor of class
	 */
	public RefComponent(String cclass, String cgroup) {
		m_sCclass = cclass;
		m_sCgroup = cgroup;
	}

	/**
	 * constructor of class
	 */
	public RefComponent(Node node) {

		Element element = (Element) node;
		m_sCclass = element.getAttribute("Cclass");
		m_sCgroup = element.getAttribute("Cgroup");
		m_sCversion = element.getAttribute("Cversion");

		// checking compliance
		if (!m_sCclass.isEmpty()) {
			readFiles(node, m_FileList);

			NodeList subNodeList = node.getChildNodes();
			for (int itemIndex = 0; itemIndex < subNodeList.getLength(); itemIndex++) {
				Node subNode = subNodeList.item(itemIndex);
				if (subNode.getNodeName().equals("SubComponent")) {
					m_SubComponentList.add(new SubComponent((Element) subNode));
				}
			}
		} else {
			m_bCompliant = false;
		}
	}

	/**
	 * read the compliant File children of a node
	 */
	private static void readFiles(Node node, List<Files> fileList) {
		NodeList subNodeList = node.getChildNodes();
		for (int itemIndex = 0; itemIndex < subNodeList.getLength(); itemIndex++) {
			Node subNode = subNodeList.item(itemIndex);
			if (subNode.getNodeName().equals("File")) {
				Files file = new Files(subNode);
				if (file.isCompliant()) {
					fileList.add(file);
				}
			}
		}
	}

	/**
	 * return if the component is compliant
	 */
	public boolean isCompliant() {
		return (m_bCompliant);
	}

	public String getCclass() {
		return (m_sCclass);
	}

	public String getCgroup() {
		return (m_sCgroup);
	}

	public String getCversion() {
		return (m_sCversion);
	}

	public void setCversion(String cversion) {
		m_sCversion = cversion;
	}

	/**
	 * get index of a sub component according to its sub group and variant, -1 if there is none
	 */
	public int indexOfSubComponent(String csub, String cvariant) {
		for (int index = 0; index < m_SubComponentList.size(); index++) {
			SubComponent subComponent = m_SubComponentList.get(index);
			if (subComponent.m_sCsub.equals(csub) && subComponent.m_sCvariant.equals(cvariant)) {
				return (index);
			}
		}
		return (-1);
	}

	/**
	 * add a sub component
	 * @return its index
	 */
	public int addSubComponent(String csub) {
		m_SubComponentList.add(new SubComponent(csub));
		return (m_SubComponentList.size() - 1);
	}

	/**
	 * insert a sub component
	 */
	public boolean addSubComponent(int index, String csub) {
		boolean bRet = false;

		// Insert the sub component at specified index if index is valid
		if (index >= 0 && index <= m_SubComponentList.size()) {
			m_SubComponentList.add(index, new SubComponent(csub));
			bRet = true;
		}

		return (bRet);
	}

	/**
	 * get a sub component, null for an invalid index
	 */
	public SubComponent getSubComponent(int index) {
		if (index >= 0 && index < m_SubComponentList.size()) {
			return (m_SubComponentList.get(index));
		}
		return (null);
	}

	public void addFile(Files file) {
		m_FileList.add(file);
	}

	/**
	 * add a RefComponent node to a document
	 */
	public Node addNode(Document document) {

		Element elementNode = document.createElement("RefComponent");
		elementNode.setAttribute("Cclass", m_sCclass);
		elementNode.setAttribute("Cgroup", m_sCgroup);
		elementNode.setAttribute("Cversion", m_sCversion);

		for (SubComponent subComponent : m_SubComponentList) {
			elementNode.appendChild(subComponent.addNode(document));
		}
		for (Files file : m_FileList) {
			elementNode.appendChild(file.addNode(document));
		}

		return (elementNode);
	}

	/**
	 *
	 *  sub group or variant of a RefComponent, and its files
	 *
	 */
	public class SubComponent {

		private String m_sCsub = "";

		private String m_sCvariant = "";

		private String m_sCversion = "";

		private List<Files> m_SubFileList = new ArrayList<Files>();

		private SubComponent(String csub) {
			m_sCsub = csub;
		}

		private SubComponent(Element element) {
			m_sCsub = element.getAttribute("Csub");
			m_sCvariant = element.getAttribute("Cvariant");
			m_sCversion = element.getAttribute("Cversion");
			readFiles(element, m_SubFileList);
		}

		public void setCvariant(String cvariant) {
			m_sCvariant = cvariant;
		}

		public void setCversion(String cversion) {
			m_sCversion = cversion;
		}

		public void addFile(Files file) {
			m_SubFileList.add(file);
		}

		public Node addNode(Document document) {
			Element elementNode = document.createElement("SubComponent");
			elementNode.setAttribute("Csub", m_sCsub);
			elementNode.setAttribute("Cvariant", m_sCvariant);
			if (!m_sCversion.isEmpty()) {
				elementNode.setAttribute("Cversion", m_sCversion);
			}
			for (Files file : m_SubFileList) {
				elementNode.appendChild(file.addNode(document));
			}
			return (elementNode);
		}
	}
}
