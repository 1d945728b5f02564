package de.braretix.onx.profile.model;

import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.Comparator;

import org.jspecify.annotations.Nullable;

/**
 * The value of a MONTH_YEAR_PERIOD attribute: a first month and an optional last month, written
 * "from/to" in ISO form, e.g. "2019-03/2021-07", or "2019-03/" for a period that has not ended.
 * Periods order by their first month, then by their last, an open end being the latest.
 */
public final class ProfileAttributePeriod implements Comparable<ProfileAttributePeriod>
{
  private static final Comparator<@Nullable YearMonth> TO_ORDER =
      Comparator.nullsLast(Comparator.<YearMonth>naturalOrder());

  private final YearMonth _from;
  private final @Nullable YearMonth _to;

  private ProfileAttributePeriod(final YearMonth from, final @Nullable YearMonth to)
  {
    _from = from;
    _to = to;
  }

  /**
   * @throws IllegalArgumentException if the string is not of the form "from/to"
   */
  public static ProfileAttributePeriod fromMonthYearPeriodString(final String period)
  {
    final int separator = period.indexOf('/');
    if (separator < 0)
    {
      throw new IllegalArgumentException("Not a month-year period: " + period);
    }
    final String to = period.substring(separator + 1);
    try
    {
      return new ProfileAttributePeriod(YearMonth.parse(period.substring(0, separator)),
          to.isEmpty() ? null : YearMonth.parse(to));
    }
    catch (final DateTimeParseException e)
    {
      throw new IllegalArgumentException("Not a month-year period: " + period, e);
    }
  }

  @Override
  public int compareTo(final ProfileAttributePeriod other)
  {
    final int fromCompareResult = _from.compareTo(other._from);
    return fromCompareResult != 0 ? fromCompareResult : TO_ORDER.compare(_to, other._to);
  }
}
