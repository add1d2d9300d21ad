package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import com.st.ipmodeconfigmanager.engine.File;
import com.st.ipmodeconfigmanager.engine.Viewable;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Argument;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class manages a RefParameter node. We have to implement the Viewable
 * interface to use it in the Engine Tableviews and Treeviews
 */
public class RefParameter implements Viewable
{
  /** Name RefParameter */
  private String                 m_sName                = "";
  /** Comment of RefParameter */
  private String                 m_sComment             = "";
  /** Type of RefParameter (boolean, integer, hex, string, list, Array) */
  private String                 m_sType                = "integer";
  /** Default value of RefParameter */
  private String                 m_sDefaultValue        = "0";
  /** Minimum possible value of RefParameter (type is integer) */
  private String                 m_sMinValue            = "0";
  /** Maximum possible value of RefParameter (type is integer) */
  private String                 m_sMaxValue            = "0";
  /** Visibility of RefParameter */
  private String                 m_sVisible             = "true";
  /** Name Parameter linked to RefParameter */
  private String                 m_sParameterName       = "";
  /** Short description of RefParameter */
  private String                 m_sParameterDescription= "";
  /** Name Group linked to RefParameter */
  private String                 m_sGroup               = "";
  /** Name Tab linked to RefParameter */
  private String                 m_sTabName             = "";
  /** Name ArraySize linked to RefParameter */
  private String                 m_sArraySize           = "";
  /** Argument object from which the RefParameter was created */
  private Argument               m_clArgument;
  /** The parent object of m_clArgument */
  private Argument               m_clParentArgument;
  /** RefParameter compliancy */
  private boolean                m_bCompliant           = true;
  /** Is the RefParameter already added to the IP Mode */
  private boolean                m_bAdded               = false;
  /** Difference mode version of the RefParameter */
  private int                    m_iFlag                = 0;
  /** Difference mode version of the RefParameter description */
  private int                    m_iDescFlag            = 0;
  /** List of possible value of the RefParameter */
  private List<PossibleValue>    m_PossibleValueList    = new ArrayList<PossibleValue>();
  /** List of condition of the RefParameter */
  private List<IpModeCondition>  m_ConditionList        = new ArrayList<IpModeCondition>();
  /** Separator of the array elements linked to RefParameter */
  private String                 m_sSeparator           = "";
  /** Type of the array elements linked to RefParameter */
  private String m_sArrayTypeElement                    = "";
  /** Type of the array */
  private String m_sArrayType                           = "";
  /**
   * Unit is written to the node only for the integer and hex types.
   */
  private String m_sUnit="";
  private File file;
  
  /**
   * Hex bounds are kept apart from Min and Max; within this class only createRefParameter reads
   * them, for a hex copy.
   */
  private String smin="";
  
  private String smax="";

  /**
   * Create an empty RefParameter with 3 parameters
   * @param groupRef String group
   * @param type String type
   * @param name String name
   */
  public RefParameter(String groupRef,String type , String name)
  {
    m_sName = name;
    m_sComment = makeComment(m_sName);
    m_sType = type;
    m_sGroup = groupRef;
  }

  /**
   * The comment is taken as given, and an empty one is not replaced by a derived comment.
   */
  public RefParameter(String name, String comment, String type, File file){
    m_sName = name;
    m_sComment = comment;
    m_sType = type;
    this.file = file;
  }

  /**
   * Create a RefParameter with the content of refParam refParameter
   * @param refParam RefParameter
   */
  public RefParameter(RefParameter refParam)
  {
    m_sName = refParam.m_sName;
    m_sComment = refParam.m_sComment;
    m_sType = refParam.m_sType;
    m_sGroup = refParam.m_sGroup;
    m_sTabName = refParam.m_sTabName;
    m_sDefaultValue = refParam.m_sDefaultValue;
    m_sMinValue = refParam.m_sMinValue;
    m_sMaxValue = refParam.m_sMaxValue;
    m_sVisible = refParam.m_sVisible;
    m_sParameterName = refParam.m_sParameterName;
    // The Argument links are shared by reference, while possible values and conditions below are
    // deep-copied through their own copy constructors.
    m_clArgument = refParam.m_clArgument;
    m_clParentArgument = refParam.m_clParentArgument;
    m_sParameterDescription = refParam.m_sParameterDescription;
    m_sSeparator = refParam.m_sSeparator;
    m_sArrayTypeElement = refParam.m_sArrayTypeElement;
    m_iFlag = refParam.m_iFlag;
    m_iDescFlag = refParam.m_iDescFlag;
    m_bCompliant = refParam.m_bCompliant;
    m_sArraySize = refParam.m_sArraySize;
    m_sArrayType = refParam.m_sArrayType;
    m_sUnit = refParam.m_sUnit;
    m_bAdded = refParam.m_bAdded;
    file = refParam.file;
    smin = refParam.smin;
    smax = refParam.smax;

    m_PossibleValueList.clear();
    for (int index = 0;index < refParam.m_PossibleValueList.size();index++)
    {
      m_PossibleValueList.add(new PossibleValue(refParam.m_PossibleValueList.get(index)));
    }
    m_ConditionList.clear();
    for (int index = 0;index < refParam.m_ConditionList.size();index++)
    {
      IpModeCondition conditionPointer = refParam.m_ConditionList.get(index);
      m_ConditionList.add(new IpModeCondition(conditionPointer));
    }
  }

