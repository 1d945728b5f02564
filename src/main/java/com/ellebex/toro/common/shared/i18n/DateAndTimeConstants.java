/*
 * Supplies calendar vocabulary: full, short and narrow month and weekday names, AM/PM markers,
 * duration words, relative-time phrases and date patterns for relative timestamps. Unlike the
 * other constant groups it extends the messages marker, which lets minutesAgo and hoursAgo insert
 * their long counts into {0}; every other method takes no arguments.
 */
package com.ellebex.toro.common.shared.i18n;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n.DynamicI18nDictionaryName;
import de.braretix.onx.common.shared.property.marker.DynamicPropertyMessages;
import de.braretix.propeye.property.Properties.DefaultValue;
import de.braretix.propeye.property.Properties.KeyPrefix;

@KeyPrefix("DateAndTime/Constants/")
@DynamicI18nDictionaryName("DateAndTimeConstants")
public interface DateAndTimeConstants extends DynamicPropertyMessages {

	@DefaultValue("January")
	String january();

	@DefaultValue("February")
	String february();

	@DefaultValue("March")
	String march();

	@DefaultValue("April")
	String april();

	@DefaultValue("May")
	String may();

	@DefaultValue("June")
	String june();

	@DefaultValue("July")
	String july();

	@DefaultValue("August")
	String august();

	@DefaultValue("September")
	String september();

	@DefaultValue("October")
	String october();

	@DefaultValue("November")
	String november();

	@DefaultValue("December")
	String december();

	/**
	 * Singular and plural words come as separate entries; nothing here picks between them by
	 * count.
	 */
	@DefaultValue("year")
	String year();

	@DefaultValue("years")
	String years();

	@DefaultValue("month")
	String month();

	@DefaultValue("months")
	String months();

	/**
	 * Covers durations below the smallest unit that month() and months() can express.
	 */
	@DefaultValue("fewer than 1 month")
	String fewerThanOneMonth();

	/**
	 * Default 12-hour clock markers.
	 */
	@DefaultValue("AM")
	String am();

	@DefaultValue("PM")
	String pm();

	@DefaultValue("Mon")
	String mondayShort();

	@DefaultValue("Tue")
	String tuesdayShort();

	@DefaultValue("Wed")
	String wednesdayShort();

	@DefaultValue("Thu")
	String thursdayShort();

	@DefaultValue("Fri")
	String fridayShort();

	@DefaultValue("Sat")
	String saturdayShort();

	@DefaultValue("Sun")
	String sundayShort();

	/**
	 * Narrow weekday letters are not unique: "T" serves Tuesday and Thursday, "S" Saturday and
	 * Sunday, so a narrow name cannot be mapped back to one day.
	 */
	@DefaultValue("M")
	String mondayNarrow();

	@DefaultValue("T")
	String tuesdayNarrow();

	@DefaultValue("W")
	String wednesdayNarrow();

	@DefaultValue("T")
	String thursdayNarrow();

	@DefaultValue("F")
	String fridayNarrow();

	@DefaultValue("S")
	String saturdayNarrow();

	@DefaultValue("S")
	String sundayNarrow();

	/**
	 * Narrow month letters repeat too ("J" for January, June, July; "M" for March, May; "A" for
	 * April, August), and these methods are not listed in calendar order.
	 */
	@DefaultValue("M")
	String mayNarrow();

	@DefaultValue("N")
	String novemberNarrow();

	@DefaultValue("A")
	String aprilNarrow();

	@DefaultValue("J")
	String juneNarrow();

	@DefaultValue("D")
	String decemberNarrow();

	@DefaultValue("M")
	String marchNarrow();

	@DefaultValue("F")
	String februaryNarrow();

	@DefaultValue("J")
	String januaryNarrow();

	@DefaultValue("A")
	String augustNarrow();

	@DefaultValue("J")
	String julyNarrow();

	@DefaultValue("O")
	String octoberNarrow();

	@DefaultValue("S")
	String septemberNarrow();

	@DefaultValue("Jan")
	String januaryShort();

	@DefaultValue("Feb")
	String februaryShort();

	@DefaultValue("Mar")
	String marchShort();

	@DefaultValue("Apr")
	String aprilShort();

	@DefaultValue("May")
	String mayShort();

	@DefaultValue("Jun")
	String juneShort();

	@DefaultValue("Jul")
	String julyShort();

	@DefaultValue("Aug")
	String augustShort();

	@DefaultValue("Sep")
	String septemberShort();

	@DefaultValue("Oct")
	String octoberShort();

	@DefaultValue("Nov")
	String novemberShort();

	@DefaultValue("Dec")
	String decemberShort();

	/**
	 * Fixed one-count wordings sit beside minutesAgo() and hoursAgo(), whose patterns have no
	 * plural rule.
	 */
	@DefaultValue("recently")
	String recently();

	@DefaultValue("one minute ago")
	String oneMinuteAgo();

	@DefaultValue("{0} minutes ago")
	String minutesAgo(long minutes);

	@DefaultValue("one hour ago")
	String oneHourAgo();

	@DefaultValue("{0} hours ago")
	String hoursAgo(long hours);

	/**
	 * Doubled single quotes are the message-format escape for one quote, so the resulting date
	 * pattern quotes "yesterday at" as literal text before the h:mm a time.
	 */
	@DefaultValue("''yesterday at'' h:mm a")
	String relDateFormatYesterday();

	/**
	 * MMMM prints the full month name and d the unpadded day; no year is included.
	 */
	@DefaultValue("MMMM d ''at'' h:mm a")
	String relDateFormatSameYear();

	/**
	 * Same as relDateFormatSameYear() with a four-digit yyyy year added.
	 */
	@DefaultValue("MMMM d yyyy ''at'' h:mm a")
	String relDateTimeFormat();

}
