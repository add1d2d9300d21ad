package com.st.microxplorer.plugins.thirdparty.gui.controller;

import com.st.microxplorer.plugins.thirdparty.model.AbstractModel;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;
import com.st.microxplorer.plugins.thirdparty.model.tree.ComponentTree;

import java.util.List;

/**
 * Basic controller with model linked to the gui
 *
 */
public class DefaultController {

    /**
     * Model containing the data for the controller
     */
    protected AbstractModel model;

    /**
     * build a DefaultController linked with a model
     * @param model model containing the data for the controller
     */
    public DefaultController(AbstractModel model) {
        super();
        this.model = model;
    }

    /**
     * @return a tree representing the model data
     */
    public ItemTree getItemTree() {
        // A new QueryFilter with no filters added, so no filters set elsewhere take part.
        return getItemTree(model.getComponents(), new QueryFilter());
    }

    /**
     * @param trees component trees to browse
     * @param filter filters the leaves have to match
     * @return a tree of the leaves matching the filters
     */
    static ItemTree getItemTree(List<ComponentTree> trees, QueryFilter filter) {
        // Rebuilt from scratch on every call. Only leaves are added, so inner tree nodes never
        // appear. Leaves from different trees with the same pack full name merge into one
        // PackItem.
        ItemTree piTree = new ItemTree();
        for (ComponentTree tree : trees) {
            for (ThirdPartyPackComponent component : tree.getLeaves()) {
                if (filter.componentMatchFilters(component)) {
                    piTree.addComponent(component);
                }
            }
        }
        return piTree;
    }

    /**
     * Change component's state
     *
     * @param id ComponentId to change
     * @param selected new component's state
     */
    public void changeComponentState(Long id, boolean selected) {
        // The id and flag are forwarded as given; selection goes through the model.
        model.changeComponentState(id, selected);
    }

    /**
     * Commit component's selection
     */
    public void commitSelection() {
        model.commitSelection();
    }

    /**
     * Cancel selection
     */
    public void cancelSelection() {
        model.cancelSelection();
    }
}
