package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import com.st.ipmodeconfigmanager.engine.ConfigFile;
import com.st.microxplorer.plugins.thirdparty.engine.EngineConstants;
import com.st.microxplorer.plugins.thirdparty.util.XmlFileManage;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 *  data relative to the "IP Config" file
 *
 */
public class IPConfigFileManage {

	/**
	 * file path name
	 */
	private String m_sFilePathName;

	/**
	 * root folder of the current file
	 */
	private String m_sRootFolderPathName;

	/**
	 * ipconfig file
	 */
	private XmlFileManage m_clXmlFileManage;

	/**
	 * list of all the references to configurations
	 */
	private List<RefConfig> m_RefConfigList;

	/**
	 * list of all library methods
	 */
	private List<LibMethod> m_LibMethodList;

	/**
	 * list of all the references to components
	 */
	private List<RefComponent> m_RefComponentList;

	/**
	 * list of functions used
	 */	
	private List<String> m_UsedFunctionsList;
	
	/**
	 * list of Include files to add to .H
	 */
	private List<String> m_IncludeFileList;
	
	/**
	 * list of templates files to use in .C
	 */
	private List<String> m_CodeTemplateList;


	/**
	 * list of References to config file
	 */
	private List<RefConfigFile> m_RefConfigFileList;

		/**
	 * Reference to config default file
	 */
	private RefConfigFile m_RefConfigFile;

	/**
	 * Data of default configFile
	 */
	private ConfigFile m_DefaultConfigFile = null;
	
	/**
	 * Configuration reduction method 
	 */
	private int m_iConfigReduce;

	/**
 	* constructor of class
 	*/
	public IPConfigFileManage(String filePathName) {
		// A new instance starts with empty lists, no open XML handle and an empty root folder.
		// Nothing is read until readFile is called.
		m_RefConfigList = new ArrayList<RefConfig>();
		m_LibMethodList = new ArrayList<LibMethod>();
		m_RefComponentList = new ArrayList<RefComponent>();
		m_UsedFunctionsList = new ArrayList<String>();
		m_IncludeFileList = new ArrayList<String>();
		m_CodeTemplateList = new ArrayList<String>();
		m_RefConfigFileList = new ArrayList<RefConfigFile>();
		m_clXmlFileManage = null;
		m_iConfigReduce = 0;
		m_sRootFolderPathName = "";
		m_sFilePathName = filePathName;
	}

	/**
	 * constructor of class
	 */
	public IPConfigFileManage() {
		m_RefConfigList = new ArrayList<RefConfig>();
		m_LibMethodList = new ArrayList<LibMethod>();
		m_RefComponentList = new ArrayList<RefComponent>();
		m_UsedFunctionsList = new ArrayList<String>();
		m_IncludeFileList = new ArrayList<String>();
		m_CodeTemplateList = new ArrayList<String>();
		m_RefConfigFileList = new ArrayList<RefConfigFile>();
		m_clXmlFileManage = null;
		m_iConfigReduce = 0;
		m_sRootFolderPathName = "";
	}

	/*
	 * open given file
	 */
	public void openFile(String filePathName)
	{
		// This only resets state and records the path; readFile must follow to load content.
		// m_RefConfigFile and m_DefaultConfigFile keep their values across this reset.
		m_RefConfigList = new ArrayList<RefConfig>();
		m_LibMethodList = new ArrayList<LibMethod>();
		m_RefComponentList = new ArrayList<RefComponent>();
		m_UsedFunctionsList = new ArrayList<String>();
		m_IncludeFileList = new ArrayList<String>();
		m_CodeTemplateList = new ArrayList<String>();
		m_RefConfigFileList = new ArrayList<RefConfigFile>();
		m_clXmlFileManage = null;
		m_iConfigReduce = 0;
		m_sRootFolderPathName = "";
		m_sFilePathName = filePathName;
	}

