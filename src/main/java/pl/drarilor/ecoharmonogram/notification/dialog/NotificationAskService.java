/*
 * Decides whether to ask the user for notification permission and records when the user was last
 * asked, in default shared preferences as a "yyyy-MM-dd" string. shouldShow reads that date and
 * saveTimeInPref writes it. The 14-day pause only takes effect once saveTimeInPref has stored a
 * date.
 */
package pl.drarilor.ecoharmonogram.notification.dialog;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NotificationAskService {

	Context context;

	public final static String PREFERENECE_KEY = "lastAskForNotifcation";

	public NotificationAskService(Context context){
		this.context = context;
	}

	/**
	 *
	 * @return true - jeśli ma być pokazana informacja o zgodzie na powiadomienia
	 */
	public static boolean shouldShow(Context context){

		//jeśli mniejsze niż API 33, to poprostu zwracaj
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
			return false;
		}

		// Once the permission is granted, the stored date no longer matters and the prompt never
		// shows.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
				== PackageManager.PERMISSION_GRANTED) {
			return false;
		}

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		if(sharedPref.contains(PREFERENECE_KEY)){

			//sprawdź czy daty nie miną
			String timeStr =  sharedPref.getString(PREFERENECE_KEY, "");

			// Parsing a date-only string gives midnight local time on that day.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			try {
				Date date = format.parse(timeStr);
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(date);
				// Example: a value saved on day D gives D+14 at midnight, so the prompt comes back
				// once the current time passes that moment.
				cal1.add(Calendar.DATE, 14);

				Calendar cal2 = Calendar.getInstance();

				if(cal2.after(cal1)){
					return true;
				}else{
					return false;
				}

			}catch (Exception e){
				// An unreadable stored value is treated as if no ask had been recorded, so the
				// prompt shows.
				return true;
			}

		}

		// No saved date means the user was never asked, so the prompt shows.
		return true;
	}

	public static void saveTimeInPref(Context context) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date = Calendar.getInstance().getTime();

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(PREFERENECE_KEY, format.format(date));
			// commit writes synchronously, so a shouldShow call right after this sees the new
			// date.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
