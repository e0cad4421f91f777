/*
 * Options screen for a sync: checkboxes for reminders, automatic update and grouping, and radio
 * buttons for the reminder type. The activity reads the choices through the getters, which look up
 * views in getView(), so they only work after onCreateView and while the view exists.
 */
package pl.drarilor.ecoharmonogram.syncCalendar;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.InternalOptionModel;

/**
 * A simple {@link Fragment} subclass.
 */
public class SyncCalendarOptionFragment extends Fragment {

    public SyncCalendarOptionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_sync_calendar_option, container, false);

        addReminderChangeListener(root);
        return root;
    }

    /**
     * Ticking or unticking the reminder box enables or disables both reminder-type radios. The
     * listener fires only on a change, so the radios keep the layout's initial enabled state until
     * the first toggle.
     */
    private void addReminderChangeListener(final View root) {
        CheckBox reminderCheckbox = (CheckBox) root.findViewById((R.id.addReminderCheckbox));
        reminderCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RadioButton alertRadio = (RadioButton) root.findViewById(R.id.alertReminderRadio);
                RadioButton emailRadio = (RadioButton) root.findViewById(R.id.emailReminderRadio);
                alertRadio.setEnabled(isChecked);
                emailRadio.setEnabled(isChecked);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public boolean isReminderSet() {
        CheckBox checkbox = (CheckBox) this.getView().findViewById(R.id.addReminderCheckbox);
        return checkbox.isChecked();
    }

    public boolean isAutomaticUpdateSet() {
        CheckBox checkbox = (CheckBox) this.getView().findViewById(R.id.automaticUpdateCheckbox);
        return checkbox.isChecked();
    }

    public boolean areEventsGrouped() {
        CheckBox checkbox = (CheckBox) this.getView().findViewById(R.id.groupEventsInSeriesCheckboxId);
        return checkbox.isChecked();
    }

    /**
     * The chosen radio's reminder type: a pop-up alert or an email.
     */
    public int getReminderType() {
        // Only the alert radio is inspected, so when neither radio is checked the result is
        // REMINDER_TYPE_EMAIL.
        RadioButton alertRadio = (RadioButton) this.getView().findViewById(R.id.alertReminderRadio);
        return alertRadio.isChecked() ? InternalOptionModel.REMINDER_TYPE_ALERT : InternalOptionModel.REMINDER_TYPE_EMAIL;
    }
}
