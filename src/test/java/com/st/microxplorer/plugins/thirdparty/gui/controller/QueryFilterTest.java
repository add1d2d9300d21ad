/*
 * Checks how QueryFilter matches single components against its criteria, the item tree it builds
 * from component trees, how a ComponentTree passes new statuses on, component equality in a hash
 * set, and the order PackItemComparator gives to packs. Packs and components are built directly
 * from their XML classes around one shared model, so no files or host are involved. Each test gets
 * fresh fixtures: an installed DemoPack with a Stack and a Util component, a Remote pack that is
 * not downloaded with a Net component, and an empty filter.
 */
package com.st.microxplorer.plugins.thirdparty.gui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.ipmodeconfigmanager.xml.FilterComponent;
import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyModel;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPack;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;
import com.st.microxplorer.plugins.thirdparty.model.tree.ComponentTree;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartySwPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * The filters of the dialog and of the pack enable command, and the order of the pack versions.
 */
public class QueryFilterTest {
    /**
     * Shared by every pack the tests build; it is only handed to packs as their model.
     */
    private static final ThirdPartyModel MODEL = new ThirdPartyModel(null);

    /**
     * populate sets the pack's download state; every pack carries the keyword USB, which the
     * keyword test finds as "usb".
     */
    private static ThirdPartyPack pack(String name, String version, int populate) {
        ThirdPartySwPack xmlPack = new ThirdPartySwPack("Acme", name, version);
        xmlPack.setPopulate(populate);
        xmlPack.setKeyWords(Arrays.asList("USB"));
        return new ThirdPartyPack(xmlPack, MODEL);
    }

    /**
     * Each component gets version 1.0.0 and the description "A <group> driver", so the Stack
     * component's text contains "A Stack driver", which the keyword "stack driver" matches.
     */
    private static ThirdPartyPackComponent component(ThirdPartyPack pack, String pdscClass, String group) {
        FilterComponent xmlComponent = new FilterComponent("Acme", "", pdscClass, group, "1.0.0");
        xmlComponent.setDescription("A " + group + " driver");
        return new ThirdPartyPackComponent(xmlComponent, pack);
    }

    /**
     * Instance fields, so JUnit builds fresh packs, components and filter for each test and
     * selection or preference changes do not carry over.
     */
    private final ThirdPartyPack installed = pack("DemoPack", "1.2.0", ThirdPartySwPack.PACK_DOWNLOADED_CTE);
    private final ThirdPartyPackComponent stack = component(installed, "Middleware", "Stack");
    private final ThirdPartyPackComponent util = component(installed, "Utility", "Util");
    private final ThirdPartyPackComponent remote = component(pack("Remote", "1.0.0", ThirdPartySwPack.PACK_NOT_DOWNLOADED_CTE), "Middleware", "Net");
    private final QueryFilter filter = new QueryFilter();

    @Test
    public void criteriaAreAllMatchedAndOneValueOfEachIsEnough() {
        // Two values under one criterion: a component needs to match only one of them, so both
        // Stack (Middleware) and Util (Utility) pass.
        filter.addFilter(FilterCriterion.CLASS, "Middleware");
        filter.addFilter(FilterCriterion.CLASS, "Utility");
        assertTrue(filter.componentMatchFilters(stack) && filter.componentMatchFilters(util));
        // Adding a second criterion means both must match: Util is Utility but its group is Util,
        // not Stack, so it now fails.
        filter.addFilter(FilterCriterion.GROUP, "Stack");
        assertTrue(filter.componentMatchFilters(stack));
        assertFalse(filter.componentMatchFilters(util));
        filter.removeFilter(FilterCriterion.GROUP, "Stack");
        assertTrue(filter.componentMatchFilters(util));
        filter.removeFilters(FilterCriterion.CLASS);
        // With CLASS removed, only the pack name counts: DemoPack's Stack fails and Remote's Net
        // passes.
        filter.addFilter(FilterCriterion.PACK_NAME, "Remote");
        assertFalse(filter.componentMatchFilters(stack));
        assertTrue(filter.componentMatchFilters(remote));
    }

    @Test
    public void keywordsMatchPartOfTheNamesDescriptionOrPackKeywordsWhateverTheCase() {
        // Each keyword is tried alone: "stack" matches the group, "DemoPack.1.2" part of the pack
        // full name Acme.DemoPack.1.2.0, "stack driver" the description, and "usb" the pack
        // keyword USB, with case ignored each time.
        for (String keyword : new String[] {"stack", "DemoPack.1.2", "stack driver", "usb"}) {
            filter.removeFilters(FilterCriterion.KEYWORD);
            filter.addFilter(FilterCriterion.KEYWORD, keyword);
            assertTrue(keyword, filter.componentMatchFilters(stack));
        }
        filter.removeFilters(FilterCriterion.KEYWORD);
        // "net" is found in Remote's Net group but nowhere in Stack's names, description or pack
        // keywords.
        filter.addFilter(FilterCriterion.KEYWORD, "net");
        assertFalse(filter.componentMatchFilters(stack));
        assertTrue(filter.componentMatchFilters(remote));
    }

