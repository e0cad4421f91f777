/*
 * Builds a dialog with two tappable rows, one for SMS and one for internet, each running a click
 * listener supplied by the caller. The listeners are attached once, when onCreateDialog inflates
 * the layout, so they must be added before the dialog is shown. Later calls to the add methods do
 * not affect a dialog that has already been built.
 */
package pl.drarilor.ecoharmonogram.complaint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import pl.drarilor.ecoharmonogram.R;

public class ComplaintTypeDialog  extends DialogFragment {
    private View.OnClickListener smsChooseListener, internetChooseListener;

    /**
     * Attaches an empty arguments bundle; the dialog reads nothing from it.
     */
    public static ComplaintTypeDialog create() {
        ComplaintTypeDialog complaintTypeDialog =  new ComplaintTypeDialog();
        Bundle args = new Bundle();
        complaintTypeDialog.setArguments(args);
        return complaintTypeDialog;
    }

    public void addSmsChoseListener(View.OnClickListener  smsChooseListener){
        this.smsChooseListener = smsChooseListener;
    }

    public void addInternetChoseListener(View.OnClickListener  internetChooseListener){
        this.internetChooseListener = internetChooseListener;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView= getActivity().getLayoutInflater().inflate(R.layout.complaint_type_dialog, null);

        LinearLayout smsButton = (LinearLayout)dialogView.findViewById(R.id.smsButtonId);
        // A listener that was never added is null here, so tapping that row does nothing.
        smsButton.setOnClickListener(smsChooseListener);
        LinearLayout internetButton = dialogView.findViewById(R.id.internetButtonId);
        internetButton.setOnClickListener(internetChooseListener);
        // The dialog can be dismissed without choosing, for example with the back button.
        builder.setView(dialogView)
                .setCancelable(true);
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
