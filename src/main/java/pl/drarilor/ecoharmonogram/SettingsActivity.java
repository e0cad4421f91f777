/*
 * Shows the settings screen by placing a preference fragment built from an XML resource into the
 * layout, and keeps notification alarms and the app locale in step with what the user picks. A
 * shared-preference listener is registered in onCreate and removed in onDestroy through the same
 * stored field. A changed notification hour reschedules the alarm. Toggling either enabled flag
 * sets or cancels the alarm according to the main flag. A language value that differs from the
 * current configuration marks the web dashboard for refresh and switches the locale. The nested
 * fragment drops a user category for some flavors and opens its own dialogs for the custom time
 * and date preferences.
 */
package pl.drarilor.ecoharmonogram;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.zeugmasolutions.localehelper.Locales;

import java.util.Locale;

import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.notification.HecoAlarmManager;
import pl.drarilor.ecoharmonogram.preference.DatePreference;
import pl.drarilor.ecoharmonogram.preference.DatePreferenceDialog;
import pl.drarilor.ecoharmonogram.preference.TimePreference;
import pl.drarilor.ecoharmonogram.preference.TimePreferenceDialog;
import pl.drarilor.ecoharmonogram.tools.FlavorConfig;

public class SettingsActivity extends BaseActivity {

    /**
     * Set only when the activity is recreated and the saved state carries the FROM_START_PAGE flag
     * as true.
     */
    private boolean showOnlyLanguage;
    /**
     * Kept in a field so that onDestroy can unregister the same instance; SharedPreferences holds
     * its listeners weakly, so without this reference the listener could be collected.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    public SettingsActivity() {
        showOnlyLanguage = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_settings);

        // replace puts in a new fragment on every onCreate, recreation included, so only one
        // settings fragment sits in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_settings_container, new NotificationPreferenceFragment()).commit();
        registerChangeListener();

        // savedInstanceState is non-null only when the activity is recreated, so on a first launch
        // the flag stays false.
        if (savedInstanceState != null) {
            boolean isFirstLogin = savedInstanceState.getBoolean("FROM_START_PAGE");
            if (isFirstLogin) {
                showOnlyLanguage = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(prefListener);
        super.onDestroy();
    }

    private void registerChangeListener() {
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                    // Runs after every write to the default preferences, so each branch reacts to
                    // a single key.
                    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                        if (key.equals(NotificationPreferenceFragment.KEY_NOTIFICATION_HOUR)) {
                            new HecoAlarmManager(SettingsActivity.this).setNotificationAlarm();
                        } else if (key.equals(NotificationPreferenceFragment.KEY_NOTIFICATION_ENABLED) || key.equals(NotificationPreferenceFragment.KEY_NOTIFICATION_EXPERIMENTAL_ENABLED)) {
                            // Reads the main flag with a default of true even when only the
                            // experimental flag changed, so switching the experimental flag just
                            // re-applies the main on/off state.
                            boolean nextEnabled = prefs.getBoolean(NotificationPreferenceFragment.KEY_NOTIFICATION_ENABLED, true);
                            enableAlarms(nextEnabled, false);
                        } else if (key.equals(NotificationPreferenceFragment.KEY_NOTIFICATION_LANGUAGE)) {
                            String language = prefs.getString(NotificationPreferenceFragment.KEY_NOTIFICATION_LANGUAGE, "");
                            // Acts only on a real change: a stored "en" while the current
                            // configuration language is "pl" triggers the refresh flag and the
                            // locale update, while a stored "pl" does nothing.
                            if (!language.equals(getResources().getConfiguration().locale.getLanguage())) {
                                WebDashboardActivity.languageChangeRefreshRequired = true;
                                updateLocale(getLocale(language));
                            }

                        }
                    }
                });
    }

    /**
     * Maps a stored language code to a supported locale; any other value, the empty default
     * included, falls back to Polish.
     */
    private Locale getLocale(String language) {
        if ("en".equals(language)) {
            return Locales.INSTANCE.getEnglish();
        }
        if ("ru".equals(language)) {
            return Locales.INSTANCE.getRussian();
        }
        if ("uk".equals(language)) {
            return Locales.INSTANCE.getUkrainian();
        }
        return Locales.INSTANCE.getPolish();
    }

    /**
     * Uses a new HecoAlarmManager on each call and either schedules or cancels the notification
     * alarm, depending on enable.
     */
    private void enableAlarms(boolean enable, boolean restart) {
        HecoAlarmManager HecoAlarmManager = new HecoAlarmManager(this);
        if (enable) {
            HecoAlarmManager.setNotificationAlarm();
        } else {
            HecoAlarmManager.cancelNotificationAlarm();
        }
    }

    public static class NotificationPreferenceFragment extends PreferenceFragmentCompat {
        /**
         * Preference keys used by the activity's listener to tell which setting changed.
         */
        public static String KEY_NOTIFICATION_ENABLED = "notifications_enabled";
        public static String KEY_NOTIFICATION_EXPERIMENTAL_ENABLED = "notifications_experimental_enabled";
        public static String KEY_NOTIFICATION_VIBRATE_ENABLED = "notifications_vibrate_enabled";
        public static String KEY_NOTIFICATION_HOUR = "notifications_hour";
        public static String KEY_NOTIFICATION_DAYS = "notifications_days";
        public static String KEY_NOTIFICATION_SOUND = "notifications_sound";
        public static String KEY_GENERAL_ONLY_COMING_DATES = "general_only_coming_schedule";
        public static String KEY_NOTIFICATION_LANGUAGE = "app_language";

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref_notification, rootKey);
            // For flavors that do not store a birthday, the "user_group" category is removed from
            // the root screen, which is looked up by a key held in a string resource.
            if (!FlavorConfig.shouldStoreBirthday()) {
                PreferenceScreen prefScreen = (PreferenceScreen) this.findPreference(getResources().getString(R.string.preferenceScreen));
                PreferenceCategory preferenceCategory = findPreference("user_group");
                prefScreen.removePreference(preferenceCategory);
            }
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            // The custom TimePreferenceDialog and DatePreferenceDialog types get dialog fragments
            // built from the preference key; the target-fragment link lets the dialog reach back
            // to this fragment. Every other preference type keeps the default dialog handling.
            if (preference instanceof TimePreferenceDialog) {
                final DialogFragment f = TimePreference.newInstance(preference.getKey());
                f.setTargetFragment(this, 0);
                f.show(getParentFragmentManager(), null);
            } else if (preference instanceof DatePreferenceDialog) {
                final DialogFragment f = DatePreference.newInstance(preference.getKey());
                f.setTargetFragment(this, 0);
                f.show(getParentFragmentManager(), null);
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action; other items go to the base handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
