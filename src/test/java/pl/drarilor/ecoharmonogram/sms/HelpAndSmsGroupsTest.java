/*
 * Drives the help screen and the SMS group screen through their UI against the ServerRule server.
 * setUp downloads the main address first, so both screens have an address and a community to send
 * with their requests. The help test covers a test notification, the diagnostic upload with its
 * alarm log, and the notification log dialog; the SMS test covers the group list of the community.
 */
package pl.drarilor.ecoharmonogram.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.ServerRule;
import pl.drarilor.ecoharmonogram.notification.logger.LoggerActivity;

@RunWith(RobolectricTestRunner.class)
public class HelpAndSmsGroupsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The SMS group request is later expected with communityId "10", which comes from this
        // downloaded address.
        ServerRule.downloadMainAddress();
    }

    @Test
    public void helpPostsATestNotificationSendsTheDebugDataAndShowsTheLog() {
        LoggerActivity help = ServerRule.open(LoggerActivity.class);

        // ServerRule.click finds the control by its visible text.
        ServerRule.click(help, "Test a notification");
        // The test notification is looked up under id 3232323 in the shadow NotificationManager.
        Notification test = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3232323);
        assertEquals("Test powiadomień", test.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ServerRule.click(help, "Send diagnostic data");
        // The upload finishes asynchronously, so the test waits for any toast before checking its
        // text.
        ServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Dane diagnostyczne zostały przesłane."));
        // The uploaded data is JSON whose alarmLogs array starts with a string, so it holds at
        // least one log entry.
        assertTrue(rule.server.received("addClientLog").get(0).get("data").contains("\"alarmLogs\":[\""));

        ServerRule.click(help, "Show the notification log");
        // Idling the main looper runs the pending fragment transaction, so the dialog can be found
        // by its tag "missiles".
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment log = (DialogFragment) help.getFragmentManager().findFragmentByTag("missiles");
        assertTrue(((TextView) log.getDialog().findViewById(R.id.notifyLogLabelId)).getText().length() > 0);
    }

    @Test
    public void smsGroupsOfTheCommunityAreListedWithCheckBoxes() {
        SmsGroupActivity groups = ServerRule.open(SmsGroupActivity.class);
        ListView list = groups.findViewById(R.id.lv);
        // The adapter is set only after the groups arrive from the server.
        ServerRule.waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convert view builds a fresh row, whose checkbox shows the group
        // name.
        CheckBox second = list.getAdapter().getView(1, null, list).findViewById(R.id.checkBoxId);
        assertEquals("Komunikaty gminy", second.getText().toString());
        assertEquals("10", rule.server.received("smsGroups").get(0).get("communityId"));
    }
}
