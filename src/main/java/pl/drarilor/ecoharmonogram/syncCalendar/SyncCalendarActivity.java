/*
 * Hosts a two-step calendar sync flow: a calendar-choice fragment, then an options fragment that
 * replaces it on the back stack. The chosen calendar is kept in syncCalendarModel and survives
 * recreation through the saved-instance Bundle. Sync and delete run on a worker thread behind a
 * progress dialog, then open the dashboard in a fresh task or show an error dialog. A granted
 * calendar permission triggers another calendar query.
 */
package pl.drarilor.ecoharmonogram.syncCalendar;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.model.InternalOptionModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.store.InternalOptionStore;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.StoreManager;

public class SyncCalendarActivity extends BaseActivity implements ChooseCalendarForSyncFragment.ChooseCalendarInteractionInterface {

    private ChooseCalendarForSyncFragment calendarFragment;
    private SyncCalendarOptionFragment optionFragment;

    private SyncCalendarModel syncCalendarModel;
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentWithToolbar(R.layout.activity_sync_calendar);

        FragmentManager fragmentManager = getFragmentManager();
        // Fragments are looked up by tag so a recreated activity reuses the instances the fragment
        // manager restored instead of adding duplicates.
        calendarFragment = (ChooseCalendarForSyncFragment) fragmentManager.findFragmentByTag("calendarFragment");
        // After a recreation the options screen and the chosen calendar come back too.
        optionFragment = (SyncCalendarOptionFragment) fragmentManager.findFragmentByTag("optionFragment");
        if (savedInstance != null) {
            syncCalendarModel = (SyncCalendarModel) savedInstance.getSerializable("syncCalendarModel");
        }