  /**
   * Unlike the field defaults, type and default value start empty here. Min and max stay "0" and
   * visibility stays "true".
   */
  public RefParameter()
  {
    m_sName = "";
    m_sComment = "";
    m_sType = "";
    m_sDefaultValue = "";
    m_sTabName= "";
    m_sGroup = "";
  }

  /** @return the default value of the RefParameter*/
  public String getDefaultValue()
  {
    return m_sDefaultValue;
  }

  /** @return the min value of the RefParameter */
  public String getMinValue()
  {
    return m_sMinValue;
  }

  /** @return the max value of the RefParameter */
  public String getMaxValue()
  {
    return m_sMaxValue;
  }

  /**
   * This function must be implemented because RefParameter implements the Viewable interface
   * @return RefParameter Object but as Viewable
   */
   @Override
  public RefParameter getRefParamObject()
  {
    // Only display fields are copied; conditions, flags, the added flag and the Argument links
    // keep their defaults.
    RefParameter myParam = new RefParameter();
    if(this.getName()!=null) 
      myParam.m_sName =this.getName();
    if(this.getComment()!=null)
      myParam.m_sComment = this.getComment();
    if(this.getType()!=null)
      myParam.m_sType = this.getType();
    if(this.getFile()!=null)
      myParam.file = this.getFile();
    if(this.getParameterDescription()!=null)
      myParam.m_sParameterDescription = this.getParameterDescription();
    if(this.getGroup()!=null)
      myParam.setGroup(this.getGroup());
    if(this.getTabName()!=null)
      myParam.setTabName(this.getTabName());
    if(this.getDefaultValue()!=null)
      myParam.setDefaultValue(this.getDefaultValue());
    if(this.getSeparator()!=null)
      myParam.setSeparator(this.getSeparator());
    if(this.getArrayTypeElement()!=null)
      myParam.setArrayTypeElement(this.getArrayTypeElement());
   
    myParam.setVisible(this.isVisible());
    // Min, max and array size are copied even when null, unlike the guarded fields above.
    myParam.setMinValue(this.getMinValue());
    myParam.setMaxValue(this.getMaxValue());
    myParam.setM_sArraySize(this.getM_sArraySize());
    
    if(this.getArrayType()!=null)
      myParam.setArrayType(this.getArrayType());
    // The possible value list is shared, not copied, so a change made through either object shows
    // in both.
    myParam.setM_PossibleValueList(this.getM_PossibleValueList());
    
    if(this.getSeparator()!=null)
         myParam.setSeparator(this.getSeparator());
    if(this.getUnit()!=null)    
         myParam.setUnit(this.getUnit());
       
    if(this.getParameterName()!=null)
         myParam.m_sParameterName = this.getParameterName();
    
    return myParam;
  }

/**
 * This function must be implemented because RefParameter implements the Viewable interface
 * @return null
 */
@Override
  public Parameter getParamObject()
  {
    // A RefParameter has no Parameter form through Viewable, so callers get null and must check
    // for it.
    return null;
  }

public String getArrayTypeElement() {
	return m_sArrayTypeElement;
}

public String getUnit() {
	return m_sUnit;
}

public void setUnit(String m_sUnit) {
	this.m_sUnit = m_sUnit;
}

public void setArrayTypeElement(String m_sArrayTypeElement) {
	this.m_sArrayTypeElement = m_sArrayTypeElement;
}

public String getArrayType() {
	return m_sArrayType;
}

public void setArrayType(String m_sArrayType) {
	this.m_sArrayType = m_sArrayType;
}

public String getSeparator() {
	return m_sSeparator;
}

public void setSeparator(String m_sSeparator) {
	this.m_sSeparator = m_sSeparator;
}

/**
   * Create a RefParameter with the content of the Argument Object parameter
   * @param argument Argument
   * @param parentArgument Argument parent of argument
   */
  public RefParameter(Argument argument , Argument parentArgument)
  {
    m_sName = argument.getName();
    m_sComment = argument.getComment();
    // The Argument comment must not be null; an empty one is replaced by a comment derived from
    // the name.
    if (argument.getComment().isEmpty() == true)
    {
      m_sComment = makeComment(m_sName);
    }
    m_clArgument = argument;
    m_sParameterName = m_clArgument.getParameterName();
    m_sParameterDescription = m_clArgument.getParameterDescription();
    m_clParentArgument = parentArgument;

    m_PossibleValueList.clear();
    if (argument.sizeOfPossibleValueList() != 0)
    {
      for (int index = 0;index < argument.sizeOfPossibleValueList();index++)
      {
        m_PossibleValueList.add(new PossibleValue(argument.getPossibleValue(index)));
      }
      // The list is known to be non-empty here, so the first possible value becomes the default
      // and the type is forced to list.
      m_sDefaultValue = m_PossibleValueList.get(0).getValue();
      m_sType = "list";
    }
    else
    {
      if (argument.getMinValue().isEmpty() == false)
      {
        m_sMinValue = argument.getMinValue();
      }
      if (argument.getMaxValue().isEmpty() == false)
      {
        m_sMaxValue = argument.getMaxValue();
      }
      else
      {
        // Reached only when the Argument has no maximum, so an explicit maximum always wins over
        // one derived from the C type.
        setMinMax(argument.getType());
      }

      // Without possible values the default is the minimum, which is "0" unless the Argument gave
      // one.
      m_sDefaultValue = m_sMinValue;

    }
  }

