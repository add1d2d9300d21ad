/*
 * Holds a reference signal's name and its virtual flag as text, built directly, by copy, or from
 * an XML element's Name and Virtual attributes, and written back out as a RefSignal element by
 * addNode. Equality and hashing both use the name and the flag text, so two instances read from
 * identical attributes compare equal.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
*
* <RefSignal Name="TIM4_CH4" Virtual="false" >
* </ RefSignal>
*
*/
public class RefSignal {
	private String sName = "";
	/**
	 * Kept as text so addNode can write it unchanged; a node without a Virtual attribute leaves it
	 * at "true".
	 */
	private String sVirtual = "true";
	public RefSignal(String sName) {
		super();
		this.sName=sName;
	}
	public RefSignal(final RefSignal refSignal) {
		super();
		this.sName = refSignal.sName;
		this.sVirtual = refSignal.sVirtual;
	}
	public RefSignal(final Node node) {
		super();
		NamedNodeMap  nodeMap ;
		nodeMap = node.getAttributes();
		if (nodeMap.getNamedItem("Name")!=null )
		sName = nodeMap.getNamedItem("Name").getNodeValue();
		// Virtual is read only when a non-empty Name was found, so a nameless element keeps both
		// defaults.
		if (!sName.isEmpty())
		{
		if (nodeMap.getNamedItem("Virtual")!=null )
			sVirtual =  nodeMap.getNamedItem("Virtual").getNodeValue();

		NodeList subNodeList = node.getChildNodes();
		for (int count = 0; count < subNodeList.getLength(); count++) {
		}
	}	
	}								
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RefSignal other = (RefSignal) obj;
		if (!sName.equals(other.sName))
			return false;
		if (!sVirtual.equals(other.sVirtual))
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int iPrime = 31;
		int iResult = 1;
		iResult = iPrime * iResult + ((sName == null) ? 0 : sName.hashCode());
		iResult = iPrime * iResult + ((sVirtual == null) ? 0 : sVirtual.hashCode());
		return iResult;
	}
	
	public void setVirtual(boolean bVirtual) {
		if (bVirtual){
			this.sVirtual="true";
		}else{
			this.sVirtual="false";	
		}			
	}
	public boolean isVirtual(){
		// Case is ignored, so "TRUE" counts as virtual, while any other text, including "false" or
		// an empty string, does not.
		return sVirtual.equalsIgnoreCase("true");		
	}
	public void setName(String sName) {
		this.sName=sName;		
	}
	public String getName() {
		return sName;	
	}
	public Node addNode(final Document document){
		Element elementNode = document.createElement("RefSignal");
		elementNode.setAttribute("Name",sName);
		// The attribute is left out when the flag text is empty, which can happen when a node's
		// Virtual attribute was present but blank.
		if (!sVirtual.isEmpty()){
		elementNode.setAttribute("Virtual",sVirtual);
		}
		return elementNode;
	}
}
