/*
 * Keeps calendars, events and reminders rows in an in-memory SQLite database built in onCreate, so
 * rows last only as long as this provider instance. Each table uri matches its table index, and
 * each row uri ending in an id matches that index plus three. Every call maps the uri back to its
 * table and, for a row uri, narrows the call to that _id.
 */
package pl.drarilor.ecoharmonogram.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Stand-in for the device's calendar provider, which is the host's: calendars, events and
 * reminders rows stored in an in-memory SQLite database and queried as the app asks
 * (CalendarContract columns). Register it under CalendarContract.AUTHORITY in Robolectric.
 */
public class CalendarProviderStub extends ContentProvider {

    private static final UriMatcher TABLES = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] NAMES = {"calendars", "events", "reminders"};

    static {
        for (int i = 0; i < NAMES.length; i++) {
            TABLES.addURI(CalendarContract.AUTHORITY, NAMES[i], i);
            TABLES.addURI(CalendarContract.AUTHORITY, NAMES[i] + "/#", i + NAMES.length);
        }
    }

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT,"
                + " calendar_displayName TEXT, ownerAccount TEXT)");
        database.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
                + " dtstart INTEGER, allDay INTEGER, hasAlarm INTEGER, eventTimezone TEXT, duration TEXT, rdate TEXT)");
        database.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, method INTEGER, minutes INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        int match = TABLES.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return NAMES[match % NAMES.length];
    }

    private static boolean isRow(Uri uri) {
        return TABLES.match(uri) >= NAMES.length;
    }

    /**
     * A uri ending in a row id selects that row.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isRow(uri)) {
            return database.query(table(uri), projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
        }
        return database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isRow(uri)) {
            return database.delete(table(uri), "_id = ?", new String[]{uri.getLastPathSegment()});
        }
        return database.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (isRow(uri)) {
            return database.update(table(uri), values, "_id = ?", new String[]{uri.getLastPathSegment()});
        }
        return database.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
