/*
 * Keeps one IP mode condition (expression, diagnostic text and optional name) and can build its
 * expression step by step from nested logical groups. openLogicalLevel pushes a level and its
 * operator onto a fixed stack of MAX_LEVEL slots. addLogicalExpression appends a term to the top
 * level. closeLogicalLevel folds the top level into the level below, or into expression when
 * closing level 0. Opens and closes must balance, because expression changes only when level 0 is
 * closed. addNode writes a "Condition" element, and equality and hashing use expression and
 * diagnostic but not name.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import com.st.microxplorer.plugins.thirdparty.engine.EngineConstants.LogicalOperator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class IpModeCondition {

	/**
	 * Stack depth: valid levels are 0 to 9.
	 */
	private static final int MAX_LEVEL = 10;
	private String	 expression;
   	private String	 diagnostic;
    private String	 name;
	/**
	 * -1 means no level is open; otherwise it indexes the top slot of expressionList and
	 * logicalOperList.
	 */
	private int logicalLevel;
	private String[] expressionList;
	private LogicalOperator[] logicalOperList;

    public IpModeCondition (String expressionS, String diagnosticS) {
    	expression = expressionS;
    	diagnostic = diagnosticS;
    	name = "";
    	logicalLevel = -1;
    	expressionList = new String[MAX_LEVEL];
    	logicalOperList = new LogicalOperator[MAX_LEVEL];
    }

    public IpModeCondition (String expressionS, String diagnosticS, String nameS) {
    	expression = expressionS;
    	diagnostic = diagnosticS;
    	name = nameS;
    	logicalLevel = -1;
    	expressionList = new String[MAX_LEVEL];
    	logicalOperList = new LogicalOperator[MAX_LEVEL];
    }

    /**
     * Copies only the three strings; the group stack starts empty, so levels still open in the
     * source are not carried over.
     */
    public IpModeCondition (IpModeCondition ipModeCondition) {
    	setExpression (ipModeCondition.getExpression());
    	setDiagnostic (ipModeCondition.getDiagnostic());
    	setName (ipModeCondition.getName());
    	logicalLevel = -1;
    	expressionList = new String[MAX_LEVEL];
    	logicalOperList = new LogicalOperator[MAX_LEVEL];
    }
    
    /**
     * Diagnostic and Name are read only when a non-empty Expression attribute is present;
     * otherwise all three stay empty.
     */
    public IpModeCondition(Node firstNode) {

    	this.expression = "";
    	this.diagnostic = "";
        this.name = "";
    	logicalLevel = -1;
    	expressionList = new String[MAX_LEVEL];
   	   	logicalOperList = new LogicalOperator[MAX_LEVEL];

   	   	NamedNodeMap nodeMap = firstNode.getAttributes();
        // Process Common attributes
   	   	if ((nodeMap.getNamedItem("Expression")) != null) {
   	   		this.expression = nodeMap.getNamedItem("Expression").getNodeValue();
        }

   	   	if (this.expression.isEmpty() == false) {
   	   		if ((nodeMap.getNamedItem("Diagnostic")) != null) {
   	   			this.diagnostic = nodeMap.getNamedItem("Diagnostic").getNodeValue();
   	   		}
   	   		if ((nodeMap.getNamedItem("Name")) != null) {
  				this.name = nodeMap.getNamedItem("Name").getNodeValue();
   	   		}
   	   	}
    }
    

    public void setName(String nameS) {
    	this.name = nameS;
    }

    public String getName() {
        return this.name;
    }

    public void setExpression(String expressionS) {
    	this.expression = expressionS;
    }

    public String getExpression() {
        return this.expression;
    }

    
    public void setDiagnostic(String diagnosticS) {
    	this.diagnostic = diagnosticS;
    }
    
    public String getDiagnostic() {
        return this.diagnostic;
    }


    /**
     * Returns false and changes nothing when level 9 is already open. A new level starts empty and
     * stores its operator for use when it is closed.
     */
    public boolean openLogicalLevel(LogicalOperator lOper) {
    	boolean retStatus = true;
    	
    	if (this.logicalLevel < (MAX_LEVEL-1)) {
    		this.logicalLevel++;
    		this.expressionList[this.logicalLevel] = "";
    		this.logicalOperList[this.logicalLevel] = lOper;
    	} else
    	{
    		retStatus = false;
    	}
    	return retStatus;
    }
    
    /**
     * Example: expression "a", open OR, add "b" gives level 0 "(b)". Closing gives right side
     * "((b))" and left side "(a)", so expression becomes "(a)", then OR's operator string, then
     * "((b))". Returns false with no change when no level is open.
     */
    public boolean closeLogicalLevel() {
    	boolean retStatus = true;
    	String sRExpression = "";
    	String sLExpression = "";
    	
		if (this.logicalLevel < 0) {
			retStatus = false;
		} else {
			if (!this.expressionList[this.logicalLevel].isEmpty()) {
				sRExpression = "(" + this.expressionList[this.logicalLevel] + ")";
			}
			if (this.logicalLevel > 0) {
				if (!this.expressionList[this.logicalLevel-1].isEmpty()) {
					sLExpression = "(" + this.expressionList[this.logicalLevel-1] + ")";
				}
			} else {
				// At level 0 the left side is the condition's current expression.
				if (!this.expression.isEmpty()) {
					sLExpression = "(" + this.expression + ")";
				}				
			}
			// When the closed level is empty, only the left side is written back, so it gains an
			// extra pair of parentheses, e.g. "a" becomes "(a)".
			if (!sRExpression.isEmpty()) {
				if (!sLExpression.isEmpty()) {
					sLExpression += this.logicalOperList[this.logicalLevel].getOperStr();
				} else {
					// With no left side a binary operator is dropped, but NOT, ANDNOT and ORNOT
					// leave a leading NOT before the group.
					switch (this.logicalOperList[this.logicalLevel]) {
					case NOT:
					case ANDNOT:
					case ORNOT:
			            //NOT Operator
          				sLExpression = LogicalOperator.NOT.getOperStr();
						break;
					default:
						break;
					}
				}
			}
			sLExpression += sRExpression;
			if (this.logicalLevel > 0) {
				// Copy the new left expression in previous level
				this.expressionList[this.logicalLevel - 1] = sLExpression;				
			} else {
				this.expression = sLExpression;
			}
			this.logicalLevel--;
		}

		return retStatus;
    }

    /**
     * Opens an AND level when none is open, so a term can be added without an explicit open. On an
     * empty level every operator except NOT becomes NOOP, so the first term has no leading
     * operator. On a non-empty level NOT becomes ANDNOT.
     */
    public void addLogicalExpression (String sExpression, LogicalOperator lOper) {
    	
    	boolean addInnerNot = false;
    	
		if (this.logicalLevel < 0) {
			openLogicalLevel(LogicalOperator.AND);
		}
		String sCurExpression = this.expressionList[this.logicalLevel];
		if (!sCurExpression.isEmpty()) {
			sCurExpression = "(" + sCurExpression + ")";
			if (lOper == LogicalOperator.NOT) {
				lOper = LogicalOperator.ANDNOT;
            }
		} else {
			if (lOper != LogicalOperator.NOT) {
				lOper = LogicalOperator.NOOP;
			}
		}
		
		switch (lOper) {
		case NOT:
        case AND:
        case OR:
					sCurExpression += lOper.getOperStr();
				break;
        case ANDNOT:
        case ORNOT:
					sCurExpression += lOper.getOperStr();
					addInnerNot = true;
				break;
        default:
				break;
        	}
		// Example: level "(x)", then add "y" with ORNOT gives "((x))", ORNOT's string, then "(",
		// NOT's string, "(y))".
		if (addInnerNot) {
			sCurExpression += "(" + LogicalOperator.NOT.getOperStr();
		}
		sCurExpression += "(" + sExpression + ")";
		
		if (addInnerNot) {
			sCurExpression += ")";
		}

		this.expressionList[this.logicalLevel] = sCurExpression;
    }

    /**
     * Expression and Diagnostic are always written and Name only when non-empty, matching what the
     * node constructor reads.
     */
    public Node addNode(Document doc) {

    	Element elementNode= doc.createElement("Condition");

    	elementNode.setAttribute("Expression", this.expression);
    	elementNode.setAttribute("Diagnostic", this.diagnostic);

    	if (!this.name.isEmpty()) {
    		elementNode.setAttribute("Name", this.name);
    	}

    	return elementNode;
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// name takes no part in equality, so conditions differing only by name are equal.
		IpModeCondition other = (IpModeCondition) obj;
		if (this.expression.equals (other.expression)==false) {
			return false;
		}
		if (this.diagnostic.equals (other.diagnostic)==false) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes the same two fields equals compares, so equal conditions get equal hash codes.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((expression == null) ? 0 : expression.hashCode());
		result = prime * result
				+ ((diagnostic == null) ? 0 : diagnostic.hashCode());
		return result;
	}
    
    
}
