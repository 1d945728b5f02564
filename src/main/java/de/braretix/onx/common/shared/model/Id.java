package de.braretix.onx.common.shared.model;

import java.io.Serializable;

/**
 * This is the base interface for all ids.
 * 
 * It's implementation must conform to the following rules:
 * <ul>
 * <li>it must not have any other fields except those inherited from a super class and the id, i.e. no foreign keys.</li>
 * <li>it must be serializable.</li>
 * <li>it must implement equals and hashcode based on the id value</li>
 * <li>it must implement tostring</li>
 * </ul>
 */
public interface Id extends Serializable {
	// marker interface
}
