package de.braretix.onx.common.shared.model;

/**
 * Common id tag for tenant manager ids such as {@link ProfileId}s
 */
public interface TenantManagerId {
	/**
	 * @return id string
	 */
	@Override
	String toString();
}
