package com.ellebex.toro.account.shared.model.settings;

/**
 * Who may see a person's birthday. The import sets it from the constant's name.
 */
public enum BirthdayVisibility {
    NOBODY,
    DAY_AND_MONTH,
    FULL_DATE
}
