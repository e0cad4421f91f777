/*
 * Shows a cancellable dialog with two buttons, one to turn on notifications and one to skip them,
 * each wired to a click listener the caller hands in. The caller builds it with create(), sets
 * both listeners, then shows it; the layout is inflated and the listeners attached only when the
 * dialog itself is built.
 */
package pl.drarilor.ecoharmonogram.notification.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import pl.drarilor.ecoharmonogram.R;

/**
 * Listeners live in plain fields and are not stored in the arguments bundle, so an instance the
 * system rebuilds on its own starts with none.
 */
public class NotificationAskDialog extends DialogFragment {

	private View.OnClickListener turnOnNotificationListener;
	private View.OnClickListener skipNotificationsListener;

	public static NotificationAskDialog create() {

		NotificationAskDialog dialog = new NotificationAskDialog();
		Bundle bundle = new Bundle();
		dialog.setArguments(bundle);

		return dialog;
	}

	/**
	 * Must be called before the dialog is shown, because onCreateDialog reads the field only once,
	 * when it builds the view.
	 */
	public void addTurnOnNotification(View.OnClickListener listener){
		this.turnOnNotificationListener = listener;
	}

	public void addSkipNotification(View.OnClickListener listener){
		this.skipNotificationsListener = listener;
	}

	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Inflated with a null parent because the AlertDialog becomes the view's container through
		// setView below.
		View view = inflater.inflate(R.layout.notification_ask_dialog, null);
		((Button)view.findViewById(R.id.turnOnNotification)).setOnClickListener(turnOnNotificationListener);
		((Button)view.findViewById(R.id.skipNotification)).setOnClickListener(skipNotificationsListener);

		builder.setView(view)
				.setCancelable(true);
		AlertDialog dialog = builder.create();

		return dialog;
	}


}
