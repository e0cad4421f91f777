/*
 * Shows a community's news list fetched from the REST API or, when the community data holds a news
 * URL, forwards straight to HtmlViewerActivity with that URL and finishes. The title and function
 * id come from the intent, then from saved state, then from the inherited title and functionId
 * fields. If the title is still missing, it falls back to the app function's name from the store.
 * The list is requested with the community id from ScheduleStoreManager and the function id.
 * Tapping a row fetches that item's content by id and opens it in HtmlViewerActivity. Each request
 * shows a blocking progress dialog, which is closed in the callback, or at once when the client
 * reports that the request could not be sent.
 */
package pl.drarilor.ecoharmonogram.news;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import pl.drarilor.ecoharmonogram.HtmlViewerActivity;
import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionModel;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionStore;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.restapi.RestApiClient;
import pl.drarilor.ecoharmonogram.restapi.response.NewsResponse;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.StoreManager;

public class NewsListActivity extends BaseActivity {

    private ScheduleStoreManager storeService;
    private ListView listView;
    private RestApiClient apiClient;

    /**
     * Assigned only when onCreate still has no title and has to look the function's name up.
     */
    protected AppFunctionStore appFunctionStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the community has a news URL configured, this screen hands off to the HTML viewer
        // and finishes itself without sending the list request.
        String url = getNewsUrl();
        if(url != null){
            gotoBrowserWithUrl(url, "Aktualności");
            return;
        }

        // These are set only after the URL check, and every request method below needs both of
        // them.
        storeService = ScheduleStoreManager.getInstance(this);
        setContentWithToolbar(R.layout.activity_news_list);
        apiClient = new RestApiClient(this);

        listView = (ListView) findViewById(R.id.newsListView);
        AdapterView.OnItemClickListener messageClickedHandler = new AdapterView.OnItemClickListener() {
            // Only the tapped item's id is used; requestNewsContent fetches that item again from
            // the API before it is shown.
            public void onItemClick(AdapterView parent, View v, int position, long id){
                NewsModel newsModel = (NewsModel) parent.getItemAtPosition(position);
                requestNewsContent(newsModel.getId());
            }
        };
        listView.setOnItemClickListener(messageClickedHandler);

        final Intent intent = getIntent();

        String titleFromIntent = (String) intent.getSerializableExtra("title");
        String functionIdFromIntent = (String) intent.getSerializableExtra("FUNCTIONAL_ID");

        // Saved state is used only when the intent gives no title or an empty one, and then it
        // replaces the function id as well, even one the intent did carry.
        if (savedInstanceState != null && (titleFromIntent == null || titleFromIntent.isEmpty())) {
            titleFromIntent = (String) savedInstanceState.getSerializable("title");
            functionIdFromIntent = savedInstanceState.getString("FUNCTIONAL_ID");
        }

        // With no function id, the inherited fields are used as they are; otherwise the resolved
        // values are written into them, so requestNewsList and onSaveInstanceState see them.
        // Example: an intent with FUNCTIONAL_ID "7" and no title sets title to null and functionId
        // to "7", and the name is then looked up below.
        if (functionIdFromIntent == null) {
            titleFromIntent = title;
            functionIdFromIntent = functionId;
        } else {
            title = titleFromIntent;
            functionId = functionIdFromIntent;
        }

        if(titleFromIntent == null){
            appFunctionStore = StoreManager.Instance().getAppFunctionStore(this);
            AppFunctionModel appFunctionModel = appFunctionStore.read()
                    .getByFuncId(functionIdFromIntent);
            // When no function matches, the title field becomes "", but titleFromIntent stays null
            // and that null is what setTitle receives.
            if(appFunctionModel != null) {
                titleFromIntent = appFunctionModel.getName();
                title = titleFromIntent;
            }else{
                title = "";
            }
        }

        Log.e(" news  ", titleFromIntent + functionIdFromIntent);

        setTitle(titleFromIntent);

