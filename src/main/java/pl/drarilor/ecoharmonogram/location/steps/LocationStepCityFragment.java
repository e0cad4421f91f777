/*
 * Shows a list of address choices for the city step of a location flow and reports the tapped
 * entry to the host activity. The host must implement OnCityListItemClickListener, which is
 * checked when the fragment attaches. Addresses can be handed in through setAddressModel before or
 * after the view exists, and setupListView binds the adapter once both the ListView and the array
 * are present. A tap looks up the AddressModelWrapper at the clicked position and passes it to the
 * host.
 */
package pl.drarilor.ecoharmonogram.location.steps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.listview.AddressListAdapter;
import pl.drarilor.ecoharmonogram.model.AddressModelWrapper;

public class LocationStepCityFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Holds the host activity, captured in onAttach; onItemClick calls it only while an activity
     * is attached.
     */
    private OnCityListItemClickListener listListener;
    private ListView listView;
    private AddressModelWrapper[] listViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps listViewModel across configuration changes, so the recreated
        // view is refilled by setupListView in onCreateView.
        setRetainInstance(true);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the listener, the cast fails and is rethrown with the
        // host's toString in the message.
        try {
            listListener = (OnCityListItemClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_location_step_city, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        // Covers the case where setAddressModel ran before the view was inflated.
        setupListView();
        return view;
    }

    private void setupListView() {
        // Either field may still be null, depending on whether the view or the data came first;
        // binding waits until both are set.
        if (listView != null && listViewModel != null) {
            AddressListAdapter adapter = new AddressListAdapter(getActivity(), listViewModel);
            listView.setAdapter(adapter);
        }
    }

    public void setAddressModel(AddressModelWrapper[] addresses) {
        this.listViewModel = addresses;
        setupListView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips the callback when the fragment is detached.
        if (getActivity() != null) {
            AddressModelWrapper wrapper = (AddressModelWrapper)parent.getItemAtPosition(position);
            listListener.onCityItemClick(wrapper);
        }
    }

    public interface OnCityListItemClickListener {
        void onCityItemClick(AddressModelWrapper wrapper);
    }
}
