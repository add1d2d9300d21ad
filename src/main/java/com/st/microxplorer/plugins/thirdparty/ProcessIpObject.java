/*
 * Keeps third-party software packs and the MCU model in step, in both directions.
 * updateThirdPartyIp passes each pack to setIpMode. setIpMode creates or reuses an IP named after
 * the pack id, rebuilds its modes, reference parameters, RTE components, conditions and semaphores
 * from the pack's selected components, and records a per-mode description map. updateModel goes
 * the other way: it reads each IP's parameter values and selects the matching pack components in a
 * model. restoreThirdParty rebuilds IPs on the current MCU from saved copies by replaying those
 * description maps. The engine, the updater plugin and the ipsInUse list are static and shared by
 * all of these calls.
 */
package com.st.microxplorer.plugins.thirdparty;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.thirdparty.engine.Engine;
import com.st.microxplorer.plugins.thirdparty.engine.EngineConstants;
import com.st.microxplorer.plugins.thirdparty.model.AbstractModel;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPack;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;
import com.st.microxplorer.plugins.thirdparty.util.EngineException;
import com.st.microxplorer.util.GuiChangeEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * @class ProcessIpObject.java
 * @brief Update the MX model according to the given parameters
 */
public class ProcessIpObject implements PluginViewConstants, GuiChangeEvents {
    private final static Logger LOGGER = Logger.getLogger(ProcessIpObject.class.getName());

    /**
     * Engine singleton, cached by initClass on first use and not reassigned after that.
     */
    private static Engine engine = null;
    /**
     * Plugin found under the name "Updater". It stays null while the main frame or its main panel
     * is unavailable, and lookups are retried on later calls. Its getSpecificTask(24, id) result
     * is used as the root folder path of a pack.
     */
    private static PluginView updater = null;
    /**
     * IPs touched by setIpMode, held without duplicates. An IP is removed when its pack ends up
     * with no selected components. reset empties it, and getIpInUse hands out this same list.
     */
    private static List<ThirdPartySw> ipsInUse = new ArrayList<ThirdPartySw>();

