package com.st.microxplorer.plugins.thirdparty.xml;

import com.st.ipmodeconfigmanager.xml.FilterComponent;
import com.st.microxplorer.plugins.thirdparty.util.XmlFileManage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Third party SW pack Xml Database
 *
 */

public class ThirdPartyDb {

	/**
	 * Collections.synchronizedList locks only single calls. Every loop below holds the list's own
	 * monitor while iterating, and any new loop over these lists must do the same.
	 */
	private List<ThirdPartySwPack>	currentSwPack = Collections.synchronizedList(new ArrayList<ThirdPartySwPack>()) ;
	
	/**
	 * Pending changes since the last save: nodes to append and nodes to delete. saveDb empties
	 * both, and closeDb(false) closes only when both are empty.
	 */
	private List<ThirdPartySwPack>	addedSwPack   = Collections.synchronizedList(new ArrayList<ThirdPartySwPack>()) ;
	private List<ThirdPartySwPack>	removedSwPack = Collections.synchronizedList(new ArrayList<ThirdPartySwPack>()) ;
	
	private String						fileName = "";
	private XmlFileManage				clXmlFileManage ; 
	/**
	 * Set by a successful openDb and reset by closeDb. Only getAllSwPack and clearDb check it.
	 */
	private boolean						open = false;
	static final Logger					log =  Logger.getLogger(ThirdPartyDb.class.getName());

	
	/**
	 * @param NONE
	 * @return List<ThirdPartySwPack>
     * @brief  this function returns all the ThirdPartySwPacks
	 */

	public List<ThirdPartySwPack> getAllSwPack() {
		// Returns a copy, so callers can iterate without the lock. The copy is empty when the
		// database is not open.
		List<ThirdPartySwPack> swPackList = new ArrayList<ThirdPartySwPack>();
		if(open==true) {
			synchronized(currentSwPack){
				Iterator<ThirdPartySwPack> i = currentSwPack.iterator();
				while (i.hasNext()) {
					swPackList.add(i.next());
				}
			}
		}
		else {
			log.info("ThirdPartyDb is not open");
		}
		return swPackList;
	}

	
	/**
	 * @param  String Vendor
	 * @param  String Name
	 * @param  String version
	 * @return ThirdPartySwPack
     * @brief  This function take a vendor, name and version in that match that of a ThirdParty SW Pack and if so returns that pack otherwise returns null 
	 */
	
	public ThirdPartySwPack getSwPack(String vendor, String name, String version) {
		ThirdPartySwPack swPack = null;
		ThirdPartySwPack thirdPartySwPack = null;
		synchronized(currentSwPack) {
			Iterator<ThirdPartySwPack> i = currentSwPack.iterator();
			while (i.hasNext()) {
				thirdPartySwPack = i.next();
				// Vendor, name and version must all match, ignoring case, so "LWIP" finds "lwip".
				// A null argument never matches, and the result is then null.
				if(thirdPartySwPack.getVendor().equalsIgnoreCase(vendor)) {
                    if(thirdPartySwPack.getName().equalsIgnoreCase(name)) {
						if(thirdPartySwPack.getVersion().equalsIgnoreCase(version)) {
							swPack = thirdPartySwPack;
							break;
						}
					}
				}
			}
			return swPack;
		}
	}
	
	
	/**
	 * @param ThirdPartySwPack thirdPartySwPack
	 * @return boolean bRet
     * @brief this function take thirdPartySwPack as input parameter and add that in the thirdParty SwPack list. If the pack already exists then it will update it or add that to ThirdPartySw addedSwPack list 
	 */
	
	public boolean addSwPack(ThirdPartySwPack thirdPartySwPack) {
		boolean bRet = true;
		// An existing pack with the same key, ignoring case, is replaced in memory and its XML
		// node is rewritten at once. Only new packs wait for saveDb. This always returns true.
		int index = isSwPackExist(currentSwPack, thirdPartySwPack);
		if(index >= 0){
			updateSwPack(thirdPartySwPack);
		}
		else {
			addedSwPack.add(thirdPartySwPack);
			currentSwPack.add(thirdPartySwPack);
		}

		return bRet;
	}

	
	/**
	 * @param String vendorName 
	 * @param String Swpackname
     * @param String version
     * @return boolean bRet
     * @brief This function takes vendorName, Swpackname and version as parameters if they match that of an item in thirdParty SW list then removes that from ThirdPartySwPack list and adds that in removedSwPack so the removal can be reflected.
	 */
	
