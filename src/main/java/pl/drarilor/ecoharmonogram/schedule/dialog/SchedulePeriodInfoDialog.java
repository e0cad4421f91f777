/*
 * Shows the address of a schedule and the list of its date periods in an alert dialog. create
 * hands the period list to a field instead of to the arguments. onSaveInstanceState writes that
 * list into the saved state, and onCreateDialog reads it back, so the list survives when the
 * fragment is recreated. The address header comes from the first period only, and each period
 * becomes one HTML-formatted row in a list view.
 */
package pl.drarilor.ecoharmonogram.schedule.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;

/**
 * Opis:
 *     Informacja o harmonogramie
 */
public class SchedulePeriodInfoDialog extends DialogFragment {
    /**
     * Null until create or setSchedulePeriods sets it, or until onCreateDialog restores it from
     * the saved state.
     */
    private List<SchedulePeriodModel> schedulePeriods = null;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; the data then
     * comes back through savedInstanceState.
     */
    public SchedulePeriodInfoDialog() {
    }

    public static SchedulePeriodInfoDialog create(List<SchedulePeriodModel> schedulePeriods) {
        SchedulePeriodInfoDialog dialog = new SchedulePeriodInfoDialog();
        dialog.setSchedulePeriods(schedulePeriods);

        Bundle args = new Bundle();
        // The arguments bundle stays empty, so the periods travel only through the field and the
        // saved state.
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View periodsView = inflater.inflate(R.layout.schedule_period_info_dialog, null);

        // A recreated fragment starts with a null field, so the list saved under this key replaces
        // it. On first creation savedInstanceState is null and the value from create stays.
        if(savedInstanceState != null) {
            this.schedulePeriods = (List<SchedulePeriodModel>)savedInstanceState.getSerializable("schedulePeriods");
        }

        // setAddressInfo reads index 0, so both helpers run only when there is at least one
        // period. With a null or empty list the inflated layout is shown unchanged.
        if(this.schedulePeriods != null && this.schedulePeriods.size() > 0) {
            setAddressInfo(this.schedulePeriods.get(0).getAddress(), periodsView);
            setSchedulePeriodList(periodsView);
        }

        builder.setView(periodsView)
                // Add action buttons
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User click
                    }
                });

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The list is stored under the key that onCreateDialog reads. The cast requires the list
        // object to be Serializable at runtime.
        outState.putSerializable("schedulePeriods", (Serializable)this.schedulePeriods);
    }

    public List<SchedulePeriodModel> getSchedulePeriods() {
        return schedulePeriods;
    }

    public void setSchedulePeriods(List<SchedulePeriodModel> schedulePeriods) {
        this.schedulePeriods = schedulePeriods;
    }

    private void setAddressInfo(AddressModel addressInfo, View periodsView) {
        String addressInfoAsHtml = getAddressInfoAsHtml(addressInfo);
        TextView tvCityName = (TextView) periodsView.findViewById(R.id.cityId);
        // fromHtml turns the bold, break and small tags into spans, and SPANNABLE keeps them as
        // styled text in the view.
        tvCityName.setText(Html.fromHtml(addressInfoAsHtml), TextView.BufferType.SPANNABLE);
    }

    public void setSchedulePeriodList(View periodsView) {
        if (this.schedulePeriods == null) {
            return;
        }

        ListView listView = (ListView) periodsView.findViewById(R.id.availableScheduleListId);
        List<Spanned> periods = new ArrayList<>();
        for (SchedulePeriodModel period : this.schedulePeriods) {
            // Each row shows the dates as bold "from - to" on one line, with the street details in
            // small type below. getStreetAdditionalData is called with true.
            Spanned periodText = Html.fromHtml("<b>" + period.getDateFrom() + " - " + period.getDateTo() + "</b>"
                    + "<br>" //
                    + "<small>" + period.getAddress().getStreetAdditionalData(true) + "</small>");
            periods.add(periodText);
        }

        // Spanned items are CharSequences, so ArrayAdapter puts them into the text1 view of the
        // simple_list row with their styling intact.
        ListAdapter adapter = new ArrayAdapter<Spanned>(getActivity(), R.layout.simple_list, R.id.text1, periods);
        listView.setAdapter(adapter);
    }

    /**
     * Builds three lines: the bold city name, "ul. " followed by the bold street name and number,
     * and the city location in small type.
     */
    public String getAddressInfoAsHtml(AddressModel address) {
        return "<b>" + address.getCityName() + "</b>" //
                + "<br>" //
                + "ul. <b>" + address.getStreetName() + " " + address.getStreetNumber() + "</b>" //
                + "<br>" //
                + "<small>" + address.getCityLocation() + "</small>";
    }
}
