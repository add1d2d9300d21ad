package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import com.st.components.pdscmanager.xml.common.LibraryFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This Class defines the structure of the Files from the DMxml files.
 */
public class Files
{

    /**
     * One File element of a DMxml file. Equality and hashing use only name, category and flag.
     * Condition, version, attr, select, src and Added are ignored.
     */
    private String  m_sName         = "";
    private String  m_sCategory     = "";
    private String  m_sCondition    = "";
    private String  m_sVersion      = "";
    private String  m_sAttr         = "";
    private String  m_sSelect       = "";
    private String  m_sSrc          = "";
    private boolean m_bCompliant    = true;
    private int     m_iFlag         = 0;
    private boolean m_bAdded        = false;

    /**
     * Constructor of the File class.
     *
     * @param sName String def describing the File.
     * @param category Category linked to the File.
     */
    public Files(String sName, String category)
    {
        // sName must not be null, because verifyPath calls contains on it.
        m_sName     = verifyPath(sName);
        m_sCategory = category;
    }
    
    /**
     * Constructor of the File class.
     *
     * @param sName String def describing the File.
     * @param category Category linked to the File.
     * @param flag Flag of the File.
     */
    public Files(String sName, String category, int flag)
    {
        m_sName     = verifyPath(sName);
        m_sCategory = category;
        m_iFlag     = flag;
    }
    
    /**
     * Copy constructor.
     * @param file File to copy in this one.
     */
    public Files(Files file)
    {
        // Compliance is not copied, so the copy is always compliant. The name passes through
        // verifyPath again, which leaves any name containing "/" unchanged.
        m_sName         = verifyPath(file.getName());
        m_sCategory     = file.m_sCategory;
        m_iFlag         = file.m_iFlag;
        m_sCondition    = file.m_sCondition;
        m_sVersion      = file.m_sVersion;
        m_sAttr         = file.m_sAttr;
        m_sSelect       = file.m_sSelect;
        m_sSrc          = file.m_sSrc;
        m_bAdded        = file.m_bAdded;
    }
    
    /**
     * Constructor to copy libraryFiles in a files structure
     * @param libFile
     */
    public Files(LibraryFile libFile)
    {
        // Flag starts at 0 and Added stays false. The library file's name gets the same prefix
        // rule as the other constructors.
        m_sName         = verifyPath(libFile.getName());
        m_sCategory     = libFile.getCategory();
        m_iFlag         = 0;
        m_sCondition    = libFile.getCondition();
        m_sVersion      = libFile.getVersion();
        m_sAttr         = libFile.getFileAttr();
        m_sSelect       = libFile.getSelect();
        m_sSrc          = libFile.getFileSrc();
    }
    
    /**
     * Load a File node from the document.
     *
     * <p><b>XML folder structure:</b></p>
     * This node will get the name and the category attribute.
     *
     * @param node File node to load.
     */
    public Files(Node node)
    {
        NamedNodeMap nodeMap = node.getAttributes();


        if ( nodeMap.getNamedItem("Name") != null )
        {
            // The Name read from XML is stored as is, without the verifyPath prefix; setName
            // likewise stores its argument unchanged.
            m_sName = nodeMap.getNamedItem("Name").getNodeValue();
        }
        
        if ( !m_sName.isEmpty() )
        {
            // Category parameter is optional in the DM xml file
            if ( nodeMap.getNamedItem("Category") != null )
            {
                m_sCategory = nodeMap.getNamedItem("Category").getNodeValue();
            }
            
            if ( nodeMap.getNamedItem("Condition") != null )
            {
                m_sCondition = nodeMap.getNamedItem("Condition").getNodeValue();
            }
            
            if ( nodeMap.getNamedItem("Version") != null )
            {
                m_sVersion = nodeMap.getNamedItem("Version").getNodeValue();
            }
            
            if ( nodeMap.getNamedItem("attr") != null )
            {
                m_sAttr = nodeMap.getNamedItem("attr").getNodeValue();
            }
            
            if ( nodeMap.getNamedItem("select") != null )
            {
                m_sSelect = nodeMap.getNamedItem("select").getNodeValue();
            }
            
            if ( nodeMap.getNamedItem("src") != null )
            {
                m_sSrc = nodeMap.getNamedItem("src").getNodeValue();
            }
            
            if ( nodeMap.getNamedItem("Added") != null )
            {
                // Boolean.parseBoolean gives true only for "true" in any letter case. Any other
                // value, including empty, gives false.
                m_bAdded = Boolean.parseBoolean(nodeMap.getNamedItem("Added").getNodeValue());
            }
        }
        else
        {
            m_bCompliant   = false;
        }
    }
    
