/*
 * Serializable record of when alarms and notifications ran, kept as two lists of "dd-MM-yyyy
 * HH:mm" strings in the order they were added, each capped at the 30 newest. Entries are appended
 * by addAlarmLog or addNotificationLog and trimmed straight away. They are read back as
 * newline-joined text, newest first.
 */
package pl.drarilor.ecoharmonogram.notification.logger;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationLoggerModel implements Serializable {

	private static final long serialVersionUID = 7653203409968864338L;

	private List<String> notificationExecutionList;
	private List<String> alarmExecutionList;

	public List<String> getNotificationExecutionList() {
		return notificationExecutionList;
	}

	public List<String> getAlarmExecutionList() {
		return alarmExecutionList;
	}

	/**
	 * Only fills lists that are null, so existing entries survive; a loaded copy may lack a list,
	 * and readers call this before use.
	 */
	public void setDefaultValues() {
		if (this.notificationExecutionList == null) {
			this.notificationExecutionList = new ArrayList<>();
		}

		if (this.alarmExecutionList == null) {
			this.alarmExecutionList = new ArrayList<>();
		}
	}

	public NotificationLoggerModel() {
		setDefaultValues();
	}

	/**
	 * Upper bound on entries kept in each list.
	 */
	private static final int listLimitValues = 30;


	public void addAlarmLog() {
		if (alarmExecutionList == null) {
			alarmExecutionList = new ArrayList<>();
		}

		// Timestamps have minute precision, so two events in the same minute give identical
		// entries.
		alarmExecutionList.add(getCurrentDateTime());

		alarmExecutionList = limit(listLimitValues, alarmExecutionList);
	}

	public void addNotificationLog() {
		if (notificationExecutionList == null) {
			notificationExecutionList = new ArrayList<>();
		}

		notificationExecutionList.add(getCurrentDateTime());

		notificationExecutionList = limit(listLimitValues, notificationExecutionList);
	}


	// keeps only the newest maxSize entries
	private List<String> limit(int maxSize, List<String> list) {
		if (list == null) {
			return list;
		}

		if (list.size() > maxSize) {

			int from = list.size() - maxSize;
			int to = list.size();

			list = new ArrayList<>(list.subList(from, to));
		}

		return list;
	}

	/**
	 * Walks backwards so the most recent entry comes first, and every line ends with a newline; an
	 * empty list yields an empty string.
	 */
	private String getLog(List<String> list) {

		StringBuilder builder = new StringBuilder("");

		for (int i = list.size() - 1; i >= 0; i--) {
			builder.append(list.get(i)).append("\n");
		}

		return builder.toString();
	}

	public String getAlarmLog() {
		return getLog(alarmExecutionList);
	}

	public String getNotificationLog() {
		return getLog(notificationExecutionList);
	}

	private String getCurrentDateTime() {

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		return dateFormat.format(new Date());
	}
}