	/**
	 * read file information
	 */
	public boolean readFile()
	{
		boolean bReturn = false;

		// Only these four lists are emptied. Include files, code templates and used functions
		// carry over from earlier calls.
		m_RefConfigList.clear();
		m_LibMethodList.clear();
		m_RefComponentList.clear();
		m_RefConfigFileList.clear();

		// With a null path this returns false without touching any file.
		if(m_sFilePathName != null)
		{
			m_clXmlFileManage = new XmlFileManage();

			if(m_clXmlFileManage.openXml(m_sFilePathName))
			{
				FileParser fileParser = new FileParser();

				// True only when at least one compliant RefConfig or RefComponent was read. A file
				// holding only RefConfigFile entries reports false.
				bReturn = fileParser.readFileInformations(m_clXmlFileManage.getDocument());
				m_clXmlFileManage.closeXml();
			}
			// The handle is dropped after use, so the add*Node helpers do nothing outside
			// createFile and saveFile.
			m_clXmlFileManage = null;
		}

		return(bReturn);
	}

	/**
	 * Create given file
	 */
	public boolean createFile(String sLibName, String sLibVersion)
	{
		// Builds a new file from memory in a fixed order: RefConfig, LibMethod, RefComponent, then
		// RefConfigFile nodes under the "IP" root.
		boolean bRet = false;
		
		if(m_sFilePathName != null)
		{
			m_clXmlFileManage = new XmlFileManage();

			// create file
			bRet = m_clXmlFileManage.createXml(m_sFilePathName, "1.0");			
									
			if(bRet)
			{
				m_clXmlFileManage.setRoot("IP", "");
				
				// add root Attributes
				m_clXmlFileManage.setRootAttributes(sLibName, sLibVersion, EngineConstants.DB_VERSION_CTE);
				
				// For example, ["a.h", "b.h"] becomes "a.h;b.h"; an empty list gives "".
				String clIncludeFileList = csvStringFromList(m_IncludeFileList);	
				String clCodeTemplateList = csvStringFromList(m_CodeTemplateList);	
				
				// add XTCube extensions
				m_clXmlFileManage.setRootAttributesExt(clIncludeFileList, clCodeTemplateList, m_sRootFolderPathName);
							
				// add relative nodes
				addConfigsNodes();
				// Must run after addConfigsNodes, because under config reduction it filters on the
				// used-functions list that call fills.
				addLibMethodNodes();
				addRefComponentNodes();
				addRefConfigFileNode();
				
				// save the modifications
				m_clXmlFileManage.saveRoot();
				bRet = m_clXmlFileManage.closeXml();
			}
			
			m_clXmlFileManage = null;
		}
		
		return(bRet);
	}
	
