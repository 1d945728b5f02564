/*
 * Supplies ready-made immutable contexts for evaluating expressions. There are two enum singletons
 * that answer every variable the same way, and set-backed contexts built by the factory methods. A
 * set-backed context treats a variable as true exactly when an equal NameAndParam is in its set,
 * and two such contexts are equal when their sets are.
 */
package de.braretix.onx.common.business.configfile.boolexpr;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.shared.model.NameAndParam;

/**
 * Contains some exemplary bool contexts.
 *
 */
public enum BoolContexts implements ImmutableBoolContext {
  /**
   * Every lookup fails, so this context only suits expressions without variables.
   */
  EMPTY_CONTEXT {
    @Override
    public boolean getValueOf(final NameAndParam variableName) throws EvalException {
      throw new EvalException("EMPTY_CONTEXT has no variables");
    }
  },
  /**
   * Every variable reads as true.
   */
  ALWAYS_TRUE {
    @Override
    public boolean getValueOf(final NameAndParam variableName) throws EvalException {
      return true;
    }
  };

  private static final class SetBoolContext implements ImmutableBoolContext {
    private final ImmutableSet<NameAndParam> _set;

    public SetBoolContext(final ImmutableSet<NameAndParam> set) {
      _set = set;
    }

    @Override
    public boolean getValueOf(final NameAndParam variableName) throws EvalException {
      // A variable that is not in the set is false rather than an error.
      return _set.contains(variableName);
    }

    @Override
    public final boolean equals(final Object obj) {
      // CHECKSTYLE:STFU (NeedBraces)
      return this == obj || // nothing to compare
          (obj != null && getClass().equals(obj.getClass()) && _set.equals(((SetBoolContext) obj)._set));
    }

    @Override
    public final int hashCode() {
      return _set.hashCode();
    }

    @Override
    public String toString() {
      return "[" + Joiner.on(", ").join(_set) + "]";
    }
  }

  public static final ImmutableBoolContext multiMatch(final ImmutableSet<NameAndParam> matches) {
    return new SetBoolContext(matches);
  }

  public static final ImmutableBoolContext singleMatch(final String match) {
    // The string is parsed by FROM_STRING_NO_PARAM into a NameAndParam and then wrapped as a
    // one-element set.
    return singleMatch(NameAndParam.FROM_STRING_NO_PARAM.apply(match));
  }

  private static ImmutableBoolContext singleMatch(final NameAndParam nameAndParam) {
    return multiMatch(ImmutableSet.of(nameAndParam));
  }
}
