/*
 * Lets the user pick a complaint topic from a spinner, optionally choose a schedule date, and type
 * the complaint text, which is mirrored into the shared ComplaintToSendModel. The topic items and
 * the model must be supplied before onCreateView. The date list arrives later through
 * setScheduleDateModels, which needs the view to exist. Both spinners report selections to the
 * hosting activity, so that activity has to implement AdapterView.OnItemSelectedListener for the
 * casts to succeed. The date section starts hidden and is toggled with showScheduleView and
 * hideScheduleView.
 */
package pl.drarilor.ecoharmonogram.complaint;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.ComplaintModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;

public class ComplaintTopicPageFragment extends Fragment {
    private List<ComplaintModel.TopicItem> reportTypeItems = null;
    private ComplaintToSendModel reportModel;
    private List<ScheduleDateModel> scheduleDateModels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_complaint_type, container, false);

        // The view is passed explicitly because getView() is still null inside onCreateView.
        hideScheduleView(view);
        convertAndSetShowReportTypes(view);

        ((Spinner)view.findViewById(R.id.reportTopicsSpiner))
                .setOnItemSelectedListener((AdapterView.OnItemSelectedListener) getActivity());
        ((Spinner)view.findViewById(R.id.scheduleDateSpinner))
                .setOnItemSelectedListener((AdapterView.OnItemSelectedListener) getActivity());
        // The content is filled in before addListeners, so this initial setText does not trigger
        // the watcher.
        setContent(view, reportModel.getContent());

        addListeners(view);
        return view;
    }


    /**
     * When no topic items have been given, the spinner is left without this adapter. Otherwise a
     * title list is wrapped in an adapter that puts a prompt entry before the real topics.
     */
    private void convertAndSetShowReportTypes(View view) {
        if(reportTypeItems==null)return;
        List<String> namesList = new ArrayList<String>();
        for(ComplaintModel.TopicItem topicItem :reportTypeItems){
            namesList.add(topicItem.getTitle());
        }
        Spinner spiner = ((Spinner) view.findViewById(R.id.reportTopicsSpiner));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter(getActivity(),
                R.layout.multiline_spinner_dropdown_item,

                namesList.toArray()

        )
        {
            @Override
            public int getCount() {
                // The prompt shifts every topic by one. With 3 topics the count is 4, position 0
                // is the prompt and position 2 returns namesList index 1, the second topic.
                return super.getCount() + 1; // Adjust for initial selection item

            }

            @Override
            public Object getItem(int position) {
                if (position == 0) {
                    // This prompt text is shown in the closed spinner until a real topic is
                    // chosen.
                    return "Wybierz temat zgłoszenia";
                }

                return super.getItem(position - 1); // Adjust for initial selection
                // item
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View spnnerDropDownView = getActivity().getLayoutInflater().inflate(R.layout.multiline_spinner_dropdown_item, parent, false);
                TextView txtView = (TextView) spnnerDropDownView;
                txtView.setText(getItem(position).toString());
                // The prompt row is shrunk to 1 pixel high, so it is practically invisible in the
                // open dropdown while still displayable as the current selection.
                if (position ==0) {
                    ViewGroup.LayoutParams params = txtView.getLayoutParams();
                    params.height = 1;
                    txtView.setLayoutParams(params);
                }
                return spnnerDropDownView;
            }

            @Override
            public boolean isEnabled(int position) {
                // The prompt cannot be picked from the dropdown; only clearTopic selects it,
                // programmatically.
                return (position == 0) ? false: true;
            }

        };

        spiner.setAdapter(dataAdapter);
    }

    /**
     * A null list is stored but leaves the spinner's existing adapter in place.
     */
    public void setScheduleDateModels(List<ScheduleDateModel> scheduleDateModels) {
        this.scheduleDateModels = scheduleDateModels;
        if(scheduleDateModels==null) return;

        // This needs the fragment's view, so it must not be called before onCreateView.
        Spinner spiner = ((Spinner) getView().findViewById(R.id.scheduleDateSpinner));
        ScheduleSpinnerAdapter dataAdapter = new ScheduleSpinnerAdapter(getActivity(),scheduleDateModels);
        spiner.setAdapter(dataAdapter);

    }

    public List<ScheduleDateModel> getScheduleDateModels() {
        return scheduleDateModels;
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

    private void setContent(View view, String content) {
        if(view!=null)
            ((EditText) view.findViewById(R.id.complaintContentId)).setText(content);
    }

    private void addListeners(View view) {
        EditText emailText = view.findViewById(R.id.complaintContentId);
        emailText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // Stores the entire current text on every change, keeping the model equal to the
            // field.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                reportModel.setContent(s.toString());
            }
        });
    }

    /**
     * Writes the model and then the field; the field's watcher then stores the same text again.
     */
    public void setContent(String content){
        reportModel.setContent(content);
        setContent(getView(), reportModel.getContent());
    }

    /**
     * Reads the widget directly rather than the model, though the watcher keeps both equal.
     */
    public String getContent(){
        return ((EditText) getView().findViewById(R.id.complaintContentId)).getText().toString();

    }

    public void showScheduleView(){
        ((LinearLayout) getView().findViewById(R.id.scheduleDateViewId)).setVisibility(View.VISIBLE);
    }
    public void hideScheduleView(View view){
        if(view==null)view =getView();
        ((LinearLayout)view.findViewById(R.id.scheduleDateViewId)).setVisibility(View.GONE);
    }

    /**
     * Returns the topic spinner to its prompt entry at position 0.
     */
    public void clearTopic(){
        ((Spinner)getView().findViewById(R.id.reportTopicsSpiner)).setSelection(0);
    }
}
