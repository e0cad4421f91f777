/*
 * Persists NotificationLoggerModel through StoreService under the name "NotificationLoggerFile".
 * readLog always returns a model with both lists present, creating an empty one when nothing is
 * stored.
 */
package pl.drarilor.ecoharmonogram.notification.logger;

import android.content.Context;

import pl.drarilor.ecoharmonogram.store.StoreService;

public class NotificationLoggerStore extends StoreService<NotificationLoggerModel> {

	public NotificationLoggerStore(Context context) {
		super(context, "NotificationLoggerFile", true);
	}

	public NotificationLoggerModel readLog() {
		NotificationLoggerModel result = readData();

		if (result == null) {
			result = new NotificationLoggerModel();
		}

		// Runs even on loaded data, since a stored model may have null lists.
		result.setDefaultValues();

		return result;
	}

	public void saveLog(NotificationLoggerModel data) {
		saveData(data);
	}




}
