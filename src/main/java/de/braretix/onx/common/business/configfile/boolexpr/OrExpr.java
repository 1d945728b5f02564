/*
 * Disjunction over a set of operands that evaluates to TRUE or to a smaller disjunction of what is
 * still unresolved. Equality, hashing and the unchanged-result check all go by the operand set and
 * ignore the source position.
 */
package de.braretix.onx.common.business.configfile.boolexpr;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.business.configfile.ConfFilePosition;
import de.braretix.onx.common.business.configfile.LoadConfigFileException;

import java.util.Set;

import org.jspecify.annotations.Nullable;

/**
 * N-ary OR, the counterpart of AndExpr: TRUE stops evaluation, FALSE operands are dropped and
 * nested Or results are flattened.
 */
public final class OrExpr extends BoolExpr {
  final ImmutableSet<BoolExpr> _exprs; // package visible for visitors

  OrExpr(final @Nullable ConfFilePosition pos, final ImmutableSet<BoolExpr> exprs) {
    super(pos);
    _exprs = exprs;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(_exprs);
  }

  @Override
  public boolean equals(final Object obj) {
    return this == obj || // nothing to compare
        (obj instanceof OrExpr && Objects.equal(_exprs, ((OrExpr) obj)._exprs));
  }

  @Override
  public String toString() {
    return "(" + Joiner.on(" or ").join(_exprs) + ")";
  }

  @Override
  public BoolExpr eval(final EvalContext context) throws EvalException {
    // A literal TRUE operand answers at once, before any operand is evaluated, so no variable
    // lookup is made and none can throw.
    for (final BoolExpr e : _exprs) {
      if (TRUE.equals(e)) {
        return e;
      }
    }
    final ImmutableSet.Builder<BoolExpr> resultBuilder = ImmutableSet.builder();
    for (final BoolExpr e : _exprs) {
      // Operands are evaluated in the set's order; an EvalException from any of them stops the
      // whole evaluation.
      final BoolExpr r = e.eval(context);
      if (TRUE.equals(r)) {
        return r;
      } else if (r instanceof OrExpr) {
        resultBuilder.addAll(((OrExpr) r)._exprs);
      } else if (!FALSE.equals(r)) {
        resultBuilder.add(r);
      }
    }

    final ImmutableSet<BoolExpr> result = resultBuilder.build();
    // Set equality ignores order, so the same remaining operands return this instance.
    if (_exprs.equals(result)) {
      return this;
    } else {
      // or() turns an empty result into FALSE. E.g. (a or b or c) with a giving FALSE, b
      // unresolved and c giving (d or e) ends as (b or d or e).
      return or(getPos(), result);
    }
  }

  @Override
  public void checkVariables(final Set<String> allowedVariables) throws LoadConfigFileException {
    for (final BoolExpr e : _exprs) {
      e.checkVariables(allowedVariables);
    }
  }

  @Override
  public <T> T accept(final BoolExprVisitor<T> visitor) {
    return visitor.visit(this);
  }
}
