package de.braretix.onx.common.business.configfile.boolexpr;

/**
 * The context BoolExpr.eval works against: a BoolContext under the name the expressions use.
 */
@FunctionalInterface
public interface EvalContext extends BoolContext {
}
