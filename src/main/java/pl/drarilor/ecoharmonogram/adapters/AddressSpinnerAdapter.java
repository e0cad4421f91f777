/*
 * Supplies spinner rows that show an address's street and number above its city name. The closed
 * spinner and the dropdown entries use different layouts. The closed view shows a dropdown arrow
 * only when there is more than one address. getItem always returns null and getItemId always
 * returns 0, so a selected address can only be found by its position in values.
 */
package pl.drarilor.ecoharmonogram.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.AddressModel;

public class AddressSpinnerAdapter extends BaseAdapter {
    private final Context context;
    private final AddressModel[] values;
    private LayoutInflater inflter;

    public AddressSpinnerAdapter(Context applicationContext, AddressModel[] values) {
        this.context = applicationContext;
        this.values = values;
        inflter = (LayoutInflater.from(applicationContext));
    }

    public AddressSpinnerAdapter(Context context, List<AddressModel> addressModelColl) {
        this(context, addressModelColl.toArray(new AddressModel[0]));
    }

    @Override
    public int getCount() {
        // An empty array gives a count of 0, so the spinner shows no rows.
        return values.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflated with no parent and a new view on every call; convertView is not reused.
        View row = inflter.inflate(R.layout.spinner_address_dropdown, null);
        AddressModel model = values[position];
        TextView topTextView = row.findViewById(R.id.topTextView);
        topTextView.setText(model.getStreetAndNumber());

        TextView bottomTextView = row.findViewById(R.id.bottomTextView);
        bottomTextView.setText(model.getCityName());

        ImageView dropDownArrowId = row.findViewById(R.id.dropDownArrowId);
        // With one address the arrow is GONE because there is nothing else to pick; with two or
        // more it is VISIBLE.
        dropDownArrowId.setVisibility(values.length > 1 ? View.VISIBLE : View.GONE);

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The dropdown layout has no arrow view, so only the two text fields are filled.
        View row = inflter.inflate(R.layout.spinner_address_item, null);
        AddressModel model = values[position];
        TextView topTextView = row.findViewById(R.id.topTextView);
        topTextView.setText(model.getStreetAndNumber());

        TextView bottomTextView = row.findViewById(R.id.bottomTextView);
        bottomTextView.setText(model.getCityName());
        return row;
    }
}
