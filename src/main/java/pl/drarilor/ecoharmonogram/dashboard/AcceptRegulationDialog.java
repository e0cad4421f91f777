/*
 * Shows a dialog that makes the user tick a regulation checkbox before the accept button can be
 * pressed. The checkbox listener and the show listener both call setPositiveButtonEnabled, so the
 * button follows the box, starting disabled when the box is unticked. The show-regulation listener
 * is read once, when the dialog is built, while the accept listener is read on each click.
 */
package pl.drarilor.ecoharmonogram.dashboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import pl.drarilor.ecoharmonogram.R;

public class AcceptRegulationDialog extends DialogFragment {
    /**
     * Attached to the show-regulation button in onCreateDialog, so it must be set before the
     * dialog is created; a later change does not reach the button.
     */
    private View.OnClickListener showRegulationListener;
    /**
     * Read on every accept click, so it may be set or replaced after the dialog is built; when it
     * is null, the accept button only closes the dialog.
     */
    private DialogInterface.OnClickListener positiveButtonListener;

    public static AcceptRegulationDialog create() {
        AcceptRegulationDialog dialog = new AcceptRegulationDialog();
        Bundle args = new Bundle();
        // An empty arguments bundle is attached, and nothing in this class reads it.
        dialog.setArguments(args);
        return dialog;
    }

    public void addShowRegulationListener(View.OnClickListener listener){
        showRegulationListener = listener;
    }

    public void addPositiveButtonListener(DialogInterface.OnClickListener listener){
        positiveButtonListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View newsDialogView = getActivity().getLayoutInflater().inflate(R.layout.accept_regulation_dialog, null);

        Button showRegulationBtn = newsDialogView.findViewById(R.id.showRegulationButton);
        showRegulationBtn.setOnClickListener(showRegulationListener);

        CheckBox regulationCheckBox = newsDialogView.findViewById(R.id.regulation);

        // Keeps the accept button in step with each tick or untick while the dialog is on screen.
        regulationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setPositiveButtonEnabled(b);
            }
        });

        builder
                .setView(newsDialogView)
                .setCancelable(false)

                .setPositiveButton(R.string.reg__akceptuje_regulamin, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(positiveButtonListener != null){
                            positiveButtonListener.onClick(dialog, id);
                        }
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // The button does not exist until the dialog is shown, so it is set here, to the state of
        // the box, rather than right after create().
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                setPositiveButtonEnabled(regulationCheckBox.isChecked());
            }
        });
        return alertDialog;
    }

    public void setPositiveButtonEnabled(boolean status){
        // Only valid once the dialog has been shown, since the button exists only then; the
        // checkbox and show listeners call it only at those times.
        AlertDialog dialog = (AlertDialog)getDialog();
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setEnabled(status);
    }

}
