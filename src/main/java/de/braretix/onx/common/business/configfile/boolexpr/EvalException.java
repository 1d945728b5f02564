package de.braretix.onx.common.business.configfile.boolexpr;

/**
 * A variable of an expression cannot be evaluated.
 */
public class EvalException extends Exception {
  private static final long serialVersionUID = 1L;

  public EvalException(final String message) {
    super(message);
  }
}