  /**
   * Create a RefParameter with the content of the XML Node node parameter
   * @param node XML Node
   */
  public RefParameter(Node node)
  {
    PossibleValue possibleValue;
    IpModeCondition condition;
    Node subNode;
    String subNodeName;

    NamedNodeMap nodeMap = node.getAttributes();
    if (nodeMap.getNamedItem("Name") != null)
    {
        m_sName = nodeMap.getNamedItem("Name").getNodeValue();
    }
    // A node without a non-empty Name attribute is marked non-compliant, and none of its other
    // attributes or children are read.
    if (m_sName.isEmpty() == false)
    {
      if (nodeMap.getNamedItem("Comment") != null)  m_sComment = nodeMap.getNamedItem("Comment").getNodeValue();
      if (nodeMap.getNamedItem("ParameterName") != null) m_sParameterName = nodeMap.getNamedItem("ParameterName").getNodeValue();

      if (nodeMap.getNamedItem("Type") != null) m_sType = nodeMap.getNamedItem("Type").getNodeValue();
      
      if (nodeMap.getNamedItem("TabName") != null) m_sTabName = nodeMap.getNamedItem("TabName").getNodeValue();
      if (nodeMap.getNamedItem("Group") != null) m_sGroup = nodeMap.getNamedItem("Group").getNodeValue();
      if (nodeMap.getNamedItem("DefaultValue") != null) m_sDefaultValue = nodeMap.getNamedItem("DefaultValue").getNodeValue();
      if (nodeMap.getNamedItem("Min") != null) m_sMinValue = nodeMap.getNamedItem("Min").getNodeValue();
      if (nodeMap.getNamedItem("Max") != null) m_sMaxValue = nodeMap.getNamedItem("Max").getNodeValue();
      if (nodeMap.getNamedItem("Visible") != null) m_sVisible = nodeMap.getNamedItem("Visible").getNodeValue();
      
      if (nodeMap.getNamedItem("ArraySize") != null) m_sArraySize = nodeMap.getNamedItem("ArraySize").getNodeValue();
      if (nodeMap.getNamedItem("Separator") != null) m_sSeparator = nodeMap.getNamedItem("Separator").getNodeValue();
      if (nodeMap.getNamedItem("ArrayTypeElement") != null) m_sArrayTypeElement = nodeMap.getNamedItem("ArrayTypeElement").getNodeValue();
      
      if (nodeMap.getNamedItem("Unit") != null) m_sUnit = nodeMap.getNamedItem("Unit").getNodeValue();
  
      if(nodeMap.getNamedItem("Added") != null ) {
          // Only the exact text "true" sets the flag; any other value, or no attribute, leaves it
          // false.
          if(nodeMap.getNamedItem("Added").getNodeValue().equals("true")) {
            this.m_bAdded = true;
          }else {
            this.m_bAdded = false;
          }
        }
      

      NodeList subNodeList = node.getChildNodes();
      for (int count = 0;count < subNodeList.getLength();count++)
      {
        subNode = subNodeList.item(count);
        subNodeName = subNode.getNodeName();
        if (subNodeName.equals("PossibleValue"))
        {
          possibleValue = new PossibleValue(subNode);
          // Non-compliant possible values are dropped without notice.
          if (possibleValue.isCompliant() == true) m_PossibleValueList.add(possibleValue);
        }
        if (subNodeName.equals("Condition"))
        {
          condition = new IpModeCondition(subNode);
          m_ConditionList.add(condition);
        }
        if (subNodeName.equals("Description"))
        {
          // If several Description children exist, the last one wins.
          m_sParameterDescription = subNode.getTextContent();
        }
      }
    }
    else
    {
      m_bCompliant = false;
    }
  }



