/*
 * Reads the device's Google-account calendars and writes the app's collection schedule into one of
 * them as all-day events. getCalendars, deleteEvents and the activity's permission callback share
 * REQUEST_CALENDAR_PERMISSION_ID, so a calendar query can run again once the user answers a
 * permission request. A sync first deletes events that earlier syncs tagged, then inserts either
 * one event per future date or one recurring event per name, optionally adding a reminder to each.
 * createBaseEventDefinition supplies the shared event columns, and the " [#H]" it appends to every
 * description is what deleteEvents later matches on.
 */
package pl.drarilor.ecoharmonogram.syncCalendar;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.drarilor.ecoharmonogram.SettingsActivity;
import pl.drarilor.ecoharmonogram.complaint.PermissionUtils;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;

public class CalendarApiService {

    /**
     * Request code used when asking for calendar permissions;
     * SyncCalendarActivity.onRequestPermissionsResult ignores results that carry any other code.
     */
    public static final int REQUEST_CALENDAR_PERMISSION_ID = 201;

    // Projection array.
    public static final String[] EVENT_PROJECTION = new String[] {
            CalendarContract.Calendars._ID,                           // 0
            CalendarContract.Calendars.ACCOUNT_NAME,                  // 1
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 2
            CalendarContract.Calendars.OWNER_ACCOUNT                  // 3
    };

    // The indices for the projection array above.
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_ACCOUNT_NAME_INDEX = 1;
    private static final int PROJECTION_DISPLAY_NAME_INDEX = 2;
    private static final int PROJECTION_OWNER_ACCOUNT_INDEX = 3;

    /**
     * Returns an empty list at once when the permission check fails, and the list is queried again
     * from the activity's permission callback. Callers treat an empty list as "no calendars", so a
     * pending request and a device without Google calendars look the same until then.
     */
    public static List<SyncCalendarModel> getCalendars(Activity activity){
        PermissionUtils permissionUtils = new PermissionUtils(activity);
        if(!permissionUtils.requestPermissionIfDenied(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, REQUEST_CALENDAR_PERMISSION_ID)){
            return new ArrayList<>();
        }
        return getAvailableCalendar(activity);
    }

    /**
     * Queries the calendar provider for rows whose account type is "com.google" and builds one
     * SyncCalendarModel per row. Any exception from the query, for example a missing permission,
     * is printed and yields an empty list, as does a null cursor.
     */
    private static List<SyncCalendarModel> getAvailableCalendar(Activity activity) {
        // Run query
        Cursor cur = null;
        ContentResolver cr = activity.getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        String selection = "(" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?)";
        String[] selectionArgs = new String[] { "com.google" };

        try {
            cur = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<SyncCalendarModel> calendarModelList = new ArrayList<>();
        if (cur == null) {
            return calendarModelList;
        }
        // Column reads use the fixed indices above, so they must stay in step with the order of
        // EVENT_PROJECTION.
        while (cur.moveToNext()) {

            // Get the field values
            long calID = cur.getLong(PROJECTION_ID_INDEX);
            String displayName = cur.getString(PROJECTION_DISPLAY_NAME_INDEX);
            String accountName = cur.getString(PROJECTION_ACCOUNT_NAME_INDEX);
            String ownerName = cur.getString(PROJECTION_OWNER_ACCOUNT_INDEX);

            SyncCalendarModel tmpModel = new SyncCalendarModel(calID, displayName, accountName, ownerName);
            calendarModelList.add(tmpModel);
        }
        cur.close();
        return calendarModelList;
    }

    /**
     * Runs a fresh provider query and returns the first calendar whose display name equals the
     * given one, or null when none matches. When two calendars share a display name, the row the
     * provider returns first wins.
     */
    private static SyncCalendarModel getCalendarByDisplayName(Activity activity, String displayName){
        List<SyncCalendarModel> calendars = getAvailableCalendar(activity);

        SyncCalendarModel thisOne = null;

        for(SyncCalendarModel model : calendars){
            if (model.getDisplayName().equals(displayName)){
                return model;
            }
        }
        return thisOne;
    }

    /**
     * Returns the number of rows the provider reports as deleted for the event id appended to the
     * Events URI.
     */
    private static long deleteEvent(Activity activity, long id){
        // Define a variable to contain the content resolver object
        ContentResolver resolver;

        // Get the content resolver object for the device
        resolver = activity.getContentResolver();

        Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);

