package de.braretix.onx.common.business.configfile.boolexpr;

import java.util.Set;

/**
 * The constants TRUE and FALSE; there are only these two instances.
 */
public final class ConstExpr extends BoolExpr {
  private final boolean _value;

  ConstExpr(final boolean value) {
    super(null);
    _value = value;
  }

  @Override
  public String toString() {
    return String.valueOf(_value);
  }

  @Override
  public BoolExpr eval(final EvalContext context) {
    return this;
  }

  @Override
  public void checkVariables(final Set<String> allowedVariables) {
    // no variables
  }

  @Override
  public <T> T accept(final BoolExprVisitor<T> visitor) {
    return visitor.visit(this);
  }
}
