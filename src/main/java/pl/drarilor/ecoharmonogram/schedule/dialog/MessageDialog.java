package pl.drarilor.ecoharmonogram.schedule.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.MessageModel;

/**
 * Opis:
 *     Modal with a message title and text
 */
public class MessageDialog extends DialogFragment {
    /**
     * Title and message are copied into the arguments so they survive fragment recreation.
     */
    public static MessageDialog create(MessageModel message) {
        MessageDialog dialog = new MessageDialog();

        Bundle args = new Bundle();
        args.putString("title", message.getTitle());
        args.putString("message", message.getMessage());
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Either value may be null if the model returned null, and the view then shows empty text.
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.message_dialog, null);

        // Both views come from the same layout used for delete confirmation, so the ids must exist
        // there.
        TextView tv = (TextView) dialogView.findViewById(R.id.messageDialogTitle);
        tv.setText(title);

        TextView tv2 = (TextView) dialogView.findViewById(R.id.messageDialogMessage);
        tv2.setText(message);

        builder.setView(dialogView)
                // Add action buttons
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // The dialog dismisses itself on click; nothing else happens.
                    public void onClick(DialogInterface dialog, int id) {
                        // User click
                    }
                });

        return builder.create();
    }
}
