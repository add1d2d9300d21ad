/*
 * Exception whose constructor takes an integer code from EngineConstants and writes a matching
 * error line to the log4j logger when the object is built. The code is not stored, and no message
 * is passed to the superclass, so getMessage returns null and the log entry is the only trace of
 * the code.
 */
package com.st.microxplorer.plugins.thirdparty.util;

import com.st.microxplorer.plugins.thirdparty.engine.EngineConstants;

import org.apache.log4j.Logger;

public class EngineException extends Exception {
  private static final long serialVersionUID = 1L;

  static final Logger log = Logger.getLogger(EngineException.class.getName());

  /**
   * Exception constructor
   * 
   * @param ex
   *          exception code
   */
  public EngineException(int ex) {
    // Unknown or unlisted codes fall to default and log nothing.
    switch (ex) {
    case EngineConstants.ENGINE_ERROR_CTE:
      log.error("Engine error");
      break;
    case EngineConstants.ENGINE_INVALIDPARAMETER_CTE:
      log.error("Invalid parameter");
      break;

    case EngineConstants.ENGINE_SOFTWAREPACK_EXIST_CTE:
      log.error("Software Pack exist ");
      break;

    case EngineConstants.ENGINE_CANNOTCREATEPOPULATEDTHREAD_CTE:
      log.error("Populate thread cannot be created");
      break;

    case EngineConstants.ENGINE_DATABASECLOSEERROR_CTE:
      log.error("Third party data base close error");
      break;

    // Both plugin codes share one message.
    case EngineConstants.INVALID_UPDATER_PLUGIN_CTE:
    case EngineConstants.INVALID_PROJECT_MANAGER_PLUGIN_CTE:
      log.error("Plugin not found");
      break;

    default:
      break;
    }
  }

}
