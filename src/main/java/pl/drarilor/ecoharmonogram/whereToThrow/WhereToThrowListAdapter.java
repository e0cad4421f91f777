/*
 * Adapts an array of SortingModel into rows that show a type icon, the name, the description and a
 * colour swatch.
 */
package pl.drarilor.ecoharmonogram.whereToThrow;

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

public class WhereToThrowListAdapter extends ArrayAdapter<SortingModel> {
    private final Context context;
    /**
     * This is the same array given to the superclass, and getView indexes it directly, so
     * positions must stay within its length.
     */
    private final SortingModel[] values;

    public WhereToThrowListAdapter(Context context, SortingModel[] values) {
        super(context, R.layout.where_to_throw_list_adapter_layout, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        SortingModel sortingModel = values[position];
        // A fresh row is inflated for each call, and convertView is never reused.
        View rowView = inflater.inflate(R.layout.where_to_throw_list_adapter_layout, parent, false);

        TextView iconTextView = (TextView) rowView.findViewById(R.id.iconTextView);
        // The icon is chosen from the model's type and set as the view's background rather than as
        // text.
        iconTextView.setBackgroundResource(Image.getCorrectImageForId(sortingModel.getType()));

        TextView titleTextView = (TextView) rowView.findViewById(R.id.titleTextView);
        titleTextView.setText(sortingModel.getName());

        TextView descriptionTextView = (TextView) rowView.findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(sortingModel.getDescription());

        // Black is the fallback: any exception from getCorrectColor or parseColor, such as a
        // string parseColor cannot read, is swallowed and the swatch stays black.
        int color = android.graphics.Color.BLACK;
        try {
            color = android.graphics.Color.parseColor(Color.getCorrectColor(sortingModel.getColor()));
        } catch (Exception e) { }
        LinearLayout colorPreviewView = (LinearLayout) rowView.findViewById(R.id.colorPreviewView);
        colorPreviewView.setBackgroundColor(color);

        return rowView;
    }
}
