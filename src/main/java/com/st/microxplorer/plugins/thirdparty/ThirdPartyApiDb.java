package com.st.microxplorer.plugins.thirdparty;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.ipmodeconfigmanager.xml.FilterComponent;
import com.st.ipmodeconfigmanager.xml.FilterDevice;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.thirdparty.engine.EngineConstants;
import com.st.microxplorer.plugins.thirdparty.xml.Components;
import com.st.microxplorer.plugins.thirdparty.xml.Filter;
import com.st.microxplorer.plugins.thirdparty.xml.SupportedDevice;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartyDb;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartyDbXmlConstants;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartySwPack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/*
 * @class ThirdParty API database
 * handle the local ThirdParty Database 
 */
public class ThirdPartyApiDb {


	private String path ="";
	private String fileName="";
	private String dbName ="";
	private ThirdPartyDb db;
	private boolean dbOpen=false;
	/**
	 * This is the current pack that most methods act on. It is set by isSwPackExist and
	 * createSwPack, and cleared by resetSwPack.
	 */
	private ThirdPartySwPack swPack=null;

	final static Logger LOGGER = Logger.getLogger(ThirdPartyApiDb.class.getName());

	/*
	 * @construction of the ThirdParty database
	 * @param filename name of the database containing different thirdParty software packs
	 * @param path the path where is located the database
	 */
	public ThirdPartyApiDb(String fileName, String  path)
	{

		this.fileName = fileName;	
		db = new ThirdPartyDb();		
		// retrieve the path of the stored data base
		if (path ==null)
			this.path = MicroXplorer.getThirdPartyDataBaseInstallationPath();
		else
			this.path=path;
		// make sure the path ends with a separator
		if (!this.path.isEmpty() && !this.path.endsWith("/"))
			this.path += '/'; 
		// create the directory if needed and build the database file name
		if (!this.path.isEmpty())
		{
			// If this fails, dbName stays at its initial value.
			if (createDbDirectory(this.path))
			{
				dbName=this.path;
				dbName=this.dbName.concat(this.fileName);
			}

		}
		else
			dbName=this.fileName;

		if (db.openDb(dbName))
			dbOpen = true;

	}

	/*
	 *@brief set the path of the ThirdParty database
	 */
	public void setDbPath (String dbPath)
	{
		// The current database is closed and replaced even when it was never opened.
		db.closeDb(true);
		db = new ThirdPartyDb(); 
		path = dbPath;
		// make sure the path ends with a separator
		if (!path.isEmpty() && !path.endsWith("/"))
			path += '/'; 
		// create the directory if needed and build the database file name
		if (!path.isEmpty())
		{
			// If the directory cannot be prepared, dbName keeps its previous value and that file
			// is reopened.
			if (createDbDirectory(path))
			{
				dbName=path;
				dbName=dbName.concat(fileName);
			}

		}
		else
			dbName=fileName;
		// dbOpen now reflects only the open at the new location.
		dbOpen = db.openDb(dbName);
	}

	/*
	 * @brief add the keywords list to the software pack
	 * @param pdscKeyWordList the list of keyword extracted from the PDSC packaging files
	 */
	public void addKeyWords (List<String> pdscKeyWordList)
	{
		if (swPack!=null)
			swPack.setKeyWords(pdscKeyWordList);


	}

	/*
	 * @brief add the Api list to the software pack
	 * @param pdscApiList the list of Api extracted from the PDSC packaging files
	 */
	public void addApis (List<Api> pdscApiList)
	{
		if (swPack!=null)
			swPack.setApis(pdscApiList);


	}

	/*
	 * @brief return the path of the ThirdParty database
	 */
	public String getPath()
	{
		return this.path;
	}

	/*
	 * @brief return the file name of the ThirdParty database
	 */
	public String getFileName() 
	{

		return this.fileName;
	}

	/*
	 * @brief true if the data base is opened
	 */
	public boolean isOpen()
	{

		return (dbOpen);
	}

	/*
	 * @brief  open the ThirdParty database
	 * @details in case the database was not opened before method push,
	 * it is recommended to open again the database before updating the data base
	 */
	public boolean open() 
	{
		// verify if Database already opened
		if (!dbOpen)	
			dbOpen=db.openDb(dbName);

		return (dbOpen);
	}

