/*
 * Tests of pickup reminders built from a fixed main schedule that Stores writes in setUp: three
 * waste types and four pickups at day offsets. The tests plan alarms through
 * NotificationAlarmManager or HecoAlarmManager and read them back from the AlarmManager shadow.
 * Firing an alarm's PendingIntent posts the reminder notification. The last test checks the
 * notification-permission ask dialog on the dashboard. Expected times are computed at run time
 * from today, so the tests hold on any day.
 */
package pl.drarilor.ecoharmonogram.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.ScheduleDetailActivity;
import pl.drarilor.ecoharmonogram.ServerRule;
import pl.drarilor.ecoharmonogram.Stores;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.notification.dialog.NotificationAskDialog;
import pl.drarilor.ecoharmonogram.notification.dialog.NotificationAskService;
import pl.drarilor.ecoharmonogram.restapi.response.model.ScheduleTypeModel;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The meaning of the last two arguments of Stores.type is set by Stores. The expected alarms
     * below show that Szkło gets an extra reminder three days ahead and that Bio gets none.
     */
    private final ScheduleTypeModel[] types = {
            Stores.type("1", "Papier", "0", "0"),
            Stores.type("2", "Szkło", "1", "3"),
            Stores.type("3", "Bio", "2", "0")};

    @Before
    public void setUp() throws Exception {
        Stores.reset();
        Stores.storeMainSchedule(app, types, Stores.pickup("1", 2), Stores.pickup("2", 2), Stores.pickup("2", 9), Stores.pickup("3", 5));
    }

    /**
     * Builds the local time of a given hour and minute some days from now, with seconds and
     * milliseconds zeroed so it can equal an alarm time truncated to the minute.
     */
    private static long daysFromTodayAt(int days, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DATE, days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }

    /**
     * Formats a date some days ahead as day-month-year, with the day and month padded to two
     * digits and the month made one-based. This is the shape the reminder message begins with.
     */
    private static String day(int days) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DATE, days);
        return String.format("%02d-%02d-%d", time.get(Calendar.DAY_OF_MONTH), time.get(Calendar.MONTH) + 1, time.get(Calendar.YEAR));
    }

    @Test
    public void alarmsArePlannedAtTheReminderTimeOfEachNotifiedPickup() {
        new NotificationAlarmManager(app).createNotification();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // a day before each pickup (the default), and Szkło's own three days before; Bio is never
        // notified and Szkło's second date three days before is already past
        assertEquals(3, alarms.size());
        // Dividing and multiplying by 60000 drops seconds and milliseconds, so an alarm at
        // 18:00:42.123 compares equal to 18:00:00.000.
        assertEquals(daysFromTodayAt(1, 18, 0), alarms.get(0).getTriggerAtMs() / 60000 * 60000);
        assertEquals(daysFromTodayAt(6, 18, 0), alarms.get(1).getTriggerAtMs() / 60000 * 60000);
        assertEquals(daysFromTodayAt(8, 18, 0), alarms.get(2).getTriggerAtMs() / 60000 * 60000);
        // Papier and Szkło are both picked up on day 2, so the single alarm on day 1 names both
        // types after that date.
        assertEquals(day(2) + " - Papier, Szkło", shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra("notificationMessage"));
    }

    @Test
    public void changedReminderTimeAndDaysMoveTheAlarmsAndSwitchingOffCancelsThem() {
        // commit() writes synchronously, so the alarm manager created next reads the new hour and
        // day set.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("notifications_hour", "7:30")
                .putStringSet("notifications_days", java.util.Collections.singleton("0")).commit();
        HecoAlarmManager alarmManager = new HecoAlarmManager(app);
        alarmManager.setNotificationAlarm();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // With these preferences the next alarm is expected at 7:30 on day 2, the day of the
        // earliest pickups in setUp.
        assertEquals(daysFromTodayAt(2, 7, 30), alarms.getNextScheduledAlarm().getTriggerAtMs() / 60000 * 60000);

        alarmManager.cancelNotificationAlarm();
        // Cancelling must remove every scheduled alarm, not only the next one.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmPostsTheReminderThatOpensTheScheduleByType() throws Exception {
        new NotificationAlarmManager(app).createNotification();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // Sending the earliest alarm's PendingIntent triggers the reminder. Posting it is
        // asynchronous, so the test waits until the notification manager holds one.
        alarms.getNextScheduledAlarm().operation.send();
        ServerRule.waitFor(() -> !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Upcoming waste collections", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(day(2) + " - Papier, Szkło", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The last saved intent of the content PendingIntent is the one a tap would open.
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntents()[shadowOf(reminder.contentIntent).getSavedIntents().length - 1];
        assertEquals(ScheduleDetailActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void dashboardAsksForTheNotificationPermissionAndSkippingPostponesIt() {
        WebDashboardActivity dashboard = ServerRule.open(WebDashboardActivity.class);
        NotificationAskDialog ask = (NotificationAskDialog) dashboard.getSupportFragmentManager().findFragmentByTag("AskNotification");
        assertNotNull(ask);

        // Tapping turn-on requests the POST_NOTIFICATIONS runtime permission from the dashboard.
        ask.getDialog().findViewById(R.id.turnOnNotification).performClick();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);

        WebDashboardActivity again = ServerRule.open(WebDashboardActivity.class);
        View skip = ((NotificationAskDialog) again.getSupportFragmentManager().findFragmentByTag("AskNotification")).getDialog().findViewById(R.id.skipNotification);
        skip.performClick();
        // Skipping on a second dashboard makes shouldShow return false, so the ask is not repeated
        // right away.
        assertEquals(false, NotificationAskService.shouldShow(app));
    }
}
