/*
 * A conjunction over a set of subexpressions. Evaluating it against a context simplifies it: FALSE
 * anywhere makes the whole result FALSE, TRUE parts are dropped, nested conjunctions are
 * flattened, and whatever is left unresolved is rebuilt through BoolExpr.and. Equality and hashing
 * depend only on the set of parts, not on position or order.
 */
package de.braretix.onx.common.business.configfile.boolexpr;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.business.configfile.ConfFilePosition;
import de.braretix.onx.common.business.configfile.LoadConfigFileException;

import java.util.Set;

import org.jspecify.annotations.Nullable;

public final class AndExpr extends BoolExpr {
  final ImmutableSet<BoolExpr> _exprs; // package visible for visitors

  AndExpr(final @Nullable ConfFilePosition pos, final ImmutableSet<BoolExpr> exprs) {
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
        (obj != null && obj instanceof AndExpr && Objects.equal(_exprs, ((AndExpr) obj)._exprs));
  }

  @Override
  public String toString() {
    // An empty conjunction is true, so it prints as TRUE.
    if (_exprs.isEmpty()) {
      return BoolExpr.TRUE.toString();
    }
    final StringBuilder b = new StringBuilder();
    b.append("(");
    boolean first = true;
    for (final BoolExpr e : _exprs) {
      if (!first) {
        b.append(" and ");
      }
      b.append(e);
      first = false;
    }
    b.append(")");
    return b.toString();
  }

  @Override
  public BoolExpr eval(final EvalContext context) throws EvalException {
    // A literal FALSE child decides the result before any child is evaluated, so an EvalException
    // from another child cannot surface.
    for (final BoolExpr e : _exprs) {
      if (FALSE.equals(e)) {
        return e;
      }
    }
    // The set builder drops duplicates and flattens one level. For example, children x, TRUE and
    // (y and z), where x, y and z stay as they are, give {x, y, z}.
    final ImmutableSet.Builder<BoolExpr> resultBuilder = ImmutableSet.builder();
    for (final BoolExpr e : _exprs) {
      final BoolExpr r = e.eval(context);
      if (FALSE.equals(r)) {
        return r;
      } else if (r instanceof AndExpr) {
        resultBuilder.addAll(((AndExpr) r)._exprs);
      } else if (!TRUE.equals(r)) {
        resultBuilder.add(r);
      }
    }

    final ImmutableSet<BoolExpr> result = resultBuilder.build();
    // When nothing changed, including the empty conjunction, the same instance is returned instead
    // of an equal copy.
    if (_exprs.equals(result)) {
      return this;
    } else {
      return and(getPos(), result);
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
