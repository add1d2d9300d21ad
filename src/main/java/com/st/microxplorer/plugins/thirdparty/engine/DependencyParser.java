package com.st.microxplorer.plugins.thirdparty.engine;

import com.st.ipmodeconfigmanager.xml.FilterComponent;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;
import com.st.microxplorer.plugins.thirdparty.util.EngineException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Class responsible of the parsing of the dependency associated to a component.
 * It will give a matching component alternative using the MCU characteristics.
 * It will generate a solution tree to find how to solve the dependency.
 */
public class DependencyParser {

  private static final Logger LOGGER = LogManager.getLogger(DependencyParser.class);

  /**
   * Keys are compared with the MCU core string by exact equality in nameOrCoreMatches.
   */
  private static final Map<String, String> mcuNameCorePatterns = new HashMap<>();
  static {
    mcuNameCorePatterns.put("ARM Cortex-M0", "ARMCM0");
    mcuNameCorePatterns.put("ARM Cortex-M0+", "ARMCM0P");
    mcuNameCorePatterns.put("ARM Cortex-M3", "ARMCM3");
    mcuNameCorePatterns.put("ARM Cortex-M4", "ARMCM4");
    mcuNameCorePatterns.put("ARM Cortex-M7", "ARMCM7");
  }

  private String dependency = "";
  private int index = 0;
  private int length = 0;
  private boolean parsed = false;
  private boolean result = false;
  private boolean checkResolutionDone = false;
  private boolean resolved = false;
  private boolean bestMatchingMcu = false;
  private DependencyNode root;
  private DependencyNode current;

  private List<DependencyNode> nodes = null;
  private List<String> conditionIds = new ArrayList<String>();
  private List<String> denyComponent = new ArrayList<String>();
  private Map<Long, List<String>> internalMatchingComponent = new HashMap<Long, List<String>>();
  private Map<Long, List<String>> externalMatchingComponent = new HashMap<Long, List<String>>();

  /**
   * Class constructor.
   * 
   * @param dependency The dependency associated to a component.
   */
  public DependencyParser(String dependency) {
    this.dependency = dependency;
    // A null dependency fails here with NullPointerException.
    this.length = dependency.length();
    root = new DependencyNode();
    current = root;
    current.setRoot(root);
    nodes = new ArrayList<DependencyNode>();
  }

  /**
   * Return the root of the binary expression tree representation of the pending constraints
   * 
   * @return The root of the DependencyTree
   */
  public DependencyNode getRoot() {
    return root;
  }

  /**
   * Check if the dependency has been validated.
   * 
   * @return true if the dependency has been validated else false.
   */
  public boolean isParsed() {
    return parsed;
  }

  /**
   * This method is called to force a recheck for constraints resolution
   */
  public void reset() {
    // Clears only the cache; the tree and the solutions stay as they are.
    this.checkResolutionDone = false;
    this.resolved = false;
  }

  /**
   * get the tree representation of the pending constraints
   * 
   * @return boolean return true if there is a tree representation else false
   */
  public boolean getResult() {
    return result;
  }

  /**
   * Give the list of the matching component inside the project.
   * 
   * @return A list of matching component.
   */
  public Map<Long, List<String>> getInternalMatching() {
    // The live map is returned, so changes by the caller show up in later calls.
    return this.internalMatchingComponent;
  }

  /**
   * Give the list of the matching component outside of the project.
   * 
   * @return A list of matching component.
   */
  public Map<Long, List<String>> getExternalMatching() {
    return this.externalMatchingComponent;
  }

  /**
   * Set the best matching MCU value.
   * 
   * @param bestMatchingMcu true if want to have the best matching mcu else false.
   */
  public void setBestMatchingMcu(boolean bestMatchingMcu) {
    this.bestMatchingMcu = bestMatchingMcu;
  }

  /**
   * 
   * @return true if it the best matching MCU else false.
   */
  public boolean isBestMatchingMcu() {
    return bestMatchingMcu;
  }

