package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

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
 *  abstract class to manage library methods
 *
 */

public abstract class LibMethod {

	/**
	 * Abstract base for library method entries. The Optimizable and IsCallBack flags are held as
	 * the strings "true"/"false".
	 */
	static final Logger log = Logger.getLogger(LibMethod.class.getName());

	/**
	 * Method name
	 */
	protected String m_sName;

	/**
	 * Comment tag for the method
	 */
	protected String m_sComment;

	/**
	 * optimizable tag for the method
	 */
	protected String m_sOptimizable;

	/**
	 * isCallBackMethod tag for the method if it is a callback function
	 */
	protected String m_sIsCallBackMethod;

	/**
	 *  Brief description from DOxygen
	 */
	protected String m_sBriefDescription;


	/**
	 * compliant tag (Name)
	 */
	protected boolean m_bCompliant;

	/**
	 * List of the method arguments
	 */
	protected List<Argument> m_ArgumentList;

	/**
	 * IP Name
	 */
	protected String m_sIpName;

	/**
	 * DOxygen Lib path
	 */
	protected String m_sDOxyLibPath;

	/**
	 * True if method has a return code
	 */
	protected boolean m_bHasReturnCode;

	
	/**
	 * default constructor of class
	 */
	public LibMethod() {
		// Defaults shared by every constructor: flags "false", compliant until a check fails, and
		// a return code assumed present.
		m_sName = "";
		m_sComment = "";
		m_sOptimizable = "false";
		m_sIsCallBackMethod = "false";
		m_sBriefDescription = "";
		m_bCompliant = true;
		m_sIpName = "";
		m_sDOxyLibPath = "";
		m_bHasReturnCode = true;
		m_ArgumentList = new ArrayList<Argument>();
	}


	/**
	 * constructor of class
	 */
	public LibMethod(String name) {
		m_sName = name;
		m_sComment = "";
		m_sOptimizable = "false";
		m_sIsCallBackMethod = "false";
		m_sBriefDescription = "";
		m_bCompliant = true;
		m_sIpName = "";
		m_sDOxyLibPath = "";
		m_bHasReturnCode = true;
		m_ArgumentList = new ArrayList<Argument>();
	}

	
	/**
	 * constructor of class to read form a DOxygen document
	 */
	public LibMethod(Node node, String sIpName, String sDOxyLibPath)
	{
		// Only element nodes are accepted; any other node type is marked non-compliant. An entry
		// that ends with an empty name is also non-compliant.
		m_sName = "";
		m_sComment = "";
		m_sOptimizable = "false";
		m_sIsCallBackMethod = "false";
		m_sBriefDescription = "";
		m_bCompliant = true;
		m_sIpName = "";
		m_sDOxyLibPath = "";
		m_bHasReturnCode = true;
		m_ArgumentList = new ArrayList<Argument>();
		
		// digest only sub ndes 
		if(node.getNodeType() == Node.ELEMENT_NODE)
		{
			m_sIpName = sIpName;
			m_sDOxyLibPath = sDOxyLibPath;
			// Analyse the nodes
			processDOxygenNode(node);

		    // check compliant 
		    if(m_sName.isEmpty() == true)
		    {
		    	m_bCompliant = false;
		    }
		}
		else
		{
			// ignore this not a sobnode
			m_bCompliant = false;
		}
	}


	/**
	 * constructor of class
	 */
	public LibMethod(Node node) {

		m_sName = "";
		m_sComment = "";
		m_sOptimizable = "false";
		m_sIsCallBackMethod = "false";
		m_sBriefDescription = "";
		m_bCompliant = true;
		m_sIpName = "";
		m_sDOxyLibPath = "";
		m_bHasReturnCode = true;
		m_ArgumentList = new ArrayList<Argument>();
		
		// The node must be an element, since the DOM returns null attributes for other node types.
		// Without a Name attribute nothing else is read and the entry is non-compliant.
		NamedNodeMap nodeMap = node.getAttributes();
		if (nodeMap.getNamedItem("Name") != null) {
			m_sName = nodeMap.getNamedItem("Name").getNodeValue();
		}

		// checking compliance
		if (!m_sName.isEmpty()) {

			if (nodeMap.getNamedItem("Comment") != null) {
				m_sComment = nodeMap.getNamedItem("Comment").getNodeValue();
			}

			if (nodeMap.getNamedItem("Optimizable") != null) {
				m_sOptimizable = nodeMap.getNamedItem("Optimizable").getNodeValue();
			}

			if (nodeMap.getNamedItem("IsCallBackMethod") != null) {
				m_sIsCallBackMethod = nodeMap.getNamedItem("IsCallBackMethod").getNodeValue();
			}

			NodeList subNodeList = node.getChildNodes();
			int subNodeListLength = subNodeList.getLength();

			// loop on the sub nodes
			for (int itemIndex = 0; itemIndex < subNodeListLength; itemIndex++) {
				Node subNode = subNodeList.item(itemIndex);
				String subNodeName = subNode.getNodeName();

				// Only "Argument" children are kept, and non-compliant ones are dropped.
				if (subNodeName.equals("Argument")) {
					Argument argument = new Argument(subNode);
					if (argument.isCompliant()) {
						m_ArgumentList.add(argument);
					}
				}
			}
		}
		else
		{
			m_bCompliant = false;
		}
	}