  public String getM_sArraySize() {
	return m_sArraySize;
}

public void setM_sArraySize(String m_sArraySize) {
	this.m_sArraySize = m_sArraySize;
}

/**
   * @return Boolean true if RefParameter is compliant
   */
  public boolean isCompliant()
  {
    return m_bCompliant;
  }

  /**
   * @return String Name RefParameter
   */
  @Override
  public String getName()
  {
    return m_sName;
  }

  /**
   * @return String Name RefParameter
   */
  @Override
  public String toString()
  {
    return m_sName;
  }

  /**
   * @param parameterName String that will replace the name and parameterName of RefParameter
   */
  public void setParameterName(String parameterName)
  {
    // Name and ParameterName are set to the same value here, while setM_sName changes only the
    // name.
    m_sParameterName = parameterName;
    m_sName = parameterName;
  }

  /**
   * @return String the parameterName of RefParameter
   */
  public String getParameterName()
  {
    return m_sParameterName;
  }
  
  /**
  * @param parameterDescription String that will replace the parameter description of refParameter
  */
  public void setParameterDescription(String parameterDescription)
  {
    m_sParameterDescription = parameterDescription;
  }


  /**
   * @return String the description of RefParameter
   */
  public String getParameterDescription()
  {
    return m_sParameterDescription;
  }
  /**
   * @return Argument associated to this RefParameter
   */
  public Argument getArgument()
  {
    return m_clArgument;
  }

  /**
   * @return Argument the parent Argument of RefParameter
   */
  public Argument getParentArgument()
  {
    return m_clParentArgument;
  }

  /**
   * @param comment String that will replace the Comment of RefParameter
   */
  public void setComment(String comment)
  {
    m_sComment = comment;
  }

  /**
   * @return String the comment of RefParameter
   */
  public String getComment()
  {
    return m_sComment;
  }

  /**
   * @param group String that will replace the group of RefParameter
   */
  public void setGroup(String group)
  {
    m_sGroup = group;
  }

  /**
   * @return String the group of RefParameter
   */
  public String getGroup()
  {
    return m_sGroup;
  }

  /**
   * @param tabName String that will replace the tabName of RefParameter
   */
  public void setTabName(String tabName)
  {
    m_sTabName = tabName;
  }

  /**
   * @return String the tabName of RefParameter
   */
  public String getTabName()
  {
    return m_sTabName;
  }

  /**
   * @param maxValue String that will replace the maxValue of RefParameter
   */
  public void setMaxValue(String maxValue)
  {
    m_sMaxValue = maxValue;
  }

  /**
   * @param minValue String that will replace the minValue of RefParameter
   */
  public void setMinValue(String minValue)
  {
    m_sMinValue = minValue;
  }

  /**
   * @param defaultValue String that will replace the defaultValue of RefParameter
   */
  public void setDefaultValue(String defaultValue)
  {
    m_sDefaultValue = defaultValue;
  }

  /**
   * @param type String that will replace the type of RefParameter
   */
  public void setType(String type)
  {
    m_sType = type;
  }

  /**
   * @return String the type of RefParameter
   */
  public String getType()
  {
    return m_sType;
  }

