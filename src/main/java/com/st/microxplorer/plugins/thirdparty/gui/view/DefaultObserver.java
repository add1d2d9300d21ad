package com.st.microxplorer.plugins.thirdparty.gui.view;

import com.st.microxplorer.plugins.thirdparty.model.ComponentState;
import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;

import java.util.Map;

/** Observer ignoring all model notifications, to be extended by the observers that need only some of them. */
public class DefaultObserver implements Observer {

  @Override
  public void modelUpdated() {
    // nothing to do
  }

  /**
   * This default ignores both maps. Observers that override this method get the states keyed by
   * Long id.
   */
  @Override
  public void statusChanged(Map<Long, ComponentState> componentStates,
                            Map<Long, DependencyStatus> dependencyStates) {
    // nothing to do
  }

  @Override
  public void modelReset() {
    // nothing to do
  }
}
