/*
 * Connects the pack engine to the open project as a plug-in view: it listens to property-change
 * events from MxSystem, Mcu and the shared Engine, keeps the pack list and model in step with
 * them, and answers numbered task requests from other plug-ins through getSpecificTask. The model,
 * its dialog and its CLI observer are built lazily by initMvc, and the "Updater" plug-in is looked
 * up lazily by initPlugin. Event handlers set the initValue string, which picks how openThirdParty
 * fills the model the next time the dialog opens. While processThirdParty writes IPs into the MCU,
 * ipSetOnProgress makes propertyChange ignore every event. An integrity check thread is started at
 * construction; its failure list comes back through propertyChange and is repaired by
 * checkIntegrityProcess.
 */
package com.st.microxplorer.plugins.thirdparty;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Section;
import com.lowagie.text.Table;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.thirdparty.cli.ThirdPartyCli;
import com.st.microxplorer.plugins.thirdparty.engine.Engine;
import com.st.microxplorer.plugins.thirdparty.engine.EngineConstants;
import com.st.microxplorer.plugins.thirdparty.engine.IntegrityCheckThread;
import com.st.microxplorer.plugins.thirdparty.gui.MvcConstants;
import com.st.microxplorer.plugins.thirdparty.gui.view.ThirdPartyDialog;
import com.st.microxplorer.plugins.thirdparty.gui.view.ThirdPartyUI;
import com.st.microxplorer.plugins.thirdparty.model.AbstractModel;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyModel;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPack;
import com.st.microxplorer.plugins.thirdparty.preferences.PackPreferences;
import com.st.microxplorer.plugins.thirdparty.util.EngineException;
import com.st.microxplorer.plugins.thirdparty.util.MigrationVersion;
import com.st.microxplorer.plugins.thirdparty.util.SwPackException;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartySwPack;
import com.st.microxplorer.stobjects.STCursor;
import com.st.microxplorer.util.GuiChangeEvents;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

public class ThirdParty extends PluginView implements PropertyChangeListener, MxSystemChangeEvents, GuiChangeEvents   {
	
	private final static Logger LOGGER = Logger.getLogger(ThirdParty.class.getName());
	
	private final static boolean DEBUG_ACTION_ENABLED = false;
	
	/**
	 * Action command that the integrity-check listener compares against before starting a check.
	 */
	private final static String ITEM_MENU_TEST_INTEGRITY = "Check integrity ...";
	
	
	private final static String EXCEPTION_CAUGHT = "Exception caught";
	
	/**
	 * Static, so every instance of this class and every caller of getEngine share one engine and
	 * its database path.
	 */
	private static Engine engine=Engine.getInstance();
	
	/**
	 * Packs currently offered to the user; the end-of-populate event matches a newly populated
	 * pack against this list with isSame to decide between adding and updating.
	 */
	private List<ThirdPartySwPack> thirdPartySwPackList=new ArrayList<ThirdPartySwPack>();
	/**
	 * Stays null until getUpdaterPlugin finds the plug-in named "Updater"; initPlugin retries the
	 * lookup on every call until it succeeds.
	 */
	private PluginView updater=null;
	/**
	 * Created together with model in initMvc and shown by openThirdParty.
	 */
	private ThirdPartyDialog dialog;
	private AbstractModel model;
	
	/**
	 * When true, packs are fetched for the current MCU only; when false, every pack the engine
	 * knows is fetched.
	 */
	private boolean mcuFiltering=true;
	/**
	 * Set only around the IP update in processThirdParty; while true, propertyChange drops every
	 * event, including the add and remove events fired during that update.
	 */
	private boolean ipSetOnProgress=false;
	/**
	 * Cached by initPlugin and cleared when the project closes, so the next call fetches the MCU
	 * again.
	 */
	private Mcu currentMCU=null;
	private MxSystem mxSystem=null;
	
	/**
	 * Selects the branch in openThirdParty: "ThirdPartyPluginInitModel" rebuilds the pack list,
	 * "ThirdPartyPluginOpenAndRefreshModel" reloads it after an integrity repair,
	 * "ThirdPartyPluginOpentModel" only shows the dialog. Each of these branches resets it to
	 * empty.
	 */
	private String initValue="";
	
	final PackPreferences packPreferences;
	
