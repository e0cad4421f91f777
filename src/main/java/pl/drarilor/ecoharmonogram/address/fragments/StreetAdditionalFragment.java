/*
 * Lists the extra address entries for a chosen street and reports the tapped one to the host
 * through onStreetDetailsClick. The host supplies the data with setAddressModel. Because the
 * instance is retained, the array survives recreation and is bound again whenever the view is
 * rebuilt.
 */
package pl.drarilor.ecoharmonogram.address.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.address.street.OnStreetItemChoseListener;
import pl.drarilor.ecoharmonogram.listview.StreetAdditionalDataListAdapter;
import pl.drarilor.ecoharmonogram.model.AddressModel;

public class StreetAdditionalFragment extends Fragment implements AdapterView.OnItemClickListener {

    private OnStreetItemChoseListener streetListener;

    private ListView listView;
    /**
     * Array from setAddressModel; it may still be null when the view is first built.
     */
    private AddressModel[] listViewModel;

    public StreetAdditionalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_street_additional, container, false);
        listView = (ListView) view.findViewById(R.id.additionalDataListView);
        listView.setOnItemClickListener(this);
        setupListView();
        return view;
    }

    private void setupListView() {
        // Before onCreateView there is no list to bind, so the model is only stored here and
        // applied later from onCreateView.
        if (listView == null)
            return;

        // Each call makes a new adapter, which replaces whatever list was shown before.
        final StreetAdditionalDataListAdapter adapter = new StreetAdditionalDataListAdapter(getActivity(), listViewModel);
        listView.setAdapter(adapter);
    }

    public void setAddressModel(AddressModel[] model) {
        listViewModel = model;
        setupListView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            streetListener = (OnStreetItemChoseListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the null check in onItemClick drops clicks made after detaching.
        streetListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        if (streetListener != null) {
            // The adapter supplies the AddressModel for this row.
            final AddressModel item = (AddressModel) parent.getItemAtPosition(position);
            streetListener.onStreetDetailsClick(item);
        }
    }
}
