/*
 * Keeps the editable model of an IP pack: reference modes, reference parameters and configuration
 * files. It loads that model through a Factory that reads from the XmlManager, and it pushes edits
 * back into the XmlManager. openPack or openXmlFiles must run before anything else. Those methods
 * set the XmlManager paths, then call Factory.createFile and then createRefModes, which fill the
 * three lists. Most save and delete methods change the in-memory lists, make the matching change
 * in the XmlManager, and fire string-named PropertyChangeSupport events. Listeners must match
 * those names exactly to refresh.
 */
package com.st.ipmodeconfigmanager.engine;

import com.st.ipmodeconfigmanager.xmlManager.XmlManager;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public class Engine implements IEngine {

    /**
     * Must be set before any open, save or delete call, because the no-argument constructor leaves
     * it null.
     */
    private XmlManager xmlManager;
    
    /**
     * A new Factory is created on every open and is bound to this engine.
     */
    private Factory factory;

    private PropertyChangeSupport propertychangesupport;

    private List<RefMode> refModesList;

    private List<RefParameter> refParametersList;

    /**
     * setFilelist refills this same list object instead of replacing it, so a reference taken
     * earlier from getFileList stays current.
     */
    private List<File> filesList;

    /**
     * Set only by openPack, when a top-level entry of the pack contains ".pdsc"; otherwise it
     * keeps its previous value or stays null.
     */
    private String pdscFilePath;

    public Engine(XmlManager xmlManager){
        this.xmlManager = xmlManager;
        refModesList = new ArrayList<>();
        refParametersList = new ArrayList<>();
        filesList = new ArrayList<>();
        propertychangesupport = new PropertyChangeSupport(this);
    }

    /**
     * Leaves xmlManager null, so setXmlManager has to be called before opening a pack.
     */
    public Engine(){
        refModesList = new ArrayList<>();
        refParametersList = new ArrayList<>();
        filesList = new ArrayList<>();
        propertychangesupport = new PropertyChangeSupport(this);
    }

    public XmlManager getXmlManager() {
        return xmlManager;
    }

    public void setXmlManager(XmlManager xmlmanager) {
        this.xmlManager = xmlmanager;
    }

    public Factory getFactory(){
        return factory;
    }

    public void setFactory(Factory factory) {
        this.factory = factory;

    }
    public List<RefMode> getRefModesList(){
        return refModesList;
    }

    public void setRefModesList(List<RefMode> reflist){
        refModesList = reflist;
    }

    public List<RefParameter> getRefParametersList(){
        return refParametersList;
    }

    public void setRefParametersList(List<RefParameter> refparameterslist){
        refParametersList = refparameterslist;
    }

    public List<File> getFileList() {
        return filesList;
    }

    /**
     * Clears, then copies. Passing getFileList() itself would clear the source before the copy and
     * leave the list empty.
     */
    public void setFilelist(List<File> fileList) {
        filesList.clear();
        filesList.addAll(fileList);
    }

    public List<String> getModesNames(){
        List<String> namelist = new ArrayList<>();

        for (RefMode mode : getRefModesList()) {
            namelist.add(mode.getName());
        }

        return namelist;
    }

    /**
     * Collects parameter names from every mode whose name matches, so two modes with the same name
     * both contribute. An unknown name gives an empty list, and a null name throws
     * NullPointerException.
     */
    public List<String> getParametersNames(String modename){
        List<String> namelist = new ArrayList<>();

        for(RefMode mode : getRefModesList()){
            if( modename.equals(mode.getName())){
                for(Parameter parameter : mode.getParameters()){
                    namelist.add(parameter.getName());
                }
            }
        }
        

        return namelist;
    }
    public List<String> getRefParametersNames(){
        List<String> namelist = new ArrayList<>();

        for(RefParameter refparameter : getRefParametersList()){
            namelist.add(refparameter.getName());
        }

        return namelist;
    }
    public List<String> getFilesNames(){
        List<String> namelist = new ArrayList<>();

        for(File file : getFileList()){
            namelist.add(file.getName());
        }

        return namelist;
    }

    /**
     * Returns the first file with that name, or null when there is none; getConfigFile does the
     * same lookup.
     */
    public File getFile(String name){
        for(File file : filesList){
            if(file.getName().equals(name)){
                return file;
            }
        }
        return null;
    }

    /**
     * Unlike openPack, this does not clear the old lists, record a pdsc path or fire
     * opennewxmlevents. The factory still replaces the mode and ref-parameter lists and refills
     * the file list.
     */
    public void openXmlFiles(String ipmodespath, String ipconfigspath) {
        xmlManager.setPath(ipmodespath,"ipmode");
        xmlManager.setPath(ipconfigspath,"ipconfig");
        factory = new Factory(this);
        factory.createFile();
        factory.createRefModes();
    }

    public RefParameter getRefParameter(String name){
        
        for(RefParameter refp : getRefParametersList()){
            if(refp.getName().equals(name)){
                return refp;
            }
        }

        return null;
    }

    /**
     * Uses the comment as a key, as deleteRefParameter does. A ref parameter whose comment is null
     * throws NullPointerException if the loop reaches it.
     */
    public RefParameter getRefParameterWithComment(String comment){
        
        for(RefParameter refp : getRefParametersList()){
            if(refp.getComment().equals(comment)){
                return refp;
            }
        }

        return null;
    }

    public RefMode getRefMode(String name){
        
        for(RefMode ref : refModesList){
            if(ref.getName().equals(name)){
                return ref;
            }
        }

        return null;
    }

    public File getConfigFile(String name){
        for(File cfile:filesList){
            if(cfile.getName().equals(name)){
                return cfile;
            }
        }

        return null;

    }

    /**
     * Scans only the top level of path and one subfolder named CubeMX. In CubeMX, a name
     * containing "Modes.xml" gives the ipmode path and one containing "Configs.xml" gives the
     * ipconfig path. When several names match, the last one listed wins.
     */
    public void openPack(String path) {
        String ipModesPath = null;
        String ipConfigsPath = null;
        String pdscPath = null;

        java.io.File folder = new java.io.File(path);
        // listFiles returns null when path is not a readable directory, and this loop then throws
        // NullPointerException.
        for (java.io.File file : folder.listFiles()) {
            if (file.isDirectory() && file.getName().equals("CubeMX")) {
                for (java.io.File f : file.listFiles()) {
                    if (f.getName().contains("Modes.xml")) {
                        ipModesPath = f.getAbsolutePath();
                    }
                    else if (f.getName().contains("Configs.xml")) {
                        ipConfigsPath = f.getAbsolutePath();
                    }
                }
            }
            else if (file.getName().contains(".pdsc")) {
                pdscPath = file.getAbsolutePath();
                pdscFilePath =pdscPath;
            }
        }
        // Any file not found is passed here as a null path.
        getXmlManager().setPath(ipModesPath, "ipmode");
        getXmlManager().setPath(ipConfigsPath, "ipconfig");
        getXmlManager().setPath(pdscPath, "pdsc");
        // Clearing the old list objects also empties any reference a listener kept to them before
        // the factory installs new ones.
        filesList.clear();
        refModesList.clear();
        refParametersList.clear();
        factory = new Factory(this);
        factory.createFile();
        factory.createRefModes();
        // Both values are null and the event is still delivered, because PropertyChangeSupport
        // suppresses only equal non-null pairs.
        propertychangesupport.firePropertyChange("opennewxmlevents", null, null);
    }

    public void saveRefParameter(String oldName, RefParameter refParameter) {
        String modename="";

        if(getRefParameter(refParameter.getName())!=null){
            System.out.println(getRefParameter(refParameter.getName()));
        }

        // Proceeds only if oldName exists and the new name is either unchanged or not yet used.
        // Example: renaming "A" to "B" while "B" exists does nothing and gives no signal.
        if((getRefParameter(oldName)!=null)
        &&(refParameter.getName().contentEquals(oldName)
        ||getRefParameter(refParameter.getName())==null)
        ){
            // Puts a copy in at the same index, so the list order that listeners display is kept.
            int index=getRefParametersList().indexOf(getRefParameter(oldName));
            getRefParametersList().remove(index);
            getRefParametersList().add(index,new RefParameter(refParameter));

            // Renames every mode parameter called oldName. modename ends up holding the last mode
            // matched, or "" if none matched.
            for(RefMode mode:getRefModesList()){
                for(Parameter parameter:mode.getParameters()){
                    if(parameter.getName().equals(oldName)){
                        parameter.setName(refParameter.getName());
                        propertychangesupport.firePropertyChange("refmodeparameterschangeevents", mode.getName(), mode);
                        modename=mode.getName();
                    }
                }
            }

            // The XML entry is removed under the old name and added again under the new one,
            // inside the template named by the parameter's file.
            getXmlManager().removeRefParameter(oldName);
            
            RefParameter xmlRefParam = refParameter.createRefParameter();
            
            getXmlManager().addRefParameter(xmlRefParam,refParameter.getFile().getName());
            getXmlManager().addParameter(modename,refParameter.createParameter(),refParameter.getFile().getName());

            propertychangesupport.firePropertyChange("refparameterchangeevent", oldName, refParameter.getName());

            System.out.println("saved");

        }
        
    }

    /**
     * Touches only the XML: the in-memory modes are not changed and no event fires. Removing
     * before adding lets oldName differ from the new name.
     */
    public void saveParameter(String refModeName, Parameter parameter, String template, String oldName) {

        getXmlManager().removeParameter(refModeName,oldName);
        getXmlManager().addParameter(refModeName, parameter, template);
        
    }

    /**
     * Writes the ref parameter and its mode parameter to XML and notifies listeners, but does not
     * add it to refParametersList.
     */
    public void saverefparameter(RefParameter refparameter, String modename) {

        getXmlManager().addRefParameter(refparameter.createRefParameter(),refparameter.getFile().getName());
        getXmlManager().addParameter(modename, refparameter.createParameter(),refparameter.getFile().getName());

        for(RefMode mode:getRefModesList()){
            if(mode.getName().equals(modename)){
                propertychangesupport.firePropertyChange("refmodeparameterschangeevents", mode.getName(), mode);
            }
        }

        propertychangesupport.firePropertyChange("refparameterchangeevent", null, refparameter.getName());
    }

    /**
     * Removing a name that is missing calls remove(null), which changes nothing, yet the event
     * still fires. An unknown mode name throws NullPointerException when the mode's parameters are
     * read.
     */
    public void deleteParameter(String parameter, String modeNname) {

        List<Parameter> list = new ArrayList<>();
        getRefParametersList().remove(getRefParameter(parameter));
        propertychangesupport.firePropertyChange("refparameterchangeevent", parameter, null);

        RefMode mode = getRefMode(modeNname);
        list.addAll(mode.getParameters());
        // Iterates over a copy, so removing from the mode's live parameter list does not throw
        // ConcurrentModificationException.
        for(Parameter param : list){
            if(param.getName().equals(parameter)){
                mode.getParameters().remove(param);
                propertychangesupport.firePropertyChange("refmodeparameterschangeevents", mode.getName(), mode);
            }
        }

        getXmlManager().removeRefParameter(parameter);
        
    }

    /**
     * Matches by comment, not by name. Each matching entry is removed from the ref-parameter lists
     * of every parameter in the mode, and one event fires per match found.
     */
    public void deleteRefParameter(RefParameter refParameter, String modeNname) {

        List<Parameter> list = new ArrayList<>();

        getRefParametersList().remove(getRefParameterWithComment(refParameter.getComment()));
        propertychangesupport.firePropertyChange("refparameterchangeevent", refParameter.getName(), null);

        RefMode mode = getRefMode(modeNname);

        list.addAll(mode.getParameters());

        for(Parameter param : list){

            List<RefParameter> copyRefParameterList = new ArrayList<>();
            // Copied because the inner loop removes entries from this same parameter's list.
            copyRefParameterList.addAll(param.getRefParameterList());

            for(RefParameter refParameter1:copyRefParameterList){
                if(refParameter1.getComment().equals(refParameter.getComment())){
                    for(Parameter parameter:mode.getParameters()){
                        parameter.getRefParameterList().remove(refParameter1);
                    }
                propertychangesupport.firePropertyChange("refmodeparameterschangeevents", mode.getName(), mode);
                }
            }
        }

        getXmlManager().removeRefParameterWithComment(refParameter.getComment());
    
    }

    /**
     * Replaces every mode with that name, not just the first. The XML is not touched, and the
     * event fires even when nothing matched.
     */
    public void saveRefMode(String modename,RefMode refmode) {
        for(int i = 0; i < refModesList.size(); i++){
            if(refModesList.get(i).getName().equals(modename)){
                refModesList.set(i, refmode);
            }
        }

        propertychangesupport.firePropertyChange("refmodeparameterschangeevents", modename, refmode);
    }

    /**
     * Looks up the XML config file under the old filename, lets the new File apply its changes to
     * it, and writes it back under the old filename. The event carries the old and new names.
     */
    public void saveFile(String filename, File file) {
        
        for(int i = 0; i < filesList.size(); i++){
            if(filesList.get(i).getName().equals(filename)){
                filesList.set(i, file);
            }
        }

        RefConfigFile refconfigfile=getXmlManager().getFile(filename);
        refconfigfile=file.modifyRefConfigFile(refconfigfile);
        getXmlManager().modifyTemplate(filename,refconfigfile);
        propertychangesupport.firePropertyChange("fileschangeevents",filename,file.getName());
    }

    public void addPropertyChangeListener( PropertyChangeListener listener ) {
        propertychangesupport.addPropertyChangeListener( listener );
    }

    public void removePropertyChangeListener( PropertyChangeListener listener ) {
        propertychangesupport.removePropertyChangeListener( listener );
    }

    public String getPdscFilePath(){
        return pdscFilePath;
    }

    public void save() {
        getXmlManager().save();
        
    }

}
