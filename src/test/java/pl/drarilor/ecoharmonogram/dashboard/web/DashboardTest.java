/*
 * Robolectric tests of the web dashboard activity, each opening it through the shared ServerRule
 * after setUp has run the rule's main-address download. The first test checks the page loaded into
 * the WebView, the push tags and the JavaScript the bridge sends back as components are reported.
 * The second test checks what happens when the rule's server is stopped. The third drives swipes
 * and the home item and reads the WebView's last loaded page after each step. The shadow WebView
 * is fetched again for every assertion through web().
 */
package pl.drarilor.ecoharmonogram.dashboard.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.preference.PreferenceManager;

import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.ServerRule;
import pl.drarilor.ecoharmonogram.azure.FirebaseBroadcastReceiver;
import pl.drarilor.ecoharmonogram.dashboard.AppStatusService;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ServerRule.downloadMainAddress();
    }


    /**
     * Looks the WebView up by id and wraps it in its Robolectric shadow, which records the last
     * loadDataWithBaseURL call and the last evaluated script for the assertions.
     */
    private static ShadowWebView web(WebDashboardActivity dashboard) {
        return shadowOf((WebView) dashboard.findViewById(R.id.webDashboardWebViewId));
    }

    @Test
    public void mainViewGetsWeatherNearestPickupAndDateAndRegistersPushTags() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification with id 7 before the dashboard opens, so the assertion below that
        // the shadow manager holds zero notifications shows that opening the dashboard removed it.
        notifications.notify(7, new Notification.Builder(app, "test").setSmallIcon(R.drawable.ic_stat_h_notify_ico).build());

        WebDashboardActivity dashboard = ServerRule.open(WebDashboardActivity.class);

        assertEquals(0, shadowOf((NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        String page = web(dashboard).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("ecoharmonogramApp.buttonClick('2')"));
        assertTrue(page.contains("<script>function componentOf(name)"));
        assertTrue(NotificationHub.getTags().contains("streetName:Le_na#"));
        assertTrue(NotificationHub.getTags().contains("communityId:10#"));
        assertTrue(NotificationHub.getTags().contains("scheduleName:Zabudowa_jednorodzinna#"));
        assertTrue(NotificationHub.getListener() instanceof FirebaseBroadcastReceiver);

        // The bridge object is the one registered under the name the page script calls, so calling
        // it directly stands in for the page reporting which components it contains.
        WebAppInterface bridge = (WebAppInterface) web(dashboard).getJavascriptInterface("ecoharmonogramApp");
        bridge.setAvailableComponents(new String[]{"schedule"});
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Calendar.MONTH is zero-based, hence the +1. DAY_OF_WEEK runs from 1 for Sunday to 7 for
        // Saturday, hence the -1 index into the English day names, so a Tuesday tomorrow gives
        // value 3 and index 2.
        assertEquals(String.format("javascript: updateNearestSchedule('%d', '%02d.%02d', '%s', ' - Zmieszane<br />');",
                        tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.MONTH) + 1,
                        new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"}[tomorrow.get(Calendar.DAY_OF_WEEK) - 1]),
                web(dashboard).getLastEvaluatedJavascript());

        bridge.setAvailableComponents(new String[]{"todayDate"});
        Calendar today = Calendar.getInstance();
        // Only the prefix is compared, because the rest of the updateDate call is not fixed by
        // this test.
        assertTrue(web(dashboard).getLastEvaluatedJavascript().startsWith(String.format("javascript: updateDate('%d', '%02d.%02d', '",
                today.get(Calendar.YEAR), today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1)));

        bridge.setAvailableComponents(new String[]{"weather"});
        // The weather script is awaited rather than asserted at once, because it appears only
        // after the server answers.
        ServerRule.waitFor(() -> web(dashboard).getLastEvaluatedJavascript().equals("javascript: updateWeather('weather-cloudy1', '12', '3');"));
    }

    @Test
    public void dashboardOpenedWhileNoServerAnswersShowsNoNewsAndLeavesNoCrash() throws Exception {
        // With the rule's server stopped, every request the dashboard makes fails.
        rule.server.stop();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Swapping the default handler captures exceptions thrown on background threads, which
        // would otherwise not fail the test. The finally block puts the previous handler back so
        // later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crash.set(error));
        try {
            WebDashboardActivity dashboard = ServerRule.open(WebDashboardActivity.class);
            // Runs main-looper tasks due within 200 ms, then sleeps for real time so background
            // requests can fail, then idles again to run whatever callbacks they posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();

            // No fragment under the empty tag means no news popup was added. NewsTest finds its
            // NewsDialog under that same tag.
            assertNull(dashboard.getSupportFragmentManager().findFragmentByTag(""));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }

        assertNull(crash.get());
        // The last-check key stays absent, so a failed status check stores nothing.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(AppStatusService.PREFERENCE_LAST_CHECK_V1_KEY));
    }

    @Test
    public void swipesAndBackMoveBetweenTheDashboardViews() {
        WebDashboardActivity dashboard = ServerRule.open(WebDashboardActivity.class);

        // A right-to-left swipe from x 700 to 100 moves to the next view. Repeating it leaves the
        // same page, so that view is the last one.
        swipe(dashboard, 700, 100);
        assertTrue(web(dashboard).getLastLoadDataWithBaseURL().data.contains("<h2>Więcej</h2>"));

        swipe(dashboard, 700, 100);
        assertTrue(web(dashboard).getLastLoadDataWithBaseURL().data.contains("<h2>Więcej</h2>"));

        swipe(dashboard, 100, 700);
        assertTrue(web(dashboard).getLastLoadDataWithBaseURL().data.contains("<h2>EcoHarmonogram</h2>"));

        swipe(dashboard, 700, 100);
        // The home item returns to the first view in the same way a left-to-right swipe does.
        dashboard.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(web(dashboard).getLastLoadDataWithBaseURL().data.contains("<h2>EcoHarmonogram</h2>"));
    }

    /**
     * Sends a DOWN and an UP event 100 ms apart that share one down time. The y value drifts only
     * from 400 to 420, so the gesture stays mostly horizontal and its direction depends on fromX
     * and toX.
     */
    private static void swipe(WebDashboardActivity dashboard, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        dashboard.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        dashboard.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, 420, 0));
    }
}
