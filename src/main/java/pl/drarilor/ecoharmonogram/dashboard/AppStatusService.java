/*
 * Decides when to ask the server for app status and shows a popup news dialog from the reply.
 * check waits briefly, then sends the stored last-check time and a birthday flag. On a successful
 * reply it shows the first popup news item and stores the current time as the new last check.
 * checkNotSoOften runs the same path only when that stored time is old enough. The activity passed
 * in backs every step: its lifecycle gates each stage, it holds the preferences, and it must
 * implement IFunctionRedirection for the popup.
 */
package pl.drarilor.ecoharmonogram.dashboard;

import android.content.SharedPreferences;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.birthday.BirthdayService;
import pl.drarilor.ecoharmonogram.news.NewsModel;
import pl.drarilor.ecoharmonogram.news.dialog.NewsDialog;
import pl.drarilor.ecoharmonogram.news.dialog.NewsDialogService;
import pl.drarilor.ecoharmonogram.restapi.RestApiClientV2;
import pl.drarilor.ecoharmonogram.restapi.response.ModelResponse;
import pl.drarilor.ecoharmonogram.restapi.response.model.appstatus.AppStatusModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.appstatus.AppStatusNewsModel;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;

public class AppStatusService {
    /**
     * Preference key under which the last successful check time is kept as text in
     * TIMESTAMP_FORMAT.
     */
    public static final String PREFERENCE_LAST_CHECK_V1_KEY = "last_check_v1";
    public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";


    RestApiClientV2 apiSrv;
    AppCompatActivity context;
    String communityId;
    BirthdayService birthdayService;

    public AppStatusService(AppCompatActivity context){
        this.communityId = ScheduleStoreManager.getInstance(context).getCommunityId();
        this.apiSrv = new RestApiClientV2(communityId, context);
        this.context = context;
        birthdayService = new BirthdayService(context);
    }

    private boolean isSatisfyTimeDuretionBetweenRequests(){
        Calendar lastCheckTime = parseTimeStamp(getLastTimestamp());
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date());


