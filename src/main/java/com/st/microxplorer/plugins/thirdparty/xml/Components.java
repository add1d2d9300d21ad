/*
 * Holds one Components entry of the XML model: an id plus two lists of FilterComponent, offered
 * and dependency. It is either built from an id and filled with the set methods, or read from a
 * Components DOM element whose Offer and Dependency children become list entries. addNode writes
 * the same structure back, offered entries first, with each entry turned into XML by
 * FilterComponent.
 */
package com.st.microxplorer.plugins.thirdparty.xml;

import com.st.ipmodeconfigmanager.xml.FilterComponent;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Components
{
	private String id = "";
	private List<FilterComponent> offeredComponents = new ArrayList<FilterComponent>();
	private List<FilterComponent> dependencyComponents = new ArrayList<FilterComponent>();
	private boolean compliant = true;
	
	public Components(String id) 
	{
       	this.id = id;
	}
	
	/**
	 * A node with any other name leaves the id empty and both lists empty.
	 */
	public Components(Node node) 
	{
		if (node.getNodeName().equals("Components"))
		{
			NamedNodeMap nodeMap = node.getAttributes();

			if(nodeMap.getNamedItem("id")!=null)
			{
				id = nodeMap.getNamedItem("id").getNodeValue();
			}
			
			NodeList subNodeList = node.getChildNodes();
			Node subNode;

			for (int count=0; count<subNodeList.getLength(); count++)
			{
				subNode = subNodeList.item(count);

				// Children with other names, including whitespace text nodes, are ignored; deny
				// children are only reported on the console and are not kept.
				switch (subNode.getNodeName()) 
				{
				case "Offer":
					getAllOfferComponent(subNode);
					break;
				case "Dependency":
					getAllDependencyComponent(subNode);
					break;
				case "deny":
					System.out.println("no more used node DenyComponent");
					break;					
				}
			}
		}
	}

	/**
	 * add a node
	 * @param document
	 * @return the node
	 */
	public Node addNode(Document document) 
	{
        Element nodeElement = document.createElement("Components");

        // The id is always written, even when it is empty.
        nodeElement.setAttribute("id", id);

		for(FilterComponent filter:offeredComponents)
		{
			Node subNode = filter.addNode(document, "Offer");
			nodeElement.appendChild(subNode);
		}
		for(FilterComponent filter:dependencyComponents)
		{
			Node subNode = filter.addNode(document, "Dependency");
			nodeElement.appendChild(subNode);
		}
        return nodeElement;
	}

	public boolean isCompliant()
	{
		return compliant;
	}
	
	public String getId()
	{
		return id;
	}
	
	public void setOfferComponents(List<FilterComponent> filterList)
	{
		// The list is emptied and refilled from the argument, so later changes to the caller's
		// list do not reach this object; a null argument leaves the list empty.
		offeredComponents.clear();
		if(filterList!=null){
			offeredComponents.addAll(filterList);
		}
	}
	
	public void setDependencyComponents(List<FilterComponent> filterList)
	{
		dependencyComponents.clear();
		if(filterList!=null){
			dependencyComponents.addAll(filterList);
		}
	}
	
	public void setList(List<FilterComponent> offerList,List<FilterComponent> requireList)
	{
		offeredComponents.clear();
		dependencyComponents.clear();
		if(offerList!=null){
			offeredComponents.addAll(offerList);
		}
		if(requireList!=null){
			dependencyComponents.addAll(requireList);
		}
	}
	
	/**
	 * Returns the internal list itself, so changes made through it show up in addNode.
	 */
	public List<FilterComponent> getOfferComponents()
	{
		return offeredComponents;
	}
		
	public List<FilterComponent> getDependencyComponents()
	{
		return dependencyComponents;
	}
	
	/**
	 * Searches only the offered components, using a substring test on bundle or class. For
	 * example, cClass RTOS matches a component whose class is RTOS2.
	 */
	public List<FilterComponent> getComponentByClass(String cClass)
	{
		List<FilterComponent> clRet = new ArrayList<FilterComponent>();
		
		for(FilterComponent component:offeredComponents)
		{
			if(component.getCbundle().contains(cClass) || component.getCclass().contains(cClass))
			{
				clRet.add(component);
			}
		}				
		return clRet;
	}
	
	private void getAllOfferComponent(Node node)
	{
		if (node.getNodeName().equals("Offer"))
		{
			FilterComponent filter = new FilterComponent(node);
			offeredComponents.add(filter);
		}
	}
	
	private void getAllDependencyComponent(Node node)
	{
		if (node.getNodeName().equals("Dependency"))
		{
			FilterComponent filter = new FilterComponent(node);
			dependencyComponents.add(filter);
		}
	}
	
}
