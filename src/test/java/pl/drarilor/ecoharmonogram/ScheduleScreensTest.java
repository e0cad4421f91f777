/*
 * Checks the schedule screens against what the store holds after setUp: the month calendar and its
 * month buttons, the two ways a day opens its description, the by-type list with its buttons, the
 * info dialog's periods and address, and that a chosen address survives leaving and coming back.
 * Expected day lists come from ScheduleStoreManager rather than fixed values.
 */
package pl.drarilor.ecoharmonogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.ScheduleModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.ScheduleTypeModel;
import pl.drarilor.ecoharmonogram.schedule.ScheduleConverter;
import pl.drarilor.ecoharmonogram.schedule.dialog.ScheduleDialog;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;

@RunWith(RobolectricTestRunner.class)
public class ScheduleScreensTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test; the checks below expect the store then to hold dates, one period
        // and an address.
        ServerRule.downloadMainAddress();
    }

    /**
     * Expected list: stored dates of the given month as "name day", minus Gabaryty, which the
     * calendar list must not show. Stored months count from 1 and Calendar's from 0, so March,
     * Calendar month 2, matches stored month 3.
     */
    private List<String> storedDays(Calendar month) {
        List<String> days = new ArrayList<>();
        for (ScheduleDateModel date : ScheduleStoreManager.getInstance(app).readAllDates()) {
            if (date.getMonth() == month.get(Calendar.MONTH) + 1 && date.getYear() == month.get(Calendar.YEAR)
                    && !date.getName().equals("Gabaryty")) {
                days.add(date.getName() + " " + date.getDay());
            }
        }
        // Both helpers sort with natural String order, so the lists compare equal whatever order
        // the adapter or store uses.
        days.sort(null);
        return days;
    }

    /**
     * What the calendar list shows, read from its adapter items as ScheduleDateModel in the same
     * "name day" form.
     */
    private static List<String> listedDays(ListView list) {
        List<String> days = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ScheduleDateModel date = (ScheduleDateModel) list.getAdapter().getItem(i);
            days.add(date.getName() + " " + date.getDay());
        }
        days.sort(null);
        return days;
    }

    @Test
    public void monthCalendarListsTheMonthsPickupsAndMovesBetweenMonths() {
        ScheduleActivity calendar = ServerRule.launch(ScheduleActivity.class,
                new Intent(app, ScheduleActivity.class).putExtra("title", "Kalendarz"));
        ListView list = calendar.findViewById(R.id.scheduleListView);
        // Moved in step with the screen's month buttons to give each expected month.
        Calendar month = Calendar.getInstance();

        assertEquals("Kalendarz", ((TextView) calendar.findViewById(R.id.toolbar_title)).getText().toString());
        // More than three entries, so an empty month cannot pass by matching an empty store.
        assertTrue(listedDays(list).size() > 3);
        assertEquals(storedDays(month), listedDays(list));

        calendar.onNextMonth(null);
        // add rolls the year too: December plus one gives January of the next year, which
        // storedDays' year check follows.
        month.add(Calendar.MONTH, 1);
        assertEquals(storedDays(month), listedDays(list));
        String[] months = app.getResources().getStringArray(R.array.month_names);
        // The month button text ends with the name indexed by Calendar.MONTH, 0 = January.
        assertTrue(((Button) calendar.findViewById(R.id.currentMounthButton)).getText().toString().endsWith(months[month.get(Calendar.MONTH)]));

        // Two steps back from next month land on the previous month, so going back past the
        // current month is checked too.
        calendar.onPreviousMonth(null);
        calendar.onPreviousMonth(null);
        month.add(Calendar.MONTH, -2);
        assertEquals(storedDays(month), listedDays(list));
    }

    @Test
    public void dayOfThePlainDescriptionOpensTheDialogAndAnHtmlOneItsPage() {
        ScheduleActivity calendar = ServerRule.open(ScheduleActivity.class);
        ListView list = calendar.findViewById(R.id.scheduleListView);
        calendar.onNextMonth(null);
        int plain = -1;
        int html = -1;
        // Finds a Zmieszane and a Bio day in next month; when a name repeats, the last index wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String name = ((ScheduleDateModel) list.getAdapter().getItem(i)).getName();
            if (name.equals("Zmieszane")) {
                plain = i;
            } else if (name.equals("Bio")) {
                html = i;
            }
        }

        shadowOf(list).performItemClick(plain);
        // The dialog may appear later, so the test waits for the fragment tagged "missiles" before
        // reading it.
        ServerRule.waitFor(() -> calendar.getSupportFragmentManager().findFragmentByTag("missiles") != null);
        ScheduleDialog dialog = (ScheduleDialog) calendar.getSupportFragmentManager().findFragmentByTag("missiles");
        assertEquals("Zmieszane", ((TextView) dialog.getDialog().findViewById(R.id.scheduleDialogContentId)).getText().toString());

        // The Bio day starts ScheduleDetailHtmlViewerActivity with the date as a serializable
        // extra instead of a dialog.
        shadowOf(list).performItemClick(html);
        Intent page = ServerRule.waitForStarted(ScheduleDetailHtmlViewerActivity.class);
        assertEquals("Bio", ((ScheduleDateModel) page.getSerializableExtra("scheduleDateModel")).getName());
        // The started intent is launched by hand to check the description reaches its WebView.
        WebView description = ServerRule.launch(ScheduleDetailHtmlViewerActivity.class, page).findViewById(R.id.myWebView);
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("<p>Bio: brązowy worek lub pojemnik wystaw do 6:00.</p>"));
    }

    @Test
    public void scheduleByTypeGroupsTheComingDatesOfEachType() {
        ScheduleDetailActivity byType = ServerRule.launch(ScheduleDetailActivity.class,
                new Intent(app, ScheduleDetailActivity.class).putExtra("title", "Harmonogram"));
        ExpandableListView list = byType.findViewById(R.id.scheduleDetailListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Six groups are expected, Gabaryty among them.
        assertEquals(6, adapter.getGroupCount());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Expected start of the row text as dd-MM-yyyy, e.g. day 5 with Calendar month 2 in year Y
        // gives 05-03-Y.
        String tomorrowText = String.format("%02d-%02d-%d", tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.YEAR));
        int mixed = -1;
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            View row = adapter.getGroupView(group, false, null, list);
            String name = ((TextView) row.findViewById(R.id.titleTextView)).getText().toString();
            String date = ((TextView) row.findViewById(R.id.descriptionTextView)).getText().toString();
            // Gabaryty shows a fixed text in place of a date and has no child rows.
            if (name.equals("Gabaryty")) {
                assertEquals("Odbiór na zgłoszenie", date);
                assertEquals(0, adapter.getChildrenCount(group));
            } else if (name.equals("Zmieszane")) {
                mixed = group;
                assertTrue(date.startsWith(tomorrowText));
                // startsWith, since the row may show more after the date; over ten coming dates
                // are expected.
                assertTrue(adapter.getChildrenCount(group) > 10);
            }
        }

        // The row's calendar button opens ScheduleActivity.
        adapter.getGroupView(mixed, false, null, list).findViewById(R.id.calendarButtonId).performClick();
        assertEquals(ScheduleActivity.class.getName(), ServerRule.waitForStarted(ScheduleActivity.class).getComponent().getClassName());
        // The info text reaches HtmlViewerActivity through static bigContent, read once the viewer
        // has started.
        byType.showScheduleInfo(null);
        ServerRule.waitForStarted(HtmlViewerActivity.class);
        assertEquals("<p>Harmonogram: Zabudowa jednorodzinna, Sektor 1</p>", HtmlViewerActivity.bigContent);
    }

    @Test
    public void scheduleInfoListsThePeriodsAndTheAddress() {
        WebDashboardActivity dashboard = ServerRule.open(WebDashboardActivity.class);

        // The info item shows a dialog fragment with an empty tag, waited for and then read.
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        ServerRule.waitFor(() -> dashboard.getFragmentManager().findFragmentByTag("") != null);

        DialogFragment info = (DialogFragment) dashboard.getFragmentManager().findFragmentByTag("");
        String address = ((TextView) info.getDialog().findViewById(R.id.cityId)).getText().toString();
        assertTrue(address.contains("Dębina") && address.contains("Leśna 5"));
        ListView periods = info.getDialog().findViewById(R.id.availableScheduleListId);
        // One period, listed with text starting at its stored dateFrom.
        assertEquals(1, periods.getAdapter().getCount());
        assertTrue(periods.getAdapter().getItem(0).toString().startsWith(ScheduleStoreManager.getInstance(app).readAllPeriods().get(0).getDateFrom()));
    }

    @Test
    public void scheduleByTypeKeepsTheChosenAddressWhenComeBackTo() {
        // A second schedule for another address with one type and one pickup is saved, so the
        // address spinner gets a second entry.
        List<SchedulePeriodModel> other = new ArrayList<>();
        other.add(ScheduleConverter.convert(new ScheduleTypeModel[]{Stores.type("1", "Papier", "0", "0")}, new ScheduleModel[]{Stores.pickup("1", 3)},
                Stores.period("2026-01-01", "2027-12-31", "2026-01-01"), "Zabudowa", "Sektor 2", Stores.address("Zalesie", "Słoneczna", "2"), new String[0]));
        ScheduleStoreManager.getInstance(app).getEmptyScheduleStore().saveSchedule(other);
        ActivityController<ScheduleDetailActivity> controller = Robolectric.buildActivity(ScheduleDetailActivity.class,
                new Intent(app, ScheduleDetailActivity.class).putExtra("title", "Harmonogram")).setup();
        ExpandableListView list = controller.get().findViewById(R.id.scheduleDetailListView);
        ((Spinner) controller.get().findViewById(R.id.addressDataSpinner)).setSelection(1);
        ServerRule.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);

        // Leaving and coming back runs pause, stop, restart and resume; the list must still show
        // the chosen address's one group.
        controller.pause().stop().restart().resume();

        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }
}
