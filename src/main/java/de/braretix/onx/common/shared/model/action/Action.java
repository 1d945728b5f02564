package de.braretix.onx.common.shared.model.action;

/**
 * Something a user may do with an item, e.g. edit a profile (see Profile.getAllowedActions).
 */
public interface Action {
}