  /**
   * Check if the constraints is resolved
   * 
   * @return boolean return true if the constraint is resolved else false
   */
  public boolean isResolved() {
    boolean bRes = false;
    boolean bContinue = true;

    // The answer is cached until reset(), addSolution() that adds something, or removeSolution()
    // clears checkResolutionDone.
    if (checkResolutionDone) {
      return this.resolved;
    }
    if (root.getResolve()) {
      resolved = true;
      return true;
    }
    resolved = false;

    DependencyNode n = null;
    // Breadth-first walk that relies on the marks. They are cleared first so that nodes left
    // marked by earlier walks are visited again.
    unMarkNode();
    Queue<DependencyNode> queue = new LinkedList<DependencyNode>();
    queue.add(root);
    root.setMarked(true);

    while (!queue.isEmpty() && bContinue) {
      n = queue.poll();
      if (n != null) {
        String token = n.getToken();
        switch (token) {
          case "NOT":
          case "ANDNOT":
            // A negation stops the walk without touching bRes. The result is true only if an AND
            // already visited was resolved.
            if (n.getResolve()) {
            } else {
            }
            bContinue = false;
            break;
          case "AND": {
            if (n.getResolve()) {
              bRes = true;
              /* push next sibling */
              List<DependencyNode> siblings = n.getAllSibling();
              for (DependencyNode sibling : siblings) {
                if (!sibling.isMarked()) {
                  queue.add(sibling);
                  sibling.setMarked(true);
                }
              }
            } else {
              bRes = false;
              bContinue = false;
            }
            break;
          }
          case "OR": {
            if (n.getResolve()) {
              // A resolved OR settles the result only when it ends the chain or is followed by
              // another OR. Otherwise the walk continues with the queue.
              if ((n.getNextSibling() == null) || n.getNextSibling().getToken().contains("OR")) {
                bRes = true;
                bContinue = false;
              }
              /* Do nothing */
            } else {
              bRes = false;
              bContinue = false;
            }
            break;
          }
          case "WAIT": {
            List<DependencyNode> siblings = n.getAllSibling();
            for (DependencyNode sibling : siblings) {
              if (!sibling.isMarked()) {
                queue.add(sibling);
                sibling.setMarked(true);
              }
            }
            bContinue = false;
            break;
          }
          case "": {
            /* push child */
            List<DependencyNode> childs = n.getChild();
            for (DependencyNode child : childs) {
              if (!child.isMarked()) {
                queue.add(child);
                child.setMarked(true);
              }
            }
            break;
          }
          default:
            break;
        }
      }
    }
    if (bRes) {
      /* Dependency is resolved */
      resolved = true;
    }
    checkResolutionDone = true;
    return bRes;
  }

  /**
   * Set a solution to solve the dependency problem.
   * 
   * @param id The name of the ide capable to solve the dependency problem.
   * @return true if the different way to solve the problem has been added else false.
   */
  public boolean addSolution(String id) {
    boolean bRes = false;

    for (DependencyNode n : nodes) {
      // Matches every node whose id list holds the id, so one call can add the solution to several
      // nodes.
      if (n.getId().contains(id)) {
        if (!n.getSolution().contains(id)) {
          n.addSolution(id);
          bRes = true;
        }
      }
    }
    if (bRes) {
      checkResolutionDone = false;
    }
    return bRes;
  }

  /**
   * Remove a solution to solve the dependency problem.
   * 
   * @param id The name of the ide.
   * @return true if the solution has been removed.
   * @throws EngineException if the solution could not be removed
   */
  public boolean removeSolution(String id) throws EngineException {
    boolean bRes = false;

    for (DependencyNode n : nodes) {
      if (n.getId().contains(id)) {
        bRes |= n.removeSolution(id);
        // The cache is dropped for every node holding the id, even if its removal fails. Throws
        // when no node removed anything.
        checkResolutionDone = false;
        root.resetResolve();
      }
    }
    if (!bRes) {
      throw new EngineException(EngineConstants.ENGINE_ERROR_CTE);
    }
    return bRes;
  }

  /**
   * Get the dependency status of the binary tree representation
   * 
   * @param solver the xml dependency solver
   * @param peripherals the list of peripherals
   * @return {@link DependencyStatus#OK} the dependency is fully satisfied, {@link DependencyStatus#KO}
   *         the dependency is not satisfied, {@link DependencyStatus#OK_WITH_INTERNAL} a dependency
   *         solution has been found using an internal component etc
   */
  public DependencyStatus getDependencyStatus(DependencySolver solver, List<String> peripherals) {
    DependencyStatus status = DependencyStatus.OK;
    HashMap<Long, FilterComponent> dependencies = solver.getDependency();
    DependencyNode root = getRoot();
    DependencyNode n = root;
    boolean bContinue = true;

    unMarkNode();
    while (bContinue) {
      n = getNextTerminal(n);
      if (n == null) {
        bContinue = false;
        break;
      }

      DependencyStatus current = getDependencyStatus(n, dependencies, peripherals);
      // KO, MCU_INCOMPATIBLE and PERIPHERAL_INCOMPATIBLE stop at the first terminal that reports
      // them. Later terminals are not examined.
      switch (current) {
        case KO: {
          status = DependencyStatus.KO;
          bContinue = false;
          break;
        }
        case OK_WITH_INTERNAL: {
          if (status == DependencyStatus.OK) {
            status = current;
          }
          break;
        }
        case OK: {
          /* Do nothing */
          break;
        }
        case MCU_INCOMPATIBLE: {
          status = DependencyStatus.MCU_INCOMPATIBLE;
          bContinue = false;
          break;
        }
        case PERIPHERAL_INCOMPATIBLE: {
          status = DependencyStatus.PERIPHERAL_INCOMPATIBLE;
          bContinue = false;
          break;
        }
        // Once a terminal reports OK_WITH_EXTERNAL or OK_WITH_INTERNAL_OR_EXTERNAL, neither
        // overrides the other. For terminals OK, OK_WITH_INTERNAL, OK_WITH_EXTERNAL, the result is
        // OK_WITH_EXTERNAL.
        case OK_WITH_EXTERNAL: {
          /* Priority: OK_WITH_EXTERNAL, OK_WITH_INTERNAL, OK */
          if ((status == DependencyStatus.OK) || (status == DependencyStatus.OK_WITH_INTERNAL)) {
            status = current;
          }
          break;
        }
        case OK_WITH_INTERNAL_OR_EXTERNAL: {
          /* Priority: OK_WITH_INTERNAL_OR_EXTERNAL, OK_WITH_INTERNAL, OK */
          if ((status == DependencyStatus.OK) || (status == DependencyStatus.OK_WITH_INTERNAL)) {
            status = current;
          }
          break;
        }
        default: {
          bContinue = false;
          status = DependencyStatus.KO;
          break;
        }
      }
    }
    return status;
  }

