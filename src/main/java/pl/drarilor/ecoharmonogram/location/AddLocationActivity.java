/*
 * Starts adding a location by fetching the cities of the stored community, then shows them in a
 * city fragment or, when there is exactly one, picks it automatically. Choosing a city saves its
 * community id and street-number flag in the schedule store and opens the street activity.
 * onCreate adds the fragment before sending the request, since the results are handed to it. The
 * activity is also the fragment's click listener.
 */
package pl.drarilor.ecoharmonogram.location;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.location.steps.LocationStepCityFragment;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.AddressModelWrapper;
import pl.drarilor.ecoharmonogram.restapi.RestApiClient;
import pl.drarilor.ecoharmonogram.restapi.response.AddressTownResponse;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;

public class AddLocationActivity extends BaseActivity implements
		LocationStepCityFragment.OnCityListItemClickListener {

	private RestApiClient apiClient;
	private ScheduleStoreManager storeService;
	private LocationStepCityFragment stepCityFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_location);
		apiClient = new RestApiClient(this);
		storeService = ScheduleStoreManager.getInstance(this);

		switchToCityList();
		getCityRequest(storeService.getCommunityId());
	}

	private void switchToCityList() {
		FragmentManager fm = getSupportFragmentManager();
		// Reuses a fragment already registered under this tag, for example after recreation. A new
		// one is added only if none exists and the layout has the container.
		stepCityFragment = (LocationStepCityFragment) fm
				.findFragmentByTag("stepCityFragment");

		if (findViewById(R.id.location_fragment_container) != null) {
			if (stepCityFragment == null) {
				stepCityFragment = new LocationStepCityFragment();
				fm.beginTransaction()
						.add(R.id.location_fragment_container,
								stepCityFragment, "stepCityFragment").commit();
			}
		}

	}

	private void getCityRequest(String townId) {
		// An indeterminate progress dialog, shown until the callback or the failure branch below
		// dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(
				AddLocationActivity.this,
				getString(R.string.message__prosze_czekac),
				getString(R.string.message__pobieram_dane), true);

		boolean result = apiClient.getCitiesForCommunity(townId,
				new UiCallback<Void, AddressTownResponse>() {
					@Override
					public Void call(
							final AddressTownResponse cityResponse) {
						// Error display and list updates touch views, so they are posted to the UI
						// thread instead of running in the callback directly.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (cityResponse.isError()) {
									showError(getString(R.string.msg__blad),
											getString(R.string.error__loading_data));
								} else
									processCities(cityResponse.getModels());
							}
						});

						progressDialog.dismiss();
						return null;
					}
				});

		// A false result from getCitiesForCommunity is treated as a connection problem: the dialog
		// is closed here and an error is shown.
		if (!result) {
			progressDialog.dismiss();
			showError(getString(R.string.error__connection_problem_header),
					getString(R.string.error__connection_problem_message));
		}
	}

	private void processCities(AddressModelWrapper[] cities) {
		// A single city skips the list and goes straight to the street step. Zero or several
		// cities are passed to the fragment.
		if (cities.length == 1) {
			onCityItemClick(cities[0]);
		} else
			stepCityFragment.setAddressModel(cities);
	}

	@Override
	public void onCityItemClick(AddressModelWrapper addressModel) {
		AddressModel cityModel = addressModel.getAddressModel();
		storeService.setCommunityId(cityModel.getCommunityId());
		storeService.setStreetNumberRequired(addressModel
				.isStreetNumberRequired());
		gotoProviderStreetActivity(cityModel,
				addressModel.isStreetNumberRequired());
	}

	private void gotoProviderStreetActivity(AddressModel addressModel,
			boolean streetNumberRequired) {
		Intent provideStreetActivity = new Intent(this,
				AdditionalLocationStreetActivity.class);
		provideStreetActivity.putExtra(
				"pl.drarilor.ecoharmonogram.ProvideStreetActivity.START", addressModel);
		provideStreetActivity.putExtra(
				"pl.drarilor.ecoharmonogram.ProvideStreetActivity.StreetNumberRequired",
				streetNumberRequired);
		startActivity(provideStreetActivity);

	}
}
