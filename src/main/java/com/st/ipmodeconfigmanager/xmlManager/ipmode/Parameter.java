package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The Class Parameter is the reference, inside a RefMode, to a RefParameter
 * of the IP mode file.
 * 
 * <RefMode Name="..."> <Parameter Name="..." Added="true"/> </RefMode>
 */
public class Parameter
{
	/** name of the referenced RefParameter. */
	private String				m_sName				= "";
	
	/** true when the parameter was added by the pack configurator. */
	private boolean				m_bAdded			= false;
	
	/** RefParameters shown under this parameter (not saved). */
	private List<RefParameter>	m_RefParameterList	= new ArrayList<RefParameter>();
	
	public Parameter(String name)
	{
		m_sName = name;
	}
	
	public Parameter(Parameter parameter)
	{
		m_sName = parameter.m_sName;
		m_bAdded = parameter.m_bAdded;
		m_RefParameterList.addAll(parameter.m_RefParameterList);
	}
	
	public Parameter(Node node)
	{
		NamedNodeMap nodeMap = node.getAttributes();
		if (nodeMap.getNamedItem("Name") != null)
		{
			m_sName = nodeMap.getNamedItem("Name").getNodeValue();
		}
		if (nodeMap.getNamedItem("Added") != null)
		{
			m_bAdded = Boolean.parseBoolean(nodeMap.getNamedItem("Added").getNodeValue());
		}
	}
	
	public void setName(String name)
	{
		m_sName = name;
	}
	
	public String getName()
	{
		return (m_sName);
	}
	
	public void setAdded(boolean added)
	{
		m_bAdded = added;
	}
	
	public boolean isAdded()
	{
		return (m_bAdded);
	}
	
	public List<RefParameter> getRefParameterList()
	{
		return (m_RefParameterList);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		
		Parameter other = (Parameter) obj;
		return (m_sName.equals(other.m_sName) && (m_bAdded == other.m_bAdded));
	}
	
	@Override
	public int hashCode()
	{
		final int iPrime = 31;
		int iResult = 1;
		iResult = iPrime * iResult + ((m_sName == null) ? 0 : m_sName.hashCode());
		iResult = iPrime * iResult + (m_bAdded ? 1231 : 1237);
		return iResult;
	}
	
	public Node addNode(Document document)
	{
		Element elementNode = document.createElement("Parameter");
		elementNode.setAttribute("Name", m_sName);
		if (m_bAdded)
		{
			elementNode.setAttribute("Added", Boolean.toString(m_bAdded));
		}
		return (elementNode);
	}
}
