/*
 * Renders one row per sorting model with an icon, a title, a description and a color swatch. The
 * model's icon id and color value first go through the app's Image and Color helpers, and only the
 * mapped color string is handed to Android's parser.
 */
package pl.drarilor.ecoharmonogram.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.SortingModel;
import pl.drarilor.ecoharmonogram.tools.Color;
import pl.drarilor.ecoharmonogram.tools.Image;

public class SortingListAdapter extends ArrayAdapter<SortingModel> {

	private final Context context;
	private final SortingModel[] values;

	public SortingListAdapter(Context context, SortingModel[] values) {
		super(context, R.layout.sorting_list_adapter_layout, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		SortingModel model = values[position];
		View rowView = inflater.inflate(R.layout.sorting_list_adapter_layout,
				parent, false);

		TextView iconTextView = (TextView) rowView
				.findViewById(R.id.iconTextView);
		// Image.getCorrectImageForId turns the model's icon id into a drawable resource, which is
		// set as the row's background.
		iconTextView.setBackgroundResource(Image.getCorrectImageForId(model.getIconToShow()));
		
		TextView titleTextView = (TextView) rowView
				.findViewById(R.id.titleTextView);
		titleTextView.setText(model.getName());
		
		TextView descriptionTextView = (TextView) rowView
				.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(model.getDescription());
		
		LinearLayout colorPreviewLayout = (LinearLayout) rowView.findViewById(R.id.colorPreviewView);
		// Written fully qualified because the imported Color is the app's helper, not
		// android.graphics.Color. Black is kept when the mapped string fails to parse or anything
		// in the chain throws.
		int color = android.graphics.Color.BLACK;
		try
		{
			color = android.graphics.Color.parseColor(Color.getCorrectColor(model.getColor()));
		}
		catch (Exception ignored)
		{
			
		}
		
		colorPreviewLayout.setBackgroundColor(color);

		return rowView;
	}
}