  /**
   * @param flag int that will replace the flag of RefParameter
   */
  public void setFlag(int flag)
  {
    m_iFlag = flag;
  }

  /**
   * @return int the flag of RefParameter
   */
  public int getFlag()
  {
    return m_iFlag;
  }

  /**
   * @param flag int that will replace the descFlag of RefParameter
   */
  public void setDescFlag(int flag)
  {
    m_iDescFlag = flag;
  }

  /**
   * @return int the descFlag of RefParameter
   */
  public int getDescFlag()
  {
    return m_iDescFlag;
  }

  /**
   * @return int the number of possible value from the list of possible value of RefParameter
   */
  public int sizeOfPossibleValueList()
  {
    return m_PossibleValueList.size();
  }

  /**
   * @return int the number of condition from the list of condition of RefParameter
   */
  public int sizeOfConditionList()
  {
    return m_ConditionList.size();
  }

  /**
   * Adds a possible value to the list of possible values of RefParameter
   * @param possibleValue String that will be added to the list of possible values
   */
  public void addPossibleValue(String possibleValue)
  {
    // Unlike the two-argument form, this fills the default only when the list is empty and the
    // default is still null.
    if ((m_PossibleValueList.isEmpty() == true) && (m_sDefaultValue == null)) m_sDefaultValue = possibleValue;
    m_PossibleValueList.add(new PossibleValue(possibleValue));
  }

  /**
   * Adds a possible value to the list of possible values of RefParameter
   * @param possibleValue String that will be added to the list of possible values
   * @param comment String comment of the possible value
   */
  public void addPossibleValue(String possibleValue, String comment)
  {
    // The first value added to an empty list always replaces the current default.
    if (m_PossibleValueList.isEmpty() == true) m_sDefaultValue = possibleValue;
    m_PossibleValueList.add(new PossibleValue(possibleValue,comment));
  }

  /**
   * Adds a possible value list to the list of possible values of RefParameter
   * @param possibleValueList List<PossibleValue>
   */
  public void addPossibleValueList(List<PossibleValue> possibleValueList)
  {
    if (possibleValueList != null)
    {
      // The same PossibleValue objects are added, not copies, and a null list is ignored.
      m_PossibleValueList.addAll(possibleValueList);
    }
  }

  /**
   * @param index int
   * @return the possible value in the list of possible values of RefParameter with the index
   * @throws Exception
   */
  public PossibleValue getPossibleValue(int index) throws Exception
  {
    // A negative or too-large index throws a plain Exception rather than
    // IndexOutOfBoundsException.
    if ((index >= 0) && (index < m_PossibleValueList.size()))
    {
      return m_PossibleValueList.get(index);
    }
    throw new Exception("Invalid index : " + index);
  }

  /**
   * Creates a new Parameter which will replace the RefParameter
   * @return Parameter
   */
  public Parameter createParameter()
  {
    // Only the name is passed on; the result is a copy of a Parameter that is flagged as added.
    Parameter parameter = new Parameter(this.getName());
    parameter.setAdded(true);
    return new Parameter(parameter);
  }

