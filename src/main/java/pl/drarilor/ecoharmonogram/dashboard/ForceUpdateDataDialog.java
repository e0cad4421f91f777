/*
 * Shows a dialog that can't be cancelled. It is built from the force_update_dialog layout, and its
 * one positive button hands the dialog to a callback supplied by the caller instead of closing it.
 * The static show method creates the fragment, stores the callback and attaches the fragment to
 * the given FragmentManager. onCreateDialog builds the dialog with no button handler, and onStart
 * later puts the real click handler on the button.
 */
package pl.drarilor.ecoharmonogram.dashboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import pl.drarilor.ecoharmonogram.R;

public class ForceUpdateDataDialog extends DialogFragment {

    private View.OnClickListener showRegulationListener;
    private OnClickListenerInterface positiveButtonListener;

    public static ForceUpdateDataDialog create() {
        ForceUpdateDataDialog missionAcceptFragment = new ForceUpdateDataDialog();
        Bundle args = new Bundle();
        missionAcceptFragment.setArguments(args);
        return missionAcceptFragment;
    }

    public void addPositiveButtonListener(OnClickListenerInterface positiveButtonListener) {
        this.positiveButtonListener = positiveButtonListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.force_update_dialog, null))
                .setCancelable(false)
                .setPositiveButton("Aktualizuj",
                        null);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // getButton returns the button only after the dialog is shown, and DialogFragment shows it
        // in super.onStart. getDialog can be null if the fragment has no dialog.
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback registered, a click does nothing and the dialog stays open.
                    if (positiveButtonListener != null) {
                        positiveButtonListener.onClick(alertDialog);
                    }
                }
            });
        }
    }

    public static ForceUpdateDataDialog show(
            FragmentManager fragmentManager,
            OnClickListenerInterface ocli
    ) {
        ForceUpdateDataDialog dialog = ForceUpdateDataDialog.create();
        // For a DialogFragment, this fragment-level flag is what blocks the back key and taps
        // outside the dialog.
        dialog.setCancelable(false);
        dialog.addPositiveButtonListener(ocli);
        dialog.show(fragmentManager, "missiles");
        return dialog;
    }

    interface OnClickListenerInterface {
        void onClick(Dialog dialog);
    }

}
