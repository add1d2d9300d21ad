package com.st.microxplorer.plugins.thirdparty.gui.view.treetable;

import com.st.microxplorer.plugins.thirdparty.gui.controller.AbstractItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.PackItem;

/**
 * Notified by ComponentTreeTableModel of user actions in the tree table. Note that
 * changePackVersion takes the new pack first and the previous one second.
 */
public interface ComponentTreeTableListener {
  /**
   * Change the state of a component
   * 
   * @param id
   *          component id
   * @param selected
   *          selected or not
   */
  public void changeComponentState(Long id, boolean selected);

  /**
   * Download a pack file 
   * 
   * @param packId
   *          Pack file id that we download
   */
  public void downloadPack(Long packId);

  /**
   * Show details and expanded all relative dependencies
   * 
   * @param component
   *          the abstractItem of the user selected line
   */
  public void showDetailsAndDependencies(AbstractItem component);

  /**
   * change the current pack version
   * 
   * @param selectedPack
   *          the new pack selected by the user
   * @param previousPack
   *          the previous pack selected by the user
   */
  public void changePackVersion(PackItem selectedPack, PackItem previousPack);
}