	/**
	 * save data in the IPConfig file
	 */
	public boolean saveFile() {

		// Edits the existing file in place. Only the ConfigFile children of matched RefConfig
		// nodes and all RefConfigFile nodes are replaced; other nodes stay as they are in the
		// file.
		m_clXmlFileManage = new XmlFileManage();

		if (m_clXmlFileManage.openXml(m_sFilePathName)) {

			// configuration save
			for (int i = 0; i < m_clXmlFileManage.getDocument().getElementsByTagName("RefConfig").getLength(); i++) {

				// The tag list is fetched again each pass. Only ConfigFile children are removed
				// below, so RefConfig positions stay stable.
				Node refconfignode = m_clXmlFileManage.getDocument().getElementsByTagName("RefConfig").item(i);

				RefConfig refconfig = getRefConfig(
						((Element) refconfignode).getAttribute("Name"));

				// a configuration not read (not compliant) is kept as it is
				if (refconfig == null) {
					continue;
				}

				for (int j = 0; j < refconfignode.getChildNodes().getLength(); j++) {
					Node node = refconfignode.getChildNodes().item(j);
					if (node.getNodeName().equals("ConfigFile")) {
						node.getParentNode().removeChild(node);
						// the child list is live: stay on the same position
						j--;
					}
				}

				for (ConfigFile configfile : refconfig.getListOfConfigFile()) {
					Node node = configfile.addNode(m_clXmlFileManage.getDocument());
					refconfignode.appendChild(node);
				}
				
				// Add default configFile
				if ( m_DefaultConfigFile != null )
				{
					Node node = m_DefaultConfigFile.addNode(m_clXmlFileManage.getDocument());
					refconfignode.appendChild(node);	
				}				
			}
			
			// Remove references to config files
			while (m_clXmlFileManage.getDocument().getElementsByTagName("RefConfigFile").getLength() > 0) {
				Node node = m_clXmlFileManage.getDocument().getElementsByTagName("RefConfigFile").item(0);
				node.getParentNode().removeChild(node);
			}

			// Add references to config files
			addRefConfigFileNode();

			// compute the xpath expression
			XPath xp = XPathFactory.newInstance().newXPath();
			try {
				// remove all the whitespace-only text nodes
				NodeList nl = (NodeList)xp.evaluate("//text()[normalize-space(.)='']", m_clXmlFileManage.getDocument(),XPathConstants.NODESET);
				for (int j = 0 ; j < nl.getLength(); j++) {
					Node xnode = nl.item(j);
					xnode.getParentNode().removeChild(xnode);
				}
			} catch (XPathExpressionException e) {
				e.printStackTrace();
			}
			
			// analyse the document and remove whitespaces
			for (int k = 0 ; k < m_clXmlFileManage.getDocument().getChildNodes().getLength(); k++){
				removewhitespace(m_clXmlFileManage.getDocument().getChildNodes().item(k));		
			}
			
			// save the document
			boolean ret = m_clXmlFileManage.closeXml();
			m_clXmlFileManage = null;
			
			return ret ;
		}
		
		return false;
	}
	/**
	 * remove the white spaces on the Node and his child nodes
	 * @param node	node to clean
	 */
	public void removewhitespace(Node node)
	{
		// compute the xpath expression
		XPath xp = XPathFactory.newInstance().newXPath();
		try {
			// Because of the leading "//", this selects from the whole document of the node, not
			// only below it. Every recursive call therefore rescans the full document.
			NodeList nl = (NodeList)xp.evaluate("//text()[normalize-space(.)='']", node,XPathConstants.NODESET);
			//for each whitespace node
			for (int j = 0 ; j < nl.getLength(); j++) {
				Node xnode = nl.item(j);
				//remove node
				xnode.getParentNode().removeChild(xnode);
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		
		// The child list is read after removal, so the indexes follow the cleaned list.
		if(node.hasChildNodes())
		{
			// remove whitespaces for all childNodes
			for(int i = 0 ; i < node.getChildNodes().getLength(); i++ )
			{
				removewhitespace(node.getChildNodes().item(i));
			}		
		}

	}

	/**
	 * get the configurations number
	 */
	public int sizeOfRefConfigList()
	{
		return(m_RefConfigList.size());
	}

	public void setDefaultConfigFile(ConfigFile configFile) {
		m_DefaultConfigFile = configFile;
	}


	/**
	 * get the list of configurations
	 */
	public List<RefConfig> getRefConfigList()
	{
		return(m_RefConfigList);
	}

	/**
	 * set the list of configurations
	 */
	public void setRefConfigList(List<RefConfig> refConfigList, int iConfigReduce)
	{
		// Elements are copied into the existing list, so a list obtained earlier from
		// getRefConfigList sees the new content. Reduction is active only when iConfigReduce
		// equals FLAG_CONFIGREDUCE_CTE.
		m_RefConfigList.clear();
		m_RefConfigList.addAll(refConfigList);
		m_iConfigReduce = iConfigReduce;
	}

	/**
	 * get One configuration from index
	 */
	public RefConfig getRefConfig(int index) throws Exception
	{
		// An out-of-range index throws here, while setRefConfig silently ignores one.
		if(index >= 0 && index < m_RefConfigList.size())
		{
			return(m_RefConfigList.get(index));
		}
		else
		{
			throw (new Exception("Invalid index : " + index));
		}
	}	

	/**
	 * Returns the first config with that name, or null when none matches.
	 */
	public RefConfig getRefConfig(String name) {
		for (RefConfig refconfig : getRefConfigList()) {
			if(refconfig.getName().equals(name))
			{
				return (refconfig);
			}
		}
		return (null);
	}

	/**
	 * set a RefConfig for the specified position
	 */
	public void setRefConfig(int index, RefConfig refConfig)
	{
		if(index >= 0 && index < m_RefConfigList.size())
		{
			m_RefConfigList.set(index , refConfig);
		}
	}
	
	/**
	 * set the list of configFile
	 */
	public void setRefConfigFileList(List<RefConfigFile> refConfigFile)
	{
		// The caller's list is stored itself, not copied, so later changes by the caller show up
		// here.
		m_RefConfigFileList = refConfigFile;
	}
	
	/**
	 * This single reference is written before the list entries in addRefConfigFileNode.
	 */
	public void setRefConfigFile(RefConfigFile refConfigFile)
	{
		m_RefConfigFile = refConfigFile;
	}
	
	/**
	 * get the list of configFile
	 */
	public List<RefConfigFile> getRefConfigFileList()
	{
		return(m_RefConfigFileList);
	}
	
	/**
	 * add a RefConfigFile
	 */
	public void addRefConfigFile(RefConfigFile refConfigFile)
	{
		m_RefConfigFileList.add(refConfigFile);
	}
	
	/**
	 * add a RefConfig line
	 */
	public void addRefConfig(RefConfig refConfig)
	{
		m_RefConfigList.add(refConfig);
	}
	
	/**
	 * set the list of library methods
	 */
	public void setLibMethodList(List<LibMethod> libMethodList)
	{
		m_LibMethodList.clear();
		m_LibMethodList.addAll(libMethodList);
	}

	/**
	 * get the component number
	 */
	public int sizeOfRefComponentList()
	{
		return(m_RefComponentList.size());
	}

	/**
	 * get the component list
	 */
	public List<RefComponent> getRefComponentList()
	{
		return(m_RefComponentList);
	}

	/**
	 * set the component list
	 */
	public void setRefComponentList(List<RefComponent> refComponentList)
	{
		m_RefComponentList.clear();
		m_RefComponentList.addAll(refComponentList);
	}

	/**
	 * get the component corresponding to the index
	 */
	public RefComponent getRefComponent(int index) throws Exception
	{
		if(index >= 0 && index < m_RefComponentList.size())
		{
			return(m_RefComponentList.get(index));
		}
		else
		{
			throw (new Exception("Invalid index : " + index));
		}
	}

	/**
	 * set a RefComponent for the specified position
	 */
	public void setRefComponent(int index, RefComponent refComponent)
	{
		if(index >= 0 && index < m_RefComponentList.size())
		{
			m_RefComponentList.set(index , refComponent);
		}
	}

	/**
	 * add a RefComponent 
	 */
	public void addRefComponent(RefComponent refComponent)
	{
		m_RefComponentList.add(refComponent);
	}

	public void addIncludeFile(String includeFile)
	{
		m_IncludeFileList.add(includeFile);
	}

	public void addCodeTemplate(String codeTemplate)
	{
		m_CodeTemplateList.add(codeTemplate);
	}
	
	public void setRootFolder(String clRootFolderPathName)
	{
		m_sRootFolderPathName = clRootFolderPathName;
	}
	

	/**
	 * get the file path name
	 */
	public String getFilePathName()
	{
		return(m_sFilePathName);
	}

	/**
	 * set the file path name
	 */
	public void setFilePathName(String m_sFilePathName)
	{
		this.m_sFilePathName = m_sFilePathName;
	}
	
	//////////////////////////////////// private methods /////////////////////////////////////////////////////

	/**
	 * process a List object containning String object 
	 * and a build a ";" delemited string in an output String object.
	 * stringList list String object to process
	 */
	private static String csvStringFromList(List<String> stringList)
	{
		boolean bFirst = true ;
		String sRetStr= "";
		 		
		for(String str : stringList)
		{
			if(bFirst == false)
			{
				sRetStr+= ";";
			}else{
				bFirst = false ;
			}
			sRetStr += str;
		}
		return sRetStr;
	}

	/**
	 * add configurations nodes on document
	 */
	private void addConfigsNodes()
	{
		if(m_clXmlFileManage != null)
		{
			// the config reduction keeps only the library methods actually used
			if(m_iConfigReduce == EngineConstants.FLAG_CONFIGREDUCE_CTE)
			{
				// clear previous function list
				m_UsedFunctionsList.clear();
			}
			
			for(RefConfig clRefConfig : m_RefConfigList)
			{
				Node node = clRefConfig.addNode(m_clXmlFileManage.getDocument());
				m_clXmlFileManage.getRoot().appendChild(node);
				
				if(m_iConfigReduce == EngineConstants.FLAG_CONFIGREDUCE_CTE)
				{
					// Names of both called library methods and implemented callbacks count as
					// used; each name is kept once.
					for(int count = 0 ; count < clRefConfig.sizeOfCallLibMethodList(); count++)
					{
						try
						{
							String functionName = clRefConfig.getCallLibMethod(count).getName();
							if(m_UsedFunctionsList.contains(functionName) == false)
							{
								m_UsedFunctionsList.add(functionName);
							}
						}
						catch (Exception e) 
						{
							// A failed lookup is printed and skipped, so that name does not count
							// as used.
							System.out.println(e.getMessage());
						}
					}
					for(int count = 0 ; count < clRefConfig.sizeOfImplementCallBackList(); count++)
					{
						try 
						{
							String functionName = clRefConfig.getImplementCallBack(count).getName();
							if(m_UsedFunctionsList.contains(functionName) == false)
							{
								m_UsedFunctionsList.add(functionName);
							}
						}
						catch (Exception e) 
						{
							System.out.println(e.getMessage());
						}
					}
				}
			}
		}
	}

	/**
	 * add library nodes on document
	 */
	private void addLibMethodNodes()
	{
		if(m_clXmlFileManage != null)
		{
			// Without reduction bSave stays true and every library method is written.
			boolean bSave = true;	
			for(LibMethod clLibMethod : m_LibMethodList)
			{
				if(m_iConfigReduce == EngineConstants.FLAG_CONFIGREDUCE_CTE)
				{
					bSave = m_UsedFunctionsList.contains(clLibMethod.getName());
				}
				if(bSave == true)
				{
					Node node = clLibMethod.addNode(m_clXmlFileManage.getDocument());
					m_clXmlFileManage.getRoot().appendChild(node);
				}
			}
		}
	}

	/**
	 * add the RefComponent nodes on document
	 */
	private void addRefComponentNodes()
	{
		if(m_clXmlFileManage != null)
		{
			for(RefComponent refComponent : m_RefComponentList)
			{
				Node node = refComponent.addNode(m_clXmlFileManage.getDocument());
				m_clXmlFileManage.getRoot().appendChild(node);
			}
		}
	}
	
	/**
	 * add the configFile node on document
	 */
	private void addRefConfigFileNode()
	{
		if(m_clXmlFileManage != null)
		{
			// The single reference goes first, then the list entries, all appended at the end of
			// the root.
			if ( m_RefConfigFile != null ) {
				Node node = m_RefConfigFile.addNode(m_clXmlFileManage.getDocument());
				m_clXmlFileManage.getRoot().appendChild(node);
			}
			if ( m_RefConfigFileList != null ) {
				for(RefConfigFile refConfigFile : m_RefConfigFileList)
				{
					Node node = refConfigFile.addNode(m_clXmlFileManage.getDocument());
					m_clXmlFileManage.getRoot().appendChild(node);
				}
			}
		}
	}

	/**
	 *
	 *  class to read the IPConfig File
	 *
	 */
	private class FileParser {

		/**
		 * constructor of class
		 */
		public FileParser() {
		}

		/**
		 * read the IPConfig document
		 */
		public boolean readFileInformations(Document document) {
			// Only direct children of "IP" elements are read. Non-compliant entries are dropped
			// here, and saveFile then leaves them untouched because its name lookup fails.
			// LibMethod nodes are not read back.
			NodeList rootNodeList = document.getElementsByTagName("IP");
			int nodeListLength = rootNodeList.getLength();

			// loop on the nodes
			for (int index = 0; index < nodeListLength; index++) {
				Node node = rootNodeList.item(index);

				NodeList nodeList = node.getChildNodes();
				for (int count = 0; count < nodeList.getLength(); count++) {
					Node subNode = nodeList.item(count);
					String nodeName = subNode.getNodeName();
					
					if (nodeName.equals("RefConfig")) {
						RefConfig refConfig = new RefConfig(subNode);
						if (refConfig.isCompliant()) {
							m_RefConfigList.add(refConfig);
						}
					}

					if (nodeName.equals("RefComponent")) {
						RefComponent refComponent = new RefComponent(subNode);
						if (refComponent.isCompliant()) {
							m_RefComponentList.add(refComponent);
						}
					}
					
					if (nodeName.equals("RefConfigFile")) {
						RefConfigFile refconfigfile = new RefConfigFile(subNode);
						if (refconfigfile.isCompliant()) {
							m_RefConfigFileList.add(refconfigfile);
						}
					}

				}
			}

			// True when at least one compliant RefConfig or RefComponent was read.
			return (!m_RefConfigList.isEmpty() || !m_RefComponentList.isEmpty());
		}
	}
}
