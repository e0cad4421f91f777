/*
 * Lets the user pick, save or clear a birthday through a DatePicker inside a preference dialog,
 * with storage delegated to BirthdayService as a yyyy-MM-dd string. Binding the dialog view
 * creates the service, wires the delete button and loads the stored date into the picker. Closing
 * with the positive button formats the picker's date and saves it, while the delete button saves
 * an empty string instead.
 */
package pl.drarilor.ecoharmonogram.preference;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceDialogFragmentCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.birthday.BirthdayService;

public class DatePreference extends PreferenceDialogFragmentCompat {

    private DatePicker picker;
    public String preferenceKey;
    public BirthdayService service;

    public static DatePreference newInstance(String key) {
        DatePreference fragment = new DatePreference();
        fragment.preferenceKey = "settings_user_birthday";
        Bundle b = new Bundle(1);
        b.putString("key", "settings_user_birthday");
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation the plain field is reset, so the key is read back from the
            // arguments, which are kept.
            preferenceKey = getArguments().getString("key");
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        service = new BirthdayService(getContext());
        picker = (DatePicker) view.findViewById(R.id.datepickerId);
        Button deleteButton = (Button) view.findViewById(R.id.deleteBirthdayButtonId);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing stores an empty string, and the dialog is then closed without a
                // positive button press.
                service.saveBirthday("");
                DatePreference.this.dismiss();
            }
        });

        // Relies on service, which is created at the top of this method, so that line must stay
        // first.
        setPickerDate(service.getBirthday());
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
            SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, picker.getYear());
            // DatePicker and Calendar both count months from zero, so the month passes through
            // unchanged. Picking 9 May 2000 sets year 2000, month 4, day 9 and formats as
            // "2000-05-09".
            calendar.set(Calendar.MONTH, picker.getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());
            String birthday = parseFormat.format(calendar.getTime());
            service.saveBirthday(birthday);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setPickerDate(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // An empty or malformed stored value, as after deletion, throws here and is swallowed,
            // leaving the picker on its own default date.
            Date date = format.parse(birthday);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            picker.updateDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        } catch (Exception ex) { }
    }
}