	public boolean removeSwPackFromDb(String vendor, String name, String version) {
		boolean bRet = false;
		ThirdPartySwPack packToRemove = null;
		ThirdPartySwPack thirdPartySwPack = null;
		synchronized(currentSwPack) {
			Iterator<ThirdPartySwPack> i = currentSwPack.iterator();
			while (i.hasNext()) {
				thirdPartySwPack = i.next();
				if(thirdPartySwPack.getVendor().equalsIgnoreCase(vendor)) {
					if(thirdPartySwPack.getName().equalsIgnoreCase(name)) {
						if(thirdPartySwPack.getVersion().equalsIgnoreCase(version)) {
							bRet = true;
							packToRemove = thirdPartySwPack;
							break;
						}
					}
				}
			}
		}
		
		// The search and the removal take the lock separately. Taking the pack out of addedSwPack
		// means a pack added and removed between two saves is never written.
		if(bRet) {
			removedSwPack.add(packToRemove);
			addedSwPack.remove(packToRemove);
			synchronized(currentSwPack) {
				currentSwPack.remove(packToRemove);
			}
		}
		
		return bRet;
	}


	/**
	 * @param None 
     * @return boolean bRet, always false
     * @brief This function first checks if it is open or not if yes then it clears the removedSwPack list, moves all current thirdPartySwPacks to removedSwPack and empties addedSwPack.   
	 */
	
	public boolean clearDb() {
		boolean bRet = false;
		
		if(open==true) {
			// removedSwPack is refilled with every current pack, so the next saveDb deletes all
			// their nodes. The result is always false.
			removedSwPack.clear();
			synchronized(currentSwPack) {
				Iterator<ThirdPartySwPack> i = currentSwPack.iterator();
				while (i.hasNext()) {
					removedSwPack.add(i.next());
				}
				currentSwPack.clear();
			}
			
			addedSwPack.clear();
		}
		
		return bRet;
	}
	
	
	/**
	 * @param String sFilePathName
     * @return boolean bRet
     * @brief This function take the sFilePathName and opens the DB file if not create one and update the data, and set open to true.   
	 */
	
	public boolean openDb(String sFilePathName) {
		boolean bRet = false;
		
		// A null path keeps the previous file name, so openDb(null) reopens the last file.
		if(sFilePathName!=null) {
			fileName = sFilePathName;
		}
		
		if((fileName!=null)&&(!fileName.isEmpty())) {
			clXmlFileManage = new XmlFileManage();
			
			bRet = clXmlFileManage.openXml(fileName);
			
			// When the file cannot be opened, a new one with an empty root is created and read
			// instead.
			if(!bRet) {
				bRet = createFile(fileName);
			}
			
			if(bRet) {
				// The result of readDb is not used. open depends only on opening or creating the
				// file.
				if(readDb()) {
					
				}
			}
		}
		
		if(bRet) {
			open = true;;
		}
		
		return bRet;
	}
	
	
	/**
	 * @param none
     * @return boolean bRet
     * @brief This function calls removeThirdPartySwNodes() followed by addThirdPartySwPackNodes() which remove the removed ThirdPartySwPack nodes from the XML document and add nodes for the added ThirdPartySwPacks, and return true to indicate the job is done.   
	 */
	
	public boolean saveDb() {
		boolean bRet = true;
		
		// Removal has to run before adding. A pack that is removed and then re-added with the same
		// key stays in removedSwPack. If adding ran first, its new node would be appended and then
		// deleted as a match.
		removeThirdPartySwNodes();
		addThirdPartySwPackNodes();
		
		return bRet;
	}
	
	
	/**
	 * @param ThirdPartySwPack swPack
     * @return boolean bRet
     * @brief This function took ThirdPartySwpack as parameter and updates  that in the ThirdPartySwPack list  
	 */

