/*
 * Drives adding and removing an extra address through the screens a user passes, against the
 * server that ServerRule starts for each test. setUp first downloads the main address, so the
 * manager already lists one entry. The test calls ServerRule.waitFor wherever a server answer
 * fills a list or opens a dialog. It launches each activity the app starts by hand, from the
 * intent that waitForStarted returns, because Robolectric records started activities without
 * creating them.
 */
package pl.drarilor.ecoharmonogram.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.ScheduleActivity;
import pl.drarilor.ecoharmonogram.ServerRule;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.location.AddLocationActivity;
import pl.drarilor.ecoharmonogram.location.AdditionalLocationStreetActivity;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;

@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ServerRule.downloadMainAddress();
    }


    /**
     * Builds the row view for the position afresh through the adapter and reads its top text, so
     * the result reflects the adapter's current data rather than what is on screen.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.topTextView)).getText().toString();
    }

    @Test
    public void addressIsAddedListedInTheScheduleAndRemoved() {
        AddressManagerActivity manager = ServerRule.open(AddressManagerActivity.class);
        ListView addresses = manager.findViewById(R.id.addressListView);
        // At this point only the main address from setUp is listed.
        assertEquals(1, addresses.getAdapter().getCount());
        ServerRule.click(manager, "Add an address");

        AddLocationActivity town = ServerRule.launch(AddLocationActivity.class, ServerRule.waitForStarted(AddLocationActivity.class));
        ListView towns = town.findViewById(R.id.listView);
        // A server answer arriving on another thread fills the town list. Two towns are expected,
        // and the one at position 1 is picked.
        ServerRule.waitFor(() -> towns.getAdapter() != null && towns.getAdapter().getCount() == 2);
        shadowOf(towns).performItemClick(1);

        AdditionalLocationStreetActivity street = ServerRule.launch(AdditionalLocationStreetActivity.class,
                ServerRule.waitForStarted(AdditionalLocationStreetActivity.class));
        ((EditText) street.findViewById(R.id.streetInput)).setText("Słon");
        ListView streets = street.findViewById(R.id.streetListView);
        ServerRule.waitFor(() -> streets.getAdapter() != null && streets.getAdapter().getCount() == 1);
        shadowOf(streets).performItemClick(0);
        String updated = street.getString(R.string.meessage__harmonogramy_zostaly_zaktualizowane);
        // The download ends with a dialog showing the app's updated-schedules message. Its
        // positive button leads on to the dashboard.
        ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && updated.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.waitForStarted(WebDashboardActivity.class);

        manager = ServerRule.open(AddressManagerActivity.class);
        addresses = manager.findViewById(R.id.addressListView);
        // A second row now follows the main address, and the address spinner on the schedule
        // screen offers both addresses.
        assertEquals(2, addresses.getAdapter().getCount());
        assertEquals("Ul. Słoneczna , Zalesie", row(addresses, 1));
        ScheduleActivity calendar = ServerRule.open(ScheduleActivity.class);
        assertEquals(2, ((Spinner) calendar.findViewById(R.id.addressDataSpinner)).getAdapter().getCount());

        // Clicking the remove button on a freshly built row for position 1 opens a confirmation
        // dialog. Each idle lets the posted dialog, and then the deletion, run.
        addresses.getAdapter().getView(1, null, addresses).findViewById(R.id.removeAddressButtonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After confirming, the list, the additional stores and the add button all reflect the
        // single remaining address.
        assertEquals(1, addresses.getAdapter().getCount());
        assertEquals(0, ScheduleStoreManager.getInstance(app).getAdditionalUsedStores().size());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.addAddressButtonId).getVisibility());
    }
}
