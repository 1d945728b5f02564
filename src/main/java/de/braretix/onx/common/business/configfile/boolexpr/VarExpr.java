/*
 * A bool expression leaf standing for one variable, a name with an optional parameter: evaluation
 * asks the context for its value, and loading checks its name against the allowed names.
 */
package de.braretix.onx.common.business.configfile.boolexpr;

import de.braretix.onx.common.business.configfile.ConfFilePosition;
import de.braretix.onx.common.business.configfile.LoadConfigFileException;
import de.braretix.onx.common.shared.model.NameAndParam;

import java.util.Set;

import org.jspecify.annotations.Nullable;

/**
 * A variable; its value comes from the context it is evaluated against.
 */
public final class VarExpr extends BoolExpr {
  private final NameAndParam _variable;

  VarExpr(final @Nullable ConfFilePosition pos, final NameAndParam variable) {
    super(pos);
    _variable = variable;
  }

  /**
   * Equality and hash use only the variable, so two occurrences at different positions in the file
   * are equal.
   */
  @Override
  public int hashCode() {
    return _variable.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    return this == obj || // nothing to compare
        (obj instanceof VarExpr && _variable.equals(((VarExpr) obj)._variable));
  }

  @Override
  public String toString() {
    return _variable.toString();
  }

  /**
   * Turns the context's boolean into the shared TRUE or FALSE constant.
   */
  @Override
  public BoolExpr eval(final EvalContext context) throws EvalException {
    return context.getValueOf(_variable) ? TRUE : FALSE;
  }

  /**
   * Only the name is checked, so "editProfile(other)" passes whenever "editProfile" is allowed.
   */
  @Override
  public void checkVariables(final Set<String> allowedVariables) throws LoadConfigFileException {
    if (!allowedVariables.contains(_variable.getName())) {
      throw new LoadConfigFileException(getPos(), "unknown variable " + _variable.getName());
    }
  }

  @Override
  public <T> T accept(final BoolExprVisitor<T> visitor) {
    return visitor.visit(this);
  }
}