	/*
	 * return the SW Pack object used to complete the data base
	 */
	public ThirdPartySwPack getSwPack ()
	{
		return (this.swPack);
	}




	/**
	 * Stores the pack passed in, not the current swPack. Nothing happens unless the database is
	 * open.
	 */
	public synchronized boolean updateSwPack (ThirdPartySwPack swPack)
	{
		boolean result = false;
		if (dbOpen && swPack != null)
			result = db.updateSwPack (swPack);
		return result;
	}
	/*
	 * Method used to check if a software pack exist 
	 * and to load it as the current pack
	 * return -1 if the database is not opened
	 * return 20 if the pack is not stored
	 * otherwise return the populate state of the pack
	 */
	public int isSwPackExist (final String vendor, final String name,final String version)
	{
		// The database is closed, so ERROR_CTE is returned and swPack is left unchanged.
		int result = ThirdPartyDbXmlConstants.ERROR_CTE;
		if (dbOpen)
		{
			// Side effect: the current pack is replaced by the lookup result, which is null when
			// the pack is absent. Later add/set calls act on it.
			swPack = db.getSwPack(vendor, name, version); 
			if (swPack == null)
				result= ThirdPartyDbXmlConstants.NOT_EXIST_CTE;
			else
			{
				result =  swPack.getPopulateState();
			}
		}				
		return (result);
	}

	/*
	 * create a  software pack instance 
	 * if pack was not previously stored, then a blank pack
	 * will be created in order to complete the information
	 * note the name of the Pack is computed by concatenating
	 * vendor.name.version
	 */
	public int createSwPack (final String vendor, final String name,final String version)
	{
		int result=0;
		// Each isSwPackExist call reloads swPack from the database. It is null here only when the
		// pack is not stored. If the database is closed, swPack keeps whatever it held before, so
		// a leftover pack makes this method return 0 without creating anything.
		if (isSwPackExist (vendor, name, version)==ThirdPartySwPack.PACK_DOWNLOADED_CTE)
			result=EngineConstants.ENGINE_SOFTWAREPACK_EXIST_CTE;
		else
		{      
			if  (isSwPackExist (vendor, name, version)==ThirdPartySwPack.PACK_NOT_DOWNLOADED_CTE)
				result=EngineConstants.ENGINE_SOFTWAREPACK_CANNOTPOPULATED_CTE;
			else
			{
				// Only a missing pack gets a blank instance. A stored pack in another populate
				// state stays loaded and 0 is returned.
				if (swPack == null && result == 0)
				{
					swPack = new ThirdPartySwPack (vendor, name, version);  
					// create the XML path
					String dir= path + vendor +"/" + name + "/" + version; 
					swPack.setIpMode(dir + "/" +vendor+"."+name+"."+version+EngineConstants.Mode);
					swPack.setIpConfig(dir + "/" +vendor+"."+name+"."+version+EngineConstants.Config);

					// create the directory if required
					if (createSwPackDirectory(vendor, name, version))
						result=EngineConstants.ENGINE_SUCCESS_CTE;
					else
						result=EngineConstants.THIRDPARTYAPIDB_CANNOTCREATEDIRECTORY_CTE;

				}
			}
		}
		return (result);
	}

	/*
	 * complete the description of the package
	 */
	public void addPackDescription (String description)
	{
		if (swPack!=null)
			swPack.setPackDescription(description);
	}

	/*
	 * Add the license number to the package
	 */
	public void addLicense (String license)
	{
		if (swPack!=null)
			swPack.setLicense(license);
	}


	/*
	 *@return the full path name of the SW Pack IP mode file
	 */
	public String getIpModeFullName()
	{
		String name ="";
		if (swPack!=null)
			name = swPack.getIpMode();

		return (name);
	}


	/*
	 *@return the full path name of the SW Pack configuration file
	 */
	public String getIpConfigFullName()
	{
		String name ="";
		if (swPack!=null)
			name = swPack.getIpConfig();

		return (name);
	}

