/*
 * Robolectric tests of the dashboard's buttonClick routing, each starting from a dashboard opened
 * in setUp after the main address download. Each call is checked through the application shadow's
 * queue of started intents. getNextStartedActivity pops one intent per call, so each assertion
 * sees only the intent from the latest click. Clicks that change the dashboard's own view are
 * checked through the WebView's last loaded page instead.
 */
package pl.drarilor.ecoharmonogram.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.drarilor.ecoharmonogram.HtmlViewerActivity;
import pl.drarilor.ecoharmonogram.MessageActivity;
import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.ScheduleActivity;
import pl.drarilor.ecoharmonogram.ScheduleDetailActivity;
import pl.drarilor.ecoharmonogram.ServerRule;
import pl.drarilor.ecoharmonogram.SettingsActivity;
import pl.drarilor.ecoharmonogram.SortingActivity;
import pl.drarilor.ecoharmonogram.complaint.ComplaintActivity;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.news.NewsListActivity;
import pl.drarilor.ecoharmonogram.store.StoreManager;
import pl.drarilor.ecoharmonogram.whereToThrow.WhereToThrowActivity;

@RunWith(RobolectricTestRunner.class)
public class FunctionRouterTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private WebDashboardActivity dashboard;

    @Before
    public void setUp() {
        ServerRule.downloadMainAddress();
        dashboard = ServerRule.open(WebDashboardActivity.class);
    }

    @Test
    public void eachFunctionTypeOpensItsScreenWithTitleAndFunctionId() {
        // A LinkedHashMap keeps insertion order, so the clicks always run in the listed sequence
        // and a failure points to the same id each run.
        Map<String, Class<? extends Activity>> screens = new LinkedHashMap<>();
        screens.put("4", SortingActivity.class);
        screens.put("8", MessageActivity.class);
        screens.put("9", NewsListActivity.class);
        screens.put("11", ComplaintActivity.class);
        screens.put("12", WhereToThrowActivity.class);
        screens.put("2", ScheduleActivity.class);
        screens.put("3", ScheduleDetailActivity.class);
        screens.put("13", SettingsActivity.class);
        for (Map.Entry<String, Class<? extends Activity>> screen : screens.entrySet()) {
            dashboard.buttonClick(screen.getKey());
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(screen.getValue().getName(), intent.getComponent().getClassName());
            assertEquals(screen.getKey(), intent.getStringExtra("FUNCTIONAL_ID"));
            // The expected title is the name the app function store holds for the same id, so the
            // test follows whatever the downloaded data names each function.
            assertEquals(StoreManager.Instance().getAppFunctionStore(app).read().getByFuncId(screen.getKey()).getName(),
                    intent.getStringExtra("title"));
        }
    }

    @Test
    public void htmlFunctionsOpenTheirContentOrUrlAndAirQualityItsAddress() {
        dashboard.buttonClick("5");
        Intent contact = shadowOf(app).getNextStartedActivity();
        assertEquals(HtmlViewerActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("Kontakt", contact.getStringExtra("activityTitle"));
        // The HTML content is read from the static bigContent field, not from the intent, so the
        // check runs after the click has set it.
        assertTrue(HtmlViewerActivity.bigContent.contains("22 000 00 00"));

        dashboard.buttonClick("10");
        Intent air = shadowOf(app).getNextStartedActivity();
        // Only the prefix is checked, and it ties the URL to the rule's server, the aqi action and
        // the town and community ids from the downloaded address.
        assertTrue(air.getStringExtra("htmlUrl").startsWith(rule.server.url() + "/api/api.php?action=aqi&townId=100&communityId=10"));

        dashboard.buttonClick("404");
        // An id with no mapping starts nothing, so the queue is empty and returns null.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void nextBackAndDashboardViewFunctionsMoveTheDashboard() {
        dashboard.buttonClick("14");
        assertTrue(page().contains("<h2>Więcej</h2>"));
        dashboard.buttonClick("15");
        assertTrue(page().contains("<h2>EcoHarmonogram</h2>"));
        dashboard.buttonClick("20");
        assertTrue(page().contains("<h2>Więcej</h2>"));
        // None of the view-switching ids may start an activity, which the empty queue confirms.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private String page() {
        return shadowOf((WebView) dashboard.findViewById(R.id.webDashboardWebViewId)).getLastLoadDataWithBaseURL().data;
    }
}
