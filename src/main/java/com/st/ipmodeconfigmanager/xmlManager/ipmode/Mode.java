/*
 * Models one mode element of the IP mode configuration as an editable tree that can be read from
 * and written back to a DOM. A Mode is built from a name, copied deeply from another Mode, or
 * parsed from a node whose Name attribute gates all further parsing. It holds an optional
 * condition plus lists of semaphores, mode logic operators and signal logical ops.
 * ModeLogicOperator in turn holds a list of Modes, so parsing, copying, comparing and serialising
 * recurse through both classes. addNode rebuilds the element from the current state, and equals
 * compares children without regard to order.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Mode
{
	private String							modeName				= "";
	
	private String							userName				= "";
	
	/**
	 * Stays null unless a Condition child is parsed or setCondition is called; the copy
	 * constructor, equals and addNode each handle the null case.
	 */
	private IpModeCondition					modeCondition			= null;
	
	private List<Semaphore>					semaphoreList			= new ArrayList<Semaphore>();
	
	private List<ModeLogicOperator>			modeLogicOperatorList	= new ArrayList<ModeLogicOperator>();
	
	private List<SignalLogicalOp>			signalLogicalOpList		= new ArrayList<SignalLogicalOp>();
	
	public Mode(String name)
	{
		modeName = name;
	}
	
	public Mode(String name, String userName)
	{
		modeName = name;
		this.userName = userName;
	}
	
	/**
	 * Makes a deep copy: every child is rebuilt through its own copy constructor, so edits to the
	 * copy leave the source's lists untouched. The condition is copied only when present,
	 * otherwise it stays null.
	 */
	public Mode(Mode mode)
	{
		modeName = mode.modeName;
		userName = mode.userName;
		
		semaphoreList.clear();
		for (Semaphore semaphore : mode.semaphoreList)
		{
			semaphoreList.add(new Semaphore(semaphore));
		}
		
		modeLogicOperatorList.clear();
		for (ModeLogicOperator modeLogicOperator : mode.modeLogicOperatorList)
		{
			modeLogicOperatorList.add(new ModeLogicOperator(modeLogicOperator));
		}
		
		signalLogicalOpList.clear();
		for (SignalLogicalOp signalLogicalOp : mode.signalLogicalOpList)
		{
			signalLogicalOpList.add(new SignalLogicalOp(signalLogicalOp));
		}
		
		if (mode.modeCondition != null)
		{
			modeCondition = new IpModeCondition(mode.modeCondition);
		}
	}
	
	public Mode(Node node)
	{
		Node subNode;
		String subNodeName;
		NodeList subNodeList;
		
		Semaphore semaphore;
		ModeLogicOperator modeLogicOperator;
		SignalLogicalOp signalLogicalOp;
		
		NamedNodeMap nodeMap = node.getAttributes();
		if (nodeMap.getNamedItem("Name") != null)
		{
			modeName = nodeMap.getNamedItem("Name").getNodeValue();
		}
		
		// A missing or empty Name attribute leaves the Mode with an empty name and empty lists:
		// UserName and the children are never read.
		if (!modeName.isEmpty())
		{
			if (nodeMap.getNamedItem("UserName") != null)
			{
				userName = nodeMap.getNamedItem("UserName").getNodeValue();
			}
			subNodeList = node.getChildNodes();
			
			// Children are matched by exact element name, so text and comment nodes are skipped.
			// If several Condition elements appear, the last one replaces the earlier ones.
			for (int count = 0; count < subNodeList.getLength(); count++)
			{
				subNode = subNodeList.item(count);
				subNodeName = subNode.getNodeName();
				
				if (subNodeName.equals("Semaphore"))
				{
					semaphore = new Semaphore(subNode);
					semaphoreList.add(semaphore);
				}
				
				if (subNodeName.equals("ModeLogicOperator"))
				{
					modeLogicOperator = new ModeLogicOperator(subNode);
					modeLogicOperatorList.add(modeLogicOperator);
				}
				
				if (subNodeName.equals("SignalLogicalOp"))
				{
					signalLogicalOp = new SignalLogicalOp(subNode);
					signalLogicalOpList.add(signalLogicalOp);
				}
				
				if (subNodeName.equals("Condition"))
				{
					modeCondition = new IpModeCondition(subNode);
				}
			}
		}
	}
	
	public void setName(String name)
	{
		modeName = name;
	}
	
	@Override
	public String toString()
	{
		return (getName());
	}
	
	public String getName()
	{
		return (modeName);
	}
	
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
	public String getUserName()
	{
		return this.userName;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		
		boolean bEqual = false;
		
		Mode other = (Mode) obj;
		if (!this.modeName.equals(other.modeName)) return false;
		if (!this.userName.equals(other.userName)) return false;
		// The size checks come first so the loops below can index both lists with the same bound.
		if (this.semaphoreList.size() != other.semaphoreList.size()) return false;
		if (this.modeLogicOperatorList.size() != other.modeLogicOperatorList.size()) return false;
		if (this.signalLogicalOpList.size() != other.signalLogicalOpList.size()) return false;
		if (this.modeCondition == null ? other.modeCondition != null : !this.modeCondition.equals(other.modeCondition)) return false;
		
		int size = semaphoreList.size();
		
		// Each of this Mode's semaphores is looked up anywhere in the other's list, so order does
		// not matter: [A, B] equals [B, A]. The other two lists are compared the same way.
		for (int i = 0; i < size; i++)
		{
			Mode.Semaphore ownSemaphore = this.semaphoreList.get(i);
			for (int j = 0; j < size; j++)
			{
				bEqual = ownSemaphore.equals(other.semaphoreList.get(j));
				if (bEqual) break;
			}
			if (!bEqual) return false;
		}
		
		size = modeLogicOperatorList.size();
		for (int i = 0; i < size; i++)
		{
			ModeLogicOperator ownModeLogicOperator = this.modeLogicOperatorList.get(i);
			for (int j = 0; j < size; j++)
			{
				bEqual = ownModeLogicOperator.equals(other.modeLogicOperatorList.get(j));
				if (bEqual) break;
			}
			if (!bEqual) return false;
		}
		
		size = signalLogicalOpList.size();
		for (int i = 0; i < size; i++)
		{
			SignalLogicalOp ownSignalLogicalOp = this.signalLogicalOpList.get(i);
			for (int j = 0; j < size; j++)
			{
				bEqual = ownSignalLogicalOp.equals(other.signalLogicalOpList.get(j));
				if (bEqual) break;
			}
			if (!bEqual) return false;
		}
		
		return true;
	}
	
	/**
	 * Only the two names feed the hash. Modes that are equal always share both names, so the
	 * result stays consistent with equals, but Modes that differ only in their children share a
	 * hash.
	 */
	@Override
	public int hashCode()
	{
		final int iPrime = 31;
		int iResult = 1;
		iResult = iPrime * iResult + ((modeName == null) ? 0 : modeName.hashCode());
		iResult = iPrime * iResult + ((userName == null) ? 0 : userName.hashCode());
		return iResult;
	}
	
	/**
	 * Out-of-range indexes raise a checked Exception here, whereas ModeLogicOperator.getMode
	 * returns null instead.
	 */
	public Semaphore getSemaphore(int index) throws Exception
	{
		if ((index < 0) || (index >= (semaphoreList.size()))) { throw new Exception("Invalid index : " + index); }
		
		return (semaphoreList.get(index));
	}
	
	public ModeLogicOperator getModeLogicOperator(int index) throws Exception
	{
		if ((index < 0) || (index >= (modeLogicOperatorList.size()))) { throw new Exception("Invalid index : " + index); }
		
		return (modeLogicOperatorList.get(index));
	}
	
	public SignalLogicalOp getSignalLogicalOp(int index) throws Exception
	{
		if ((index < 0) || (index >= (signalLogicalOpList.size()))) { throw new Exception("Invalid index : " + index); }
		
		return (signalLogicalOpList.get(index));
	}
	
	public IpModeCondition getCondition()
	{
		return modeCondition;
	}
	
	public void setCondition(IpModeCondition condition)
	{
		modeCondition = condition;
	}
	
	public Node addNode(Document document)
	{
		Element elementNode = document.createElement("Mode");
		elementNode.setAttribute("Name", modeName);
		// UserName is written only when non-empty, which matches the parser's empty-string default
		// on the way back in.
		if (!userName.isEmpty()) elementNode.setAttribute("UserName", userName);
		
		// Children are written with the condition first, then the semaphores, logic operators and
		// signal ops. The parser accepts them in any order, so this order only shapes the output.
		if (modeCondition != null)
		{
			Node subNode = modeCondition.addNode(document);
			elementNode.appendChild(subNode);
		}
		
		for (Semaphore semaphore : semaphoreList)
		{
			Node subNode = semaphore.addNode(document);
			elementNode.appendChild(subNode);
		}
		
		for (ModeLogicOperator modeLogicOperator : modeLogicOperatorList)
		{
			Node subNode = modeLogicOperator.addNode(document);
			elementNode.appendChild(subNode);
		}
		
		for (SignalLogicalOp signalLogicalOp : signalLogicalOpList)
		{
			Node subNode = signalLogicalOp.addNode(document);
			elementNode.appendChild(subNode);
		}
		
		return (elementNode);
	}
	
	public ModeLogicOperator addModeLogicOperator(String name)
	{
		ModeLogicOperator modeLogicOperator = new ModeLogicOperator(name);
		modeLogicOperatorList.add(modeLogicOperator);
		return (modeLogicOperator);
	}
	
	public boolean addModeLogicOperator(ModeLogicOperator modeLogicOperator)
	{
		return (modeLogicOperatorList.add(modeLogicOperator));
	}
	
	public SignalLogicalOp addSignalLogicalOp(String name)
	{
		SignalLogicalOp signalLogicalOp = new SignalLogicalOp(name);
		signalLogicalOpList.add(signalLogicalOp);
		return signalLogicalOp;
	}
	
	public boolean addSignalLogicalOp(SignalLogicalOp signalLogicalOp)
	{
		return (signalLogicalOpList.add(signalLogicalOp));
	}
	
	/**
	 * Returns the result of List.add; the new Semaphore itself is not returned, so it is reached
	 * later through getSemaphore.
	 */
	public boolean addSemaphore(String name)
	{
		return (semaphoreList.add(new Semaphore(name)));
	}
	
	/**
	 * An inner class with private constructors, so only Mode creates its semaphores.
	 */
	public class Semaphore
	{
		private String	semName	= "";
		
		private Semaphore(String name)
		{
			semName = name;
		}
		
		private Semaphore(Semaphore semaphore)
		{
			semName = semaphore.semName;
		}
		
		/**
		 * The trimmed text content sets the name first, and a Name attribute overrides it when
		 * present. For example, <Semaphore> S1 </Semaphore> gives "S1", while the same element
		 * with Name="S2" gives "S2".
		 */
		private Semaphore(Node node)
		{
			NamedNodeMap nodeMap = node.getAttributes();
			semName = node.getTextContent().trim(); // the name is written as text content
			if (nodeMap.getNamedItem("Name") != null)
			{
				semName = nodeMap.getNamedItem("Name").getNodeValue();
			}
		}
		
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			
			Semaphore other = (Semaphore) obj;
			if (!this.semName.equals(other.semName)) return false;
			
			return true;
		}
		
		@Override
		public int hashCode()
		{
			final int iPrime = 31;
			int iResult = 1;
			iResult = iPrime * iResult + ((semName == null) ? 0 : semName.hashCode());
			return iResult;
		}
		
		public void setName(String name)
		{
			semName = name;
		}
		
		public String getName()
		{
			return semName;
		}
		
		/**
		 * The name is written as text content with no Name attribute, so re-reading goes through
		 * the trimmed-text path of the node constructor.
		 */
		public Node addNode(Document document)
		{
			Element elementNode = document.createElement("Semaphore");
			elementNode.setTextContent(semName);
			return (elementNode);
		}
	}
}
