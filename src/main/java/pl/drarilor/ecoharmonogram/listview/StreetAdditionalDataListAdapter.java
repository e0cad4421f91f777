/*
 * Lists address models as HTML-formatted rows. The constructor decides once whether every row
 * includes the street name.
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
import pl.drarilor.ecoharmonogram.model.AddressModel;

public class StreetAdditionalDataListAdapter extends ArrayAdapter<AddressModel> {

	private final Context context;
	private final AddressModel[] values;
	private boolean showStreetName = true;

	public StreetAdditionalDataListAdapter(Context context,
			AddressModel[] values) {
		super(context, R.layout.simple_list_official, values);
		this.context = context;
		this.values = values;
		// Computed once from the whole array, so every row uses the same choice.
		showStreetName = shouldShowStreetName(values);
	}

	/**
	 * Returns true as soon as one model's additional data, fetched without the street name, is
	 * blank after trimming. For example, if one of three addresses has none, all rows show the
	 * street name so that row is not empty. An empty array gives false.
	 */
	private boolean shouldShowStreetName(AddressModel[] values) {
		for (AddressModel model : values) {
			if (model.getStreetAdditionalData(false).trim().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		AddressModel model = values[position];
		View rowView = inflater
				.inflate(R.layout.simple_list_official, parent, false);

		TextView streetNameTextView = (TextView) rowView
				.findViewById(R.id.text1);
		streetNameTextView.setText(
				Html.fromHtml(model.getStreetAdditionalData(showStreetName)),
				TextView.BufferType.SPANNABLE);
		return rowView;
	}
}
