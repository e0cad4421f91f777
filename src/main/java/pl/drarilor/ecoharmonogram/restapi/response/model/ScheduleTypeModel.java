/*
 * Holds one schedule type's name, description, colour and notification settings as text exactly as
 * received, each with a getter and setter and no checks; flags and counts such as
 * visibleInComplaint or notificationDaysBefore stay strings and are never converted here.
 */
package pl.drarilor.ecoharmonogram.restapi.response.model;

/**
 * A schedule type (waste fraction) with its display and notification settings, as strings.
 * doNotShowDates and customTextWhenNoDates are optional in the reply, so they start as "0" and "".
 */
public class ScheduleTypeModel {

    private String scheduleDescriptionId;
    private String name;
    private String description;
    private String typeId;
    private String color;
    private String notificationType;
    private String notificationText;
    /**
     * Stored as text, so a number of days must be parsed by the reader; a missing one stays null
     * since, unlike the last two fields, it has no default.
     */
    private String notificationDaysBefore;
    private String visibleInComplaint;
    /**
     * Starting at "0" means a reply without the field reads as "0" rather than null; the setter
     * can still store null over it.
     */
    private String doNotShowDates = "0";
    /**
     * Likewise an absent text reads as an empty string, so it can be shown or tested with isEmpty
     * without a null check, unless null is set later.
     */
    private String customTextWhenNoDates = "";

    public String getScheduleDescriptionId() {
        return scheduleDescriptionId;
    }

    public void setScheduleDescriptionId(String scheduleDescriptionId) {
        this.scheduleDescriptionId = scheduleDescriptionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getNotificationDaysBefore() {
        return notificationDaysBefore;
    }

    public void setNotificationDaysBefore(String notificationDaysBefore) {
        this.notificationDaysBefore = notificationDaysBefore;
    }

    public String getVisibleInComplaint() {
        return visibleInComplaint;
    }

    public void setVisibleInComplaint(String visibleInComplaint) {
        this.visibleInComplaint = visibleInComplaint;
    }

    public String getDoNotShowDates() {
        return doNotShowDates;
    }

    public void setDoNotShowDates(String doNotShowDates) {
        this.doNotShowDates = doNotShowDates;
    }

    public String getCustomTextWhenNoDates() {
        return customTextWhenNoDates;
    }

    public void setCustomTextWhenNoDates(String customTextWhenNoDates) {
        this.customTextWhenNoDates = customTextWhenNoDates;
    }
}
