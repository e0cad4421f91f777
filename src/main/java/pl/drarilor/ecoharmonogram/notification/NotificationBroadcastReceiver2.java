/*
 * Posts a notification whose title and message come from the intent extras under
 * NotificationHandler's keys, opening the web dashboard. It uses the same id as
 * NotificationBroadcastReceiver, so the two replace each other's notification.
 */
package pl.drarilor.ecoharmonogram.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;

public class NotificationBroadcastReceiver2 extends BroadcastReceiver {

    private Context context;
    private int notificationId = 3232323;


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        new NotificationHandler().createNotification(context, intent.getStringExtra(NotificationHandler.TitleKey), intent.getStringExtra(NotificationHandler.MessageKey), notificationId, WebDashboardActivity.class, null);
    }

}
