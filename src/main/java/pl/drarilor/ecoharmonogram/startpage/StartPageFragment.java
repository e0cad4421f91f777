/*
 * Fragment holding the city input, the terms checkbox and a validation message. It is kept across
 * activity recreation, so the activity finds it again by tag. Each accessor looks its view up
 * through getView(), so it can be used only while the fragment's view exists.
 */
package pl.drarilor.ecoharmonogram.startpage;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.R;

public class StartPageFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object when the activity is recreated, so the findFragmentByTag lookup in
        // StartPageActivity returns it instead of adding a new one.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_provide_city, container, false);
        return view;
    }

    public String getCityName() {
        // Returns the text exactly as typed, possibly empty, with no trimming.
        String cityName = ((EditText) getView().findViewById(R.id.cityInput)).getText().toString();
        return cityName;
    }

    public void setCityName(String cityNameparam) {
        ((EditText) getView().findViewById(R.id.cityInput)).setText(cityNameparam);
    }

    public void showValidationMessage(String message) {
        LinearLayout validationlayout = ((LinearLayout) getView().findViewById(R.id.validationLayout));
        validationlayout.setVisibility(View.VISIBLE);
        TextView tvValidation = (TextView) getView().findViewById(R.id.validationText);
        tvValidation.setText(message);
    }

    /**
     * Only empties the text; the layout's visibility is left as it is.
     */
    public void hideValidationMessage() {
        TextView tvValidation = (TextView) getView().findViewById(R.id.validationText);
        tvValidation.setText("");
    }

    public boolean isRegulationAccepted() {
        CheckBox checkbox = (CheckBox) getView().findViewById(R.id.regulation);
        // Reflects the checkbox state in the view only; nothing is stored here.
        return checkbox.isChecked();
    }
}
