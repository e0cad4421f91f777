/*
 * Base for the dashboard screens. It decides at startup whether stored schedule or community data
 * allows the dashboard to run, registers with the notification hub using tags built from that
 * data, and asks the user for notification permission and for acceptance of the regulation.
 * Subclasses draw the dashboard through the abstract hooks: swipes, update button, weather,
 * notification panel and dashboard refresh. Each onResume clears notifications, reschedules alarms
 * and runs initDashboard, which checks update status through DataUpdateStatusService and may query
 * the server or force an update. Updates go either to the street or start page flow or to a
 * refresh of community data only.
 */
package pl.drarilor.ecoharmonogram.dashboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import pl.drarilor.ecoharmonogram.HtmlViewerActivity;
import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.SettingsActivity;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.address.AddressManagerActivity;
import pl.drarilor.ecoharmonogram.address.StreetActivity;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionModel;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionsStoreData;
import pl.drarilor.ecoharmonogram.azure.FirebaseBroadcastReceiver;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.complaint.PermissionUtils;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.LocationModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.model.UpdateStatusModel;
import pl.drarilor.ecoharmonogram.notification.HecoAlarmManager;
import pl.drarilor.ecoharmonogram.notification.dialog.NotificationAskDialog;
import pl.drarilor.ecoharmonogram.notification.dialog.NotificationAskService;
import pl.drarilor.ecoharmonogram.notification.logger.LoggerActivity;
import pl.drarilor.ecoharmonogram.preference.ChangeLanguageDialog;
import pl.drarilor.ecoharmonogram.restapi.RestApiClientV1;
import pl.drarilor.ecoharmonogram.restapi.response.HtmlContentResponse;
import pl.drarilor.ecoharmonogram.restapi.response.ModelResponse;
import pl.drarilor.ecoharmonogram.restapi.response.UpdateStatusResponse;
import pl.drarilor.ecoharmonogram.restapi.response.model.ClientModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.WeatherModel;
import pl.drarilor.ecoharmonogram.schedule.dialog.SchedulePeriodInfoDialog;
import pl.drarilor.ecoharmonogram.startpage.StartPageActivity;
import pl.drarilor.ecoharmonogram.store.CommunityDataStoreService;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreService;
import pl.drarilor.ecoharmonogram.store.StoreManager;
import pl.drarilor.ecoharmonogram.syncCalendar.SyncCalendarActivity;
import pl.drarilor.ecoharmonogram.tools.ClientInfo;
import pl.drarilor.ecoharmonogram.tools.FlavorConfig;
import pl.drarilor.ecoharmonogram.tools.NearestScheduleProvider;

/**
 * Implements IFunctionRedirection, and leaves navigation, swiping and the dashboard views to
 * subclasses.
 */
public abstract class BaseDashboardActivity extends BaseActivity implements IFunctionRedirection {

    //Azure
    private String HubName = "YOUR_HUB_NAME";
    /**
     * Passed with HubName to NotificationHub.start in onCreate, which runs only when an internet
     * connection is reported.
     */
    private String HubListenConnectionString = "Endpoint=sb://YOUR_NAMESPACE.servicebus.windows.net/;" +
            "SharedAccessKeyName=DefaultListenSharedAccessSignature;" +
            "SharedAccessKey=YOUR_LISTEN_KEY";

    /**
     * Created in onCreate before any early return, so update checks in onResume can use it even
     * when onCreate stops early.
     */
    protected DataUpdateStatusService dataStatusService;
    protected CommunityDataStoreService communityDataStoreService;
    /**
     * Cache for requestWeather, which returns early while this holds a model that is not outdated.
     */
    protected WeatherModel weatherInfo;

    /**
     * Touch positions saved on ACTION_DOWN and ACTION_UP so dispatchTouchEvent can measure a
     * swipe.
     */
    float x1,x2;
    float y1, y2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        communityDataStoreService = StoreManager.Instance().getCommunityDataStoreService(this);
        dataStatusService = new DataUpdateStatusService(this);

