/*
 * Shows one row per address model holding only its street name, and inflates a new row from the
 * street list layout on every getView call.
 */
package pl.drarilor.ecoharmonogram.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.AddressModel;

public class StreetListAdapter extends ArrayAdapter<AddressModel> {

	private final Context context;
	private final AddressModel[] values;

	public StreetListAdapter(Context context, AddressModel[] values) {
		super(context, R.layout.street_list_adapter_layout, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The list's position indexes the constructor's array directly, so it must match the count
		// the adapter was built with.
		AddressModel model = values[position];
		View rowView = inflater.inflate(R.layout.street_list_adapter_layout,
				parent, false);

		TextView descriptionTextView = (TextView) rowView
				.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(model.getStreetName());
		return rowView;
	}
}
