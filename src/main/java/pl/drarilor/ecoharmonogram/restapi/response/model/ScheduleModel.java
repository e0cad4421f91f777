/*
 * Carries one schedule type's collection days for one month as the server's strings; days, month
 * and year are not parsed here, so a reader must split days on ';' and convert the numbers itself.
 */
package pl.drarilor.ecoharmonogram.restapi.response.model;

/**
 * Collection days of one schedule type in one month; days is a ';'-separated list.
 */
public class ScheduleModel {

    private String id;
    private String days;
    private String month;
    private String year;
    private String scheduleDescriptionId;


    /**
     * id can be set but has no getter, so nothing reads it back from this class.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getScheduleDescriptionId() {
        return scheduleDescriptionId;
    }

    public void setScheduleDescriptionId(String scheduleDescriptionId) {
        this.scheduleDescriptionId = scheduleDescriptionId;
    }
}
