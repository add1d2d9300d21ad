package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import com.st.ipmodeconfigmanager.engine.ConfigFile;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 *  configuration of a mode (ConfigForMode of a RefMode) in the "IP Config" file
 *
 *  <RefConfig Name="..."> <Component Name="..."/> <CallLibMethod Name="..."/> <ImplementCallBack Name="..."/> <ConfigFile Name="..."/> </RefConfig>
 */
public class RefConfig {

	/**
	 * configuration name
	 */
	private String m_sName = "";

	/**
	 * compliant tag (Name)
	 */
	private boolean m_bCompliant = true;

	/**
	 * names of the components of the configuration
	 */
	private List<String> m_ComponentList = new ArrayList<String>();

	/**
	 * library methods called by the configuration
	 */
	private List<MethodCall> m_CallLibMethodList = new ArrayList<MethodCall>();

	/**
	 * callbacks implemented by the configuration
	 */
	private List<MethodCall> m_ImplementCallBackList = new ArrayList<MethodCall>();

	/**
	 * references to the config files
	 */
	private List<ConfigFile> m_ConfigFileList = new ArrayList<ConfigFile>();

	/**
	 * constructor of class
	 */
	public RefConfig(String name) {
		m_sName = name;
	}

	/**
	 * constructor of class
	 */
	public RefConfig(Node node) {

		NamedNodeMap nodeMap = node.getAttributes();
		if (nodeMap.getNamedItem("Name") != null) {
			m_sName = nodeMap.getNamedItem("Name").getNodeValue();
		}

		// checking compliance
		if (!m_sName.isEmpty()) {
			NodeList subNodeList = node.getChildNodes();

			// loop on the sub nodes
			for (int itemIndex = 0; itemIndex < subNodeList.getLength(); itemIndex++) {
				Node subNode = subNodeList.item(itemIndex);

				switch (subNode.getNodeName()) {
				case "Component":
					m_ComponentList.add(((Element) subNode).getAttribute("Name"));
					break;
				case "CallLibMethod":
					m_CallLibMethodList.add(new MethodCall(subNode));
					break;
				case "ImplementCallBack":
					m_ImplementCallBackList.add(new MethodCall(subNode));
					break;
				case "ConfigFile":
					m_ConfigFileList.add(new ConfigFile(subNode));
					break;
				default:
					break;
				}
			}
		} else {
			m_bCompliant = false;
		}
	}

	/**
	 * return if the configuration is compliant
	 */
	public boolean isCompliant() {
		return (m_bCompliant);
	}

	/**
	 * get the configuration name
	 */
	public String getName() {
		return (m_sName);
	}

	/**
	 * add a component, once
	 */
	public boolean addComponent(String componentName) {
		if (!m_ComponentList.contains(componentName)) {
			m_ComponentList.add(componentName);
		}
		return (true);
	}

	public List<ConfigFile> getListOfConfigFile() {
		return (m_ConfigFileList);
	}

	/**
	 * get a config file reference from its name, null if there is none
	 */
	public ConfigFile getConfigFile(String name) {
		for (ConfigFile configFile : m_ConfigFileList) {
			if (configFile.getName().equals(name)) {
				return (configFile);
			}
		}
		return (null);
	}

	/**
	 * add a config file reference, once
	 */
	public boolean addConfigFile(String name) {
		return (addConfigFile(new ConfigFile(name)));
	}

	public boolean addConfigFile(ConfigFile configFile) {
		return ((getConfigFile(configFile.getName()) == null) && m_ConfigFileList.add(configFile));
	}

	public boolean removeconfigfile(String name) {
		return (m_ConfigFileList.remove(getConfigFile(name)));
	}

	public int sizeOfCallLibMethodList() {
		return (m_CallLibMethodList.size());
	}

	public MethodCall getCallLibMethod(int index) throws Exception {
		if (index >= 0 && index < m_CallLibMethodList.size()) {
			return (m_CallLibMethodList.get(index));
		} else {
			throw (new Exception("Invalid index : " + index));
		}
	}

	public int sizeOfImplementCallBackList() {
		return (m_ImplementCallBackList.size());
	}

	public MethodCall getImplementCallBack(int index) throws Exception {
		if (index >= 0 && index < m_ImplementCallBackList.size()) {
			return (m_ImplementCallBackList.get(index));
		} else {
			throw (new Exception("Invalid index : " + index));
		}
	}

	/**
	 * add a RefConfig node to a document
	 */
	public Node addNode(Document document) {

		Element elementNode = document.createElement("RefConfig");
		elementNode.setAttribute("Name", m_sName);

		for (String componentName : m_ComponentList) {
			Element subNode = document.createElement("Component");
			subNode.setAttribute("Name", componentName);
			elementNode.appendChild(subNode);
		}
		for (MethodCall methodCall : m_CallLibMethodList) {
			elementNode.appendChild(methodCall.addNode(document));
		}
		for (MethodCall methodCall : m_ImplementCallBackList) {
			elementNode.appendChild(methodCall.addNode(document));
		}
		for (ConfigFile configFile : m_ConfigFileList) {
			elementNode.appendChild(configFile.addNode(document));
		}

		return (elementNode);
	}

	/**
	 *
	 *  call of a library method (CallLibMethod) or implemented callback (ImplementCallBack), kept as read
	 *
	 */
	public class MethodCall {

		private Element m_clElement;

		private MethodCall(Node node) {
			m_clElement = (Element) node;
		}

		public String getName() {
			return (m_clElement.getAttribute("Name"));
		}

		public Node addNode(Document document) {
			return (document.importNode(m_clElement, true));
		}
	}
}
