/*
 * Street-selection step of adding a location, built on BaseStreetActivity, which gets its store,
 * fragment container id and completion hook from the overrides here. It works on an empty schedule
 * store. Once the location process finishes, it clears the update-needed flag, refreshes the
 * widget and asks the user to confirm before replacing the task with the web dashboard.
 */
package pl.drarilor.ecoharmonogram.location;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.address.street.BaseStreetActivity;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.restapi.RestApiClient;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreService;

public class AdditionalLocationStreetActivity extends BaseStreetActivity {

	private ScheduleStoreService storeService;
	private RestApiClient apiClient;

	@Override
	protected ScheduleStoreService getStoreService() {
		// Created on the first call and reused afterwards, so calls before and after onCreate
		// share the same empty store.
		if (storeService == null) {
			storeService = ScheduleStoreManager.getInstance(this).getEmptyScheduleStore();
		}
		return storeService;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithToolbar(R.layout.activity_provide_street);
		storeService = getStoreService();
		apiClient = new RestApiClient(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_provide_street, menu);
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without doing anything.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void showDownloadFinishedDialog() {
		hideProgressDialog();
		ScheduleStoreManager.getInstance(this).setUpdateNeeded(false);
		updateWidget();
		// Only the dialog is posted to the UI thread; the flag and widget updates above run on the
		// caller's thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new AlertDialog.Builder(AdditionalLocationStreetActivity.this)
						.setMessage(
								R.string.meessage__harmonogramy_zostaly_zaktualizowane)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										gotoSchedule();
									}
								})
						.setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		});

	}

	private void gotoSchedule() {
		Intent mainActivity = new Intent(this, WebDashboardActivity.class);
		// NEW_TASK with CLEAR_TASK drops all earlier activities, including the location steps, so
		// back does not return to them. finish ends this one as well.
		mainActivity
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mainActivity);
		finish();
	}

	@Override
	protected void onLocationProcessFinished() {
		showDownloadFinishedDialog();
	}

	@Override
	protected int getFragmentManagerId() {
		return R.id.fragment_street_container;
	}
}
