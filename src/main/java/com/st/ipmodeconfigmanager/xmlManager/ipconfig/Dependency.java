package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This Class defines the structure of the xml DMxml files.
 */
public class Dependency implements Cloneable
{
    /**
     * This class defines the MasterIpParam item of a MasterIpMode.
     */
    public class MasterIpParam
    {
        /**
         * Flag defaults to 0 and is never read from or written to XML. It still takes part in
         * equals and hashCode, so changing it changes equality.
         */
        private String   m_sName        = "";
        private String   m_sValueHolder = "";
        private boolean  m_bCompliant   = true;
        private Integer  m_iFlag        = 0;

        /**
         * Constructor of the MasterIpParam class.
         * @param sName Name of the Master Ip param
         * @param sValueHolder Value holder of the Master Ip param
         */
        private MasterIpParam(String sName, String sValueHolder)
        {
            // Used by addMasterIpParam(String, String). The values are stored as given, and the
            // entry starts out compliant.
            m_sName        = sName;
            m_sValueHolder = sValueHolder;
        }
        
        /**
         * Copy constructor.
         * @param masterIpParam MasterIpParam to copy in this one.
         */
        private MasterIpParam(MasterIpParam masterIpParam)
        {
            // Copies every field, compliance included, so the copy equals its source.
            m_sName        = masterIpParam.m_sName;
            m_sValueHolder = masterIpParam.m_sValueHolder;
            m_iFlag        = masterIpParam.m_iFlag;
            m_bCompliant   = masterIpParam.m_bCompliant;
        }
        
