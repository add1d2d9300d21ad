/*
 * Models a SignalLogicalOp XML element as a name plus a list of Signal children. Instances are
 * built from a name, copied from another instance, or parsed from a DOM node, and addNode writes
 * one back as an element with one child per signal. equals ignores signal order.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class SignalLogicalOp is a XML-like node representation of the XSD
 * element named SignalLogicalOp of the IP mode config file: the signals a
 * Mode needs, joined by a logical operator.
 * 
 * <Mode Name="..."> <SignalLogicalOp Name="AND"> <Signal Name="..."/>
 * </SignalLogicalOp> </Mode>
 */
public class SignalLogicalOp
{
	/** logical operator name. */
	private String			m_sName			= "";
	
	/** Signal list. */
	private List<Signal>	m_SignalList	= new ArrayList<Signal>();
	
	public SignalLogicalOp(String name)
	{
		m_sName = name;
	}
	
	/**
	 * Each Signal is copied through its own copy constructor, so the two objects never share the
	 * list or its entries.
	 */
	public SignalLogicalOp(SignalLogicalOp signalLogicalOp)
	{
		m_sName = signalLogicalOp.m_sName;
		for (Signal signal : signalLogicalOp.m_SignalList)
		{
			m_SignalList.add(new Signal(signal));
		}
	}
	
	public SignalLogicalOp(Node node)
	{
		NamedNodeMap nodeMap = node.getAttributes();
		// Without a Name attribute the name keeps its empty-string default.
		if (nodeMap.getNamedItem("Name") != null)
		{
			m_sName = nodeMap.getNamedItem("Name").getNodeValue();
		}
		
		NodeList subNodeList = node.getChildNodes();
		for (int itemIndex = 0; itemIndex < subNodeList.getLength(); itemIndex++)
		{
			Node subNode = subNodeList.item(itemIndex);
			// Children with any other node name, such as whitespace text nodes, are skipped.
			if (subNode.getNodeName().equals("Signal"))
			{
				m_SignalList.add(new Signal(subNode));
			}
		}
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		
		SignalLogicalOp other = (SignalLogicalOp) obj;
		if (!this.m_sName.equals(other.m_sName)) return false;
		if (this.m_SignalList.size() != other.m_SignalList.size()) return false;
		
		// Only containment in the other list is checked, so order is ignored; with equal sizes,
		// [a,a,b] also equals [a,b,b].
		for (Signal ownSignal : this.m_SignalList)
		{
			if (!other.m_SignalList.contains(ownSignal)) return false;
		}
		return true;
	}
	
	@Override
	public int hashCode()
	{
		final int iPrime = 31;
		int iResult = 1;
		iResult = iPrime * iResult + ((m_sName == null) ? 0 : m_sName.hashCode());
		// The size is hashed instead of the signals, so equal objects whose signals are in a
		// different order still get the same hash.
		iResult = iPrime * iResult + m_SignalList.size();
		return iResult;
	}
	
	public boolean addSignal(String signalName)
	{
		return (m_SignalList.add(new Signal(signalName)));
	}
	
	public Node addNode(Document document)
	{
		Element elementNode = document.createElement("SignalLogicalOp");
		elementNode.setAttribute("Name", m_sName);
		
		for (Signal signal : m_SignalList)
		{
			Node subNode = signal.addNode(document);
			elementNode.appendChild(subNode);
		}
		return (elementNode);
	}
}
