package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Dependency;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class PossibleValue is a XML-like node representation of the XSD element
 * named PossibleValue of the IP mode config file.
 * <pre>
 * <pre>&lt GenericTable&gt
 * &nbsp;...
 * &nbsp;&nbsp;&nbsp;	&lt ValuesList&gt
 * &nbsp;&nbsp;&nbsp;&nbsp;	&lt PossibleValue Value=""&gt
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;	&lt Dependency Name="..." Operator="..."&gt
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;	...
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; &lt /Dependency&gt
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ...
 * &nbsp;&nbsp;&nbsp;&nbsp;	&lt /PossibleValue&gt
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; &lt PossibleValue Value="my_value"&gt
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ...
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; &lt /PossibleValue&gt
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ...
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; &lt PossibleValue Value="..."&gt
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ...
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; &lt /PossibleValue&gt
 * &nbsp;&nbsp;&nbsp; &lt /ValuesList&gt
 * ...
 * &lt /GenericTable;</pre>
 */
public class PossibleValue
{
	/** The Constant log. */
	static final Logger			log					= Logger.getLogger(PossibleValue.class.getName());
	
	/** The value. */
	protected String			sValue				= "";
	
	/** The comment. */
	protected String			sComment			= "";
	
	/** The Semaphore. */
	protected String			sSemaphore			= "";
	
	/** The defined list of dependencies. */
	protected List<Dependency>	dependencyList		= new ArrayList<Dependency>();
	
	/** The compliance flag. */
	protected boolean			bCompliant			= true;
	
	/**
	 * Free integer flag, default 0. It may be set to null, which equals and hashCode handle.
	 * addNode never writes it.
	 */
	protected Integer			iFlag				= 0;
	
	/**
	 * Instantiates a new possible value object.
	 */
	public PossibleValue()
	{
	}
	
	/**
	 * Instantiates a new possible value object initialized with a given value.
	 * 
	 * @param value
	 *            value of the new possible value to add
	 */
	public PossibleValue(String value)
	{
		sValue = value;
		// The comment is derived from the value by RefParameter.makeComment.
		sComment = RefParameter.makeComment(value);
	}
	
	/**
	 * Instantiates a new possible value object initialized with a given value.
	 * 
	 * @param value
	 *            value of the new possible value to add
	 */
	public PossibleValue(String value, String comment)
	{
		sValue = value;
		// An empty comment falls back to the derived one. A null comment throws
		// NullPointerException here.
		if (!comment.isEmpty())
		{
			sComment = comment;
		}
		else
		{
			sComment = RefParameter.makeComment(value);
		}
	}
	
	/**
	 * Instantiates a new possible value.
	 * 
	 * @param possibleValue
	 *            the possible value model
	 */
	public PossibleValue(PossibleValue possibleValue)
	{
		// Copies every field. Dependencies are rebuilt through the Dependency copy constructor, so
		// the two lists share no entries.
		this.sValue = possibleValue.sValue;
		this.sComment = possibleValue.sComment;
		this.sSemaphore = possibleValue.sSemaphore;
		this.iFlag = possibleValue.iFlag;
		this.bCompliant = possibleValue.bCompliant;
		
		dependencyList.clear();
		for (int index = 0; index < possibleValue.dependencyList.size(); index++)
		{
			dependencyList.add(new Dependency(possibleValue.dependencyList.get(index)));
		}
	}
	
