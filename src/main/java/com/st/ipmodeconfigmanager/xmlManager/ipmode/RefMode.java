/*
 * Models a reference mode element that is read from and written back to an XML DOM. It holds a
 * name, an optional comment, an abstract flag kept as text, and ordered lists of config-for-mode
 * names and parameters. The Node constructor parses the attributes and the "ConfigForMode" and
 * "Parameter" children, and addNode rebuilds a "RefMode" element from the same fields. A name may
 * carry a bundle suffix after "Jj", which the name accessors split off for the Viewable display
 * methods. Equality and hashing ignore list order and the description.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import com.st.ipmodeconfigmanager.engine.Viewable;
import com.st.ipmodeconfigmanager.xml.MxPackages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RefMode implements Viewable
{

   private String name = "";
   private String comment = "";
   /**
    * The abstract flag is stored as text so it can be written back to XML unchanged. It defaults
    * to "true", so a mode with no Abstract attribute counts as abstract.
    */
   private String m_sAbstract = "true";

   private boolean compliant = true; // false if the name read from XML is empty

   private List<ConfigForMode> configForModeList = new ArrayList<ConfigForMode>();
   private List<Parameter> parameterList = new ArrayList<Parameter>();

   /**
    * Null unless set. The copy constructor copies it, but it is never read from or written to XML
    * and takes no part in equals or hashCode.
    */
   private String description ; 
   
   public RefMode(String name)
   {
      this.name = name;
   }

   public RefMode(String name, String comment) {
      this.name = name;
      this.comment = comment;
   }
   
   /**
    * Deep copy: each ConfigForMode and Parameter is rebuilt through its own copy constructor
    * rather than shared with the source.
    */
   public RefMode(RefMode refMode)
   {
      name = refMode.name;
      comment = refMode.comment;
      compliant = refMode.compliant;
      m_sAbstract = refMode.m_sAbstract;
      description = refMode.description;

      configForModeList.clear();
      for (ConfigForMode configForMode : refMode.configForModeList)
      {
         configForModeList.add(new ConfigForMode(configForMode));
      }

      parameterList.clear();
      for (Parameter clParameter : refMode.parameterList)
      {
         parameterList.add(new Parameter(clParameter));
      }
   }

   @SuppressWarnings("unused")
   public RefMode(Node node)
   {
      // The Name attribute gates everything else. With no Name, or an empty one, the comment,
      // abstract flag and children are skipped and the mode is marked non-compliant.
      NamedNodeMap nodeMap = node.getAttributes();

      if (nodeMap.getNamedItem("Name") != null)
      {
         name = nodeMap.getNamedItem("Name").getNodeValue();
      }

      if (!name.isEmpty())
      {
         if (nodeMap.getNamedItem("Comment") != null)
         {
            comment = nodeMap.getNamedItem("Comment").getNodeValue();
         }

         if (nodeMap.getNamedItem("Abstract") != null)
         {
            m_sAbstract = nodeMap.getNamedItem("Abstract").getNodeValue();
         }

         NodeList subNodeList = node.getChildNodes();

         // Only direct children are scanned, and nodes with other names, such as whitespace text
         // nodes, are ignored. A ConfigForMode child may itself append more entries to
         // configForModeList while it is being parsed.
         for (int count = 0; count < subNodeList.getLength(); count++)
         {
            Node subNode = subNodeList.item(count);

            String subNodeName = subNode.getNodeName();

            if (subNodeName.equals("ConfigForMode"))
            {
               ConfigForMode clConfigForMode = new ConfigForMode(subNode);
               configForModeList.add(clConfigForMode);
            }

            if (subNodeName.equals("Parameter"))
            {
               Parameter clParameter = new Parameter(subNode);
               parameterList.add(clParameter);
            }
         }

         // This runs after the children are parsed, so a non-empty name leaves the mode compliant
         // whatever a child ConfigForMode set during parsing.
         compliant = true;
      }
      else
      {
         compliant = false;
      }
   }
   
   
   public String getDescription() {
      return description;
   }
   
   public void setDescription(String description) {
      this.description = description;
   }

   // Add a parameter (but no check that a parameter with the same name already exists)
   public boolean addParameter(String sName) {

      return parameterList.add(new Parameter(sName));     
   }
   
   // Check if a parameter with a given name exists
   public boolean isRefParameterExist(String name) {
      // A linear scan with contentEquals that stops at the first match. It gives the same answer
      // as getParameter(name) != null.
      boolean result = false;
      for (Parameter param : parameterList) {
         if (param.getName().contentEquals(name)) {
            result = true;
            break;
         }
      }
      return result ;
   }
   
   
   // Remove a parameter
   public void removeParameter(Parameter parameter) {
      parameterList.remove(parameter);
   }
   
   /**
    * The given instance is stored as is, unlike setParameter, which stores a copy.
    */
   public boolean addParameter(Parameter parameter){
      return parameterList.add(parameter);
   }
   
   public boolean addConfigForMode(String sName) {
      return configForModeList.add(new ConfigForMode(sName));
   }

   public boolean addConfigForMode(ConfigForMode configForMode) {
      return configForModeList.add(configForMode);
   }

   @Override
   public boolean equals(Object obj)
   {
      boolean bEqual = false;

      if (this == obj)
      {
         return true;
      }
      if (obj == null)
      {
         return false;
      }
      if (getClass() != obj.getClass())
      {
         return false;
      }

      RefMode other = (RefMode) obj;

      if (!name.equals(other.name))
      {
         return false;
      }
      if (!comment.equals(other.comment))
      {
         return false;
      }

      if (!m_sAbstract.equals(other.m_sAbstract))
      {
         return false;
      }

      // The lists are compared as unordered collections. The sizes must match, then each entry
      // here must equal some entry in the other list, so [A, B] equals [B, A].
      if (configForModeList.size() != other.configForModeList.size())
      {
         return false;
      }
      if (parameterList.size() != other.parameterList.size())
      {
         return false;
      }

      int size = configForModeList.size();

      for (int i = 0; i < size; i++)
      {
         ConfigForMode thisConfigForMode = configForModeList.get(i);

         for (int j = 0; j < size; j++)
         {
            bEqual = thisConfigForMode.equals(other.configForModeList.get(j));

            if (bEqual)
            {
               break;
            }
         }

         if (!bEqual)
         {
            return false;
         }
      }

      size = parameterList.size();

      for (int i = 0; i < size; i++)
      {
         Parameter thisParameter = parameterList.get(i);

         for (int j = 0; j < size; j++)
         {
            bEqual = thisParameter.equals(other.parameterList.get(j));

            if (bEqual)
            {
               break;
            }
         }

         if (!bEqual)
         {
            return false;
         }
      }

      return true;
   }

   @Override
   public int hashCode()
   {
      final int iPrime = 31;

      int iResult = 1;
      // The lists are hashed as HashSets so their order does not change the hash, which keeps
      // hashCode consistent with the order-insensitive equals.
      iResult = iPrime * iResult + ((configForModeList == null) ? 0 : new HashSet<ConfigForMode>(configForModeList).hashCode());
      iResult = iPrime * iResult + ((parameterList == null) ? 0 : new HashSet<Parameter>(parameterList).hashCode());
      iResult = iPrime * iResult + ((name == null) ? 0 : name.hashCode());
      iResult = iPrime * iResult + ((comment == null) ? 0 : comment.hashCode());
      iResult = iPrime * iResult + ((m_sAbstract == null) ? 0 : m_sAbstract.hashCode());

      return iResult;
   }

   public boolean isCompliant()
   {
      return compliant;
   }

   public void setAbstract(boolean bAbstract)
   {
      if (bAbstract)
      {
         m_sAbstract = "true";
      }
      else
      {
         m_sAbstract = "false";
      }
   }

   public boolean isAbstract()
   {
      // The check ignores case, so "TRUE" or "True" read from XML count as abstract. Any other
      // text, including an empty string, counts as not abstract.
      if (m_sAbstract.equalsIgnoreCase("true"))
         return true;
      return false;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   @Override
   public String getName() {
      return name;
   }

   public void setComment(String comment)
   {
      this.comment = comment;
   }

   public String getComment()
   {
      return comment;
   }

   public void setParameter(String oldParameterName, Parameter newParameter)
   {
      // The parameter is replaced in place and keeps its position. For example, with [a, b, c],
      // replacing "b" removes index 1 and inserts a copy of newParameter there. If no parameter
      // has the old name and the list holds no null entry, indexOf returns -1 and remove throws
      // IndexOutOfBoundsException.
      int index = getParameters().indexOf(getParameter(oldParameterName));
      getParameters().remove(index);
      getParameters().add(index, new Parameter(newParameter));
   }

   public Parameter getParameter(String name)
   {
      // Returns the first parameter whose name matches exactly, case-sensitive, or null if none
      // does.
      for (Parameter parameter : getParameters())
      {
         if (parameter.getName().equals(name))
            return parameter;
      }

      return null;
   }

   public Node addNode(Document document)
   {
      Element elementNode = document.createElement("RefMode");

      // Name is always written, even when empty. Comment and Abstract are written only when
      // non-empty, so a default empty comment produces no attribute.
      elementNode.setAttribute("Name", name);

      if (!comment.isEmpty())
      {
         elementNode.setAttribute("Comment", comment);
      }

      if (!m_sAbstract.isEmpty())
      {
         elementNode.setAttribute("Abstract", m_sAbstract);
      }

      // Children are written in list order, with every ConfigForMode before every Parameter,
      // whatever order they had when read.
      for (ConfigForMode clConfigForMode : configForModeList)
      {
         Node subNode = clConfigForMode.addNode(document);
         elementNode.appendChild(subNode);
      }

      for (Parameter clParameter : parameterList)
      {
         Node subNode = clParameter.addNode(document);
         elementNode.appendChild(subNode);
      }

      return elementNode;
   }

   public Parameter getParameter(int index) throws Exception
   {
      // The explicit bounds check turns a bad index into a checked Exception that carries the
      // index in its message.
      if (index < 0 || index >= parameterList.size())
      {
         throw new Exception("Invalid index : " + index);
      }

      return parameterList.get(index);
   }

   /**
    * Returns the live list, so changes made through it affect this mode directly; setParameter
    * relies on this.
    */
   public List<Parameter> getParameters()
   {
      return parameterList;
   }

   public ConfigForMode getConfigForMode(int index) throws Exception
   {
      if (index < 0 || index >= configForModeList.size())
      {
         throw new Exception("Invalid index : " + index);
      }

      return configForModeList.get(index);
   }

   /**
    * Returns the bundle part of the name (after the "Jj" separator), or an empty string
    */
   public String getBundleName() {
      String result;

      // For example, "AbcJjDef" splits into ["Abc", "Def"] and the bundle comes from "Def". A name
      // with no "Jj", or one that ends in "Jj", splits into a single piece and gives "". With
      // several separators, only the second piece is used.
      String[] separated = getName().split("Jj");
      if (separated != null && separated.length > 1) {
         result = MxPackages.unnormalizePdscString(separated[1]);
      } else {
         result = "";
      }

      return result;
   }

   @Override
   public String getNameWithType() {
      return "[COMPONENT] " + getNameWithoutBundle();
   }

   /**
    * Returns the name part before the "Jj" separator
    */
   @Override
   public String getNameWithoutBundle() {

      String result;

      // "AbcJjDef" gives a result built from "Abc", and a name with no separator is used whole. A
      // name that is exactly "Jj" splits into an empty array because trailing empty pieces are
      // dropped, so the result is "".
      String[] separated = getName().split("Jj");
      if (separated != null && separated.length > 0) {
         result = MxPackages.unnormalizePdscString(separated[0]);
      } else {
         result = "";
      }

      return result;
   }

   @Override
   public String toString()
   {
      return getNameWithoutBundle();
   }

   /**
    * A non-static inner class, so parsing can append nested entries to the enclosing RefMode and
    * clear its compliant flag. The constructors are private, so only RefMode creates instances.
    */
   public class ConfigForMode
   {
      private String m_sName = "";

      private ConfigForMode(String sName)
      {
         m_sName = sName;
      }

      private ConfigForMode(ConfigForMode configForMode) {
         m_sName = configForMode.m_sName;
      }
      
      @SuppressWarnings("unused")
      private ConfigForMode(Node node)
      {
         NamedNodeMap nodeMap = node.getAttributes();
         // The name is taken first from the trimmed text content, which includes any descendant
         // text. A Name attribute, if present, overrides it.
         m_sName = node.getTextContent().trim(); // the name is written as text content

         if (nodeMap.getNamedItem("Name") != null)
         {
            m_sName = nodeMap.getNamedItem("Name").getNodeValue();
         }

         if (!m_sName.isEmpty())
         {
            NodeList subNodeList = node.getChildNodes();

            for (int count = 0; count < subNodeList.getLength(); count++)
            {
               Node subNode = subNodeList.item(count);

               String subNodeName = subNode.getNodeName();

               // Nested ConfigForMode elements are flattened into the enclosing RefMode's list
               // rather than kept under this entry.
               if (subNodeName.equals("ConfigForMode"))
               {
                  ConfigForMode clConfigForMode = new ConfigForMode(subNode);
                  RefMode.this.configForModeList.add(clConfigForMode);
               }
            }
         }
         else
         {
            // This marks the enclosing RefMode non-compliant, since the entry itself has no such
            // flag.
            compliant = false;
         }
      }

      @Override
      public boolean equals(Object obj)
      {
         if (this == obj)
         {
            return true;
         }
         if (obj == null)
         {
            return false;
         }
         if (getClass() != obj.getClass())
         {
            return false;
         }

         ConfigForMode other = (ConfigForMode) obj;

         if (!m_sName.equals(other.m_sName))
         {
            return false;
         }

         return true;
      }

      @Override
      public int hashCode()
      {
         final int iPrime = 31;

         int iResult = 1;
         iResult = iPrime * iResult + ((m_sName == null) ? 0 : m_sName.hashCode());

         return iResult;
      }

      public void setName(String sName)
      {
         m_sName = sName;
      }

      public String getName()
      {
         return m_sName;
      }

      public Node addNode(Document document)
      {
         Element elementNode = document.createElement("ConfigForMode");
         // The name is written only as text content, with no Name attribute, which the Node
         // constructor reads back from the trimmed text.
         elementNode.setTextContent(m_sName);

         return elementNode;
      }
   }
   
   /**
    * These Viewable hooks return null because a RefMode has no single parameter object of its own.
    */
   @Override
   public Parameter getParamObject(){
      return null;
   }
   
   @Override
   public RefParameter getRefParamObject(){
      return null;
   }
   
   public List<ConfigForMode> getConfigForModeList() {
      return configForModeList;
   }
}
