package com.st.microxplorer.plugins.thirdparty.gui.controller;

import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree containing all relevant items
 *
 */
public class ItemTree {

    /**
     * pack comparator
     */
    private static final PackItemComparator PACK_COMPARATOR = new PackItemComparator();

    /**
     * pack startNode
     */
    private Map<String, PackItem> packs = new HashMap<>();
    /**
     * true if the order is obsolete
     */
    private boolean modified = false;

    /**
     * Orderer pack list
     */
    private List<PackItem> orderedPackList = new ArrayList<>();

    /**
     * Add a cmsis component to the tree
     *
     * @param item component to add
     */
    public void addComponent(ThirdPartyPackComponent item) {
        // Packs are keyed by pack full name, so all components of one pack share one PackItem. The
        // first component seen creates it.
        String packId = item.getPackFullName();
        PackItem pack;
        if (packs.containsKey(packId)) {
            pack = packs.get(packId);
        } else {
            pack = new PackItem(item);
            packs.put(packId, pack);
            // set list as modified
            modified = true;
        }
        // Every component is passed down, whether its pack is new or already known.
        pack.addBundle(item);
    }

    /**
     * @return packs (version > sort)
     */
    public List<PackItem> getPacks() {
        // Sorting happens only after a new pack was added, since adding to an existing pack does
        // not change the pack set. The same list instance is cleared and refilled on the next
        // re-sort, so callers holding it see it change.
        if (modified) {
            //reorder pack list
            orderedPackList.clear();
            orderedPackList.addAll(packs.values());
            Collections.sort(orderedPackList, PACK_COMPARATOR);
            modified = false;
        }
        return orderedPackList;
    }

    /**
     * @return true if there is no packs
     */
    public boolean isEmpty() {
        return packs.isEmpty();
    }

    /**
     * @return number of packs
     */
    public int getPackCount() {
        return packs.size();
    }

    /**
     * @return number of bundles
     */
    public int getBundleCount() {
        // getBundles copies the bundle list for each pack on every call.
        int n = 0;
        for (PackItem item : packs.values()) {
            n += item.getBundles().size();
        }
        return n;
    }
}
