/*
 * Builds a new XML DOM document or loads one from disk, then writes it back as indented ISO-8859-1
 * XML. Either createXml, which starts an empty document, or openXml, which parses an existing
 * file, must succeed first. Both store the target path as a file: URL and set writeFile, which
 * every mutator checks. For a new document the order is setRoot, then setRootAttributes or
 * setRootAttributesExt, then saveRoot to attach the root, then closeXml to serialize. The document
 * and root element are shared state across these calls, and getDocument and getRoot expose them so
 * callers can add children.
 */
package com.st.microxplorer.plugins.thirdparty.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlIPModeFileManage
{
	private Document document = null;
	private Element rootElement = null;
	private String xmlFileName;
	/**
	 * Set by a successful createXml or openXml; while it is false the mutators do nothing and
	 * closeXml writes nothing.
	 */
	private boolean writeFile = false;
	private static final String FileProtocolCte = "file:";
	
	public XmlIPModeFileManage()
	{
		
	}
	
	public boolean createXml(String fileName,String version)
	{
		boolean bRet = false;
		
		if(fileName!=null){
			// The save path is kept in URL form because closeXml passes it to StreamResult as a
			// system identifier.
			xmlFileName = changeToUrl(fileName);
			try {
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
				document = documentBuilder.newDocument();
				writeFile = true;
				bRet = true;
			} catch (Exception clExcept) {
				System.out.println(clExcept.getMessage());
			}
		}
		return bRet;
	}
	
	public boolean openXml(String fileName)
	{
		boolean bRet = false;
		
		// Needs an existing regular file; a null path, a missing path or a directory returns false
		// and leaves the current document untouched.
		if(fileName!=null && new File(fileName).isFile()){
			xmlFileName = changeToUrl(fileName);
			try {
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				// External general and parameter entities, external DTD loading, XInclude and
				// entity expansion are all switched off, so parsing reads only the given file.
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				documentBuilderFactory.setXIncludeAware(false);
				documentBuilderFactory.setExpandEntityReferences(false);
				DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
				// Parsing uses the plain path; only the URL form is kept for saving.
				document = documentBuilder.parse(new File(fileName));
				rootElement = document.getDocumentElement();
				writeFile = true;
				bRet = true;
			} catch (Exception clExcept) {
				System.out.println(clExcept.getMessage());
			}
		}
		return bRet;
	}
	/**
	 * Sets the IP type and IP group attributes of the root element.
	 * @param ipType
	 * @param ipGroup
	 */
	public void setRootAttributesExt(String ipType, String ipGroup){
		
		if(document!=null && writeFile && rootElement!=null){
			// Both arguments must be non-null because isEmpty is called on them; an empty string
			// skips that attribute rather than writing an empty one.
			if(!ipType.isEmpty()){
				rootElement.setAttribute("IPType", ipType);
			}
			if(!ipGroup.isEmpty()){
				rootElement.setAttribute("IpGroup", ipGroup);
			}
		}
	}
	
	public void setRoot(String rootName,String rootComment)
	{
		if(document!=null && writeFile){
			// Only creates the element; it joins the document when saveRoot appends it, so the
			// attribute setters must run after this call.
			rootElement = document.createElement(rootName);
			
			if(!rootComment.isEmpty()){
				rootElement.appendChild(document.createComment(rootComment));
			}
		}
	}
	public void setRootAttributes(String name, String version, String dbVersion)
	{
		if(document!=null && writeFile && rootElement!=null){
			if(!name.isEmpty()){
				rootElement.setAttribute("Name", name);
			}
			if(!version.isEmpty()){
				rootElement.setAttribute("Version", version);
			}
			if(!dbVersion.isEmpty()){
				rootElement.setAttribute("DBVersion", dbVersion);
			}
			// A non-empty name also puts the schema location and the default namespace attribute
			// on the root.
			if(!name.isEmpty()){
				rootElement.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "ns0:schemaLocation", "http://mcu-db.example/modules.php?name=mcu ../../../../../../../doc/V4/Development/Specifications/db/IP_Modes.xsd");
				rootElement.setAttribute("xmlns", "http://mcu-db.example/modules.php?name=mcu");
			}
		}
	}
	
	public Document getDocument()
	{
		return document;
	}
	
	public Element getRoot()
	{
		return rootElement;
	}
	
	public void saveRoot()
	{
		if(document!=null && writeFile && rootElement!=null){
			document.appendChild(rootElement);
		}
	}
	
	 
	/**
	 * Returns false when no document is loaded or when serialization throws; returns true without
	 * writing anything when writeFile is false.
	 */
	public boolean closeXml()
	{
		boolean bRet = true;
		
		if (document!=null)
	     {
	    	 if (writeFile)
	    	 {
	            // create xml file
	
	            Source source = new DOMSource(document);
	            Result result = new StreamResult(xmlFileName);
	            try 
	            {
	               TransformerFactory transformerFactory = TransformerFactory.newInstance();
	               Transformer transformer = transformerFactory.newTransformer();
	               transformer.setOutputProperty(OutputKeys.METHOD, "xml");
	               transformer.setOutputProperty(OutputKeys.ENCODING,"ISO-8859-1");
	               transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	               // Sets the indentation to four spaces per nesting level.
	               transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
	               transformer.transform(source, result);
	            }  
	            catch (Exception clExcept) 
	            {
	               bRet = false;
	            }
	    	}
	     }
	     else
	     {
	    	 bRet = false;
	     }
		return bRet;
	}
	
	/**
	 * Turns a path into a file: URL by changing backslashes to slashes and spaces to %20, then
	 * adding file: (plus a slash if the path does not start with one). For example, C:\My
	 * Dir\m.xml becomes file:/C:/My%20Dir/m.xml, and /tmp/m.xml becomes file:/tmp/m.xml. Input
	 * that already starts with file: only gets the two replacements.
	 */
	private String changeToUrl(String xmlFileName)
	{
		 String xmlUrlName = xmlFileName.replace("\\", "/");
		 xmlUrlName = xmlUrlName.replace(" ", "%20");
		 if(!xmlUrlName.startsWith(FileProtocolCte))
		 {
			 if(!xmlUrlName.startsWith("/"))
			 {
				xmlUrlName = FileProtocolCte + "/" + xmlUrlName;
			 }
			 else
			 {
				xmlUrlName = FileProtocolCte + xmlUrlName;
			 }
		 }
		 return xmlUrlName;
	}
}