  /**
   * Return the list of autorized component to get the matching dependency
   * 
   * @return the list of authorized alternative component
   */
  public List<String> getConditionIds() {
    return conditionIds;
  }

  /**
   * This method will look for the valid node (belonging to a terminal condition path) that can
   * define the selected component
   * 
   * @param nodeIds the list of ids related to the SW component
   * @return the node associated with the HW and SW component
   */
  public DependencyNode getNode(List<String> nodeIds) {
    DependencyNode node = null;

    unMarkNode();

    if (getResult()) {
      DependencyNode root = getRoot();
      DependencyNode n = root;
      List<String> ids;
      do {
        n = getNextTerminal(n);
        if (n == null) {
          break;
        }
        ids = n.getId();
        // Returns the first terminal in walk order whose ids contain every requested id. An empty
        // request matches the first terminal.
        if (ids.containsAll(nodeIds)) {
          node = n;
          break;
        }
      } while (true);

    }

    return node;
  }

  /**
   * This method generates a list having as components those that are quoted in the evaluated
   * expression without any leading negation.<br>
   * 
   * It is meant to give to the user those components that none of them can be denied
   * 
   * @return list of candidates
   */
  public List<String> getSelectableConditionIds() {

    List<String> selectableComponent = new ArrayList<String>();

    if (!isParsed()) {
      parse();
    } else {
      unMarkNode();
    }

    if (getResult()) {
      DependencyNode root = getRoot();
      DependencyNode n = root;
      do {
        n = getNextTerminal(n);
        if (n == null) {
          break;
        }
        /* Check if the token contains negation i.e. "NOT" */
        String token = n.getToken();
        // Contains matches both NOT and ANDNOT, so all negated terminals are left out.
        if (token.contains("NOT")) {
          /* Negation i.e. "NOT", "ANDNOT" !! skipping */
        } else {
          /* Get condition ids */
          List<String> ids = n.getId();
          /* Add to output list of distinct elements */
          for (String s : ids) {
            if (!selectableComponent.contains(s)) {
              selectableComponent.add(s);
            }
          }
        }
      } while (true);
    }

    return selectableComponent;
  }

  /**
   * The purpose of this method is to generate a list of component having all the same requirement.
   * It means they can easily be interchanged.
   * 
   * @param requestedToken the token the terminal nodes must have
   * @return list of candidates
   */
  public List<String> getSelectableConditionIds(String requestedToken) {
    List<String> selectableComponent = new ArrayList<String>();

    if (!isParsed()) {
      parse();
    } else {

      unMarkNode();
    }

    if (getResult()) {
      DependencyNode root = getRoot();
      DependencyNode n = root;
      do {
        n = getNextTerminal(n);
        if (n == null) {
          break;
        }

        /* Check if the token contains requested token */
        String token = n.getToken();
        // Exact comparison, unlike the other overload, so "AND" does not pick up ANDNOT terminals.
        if (token.contentEquals(requestedToken)) {
          /* Collect the node ids */
          List<String> ids = n.getId();

          /* Add the distinct ids to the list */
          for (String s : ids) {
            if (!selectableComponent.contains(s)) {
              selectableComponent.add(s);
            }
          }
        }
      } while (true);
    }

    return selectableComponent;
  }

  /**
   * return the list of component to be denied
   * 
   * @return list of denied component
   */
  public List<String> getDenyComponent() {
    return denyComponent;
  }

