/*
 * Contract for objects that report their authority as a NameAndParam.
 */
package de.braretix.onx.common.shared.model;

public interface Authority {

	NameAndParam getNameAndParam();

}
