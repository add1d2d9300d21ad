package com.st.ipmodeconfigmanager.engine;

import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

/**
 * An element of the IP Mode file shown in the Engine table views and tree views
 */
public interface Viewable {

    /**
     * Every element type shown in the Engine views has to answer all five of these getters.
     */
    String getName();

    String getNameWithType();

    String getNameWithoutBundle();

    Parameter getParamObject();

    RefParameter getRefParamObject();
}