  /**
   * return the size of the dependency tree representation
   * 
   * @return the dependency tree representation
   */
  public int getSize() {

    // Counts parsed nodes plus any virtual OR node, but not the root.
    return nodes.size();
  }

  /**
   * As we often need to browse the entire tree, we need to reset the "marked" feature
   * 
   * @return boolean return true if the marked / unmarked operation get success else false
   */
  public boolean unMarkNode() {
    boolean res = false;

    if (!nodes.isEmpty()) {
      res = true;
      for (DependencyNode n : nodes) {
        n.setMarked(false);
      }
    }
    // Root is never stored in nodes, so it is cleared separately.
    root.setMarked(false);

    return res;
  }

  /**
   * return the next node
   * 
   * @param n the node
   * @return the next node
   */
  public DependencyNode getNextNode(DependencyNode n) {

    DependencyNode child = null;

    if (!n.isMarked()) {
      n.setMarked(true);
      child = n;
    } else {
      if (!n.getChild().isEmpty()) {
        for (DependencyNode e : nodes) {
          if (!e.isMarked()) {
            /* check if the child is marked */
            child = getNextNode(e);
            break;
          }
        }
      } else {
        // A leaf that is already marked continues from its previous node, so the previous node
        // must exist.
        child = getNextNode(n.getPrevious());
      }
    }

    return child;
  }

  /**
   * return the next terminal node
   * 
   * @param n the node
   * @return the next node
   */
  public DependencyNode getNextTerminal(DependencyNode n) {
    DependencyNode n1 = null;

    /* Check if the tree is in a valid state */
    if (parsed) {
      // The walk is depth-first and marks each node it leaves. It needs parsed and result, and it
      // needs unMarkNode() before the first call, or terminals already marked are skipped.
      if (result) {
        /* Root is reached i.e. check is ended */
        if (n == null) {
          /* End of search */
        } else if ((n == root) && (n.isMarked())) {
          /* End of search */
        } else if ((n.getChild().isEmpty()) && (!n.isMarked())) {
          /* Node has no child and is not marked - return this node */
          n.setMarked(true);
          n1 = n;
        } else if ((!n.getChild().isEmpty()) && (!(n.getChild().get(0)).isMarked())) {
          /* This node has child and its first child is not marked - go down the tree */
          n1 = getNextTerminal(n.getChild().get(0));
        } else {
          if (n.getSibling() != null) {
            /* This node is marked and has a sibling - look for a terminal from this sibling */
            n.setMarked(true);
            n1 = getNextTerminal(n.getSibling());
          } else {
            /* This node is marked and has no sibling - go up in the tree */
            n.setMarked(true);
            n1 = getNextTerminal(n.getParent());
          }
        }
      }
    }

    return n1;
  }

  /**
   * return the terminal parent operator
   * 
   * @param n the terminal node
   * @return the parent operator
   */
  public String getParentOperator(DependencyNode n) {
    String operator = "";

    if (n == null) {
      /* Do nothing */
    } else {
      // The list begins with n itself, so this reads n's own keil token.
      List<DependencyNode> nodes = getSibling(n);
      /* Only the keil token of the first node of the sibling list is used */
      DependencyNode e = nodes.get(0);
      if (!e.getKeilToken().isEmpty()) {
        operator = e.getKeilToken();
      }
    }
    return operator;
  }

  /**
   * return the next sibbling
   * 
   * @param n the node
   * @return the list of sibbling
   */
  public List<DependencyNode> getSibling(DependencyNode n) {

    List<DependencyNode> sibling = new ArrayList<DependencyNode>();

    // The list always holds at least n; n must not be null.
    do {
      sibling.add(n);
      n = n.getSibling();
    } while (n != null);

    return sibling;
  }

