package de.braretix.onx.common.business.configfile.boolexpr;

/**
 * A context whose values never change, so equal contexts give equal results.
 */
public interface ImmutableBoolContext extends EvalContext {
}
