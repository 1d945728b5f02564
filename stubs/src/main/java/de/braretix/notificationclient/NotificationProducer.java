/*
 * Stand-in for the maker's notification client library (de.braretix.notificationclient), which is
 * not served: only what the program uses, the type of its notificationProducer bean.
 */
package de.braretix.notificationclient;

public interface NotificationProducer {
}