    public boolean isCompliant()
    {
        return m_bCompliant;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        
        Files other = (Files) obj;
        
        if ( !m_sName.equals(other.m_sName) )
            return false;
        
        if ( !m_sCategory.equals(other.m_sCategory) )
            return false;
        
        if ( m_iFlag != other.m_iFlag )
            return false;
        
        return true;
    }

    @Override
    public int hashCode()
    {
        final int iPrime  = 31;
        int iResult = 1;
        int iTemp;
        
        iTemp    = m_sName == null ? 0 : m_sName.hashCode();
        iResult  = iPrime  * iResult + iTemp;
        iTemp    = m_sCategory == null ? 0 : m_sCategory.hashCode();
        iResult  = iPrime  * iResult + iTemp;
        iResult  = iPrime  * iResult + (m_iFlag ^ (m_iFlag >>> 32));
        return iResult;
    }

    /**
     * Set the file Name
     *
     * @param sName String def describing the File.
     */
    public void setName(String sName)
    {
        m_sName = sName;
    }

    /**
     *
     * @return the file Name
     */
    public String getName()
    {
        return m_sName;
    }

    /**
     * Set the File category
     *
     * @param category
     */
    public void setCategory(String category)
    {
        m_sCategory = category;
    }

    /**
     * Get the File's category.
     *
     * @return String of the file category.
     */
    public String getCategory()
    {
        return m_sCategory;
    }

    /**
     * Returns the file name.
     */
    @Override
    public String toString()
    {
        return m_sName;
    }

    /**
     * Set a flag to the File entry.
     * @param iFlag flag to set it.
     */
    public void setFlag(int iFlag)
    {
        m_iFlag = iFlag;
    }

    /**
     * Return the flag of the File entry.
     * @return the flag of the File entry.
     */
    public int getFlag()
    {
        return m_iFlag;
    }

    /**
     * Set the condition field
     *
     * @param condition String describing the condition.
     */
    public void setCondition(String condition)
    {
        m_sCondition = condition;
    }

    /**
     * Get the condition of the file.
     *
     * @return String describing the condition.
     */
    public String getCondition()
    {
        return m_sCondition;
    }
    
    public void setVersion(String version)
    {
        m_sVersion = version;
    }
    
    public String getVersion()
    {
        return m_sVersion;
    }

    public boolean isM_bAdded()
    {
        return m_bAdded;
    }

    public void setM_bAdded(boolean m_bAdded)
    {
        this.m_bAdded = m_bAdded;
    }
    
    /**
     * Creates a new File element for the DMxml.
     *
     * @param document Document used to create the node.
     * @return the new node, not yet attached to the document.
     */
    public Node addNode(Document document)
    {
        Element elementNode;

        // All seven text attributes are written even when empty. Added is written only when true,
        // so a false value is never saved.
        elementNode = document.createElement("File");
        elementNode.setAttribute("Name", m_sName);
        elementNode.setAttribute("Category", m_sCategory);
        elementNode.setAttribute("Condition", m_sCondition);
        elementNode.setAttribute("Version", m_sVersion);
        elementNode.setAttribute("attr", m_sAttr);
        elementNode.setAttribute("select", m_sSelect);
        elementNode.setAttribute("src", m_sSrc);
        
        if ( isM_bAdded() )
        {
            elementNode.setAttribute("Added",
                                     Boolean.toString(isM_bAdded())
                                     );
        }

        return elementNode;
    }
    
    /**
     * Prefixes the file name with "./" when it contains no "/".
     */
    private String verifyPath(String sName)
    {
        // For example, "main.c" becomes "./main.c", while "src/main.c" and "./main.c" stay as they
        // are. Only "/" counts as a separator, not "\".
        String s = sName;
        
        if ( !sName.contains("/") )
        {
            s = "./" + sName;
        }
        
        return s;
    }
}
