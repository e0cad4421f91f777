/*
 * Checks the ways the dashboard starts a new download of the main address's data. These are the
 * update panel when the update-needed flag is set, the panel raised by an update check that sends
 * an old schedule stamp, and the forced-update dialog. That dialog appears when its preference is
 * missing or when the stored function data cannot be read. The panel's download passes through
 * StreetActivity, with the main address as the START extra, and ends by starting the dashboard
 * again. The test therefore launches that activity from the app's intent and then waits for the
 * dashboard.
 */
package pl.drarilor.ecoharmonogram.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.ServerRule;
import pl.drarilor.ecoharmonogram.Stores;
import pl.drarilor.ecoharmonogram.address.StreetActivity;
import pl.drarilor.ecoharmonogram.address.street.BaseStreetActivity;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.UpdateStatusModel;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.StoreManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ServerRule.downloadMainAddress();
    }


    @Test
    public void updatePanelDownloadsTheMainAddressAgainAndClearsTheFlag() {
        // The flag is set after setUp's download, so the dashboard opened next shows the panel.
        ScheduleStoreManager.getInstance(app).setUpdateNeeded(true);
        WebDashboardActivity dashboard = ServerRule.open(WebDashboardActivity.class);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.updateNeededPanelId).getVisibility());

        ServerRule.click(dashboard, "Update data");
        Intent update = ServerRule.waitForStarted(StreetActivity.class);
        // The update reuses the stored main address, street id included, instead of asking for it
        // again.
        assertEquals("1001", ((AddressModel) update.getSerializableExtra(BaseStreetActivity.START)).getStreetId());
        ServerRule.launch(StreetActivity.class, update);
        ServerRule.waitForStarted(WebDashboardActivity.class);

        assertFalse(ScheduleStoreManager.getInstance(app).getUpdateNeeded());
        // Two getSchedules requests are expected, one from setUp's download and one from this
        // update.
        assertEquals(2, rule.server.received("getSchedules").size());
        assertEquals("Leśna", ScheduleStoreManager.getInstance(app).getMainAddress().getStreetName());
    }

    @Test
    public void updateCheckWithAnOldScheduleStampShowsTheUpdatePanel() {
        // The stored schedule stamp is sent with the next update check, and the server's answer
        // turns on the update flag and the panel.
        UpdateStatusModel stale = new UpdateStatusModel();
        stale.setResponseTime("2026-01-01 00:00:00");
        stale.setUpdateDays("0");
        stale.setUpdateWarningDays("30");
        stale.setScheduleStamp("2020-01-01 00:00:00");
        StoreManager.Instance().getUpdateStatusStore(app).saveUpdateData(stale);

        WebDashboardActivity dashboard = ServerRule.open(WebDashboardActivity.class);

        // The check's answer arrives on another thread, so the test waits for the panel instead of
        // asserting at once.
        ServerRule.waitFor(() -> dashboard.findViewById(R.id.updateNeededPanelId).getVisibility() == View.VISIBLE);
        assertTrue(ScheduleStoreManager.getInstance(app).getUpdateNeeded());
        assertEquals("2020-01-01 00:00:00", rule.server.received("checkUpdates").get(0).get("scheduleStamp"));
    }

    @Test
    public void forcedUpdateDialogStartsTheUpdate() {
        // Removing this preference makes the dashboard show the forced-update dialog when it
        // opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("HECO_FORCE_UPDATE_DATA").commit();
        WebDashboardActivity dashboard = ServerRule.open(WebDashboardActivity.class);

        ForceUpdateDataDialog dialog = (ForceUpdateDataDialog) dashboard.getFragmentManager().findFragmentByTag("missiles");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ServerRule.waitForStarted(StreetActivity.class);
    }

    @Test
    public void unreadableFunctionDataOffersTheForcedUpdateAndTheDashboardCanBeLeftAndComeBackTo() throws Exception {
        // Overwriting the function data file with three bytes makes it unreadable. reset drops the
        // stores already loaded, so the new ones read the broken file.
        Files.write(new File(app.getFilesDir(), "appFunctionsFile").toPath(), new byte[]{1, 2, 3});
        Stores.reset();
        ActivityController<WebDashboardActivity> controller = Robolectric.buildActivity(WebDashboardActivity.class).setup();
        assertTrue(controller.get().getFragmentManager().findFragmentByTag("missiles") instanceof ForceUpdateDataDialog);

        // Leaving the dashboard and coming back, with the data still unreadable, must keep the
        // dialog in place without failing.
        controller.pause().stop().restart().resume();

        assertTrue(controller.get().getFragmentManager().findFragmentByTag("missiles") instanceof ForceUpdateDataDialog);
    }
}
