/*
 * Collects a contact email and phone number, keeping each field mirrored into a shared
 * ComplaintToSendModel and checking the stored values against configurable rules. The host hands
 * over the model with setReportModel and the rules with setValidators. onCreateView pre-fills both
 * fields from the model and then attaches text watchers that write each edit back. validateForm
 * reads the model rather than the widgets, turns failing labels red and shows a validation
 * message. The model has to be set before the view is created or typed into, because the watchers
 * and validateForm use it directly.
 */
package pl.drarilor.ecoharmonogram.complaint;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.R;

public class ComplaintEmailFragment extends Fragment {

    private ComplaintToSendModel reportModel;
    /**
     * The defaults make email required and phone optional, with no either-or rule. isAnyReq adds a
     * rule that at least one of the two values must be valid.
     */
    private boolean isEmailReq=true, isPhoneReq=false, isAnyReq=false;

    public void setValidators(boolean isEmailReq, boolean isPhoneReq, boolean isAnyReq) {
        this.isAnyReq=isAnyReq;
        this.isEmailReq=isEmailReq;
        this.isPhoneReq=isPhoneReq;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_complaint_email, container, false);

        // Pre-filling happens before addListeners, so this setText does not echo the same values
        // back into the model through the watchers.
        if(reportModel!=null) {
            setPhoneNumber(view, reportModel.getPhone());
            setEmail(view, reportModel.getEmail());
        }

        addListeners(view);

        return view;
    }

    /**
     * Puts the form back to its neutral state: the message is hidden and both labels turn white
     * again.
     */
    private void resetValidationStatus(View view){
        TextView emailLabel =view.findViewById(R.id.complaintEmailLabel);
        TextView phoneNumberLabel = view.findViewById(R.id.complaintPhoneNumberLabel);
        view.findViewById(R.id.validationTextId).setVisibility(View.GONE);
        emailLabel.setTextColor(Color.WHITE);
        phoneNumberLabel.setTextColor(Color.WHITE);
    }

    /**
     * Returns true only when every enabled rule passes, and it needs an attached view. Example:
     * with both fields optional, isAnyReq true, and email and phone both "", the first two checks
     * pass as empty optionals. The either-or check then fails, so both labels turn red and the
     * result is false.
     */
    public boolean validateForm(){

        String email = reportModel.getEmail();
        boolean isEmailValid = isValidEmail(email);
        String phoneNumber = reportModel.getPhone();
        boolean isPhoneNumberValid = isValidPhone(phoneNumber);
        boolean ok=true;

        TextView emailLabel =getView().findViewById(R.id.complaintEmailLabel);
        TextView phoneNumberLabel = getView().findViewById(R.id.complaintPhoneNumberLabel);
        // Resetting first keeps red labels from an earlier failed attempt from lingering after the
        // user corrects a field.
        resetValidationStatus(getView());
        // An empty optional field passes; anything else must be valid
        if (!((!isEmailReq && email.isEmpty())||isEmailValid)) {
            ok = false;
            emailLabel.setTextColor(Color.RED);
        }
        if (!((!isPhoneReq && phoneNumber.isEmpty()) ||isPhoneNumberValid)) {
            ok = false;
            phoneNumberLabel.setTextColor(Color.RED);
        }
        // This either-or check can colour both labels red even when each field passed its own
        // check, for example when both are empty optionals.
        if(isAnyReq && (!isEmailValid && !isPhoneNumberValid)) {
            ok = false;
            emailLabel.setTextColor(Color.RED);
            phoneNumberLabel.setTextColor(Color.RED);
        }

        if(ok){
            getView().findViewById(R.id.validationTextId).setVisibility(View.GONE);
        }else{
            getView().findViewById(R.id.validationTextId).setVisibility(View.VISIBLE);
        }

        return ok;
    }


    /**
     * An empty string is rejected before matching; otherwise the whole string has to match
     * Android's built-in email pattern.
     */
    private boolean isValidEmail(String email) {
        if (email.isEmpty()) return false;
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isValidPhone(String phone) {
        if (phone.isEmpty()) return false;
        return Patterns.PHONE.matcher(phone).matches();
    }

    private void addListeners(View view) {
        EditText emailText = view.findViewById(R.id.complaintEmailTextField);
        emailText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // Each change stores the entire current text, not the delta, so the model always
            // equals what the field shows.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                reportModel.setEmail(s.toString());
            }
        });
        EditText phoneNumberText = view.findViewById(R.id.complaintNumberTextField);
        phoneNumberText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                reportModel.setPhone(s.toString());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Setting a non-null model routes its own values through the public setters. Before
     * onCreateView getView() is null, so only the model is written and the view is filled later in
     * onCreateView.
     */
    public void setReportModel(ComplaintToSendModel reportModel) {
        this.reportModel = reportModel;
        if(reportModel!=null) {
            setPhoneNumber(reportModel.getPhone());
            setEmail(reportModel.getEmail());
        }
    }

    private void setEmail(View view, String email) {
        if(view!=null)
        ((EditText) view.findViewById(R.id.complaintEmailTextField)).setText(email);
    }

    private void setPhoneNumber(View view, String phoneNumber) {
        if(view!=null)
            ((EditText) view.findViewById(R.id.complaintNumberTextField)).setText(phoneNumber);
    }

    /**
     * Writes the model first and then the field. The field's setText also fires the watcher, which
     * stores the same text once more.
     */
    public void setEmail(String email){
        reportModel.setEmail(email);
        setEmail(getView(), reportModel.getEmail());
    }

    public void setPhoneNumber(String phoneNumber){
        reportModel.setPhone(phoneNumber);
        setPhoneNumber(getView(), reportModel.getPhone());
    }
}
