/*
 * Drives the street step as a chain of asynchronous API calls, each callback starting the next
 * step. onCreate downloads a START address that has a street id, or searches by its street name.
 * Results become a group list, a street list, or an entry list for a name with several entries,
 * and a choice merges town and street into a new address. The download fetches the town's schedule
 * periods and walks them one by one through downloadPeriod and downloadSchedule. It then saves the
 * good schedules to getStoreService(), stores app functions and community data, and calls
 * onLocationProcessFinished on the UI thread.
 */
package pl.drarilor.ecoharmonogram.address.street;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.address.fragments.StreetAdditionalFragment;
import pl.drarilor.ecoharmonogram.address.fragments.StreetGroupFragment;
import pl.drarilor.ecoharmonogram.address.fragments.StreetListFragment;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionsStoreData;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.CommunityDataModel;
import pl.drarilor.ecoharmonogram.model.InternalOptionModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.model.StreetGroup;
import pl.drarilor.ecoharmonogram.model.UpdatePeriodModel;
import pl.drarilor.ecoharmonogram.notification.HecoAlarmManager;
import pl.drarilor.ecoharmonogram.restapi.RestApiClientV1;
import pl.drarilor.ecoharmonogram.restapi.response.AddressResponse;
import pl.drarilor.ecoharmonogram.restapi.response.CommunityDataResponse;
import pl.drarilor.ecoharmonogram.restapi.response.ModelResponse;
import pl.drarilor.ecoharmonogram.restapi.response.SchedulePeriodsResponse;
import pl.drarilor.ecoharmonogram.restapi.response.ScheduleResponse;
import pl.drarilor.ecoharmonogram.schedule.ScheduleConverter;
import pl.drarilor.ecoharmonogram.schedule.ScheduleUpdateManager;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreService;
import pl.drarilor.ecoharmonogram.store.StoreManager;
import pl.drarilor.ecoharmonogram.store.UpdateStatusStore;
import pl.drarilor.ecoharmonogram.syncCalendar.CalendarApiService;
import pl.drarilor.ecoharmonogram.tools.ClientInfo;

/**
 * Street step of an address: searches the streets of the town given in START (a street group
 * first where the town has them, then the entries of a street that has several), checks the
 * street number and downloads the chosen address: the schedule of each period, then the app
 * functions and the community data. A START address that already has its street is downloaded
 * again at once (the data update). Subclasses say where the schedule goes and what follows.
 */
