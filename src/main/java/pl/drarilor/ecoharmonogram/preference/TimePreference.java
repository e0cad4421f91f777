/*
 * Edits a time-of-day preference stored as an "H:M" string through a 24-hour TimePicker in a
 * preference dialog. Binding reads the value under preferenceKey, defaulting to "18:00", and loads
 * it into the picker. A positive close writes the picker's time back under the same key. Each read
 * and write picks the API 23 hour and minute accessors or the older deprecated ones by the running
 * SDK level.
 */
package pl.drarilor.ecoharmonogram.preference;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.preference.PreferenceDialogFragmentCompat;

import pl.drarilor.ecoharmonogram.R;

public class TimePreference extends PreferenceDialogFragmentCompat {

    private TimePicker picker;
    public String preferenceKey;

    public static TimePreference newInstance(String key) {
        TimePreference fragment = new TimePreference();
        // The key is kept both in the field and in the arguments, and only the arguments survive
        // recreation.
        fragment.preferenceKey = key;
        Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the key after recreation from the arguments, which are kept; otherwise it
            // would be lost because it is kept in a plain field.
            preferenceKey = getArguments().getString("key");
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        picker = (TimePicker) view.findViewById(R.id.timepickerId);
        picker.setIs24HourView(true);

        SharedPreferences prefs = getPreference().getSharedPreferences();
        // Used when nothing has been stored under the key yet.
        String time = prefs.getString(preferenceKey, "18:00");

        setPickerTime(time);
        super.onBindDialogView(view);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            saveTimeInPref();
        }
    }

    private void saveTimeInPref() {
        try {
            String time = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getPickerTime23() : getPickerTime();

            SharedPreferences.Editor editor = getPreference().getSharedPreferences().edit();
            editor.putString(preferenceKey, time);
            // commit writes synchronously, so the new value is stored before this method returns.
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setPickerTime(String time) {
        // The value must hold a colon with integers on both sides; anything else throws out of
        // onBindDialogView, since nothing here catches it.
        String[] elem = time.split(":");
        int hour = Integer.parseInt(elem[0]);
        int minute = Integer.parseInt(elem[1]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setPickerTime23(hour, minute);
        } else {
            setPickerTime(hour, minute);
        }
    }

    @SuppressWarnings("deprecation")
    private void setPickerTime(int hour, int minute) {
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setPickerTime23(int hour, int minute) {
        picker.setHour(hour);
        picker.setMinute(minute);
    }

    @SuppressWarnings("deprecation")
    private String getPickerTime() {
        // Parts are not zero-padded: 9:05 is saved as "9:5", which setPickerTime still parses back
        // to hour 9, minute 5.
        return picker.getCurrentHour() + ":" + picker.getCurrentMinute();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private String getPickerTime23() {
        // Same "H:M" format as the older accessor, for example 18 and 0 give "18:0".
        return picker.getHour() + ":" + picker.getMinute();
    }
}
