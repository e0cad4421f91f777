/*
 * Dialog that lists the stored alarm and notification execution timestamps, newest first, with one
 * OK button that closes it. The view is inflated when the dialog is built, but it is filled from
 * NotificationLoggerService and resized only in the show callback, so the log is read at the
 * moment the dialog appears.
 */
package pl.drarilor.ecoharmonogram.notification.logger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.R;

public class DebugInfoDialog extends DialogFragment {

	private String tipUrl = null;

	public static DebugInfoDialog create() {

		DebugInfoDialog dialog = new DebugInfoDialog();
		Bundle bundle = new Bundle();
		dialog.setArguments(bundle);

		return dialog;
	}

	public void setUrl(String url) {
		this.tipUrl = url;
	}

	/**
	 * Reads the current logs again on each call, so the text reflects every entry saved up to the
	 * moment the dialog is shown.
	 */
	private void setLogInfo(View view) {

		NotificationLoggerService loggerService = new NotificationLoggerService(getActivity());

		String notificationStr = loggerService.getNotificationLogger();
		String alarmStr = loggerService.getAlarmLogger();

		TextView notifyLogLabelId = ((TextView) view.findViewById(R.id.notifyLogLabelId));
		notifyLogLabelId.setText(notificationStr);

		TextView alarmLogLabelId = ((TextView) view.findViewById(R.id.alarmLogLabelId));
		alarmLogLabelId.setText(alarmStr);

		// Sizes the content to 90% of screen width and 60% of height, e.g. 1080x1920 pixels gives
		// 972x1152, with the cast dropping any fraction.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		// Layout params exist only once the view is added to the dialog's window, which has
		// happened by onShow, so this cannot run while the dialog is being built.
		view.getLayoutParams().width = (int)(width  * 0.9);
		view.getLayoutParams().height = (int)(height * 0.6);
		view.requestLayout();
	}

	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = getActivity().getLayoutInflater();

		View view = inflater.inflate(R.layout.notification_debug_info_modal, null);

		builder.setView(view)
				.setCancelable(true);



		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();

		// Deferring setLogInfo to onShow is what makes getLayoutParams() non-null above.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				setLogInfo(view);
			}
		});

		return dialog;
	}


}