  /**
   * Creates a new RefParameter
   * @return RefParameter
   */
  public RefParameter createRefParameter()
  {
    String type = this.getType();
    // The three-argument constructor derives a comment from the name, so an empty name throws here
    // even though the comment is replaced just below.
    RefParameter refparameter = new RefParameter(this.getGroup(), this.getType(), this.getName());

    // Defines the value of comment
    if (this.getComment() != null) refparameter.setComment(this.getComment());

    // Defines the value of tabName
    if (this.getTabName() != null)  refparameter.setTabName(this.getTabName());

    // Defines the value of default value
    if (this.getDefaultValue()!= null)  refparameter.setDefaultValue(this.getDefaultValue());

    // Defines the description of the parameter
    if (this.getParameterDescription()!= null)  refparameter.setParameterDescription(this.getParameterDescription());
 
    //Definisce la visibilita del parametro
    refparameter.setVisible(this.isVisible());
    
    // A null type throws NullPointerException in this switch. Conditions, flags and the Argument
    // links are not carried over for any type.
    switch (type)
    {
      // Integer case
      // Defines the min and the max value
    	
      case "integer":   if (this.getMinValue() != null) refparameter.setMinValue(this.getMinValue());
     
                        if (this.getMaxValue() != null) refparameter.setMaxValue(this.getMaxValue());
                        
                        if(this.getUnit()!=null) 
                          refparameter.setUnit( this.getUnit());
                        break;
      // For hex, the new object's Min and Max come from this object's hex fields, not from its Min
      // and Max. The copy's own hex fields stay empty.
      case "hex":   if (this.getMinHex() != null) refparameter.setMinValue(this.getMinHex());
                       
                    if (this.getMaxHex() != null) refparameter.setMaxValue(this.getMaxHex());
                    
                    if(this.getUnit()!=null)  
                        refparameter.setUnit( this.getUnit());
                    break;
      case "stringRW":
      case "string":
      case "subtitle":
                       break;

      //Creates the list of possibleValue
      case "boolean":
                        // The default value was already set above and is not null, so
                        // addPossibleValue keeps it. Empty values are skipped, and the comments of
                        // the possible values are not carried over.
                        for (PossibleValue possibleValue : this.getPossibleValues())
                        {
                          //Adds the possibleValue without symbolValue
                          if (possibleValue != null && ((possibleValue.getValue()).isEmpty() == false )) refparameter.addPossibleValue(possibleValue.getValue());
                        }
                        break;
      case "list":

                        // Same rule as for boolean: only non-empty values are copied, without
                        // their comments.
                        for(PossibleValue possibleValue : this.getPossibleValues())
                        {
                          //Adds the possibleValue without symbolValue
                            if (possibleValue != null && ((possibleValue.getValue()).isEmpty() == false )) refparameter.addPossibleValue(possibleValue.getValue());
                        }
                        break;

      case "Array":
    	  if (this.getM_sArraySize() != null) refparameter.setM_sArraySize(this.getM_sArraySize());
          if (this.getSeparator()!= null) refparameter.setSeparator(this.getSeparator());
          if (this.getArrayTypeElement() != null) refparameter.setArrayTypeElement(this.getArrayTypeElement());
          break;

                       
       
      default:
                      break;
    }

    // Every copy made here is flagged as added, whatever this object's own flag is.
    refparameter.setM_bAdded(true);

    return refparameter;
  }
  public File getFile() {
    return file;
  }
  public List<PossibleValue> getPossibleValues() {
    return m_PossibleValueList;
  }
/**
 * @return List of possibleValue
 */
  public List<PossibleValue> getM_PossibleValueList() {
  return m_PossibleValueList;
}

/**
   * @param name String name of the possible value
   * @return the index in the list of possible values of RefParameter
   */
  public int indexOfPossibleValueName(String name)
  {
    int index = 0;
    int found = -1;

    // Compares each possible value's value, stops at the first match, and returns -1 when nothing
    // matches.
    for (index = 0;(index < m_PossibleValueList.size() && (found == -1));index++)
    {
      if (m_PossibleValueList.get(index).getValue().equals(name) == true) found = index;
    }
    return found;
  }

  /**
   * @param m_PossibleValueList List of possible value
   */
  public void setM_PossibleValueList(List<PossibleValue> m_PossibleValueList) {
    this.m_PossibleValueList = m_PossibleValueList;
  }

  /**
   * @return boolean (true if the RefParameter is added)
   */
  public boolean isM_bAdded() {
    return m_bAdded;
  }

  /**
   * @param m_bAdded boolean
   */
  public void setM_bAdded(boolean m_bAdded) {
    this.m_bAdded = m_bAdded;
  }

  /**
   * Add a condition to the list of condition of RefParameter
   * @param condition IpModeCondition
   * @return true if the condition is added, false if not
   */
  public boolean addCondition(IpModeCondition condition)
  {
    boolean status = false;
    // A null condition is not added and gives false.
    if (condition != null) status = m_ConditionList.add(condition);
    return status;
  }

  /**
   * @param index from the list of IpModeCondition
   * @return IpModeCondition
   * @throws Exception
   */
  public IpModeCondition getCondition(int index) throws Exception
  {
    // A negative or too-large index throws a plain Exception rather than
    // IndexOutOfBoundsException.
    if ((index >= 0) && (index < m_ConditionList.size()))
    {
      return m_ConditionList.get(index);
    }
    throw new Exception("Invalid index : " + index);
  }

