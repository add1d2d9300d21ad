/*
 * Populates the database from each pdsc file in the engine's list, logging and skipping any file
 * that throws SwPackException, and refreshes the dependencies once if at least one pack was
 * populated. The finally block closes the engine and resets its status even when something else is
 * thrown. Only after that is one event per populated pack sent to the engine.
 */
package com.st.microxplorer.plugins.thirdparty.engine;

import com.st.microxplorer.plugins.thirdparty.util.SwPackException;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Populates the database with the software packs of the engine's list of pdsc
 * files, then tells the engine of each populated pack.
 */
class PopulateThirdPartyThread extends Thread {

  private static final Logger LOGGER = Logger.getLogger(PopulateThirdPartyThread.class);

  private final Engine engine;
  private final PropertyChangeSupport signal;

  PopulateThirdPartyThread(Engine engine) {
    super("PopulateThirdPartyThread");
    this.engine = engine;
    signal = new PropertyChangeSupport(this);
    signal.addPropertyChangeListener(engine);
  }

  @Override
  public void run() {
    List<String> populatedPacks = new ArrayList<>();
    try {
      for (String pdscFilename : engine.getSwPackList()) {
        try {
          populatedPacks.add(engine.doPopulateSwPack(pdscFilename));
        } catch (SwPackException e) {
          LOGGER.error("Cannot populate " + pdscFilename + ": " + e.getMessage());
        }
      }
      if (!populatedPacks.isEmpty()) {
        engine.updateDependency();
      }
    } finally {
      engine.close();
      engine.setMainStatus(EngineConstants.ENGINE_STATE_NONE_CTE);
    }
    // These events follow the status reset; an unchecked exception leaving the loop ends run
    // before any is fired.
    for (String pack : populatedPacks) {
      signal.firePropertyChange(EngineConstants.ENGINE_END_POPULATE_THREAD_CTE, null, pack);
    }
  }
}