        /**
         * Load a MasterIpParam node from the document.
         *
         * <p><b>XML folder structure:</b></p>
         * This node will get the name and the value holder attribute.
         *
         * @param node MasterIpParam node to load.
         */
        public MasterIpParam(Node node)
        {
            // A missing or empty Name marks the entry non-compliant and skips ValueHolder.
            // MasterIpMode drops such entries while loading.
            NamedNodeMap nodeMap = node.getAttributes();
            
            
            if ( nodeMap.getNamedItem("Name") != null )
            {
                m_sName = nodeMap.getNamedItem("Name").getNodeValue();
            }
            
            if ( !m_sName.isEmpty() )
            {
                // ValueHolder parameter is optional in the DM xml file
                if ( nodeMap.getNamedItem("ValueHolder") != null )
                {
                    m_sValueHolder = nodeMap.getNamedItem("ValueHolder").
                            getNodeValue();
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

        /**
         * Compares name, value holder, compliance and flag. hashCode below uses the same four
         * fields, so equal entries hash alike.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            
            MasterIpParam other = (MasterIpParam) obj;
            
            if ( !m_sName.equals(other.m_sName) )
                return false;
            
            if ( !m_sValueHolder.equals(other.m_sValueHolder) )
                return false;
            
            if ( m_bCompliant != other.m_bCompliant )
                return false;
            
            // Null-safe because setFlag accepts a null Integer.
            if ( m_iFlag == null ? other.m_iFlag != null : !m_iFlag.equals(other.m_iFlag) )
                return false;
            
            return true;
        }

        @Override
        public int hashCode()
        {
            final int iPrime  = 31;
            int iResult = 1;
            int iTemp;
            
            // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
            iTemp    = m_bCompliant ? 1231 : 1237;
            iResult  = iPrime * iResult + iTemp;
            iTemp    = m_iFlag == null ? 0 : m_iFlag.hashCode();
            iResult  = iPrime * iResult + iTemp;
            iTemp    = m_sName == null ? 0 : m_sName.hashCode();
            iResult  = iPrime * iResult + iTemp;
            iTemp    = m_sValueHolder == null ? 0 : m_sValueHolder.hashCode();
            iResult  = iPrime * iResult + iTemp;
            return iResult;
        }
        
        /**
         * Return the name of the Master Ip Param entry.
         * @return the name of the Master Ip Param entry.
         */
        public String getName()
        {
            return m_sName;
        }
        
        /**
         * Return the value holder of the Master Ip Param entry.
         * @return the value holder of the Master Ip Param entry.
         */
        public String getValueHolder()
        {
            return m_sValueHolder;
        }
        
        /**
         * Set a flag to the Master Ip Param entry.
         * @param iFlag flag to set it.
         */
        public void setFlag(Integer iFlag)
        {
            m_iFlag = iFlag;
        }
        
        /**
         * Return the flag of the Master Ip Param entry.
         * @return the flag of the Master Ip Param entry.
         */
        public Integer getFlag()
        {
            return m_iFlag;
        }
        
        /**
         * Add a new MasterIpParam in the DMxml.
         * @param document Document where the node will be added.
         * @return the new node, not yet attached to the document.
         */
        public Node addNode(Document document)
        {
            Element elementNode;
            
            // ValueHolder is written even when empty, so an entry loaded without that attribute is
            // saved with ValueHolder="". Flag and compliance are not written.
            elementNode = document.createElement("MasterIpParam");
            elementNode.setAttribute("Name", m_sName);
            elementNode.setAttribute("ValueHolder", m_sValueHolder);
            return elementNode;
        }
    }
    
    /**
     * This class defines the MasterIpMode section of the DMxml files.
     */
    public class MasterIpMode
    {
        /**
         * A named mode holding an ordered list of MasterIpParam entries. As in MasterIpParam, the
         * flag lives in memory only but is part of equality.
         */
        private String               m_sName        = "";
        private boolean              m_bCompliant   = true;
        private Integer              m_iFlag        = 0;
        private List<MasterIpParam>  masterIpParamList;

        /**
         * Constructor of MasterIpMode section
         * @param name: name of the section.
         */
        private MasterIpMode(String name)
        {
            masterIpParamList = new ArrayList<MasterIpParam>();
            m_sName           = name;
        }
        
        /**
         * Copy constructor.
         * @param MasterIpMode to copy in this one.
         */
        private MasterIpMode(MasterIpMode masterIpMode)
        {
            // Deep copy: each parameter is copied, so editing the copy's list or its entries
            // leaves the source untouched.
            masterIpParamList = new ArrayList<MasterIpParam>();
            m_sName           = masterIpMode.m_sName;
            m_iFlag           = masterIpMode.m_iFlag;
            m_bCompliant      = masterIpMode.m_bCompliant;
            
            masterIpParamList.clear();
            for (int n = 0; n < masterIpMode.masterIpParamList.size(); n++ )
            {
                masterIpParamList.add(new MasterIpParam(masterIpMode.masterIpParamList.get(n)));
            }
        }
        
        /**
         * Load a MasterIpMode node from the document.
         *
         * <p><b>XML folder structure:</b></p>
         * This node will get the name attribute and the MasterIpParam children.
         *
         * @param node MasterIpMode node to load.
         */
        public MasterIpMode(Node node)
        {
            NamedNodeMap nodeMap = node.getAttributes();

            masterIpParamList = new ArrayList<MasterIpParam>();

            if ( nodeMap.getNamedItem("Name") != null )
            {
                m_sName = nodeMap.getNamedItem("Name").getNodeValue();
            }
            
            // A missing or empty Name marks the mode non-compliant, and all its children are then
            // ignored.
            if ( !m_sName.isEmpty() )
            {
                // Getting the MasterIpParam:
                NodeList subNodeList = node.getChildNodes();

                for (int count = 0; count < subNodeList.getLength(); count++)
                {
                    Node   subNode     = subNodeList.item(count);
                    String subNodeName = subNode.getNodeName();

                    // Only child elements named MasterIpParam are read; text and whitespace
                    // children fail this name test. Non-compliant parameters are dropped without
                    // notice.
                    if ( subNodeName.equals("MasterIpParam") )
                    {
                        MasterIpParam masterIpParam = new MasterIpParam(subNode);

                        if ( masterIpParam.isCompliant() )
                        {
                            masterIpParamList.add(masterIpParam);
                        }
                    }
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

        /**
         * Parameter lists compare regardless of order. Sizes must match, every entry here must be
         * found in the other list, and every entry there must be found here. With duplicates, [a,
         * a, b] and [a, b, b] are therefore equal.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            
            if (obj == null)
                return false;
            
            if (getClass() != obj.getClass())
                return false;
            
            MasterIpMode other = (MasterIpMode) obj;
            
            if ( !m_sName.equals(other.m_sName) )
                return false;
            
            if ( m_bCompliant != other.m_bCompliant )
                return false;
            
            if ( m_iFlag == null ? other.m_iFlag != null : !m_iFlag.equals(other.m_iFlag) )
                return false;
            
            if ( masterIpParamList.size() != other.masterIpParamList.size() )
                return false;
            
            int size = masterIpParamList.size();
            for (int i = 0; i < size; i++)
            {
                MasterIpParam m = masterIpParamList.get(i);
                
                boolean bEqual = false;
                for(int j = 0; j < size; j++)
                {
                    bEqual = m.equals(other.masterIpParamList.get(j));
                    
                    if ( bEqual )
                        break;
                }
                
                if ( !bEqual )
                    return false;
            }
            
            // each param of the other list is in this list too
            if ( !masterIpParamList.containsAll(other.masterIpParamList) )
                return false;
            
            return true;
        }

        @Override
        public int hashCode()
        {
            final int iPrime  = 31;
            int iResult = 1;
            int iTemp;
            
            // A HashSet of the parameters makes the hash independent of order and of duplicates,
            // which keeps it consistent with equals: [a, a, b] and [a, b, b] hash alike.
            iTemp    = masterIpParamList == null ? 0 : new HashSet<MasterIpParam>(masterIpParamList).hashCode();
            iResult  = iPrime * iResult + iTemp;
            iTemp    = m_bCompliant ? 1231 : 1237;
            iResult  = iPrime * iResult + iTemp;
            iTemp    = m_iFlag == null ? 0 : m_iFlag.hashCode();
            iResult  = iPrime * iResult + iTemp;
            iTemp    = m_sName == null ? 0 : m_sName.hashCode();
            iResult  = iPrime * iResult + iTemp;
            return iResult;
        }
        
        /**
         * Return the name of the Master Ip entry.
         * @return the name of the Master Ip entry.
         */
        public String getName()
        {
            return m_sName;
        }
        

        /**
         * Set a flag to the Master Ip entry.
         * @param iFlag flag to set it.
         */
        public void setFlag(Integer iFlag)
        {
            m_iFlag = iFlag;
        }
        
        /**
         * Return the flag of the Master Ip entry.
         * @return the flag of the Master Ip entry.
         */
        public Integer getFlag()
        {
            return m_iFlag;
        }
        
        /**
         * Return the number of MasterIpParam item inside the list.
         *
         * @return Number of MasterIpParam item inside the list.
         */
        public int sizeOfMasterIpParamList()
        {
            return masterIpParamList.size();
        }

        /**
         * Add a new item in this section.
         * @param name Name of the parameter to add.
         * @param sValueHolder Value holder of the parameter to add.
         * @return if succeed.
         */
        public boolean addMasterIpParam( String name, String sValueHolder)
        {
            // Skips the name check of the Node constructor, so the new entry is always compliant,
            // even with an empty name.
            return masterIpParamList.add(new MasterIpParam(name, sValueHolder));
        }
        
        /**
         * Add a new MasterIpParam item.
         * @param masterIpParam
         * @return true if all is ok.
         */
        public boolean addMasterIpParam(MasterIpParam masterIpParam)
        {
            // The entry itself is stored, not a copy, so later changes through the caller's
            // reference show up in this list.
            return masterIpParamList.add(masterIpParam);
        }
        
        /**
         * Insert a new MasterIpParam item.
         * @param i index on the list structure.
         * @param masterIpParam
         * @return false if the index is not good.
         */
        public boolean addMasterIpParam(int i, MasterIpParam masterIpParam)
        {
            boolean bRet = false;

            // i may equal the size, which appends at the end. Any other out-of-range index leaves
            // the list unchanged and returns false.
            if ( i >= 0 && i <= masterIpParamList.size() )
            {
                masterIpParamList.add(i, masterIpParam);
                bRet = true;
            }

            return bRet;
        }

        /**
         * Get the MasterIpParam at index I.
         * @param i Index of the item to retrieve.
         * @return MasterIpParam at the index.
         * @throws Exception if the index is invalid.
         */
        public MasterIpParam getMasterIpParam(int i) throws Exception
        {
            // An out-of-range index raises NullPointerException carrying the index, not
            // IndexOutOfBoundsException.
            if ( i >= 0 && i < masterIpParamList.size() )
            {
                return masterIpParamList.get(i);
            }

            throw (new NullPointerException("Invalid index : " + i));
        }
        
        /**
         * Search a specific MasterIpParam in the list.
         *
         * @param name String to find in the MasterIpParam item.
         * @return -1 if not found or the index of the item.
         */
        public int indexOfMasterIpParamName(String name)
        {
            int iFound = -1;

            // The loop stops at the first match, so with duplicate names the lowest index is
            // returned. A null name never matches and gives -1.
            for (int n = 0; n < masterIpParamList.size() && iFound == -1; n++)
            {
                if ( masterIpParamList.get(n).getName().equals(name) )
                {
                    iFound = n;
                }
            }

            return iFound;
        }

        /**
         * Remove a specific MasterIpParamList item.
         *
         * @param i index of the item to remove.
         *
         * @return false if the index is invalid.
         */
        public boolean removeMasterIpParamName(int i)
        {
            boolean bRet = false;

            // An invalid index returns false and leaves the list unchanged.
            if ( i >= 0 && i < masterIpParamList.size() )
            {
                masterIpParamList.remove(i);
                bRet = true;
            }

            return bRet;
        }
        
        /**
         * Add a new MasterIpMode and its children in the DMxml.
         * @param document Document where the node will be added.
         * @return the new node, not yet attached to the document.
         */
        public Node addNode(Document document)
        {
            Element elementNode;
            
            // Parameters are written in list order. Flag and compliance are not written.
            elementNode = document.createElement("MasterIpMode");
            elementNode.setAttribute("Name", m_sName);

            for (int n = 0; n < masterIpParamList.size(); n++ )
            {
                Node node = masterIpParamList.get(n).addNode(document);
                elementNode.appendChild(node);
            }

            return elementNode;
        }
    }

    /**
     * One Dependency element. Section, Insertion and Scope stay empty when absent and are then
     * left out on save. m_iFlag is in memory only but part of equality.
     */
    private String         masterIpName = "";   // Master Ip name.
    private List<MasterIpMode> masterIpModeList;
    private String         section = "";
    private String         m_sInsertion = "";
    private String         scope = "";
    private boolean        compliant = true;
    private int            m_iFlag;

    /**
     * Copy constructor.
     * @param dependency Dependency to copy in this one.
     */
    public Dependency(Dependency dependency)
    {
        masterIpName      = dependency.masterIpName;
        // Modes are deep-copied through the MasterIpMode copy constructor. Each copy is created as
        // an inner instance of this new Dependency.
        masterIpModeList  = new ArrayList<Dependency.MasterIpMode>();
        section           = dependency.section;
        m_sInsertion      = dependency.m_sInsertion;
        scope             = dependency.scope;
        m_iFlag           = dependency.m_iFlag;
        compliant         = dependency.compliant;
        
        masterIpModeList.clear();
        for (int n = 0; n < dependency.masterIpModeList.size(); n++ )
        {
            masterIpModeList.add(new MasterIpMode(dependency.masterIpModeList.get(n)));
        }
    }
    
    /**
     * Constructor of the dependency class.
     * @param masterIpName name of the MasterIp that we are managing.
     */
    public Dependency(String masterIpName)
    {
        // Starts compliant with no modes. masterIpName is not checked for emptiness here, unlike
        // the Node constructor.
        m_sInsertion      = "";
        section           = "";
        scope             = "";
        this.masterIpName = masterIpName;
        m_iFlag           = 0;
        masterIpModeList  = new ArrayList<Dependency.MasterIpMode>();
    }

    /**
     * Load a Dependency node from the document.
     *
     * <p><b>XML folder structure:</b></p>
     * This node will get all document item/list.
     *
     * @param node Dependency node to load.
     */
    public Dependency(Node node)
    {
        NamedNodeMap nodeMap = node.getAttributes();

        masterIpModeList = new ArrayList<MasterIpMode>();

        if ( nodeMap.getNamedItem("MasterIpName") != null )
        {
            masterIpName = nodeMap.getNamedItem("MasterIpName").getNodeValue();
        }

        // An empty or missing MasterIpName marks the dependency non-compliant. Section, Insertion,
        // Scope and all children are then ignored.
        if ( !masterIpName.isEmpty() )
        {
            if ( nodeMap.getNamedItem("Section") != null )
            {
                section = nodeMap.getNamedItem("Section").getNodeValue();
            }

            if ( nodeMap.getNamedItem("Insertion") != null )
            {
                m_sInsertion = nodeMap.getNamedItem("Insertion").getNodeValue();
            }

            if ( nodeMap.getNamedItem("Scope") != null )
            {
                scope = nodeMap.getNamedItem("Scope").getNodeValue();
            }

            // Getting the MasterIpMode:
            NodeList subNodeList = node.getChildNodes();

            for (int count = 0; count < subNodeList.getLength(); count++)
            {
                Node   subNode     = subNodeList.item(count);
                String subNodeName = subNode.getNodeName();

                // Only children named MasterIpMode are read, and non-compliant modes are dropped.
                if ( subNodeName.equals("MasterIpMode") )
                {
                    MasterIpMode masterIpMode = new MasterIpMode(subNode);

                    if ( masterIpMode.isCompliant() )
                    {
                        masterIpModeList.add(masterIpMode);
                    }
                }
            }
        }
        else
        {
            compliant  = false;
        }
    }

    public boolean isCompliant()
    {
        return compliant;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        boolean bEqual = false;
        
        if (this == obj)
            return true;
        
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        
        Dependency other = (Dependency) obj;
        
        if ( !masterIpName.equals(other.masterIpName) )
            return false;
        
        if ( !section.equals(other.section) )
            return false;
        
        if ( !m_sInsertion.equals(other.m_sInsertion) )
            return false;
        
        if ( !scope.equals(other.scope) )
            return false;
        
        if ( compliant != other.compliant )
            return false;
        
        if ( m_iFlag != other.m_iFlag )
            return false;
        
        // Mode lists compare regardless of order. Sizes must match and every mode here must be
        // found in the other list.
        if ( masterIpModeList.size() != other.masterIpModeList.size() )
            return false;
        
        int size = masterIpModeList.size();
        for (int i = 0; i < size; i++)
        {
            MasterIpMode m = masterIpModeList.get(i);
            
            bEqual = false;
            for(int j = 0; j < size; j++)
            {
                bEqual = m.equals(other.masterIpModeList.get(j));
                
                if ( bEqual )
                    break;
            }
            
            if ( !bEqual )
                return false;
        }
        
        return true;
    }
    
    @Override
    public int hashCode()
    {
        final int iPrime  = 31;
        int iResult = 1;
        int iTemp;
        
        // A set-based hash of the modes keeps the result independent of list order. m_iFlag is an
        // int and is added directly.
        iTemp    = masterIpModeList == null ? 0 : new HashSet<MasterIpMode>(masterIpModeList).hashCode();
        iResult  = iPrime  * iResult + iTemp;
        iTemp    = compliant ? 1231 : 1237;
        iResult  = iPrime  * iResult + iTemp;
        iResult  = iPrime  * iResult + m_iFlag;
        iTemp    = m_sInsertion == null ? 0 : m_sInsertion.hashCode();
        iResult  = iPrime  * iResult + iTemp;
        iTemp    = masterIpName == null ? 0 : masterIpName.hashCode();
        iResult  = iPrime  * iResult + iTemp;
        iTemp    = scope == null ? 0 : scope.hashCode();
        iResult  = iPrime  * iResult + iTemp;
        iTemp    = section == null ? 0 : section.hashCode();
        iResult  = iPrime  * iResult + iTemp;
        return iResult;
    }
    
    /**
     * Return the name of the Master IP.
     * @return the name of the Master IP.
     */
    public String getMasterIpName()
    {
        return masterIpName;
    }

    /**
     * Set a flag to the Dependency entry.
     * @param iFlag flag to set it.
     */
    public void setFlag(int iFlag)
    {
        m_iFlag = iFlag;
    }

    /**
     * Return the flag of the Dependency entry.
     * @return the flag of the Dependency entry.
     */
    public int getFlag()
    {
        return m_iFlag;
    }

    /**
     * Return the number of MasterIpMode item inside the list.
     *
     * @return Number of MasterIpMode item inside the list.
     */
    public int sizeOfMasterIpModeList()
    {
        return masterIpModeList.size();
    }

    /**
     * Add a new item in this section.
     * @param name Name of the mode to add.
     * @return if succeed.
     */
    public boolean addMasterIpMode(String name)
    {
        return masterIpModeList.add(new MasterIpMode(name));
    }
    
    /**
     * Add a new MasterIpNode item.
     * @param masterIpMode
     * @return true if all is ok.
     */
    public boolean addMasterIpNode(MasterIpMode masterIpMode)
    {
        return masterIpModeList.add(masterIpMode);
    }
    
    /**
     * Insert a new MasterIpNode item.
     * @param i index on the list structure.
     * @param masterIpMode
     * @return false if the index is not good.
     */
    public boolean addMasterIpNode(int i, MasterIpMode masterIpMode)
    {
        boolean bRet = false;

        if ( i >= 0 && i <= masterIpModeList.size() )
        {
            masterIpModeList.add(i, masterIpMode);
            bRet = true;
        }

        return bRet;
    }

    /**
     * Get the MasterIpMode at index I.
     * @param i Index of the item to retrieve.
     * @return MasterIpMode at the index.
     * @throws Exception if the index is invalid.
     */
    public MasterIpMode getMasterIpMode(int i) throws Exception
    {
        if ( i >= 0 && i < masterIpModeList.size() )
        {
            return masterIpModeList.get(i);
        }

        // Uses the same NullPointerException convention as getMasterIpParam for out-of-range
        // indexes.
        throw (new NullPointerException("Invalid index : " + i));
    }
    
    /**
     * Get the name of the MasterIpMode at index i.
     * @param i index.
     * @return name of the MasterIpMode or an empty string.
     */
    public String getMasterIpModeName(int i)
    {
        // Returns an empty string instead of throwing for an invalid index. An empty result can
        // therefore mean an invalid index or a mode added with an empty name.
        if ( i >= 0 && i < masterIpModeList.size() )
        {
            return masterIpModeList.get(i).getName();
        }

        return "";
    }

    /**
     * Search a specific name in the MasterIpMode List name.
     *
     * @param name String to find in the MasterIpMode item.
     * @return -1 if not found or the index of the item.
     */
    public int indexOfMasterIpModeName(String name)
    {
        int iFound = -1;

        // The first match wins; the result is -1 when no mode has this name.
        for (int n = 0; n < masterIpModeList.size() && iFound == -1; n++)
        {
            if ( masterIpModeList.get(n).getName().equals(name) )
            {
                iFound = n;
            }
        }

        return iFound;
    }

    /**
     * Add a new Dependency and its children in the DMxml.
     * @param document Document where the node will be added.
     * @return the new node, not yet attached to the document.
     */
    public Node addNode(Document document)
    {
        Element elementNode;

        elementNode = document.createElement("Dependency");
        // MasterIpName is always written. The three optional attributes are written only when
        // non-empty, so a load-save round trip keeps them as read.
        elementNode.setAttribute("MasterIpName", masterIpName);

        if ( !section.isEmpty() )
        {
            elementNode.setAttribute("Section", section);
        }

        if ( !m_sInsertion.isEmpty() )
        {
            elementNode.setAttribute("Insertion", m_sInsertion);
        }

        if ( !scope.isEmpty() )
        {
            elementNode.setAttribute("Scope", scope);
        }

        if ( !masterIpModeList.isEmpty() )
        {
            for (int n = 0; n < masterIpModeList.size(); n++)
            {
                Node subNode = masterIpModeList.get(n).addNode(document);
                elementNode.appendChild(subNode);
            }
        }

        return elementNode;
    }
}
