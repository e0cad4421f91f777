package com.microsoft.windowsazure.messaging.notificationhubs;

/**
 * Stand-in for the SDK's push message (see NotificationHub); the app reads none of its parts.
 */
public class NotificationMessage {
}
