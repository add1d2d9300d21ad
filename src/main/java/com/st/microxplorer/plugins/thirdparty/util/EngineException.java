package com.st.microxplorer.plugins.thirdparty.util;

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
    switch (ex) {
    case 0:
      log.error("Engine error");
      break;
    case 2:
      log.error("Invalid parameter");
      break;

    case 10:
      log.error("Software Pack exist ");
      break;

    case 14:
      log.error("Populate thread cannot be created");
      break;

    case 15:
      log.error("Third party data base close error");
      break;

    case 30:
    case 31:
      log.error("Plugin not found");
      break;

    default:
      break;
    }
  }

}