	/*
	 *@brief reset the current SW Pack 
	 */

	public boolean resetSwPack (String vendor, String name, String version)
	{

		boolean result = false;

		if (swPack!=null)
		{
			// The current pack is cleared only if it matches the given identity, compared
			// case-insensitively.
			if (swPack.getVendor().equalsIgnoreCase(vendor)&& 
					swPack.getName().equalsIgnoreCase(name)&&
					swPack.getVersion().equalsIgnoreCase(version))
			{
				swPack=null;
				result=true;
			}
		}
		return result;
	}




	/*
	 * @brief remove an entry from to the ThirdParty Db
	 * this is not an actual remove from the file system
	 * but a change of the populate state stored in the database
	 */
	public boolean removeSwPack (String vendor,String name,String version)
	{
		boolean result = true;   

		if (dbOpen)
		{
			// This call also loads the stored pack into swPack, so the cases below change the
			// stored entry. DOWNLOADED falls back to NOT_DOWNLOADED, and
			// DOWNLOADED_WITH_IPMODE_IPCONFIG falls back to MUST_BE_DOWNLOADED.
			int state = isSwPackExist(vendor, name, version);
			switch (state)
			{
			case ThirdPartySwPack.PACK_MUST_BE_DOWNLOADED_CTE:
			case ThirdPartySwPack.PACK_NOT_DOWNLOADED_CTE:
				result=false;
				break;
			case ThirdPartySwPack.PACK_DOWNLOADED_CTE:
				swPack.setPopulate(ThirdPartySwPack.PACK_NOT_DOWNLOADED_CTE);
				break;
			case ThirdPartySwPack.PACK_DOWNLOADED_WITH_IPMODE_IPCONFIG_CTE:
				swPack.setPopulate(ThirdPartySwPack.PACK_MUST_BE_DOWNLOADED_CTE);
				break;

			default: 
				result=false;
				break;

			}

			if (result)
			{
				// close() saves and leaves dbOpen false, so callers must call open() again before
				// any further database access. The push result is ignored, and the returned value
				// is the close result.
				push();
				result=close();
			}


		}


		return (result);		
	}

	/*
	 * @brief remove a third party pack from the data base
	 * return true if the pack was removed from the database
	 */
	public boolean removeSwPackFromDb (String vendor,String name,String version)
	{
		boolean result = false;   

		if (dbOpen)
		{
			result=db.removeSwPackFromDb(vendor, name, version);
			if (result)
			{
				// The path is relative to the database path. removeDirectory prefixes it.
				String dir=vendor+"/"+name+"/"+version;
				removeDirectory (dir);
			}



		}


		return (result);		
	}

	/*
	 * @brief add the list of supported devices to the Api description
	 */
	public void addSupportedDevices (List<FilterDevice> acceptList, List<FilterDevice> requireList, List<FilterDevice> denyList)
	{
		SupportedDevice supportedDevice;
		if (swPack!=null)
		{
			// The id uses the same vendor.name.version stem as the IP mode and config files.
			supportedDevice = new SupportedDevice (swPack.getVendor()+"."+swPack.getName()+"."+swPack.getVersion()); 
			if (acceptList!=null)
				supportedDevice.setAccecptList(acceptList);
			if (requireList!=null)
				supportedDevice.setRequireList(requireList);
			if (denyList!=null)
				supportedDevice.setDenyList(denyList);

			// Add to SupportedDeviceList
			swPack.addSupportedDevice(supportedDevice);
		}


	}

	/*
	 * @brief add the list of components used by this ThirdParty 
	 */
	public void addComponents (List<FilterComponent> offerList, List<FilterComponent> dependencyList)
	{
		Components components;
		String id;
		if (swPack!=null)
		{ 
			id = swPack.getVendor()+"."+swPack.getName()+"."+swPack.getVersion();
			components = new Components (id);
			if (offerList!=null)
				components.setOfferComponents(offerList);
			if (dependencyList!=null)
				components.setDependencyComponents(dependencyList);
			swPack.addComponents(components);
		}
	}