	public synchronized boolean updateSwPack(ThirdPartySwPack swPack) {
	    boolean bRet = false;
	    int i = 0;
	    synchronized(currentSwPack) {
	        Iterator<ThirdPartySwPack> it = currentSwPack.iterator();
	        while (it.hasNext()) {
	            ThirdPartySwPack thirdPartySwPack = it.next();
	            if(thirdPartySwPack.getVendor().equalsIgnoreCase(swPack.getVendor())) {
                    if(thirdPartySwPack.getName().equalsIgnoreCase(swPack.getName())) {
                        if(thirdPartySwPack.getVersion().equalsIgnoreCase(swPack.getVersion())) {
                            // Removing by index changes the list under the iterator, so the loop
                            // must break right after. The replacement goes to the end of the list,
                            // so the list order changes.
                            currentSwPack.remove(i);
                            currentSwPack.add(swPack);
                            bRet = true;
                            break;
                        }
                    }
                }
	            i++;
	        }
	    }
	    
	    if(bRet) {
	        updateSwPackNode(swPack);
        }
	    
	    return bRet;
	}
	
	
	/**
	 * @param boolean force
     * @return boolean bRet
     * @brief This function first checks if the database is open then whether forcefully (force=true) to close the file or the addedSwPack and removedSwPack  both are empty then close the file and set bRet to the close result. In the end it sets open to false.   
	 */
	
	public boolean closeDb(boolean force) {
		boolean bRet = false;
		
		if(open==true) {
			if(force) {
				log.info("Close Third Party DataBase File (" + fileName + ")");
				bRet = clXmlFileManage.closeXml(); 
			}
			else {
				if(addedSwPack.isEmpty()&&removedSwPack.isEmpty()) {
					log.info("Close Third Party DataBase File (" + fileName + ")");
					bRet = clXmlFileManage.closeXml();
				}
			}
		}
		
		// open is cleared even when closeDb(false) declines to close because changes are pending.
		// In that case the method returns false.
		open = false;
		
		return bRet;
	}
	
	
	/**
	 * @param none
     * @return boolean bReturn
     * @brief This function first checks if the filename is not null or empty then it clear the currentSwPack,addedSwPack,removedSwPack by calling clearParameters(). Create an todays date and set that to lDateStart. And call readFileInformation to set the list ThirdPartySwPack items and can numberOfSwPack, lDateStop and then log times and number of ThirdPartySwPack parsed. Set bReturn to true and return.   
	 */
		
	private boolean readDb() {
		boolean bReturn = false;
		
		if((fileName!=null)&&(!fileName.isEmpty())) {
			clearParameters();
			
			long lDateStart = new Date().getTime();
			
			int numberOfSwPack = readFileInformations(clXmlFileManage.getDocument());
			
			long lDateStop = new Date().getTime();
			
			log.info(new StringBuilder().append("Open Third Party DataBase File (").append(fileName).append(") : ").
					append(lDateStop-lDateStart).append(" ms.").append(" number of Sw pack : ").append(numberOfSwPack).toString());

			bReturn = true;
		}
		return bReturn;
	}
	
	
	/**
	 * @param String sFilePathName
     * @return boolean bRet
     * @brief This function checks if the file name is not null or empty then creates the XML file with its root element and attributes, and returns whether the creation succeeded.
	 */
	
	private boolean createFile(String sFilePathName) {
		boolean bRet = false;
		
		if((sFilePathName!=null)&&(!sFilePathName.isEmpty())) {
			clXmlFileManage = new XmlFileManage();
			
			bRet = clXmlFileManage.createXml(sFilePathName, ThirdPartyDbXmlConstants.THIRD_PARTY_DB_SCHEMA_VERSION_CTE);
			
			if(bRet) {
				clXmlFileManage.setRoot(ThirdPartyDbXmlConstants.ELEMENT_PACKAGE_ROOT_CTE, "");
				clXmlFileManage.setRootAttributes(ThirdPartyDbXmlConstants.THIRD_PARTY_DB_CTE, "", ThirdPartyDbXmlConstants.THIRD_PARTY_DB_SCHEMA_VERSION_CTE);
				clXmlFileManage.saveRoot();
			}
		}
		
		return bRet;
	}
	
	
	/**
	 * @param none
     * @return none
     * @brief This function appends a node for each pack of the addedSwPack list to the XML document root, then empties that list.
	 */
	
	private void addThirdPartySwPackNodes() {
		if(!addedSwPack.isEmpty()) {
			Document document = clXmlFileManage.getDocument();
			Element root = clXmlFileManage.getRoot();
			for(ThirdPartySwPack thirdPartySwPack : addedSwPack) {
				Node n = thirdPartySwPack.addNode(document);
				root.appendChild(n);
			}
			addedSwPack.clear();
		}
	}
	
	
	/**
	 * @param ThirdPartySwPack swPack
     * @return none
     * @brief This function replaces the XML document node matching swPack with a new node built from swPack.
	 */
	