public abstract class BaseStreetActivity extends BaseActivity implements OnStreetItemChoseListener,
        StreetGroupFragment.OnStreetGroupFragmentListener {

    /**
     * Intent key of the AddressModel that seeds this step: the town ids, and optionally a street
     * name, number and street id.
     */
    public static final String START = "pl.drarilor.ecoharmonogram.ProvideStreetActivity.START";
    /**
     * Read with a default of true, so a caller that omits it makes the number mandatory.
     */
    public static final String STREET_NUMBER_REQUIRED = "pl.drarilor.ecoharmonogram.ProvideStreetActivity.StreetNumberRequired";

    private AddressModel townAddress;
    private boolean streetNumberRequired;
    private StreetListFragment streetListFragment;
    /**
     * Every entry of the last street search, repeated names included; it starts empty, so a click
     * before any result finds no entries.
     */
    private AddressModel[] foundStreets = new AddressModel[0];
    /**
     * Set by a group choice and sent again with every per-period street lookup; a new text search
     * clears it, so lookups fall back to "" and "1".
     */
    private StreetGroup chosenGroup;
    /**
     * Seeded with START's street name and compared by onStreetSearch to skip a repeat search.
     */
    private String searchedStreet;
    /**
     * Number used in each schedule request and per-period lookup; set trimmed on a street click,
     * or from START for a direct download.
     */
    private String streetNumber = "";
    /**
     * One dialog shared by the whole chain: showProgress reuses an open one, and
     * hideProgressDialog closes it and resets the field to null.
     */
    private ProgressDialog progressDialog;

    /**
     * Store that saveSchedule writes the downloaded periods into.
     */
    protected abstract ScheduleStoreService getStoreService();

    /**
     * Runs on the UI thread after all data is saved, with the progress dialog still open;
     * StreetActivity closes it with hideProgressDialog.
     */
    protected abstract void onLocationProcessFinished();

    /**
     * Container in the subclass layout that the street fragments replace each other in.
     */
    protected abstract int getFragmentManagerId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // START must be present, because townAddress is dereferenced on the very next steps.
        townAddress = (AddressModel) getIntent().getSerializableExtra(START);
        streetNumberRequired = getIntent().getBooleanExtra(STREET_NUMBER_REQUIRED, true);
        searchedStreet = townAddress.getStreetName();
        streetListFragment = new StreetListFragment();
        streetListFragment.setStreetAndNumber(townAddress.getStreetName(), townAddress.getStreetNumber());
        // Runs once the subclass has set its layout, which holds the container.
        getSupportFragmentManager().beginTransaction().replace(getFragmentManagerId(), streetListFragment).commit();

        if (townAddress.getStreetId() != null) {
            // A null number becomes "", because streetNumber is sent with every later request.
            streetNumber = townAddress.getStreetNumber() == null ? "" : townAddress.getStreetNumber();
            download(townAddress);
        } else if (townAddress.getStreetName() != null && !townAddress.getStreetName().isEmpty()) {
            // An empty group id list with group "1" is what every request sends when no group is
            // chosen, as downloadPeriod does too.
            requestStreets(townAddress.getStreetName(), townAddress.getStreetNumber(), "", "1");
        }
    }

    @Override
    public void onStreetSearch(final String streetName) {
        // Per the listener's contract this arrives on a timer thread, so the search moves to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The street field's text, restored with its view after a step back, searches nothing.
                if (streetName.equals(searchedStreet)) {
                    return;
                }
                searchedStreet = streetName;
                // A new name drops the chosen group, so this request and later per-period lookups
                // use the default group arguments.
                chosenGroup = null;
                requestStreets(streetName, streetListFragment.getStreetNumber(), "", "1");
            }
        });
    }

    @Override
    public void onGroupChoose(StreetGroup group) {
        chosenGroup = group;
        String number = streetListFragment.getStreetNumber();
        // Popping the group list returns to the street list, which the group's request then fills.
        getSupportFragmentManager().popBackStack();
        requestStreets(group.getStreetName(), number, group.getChoseStreetIds(), group.getId());
    }

    @Override
    public void onStreetItemClick(AddressModel street) {
        // Trimmed, so a number made only of spaces fails the required check.
        streetNumber = streetListFragment.getStreetNumber().trim();
        if (streetNumberRequired && streetNumber.isEmpty()) {
            streetListFragment.showValidationMessage(getString(R.string.street__podaj_numer_budynku));
            return;
        }
        List<AddressModel> entries = new ArrayList<>();
        // Gathers all entries sharing the clicked name; for example two entries of one street name
        // in different parts show as one row, and clicking it lists both.
        for (AddressModel found : foundStreets) {
            if (found.getStreetName().equals(street.getStreetName())) {
                entries.add(found);
            }
        }
        if (entries.size() > 1) {
            StreetAdditionalFragment additionalFragment = new StreetAdditionalFragment();
            additionalFragment.setAddressModel(entries.toArray(new AddressModel[0]));
            showFragment(additionalFragment);
        } else {
            // With one entry, the clicked row itself is the address.
            onStreetDetailsClick(street);
        }
    }

    @Override
    public void onStreetDetailsClick(AddressModel street) {
        // A new model is built for each choice: town data first, then the street, then the typed
        // number set last.
        AddressModel address = new AddressModel();
        address.merge(townAddress);
        address.merge(street);
        address.setStreetNumber(streetNumber);
        download(address);
    }

    protected void hideProgressDialog() {
        // A second call does nothing, and the reset field lets a later showProgress open a new
        // dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showFragment(Fragment fragment) {
        // Added to the back stack, so the back button returns to the street list.
        getSupportFragmentManager().beginTransaction().replace(getFragmentManagerId(), fragment).addToBackStack(null).commit();
    }

    private void showProgress() {
        // During chained calls, such as a download right after a search, the open dialog is kept
        // and no second one appears.
        if (progressDialog == null) {
            progressDialog = showProgressDialog();
        }
    }

    private void requestStreets(String streetName, String number, String choseStreetIds, String groupId) {
        showProgress();
        // Searches in the START town's own period; downloadPeriod repeats the lookup for other
        // periods.
        boolean started = apiClient.getStreet(townAddress.getCityId(), townAddress.getPeriodId(), streetName, number, choseStreetIds, groupId,
                new UiCallback<Void, AddressResponse>() {
                    @Override
                    public Void call(final AddressResponse response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                showStreets(response);
                            }
                        });
                        return null;
                    }
                });
        if (!started) {
            // The request never started, so the shared dialog is closed here and a connection
            // error is shown.
            connectionFailed();
        }
    }

    private void showStreets(AddressResponse response) {
        if (response.isError()) {
            showError(getString(R.string.msg__blad), getString(R.string.error__loading_data));
        } else if (response.isGroupsAvailable()) {
            StreetGroupFragment groupFragment = new StreetGroupFragment();
            groupFragment.setGroups(response.getGroups());
            showFragment(groupFragment);
        } else {
            foundStreets = response.getModels();
            // One row a street name; onStreetItemClick gathers its entries.
            Map<String, AddressModel> byName = new LinkedHashMap<>();
            for (AddressModel street : foundStreets) {
                byName.putIfAbsent(street.getStreetName(), street);
            }
            streetListFragment.setStreetList(byName.values().toArray(new AddressModel[0]));
        }
    }

    private void download(final AddressModel address) {
        showProgress();
        boolean started = apiClient.getSchedulePeriods(address.getCityId(), new UiCallback<Void, SchedulePeriodsResponse>() {
            @Override
            public Void call(SchedulePeriodsResponse response) {
                // A reply without periods counts as a failure, since there is nothing to download.
                if (response.isError() || response.getModels().length == 0) {
                    downloadFailed();
                } else {
                    List<UpdatePeriodModel> periods = new ScheduleUpdateManager()
                            .prepareSchedulePeriodListForUpdate(response.getModels(), new ArrayList<SchedulePeriodModel>());
                    // The walk starts at index 0; each step moves to the next index from its own
                    // callback.
                    downloadPeriod(periods, 0, address);
                }
                return null;
            }
        });
        if (!started) {
            connectionFailed();
        }
    }

    /**
     * Street ids belong to a schedule period, so in a period other than the town's the street is
     * looked up again by its name and entry.
     */
    private void downloadPeriod(final List<UpdatePeriodModel> periods, final int index, final AddressModel address) {
        // Past the last period the collected schedules are saved.
        if (index == periods.size()) {
            saveSchedule(periods, address);
            return;
        }
        String periodId = periods.get(index).getPeriodModel().getId();
        if (periodId.equals(address.getPeriodId())) {
            // This is the period the street was chosen in, so its street id is used as is.
            downloadSchedule(periods, index, address, address.getStreetId());
            return;
        }
        // Looks up the same street in another period, using the same number and group arguments as
        // the search.
        boolean started = apiClient.getStreet(address.getCityId(), periodId, address.getStreetName(), streetNumber,
                chosenGroup == null ? "" : chosenGroup.getChoseStreetIds(), chosenGroup == null ? "1" : chosenGroup.getId(),
                new UiCallback<Void, AddressResponse>() {
                    @Override
                    public Void call(AddressResponse response) {
                        for (AddressModel street : response.getModels() == null ? new AddressModel[0] : response.getModels()) {
                            if (street.getStreetName().equals(address.getStreetName())
                                    && street.getStreetAdditionalData(false).equals(address.getStreetAdditionalData(false))) {
                                downloadSchedule(periods, index, address, street.getStreetId());
                                return null;
                            }
                        }
                        // With no match the period is marked as an error and skipped; saveSchedule
                        // leaves it out.
                        periods.get(index).setError(true);
                        downloadPeriod(periods, index + 1, address);
                        return null;
                    }
                });
        if (!started) {
            // A failed start ends the walk with the connection error, and no later period is
            // visited.
            connectionFailed();
        }
    }

    private void downloadSchedule(final List<UpdatePeriodModel> periods, final int index, final AddressModel address, String streetId) {
        boolean started = apiClient.getSchedule(streetId, address.getCommunityId(), streetNumber, ClientInfo.getClientData(this, address),
                new UiCallback<Void, ScheduleResponse>() {
                    @Override
                    public Void call(ScheduleResponse response) {
                        UpdatePeriodModel period = periods.get(index);
                        // Marked as processed even when the conversion below fails.
                        period.setWasProcessed(true);
                        try {
                            AddressModel scheduleAddress = response.getAddress();
                            // The reply's footer stays; the asked address may hold an older one.
                            String footer = scheduleAddress.getScheduleFooter();
                            scheduleAddress.merge(address);
                            scheduleAddress.setScheduleFooter(footer);
                            period.setSchedulePeriodModel(ScheduleConverter.convert(response.getScheduleTypes(), response.getSchedules(),
                                    period.getPeriodModel(), response.getName(), response.getGroupName(), scheduleAddress, new String[0]));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while converting marks only this period, and the walk
                            // goes on.
                            period.setError(true);
                        }
                        // The next period starts from this callback, so periods are fetched one
                        // after another, never in parallel.
                        downloadPeriod(periods, index + 1, address);
                        return null;
                    }
                });
        if (!started) {
            connectionFailed();
        }
    }

    private void saveSchedule(List<UpdatePeriodModel> periods, AddressModel address) {
        List<SchedulePeriodModel> schedules = new ArrayList<>();
        for (UpdatePeriodModel period : periods) {
            // Only periods without an error that hold a schedule are kept; for example, of three
            // periods with one unmatched, two are saved.
            if (!period.isError() && period.getSchedulePeriodModel() != null) {
                schedules.add(period.getSchedulePeriodModel());
            }
        }
        if (schedules.isEmpty()) {
            // When nothing is left, the store is not written and an error is shown instead.
            downloadFailed();
            return;
        }
        // Saved before the community data is fetched, so a later failure still leaves the new
        // schedule in the store.
        getStoreService().saveSchedule(schedules);
        downloadCommunityData(address.getCommunityId());
    }

    private void downloadCommunityData(final String communityId) {
        // The app functions come first and the community data is requested only from inside their
        // callback, after they are saved.
        new RestApiClientV1(this).getCommunityData(communityId, new UiCallback<Void, ModelResponse<AppFunctionsStoreData>>() {
            @Override
            public Void call(ModelResponse<AppFunctionsStoreData> functions) {
                if (functions.isError()) {
                    downloadFailed();
                    return null;
                }
                appFunctionStore.save(functions.getModel());
                apiClient.getCommunityData(communityId, new UiCallback<Void, CommunityDataResponse>() {
                    @Override
                    public Void call(CommunityDataResponse data) {
                        if (data.isError()) {
                            downloadFailed();
                        } else {
                            saveCommunityData(data);
                        }
                        return null;
                    }
                });
                return null;
            }
        });
    }

    private void saveCommunityData(CommunityDataResponse data) {
        StoreManager.Instance().getCommunityDataStoreService(this).saveCommunityData(new CommunityDataModel(data.getContact(),
                data.getPszok(), data.getInfo(), data.getId(), data.getComplaintModel(), data.getWhereToThrowEnabled(),
                data.getAdditionalButtonModels(), data.getNewsAvailable(), data.getNewsUrl(), data.getAqi(), data.isSwitchScheduleButton()));
        UpdateStatusStore updateStatusStore = StoreManager.Instance().getUpdateStatusStore(this);
        updateStatusStore.saveUpdateData(data.getUpdateStatusModel());
        // The forced update flag is cleared only after a complete download, so a failure earlier
        // in the chain leaves it set.
        updateStatusStore.cancelForcedUpdateDataNeeded();
        // The alarm is rescheduled once the schedule and community data are both stored.
        new HecoAlarmManager(this).rescheduleNotificationAlarm();

        InternalOptionModel options = StoreManager.Instance().getInternalOptionStore(this).read();
        if (options.isSynchronizationPossible()) {
            // The calendar is filled from the main store's dates, whichever store this step wrote.
            CalendarApiService.updateCalendar(this, options.getSynchronizeCalendarName(), scheduleStoreManager.getMainStore().readAllDates(),
                    options.getSynchronizeCalendarAddReminders(), options.getSynchronizeCalendarReminderType(), options.areEventsGrouped());
        }
        // This runs in an API callback, so the subclass's finish step is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLocationProcessFinished();
            }
        });
    }

    private void downloadFailed() {
        // Failures arrive on callback threads, so closing the dialog and showing the error is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                showError(getString(R.string.msg__blad), getString(R.string.error__loading_data));
            }
        });
    }

    private void connectionFailed() {
        // Closes the shared dialog, so a request that never started does not leave it open.
        hideProgressDialog();
        showError(getString(R.string.error__connection_problem_header), getString(R.string.error__connection_problem_message));
    }
}