	/**
	 * Instantiates a new possible value object from a DOxygen tree based node.
	 * 
	 * @param node
	 *           the node
	 * @param sIpName
	 *           the IP name
	 * @param sDOxyLibPath
	 *           the DOxygen library path
	 */
	public PossibleValue(Node node, String sIpName, String sDOxyLibPath)
	{
		// Only an element node that yields a non-empty value stays compliant. Any other node type
		// is marked non-compliant at once.
		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			processDOxygenNode(node);
			if(sValue.isEmpty())
			{
				bCompliant = false;
			}
		} else {
			bCompliant = false;
		}
	}
	
	/**
	 * Instantiates a new possible value object from XML-like node.
	 * 
	 * @param node
	 *            the node
	 */
	public PossibleValue(Node node)
	{
		Node subNode;
		String subNodeName;
		NodeList subNodeList;
		
		NamedNodeMap nodeMap = node.getAttributes();
		if (nodeMap.getNamedItem("Value") != null)
		{
			sValue = nodeMap.getNamedItem("Value").getNodeValue();
		}
		
		// A missing or empty Value makes the entry non-compliant, and Comment, Semaphore and
		// dependencies are then not read.
		if (!sValue.isEmpty())
		{
			if (nodeMap.getNamedItem("Comment") != null)
			{
				sComment = nodeMap.getNamedItem("Comment").getNodeValue();
			}
			if (nodeMap.getNamedItem("Semaphore") != null)
			{
				sSemaphore = nodeMap.getNamedItem("Semaphore").getNodeValue();
			}
			
			subNodeList = node.getChildNodes();
			
			for (int count = 0; count < subNodeList.getLength(); count++)
			{
				subNode = subNodeList.item(count);
				subNodeName = subNode.getNodeName();
				
				if (subNodeName.equals("Dependency"))
				{
					Dependency dependency = new Dependency(subNode);
					// Non-compliant dependencies are dropped silently, so the list can be shorter
					// than the element's Dependency children.
					if (dependency.isCompliant())
					{
						dependencyList.add(dependency);
					}
				}
			}
		}
		else
		{
			bCompliant = false;
		}
	}
	
	/**
	 * Process DOxygen node.
	 * 
	 * @param node
	 *           the DOxygen node
	 */
	private void processDOxygenNode(Node node)
	{
	}
	
	/**
	 * Checks if is compliant.
	 * 
	 * @return true if the model is in IpConfig model accordance
	 */
	public boolean isCompliant()
	{
		return (bCompliant);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		
		boolean bEqual = false;
		
		PossibleValue other = (PossibleValue) obj;
		if (!sValue.equals(other.sValue))
		{
			return false;
		}
		if (!sComment.equals(other.sComment))
		{
			return false;
		}
		if (!sSemaphore.equals(other.sSemaphore))
		{
			return false;
		}
		if (bCompliant != other.bCompliant)
		{
			return false;
		}
		// iFlag is an Integer, so it is null-checked and compared with equals rather than ==.
		if (iFlag == null ? other.iFlag != null : !iFlag.equals(other.iFlag))
		{
			return false;
		}
		if (dependencyList.size() != other.dependencyList.size())
		{
			return false;
		}
		
		// Dependencies match order-insensitively: each own entry must equal some entry at any
		// position in the other list.
		int size = dependencyList.size();
		for (int i = 0; i < size; i++)
		{
			Dependency ownDependency = dependencyList.get(i);
			for (int j = 0; j < size; j++)
			{
				bEqual = ownDependency.equals(other.dependencyList.get(j));
				if (bEqual)
				{
					break;
				}
			}
			if (!bEqual)
			{
				return false;
			}
		}
		
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int iPrime = 31;
		int iResult = 1;
		// Hashing the dependencies as a set makes the result independent of their order, in line
		// with equals. This relies on the hashCode of Dependency agreeing with its equals.
		iResult = iPrime * iResult + ((dependencyList == null) ? 0 : new HashSet<Dependency>(dependencyList).hashCode());
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		iResult = iPrime * iResult + (bCompliant ? 1231 : 1237);
		iResult = iPrime * iResult + ((iFlag == null) ? 0 : iFlag.hashCode());
		iResult = iPrime * iResult + ((sComment == null) ? 0 : sComment.hashCode());
		iResult = iPrime * iResult + ((sSemaphore == null) ? 0 : sSemaphore.hashCode());
		iResult = iPrime * iResult + ((sValue == null) ? 0 : sValue.hashCode());
		return iResult;
	}
	
	/**
	 * Get the value.
	 * 
	 * @return the value
	 */
	public String getValue()
	{
		return (sValue);
	}
	
	/**
	 * Sets the semaphore.
	 * 
	 * @param sSemaphore
	 *            the new semaphore
	 */
	public void setSemaphore(String sSemaphore)
	{
		this.sSemaphore = sSemaphore;
	}
	
	/**
	 * Gets the semaphore.
	 * 
	 * @return the semaphore
	 */
	public String getSemaphore()
	{
		return (this.sSemaphore);
	}
	
	/**
	 * Sets the comment.
	 * 
	 * @param sComment
	 *            the new comment
	 */
	public void setComment(String sComment)
	{
		this.sComment = sComment;
	}
	
	/**
	 * Gets the comment.
	 * 
	 * @return the comment
	 */
	public String getComment()
	{
		return (this.sComment);
	}
	
	/**
	 * Returns the dependencies list size.
	 * 
	 * @return dependency list size
	 */
	public int sizeOfDependencyList()
	{
		return (this.dependencyList.size());
	}
	
	/**
	 * Adds a copy of a dependency as an item of the possible value dependency list.
	 * 
	 * @return true, if successful
	 */
	public boolean addDependency(Dependency dependency)
	{
		// Stores a copy, so later changes to the caller's dependency do not show here.
		return (this.dependencyList.add(new Dependency(dependency)));
	}
	
	/**
	 * Adds a dependency at a given place as an item of the possible value
	 * dependency list.
	 * 
	 * @param index
	 *            index value that is used to place the given dependency
	 * @param dependency
	 *            the dependency to add
	 * 
	 * @return true, if successful
	 */
	public boolean addDependency(int index, Dependency dependency)
	{
		boolean result = false;
		// An index equal to the size appends. An out-of-range index returns false instead of
		// throwing. Unlike the single-argument overload, this stores the instance as given.
		if (index >= 0 && index <= dependencyList.size())
		{
			dependencyList.add(index, dependency);
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Gets the dependency at a a valid index.
	 * 
	 * @param index
	 *            index position
	 * @return the dependency model found at the index position
	 * @throws Exception
	 *             the exception
	 */
	public Dependency getDependency(int index) throws Exception
	{
		// Out of range throws here, while removeDependency reports the same case by returning
		// false.
		if ((index < 0) || (index >= (dependencyList.size())))
		{
			throw new Exception("Invalid index : " + index);
		}
		
		return (dependencyList.get(index));
	}
	
	/**
	 * Removes the dependency at a a valid index.
	 * 
	 * @param index
	 *            index position
	 * @return true, if a dependency was removed
	 */
	public boolean removeDependency(int index)
	{
		boolean result = false;
		if (index >= 0 && index < dependencyList.size())
		{
			dependencyList.remove(index);
			result = true;
		}
		
		return (result);
	}
	
	/**
	 * Sets the flag.
	 * 
	 * @param iFlag
	 *            the new flag
	 */
	public void setFlag(Integer iFlag)
	{
		this.iFlag = iFlag;
	}
	
	/**
	 * Gets the flag.
	 * 
	 * @return the flag
	 */
	public Integer getFlag()
	{
		return (this.iFlag);
	}
	
	/**
	 * Adds the node.
	 * 
	 * @param document
	 *            the document
	 * @return the node
	 */
	public Node addNode(Document document)
	{
		Element elementNode = document.createElement("PossibleValue");
		// Value and Comment are always written, even when empty; Semaphore only when set.
		// bCompliant and iFlag are not written, so a reloaded value gets its compliance from the
		// Value check and a flag of 0.
		elementNode.setAttribute("Value", sValue);
		elementNode.setAttribute("Comment", sComment);
		if (!sSemaphore.isEmpty())
		{
			elementNode.setAttribute("Semaphore", sSemaphore);
		}
		if (!dependencyList.isEmpty())
		{
			for (int index = 0; index < dependencyList.size(); index++)
			{
				Node subNode = dependencyList.get(index).addNode(document);
				elementNode.appendChild(subNode);
			}
		}
		
		return (elementNode);
	}
	
	/**
	 * To string.
	 * 
	 * @return the string
	 */
	@Override
	public String toString()
	{
		// Only value and comment appear here, so two unequal entries can print the same.
		String s = "";
		
		s += " m_sValue : " + sValue;
		s += " m_sComment : " + sComment;
		
		return (s);
	}
	
	/**
	 * Dumps the content of the model to the log.
	 */
	public void dump()
	{
		// Value and comment are logged twice: once through toString and once per field.
		log.info(this.toString());
		
		log.info("m_sValue : " + sValue);
		log.info("m_sComment : " + sComment);
	}
}
