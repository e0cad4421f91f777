/*
 * Checks what the app does with push messages. It stores them, posts a notification whose target
 * screen depends on the message type, and lets the inbox list, show and delete stored messages.
 * Each push is sent straight to FirebaseBroadcastReceiver as a broadcast, and the main looper is
 * idled so the receiver has run before the assertions. The notification's target is read from the
 * intents saved in its PendingIntent. Inbox dialogs are found by the fragment tag "missiles",
 * including after the activity has been recreated.
 */
package pl.drarilor.ecoharmonogram.azure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.drarilor.ecoharmonogram.MessageActivity;
import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.ServerRule;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.news.NewsListActivity;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.StoreManager;

@RunWith(RobolectricTestRunner.class)
public class PushAndInboxTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ServerRule.downloadMainAddress();
    }

    /**
     * The host's part: a push message delivered as a broadcast to the app's receiver.
     */
    private void push(String title, String message, String type, String funcId) {
        // The message id is the first three characters of the title, so every title passed here
        // needs at least three characters or substring throws.
        app.sendBroadcast(new Intent(app, FirebaseBroadcastReceiver.class).putExtra("title", title).putExtra("message", message)
                .putExtra("id", title.substring(0, 3)).putExtra("type", type).putExtra("funcId", funcId));
        // sendBroadcast only queues the delivery, and idling the looper runs onReceive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent notificationTarget() {
        // Looks up the notification by the receiver's constant id, so it returns whichever
        // notification last used that id.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(FirebaseBroadcastReceiver.NOTIFICATION_ID);
        // The content intent can hold a stack of several intents. The last one is the screen that
        // opens on top when the notification is tapped.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    @Test
    public void pushIsStoredNotifiedWithItsTargetAndShownOnTheOpenDashboard() {
        ServerRule.open(WebDashboardActivity.class);

        // Type 1 targets MessageActivity. Because the dashboard is open, the message text also
        // appears in an alert dialog.
        push("Zmiana terminu", "Odbiór przesunięty na sobotę", "1", "");

        assertEquals("Zmiana terminu", StoreManager.Instance().getMessagesStoreService(app).readMessages().get(0).getTitle());
        assertEquals(MessageActivity.class.getName(), notificationTarget().getComponent().getClassName());
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Odbiór przesunięty na sobotę", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());

        // Type 3 targets the news list and passes funcId on as the FUNCTIONAL_ID extra.
        push("Nowa aktualność", "Zbiórka elektrośmieci", "3", "9");
        assertEquals(NewsListActivity.class.getName(), notificationTarget().getComponent().getClassName());
        assertEquals("9", notificationTarget().getStringExtra("FUNCTIONAL_ID"));

        // Type 2 targets the dashboard and also sets the stored update-needed flag.
        push("Nowy harmonogram", "Pobierz dane", "2", "");
        assertEquals(WebDashboardActivity.class.getName(), notificationTarget().getComponent().getClassName());
        assertTrue(ScheduleStoreManager.getInstance(app).getUpdateNeeded());
    }

    @Test
    public void inboxListsTheMessagesShowsOneAndDeletesOne() {
        MessageActivity empty = ServerRule.open(MessageActivity.class);
        // With no stored messages, the empty-state view is visible.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.missingMessagesId).getVisibility());

        push("Pierwsza", "Treść pierwszej", "1", "");
        push("Druga", "Treść drugiej", "1", "");
        MessageActivity inbox = ServerRule.open(MessageActivity.class);
        ListView list = inbox.findViewById(R.id.messageListView);
        assertEquals(2, list.getAdapter().getCount());

        // Position 0 shows the second push, which shows that the list puts the newest message
        // first.
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment shown = (DialogFragment) inbox.getFragmentManager().findFragmentByTag("missiles");
        assertEquals("Treść drugiej", ((TextView) shown.getDialog().findViewById(R.id.messageDialogMessage)).getText().toString());
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Long-clicking position 1, the first push, opens the delete confirmation under the same
        // fragment tag. Afterwards only the second push is left.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment delete = (DialogFragment) inbox.getFragmentManager().findFragmentByTag("missiles");
        ((AlertDialog) delete.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Druga", StoreManager.Instance().getMessagesStoreService(app).readMessages().get(0).getTitle());
        assertEquals(1, StoreManager.Instance().getMessagesStoreService(app).readMessages().size());
    }

    @Test
    public void deleteConfirmedAfterTheInboxWasRecreatedDeletesTheMessage() {
        push("Pierwsza", "Treść pierwszej", "1", "");
        push("Druga", "Treść drugiej", "1", "");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.messageListView);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // Recreating the activity rebuilds it and restores the dialog fragment. Confirming on the
        // restored dialog must still delete the chosen message from the store.
        controller.recreate();
        DialogFragment delete = (DialogFragment) controller.get().getFragmentManager().findFragmentByTag("missiles");
        ((AlertDialog) delete.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, StoreManager.Instance().getMessagesStoreService(app).readMessages().size());
        assertEquals("Druga", StoreManager.Instance().getMessagesStoreService(app).readMessages().get(0).getTitle());
    }
}
