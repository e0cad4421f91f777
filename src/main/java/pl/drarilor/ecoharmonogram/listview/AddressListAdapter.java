/*
 * Shows the towns found in an address search, one row each, with the city name in bold above its
 * location in small type, built as an HTML string.
 */
package pl.drarilor.ecoharmonogram.listview;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.AddressModelWrapper;

/**
 * One row per town found: its name and where it lies.
 */
public class AddressListAdapter extends ArrayAdapter<AddressModelWrapper> {

    /**
     * Keeps its own reference to the array so getView can read rows by index.
     */
    private final AddressModelWrapper[] values;

    public AddressListAdapter(Context context, AddressModelWrapper[] values) {
        super(context, R.layout.simple_list_official, values);
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call.
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_official, parent, false);
        TextView textView = rowView.findViewById(R.id.text1);
        // For example, a town whose location reads County gives
        // "<b>Name</b><br><small>County</small>", shown as two lines.
        textView.setText(Html.fromHtml("<b>" + values[position].getAddressModel().getCityName() + "</b><br><small>"
                + values[position].getAddressModel().getCityLocation() + "</small>"));
        return rowView;
    }
}