        return resolver.delete(eventUri, null, null);
    }

    /**
     * Removes events in one calendar whose title starts with "EcoHarmonogram" or whose description
     * ends with " [#H]". The calendarName argument is matched against CALENDAR_ID, and the callers
     * shown pass String.valueOf of the calendar's id. Nothing happens when the permission check
     * fails, and query errors are printed and swallowed.
     */
    public static void deleteEvents(Activity activity, String calendarName){
        PermissionUtils permissionUtils = new PermissionUtils(activity);
        if(!permissionUtils.requestPermissionIfDenied(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, REQUEST_CALENDAR_PERMISSION_ID)){
            return;
        }

        // Defines a variable to contain the content resolver object
        ContentResolver resolver;

        // The query projection (columns to fetch from the provider)
        String[] projection =
                new String[]{
                        CalendarContract.Events._ID,
                        CalendarContract.Events.TITLE
                };
        // Defines the search column for the selection criteria
        final String SELECTION =
                "((("
                + CalendarContract.Events.TITLE
                + " like ?) OR ("
                + CalendarContract.Events.DESCRIPTION
                + " like ?))"
                + " AND ("
                + CalendarContract.Events.CALENDAR_ID
                + " = ?"
                + " ))";

        // Creates an array to contain the selection arguments
        final String[] SELECTION_ARGS = {"EcoHarmonogram%", "% [#H]", calendarName};

        // Gets the content resolver
        resolver = activity.getContentResolver();

        Cursor cursor = null;
        try {
            cursor = resolver.query(CalendarContract.Events.CONTENT_URI, projection, SELECTION, SELECTION_ARGS, null);

            // Each match is deleted by its own provider call, using the _ID in column 0 of the
            // projection.
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                deleteEvent(activity, id);
            }
            cursor.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches one reminder to an existing event: method 0 gives a pop-up alert, any other value
     * an email. A SecurityException on insert is printed and the reminder is skipped.
     */
    public static void addReminder(Activity activity, long eventID, int method) {
        ContentResolver cr = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventID);
        values.put(CalendarContract.Reminders.METHOD, method == 0 ? CalendarContract.Reminders.METHOD_ALERT: CalendarContract.Reminders.METHOD_EMAIL);
        values.put(CalendarContract.Reminders.MINUTES, getReminderInMinute(activity));

        try {
            cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-syncs the calendar whose display name was saved earlier. Unlike getCalendars it never
     * asks for permissions: if either calendar permission is missing, or no Google calendar has
     * that display name, it does nothing.
     */
    public static void updateCalendar(Activity activity, String name, List<ScheduleDateModel> dates, boolean addReminders, int method, boolean groupEvents) {
        PermissionUtils permissionUtils = new PermissionUtils(activity);
        if(!permissionUtils.hasPermission(Manifest.permission.READ_CALENDAR)){
            return;
        }
        if(!permissionUtils.hasPermission(Manifest.permission.WRITE_CALENDAR)){
            return;
        }
        SyncCalendarModel calendarModel = getCalendarByDisplayName(activity, name);
        if (calendarModel != null)
        {
            createEvents(activity, calendarModel, dates, addReminders, method, groupEvents);

        }
    }

    /**
     * Replaces the app's events in the calendar with one all-day event per future date. Deleting
     * first keeps a repeated sync from duplicating events.
     */
    public static void addEvents(Activity activity, SyncCalendarModel calendarModel, List<ScheduleDateModel> dates, boolean addReminders, int method) {
        deleteEvents(activity, String.valueOf(calendarModel.getId()));
        for (ScheduleDateModel dateModel: dates
                ) {
            if (!dateModel.isPastTime()) {
                long eventId = insertEvent(activity, calendarModel.getId(), dateModel);
                if (addReminders) {
                    addReminder(activity, eventId, method);
                }
            }
        }

    }

    /**
     * After the same deletion, each name among the future dates becomes a single event whose RDATE
     * lists all of its dates, so five future dates under two names produce two events and at most
     * two reminders.
     */
    public static void addEventsGroup(Activity activity, SyncCalendarModel calendarModel, List<ScheduleDateModel> dates, boolean addReminders, int method) {
        deleteEvents(activity, String.valueOf(calendarModel.getId()));
        for (Map.Entry<String, List<ScheduleDateModel>> entry: scheduleToGroupsAndFilterOutdated(dates).entrySet()
                ) {
                long eventId = insertEventsGroup(activity, calendarModel.getId(), entry.getValue());
                if (addReminders) {
                    addReminder(activity, eventId, method);
                }
        }
    }

    /**
     * Buckets future dates by name, keeping list order inside a bucket. Every bucket has at least
     * one element because a key is only created just before a date is added. HashMap iteration
     * order is unspecified, so groups are inserted in no fixed order.
     */
    private static Map<String, List<ScheduleDateModel>> scheduleToGroupsAndFilterOutdated(List<ScheduleDateModel> dates) {
        Map<String, List<ScheduleDateModel>> groupedDates = new HashMap<>();
        for (ScheduleDateModel model : dates) {
            if (!model.isPastTime()) {
                if (!groupedDates.containsKey(model.getName())) {
                    groupedDates.put(model.getName(), new ArrayList<>());
                }
                groupedDates.get(model.getName()).add(model);
            }
        }
        return groupedDates;
    }

    /**
     * Returns the new row id parsed from the last segment of the inserted URI, or 0 when
     * WRITE_CALENDAR isn't granted or the insert or parse throws.
     */
    public static long insertEvent(Activity activity, long calendarId, ScheduleDateModel dateModel) {
        long result;

        ContentValues values = createBaseEventDefinition(activity, calendarId, dateModel);

        Uri uri;

        try {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                return 0;
            }
            uri = activity.getContentResolver().insert(
                    CalendarContract.Events.CONTENT_URI, values);
            result = Long.parseLong(uri.getLastPathSegment());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return result;
    }

    public static long insertEventsGroup(Activity activity, long calendarId, List<ScheduleDateModel> dateModels) {
        long result;

        // The first date of the group supplies DTSTART, title and description, and the RDATE list
        // carries all of the group's dates. Buckets from scheduleToGroupsAndFilterOutdated are
        // never empty, so get(0) has an element there.
        ContentValues values = createBaseEventDefinition(activity, calendarId, dateModels.get(0));

        // Comma-separated recurrence dates of the whole group
        StringBuilder rdate = new StringBuilder("");
        // Joins each date's RDATE form with commas and no trailing comma: three dates give
        // "a,b,c".
        for (int i = 0; i < dateModels.size(); i++) {
            rdate.append(dateModels.get(i).getRDateFormat());
            if (i < dateModels.size() - 1) {
                rdate.append(",");
            }
        }

        values.put(CalendarContract.Events.RDATE, rdate.toString());

        Uri uri = null;

        try {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                return 0;
            }
            uri = activity.getContentResolver().insert(
                    CalendarContract.Events.CONTENT_URI, values);
            result = Long.parseLong(uri.getLastPathSegment());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return result;
    }

    /**
     * Builds the columns shared by single and grouped events: a one-day, all-day event in the
     * Europe/Warsaw zone with alarms flagged, titled with the date's name. DTSTART is 06:00 on the
     * date in the device's default zone; the month is reduced by one because Calendar months count
     * from 0, so month 3 becomes index 2, March.
     */
    public static ContentValues createBaseEventDefinition(Activity activity, long calendarId, ScheduleDateModel dateModel) {

        Calendar dtStart = Calendar.getInstance();
        dtStart.set(dateModel.getYear(), dateModel.getMonth()-1, dateModel.getDay(), 6, 0);

        Calendar dtEnd = Calendar.getInstance();
        dtEnd.set(dateModel.getYear(), dateModel.getMonth()-1, dateModel.getDay(), 18, 0);

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, dtStart.getTimeInMillis());
        values.put(CalendarContract.Events.ALL_DAY, "1");
        values.put(CalendarContract.Events.TITLE, dateModel.getName());
        // The " [#H]" suffix is the tag deleteEvents searches for on the next sync or delete.
        values.put(CalendarContract.Events.DESCRIPTION, dateModel.getDescription() + " [#H]");
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.HAS_ALARM, true);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Europe/Warsaw");
        values.put(CalendarContract.Events.DURATION, "PT1D");
        return values;
    }

    /**
     * Minutes before the all-day event's start at which the reminder fires. The setting is
     * "HH:MM", default "18:00", which gives 1440 - 18*60 - 0 = 360. A malformed value falls back
     * to 720.
     */
    private static int getReminderInMinute(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            String hourAsString = sharedPref.getString(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_HOUR, "18:00");
            String hour = hourAsString.split(":")[0];
            String minute = hourAsString.split(":")[1];
            // "18:30" gives 1440 - 1080 - 30 = 330, half past six the evening before.
            return 1440 - Integer.parseInt(hour) * 60 - Integer.parseInt(minute);
        } catch (Exception e) {
            e.printStackTrace();
            return 720;
        }
    }


    /**
     * Both paths clear earlier tagged events in this calendar before inserting.
     */
    public static void createEvents(Activity activity, SyncCalendarModel calendar, List<ScheduleDateModel> dates, boolean addReminders, int method, boolean groupEvents) {
        if (groupEvents) {
            addEventsGroup(activity, calendar, dates, addReminders, method);
        } else {
            addEvents(activity, calendar, dates, addReminders, method);
        }
    }
}