        // When the flavor does not require schedules, startup needs the app function file;
        // otherwise checkSchedule returning true means the store is invalid. Either early return
        // skips hub registration and both prompts, but onResume still runs.
        if (!FlavorConfig.areScheduleRequired()) {
            if (!appFunctionStore.fileExist())
                return;
        } else {
            if (checkSchedule())
                return;
        }

        // Static reference that lets the broadcast receiver reach this activity; onPause and
        // onDestroy clear it and onResume sets it again.
        FirebaseBroadcastReceiver.mainActivity = this;

        // Check network connection.
        if (checkInternetConnectionWthMess()) {
            NotificationHub.start(this.getApplication(), HubName, HubListenConnectionString);
            NotificationHub.setListener(new FirebaseBroadcastReceiver());
            // Tags are cleared before adding, so the hub keeps only tags built from the current
            // stored data.
            NotificationHub.clearTags();

            // refresh azure notification tags
            NotificationHub.addTags(getAzurePushTags());
        }

        askForNotificationPermission();
        askForRegulationToAccept();

    }

    /**
     * Shown only when NotificationAskService.shouldShow allows it; the dialog cannot be cancelled,
     * so the user must choose turn on, which requests the permission, or skip, which saves a time
     * in preferences.
     */
    protected void askForNotificationPermission() {
        if (NotificationAskService.shouldShow(this)) {
            final NotificationAskDialog dialog = NotificationAskDialog.create();
            dialog.show(getSupportFragmentManager(), "AskNotification");
            dialog.setCancelable(false);
            dialog.addTurnOnNotification(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNotificationPermissionRationale();
                    dialog.dismiss();
                }
            });

            dialog.addSkipNotification(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationAskService.saveTimeInPref(BaseDashboardActivity.this);
                    dialog.dismiss();
                }
            });
        }
    }

    private void showNotificationPermissionRationale() {
        PermissionUtils permissionUtils = new PermissionUtils(this);
        String permission = android.Manifest.permission.POST_NOTIFICATIONS;
        permissionUtils.requestPermissionIfDenied(permission, 444);
    }

    @Override
    protected void showError(String errHeader, String message) {
        showError(errHeader, message, false);
    }

    @Override
    protected void showError(final String errorHeader, final String message, final boolean finish) {
        // Runs on the UI thread so network callbacks can call it; with finish true, pressing OK
        // also closes the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(BaseDashboardActivity.this)
                        .setTitle(errorHeader)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (finish) {
                                    BaseDashboardActivity.this.finish();
                                }
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
    }

    /**
     * The builder is made on the calling thread, but the dialog is created and shown on the UI
     * thread; it cannot be cancelled, so only OK closes it.
     */
    public void DialogNotify(final String title, final String message) {
        final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = dlg.create();
                alertDialog.setTitle(title);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.setMessage(message);
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });

    }

    /**
     * Uses schedule-based tags when the flavor requires schedules or any schedule period is
     * stored; otherwise only the community and client ids.
     */
    private Collection<String> getAzurePushTags() {
        if (FlavorConfig.areScheduleRequired() || areScheduleDownloaded()) {
            return getAzurePushTagsForSchedule();
        } else {
            return getAzurePushTagsWithoutSchedule();
        }
    }

    private Collection<String> getAzurePushTagsWithoutSchedule() {
        Set<String> tags = new HashSet<>();
        tags.add(prepareTag("communityId:", scheduleStoreManager.getCommunityId()));
        tags.add(prepareTag("clientId:", ClientInfo.getClientId(this)));

        return tags;
    }

    /**
     * Returns an empty set when no schedule period is stored, even if locations exist. The HashSet
     * drops repeats, so two locations in one community give one communityId tag.
     */
    private Collection<String> getAzurePushTagsForSchedule() {
        Set<String> tags = new HashSet<>();
        List<SchedulePeriodModel> schedules = readAllPeriods();
        UpdateStatusModel updateStatusModel = dataStatusService.getUpdateStatusModel();

        if (schedules != null && schedules.size() > 0) {

            for (LocationModel location : getAllSetLocations()) {
                tags.add(prepareTag("communityId:", location.getCommunityId()));
                tags.add(prepareTag("streetName:", location.getStreetName()));
                tags.add(prepareTag("streetNumber:", location.getStreetNumber()));
            }

            tags.add(prepareTag("clientId:", ClientInfo.getClientId(this)));

            if (updateStatusModel != null) {
                tags.add(prepareTag("schTimeStmp:", updateStatusModel.getScheduleStamp()));
            }
            for (SchedulePeriodModel scheduleModel : schedules) {
                tags.add(prepareTag("sectorName:", scheduleModel.getGroupName()));
                tags.add(prepareTag("scheduleName:", scheduleModel.getName()));
            }
        }

        return tags;
    }

    /**
     * The main location is added only when it is not null, and each additional used store's
     * location is added as returned.
     */
    private List<LocationModel> getAllSetLocations() {
        List<LocationModel> list = new ArrayList<>();

        LocationModel location = scheduleStoreManager.getMainStore().getLocation();
        if (location != null)
            list.add(location);

        for (ScheduleStoreService store : scheduleStoreManager.getAdditionalUsedStores()) {
            list.add(store.getLocation());
        }

        return list;
    }

    /**
     * Replaces each character that is not an ASCII letter or digit with '_', cuts the result to
     * 119 characters and appends '#'. For example, "streetName:" and "Długa 5" give
     * "streetName:D_uga_5#". An empty value gives "streetName:#".
     */
    private String prepareTag(String tagPrefix, String tagValue) {
        String pushTag = tagPrefix;
        pushTag += ((!tagValue.isEmpty()) ? tagValue.replaceAll("[^a-zA-Z0-9]", "_") : tagValue);
        if (pushTag.length() > 119) {
            pushTag = pushTag.substring(0, 119);
        }
        pushTag += "#";

        return pushTag;
    }

    /**
     * A swipe counts when the horizontal distance is over 250 and greater than twice the vertical
     * distance. For example, down at (600,300) and up at (200,350) give deltaX 400 and deltaY 100,
     * and since x1-x2 is positive, slideRight runs. The event always goes on to super, so child
     * views still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                y1 = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                y2 = event.getY();

                float deltaX = Math.abs(x1 - x2);
                float deltaY = Math.abs(y1 - y2) * 2;

                if (deltaX > 250 && deltaX > deltaY) {
                    if (x1 - x2 < 0) {
                        slideLeft();
                    } else {
                        slideRight();
                    }

                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    protected abstract void goBack();

    protected abstract void gotoDashboard(AppFunctionModel function);

    protected abstract void slideLeft();

    protected abstract void slideRight();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Each handled id returns true; any other id falls through to the superclass.
        if (id == R.id.action_settings) {
            gotoSettings();
            return true;
        }

        if (id == R.id.action_info) {
            showStatus();
            return true;
        }

        if (id == R.id.action_update) {
            gotoUpdate();
            return true;
        }

        if (id == R.id.action_manageAddresses) {
            gotoAddressManager();
            return true;
        }

        if (id == R.id.sync_calendar) {
            gotoCalendarSync();
            return true;
        }

        if (id == android.R.id.home) {
            goBack();
            return true;
        }

        if (id == R.id.app_regulation) {
            requestRegulationContent();
            return true;
        }

        if (id == R.id.app_accessibilityStatement) {
            requestAccessibilityStatementContent();
            return true;
        }

        if (id == R.id.app_notification_test) {
            gotoLoggerActivity();
            return true;
        }

        if (id == R.id.action_language) {
            gotoChangeLanguage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Accepting a language updates the locale, marks the schedule store as needing an update and
     * calls gotoUpdate, which does nothing without an internet connection.
     */
    protected void gotoChangeLanguage() {
        ChangeLanguageDialog changeLanguageDialog = ChangeLanguageDialog.create();
        changeLanguageDialog.addAcceptListener(new ChangeLanguageDialog.OnChangeLanguageListener() {
            @Override
            public void onChange(String data, Locale locale) {
                //change locale
                updateLocale(locale);
                //refresh app
                ScheduleStoreManager.getInstance(BaseDashboardActivity.this).setUpdateNeeded(true);
                gotoUpdate();
            }
        });
        changeLanguageDialog.show(getFragmentManager(), "");
    }

    private void gotoCalendarSync() {
        Intent intent = new Intent(this, SyncCalendarActivity.class);
        startActivity(intent);
    }

    private void gotoLoggerActivity() {
        Intent intent = new Intent(this, LoggerActivity.class);
        startActivity(intent);
    }

    private void gotoSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    private void showStatus() {
        SchedulePeriodInfoDialog schedulePeriodInfoDialog = SchedulePeriodInfoDialog.create(readAllPeriods());
        schedulePeriodInfoDialog.show(getFragmentManager(), "");
    }

    private void gotoAddressManager() {
        Intent intent = new Intent(this, AddressManagerActivity.class);
        startActivity(intent);
    }

    /**
     * Inverted meaning: returns true when the schedule store is not valid.
     */
    protected boolean checkSchedule() {
        if (!scheduleStoreManager.isValid()) {
            return true;
        }
        return false;
    }

    protected void gotoCityProvider() {
        Intent newActivity = new Intent(this, StartPageActivity.class);
        startActivity(newActivity);
        // Finishes this activity, so Back does not return to the dashboard.
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirebaseBroadcastReceiver.mainActivity = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseBroadcastReceiver.mainActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        FirebaseBroadcastReceiver.mainActivity = BaseDashboardActivity.this;

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted whenever the dashboard comes to the
        // front.
        notificationManager.cancelAll();

        // Alarms are rescheduled only while the schedule store is valid.
        if (!checkSchedule()) {
            HecoAlarmManager manager = new HecoAlarmManager(this);
            manager.rescheduleNotificationAlarm();
        }

        initDashboard();

    }

    abstract protected void showNotificationTurnedOffAlertPanel();

    /**
     * Clears the weather display with null before requesting. Ids come from the address model, or
     * from getCommunityId and getTownId when there is none. Only a successful response with a
     * model updates the view, and any exception is printed and swallowed.
     */
    protected void requestWeather() {
        try {

            if (weatherInfo != null && !weatherInfo.isOutDated()) {
                return;
            }
            updateWeatherStatus(null);
            String communityId = "";
            String cityId = "";
            AddressModel address = getAddressModel();
            if (address != null) {
                communityId = address.getCommunityId();
                cityId = address.getCityId();

            } else {
                communityId = getCommunityId();
                cityId = getTownId();
            }
            apiClient.getWeatherInfo(communityId, cityId, new UiCallback<Void, ModelResponse<WeatherModel>>() {
                @Override
                public Void call(ModelResponse<WeatherModel> response) {
                    if (!response.isError() && response.getModel() != null) {
                        updateWeatherStatus(response.getModel());
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    abstract protected void updateWeatherStatus(WeatherModel model);

    public void onUpdateSchedule(View view) {
        gotoUpdate();
    }

    private void askForRegulationToAccept() {
        // Skipped once acceptance is stored. Otherwise the dialog cannot be cancelled, its
        // positive button stores acceptance, and the show-regulation button opens the content.
        if (StoreManager.Instance().getInternalOptionStore(this).getIsRegulationAccepted()) {
            return;
        }

        AcceptRegulationDialog acceptRegulationDialog = AcceptRegulationDialog.create();
        acceptRegulationDialog.setCancelable(false);
        acceptRegulationDialog.addShowRegulationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRegulationContent();
            }
        });

        acceptRegulationDialog.addPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                StoreManager.Instance().getInternalOptionStore(BaseDashboardActivity.this).setRegulationAccepted();
            }
        });

        acceptRegulationDialog.show(getSupportFragmentManager(), "missiles");
    }

    protected void requestRegulationContent() {
        requestRegulationDataContent("Regulation");
    }

    protected void requestAccessibilityStatementContent() {
        requestRegulationDataContent("Accessibility");

    }

    /**
     * Any exception while reading the address, such as a null model, falls back to the store's
     * community id. The callback shows an error or opens the returned URL on the UI thread. A
     * false return from the client, which also happens for an unknown type, dismisses the progress
     * dialog and shows a connection error.
     */
    private void requestRegulationDataContent(String type) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.message__prosze_czekac),
                getString(R.string.message__pobieram_dane), true);

        boolean regulationRequest = false;
        String municipalityId = "";
        try {
            municipalityId = getAddressModel().getCommunityId();
        } catch (Exception ex) {
            municipalityId = scheduleStoreManager.getCommunityId();
        }

        UiCallback<Void, HtmlContentResponse> callback = new UiCallback<Void, HtmlContentResponse>() {
            @Override
            public Void call(final HtmlContentResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isError()) {
                            showError(getString(R.string.msg__blad), getString(R.string.error__loading_data));
                        } else {
                            showRegulation(response.getUrl());
                        }
                    }
                });
                progressDialog.dismiss();

                return null;
            }
        };

        if ("Regulation".equals(type)) {
            regulationRequest = apiClient.getRegulationContent(municipalityId, callback);
        }

        if ("Accessibility".equals(type)) {
            regulationRequest = apiClient.getAccessibilityContent(municipalityId, callback);
        }

        if (!regulationRequest) {
            progressDialog.dismiss();
            showError(getString(R.string.error__connection_problem_header), getString(R.string.error__connection_problem_message));
        }
    }

    private void showRegulation(String url) {
        Intent intent = new Intent(BaseDashboardActivity.this, HtmlViewerActivity.class);
        intent.putExtra("htmlUrl", url);
        startActivity(intent);
    }


    abstract protected void updateDashboard();

    /**
     * The update button shows when the service reports an available update or the store flags one
     * as needed; the server may then be asked again, and a forced flag opens the blocking dialog.
     */
    private void processUpdateDataCheck() {
        boolean showUpdateButton = dataStatusService.isUpdateAvailable() || scheduleStoreManager.getUpdateNeeded();
        showUpdateButton(showUpdateButton);
        requestUpdateStatusModelIfNeeded();

        if (dataStatusService.isForcedUpdateDataNeeded()) {
            showForceUpdateDialog();
        }
    }

    abstract protected void showUpdateButton(boolean b);

    private void requestUpdateStatusModelIfNeeded() {
        UpdateStatusModel updateStatusModel = dataStatusService.getUpdateStatusModel();
        AddressModel addressModel = getAddressModel();
        // Asks the server only when a stored status model says a check is needed and an address
        // exists.
        if (updateStatusModel != null && updateStatusModel.isCheckNeeded() && addressModel != null) {
            requestUpdateStatusModel(updateStatusModel, addressModel);
        }
    }

    /**
     * On success, the returned model is saved and processUpdateDataCheck runs again to refresh the
     * update button. When getUpdateStatus returns false, the progress dialog is dismissed with no
     * message.
     */
    private void requestUpdateStatusModel(final UpdateStatusModel updateStatusModelReq, final AddressModel address) {
        ClientModel clientModel = ClientInfo.getClientData(this, address);
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.message__prosze_czekac),
                getString(R.string.message__pobieram_dane), true);

        if (!apiClient.getUpdateStatus(address, updateStatusModelReq, clientModel, new UiCallback<Void, UpdateStatusResponse>() {
            @Override
            public Void call(UpdateStatusResponse response) {
                progressDialog.dismiss();

                if (!response.isError() && response.getModel() != null) {
                    UpdateStatusModel updateStatusModel = response.getModel();
                    if (updateStatusModel.isUpdateNeeded()) {
                        scheduleStoreManager.setUpdateNeeded(true);
                    }

                    dataStatusService.saveUpdateData(updateStatusModel);

                    // Refresh of update icons
                    processUpdateDataCheck();
                }
                return null;
            }
        })) {
            progressDialog.dismiss();
        }
    }

    protected void showForceUpdateDialog() {
        ForceUpdateDataDialog.show(getFragmentManager(), new ForceUpdateDataDialog.OnClickListenerInterface() {
            @Override
            public void onClick(Dialog dialog) {
                // Without a connection the dialog stays open, so the forced update cannot be
                // skipped this way.
                if (!checkInternetConnection()) {
                    return;
                }

                dialog.dismiss();
                gotoUpdate();
            }
        });
    }

    /**
     * For schedule flows, a stored main address opens StreetActivity with that address and the
     * street-number flag; without one, the user goes to the start page. Flows without schedules
     * refresh community data only.
     */
    protected void gotoUpdate() {
        if (!checkInternetConnection()) {
            return;
        }

        if (FlavorConfig.areScheduleRequired() || areScheduleDownloaded()) {
            AddressModel mainAddress = scheduleStoreManager.getMainAddress();
            if (mainAddress != null) {
                Intent newActivity = new Intent(this, StreetActivity.class);
                newActivity.putExtra("pl.drarilor.ecoharmonogram.ProvideStreetActivity.START", mainAddress);
                newActivity.putExtra("pl.drarilor.ecoharmonogram.ProvideStreetActivity.StreetNumberRequired", scheduleStoreManager.isStreetNumberRequired());
                startActivity(newActivity);
            } else {
                gotoCityProvider();
            }
        } else {
            updateOnlyCommunityData();
        }
    }

    /**
     * Runs on every onResume, so update status and the notification panel are checked again each
     * time the dashboard returns.
     */
    protected void initDashboard() {
        processUpdateDataCheck();
        showNotificationTurnedOffAlertPanel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (FlavorConfig.areLanguagesActive()) {
            getMenuInflater().inflate(R.menu.menu_schedule, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_schedule_without_language, menu);
        }
        return true;
    }

    protected void updateOnlyCommunityData() {
        // Both update flags are cleared before the request, so they stay cleared even if the
        // request fails. Success saves the data to the app function store and redraws the
        // dashboard.
        ScheduleStoreManager.getInstance(this).setUpdateNeeded(false);
        StoreManager.Instance().getUpdateStatusStore(this).cancelForcedUpdateDataNeeded();
        final String communityId = scheduleStoreManager.getCommunityId();
        RestApiClientV1 restApiClient = new RestApiClientV1(this);
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.message__prosze_czekac),
                getString(R.string.message__pobieram_dane), true);
        if (!restApiClient.getCommunityData(communityId, new UiCallback<Void, ModelResponse<AppFunctionsStoreData>>() {
            @Override
            public Void call(ModelResponse<AppFunctionsStoreData> response) {
                progressDialog.dismiss();
                if (response.isError()) {
                    showError(getString(R.string.msg__blad), getString(R.string.error__loading_data));
                } else {
                    StoreManager.Instance().getAppFunctionStore(BaseDashboardActivity.this).save(response.getModel());

                    updateDashboard();
                }
                return null;
            }
        })) {
            progressDialog.dismiss();
            showError(getString(R.string.error__connection_problem_header), getString(R.string.error__connection_problem_message));
        }

    }

    /**
     * True only when readAllPeriods returns a non-null, non-empty list.
     */
    protected Boolean areScheduleDownloaded() {
        List<SchedulePeriodModel> schedules = readAllPeriods();
        if (schedules != null && schedules.size() > 0) {
            return true;
        }

        return false;
    }

    protected NearestScheduleData getNearestSchedule() {
        NearestScheduleProvider provider = new NearestScheduleProvider(this);
        return provider.getNearestSchedule();
    }
}
