/*
 * Start screen where the user gives a city, by typing it or from GPS, ticks the terms checkbox and
 * moves on to city selection. onCreate empties the schedule store and adds or reuses the
 * StartPageFragment that holds the input views. The GPS path runs from onUseGPS or the permission
 * result through requestGPSLocation and locationToAddressRequest to setAddressFromGPS. That last
 * step fills the city field and keeps the address model. onCitySearch checks the checkbox, stores
 * acceptance and starts CityActivity with the typed name and any kept address.
 */
package pl.drarilor.ecoharmonogram.startpage;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import pl.drarilor.ecoharmonogram.HtmlViewerActivity;
import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.SettingsActivity;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.address.CityActivity;
import pl.drarilor.ecoharmonogram.complaint.PermissionUtils;
import pl.drarilor.ecoharmonogram.complaint.internet.LocationService;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.restapi.RestApiClient;
import pl.drarilor.ecoharmonogram.restapi.response.HtmlContentResponse;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.StoreManager;
import pl.drarilor.ecoharmonogram.tools.FlavorConfig;

public class StartPageActivity extends BaseStartPageActivity {

    private Boolean isListVisible = false;

    /**
     * Set only by a successful GPS address lookup and kept for later searches; it is forwarded to
     * CityActivity when it is not null.
     */
    private AddressModel locationAddressModel;
    /**
     * Declared in this class, so the calls here use this instance, created in onCreate, rather
     * than any inherited field of the same name.
     */
    private RestApiClient apiClient;
    private ScheduleStoreManager storeService;
    private StartPageFragment startPageFragment;
    private LocationService locationService;
    private PermissionUtils permissionUtils;
    /**
     * Declared here as well, apart from the inherited field of the same name. It holds the GPS
     * wait dialog while one is open and is null otherwise.
     */
    private ProgressDialog gpsProgressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentWithToolbar(R.layout.activity_start_page);

        apiClient = new RestApiClient(this);
        storeService = ScheduleStoreManager.getInstance(this);
        locationService = new LocationService(this);
        permissionUtils = new PermissionUtils(this);
        // Each creation of the start page empties the schedule store before any new city is
        // chosen.
        storeService.clearStore();

        FragmentManager fragmentManager = getFragmentManager();
        // The fragment is only added when the layout has the container and none was restored;
        // otherwise startPageFragment stays null and the calls that use it would throw.
        startPageFragment = (StartPageFragment) fragmentManager.findFragmentByTag("startPageFragment");
        if (startPageFragment == null && findViewById(R.id.fragment_container) != null) {
            startPageFragment = new StartPageFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, startPageFragment, "startPageFragment");