        requestNewsList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getTitle() != null) {
            outState.putString("title", getTitle().toString());
            outState.putString("FUNCTIONAL_ID", functionId);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.getString("title");
        functionId = savedInstanceState.getString("FUNCTIONAL_ID");
    }

    /**
     * Treats an empty URL as absent, so callers only have to test for null.
     */
    private String getNewsUrl(){
        String newsUrl = StoreManager.Instance().getCommunityDataStoreService(this).readCommunityData().getNewsUrl();

        if(newsUrl == null || newsUrl.isEmpty()){
            return null;
        }

        return newsUrl;
    }

    /**
     * An item with an external link is opened by URL; otherwise its content is passed through the
     * static HtmlViewerActivity.bigContent field instead of an intent extra, set before the
     * activity starts.
     */
    private void gotoNewsContent(NewsModel newsModel){
        Intent intent = new Intent(this, HtmlViewerActivity.class);
        intent.putExtra("FUNCTIONAL_ID", functionId);
        if(newsModel.hasExternalLink()) {
            intent.putExtra("htmlUrl", newsModel.getUrl());
        }else{
            HtmlViewerActivity.bigContent = newsModel.getContent();
        }

        startActivity(intent);
    }

    private void gotoBrowserWithUrl(String url, String activityTitle){

        Intent i = new Intent(this, HtmlViewerActivity.class);
        i.putExtra("htmlUrl", url);
        i.putExtra("activityTitle", activityTitle);
        startActivity(i);
        // Finishing takes this screen off the back stack, so leaving the viewer returns to the
        // screen that opened the news.
        finish();
    }

    private void setListData(List<NewsModel> newsModel) {
        // The adapter takes an array, so the list is copied into one of exactly its size.
        NewsListAdapter adapter = new NewsListAdapter(this, newsModel.toArray(new NewsModel[newsModel.size()]));
        listView.setAdapter(adapter);
    }

    private void requestNewsContent(String newsId){
        // The final argument makes the progress dialog indeterminate; it stays up until one of the
        // dismiss calls below.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, getString(R.string.message__prosze_czekac), getString(R.string.message__pobieram_dane), true);
        // The client returns false when it could not send the request; the check after the call
        // then closes the dialog and shows a connection error instead.
        final boolean isOk = apiClient.getNewsById(storeService.getCommunityId(), newsId, new UiCallback<Void, NewsResponse>() {
            @Override
            public Void call(final NewsResponse response) {
                // UI work is posted to the main thread because the callback may run elsewhere, and
                // the dialog is dismissed without waiting for the posted runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(response.isError()) {
                            showError(getString(R.string.msg__blad), getString(R.string.error__loading_data));
                        } else {
                            gotoNewsContent(response.getNewsModel());
                        }
                    }
                });

                ringProgressDialog.dismiss();

                return null;
            }
        });

        if(!isOk){
            ringProgressDialog.dismiss();
            showError(getString(R.string.error__connection_problem_header), getString(R.string.error__connection_problem_message));
            return;
        }
    }

    private void requestNewsList(){
        // Same pattern as requestNewsContent, but it fills the list with the returned items and
        // uses the functionId field resolved in onCreate.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, getString(R.string.message__prosze_czekac), getString(R.string.message__pobieram_dane), true);
        final boolean isOk = apiClient.getNewsList(storeService.getCommunityId(), functionId, new UiCallback<Void, NewsResponse>() {
            @Override
            public Void call(final NewsResponse resonse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(resonse.isError()) {
                            showError(getString(R.string.msg__blad), getString(R.string.error__loading_data));
                        } else {
                            setListData(resonse.getNewsList());
                        }
                    }
                });

                ringProgressDialog.dismiss();
                return null;
            }
        });

        if(!isOk){
            ringProgressDialog.dismiss();
            showError(getString(R.string.error__connection_problem_header), getString(R.string.error__connection_problem_message));
            return;
        }
    }
}
