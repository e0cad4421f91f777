/*
 * Wraps a ScheduleDateModel as a display entry, copying its date, type, colour, description and
 * no-dates settings into its own fields when it is constructed. The wrapped model stays reachable
 * through getModel. A list of related entries can be attached with setAllTheSame. compareTo sorts
 * entries so that dates still ahead come first, each group in ascending order. The
 * treatTodayAsPast flag decides which group today's date falls into.
 */
package pl.drarilor.ecoharmonogram.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import pl.drarilor.ecoharmonogram.tools.Color;
import pl.drarilor.ecoharmonogram.tools.EcoCalendar;

public class ScheduleDescriptionModel implements Comparable, Serializable {
    static final long serialVersionUID = 109976085999252071L;
    private ScheduleDateModel model;
    /**
     * Only filled through setAllTheSame; null until then.
     */
    private List<ScheduleDescriptionModel> allSchedules;

    private String description;

    private String type;
    private String name;
    /**
     * Used only when the constructor gets a null model; otherwise the model's colour replaces it.
     */
    private String color = Color.yellow.Value;

    private int day;
    private int month;
    private int year;
    private int doNotShowDates = 0;
    private String customTextWhenNoDates = "";

    /**
     * Fixed at construction; read only by compareTo.
     */
    private boolean treatTodayAsPast;

    /**
     * Fields are copied once, so later setter calls on the model do not show up here. With a null
     * model only the name and flag are set and the date fields stay 0.
     */
    public ScheduleDescriptionModel(String name, ScheduleDateModel model, boolean treatTodayAsPast) {
        this.treatTodayAsPast = treatTodayAsPast;
        setModel(model);
        this.name = name;
        if (model != null) {
            this.type = model.getType();
            this.color = model.getColor();
            this.description = model.getDescription();
            this.month = model.getMonth();
            this.year = model.getYear();
            this.day = model.getDay();
            this.doNotShowDates = model.getDoNotShowDates();
            this.customTextWhenNoDates = model.getCustomTextWhenNoDates();
        }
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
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

    public ScheduleDateModel getModel() {
        return model;
    }

    public void setModel(ScheduleDateModel model) {
        this.model = model;
    }

    public void setAllTheSame(List<ScheduleDescriptionModel> allTheSame) {
        this.allSchedules = allTheSame;

    }

    public List<ScheduleDescriptionModel> getAllTheSame() {
        return allSchedules;
    }

    // Upcoming dates are ordered before past ones
    @Override
    public int compareTo(Object o) {
        ScheduleDescriptionModel point = (ScheduleDescriptionModel) o;
        GregorianCalendar calendar1 = new GregorianCalendar(year, this.month - 1, day);
        GregorianCalendar calendar2 = new GregorianCalendar(point.year, point.month - 1, point.day);
        Calendar todayCalendar = EcoCalendar.getTodayWithoutTimeCalendar();
        // Today's reference is normally midnight, so an entry dated today is not before it and
        // counts as upcoming. Moving the reference to 14:00 puts today's midnight before it, so
        // today's entry counts as past.
        if (treatTodayAsPast)
            todayCalendar.set(Calendar.HOUR_OF_DAY, 14);
        // Both dates are past, so they keep ascending order among themselves.
        if (todayCalendar.after(calendar1) && todayCalendar.after(calendar2)) {
            return calendar1.compareTo(calendar2);
        } else if (todayCalendar.after(calendar1)) {
            if (todayCalendar.after(calendar2)) {
                int compare = calendar1.compareTo(calendar2);
                if (compare < 0)
                    return 1;
                else if (compare == 0)
                    return 0;
                else
                    return -1;
            } else {
                // This entry is past and the other is upcoming, so this one sorts after it.
                return 1;
            }
        } else {
            if (todayCalendar.after(calendar2)) {
                // This entry is upcoming and the other is past, so this one sorts first.
                return -1;
            } else {
                // With today as 10 March, entries on 15, 12 and 1 March sort as 12, 15, then 1.
                return calendar1.compareTo(calendar2);
            }
        }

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