	/**
	 * @brief return the list of software components that are missing
	 * @return ArrayList<String> 
	 * @formatted  Class.Group.Sub
	 */
	public List<String> getMissingComponent(String vendor, String name,String version) 
	{
		String missingComponent;
		List<String> missingComponents= new ArrayList<String>();      
		// This reads the database directly, without checking dbOpen or touching swPack. Every
		// dependency of the stored pack is listed, with no installed-state check.
		ThirdPartySwPack sw = db.getSwPack(vendor,name,version);
		if (sw != null) {
			for (Components reqComponent : sw.getComponentList()) {
				for (FilterComponent filterComponent : reqComponent.getDependencyComponents()) {
					String cClass = filterComponent.getCclass();
					String cGroup = filterComponent.getCgroup();
					String cSub = filterComponent.getCsub();

					// Entries with an empty class are skipped. A sub part is appended only after a
					// non-empty group, so class "A", group "" and sub "C" give "A".
					if (cClass != null && !cClass.isEmpty()) {
						missingComponent = cClass;
						if (cGroup != null && !cGroup.isEmpty()) {
							missingComponent = missingComponent + ".";
							missingComponent = missingComponent + cGroup;
							if (cSub != null && !cSub.isEmpty()) {
								missingComponent = missingComponent + ".";
								missingComponent = missingComponent + cSub;
							}
						}

						cClass = null;
						cGroup = null;
						cSub = null;
						missingComponents.add(missingComponent);
					}
				}
			}
		}
		return missingComponents;
	}
	/*
	 * @brief add the PACKAGE registration state
	 * it is set to true if an ip or config file 
	 * are part of the unzip process
	 */

	public void setPopulated(boolean hasIpMode)
	{
		if (swPack!=null)
		{
			if (hasIpMode)
			{
				// Unlike the other setters, this persists the change to the database at once.
				// setCompatibility does not.
				swPack.setPopulate(ThirdPartySwPack.PACK_DOWNLOADED_WITH_IPMODE_IPCONFIG_CTE);
			}
			else
				swPack.setPopulate(ThirdPartySwPack.PACK_DOWNLOADED_CTE);
			// update the SW Pack here
			db.updateSwPack(swPack);
		}
	}


	/*
	 * @brief set whether the package has a compatibility file
	 */

	public void setCompatibility(boolean has)
	{
		if (swPack!=null)
		{
			swPack.setCompatibiltyFile(has);
		}
	}
	/*
	 * Indicate that the package requires a download
	 */
	public void setDownloadRequired ()
	{
		if (swPack!=null)
		{
			// Persisted immediately, like setPopulated.
			swPack.setPopulate(ThirdPartySwPack.PACK_MUST_BE_DOWNLOADED_CTE);
			db.updateSwPack(swPack);

		}

	}
	/*
	 *@brief push the current SW Pack to the ThirdParty Database
	 *@details if updating is a success, then a true is returned  
	 */
	public boolean push() 
	{
		boolean result =false;
		if (swPack!=null)
		{
			// addSwPack inserts the current pack. Use update() for a pack that is already stored.
			result =db.addSwPack(swPack);
		}
		return (result);
	}

	/*
	 *@brief update the current SW Pack  
	 */
	public void update() 
	{
		db.updateSwPack(swPack);
	}

	/*
	 * close the data base and store it
	 */
	public boolean close()
	{
		boolean result = false;
		if (dbOpen)
		{
			// The database is closed only after a successful save. dbOpen is cleared even when
			// saving fails.
			result = db.saveDb();
			if (result)
				result=db.closeDb(true);
		}

		dbOpen = false ;
		return result;
	}


	/*
	 *@brief return  the list of all software pack entries in the ThirdParty Database
	 */
	public List<ThirdPartySwPack> getAllSoftwarePack()
	{
		// The database is reopened lazily. A new list is returned, so callers can modify it
		// without changing the database list.
		if (!dbOpen)	
			dbOpen=db.openDb(dbName);
		List<ThirdPartySwPack> swPackList = new ArrayList<ThirdPartySwPack>();
		swPackList.addAll(db.getAllSwPack());

		return swPackList;  
	}


