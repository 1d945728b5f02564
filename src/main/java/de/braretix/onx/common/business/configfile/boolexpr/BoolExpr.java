package de.braretix.onx.common.business.configfile.boolexpr;

import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.business.configfile.ConfFilePosition;
import de.braretix.onx.common.business.configfile.LoadConfigFileException;
import de.braretix.onx.common.shared.model.Authority;

import java.util.Set;

import org.jspecify.annotations.Nullable;

/**
 * A boolean expression over variables. Evaluating it against a context gives TRUE, FALSE or the
 * part of the expression that could not be resolved yet.
 */
public abstract class BoolExpr {
  public static final BoolExpr TRUE = new ConstExpr(true);
  public static final BoolExpr FALSE = new ConstExpr(false);

  private final @Nullable ConfFilePosition _pos;

  protected BoolExpr(final @Nullable ConfFilePosition pos) {
    _pos = pos;
  }

  public @Nullable ConfFilePosition getPos() {
    return _pos;
  }

  /**
   * An empty conjunction is TRUE.
   */
  public static BoolExpr and(final @Nullable ConfFilePosition pos, final Iterable<BoolExpr> exprs) {
    final ImmutableSet<BoolExpr> set = ImmutableSet.copyOf(exprs);
    return set.isEmpty() ? TRUE : new AndExpr(pos, set);
  }

  /**
   * An empty disjunction is FALSE.
   */
  public static BoolExpr or(final @Nullable ConfFilePosition pos, final Iterable<BoolExpr> exprs) {
    final ImmutableSet<BoolExpr> set = ImmutableSet.copyOf(exprs);
    return set.isEmpty() ? FALSE : new OrExpr(pos, set);
  }

  public static BoolExpr not(final @Nullable ConfFilePosition pos, final BoolExpr expr) {
    return new NotExpr(pos, expr);
  }

  public static VarExpr var(final Authority authority) {
    return new VarExpr(null, authority.getNameAndParam());
  }

  public abstract BoolExpr eval(EvalContext context) throws EvalException;

  public abstract void checkVariables(Set<String> allowedVariables) throws LoadConfigFileException;

  public abstract <T> T accept(BoolExprVisitor<T> visitor);
}
