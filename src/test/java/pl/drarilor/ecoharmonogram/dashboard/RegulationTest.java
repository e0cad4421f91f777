/*
 * Checks how the app handles its regulation. The dashboard menu opens the regulation and the
 * accessibility statement as server pages, the dashboard asks for acceptance when none is stored,
 * and the start page refuses to search until the regulation is accepted. Each page opens in
 * HtmlViewerActivity, with the server URL plus a path in the htmlUrl extra, because ServerRule
 * points the app at that URL. The first two tests download the main address, which stores the
 * acceptance, while the last starts from empty stores.
 */
package pl.drarilor.ecoharmonogram.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import pl.drarilor.ecoharmonogram.HtmlViewerActivity;
import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.ServerRule;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.startpage.StartPageActivity;
import pl.drarilor.ecoharmonogram.store.StoreManager;

@RunWith(RobolectricTestRunner.class)
public class RegulationTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dashboardMenuOpensTheRegulationAndTheAccessibilityStatement() {
        ServerRule.downloadMainAddress();
        WebDashboardActivity dashboard = ServerRule.open(WebDashboardActivity.class);

        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.app_regulation));
        assertEquals(rule.server.url() + "/pages/regulation", ServerRule.waitForStarted(HtmlViewerActivity.class).getStringExtra("htmlUrl"));
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.app_accessibilityStatement));
        assertEquals(rule.server.url() + "/pages/accessibility", ServerRule.waitForStarted(HtmlViewerActivity.class).getStringExtra("htmlUrl"));
    }

    @Test
    public void dashboardAsksToAcceptTheRegulationAndStoresTheAcceptance() {
        ServerRule.downloadMainAddress();
        // Removing this preference after downloadMainAddress undoes the stored acceptance, so the
        // dashboard shows the acceptance dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("HECO_REGULATION_ACCEPTED").commit();
        WebDashboardActivity dashboard = ServerRule.open(WebDashboardActivity.class);

        AcceptRegulationDialog dialog = (AcceptRegulationDialog) dashboard.getSupportFragmentManager().findFragmentByTag("missiles");
        // The dialog's buttons exist only once it has been shown, so the looper runs before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        Button accept = ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        // Accept stays disabled until the checkbox is ticked.
        assertFalse(accept.isEnabled());
        ((CheckBox) dialog.getDialog().findViewById(R.id.regulation)).setChecked(true);
        accept.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(StoreManager.Instance().getInternalOptionStore(app).getIsRegulationAccepted());
    }

    @Test
    public void startPageSearchWaitsForTheAcceptedRegulationAndShowsIt() {
        // Nothing has been downloaded in this test, so the regulation has not been accepted.
        StartPageActivity start = ServerRule.open(StartPageActivity.class);
        ((EditText) start.findViewById(R.id.cityInput)).setText("Dębina");

        // The click only shows a toast: no activity starts and the acceptance stays unset.
        ServerRule.click(start, "Search");
        assertEquals(start.getString(R.string.reg_zapoznaj_sie_i_zaakceptuj_regulamin), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(StoreManager.Instance().getInternalOptionStore(app).getIsRegulationAccepted());

        // The terms link opens the same regulation page as the dashboard menu.
        ServerRule.click(start, "Terms of use");
        assertEquals(rule.server.url() + "/pages/regulation", ServerRule.waitForStarted(HtmlViewerActivity.class).getStringExtra("htmlUrl"));
    }
}