	/*
	 *@brief return  the list of filtered software pack entries in the ThirdParty Database
	 *
	 */
	public List<ThirdPartySwPack> getAllSoftwarePack(Mcu mcu)
	{
		List<ThirdPartySwPack> thirdPartySwPackList = new ArrayList<ThirdPartySwPack>();
		List<ThirdPartySwPack> swPackList = new ArrayList<ThirdPartySwPack>();

		if (!dbOpen)	
			dbOpen=db.openDb(dbName);
		thirdPartySwPackList.addAll(db.getAllSwPack());
		swPackList.addAll(processFiltering (thirdPartySwPackList, mcu));

		return  swPackList;
	}


	/*
	 *@brief return  the list of filtered software pack entries in the ThirdParty Database
	 *based on the input : Mcu and the software pack Filter of  MicroXplorer
	 */
	public List<ThirdPartySwPack> getAllSoftwarePack(Mcu mcu, Filter filter)
	{
		List<ThirdPartySwPack> thirdPartySwPackList = new ArrayList<ThirdPartySwPack>();
		if (!dbOpen)	
			dbOpen=db.openDb(dbName);
		thirdPartySwPackList.addAll(db.getAllSwPack());
		return processFiltering (thirdPartySwPackList, mcu, filter);

	}



	/* create a directory based on the requested path
	 * pack path is provided by the MicroXplorer instance 
	 * return true if ok
	 */

	private boolean createDbDirectory (String name)
	{
		boolean result = true; 
		File theDir;
		theDir = new File( name );  

		if(!theDir.exists())
		{  
			result=false;
			try{  
				// The mkdirs result is not checked. This method returns false only when a
				// SecurityException is thrown.
				theDir.mkdirs();  
				result=true;
			}  
			catch(SecurityException se){
				LOGGER.error(se.getMessage());
			}     
		}  

		return (result);
	}

	/*
	 * create the directory of the SW Pack in the MicroXplorer directory
	 */
	private boolean createSwPackDirectory (String vendor,String name,String version)
	{
		boolean result = false;
		File targetFile = new File(path + vendor +"/" + name + "/" + version + "/");	
		try
		{ 
			// Returns true when the directory already exists or mkdirs succeeds. A
			// SecurityException leaves the result false.
			if (!targetFile.exists()) 

				if (targetFile.mkdirs())
					result = true;  // required directory is prepared
				else
					result = false;
			else
				result = true;
		}
		catch(SecurityException se){
		}

		return (result);
	}

	/*
	 * remove  the directory of the SW Pack from the MicroXplorer directory
	 */
	private void removeDirectory (String name)
	{
		boolean result = false;
		String dirVendor,dirName, dirVersion; 
		String localIpPathFile;
		if(name.isEmpty())
			return;

		// The limit of 3 keeps everything after the second slash in the version part. The caller
		// always builds vendor/name/version.
		String[] lists = name.split("/",3);
		dirVendor=lists[0];
		dirName=lists[1];
		dirVersion=lists[2];

		File targetFile = new File(path +dirVendor +"/" + dirName + "/" + dirVersion + "/");
		localIpPathFile = path + dirVendor+"/" + dirName + "/" + dirVersion + "/"+ dirVendor+"."+dirName+"."+dirVersion ;
		if(targetFile.exists()) 
		{      
			// Only the Config and Mode files are deleted. If anything else remains, File.delete on
			// the version directory returns false and the parent directories are kept.
			if (targetFile.listFiles().length==0)
			{}
			else
			{
				// there are some files 
				// remove the config and ip mode
				File ip =new File (localIpPathFile+EngineConstants.Config);
				if(ip.exists()) 
					ip.delete();

				ip =new File (localIpPathFile+EngineConstants.Mode);
				if(ip.exists()) 
					ip.delete();
			}
			// remove the version directory
			result=targetFile.delete();
			// Parents are removed bottom-up and only while empty. The vendor directory is tried
			// only if the earlier deletions did not fail.
			if (result)
			{
				// try to remove the name directory
				targetFile = new File (path +dirVendor +"/" + dirName );
				if (targetFile.exists())
				{
					if (targetFile.listFiles().length==0)
					{
						result= targetFile.delete();
					}
				}
				// if all good we try with vendor
				if (result)
				{
					targetFile =new File (path +dirVendor);
					if(targetFile.exists())
					{
						if (targetFile.listFiles().length==0)
						{
							result= targetFile.delete();
						}
					}
				}
			}

		}

	}