  /**
   * Creates the XML node associated to RefParameter
   * @param document Document
   * @return Node
   */
  public Node addNode(Document document)
  {
    // Every String field read here must be non-null. The Name attribute carries the ParameterName
    // when one is set, otherwise the name. No ParameterName attribute is written, so a node read
    // back has that value as its name and an empty ParameterName.
    Element elementNode = document.createElement("RefParameter");
    Node subNode;

    //Definit le Name
    if (m_sParameterName.isEmpty() == false) elementNode.setAttribute("Name", m_sParameterName);
    else elementNode.setAttribute("Name", m_sName);

    //Definit le Type
    if (m_sType.isEmpty() == false) elementNode.setAttribute("Type", m_sType);

    //Definit le Comment
    if (m_sComment.isEmpty() == false) elementNode.setAttribute("Comment", m_sComment);

    //Definit le DefaultValue
    if (m_sDefaultValue.isEmpty() == false) elementNode.setAttribute("DefaultValue", m_sDefaultValue);

    //Definit le Group
    if (m_sGroup.isEmpty() == false) elementNode.setAttribute("Group", m_sGroup);

      // Creates the TabName attribut
    if (m_sTabName.isEmpty() == false) elementNode.setAttribute("TabName", m_sTabName);
    
    // Visible is written only when it is not "true". The reader defaults to "true", so an absent
    // attribute means visible.
    if (m_sVisible.equals("true") == false) elementNode.setAttribute("Visible", m_sVisible);
    

    //ajoute element Description
    if (m_sParameterDescription.isEmpty() == false)
    {
      subNode = document.createElement("Description");
      subNode.setTextContent(m_sParameterDescription);
      elementNode.appendChild(subNode);
    }

    // Creates the Min and Max attributs in case of type is integer or hex,
    // the possibleValue's nodes in case of type is list or boolean,
    // or the array attributs in case of type is Array
    switch(m_sType)
    {
      // Min, Max and Unit are always written for integer and hex, even when they are empty.
      case "integer":   elementNode.setAttribute("Min", m_sMinValue);
                        elementNode.setAttribute("Max", m_sMaxValue);
                        elementNode.setAttribute("Unit", m_sUnit);
                        break;
      case "hex":   elementNode.setAttribute("Min", m_sMinValue);
                    elementNode.setAttribute("Max", m_sMaxValue);
                    elementNode.setAttribute("Unit", m_sUnit);
                    break;
      case "stringRW":
      case"string":
      case"subtitle":
                       break;
      // boolean and list write one child per possible value, in list order; other types write none
      // even if the list is filled.
      case"boolean":    for (int index = 0;index < m_PossibleValueList.size();index++)
                        {
                          subNode = m_PossibleValueList.get(index).addNode(document);
                          elementNode.appendChild(subNode);
                        }
                        break;
      case"list":   for (int index = 0;index < m_PossibleValueList.size();index++)
                    {
                      subNode = m_PossibleValueList.get(index).addNode(document);
                      elementNode.appendChild(subNode);
                    }
                    break;
      case"Array":  if (m_sArraySize.isEmpty() == false) elementNode.setAttribute("ArraySize", m_sArraySize);
                    if (m_sSeparator.isEmpty() == false) elementNode.setAttribute("Separator", m_sSeparator);
                    if (m_sArrayTypeElement.isEmpty() == false) elementNode.setAttribute("ArrayTypeElement", m_sArrayTypeElement);
                    break;
      default:
                    break;
    }

    //Adds nodes to RefParameter for each conditions
    for (int index = 0;index < m_ConditionList.size();index++)
    {
      // Conditions are appended after the type-specific children, for every type.
      subNode = m_ConditionList.get(index).addNode(document);
      elementNode.appendChild(subNode);
    }

    // Added is written only when true; the reader treats a missing attribute as false.
    if(isM_bAdded()) {
      elementNode.setAttribute("Added", Boolean.toString(isM_bAdded()));
    }
    
    return elementNode;
  }

  public void setMinHex(String min){
    this.smin = min;
  }
  public String getMinHex(){
    return smin;
  }
  public void setMaxHex(String max){
    this.smax =max;
  }
  public String getMaxHex(){
    return smax;
   }
  
