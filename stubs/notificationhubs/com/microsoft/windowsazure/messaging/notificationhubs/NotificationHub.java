package com.microsoft.windowsazure.messaging.notificationhubs;

import android.app.Application;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Azure Notification Hubs SDK, which no registry reached here serves: it keeps
 * what the app registers (hub, listener, tags) so a run can see it, and talks to no hub. A push
 * reaches the app as a broadcast to its FirebaseBroadcastReceiver, delivered by the host.
 */
public final class NotificationHub {

    private static NotificationListener listener;
    private static final Set<String> tags = new LinkedHashSet<>();

    private NotificationHub() {
    }

    /**
     * This does nothing, whereas the SDK's start registers the device with the hub.
     */
    public static void start(Application application, String hubName, String connectionString) {
    }

    public static void setListener(NotificationListener notificationListener) {
        listener = notificationListener;
    }

    public static void clearTags() {
        tags.clear();
    }

    public static void addTags(Collection<? extends String> newTags) {
        tags.addAll(newTags);
    }

    public static NotificationListener getListener() {
        return listener;
    }

    public static Set<String> getTags() {
        return Collections.unmodifiableSet(tags);
    }
}
