/*
 * Loads the SMS groups of the stored community through the REST client when the activity is
 * created, and shows them in a checkbox list. A progress dialog stays up while the request runs.
 * The callback moves to the UI thread and then either shows an error dialog or fills the list
 * through setGroups. If the client reports that the request was not started, the progress dialog
 * closes at once and a connection error is shown instead.
 */
package pl.drarilor.ecoharmonogram.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.listview.CheckBoxListAdapter;
import pl.drarilor.ecoharmonogram.restapi.RestApiClient;
import pl.drarilor.ecoharmonogram.restapi.response.SmsGroupResponse;
import pl.drarilor.ecoharmonogram.restapi.response.model.SmsGroup;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;

public class SmsGroupActivity extends Activity {
    private RestApiClient apiClient;
    private ScheduleStoreManager storeService;
    private ListView listView;
    private CheckBoxListAdapter listViewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storeService = ScheduleStoreManager.getInstance(this);
        setContentView(R.layout.activity_sms_group_list);
        apiClient = new RestApiClient(this);
        // setContentView, storeService and apiClient must all be ready before this call. The
        // request uses the store and the client, and setGroups looks up the list view in the
        // layout.
        requestSmsGroups();
    }

    private void requestSmsGroups() {
        // Indeterminate progress, set by the final true argument. It stays up until one of the
        // result paths dismisses it.
        final ProgressDialog progress = ProgressDialog.show(this
          , getString(R.string.message__prosze_czekac)
          , getString(R.string.message__pobieram_dane), true);
        // getSmsGroups returns whether the request was started. The callback posts its view work
        // with runOnUiThread before touching any views.
        boolean isExecuted = apiClient.getSmsGroups(
            storeService.getCommunityId(),
          new UiCallback<Void, SmsGroupResponse>() {
            @Override
            public Void call(final SmsGroupResponse resonse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isError decides between showing the error dialog and filling the list
                        // with the groups from the response.
                        if (resonse.isError()) {
                            // data could not be loaded
                            showError(
                              getString(R.string.msg__blad),
                              getString(R.string.error__loading_data));
                        } else {
                            setGroups(resonse.getSmsGroups());
                        }
                    }
                });
                // Dismissed right after the runnable is posted, so the progress dialog can close
                // before the list is actually filled.
                progress.dismiss();
                // The callback is typed Void, so null is the only value it can return.
                return null;
            }
        });
        // When the request was not started, this branch closes the progress dialog itself and
        // reports a connection problem.
        if (!isExecuted) {
            // connection error
            progress.dismiss();
            showError(
                getString(R.string.error__connection_problem_header),
                getString(R.string.error__connection_problem_message)
            );
        }
    }

    private void setGroups(List<SmsGroup> groups) {
        // The list view is looked up on each call, and a new adapter replaces any earlier one.
        listView = (ListView) findViewById(R.id.lv);
        listViewAdapter = new CheckBoxListAdapter(this, groups);
        listView.setAdapter(listViewAdapter);
    }

    /**
     * Posts to the UI thread, so it can be called from the network callback as well as from the UI
     * thread. The yes button only closes the dialog.
     */
    private void showError(final String header, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(SmsGroupActivity.this)
                  .setTitle(header)
                  .setMessage(message)
                  .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                      }
                  })
                  .setIcon(android.R.drawable.ic_dialog_info)
                  .show();
            }
        });
    }
}
