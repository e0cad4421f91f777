/*
 * Robolectric tests of settings and related dialogs, driven through the real preference fragment,
 * the language dialog and the birthday dialog. Each dialog change is followed by idling the main
 * looper so fragment transactions and preference listeners run before the assertions. Results are
 * read from the default SharedPreferences, the AlarmManager shadow and the requests recorded by
 * the rule's server. setUp downloads the main address first, so alarms and server calls have data
 * to work from.
 */
package pl.drarilor.ecoharmonogram.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.ServerRule;
import pl.drarilor.ecoharmonogram.SettingsActivity;
import pl.drarilor.ecoharmonogram.address.StreetActivity;
import pl.drarilor.ecoharmonogram.birthday.BirthDateDialog;
import pl.drarilor.ecoharmonogram.birthday.BirthdayService;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ServerRule.downloadMainAddress();
    }

    @Test
    public void newReminderTimeMovesTheAlarmsAndSwitchingRemindersOffCancelsThem() {
        SettingsActivity settings = ServerRule.open(SettingsActivity.class);
        SettingsActivity.NotificationPreferenceFragment preferences = (SettingsActivity.NotificationPreferenceFragment)
                settings.getSupportFragmentManager().findFragmentById(R.id.fragment_settings_container);
        // In this build the birthday preference is not added to the screen at all.
        assertNull(preferences.findPreference("settings_user_birthday"));

        // Showing the preference dialog commits a fragment transaction, so the looper is idled
        // before the dialog is looked up.
        preferences.onDisplayPreferenceDialog(preferences.findPreference("notifications_hour"));
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is the preference fragment itself, and index 1 is the dialog just added to the
        // same manager.
        PreferenceDialogFragmentCompat hour = (PreferenceDialogFragmentCompat) preferences.getParentFragmentManager().getFragments().get(1);
        TimePicker picker = hour.getDialog().findViewById(R.id.timepickerId);
        picker.setHour(7);
        picker.setMinute(30);
        ((androidx.appcompat.app.AlertDialog) hour.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stored hour is not zero-padded, so 7 and 30 are written as 7:30.
        assertEquals("7:30", PreferenceManager.getDefaultSharedPreferences(app).getString("notifications_hour", ""));
        Calendar reminder = Calendar.getInstance();
        // Only the hour and minute of the next alarm are checked, because its day depends on the
        // schedule.
        reminder.setTimeInMillis(shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, reminder.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, reminder.get(Calendar.MINUTE));

        ((SwitchPreferenceCompat) preferences.findPreference("notifications_enabled")).setChecked(false);
        // Unchecking the switch runs its change listener, which must leave no alarm scheduled.
        assertTrue(shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void reminderTimeSetInADialogRecreatedWithItsScreenIsStoredUnderItsKey() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity.NotificationPreferenceFragment preferences = (SettingsActivity.NotificationPreferenceFragment)
                controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_settings_container);
        preferences.onDisplayPreferenceDialog(preferences.findPreference("notifications_hour"));
        shadowOf(Looper.getMainLooper()).idle();

        // Recreating while the dialog is open makes the fragment manager restore it, so the test
        // looks up the restored TimePreference instead of the one shown earlier.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        TimePreference hour = (TimePreference) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof TimePreference).findFirst().get();
        TimePicker picker = hour.getDialog().findViewById(R.id.timepickerId);
        picker.setHour(6);
        picker.setMinute(15);
        ((androidx.appcompat.app.AlertDialog) hour.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The restored dialog must still write to the notifications_hour key, which shows the key
        // survived recreation.
        assertEquals("6:15", PreferenceManager.getDefaultSharedPreferences(app).getString("notifications_hour", ""));
    }

    @Test
    @Config(qualifiers = "pl")
    public void englishChosenOnTheDashboardShowsEnglishAndDownloadsTheDataInEnglish() {
        WebDashboardActivity dashboard = ServerRule.open(WebDashboardActivity.class);
        // The pl qualifier makes the app start with Polish strings, which this assertion confirms
        // before the switch.
        assertEquals("Aktualizuj dane", dashboard.getString(R.string.menu__aktualizuj));

        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.action_language));
        shadowOf(Looper.getMainLooper()).idle();
        // The language dialog is a framework DialogFragment, so it is found through
        // getFragmentManager, not the support manager.
        DialogFragment language = (DialogFragment) dashboard.getFragmentManager().findFragmentByTag("");
        ((RadioGroup) language.getDialog().findViewById(R.id.language_radio_group_view_id)).check(R.id.language_en_id);
        ((AlertDialog) language.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Choosing English starts StreetActivity, which is launched from that started intent so
        // its strings and its data download can be observed.
        StreetActivity update = ServerRule.launch(StreetActivity.class, ServerRule.waitForStarted(StreetActivity.class));
        assertEquals("Update data", update.getString(R.string.menu__aktualizuj));
        ServerRule.waitForStarted(WebDashboardActivity.class);
        assertEquals("pl", rule.server.received("getSchedules").get(0).get("lng"));
        // The rule's server saw two schedule requests: the earlier with lng pl and the one after
        // the switch with en.
        assertEquals("en", rule.server.received("getSchedules").get(1).get("lng"));
    }

    @Test
    public void birthdayStaysOffInThisFlavourAndItsDialogStoresAndSendsTheDate() {
        WebDashboardActivity dashboard = ServerRule.open(WebDashboardActivity.class);
        // shouldShow is false, so the dashboard never offers the birthday dialog. The test creates
        // and shows it directly.
        assertFalse(BirthdayService.shouldShow(app));

        BirthDateDialog birthday = BirthDateDialog.create();
        birthday.show(dashboard.getSupportFragmentManager(), "birthday");
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePicker) birthday.getDialog().findViewById(R.id.datepickerDialogId)).updateDate(1990, 4, 7);
        ((AlertDialog) birthday.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // DatePicker months are zero-based, so month index 4 is stored as 05, giving 1990-05-07.
        assertEquals("1990-05-07", new BirthdayService(app).getBirthday());
        // Sending the date is asynchronous, so the test waits for the registerUserData request
        // before reading its birthday parameter.
        ServerRule.waitFor(() -> !rule.server.received("registerUserData").isEmpty());
        assertEquals("1990-05-07", rule.server.received("registerUserData").get(0).get("birthday"));
    }
}
