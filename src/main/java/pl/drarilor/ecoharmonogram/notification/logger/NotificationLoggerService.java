/*
 * Reads and updates the persisted execution log, and builds the JSON debug report. Each method
 * creates a fresh NotificationLoggerStore and reads the model from it, with no caching. Logging
 * methods read the model, add one entry and save it back.
 */
package pl.drarilor.ecoharmonogram.notification.logger;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.drarilor.ecoharmonogram.tools.ClientInfo;

public class NotificationLoggerService{

	private final Context context;

	public NotificationLoggerService(Context context){
		this.context = context;
	}

	public void logAlarm(){
		NotificationLoggerStore store = new NotificationLoggerStore(context);
		// readLog never returns null and always fills in empty lists, so the add below is always
		// possible.
		NotificationLoggerModel logger = store.readLog();

		logger.addAlarmLog();

		store.saveLog(logger);
	}

	public void logNotification(){
		NotificationLoggerStore store = new NotificationLoggerStore(context);
		NotificationLoggerModel logger = store.readLog();

		logger.addNotificationLog();

		store.saveLog(logger);
	}

	public String getAlarmLogger(){
		NotificationLoggerStore store = new NotificationLoggerStore(context);
		NotificationLoggerModel logger = store.readLog();
		return logger.getAlarmLog();
	}

	public String getNotificationLogger(){
		NotificationLoggerStore store = new NotificationLoggerStore(context);
		NotificationLoggerModel logger = store.readLog();
		return logger.getNotificationLog();
	}

	/**
	 * Keys are written exactly as given, including the trailing colon and space on the first
	 * three. Timestamp arrays keep stored order, oldest first, unlike the text logs.
	 */
	public String getDebugJsonInfo(String communityContent) {

		NotificationLoggerStore store = new NotificationLoggerStore(context);
		NotificationLoggerModel logger = store.readLog();

		JSONArray alarmLog = toJsonArray(logger.getAlarmExecutionList());
		JSONArray notificationsLog = toJsonArray(logger.getNotificationExecutionList());

		JSONObject jsonObj = new JSONObject();

		try {

			jsonObj.put("communityId: ", communityContent);
			jsonObj.put("clientId: ", ClientInfo.getClientId(context));
			jsonObj.put("systemInfo: ", ClientInfo.getSystemInfo());
			jsonObj.put("alarmLogs", alarmLog);
			jsonObj.put("notificationLogs", notificationsLog);

		}catch (Exception e){
		}

		return jsonObj.toString();
	}

	private JSONArray toJsonArray(List<String> list){

		JSONArray result = new JSONArray();

		for (int i = 0; i < list.size(); i++) {
			result.put(list.get(i));
		}

		return result;
	}


}