	private void updateSwPackNode(ThirdPartySwPack swPack) {
		ThirdPartySwPack sw = null;
		Document document = clXmlFileManage.getDocument();
		Element root = clXmlFileManage.getRoot();
		
		DocumentTraversal traversal = (DocumentTraversal) document;
		NodeIterator iterator = traversal.createNodeIterator(document.getDocumentElement(), NodeFilter.SHOW_ELEMENT, null, true);
	    Node n =iterator.nextNode();
		while(n != null) {	
			switch(n.getNodeName()) {
                case ThirdPartyDbXmlConstants.ELEMENT_THIRD_PARTY_SOFTWARE_PACK_CTE: {
                	sw = createSoftwarePackFromNode(n);
                	if(sw!=null) {
                		if(sw.isSame(swPack)) {
                			Node node = swPack.addNode(document);
                			// replaceChild on root needs n to be a direct child of root, as the
                			// nodes appended by addThirdPartySwPackNodes are.
                			root.replaceChild(node, n);
                		}
                	}
                    break;
                }
            }
			n = iterator.nextNode();
        }
     }
	
	
	/**
	 * @param none
     * @return none
     * @brief This function removes from the XML document the nodes of the packs in the removedSwPack list, together with their preceding blank text, then empties that list.  
	 */
	
	private void removeThirdPartySwNodes() {
		if(!removedSwPack.isEmpty()) {
			Document document = clXmlFileManage.getDocument();
			Element root = document.getDocumentElement();
			DocumentTraversal traversal = (DocumentTraversal) document;
			NodeIterator iterator = traversal.createNodeIterator(document.getDocumentElement(), NodeFilter.SHOW_ELEMENT, null, true);
			// A DOM NodeIterator stays valid when the node it last returned is removed, so n can
			// be deleted inside this loop.
			Node n =iterator.nextNode();
			while(n != null) {
				if(n.getNodeName().equals(ThirdPartyDbXmlConstants.ELEMENT_THIRD_PARTY_SOFTWARE_PACK_CTE)) {
					ThirdPartySwPack thirdPartySoftwarePack = createSoftwarePackFromNode(n);
					if(thirdPartySoftwarePack!=null) {
						if(isSwPackExist(removedSwPack, thirdPartySoftwarePack) >= 0) {
							// The blank text before the node goes too, so repeated saves do not
							// leave empty lines where packs used to be.
							Node prev = n.getPreviousSibling();
							if((prev!=null)&&(prev.getNodeType()==Node.TEXT_NODE)&&
								(prev.getNodeValue().trim().length()==0)) {
								root.removeChild(prev);
							}
							root.removeChild(n);
						}
					}
				}
				n = iterator.nextNode();
			}
			removedSwPack.clear();
		}
	}
	
	
	/**
	 * @param Document clDocument
     * @return size of currentSwPack
     * @brief This function adds to currentSwPack each ThirdPartySwPack of the document that is compliant, and returns the size of that list. 
	 */
	
	private int readFileInformations(Document clDocument){
		boolean bJobFinish = false;
		int iCount;
		int iIndex = 0;
		Node subNode;
        ThirdPartySwPack thirdPartySoftwarePack = null;
		// Only direct children of each ThirdPartyMws element are read. Packs that fail isCompliant
		// are left out of the list, but their nodes stay in the file.
		NodeList rootNodeList = clDocument.getElementsByTagName(ThirdPartyDbXmlConstants.ELEMENT_PACKAGE_ROOT_CTE);
		while(iIndex<rootNodeList.getLength()&&(bJobFinish==false)){
			Node node = rootNodeList.item(iIndex++);
			NodeList nodeList = node.getChildNodes();
			iCount = 0;
			while((iCount<nodeList.getLength())&&(bJobFinish==false)){
				subNode = nodeList.item(iCount++);
				switch(subNode.getNodeName()) {
	                case ThirdPartyDbXmlConstants.ELEMENT_THIRD_PARTY_SOFTWARE_PACK_CTE: {
	               	 thirdPartySoftwarePack = createSoftwarePackFromNode(subNode);
	               	 if(thirdPartySoftwarePack!=null) {
	               		 if(thirdPartySoftwarePack.isCompliant()) {
	               			 synchronized(currentSwPack) {
	               				 currentSwPack.add(thirdPartySoftwarePack);
	               			 }
	               		 }
	               	 }
	               	 break;
	                }
	            }
			}
		}

		// clearParameters emptied the list first, so this counts only the packs read from this
		// document.
		return currentSwPack.size();
	}

	
	/**
	 * @param Node node
     * @return  ThirdPartySwPack 
     * @brief This function  creates a ThirdPartySwPack using node document
	 */
	
