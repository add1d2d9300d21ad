/*
 * Holds the name of one ConfigFile element. It is read from a DOM node or given directly, and it
 * is written back as a ConfigFile element with a single Name attribute.
 */
package com.st.ipmodeconfigmanager.engine;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reference from a RefConfig to a RefConfigFile of the IP Config file
 *
 * <ConfigFile Name="..."/>
 */
public class ConfigFile {

    private String name = "";

    public ConfigFile(String name) {
        this.name = name;
    }

    public ConfigFile(Node node) {
        NamedNodeMap nodeMap = node.getAttributes();
        // Without a Name attribute the name stays "" rather than null, so getName and addNode
        // still work on such a node.
        if (nodeMap.getNamedItem("Name") != null) {
            name = nodeMap.getNamedItem("Name").getNodeValue();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Node addNode(Document document) {
        Element elementNode = document.createElement("ConfigFile");
        // The name is always written, even when empty.
        elementNode.setAttribute("Name", name);
        return elementNode;
    }
}
