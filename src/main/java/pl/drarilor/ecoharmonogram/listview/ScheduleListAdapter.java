/*
 * Builds one list row per schedule date model: the day number on a weekday background, struck
 * through once the date has passed, the short name and a color swatch. Each getView call inflates
 * a new row from the same layout and reads the model at that position from the constructor's
 * array.
 */
package pl.drarilor.ecoharmonogram.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;

public class ScheduleListAdapter extends ArrayAdapter<ScheduleDateModel> {

	/**
	 * Indexed directly by getDayOfWeek, so that value must lie in 0 to 6; anything else throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static int  dayNames[] ={R.drawable.niedz, R.drawable.pon, R.drawable.wt, 
		R.drawable.sr, R.drawable.czw, R.drawable.pt, R.drawable.sob};

	private final Context context;
	private final ScheduleDateModel[] values;

	public ScheduleListAdapter(Context context, ScheduleDateModel[] values) {
		super(context, R.layout.schedule_list_adapter_layout, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ScheduleDateModel model = values[position];
		View rowView = inflater.inflate(R.layout.schedule_list_adapter_layout,
				parent, false);

		TextView dayNameTextView = (TextView) rowView
				.findViewById(R.id.dayTextView);

		dayNameTextView.setText(Integer.toString(model.getDay()));
		int dayOfWeek  = model.getDayOfWeek();
		dayNameTextView.setBackgroundResource(dayNames[dayOfWeek]);
		
		// Past dates keep their current paint flags, with strike-through added on top by the
		// bitwise OR.
		if (model.isPastTime()) {
			dayNameTextView.setPaintFlags(dayNameTextView.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		}

		TextView descriptionTextView = (TextView) rowView
				.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(model.getShortName());
		
		LinearLayout colorPreviewLayout = (LinearLayout) rowView.findViewById(R.id.colorPreviewView);
		// Stays black if parsing fails, for example on a null or unrecognized color string,
		// because any exception is swallowed.
		int color = Color.BLACK;
		try
		{
			color = Color.parseColor(model.getColor());
		}
		catch (Exception ignored)
		{
			
		}
		
		colorPreviewLayout.setBackgroundColor(color);

		return rowView;
	}
}
