/*
 * Static entry points that take loosely typed task payloads, check their runtime class, hand them
 * to the pack Engine and then keep an AbstractModel and a static cache of known packs in step with
 * the Engine. Every public method first calls initClass, which fetches the Engine singleton and
 * the "Updater" plugin view once and reuses them afterwards. Payload checks compare only the
 * simple class name of the object and of the first list element, so later elements are cast
 * unchecked. Results are small integer status codes whose meaning differs per method, and Engine
 * failures are logged rather than rethrown.
 */
package com.st.microxplorer.plugins.thirdparty;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.thirdparty.engine.Engine;
import com.st.microxplorer.plugins.thirdparty.engine.EngineConstants;
import com.st.microxplorer.plugins.thirdparty.gui.MvcConstants;
import com.st.microxplorer.plugins.thirdparty.model.AbstractModel;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPack;
import com.st.microxplorer.plugins.thirdparty.util.EngineException;
import com.st.microxplorer.plugins.thirdparty.util.SwPackException;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartySwPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Processes third-party software pack requests.
 */
public class ProcessPackRequest implements PluginViewConstants{

	/**
	 * Filled lazily by initClass from Engine.getInstance and shared by every method here; most
	 * Engine calls are followed by engine.close().
	 */
	private static Engine engine = null;
	/**
	 * Plugin view looked up by the name "Updater"; it stays null while that lookup fails, and
	 * initClass retries on each call.
	 */
	private static PluginView updater = null;

    private static final Logger LOGGER = Logger.getLogger(ProcessPackRequest.class.getName());
    /**
     * Packs already handed to a model by the private addSoftwarePack; later adds use this cache to
     * choose between model.addSwPack and model.updateSwPack, and forced removals drop entries from
     * it.
     */
    private static List<ThirdPartySwPack> thirdPartySwPackList;

    static {
        /** Cache packs */
        thirdPartySwPackList = new ArrayList<>();
    }

    /**
     * Empties the cache, so the next add treats every pack returned by the Engine as new and adds
     * it to the model again.
     */
    public static void reset(){
        thirdPartySwPackList.clear();
    }

	/**
	 * Returns 2 when the engine call succeeds or when a non-empty ArrayList starts with a null or
	 * non-String item, 1 when the payload is not an ArrayList or is empty, and 0 when the Engine
	 * throws.
	 */
	public static int populateSwPack(Object paramTask) {
		String fullClassName =  "";
		String className =  "";
		int retStatus = 2;

		initClass();

		// Class.toString gives for example "class java.util.ArrayList"; cutting after the last dot
		// leaves "ArrayList", so only that exact class matches, not other List types.
		fullClassName =  paramTask.getClass().toString();
		int lastDot = fullClassName.lastIndexOf('.');
		className = fullClassName.substring(lastDot+1);

		// The isEmpty check runs only after the name has matched ArrayList, so the cast is never
		// tried on other types.
		if(className.equals("ArrayList") && !((List<?>)paramTask).isEmpty())
		{
			Object firstItem = ((List<?>)paramTask).get(0);
			if (firstItem != null)
			{
				fullClassName =  firstItem.getClass().toString();
				lastDot = fullClassName.lastIndexOf('.');
				className = fullClassName.substring(lastDot+1);

				// Only the first element is checked; the whole list is then passed as List<String>
				// without checking the rest.
				if(className.equals("String"))
				{
					try {
						engine.populateSwPack((List<String>)paramTask);
					} catch (EngineException e) {
						String errorString = e.getMessage();
						LOGGER.error(errorString);
						retStatus = 0;
					}		
				}
			}
		}
		else
		{
			retStatus = 1;
		}

		return retStatus;
	}

	@SuppressWarnings("unchecked")
	public static int addSoftwarePack(Object paramTask, AbstractModel model, boolean mcuFiltering) {
		String fullClassName = "";
		String className = "";
		int retStatus = 1;

		initClass();

		fullClassName =  paramTask.getClass().toString();
		int lastDot = fullClassName.lastIndexOf('.');
		className = fullClassName.substring(lastDot+1);

		if(className.equals("ArrayList"))
		{
			if (!((List<?>)paramTask).isEmpty())
			{
				Object firstItem = ((List<?>)paramTask).get(0);
				if (firstItem != null)
				{
					fullClassName =  firstItem.getClass().toString();
					lastDot = fullClassName.lastIndexOf('.');
					className = fullClassName.substring(lastDot+1);
					if(className.equals("String"))
					{
						List<String> packs = (List<String>)paramTask;
						retStatus = addSoftwarePack(packs, model, mcuFiltering);
					}	
				}
			}
		}
		return retStatus;
	}

