/*
 * Negates one operand: a constant result is flipped, and anything else is kept as the negation of
 * the operand's remaining part.
 */
package de.braretix.onx.common.business.configfile.boolexpr;

import de.braretix.onx.common.business.configfile.ConfFilePosition;
import de.braretix.onx.common.business.configfile.LoadConfigFileException;

import java.util.Set;

import org.jspecify.annotations.Nullable;

public final class NotExpr extends BoolExpr {
  final BoolExpr _expr; // package visible for visitors

  NotExpr(final @Nullable ConfFilePosition pos, final BoolExpr expr) {
    super(pos);
    _expr = expr;
  }

  @Override
  public int hashCode() {
    // The bitwise complement keeps this hash different from the operand's own hash.
    return ~_expr.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    // The source position is not compared, so negations of equal operands from different places
    // are equal.
    return this == obj || // nothing to compare
        (obj instanceof NotExpr && _expr.equals(((NotExpr) obj)._expr));
  }

  @Override
  public String toString() {
    return "not " + _expr;
  }

  @Override
  public BoolExpr eval(final EvalContext context) throws EvalException {
    final BoolExpr r = _expr.eval(context);
    if (TRUE.equals(r)) {
      return FALSE;
    } else if (FALSE.equals(r)) {
      return TRUE;
    } else if (r.equals(_expr)) {
      // An unchanged operand keeps this instance instead of building an equal new one.
      return this;
    } else {
      // E.g. not (a or b) with a giving FALSE and b unresolved gives not (b).
      return not(getPos(), r);
    }
  }

  @Override
  public void checkVariables(final Set<String> allowedVariables) throws LoadConfigFileException {
    _expr.checkVariables(allowedVariables);
  }

  @Override
  public <T> T accept(final BoolExprVisitor<T> visitor) {
    return visitor.visit(this);
  }
}
