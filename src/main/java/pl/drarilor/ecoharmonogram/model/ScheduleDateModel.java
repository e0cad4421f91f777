/*
 * Holds one collection date as a day, a 1-based month and a year, together with display and
 * notification attributes, and is Serializable so it can be stored or passed whole. Every date
 * computation rebuilds a GregorianCalendar from the three fields, subtracting 1 from the month
 * because Calendar months start at 0. That calendar drives the ordering, the weekday, both text
 * formats and the checks against today's midnight from EcoCalendar. No calendar is cached, so
 * changing day, month or year through a setter takes effect on the next call.
 */
package pl.drarilor.ecoharmonogram.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import pl.drarilor.ecoharmonogram.tools.EcoCalendar;

/**
 * Uses the raw Comparable, so compareTo takes an Object and casts it to this type.
 */
public class ScheduleDateModel implements Comparable, Serializable {

    static final long serialVersionUID = 109976085999252071L;
    private int day;
    private int month;
    private int year;
    private String type;
    private String name;
    private String description;
    /**
     * Hex colour text; stays black unless setColor is called.
     */
    private String color = "#000000";

    /**
     * The notification and display settings below are plain values with no logic here;
     * ScheduleDescriptionModel copies doNotShowDates and customTextWhenNoDates from this model.
     */
    private int notificationType = 0;
    private String notificationText;
    private int notificationDaysBefore = 0;
    private int visibleInComplaints = 0;
    private int doNotShowDates = 0;
    private String customTextWhenNoDates = "";

    /**
     * Expects a 0-based month, as Calendar uses; a stored month of 3 (March) matches month 2.
     */
    public boolean isForMonth(int month, int year) {
        int tmonth = this.month - 1;
        return tmonth == month && this.year == year;
    }

    /**
     * Compares the stored month as it is, with no shift; true for the same year with a stored
     * month at or after the argument, or for any later year. For example, stored 1/2025 matches
     * (11, 2024) through the later-year test.
     */
    public boolean isForMonthOrNext(int month, int year) {
        return (this.month >= month && this.year == year) || (this.year > year);
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int compareTo(Object o) {
        // Orders entries by calendar date; the cast throws ClassCastException when the argument is
        // another type.
        ScheduleDateModel point = (ScheduleDateModel) o;
        Calendar calendar = new GregorianCalendar(year, month - 1, day);
        Calendar compareCalendar = new GregorianCalendar(point.year, point.month - 1, point.day);
        return calendar.compareTo(compareCalendar);
    }

    public int getDayOfWeek() {
        Calendar calendar = getCalendar();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result is 0 for Sunday
        // through 6 for Saturday.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public String getDescription() {
        // A null description is returned as an empty string, so callers need no null check.
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDateFormatted() {
        Calendar calendar = new GregorianCalendar(getYear(), getMonth() - 1, getDay());
        // For 5 March 2024 this gives "05-03-2024".
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(calendar.getTime());
    }

    public Calendar getCalendar() {
        return new GregorianCalendar(getYear(), getMonth() - 1, getDay());
    }

    public String getShortName() {
        return name;
    }

    public boolean isPastTime() {
        Calendar calendar = new GregorianCalendar(getYear(), getMonth() - 1, getDay());
        // Strictly before today: a date equal to today is at today's midnight, which is not after
        // itself, so it returns false.
        return EcoCalendar.getTodayWithoutTimeCalendar().after(calendar);
    }

    /**
     * When todayLikePast is true, today's date counts as past as well.
     */
    public boolean isPastTime(boolean todayLikePast) {
        if (todayLikePast)
            return isPastTimeOrToday();
        return isPastTime();
    }

    public boolean isPastTimeOrToday() {
        Calendar calendar = new GregorianCalendar(getYear(), getMonth() - 1, getDay());
        // A comparison of zero means the date is today, so today counts here.
        return EcoCalendar.getTodayWithoutTimeCalendar().compareTo(calendar) >= 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public int getNotificationDaysBefore() {
        return notificationDaysBefore;
    }

    public void setNotificationDaysBefore(int notificationDaysBefore) {
        this.notificationDaysBefore = notificationDaysBefore;
    }

    public int getVisibleInComplaints() {
        return visibleInComplaints;
    }

    public void setVisibleInComplaints(int visibleInComplaints) {
        this.visibleInComplaints = visibleInComplaints;
    }

    public String getRDateFormat() {
        Calendar calendar = new GregorianCalendar(getYear(), getMonth() - 1, getDay());
        // For 5 March 2024 this gives "20240305T000000Z"; the time and the Z are fixed text, not
        // taken from the calendar's time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T000000Z'");
        return sdf.format(calendar.getTime());
    }

    public int getDoNotShowDates() {
        return doNotShowDates;
    }

    public void setDoNotShowDates(int doNotShowDates) {
        this.doNotShowDates = doNotShowDates;
    }

    public String getCustomTextWhenNoDates() {
        return customTextWhenNoDates;
    }

    public void setCustomTextWhenNoDates(String customTextWhenNoDates) {
        this.customTextWhenNoDates = customTextWhenNoDates;
    }
}
