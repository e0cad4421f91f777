/*
 * A dialog that asks the user once for a birth date with a date picker and no cancel path by back
 * press or outside tap. Save turns the picked date into a yyyy-MM-dd string and passes it to
 * BirthdayService; skip passes an empty string through the same service, so either button records
 * an answer. The picker and service are only set in onCreateDialog, so the button handlers depend
 * on that having run first.
 */
package pl.drarilor.ecoharmonogram.birthday;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import pl.drarilor.ecoharmonogram.R;

public class BirthDateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    DatePicker picker;
    BirthdayService service;
    private View.OnClickListener showRegulationListener;
    private DialogInterface.OnClickListener positiveButtonListener;

    /**
     * Factory that attaches an empty arguments Bundle, so getArguments returns a non-null Bundle
     * on the new fragment.
     */
    public static BirthDateDialog create() {
        BirthDateDialog dialog = new BirthDateDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * Keeps one listener; a second call replaces the first.
     */
    public void addShowRegulationListener(View.OnClickListener listener) {
        this.showRegulationListener = listener;
    }

    public void addPositiveButtonListener(DialogInterface.OnClickListener listener) {
        this.positiveButtonListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A new service is built each time the dialog is created, reading the current community id
        // at that moment.
        service = new BirthdayService(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.birthdate_dialog, null);

        picker = view.findViewById(R.id.datepickerDialogId);

        builder.setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_birthday_save_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        saveTimeInPref();
                    }
                })
                .setNegativeButton(R.string.dialog_birthday_skip_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // An empty string is stored rather than nothing, so the preference key
                        // exists and BirthdayService.shouldShow returns false afterwards.
                        service.saveBirthday("");
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void saveTimeInPref() {
        try {
            // DatePicker months are zero-based like Calendar.MONTH, so picker values 1990, 2, 7
            // give "1990-03-07".
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Starts from the current time; the time of day stays in the Calendar but the pattern
            // drops it.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, picker.getYear());
            cal.set(Calendar.MONTH, picker.getMonth());
            cal.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());
            String time = outputFormat.format(cal.getTime());
            service.saveBirthday(time);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Only prints year, zero-based month and day.
        System.out.println(String.format("%d %d %d", year, month, dayOfMonth));
    }
}
