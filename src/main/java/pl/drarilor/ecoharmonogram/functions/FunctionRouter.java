/*
 * Looks up a function id in the stored function list and then tries three routes in order. First,
 * the function's url opens in an external browser when its browser flag is "1". Next, a dashboard
 * move is made when the caller is a WebDashboardActivity and the type is Next, Back or
 * DashboardView. Otherwise the screen class from AppFunctionMap opens. An HtmlViewerActivity
 * screen gets its page from the air quality url, the function's url, or HTML built from its data,
 * tried in that order. openUrl skips the lookup and opens a given page in HtmlViewerActivity.
 */
package pl.drarilor.ecoharmonogram.functions;

import android.content.Intent;
import android.net.Uri;

import pl.drarilor.ecoharmonogram.HtmlViewerActivity;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionMap;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionModel;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionStore;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionsStoreData;
import pl.drarilor.ecoharmonogram.appfunction.FunctionDataDeserializer;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;

/**
 * Opens an app function by its id: the screen AppFunctionMap names for its type, its url in a
 * browser when the function asks for one, or a move of the dashboard it was called from.
 */
public class FunctionRouter {

    private final BaseActivity activity;
    private final AppFunctionStore appFunctionStore;
    private final ScheduleStoreManager scheduleStoreManager;

    public FunctionRouter(BaseActivity activity, AppFunctionStore appFunctionStore, ScheduleStoreManager scheduleStoreManager) {
        this.activity = activity;
        this.appFunctionStore = appFunctionStore;
        this.scheduleStoreManager = scheduleStoreManager;
    }

    /**
     * An unknown id, or a type without a screen, does nothing.
     */
    public void openFunction(String functionId) {
        // read() may return null, which is treated the same as an unknown id.
        AppFunctionsStoreData functions = appFunctionStore.read();
        AppFunctionModel function = functions == null ? null : functions.getByFuncId(functionId);
        if (function == null) {
            return;
        }
        String type = function.getType();
        // This check comes before the dashboard types, so a browser function with a url opens
        // externally even when it is called from a dashboard.
        if ("1".equals(function.getBrowser()) && !isEmpty(function.getUrl())) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(function.getUrl())));
            return;
        }
        if (activity instanceof WebDashboardActivity) {
            WebDashboardActivity dashboard = (WebDashboardActivity) activity;
            // Next shows the view named as the function's right neighbour.
            if (AppFunctionMap.Next.equals(type)) {
                dashboard.gotoDashboard(functions.getByFuncId(function.getRight()));
                return;
            }
            if (AppFunctionMap.Back.equals(type)) {
                dashboard.goBack();
                return;
            }
            if (AppFunctionMap.DashboardView.equals(type)) {
                dashboard.gotoDashboard(function);
                return;
            }
        }
        // Next, Back and DashboardView also reach this line when the caller is not a
        // WebDashboardActivity, and they then open only if AppFunctionMap gives them a screen
        // class.
        Class<?> screen = AppFunctionMap.getRedirectClass(type);
        if (screen == null) {
            return;
        }
        Intent intent = new Intent(activity, screen);
        intent.putExtra("title", function.getName());
        // Every screen gets the function's name and id, whatever its class.
        intent.putExtra("FUNCTIONAL_ID", function.getFunctionId());
        if (screen == HtmlViewerActivity.class) {
            intent.putExtra("activityTitle", function.getName());
            if (AppFunctionMap.Aqi.equals(type)) {
                // The air quality page is built from the community and town ids of the stored
                // schedule, and the function's own url is not used.
                intent.putExtra("htmlUrl", activity.apiClient.getAqiUrl(scheduleStoreManager.getCommunityId(), scheduleStoreManager.getTownId()));
            } else if (!isEmpty(function.getUrl())) {
                intent.putExtra("htmlUrl", function.getUrl());
            } else {
                // With neither an Aqi type nor a url, no htmlUrl extra is set; the built HTML is
                // placed in a static field of the viewer before the activity starts.
                HtmlViewerActivity.bigContent = FunctionDataDeserializer.toHtmlContent(function.getData(), function.getName()).getContent();
            }
        }
        activity.startActivity(intent);
    }

    public void openUrl(String url, String title) {
        Intent intent = new Intent(activity, HtmlViewerActivity.class);
        intent.putExtra("htmlUrl", url);
        intent.putExtra("activityTitle", title);
        activity.startActivity(intent);
    }

    /**
     * Whitespace counts as empty, so " " gives true, the same as null.
     */
    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
