/*
 * Lets the user search streets by name and enter a house number. Typing at least three characters
 * in the street field starts a search through the host after a 600 ms pause; the host returns
 * results with setStreetList, and tapping a result reports it through onStreetItemClick. The host
 * must implement OnStreetItemChoseListener. Because the instance is retained, the search text,
 * number and results stored in fields are written back into fresh views by setupInputs and
 * setupListView. Other code reads the current inputs through getStreetName and getStreetNumber,
 * and can show or hide the validation message directly.
 */
package pl.drarilor.ecoharmonogram.address.fragments;

import android.content.Context;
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

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.address.street.OnStreetItemChoseListener;
import pl.drarilor.ecoharmonogram.listview.StreetListAdapter;
import pl.drarilor.ecoharmonogram.model.AddressModel;

public class StreetListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private OnStreetItemChoseListener listListener;

    /**
     * Last results, applied again when the view is rebuilt.
     */
    private AddressModel[] listViewModel;
    /**
     * Values from setStreetAndNumber, written into the two fields by setupInputs.
     */
    private String streetNameSearch;
    private String streetNumber;

    /**
     * Pending search timer; each edit cancels it and may replace it.
     */
    private Timer timer;
    /**
     * Held so that setupInputs can remove the previous street watcher before adding another.
     */
    private TextWatcher inputWatcher;

    public StreetListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time if the host does not implement the callback.
            listListener = (OnStreetItemChoseListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A search still waiting would otherwise run with no listener.
        if (timer != null)
            timer.cancel();
        listListener = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_street_list, container, false);
        listView = (ListView) view.findViewById(R.id.streetListView);
        listView.setOnItemClickListener(this);
        // Restores the retained text before binding the retained results.
        setupInputs(view);
        setupListView();
        view.invalidate();
        return view;
    }

    private void addInputListener(final EditText streetInput) {
        if (streetInput == null)
            return;

        streetInput.addTextChangedListener(inputWatcher = new TextWatcher() {
            public void afterTextChanged(final Editable s) {
                // Shorter text schedules nothing: "Ma" (2 characters) is skipped, while "Mar" (3)
                // searches 600 ms after the last keystroke. onTextChanged has already cancelled
                // the previous timer, so deleting back to two characters also drops a pending
                // search.
                if (s.toString().length() > 2) {
                    timer = new Timer();

                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Called on the Timer thread; onDetach cancels it first.
                            listListener.onStreetSearch(s.toString());
                        }
                    }, 600);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Runs before afterTextChanged, so only the timer from the newest edit survives.
                if (timer != null)
                    timer.cancel();
            }
        });
    }

    public void setStreetAndNumber(String streetName, String streetNumber) {
        this.streetNameSearch = streetName;
        this.streetNumber = streetNumber;
        // With no view yet, the values are only stored and are applied in onCreateView.
        setupInputs(getView());
    }

    private void setupInputs(final View view) {
        if (view == null)
            return;

        EditText streetText = (EditText) view.findViewById(R.id.streetInput);
        EditText numberText = (EditText) view.findViewById(R.id.streetNumberInput);

        // Text is set while the watcher is off the field, so restoring it starts no search.
        streetText.removeTextChangedListener(inputWatcher);
        streetText.setText(streetNameSearch);
        streetText.clearFocus();

        addInputListener(streetText);

        numberText.setText(streetNumber);
        numberText.clearFocus();
        // The number field starts no search; its watcher only reacts to edits.
        numberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit of the number clears a shown validation message.
                hideValidationMessage();
            }
        });
    }

    private void setupListView() {
        // There is nothing to bind until both the list view and results exist.
        if (listView == null || listViewModel == null)
            return;

        final StreetListAdapter adapter = new StreetListAdapter(getActivity(), listViewModel);
        listView.setAdapter(adapter);
    }

    public void setStreetList(AddressModel[] model) {
        listViewModel = model;

        // model must be non-null because its length is read; an empty array shows the no-results
        // message, and anything else hides it.
        if (model.length == 0)
            showValidationMessage("Brak wyników wyszukiwania.");
        else
            hideValidationMessage();


        setupListView();
    }

    public String getStreetNumber() {
        // Returns empty text instead of failing when the view is not built.
        if (getView() == null)
            return "";

        EditText editText = (EditText) getView().findViewById(R.id.streetNumberInput);
        return editText.getText().toString();
    }

    public String getStreetName() {
        if (getView() == null)
            return "";

        EditText editText = (EditText) getView().findViewById(R.id.streetInput);
        return editText.getText().toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Ignores clicks that arrive after the fragment has left its activity.
        if (getActivity() == null)
            return;

        final AddressModel item = (AddressModel) parent.getItemAtPosition(position);
        listListener.onStreetItemClick(item);
    }

    public void showValidationMessage(String message) {
        // A call made while the view is not built ends in a printed stack trace instead of an
        // exception reaching the caller.
        try {
            TextView textView = (TextView) getView().findViewById(R.id.validationText);
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideValidationMessage() {
        // Uses the same catch-and-print handling as showValidationMessage; it is also called from
        // the number field's watcher.
        try {
            TextView textView = (TextView) getView().findViewById(R.id.validationText);
            textView.setText("");
            textView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
