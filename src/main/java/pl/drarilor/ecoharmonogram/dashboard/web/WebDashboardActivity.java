/*
 * Shows the app's dashboard as an HTML page in a WebView and lets that page drive native behaviour
 * through a JavaScript bridge. The page is built from the function model stored in
 * appFunctionStore, with the dashboard.js asset appended. When the page reports which components
 * it contains, the activity pushes weather, nearest-schedule and today's-date values back by
 * evaluating JavaScript calls. Each displayed model is pushed onto viewStack, which goBack,
 * gotoDashboard and the left and right slides use to navigate. onCreate may redirect to the city
 * provider or a forced update before any page is built.
 */
package pl.drarilor.ecoharmonogram.dashboard.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.webkit.WebViewClientCompat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionModel;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionsStoreData;
import pl.drarilor.ecoharmonogram.appfunction.FunctionDataDeserializer;
import pl.drarilor.ecoharmonogram.appfunction.data.HtmlContentData;
import pl.drarilor.ecoharmonogram.birthday.BirthDateDialog;
import pl.drarilor.ecoharmonogram.birthday.BirthdayService;
import pl.drarilor.ecoharmonogram.dashboard.AppStatusService;
import pl.drarilor.ecoharmonogram.dashboard.BaseDashboardActivity;
import pl.drarilor.ecoharmonogram.dashboard.NearestScheduleData;
import pl.drarilor.ecoharmonogram.restapi.response.model.WeatherModel;
import pl.drarilor.ecoharmonogram.tools.EcoCalendar;
import pl.drarilor.ecoharmonogram.tools.FlavorConfig;

public class WebDashboardActivity extends BaseDashboardActivity {

    /**
     * Static flag, checked and cleared in onRestart. While it is set, returning to the activity
     * runs gotoUpdate instead of the periodic status check.
     */
    static public boolean languageChangeRefreshRequired = false;

    AppFunctionsStoreData functionsStoreData;
    WeatherModel weatherModel;
    /**
     * Navigation history of displayed models. The top entry is the one currently shown, because
     * setupView pushes every model it displays.
     */
    Stack<AppFunctionModel> viewStack;
    WebView dashboardWebView;

    /**
     * Neighbour function ids of the current view. setupView replaces them on every display, and
     * the slide handlers use them.
     */
    String leftFunctionId;
    String rightFunctionId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewStack = new Stack<>();

        // When the flavor needs no schedules, only a missing function-store file sends the user to
        // the city provider. Otherwise checkSchedule decides. Returning early skips layout setup
        // entirely.
        boolean shouldStartCityProvider = false;
        if (!FlavorConfig.areScheduleRequired()) {
            if (!appFunctionStore.fileExist()) {
                shouldStartCityProvider = true;
            }
        } else {
            if (checkSchedule()) {
                shouldStartCityProvider = true;
            }
        }
        if (shouldStartCityProvider) {
            gotoCityProvider();
            return;
        }

        setContentWithToolbar(R.layout.activity_web_dashboard, !FlavorConfig.isBackButtonVisibleOnDashboard());

        functionsStoreData = appFunctionStore.read();
        // If the stored function data can't be read, only the forced update dialog is offered. The
        // status check and the birthday dialog are skipped as well.
        if (functionsStoreData == null) {
            showForceUpdateDialog();
            return;
        }
        AppFunctionModel dashboardFunctionModel = functionsStoreData.getMainView();
        // With no main view the WebView stays empty, but the status and birthday checks below
        // still run.
        if (dashboardFunctionModel != null) {
            setupView(dashboardFunctionModel);
        }
        (new AppStatusService(this)).check();

        if (BirthdayService.shouldShow(this)) {
            BirthDateDialog dateDialog = BirthDateDialog.create();
            dateDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Refreshes the schedule on return, once setupView has given the page a WebView.
        if (dashboardWebView != null) {
            setNearestScheduleComponent(getNearestSchedule());
        }
        if (languageChangeRefreshRequired) {
            languageChangeRefreshRequired = false;
            gotoUpdate();
        } else {
            (new AppStatusService(this)).checkNotSoOften();
        }
    }

