/*
 * Builds ListView rows that show an address's street and city over its community and region, each
 * row with a remove button. The button click is forwarded as an item click on the parent ListView,
 * so the list's item-click listener receives the row position and handles the removal. The List
 * constructor only converts to an array and delegates.
 */
package pl.drarilor.ecoharmonogram.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.AddressModel;

public class AddressManagerListAdapter extends ArrayAdapter<AddressModel> {
    private final Context context;
    private final AddressModel[] values;

    public AddressManagerListAdapter(Context context, AddressModel[] values) {
        super(context, R.layout.address_manager_list_adapter_layout, values);
        this.context = context;
        this.values = values;
    }

    public AddressManagerListAdapter(Context context, List<AddressModel> addressModelColl) {
        this(context, addressModelColl.toArray(new AddressModel[0]));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AddressModel model = values[position];
        View rowView = inflater.inflate(R.layout.address_manager_list_adapter_layout, parent, false);
        TextView topTextView = rowView.findViewById(R.id.topTextView);
        topTextView.setText(model.getStreetAndCityName());

        TextView bottomTextView = rowView.findViewById(R.id.bottomTextView);
        bottomTextView.setText(model.getCommunityAndRegionName());

        Button removeAddressButtonId = rowView.findViewById(R.id.removeAddressButtonId);
        // Casting parent to ListView requires this adapter to be attached to a ListView. The
        // forwarded click passes the row position and an id of 0.
        removeAddressButtonId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, position, 0);
            }
        });
        return rowView;
    }
}
