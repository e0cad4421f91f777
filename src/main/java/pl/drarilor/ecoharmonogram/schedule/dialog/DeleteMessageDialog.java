package pl.drarilor.ecoharmonogram.schedule.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.MessageModel;

/**
 * Opis:
 *     Modal asking to confirm deletion of a message
 */
public class DeleteMessageDialog extends DialogFragment {
    /**
     * Interface implementation in Activity
     */
    public interface DeleteMessageDialogListener {
        /**
         * Called only after the positive button is pressed; the model passed is the one given to
         * create.
         */
        void onFinishDialog(MessageModel message);
    }

    private DeleteMessageDialogListener onDeleteListener;
    /**
     * Read back from the arguments, so a recreated fragment passes on the same message.
     */
    private MessageModel model;

    /**
     * Title, message and the model go into the arguments; onCreateDialog uses only the model,
     * which reaches the listener.
     */
    public static DeleteMessageDialog create(MessageModel message) {
        DeleteMessageDialog dialog = new DeleteMessageDialog();

        Bundle args = new Bundle();
        args.putString("title", message.getTitle());
        args.putString("message", message.getMessage());
        args.putSerializable("model", message);
        dialog.setArguments(args);

        return dialog;
    }


    /**
     * A null listener means the click is silently dropped.
     */
    private void invokeOnPositiveClickListener() {
        if (this.onDeleteListener != null) {
            this.onDeleteListener.onFinishDialog(model);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the listener; any other host fails when attached.
        try {
            onDeleteListener = (DeleteMessageDialogListener) context;
        } catch (ClassCastException e) {
            // Rethrown with the host's name so the failure says which activity is missing the
            // interface.
            throw new ClassCastException(context.toString() + " must implement DeleteMessageDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        model = (MessageModel) getArguments().getSerializable("model");

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.message_dialog, null);

        TextView tv2 = (TextView) dialogView.findViewById(R.id.messageDialogTitle);
        // The title view shows a fixed confirmation question instead of the message title.
        tv2.setText("Czy na pewno usunąć wiadomość?");

        builder.setView(dialogView)
                // Add action buttons
                .setPositiveButton("Usuń", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        invokeOnPositiveClickListener();
                    }
                })
                .setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel does nothing beyond the default dismissal, so the listener is not
                        // called.
                        return;
                    }
                });

        return builder.create();
    }
}
