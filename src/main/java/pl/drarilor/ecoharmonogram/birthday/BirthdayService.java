/*
 * Keeps the user's birth date answer in the default shared preferences under one key and reports
 * it to the REST API for the current community. shouldShow decides whether to ask, saveBirthday
 * records an answer locally and remotely, and getBirthday reads it back. The constructor reads the
 * community id from ScheduleStoreManager and builds the API client with it, so both stay fixed for
 * the life of the instance.
 */
package pl.drarilor.ecoharmonogram.birthday;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.restapi.RestApiClientV2;
import pl.drarilor.ecoharmonogram.restapi.response.ModelResponse;
import pl.drarilor.ecoharmonogram.restapi.response.model.appstatus.AppStatusModel;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.tools.FlavorConfig;

public class BirthdayService {

    public static final String PREFERENECE_BIRTHDAY_KEY = "settings_user_birthday";
    Context context;
    RestApiClientV2 apiClient;
    String communityId;

    public BirthdayService(Context context) {
        this.context = context;
        // Captured once; a later community change is not seen by this instance.
        communityId = ScheduleStoreManager.getInstance(context).getCommunityId();
        apiClient = new RestApiClientV2(communityId, context);
    }

    /**
     * True only when the flavor enables birthday storage and the key has not been written yet.
     */
    public static boolean shouldShow(Context context) {
        if (FlavorConfig.shouldStoreBirthday()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // Ask only once: skipping stores an empty value, which still counts as answered
            if (!prefs.contains(PREFERENECE_BIRTHDAY_KEY)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public void saveBirthday(String time) {
        try {
            SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
            prefs.putString(PREFERENECE_BIRTHDAY_KEY, time);
            // commit writes synchronously before the network call, so the local answer is kept
            // even if the upload fails.
            prefs.commit();

           // Sends the same string, empty when skipped; the response is ignored.
           apiClient.registerUserDataStatus(communityId, time, new UiCallback<Void, ModelResponse<AppStatusModel>>() {
               @Override
               public Void call(ModelResponse<AppStatusModel> response) {
                   return null;
               }
           });

        } catch (Exception e) {
            // Errors are printed, not rethrown, so callers cannot tell a failed save.
            e.printStackTrace();
        }
    }

    public String getBirthday() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns "" both when the user was never asked and when they skipped.
        String time = prefs.getString(PREFERENECE_BIRTHDAY_KEY, "");
        return time;
    }


}
