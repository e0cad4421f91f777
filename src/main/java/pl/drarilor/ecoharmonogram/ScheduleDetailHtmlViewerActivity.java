/*
 * Shows one schedule date whose description is HTML. The day and date header come from the
 * ScheduleDateModel passed as the "scheduleDateModel" extra, and the description is rendered in a
 * WebView with JavaScript and file access switched off.
 */
package pl.drarilor.ecoharmonogram;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.tools.Html;

public class ScheduleDetailHtmlViewerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_details_html_viewer);
        WebView myWebView = (WebView) findViewById(R.id.myWebView);
        WebSettings ws = myWebView.getSettings();
        ws.setJavaScriptEnabled(false);
        ws.setAllowFileAccess(false);
        // This client is overwritten by the one set at the end of onCreate.
        myWebView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        ScheduleDateModel scheduleDateModel = null;
        Intent intent = getIntent();
        if (intent != null) {
            scheduleDateModel = (ScheduleDateModel) intent.getSerializableExtra("scheduleDateModel");
        }
        if (scheduleDateModel != null) {
            TextView textView = (TextView) findViewById(R.id.scheduleDialogDayId);
            textView.setText(scheduleDateModel.getName());

            textView = (TextView) findViewById(R.id.scheduleDialogDateId);
            // ecoCalendar turns the day-of-week value into its translated name, which is joined to
            // the formatted date by a space.
            String date = ecoCalendar.getTranslatedDayName(scheduleDateModel.getDayOfWeek()) + " " + scheduleDateModel.getDateFormatted();
            textView.setText(date);
        }
        // Loaded with a null base URL; Html.getFullHtml builds the page text from the description.
        myWebView.loadDataWithBaseURL(null, Html.getFullHtml(scheduleDateModel.getDescription()), "text/html", "utf-8", null);
        // The last client set wins, so link taps load in this same WebView and the method returns
        // true.
        myWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }
        });
    }
}
