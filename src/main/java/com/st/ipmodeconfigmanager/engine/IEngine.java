package com.st.ipmodeconfigmanager.engine;

import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * The pack configurator engine: opens the IP Mode and IP Config files of a pack, edits its modes,
 * parameters and files, and saves them. Changes are reported to the listeners
 * ("opennewxmlevents", "refmodeparameterschangeevents", "refparameterchangeevent", "fileschangeevents").
 */
public interface IEngine {

    void openPack(String path);

    List<String> getModesNames();

    List<String> getParametersNames(String modename);

    List<String> getRefParametersNames();

    List<String> getFilesNames();

    RefMode getRefMode(String name);

    RefParameter getRefParameter(String name);

    void saveRefParameter(String oldName, RefParameter refParameter);

    void deleteParameter(String parameter, String modeNname);

    void save();

    void addPropertyChangeListener(PropertyChangeListener listener);
}
