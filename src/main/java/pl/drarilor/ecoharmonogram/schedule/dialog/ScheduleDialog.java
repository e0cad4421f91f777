/*
 * Shows one schedule date in an alert dialog. create copies the day-of-week number, the formatted
 * date, the name and the description from a ScheduleDateModel into the fragment arguments.
 * onCreateDialog reads them back, turns the day number into a display name and fills four text
 * views of an inflated layout. Only these plain values are stored, not the model, so the dialog
 * can be rebuilt from its arguments alone when the fragment is recreated.
 */
package pl.drarilor.ecoharmonogram.schedule.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.tools.EcoCalendar;

/**
 * Opis:
 *     Modal with details of a schedule date
 */
public class ScheduleDialog extends DialogFragment {
    /**
     * Static factory. The model itself is not kept, so later changes to it do not reach a dialog
     * that was already created.
     */
    public static ScheduleDialog create(ScheduleDateModel schedule) {
        ScheduleDialog dialog = new ScheduleDialog();

        Bundle args = new Bundle();
        // Keys written here must match the ones read in onCreateDialog. A missing int key reads
        // back as 0, and a missing string reads back as null.
        args.putInt("header_day", schedule.getDayOfWeek());
        args.putString("header_date", schedule.getDateFormatted());
        args.putString("content", schedule.getName());
        args.putString("content2", schedule.getDescription());
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // A new EcoCalendar is built from the fragment's context on each call, so the stored day
        // number is turned into the header name on every rebuild.
        Context context = getContext();
        EcoCalendar ecoCalendar = new EcoCalendar(context);
        int dayOfWeek = getArguments().getInt("header_day");
        String dayName = ecoCalendar.getTranslatedDayName(dayOfWeek);
        String date = getArguments().getString("header_date");
        String content = getArguments().getString("content");
        String content2 = getArguments().getString("content2");

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.schedule_dialog, null);

        TextView tvDay = (TextView) dialogView.findViewById(R.id.scheduleDialogDayId);
        tvDay.setText(dayName);

        TextView tvDate = (TextView) dialogView.findViewById(R.id.scheduleDialogDateId);
        tvDate.setText(date);

        TextView tv = (TextView) dialogView.findViewById(R.id.scheduleDialogContentId);
        tv.setText(content);

        TextView tv2 = (TextView) dialogView.findViewById(R.id.scheduleDialogContent2Id);
        tv2.setText(content2);

        // The OK handler is empty because AlertDialog dismisses itself on a button click.
        builder.setView(dialogView)
                // Add action buttons
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User click
                    }
                });

        return builder.create();
    }
}
