/*
 * Shared base for the app's screens: onCreate builds the REST client, calendar, app function
 * store, schedule store and function router that subclasses use, so subclasses must call
 * super.onCreate before touching them. It also sets up the custom toolbar and sends back and up
 * navigation to the web dashboard when the screen is the last in its task. It shows error and
 * progress dialogs, checks connectivity and asks the schedule widget to refresh. The static title
 * and functionId fields are shared by all subclasses.
 */
package pl.drarilor.ecoharmonogram.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity;
import com.zeugmasolutions.localehelper.Locales;

import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionStore;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.functions.FunctionRouter;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.restapi.HttpClientHelper;
import pl.drarilor.ecoharmonogram.restapi.RestApiClient;
import pl.drarilor.ecoharmonogram.startpage.StartPageActivity;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.StoreManager;
import pl.drarilor.ecoharmonogram.tools.EcoCalendar;
import pl.drarilor.ecoharmonogram.widget.HecoScheduleWidget;

public abstract class BaseActivity extends LocaleAwareCompatActivity {

    public RestApiClient apiClient;
    protected AppFunctionStore appFunctionStore;
    protected ScheduleStoreManager scheduleStoreManager;
    protected EcoCalendar ecoCalendar;
    /**
     * Static, so a value set by one screen is seen by every other screen until replaced.
     */
    public static String title;
    public static String  functionId;
    protected FunctionRouter functionRouter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.apiClient = new RestApiClient(this);
        this.ecoCalendar = new EcoCalendar(this);
        this.appFunctionStore = StoreManager.Instance().getAppFunctionStore(this);
        this.scheduleStoreManager = ScheduleStoreManager.getInstance(this);
        System.out.println("BaseActivity on create");
        // Created last because it takes the two stores built just above.
        functionRouter = new FunctionRouter(this, appFunctionStore, scheduleStoreManager);
    }


    /**
     * Shows the back button; any exception from layout or toolbar setup is swallowed.
     */
    protected void setContentWithToolbar(int layoutId){
        try {
            setContentWithToolbar(layoutId, false);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When this screen is the task root, the dashboard is started before finishing so that up
        // navigation does not leave the app.
        if (item.getItemId() == android.R.id.home) {
            if(isTaskRoot()){
                Intent i = new Intent(this, WebDashboardActivity.class);
                startActivity(i);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Home screens fall through to default back handling; any other root screen is replaced by
        // the dashboard instead of closing the app.
        if(isTaskRoot() && !isHomeView()){
            Intent i = new Intent(this, WebDashboardActivity.class);
            startActivity(i);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    private boolean isHomeView(){
        Class<?> currentClass = this.getClass();

        // Exact class match, so a subclass of either home screen counts as not home.
        return  (currentClass.equals(WebDashboardActivity.class) ||
                currentClass.equals(StartPageActivity.class));
    }

    private void finishActivityWithGoingHome() {

            if(isTaskRoot()){
                Intent i = new Intent(this, WebDashboardActivity.class);
                startActivity(i);
                finish();
            }


    }

    protected void disableHardwareAccelerationForHuawei(View customView){
        String deviceBrand = android.os.Build.BRAND;
        String deviceManufacturer = android.os.Build.MANUFACTURER;

        // Case-sensitive match on brand or manufacturer; a software layer makes the view render
        // without hardware acceleration.
        if(deviceBrand.equals("HUAWEI") || deviceManufacturer.equals("HUAWEI"))
            customView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void setTitle(CharSequence title) {
       super.setTitle(title);
        // Requires the current layout to contain toolbar_title; before setContentView, or with a
        // layout lacking it, tv is null and setText throws.
        AppCompatTextView tv = findViewById(R.id.toolbar_title);
        tv.setText(title);
    }

    public String  getCommunityId(){
        return scheduleStoreManager.getCommunityId();
    }
    public String  getTownId(){
        return scheduleStoreManager.getTownId();
    }

    public AddressModel getAddressModel(){
        // Takes the address from the first stored period and returns null when no periods are
        // stored.
        List<SchedulePeriodModel> periodModels = this.readAllPeriods();
        if(periodModels != null && periodModels.size() > 0)
            return periodModels.get(0).getAddress();
        return null;
    }

    protected List<SchedulePeriodModel> readAllPeriods(){
        List<SchedulePeriodModel> periodModels = scheduleStoreManager.readAllPeriods();
        if(periodModels == null)
            return null;

        return   periodModels;
    }

    public void gotoFunction(String funcType){
        this.openFunction(funcType);
    }

    protected void openFunction(String funcType){
        functionRouter.openFunction(funcType);

    }

    protected void setContentWithToolbar(int layoutId, boolean hideBackBtn){
        try {
            // Content is set first so the toolbar and its title view can be found; the toolbar's
            // title is then copied into the custom toolbar_title view and the default title is
            // hidden. Any exception during setup is swallowed, leaving whatever state was reached.
            setContentView(layoutId);
            Toolbar toolbar = findViewById(R.id.my_toolbar);
            setSupportActionBar(toolbar);
             getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            setSupportActionBar(toolbar);
            AppCompatTextView tv = toolbar.findViewById(R.id.toolbar_title);
            tv.setText(toolbar.getTitle());
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            if(!hideBackBtn){
                toolbar.setPadding(0,0,0, 0);
                setBackButton();
            }
        } catch (Exception e) {
        }
    }

    protected void showError(final String header, final String message){
        this.showError(header, message, false);
    }

    protected void showError(final String header, final String message, boolean invalidateWholeView){
        final boolean doFinishView = invalidateWholeView;
        // Posted to the UI thread, so it may be called from background work. OK finishes the
        // screen only when invalidateWholeView is true; dismissing the dialog another way does not
        // finish it.
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(BaseActivity.this)
                        .setTitle(header)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if(doFinishView)
                                    finish();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });
    }

    protected ProgressDialog showProgressDialog(){
        // Indeterminate dialog; the caller owns it and must dismiss it.
        return ProgressDialog.show(this,
                getString(R.string.message__prosze_czekac),
                getString(R.string.message__pobieram_dane), true);
    }

    public  boolean checkInternetConnection(){
        // Shows the connection error dialog when there is no connection and returns the same
        // result.
        boolean hasConnection = checkInternetConnectionWthMess();
        if(!hasConnection){
            showError(
                    getString(R.string.error__connection_problem_header),
                    getString(R.string.error__connection_problem_message));
        }
        return  hasConnection;
    }

    /**
     * Only checks and shows no dialog.
     */
    public  boolean checkInternetConnectionWthMess(){
        return   HttpClientHelper.checkConnectionAvailable(this);
    }

    protected void setBackButton(){

        try {
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null)
                actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public String getLanguage(){
        return getResources().getConfiguration().locale.getLanguage();
    }

    protected  boolean isPolish(){
        // Compares language codes case-insensitively with the Polish locale from the locale helper
        // library.
        return getLanguage().equalsIgnoreCase(Locales.INSTANCE.getPolish().getLanguage());
    }

    protected void updateWidget() {
        // Intent to be broadcast
        Intent dataupdate = new Intent(this, HecoScheduleWidget.class);
        // Explicit broadcast to the widget provider carrying every placed widget id; with no
        // widgets placed the array is empty.
        dataupdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int[] appWidgetIds = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), HecoScheduleWidget.class));
        dataupdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        sendBroadcast(dataupdate);
    }
}
