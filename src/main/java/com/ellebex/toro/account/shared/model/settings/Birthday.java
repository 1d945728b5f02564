/*
 * Holds a day, a month and an optional year as an immutable value, where equality covers all three
 * fields and a null year equals only another null year, so 5 May without a year differs from 5 May
 * 1990.
 */
package com.ellebex.toro.account.shared.model.settings;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

import org.jspecify.annotations.Nullable;

/**
 * A birthday: day and month, the year only when the person gave it.
 */
public final class Birthday implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int _day;
    private final int _month;
    private final @Nullable Integer _year;

    public Birthday(final int day, final int month, final @Nullable Integer year) {
        _day = day;
        _month = month;
        _year = year;
    }

    public int getDay() {
        return _day;
    }

    public int getMonth() {
        return _month;
    }

    public @Nullable Integer getYear() {
        return _year;
    }

    @Override
    public boolean equals(final @Nullable Object obj) {
        return this == obj || obj instanceof Birthday && _day == ((Birthday) obj)._day
            && _month == ((Birthday) obj)._month && Objects.equal(_year, ((Birthday) obj)._year);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal birthdays, also two without a year,
        // get equal hash codes.
        return Objects.hashCode(_day, _month, _year);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("day", _day).add("month", _month).add("year", _year).toString();
    }
}
