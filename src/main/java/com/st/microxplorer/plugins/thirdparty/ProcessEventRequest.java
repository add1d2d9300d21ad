/*
 * Provides static helpers for third-party pack requests: applying a component setting to a pack in
 * a model, asking the updater plugin whether packs are available and offering to download missing
 * ones, and registering semaphore names that describe the MCU with the MCU's logical parser. The
 * engine and updater plugin are fetched lazily by initClass and shared statically. Every semaphore
 * registered by setSemaphore is also recorded in a static list, so resetSemaphore can later remove
 * exactly those names from the parser.
 */
package com.st.microxplorer.plugins.thirdparty;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.thirdparty.engine.Engine;
import com.st.microxplorer.plugins.thirdparty.model.AbstractModel;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPack;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ProcessEventRequest implements PluginViewConstants{

	
	private static Engine engine = null;
	private static PluginView updater = null;
	private static final Logger LOGGER = Logger.getLogger(ProcessEventRequest.class.getName());	
	/**
	 * Grows with each setSemaphore call and is emptied only by resetSemaphore, so calling
	 * setSemaphore twice records names twice.
	 */
	private static List<String> listOfSemaphores = new ArrayList<String>();
	
	// Dialog
	private static final String DIALOG_BOX_TITLE = "Additional software Manager Settings";
	
	public static void setMcuParamter(final String packName, final String mcuParam , final AbstractModel model) {

		String value = "";
		String paramName = "";


		try{
			final ThirdPartyPack pack = model.getPacks(packName);

			/*
			 * Take care about "component" or "component=value" or "disable"
			 */
			final String[] ids = mcuParam.split(";");	

			// Example: "comp;5" splits into {"comp","5"} and calls getComponent("comp", "5");
			// "comp;true" calls getComponent("comp") with no value; a string without ";" only sets
			// the local name and asks the pack for nothing.
			if(ids.length >= 2){
								
				value =ids[1]; 
				// IF Component has no value 
				if (value.contentEquals("disable") || value.contentEquals("DISABLE") || value.contentEquals("true") || value.contentEquals("false") ){
				paramName = ids[0];				
				pack.getComponent(paramName);
				}else{				
				// paramName starts empty, so appending here yields just the first part.
				paramName+=ids[0];		
				pack.getComponent(paramName,value);
				}
			}
			else{				
				paramName = mcuParam; 	
		
			}		

		}catch(Exception ex){
			// Any exception, including one from getPacks or getComponent, is reported as an
			// invalid pack name and swallowed.
			LOGGER.error("ThirdParty propertyChange Invalid PackName : :"+ packName);
		}		
	}

		
	public static void loadMissingPack(final List<String> packs , final Mcu mcu){
		

		initClass();			
		
		for (final String packName : packs){
			boolean bGetPack = true;
			// The updater task result picks the path: 0 leads to the download dialog, 23 to a
			// warning message, and any other value to an error log line.
			int status = (int) ProcessEventRequest.updater.getSpecificTask(21, packName);
			if (status == 0){
				String warningMessage = "Warning the CMSIS-Pack : "+ packName +" is not present on the repository or user disk" + "\n";
				final Object[] options = {"Download now ", "Continue without downloading ", "Cancel " };
				int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(), warningMessage,
						DIALOG_BOX_TITLE, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
						null, options, options[0]);

				// The returned index follows the options array: 0 is download, 1 continue without
				// downloading, 2 cancel, and -1 means the dialog was closed; only 0 keeps bGetPack
				// true.
				if (iRet == 1) {
					// Will not download
					bGetPack = false;
				}else if (iRet == 2) {
					// Cancel
					bGetPack = false;
				}
				else if (iRet == -1) {

					bGetPack = false;
				}

				if (bGetPack){						
					/* Read Status Loop to wait resolved */
					boolean goOn = true;
					// The loop body runs once: status is still 0 on entry, so one follow-up
					// updater task is issued and goOn is cleared.
					while(goOn){
						if (status == 0){
							status = (int) ProcessEventRequest.updater.getSpecificTask(25, packName);
							goOn = false; 
						}else
						{
							goOn = false;	
						}
					}
				}				
			}else if (status == 23){ 
				// 23 Unknown 
				String warningMessage = "The CMSIS-Pack : "+ packName +" is unknown" + "\n"
						+ "Use the Embedded Software Packages Manager to install the CMSIS-pack for your local environment. " + "\n"
						+ "Or, you can continue and generate only source code, without CMSIS-Pack contains" ;
				JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), warningMessage ,
						"Warning", JOptionPane.WARNING_MESSAGE);
			}else {
				LOGGER.error("CMSIS Pack is missing : "+ packName);
			}															

		}		
		
	    // Semaphores are registered after all packs were handled, and only for a non-null MCU.
	    if (mcu != null)
		setSemaphore(mcu);
	}
	
		
	public static void setSemaphore(final Mcu mcu)
	{ 
		LogicalParser parser = mcu.getParser();		
		String semaphoreName = "";
		String fpu = "";
		String compilerName = "";
		
		initClass();	
		
		/* New representation for SystemCores */
		/* Indicate the kind of project */
		if (!compilerName.isEmpty()){		
		semaphoreName = "SI" +"iTcompilerI"+ "i"+ compilerName;		
		final SemaphoreTrue semTrue = new SemaphoreTrue(semaphoreName);
		parser.addSemaphore(semaphoreName, semTrue);
		listOfSemaphores.add(semaphoreName);
		}
		/* Hardware 	*/
		semaphoreName = "SI" + "iD"+ "core";
		/* One semaphore MCU is sufficient */
		final String core = mcu.getCore();
		String temp = core ;
		// "Cortex-M0+" is tested before "Cortex-M0" because contains would also match the plain M0
		// test; a core matching none of the tests is appended unchanged.
		if (temp.contains("Cortex-M0+")) {
		temp = "CortexAaM0Hh";		
		} else if (temp.contains("Cortex-M0")){
				temp =  "CortexAaM0";
		}else if (temp.contains("Cortex-M1")){
			temp = "CortexAaM1";
		}else if (temp.contains("Cortex-M3")){
			temp = "CortexAaM3";
		}else if (temp.contains("Cortex-M4")){
			temp = "CortexAaM4";
			// Only M4 and M7 cores get the extra FPU semaphore.
			fpu = "SIiDfpuIiFPU";
		}else if (temp.contains("Cortex-M7")){
			temp = "CortexAaM7";
			fpu = "SIiDfpuIiFPU";
		}else if (temp.contains("SC000")){
			temp = "SC000";
		}else if (temp.contains("SC300")){
			temp = "SC300";
		}else if (temp.contains("Cortex-R4")){
			temp = "CortexAaR4";
		}else if (temp.contains("Cortex-R5")){
			temp = "CortexAaR5";	
		}else if (temp.contains("Cortex-A8")){
			temp = "CortexAaA8";
		}else if (temp.contains("Cortex-A9")){
			temp = "CortexAaA9";
		}else if (temp.contains("Cortex-A15")){
			temp = "CortexAaA15";
		}
		// Example: core "ARM Cortex-M3" gives "SIiDcoreIiCortexAaM3".
		semaphoreName +=	"Ii" + temp;
		SemaphoreTrue semTrue = new SemaphoreTrue(semaphoreName);
		parser.addSemaphore(semaphoreName, semTrue);
		listOfSemaphores.add(semaphoreName);
		if (!fpu.isEmpty()){
			semaphoreName = fpu;
			semTrue = new SemaphoreTrue(semaphoreName);
			parser.addSemaphore(semaphoreName, semTrue);
			listOfSemaphores.add(semaphoreName);
		}
		/* All MCU are little_endian */
		semaphoreName = "SIiDendianIiLittleIiendian";;
		semTrue = new SemaphoreTrue(semaphoreName);
		parser.addSemaphore(semaphoreName, semTrue);
		listOfSemaphores.add(semaphoreName);

		/* All MCU from STM vendor */
		semaphoreName = "SIiDvendorIiSTMicroelectronicsIi13";
		semTrue = new SemaphoreTrue(semaphoreName);
		parser.addSemaphore(semaphoreName, semTrue);
		listOfSemaphores.add(semaphoreName);

		/* One semaphore MCU is sufficient */
		final String family = mcu.getFamily();
		semaphoreName = "SIiDfamilyIi"+family;
		semTrue = new SemaphoreTrue(semaphoreName);
		parser.addSemaphore(semaphoreName, semTrue);
		listOfSemaphores.add(semaphoreName);

		/* MCU SubFamily */
		final String subFamily = mcu.getMcuSubFamily();
		semaphoreName = "SIiDsubFamilyIi"+subFamily;
		semTrue = new SemaphoreTrue(semaphoreName);
		parser.addSemaphore(semaphoreName, semTrue);
		listOfSemaphores.add(semaphoreName);

		/* Name */	
		final String mcuCoreName = mcu.getCore();
		semaphoreName = "SIiDnameIi";
		// Matches the full core name exactly; a core matching no case registers the bare prefix.
		switch (mcuCoreName) {

		case "ARM Cortex-M0":
			semaphoreName += "ARMCM0";
			break;

		case "ARM Cortex-M0+":
			semaphoreName += "ARMCM0P";
			break;

		case "ARM Cortex-M3":
			semaphoreName += "ARMCM3";
			break;
		case "ARM Cortex-M4":
			semaphoreName += "ARMCM4";
			break;
		case "ARM Cortex-M7":
			semaphoreName += "ARMCM7";
			break;	
		}
	
		parser.addSemaphore(semaphoreName, semTrue);
		listOfSemaphores.add(semaphoreName);

	}
	/**
	 * Removes every name recorded since the last reset from the given MCU's parser, then empties
	 * the record; with nothing recorded the parser is not touched.
	 */
	public static void resetSemaphore(final Mcu mcu)
	{
		if (!listOfSemaphores.isEmpty()) {
			final LogicalParser parser = mcu.getParser();
			for (final String sem : listOfSemaphores) {
				parser.removeSemaphore(sem);
			}
			listOfSemaphores.clear();
		}
	}
	
	private static void initClass() {
		// The engine is fetched once and kept; the updater lookup is retried on each call until it
		// succeeds, and a failed lookup is swallowed, leaving updater null.
		if (ProcessEventRequest.engine == null){
			ProcessEventRequest.engine = Engine.getInstance();
		}
		if (ProcessEventRequest.updater == null){
			try {
				getUpdaterPlugin();
			} catch (final Exception e) {
			}
		}
	}

	/**
	 * Throws when the main frame or panel is absent or has no "Updater" plugin, leaving updater
	 * null so the next initClass tries again.
	 */
	private static void getUpdaterPlugin() throws Exception {
		// Get updater plugin
		if (MicroXplorer.getIMainFrame() != null && MicroXplorer.getIMainFrame().getMainPanel() != null) {
			ProcessEventRequest.updater = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");
		}
		if (ProcessEventRequest.updater == null) {
			throw new Exception();
		}
	}
	/**
	 * Looks up the "Project Manager" plugin the same way and throws if it cannot be found.
	 */
	private static PluginView getProjectManagerPlugin() throws Exception {
		PluginView projectManager = null;
		// Get project manager plugin
		if (MicroXplorer.getIMainFrame() != null && MicroXplorer.getIMainFrame().getMainPanel() != null) {
			projectManager =  MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Project Manager");
		}
		if (projectManager == null) {
			throw new Exception();
		}
		return projectManager;
	}


	
}
