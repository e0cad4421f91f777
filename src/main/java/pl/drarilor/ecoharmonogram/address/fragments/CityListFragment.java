/*
 * Shows a searchable list of cities and reports the user's choice to the host activity. Typing in
 * the city field starts a search through the host after a 600 ms pause, and the host later pushes
 * the results back with setCityList. Tapping a row hands that item to the host through
 * OnCityListItemClickListener, which the host must implement, as checked when the fragment
 * attaches. The instance is retained across configuration changes, so the search text and results
 * held in fields are put back into fresh views each time onCreateView runs.
 */
package pl.drarilor.ecoharmonogram.address.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.listview.AddressListAdapter;
import pl.drarilor.ecoharmonogram.model.AddressModelWrapper;

public class CityListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private OnCityListItemClickListener listListener;

    /**
     * Last results from setCityList, kept so that a rebuilt view can show them again.
     */
    private AddressModelWrapper[] listViewModel;
    /**
     * Text from setCityName, written back into the input whenever the views are set up.
     */
    private String cityNameSearch;

    /**
     * Pending search timer; each edit cancels it and replaces it, so only the newest one can fire.
     */
    private Timer timer;
    /**
     * Kept so that setupCityInput can remove the old watcher before attaching a new one, leaving
     * one search watcher on the field.
     */
    private TextWatcher inputWatcher;

    /**
     * Callbacks the host activity must provide; onCitySearch is invoked on the Timer's background
     * thread, not the UI thread.
     */
    public interface OnCityListItemClickListener {
        void onCityItemClick(final AddressModelWrapper item);
        void onCitySearch(String searchString);
    }

    public CityListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields when the activity is recreated; only the views are
        // rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        try {
            // A host that does not implement the interface fails here, at attach time, rather than
            // at its first click or search.
            listListener = (OnCityListItemClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_city_list, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        setupCityInput(view);
        // Does nothing until results have arrived; on a rebuilt view it refills the list from the
        // retained array.
        setupListView();
        view.invalidate();
        return view;
    }

    private void addInputListener(final EditText streetInput) {
        if (streetInput == null)
            return;

        streetInput.addTextChangedListener(inputWatcher = new TextWatcher() {
            public void afterTextChanged(final Editable s) {
                // onTextChanged has already cancelled the previous timer, so each keystroke
                // restarts the 600 ms wait: typing "Wro" quickly schedules three tasks, but only
                // the one after the last letter runs.
                timer = new Timer();

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        listListener.onCitySearch(s.toString());
                    }
                }, 600);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Runs before afterTextChanged for the same edit and cancels the search still
                // waiting from the previous keystroke.
                if (timer != null)
                    timer.cancel();
            }
        });
    }

    private void setupCityInput(View view) {
        if (view == null)
            return;

        EditText editText = (EditText) view.findViewById(R.id.cityListInput);
        // Restores the retained search text; the watcher is taken off first and added afterwards,
        // once, so this setText does not start a search.
        editText.removeTextChangedListener(inputWatcher);
        editText.setText(cityNameSearch);
        editText.clearFocus();

        addInputListener(editText);

    }

    private void setupListView() {
        // Without both the list view and results there is nothing to bind; a later call from
        // onCreateView or setCityList fills the list in.
        if (listView == null || listViewModel == null)
            return;

        final AddressListAdapter adapter = new AddressListAdapter(getActivity(), listViewModel);
        listView.setAdapter(adapter);
    }

    public void setCityList(AddressModelWrapper[] model) {
        listViewModel = model;

        // model must be non-null because its length is read; an empty array shows the no-results
        // message, and any other array hides it.
        if (model.length == 0)
            showValidationMessage("Brak wyników wyszukiwania.");
        else
            hideValidationMessage();

        setupListView();
    }

    public void setCityName(String cityName) {
        this.cityNameSearch = cityName;
        // getView() is null before onCreateView, and then only the field is stored; it is applied
        // when the view is built.
        setupCityInput(getView());
    }

    public String getCityName() {
        // Reads the live field, not cityNameSearch, so the view must already exist.
        EditText editText = (EditText) getView().findViewById(R.id.cityListInput);
        return editText.getText().toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Ignores clicks that arrive after the fragment has left its activity.
        if (getActivity() == null)
            return;

        final AddressModelWrapper item = (AddressModelWrapper) parent.getItemAtPosition(position);
        listListener.onCityItemClick(item);
    }

    private void showValidationMessage(String message) {
        // Needs the view to exist; setCityList calls it only after the host has results.
        TextView textView = (TextView) getView().findViewById(R.id.validationText);
        textView.setText(message);
        textView.setVisibility(View.VISIBLE);
    }

    private void hideValidationMessage() {
        TextView textView = (TextView) getView().findViewById(R.id.validationText);
        textView.setText("");
        textView.setVisibility(View.GONE);
    }
}