	/**
	 * remove all the CMSIS software packages which are listed in paramTask
	 *The paramTask is the list of software package names.
	 * Each package name is an object of type String 
	 */
	@SuppressWarnings("unchecked")
	public static int removeSoftwarePack(Object paramTask, boolean forcedRemove, AbstractModel model) {
		int retStatus = 2;
		String fullClassName =  "";
		String className =  "";

		initClass();

		fullClassName =  paramTask.getClass().toString();
		int lastDot = fullClassName.lastIndexOf('.');
		className = fullClassName.substring(lastDot+1);

		if(className.equals("ArrayList"))
		{
			if (!((List<?>)paramTask).isEmpty())
			{
				Object firstItem = ((List<?>)paramTask).get(0);
				if (firstItem != null)
				{
					fullClassName =  firstItem.getClass().toString();
					lastDot = fullClassName.lastIndexOf('.');
					className = fullClassName.substring(lastDot+1);

					if(className.equals("String"))
					{
						retStatus = removeSoftwarePack((List<String>)paramTask, forcedRemove, model);
					}
				}
			}
		}
		else if(className.equals("String"))
		{
			retStatus = removeSoftwarePack((String)paramTask, forcedRemove, model);
		}
		else
		{
			retStatus = 0;
		}

		// The removal notice is sent only on status 1, which removeSwPackFromModel returns, and
		// only when a model is present.
		if(retStatus == 1 && model != null)
		{
			model.refresh(MvcConstants.PACK_REMOVED_CTE);
		}

		return retStatus;
	}

	/**
	 * Allows to get all the CMSIS software package stored in the CMSIS software database.
	 * All the software package names are stored in a list and returned by the method.
	 * Each package name is an object of type String.
	 */
	public static List<String> getAllSoftwarePack(Object paramTask) {
		initClass();

		List<String> allSwPack = engine.getAllSoftwarePack();
		List<ThirdPartySwPack> swPacks = new ArrayList<ThirdPartySwPack>();
		ThirdPartySwPack swPack = null;

		if(paramTask != null){

			for(String name : allSwPack){
				try {
					swPack = engine.getSoftWarePack(name);
					// Duplicates are filtered with equals on the pack objects; a name that fails
					// to resolve is logged and skipped without stopping the loop.
					if(!swPacks.contains(swPack))
						swPacks.add(swPack);
				} catch (Exception e) {
					LOGGER.error(e.getMessage(), e);
				} 

			}

			List<ThirdPartySwPack> targetList = (List<ThirdPartySwPack>) paramTask;
			targetList.addAll(swPacks);

		}


		return allSwPack;
	}

	@SuppressWarnings("unchecked")
	public static int setLabelMadeForStm32(Object paramTask, AbstractModel model) {

		int retStatus = 2;
		String fullClassName =  "";
		String className =  "";
		List<String> swPackUpdated = null;

		initClass();

		fullClassName =  paramTask.getClass().toString();
		int lastDot = fullClassName.lastIndexOf('.');
		className = fullClassName.substring(lastDot+1);

		if(className.equals("HashMap"))
		{
			swPackUpdated = engine.setLabel((HashMap<String, String>)paramTask);
			
			int message = MvcConstants.LABEL_ADDED_CTE;
			engine.close();
			// Only packs the Engine reports as updated get their label copied into the model, and
			// the refresh is skipped when none were.
			if(model != null && !swPackUpdated.isEmpty()){
				
				HashMap<String, String> packLabel = (HashMap<String, String>) paramTask;
				for(String swPackName : swPackUpdated){
					model.setSwPackLabel(swPackName, packLabel.get(swPackName));
				}
				model.refresh(message);
			}
		}else{
			retStatus = 1;
		}

		return retStatus;
	}

