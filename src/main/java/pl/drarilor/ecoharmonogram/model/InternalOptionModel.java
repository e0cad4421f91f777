/*
 * Stores the user's calendar sync options: whether to sync, the target calendar name, whether and
 * how to add reminders, and whether events are grouped. isSynchronizationPossible combines the
 * sync flag with the calendar name, so turning sync on without choosing a calendar does not enable
 * it.
 */
package pl.drarilor.ecoharmonogram.model;

import java.io.Serializable;

public class InternalOptionModel implements Serializable {

	static final long serialVersionUID = 2624118402154546151L;


	/**
	 * Values of synchronizeCalendarReminderType; CalendarApiService.addReminder gives 0 a pop-up
	 * alert and any other value an email.
	 */
	public static final int REMINDER_TYPE_EMAIL = 1;
	public static final int REMINDER_TYPE_ALERT = 0;
	private boolean synchronizeCalendar = false;
	private String synchronizeCalendarName;
	private boolean synchronizeCalendarAddReminders = false;
	/**
	 * Starts as REMINDER_TYPE_ALERT.
	 */
	private int synchronizeCalendarReminderType = 0;
	private boolean areEventsGrouped = false;


	public String getSynchronizeCalendarName() {
		return synchronizeCalendarName;
	}

	public void setSynchronizeCalendarName(String synchronizeCalendarName) {
		this.synchronizeCalendarName = synchronizeCalendarName;
	}

	public boolean getSynchronizeCalendar() {
		return synchronizeCalendar;
	}

	public void setSynchronizeCalendar(boolean synchronizeCalendar) {
		this.synchronizeCalendar = synchronizeCalendar;
	}

	/**
	 * Requires both the flag and a non-empty calendar name; a name set while the flag is false
	 * still gives false.
	 */
	public boolean isSynchronizationPossible() {

		return getSynchronizeCalendar() && (synchronizeCalendarName != null && !synchronizeCalendarName.isEmpty());
	}

	public boolean getSynchronizeCalendarAddReminders() {
		return synchronizeCalendarAddReminders;
	}

	public void setSynchronizeCalendarAddReminders(boolean synchronizeCalendarAddReminders) {
		this.synchronizeCalendarAddReminders = synchronizeCalendarAddReminders;
	}

	public int getSynchronizeCalendarReminderType() {
		return synchronizeCalendarReminderType;
	}

	public void setSynchronizeCalendarReminderType(int synchronizeCalendarReminderType) {
		this.synchronizeCalendarReminderType = synchronizeCalendarReminderType;
	}

	/**
	 * Defaults to false until setEventsGrouped is called.
	 */
	public boolean areEventsGrouped() {
		return areEventsGrouped;
	}

	public void setEventsGrouped(boolean areEventsGrouped) {
		this.areEventsGrouped = areEventsGrouped;
	}

}
