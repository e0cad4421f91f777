package com.microsoft.windowsazure.messaging.notificationhubs;

import android.content.Context;

/**
 * Stand-in for the SDK's listener of push messages (see NotificationHub).
 */
public interface NotificationListener {

    void onPushNotificationReceived(Context context, NotificationMessage message);
}
