/*
 * Tests BoolExpr trees built from variables with and, or and not. It covers evaluation against
 * EvalContext implementations, keeping and flattening unresolved parts, short-circuiting around
 * unknown variables, variable checks, substitution through a visitor, and the contexts from
 * BoolContexts. The helpers pass null as the first argument of the factory methods and wrap names
 * in a NameAndParam without a parameter.
 */
package de.braretix.onx.common.business.configfile.boolexpr;

import static de.braretix.onx.common.business.configfile.boolexpr.BoolExpr.FALSE;
import static de.braretix.onx.common.business.configfile.boolexpr.BoolExpr.TRUE;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.business.configfile.LoadConfigFileException;
import de.braretix.onx.common.shared.model.NameAndParam;

import org.junit.jupiter.api.Test;

class BoolExprTest {
  /** A placeholder that stays unresolved. */
  private static final class Unresolved extends AbstractUnresolvedBoolExpr<VarExpr> {
    /**
     * The wrapped variable is what visitors see, as the substitution test shows.
     */
    Unresolved(final String name) {
      super(BoolExprTest.var(name), "pending");
    }

    /**
     * Returning this keeps the placeholder in the evaluated tree, which lets the tests see how
     * and, or and not treat unresolved parts.
     */
    @Override
    public BoolExpr eval(final EvalContext context) {
      return this;
    }
  }

  /**
   * Equal names give equal variables, and the equality assertions and the visitor below depend on
   * that.
   */
  private static VarExpr var(final String name) {
    return BoolExpr.var(() -> new NameAndParam(name, null));
  }

  private static BoolExpr and(final BoolExpr... exprs) {
    return BoolExpr.and(null, ImmutableList.copyOf(exprs));
  }

  private static BoolExpr or(final BoolExpr... exprs) {
    return BoolExpr.or(null, ImmutableList.copyOf(exprs));
  }

  private static BoolExpr not(final BoolExpr expr) {
    return BoolExpr.not(null, expr);
  }

  @Test
  void evaluatesAgainstContext() throws EvalException {
    // singleMatch("a") makes a true and b false, so the and is false and the or is true.
    final EvalContext ctx = BoolContexts.singleMatch("a");
    assertThat(and(var("a"), var("b")).eval(ctx)).isEqualTo(FALSE);
    assertThat(or(var("b"), var("a")).eval(ctx)).isEqualTo(TRUE);
    assertThat(and(var("a"), not(var("b"))).eval(ctx)).isEqualTo(TRUE);
    assertThat(or(not(var("a")), var("b")).eval(ctx)).isEqualTo(FALSE);
  }

  @Test
  void keepsAndFlattensWhatIsUnresolved() throws EvalException {
    final BoolExpr u = new Unresolved("u");
    final BoolExpr v = new Unresolved("v");
    final BoolExpr w = new Unresolved("w");
    final EvalContext ctx = BoolContexts.ALWAYS_TRUE;
    // x is true under ALWAYS_TRUE and drops out of the and, and the nested and is flattened, which
    // leaves and(u, v, w).
    assertThat(and(u, var("x"), and(v, w)).eval(ctx)).isEqualTo(and(u, v, w));
    // not(x) is false and drops out of the or, and the nested or flattens into or(u, v, w).
    assertThat(or(u, not(var("x")), or(v, w)).eval(ctx)).isEqualTo(or(u, v, w));
    assertThat(not(u).eval(ctx)).isEqualTo(not(u));
    // A single remaining operand stays wrapped in an and instead of standing alone.
    assertThat(and(u, var("x")).eval(ctx)).isEqualTo(and(u));
  }

  @Test
  void shortCircuitsAndReportsUnknownVariables() throws EvalException {
    final EvalContext ctx = BoolContexts.EMPTY_CONTEXT;
    // x is unknown in the empty context, yet a FALSE after it still settles the and without an
    // EvalException.
    assertThat(and(var("x"), FALSE).eval(ctx)).isEqualTo(FALSE);
    assertThat(or(var("x"), TRUE).eval(ctx)).isEqualTo(TRUE);
    // Answers false for a and throws for every other name.
    final EvalContext aIsFalse = v -> {
      if (v.getName().equals("a")) {
        return false;
      }
      throw new EvalException("unknown " + v);
    };
    // a is false, so the and settles without asking for x, and the not(a) makes the or true
    // likewise.
    assertThat(and(var("a"), var("x")).eval(aIsFalse)).isEqualTo(FALSE);
    assertThat(or(not(var("a")), var("x")).eval(aIsFalse)).isEqualTo(TRUE);
    // TRUE settles nothing in an and, so x must be evaluated, and the empty context throws even
    // through the not.
    assertThatThrownBy(() -> not(and(TRUE, var("x"))).eval(ctx)).isInstanceOf(EvalException.class);

    // Passes because both variables are known; when b is missing, the LoadConfigFileException
    // names b.
    and(var("a"), not(var("b"))).checkVariables(ImmutableSet.of("a", "b"));
    assertThatThrownBy(() -> or(var("a"), not(var("b"))).checkVariables(ImmutableSet.of("a")))
        .isInstanceOf(LoadConfigFileException.class).hasMessageContaining("b");
  }

  @Test
  void substitutesVariables() {
    // Replaces each variable equal to a with c and leaves the others as they are; the surrounding
    // and, or and not are rebuilt around the result.
    final AbstractSubstituteBoolExprVisitor aToC = new AbstractSubstituteBoolExprVisitor() {
      @Override
      public BoolExpr visit(final VarExpr expr) {
        return expr.equals(var("a")) ? var("c") : expr;
      }
    };
    assertThat(or(not(var("a")), and(var("a"), var("b"), TRUE)).accept(aToC))
        .isEqualTo(or(not(var("c")), and(var("c"), var("b"), TRUE)));
    // a placeholder shows its original to visitors
    assertThat(and(new Unresolved("a")).accept(aToC)).isEqualTo(and(var("c")));
  }

  @Test
  void boolContexts() throws EvalException {
    // The empty context knows no variable and throws.
    assertThatThrownBy(() -> BoolContexts.EMPTY_CONTEXT.getValueOf(new NameAndParam("a", null)))
        .isInstanceOf(EvalException.class);
    assertThat(BoolContexts.ALWAYS_TRUE.getValueOf(new NameAndParam("a", "1"))).isTrue();
    // singleMatch matches the name a only without a parameter, so a with parameter 1 is false.
    final ImmutableBoolContext a = BoolContexts.singleMatch("a");
    assertThat(a.getValueOf(new NameAndParam("a", null))).isTrue();
    assertThat(a.getValueOf(new NameAndParam("a", "1"))).isFalse();
    // It equals a multiMatch of the same single NameAndParam and hashes like another singleMatch
    // of a, but it differs from the one for b.
    assertThat(a).isEqualTo(BoolContexts.multiMatch(ImmutableSet.of(new NameAndParam("a", null))))
        .hasSameHashCodeAs(BoolContexts.singleMatch("a"))
        .isNotEqualTo(BoolContexts.singleMatch("b"));
  }
}
