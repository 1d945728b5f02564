package com.ellebex.toro.common.shared.model;

import java.util.Date;

/**
 * A point in time as the wall-clock time of the server's zone, stored without a time zone (a
 * TIMESTAMP column without time zone). It keeps the epoch milliseconds of the date it was made from.
 */
public final class DateWithoutTimezone {

    private final long _time;

    public DateWithoutTimezone(final Date date) {
        _time = date.getTime();
    }

    public long getTime() {
        return _time;
    }
}
