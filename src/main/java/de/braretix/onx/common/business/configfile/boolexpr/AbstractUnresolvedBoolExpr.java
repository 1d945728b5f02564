/*
 * Wraps an expression that could not be reduced to a constant, together with extra hash objects
 * that tell wrappers of the same original apart. Variable checks and visitors are handed to the
 * original, so a visitor always sees the original node and never the wrapper. Only equality,
 * hashing and printing belong to the wrapper itself.
 */
package de.braretix.onx.common.business.configfile.boolexpr;

import de.braretix.onx.common.business.configfile.LoadConfigFileException;

import java.util.Arrays;
import java.util.Set;

/**
 * A subexpression does not have a pure logical result, and therefore cannot be reduced.
 *
 *
 * @param <B> the type of the original expression
 */
public abstract class AbstractUnresolvedBoolExpr<B extends BoolExpr> extends BoolExpr {
  private final B _original;
  private final Object[] _hashObjects;
  private final int _hashCode;

  public AbstractUnresolvedBoolExpr(final B original, final Object... hashObjects) {
    super(original.getPos());
    _original = original;
    _hashObjects = hashObjects;
    // The hash is fixed here from the extra objects and the original, so those objects must not
    // change afterwards, or hashCode would no longer agree with equals.
    _hashCode = Arrays.hashCode(hashObjects) ^ original.hashCode();
  }

  @Override
  public final void checkVariables(final Set<String> allowedVariables) throws LoadConfigFileException {
    _original.checkVariables(allowedVariables);
  }

  @Override
  public final <T> T accept(final BoolExprVisitor<T> visitor) {
    return _original.accept(visitor);
  }

  @Override
  public final String toString() {
    return "(Unresolved Expr for " + _original + ")";
  }

  /**
   * Two wrappers are equal only when they are the same concrete subclass with an equal original
   * and element-wise equal hash objects; the position is not compared.
   */
  @Override
  public final boolean equals(final Object obj) {
    // CHECKSTYLE:STFU (NeedBraces)
    return this == obj || // nothing to compare
        (obj != null && getClass().equals(obj.getClass()) &&
            _original.equals(((AbstractUnresolvedBoolExpr<?>) obj)._original) &&
            Arrays.equals(_hashObjects, ((AbstractUnresolvedBoolExpr<?>) obj)._hashObjects));
  }

  @Override
  public final int hashCode() {
    return _hashCode;
  }
}