  /**
   * For each condition, add token to complete the tree representation
   * 
   * @return boolean return true if the "Or" of the dependency solution get resolved else false.
   */
  public boolean parse() {
    DependencyNode virtualNode = null;
    DependencyNode waitNode = null;
    boolean error = false;
    parsed = false;
    conditionIds.clear();

    // Index is not reset here, so a second call on a fully consumed string reads no new
    // conditions.
    while (index < length) {
      DependencyNode node = null;

      node = getNextCondition();
      // Returns false on the first malformed condition and leaves parsed false. Nodes added before
      // that point stay in the list.
      if (node == null) {
        return false;
      }
      List<String> ids = node.getId();
      for (String s : ids) {
        if (!conditionIds.contains(s)) {
          conditionIds.add(s);
        }
      }
      // A WAIT node is held back and takes the token of the next condition. Both are then added
      // back to back, so the pair shares one operator.
      if (node.getToken().contains("WAIT")) {
        /* Keep the internal and external linked */
        waitNode = new DependencyNode(node);
      } else {
        if (waitNode != null) {
          /* Swap the wait token with the next one ! */
          waitNode.setToken(node.getToken());

          /* Add the internal and external node */
          nodes.add(waitNode);
          nodes.add(node);
          waitNode = null;
        } else {
          nodes.add(node);
        }
      }
    }

    /* Get the number of nodes */
    int size = nodes.size();
    int orTokenIndex = -1;
    int j = 0;

    /* Check for "Or" number */
    int[] orEmptyToken = new int[100];
    for (int i = 0; i < size; i++) {
      DependencyNode node = nodes.get(i);
      if (node.getToken().contains("OR")) {
        if (node.getId().isEmpty()) {
          /* current token is an empty OR node */
          if (orTokenIndex == -1) {
            orTokenIndex = i;
          }
          orEmptyToken[j] = i;
          j++;
        }
      }
    }

    /* Add a new operator */
    if (orTokenIndex != -1) {
      /* Add a virtual node */
      virtualNode = new DependencyNode();
      virtualNode.setToken("OR");
      virtualNode.setVirtualNode(true);
    }

    /* Setup the node relation */
    for (DependencyNode node : nodes) {
      if (node == null) {
        continue;
      }
      // Climbs past nodes that report complete. The next node is then added as the child of the
      // nearest open ancestor and becomes the new insertion point.
      while ((current != null) && (current.isComplete())) {
        current = current.getParent();
      }
      if (current == null) {
        /* Should be impossible */
        LOGGER.error("Error during parsing the tree");
        error = true;
        break;
      }
      /* Link parent, child */
      node.setRoot(current);
      current.addChild(node);
      current = node;
    }

    // The first empty OR is handled by wrapping the node just before it in a virtual OR node. The
    // virtual node takes over that node's sibling chain and its place under the parent, and is
    // inserted into nodes before it.
    if (virtualNode != null) {
      DependencyNode node = nodes.get(orTokenIndex - 1);
      if (node.getNextSibling() != null) {
        if (node.getNextSibling().getToken().contains("OR")) {
          /* Swap the node current token (the previous one) with the virtual one */
          virtualNode.setSibling(node.getNextSibling());
          node.setSibling(null);
          /* Move it */
          DependencyNode parent = node.getParent();
          if (parent != null) {
            virtualNode.setRoot(parent);
            parent.replaceChild(node, virtualNode);
          }
          node.setRoot(virtualNode);
          virtualNode.addChild(node);
          nodes.add(orTokenIndex - 1, virtualNode);
        }
      } else {
        /* No sibling after the node preceding the empty OR: the tree is invalid */
        error = true;
      }
    }

    // Parsed and result are set only when linking succeeded. The getNextTerminal walks and every
    // query method depend on both flags.
    if (!error) {
      parsed = true;
      result = true;
      current = root;
    }

    /* Reduce the tree treatment to its minimum */
    for (DependencyNode n : nodes) {
      if (n.getToken().contains("NOT") || n.getToken().contains("ANDNOT")) {
        /* Set the resolve bit of the parent to true */
        /*
         * Skip the case when it exists a custom 'AND' token when the parent of the NOT ojbect is an
         * AND : AND node has two children a) a node with a NOT token or a node with a token
         */
        if (n.getParent() != null) {
          n.getParent().setResolve();
        }
        if (!n.getChild().isEmpty()) {
        }
        /* Add to deny component if not already previously added */
        List<String> ids = n.getId();
        for (String s : ids) {
          if (!denyComponent.contains(s)) {
            denyComponent.add(s);
          }
        }
      }
    }
    return result;
  }

