/*
 * Lists SMS groups, one check box row each, with the group name as the check box label and its
 * description in a text view below it.
 */
package pl.drarilor.ecoharmonogram.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.restapi.response.model.SmsGroup;

/**
 * One check box row per SMS group: its name, with its description below.
 */
public class CheckBoxListAdapter extends ArrayAdapter<SmsGroup> {

    /**
     * The list is handed to ArrayAdapter, which serves the rows through getItem.
     */
    public CheckBoxListAdapter(Context context, List<SmsGroup> groups) {
        super(context, R.layout.check_box_list_row, groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row, so a check box starts in its layout's default state and
        // no checked state is kept here.
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.check_box_list_row, parent, false);
        SmsGroup group = getItem(position);
        ((CheckBox) rowView.findViewById(R.id.checkBoxId)).setText(group.getName());
        ((TextView) rowView.findViewById(R.id.descriptionTextView)).setText(group.getDescription());
        return rowView;
    }
}
