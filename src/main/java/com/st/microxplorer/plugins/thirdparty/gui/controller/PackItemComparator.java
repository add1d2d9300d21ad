package com.st.microxplorer.plugins.thirdparty.gui.controller;

import java.util.Comparator;

/**
 * Sort the packs by global name, then by increasing version
 *
 */
public class PackItemComparator implements Comparator<PackItem> {

    @Override
    public int compare(PackItem a, PackItem b) {
        //sort by name
        int result = a.getPackGlobalName().compareTo(b.getPackGlobalName());
        if (result == 0) {
            //sort by increasing version
            result = a.getPackVersionDescriptor().compareTo(b.getPackVersionDescriptor());
        }
        return result;
    }
}