  /**
   * return the dependency status of a terminal node
   * 
   * @param n the terminal node
   * @param dependencies the component
   * @return the dependency status associated with the node
   */
  private DependencyStatus getDependencyStatus(DependencyNode n, HashMap<Long, FilterComponent> dependencies, List<String> peripherals) {
    DependencyStatus status = DependencyStatus.OK;
    boolean result = true;
    boolean require = false;
    boolean accept = false;
    boolean deny = false;
    String matchingCmp = "";

    List<String> ids = n.getId();
    String token = n.getToken();

    // Tokens are compared exactly. Any token other than AND, NOT, ANDNOT or OR, including an empty
    // one, gives KO with no ids checked.
    if (token.contentEquals("AND")) {
      require = true; /* Means all item are satisfied */
    } else if (token.contentEquals("NOT")) {
      deny = true;
    } else if (token.contentEquals("ANDNOT")) {
      deny = true;
    } else if (token.contentEquals("OR")) {
      accept = true; /* Means that one item should be satisfied */
    } else {
      return DependencyStatus.KO;
    }

    for (String id : ids) {
      // Ids hold only digits, but one too long for a long makes Long.parseLong throw
      // NumberFormatException.
      Long l = Long.parseLong(id);
      FilterComponent f = dependencies.get(l);
      // Ids with no entry in the solver's map are skipped and do not change the status.
      if (f == null) {
        continue;
      }
      if (f.isDevice()) {
        result = isDeviceMatching(f);
        if (result) {
          n.addSolution(Long.toString(f.getId()));
        } else if (f.isIDE()) {
          /* The MCU is not compatible with this IDE but we support it */
          result = true;
          n.addSolution(Long.toString(f.getId()));
        }
        if (!result && require) {
          /*
           * MCU is incompatible and case to be treated : it is a require during an accept etc
           */
          status = DependencyStatus.MCU_INCOMPATIBLE;
          break;
        }
        if (result && accept) {
          /*
           * Not sure this is possible : accept implies we have several device programmable in this
           * IDE maybe
           */
          status = DependencyStatus.OK;
          break;
        }
      } else if (f.isDriver()) {
        result = isDriverMatching(bestMatchingMcu, f);
        if (!result) {
          /*
           * Perhaps this driver is a desired peripherical desired by the user but not found in MCU
           * i.e. CAN
           */
          status = DependencyStatus.PERIPHERAL_INCOMPATIBLE;
          break;
        } else if (result) {
          // The caller's peripheral list grows with each matching driver group, so the list is an
          // output as well as an input.
          peripherals.add(f.getCgroup());
          n.addSolution(Long.toString(f.getId()));
        }
      } else if (f.isBsp()) {
        result = true;
      } else {
        /* Check internal and external matching component */
        if (f.getInternalMatchingCmp().isEmpty() && f.getExternalMatchingCmp().isEmpty()) {
          /* No matching component defined */
          result = false;
        } else {
          /* Check for internal matching component */
          if (!f.getInternalMatchingCmp().isEmpty()) {
            result = true;
            status = DependencyStatus.OK_WITH_INTERNAL;
            /* Add the matching internal component */
            matchingCmp = f.getInternalMatchingCmp();
            List<String> match = new ArrayList<String>();
            if (matchingCmp.contains(",")) {
              // Entries are split on commas without trimming, so "12, 34" yields "12" and " 34". A
              // later put for the same component id replaces the earlier list.
              String[] m = matchingCmp.split(",");
              for (int i = 0; i < m.length; i++) {
                match.add(m[i]);
              }
            } else {
              match.add(matchingCmp);
            }
            internalMatchingComponent.put(f.getId(), match);
          }
        }
      }

      /* Check for external matching component */
      if (!f.getExternalMatchingCmp().isEmpty()) {
        result = true;
        if (status == DependencyStatus.OK_WITH_INTERNAL) {
          status = DependencyStatus.OK_WITH_INTERNAL_OR_EXTERNAL;
        } else {
          status = DependencyStatus.OK_WITH_EXTERNAL;
        }
        /* Add the matching external component */
        matchingCmp = f.getExternalMatchingCmp();
        List<String> match = new ArrayList<String>();
        if (matchingCmp.contains(",")) {
          String[] m = matchingCmp.split(",");
          for (int i = 0; i < m.length; i++) {
            match.add(m[i]);
          }
        } else {
          match.add(matchingCmp);
        }
        externalMatchingComponent.put(f.getId(), match);
      }
      // Only a negation token reaches this branch, and the first satisfied id ends it with OK.
      if ((result) && (!require) && (!accept)) {
        if (deny) {
          status = DependencyStatus.OK;
          break;
        }
      }
      if ((!result) && (require)) {
        status = DependencyStatus.KO;
        break;
      }
    }
    return status;
  }

  /**
   * check dependency through device field matching
   * 
   * @param f the component
   * @return true if the component is matching else false
   */
  private boolean isDeviceMatching(FilterComponent f) {

    Mcu mcu = MxSystem.getMxMcu();

    /* Browse component according to the different state */
    String dCore = f.getCore();
    String mcuCore = mcu.getCore();
    if (!dCore.isEmpty()) {
      // Case-insensitive substring test, so a required "Cortex-M0" also accepts an MCU core "ARM
      // Cortex-M0+".
      if (!mcuCore.toUpperCase().contains(dCore.toUpperCase())) {
        return false;
      }
    }

    String dName = f.getDname();
    if (!dName.isEmpty()) {
      if (!nameOrCoreMatches(dName, mcu.getName(), mcuCore)) {
        return false;
      }
    }

    String dFamily = f.getFamily();
    if (!dFamily.isEmpty()) {
      // The direction is reversed here: the required family string must contain the MCU family.
      if (!dFamily.contains(mcu.getFamily())) {
        return false;
      }
    }

    String dVendor = f.getVendor();
    if (!dVendor.isEmpty()) {
      /* We shall have the STMicro vendor to support it ... add ARM specifics */
      boolean isStVendor = dVendor.contains(EngineConstants.Pdsc_STMicroelectronicsVendorCte) || dVendor.contains("ARM:82") || dVendor.contains("ARM");
      if (!isStVendor) {
        /* This is not a STMicro vendor */
        return false;
      }
    }

    /*
     * Platform Part Core FPU Memory SRAM Endian Clock Vendor Pname Pvers Pbits Punits Media Jtag
     * Compute
     */
    String dFpu = f.getFpu();
    if (!dFpu.isEmpty()) {
      // Only the required value is inspected; the MCU's FPU is not consulted.
      if (!dFpu.contains("FPU")) {
        return false;
      }
    }

    /* Mcu endianness is always little */
    String dEndian = f.getEndian();
    if (!dEndian.isEmpty()) {
      // Case-sensitive, so a value such as "little-endian" is rejected.
      if (!dEndian.contains("Little-endian")) {
        return false;
      }
    }

    return true;
  }