  public void setVisible(Boolean visible) {
    // A null argument throws NullPointerException when it is unboxed.
    if(visible==true)
      m_sVisible = "true";
    else 
      m_sVisible = "false";
  }
  /**
   * Set String Max in accordance with the parameter String type
   * ("uint32_t" or "uint16_t" or "uint8_t" or "boolean" or "FunctionalState")
   * @param type String
   */
  private void setMinMax(String type)
  {
    // Only the maximum is derived, as 2^n - 1 for the unsigned width: uint8_t gives 255, uint16_t
    // 65535, uint32_t 4294967295, and boolean or FunctionalState give 1. Matching ignores case.
    // Any other type leaves the maximum at "0", and the minimum is never touched.
    if (type.equalsIgnoreCase("uint32_t") == true)
    {
      m_sMaxValue = "4294967295";
    }
    else if (type.equalsIgnoreCase("uint16_t") == true)
    {
      m_sMaxValue = "65535";
    }
    else if (type.equalsIgnoreCase("uint8_t") == true)
    {
      m_sMaxValue = "255";
    }
    else if ((type.equalsIgnoreCase("boolean") == true) || (type.equalsIgnoreCase("FunctionalState") == true))
    {
      m_sMaxValue = "1";
    }
  }
  /**
   * Create and return the Comment of a RefParameter based on the name of a RefParameter
   * @param name RefParameter Name
   * @return RefParameter Comment
   */
  public static String makeComment(String name)
  {
    // Everything up to and including the first '_' is dropped and later '_' become spaces. A space
    // then goes before an upper-case letter that follows a lower-case one or comes before a
    // lower-case one, and each word is capitalised with the rest lower-cased. For example
    // "ADC_ClockPrescaler" gives "Clock Prescaler" and "DMAContinuousRequests" gives "Dma
    // Continuous Requests". An empty name, or one whose only '_' is its last character, throws
    // StringIndexOutOfBoundsException.
    char cPreviousLetter = ' ' ;
    char cNextLetter = ' ';
    char cLetter = ' ';
    String szCommentTemp = "";
    String sNameTemp;
    int count;

    // Supprime ce qui est avant le caractere separation
    count = name.indexOf('_');
    if (count != -1)
    {
      sNameTemp = name.substring(count + 1);
      // Remplace tous les '_' par des espaces
      sNameTemp = sNameTemp.replace('_',' ');
    }
    else
    {
      sNameTemp = name;
      // Remplace tous les '_' par des espaces
      sNameTemp = sNameTemp.replace('_',' ');
    }

    //Defines the first letter of comment in upper case
    cLetter = sNameTemp.charAt(0);
    cLetter = Character.toUpperCase(cLetter);

    for (count = 1;count < sNameTemp.length();count++)
    {
      // Get the next letter in the name
      cNextLetter = sNameTemp.charAt(count);

      // The first letter never gets a space before it, so the split test starts with the second
      // letter.
      if (count != 1)
      {
        if ((cLetter != ' ') && (Character.isUpperCase(cLetter) == true))
        {
          if (((cPreviousLetter != ' ') && (Character.isUpperCase(cPreviousLetter) == false))
              || (Character.isLowerCase(cNextLetter) == true))
          {
            szCommentTemp = szCommentTemp + " ";
            cPreviousLetter = ' ';
          }
        }
      }
      // A letter at the start or after a space is upper-cased and every other letter is
      // lower-cased, which turns an acronym like "DMA" into "Dma".
      if (cPreviousLetter == ' ') szCommentTemp = szCommentTemp + Character.toString(Character.toUpperCase(cLetter));
      else szCommentTemp = szCommentTemp + Character.toString(Character.toLowerCase(cLetter));
      cPreviousLetter = cLetter;
      cLetter = cNextLetter;
    }
    // The loop stops one letter short, so the last letter is appended here with the same case
    // rule.
    if (cPreviousLetter == ' ') szCommentTemp = szCommentTemp + Character.toString(Character.toUpperCase(cLetter));
    else szCommentTemp = szCommentTemp + Character.toString(Character.toLowerCase(cLetter));
    return szCommentTemp;
  }


@Override
public String getNameWithType() {
  // Shows the comment, not the name, for example "[DESCRIPTION] Clock Prescaler".
  return "[DESCRIPTION] "+ this.getComment();
}

public String getNameWithTypeAndDefault() {
  // For example "[DESCRIPTION] Clock Prescaler | Default Value : 0".
  return getNameWithType() + " | Default Value : " + this.getDefaultValue();
}

public String getRefModeNameWithoutBundle() {
  return "";
}

public void setFile(File file) {
  this.file = file;
}

/**
 * @return Boolean true if RefParameter Visible
 */
public boolean isVisible()
{
  boolean result = false;
  // Only the exact, case-sensitive text "true" counts as visible, so "TRUE" or "" is hidden.
  if (m_sVisible.equals("true")== true)
    result = true;
  return result;
}

@Override
public String getNameWithoutBundle() {
  return "";
}

public void setM_sName(String m_sName) {
  this.m_sName = m_sName;
}

}
