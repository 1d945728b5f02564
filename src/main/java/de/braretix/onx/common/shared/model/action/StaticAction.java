package de.braretix.onx.common.shared.model.action;

/**
 * The actions on persons and profiles.
 */
public enum StaticAction implements Action {
    PERSON_EDIT,
    PERSON_DELETE,
    ADMIN_PERSON_DELETE_WITHOUT_PASSWORD,
    PROFILE_MODIFY_ACCOUNT_SETTINGS,
    PERSON_BLOCK,
    PERSON_ACTIVATE
}
