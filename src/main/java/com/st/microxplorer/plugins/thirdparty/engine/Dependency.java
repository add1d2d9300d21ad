/*
 * Models a dependency as a three-level tree that is read from and written back to XML through the
 * W3C DOM: a dependency names a master IP and may carry section, insertion and scope attributes,
 * and it holds modes, each of which holds parameters. At each level a Node constructor reads the
 * attributes, keeps only children that are compliant, and marks itself non-compliant when its name
 * attribute is missing or empty. addNode rebuilds the same shape, minus flags and compliance. Copy
 * constructors rebuild the nested lists element by element. equals and hashCode treat the child
 * lists without regard to order.
 */
package com.st.microxplorer.plugins.thirdparty.engine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Dependency {

	/**
	 * String fields start empty, not null, so addNode and equals can call isEmpty and equals on
	 * them when the source node lacked an attribute.
	 */
	private String masterIpName	= "";
	private String section		= "";
	private String sInsertion	= "";
	private String scope		= "";
	/**
	 * Only the Node constructor sets this to false, when MasterIpName is absent or empty.
	 */
	private boolean compliant	= true;
	/**
	 * Held in memory only: it is copied, compared and hashed, but addNode never writes it.
	 */
	private int iFlag			= 0;

	private List<MasterIpMode> masterIpModeList = new ArrayList<MasterIpMode>();
	
	public Dependency(String masterIpName) {
		this.masterIpName = masterIpName;
	}

	/**
	 * The scalar fields are copied, and each mode is rebuilt through the MasterIpMode copy
	 * constructor, which also rebuilds that mode's parameters.
	 */
	public Dependency(Dependency dependency) {
		
		masterIpName	= dependency.masterIpName;
		section			= dependency.section;
		sInsertion		= dependency.sInsertion;
		scope			= dependency.scope;
		iFlag			= dependency.iFlag;
		compliant		= dependency.compliant;
		
		// Deep copy of the List
		masterIpModeList.clear();
		
		// The new modes are inner instances of this new Dependency, so adding, removing or
		// re-flagging them leaves the source untouched.
		for(int idx = 0; idx < dependency.masterIpModeList.size(); idx++){
			
			masterIpModeList.add(new MasterIpMode(dependency.masterIpModeList.get(idx)));
		}
	}

	/**
	 * Reads the MasterIpName, Section, Insertion and Scope attributes and the MasterIpMode child
	 * elements of a Dependency element.
	 */
	public Dependency(Node node) {

		NamedNodeMap nodeMap = node.getAttributes();
		
		if(nodeMap.getNamedItem("MasterIpName") != null){

			masterIpName = nodeMap.getNamedItem("MasterIpName").getNodeValue();
		}

		// With no name, the other attributes and the children are skipped and the object is
		// flagged non-compliant, so the caller can discard it.
		if(!masterIpName.isEmpty()) {

			if(nodeMap.getNamedItem("Section") != null){

				section = nodeMap.getNamedItem("Section").getNodeValue();
			}

			if(nodeMap.getNamedItem("Insertion") != null){

				sInsertion = nodeMap.getNamedItem("Insertion").getNodeValue();
			}

			if(nodeMap.getNamedItem("Scope") != null){

				scope = nodeMap.getNamedItem("Scope").getNodeValue();
			}

			// getChildNodes also returns text and comment nodes; the name test skips them. A mode
			// without a Name is dropped without error.
			NodeList subNodeList = node.getChildNodes();

			for(int count = 0; count < subNodeList.getLength(); count++) {

				Node subNode = subNodeList.item(count);
				String subNodeName = subNode.getNodeName();

				if(subNodeName.equals("MasterIpMode")) {

					MasterIpMode masterIpMode = new MasterIpMode(subNode);

					if(masterIpMode.isCompliant()){

						masterIpModeList.add(masterIpMode);
					}
				}

			}
		}
		else {

			compliant = false;
		}
	}

	public boolean isCompliant(){

		return compliant;
	}

	/**
	 * Compares all scalar fields including the flag, so two dependencies read from the same XML
	 * differ once either flag is changed.
	 */
	@Override
	public boolean equals(Object obj) {

		boolean bEqual = false; 
		
		if (this == obj){
			return true;
		}
		
		if (obj == null){
			return false;
		}
		
		if (getClass() != obj.getClass()){
			return false;
		}
		
		Dependency other = (Dependency) obj;
		
		if (!masterIpName.equals(other.masterIpName)){
			return false;
		}
		
		if (!section.equals(other.section)){
			return false;
		}
		
		if (!sInsertion.equals(other.sInsertion)){
			return false;
		}
		
		if (!scope.equals(other.scope)){
			return false;
		}
		
		if (compliant != other.compliant){
			return false;
		}
		
		if (iFlag != other.iFlag){
			return false;
		}
		
		// The size check followed by the search loop makes order irrelevant: for modes [A, B]
		// against [B, A], A is found at j=1 and B at j=0, so the result is true.
		if (masterIpModeList.size() != other.masterIpModeList.size()){
			return false;
		}
		
		int size = masterIpModeList.size(); 
		
		for (int i=0; i<size; i++){
			
			MasterIpMode mipm = masterIpModeList.get(i);
			
			for (int j=0; j<size; j++){
				
				bEqual = mipm.equals(other.masterIpModeList.get(j));
				
				if (bEqual){
					break;
				}
			}
			if (!bEqual){
				return false;
			}
		}
		
		return true;
	}

	@Override
	public int hashCode() {

		final int iPrime = 31;
		int iResult = 1;
		
		// A HashSet hash is the sum of its element hashes, so reordering the modes leaves this
		// value unchanged, as equals requires.
		iResult = iPrime * iResult + ((masterIpModeList == null) ? 0 : new HashSet<MasterIpMode>(masterIpModeList).hashCode());
		iResult = iPrime * iResult + (compliant ? 1231 : 1237);
		iResult = iPrime * iResult + iFlag;
		iResult = iPrime * iResult + ((sInsertion == null) ? 0 : sInsertion.hashCode());
		iResult = iPrime * iResult + ((masterIpName == null) ? 0 : masterIpName.hashCode());
		iResult = iPrime * iResult + ((scope == null) ? 0 : scope.hashCode());
		iResult = iPrime * iResult + ((section == null) ? 0 : section.hashCode());
		
		return iResult;
	}

	public String getMasterIpName(){

		return masterIpName;
	}

	public void setFlag(int iFlag){

		this.iFlag = iFlag;
	}

	public int getFlag(){

		return iFlag;
	}

	public int sizeOfMasterIpModeList(){

		return masterIpModeList.size();
	}

	/**
	 * The new mode has no parameters, flag 0, and counts as compliant even if the name is empty.
	 */
	public boolean addMasterIpMode(String sName){

		return masterIpModeList.add(new MasterIpMode(sName));
	}

	public boolean addMasterIpNode(MasterIpMode masterIpMode){

		return masterIpModeList.add(masterIpMode);
	}

	/**
	 * The valid positions are 0 to size inclusive. With two modes, index 2 appends and returns
	 * true, while index 3 adds nothing and returns false.
	 */
	public boolean addMasterIpNode(int iIndex, MasterIpMode masterIpMode){

		boolean bRet = false; 

		if((iIndex >= 0) && (iIndex <= masterIpModeList.size())){

			masterIpModeList.add(iIndex, masterIpMode);

			bRet = true; 
		}

		return bRet;
	}

	/**
	 * An index outside 0..size-1 raises a NullPointerException that carries the index, not an
	 * IndexOutOfBoundsException.
	 */
	public MasterIpMode getMasterIpMode(int iIndex)throws Exception {

		MasterIpMode masterIpMode;

		if((iIndex >= 0) && (iIndex < masterIpModeList.size())){

			masterIpMode = masterIpModeList.get(iIndex);
		}
		else {

			throw new NullPointerException("Invalid index : " + iIndex);
		}

		return masterIpMode;
	}

	/**
	 * Returns an empty string instead of throwing when the index is out of range.
	 */
	public String getMasterIpModeName(int iIndex){

		String sName = "";

		if((iIndex >= 0) && (iIndex < masterIpModeList.size())){

			sName = masterIpModeList.get(iIndex).getName();
		}

		return sName;
	}

	/**
	 * Returns the position of the first mode whose name equals sValue, or -1 if none does; the
	 * loop stops at the first match.
	 */
	public int indexOfMasterIpModeName(String sValue){

		int iFound = -1;

		int iTmp = 0;

		while((iTmp < masterIpModeList.size()) && (iFound == -1)){

			String sTmpName = masterIpModeList.get(iTmp).getName();

			if(sTmpName.equals(sValue)){

				iFound = iTmp;
			}

			iTmp++;
		}

		return iFound;
	}

	/**
	 * Creates the element in the given document but does not attach it; the caller must append the
	 * returned node.
	 */
	public Node addNode(Document document) {

		Element elementNode = document.createElement("Dependency");

		// MasterIpName is always written, even when empty, whereas the optional attributes are
		// written only when they are non-empty.
		elementNode.setAttribute("MasterIpName", masterIpName);

		if(!section.isEmpty()) {

			elementNode.setAttribute("Section", section);
		}
		
		if(!sInsertion.isEmpty()) {

			elementNode.setAttribute("Insertion", sInsertion);
		}
		
		if(!scope.isEmpty()) {

			elementNode.setAttribute("Scope", scope);
		}

		// Modes are appended in list order, and each one brings its own parameter children.
		if(!masterIpModeList.isEmpty()) {

			for(int iTmp = 0; iTmp < masterIpModeList.size(); iTmp++){

				Node subNode = masterIpModeList.get(iTmp).addNode(document);

				elementNode.appendChild(subNode);
			}
		}
		
		return elementNode;
	}

	/**
	 * A named mode of the master IP, holding an ordered list of parameters; its rules for
	 * compliance, equality and serialization mirror the outer class.
	 */
	public class MasterIpMode {

		private String m_sName = "";
		private boolean m_bCompliant = true;
		/**
		 * Boxed, so setFlag may store null; equals uses Objects.equals and hashCode maps null to
		 * 0.
		 */
		private Integer m_iFlag = 0;
		private List<MasterIpParam> masterIpParamList = new ArrayList<MasterIpParam>();

		private MasterIpMode(String sName) {

			this.m_sName = sName;
		}
		
		private MasterIpMode(MasterIpMode masterIpMode) {
			
			m_sName = masterIpMode.m_sName;
			m_iFlag = masterIpMode.m_iFlag;
			m_bCompliant = masterIpMode.m_bCompliant;
			
			// Deep copy of the List
			masterIpParamList.clear();
			
			for(int idx=0; idx<masterIpMode.masterIpParamList.size(); idx++){
				
				masterIpParamList.add(new MasterIpParam(masterIpMode.masterIpParamList.get(idx)));
			}
		}

		/**
		 * Reads the Name attribute and the MasterIpParam children. An absent or empty name skips
		 * the children and marks the mode non-compliant.
		 */
		public MasterIpMode(Node node) {

			NamedNodeMap nodeMap = node.getAttributes();

			if(nodeMap.getNamedItem("Name") != null){

				this.m_sName = nodeMap.getNamedItem("Name").getNodeValue();
			}

			if(!this.m_sName.isEmpty()){

				NodeList subNodeList = node.getChildNodes();

				for(int count = 0; count < subNodeList.getLength(); count++) {

					Node subNode = subNodeList.item(count);
					String subNodeName = subNode.getNodeName();

					if(subNodeName.equals("MasterIpParam")){

						MasterIpParam masterIpParam = new MasterIpParam(subNode);

						if(masterIpParam.isCompliant()){

							this.masterIpParamList.add(masterIpParam);
						}
					}
				}
			}
			else {

				this.m_bCompliant = false;
			}
		}

		public boolean isCompliant(){

			return this.m_bCompliant;
		}
		
		/**
		 * Matches each parameter of this mode against any parameter of the other after checking
		 * that the sizes are equal, so parameter order does not matter.
		 */
		@Override
		public boolean equals(Object obj) {
			
			boolean bEqual = false; 
			
			if (this == obj){
				return true;
			}
			
			if (obj == null){
				return false;
			}
			
			if (getClass() != obj.getClass()){
				return false;
			}
			
			MasterIpMode other = (MasterIpMode) obj;
			
			if (!m_sName.equals(other.m_sName)){
				return false;
			}
			
			if (m_bCompliant != other.m_bCompliant){
				return false;
			}
			
			if (!Objects.equals(m_iFlag, other.m_iFlag)){
				return false;
			}
			
			if (masterIpParamList.size() != other.masterIpParamList.size()){
				return false;
			}
			
			int size = masterIpParamList.size(); 
			
			for (int i=0; i<size; i++){
				
				MasterIpParam mipp = masterIpParamList.get(i);
				
				for (int j=0; j<size; j++){
					
					bEqual = mipp.equals(other.masterIpParamList.get(j));;
					
					if (bEqual){
						
						break;
					}
				}
				
				if (!bEqual){
					
					return false;
				}
			}
			
			return true;
		}

		@Override
		public int hashCode() {
			
			final int iPrime = 31;
			int iResult = 1;
			 
			iResult = iPrime * iResult + ((masterIpParamList == null) ? 0 : new HashSet<MasterIpParam>(masterIpParamList).hashCode());
			iResult = iPrime * iResult + (m_bCompliant ? 1231 : 1237);
			iResult = iPrime * iResult + ((m_iFlag == null) ? 0 : m_iFlag.hashCode());
			iResult = iPrime * iResult + ((m_sName == null) ? 0 : m_sName.hashCode());
			
			return iResult;
		}
		
		public String getName(){

			return m_sName;
		}

		public void setFlag(Integer iFlag){

			this.m_iFlag = iFlag;
		}

		public Integer getFlag(){

			return m_iFlag;
		}

		public int sizeOfMasterIpParamList() {

			return masterIpParamList.size();
		}

		/**
		 * Creates a compliant parameter with flag 0 and appends it.
		 */
		public boolean addMasterIpParam(String sName, String sValueHolder) {

			return masterIpParamList.add(new MasterIpParam(sName, sValueHolder));
		}

		public boolean addMasterIpParam(MasterIpParam masterIpParam) {

			return masterIpParamList.add(masterIpParam);
		}

		/**
		 * Accepts indexes 0 to size inclusive and returns false, without throwing, for any other
		 * index.
		 */
		public boolean addMasterIpParam(int iIndex, MasterIpParam masterIpParam) {

			boolean bRet = false; 

			if((iIndex >= 0) && (iIndex <= masterIpParamList.size())){

				masterIpParamList.add(iIndex, masterIpParam);

				bRet = true; 
			}

			return bRet;
		}

		/**
		 * An out-of-range index raises a NullPointerException with the index in its message.
		 */
		public MasterIpParam getMasterIpParam(int iIndex) throws Exception {

			MasterIpParam masterIpParam;

			if((iIndex >= 0) && (iIndex < masterIpParamList.size())){

				masterIpParam = masterIpParamList.get(iIndex);
			}
			else {

				throw new NullPointerException("Invalid index : " + iIndex);
			}

			return masterIpParam;
		}
	

		/**
		 * Returns the index of the first parameter whose name equals sValue, or -1 if none does.
		 */
		public int indexOfMasterIpParamName(String sValue){

			int iFound = -1;
			
			for(int iTmp=0; (iTmp<masterIpParamList.size()) && (iFound==-1); iTmp++){
				
				String sTmpName = masterIpParamList.get(iTmp).getName();
				
				if(sTmpName.equals(sValue)){
					
					iFound = iTmp;
				}
			}

			return iFound;
		}

		/**
		 * Removes by position, not by name, and returns false when the index is outside the list.
		 */
		public boolean removeMasterIpParamName(int iIndex) {

			boolean bRet = false; 

			if((iIndex >=0) && (iIndex < masterIpParamList.size())) {

				masterIpParamList.remove(iIndex);
				bRet = true;
			}
			return bRet;
		}

		/**
		 * Writes the Name attribute, even when empty, and one child per parameter in list order;
		 * the flag is not written.
		 */
		public Node addNode(Document document) {

			Element masterIpModeElement = document.createElement("MasterIpMode");

			masterIpModeElement.setAttribute("Name", m_sName);

			for(int iTmp = 0; iTmp < masterIpParamList.size(); iTmp++){

				Node masterIpParamNode = masterIpParamList.get(iTmp).addNode(document);
				masterIpModeElement.appendChild(masterIpParamNode);
			}

			return masterIpModeElement;
		}

		private Dependency getOuterType() {
			
			return Dependency.this;
		}
	}

	/**
	 * A name and value-holder pair inside a mode. It is compliant only when read from a node whose
	 * Name attribute is present and non-empty.
	 */
	public class MasterIpParam {

		private String m_sName = "";
		private String m_sValueHolder = "";
		private boolean m_bCompliant = true;
		private Integer m_iFlag	= 0;

		private MasterIpParam(String sName, String sValueHolder) {

			this.m_sName = sName;
			this.m_sValueHolder = sValueHolder;
		}
		
		private MasterIpParam(MasterIpParam masterIpParam) {
			
			this.m_sName = masterIpParam.m_sName;
			this.m_sValueHolder = masterIpParam.m_sValueHolder;
			this.m_iFlag = masterIpParam.m_iFlag;
			this.m_bCompliant = masterIpParam.m_bCompliant;
		}

		/**
		 * ValueHolder is read only when the name is non-empty; otherwise it stays an empty string.
		 */
		public MasterIpParam(Node node) {

			NamedNodeMap nodeMap = node.getAttributes();

			if(nodeMap.getNamedItem("Name") != null){

				this.m_sName = nodeMap.getNamedItem("Name").getNodeValue();
			}

			if(!this.m_sName.isEmpty()){

				if(nodeMap.getNamedItem("ValueHolder") != null){

					this.m_sValueHolder = nodeMap.getNamedItem("ValueHolder").getNodeValue();
				}
			}
			else {

				this.m_bCompliant = false;
			}
		}

		public boolean isCompliant(){

			return this.m_bCompliant;
		}
		
		@Override
		public boolean equals(Object obj) {
			
			if (this == obj){
				return true;
			}
			if (obj == null){
				return false;
			}
			if (getClass() != obj.getClass()){
				return false;
			}
			
			MasterIpParam other = (MasterIpParam) obj;
			
			if (!m_sName.equals(other.m_sName)){
				return false;
			}
			if (!m_sValueHolder.equals(other.m_sValueHolder)){
				return false;
			}
			if (m_bCompliant != other.m_bCompliant){
				return false;
			}
			if (!Objects.equals(m_iFlag, other.m_iFlag)){
				return false;
			}
			
			return true;
		}

		@Override
		public int hashCode() {
			
			final int iPrime = 31;
			int iResult = 1;
			 
			iResult = iPrime * iResult + (m_bCompliant ? 1231 : 1237);
			iResult = iPrime * iResult + ((m_iFlag == null) ? 0 : m_iFlag.hashCode());
			iResult = iPrime * iResult + ((m_sName == null) ? 0 : m_sName.hashCode());
			iResult = iPrime * iResult + ((m_sValueHolder == null) ? 0 : m_sValueHolder.hashCode());
			
			return iResult;
		}
		
		public String getName(){

			return m_sName;
		}

		public String getValueHolder(){

			return m_sValueHolder;
		}

		public void setFlag(Integer iFlag){

			this.m_iFlag = iFlag;
		}

		public Integer getFlag() {

			return m_iFlag;
		}

		/**
		 * Always writes both attributes, with ValueHolder as an empty string if it was never set.
		 */
		public Node addNode(Document document){

			Element masterIpParamElement = document.createElement("MasterIpParam");

			masterIpParamElement.setAttribute("Name", m_sName);
			masterIpParamElement.setAttribute("ValueHolder", m_sValueHolder);

			return masterIpParamElement;
		}

		private Dependency getOuterType() {
			
			return Dependency.this;
		}
	}
}
