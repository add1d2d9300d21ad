package com.st.microxplorer.plugins.thirdparty.engine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DependencyNode {
	private String token = "";
	
	private List<String> id = new ArrayList<String>();
	private List<String> solution = new ArrayList<String>();

	private List<DependencyNode> child = new ArrayList<DependencyNode>();
	private DependencyNode previous = null;
	private DependencyNode sibling = null;
	private int nOpen=0;
	private int nClose=0;
	private boolean marked = false;	
	private boolean virtual = false;
	private boolean resolve=false;	
	
	public DependencyNode() {
		
	}
	
	/**
	 * Child nodes are shared, not copied. Solution list and resolve flag are not carried over and
	 * start empty/false.
	 */
	public DependencyNode(DependencyNode node) {
		token = node.token;
		nOpen = node.nOpen;
		nClose = node.nClose;
		this.id.addAll(node.id);
		this.child.addAll(node.child);
		this.previous = node.previous;
		sibling = node.sibling;
		marked = node.marked;
		virtual = node.virtual;
	}
	
	public void setToken(String theToken) {
		// Order of the checks matters: any token containing "OR" becomes OR, and "ANDNOT" contains
		// both "AND" and "NOT", so it fails the next two tests and only matches the ANDNOT branch.
		if (theToken.contains("OR")) {
			token="OR";
		} else if (theToken.contains("AND") && !theToken.contains("NOT")) {
			token="AND";
		} else if (theToken.contains("NOT") && !theToken.contains("AND")) {
			token="NOT";
			// Note : with NOT or ANDNOT: resolve is true by default, unless a negative event occur (neg subscribers are present for instance)
			if (solution.isEmpty()) {
				// message criteria not identified, return true
				resolve = true;
			}
		}	else if (theToken.contains("ANDNOT")) {
			token="ANDNOT";
			// sol is the contrary to anti-sol
			// Note : with NOT or ANDNOT: resolve is true by default, unless a negative event occur (neg subscribers are present for instance)
			if (solution.isEmpty()) {
				// message criteria not identified, return true
				resolve = true;
			}
		} else if (theToken.contains("WAIT")) {
			token="WAIT";
		} else {
			token="bad_operator";
		}	
	}
	
	public boolean addSolution(String solution) {	
		boolean bRes = false;
		boolean bContinue = true;
		// Only ids registered on this node are accepted; others return false with no state change.
		// Returns true only when the solution is newly added. A duplicate still re-runs
		// resolution.
		if (id.contains(solution)) {
			// add fulfilled solution
			if (!this.solution.contains(solution)) {
				this.solution.add(solution);
				bRes = true;
			}
		
			// Note : with NOT or ANDNOT: resolve is true by default, unless a negative event occur (neg subscribers are present for instance)
			if (token.contentEquals("ANDNOT") || token.contentEquals("NOT")) {
				// ANDNOT / NOT nodes are valid by default (unless they contain a dissolution)
				resolve=false;
			}
			
			int status = isResolved(); // will update resolve flag
			if (status==EngineConstants.PROPAGATION_RESOLVED) {
				// resolved node, apply solution for this node
				switch (token) {
				case "OR":
					propagateResolve();
					break;
				case "WAIT":
					// resolution criteria not applied yet, deadling will be done next
					break;
				case "AND":
					// check AND all subscribers
					List<DependencyNode> siblings = getAllSibling();
					for (DependencyNode nodeSibling : siblings) {
						if (!nodeSibling.resolve) {
							bContinue = false;
							break;
						}
					}
					if (bContinue) {
						// resolve propagate to upper parent
						propagateResolve();
					}
					break;
				case "ANDNOT":	
					// resolve propagate to upper parent
					propagateResolve();
					break;
				case "NOT":
					// resolve propagate to upper parent
					propagateResolve();
					break;
				default:
					break;
				}
			} else if (status==EngineConstants.PROPAGATION_UNRESOLVED) {
				// propagate sol to parent upper tree
				propagateUnResolve();
			}
		} else {
			// tag not in scope node
			return false;
		}
		return bRes;
	}
	
	public boolean removeSolution(String solution) {
		boolean bRes = false;
		// Stays NO_PROPAGATION when the id was in scope but not among the solutions, so nothing
		// propagates.
		int status = EngineConstants.NO_PROPAGATION;
		if (id.contains(solution)) {		
			if (this.solution.contains(solution)) {
				this.solution.remove(solution);
				bRes = true;
				status = isUnResolved();							
			}
			if (status==EngineConstants.PROPAGATION_UNRESOLVED) {
				// propagate unresolve to upper tree
				switch (token) {
				case "OR":
					// unresolve propagate to upper parent
					propagateUnResolve();
					break;
				case "AND":
					// propagate unresolve to upper parent
					propagateUnResolve();
					break;
				case "ANDNOT":	
					// unresolve propagate to upper parent
					propagateUnResolve();
					break;
				case "NOT":
					// unresolve propagate to upper parent
					propagateUnResolve();
					break;
				case "WAIT":
					// resolution criteria not applied yet, deadling will be done next
					break;
				default:
					break;
				}
			} else if (status==EngineConstants.PROPAGATION_RESOLVED) {
				// propagate sol to parent upper tree
				propagateResolve();
			}
		} else {
			// tag not in scope node
			return false;
		}
		return bRes;
	}

	public boolean getResolve() {
		return resolve;
	}
	
	public void resetResolve() {
		resolve=false;
	}

	public void setVirtualNode(boolean virtual) {
		this.virtual=virtual;
	}
	
	public boolean isVirtual() {
		return this.virtual;
	}

	public void addId(String Id) {
		id.add(Id);
	}

	public List<String> getId() {
		return id;
	}
	
	public List<String> getSolution() {
		return solution;
	}
	
	public void setRoot(DependencyNode root) {
		setPrevious(root);
	}
	
	public DependencyNode getParent() {
		// return current node if no parent (call from root)
		DependencyNode n;
		// The root points to itself, so the root is its own parent. If previous was never set,
		// this returns null.
		if (this.getPrevious() == this) {
			n = this;
		} else {
			n = this.getPrevious();
		}
		return n;
	}
	
	
	public DependencyNode getFirstChild() {
		DependencyNode n=null;
		if (!child.isEmpty()) {
			n = child.get(0);
		}
		return n;
	}
	
	public DependencyNode getNextSibling() {
		return this.getSibling();
	}
	
	public boolean removeChild(DependencyNode child) {
		boolean bRes=false;
		if (!this.child.isEmpty() && this.child.contains(child)) {
			this.child.remove(child);
			bRes=true;
		}
		return bRes;		
	}
	
	public boolean isComplete() {
		// verify if node tree is complete 
		int nbClose=0;
		int nbOpen=0;
		boolean bRet=false;
		
		// A node whose previous is itself is the root. The root is never complete.
		if (this == this.getPrevious()) {
			// note ; virtual root root not completed, 
			// but virtual root not should be complete since is has no global functional token	
			bRet=false;
		} else if (this.isVirtual()) {
			bRet=true;
		} else if (this.isTerminal()) {
			// for terminal, is not yet fully populated with children (no info from config yet)
			bRet=true;
		} else if (this.isToken()) {
			bRet=false;
			if (!this.child.isEmpty()) {
				for (DependencyNode c : this.child) {				
					nbClose+=getNbClose(c);
					nbOpen+=getNbOpen(c);
				}				
				// Only leaf counters are summed (see getNbClose). A token node with no children
				// stays incomplete.
				if (nbClose >= nbOpen ) {
					//  all Token close, tree is deployed by children
					bRet=true;
				}
			}
		} 
		return bRet;
	}

	public void addOpen() {
		nOpen++;
	}
	
	public void addClose() {
		nClose++;
	}
	
	public int getOpen() {
		return nOpen;
	}
	
	public int getClose() {
		return nClose;
	}

	public String getToken() {
		return token;
	}
	
	public boolean isTerminal() {
		return !isToken();
	}
	
	public boolean isMarked() {
		return marked;
	}	
	
	public boolean isToken() {
		boolean bRet = false;
		// A node with bracket counts or ids is never a token node. One with an empty token counts
		// as terminal.
		if (nOpen == 0 && nClose ==0 && id.isEmpty() && !token.isEmpty()) {
			bRet = true;
		} 
		return bRet;
	}
	
	public void setMarked(boolean marked) {
		this.marked=marked;
	}
		
	public boolean isEqual(DependencyNode n) {
		// compare if node and 'n' are identical (same token and list of elements equal)
		boolean bRes=false;
		// Goes through getKeilToken, so NOT and ANDNOT nodes compare as equal ("deny"), and two
		// nodes with unmapped tokens both give "". Ids are compared as a set of memberships of
		// equal size, ignoring order.
		if (this.getKeilToken().contentEquals(n.getKeilToken())) {
			// same token, check if element in node is also identical
			if (this.getId().size() == n.getId().size()) {
				// same size, check if all elements are the same
				int size = id.size();
				int i;
				for (i=0; i < size; i++) {
					// compare element one by one
					if (!id.contains(n.getId().get(i))) {
						// same element not found, different set in this node, stop and quit
						break;
					}
				}
				// element same for 'n' and this node
				if (i==size) {
					bRes=true;
				}
			}
		}
		return bRes;
	}
	
	public int getNbClose(DependencyNode c) {
		int n=0;
		if (!c.child.isEmpty()) {
			// Counters on inner nodes are ignored; only leaves contribute. The argument is walked,
			// not this node.
			for (DependencyNode c1 : c.child) {	
				n+=getNbClose(c1);
			}	
		} else {
			n=c.nClose;
		}
		return n;
	}

	public int getNbOpen(DependencyNode c) {
		int n=0;
		if (!c.child.isEmpty()) {
			for (DependencyNode c1 : c.child) {	
				n+=getNbOpen(c1);
			}	
		} else {
			n=c.nOpen;
		}
		return n;
	}	

	static public boolean isValidToken(String token) {
		boolean bRet=false;
		// WAIT is not accepted here even though setToken produces it.
		switch (token) {
		case "AND":
		case "OR":
		case "NOT":
		case "ANDNOT":
			bRet=true;
			break;
		default:
			break;
		}
		return bRet;
	}
	
	public String getKeilToken() {
		String tokenId="";
		switch (token) {
		case "AND":
			tokenId = "require";
			break;
		case "OR":
			tokenId = "accept";
			break;
		case "NOT":
			tokenId = "deny";
			break;
		// NOT and ANDNOT share the same output, so they cannot be told apart after mapping.
		case "ANDNOT":
			tokenId = "deny";
			break;
		default:
			break;			
		}
		return tokenId;
	}
	
	public void addChild(DependencyNode node) {
		// add new node in node list
		if (child==null) {
			child = new LinkedList<DependencyNode>();
		}
		if (!child.isEmpty()) {	
			// sibling node can't have empty token (inherit previous one)
			// this situation is probable when adding a new OR folder containing simply EC, no token should be present
			int size = child.size();
			// The first child keeps an empty token. Later children with an empty token copy the
			// token of the current last child.
			if (node.token.isEmpty()) {
				// Sibling is assigned the same token as previous
				String newToken = this.child.get(size -1).token;
				node.token=newToken;
			}			
			// set the current sublings node to node added
			this.child.get(size -1).setSibling(node);
		}
		// add current node for child
		this.child.add(node);				
	}
	
	public boolean replaceChild(DependencyNode oldNode, DependencyNode newNode) {
		boolean bRes=false;
		if (this.removeChild(oldNode)) {
			bRes=true;
				// new node added in first position
			child.add(0, newNode);
		} 
		return bRes;
	}
	
	
	@Override
	public String toString() {
		List<String> id = getId();
		StringBuilder dump = new StringBuilder("Token" + getKeilToken() + " ");
		for (String s : id) {
			dump.append("Id : " + s);
		}
		return dump.toString();
	}

	public List<DependencyNode> getChild() {
		return child;
	}

	public DependencyNode getPrevious() {
		return previous;
	}

	public void setPrevious(DependencyNode previous) {
		this.previous = previous;
	}

	public DependencyNode getSibling() {
		return sibling;
	}

	public List<DependencyNode> getAllSibling() {
		// return list of all siblings nodes on the same level
		List<DependencyNode> siblings = new ArrayList<DependencyNode>();
		// Copy of the parent's child list, including this node. For the root, these are its own
		// children.
		siblings.addAll(this.getParent().getChild());
		return siblings;
	}
	
	public void setSibling(DependencyNode sibling) {
		this.sibling = sibling;
	}
	
	public void setResolve() {
		resolve = true;
	}
	
	private int isResolved() {
		int propagationStatus=EngineConstants.NO_PROPAGATION;
		// A cached resolve short-circuits. Otherwise only terminal nodes are evaluated: OR needs
		// one solution, AND needs every id, NOT/ANDNOT fail on any solution.
		if (resolve) {
			// already resolved, no need to check 
			propagationStatus=EngineConstants.PROPAGATION_RESOLVED;
		} else if (isTerminal()) {
			switch (token) {
			case "OR":
				if (!solution.isEmpty()) {
					// 1 of the subscriber is resolved, rule OK
					resolve=true;
					propagationStatus=EngineConstants.PROPAGATION_RESOLVED;
				} 
				break;
			case "AND":
				if (solution.containsAll(getId())) {
					// all required subscribers are resolved, rule satisfied
					resolve=true;
					propagationStatus=EngineConstants.PROPAGATION_RESOLVED;
				} 
				break;	
			case "NOT":
			case "ANDNOT":
				// check that rule are verified (should not answer to negative topic)
				// if one solution is foundm put resolve to false
				// note: the node is valid if negative topic is removed
				if (!solution.isEmpty()) {
					// 1 of the subscriber is resolved (negative), rule not OK
					resolve=false;
					propagationStatus=EngineConstants.PROPAGATION_UNRESOLVED;
				} 
				break;					
			default:
				break;
			}
		}
		return propagationStatus;
	}	
	
	private int isUnResolved() {
		int propagationStatus=EngineConstants.NO_PROPAGATION;
		if (isTerminal()) {
			switch (token) {
			case "OR":
				if (solution.isEmpty()) {
					// 1 of the subscriber is UNRESOLVED, rule not OK
					resolve=false;
					propagationStatus=EngineConstants.PROPAGATION_UNRESOLVED;
				} 
				break;
			case "AND":				
				if (!solution.containsAll(getId())) {
					// one subscriber or more missing, rule not satisfied
					resolve=false;
					propagationStatus=EngineConstants.PROPAGATION_UNRESOLVED;
				} 
				break;	
			case "NOT":
			case "ANDNOT":
				// check that rule are verified (should not answer to negative topic)
				// if negative topic is unregistered  put resolve to true
				// note: the node is valid if negative topic is removed
				if (solution.isEmpty()) {
					// no negative subscriber left, rule OK
					resolve=true;
					// A NOT/ANDNOT node with no negative solution left also marks its parent
					// resolved directly, before any propagation.
					this.getParent().setResolve();
					propagationStatus=EngineConstants.PROPAGATION_RESOLVED;
				} 
				break;					
			default:
				break;
			}
		}
		return propagationStatus;
	}
		
	private void propagateResolve() {		
		boolean bContinue =true;	
		DependencyNode upper = this.getParent();
		List<DependencyNode> childs;
		switch (upper.getToken()) {
		case "OR":
			upper.resolve=true;
			// Grand-parent is solved and also qualified (OR)
			if (upper.getParent() != null) {
				upper.getParent().resolve = true;
			}
			upper.propagateResolve();
			break;
		case "AND":
			// check AND all child subscribers
			childs = upper.getChild();
			for (DependencyNode child : childs) {
				if (!child.resolve) {
					bContinue = false;
					break;
				}				
			}
			// bContinue carries over from the children check. upper propagates further only if all
			// its children and all its siblings, upper included, are resolved.
			if (bContinue) {
				// this node is solved for all its children and subscriber
				upper.resolve = true;
			}		
			// check AND all subscribers
			List<DependencyNode> siblings = upper.getAllSibling();
			for (DependencyNode nodeSibling : siblings) {
				if (!nodeSibling.resolve) {
					bContinue = false;
					break;
				}			
			}
			if (bContinue) {
				// resolve propagate to upper parent
				upper.propagateResolve();
			}
			break;
		case "WAIT":
			break;
		case "NOT":	
			break;
		case "ANDNOT":	
			break;
		// A parent with an empty token acts as AND over its children and does not propagate
		// further. NOT, ANDNOT and WAIT parents stop propagation.
		case "":
			// check AND all child subscribers (NOT type is not valid since only 1 obviously child)
			bContinue = true;
			childs = upper.getChild();
			for (DependencyNode nodeChild : childs) {
				if (!nodeChild.resolve) {
					bContinue = false;
					break;
				}			
			}
			if (bContinue) {
				// this node is solved for all its children and subscriber
				upper.resolve = true;			
			}
			break;
		default:
			break;
		}		
	}

	private void propagateUnResolve() {			
		boolean bContinue =true;	
		DependencyNode upper = this.getParent();
		switch (upper.getToken()) {
		case "OR":
			// UNResolve the parent since a child has just been unregistered
			upper.resolve = false;
			// check OR all subscribers
			List<DependencyNode> siblings = upper.getAllSibling();
			// The list includes upper itself, which was just cleared. Propagation goes up only
			// when no node on upper's level is still resolved.
			for (DependencyNode nodeSibling : siblings) {
				if (nodeSibling.getResolve()) {
					// a sibling is still resolved, do not propagate
					bContinue = false;
				}
			}
			if (bContinue) {
				// UNresolve propagate to upper parent
				upper.propagateUnResolve();
			}
			break;
		case "AND":
			// Node is failing, root also
			upper.resolve = false;
			// UNresolve propagate to upper parent
			upper.propagateUnResolve();
			break;
		case "WAIT":
			break;
		case "NOT":	
			break;
		case "ANDNOT":	
			break;
		case "":
			// parent is simple
			upper.resolve = false;
			break;
		default:
			break;
		}			
	}


}
