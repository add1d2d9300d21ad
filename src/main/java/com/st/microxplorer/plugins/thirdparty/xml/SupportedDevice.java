/*
 * Holds one SupportedDevices entry: an id and three lists of FilterDevice, accept, require and
 * deny. The lists are read from the children of a SupportedDevices DOM element or supplied through
 * setters. isAccept, isRequire and isDeny ask each FilterDevice in a list about the given MCU
 * values and combine the answers: accept and deny succeed when any entry matches, require only
 * when every entry does. hasConstraints reports whether any list has entries, addNode writes the
 * element back, and dump prints all three lists.
 */
package com.st.microxplorer.plugins.thirdparty.xml;

import com.st.ipmodeconfigmanager.xml.FilterDevice;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class SupportedDevice
{
    private String id = "";
    private List<FilterDevice> acceptList = new ArrayList<FilterDevice>();
    private List<FilterDevice> requireList = new ArrayList<FilterDevice>();
    private List<FilterDevice> denyList = new ArrayList<FilterDevice>();
	private boolean compliant = true;
	
	public SupportedDevice(String id) 
	{
       	this.id = id;
	}
	
	/**
	 * A node with another name leaves the id and all lists empty; children with other names, such
	 * as whitespace text nodes, are skipped.
	 */
	public SupportedDevice(Node node) 
	{
		if (node.getNodeName().equals("SupportedDevices"))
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

				switch (subNode.getNodeName()) 
				{
				case "accept":
					getAllAcceptDevice(subNode);
					break;
				case "require":
					getAllRequireDevice(subNode);
					break;
				case "deny":
					getAllDenyDevice(subNode);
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
		Node subNode = null;
        Element nodeElement = document.createElement("SupportedDevices");

        // The id is written even when empty. Accept entries are appended before deny entries, each
        // built by FilterDevice.addNode with the matching tag.
        nodeElement.setAttribute("id", id);

		for(FilterDevice filterDevice:acceptList)
		{
			subNode = filterDevice.addNode(document,"accept");
			nodeElement.appendChild(subNode);
		}
		for(FilterDevice filterDevice:denyList)
		{
			subNode = filterDevice.addNode(document,"deny");
			nodeElement.appendChild(subNode);
		}
        return nodeElement;
	}

	public boolean isCompliant()
	{
		return compliant;
	}
	
	/**
	 * Stops at the first deny entry that reports a match; an empty deny list gives false.
	 */
	public boolean isDeny(String mcuVendor,String mcuCore,String mcuFamily,String mcuSubFamily,String mcuDname)
	{
		boolean bRet = false;
		for(FilterDevice device:denyList)
		{
			bRet = device.isDeny(mcuVendor,mcuCore,mcuFamily,mcuSubFamily,mcuDname);
			if(bRet)
			{
				break;
			}
		}
		return bRet;
	}
	
	/**
	 * Same any-match rule as the five-argument form, with each MCU value passed together with its
	 * filter counterpart to FilterDevice.
	 */
	public boolean isDeny(String mcuVendor,String filterVendor,String mcuCore, String filterCore, String mcuFamily,String filterFamily,String mcuSubFamily,String filterSubFamily,String mcuDname,String filterDname)
	{
		boolean bRet = false;
		for(FilterDevice device:denyList)
		{
			bRet = device.isDeny(mcuVendor,filterVendor,mcuCore,filterCore,mcuFamily,filterFamily,mcuSubFamily,filterSubFamily,mcuDname,filterDname);
			if(bRet)
			{
				break;
			}
		}
		return bRet;
	}
	
	/**
	 * Counts matches instead of stopping early, because every require entry must match. With three
	 * entries of which two match, count is 2 and the result is false. An empty list gives 0 == 0,
	 * so the result is true.
	 */
	public boolean isRequire(String mcuVendor,String mcuCore,String mcuFamily,String mcuSubFamily,String mcuDname)
	{
		boolean bRet = false;
		int count=0;
		for(FilterDevice device:requireList)
		{
			bRet = device.isRequire(mcuVendor,mcuCore,mcuFamily,mcuSubFamily,mcuDname);
			if(bRet)
			{
				count++;
			}
		}
		//All require must be satisfied
		bRet=(count==requireList.size());
		return bRet;
	}
	
	/**
	 * Same all-must-match rule, using the paired MCU and filter values; an empty require list also
	 * gives true.
	 */
	public boolean isRequire(String mcuVendor,String filterVendor,String mcuCore, String filterCore, String mcuFamily,String filterFamily,String mcuSubFamily,String filterSubFamily,String mcuDname,String filterDname)
	{
		boolean bRet = false;
		int count=0;
		for(FilterDevice device:requireList)
		{
			bRet = device.isRequire(mcuVendor,filterVendor,mcuCore,filterCore,mcuFamily,filterFamily,mcuSubFamily,filterSubFamily,mcuDname,filterDname);
			if(bRet)
			{
				count++;
			}
		}
		//All require must be satisfied
		bRet=(count==requireList.size());
		return bRet;
	}
	
	
	/**
	 * Returns true at the first matching accept entry; an empty accept list gives false.
	 */
	public boolean isAccept(String mcuVendor,String mcuCore,String mcuFamily,String mcuSubFamily,String mcuDname)
	{
		boolean bRet = false;
		for(FilterDevice device:acceptList)
		{
			bRet = device.isAccept(mcuVendor,mcuCore,mcuFamily,mcuSubFamily,mcuDname);
			if(bRet)
			{
				break;
			}
		}
		return bRet;
	}
	
	
	/**
	 * Same any-match rule, using the paired MCU and filter values.
	 */
	public boolean isAccept(String mcuVendor,String filterVendor,String mcuCore, String filterCore, String mcuFamily,String filterFamily,String mcuSubFamily,String filterSubFamily,String mcuDname,String filterDname)
	{
		boolean bRet = false;
		for(FilterDevice device:acceptList)
		{
			bRet = device.isAccept(mcuVendor,filterVendor,mcuCore,filterCore,mcuFamily,filterFamily,mcuSubFamily,filterSubFamily,mcuDname,filterDname);
			if(bRet)
			{
				break;
			}
		}
		return bRet;
	}
	
	/**
	 * True when at least one of the three lists has an entry.
	 */
	public boolean hasConstraints()
	{
		boolean bRet = false;
		if((acceptList.size()>0) || (requireList.size()>0) || (denyList.size()>0))
		{
			bRet = true;
		}
		return bRet;
	}
	
	
	public String getId()
	{
		return id;
	}
	
	/**
	 * Stores the caller's list itself rather than a copy, so later changes to it show here. A null
	 * list makes the queries, addNode and dump throw when they iterate it.
	 */
	public void setAccecptList(List<FilterDevice> filterList)
	{
		acceptList = filterList;
	}
	
	public void setRequireList(List<FilterDevice> filterList)
	{
		requireList = filterList;
	}
	
	public void setDenyList(List<FilterDevice> filterList)
	{
		denyList = filterList;
	}
	
	/**
	 * Replaces all three lists by reference, with the same sharing as the single-list setters.
	 */
	public void setList(List<FilterDevice> acceptList,List<FilterDevice> requireList,List<FilterDevice> denyList)
	{
		this.acceptList = acceptList;
		this.requireList = requireList;
		this.denyList = denyList;
	}
	
	/**
	 * Returns the internal list itself, so changes made through it affect the queries and addNode.
	 */
	public List<FilterDevice> getAcceptList()
	{
		return acceptList;
	}
	
	public List<FilterDevice> getRequireList()
	{
		return requireList;
	}
	public List<FilterDevice> getDenyList()
	{
		return denyList;
	}
	
	public void dump()
	{
		FilterDevice filterDevice;
		System.out.println("--------------- Supported Device Accept --------------- ");
		for(int i=0;i<acceptList.size();i++)
		{
			filterDevice = acceptList.get(i);
			filterDevice.dump();
		}
		System.out.println("--------------- Supported Device Require --------------- ");
		for(int i=0;i<requireList.size();i++)
		{
			filterDevice = requireList.get(i);
			filterDevice.dump();
		}
		System.out.println("--------------- Supported Device Deny --------------- ");
		for(int i=0;i<denyList.size();i++)
		{
			filterDevice = denyList.get(i);
			filterDevice.dump();
		}
	}
	
	
	/**
	 * Only a node named accept becomes a FilterDevice entry; the same name check is used for
	 * require and deny below.
	 */
	private void getAllAcceptDevice(Node node)
	{
		if (node.getNodeName().equals("accept"))
		{
			FilterDevice filterDevice = new FilterDevice(node);
			acceptList.add(filterDevice);
		}
	}
	
	private void getAllRequireDevice(Node node)
	{
		if (node.getNodeName().equals("require"))
		{
			FilterDevice filterDevice = new FilterDevice(node);
			requireList.add(filterDevice);
		}
	}
	
	private void getAllDenyDevice(Node node)
	{
		if (node.getNodeName().equals("deny"))
		{
			FilterDevice filterDevice = new FilterDevice(node);
			denyList.add(filterDevice);
		}
	}
	
}
