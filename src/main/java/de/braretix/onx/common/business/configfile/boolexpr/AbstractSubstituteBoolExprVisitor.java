/*
 * Rebuilds a boolean expression tree by visiting each node. And, Or and Not nodes are recreated
 * through the BoolExpr factory methods from their visited children, keeping their position, while
 * constants and variables come back unchanged. An overriding visit method replaces that kind of
 * node, and the default visits rebuild the parents around it.
 */
package de.braretix.onx.common.business.configfile.boolexpr;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

/**
 * A visitor that recursively descends into the expression tree.
 *
 */
public class AbstractSubstituteBoolExprVisitor implements BoolExprVisitor<BoolExpr> {
  /**
   * Maps each child through this visitor and passes null through as null. Iterables.transform
   * gives a lazy view, so children are visited when the factory reads that view, not at this call.
   */
  private final Function<BoolExpr, BoolExpr> _substituteFunction = new Function<BoolExpr, BoolExpr>() {
    @Override
    public BoolExpr apply(final BoolExpr input) {
      return input != null ? input.accept(AbstractSubstituteBoolExprVisitor.this) : null;
    }
  };

  @Override
  public BoolExpr visit(final AndExpr expr) {
    return BoolExpr.and(expr.getPos(), Iterables.transform(expr._exprs, _substituteFunction));
  }

  @Override
  public BoolExpr visit(final NotExpr expr) {
    return BoolExpr.not(expr.getPos(), expr._expr.accept(this));
  }

  @Override
  public BoolExpr visit(final OrExpr expr) {
    return BoolExpr.or(expr.getPos(), Iterables.transform(expr._exprs, _substituteFunction));
  }

  @Override
  public BoolExpr visit(final ConstExpr expr) {
    return expr;
  }

  @Override
  public BoolExpr visit(final VarExpr expr) {
    return expr;
  }
}
