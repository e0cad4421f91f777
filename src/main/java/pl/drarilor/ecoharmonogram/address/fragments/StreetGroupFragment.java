/*
 * Shows street group names as a plain string list and tells the host which group was tapped
 * through OnStreetGroupFragmentListener. Groups arrive through setGroups. Each such call, and each
 * view rebuild, creates a new adapter from the names in array order, so a row position indexes
 * straight into the groups array on click. The instance is retained, so the array outlives
 * recreated views.
 */
package pl.drarilor.ecoharmonogram.address.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.StreetGroup;

public class StreetGroupFragment extends Fragment implements AdapterView.OnItemClickListener {

    private StreetGroup[] groups;
    private ListView listView;
    private OnStreetGroupFragmentListener mListener;

    public interface OnStreetGroupFragmentListener {
        void onGroupChoose(StreetGroup choosedGroup);
    }

    public StreetGroupFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_street_group, container, false);
        listView = (ListView) view.findViewById(R.id.streetGroupListView);
        listView.setOnItemClickListener(this);

        setupListView();
        return view;
    }

    private void setupListView() {
        if (listView != null){
            // Built even when no groups are set yet, in which case the list is empty.
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    R.layout.simple_list_official,
                    R.id.text1,
                    groupsToSimpleStringList());
            listView.setAdapter(adapter);
        }
    }

    private List<String> groupsToSimpleStringList() {
        // Null groups give an empty list, so the adapter always receives a list.
        if (groups == null)
            return new ArrayList<>();

        final List<String> result = new ArrayList<>();
        // Order is kept, so row i shows groups[i].getName(); onItemClick relies on this.
        for (final StreetGroup grp: groups) {
            result.add(grp.getName());
        }

        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachExecution(context);
    }

    private void onAttachExecution(final Context context) {
        // Checks with instanceof and fails at attach time if the host lacks the callback.
        if (!(context instanceof OnStreetGroupFragmentListener)) {
            throw new RuntimeException(context.toString() + " must implement OnStreetGroupFragmentListener");
        }

        mListener = (OnStreetGroupFragmentListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A null listener makes onItemClick ignore taps after detaching.
        mListener = null;
    }


    public void setGroups(final StreetGroup[] groups) {
        this.groups = groups;
        setupListView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // position maps directly onto groups; for example, tapping the third row chooses
            // groups[2].
            mListener.onGroupChoose(groups[position]);
        }
    }
}