        // Counts whole hours since the last check, truncated by integer division, so the test
        // passes only after two full hours: 119 minutes gives 1 and returns false, while 120
        // minutes gives 2 and returns true.
        long between = (nowTime.getTime().getTime() - lastCheckTime.getTime().getTime())/1000/60/60;
        if (between > 1){
            return true;
        }
        return false;
    }

    public void check(){
        // The Handler uses the calling thread's Looper, so check must be called on a thread that
        // has one; the work runs 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Skipped silently if the activity stopped or began closing during the delay.
                if(!isContextAlive()) return;

                String isBirthNews = shouldShowBirthNews(birthdayService.getBirthday());
                apiSrv.getAppStatus(getLastTimestamp(), isBirthNews, new UiCallback<Void, ModelResponse<AppStatusModel>>() {
                    @Override
                    public Void call(ModelResponse<AppStatusModel> result) {
                        // The activity may have stopped while the request was running, and an
                        // error reply has no news to show.
                        if(!isContextAlive() || result.isError()) return null;
                        checkShowNews(result.getModel());
                        // Saved only after a non-error reply, so a failed request keeps the older
                        // time and the next call asks for the same period again.
                        saveLastCheckAsNow();
                        return null;
                    }
                });
            }
        }, 100);
    }

    public void checkNotSoOften(){
        if(!isSatisfyTimeDuretionBetweenRequests()){
            return;
        }
        check();
    }

    public boolean isContextAlive(){
        // True only while the activity is at least STARTED and neither finishing nor destroyed;
        // each asynchronous step checks it again before touching the UI.
        return (context.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) && !context.isFinishing() &&
                !context.isDestroyed());
    }

    private void checkShowNews(AppStatusModel appStatus) {
        if(!appStatus.hasPopupNews()){
            return;
        }

        final NewsDialogService dialogSrv = new NewsDialogService(context);
        // Only the first news item is shown, even when the reply lists several.
        final AppStatusNewsModel newsModel = appStatus.getNews().get(0);
        // Inline content is shown at once with no function id; otherwise the full news is fetched
        // by id and shown with the item's funcId.
        if(newsModel.hasDirectContent()){
            NewsModel model = new NewsModel();
            model.setContent(newsModel.content);
            showPopup(model, null);
        }else {
            dialogSrv.requestNewsContent(communityId, newsModel.newsId,
                    new UiCallback<Void, NewsModel>() {
                        @Override
                        public Void call(NewsModel result) {
                            showPopup(result, newsModel.funcId);
                            return null;
                        }
                    });
        }
    }

    private void showPopup(final NewsModel model, final String funcId) {
        // Reached from network callbacks, so the dialog is built on the UI thread and the
        // activity's state is checked again there.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isContextAlive()){
                    // The cast requires the activity to implement IFunctionRedirection.
                    NewsDialog newsDialog = NewsDialog.create(model, funcId, (IFunctionRedirection)context);
                    newsDialog.show(context.getSupportFragmentManager(), "");
                }
            }
        });
    }

    private void saveLastCheckAsNow() {
        try{
            final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            final SharedPreferences.Editor defaultPrefsEditor = defaultPrefs.edit();
            String timestamp = createTimestampAsNow();
            defaultPrefsEditor.putString(PREFERENCE_LAST_CHECK_V1_KEY, timestamp);
            System.out.println("saving time stamp <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< " + timestamp + " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            defaultPrefsEditor.commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private String getLastTimestamp(){
        final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // when not exist try to get 1 day back
        Calendar cal = Calendar.getInstance();
        //-1 = is substraction 1 day
        cal.add(Calendar.DAY_OF_MONTH, -1);


        // With no stored value, the default is the time one day back, so a first run reports a
        // 24-hour window and passes the two-hour gate.
        return defaultPrefs.getString(PREFERENCE_LAST_CHECK_V1_KEY, createTimestamp(cal));
    }

    private Calendar parseTimeStamp(String timestamp){
        try {
            return parseDateWithFormat(timestamp, TIMESTAMP_FORMAT);
        } catch (Exception e) {
            return null;
        }
    }

    private Calendar parseDateWithFormat(String timestamp, String format){
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);

            Date date = dateFormat.parse(timestamp);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal;
        } catch (Exception e) {
            return null;
        }
    }

    private String createTimestampAsNow() {
        try {
            Calendar now = Calendar.getInstance();
            return createTimestamp(now);
        } catch (Exception e) {
            return "";
        }
    }

    private String createTimestamp(Calendar calendar) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(TIMESTAMP_FORMAT);
            String dateTime = dateFormat.format(calendar.getTime());
            return dateTime;
        } catch (Exception e) {
            return "";
        }
    }

    /*
     **********************************************************************************************
     * Birthday news
     **********************************************************************************************
     */

    private String shouldShowBirthNews(String birthday) {

        String result = "0";
        Calendar birthdayDateClosed = parseDateWithFormat(birthday, "yyyy-MM-dd");

        if(birthdayDateClosed != null){
            Calendar lastCheckDate = parseTimeStamp(getLastTimestamp());
            Calendar now = Calendar.getInstance();

            // Moves the birthday, parsed at local midnight, into the current year, so the
            // comparisons below ignore the birth year.
            birthdayDateClosed.set(Calendar.YEAR, now.get(Calendar.YEAR));
            // True from midnight of this year's birthday onward, not only on that day.
            boolean isBirthdayToday = birthdayDateClosed.before(now);
            boolean wasNotCheckAfterBirthday = birthdayDateClosed.after(lastCheckDate);

            // For example, if the last check was stored the evening before the birthday and a
            // check runs on the birthday, both tests pass and "1" is sent. Once that check saves a
            // time after the birthday, later checks send "0" for the rest of the year.
            if(isBirthdayToday && wasNotCheckAfterBirthday){
                result = "1";
            }
        }

        return result;
    }

}
