/*
 * Checked exception that carries an integer code from EngineConstants, readable through
 * getException. Each constructor stores the code and prints a matching line to standard output.
 */
package com.st.microxplorer.plugins.thirdparty.util;

import com.st.microxplorer.plugins.thirdparty.engine.EngineConstants;

public class SwPackException extends Exception {
  private static final long serialVersionUID = 1L;
  /**
   * The -1 lasts only until a constructor assigns the given code.
   */
  private int ex = -1;

  /**
   * SwPack exception constructor
   * 
   * @param ex
   *          exception code
   */
  public SwPackException(int ex) {
    super();
    this.ex = ex;
    // Codes without a case print nothing.
    switch (ex) {
    case EngineConstants.ENGINE_ERROR_CTE:
      System.out.println("Engine error");
      break;
    case EngineConstants.ENGINE_INVALIDPARAMETER_CTE:
      System.out.println("Invalid parameter");
      break;

    case EngineConstants.ENGINE_SOFTWAREPACK_EXIST_CTE:
      System.out.println("Software Pack exist ");
      break;

    case EngineConstants.ENGINE_CANNOTCREATEPOPULATEDTHREAD_CTE:
      System.out.println("Populate thread cannot be created");
      break;

    case EngineConstants.ENGINE_DATABASECLOSEERROR_CTE:
      System.out.println("Third party data base close error");
      break;

    default:
      break;
    }
  }

  /**
   * SwPack exception constructor
   * 
   * @param s
   *          description
   * @param ex
   *          exception code
   */
  public SwPackException(String s, int ex) {
    // The description becomes the exception message returned by getMessage.
    super(s);
    this.ex = ex;
    // This switch covers different codes than the one-argument constructor: it adds the
    // missing-pack case and drops invalid-parameter, populate-thread and database-close. Both pack
    // cases append the description.
    switch (ex) {
    case EngineConstants.ENGINE_ERROR_CTE:
      System.out.println("Engine error");
      break;

    case EngineConstants.ENGINE_SOFTWAREPACK_EXIST_CTE:
      System.out.println("Software Pack exist  : " + s);
      break;

    case EngineConstants.ENGINE_SOFTWAREPACK_MISSING_CTE:
      System.out.println("Software Pack is missing : " + s);
      break;

    default:
      break;
    }
  }

  /**
   * @return exception code
   */
  public int getException() {
    return this.ex;
  }
}
