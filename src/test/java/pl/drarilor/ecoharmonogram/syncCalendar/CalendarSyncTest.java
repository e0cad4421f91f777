/*
 * Checks syncing the stored pickups into the device calendar through the CalendarContract
 * provider, here CalendarProviderStub registered for each test. setUp adds one calendar named
 * "Dom" and one event of the user's own, so the tests can show the app adds and removes only its
 * own events. chooseHomeCalendar opens the sync screen and picks that calendar, then each test
 * ticks options, syncs and compares row counts. Automatic update is checked both for rewriting
 * events after a download and for being turned off again from a recreated options screen.
 */
package pl.drarilor.ecoharmonogram.syncCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.ServerRule;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.StoreManager;
import pl.drarilor.ecoharmonogram.stub.CalendarProviderStub;

@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private ContentResolver calendar;

    /**
     * The host's part: its calendar provider with a Google calendar and an event of its own.
     */
    @Before
    public void setUp() {
        // The stub is registered under CalendarContract.AUTHORITY, so the app's calendar queries
        // reach it.
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        // Read and write access are granted up front, so the sync needs no permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        calendar = app.getContentResolver();
        ContentValues home = new ContentValues();
        home.put(CalendarContract.Calendars.ACCOUNT_NAME, "jan@gmail.example");
        home.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        home.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Dom");
        home.put(CalendarContract.Calendars.OWNER_ACCOUNT, "jan@gmail.example");
        calendar.insert(CalendarContract.Calendars.CONTENT_URI, home);
        ContentValues own = new ContentValues();
        // The event refers to the calendar by row id 1, the id the stub gives the one calendar
        // inserted above.
        own.put(CalendarContract.Events.CALENDAR_ID, 1);
        own.put(CalendarContract.Events.TITLE, "Urodziny");
        own.put(CalendarContract.Events.DESCRIPTION, "Tort");
        // This event is the extra row in later counts and must survive the removal of synced
        // events.
        calendar.insert(CalendarContract.Events.CONTENT_URI, own);
        // The address download runs after the calendar setup, so stored dates exist when the tests
        // start.
        ServerRule.downloadMainAddress();
    }

    /**
     * Counts every row under the URI with no selection; try-with-resources closes the cursor.
     */
    private int count(Uri uri) {
        try (Cursor rows = calendar.query(uri, null, null, null, null)) {
            return rows.getCount();
        }
    }

    private SyncCalendarActivity chooseHomeCalendar() {
        SyncCalendarActivity sync = ServerRule.open(SyncCalendarActivity.class);
        ListView calendars = sync.findViewById(R.id.calendarsListView);
        assertEquals("Dom", ((SyncCalendarModel) calendars.getAdapter().getItem(0)).getDisplayName());
        shadowOf(calendars).performItemClick(0);
        // Idling the main looper lets the click's handling finish before the caller sets options.
        shadowOf(Looper.getMainLooper()).idle();
        return sync;
    }

    @Test
    public void syncWritesTheComingPickupsWithRemindersAndRemovingDeletesThemOnly() {
        // Counts the stored dates that are not in the past; each is expected to become one event.
        int coming = 0;
        for (ScheduleDateModel date : ScheduleStoreManager.getInstance(app).getMainStore().readAllDates()) {
            coming += date.isPastTime() ? 0 : 1;
        }
        SyncCalendarActivity sync = chooseHomeCalendar();
        ((CheckBox) sync.findViewById(R.id.addReminderCheckbox)).setChecked(true);
        ((RadioButton) sync.findViewById(R.id.emailReminderRadio)).setChecked(true);
        sync.onSynchronizeClick(null);
        ServerRule.waitForStarted(WebDashboardActivity.class);

        // Coming pickups plus the user's own event, e.g. 25 coming dates give 26 rows.
        assertEquals(coming + 1, count(CalendarContract.Events.CONTENT_URI));
        // One reminder per synced event, all with the email method chosen above.
        assertEquals(coming, count(CalendarContract.Reminders.CONTENT_URI));
        try (Cursor emails = calendar.query(CalendarContract.Reminders.CONTENT_URI, null, "method = ?",
                new String[]{String.valueOf(CalendarContract.Reminders.METHOD_EMAIL)}, null)) {
            assertEquals(coming, emails.getCount());
        }
        try (Cursor event = calendar.query(CalendarContract.Events.CONTENT_URI, null, "title = ?", new String[]{"Zmieszane"}, null)) {
            event.moveToFirst();
            // The synced event's description is the type's text followed by " [#H]".
            assertEquals("Czarny pojemnik wystaw do 6:00. [#H]", event.getString(event.getColumnIndex("description")));
        }

        // A fresh sync screen is opened for removal, which leaves only the user's own event.
        chooseHomeCalendar().onDeleteSyncClick(null);
        ServerRule.waitForStarted(WebDashboardActivity.class);
        assertEquals(1, count(CalendarContract.Events.CONTENT_URI));
    }

    @Test
    public void automaticUpdateWritesTheEventsAgainAfterADownload() {
        SyncCalendarActivity sync = chooseHomeCalendar();
        ((CheckBox) sync.findViewById(R.id.automaticUpdateCheckbox)).setChecked(true);
        ((CheckBox) sync.findViewById(R.id.groupEventsInSeriesCheckboxId)).setChecked(true);
        sync.onSynchronizeClick(null);
        ServerRule.waitForStarted(WebDashboardActivity.class);
        // 7 rows: the user's event plus six series events, one per pickup type when events are
        // grouped.
        assertEquals(7, count(CalendarContract.Events.CONTENT_URI));
        // The Bio series is removed by hand to see whether the next download writes it back.
        calendar.delete(CalendarContract.Events.CONTENT_URI, "title = ?", new String[]{"Bio"});

        // With automatic update on, a new download writes the events again.
        ServerRule.downloadMainAddress();

        assertEquals(7, count(CalendarContract.Events.CONTENT_URI));
        try (Cursor bio = calendar.query(CalendarContract.Events.CONTENT_URI, null, "title = ?", new String[]{"Bio"}, null)) {
            bio.moveToFirst();
            // rdate holds the series dates separated by commas, so more than 10 shows the rebuilt
            // Bio series kept its dates.
            assertTrue(bio.getString(bio.getColumnIndex("rdate")).split(",").length > 10);
        }
    }

    @Test
    public void syncFromRecreatedOptionsWithAutomaticUpdateUntickedTurnsItOff() {
        SyncCalendarActivity first = chooseHomeCalendar();
        ((CheckBox) first.findViewById(R.id.automaticUpdateCheckbox)).setChecked(true);
        first.onSynchronizeClick(null);
        ServerRule.waitForStarted(WebDashboardActivity.class);
        // The first sync, with automatic update ticked, stores the synchronize flag as true.
        assertTrue(StoreManager.Instance().getInternalOptionStore(app).read().getSynchronizeCalendar());

        // A new options screen is built and a calendar picked before recreation, so the sync below
        // uses the state restored after recreate.
        ActivityController<SyncCalendarActivity> controller = Robolectric.buildActivity(SyncCalendarActivity.class).setup();
        shadowOf((ListView) controller.get().findViewById(R.id.calendarsListView)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        // Automatic update is left unticked on this screen, so syncing must turn the stored flag
        // off.
        controller.get().onSynchronizeClick(null);
        ServerRule.waitForStarted(WebDashboardActivity.class);

        assertFalse(StoreManager.Instance().getInternalOptionStore(app).read().getSynchronizeCalendar());
    }
}
