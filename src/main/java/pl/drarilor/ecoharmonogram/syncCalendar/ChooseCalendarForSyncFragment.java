/*
 * Shows the Google calendars as a list, or a no-calendars message, and passes the tapped calendar
 * to the hosting activity through ChooseCalendarInteractionInterface. The activity may push data
 * before the view exists, so the calendar array and the message flag are kept in fields and
 * applied in onCreateView.
 */
package pl.drarilor.ecoharmonogram.syncCalendar;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pl.drarilor.ecoharmonogram.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ChooseCalendarForSyncFragment.ChooseCalendarInteractionInterface} interface
 * to handle interaction events.
 */
public class ChooseCalendarForSyncFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Set on attach and cleared on detach; onItemClick calls it, so clicks are only handled while
     * attached.
     */
    private ChooseCalendarInteractionInterface mListener;
    private boolean showNoCalendarMessage = false;

    /**
     * Last array received, kept so onCreateView can fill the list even when the data arrived
     * first.
     */
    SyncCalendarModel[] modelArray;


    public ChooseCalendarForSyncFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_choose_calendar_for_sync, container, false);
        showCalendarList(modelArray, root);
        showNoCalendarMessage(showNoCalendarMessage, root);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface fails with a RuntimeException as soon as the
        // fragment is attached.
        if (context instanceof ChooseCalendarInteractionInterface) {
            mListener = (ChooseCalendarInteractionInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On platforms older than M the framework calls only this Activity overload, so the
        // listener must be set here; on M and later onAttach(Context) has already set it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(activity instanceof ChooseCalendarInteractionInterface) {
                mListener = (ChooseCalendarInteractionInterface)activity;
            } else {
                throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface ChooseCalendarInteractionInterface {
        void onCalendarChoose(SyncCalendarModel calendar);
    }

    /**
     * Converts the list to an array and shows it in the current view, or only stores it while
     * getView() is still null.
     */
    public void showCalendarList(List<SyncCalendarModel> response) {
        SyncCalendarModel[] calendarArray = response.toArray(new SyncCalendarModel[0]);
        this.showCalendarList(calendarArray, getView());
    }

    /**
     * The flag is stored before the null check, so a missing view only postpones showing or hiding
     * the message until onCreateView.
     */
    private void showNoCalendarMessage(boolean value, View root) {
        this.showNoCalendarMessage = value;
        if (root == null) {
            return;
        }
        TextView noCalendarMessage = (TextView) root.findViewById(R.id.noCalendarsMessageView);
        if (value) {
            noCalendarMessage.setVisibility(View.VISIBLE);
        } else {
            noCalendarMessage.setVisibility(View.GONE);
        }
    }

    public void showNoCalendarMessage(boolean value) {
        this.showNoCalendarMessage = value;
            this.showNoCalendarMessage(value, getView());
    }

    /**
     * Stores the array, then binds a new adapter and this fragment as click listener; with a null
     * root or a null array nothing is bound.
     */
    public void showCalendarList(SyncCalendarModel[] calendarArray, View root) {
        this.modelArray = calendarArray;
        if (root == null || calendarArray == null) {
            return;
        }
        ListView calendarList = (ListView) root.findViewById(R.id.calendarsListView);
        calendarList.setOnItemClickListener(this);
        calendarList.setAdapter(new SyncCalendarListAdapter(this.getActivity(), calendarArray));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter, so it is one of the SyncCalendarModel instances passed
        // to showCalendarList.
        SyncCalendarModel clickModel = (SyncCalendarModel) parent.getItemAtPosition(position);
        mListener.onCalendarChoose(clickModel);
    }
}
