/*
 * Holds one referenced configuration file entry: a name, template, description, an "Added" flag, a
 * Files child and a list of Argument children. The entry is either built from plain values or
 * parsed from a DOM element. addNode writes it back as a "RefConfigFile" element using the same
 * attribute and child names the parser reads. Parsing flags the entry non-compliant when no
 * non-empty Name attribute is present. The fileName, category and version fields are set only
 * through setters and are never read from or written to XML.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RefConfigFile {

    private String name;
    private String description;
    private String template;
    private String fileName;
    private Files file;
    private String version;
    private String category; // category to which this file belong
    private List<Argument> arguments;
    /**
     * Starts true; only the node constructor clears it, and only when no name was found.
     */
    private boolean mCompliant = true;
    private boolean added;

	/**
	 * filename and filecategory go to the Files child, not to the fileName and category fields,
	 * which start empty; the args list reference is kept as given.
	 */
	public RefConfigFile(String n, String t, String filename, String filecategory,
    		List<Argument> args) {
    	name = n;
    	description = "";
    	template = t;
    	fileName = "";
    	file = new Files(filename, filecategory);
    	this.category = "";
    	version = "";
    	arguments = args;
    	added = false;
    }
    
    /**
     * Every string field gets an empty default first, so getters and addNode never see a null
     * string when attributes are absent; file stays null unless a compliant File child is found.
     */
    public RefConfigFile(Node firstNode) {
    	this.name = "";
    	this.description = "";
    	this.template = "";
    	this.fileName = "";
    	this.category = "";
    	this.version = "";
    	this.arguments = new ArrayList<Argument> ();
    	this.added = false;
    	
        NamedNodeMap nodeMap = firstNode.getAttributes();
        if ((nodeMap.getNamedItem("Name")) != null) {
        	this.name = nodeMap.getNamedItem("Name").getNodeValue();
        }
        // Without a name the rest of the element is ignored and the entry is marked non-compliant.
        if (!this.name.isEmpty()) {
	        if ((nodeMap.getNamedItem("Description")) != null) {
	        	this.description = nodeMap.getNamedItem("Description").getNodeValue();
	        }
	        if ((nodeMap.getNamedItem("Template")) != null) {
	        	this.template = nodeMap.getNamedItem("Template").getNodeValue();
	        }
	        if ((nodeMap.getNamedItem("Added")) != null) {
	        	// parseBoolean gives false for any value other than "true" (case ignored).
	        	this.added = Boolean.parseBoolean(nodeMap.getNamedItem("Added").getNodeValue());
	        }
	        NodeList subNodeList = firstNode.getChildNodes();
	        // Children other than File and Argument, such as whitespace text nodes, are skipped.
	        // If several File children are compliant, the last one wins. Non-compliant Argument
	        // children are dropped silently.
	        for (int count = 0; count < subNodeList.getLength(); count++) {
	        	Node subNode = subNodeList.item(count);
	        	// Get the node name
	        	String subNodeName = subNode.getNodeName();
	        	// Analyses the file child node
				if (subNodeName.equals("File")) {
					Files filenode = new Files(subNode);
					if (filenode.isCompliant()) {
						this.file = filenode;
					}
				}
	
				if (subNodeName.equals("Argument")) {
	
					Argument argumentnode = new Argument(subNode);
					if (argumentnode.isCompliant()) {
						this.arguments.add(argumentnode);
					}
	
				}
			}
        } else {
        	mCompliant                   = false;
        }
    }

    public String getName() {
        return this.name;
    }

    public String getTemplate() {
        return this.template;
    }
    
    public void setTemplate(String templateS) {
        this.template = templateS;
    }

    public Files getFile() {
        return this.file;
    }
    
    public void setFileName (String fileName) {
   	 // A null argument is ignored, so fileName keeps its previous value and never becomes null.
   	 if (fileName != null) {
   		 this.fileName = fileName;
   	 }
   }
   
   public String getFileName () {
	   return this.fileName;
   }
	
	public void setCategory (String category) {
		this.category = category;
	}
   
   public String getFileCategory () {
	   return this.category;
   }

    public List<Argument> getArguments() {
        return this.arguments;
    }
    
    public void setName (String nameS) {
    	this.name = nameS;
    }
    
    /**
     * Returns null instead of throwing for an index past the end; a negative index still reaches
     * List.get and throws.
     */
    public Argument getArgument(int index) {
    	Argument ret =null;
    	if (index < this.arguments.size()) {
    		ret = this.arguments.get(index);
    	}
    	return ret;
    }
    
    public void addArgument(Argument clArgument)
    {
        // contains relies on Argument.equals, so an argument equal to one already held is not
        // added twice.
        if (this.arguments.contains(clArgument) == false)
        {
        	this.arguments.add(clArgument);
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
    	this.description = description;
    }

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
    public boolean isAdded() {
		return added;
	}

	public void setAdded(boolean addedB) {
		this.added = addedB;
	}

	/**
	 * Name is always written, even when empty. Template and Description are written only when
	 * non-empty, so parsing the output gives back the same values.
	 */
	public Node addNode(Document doc) {

		Element elementNode= doc.createElement("RefConfigFile");

		elementNode.setAttribute("Name", this.name);
		if (this.template.isEmpty() == false) {
			elementNode.setAttribute("Template", this.template);
		}
		if (!this.description.isEmpty()) {
			elementNode.setAttribute("Description", this.description);
		}
		// Written only when true; an absent attribute reads back as false, so nothing is lost.
		if (isAdded()) {
			elementNode.setAttribute("Added", Boolean.toString(this.isAdded()));
		}
	
		// file, when one was read
		Node subNode = (this.file != null) ? this.file.addNode(doc) : null;

		if (subNode != null) {
			elementNode.appendChild(subNode);
		}

		// arguments
		if (this.arguments != null && !this.arguments.isEmpty()) {

			for (Argument curArgument : this.getArguments()) {

				subNode = curArgument.addNode(doc);
				elementNode.appendChild(subNode);

			}
		}

		return elementNode;
	}


    public boolean isCompliant()
    {
        return mCompliant;
    }

    /**
     * True when this entry names its own template rather than leaving it empty.
     */
    boolean isSpecificTemplate ()
    {
    	return this.template.isEmpty() == false;
    }
    
	@Override
	public String toString() {
		return "RefConfigFile [name = " + name + ", description = " + description + ", template = " + template + ", fileName = " + fileName + ", file = " + this.file + ", version = " + this.version + ", arguments = " + this.arguments + "]";
	}
    

}
