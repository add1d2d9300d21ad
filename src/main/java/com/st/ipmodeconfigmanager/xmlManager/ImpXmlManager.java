/*
 * Implements XmlManager by keeping three loaded document models in step: an IP mode model (ref
 * modes, their parameters and global ref parameters), an IP config model (ref configs, config
 * files and their arguments) and a pack description model (bundles and components). Models come
 * from the constructor, the setters or setPath. The edit methods then change the mode and config
 * models together, matching entries by name. Finally, save writes both files, stamping the mode
 * file with the pack name, version and vendor read from the pack description model, so that model
 * must be loaded before save. Most removal loops walk a copied list, because removing from a list
 * while iterating it directly would throw ConcurrentModificationException.
 */
package com.st.ipmodeconfigmanager.xmlManager;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.ipmodeconfigmanager.engine.ConfigFile;
import com.st.ipmodeconfigmanager.xml.MxPackages;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Argument;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.IPConfigFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfig;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IPModeFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ImpXmlManager implements XmlManager{

    /**
     * These three models are shared by every method. setPath and the setters replace the object
     * rather than mutating it, so a model obtained earlier through a getter keeps pointing at the
     * old instance.
     */
    private IPModeFileManage ipmodemanager;
    private IPConfigFileManage ipconfigmanager;
    private PdscPackages pdscmanager;

    public ImpXmlManager(IPModeFileManage ipmodemanager, IPConfigFileManage ipconfigmanager, PdscPackages pdscmanager) {

        this.ipmodemanager    = ipmodemanager;
        this.ipconfigmanager  = ipconfigmanager;
        this.pdscmanager      = pdscmanager;
    }

    @Override
    public final void setPath(String path, String type) {

        // A type matching none of the XmlManager constants leaves all models unchanged, while a
        // null type throws NullPointerException from the string switch.
        switch (type) {

            case XmlManager.TYPE_IPCONFIG:
                // A new model is built before reading, so nothing from a previously loaded
                // ipconfig file carries over.
                ipconfigmanager = new IPConfigFileManage();
                ipconfigmanager.setFilePathName(path);
                ipconfigmanager.readFile();
                break;
            case XmlManager.TYPE_IPMODE:
                ipmodemanager = new IPModeFileManage();
                ipmodemanager.setM_sFilePathName(path);
                ipmodemanager.readFile();
                break;
            case XmlManager.TYPE_PDSC:
                pdscmanager = new PdscPackages();
                pdscmanager.readFile(path, 0);
                break;
        }
    }

    @Override
    public final List<RefMode> getListOfRefMode() {
        return ipmodemanager.getRefModeList();
    }

    /**
     * For every ref config that references a file called name, swaps that reference for one named
     * after refConfigFile. The old reference is removed before the new one is added, so each ref
     * config ends up with a single entry. This method is not part of XmlManager.
     */
    public final void modifyRefConfigFile(String name, RefConfigFile refConfigFile) {

        for (RefConfig refconfig : ipconfigmanager.getRefConfigList()) {

            if (refconfig.getConfigFile(name) != null) {
                refconfig.removeconfigfile(name);
                refconfig.addConfigFile(refConfigFile.getName());
            }
        }
    }

    @Override
    public final List<Parameter> getListOfAddedParameter(String refModeName) {

        // Returns a new list holding only the parameters flagged as added, so changing the result
        // does not alter the ref mode.
        final List<Parameter> addedparameters = new ArrayList<>();

        for (Parameter parameter : ipmodemanager.getRefMode(refModeName).getParameters()) {
            if (parameter.isAdded()) {
                addedparameters.add(parameter);
            }
        }

        return addedparameters;
    }

    @Override
    public final List<RefConfigFile> getListOfRefConfigFile() {

        final List<RefConfigFile> addedrefconfigfile = new ArrayList<>();

        for (RefConfigFile refconfigfile : ipconfigmanager.getRefConfigFileList()) {
            if (refconfigfile.isAdded()) {
                addedrefconfigfile.add(refconfigfile);
            }
        }

        return addedrefconfigfile;
    }

    /**
     * Bundles are searched before components, and the first one whose generated ref config name
     * matches wins. The result is null when neither list matches.
     */
    @Override
    public final String getPdscDescription(String refModeName) {

        for (Bundle bundle : pdscmanager.getBundleList()) {
            if (MxPackages.generateRefConfigName(bundle).equals(refModeName)) {
                return bundle.getDescription();
            }
        }

        Component comp = getComponent(refModeName);
        if (comp != null) {
            return comp.getDescription();
        }

        return null;
    }

    private final Component getComponent(String refModeName) {

        for (Component component : pdscmanager.getComponentList(false)) {
            if (MxPackages.generateRefConfigName(component).equals(refModeName)) {
                return component;
            }
        }

        return null;
    }

    @Override
    public final boolean addParameter(String refModeName, Parameter parameter, String template) {

        // Any parameter of the mode with the same name is removed and the new one is appended, so
        // the mode holds the new parameter last.
        RefMode refmode                 = ipmodemanager.getRefMode(refModeName);
        final List<Parameter> listparameter = new ArrayList<>();
        listparameter.addAll(ipmodemanager.getRefMode(refModeName).getParameters());

        for (Parameter param : listparameter) {
            if (parameter.getName().equals(param.getName())) {
                refmode.getParameters().remove(param);
            }
        }

        refmode.addParameter(parameter);

        // The template is only linked when a ref config shares the mode's name. If no ref config
        // matches, the method returns false even though the mode has already been changed above.
        if (ipconfigmanager.getRefConfig(refModeName) != null) {

            // An already referenced template is added again by name; otherwise a new ConfigFile
            // object is created for it.
            if (ipconfigmanager.getRefConfig(refModeName).getConfigFile(template) != null) {
                ipconfigmanager.getRefConfig(refModeName).addConfigFile(template);
            }
            else {
                ConfigFile configFile = new ConfigFile(template);
                ipconfigmanager.getRefConfig(refModeName).addConfigFile(configFile);
            }

            return true;
        }

        return false;
    }

    /**
     * Replaces the global ref parameter with the same name, then replaces the mode's parameter of
     * that name with a new Parameter carrying only the name. Finally it adds a matching argument
     * to the config file named default_conf. It returns true in every path, including when no such
     * file exists.
     */
    @Override
    public final boolean addParameter(String refModeName, RefParameter refparam) {

        final RefMode refmode = ipmodemanager.getRefMode(refModeName);
        final List<Parameter> listparameter = new ArrayList<>();
        listparameter.addAll(refmode.getParameters());

        if (ipmodemanager.getRefParameter(refparam.getName()) != null) {
            ipmodemanager.getRefParameterList().remove(ipmodemanager.getRefParameter(refparam.getName()));
        }

        for (Parameter param : listparameter) {
            if (param.getName().equals(refparam.getName())) {
                refmode.getParameters().remove(param);
            }
        }

        ipmodemanager.getRefParameterList().add(refparam);
        final Parameter parameter = new Parameter(refparam.getName());
        refmode.addParameter(parameter);


        for (RefConfigFile refconfigfile : ipconfigmanager.getRefConfigFileList()) {

            if (refconfigfile.getName().equals("default_conf")) {

                final Argument argument = new Argument();
                argument.setName(parameter.getName());

                // Example: a ref parameter of type array with array size 4 gives an argument of
                // generic type array and size 4. Any other type gives a simple argument with no
                // size. Unlike addRefParameter, the argument is not flagged as added.
                if (refparam.getType().equals("array"))  {
                    argument.setGenericType("array");
                    argument.setArraySize(refparam.getM_sArraySize());
                }
                else {
                    argument.setGenericType("simple");
                }

                if (refparam.getComment() != null) {
                    argument.setComment(refparam.getComment());
                }

                refconfigfile.addArgument(argument);

                // Stops after the first default_conf file, so a duplicate name would receive no
                // argument.
                return true;

            }
        }

        return true;
    }

    @Override
    public final boolean removeTemplate(String refConfigName, RefConfigFile template) {

        // Returns false when the ref config does not reference the template by name. Otherwise it
        // drops the reference, and the result reflects whether the template object, compared with
        // equals, was in the global list.
        final RefConfig refconfig = ipconfigmanager.getRefConfig(refConfigName);

        if (refconfig.getConfigFile(template.getName()) == null) {
            return false;
        }

        refconfig.getListOfConfigFile().remove(refconfig.getConfigFile(template.getName()));
        return ipconfigmanager.getRefConfigFileList().remove(template);
    }

    @Override
    public final boolean addTemplate(String refConfigName, RefConfigFile template) {

        final RefConfig refconfig = ipconfigmanager.getRefConfig(refConfigName);

        // A global config file with the template's name is replaced, and the template is appended
        // at the end of the list rather than kept in the old position.
        if(getFile(template.getName())!= null){
            ipconfigmanager.getRefConfigFileList().remove(getFile(template.getName()));
        }

        ipconfigmanager.getRefConfigFileList().add(template);

        // Remove-then-add keeps exactly one reference to the template name in this ref config. The
        // method always returns true.
        if (refconfig.getConfigFile(template.getName()) != null) {
            refconfig.getListOfConfigFile().remove(refconfig.getConfigFile(template.getName()));
        }

        refconfig.addConfigFile(template.getName());

        return true;
    }

    @Override
    public final boolean modifyTemplate(String name, RefConfigFile template) {

        // First renames every reference to name in all ref configs to the template's new name.
        for (RefConfig refconfig : ipconfigmanager.getRefConfigList() ) {
            for (ConfigFile configfile : refconfig.getListOfConfigFile()) {
                if (configfile.getName().equals(name)) {
                    configfile.setName(template.getName());
                }
            }
        }

        // Then replaces the global entry in place, keeping its index. Only entries flagged as
        // added are considered, because getListOfRefConfigFile filters them. Calling set on the
        // underlying list does not disturb the loop, which runs over that filtered copy.
        for (RefConfigFile refconfigfile: getListOfRefConfigFile()) {
            if (refconfigfile.getName().equals(name)) {
                ipconfigmanager.getRefConfigFileList().set(ipconfigmanager.getRefConfigFileList().indexOf(refconfigfile), template);
            }
        }

        return true;

    }

    /**
     * Deletes the name everywhere: as a parameter of every ref mode, as an argument of every
     * config file, and finally from the global ref parameter list. Both scratch lists are cleared
     * and refilled for each mode or file.
     */
    @Override
    public final boolean removeRefParameter(String refparamname) {

        final List<Parameter> listofparameter  = new ArrayList<>();
        final List<Argument> listofargument = new ArrayList<>();

        for (RefMode refmode : ipmodemanager.getRefModeList()) {

            listofparameter.clear();
            listofparameter.addAll(refmode.getParameters());

            for (Parameter parameter : listofparameter) {
                if (parameter.getName().equals(refparamname)) {
                    refmode.getParameters().remove(parameter);
                }
            }
        }

        for (RefConfigFile refconfigfile : ipconfigmanager.getRefConfigFileList()) {
            listofargument.clear();
            listofargument.addAll(refconfigfile.getArguments());

            for (Argument argument : listofargument) {
                if (argument.getName().equals(refparamname)) {
                    refconfigfile.getArguments().remove(argument);
                }
            }
        }

        ipmodemanager.getRefParameterList().remove(ipmodemanager.getRefParameter(refparamname));

        return true;
    }

    /**
     * Affects only the named mode and returns true even when no parameter matched.
     */
    @Override
    public final boolean removeParameter(String refModeName, String paramName) {

        final List<Parameter> paramlist = new ArrayList<>();
        paramlist.addAll(ipmodemanager.getRefMode(refModeName).getParameters());

        for (Parameter parameter : paramlist) {
            if (parameter.getName().equals(paramName)) {
                ipmodemanager.getRefMode(refModeName).getParameters().remove(parameter);
            }
        }

        return true;
    }

    @Override
    public final void save() {

        // Name, version and vendor come from the pack description model, so that model must be
        // loaded first.
        ipmodemanager.createFile(getPackName(), getPackVersion(), getPackVendor());
        ipconfigmanager.saveFile();

    }

    @Override
    public final String getPackVendor() { return pdscmanager.getPackVendor(); }

    @Override
    public final String getPackName() { return pdscmanager.getPackName(); }

    /**
     * The pack version reported is the pack's latest release version.
     */
    @Override
    public final String getPackVersion() { return pdscmanager.getLatestReleaseVersion(); }

    @Override
    public final List<RefParameter> getListOfRefParameter() {

        final List<RefParameter> addedrefparameters = new ArrayList<>();

        // Unlike getFile, this filter keeps only ref parameters flagged as added.
        for(RefParameter refparameter : ipmodemanager.getRefParameterList()) {
            if (refparameter.isM_bAdded()) {
                addedrefparameters.add(refparameter);
            }
        }

        return addedrefparameters;
    }

    @Override
    public final boolean addRefParameter(RefParameter refparameter, String template) {

        final List<RefParameter> listrefparam = new ArrayList<>();
        final List<Argument> listargument     = new ArrayList<>();

        listrefparam.addAll(ipmodemanager.getRefParameterList());

        for (RefParameter refparam : listrefparam) {

            // Existing entries are removed only when name, type, default value, group, tab name
            // and comment all match; the comment comparison is null-safe. A same-named entry that
            // differs in any of these fields stays, so two entries with that name can then
            // coexist.
            if (    refparam.getName().equals(refparameter.getName()) &&
                    refparam.getType().equals(refparameter.getType()) &&
                    refparam.getDefaultValue().equals(refparameter.getDefaultValue()) &&
                    refparam.getGroup().equals(refparameter.getGroup()) &&
                    refparam.getTabName().equals(refparameter.getTabName()) &&
                    Objects.equals(refparam.getComment(), refparameter.getComment()))
            {
                ipmodemanager.getRefParameterList().remove(refparam);
            }
        }

        ipmodemanager.getRefParameterList().add(refparameter);

        // Removes any argument with the ref parameter's name from every config file, then re-adds
        // it, flagged as added, only to files named template. Example: with files default_conf and
        // foo and template foo, the argument is removed from both and exists afterwards only in
        // foo.
        for (RefConfigFile refconfigfile : ipconfigmanager.getRefConfigFileList()) {

            listargument.clear();
            listargument.addAll(refconfigfile.getArguments());

            for (Argument argument : listargument) {
                if (argument.getName().equals(refparameter.getName())) {
                    refconfigfile.getArguments().remove(argument);
                }
            }

            if (refconfigfile.getName().equals(template)) {

                final Argument argument = new Argument();
                argument.setName(refparameter.getName());
                argument.setAdded(true);

                if (refparameter.getType().equals("array"))  {
                    argument.setGenericType("array");
                    argument.setArraySize(refparameter.getM_sArraySize());
                }
                else {
                    argument.setGenericType("simple");
                }

                if (refparameter.getComment() != null) {
                    argument.setComment(refparameter.getComment());
                }

                refconfigfile.addArgument(argument);
            }
        }

        return true;
    }

    @Override
    public final RefConfigFile getFile(String filename){

        // Searches all config files, added or not, and returns the first one with that name, or
        // null if none matches.
        for(RefConfigFile refconfigfile : ipconfigmanager.getRefConfigFileList()){

            if(refconfigfile.getName().equals(filename)){
                return refconfigfile;
            }
        }

        return null;
    }

    /**
     * The setters swap the model without reading any file.
     */
    public void setIpmodemanager(IPModeFileManage ipmodemanager) {
        this.ipmodemanager = ipmodemanager;
    }

    @Override
    public IPConfigFileManage getIpconfigmanager() {
        return ipconfigmanager;
    }

    public void setIpconfigmanager(IPConfigFileManage ipconfigmanager) {
        this.ipconfigmanager = ipconfigmanager;
    }

    @Override
    public IPModeFileManage getIpmodemanager() {
        return ipmodemanager;
    }

    @Override
    public boolean removeRefParameterWithComment(String refParamComment) {

        // Only the global ref parameter list is touched: mode parameters and config arguments with
        // that name remain. The method always returns true.
        ipmodemanager.getRefParameterList().remove(ipmodemanager.getRefParameterWithComment(refParamComment));

        return true;
    }
}