    @Test
    public void packStatusIsMatchedByItsEnumNameAndFlagsByTheirCriterion() {
        // The status value is compared with the enum name, so DOWNLOADED matches the installed
        // pack, while "PackDownloaded" below matches nothing.
        filter.addFilter(FilterCriterion.PACK_STATUS, "DOWNLOADED");
        assertTrue(filter.componentMatchFilters(stack));
        assertFalse(filter.componentMatchFilters(remote));
        filter.removeAllFilters();
        filter.addFilter(FilterCriterion.PACK_STATUS, "PackDownloaded");
        assertFalse(filter.componentMatchFilters(stack));
        filter.removeAllFilters();

        // Flag criteria take their own toString as the value; the filter then checks the
        // component's state, not any text.
        filter.addFilter(FilterCriterion.SELECTED, FilterCriterion.SELECTED.toString());
        stack.select(true);
        assertTrue(filter.componentMatchFilters(stack));
        assertFalse(filter.componentMatchFilters(util));
        // FAVORITE is added alongside SELECTED, so Stack must be both selected and in its pack's
        // preferences; it passes only after isInPreferences(true).
        filter.addFilter(FilterCriterion.FAVORITE, FilterCriterion.FAVORITE.toString());
        assertFalse(filter.componentMatchFilters(stack));
        installed.isInPreferences(true);
        assertTrue(filter.componentMatchFilters(stack));
        filter.removeAllFilters();
        // A pack without a compatibility list matches COMPATIBLE, while the pack given the list
        // [23] does not.
        filter.addFilter(FilterCriterion.COMPATIBLE, FilterCriterion.COMPATIBLE.toString());
        assertTrue(filter.componentMatchFilters(stack));
        ThirdPartySwPack incompatible = new ThirdPartySwPack("Acme", "Old", "0.1.0");
        incompatible.setCompatibility(Arrays.<Object>asList(23));
        assertFalse(filter.componentMatchFilters(component(new ThirdPartyPack(incompatible, MODEL), "Middleware", "Stack")));
    }

    @Test
    public void theItemTreeHoldsTheMatchingComponentsOnly() {
        ComponentTree tree = new ComponentTree();
        tree.add(stack);
        tree.add(util);
        filter.addFilter(FilterCriterion.CLASS, "Utility");
        // process keeps only matching components, so the tree holding Stack and Util gives one
        // bundle whose first component is Util, reached through packs, then bundles, then
        // components.
        ItemTree items = filter.process(Collections.singletonList(tree));
        assertEquals(1, items.getBundleCount());
        assertEquals(util.getId(), items.getPacks().get(0).getBundles().get(0).getComponents().get(0).getId());
    }

    @Test
    public void theTreeRootPassesTheNewStatusesToItsComponents() {
        ComponentTree tree = new ComponentTree();
        tree.add(stack);
        // update takes two maps keyed by component id, one with the selection and one with the
        // dependency status, and applies them to the tree's components.
        tree.update(Collections.singletonMap(stack.getId(), true), Collections.singletonMap(stack.getId(), DependencyStatus.OK));
        assertTrue(stack.isSelected());
        assertEquals(DependencyStatus.OK, stack.getDependencyStatus());
    }

    @Test
    public void equalComponentsAreOneInAHashSet() {
        // A second component built separately with the same pack, class and group is equal to
        // Stack and hashes the same, so the set keeps one.
        assertEquals(1, new HashSet<>(Arrays.asList(stack, component(installed, "Middleware", "Stack"))).size());
    }

    @Test
    public void packsAreSortedByNameThenIncreasingVersion() {
        List<PackItem> packs = new ArrayList<>();
        // Each string holds a pack name and a version separated by a space; the input order is
        // deliberately not the sorted one.
        for (String nameAndVersion : new String[] {"B 1.0.0", "A 1.10.0", "A 2.0.0", "A 1.9.0"}) {
            String[] parts = nameAndVersion.split(" ");
            packs.add(new PackItem(component(pack(parts[0], parts[1], 0), "Middleware", "Stack")));
        }
        Collections.sort(packs, new PackItemComparator());
        List<String> names = new ArrayList<>();
        for (PackItem pack : packs) {
            names.add(pack.getPackFullName());
        }
        // Names are compared first, so A comes before B; versions are compared by number, so 1.9.0
        // comes before 1.10.0, which a plain string comparison would reverse.
        assertEquals(Arrays.asList("Acme.A.1.9.0", "Acme.A.1.10.0", "Acme.A.2.0.0", "Acme.B.1.0.0"), names);
    }
}
