package de.braretix.common.clock;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Abstraktion für den Zugriff auf die Systemzeit.
 * 
 */
@FunctionalInterface
@Deprecated
public interface Clock {

  /**
   * Liefert den aktuellen Zeitstempel.
   * 
   * @return den jetzigen Zeitstempel
   */
  DateTime now();

  /**
   * Liefert den aktuellen Zeitstempel als {@link Date}-Objekt.
   * 
   * @return den aktuellen Zeitstempel als {@link Date}, wenn sich die Zeitzonen
   *         unterscheiden sind die Ausgaben der selben {@link Clock} dennoch
   *         gleich. {@link Date}-Objekte sind zeitzonenlos.
   */
  default Date nowDate() {
    // A Date holds only the instant, so clocks in different zones give equal results here.
    return now().toDate();
  }

  /**
   * Liefert die aktuelle Zeit der Java-Implementierung in Milisekunden seit dem
   * 01.01.1970 0:00
   * 
   * @return Zeit seit Epochenbeginn in Milisekunden
   */
  default long nowMillis() {
    return now().getMillis();
  }

  /**
   * Liefert einen Clock in der Zeitzone des Systems.
   * 
   * @return einen Clock in der Zeitzone des Systems
   */
  static Clock systemDefaultZone() {
    // The default zone is read once, when this clock is created, not on each now() call.
    return forTimezone(DateTimeZone.getDefault());
  }

  /**
   * Liefert einen Clock in der UTC-Zeitzone.
   * 
   * @return einen Clock in der UTC-Zeitzoe
   */
  static Clock systemUTC() {
    return forTimezone(DateTimeZone.UTC);
  }

  /**
   * Liefert einen {@link Clock} bezogen auf eine bestimmte Zeitzone.
   * 
   * @param timezone
   *          Zeitzone
   * @return einen {@link Clock} bezogen auf eine bestimmte Zeitzone
   */
  static Clock forTimezone(final DateTimeZone timezone) {
    // Each call builds a new DateTime from the current system time, so results always advance with
    // real time.
    return () -> new DateTime(timezone);
  }

}
