/*
 * Finds the towns for a searched name and records the chosen one before the street step. onCreate
 * reads the town name and an optional GPS address from the intent and, on first creation only,
 * adds the list fragment and searches. Each search shows a progress dialog, and its reply fills
 * the fragment or shows an error on the UI thread. A click stores the community id, town id and
 * street-number flag in the store manager, copies the GPS street into the town, and starts
 * StreetActivity with both values.
 */
package pl.drarilor.ecoharmonogram.address;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.address.fragments.CityListFragment;
import pl.drarilor.ecoharmonogram.address.street.BaseStreetActivity;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.AddressModelWrapper;
import pl.drarilor.ecoharmonogram.restapi.response.AddressTownResponse;

/**
 * Town step of the first run: lists the towns matching the name given on the start page, and hands
 * the chosen one, with the street and number of a GPS lookup, to the street step.
 */
public class CityActivity extends BaseActivity implements CityListFragment.OnCityListItemClickListener {

    private CityListFragment cityListFragment;
    /**
     * Null when the intent carries no locationAddressParam, that is when no GPS lookup came before
     * this step.
     */
    private AddressModel locationAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_city);
        locationAddress = (AddressModel) getIntent().getSerializableExtra("locationAddressParam");
        String cityName = getIntent().getStringExtra("cityNameParam");

        FragmentManager fragmentManager = getFragmentManager();
        cityListFragment = (CityListFragment) fragmentManager.findFragmentByTag("cityListFragment");
        // A recreated activity finds the fragment by its tag and skips the search, so the restored
        // list is not fetched again.
        if (cityListFragment == null) {
            cityListFragment = new CityListFragment();
            fragmentManager.beginTransaction().add(R.id.fragment_container, cityListFragment, "cityListFragment").commit();
            // commit only schedules the add; executing it now attaches the fragment before
            // setCityName and the search use it.
            fragmentManager.executePendingTransactions();
            cityListFragment.setCityName(cityName);
            searchCities(cityName);
        }
    }

    @Override
    public void onCitySearch(final String searchString) {
        // searchCities shows a dialog, so the search is moved onto the UI thread whatever thread
        // called this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchCities(searchString);
            }
        });
    }

    private void searchCities(String cityName) {
        final ProgressDialog progressDialog = showProgressDialog();
        boolean started = apiClient.getCities(cityName, new UiCallback<Void, AddressTownResponse>() {
            @Override
            public Void call(final AddressTownResponse response) {
                // The dialog is closed on the callback's thread, while the fragment and error work
                // is posted to the UI thread.
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isError()) {
                            showError(getString(R.string.msg__blad), getString(R.string.error__loading_data));
                        } else {
                            cityListFragment.setCityList(response.getModels());
                        }
                    }
                });
                return null;
            }
        });
        // getCities returns false when the request did not start; the dialog is then closed here
        // and the connection check runs instead.
        if (!started) {
            progressDialog.dismiss();
            checkInternetConnection();
        }
    }

    @Override
    public void onCityItemClick(AddressModelWrapper item) {
        AddressModel town = item.getAddressModel();
        // These ids are stored now, before any street is chosen, for the store manager's later
        // use.
        scheduleStoreManager.setCommunityId(town.getCommunityId());
        scheduleStoreManager.setTownId(town.getCityId());
        scheduleStoreManager.setStreetNumberRequired(item.isStreetNumberRequired());
        // With a street name copied in, BaseStreetActivity starts a street search at once with the
        // GPS street and number.
        if (locationAddress != null) {
            town.setStreetName(locationAddress.getStreetName());
            town.setStreetNumber(locationAddress.getStreetNumber());
        }

        Intent intent = new Intent(this, StreetActivity.class);
        // These are the keys BaseStreetActivity reads; without STREET_NUMBER_REQUIRED it would
        // default to true.
        intent.putExtra(BaseStreetActivity.START, town);
        intent.putExtra(BaseStreetActivity.STREET_NUMBER_REQUIRED, item.isStreetNumberRequired());
        startActivity(intent);
    }
}