	/**
	 * add a LibMethod node to a document
	 */
	public Node addNode(Document document) {
		int argumentListSize = m_ArgumentList.size();

		// Name and Comment are always written. The two flags are written only when exactly "true",
		// so a missing attribute reads back as the "false" default; "TRUE" is not written.
		Element elementNode = document.createElement("LibMethod");
		elementNode.setAttribute("Name", m_sName);
		elementNode.setAttribute("Comment", m_sComment);

		if( (m_sOptimizable.equals("true")) )
		{
			elementNode.setAttribute("Optimizable", m_sOptimizable);
		}

		if( (m_sIsCallBackMethod.equals("true")) )
		{
			elementNode.setAttribute("IsCallBackMethod", m_sIsCallBackMethod);
		}

		// add node arguments
		for (int index = 0; index < argumentListSize; index++) {
			Node subNode = m_ArgumentList.get(index).addNode(document);
			elementNode.appendChild(subNode);
		}

		// Return the node, not yet attached to the document
		return (elementNode);
	}

	/**
	 * return real return code presence
	 */
	public boolean hasReturnCode()
	{
		return(m_bHasReturnCode);
	}

	/**
	 * return if the method is compliant
	 */
	public boolean isCompliant() {
		return (m_bCompliant);
	}

	/**
	 * set the method name
	 */
	public void setName(String name) {
		m_sName = name;
	}

	/**
	 * get the method name
	 */
	public String getName() {
		return (m_sName);
	}

	/**
	 * get the arguments number
	 */
	public int sizeOfArgumentList() {
		return (m_ArgumentList.size());
	}

	/**
	 * add an argument
	 */
	public void addArgument(Argument argument) {
		m_ArgumentList.add(argument);
	}

	/**
	 * insert an argument
	 */
	public boolean addArgument(int index, Argument argument) {
		boolean bRet = false;

		// Insert the argument at specified index if index is valid
		if (index >= 0 && index <= m_ArgumentList.size()) {
			m_ArgumentList.add(index, argument);
			bRet = true;
		}

		return (bRet);
	}

	/**
	 * set the argument corresponding to index by the given argument
	 */
	public boolean setArgument(int index, Argument argument) {
		boolean bRet = false;

		// Replace the argument at specified index if index is valid
		if (index >= 0 && index < m_ArgumentList.size()) {
			m_ArgumentList.set(index, argument);
			bRet = true;
		}

		return (bRet);
	}

	/**
	 * remove an argument
	 */
	public boolean removeArgument(int index) {
		boolean bRet = false;

		if (index >= 0 && index < m_ArgumentList.size()) {
			m_ArgumentList.remove(index);
			bRet = true;
		}

		return (bRet);
	}

	/**
	 * get an argument
	 */
	public Argument getArgument(int index) throws Exception {
		if (index >= 0 && index < m_ArgumentList.size()) {
			return (m_ArgumentList.get(index));
		} else {
			throw (new Exception("Invalid index : " + index));
		}
	}

	/**
	 * get index of an argument according to its name
	 */
	public int indexOfArgument(String name) {
		// Returns the first matching position, or -1 when none matches. name must not be null,
		// because equals is called on it.
		int index = -1;
		int count = 0;

		// loop on the arguments
		while ((index == -1) && (count < m_ArgumentList.size())) {

			if (name.equals(m_ArgumentList.get(count).getName())) {
				index = count;
			}

			count++;
		}

		return (index);
	}

	/**
	 * ToString method
	 */
	@Override
	public String toString() {

		// Argument strings are concatenated with no separator between them.
		String s = "";


		// Check the node data
		s += " m_sName : " + m_sName;
		s += " m_sIpName : " + m_sIpName;
		s += " m_sBriefDescription : " + m_sBriefDescription;

		// Check the list
		for(Argument arg : m_ArgumentList)
		{
			s += arg.toString();
		}

		return (s);
	}

	/**
	 * dump method
	 */
	public void dump() {

		log.info("********** LibMethod *************");

		// Check the node data
		log.info(toString());
		log.info("m_sName : " + m_sName);
		log.info("m_sIpName : " + m_sIpName);
		log.info("m_sBriefDescription : " + m_sBriefDescription);

		// Check the list
		for(Argument arg : m_ArgumentList)
		{
			arg.dump();
		}
	}

	
	/**
	 * processing of a DOxygen XML node, does nothing here
	 */
	private void processDOxygenNode(Node node)
	{
		
	}

}
