/*
 * Declares no fields or methods, so each entry in an InnNotificationsRes list carries no data.
 */
package com.alririo.servicemodel;

public class innNotificationInfo {
}