        // The list fragment is added only when the layout has the container view and no restored
        // instance exists.
        if (findViewById(R.id.fragment_container) != null) {
            if (calendarFragment == null) {
                calendarFragment = new ChooseCalendarForSyncFragment();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(R.id.fragment_container, calendarFragment, "calendarFragment");
                ft.commit();
            }
        }
        // Runs on every creation, including recreation, so the calendar list is queried again
        // rather than restored.
        setupCalendars();
    }

    /**
     * Queries calendars on the calling thread while a progress dialog shows. An empty result,
     * including one caused by a pending permission request, shows the message and stops; otherwise
     * the message is hidden and the list handed to the fragment, which stores both if its view
     * doesn't exist yet.
     */
    public void setupCalendars() {
        final ProgressDialog progressDoalog = ProgressDialog.show(this,
                getString(R.string.message__prosze_czekac),
                getString(R.string.message__pobieram_dane), true);
        final List<SyncCalendarModel> calendars = CalendarApiService.getCalendars(this);
        if (calendars.size() == 0){
            calendarFragment.showNoCalendarMessage(true);
            progressDoalog.dismiss();
            return;
        }
        calendarFragment.showNoCalendarMessage(false);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                calendarFragment.showCalendarList(calendars);
                progressDoalog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode != CalendarApiService.REQUEST_CALENDAR_PERMISSION_ID) {
            return;
        }

        // Only the first result is checked; a grant re-runs the query, which can now pass the
        // permission check.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupCalendars();
        }
    }

    /**
     * Loads every date of the main schedule store; past dates are dropped later, inside
     * CalendarApiService.
     */
    private void addEvents(SyncCalendarModel calendarModel, boolean addReminders, int reminderType, boolean groupEvents) {
        List<ScheduleDateModel> dates = ScheduleStoreManager.getInstance(this).getMainStore().readAllDates();
        CalendarApiService.createEvents(this, calendarModel, dates, addReminders, reminderType, groupEvents);
    }

    /**
     * Replaces the list with the options fragment and puts the transaction on the back stack so
     * Back returns to the list. An options fragment already present under the tag is reused with
     * no new transaction.
     */
    private void gotoOptionFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        optionFragment = (SyncCalendarOptionFragment) fragmentManager.findFragmentByTag("optionFragment");

        if (findViewById(R.id.fragment_container) != null) {
            if (optionFragment == null) {
                optionFragment = new SyncCalendarOptionFragment();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.fragment_container, optionFragment, "optionFragment");
                ft.addToBackStack(null);
                ft.commit();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads the model back under the same key; being Serializable is what lets it go
        // into the Bundle.
        outState.putSerializable("syncCalendarModel", syncCalendarModel);
    }

    @Override
    public void onCalendarChoose(SyncCalendarModel calendar) {
        syncCalendarModel = calendar;
        gotoOptionFragment();
    }

    /**
     * Copies the options screen's current choices and the calendar's display name into the stored
     * internal options; updateCalendar later finds the calendar again by this name.
     */
    private void saveSynchronizeCalendarSettings(SyncCalendarModel calendarModel) {
        InternalOptionStore internalOptionStore = StoreManager.Instance().getInternalOptionStore(this);
        InternalOptionModel internalOptions = internalOptionStore.read();
        internalOptions.setSynchronizeCalendar(optionFragment.isAutomaticUpdateSet());
        internalOptions.setSynchronizeCalendarName(calendarModel.getDisplayName());
        internalOptions.setSynchronizeCalendarAddReminders(optionFragment.isReminderSet());
        internalOptions.setSynchronizeCalendarReminderType(optionFragment.getReminderType());
        internalOptions.setEventsGrouped(optionFragment.areEventsGrouped());

        internalOptionStore.save(internalOptions);
    }

    public void onSynchronizeClick(View view) {
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                getString(R.string.message__prosze_czekac),
                getString(R.string.message__prosze_poczekac_na_zakonczenie_operacji), true);
        // Everything the worker needs is read from the fragment's views here on the UI thread
        // before it starts, so the worker only uses the captured values.
        final SyncCalendarModel calendarModel = syncCalendarModel;
        final boolean addReminders = optionFragment.isReminderSet();
        final int reminderType = optionFragment.getReminderType();
        final boolean groupEvents = optionFragment.areEventsGrouped();

        // Saved either way, so unticking automatic update turns it off.
        saveSynchronizeCalendarSettings(calendarModel);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    addEvents(calendarModel, addReminders, reminderType, groupEvents);
                    progressDialog.dismiss();
                    // gotoDashboard opens the dashboard with a cleared task and finishes this
                    // activity, so this screen doesn't stay behind it.
                    gotoDashboard();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    // showMessage posts to the UI thread, which is needed because this code runs
                    // on the worker thread.
                    showMessage("EcoHarmonogram", "Wystąpił błąd podczas synchronizacji z kalendarzem google", true);
                }
            }
        });
        thread.start();
    }

    public void onCancelClick(View view) {
        gotoDashboard();
    }

    /**
     * Removes the app's tagged events from the chosen calendar on a worker thread and leaves the
     * saved sync settings unchanged.
     */
    public void onDeleteSyncClick(View view) {
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                "Proszę czekać ...",
                "Usuwam harmonogram z kalendarza ...", true);

        final SyncCalendarModel calendarModel = syncCalendarModel;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The id goes in as text because deleteEvents binds it as the selection
                    // argument for CALENDAR_ID.
                    CalendarApiService.deleteEvents(SyncCalendarActivity.this, String.valueOf(calendarModel.getId()));
                    progressDialog.dismiss();
                    gotoDashboard();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    showMessage("EcoHarmonogram", "Wystąpił błąd podczas usuwania harmonogramu z kalendarza google", true);
                }
            }
        });
        thread.start();
    }

    private void gotoDashboard() {
        Intent intent = new Intent(SyncCalendarActivity.this, WebDashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the dialog inside runOnUiThread so worker threads can call it; the button only closes
     * the dialog, and error picks the alert icon over the info icon.
     */
    private void showMessage (final String header, final String description, final boolean error) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(SyncCalendarActivity.this)
                        .setTitle(header)
                        .setMessage(description)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(error ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info)
                        .show();
            }
        });
    }
}
