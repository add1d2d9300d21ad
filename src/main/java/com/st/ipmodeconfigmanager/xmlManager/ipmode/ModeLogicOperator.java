package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class ModeLogicOperator is a XML-like node representation of the XSD
 * element named ModeLogicOperator of the IP mode config file.
 * 
 * <GenericTable>
 * ...
 * <Property Name="ModeLogicOperator">
 * <ModeLogicOperator Name="..."> <Mode Name="..."> <Semaphore>...
 * </Semaphore> <Semaphore>...</Semaphore> </Mode> <Mode Name="...">
 * <Semaphore> ... </Semaphore> </Mode> </ModeLogicOperator>
 * </Property> ... </GenericTable>
 */
public class ModeLogicOperator
{
	/** logical operator name. */
	private String		m_sName		= "";
	
	/** compliant Mode list. */
	private List<Mode>	m_ModeList	= new ArrayList<Mode>();
	
	/**
	 * Instantiates a new mode logic operator object with initialize name with a
	 * default value which is equal to "OR"
	 */
	public ModeLogicOperator()
	{
		m_sName = "OR";
	}
	
	/**
	 * Instantiates a new mode logic operator object.
	 * 
	 * @param name
	 *            the logical operator name
	 */
	public ModeLogicOperator(String name)
	{
		m_sName = name;
	}
	
	/**
	 * Instantiates a new mode logic operator object.
	 * 
	 * @param modeLogicOperator
	 *            the mode logic operator model
	 */
	public ModeLogicOperator(ModeLogicOperator modeLogicOperator)
	{
		// Deep copy. Each Mode copy in turn copies its own nested operators.
		m_sName = modeLogicOperator.m_sName;
		m_ModeList.clear();
		for (Mode mode : modeLogicOperator.m_ModeList)
		{
			m_ModeList.add(new Mode(mode));
		}
	}
	
	/**
	 * Instantiates a new mode logic operator as a XML-Like Node.
	 * 
	 * @param node
	 *            the node
	 */
	public ModeLogicOperator(Node node)
	{
		// Without a non-empty Name attribute no Mode children are read. Only children named Mode
		// are kept, in document order.
		Node subNode;
		String subNodeName;
		NodeList subNodeList;
		
		NamedNodeMap nodeMap = node.getAttributes();
		if (nodeMap.getNamedItem("Name") != null)
		{
			m_sName = nodeMap.getNamedItem("Name").getNodeValue();
		}
		
		if (!m_sName.isEmpty())
		{
			subNodeList = node.getChildNodes();
			
			int subNodeListLength = subNodeList.getLength();
			for (int itemIndex = 0; itemIndex < subNodeListLength; itemIndex++)
			{
				subNode = subNodeList.item(itemIndex);
				subNodeName = subNode.getNodeName();
				if (subNodeName.equals("Mode"))
				{
					Mode mode = new Mode(subNode);
					m_ModeList.add(mode);
				}
			}
		}
	}
	
	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the new name
	 */
	public void setName(String name)
	{
		this.m_sName = name;
	}
	
	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName()
	{
		return (m_sName);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		
		// Match is order-insensitive in both directions: every own mode must equal one of the
		// other's, and containsAll checks the reverse.
		boolean bEqual = false;
		
		ModeLogicOperator other = (ModeLogicOperator) obj;
		if (!this.m_sName.equals(other.m_sName)) return false;
		if (this.m_ModeList.size() != other.m_ModeList.size()) return false;
		
		int size = this.m_ModeList.size();
		for (int i = 0; i < size; i++)
		{
			Mode ownMode = this.m_ModeList.get(i);
			for (int j = 0; j < size; j++)
			{
				bEqual = ownMode.equals(other.m_ModeList.get(j));
				if (bEqual) break;
			}
			if (!bEqual) return false;
		}
		// each mode of the other list is in this list too
		return m_ModeList.containsAll(other.m_ModeList);
	}
	
	@Override
	public int hashCode()
	{
		// Uses only the name and the list size, both equal for equal operators, so it agrees with
		// the order-insensitive equals.
		final int iPrime = 31;
		int iResult = 1;
		iResult = iPrime * iResult + ((m_sName == null) ? 0 : m_sName.hashCode());
		iResult = iPrime * iResult + m_ModeList.size();
		return iResult;
	}
	
	/**
	 * Adds the mode.
	 * 
	 * @param mode
	 *            mode model to add to the mode list
	 * 
	 * @return true, if successful
	 */
	public boolean addMode(Mode mode)
	{
		// Stores the caller's instance itself, not a copy as the copy constructor makes.
		return (m_ModeList.add(mode));
	}
	
	/**
	 * Adds node to be used in a DOM tree.
	 * 
	 * @param document
	 *            the document
	 * @return the node
	 */
	public Node addNode(Document document)
	{
		Element elementNode = document.createElement("ModeLogicOperator");
		elementNode.setAttribute("Name", m_sName);
		
		for (Mode clMode : m_ModeList)
		{
			Node subNode = clMode.addNode(document);
			elementNode.appendChild(subNode);
		}
		
		return (elementNode);
	}
	
	/**
	 * Return a Mode model contained in the mode list.
	 * 
	 * @param index
	 *            index position in the list
	 * 
	 * @return a Mode model, or null if the index is out of range
	 */
	public Mode getMode(int index)
	{
		// Returns null out of range, whereas the indexed getters of Mode throw.
		if ((index < 0) || (index >= m_ModeList.size()))
		{
			return null;
		}
		return (m_ModeList.get(index));
	}
	
	/**
	 * Return size of mode list Managed
	 * 
	 * @return int size of mode list
	 */
	public int getModeListSize()
	{
		return m_ModeList.size();
	}
}
