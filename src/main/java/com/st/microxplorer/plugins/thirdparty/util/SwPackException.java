package com.st.microxplorer.plugins.thirdparty.util;

public class SwPackException extends Exception {
  private static final long serialVersionUID = 1L;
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
    switch (ex) {
    case 0:
      System.out.println("Engine error");
      break;
    case 2:
      System.out.println("Invalid parameter");
      break;

    case 10:
      System.out.println("Software Pack exist ");
      break;

    case 14:
      System.out.println("Populate thread cannot be created");
      break;

    case 15:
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
    super(s);
    this.ex = ex;
    switch (ex) {
    case 0:
      System.out.println("Engine error");
      break;

    case 10:
      System.out.println("Software Pack exist  : " + s);
      break;

    case 11:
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