  /**
   * Helper used to check whether ipName specifies represent a driver for that mcu
   * 
   * @param searchBestMatchingMcu True if we should give the best matching mcu
   * @param f Component to be checked
   * @return True if it is a driver compatible with the ip
   */
  public static boolean isDriverMatching(boolean searchBestMatchingMcu, FilterComponent f) {

    boolean result = false;
    String cClass = f.getCclass();
    String group = f.getCgroup();
    String subGroup = f.getCsub();
    int iIndex;
    String ipName = null;
    IP ip = null;
    String[] periph;
    Mcu mcu = null;

    mcu = MxSystem.getMxMcu();
    // Each row of aliases shares its index with the IP name in PerihperiqueListCte, so the two
    // tables must stay in the same order.
    for (iIndex = 0; iIndex < EngineConstants.PerihperiqueCompatibleListCte.length; iIndex++) {
      periph = EngineConstants.PerihperiqueCompatibleListCte[iIndex];
      for (String s : periph) {
        ipName = "";
        /* Browse the different matches */
        if (getBestMatches(group, subGroup, s, searchBestMatchingMcu)) {
          ipName = EngineConstants.PerihperiqueListCte[iIndex];
        }
        if (!ipName.isEmpty()) {
          boolean isPresent = false;
          ip = mcu.getIpByName(ipName);
          if (ip != null) {
            isPresent = true;
          }
          // Returns on the first alias whose IP exists in the MCU, so rows earlier in the table
          // take precedence.
          if (isPresent) {
            /* The IP is present in this MCU */
            return true;
          }
        }
      }
    }
    /* Check if this is a device or Startup driver */
    if ((cClass.contains("Device") || cClass.contains("device")) && (group.contains("Startup"))) {
      /* This is a Startup device dedicated to STM */
      return true;
    }
    return result;
  }

  /**
   * helper method to check perhiperque matching
   * 
   * @param group the peripheral name received within the pack
   * @param subGroup the peripheral sub group received within the pack
   * @param ip the peripheral name as defined by the MX ip table
   * @param findBestMatching either compatibility mode or best matching mode
   * @return true if the peripheral is compatible with its mcu parent
   */
  private static boolean getBestMatches(String group, String subGroup, String ip, boolean findBestMatching) {
    boolean bRes = false;
    boolean bFindBestMatch = false;

    if (group.contains(" ") || subGroup.contains(" ")) {
      /* This driver implements exactly the peripherical */
      bFindBestMatch = true;
    }

    // Case-insensitive substring test on group, then on subgroup. For example, an alias "usart"
    // matches group "USART1".
    if (group.toLowerCase().contains(ip.toLowerCase())) {
      bRes = true;
    } else if (subGroup.toLowerCase().contains(ip.toLowerCase())) {
      bRes = true;
    }
    return bRes;
  }

  /**
   * Verify that there is actually a matching of the name and core between the dependency name and
   * the MCU name and core.
   * 
   * @param dName The dependency name of the device to check.
   * @param mcuName The MCU name of the device to check.
   * @param mcuCore The MCU core of the device to check.
   * @return True if the name is matching else false.
   */
  private boolean nameOrCoreMatches(String dName, String mcuName, String mcuCore) {
    // The core fallback needs an exact key. For example, core "ARM Cortex-M0+" accepts dName
    // "ARMCM0P" but not "ARMCM0".
    return mcuName.contains(dName) || (mcuNameCorePatterns.containsKey(mcuCore) && dName.equals(mcuNameCorePatterns.get(mcuCore)));
  }

