package de.braretix.onx.common.deletion.model;

/**
 * Specifies the type of delete action.
 */
public enum DeleteActionDescriptor {
    /**
     * Sent to the insert statement as the "descriptor" parameter.
     */
    DEFAULT, SURVEY_QUESTIONS, SURVEY_PARTICIPANT_ANSWERS
}