	// Action listener for the TP integrity check
	private ActionListener testTPCheckListener = new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent actionEvent) {

	    	final String src = actionEvent.getActionCommand();

	        if (src.equals(ITEM_MENU_TEST_INTEGRITY)) {
	        	try {
	        		checkIntegrity();
	        	} catch (Exception e) {
	        		LOGGER.error("check integrity failure "+e.getMessage());
					LOGGER.error(e.getStackTrace());
	        	}
	        }
	    }
	};
	
	
	
	/**
	 * Listener registration comes before the integrity check starts, so the end-of-check event can
	 * reach propertyChange.
	 */
	public ThirdParty(){
		mxSystem=MxSystem.getMxSystem();	
		mxSystem.addPropertyChangeListener(this);  
		// Assigned before checkIntegrity starts, because propertyChange calls initMvc, which
		// builds the model from packPreferences.
		packPreferences=PackPreferences.getInstance();
		
		engine.addPropertyChangeListener(this);
		checkIntegrity();
		
	}
	
	/**
	 * Goes to the static engine, so it changes the database path for every user of the engine.
	 */
	public void setDbPath(String dbPath){
		engine.setDbPath(dbPath);
	}
	
	public void setMcuFiltering(boolean mcuFiltering){
		this.mcuFiltering=mcuFiltering;
	}
	
	public static Engine getEngine(){
		return engine;
	}
	
	@Override
	public Component getUI() {
		return null;
	}

	@Override
	public boolean isVisible() {
		return true;
	}


	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	public String getBusyText() {
		return "";
	}

	@Override
	public void addToRibbonBar(IPluginRibbonBar ribbon) {
		
	}

	@Override
	public void UpdateRibbonBar(String newCurrentRibbonLocation,
			String newMcuButtonLbl, String newProjectButtonLbl,
			String newConfigurationButtonLbl) {
		
	}

	@Override
	public String getPathName() {
		return "";
	}

	@Override
	public String getViewName() {
		return "ThirdParty(TEMP)";
	}

	@Override
	public void resize() {
	}

	/**
	 * Returns the chapter number it used. For example, 3 passed in gives a chapter numbered 4 and
	 * returns 4. The selection section is added only when a model exists and has selected packs;
	 * otherwise the chapter holds just its title. If document.newPage throws, the number comes
	 * back unchanged.
	 */
	@Override
	public int generatePdfReport(Document document, int chapterNb) {
		try {
			document.newPage();
			Paragraph title = new Paragraph("Software Pack Report", FontFactory.getFont(FontFactory.HELVETICA, 18, Font.BOLDITALIC, STGraphicChart.LightBlue.getColor()));
			chapterNb++;
			Chapter chapter = new Chapter(title, chapterNb);
			chapter.setNumberDepth(1);
			if (model != null) {
				List<ThirdPartyPack> cmps= model.getSelectedPacks();
				if (!cmps.isEmpty()) {
					Section section = chapter.addSection("Software component selected");
					section.setTitle(new Paragraph("Software Pack selected", FontFactory.getFont(FontFactory.HELVETICA, 10)));
					addPdfReportChapter(cmps,section);
				}
			}
			document.add(chapter);
		} catch (Exception ex){
			LOGGER.fatal(EXCEPTION_CAUGHT, ex);
		}
		return chapterNb;
	}

	@Override
	public boolean generateTextReport(PrintWriter out) {
		return true;
	}

	@Override
	public void skipToError(String error) {
	}

	@Override
	public void addToToolBar(IPluginToolBar toolbar) {
	}

	@Override
	public void addToMenuBar(IPluginMenuBar menu) {
	}


	/**
	 * Reads the third-party IP names already stored in the current MCU and, when there are any,
	 * fires "EventMcuAddThirdParty" with them so that listeners register those IPs.
	 */
	@Override
	public void importConfig(String inFormatFile) {
		currentMCU = MxSystem.getMxMcu();
		List<String> thirdPartyList = currentMCU.getAllThirdPartyIp();
		if (!thirdPartyList.isEmpty()) {
			MxSystem.getMxSystem().firePropertyChange("EventMcuAddThirdParty","don't care",thirdPartyList);
		}
	}


	@Override
	public void exit() {
		// Saves the in-use IPs and the pack preferences before the plug-in closes.
		savePackPreferences();
	}

	
	@Override
	public void addToOutputTab(JTabbedPane tabbedPanel) {
		
	}

	@Override
	public String getName() {
		return  "ThirdParty";
	}

	/**
	 * Public method to interact with other  plug-ins
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getSpecificTask(int typeTask, Object paramTask) {
		int retStatus=1;
		boolean forcedRemove=false;
		LOGGER.debug("Requested task: "+typeTask);
		initPlugin();
		switch (typeTask) {
		// Adds a pack and returns ProcessPackRequest's status; a null parameter returns 0 without
		// doing anything.
		case 0:
			if (paramTask!=null) {
				retStatus=ProcessPackRequest.addSoftwarePack(paramTask, model, mcuFiltering);
			} else {
				retStatus=0;
			}
			return retStatus;
		// Forced removal; a null parameter returns 2.
		case 1:
			forcedRemove=true;
			retStatus=2;
			if(paramTask!=null){
				retStatus=ProcessPackRequest.removeSoftwarePack(paramTask,forcedRemove,model);   	
			}
			return retStatus;
		// Opens the dialog. Changes are applied only when the user confirmed with OK, but
		// preferences are saved either way. The wait cursor is used only when the tool is not
		// running inside Eclipse. Returns 1.
		case 2:
		case 11:	
			if(!MainPanel.IsUsedInEclipse())
				STCursor.startWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());
			LOGGER.debug("before openThirdParty: "+typeTask);
			openThirdParty();
			// open the form
			if(model.isOnOk()) {
				LOGGER.debug("before processThirdParty");
				// process the updating
				processThirdParty();
			}
			LOGGER.debug("before saveThirdPartyPreference");
			savePackPreferences();
			if(!MainPanel.IsUsedInEclipse())
				STCursor.stopWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());
			return retStatus;
		case 3:
			if(paramTask!=null){
				retStatus=ProcessPackRequest.populateSwPack(paramTask);   
			} else {
				retStatus=0;
			}
			return retStatus;
		// Returns ProcessPackRequest.checkPackPopulated for the model; paramTask is not used.
		case 5:
			return ProcessPackRequest.checkPackPopulated(model);
		// Returns 0 when no parameter is given, otherwise the in-use check result.
		case 6:
			retStatus=0;
			if(paramTask!=null){
				retStatus=ProcessPackRequest.checkPackInUse(paramTask,model);
			}
			return retStatus;
		case 7:
			forcedRemove=true;
			retStatus=2;
			if(paramTask!=null){
				retStatus=ProcessPackRequest.removeSoftwarePack(paramTask,forcedRemove,model);   	
			}
			return retStatus;
		// Tasks 8 and 9 set or remove the label on the given pack; a null parameter returns 2.
		case 8:
			retStatus=2;
			if(paramTask!=null)
				retStatus=ProcessPackRequest.setLabelMadeForStm32(paramTask,model);
			return retStatus;
		case 9:
			retStatus=2;
			if(paramTask!=null)
				retStatus=ProcessPackRequest.removeLabelMadeForStm32(paramTask,model);
			return retStatus;		
		case 10:
			return ProcessPackRequest.getAllSoftwarePack(paramTask);
		// Starts the integrity thread and returns 1 at once, before the check has finished.
		case 12:
			checkIntegrity();
			return retStatus;
		// Applies pending model changes and saves preferences without showing the dialog.
		case 13:
			processThirdParty();
			savePackPreferences();
			return retStatus;
		default:
			LOGGER.warn("Unsupported task request: "+typeTask);
			return retStatus;
		}
	}

	/**
	 * Handles only events whose source is MxSystem, Mcu or Engine, and does nothing while
	 * processThirdParty is updating IPs. Old and new values are read before initPlugin, and each
	 * case casts them to the type its event carries.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		 if (!ipSetOnProgress) {
			 Object oldObj=event.getOldValue();
			 Object newObj=event.getNewValue();
			 initPlugin();
		      if (event.getSource() instanceof MxSystem
		    		  || event.getSource() instanceof Mcu
		    		  || event.getSource() instanceof Engine) {			
		    	  String propertyName = event.getPropertyName();
		    	  String packName=null;
		    	  switch (propertyName){
		    	  case "EventMcuSetThirdPartyParameter":	  
		    		  packName=(String) oldObj;
		    		  String newValue=(String) newObj;
		    		  ProcessEventRequest.setMcuParamter(packName,newValue,model);
		    		  break;
		    	  // Saves the preferences of the previous project, then marks the model for a full
		    	  // rebuild the next time the dialog opens, and resets the IP and pack request
		    	  // state.
		    	  case "EventMxSystemStartNewProject":
	    			  initValue="ThirdPartyPluginInitModel";
		    		  savePackPreferences();
		    		  if(currentMCU!=null)
		    			  ProcessEventRequest.setSemaphore(currentMCU);
		    		  ProcessIpObject.reset();
		    		  ProcessPackRequest.reset();
		    		  break;
		    	  case "EventMxSystemLoadProjectMissedPack":
		    		  @SuppressWarnings("unchecked")
					List<String> packMissing = (List<String>) oldObj;
		    		  ProcessEventRequest.loadMissingPack(packMissing,currentMCU);
		    		  break;
		    	  // Only reads the pack name; nothing else is done for this event.
		    	  case "EventMcuChangeServiceOrMiddleware":
		    		  // when a third party service or middleware must change
		    		  packName=(String)oldObj;
		    		  break;
		    	  // Allow to clear the tree and update model with related IP already set in the project
		    	  case "EventMxSystemChangeProject":
		    		  ProcessIpObject.reset();
		    		  ProcessPackRequest.reset();
		    		  // initMvc returns true only when the model already existed, so a model
		    		  // created by this very call is not reset.
		    		  if(initMvc())
		    			  model.reset();
		    		  if(mcuFiltering){
		    			  try {
		    				  // On an engine error the list becomes empty, which leads below to
		    				  // the "no CMSIS pack available" refresh.
		    				  thirdPartySwPackList=engine.getSoftWarePack(MxSystem.getMxMcu());
		    			  } catch (EngineException e) {
		    				  thirdPartySwPackList=new ArrayList<ThirdPartySwPack>();
		    			  }
		    		  } else {
		    			  thirdPartySwPackList=engine.getSoftWarePack();
		    		  }
		    		  if(!thirdPartySwPackList.isEmpty()){
		    			  for(ThirdPartySwPack sw:thirdPartySwPackList){
		    				  @SuppressWarnings("unchecked")
		    				  List<Object> retList=(List<Object>)updater.getSpecificTask(38, sw.getPackName());
		    				  if(retList!=null && retList.size()>0 && (retList.get(0)instanceof Integer)){
		    					  final int retCode=(Integer) retList.get(0);
		    					  if (retCode!=2)
		    						  sw.setCompatibility(retList);
		    				  }
		    			  }
		    			  model.setSwPacks(thirdPartySwPackList);
		    		  }
		    		  List<ThirdPartySw>  ips=packPreferences.loadIps();
		    		  // Keeps the preference IPs that belong to saved packs and are not already
		    		  // IPs of the MCU.
		    		  List<ThirdPartySw> keepIps=filterThirdPartyPreference(currentMCU,ips);
		    		  List<ThirdPartySw> newIps=new ArrayList<ThirdPartySw>();
		    		  List<String> newThirdPartyNames = new ArrayList<String>();
		    		  // Only the next line is guarded by this test; the model update, refresh and
		    		  // event steps below run even when keepIps is empty.
		    		  if(!keepIps.isEmpty())
		    			  newIps=ProcessIpObject.restoreThirdParty(keepIps);
		    			 int nbOfSwPack=ProcessIpObject.updateModel(model);
		    			  // Refresh choice: one or more packs restored gives IOC_HAS_BEEN_LOADED;
		    			  // none restored but packs available gives NEW_PROJECT; nothing available
		    			  // gives NEW_PROJECT followed by NO_CMSIS_PACK_AVAILABLE.
		    			  if (nbOfSwPack >0 )
		    				  model.refresh(MvcConstants.IOC_HAS_BEEN_LOADED_CTE);
		    			  else if(!thirdPartySwPackList.isEmpty())
		    				  model.refresh(MvcConstants.NEW_PROJECT_CTE);
		    			  else{
		    				  model.refresh(MvcConstants.NEW_PROJECT_CTE);
		    				  model.refresh(MvcConstants.NO_CMSIS_PACK_AVAILABLE_CTE);
		    			  }
		    			  String ipName=null;
		    			  for (ThirdPartySw  ip : newIps){
		    				  final List<Mode> modes=ip.getAllModesSet();
		    					  // For every mode of a restored IP that is not a father mode,
		    					  // disableAll is called on its parent mode.
		    					  for (Mode mode : modes) {
		    						  if (!mode.isFatherMode()) {
		    							  final Mode parentMode = mode.getParentMode();
		    							  parentMode.disableAll();
		    						  }
		    					  }
			    				  ipName=ip.getName();
			    				  newThirdPartyNames.add(ipName);
							}
		    			  if(!newIps.isEmpty()){
		    				  MxSystem.getMxSystem().firePropertyChange("EventMcuAddThirdParty","don't care",newThirdPartyNames);
		    			  }
		    			  logSwPackList();
		    			  // The semaphore is reset and then set again for the MCU of the newly
		    			  // loaded project.
		    			  if(currentMCU!=null){
		    				  ProcessEventRequest.resetSemaphore(currentMCU);
		    				  ProcessEventRequest.setSemaphore(currentMCU);
		    			  }
		    			  initValue="ThirdPartyPluginOpentModel";
		    			  break;
		    	  // Migration data is rebuilt from scratch for the packs named in the old value; a
		    	  // null or empty list just leaves it cleared.
		    	  case "EventMxSystemLoadCmsisPack":
		    		  	@SuppressWarnings("unchecked")
						List<String> packs = (List<String>) oldObj;  
		    		  	Migration.reset();
		    		  	if (packs != null && !packs.isEmpty()) {
		    		  		updateMigrationInfo(packs);
		    		  	}
		    		  	break;
		    	  case "EventMxSystemCloseProject":
						// Model-related state is reset only when a model has been built; the MCU
						// is dropped in every case, so initPlugin fetches the new one later.
						if(model !=null){
							model.reset();
							ProcessEventRequest.resetSemaphore(currentMCU);
							ProcessIpObject.reset();
							ProcessPackRequest.reset();
						}
						currentMCU=null;
						break;
		    	  // The new value is the name of the pack whose population finished. An unknown
		    	  // pack is added with compatibility data and the refresh message becomes
		    	  // PACK_ADDED; a known one is updated in place. On engine or pack errors the
		    	  // error is logged and the model is still refreshed with MODEL_HAS_BEEN_UPDATED.
		    	  // With no model yet, the next open does a full rebuild instead.
		    	  case EngineConstants.ENGINE_END_POPULATE_THREAD_CTE:
		    		  int message=MvcConstants.MODEL_HAS_BEEN_UPDATED_CTE;
		    		  boolean found=false;
		    		  // Identity of candidate software component to update
		    		  ThirdPartySwPack swPack=null;
		    		  if(model!=null){
		    			  String newPack=(String) newObj;
		    			  if(newPack!=null && !newPack.isEmpty()){
		    				  try {
		    					  if(mcuFiltering)
		    						  swPack=engine.getSoftWarePack(MxSystem.getMxMcu(),newPack);
		    					  else
		    						  swPack=engine.getSoftWarePack(newPack);
		    					  for(ThirdPartySwPack knownPack:thirdPartySwPackList){
		    						  if(swPack.isSame(knownPack)){
		    							  found=true;
		    							  break;
		    						  }
		    					  }		    				 
		    					  if(!found){
		    						  message=MvcConstants.PACK_ADDED_CTE;
		    						  @SuppressWarnings("unchecked")
								List<Object> retList=(List<Object>)updater.getSpecificTask(38, swPack.getPackName());
		    						  if(retList!=null && retList.size()>0 && (retList.get(0)instanceof Integer)){
		    							  final int retCode=(Integer) retList.get(0);
		    							  if (retCode!=2)
		    								  swPack.setCompatibility(retList);
		    						  }
		    						  model.addSwPack(swPack);
		    						  thirdPartySwPackList.add(swPack);
		    					  }else{
		    						  model.updateSwPack(swPack);
		    					  }
		    				  }catch (EngineException | SwPackException e) {
		    					  LOGGER.error("Engine buildDependencyDb : invalid pack or unsuported pack "+newPack);
								}
		    			  }		    		  
		    			  model.refresh(message);
		    			  initValue="ThirdPartyPluginOpentModel";
		    		  }else{
		    			  initValue="ThirdPartyPluginInitModel";
		    		  }
		    		  logSwPackList();
		    		  break;
		    	  // The new value is the list of integrity failures; an empty list leaves
		    	  // initValue unchanged. The engine is closed after processing whether it
		    	  // succeeded or threw, and a thrown exception counts as ret 0.
		    	  case EngineConstants.ENGINE_END_CHECK_INTEGRITY_THREAD_CTE:
		    		  @SuppressWarnings("unchecked")
						List<Object> checkFailedList = (List<Object>) newObj;
		    		  int ret=1;
		    		  if(!checkFailedList.isEmpty()){
		    			  try {
		    				  ret=checkIntegrityProcess(checkFailedList);
		    			  } catch (Exception e){
								LOGGER.error(e.getMessage());
								ret=0;
		    			  } finally{
		    				  engine.close();
		    			  }
		    			  if (model !=null ){
		    				  // Full success makes the next open reload the pack list from the
		    				  // engine; any failure code only reopens the dialog as it is.
		    				  if (ret==EngineConstants.ENGINE_SUCCESS_CTE)  // all issues processed
		    					  initValue="ThirdPartyPluginOpenAndRefreshModel";
		    				  else 
		    					  initValue="ThirdPartyPluginOpentModel";
		    			  } else {
		    				  initValue="ThirdPartyPluginInitModel";
		    			  }
		    		  }
		    		  break;
		    	  } 
		      }
		 }
	}

	/**
	 * A pack gets a map entry only when Migration.build succeeds and the pack is migrable. The
	 * IP's migrable flag is set from Migration.isMigrable even when build fails. The map replaces
	 * the model's migration info, and currentMCU must be set.
	 */
	private void updateMigrationInfo(List<String> packs) {
		Map<String, List<MigrationVersion>> packsMigrations = new HashMap<String, List<MigrationVersion>>();
		for (String pack : packs) {
			if (Migration.build(pack, currentMCU, engine)) {
				if (Migration.isMigrable(pack)) {
				packsMigrations.put(pack, Migration.getMigrableVersion(pack));
		  }
			}
			ThirdPartySw sw = (ThirdPartySw) currentMCU.getIP(pack);
			if (sw != null) {
				sw.setIsMigrable(Migration.isMigrable(pack));
			} else {
				LOGGER.error("Invalid CMSIS Pack name : " + pack);
			}
		}
		model.setMigrationInfo(packsMigrations);
	}

	/**
	 * Starts MicroXplorer with this plug-in added as a debug view.
	 * @param args
	 */
	public static void main(String[] args){
		 Object pluginObject = null;
		 MicroXplorer.main(args);
		 Class<ThirdParty> pluginClass = ThirdParty.class;
         try {
             pluginObject = pluginClass.newInstance();
         } catch (InstantiationException | IllegalAccessException ex) {
             LOGGER.fatal(EXCEPTION_CAUGHT, ex);
         }
         if (pluginObject  != null) {
             PluginManage.addDebugPluginView((PluginView)pluginObject);
         }

	}

	/**
	 * A failed updater lookup is ignored here and tried again on the next call. The MCU is fetched
	 * only while currentMCU is null.
	 */
	private void initPlugin() {
		if(updater==null){
			try{
				getUpdaterPlugin();
			} catch (Exception e){
				
			}
		}
		if(currentMCU==null){
			currentMCU=MxSystem.getMxMcu();
		}
		initMvc();
	}

	/**
	 * Synchronized so that concurrent callers build at most one model and dialog pair. Both the UI
	 * and the CLI observe the same model. Returns false when this call built them and true when
	 * they already existed.
	 */
	private synchronized boolean initMvc(){
		boolean result=true;
		if(model==null){
			model=new ThirdPartyModel(packPreferences);
			ThirdPartyUI ui= new ThirdPartyUI(model);
			model.addObserver(ui);
			dialog=new ThirdPartyDialog(MicroXplorer.getMainFrame(),ui);
			model.addObserver(new ThirdPartyCli(model));
			result=false;
		}
		return result;
	}

	
	/**
	 * Returns at once; the failures the thread finds are handled in propertyChange when the
	 * end-of-check event arrives.
	 */
	private void checkIntegrity(){
		final IntegrityCheckThread integrityCheck=new IntegrityCheckThread(engine);
		integrityCheck.start();
	}
	
	/**
	 * Builds a four-column table with a header row, then one row per pack with vendor, name,
	 * version and report; every cell is prefixed with a space.
	 */
	private void addPdfReportChapter(List<ThirdPartyPack> packs, Section section) {
    	try {
    		final Table selectionTable=new Table(4,packs.size());
    		selectionTable.setBorderColor(STGraphicChart.Black.getColor());
    		selectionTable.setPadding(1);
    		selectionTable.setSpacing(0);
    		selectionTable.setBorderWidth(1);
    		selectionTable.addCell(" Vendor");
    		selectionTable.addCell(" Name");
    		selectionTable.addCell(" Version");
    		selectionTable.addCell(" Component");
    		for (ThirdPartyPack pack:packs){
    			selectionTable.addCell(" "+pack.getVendor());
    			selectionTable.addCell(" "+pack.getName());
    			selectionTable.addCell(" "+pack.getVersion());
    			selectionTable.addCell(" "+pack.getReport());
    		}
    		section.add(selectionTable);
    	}catch(BadElementException e){
			LOGGER.fatal(EXCEPTION_CAUGHT, e);
    	}
	}
	
	private void logSwPackList(){
		if(thirdPartySwPackList!=null && !thirdPartySwPackList.isEmpty())
			for(ThirdPartySwPack swPack:thirdPartySwPackList){
				LOGGER.info("CMSIS Pack Vendor :"+swPack.getVendor()+" "+swPack.getName()+" "+swPack.getVersion());			
			}
	}
	/**
	 * @param checkFailedList
	 * @throws SwPackException
	 */
	private int checkIntegrityProcess(List<Object> checkFailedList) throws SwPackException {
		
		int index=0;
		int rootCode=EngineConstants.ENGINE_SUCCESS_CTE;
		List<String> swPackToBeAdded=new ArrayList<String>();
		List<String> swPackToBePopulated=new ArrayList<String>();
		List<String> swPackToBeUnPopulated=new ArrayList<String>();
		List<String> swPackToBeRemoved=new ArrayList<String>();
		
		int size = checkFailedList.size();
		if (size > 0) {
		    if(updater==null){
		      try {
		        getUpdaterPlugin();
		      } catch (Exception e) {
		        LOGGER.error(e.getMessage());
		      }
			}
		    if(updater==null){
				throw new SwPackException(EngineConstants.INVALID_UPDATER_PLUGIN_CTE);
		    }
			// Repository path used to build install paths for packs that are missing from the
			// database.
			final String repositoryPath=(String)updater.getSpecificTask(23,null);;
			LOGGER.debug("Processing integrity issues. ("+size+")");
			while (index<size) {
				@SuppressWarnings("unchecked")
				final List<Object> checkFail=(List<Object>)checkFailedList.get(index); 
				// The cast fails with ClassCastException if the first element is not an Integer.
				final int errorCode=(int)checkFail.get(0);
				final String tpName=(String)checkFail.get(1);		
				switch (errorCode){
					case EngineConstants.MXPACKAGE_UPDATER_NOT_KNOWN_CTE:
						LOGGER.debug("Pack is in thirdParty DB but not not known by updater: "+tpName);
						swPackToBeRemoved.add(tpName);
						break;
					case EngineConstants.MXPACKAGE_UPDATER_NOT_INSTALLED_CTE:
						LOGGER.debug("Pack is populated in third party db but not installed in repository: "+tpName);
						swPackToBeUnPopulated.add(tpName);
						break;
					case EngineConstants.MXPACKAGE_NOT_KNOWN_CTE:
						LOGGER.debug("Pack is installed in repository but not known in thirdparty db: "+tpName);
						// Added packs are passed by their full install path, built from the
						// repository path, while the other lists hold plain pack names.
						final String fullPath=Engine.buildTpInstallPath(repositoryPath, tpName);
						swPackToBeAdded.add(fullPath);
						break;
					case EngineConstants.MXPACKAGE_NOT_POPULATED_CTE:
						LOGGER.debug("Pack is installed in repository but not populated: "+tpName);
						swPackToBePopulated.add(tpName);
						break;
					// Unrecognised codes are only logged, and that entry is skipped.
					default:
						LOGGER.debug("Integrity issue unexpected error.");
						break;
				
				}
				index++;
			}
		} else {
			LOGGER.debug("No integrity issues found.");
		}
		
		if(!swPackToBeAdded.isEmpty()){
			int ret=ProcessPackRequest.addSoftwarePack(swPackToBeAdded, model, mcuFiltering);
			if(ret!=1){
				rootCode=EngineConstants.CHECK_INTEGRITY_ADD_SW_FAILED;
				return rootCode;
			}
		}
		if(!swPackToBeRemoved.isEmpty()){
			int ret=ProcessPackRequest.removeSoftwarePack(swPackToBeRemoved, true, model);
			if(ret!=1){
				rootCode=EngineConstants.CHECK_INTEGRITY_RW_SW_FAILED;
				return rootCode;
			}
		}
		
		if(!swPackToBePopulated.isEmpty()){
			int ret=copyCubeMXFiles(swPackToBePopulated);
			// The populate state is changed only when every pack has its CubeMX files.
			if (ret==1) 
				ret=ProcessPackRequest.setPopulateState(swPackToBePopulated, ThirdPartySwPack.PACK_DOWNLOADED_CTE);
			if(ret!=1){
				rootCode=EngineConstants.CHECK_INTEGRITY_SET_DOWNLOAD_FAILED;
				return rootCode;
			}
		}
		
		if(!swPackToBeUnPopulated.isEmpty()){
			int ret=ProcessPackRequest.setPopulateState(swPackToBeUnPopulated, ThirdPartySwPack.PACK_NOT_DOWNLOADED_CTE);
			if(ret!=1){
				rootCode=EngineConstants.CHECK_INTEGRITY_RESET_DOWNLOAD_FAILED;
				return rootCode;
			}
		}
		return rootCode;
	}
	
		/**
		 * Files are copied only for packs where they are missing. Returns 0 at the first copy that
		 * fails, leaving any later packs untouched; otherwise returns 1, including for an empty
		 * list.
		 */
		private int copyCubeMXFiles(List<String> swPacks){
		 boolean res;
		 int result=1;
		 for(String swPack:swPacks){
			 res=engine.checkCubeMxFilesPresence(swPack);
			 if(!res){
				 res=engine.copyCubeMxFiles(swPack);
				 if(!res){
					 result=0;
					 break;
				 }
			 }
		 }
		return result;
	}
	

	
	
	/**
	 * Throws a plain Exception when the main frame or main panel is missing or no plug-in is named
	 * "Updater", so callers can tell whether updater was set.
	 */
	private void getUpdaterPlugin() throws Exception{
		if(MicroXplorer.getIMainFrame()!=null){
			if(MicroXplorer.getIMainFrame().getMainPanel()!=null)
				updater=MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");
		}
		if(updater==null)
			throw new Exception();
	}
	
	/**
	 * Requires updater to be set. Once one of the three named branches runs and clears initValue,
	 * later opens fall to the default branch, which only shows the existing dialog.
	 */
	private void openThirdParty() {
		updater.getSpecificTask(23,null);
		LOGGER.debug(initValue);
		switch (initValue){
		case "ThirdPartyPluginInitModel": 
			LOGGER.debug("HERE");
			initMvc();
			// The same fetch-with-fallback as in the project-change event: an engine error yields
			// an empty list and the "no CMSIS pack available" refresh.
			if(mcuFiltering){
				try {
					thirdPartySwPackList=engine.getSoftWarePack(currentMCU);
				} catch (EngineException e) {
					LOGGER.error(EXCEPTION_CAUGHT, e);
					thirdPartySwPackList=new ArrayList<ThirdPartySwPack>();
				}
			} else {
				thirdPartySwPackList=engine.getSoftWarePack();
			}
			if(!thirdPartySwPackList.isEmpty()){
				for(ThirdPartySwPack sw:thirdPartySwPackList){
					@SuppressWarnings("unchecked")
					final List<Object> retList=(List<Object>) updater.getSpecificTask(38, sw.getPackName());
					if(retList!=null && retList.size()>0 && (retList.get(0)instanceof Integer)){
						final int retCode=(Integer) retList.get(0);
						if (retCode!=2)
							sw.setCompatibility(retList);
					}
				}
				model.setSwPacks(thirdPartySwPackList);
				model.refresh(MvcConstants.MODEL_HAS_BEEN_UPDATED_CTE);
			} else {
				model.refresh(MvcConstants.NO_CMSIS_PACK_AVAILABLE_CTE);
			}
			dialog.show();
			initValue="";
			logSwPackList();
			break;
		case "ThirdPartyPluginOpentModel":
			LOGGER.debug("here also");
			dialog.show();
			initValue="";
			LOGGER.debug("there");
			break;
		// Unlike the init branch, this clears the model and adds each pack back without asking the
		// updater for compatibility data.
		case "ThirdPartyPluginOpenAndRefreshModel":
			LOGGER.debug("here also after a checkIntegrity");
			if(mcuFiltering){
				try {
				thirdPartySwPackList=engine.getSoftWarePack(currentMCU);
				}catch (EngineException e) {
					thirdPartySwPackList=new ArrayList<ThirdPartySwPack>();
				}
			} else {
				thirdPartySwPackList=engine.getSoftWarePack();
			}
			if(!thirdPartySwPackList.isEmpty()){
				model.clearModel();
				for(ThirdPartySwPack sw:thirdPartySwPackList){
					model.addSwPack(sw);		
				}
				model.refresh(MvcConstants.MODEL_HAS_BEEN_UPDATED_CTE);
			} else {
				model.refresh(MvcConstants.NO_CMSIS_PACK_AVAILABLE_CTE);
			}
			dialog.show();
			initValue="";
			LOGGER.debug("there");
			break;
		default:
			if(model !=null){
				dialog.show();;
			} 
			break;
		}
		
	}
	
	/**
	 * Runs migration first, so packs marked to be added get fresh migration info before the
	 * modified packs are applied. Nothing is written to the MCU when currentMCU is null or no pack
	 * was modified.
	 */
	private void processThirdParty(){
		List<String> targetPacks = processMigration();
		if (!targetPacks.isEmpty()) {
			Migration.reset();
			updateMigrationInfo(targetPacks);
		}
		
		
		List<ThirdPartyPack> packList=model.getModifiedPacks();
		LOGGER.debug(packList.size()+ " packs to process");
		if(currentMCU!=null){
		if(!packList.isEmpty()){
			// ignore the property change events raised while the IPs are updated
			ipSetOnProgress=true;
			List<String> addedOrModifiedPacks=new ArrayList<String>();
			List<String> removedPacks=new ArrayList<String>();
			try{
				// If the engine throws, the error is logged and events are still fired for
				// whatever packs were collected before the failure.
				ProcessIpObject.updateThirdPartyIp(currentMCU,packList,addedOrModifiedPacks,removedPacks);
			} catch (EngineException e){
				LOGGER.error(e.getMessage());
			}
			if(!addedOrModifiedPacks.isEmpty()){
				LOGGER.debug("ADD "+addedOrModifiedPacks);
				MxSystem.getMxSystem().firePropertyChange("EventMcuAddThirdParty","don't care",addedOrModifiedPacks);		
			}
			if(!removedPacks.isEmpty()){
				LOGGER.debug("REMOVE "+removedPacks);
				MxSystem.getMxSystem().firePropertyChange("EventMcuRemoveThirdParty","don't care",removedPacks);
			}
			ipSetOnProgress=false;
		}}
	}
	
	
	
	/**
	 * Returns an empty list when preferences are disabled or ips is null. Otherwise it keeps each
	 * IP whose user name is a saved pack and is not already an IP of the MCU. For example, saved
	 * packs {A,B}, MCU IPs {B} and ips A, B, C give only A.
	 */
	private List<ThirdPartySw> filterThirdPartyPreference(Mcu currentMcu, List<ThirdPartySw> ips) {
		List<ThirdPartySw> filteredIps=new ArrayList<ThirdPartySw>();
		if(!packPreferences.isDisabled()){
			List<String> thirdPartyIps;
			if(currentMcu!=null)
			 thirdPartyIps=currentMcu.getAllThirdPartyIp();
			else
			 thirdPartyIps=new ArrayList<String>(0);
			
			if(ips !=null){
				String name;
				for(ThirdPartySw ip:ips){
					name=ip.getUserName();
					if(packPreferences.hasPack(name)){
						if(!thirdPartyIps.contains(name))
							filteredIps.add(ip);
					}
				}
			}
		}
		return filteredIps;
	}
	
	/**
	 * Packs marked TO_BE_REMOVED are removed from the MCU and announced together in one remove
	 * event; packs marked TO_BE_ADDED are returned. Every IP's state is reset to NONE, so a second
	 * call does nothing until states are marked again.
	 */
	private List<String> processMigration(){
		List<String> packMigrated = new ArrayList<String>();
		Mcu mcu = MxSystem.getMxMcu();
		List<String> ips = mcu.getAllThirdPartyIp();
		List<String> removedPackNames = new ArrayList<String>();
		for (String s : ips) {
			ThirdPartySw sw = (ThirdPartySw) mcu.getIP(s);
			Middleware.MigrationState state = sw.getMigrationState();
			if (state == Middleware.MigrationState.TO_BE_REMOVED) {
				mcu.removeThirdParty(s);
				removedPackNames.add(s);
			}
			if (state == Middleware.MigrationState.TO_BE_ADDED) {
				packMigrated.add(s);
			}
			sw.setMigrationState(Middleware.MigrationState.NONE);
		}
		if (!removedPackNames.isEmpty()) {
			MxSystem.getMxSystem().firePropertyChange("EventMcuRemoveThirdParty","don't care",removedPackNames);
		}
		return packMigrated;
	}
	
	/**
	 * Saves the IPs in use, then saves and dumps the pack preferences.
	 */
	private void savePackPreferences() {
		packPreferences.saveIps(ProcessIpObject.getIpInUse());
		packPreferences.savePacks();
		packPreferences.dumpPacks();
	}
}
