/*
 * Help and diagnostics screen: it loads a help page in a WebView and offers actions to fire a test
 * notification, view the stored execution log, and upload that log as JSON. The schedule store
 * supplies the community id and the REST client sends the upload. Its results come back through a
 * callback that closes the progress dialog and reports success or failure.
 */
package pl.drarilor.ecoharmonogram.notification.logger;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.notification.NotificationBroadcastReceiver;
import pl.drarilor.ecoharmonogram.restapi.RestApiClient;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;

public class LoggerActivity extends BaseActivity {

	private ScheduleStoreManager scheduleStoreManager;
	private RestApiClient apiClient;

	/**
	 * The store manager and API client must be set here before any of the handlers below run,
	 * since sendDebugData uses both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logger);

		scheduleStoreManager = ScheduleStoreManager.getInstance(this);
		apiClient = new RestApiClient(this);

		setupWebView();
	}

	private void setupWebView(){
		WebView myWebView = (WebView) findViewById(R.id.myWebView);

		String url = "https://www.waste-schedule.example/pomoc";

		myWebView.loadUrl(url);

		// keep navigation inside the embedded help view
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * Writes one alarm entry and one notification entry so the test also shows up in the debug
	 * log, alongside the real ones.
	 */
	public void showTestNotification(View v) {
		NotificationBroadcastReceiver notificationBroadcastReceiver = new NotificationBroadcastReceiver();

		notificationBroadcastReceiver.notificationTest(this);

		NotificationLoggerService loggerService = new NotificationLoggerService(this);
		loggerService.logAlarm();
		loggerService.logNotification();
	}

	public void sendDebugData(View v){

		// Indeterminate progress dialog that stays up until the upload callback dismisses it, on
		// success or failure alike.
		final ProgressDialog progress = ProgressDialog.show(this, getString(R.string.message__prosze_czekac), getString(R.string.message__prosze_poczekac_na_zakonczenie_operacji), true);

		String communityId = scheduleStoreManager.getCommunityId();

		// The JSON carries the community id together with both timestamp lists and client and
		// system information.
		String communityInfo = new NotificationLoggerService(this).getDebugJsonInfo(communityId);

		apiClient.addNotificationLog(communityId, communityInfo, new UiCallback<Void, Boolean>() {

			@Override
			public Void call(Boolean result) {
				progress.dismiss();

				// A false result means the upload failed, and the user is asked to try again
				// later.
				if (result) {
					String msg = "Dane diagnostyczne zostały przesłane. \n\n" +
							"Dziękujemy!";

					showToastWithMessage(msg);

				} else {
					showError(getString(R.string.msg__blad), "Wystąpił błąd podczas wysyłania danych. Spróbuj ponownie później.");
				}
				return null;
			}
		});

	}

	/**
	 * Posts to the UI thread, so it can be called from the upload callback or from any other
	 * thread.
	 */
	public void showToastWithMessage(String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(LoggerActivity.this, message, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.show();

			}
		});
	}

	public void onShowDebugDetails(View v) {

		// No dialog is shown when checkInternetConnection returns false.
		if (!checkInternetConnection()) {
			return;
		}

		DebugInfoDialog eulaDialog = DebugInfoDialog.create();
		eulaDialog.show(getFragmentManager(), "missiles");

	}
}
