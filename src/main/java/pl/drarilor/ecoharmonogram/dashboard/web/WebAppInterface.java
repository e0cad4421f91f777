/*
 * Bridge whose annotated methods the dashboard page's JavaScript calls, passing each call to the
 * activity. These calls arrive on a WebView background thread.
 */
package pl.drarilor.ecoharmonogram.dashboard.web;

import android.webkit.JavascriptInterface;

public class WebAppInterface {
    WebDashboardActivity mContext;

    WebAppInterface(WebDashboardActivity c) {
        mContext = c;
    }

    @JavascriptInterface
    public void buttonClick(String functionId) {
        mContext.buttonClick(functionId);
    }

    @JavascriptInterface
    public void setAvailableComponents(String[] components) {
        mContext.initJsComponents(components);
    }
}
