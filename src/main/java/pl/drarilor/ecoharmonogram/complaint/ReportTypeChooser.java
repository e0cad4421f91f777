/*
 * Fragment that shows the state of a ComplaintToSendModel in the complaint form and checks the
 * contact fields before sending. onCreateView fills the topic spinner from reportTypeItems and
 * sets the content preview, location and photo controls from the model, so setReportModel must be
 * called before the view is created. The public setters take a view or null; null falls back to
 * getView(), so the host activity can refresh the form later. The host activity must implement
 * AdapterView.OnItemSelectedListener, because it is cast and registered as the spinner listener.
 * validateForm, getEmail and getPhone read the inflated EditTexts, so they work only once the view
 * exists.
 */
package pl.drarilor.ecoharmonogram.complaint;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.ComplaintModel;

public class ReportTypeChooser extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Read in onCreateView and validateForm without a null check, so it must be set before either
     * runs.
     */
    private ComplaintToSendModel reportModel;
    /**
     * When null, the spinner is left without an adapter.
     */
    private List<ComplaintModel.TopicItem> reportTypeItems;

    public ReportTypeChooser() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    // update gui
    public void setReportContentPreview(View view, String content) {
        // During onCreateView the freshly inflated view is passed in, because getView() returns
        // null until onCreateView has returned.
        if (view == null)
            view = getView();

        TextView reportContentPreview = ((TextView) view.findViewById(R.id.reportContentPreview));

        // Content must be non-null; an empty string shows the placeholder label instead of blank
        // text.
        if (content.isEmpty())
            reportContentPreview.setText(R.string.report_content_empty_label);
        else {
            reportContentPreview.setText(content, TextView.BufferType.EDITABLE);
            // Clears the error that validateForm sets when the content was empty.
            reportContentPreview.setError(null);
        }
    }

    /**
     * Puts the location row into its searching state; setLocation later hides the progress bar and
     * decides whether the delete button stays.
     */
    public void setGPSLoader(View view) {
        if (view == null)
            view = getView();

        ProgressBar progres = view.findViewById(R.id.gpsProgressBarId);
        progres.setVisibility(View.VISIBLE);

        ImageButton delete = (ImageButton) view.findViewById(R.id.gpsDeleteButtonId);
        delete.setVisibility(View.VISIBLE);

        TextView localTextView = (TextView) view.findViewById(R.id.reportLocalizationAddText);
        localTextView.setText(R.string.report_localization_find);

    }

    // update gui
    public void setLocation(View view, String longitude, String latitude) {
        if (view == null)
            view = getView();

        ProgressBar progres = view.findViewById(R.id.gpsProgressBarId);
        if (progres != null)
            progres.setVisibility(View.GONE);

        ImageButton delete = (ImageButton) view.findViewById(R.id.gpsDeleteButtonId);

        TextView localTextView = (TextView) view.findViewById(R.id.reportLocalizationAddText);
        // Only the longitude decides whether a location is shown: for example "17.03" and "51.10"
        // give the label "17.03 51.10", while an empty longitude restores the add label and hides
        // the delete button.
        if (longitude.isEmpty()) {
            localTextView.setText(R.string.report_localization_add);
            delete.setVisibility(View.GONE);
        } else {
            localTextView.setText(longitude + " " + latitude);
            delete.setVisibility(View.VISIBLE);
        }
    }

    private void convertAndSetShowReportTypes(View view) {
        if (reportTypeItems == null)
            return;

        // Titles keep the order of reportTypeItems, so spinner position i matches
        // reportTypeItems.get(i) for the listener.
        List<Object> topics = new ArrayList<>();
        for (ComplaintModel.TopicItem topic : reportTypeItems) {
            topics.add(topic.getTitle());
        }

        Spinner spinner = (Spinner) view.findViewById(R.id.reportTopicsSpiner);

        // The same multiline layout is used for the closed spinner and its dropdown rows.
        ArrayAdapter<Object> arrayAdapter = new ArrayAdapter<Object>(getActivity(), R.layout.multiline_spinner_dropdown_item, topics.toArray());
        arrayAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

        spinner.setAdapter(arrayAdapter);
    }

    // shows either the add or the delete controls for the photo
    public void setIsPhotoAdded(View view, boolean isExist) {
        if (view == null)
            view = getView();

        TextView photoAddView = (TextView) view.findViewById(R.id.reportPhotoAddText);
        TextView photoRemoveView = (TextView) view.findViewById(R.id.reportPhotoDeleteText);
        ImageButton delete = (ImageButton) view.findViewById(R.id.photoDeleteButtonId);

        // Exactly one of the add and remove labels is visible at a time, and the delete button
        // follows the remove label.
        photoAddView.setVisibility(isExist ? View.GONE : View.VISIBLE);
        photoRemoveView.setVisibility(isExist ? View.VISIBLE : View.GONE);
        delete.setVisibility(isExist ? View.VISIBLE : View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_type_chooser, container, false);

        convertAndSetShowReportTypes(view);
        setReportContentPreview(view, reportModel.getContent());
        setLocation(view, reportModel.getLocationX(), reportModel.getLocationY());
        // A photo counts as added when its Base64 string is non-empty.
        setIsPhotoAdded(view, !reportModel.getImageBase64().isEmpty());

        Spinner spinner = view.findViewById(R.id.reportTopicsSpiner);
        // Throws ClassCastException if the host activity does not implement the listener
        // interface.
        spinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) getActivity());


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setReportModel(ComplaintToSendModel reportModel) {
        this.reportModel = reportModel;
    }

    public List<ComplaintModel.TopicItem> getReportTypeItems() {
        return reportTypeItems;
    }

    public void setReportTypeItems(List<ComplaintModel.TopicItem> reportTypeItems) {
        this.reportTypeItems = reportTypeItems;
    }

    /**
     * Email and phone are optional: empty values pass, and non-empty ones must match the Android
     * Patterns. All checks run before returning, so every field error shows at once. For example,
     * email "abc" with an empty phone marks only the email field and returns false.
     */
    public boolean validateForm() {
        String email = getEmail();
        boolean emailValidate = true;
        if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches())
            emailValidate = false;

        String phone = getPhone();
        boolean phoneValidate = true;
        if (!TextUtils.isEmpty(phone) && !Patterns.PHONE.matcher(phone).matches())
            phoneValidate = false;

        View view = getView();

        EditText emailEditText = (EditText) view.findViewById(R.id.emailEditText);
        if (!emailValidate)
            emailEditText.setError("Podaj poprawny adres e-mail");

        EditText phoneEditText = (EditText) view.findViewById(R.id.phoneEditText);
        if (!phoneValidate)
            phoneEditText.setError("Podaj poprawny numer telefonu");

        TextView reportContentPreview = (TextView) view.findViewById(R.id.reportContentPreview);
        if (reportModel.getContent().isEmpty()) {
            // Flags the preview with an error; setReportContentPreview clears it once content is
            // set.
            reportContentPreview.setError("");
        }

        return emailValidate && phoneValidate && !reportModel.getContent().isEmpty();
    }

    /**
     * Returns the current text of the field and needs the fragment view to exist.
     */
    public String getEmail() {
        EditText editText = (EditText) getView().findViewById(R.id.emailEditText);
        return editText.getText().toString();
    }

    public String getPhone() {
        EditText editText = (EditText) getView().findViewById(R.id.phoneEditText);
        return editText.getText().toString();
    }
}
