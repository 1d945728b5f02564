package de.braretix.onx.common.business.configfile.boolexpr;

import de.braretix.onx.common.shared.model.NameAndParam;

/**
 * The context to evaluate bool expressions against.
 *
 */
@FunctionalInterface
public interface BoolContext {
  /**
   * Gets the boolean value of a variable.
   *
   * @param variableName the variable name has the format <code>name(':'flags)?</code>
   * @return the value
   * @exception EvalException if the variable cannot be evaluated
   */
  boolean getValueOf(NameAndParam variableName) throws EvalException;
}
