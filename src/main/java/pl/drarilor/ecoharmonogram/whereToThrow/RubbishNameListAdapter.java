/*
 * Adapts an array of RubbishDestinationModel into list rows that each show only the item's name.
 */
package pl.drarilor.ecoharmonogram.whereToThrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.R;

public class RubbishNameListAdapter extends ArrayAdapter<RubbishDestinationModel> {
    private final Context context;
    /**
     * This is the same array handed to the superclass, and getView indexes it directly by
     * position.
     */
    private final RubbishDestinationModel[] values;

    public RubbishNameListAdapter(Context context, RubbishDestinationModel[] array_rubbish_name_list) {
        super(context, R.layout.where_to_throw_simple_list, array_rubbish_name_list);
        this.context = context;
        this.values = array_rubbish_name_list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RubbishDestinationModel rubbishDestinationModel = values[position];
        View rowView = inflater.inflate(R.layout.where_to_throw_simple_list, parent, false);

        TextView textView = (TextView) rowView.findViewById(R.id.text1);
        textView.setText(rubbishDestinationModel.getName());

        return rowView;
    }
}
