/*
 * Walks a new user through the start page to the dashboard: accepting the regulation, finding the
 * town by typed search or GPS, choosing a street, then checking what the app stored and scheduled.
 * searchAndChooseTheTown and findTheTownByGps are steps shared by several tests. Robolectric
 * records started activities instead of running them, so ServerRule.waitForStarted picks up the
 * Intent and ServerRule.launch builds the next activity from it. Other tests cover a street split
 * into several entries and street groups, an interrupted permission prompt, GPS reuse with
 * recreation, and leaving the street step while a search is pending.
 */
package pl.drarilor.ecoharmonogram.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.ServerRule;
import pl.drarilor.ecoharmonogram.Stores;
import pl.drarilor.ecoharmonogram.address.CityActivity;
import pl.drarilor.ecoharmonogram.address.StreetActivity;
import pl.drarilor.ecoharmonogram.address.street.BaseStreetActivity;
import pl.drarilor.ecoharmonogram.dashboard.DataUpdateStatusService;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.StoreManager;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Accepts the regulation, searches the town typed on the start page and picks the one found.
     */
    private static StreetActivity searchAndChooseTheTown(StartPageActivity start) {
        ((CheckBox) start.findViewById(R.id.regulation)).setChecked(true);
        // The regulation checkbox is ticked before Search, because the town search follows it.
        ServerRule.click(start, "Search");
        // waitForStarted returns the Intent the start page fired, and launch builds CityActivity
        // from it, carrying its extras.
        CityActivity city = ServerRule.launch(CityActivity.class, ServerRule.waitForStarted(CityActivity.class));
        ListView towns = city.findViewById(R.id.listView);
        // The wait ends only once exactly one town is listed, so the click below hits that town.
        ServerRule.waitFor(() -> towns.getAdapter() != null && towns.getAdapter().getCount() == 1);
        shadowOf(towns).performItemClick(0);
        // Clicking the town starts StreetActivity, followed the same way.
        return ServerRule.launch(StreetActivity.class, ServerRule.waitForStarted(StreetActivity.class));
    }

    /**
     * Taps "Use GPS" with the provider on, sends a fix near Leśna 1 and waits for the town it gives.
     */
    private static void findTheTownByGps(StartPageActivity start) {
        LocationManager locations = (LocationManager) start.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled in the shadow before the tap, so the lookup can ask it for
        // updates.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServerRule.click(start, "Use GPS");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.2301);
        fix.setLongitude(21.0099);
        fix.setAccuracy(4);
        // The fix gets the current time, so it is as recent as a live reading.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // The test waits until the town found for the fix is written into cityInput as "Dębina".
        ServerRule.waitFor(() -> ((EditText) start.findViewById(R.id.cityInput)).getText().toString().equals("Dębina"));
    }

    @Test
    public void newUserFindsTheAddressAndLandsOnTheDashboardWithItsScheduleStored() {
        // Opening the dashboard with no stored address is expected to send the user on to
        // StartPageActivity.
        ServerRule.open(WebDashboardActivity.class);
        StartPageActivity start = ServerRule.launch(StartPageActivity.class, ServerRule.waitForStarted(StartPageActivity.class));
        ((EditText) start.findViewById(R.id.cityInput)).setText("debina");
        StreetActivity street = searchAndChooseTheTown(start);
        ((EditText) street.findViewById(R.id.streetNumberInput)).setText("5");
        ((EditText) street.findViewById(R.id.streetInput)).setText("Leś");
        ListView streets = street.findViewById(R.id.streetListView);
        ServerRule.waitFor(() -> streets.getAdapter() != null && streets.getAdapter().getCount() == 1);
        shadowOf(streets).performItemClick(0);
        // Clicking the street downloads and stores the schedule before the dashboard starts.
        ServerRule.waitForStarted(WebDashboardActivity.class);

        ScheduleStoreManager store = ScheduleStoreManager.getInstance(app);
        AddressModel address = store.getMainAddress();
        assertEquals("Leśna", address.getStreetName());
        assertEquals("5", address.getStreetNumber());
        assertEquals("Dębina", address.getCityName());
        assertEquals("10", address.getCommunityId());
        // The stored town id "100" is separate from the community id "10".
        assertEquals("100", store.getTownId());
        assertTrue(store.readAllDates().size() > 20);
        assertTrue(StoreManager.Instance().getInternalOptionStore(app).getIsRegulationAccepted());
        assertEquals("1", StoreManager.Instance().getAppFunctionStore(app).read().getMainView().getFunctionId());
        assertTrue(StoreManager.Instance().getCommunityDataStoreService(app).readCommunityData().isWhereToThrowActive());
        assertNotNull(StoreManager.Instance().getUpdateStatusStore(app).getUpdateData());
        // Right after the first download, neither a normal nor a forced data update is pending.
        assertFalse(new DataUpdateStatusService(app).isUpdateAvailable());
        assertFalse(StoreManager.Instance().getUpdateStatusStore(app).isForcedUpdateDataNeeded());
        // Finishing the first run schedules alarms and broadcasts an app widget update.
        assertFalse(shadowOf((AlarmManager) street.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())));
    }

    @Test
    public void aStreetOfSeveralEntriesIsListedOnceAndAChosenGroupKeepsItsStreetToTheDownload() {
        StartPageActivity start = ServerRule.open(StartPageActivity.class);
        ((EditText) start.findViewById(R.id.cityInput)).setText("debina");
        StreetActivity street = searchAndChooseTheTown(start);
        ((EditText) street.findViewById(R.id.streetNumberInput)).setText("5");
        ((EditText) street.findViewById(R.id.streetInput)).setText("Polna");
        // "Polna" comes back as several entries from one request but is listed once.
        ServerRule.waitFor(() -> rule.server.received("getStreets").size() == 1);
        ServerRule.waitFor(() -> ((ListView) street.findViewById(R.id.streetListView)).getAdapter() != null);
        assertEquals(1, ((ListView) street.findViewById(R.id.streetListView)).getAdapter().getCount());

        ((EditText) street.findViewById(R.id.streetInput)).setText("Główna");
        // The group list view may not exist until groups arrive, so the null check comes before
        // the count.
        ServerRule.waitFor(() -> street.findViewById(R.id.streetGroupListView) != null
                && ((ListView) street.findViewById(R.id.streetGroupListView)).getCount() == 2);
        shadowOf((ListView) street.findViewById(R.id.streetGroupListView)).performItemClick(0);
        // After the group is picked the test waits 1.5 s so any delayed search runs; three
        // getStreets requests are then expected: Polna, Główna and one for the chosen group.
        long searchDelayPassed = System.currentTimeMillis() + 1500;
        ServerRule.waitFor(() -> System.currentTimeMillis() > searchDelayPassed);
        assertEquals(3, rule.server.received("getStreets").size());
        ListView streets = street.findViewById(R.id.streetListView);
        assertEquals("Główna", ((AddressModel) streets.getAdapter().getItem(0)).getStreetName());
        shadowOf(streets).performItemClick(0);
        ServerRule.waitForStarted(WebDashboardActivity.class);
        // The stored street id is "1003", the one from the group picked at index 0.
        assertEquals("1003", ScheduleStoreManager.getInstance(app).getMainAddress().getStreetId());
    }

    @Test
    public void gpsFixFillsTheTownAndBringsItsNearestStreetToTheStreetStep() {
        // Granting the permission up front lets Use GPS go straight to the lookup without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StartPageActivity start = ServerRule.open(StartPageActivity.class);
        findTheTownByGps(start);

        StreetActivity street = searchAndChooseTheTown(start);
        ListView streets = street.findViewById(R.id.streetListView);
        ServerRule.waitFor(() -> streets.getAdapter() != null && streets.getAdapter().getCount() == 1);
        // The GPS step also carries its nearest street and number, Leśna 1, into the street step.
        assertEquals("Leśna", ((EditText) street.findViewById(R.id.streetInput)).getText().toString());
        assertEquals("1", ((EditText) street.findViewById(R.id.streetNumberInput)).getText().toString());
    }

    @Test
    public void anInterruptedLocationPromptCountsAsCancelled() {
        StartPageActivity start = ServerRule.open(StartPageActivity.class);
        ServerRule.click(start, "Use GPS");
        // Without the permission, Use GPS asks for fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);

        // Request code 215 with empty arrays, as delivered when the prompt is interrupted, must
        // count as a denial and leave no location listener registered.
        start.onRequestPermissionsResult(215, new String[0], new int[0]);

        assertEquals(0, shadowOf((LocationManager) start.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());
    }

    @Test
    public void gpsCanBeUsedAgainAfterALookupAndTheRecreatedStartPageKeepsOneForm() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The controller is kept so the same activity can be recreated later.
        ActivityController<StartPageActivity> controller = Robolectric.buildActivity(StartPageActivity.class).setup();
        StartPageActivity start = controller.get();
        findTheTownByGps(start);

        // A second tap after a finished lookup must show a dialog again.
        ServerRule.click(start, "Use GPS");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        controller.recreate();
        // After recreation there must be exactly one StartPageFragment, not a restored one plus a
        // new one.
        assertEquals(1, controller.get().getFragmentManager().getFragments().stream().filter(form -> form instanceof StartPageFragment).count());
    }

    @Test
    public void leavingTheStreetStepRightAfterTypingIsNoCrash() throws Exception {
        // The street step is started directly with a Dębina address whose other two values are
        // empty.
        Intent intent = new Intent(app, StreetActivity.class).putExtra(BaseStreetActivity.START, Stores.address("Dębina", "", ""));
        ActivityController<StreetActivity> controller = Robolectric.buildActivity(StreetActivity.class, intent).setup();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Errors thrown on background threads go to this handler, so any crash after destroy is
        // recorded and fails the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crash.set(error));
        try {
            ((EditText) controller.get().findViewById(R.id.streetInput)).setText("Polna");
            // The activity is destroyed right after typing, before the delayed street search has
            // run.
            controller.pause().stop().destroy();
            // The sleep leaves time for the pending search to fire after destruction.
            Thread.sleep(1000);
        } finally {
            // The previous handler is restored even if the steps above throw.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }

        assertNull(crash.get());
    }
}