	/*
	 * @list the entries in the List are filtered based mainly on the family of the selected mcu
	 */

	private List<ThirdPartySwPack> processFiltering (List<ThirdPartySwPack> list, Mcu mcu)
	{
		List<ThirdPartySwPack> listFiltered = new ArrayList<ThirdPartySwPack>();

		String vendor ="";
		String family ="";
		String subFamily = "";
		String name =""; 
		List<String > cores=new ArrayList<String>();


		boolean finish = false;

		// select the mcu name and family
		if (mcu!=null)
		{
			vendor = EngineConstants.Pdsc_STMicroelectronicsVendorCte;
			family=mcu.getFamily();
			subFamily =mcu.getMcuSubFamily();		 
			cores=mcu.getCores();
			name = mcu.getName();

		}  
		if (!finish)
		{
			for (ThirdPartySwPack softwarePack : list) 
			{
				// The match is a substring test on the family. For MP1 and H7, only cores and
				// family are checked, and vendor, sub-family and name are ignored.
				if (family.contains("STM32MP1"))
				{
					if (softwarePack.isVerified("",cores,family,"", ""))
						listFiltered.add(softwarePack);            
				}
				else if (family.contains("STM32H7"))
				{
					// H7 devices with more than one core get no packs at all.
					if (cores.size()>1) // multi-core devices are skipped
						continue;
					if (softwarePack.isVerified("",cores,family,"", ""))
						listFiltered.add(softwarePack);            
				}
				else
				{
					// With a null mcu, every criterion is an empty string.
					if (softwarePack.isVerified(vendor,cores,family,subFamily, name))
						listFiltered.add(softwarePack);

				}

			}  
		}

		return listFiltered;
	}


	/*
	 * @list the entries in the List are filtered based on the selected mcu
	 * and the software filter defined in the software filter window
	 */
	private List<ThirdPartySwPack> processFiltering (List<ThirdPartySwPack> list, Mcu mcu, Filter filter)
	{

		List<ThirdPartySwPack> listFiltered = new ArrayList<ThirdPartySwPack>();

		String vendor ="";
		String family ="";
		String subFamily = "";
		String core = "";
		String name =""; 

		String dVendor ="";
		String dFamily ="";
		String dSubFamily = "";
		String dCore = "";
		String dName =""; 


		boolean bFinish = false;

		if (mcu ==null && filter == null )
		{
			// The input list itself is returned, not a copy.
			listFiltered = list;
			bFinish= true;
		}
		else if (mcu !=null && filter == null )
		{
			vendor = "STMicroelectronics";
			family=mcu.getFamily();
			subFamily =mcu.getMcuSubFamily();		 
			// This overload passes a single core from getCore(), while the mcu-only overload
			// passes the list from getCores().
			core=mcu.getCore();
			name = mcu.getName();
		}
		else if (mcu ==null && filter != null )
		{
			dVendor=filter.getDvendor();
			dFamily=filter.getDfamily();
			dSubFamily =filter.getDsubFamily();		 
			dCore=filter.getDcore();
			dName = filter.getDname();
		}
		else 
		{
			vendor = "STMicroelectronics";
			family=mcu.getFamily();
			subFamily =mcu.getMcuSubFamily();		 
			core=mcu.getCore();
			name = mcu.getName();

			dVendor=filter.getDvendor();
			dFamily=filter.getDfamily();
			dSubFamily =filter.getDsubFamily();		 
			dCore=filter.getDcore();
			dName = filter.getDname();
		}

		if (!bFinish)
		{
			for (ThirdPartySwPack softwarePack : list) 
			{
				if (softwarePack.isVerified(vendor,dVendor,core,dCore,family, dFamily, subFamily,dSubFamily,name,dName))
					listFiltered.add(softwarePack);
			}       
		}

		return listFiltered;
	}


}
