/*
 * Holds fourteen string values, six whose names start with D and eight with C. They are filled by
 * a constructor, by setDevice and setSubComponent, or from the attributes of a DOM element; any
 * value not given stays an empty string. addNode writes the non-empty values back as attributes of
 * a new element whose tag the caller chooses, and dump prints the same non-empty values.
 * Throughout the class, an empty string means the value is absent.
 */
package com.st.microxplorer.plugins.thirdparty.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class Filter {
	
	/**
	 * Every value starts as an empty string, and addNode and dump skip empty values, so empty
	 * means not set.
	 */
	private String Dcore = "";
	private String Dfamily ="";
	private String DsubFamily = "";
	private String Dvariant = "";
	private String Dvendor = "";
	private String Dname = "";
	
	private String Cvendor = "";
	private String Cbundle = "";
	private String Cclass = "";
	private String Cgroup = "";
    private String Cversion = "";
    private String Csub = "";
    private String CvariantType = "";
    private String Capiversion = "";
	private boolean compliant = true;
	
	/**
	 * Leaves Cbundle and all the D and sub-component values empty. Arguments must be non-null,
	 * because addNode and dump call isEmpty on each field.
	 */
	public Filter(String vendor,String cclass,String group,String version){
		
		this.Cvendor = vendor;
		this.Cclass = cclass;
		this.Cgroup = group;
		this.Cversion = version;
	}
	
	/**
	 * Same as the four-argument form, but also sets Cbundle.
	 */
	public Filter(String vendor,String bundle,String cclass,String group,String version){
		
		this.Cvendor = vendor;
		this.Cbundle = bundle;
		this.Cclass = cclass;
		this.Cgroup = group;
		this.Cversion = version;
	}
	
	/**
	 * Each attribute is looked up by its exact, case-sensitive name, and a missing one keeps its
	 * empty default. A null node leaves every value empty.
	 */
	public Filter(Node node){
		if(node!=null){
			NamedNodeMap nodeMap = node.getAttributes();
			if(nodeMap.getNamedItem("Dcore")!=null){
				Dcore = nodeMap.getNamedItem("Dcore").getNodeValue();
			}
			if(nodeMap.getNamedItem("Dfamily")!=null){
				Dfamily = nodeMap.getNamedItem("Dfamily").getNodeValue();
			}
			if(nodeMap.getNamedItem("DsubFamily")!=null ){
				DsubFamily = nodeMap.getNamedItem("DsubFamily").getNodeValue();
			}
			if(nodeMap.getNamedItem("Dvariant") != null ){
				Dvariant = nodeMap.getNamedItem("Dvariant").getNodeValue();
			}
			if(nodeMap.getNamedItem("Dvendor") != null ){
				Dvendor = nodeMap.getNamedItem("Dvendor").getNodeValue();
			}
			if(nodeMap.getNamedItem("Dname")!=null){
				Dname = nodeMap.getNamedItem("Dname").getNodeValue();
			}
			
			if(nodeMap.getNamedItem("Cvendor")!=null){
				Cvendor = nodeMap.getNamedItem("Cvendor").getNodeValue();
			}
			
			if(nodeMap.getNamedItem("Cbundle")!=null){
				Cbundle = nodeMap.getNamedItem("Cbundle").getNodeValue();
			}
			
			if(nodeMap.getNamedItem("Cclass")!=null){
				Cclass = nodeMap.getNamedItem("Cclass").getNodeValue();
			}
			
			if(nodeMap.getNamedItem("Cgroup")!=null){
				Cgroup = nodeMap.getNamedItem("Cgroup").getNodeValue();
			}
			if(nodeMap.getNamedItem("Cversion")!=null){
				Cversion = nodeMap.getNamedItem("Cversion").getNodeValue();
			}
			if(nodeMap.getNamedItem("Csub")!=null){
				Csub = nodeMap.getNamedItem("Csub").getNodeValue();
			}
			// The XML attribute is Cvariant while the field is CvariantType; addNode writes the
			// value back under Cvariant.
			if(nodeMap.getNamedItem("Cvariant")!=null){
				CvariantType = nodeMap.getNamedItem("Cvariant").getNodeValue();
			}
			if(nodeMap.getNamedItem("Capiversion")!=null){
				Capiversion = nodeMap.getNamedItem("Capiversion").getNodeValue();
			}
		}
	}
	
	/**
	 * Replaces all six D values at once; any set to an empty string then drop out of addNode's
	 * output.
	 */
	public void setDevice(String core,String family,String subFamily,String variant,String vendor,String name){
		Dcore = core;
		Dfamily = family;
		DsubFamily = subFamily;
		Dvariant = variant;
		Dvendor = vendor;
		Dname = name;
	}
	
	/**
	 * typeNode becomes the element tag. Only non-empty values are written, D values first and then
	 * C values, so a Filter with every value empty produces a bare element with that tag.
	 */
	public Node addNode(Document document,String typeNode) 
	{
        Element nodeElement = document.createElement(typeNode);

        if(!Dcore.isEmpty()){
        	nodeElement.setAttribute("Dcore", Dcore);
        }
        if(!Dfamily.isEmpty()){
        	nodeElement.setAttribute("Dfamily", Dfamily);
        }
        if(!DsubFamily.isEmpty()){
        	nodeElement.setAttribute("DsubFamily", DsubFamily);
        }
        if(!Dvariant.isEmpty()){
        	nodeElement.setAttribute("Dvariant", Dvariant);
        }
        if(!Dvendor.isEmpty()){
        	nodeElement.setAttribute("Dvendor", Dvendor);
        }
        if(!Dname.isEmpty()){
        	nodeElement.setAttribute("Dname", Dname);
        }
        if(!Cvendor.isEmpty()){
        	nodeElement.setAttribute("Cvendor", Cvendor);
        }
        if(!Cbundle.isEmpty()){
        	nodeElement.setAttribute("Cbundle", Cbundle);
        }
        if(!Cclass.isEmpty()){
        	nodeElement.setAttribute("Cclass", Cclass);
        }
        if(!Cgroup.isEmpty()){
        	nodeElement.setAttribute("Cgroup", Cgroup);
        }
        if(!Cversion.isEmpty()){
        	nodeElement.setAttribute("Cversion", Cversion);
        }
        if(!Csub.isEmpty()){
        	nodeElement.setAttribute("Csub", Csub);
        }
        if(!CvariantType.isEmpty()){
        	nodeElement.setAttribute("Cvariant", CvariantType);
        }
        if(!Capiversion.isEmpty()){
        	nodeElement.setAttribute("Capiversion", Capiversion);
        }
        return nodeElement;
	}
	
	
	/**
	 * Sets the last three C values together, overwriting whatever the constructor or the node
	 * supplied.
	 */
	public void setSubComponent(String sub,String variantType,String apiVersion){
		Csub = sub;
		CvariantType = variantType;
		Capiversion = apiVersion;
	}
	
	public String getDcore(){
		return Dcore;
	}
	
	public String getDfamily(){
		return Dfamily;
	}
	public String getDsubFamily(){
		return DsubFamily;
	}
	public String getDvariant(){
		return Dvariant;
	}
	
	public String getDvendor(){
		return Dvendor;
	}
	
	public String getDname(){
		return Dname;
	}
	
	public String getCvendor(){
		return Cvendor;
	}
	
	public String getCbundle(){
		return Cbundle;
	}
	
	
	public String getCclass(){
		return Cclass;
	}
	
	
	public String getCgroup(){
		return Cgroup;
	}
	
	
	public String getCversion(){
		return Cversion;
	}
	
	
	public String getCsub(){
		return Csub;
	}
	
	public String getCvariantType(){
		return CvariantType;
	}
	public String getCapiversion(){
		return Capiversion;
	}
	
	
	public boolean isCompliant()
	{
		return compliant;
	}

	
	/**
	 * Prints one console line per non-empty value, in the same order addNode writes them.
	 */
	public void dump(){
		if(!Dcore.isEmpty()){
			System.out.println("Requested Component --> Dcore : " + Dcore );
		}
		if(!Dfamily.isEmpty()){
			System.out.println("Requested Component --> Dfamily : " + Dfamily );
		}
		if(!DsubFamily.isEmpty()){
			System.out.println("Requested Component --> DsubFamily : " + DsubFamily );
		}
		if(!Dvariant.isEmpty()){
			System.out.println("Requested Component --> Dvariant : " + Dvariant );
		}
		if(!Dvendor.isEmpty()){
			System.out.println("Requested Component --> Dvendor : " + Dvendor );
		}
		if(!Dname.isEmpty()){
			System.out.println("Requested Component --> Dname : " + Dname );
		}
		if(!Cvendor.isEmpty()){
			System.out.println("Requested Component --> Cvendor : " + Cvendor );
		}
		if(!Cbundle.isEmpty()){
			System.out.println("Requested Component --> Cbundle : " + Cbundle );
		}
		if(!Cclass.isEmpty()){
			System.out.println("Requested Component -->  Cclass: " + Cclass);
		}
		if(!Cgroup.isEmpty()){
			System.out.println("Requested Component --> Cgroup : " + Cgroup );
		}
		if(!Cversion.isEmpty()){
			System.out.println("Requested Component --> Cversion : " + Cversion);
		}
		if(!Csub.isEmpty()){
			System.out.println("Requested Component --> Csub : " + Csub );
		}
		if(!CvariantType.isEmpty()){
			System.out.println("Requested Component --> CvariantType : " + CvariantType );
		}

		if(!Capiversion.isEmpty()){
			System.out.println("Requested Component --> Capiversion : " + Capiversion );
		}
	}
}
