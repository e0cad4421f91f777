package pl.drarilor.ecoharmonogram.dashboard;

import java.util.List;

import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;

/**
 * The nearest collection day for the dashboard and the widget: the waste types as label lines,
 * the date parts as text and the day's name, with the dates themselves in all.
 */
public class NearestScheduleData {

    private String label;
    private String year;
    private String day;
    private String month;
    private String dayName;
    /**
     * The short name sits beside dayName so each view can pick the form that fits its space.
     */
    private String shortDayName;
    private List<ScheduleDateModel> all;

    /**
     * All values are kept as passed; the list is held as the same object, so later changes to it
     * show through getAll.
     */
    public NearestScheduleData(String label, String year, String day, String month, String dayName, String shortDayName, List<ScheduleDateModel> all) {
        this.label = label;
        this.year = year;
        this.day = day;
        this.month = month;
        this.dayName = dayName;
        this.shortDayName = shortDayName;
        this.all = all;
    }

    public String getLabel() {
        return label;
    }

    public String getYear() {
        return year;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getDayName() {
        return dayName;
    }

    public String getShortDayName() {
        return shortDayName;
    }

    public List<ScheduleDateModel> getAll() {
        return all;
    }
}