	private ThirdPartySwPack createSoftwarePackFromNode(Node node) {
		return (new ThirdPartySwPack(node));
	}
	
	
	/**
	 * @param List<ThirdPartySwPack> list
	 * @param ThirdPartySwPack swPack
     * @return int iRet, -1 if not found
     * @brief This function checks if the sw_pack is available in list parameter. 
	 */
	
	private int isSwPackExist(List<ThirdPartySwPack> list, ThirdPartySwPack swPack) {
		// Returns -1 when the pack is absent. Callers only test for >= 0, not for a position.
		int iRet = -1;
	    int index = 0;
		synchronized(list) {
            Iterator<ThirdPartySwPack> i = list.iterator();
            while (i.hasNext()) {
                ThirdPartySwPack thirdPartySwPack = i.next();
                if(thirdPartySwPack.getVendor().equalsIgnoreCase(swPack.getVendor())) {
                    if(thirdPartySwPack.getName().equalsIgnoreCase(swPack.getName())) {
                    	if(thirdPartySwPack.getVersion().equalsIgnoreCase(swPack.getVersion())) {
							iRet = index;
							index++;
							break;
						}
					}
                }
            }
        }
		
		return iRet;
	}
	
	
	/**
	 * @param none
     * @return none
     * @brief This function clears all  current, added, removed  thirdPartySwPacks.  
	 */
	
	private void clearParameters() {
		currentSwPack.clear() ;
		addedSwPack.clear() ;
		removedSwPack.clear() ;
	}
	
	
	
	public static void main(String[] args) {
		String db="test.xml";
		
		
		List<ThirdPartySwPack> swList=new ArrayList<ThirdPartySwPack>(); 
		
		// Same vendor and name but a different version, so these are two distinct packs and both
		// get added.
		ThirdPartySwPack sw1=new ThirdPartySwPack("ST", "lwip", "1.0");
		ThirdPartySwPack sw2=new ThirdPartySwPack("ST", "lwip", "2.0");
		
		
		List<FilterComponent> filterList=new ArrayList<FilterComponent>();
		FilterComponent filter=new FilterComponent("STmicroelctronics","","NETWORK", "LWIP", "1.0");
		Components reqComponent=new Components("sw1_component_id");
		
		
		List<FilterComponent> filterList1=new ArrayList<FilterComponent>();
		FilterComponent filter1=new FilterComponent("STmicroelctronics","","NETWORK", "LWIP", "1.0");
		Components reqComponent1=new Components("sw2_component_id");
		
		filterList.add(filter);
		reqComponent.setOfferComponents(filterList);
		sw1.addComponents(reqComponent);
		
		
		
		filterList1.add(filter1);
		reqComponent1.setOfferComponents(filterList1);
		sw2.addComponents(reqComponent1);

     
        ThirdPartyDb thirdPartyDb = new ThirdPartyDb();
        
        
        if(thirdPartyDb.openDb(db)) {
        	for(int i=0;i< swList.size();i++) {
        		if(thirdPartyDb.addSwPack(swList.get(i)))
        		System.out.println("vendor : "+swList.get(i).getVendor()+" sw name :"+ 
												swList.get(i).getName() +" sw version :"+swList.get(i).getVersion());
				else
					System.out.println("SW Already Existvendor : "+swList.get(i).getVendor()+" sw name :"+ 
							swList.get(i).getName() +" sw version :"+swList.get(i).getVersion());
        		
        		
        	}
        	thirdPartyDb.addSwPack(sw1);
        	thirdPartyDb.addSwPack(sw2);
       
        	thirdPartyDb.saveDb();
            // saveDb emptied both pending lists, so closeDb(false) does close the file.
            thirdPartyDb.closeDb(false);			
		}
        
        

	}

}