  /**
   * return the next condition node
   * 
   * @return the next node
   */
  private DependencyNode getNextCondition() {
    DependencyNode node = new DependencyNode();
    boolean newToken = false;
    boolean error = false;
    int state;
    char c;
    String number = "";
    String token = "";

    // Worked example for "(AND (12 34))". The first call returns a node with one open, token "AND"
    // and no ids, and stops before the second '('. The second call returns ids "12" and "34", two
    // closes, and token "AND" by default.
    state = EngineConstants.STATE_INIT_CTE;
    int length = dependency.length();
    while ((!newToken) && (index < length) && (!error)) {
      c = dependency.charAt(index);
      switch (state) {
        case EngineConstants.STATE_INIT_CTE:
          // Only the letters A, N, O, R, T and D can form a token. Any other letter, including
          // lower case, sets error and makes this method return null.
          switch (c) {
            case 'A':
            case 'N':
            case 'O':
            case 'R':
            case 'T':
            case 'D':
              token += c;
              state = EngineConstants.STATE_RCV_TK_CTE;
              break;
            case '(':
              node.addOpen();
              state = EngineConstants.STATE_RCV_OPEN_CTE;
              break;
            default:
              LOGGER.error("StateInit_Cte Bad Token : " + c);
              error = true;
              break;
          }
          break;
        case EngineConstants.STATE_RCV_OPEN_CTE:
          switch (c) {
            case 'A':
            case 'N':
            case 'O':
            case 'R':
            case 'T':
            case 'D':
              token += c;
              state = EngineConstants.STATE_RCV_TK_CTE;
              break;
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
              number += c;
              state = EngineConstants.STATE_RCV_NBR_CTE;
              break;
            case '(':
              node.addOpen();
              break;
            default:
              LOGGER.error("StateRcvOpen_Cte Bad Token : " + c);
              error = true;
              break;
          }
          break;
        case EngineConstants.STATE_RCV_NBR_CTE:
          switch (c) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
              number += c;
              break;
            case ' ':
              state = EngineConstants.STATE_RCV_TK_CTE;
              // An id is stored only when a space or ')' ends it. Digits run together, so "1 2"
              // gives two ids but "12" gives one.
              if (!number.isEmpty()) {
                node.addId(number);
              }
              number = "";
              break;
            case ')':
              node.addClose();
              state = EngineConstants.STATE_RCV_CLOSE_CTE;
              if (!number.isEmpty()) {
                node.addId(number);
              }
              number = "";
              break;
            default:
              LOGGER.error("StateRcvNb_Cte Bad Token : " + c);
              error = true;
              break;
          }
          break;
        case EngineConstants.STATE_RCV_TK_CTE:
          switch (c) {
            case '(':
              state = EngineConstants.STATE_NEW_TK_CTE;
              // Steps back so the increment at the end of the loop lands on the '(' again. The
              // next pass finishes the node without consuming it, so the next call starts on that
              // '('.
              index--;
              break;
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
              number += c;
              state = EngineConstants.STATE_RCV_NBR_CTE;
              break;
            case ' ':
              break;
            case 'A':
            case 'N':
            case 'O':
            case 'R':
            case 'T':
            case 'D':
              token += c;
              break;
            default:
              LOGGER.error("StateRcvTk_Cte : Bad Token : " + c);
              error = true;
              break;
          }
          break;
        case EngineConstants.STATE_RCV_CLOSE_CTE:
          switch (c) {
            case ')':
              node.addClose();
              if (!number.isEmpty()) {
                node.addId(number);
              }
              number = "";
              // The last ')' of the string has no following space to reach the new-token state, so
              // the node is finished here. Index is pushed to length by hand because the increment
              // below is skipped.
              if ((index + 1) == length) {
                newToken = true;
                state = EngineConstants.STATE_INIT_CTE;
                if (token.isEmpty()) {
                  /*
                   * Special case needed when we have a tree like (NOT13 AND DEPEND1) at the end it
                   * is outer most field of tree
                   */
                  token = "AND";
                }
                node.setToken(token);
                index++;
              }
              break;
            case ' ':
              state = EngineConstants.STATE_NEW_TK_CTE;
              break;
            default:
              LOGGER.error("StateRcvClose_Cte : Bad Token : " + c);
              error = true;
              break;
          }
          break;
        case EngineConstants.STATE_NEW_TK_CTE:
          // The character under index is not consumed here, because newToken blocks the increment
          // below. It becomes the first character of the next condition.
          newToken = true;
          state = EngineConstants.STATE_INIT_CTE;
          if (token.isEmpty()) {
            /*
             * Special case needed when we have a tree like (NOT13 AND DEPEND1) at the end it is
             * outer most field of tree
             */
            token = "AND";
          }
          node.setToken(token);
          break;
        default:
          break;
      }
      if (!newToken) {
        index++;
      }
    }
    if (error) {
      node = null;
    }
    // A node can come back with an empty token when the input ends in a state that never sets one.
    // That is logged, but the node is still returned.
    if (((node != null) && (node.getToken().isEmpty()))) {
      LOGGER.error("token is empty");
    }
    return node;
  }
}