    /**
     * Linear scan that matches entries by function id, not by object identity.
     */
    private boolean isFunctionOnStack(String functionId) {
        Iterator it = viewStack.iterator();
        while (it.hasNext()) {
            AppFunctionModel t = (AppFunctionModel) it.next();
            if (t.getFunctionId().equals(functionId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void gotoDashboard(AppFunctionModel dashboardFunctionModel) {
        // A null model, such as one from an unknown id lookup, is ignored and leaves the stack
        // unchanged.
        if (dashboardFunctionModel != null) {
            cleanStack(dashboardFunctionModel.getFunctionId());
            setupView(dashboardFunctionModel);
        }
    }

    @Override
    public void goBack() {
        // The first pop discards the current view. The second takes the previous one, which
        // setupView pushes back. Example: [A, B, C] becomes [A, B] with B shown. With a single
        // entry nothing happens.
        if (viewStack.size() > 1) {
            viewStack.pop();
            AppFunctionModel model = viewStack.pop();
            setupView(model);
        }
    }

    private void setupView(AppFunctionModel dashboardFunctionModel) {

        // The progress bar is only hidden once the page finishes loading. Nothing here makes it
        // visible again.
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        dashboardWebView = (WebView) findViewById(R.id.webDashboardWebViewId);
        // Every call pushes, so callers remove the old entry first: cleanStack in gotoDashboard,
        // the double pop in goBack.
        viewStack.push(dashboardFunctionModel);

        leftFunctionId = dashboardFunctionModel.getLeft();
        rightFunctionId = dashboardFunctionModel.getRight();

        disableHardwareAccelerationForHuawei(dashboardWebView);

        // The HTML is prepared on the calling thread. Only the WebView calls are moved to the UI
        // thread.
        final String dashboardHtml = prepareDashboardHtml(dashboardFunctionModel);

        // WebView methods must run on the UI thread, and setupView can be reached from the
        // bridge's background thread through buttonClick.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dashboardWebView.getSettings().setJavaScriptEnabled(true);
                // The bridge is registered under the name the page script uses. Each setup
                // registers a fresh bridge under that same name.
                dashboardWebView.addJavascriptInterface(new WebAppInterface(WebDashboardActivity.this), "ecoharmonogramApp");
                dashboardWebView.setWebViewClient(new WebViewClientCompat() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
                dashboardWebView.setWebChromeClient(new WebChromeClient() {});
                // The page is loaded from the in-memory HTML string rather than fetched from a
                // network address.
                dashboardWebView.loadDataWithBaseURL("", dashboardHtml, "text/html", "utf-8", null);
            }
        });
    }

    private String prepareDashboardHtml(AppFunctionModel dashboardFunctionModel) {
        HtmlContentData htmlContentData = FunctionDataDeserializer.toHtmlContent(dashboardFunctionModel.getData(), dashboardFunctionModel.getName());
        String js = getJs();
        // Every literal "systemToReplace" becomes "androidSystem". The script is then inserted
        // before each closing body tag, so content with no "</body>" gets no script at all.
        return htmlContentData.getContent().replaceAll("systemToReplace", "androidSystem").replace("</body>", js + "</body>");
    }

    /**
     * Entry point for the bridge, so it runs on a WebView background thread.
     */
    public void buttonClick(String functionId) {
        openFunction(functionId);
    }

    @Override
    protected void slideLeft() {
        // A null or empty id means there is no neighbour on that side, so the swipe is ignored.
        if ((leftFunctionId != null) && (!leftFunctionId.isEmpty())) {
            gotoDashboardByFunctionId(leftFunctionId);
        }
    }

    @Override
    protected void slideRight() {
        if ((rightFunctionId != null) && (!rightFunctionId.isEmpty())) {
            gotoDashboardByFunctionId(rightFunctionId);
        }
    }

    private void gotoDashboardByFunctionId(String functionId) {
        // An id missing from the store yields whatever getByFuncId returns. A null result is
        // ignored by gotoDashboard.
        gotoDashboard(functionsStoreData.getByFuncId(functionId));
    }

    /**
     * Pops entries down to and including the newest entry with this id, stopping early if the
     * stack empties. Example: [A, B, C] with id B pops C, then B, leaving [A]. The caller then
     * pushes B again. The containment check prevents an unknown id from clearing the whole stack.
     */
    private void cleanStack(String functionId) {
        if (isFunctionOnStack(functionId)) {
            do {
                AppFunctionModel model = viewStack.pop();
                if (viewStack.size() <= 0) {
                    break;
                }
                if (model.getFunctionId().equals(functionId)) {
                    break;
                }
            } while (true);
        }
    }

    @Override
    protected void updateWeatherStatus(WeatherModel weatherModel) {
        this.weatherModel = weatherModel;
        initWeatherComponents(weatherModel);
    }

    private void setNearestScheduleComponent(NearestScheduleData nearestScheduleData) {
        // Day and month are inserted as given, without zero-padding, unlike the today-date
        // component.
        String pickupDate = String.format("%s.%s", nearestScheduleData.getDay(), nearestScheduleData.getMonth());
        // Newlines become HTML line breaks before escaping, so the label arrives in the page with
        // "<br />" tags. toJsStringContent leaves those tags unchanged.
        String label = nearestScheduleData.getLabel().replace("\n", "<br />");
        String jsFunction = "updateNearestSchedule('"
                + toJsStringContent(nearestScheduleData.getYear()) + "', '"
                + toJsStringContent(pickupDate) + "', '"
                + toJsStringContent(nearestScheduleData.getDayName()) + "', '"
                + toJsStringContent(label) + "')";

        evaluateJsFunction(jsFunction);

        evaluateJsFunction(jsFunction);
    }

    private String getJs() {
        StringBuilder buf = new StringBuilder();
        try {
            // readLine strips line terminators and the lines are joined with nothing between them.
            // The script therefore works only if it does not depend on line breaks.
            InputStream is = getAssets().open("dashboard.js");
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(is));
            String str;
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
            in.close();
        } catch (Exception e) {
        }
        return "<script>" + buf.toString() + "</script>";
    }

    @Override
    protected void showUpdateButton(boolean show) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout updateNeededPanel = (LinearLayout) findViewById(R.id.updateNeededPanelId);
                // The update panel may be absent from the inflated layout, so visibility is
                // changed only when it is found.
                if (updateNeededPanel != null) {
                    updateNeededPanel.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    protected void showNotificationTurnedOffAlertPanel() {
        // Not visible in html Dashboard
    }

    @Override
    protected void updateDashboard() {
        // Re-reads the store from disk so that the dashboard reflects newly updated function data.
        functionsStoreData = appFunctionStore.read();
        // As in onCreate, unreadable function data only offers the forced update dialog.
        if (functionsStoreData == null) {
            showForceUpdateDialog();
            return;
        }
        AppFunctionModel dashboardFunctionModel = functionsStoreData.getMainView();
        if (dashboardFunctionModel != null) {
            setupView(dashboardFunctionModel);
        }
    }

    public void initJsComponents(String[] jsItems) {
        // Names are matched exactly. Unknown names are ignored, and each recognised name triggers
        // its own update.
        List<String> availableComponents = Arrays.asList(jsItems);
        if (availableComponents.contains("weather")) {
            // Only requests weather data here. The page receives it later through
            // initWeatherComponents when updateWeatherStatus runs.
            requestWeather();
        }
        if (availableComponents.contains("schedule")) {
            NearestScheduleData nearestScheduleData = getNearestSchedule();
            setNearestScheduleComponent(nearestScheduleData);
        }
        if (availableComponents.contains("todayDate")) {
            initTodayDateComponents();
        }
    }

    private void initWeatherComponents(WeatherModel weatherModel) {
        String jsFunction;
        // Without weather data, the page is sent an empty icon class and dash placeholders for
        // temperature and wind.
        if (weatherModel != null) {
            jsFunction = "updateWeather('"
                    + toJsStringContent(this.weatherModel.getIconClass()) + "', '"
                    + toJsStringContent(this.weatherModel.getTemperature()) + "', '"
                    + toJsStringContent(this.weatherModel.getWind()) + "')";
        } else {
            jsFunction = "updateWeather('', ' - ', ' - ')";
        }
        evaluateJsFunction(jsFunction);
    }

    private void initTodayDateComponents() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1. On 7 March this yields "07.03".
        String pickupDate = String.format("%02d.%02d", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH)+1);
        String dayName = new EcoCalendar(this).getDayName(calendar);
        // The year is an int, so it contains only digits and needs no escaping.
        String jsFunction = "updateDate('"
                + calendar.get(Calendar.YEAR) + "', '"
                + toJsStringContent(pickupDate) + "', '"
                + toJsStringContent(dayName) + "')";
        evaluateJsFunction(jsFunction);
    }

    /**
     * Escapes every character that would end or break a single-quoted JavaScript literal. U+2028
     * and U+2029 count as line terminators there too. Example: O'Neil becomes O\'Neil. A null
     * value becomes the text "null" through String.valueOf.
     */
    private static String toJsStringContent(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Requires setupView to have run, because dashboardWebView is dereferenced without a check.
     * Evaluation is posted to the UI thread, and its result is ignored by the empty callback.
     */
    private void evaluateJsFunction(String jsFunction) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dashboardWebView.evaluateJavascript("javascript: " + jsFunction + ";", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) { }
                });
            }
        });
    }
}
