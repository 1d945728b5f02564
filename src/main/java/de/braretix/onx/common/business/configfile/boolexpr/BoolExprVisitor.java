/*
 * One overload per expression type; each expression's accept calls its own.
 */
package de.braretix.onx.common.business.configfile.boolexpr;

public interface BoolExprVisitor<T> {
  T visit(AndExpr expr);

  T visit(NotExpr expr);

  T visit(OrExpr expr);

  T visit(ConstExpr expr);

  T visit(VarExpr expr);
}
