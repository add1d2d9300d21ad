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

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlFileManage {

  private static final Logger LOGGER = LogManager.getLogger(XmlFileManage.class);

  private Document document = null;

  private Element rootElement = null;

  private String xmlFileName;

  private boolean writeFile = false;

  /** 
   * create a new XML document to be saved in the file given as parameter
   * 
   * @param fileName 
   *          : full path
   * @param xmlVersion
   *          : unused
   * @return : 
   *          - true in case of success
   *          - false in case of error 
   */
  public boolean createXml(String fileName, String xmlVersion) {
    boolean bRet = false;

    if (fileName != null) {
      this.xmlFileName = fileName;
      try {
        // The document starts empty: rootElement stays null until setRoot, and the attribute
        // setters and saveRoot do nothing before that. Expected order: createXml, setRoot,
        // setRootAttributes or setRootAttributesExt, saveRoot, closeXml.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setIgnoringComments(false);
        factory.setIgnoringElementContentWhitespace(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        this.document = builder.newDocument();
        writeFile = true;
        bRet = true;
      } catch (Exception exception) {
        LOGGER.error("Cannot create XML file " + fileName + ": " + exception.getMessage());
      }
    }
    return bRet;
  }

  /** 
   * open an existing XML file given as parameter
   * 
   * @param fileName 
   *          : full path
   * @return : 
   *          - true in case of success
   *          - false in case of error 
   */
  public boolean openXml(String fileName) {
    boolean bRet = false;

    // A null name or a missing file returns false without logging.
    if (fileName != null) {
      this.xmlFileName = fileName;
      File xmlFile = new File(fileName);
      if (xmlFile.exists()) {
        try {
          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          // Comments stay in the tree, so closeXml, which rewrites this same file, keeps them.
          factory.setIgnoringComments(false);
          factory.setIgnoringElementContentWhitespace(false);
          // do not resolve external entities
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          // Also skips fetching an external DTD. If the parser does not support one of these
          // features, the catch returns false and nothing is loaded.
          factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
          DocumentBuilder builder = factory.newDocumentBuilder();
          this.document = builder.parse(xmlFileName);
          // This root comes from the file and is already attached to the document, so saveRoot is
          // not required after openXml.
          this.rootElement = this.document.getDocumentElement();
          writeFile = true;
          bRet = true;
        } catch (Exception clExcept) {
          LOGGER.error("Cannot load XML file " + fileName + ": " + clExcept.getMessage());
        }
      }
    }
    return bRet;
  }

  /** 
   * set root XML node - name and comment
   * 
   * @param rootName
   *          : root name
   * @param rootComment
   *          : root comment
   */
  public void setRoot(String rootName, String rootComment) {
    if (this.document != null && writeFile) {
      this.rootElement = this.document.createElement(rootName);
      // rootComment must not be null. An empty one adds no comment node; otherwise the comment
      // becomes the root's first child.
      if (!rootComment.isEmpty()) {
        this.rootElement.appendChild(this.document.createComment(rootComment));
      }
    }
  }

  /**
   * set XML Extended file root node attributes
   * 
   * @param includeFileList
   *          : " semicolon" separated include files list
   * @param codeTemplateList
   *          " semicolon" separated code template files list
   * @param rootFolderPath
   *          : Source software package generic root folder path
   */
  public void setRootAttributesExt(String includeFileList, String codeTemplateList, String rootFolderPath) {
    if (this.document != null && writeFile && this.rootElement != null) {
      // Empty values are skipped rather than written as empty attributes. Null values throw
      // NullPointerException.
      if (!includeFileList.isEmpty()) {
        this.rootElement.setAttribute("IncludeFile", includeFileList);
      }
      if (!codeTemplateList.isEmpty()) {
        this.rootElement.setAttribute("CodeTemplate", codeTemplateList);
      }
      if (!rootFolderPath.isEmpty()) {
        this.rootElement.setAttribute("RootFolder", rootFolderPath);
      }
    }
  }

  /**
   * set XML file root node attributes
   * 
   * @param name
   *          : root name
   * @param version
   *          : version number
   * @param dbVersion
   *          : database version
   */
  public void setRootAttributes(String name, String version, String dbVersion) {
    if (this.document != null && writeFile && this.rootElement != null) {
      if (!name.isEmpty()) {
        this.rootElement.setAttribute("Name", name);
      }
      if (!version.isEmpty()) {
        this.rootElement.setAttribute("Version", version);
      }
      if (!dbVersion.isEmpty()) {
        this.rootElement.setAttribute("DBVersion", dbVersion);
      }
      if (!name.isEmpty()) {
        // The schema location depends on whether the root name is exactly "thirdPartyDb". The
        // "ns0" prefix is bound to the XML Schema instance namespace.
        if (name.contentEquals("thirdPartyDb")) {
          this.rootElement.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "ns0:schemaLocation",
                  "http://schemas.example/modules.php?name=mcu "
                          + "../../../../../../../doc/V4/Development/Specifications/db/thirdPartyDb.xsd");
        } else {
          this.rootElement.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "ns0:schemaLocation",
                  "http://schemas.example/modules.php?name=mcu "
                          + "../../../../../../../doc/V4/Development/Specifications/db/IP_Config.xsd");
        }
        this.rootElement.setAttribute("xmlns", "http://schemas.example/modules.php?name=mcu");
      }
    }
  }

  /** 
   * save global root element
   */
  public void saveRoot() {
    if (this.document != null && writeFile && this.rootElement != null) {
      // Attaches the root to the document. Until this runs, closeXml writes a document without a
      // root element.
      this.document.appendChild(this.rootElement);
    }
  }

  /**
   * @return current opened document 
   */
  public Document getDocument() {
    return document;
  }

  /**
   * @return root element of the current document 
   */
  public Element getRoot() {
    return this.rootElement;
  }

  /** 
   * close XML tree and save as XML file
   * 
   * @return 
   *          - true in case of success
   *          - false in case of error 
   */
  public boolean closeXml() {
    boolean bRet = true;
    // Returns false only when no document was created or opened, or when writing fails. The target
    // file is overwritten.
    if (this.document != null) {
      if (writeFile) {
        Source source = new DOMSource(document);
        Result result = new StreamResult(new File(xmlFileName));

        try {
          TransformerFactory factory = TransformerFactory.newInstance();
          // The factory rejects an unknown attribute with IllegalArgumentException, which the
          // catch below reports as a failed close.
          factory.setAttribute("indent-number", 2);
          Transformer transformer = factory.newTransformer();
          transformer.setOutputProperty(OutputKeys.METHOD, "xml");
          transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
          transformer.setOutputProperty(OutputKeys.INDENT, "yes");
          transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
          transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
          transformer.transform(source, result);
        } catch (Exception clExcept) {
          bRet = false;
          LOGGER.error("Cannot close XML file " + xmlFileName + ": " + clExcept.getMessage());
        }
      }
    } else {
      bRet = false;
    }
    return bRet;
  }
}
