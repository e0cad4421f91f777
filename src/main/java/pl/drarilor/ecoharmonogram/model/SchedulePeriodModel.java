/*
 * Holds one schedule period: its name, group, date range, change date, id, address and the list of
 * its collection dates. The range is kept as "yyyy-MM-dd" text and turned into Calendar objects on
 * demand, and any date that can't be parsed gives null.
 */
package pl.drarilor.ecoharmonogram.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One downloaded schedule period of an address with all its collection dates; stored with Java
 * serialization in the schedule files.
 */
public class SchedulePeriodModel implements Serializable {

    /**
     * A fixed id keeps stored periods readable after the class is rebuilt, as long as its fields
     * stay compatible.
     */
    static final long serialVersionUID = 7134095221398410173L;
    private String name;
    private String groupName;
    private String dateFrom;
    private String dateTo;
    private String changeDate;
    private String scheduleId;
    /**
     * Starts empty, and the setter turns null into an empty list, so this field is never null.
     */
    private List<ScheduleDateModel> scheduleDates = new ArrayList<>();
    private AddressModel address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(String changeDate) {
        this.changeDate = changeDate;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public List<ScheduleDateModel> getScheduleDates() {
        return scheduleDates;
    }

    /**
     * A null list is stored as an empty one, so callers can always add the dates of a period.
     */
    public void setScheduleDates(List<ScheduleDateModel> scheduleDates) {
        this.scheduleDates = scheduleDates == null ? new ArrayList<ScheduleDateModel>() : scheduleDates;
    }

    public AddressModel getAddress() {
        return address;
    }

    public void setAddress(AddressModel address) {
        this.address = address;
    }

    /**
     * Returns null when dateFrom is missing or unreadable, so callers must check for null.
     */
    public Calendar getDateFromAsCalendar() {
        return toCalendar(dateFrom);
    }

    public Calendar getDateToAsCalendar() {
        return toCalendar(dateTo);
    }

    /**
     * Parses "yyyy-MM-dd"; an unreadable date gives null.
     */
    private Calendar toCalendar(String date) {
        try {
            // The Calendar uses the device's default time zone, and the parsed time of day is
            // midnight.
            Calendar calendar = Calendar.getInstance();
            // A new parser is made on each call. SimpleDateFormat is lenient by default, so a
            // month of 13 rolls over into January of the next year instead of failing.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            return calendar;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
