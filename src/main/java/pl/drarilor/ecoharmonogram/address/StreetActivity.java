package pl.drarilor.ecoharmonogram.address;

import android.content.Intent;
import android.os.Bundle;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.address.street.BaseStreetActivity;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreService;

/**
 * Street step for the main address: the first run and the data update write the main schedule.
 */
public class StreetActivity extends BaseStreetActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_provide_street);
    }

    @Override
    protected ScheduleStoreService getStoreService() {
        // Schedules downloaded in this step are written to the main store.
        return scheduleStoreManager.getMainStore();
    }

    @Override
    protected int getFragmentManagerId() {
        return R.id.fragment_street_container;
    }

    /**
     * Like AdditionalLocationStreetActivity: clears the update flag, refreshes the widget and opens
     * the dashboard in place of the whole address flow.
     */
    @Override
    protected void onLocationProcessFinished() {
        hideProgressDialog();
        scheduleStoreManager.setUpdateNeeded(false);
        updateWidget();
        Intent dashboard = new Intent(this, WebDashboardActivity.class);
        // Clearing the task drops the start page, town and street steps, so Back leaves the app
        // from the dashboard.
        dashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboard);
        finish();
    }
}