            fragmentTransaction.commit();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle currentState) {
        super.onSaveInstanceState(currentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated only when the language feature is on; true is still returned, so the menu is
        // shown, even if empty. The base class method is not called, so this replaces its
        // inflation.
        if (FlavorConfig.areLanguagesActive()) {
            getMenuInflater().inflate(R.menu.menu_start_page, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings opens through this class's own gotoSettings; other items, including the
        // language action, fall through to the base handler.
        if (item.getItemId() == R.id.action_settings) {
            gotoSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the fragment's checkbox, so the fragment must exist and its view must already be
     * created.
     */
    private boolean isRegulationAccepted() {
        return startPageFragment.isRegulationAccepted();
    }

    public void onShowRegulationButtonClick(View view) {
        requestRegulationContent();
    }


    /**
     * Same flow as the inherited variant, but passes null instead of a community id.
     */
    private void requestRegulationContent() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.message__prosze_czekac),
                getString(R.string.message__pobieram_dane), true);
        boolean result = apiClient.getRegulationContent(null, new UiCallback<Void, HtmlContentResponse>() {
            public Void call(final HtmlContentResponse response) {
                StartPageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isError()) {
                            StartPageActivity.this.showError(StartPageActivity.this.getString(R.string.msg__blad),
                                    StartPageActivity.this.getString(R.string.error__loading_data), false);
                        } else {
                            showRegulation(response.getUrl());
                        }
                    }
                });
                progressDialog.dismiss();
                return null;
            }
        });
        if (result == false) {
            progressDialog.dismiss();
            StartPageActivity.this.showError(StartPageActivity.this.getString(R.string.error__connection_problem_header),
                    StartPageActivity.this.getString(R.string.error__connection_problem_message), false);

        }
    }

    private void showRegulation(String url) {
        Intent intent = new Intent(this, HtmlViewerActivity.class);
        intent.putExtra("htmlUrl", url);
        startActivity(intent);
    }

    /**
     * Shows or reuses the wait dialog, then asks LocationService for a location. The callback
     * closes the dialog and clears the field, so the next request creates a new one. It then
     * passes the coordinates as strings; String.valueOf(52.2297) gives "52.2297", while values
     * under 0.001 in size come out in E notation, such as "1.0E-4".
     */
    private void requestGPSLocation() {
        final ProgressDialog progress = showProgressDialogUi();
        locationService.requestLocation(new UiCallback<Void, Location>() {
            @Override
            public Void call(Location location) {
                progress.dismiss();
                gpsProgressDialog = null;
                locationToAddressRequest(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));

                return null;
            }
        });
    }

    private void locationToAddressRequest(String lat, String lng) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.message__prosze_czekac),
                getString(R.string.message__pobieram_dane), true);
        // The callback closes the spinner and then posts setAddressFromGPS to the main thread,
        // because it touches the fragment's views.
        apiClient.locationToAddress(lat, lng, new UiCallback<Void, AddressModel>() {
            public Void call(final AddressModel address) {
                progressDialog.dismiss();
                StartPageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAddressFromGPS(address);
                    }
                });

                return null;
            }
        });
    }

    /**
     * From the main thread, runOnUiThread runs the action at once, so the field returned below
     * already holds the dialog just shown or the one already open. Both callers run on the main
     * thread.
     */
    private ProgressDialog showProgressDialogUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reused while open, so repeated GPS requests do not stack dialogs; cancelling
                // clears it and turns location off, and a finished lookup clears it too.
                if (gpsProgressDialog == null) {
                    gpsProgressDialog = ProgressDialog.show(StartPageActivity.this, getString(R.string.message__prosze_czekac),
                            getString(R.string.message__pobieram_dane), true);
                    gpsProgressDialog.setCancelable(true);
                    gpsProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            gpsProgressDialog = null;
                            locationService.turnOffLocation();
                        }
                    });
                }
            }
        });

        return gpsProgressDialog;

    }

    public void onUseGPS(View view) {
        // Goes ahead at once only when requestLocationPermission returns true; otherwise the
        // location request waits for onRequestPermissionsResult.
        if (permissionUtils.requestLocationPermission()) {
            requestGPSLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result goes to permissionUtils first, so its granted state is current before it is
        // checked. Any result that leaves location granted starts a request.
        permissionUtils.permissionResult(requestCode, permissions, grantResults);
        if (permissionUtils.isLocationPermissionGranted()) {
            requestGPSLocation();
        }

    }


    private void setAddressFromGPS(AddressModel address) {

        // A null address leaves both the kept model and the city input unchanged.
        if (address != null) {
            // Save it in instance.
            locationAddressModel = address;
            startPageFragment.setCityName(address.getCityName());
        }
    }


    /**
     * The checkbox acts as a gate: if it is not ticked, a toast is shown and nothing else happens.
     * If it is ticked, acceptance is stored again on each search, and the name currently in the
     * field is used, whether typed or filled from GPS.
     */
    public void onCitySearch(View shareButton) {
        isListVisible = false;
        hideKeyboard();

        if (!isRegulationAccepted()) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.reg_zapoznaj_sie_i_zaakceptuj_regulamin), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        StoreManager.Instance().getInternalOptionStore(this).setRegulationAccepted();
        gotoCityActivity(startPageFragment.getCityName());
    }

    public void onLanguageChange(View button) {
        gotoChangeLanguage();
    }

    private void gotoSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        // Tells SettingsActivity it was opened from the start page.
        intent.putExtra("FROM_START_PAGE", true);
        startActivity(intent);
    }

    /**
     * Hide keyboard from user screen.
     */
    private void hideKeyboard() {
        // Only when some view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard without any extra hide conditions.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    private void gotoCityActivity(String cityName) {
        Intent intent = new Intent(this, CityActivity.class);

        intent.putExtra("cityNameParam", cityName);
        // The name is always passed; the GPS address is added only if one was found. putExtra
        // accepts AddressModel, so it is Parcelable or Serializable.
        if (locationAddressModel != null) {
            intent.putExtra("locationAddressParam", locationAddressModel);
        }

        startActivity(intent);
    }

    /**
     * No action on this screen. The base listener still updates isOpened.
     */
    protected void openedKeyboard() {

    }

    protected void hiddenKeyboard() {

    }

}
