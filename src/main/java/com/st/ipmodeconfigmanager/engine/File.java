package com.st.ipmodeconfigmanager.engine;

import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;

/**
 * A configuration file added to the pack (a RefConfigFile of the IP Config file) as the Engine shows it
 */
public class File {

    private String name;

    private String fileName;

    private String category;

    public File(String name, String fileName, String category) {
        this.name = name;
        this.fileName = fileName;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    /**
     * Applies this file to the RefConfigFile it stands for
     *
     * @param refConfigFile the RefConfigFile, changed in place
     * @return the same RefConfigFile
     */
    public RefConfigFile modifyRefConfigFile(RefConfigFile refConfigFile) {
        refConfigFile.setName(name);
        if (refConfigFile.getFile() != null) {
            refConfigFile.getFile().setName(fileName);
            refConfigFile.getFile().setCategory(category);
        }
        return refConfigFile;
    }
}