	@SuppressWarnings("unchecked")
	public static int removeLabelMadeForStm32(Object paramTask, AbstractModel model) {
		int retStatus = 2;
		String fullClassName =  "";
		String className =  "";
		List<String> swPackUpdated = null;

		initClass();

		fullClassName =  paramTask.getClass().toString();
		int lastDot = fullClassName.lastIndexOf('.');
		className = fullClassName.substring(lastDot+1);

		if(className.equals("ArrayList"))
		{
			swPackUpdated = engine.removeLabel((List<String>) paramTask);
			int message = MvcConstants.LABEL_REMOVED_CTE;
			engine.close();
			if(model != null && !swPackUpdated.isEmpty()){

				for(String swPackName : swPackUpdated){
					model.removeSwPackLabel(swPackName);
				}
				model.refresh(message);
			}
		}else{
			retStatus = 1;
		}

		return retStatus;
	}

	/**
	 * Allows to get all the missing software packages in comparison with the list of required software packages.
	 * In case of if one or more missing packages are returned in the list of software package unavailable. 
	 */
	public static List<String> checkPackPopulated(AbstractModel model) {
		List<String> missingSwPackList = new ArrayList<>();
		List<ThirdPartyPack> packList = null;

		initClass();

		if(model != null){
			int status;
			packList = model.getModifiedPacks();
			String name = "";
			List<String> listOfNames = new ArrayList<>();
			for (ThirdPartyPack pack : packList) {
				// Builds the key as vendor.name.version, for example vendor "V", name "P", version
				// "1.0.0" gives "V.P.1.0.0"; packs not marked downloaded are listed at once.
				name = pack.getVendor()+"."+pack.getName()+"."+pack.getVersion();
				listOfNames.add(name);
				if(!pack.isDownloaded())
					missingSwPackList.add(name);
			}
			for (String currentName : listOfNames){
				// Asks the Updater for each key: 1 leaves the pack out, 9 shows an error dialog
				// without adding it, and 0 or any other code adds it once.
				status = (int) updater.getSpecificTask(21, currentName);	
				switch(status){
				case 1:
					break;
				case 0:
					if(!missingSwPackList.contains(currentName))
						missingSwPackList.add(currentName);
					break;
				// A pack already listed as not downloaded stays in the result even when this case
				// is hit.
				case 9:
					final String errorMessage = "Error the ThirdParty Pack : "+
							currentName +" is not present on the repository or user disk"
							+"\n" +"Use the Embedded Software Packages Manager to install the pack \n";
					JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), errorMessage, "Failure", JOptionPane.ERROR_MESSAGE);
					break;
				default:
					if(!missingSwPackList.contains(currentName))
						missingSwPackList.add(currentName);
					break;
				}
			}
		}	
		return missingSwPackList;
	}

	/**
	 * Checks whether a pack whose vendor, name and version are all listed in paramTask
	 * has selected components in the model. Returns 1 if so, 0 otherwise.
	 */

	@SuppressWarnings("unchecked")
	public static int checkPackInUse(Object paramTask, AbstractModel model) {
		int retStatus = 0;
		String fullClassName =  "";
		String className =  "";
		List<ThirdPartyPack> packList = null;

		initClass();

		fullClassName =  paramTask.getClass().toString();
		int lastDot = fullClassName.lastIndexOf('.');
		className = fullClassName.substring(lastDot+1);

		if(className.equals("ArrayList"))
		{
			if (!((List<?>)paramTask).isEmpty())
			{
				Object firstItem = ((List<?>)paramTask).get(0);
				if (firstItem != null)
				{
					fullClassName =  firstItem.getClass().toString();
					lastDot = fullClassName.lastIndexOf('.');
					className = fullClassName.substring(lastDot+1);
					if(className.equals("String"))
					{
						if(model != null){
							packList = model.getModifiedPacks();
							List<String> packs = (List<String>) paramTask;
							for (ThirdPartyPack pack : packList){
								// Packs with no selected components are ignored even if their
								// fields match.
								if (!pack.getSelectedComponents().isEmpty()){
									if(packs.contains(pack.getVendor())
											&& packs.contains(pack.getName())
											&& packs.contains(pack.getVersion())){
										retStatus = 1; 
									}
								}
							}
						}	
					}	
				}
			}
		}
		return retStatus;
	}

	/**
	 * Returns 1 when every name resolves; on a failure it returns the failure code for the
	 * requested state, and a later success does not reset it.
	 */
	public static int setPopulateState(List<String> swPacks, int state) {
		int result = 1;
		ThirdPartySwPack sw = null;
		initClass();
		for(String swPack : swPacks){
			try {		

				sw = engine.getSoftWarePack(swPack);
				sw.setPopulate(state);
				engine.updateSwPack(sw);

			} catch (EngineException | SwPackException e) {
				LOGGER.error("setPopulateState : invalid pack name : " + swPack);
				if(state == ThirdPartySwPack.PACK_DOWNLOADED_CTE)
					result = EngineConstants.CHECK_INTEGRITY_SET_DOWNLOAD_FAILED;
				else
					result = EngineConstants.CHECK_INTEGRITY_RESET_DOWNLOAD_FAILED;
			}  			
		}
		return result;
	}

	/**
	 * Add a software pack
	 * @param model
	 */
	private static int addSoftwarePack(List<String> packs, AbstractModel model, boolean mcuFiltering){
		int retStatus = 1;
		int message = MvcConstants.MODEL_HAS_BEEN_UPDATED_CTE;
		boolean updateModel = false;
		Mcu currentMCU = null;
		ThirdPartySwPack swPack = null;
		ThirdPartySwPack knowSwPack = null;
		List<ThirdPartySwPack> newPack = null;
		boolean found = false;
		try {
			engine.addSoftWarePack(packs);
			engine.updateDependency();
			engine.close();
			if(model != null){

				if(mcuFiltering){
					currentMCU = MxSystem.getMxMcu();
					newPack = engine.getSoftWarePack(currentMCU);
				} else {
					newPack = engine.getSoftWarePack();
				}


				for(Iterator<ThirdPartySwPack> itSw = newPack.iterator(); itSw.hasNext();){
					swPack = itSw.next();
					found = false;
					for(Iterator<ThirdPartySwPack> it = thirdPartySwPackList.iterator(); it.hasNext();){
						knowSwPack = it.next();
						// isSame decides whether a pack is already known; a match only refreshes
						// the model entry, while a new pack is added to the model, checked for
						// compatibility and cached.
						if( swPack.isSame(knowSwPack)){
							found = true;
							break;
						}
					}
					if(!found){
						
						message = MvcConstants.PACK_ADDED_CTE;
						model.addSwPack(swPack);	
						
						@SuppressWarnings("unchecked")
						List<Object> retList = (List<Object>) updater.getSpecificTask(38, swPack.getPackName());	
						// Compatibility is stored only when the Updater returns a list led by an
						// Integer other than 2.
						if(retList != null && retList.size() > 0 && retList.get(0) instanceof Integer){					
							int retCode = (int) retList.get(0);
							if(retCode!= 2)
								swPack.setCompatibility(retList);
						}
						
						thirdPartySwPackList.add(swPack);
					} else {
						model.updateSwPack(swPack);
					}
				}
				// Set only after the loop finishes, so an exception part way through skips the
				// refresh in finally.
				updateModel = true;

			}
		} catch (SwPackException | EngineException e) {
			String errorString = e.getMessage();
			LOGGER.error(errorString);
			retStatus = 0;
		}
		finally{
			
			if(updateModel)
				model.refresh(message);
			
			engine.close();
			
			logSwPackList();
		}
		return retStatus;
	}


	/**
	 * Remove a list of software packs. On forced removal the packs are also removed
	 * from the model, otherwise their model entries are updated.
	 * @param packs
	 * @param model
	 * 
	 */
	private static int removeSoftwarePack(List<String> packs, boolean bForced, AbstractModel model){
		int retStatus = 2;
		for(String packName : packs){
			try {
				boolean res = false;
				ThirdPartySwPack swPackToBeRemoved = engine.getSoftWarePack(packName);
				List<String> splitedPackName = new ArrayList<String>();
				// The Engine takes vendor, name and version as a three-item list in that order.
				splitedPackName.add(0, swPackToBeRemoved.getVendor());
				splitedPackName.add(1, swPackToBeRemoved.getName());
				splitedPackName.add(2, swPackToBeRemoved.getVersion());	
				
				if (bForced) {
					engine.removeSoftWarePackFromDb(splitedPackName);
					// For a forced removal, the pack is deleted from the database and success is
					// the result of the dependency update.
					res = engine.updateDependency();
				} else {
					res = engine.removeSoftWarePack(splitedPackName);
				}
				if(res == true)
					retStatus = removeSwPackFromModel(swPackToBeRemoved, packName, bForced, model);
			} catch (EngineException | SwPackException e) {
				String errorString = e.getMessage();
				LOGGER.error(errorString);
			} 
			finally
			{			
				// Closed after every pack, whether or not its removal threw.
				engine.close();
			}
		}
		logSwPackList();
		return retStatus;
	}

	/**
	 * Remove a software pack from database
	 * @param pack
	 * @param model
	 */
	private static int removeSoftwarePack(String pack, boolean bForced, AbstractModel model){
		int retStatus = 2;
		try {
			boolean res = true;
			ThirdPartySwPack swPackToBeRemoved = engine.getSoftWarePack(pack);
			if (bForced){
				engine.removeSoftWarePackFromDb(pack);
				res = engine.updateDependency();
			}else {
				res = engine.removeSoftWarePack(pack);
			}
			if(res == true)
				retStatus = removeSwPackFromModel(swPackToBeRemoved, pack, bForced, model);
		} catch (EngineException | SwPackException e) {
			String errorString = e.getMessage();
			LOGGER.error(errorString);
			retStatus = 0;
		} finally{
			engine.close();

			logSwPackList();
		}

		return retStatus;
	}

	/**
	 * Remove a pack from model
	 * @param swPackToBeRemoved
	 * @param packName
	 * @param bForced
	 * @param model
	 */
	private static int removeSwPackFromModel(ThirdPartySwPack swPackToBeRemoved, String packName, boolean bForced, AbstractModel model){
		// Returns 1 when the model is null or the update succeeds, and 0 if the Engine throws
		// while re-reading the pack.
		int retStatus = 1;
		try{
			// A normal removal keeps the model entry and refreshes it from the Engine, while a
			// forced one deletes the entry.
			if(model != null && bForced == false){
				ThirdPartySwPack sw = engine.getSoftWarePack(packName);
				model.updateSwPack(sw);
			}else if (model !=null){
				boolean found = false;
				
				model.removeSwPack(packName);
				
				for(ThirdPartySwPack sw : thirdPartySwPackList){
					// The cached instance is found with isSame and that exact object is removed,
					// since the freshly read pack may not be equal to it.
					if(swPackToBeRemoved.isSame(sw)){
						found = true;
						swPackToBeRemoved = sw;
						break;
					}
				}
				if(found)
					thirdPartySwPackList.remove(swPackToBeRemoved);
			}			
		}catch (SwPackException | EngineException e) {
			String errorString = e.getMessage();
			LOGGER.error(errorString);
			retStatus = 0;
		}

		return retStatus;
	}

	/**
	 * Create engine object;get updater plugin
	 */
	private static void initClass(){

		if(engine == null){
			engine = Engine.getInstance();
		}

		if(updater == null){
			// The failure is swallowed, leaving updater null so a later call tries again.
			try {
				getUpdaterPlugin();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Get updater object
	 * @throws Exception
	 */
	private static void getUpdaterPlugin() throws Exception{
		// Walks main frame, then main panel, to the plugin registered as "Updater", guarding each
		// step against null.
		if(MicroXplorer.getIMainFrame() != null){
			if(MicroXplorer.getIMainFrame().getMainPanel() != null)
				updater = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");
		}    

		if(updater == null){
			throw new Exception();
		}
	}
	/**
	 * Writes one info line per cached pack, giving vendor, name and version.
	 */
	private static void logSwPackList(){
		if(thirdPartySwPackList != null && !thirdPartySwPackList.isEmpty()){
			for(ThirdPartySwPack swPack : thirdPartySwPackList){
				LOGGER.info("CMSIS Pack Vendor :" + swPack.getVendor() + " " + swPack.getName() + " " + swPack.getVersion());
			}
		}
	}
}
