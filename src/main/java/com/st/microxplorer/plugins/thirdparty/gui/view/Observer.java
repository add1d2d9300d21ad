package com.st.microxplorer.plugins.thirdparty.gui.view;

import com.st.microxplorer.plugins.thirdparty.model.ComponentState;
import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;

import java.util.Map;

/** Observer called by the model to update the view (refresh panels...). */
public interface Observer {

  /** Called when the model is updated */
  void modelUpdated();

  /** Called when model status changed: refresh a graphical component */
  void statusChanged(Map<Long, ComponentState> componentStates,
                     Map<Long, DependencyStatus> dependencyStates);

  /** Called when the model is totally reloaded: refresh everything */
  void modelReset();
}