    /**
     * Returns true only if every pack goes through setIpMode without an exception and each call
     * returns true. An exception in one pack is logged, turns the result false, and the loop moves
     * on to the next pack. packList must not be null, because its size is logged before any check.
     * A null MCU throws an EngineException.
     */
    public static boolean updateThirdPartyIp(Mcu currentMCU, List<ThirdPartyPack> packList, List<String> addedOrModifiedPacks, List<String> removedPacks) throws EngineException {
        boolean result = true;
        LOGGER.debug("updateThirdPartyIp: "+packList.size());
        // Fills engine and updater if they are unset; a failed updater lookup is swallowed here
        // and retried inside setIpMode.
        initClass();
        if (currentMCU==null)
            throw new EngineException(EngineConstants.ENGINE_INVALIDPARAMETER_CTE);

        // Called once for the whole batch, before any pack is processed, not once per pack.
        ThirdPartySw.clearRteCodeInput();
        for(ThirdPartyPack pack:packList)
        {
            try {
                LOGGER.debug(pack.getFullName());
                // setIpMode is placed before the && so it still runs for every pack after an
                // earlier failure; with the operands swapped, short-circuiting would skip the
                // remaining packs.
                result = setIpMode(currentMCU, pack, addedOrModifiedPacks, removedPacks) && result;
            } catch (Exception e) {
                LOGGER.error(e.getMessage());
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }

   /**
    * Only empties the tracking list; the IPs stay on the MCU.
    */
   public static void reset() {
       ipsInUse.clear();
   }

   /**
    * Returns the live list, so changes made by callers also change the list used by setIpMode.
    */
   public static List<ThirdPartySw> getIpInUse() {
       return ipsInUse;
   }

   /**
    * For each saved IP, adds a new IP to the current MCU under the saved user name, copies its
    * fields, then replays its description map to restore mode visibility and parameter values
    * without firing events. Returns the new IPs. An exception while restoring one IP is logged and
    * that IP is left partly restored. It still appears in the returned list, because it is added
    * before any copying starts.
    */
   public static List<ThirdPartySw> restoreThirdParty(List<ThirdPartySw> ips) {
       boolean result=false;
       List<ThirdPartySw> newIps = new ArrayList<ThirdPartySw>();
       Mcu mcu = MxSystem.getMxMcu();
       for(ThirdPartySw ip:ips) {
           try {
               String userName = ip.getUserName();
               ThirdPartySw newIp = (ThirdPartySw)mcu.addThirdParty(userName);
               // Added before the copies below, so a later exception still leaves this IP in the
               // returned list.
               newIps.add(newIp);

               newIp.setDbPath(ip.getDbPath());
               // Runs after the database path is set and before the other fields are copied, so
               // those fields land on the cleaned IP.
               newIp.clean();
               newIp.setDescription(ip.getDescription());
               newIp.setLicense(ip.getLicense());
               newIp.setCmpDescription(ip.getCmpDescription());
               // RTE components are keyed by the saved user name, the same name the new IP was
               // created with.
               newIp.setRteComponents(userName, ip.getRteComponents(userName));
               newIp.setPopulated(ip.isPopulated());
               newIp.setDiagnostic(ip.getDiagnostic());
               newIp.setPeripherals(ip.getPeripherals());

               List<String> semaphores = ip.getSemaphores();
               for(String semaphore:semaphores)
                   newIp.setSemaphore(semaphore);

               List<String> conditions = ip.getConditions();
               for(String condition:conditions)
                   newIp.addConditions(condition);

               // Map layout as built by setIpMode: the key is a mode's user name. The value holds
               // "mode" (the internal mode name), "size" (the count of accepted components) and
               // indexed entries such as "paramName0" and "variant0".
               HashMap<String, HashMap<String, String>> cmpDescription = ip.getCmpDescription();
               Set<String> keys = cmpDescription.keySet();
               for (String key:keys) {

                   HashMap<String, String> userFeedBack = cmpDescription.get(key);
                   String modeName = userFeedBack.get("mode");
                   Mode mode = newIp.getMode(modeName);
                   if (mode!=null) {
                       // For a father mode, the submode named by the key is shown if it exists,
                       // and the father is shown whether or not that submode was found.
                       if(mode.isFatherMode()) {
                           Mode subMode = mode.getSubMode(key);
                           if (subMode!=null)
                               subMode.setModeVisible(true);
                           mode.setModeVisible(true);
                       }
                       else
                           mode.setModeVisible(true);
                       // A missing "size" means no parameters. A non-numeric size throws, which
                       // the outer catch logs, and the rest of this IP is skipped.
                       int numberOfRefParameters = Integer.parseInt(userFeedBack.getOrDefault("size", "0"));
                       for(int i=0; i<numberOfRefParameters; i++) {
                           String paramName = userFeedBack.get("paramName"+Integer.toString(i));
                           String variant = userFeedBack.get("variant"+Integer.toString(i));
                           // Mirrors the writes in setIpMode. For example, paramName0 with an
                           // empty variant0 is set to "true", and a variant "Fast" is set to the
                           // normalized form of "Fast".
                           if (paramName!=null) {
                            // * No selection field :
                            if(variant==null || variant.isEmpty())
                                result = newIp.setParameterValueNoFire(paramName, "true");
                            else if (variant!=null && !variant.isEmpty())
                                result = newIp.setParameterValueNoFire(paramName, ThirdPartySw.normalizePdscString(variant));
                            // result holds only the outcome of this one write and is overwritten
                            // on the next iteration.
                            if (!result)
                                LOGGER.error("invalid parameter name : "+paramName);
                           }
                       }
                   }
               }
           }
           catch(Exception e) {
               // Only the message is logged; the loop continues with the next saved IP.
               LOGGER.error(e.getMessage());
           }
       }
       return newIps;
   }

    /**
     * For each third-party IP on the current MCU, refreshes its root folder and database path from
     * the updater when one is available, then selects the matching components in the model. IPs
     * whose update fails are marked incompatible. Returns the number of IPs processed, counting
     * failures too.
     */
    public static int updateModel(AbstractModel model) {
        boolean result = true;
        int nbOfSwPack  = 0;
        Mcu mcu         = MxSystem.getMxMcu();
        List<ThirdPartySw> ipList = mcu.getThirdParties();
        ArrayList<String> newTrdPartyList = new ArrayList<String>();
        String ipDbPath = "";
        initClass();
        for(ThirdPartySw thirdPartyIp:ipList) {
            if (updater!=null) {
                // The path gets a trailing slash if it lacks one. For example, "packs/x" becomes
                // the root folder "packs/x/", and the database path is that root plus
                // CubeMXFolder, the same derivation setIpMode uses.
                ipDbPath = (String) updater.getSpecificTask(24, thirdPartyIp.getName());
                if (!ipDbPath.endsWith("/"))
                    ipDbPath += "/";
                thirdPartyIp.setDbPath(ipDbPath+EngineConstants.CubeMXFolder);
                thirdPartyIp.setRootFolder(ipDbPath);
            }
            // Counted before the update, so incompatible IPs are included in the returned count.
            nbOfSwPack++;
            result = updateModel(thirdPartyIp, model);
            if(!result)
                thirdPartyIp.setIncompatible();
            else
            newTrdPartyList.add(thirdPartyIp.getInstanceName());
        }
        // One event carries the instance names of all successfully updated IPs, and it fires only
        // when at least one succeeded.
        if (!newTrdPartyList.isEmpty())
            MxSystem.getMxSystem().firePropertyChange("EventMcuAddThirdParty", "don't care", newTrdPartyList);
        return nbOfSwPack;
    }

    /**
     * Looks up the pack by IP name and marks it selected. Each reference parameter value is mapped
     * back to a pack component: "true" selects the component named by the parameter, "false" or
     * any form of "disable" selects nothing, and any other value is treated as a variant. Any
     * exception is logged and makes the method return false.
     */
    public static boolean updateModel(ThirdPartySw ip, AbstractModel model) {
        boolean result = true;
        List<ThirdPartyPackComponent> componentList = new ArrayList<ThirdPartyPackComponent>();
        try {

            ThirdPartyPack pack             = model.getPacks(ip.getName());
            ThirdPartyPackComponent cmp     = null;
            pack.setSelected(true);
            
            List<RefParameter> listOfRefParam = ip.getAllRefParameters();
            if (listOfRefParam!=null && !listOfRefParam.isEmpty()) {
                for(RefParameter refParam:listOfRefParam) {
                    cmp = null;
                    String paramName = refParam.getName();
                    // Condition parameters are skipped
                    if (paramName.contains("CONDITION")) continue;
                    String value = ip.getParameterValue(paramName, null);
                    if(value==null ) continue;
                    // For example, the value "Fast" calls getComponent(paramName, "Fast"), while
                    // "true" looks the component up by parameter name alone.
                    switch(value) {
                        case "true": // Binary or undefined : all
                            cmp = pack.getComponent(paramName);
                            break;
                        case "false":
                        case "disable":
                        case "DISABLE":
                            break;
                        default:
                            cmp = pack.getComponent(paramName, value);
                            break;
                    }
                    // Several parameters can resolve to the same component; each component is
                    // listed only once.
                    if (cmp!=null && !componentList.contains(cmp)) {
                        componentList.add(cmp);
                    }
                }
                // Called only when the IP has reference parameters. With none, the pack is still
                // marked selected but component selection is left unchanged.
                model.selectCmp(componentList);
            }
        } 
        catch (Exception e) {
            LOGGER.error(e.getStackTrace());
            result = false;
        } 

        return result;
    }

    /**
     * Ensures an IP named after the pack id exists, resets it, and sets its paths. For each
     * selected component theme, it shows or hides the matching mode, updates RTE components,
     * conditions and semaphores, and writes one reference parameter per sub-component, building a
     * description map keyed by mode user name. If the pack has no selected components, the IP is
     * removed and its name goes into removedPacks; otherwise its name goes into
     * addedOrModifiedPacks. Returns the result of the last parameter write or of the removal;
     * result starts false. A missing IP returns false before either list is touched.
     */
    private static boolean setIpMode(Mcu mcu, ThirdPartyPack pack, List<String> addedOrModifiedPacks, List<String> removedPacks) throws Exception {
        boolean set                       = true;
        boolean result                    = false;
        int acceptedComponent             = 0;

        // Reassigned for each new mode. Themes that share a mode user name reuse the same map
        // through cmpDescription.
        HashMap<String,String> userFeedBack = new HashMap<String,String>();
        HashMap<String,HashMap<String,String>>  cmpDescription = new HashMap<String,HashMap<String, String>>();
        String packName         = pack.getName();
        String packVersion      = pack.getVersion();
        String packVendor       = pack.getVendor();
        String packDescription  = pack.getPackDescription();
        String license          = pack.getLicense();
        String fileName         = pack.getId();
        List<Api> apis          = pack.getApi();

        HashMap<String,String> variantMap = new HashMap<String,String>();
        List<String> variantList    = new ArrayList<String>();
        List<String> supportedCores = pack.getSupportedCores();

        /* Check if Third Party Object is already available :*/
        if (!isAlreadyPresent(mcu, fileName)) {
            if (!set) throw new IllegalArgumentException("Try to reset a mode for a non valid ip with id : "+fileName);
            if (set)
            {
                supportedCores = pack.getSupportedCores();
                // Creates the IP with the pack id as its name; the getIP lookup below depends on
                // that name.
                mcu.addThirdParty(fileName);
            }
        }
        
        /* fileName should be like : VendorName.MwName.version */
        String[] ids = StringUtils.split(fileName, ".");
        // The id must split on dots into at least three parts; for example, "VendorA.Mw.1.2" gives
        // four parts and passes.
        if (ids.length<3)
            throw new IllegalArgumentException("Invalid Component id : "+fileName);
        
        // This line assume that the IP has been created in the mcu with the fileName as name
        ThirdPartySw ip = (ThirdPartySw)mcu.getIP(fileName);
        if (ip==null) return false;

        ip.clear();
        ip.setSupportedCores(supportedCores);
        ip.updateContext();
        // The IP is listed only once, however many times its pack is processed.
        if (!ipsInUse.contains(ip))
            ipsInUse.add(ip);

        // If this lookup also fails, its exception propagates to updateThirdPartyIp, which logs it
        // and marks the pack as failed.
        if (updater==null)
            getUpdaterPlugin();
        
        // Root folder is the updater path with a trailing slash; the database path is that root
        // plus CubeMXFolder.
        String ipDbPath = (String) updater.getSpecificTask(24, fileName);
        if (!ipDbPath.endsWith("/"))
            ipDbPath += "/";
        ip.setRootFolder(ipDbPath);
        ipDbPath += EngineConstants.CubeMXFolder;
        ip.setDbPath(ipDbPath);

        List<ThirdPartyPackComponent> selectedComponentList = pack.getSelectedComponents();
        // Clean is called only when at least one component is selected.
        if (!selectedComponentList.isEmpty())
            ip.clean();
        // Define Pack description
        ip.setDescription(packDescription);
        // Define Pack license
        ip.setLicense(license);
        // Define pack state
        ip.setPopulated(pack.isDownloaded());
        // Peripherals and RTE components are emptied so that the loops below rebuild them from the
        // current selection alone.
        ip.clearPeripherals();
        ip.clearRteComponents();
        
        // Collects the distinct, non-empty bundles of middleware-class components, in the order
        // first seen.
        List<String> allBundles = new ArrayList<String>();
        for(ThirdPartyPackComponent component:selectedComponentList) {
            String bundle = component.getBundle();
            if (!bundle.isEmpty() && isMwClass(component)  && !allBundles.contains(bundle)) {
                allBundles.add(bundle);
            }
        }
        ip.addMwName(allBundles);
        
        for(ThirdPartyPackComponent component:selectedComponentList) { // For all selected components themes
            variantMap.clear();
            variantList.clear();
            // From here on, set holds whether this theme is selected, and that decides whether its
            // mode is shown or hidden.
            set = component.isSelected();
            // For all selected component within the theme (if multiple select are possible)
            /* Note: for third party ip, the parameter name are defined as :
             * Bundle + Cc + Class + Jj + Group (+ Jj + sub-group)
             * The mode name is defined as Class + Jj + Bundle
             */
            String bundle = component.getBundle();
            // For example, bundle "Net" with class "Network" gives mode "NetworkJjNet" and key
            // "NetCcNetwork". With no bundle, the pack name stands in for the bundle in the key,
            // and the vendor replaces the bundle in the mode name, giving "NetworkJjVendorA".
            String modeName = "";
            String cClass ="";
            String key = "";
            if (!bundle.isEmpty()) {
                cClass = component.getPdscClass();
                /* remove all forbidden characters in the string */
                cClass = ThirdPartySw.normalizePdscString(cClass);
                modeName = cClass+"Jj"+bundle;
            }
            else {
                bundle = packName;
                cClass = component.getPdscClass();
                cClass = ThirdPartySw.normalizePdscString(cClass);
                modeName = cClass+"Jj"+packVendor;
            }
            key = bundle+"Cc"+cClass;
            ip.addVendorClass(key, component.getVendor());
            
            modeName = ThirdPartySw.normalizePdscString(modeName);
            // A missing mode throws, which abandons the rest of this pack.
            Mode mode = ip.getMode(modeName);
            if(mode==null)
                throw new IllegalArgumentException("The ThirdPartySw IP doesn't contains the mode : "+modeName);

            // Each condition and semaphore is stored with the prefix "SIi". Every condition of the
            // component gets the same diagnostic text from getCondition.
            if(!component.getConditions().isEmpty()) {
                List<String>conditions = component.getConditions();
                String diag = component.getCondition();
                for (String s:conditions) {
                    ip.addConditions("SIi"+s, diag);
                }
            }
            if(!component.getSemaphores().isEmpty()) {
                List<String> semaphores = component.getSemaphores();
                for(String s:semaphores)
                    ip.addSemaphore("SIi"+s);
            }

            // The user name keys the RTE lists and the description map. The internal name is
            // stored under "mode" so restoreThirdParty can find the mode again with getMode.
            String userName         = mode.getName();
            String internalName     = mode.getInternalName();
            // Define mode visibility
            if (set) {
                // A father mode is shown only when a submode with the user name exists, and then
                // both are shown.
                if(mode.isFatherMode()) {
                    Mode subMode = mode.getSubMode(userName);
                    if (subMode!=null) {
                        subMode.setModeVisible(true);
                        mode.setModeVisible(true);
                    }
                }
                else
                    mode.setModeVisible(true);
                // Define List of Rte Components
                ip.addRteComponents(userName, component.getRteComponents());

                // The first theme for a mode starts a new map with pack-level entries and a
                // counter of 0. Later themes for the same mode continue from the stored "size", so
                // their indexed entries are appended rather than overwritten.
                if (!cmpDescription.containsKey(userName)) {
                    userFeedBack = new HashMap<String,String>();
                    acceptedComponent = 0;
                    userFeedBack.put("vendor", component.getVendor());
                    userFeedBack.put("mode", internalName);
                    userFeedBack.put("name", packName);
                    userFeedBack.put("version", packVersion);
                    userFeedBack.put("bundle", bundle);
                    userFeedBack.put("class", cClass);
                    userFeedBack.put("diagnostic",component.getDiagnostic());
                    cmpDescription.put(userName, userFeedBack);
                }
                else  {
                    userFeedBack =  cmpDescription.get(userName);
                    acceptedComponent = Integer.parseInt(userFeedBack.getOrDefault("size", "0"));
                }
            }
            else {
                // Define List of Rte Components
                ip.removeRteComponents(userName, component.getRteComponents());
                // A deselected theme with a father mode must have the named submode; without it
                // the pack is abandoned with an exception.
                if (mode.isFatherMode())
                    {
                    Mode subMode = mode.getSubMode(userName);
                    if(subMode==null)
                        throw new IllegalArgumentException("The ThirdPartySw IP doesn't contains the submode : "+userName);

                    subMode.disable();
                    subMode.setModeVisible(false);
                    mode.setModeVisible(false);
                }
                else {
                    mode.disable();
                    mode.setModeVisible(false);
                }
            }
       
            // Sub-components of the theme, whether selected or not; each one is mapped to a
            // reference parameter.
            List<ThirdPartyPackComponent> componentList = component.getSelectedComponent();
                
            for (ThirdPartyPackComponent cmp: componentList) { // For all sub component (selected or not
                boolean validComponent = false;
                cClass                      = cmp.getPdscClass();
                String cBundle              = cmp.getBundle();
                String cGroup               = cmp.getGroup();
                String cSub                 = cmp.getSubGroup();
                String variant              = cmp.getVariant();

                String description          = cmp.getDescription();
                String paramName            = ""; 
                String peripheralName       = "";
                // The raw variant is kept for the description map, while variant itself is
                // normalized before it is stored as a value.
                String keepVariant          = variant;
                /** if bundle is available, paramName = bundle_class_group_subgroup, else  class_group_subgroup */
                List<String> peripherals = null;
                
                // Update parameter name :
                if (!cBundle.isEmpty()) {
                    cBundle = ThirdPartySw.normalizePdscString(cBundle); 
                    // For example, bundle "Net", class "Network", group "Socket" and sub-group
                    // "TCP" give "NetCcNetworkJjSocketJjTCP". The whole name is normalized once
                    // the sub-group has been appended.
                    paramName = cBundle+"Cc"+cClass+"Jj"+cGroup;
                }
                else
                    paramName = cClass+"Jj"+cGroup;
                if (!cSub.isEmpty()) 
                    paramName += "Jj"+cSub; 

                peripherals = cmp.getPeripheral();
                // Only selected sub-components with peripherals do this. The list is stored on the
                // IP, read back from it, and joined in upper case with commas: ["usart1","spi2"]
                // becomes "USART1,SPI2".
                if(cmp.isSelected() && !peripherals.isEmpty()) {
                    ip.setPeripherals(peripherals);
                    peripherals = ip.getPeripherals();
                    int nbPeripheral = peripherals.size();
                    for(int i=0; i<peripherals.size(); i++) {
                        String s = peripherals.get(i);
                        s = s.toUpperCase();
                        if (i<(nbPeripheral-1))
                            peripheralName +=  s+",";
                        else
                            peripheralName += s;
                    }
                }
                        
                paramName = ThirdPartySw.normalizePdscString(paramName);
                
                // Check if reference parameter exist :
                RefParameter refParam = ip.getRefParameter(paramName);

                // A sub-component with no matching reference parameter is skipped, but "size" and
                // the API entries below are still written.
                if (refParam!=null) {
                        
                    /* Now depending on value we have to update parameter */
                        
                    // Case 1 : array of Bundle_C_Group_SUBgroup_SUBSUBgroup=[selelectable], selected or not
                    if (cmp.isSelected()  && variant.isEmpty()) {
                        // A selected binary component becomes "true" in both the original-value
                        // map and the current value, without firing events, and counts as
                        // accepted.
                        String value = "true";
                        validComponent = true;
                        result = ip.initOriginalParameterValueMap(paramName, value);
                        result = ip.setParameterValueNoFire(paramName, value);
                        if (!result) 
                            LOGGER.error("Cannot set the parameter :"+paramName+" value : "+value);
                    }
                    else if (!cmp.isSelected() && variant.isEmpty()) {
                        // An unselected binary component becomes "false" and is not recorded in
                        // the description map.
                        String value = "false";
                        result = ip.initOriginalParameterValueMap(paramName, value);
                        result = ip.setParameterValueNoFire(paramName, value);
                        if (!result) 
                            LOGGER.error("Cannot set the parameter :"+paramName+" value : "+value);
                    }
                    // Case 2 : multiple select Bundle_C_Group_SUBgroup_SUBSUBgroup=variant, with selected : Select one of variant.
                    if (!variant.isEmpty()) {
                        // Variant parameters are only collected here; their values are written
                        // after the sub-component loop. The first selected variant for a parameter
                        // wins, and later selected variants of that parameter are left out of the
                        // description map.
                        if (!variantList.contains(paramName)) {
                            variantList.add(paramName);
                        }
                        if(cmp.isSelected()) {
                            if (!variantMap.containsKey(paramName)) {
                                variant = ThirdPartySw.normalizePdscString(variant);
                                variantMap.put(paramName, variant);
                                validComponent = true;
                            }
                            else {
                                validComponent = false;
                            }
                        }
                    }
                    // Accepted components get indexed entries. The first one writes "paramName0",
                    // "variant0" and so on, then the counter becomes 1.
                    if (cmp.isSelected() && validComponent) {
                        userFeedBack.put("component"+Integer.toString(acceptedComponent), cClass);
                        userFeedBack.put("description"+Integer.toString(acceptedComponent), description);
                        userFeedBack.put("paramName"+Integer.toString(acceptedComponent), paramName);
                        userFeedBack.put("peripheralName"+Integer.toString(acceptedComponent), peripheralName);
                        userFeedBack.put("group"+Integer.toString(acceptedComponent), cGroup);
                        userFeedBack.put("sub-group"+Integer.toString(acceptedComponent), cSub);
                        userFeedBack.put("variant"+Integer.toString(acceptedComponent), keepVariant);
                        userFeedBack.put("cmp_version"+Integer.toString(acceptedComponent), cmp.getVersion());
                        userFeedBack.put("diagnostic"+Integer.toString(acceptedComponent), cmp.getDiagnostic());
                        userFeedBack.put("sevirity"+Integer.toString(acceptedComponent), cmp.getSeverity());
                        // Documentation is stored only when it is non-empty, and only the first
                        // entry of the components doc list is kept.
                        if (!cmp.getDoc().isEmpty())
                            userFeedBack.put("documentation"+Integer.toString(acceptedComponent), cmp.getDoc());
                        if (!cmp.getComponentsDoc().isEmpty()) {
                            String componentDoc = cmp.getComponentsDoc().get(0);
                            userFeedBack.put("componentDoc"+Integer.toString(acceptedComponent), componentDoc);
                        }
                        
                        acceptedComponent++;
                    }
                }
                // Rewritten after every sub-component, so it always equals the number of accepted
                // entries for this mode so far.
                userFeedBack.put("size",Integer.toString(acceptedComponent));
                // Always add apis into any component :
                if (!apis.isEmpty()) {
                    int fileNb = 0;
                    for(Api api:apis) {
                        cClass = api.getCClass();
                        cGroup = api.getGroup();
                        List<String> filesPath = api.getFilesPathList();
                        for(String filePath:filesPath) {
                        userFeedBack.put("apiDoc"+Integer.toString(fileNb), filePath);
                        userFeedBack.put("apiComponent"+Integer.toString(fileNb), cClass+":"+cGroup);
                        fileNb++;
                        }
                    }
                    userFeedBack.put("apiSize", Integer.toString(fileNb));
                }
            }
            // Each variant parameter is written once. It gets its chosen normalized variant, or
            // "disable" when no variant of it was selected, which updateModel later reads as no
            // component.
            if (!variantList.isEmpty()) {
                for(String paramName:variantList) {
                    RefParameter refParam = ip.getRefParameter(paramName);
                    if (refParam!=null) {
                        if (variantMap.containsKey(paramName)) {
                            String value  = variantMap.get(paramName);
                            result = ip.initOriginalParameterValueMap(paramName, value);
                            result = ip.setParameterValueNoFire(paramName, value);
                            if (!result) 
                                LOGGER.error("Cannot set the parameter :"+paramName+" value : "+value);
                        }
                        else {
                            result = ip.initOriginalParameterValueMap(paramName, "disable");
                            result = ip.setParameterValueNoFire(paramName, "disable");
                            if (!result) 
                                LOGGER.error("Cannot set the parameter :"+paramName+" value : "+"disable");
                        }
                    }
                }
            }
        }
        String ipName = ip.getName();
        // An empty selection means the pack was deselected. Otherwise the description map built
        // above replaces the IP's existing one.
        if(selectedComponentList.isEmpty()) {
            result = mcu.removeThirdParty(ipName);
            ipsInUse.remove(ip);
            removedPacks.add(ipName);

        }
        else {
            // Define third party description
            ip.setCmpDescription(cmpDescription);
            addedOrModifiedPacks.add(ipName);
        }
    
        return result;
    }

/**
 * Exact, case-sensitive match of the pack id against the MCU's third-party IP names; an empty list
 * gives false.
 */
private static boolean isAlreadyPresent(Mcu mcu, String swPackId) {
    boolean present = false;
    List<String> listIp = mcu.getAllThirdPartyIp();
    if (listIp.isEmpty()) return false;
    for(String ipName:listIp) {
        if (ipName.contentEquals(swPackId)) {
            present = true;
            break;
        }
    }
    return present;
}

/**
 * Caches the engine singleton. An updater lookup failure is swallowed here, so updater stays null
 * and the lookup is tried again on the next call.
 */
private static void initClass() {
    if (engine==null)
        engine = Engine.getInstance();
    if (updater == null) {
        try {
            getUpdaterPlugin();
        }
        catch (Exception e)
        {
            
        }
    }
}

/**
 * True unless the class exactly equals one of the nine board, CMSIS or compiler constants; the
 * comparison is case-sensitive.
 */
private static boolean isMwClass(ThirdPartyPackComponent component)
{ 
    boolean result = false;
	// Board, CMSIS and Compiler classes are not middleware
	String cClass = component.getPdscClass();
	if(  !cClass.contentEquals(EngineConstants.Pdsc_BoardCte) 
	   &&!cClass.contentEquals(EngineConstants.Pdsc_Board_SupportCte) 
	   &&!cClass.contentEquals(EngineConstants.Pdsc_Board_ExtensionCte)
	   &&!cClass.contentEquals(EngineConstants.Pdsc_Extension_BoardCte)
	   &&!cClass.contentEquals(EngineConstants.Pdsc_Board_ComponentCte)
	   &&!cClass.contentEquals(EngineConstants.Pdsc_Board_PartCte)
	   &&!cClass.contentEquals(EngineConstants.Pdsc_CmsisCte)
   	   &&!cClass.contentEquals(EngineConstants.Pdsc_CmsisDriverCte)
	   &&!cClass.contentEquals(EngineConstants.Pdsc_CompilerCte))
		result = true;
	else
		result = false;
	return result;
}

/**
 * Asks the main panel for the plugin named "Updater" when the frame and panel exist. Throws when
 * updater is still null afterwards.
 */
private static void getUpdaterPlugin() throws Exception {
    if ((MicroXplorer.getIMainFrame()!=null) && (MicroXplorer.getIMainFrame().getMainPanel()!=null))
        updater = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");
    if (updater==null)
        throw new Exception();
}

}
