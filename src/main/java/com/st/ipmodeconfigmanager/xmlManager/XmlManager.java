package com.st.ipmodeconfigmanager.xmlManager;

import com.st.ipmodeconfigmanager.xmlManager.ipconfig.IPConfigFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IPModeFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.util.List;

public interface XmlManager {

    /**
     * Exact type keys for setPath. ImpXmlManager ignores any other value.
     */
    String TYPE_IPMODE   = "ipmode";
    String TYPE_IPCONFIG = "ipconfig";
    String TYPE_PDSC     = "pdsc";

    /**
     * Method to read according XML file defined by type
     *
     * @param path
     * @param type
     *
     */
    void setPath(String path, String type);

    /**
     *
     * Method to get the list of refMode objects
     * @return List<refmode>
     *
     */
    List<RefMode> getListOfRefMode();

    /**
     *
     * Method to get the list of parameters which have been added
     * @param refModeName
     * @return List<parameters>
     */
    List<Parameter> getListOfAddedParameter(final String refModeName);

    /**
     *
     * Method to get the list of configFile which have been added
     * @return List<RefConfigFile>
     */
    List<RefConfigFile> getListOfRefConfigFile();

    /**
     *
     * Method to get the list of references
     * @return List<RefParameter>
     */
    List<RefParameter> getListOfRefParameter();

    /**
     *
     * Method to get information about the reference
     * @param refModeName
     * @return element's description
     */
    String getPdscDescription(final String refModeName);

    /**
     *
     * Method to add a new parameter to the reference
     *
     * @param refModeName
     * @param parameter
     * @param template
     * @return boolean
     */
    boolean addParameter(final String refModeName, final Parameter parameter, final String template);

    /**
     *
     * Method to add a new parameter to a classic reference
     *
     * @param refModeName
     * @param refParam
     * @return boolean
     */
    boolean addParameter(final String refModeName, final RefParameter refParam);

    /**
     *
     * Method to add a new template file
     *
     * @param refConfigName
     * @param template
     * @return boolean
     */
    boolean addTemplate(final String refConfigName, final RefConfigFile template);

    /**
     *
     * Method to remove according template
     *
     * @param refConfigName
     * @param template
     *
     * @return boolean
     */
    boolean removeTemplate(final String refConfigName, final RefConfigFile template);

    /**
     *
     * Method to edit template file
     *
     * @param name
     * @param template
     *
     * @return boolean
     */
    boolean modifyTemplate(final String name, final RefConfigFile template);

    /**
     *
     * Method to remove unuseful parameter to the reference
     *
     * @param refModeName
     * @param paramName
     * @return boolean
     */
    boolean removeParameter(final String refModeName, final String paramName);

    /**
     *
     * Method to save all the modifications into the files
     */
    void save();

    /**
     *
     * Methof to add a new classic reference
     *
     * @param refparameter
     * @param template
     * @return boolean
     */
    boolean addRefParameter(final RefParameter refparameter, final String template);

    /**
     *
     * Method to remove a classic reference
     *
     * @param refParamName
     * @return boolean
     */
    boolean removeRefParameter(final String refParamName);

    /**
     * Looks up a template by exact name in the ipconfig data, added or not. Returns null when no
     * template has that name.
     */
    RefConfigFile getFile(String filename);

    /**
    *
    * Method to get vendor name
    *
    * @return String
    */
    String getPackVendor();

    /**
    *
    * Method to get the name of the pack
    *
    * @return String
    */
    String getPackName();

    /**
    *
    * Method to get the version of the pack
    *
    * @return String
    */
    String getPackVersion();

    /**
     * Gives direct access to the ipmode model. Changes made through it are written by save with
     * the rest.
     */
    IPModeFileManage getIpmodemanager();

    /**
     * Gives direct access to the ipconfig model. Changes made through it are written by save with
     * the rest.
     */
    IPConfigFileManage getIpconfigmanager();

    /**
     * Removes the ref parameter that the ipmode manager finds for this comment. Parameters and
     * template arguments that use its name are not touched.
     */
    boolean removeRefParameterWithComment(String refParamComment);
}
