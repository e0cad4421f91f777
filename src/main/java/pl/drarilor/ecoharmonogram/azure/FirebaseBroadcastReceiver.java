/*
 * Turns an incoming push broadcast into a stored message, a system notification and, while a
 * dashboard is registered, an in-app dialog. The push "type" picks the screen the notification
 * opens: "2" flags the schedule for refresh and opens the web dashboard, "3" opens the news list
 * for the pushed function id, and any other value, null included, opens the message screen. The
 * dialog appears only while the static mainActivity field is non-null.
 */
package pl.drarilor.ecoharmonogram.azure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub;
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationListener;
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationMessage;

import java.util.HashMap;
import java.util.Map;

import pl.drarilor.ecoharmonogram.MessageActivity;
import pl.drarilor.ecoharmonogram.dashboard.BaseDashboardActivity;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.model.MessageModel;
import pl.drarilor.ecoharmonogram.news.NewsListActivity;
import pl.drarilor.ecoharmonogram.notification.NotificationHandler;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.StoreManager;

public class FirebaseBroadcastReceiver extends BroadcastReceiver implements NotificationListener {

    /**
     * Every notification is posted with this one id.
     */
    public static final int NOTIFICATION_ID = 32323245;
    Context ctx;
    public static BaseDashboardActivity mainActivity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(" HECO ","loli pop is working");

        // getExtras returns null for an intent without extras, and the first getString call then
        // throws; missing keys just give null values in the map.
        Bundle bundle = intent.getExtras();

        Map<String, String> data = new HashMap<String, String>();
        data.put("message", bundle.getString("message"));
        data.put("title", bundle.getString("title"));
        data.put("id", bundle.getString("id"));
        data.put("type", bundle.getString("type"));
        data.put("funcId", bundle.getString("funcId"));

        handlePushWithData(context, data);
        try {
            // Registers this receiver as the hub listener after the push is handled; any failure
            // here is ignored.
            NotificationHub.setListener(this);
        } catch (Exception e) {

        }
    }

    private void  handlePushWithData(Context c, Map<String, String> data)
    {
        // Must be set here because sendNotification reads ctx.
        this.ctx = c;
        String message = data.get("message");
        String title = data.get("title");
        String id = data.get("id");
        String type = data.get("type");
        String funcId = data.get("funcId");

        Class messageActivityClass = MessageActivity.class;

        if("2".equals(type)){
            ScheduleStoreManager manager = ScheduleStoreManager.getInstance(this.ctx);
            manager.setUpdateNeeded(true);
           messageActivityClass = WebDashboardActivity.class;
        }else if("3".equals(type)){
            messageActivityClass = NewsListActivity.class;
            // Writes funcId into a static field of NewsListActivity, where it stays until
            // something overwrites it.
            NewsListActivity.functionId = funcId;
        }

        // Each push is saved to the message store whatever its type, with its title, body and id.
        StoreManager.Instance().getMessagesStoreService(this.ctx)
                .saveMessage(new MessageModel(
                        title,
                        message,
                        id));

        sendNotification(title,message, messageActivityClass, funcId);
        if(mainActivity != null)
            mainActivity.DialogNotify(title, message);
    }

    private void sendNotification(String title, String msg,Class<?> activityClass, String funcId) {

        NotificationHandler notificationHandler = new NotificationHandler();
        notificationHandler.createNotification(this.ctx,
                title,
                msg,
                NOTIFICATION_ID,
                activityClass,
                funcId);
    }

    @Override
    public  void onPushNotificationReceived(Context context, NotificationMessage message) {
    }
}
