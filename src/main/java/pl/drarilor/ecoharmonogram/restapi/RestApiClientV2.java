/*
 * Talks to the mapp v1 API for one community. getAppStatus and registerUserDataStatus each check
 * connectivity, then start a new thread that POSTs the base parameters plus the method's own
 * fields. The thread parses the news list from the JSON reply and passes it to the callback. A
 * failure in the request or in parsing the reply as JSON sends an error response to the callback
 * instead. Errors inside the news section are printed and produce a model without news.
 */
package pl.drarilor.ecoharmonogram.restapi;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.restapi.response.ModelResponse;
import pl.drarilor.ecoharmonogram.restapi.response.model.ClientModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.appstatus.AppStatusModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.appstatus.AppStatusNewsModel;
import pl.drarilor.ecoharmonogram.tools.ClientInfo;
import pl.drarilor.ecoharmonogram.tools.FlavorConfig;

public class RestApiClientV2 {

    private Context context;
    /**
     * Uses the same system property override as the v1 client, but a different default host and
     * path.
     */
    private String API_URL_V1 = System.getProperty("ecoharmonogram.server", "https://api.schedule-service.example") + "/v1/mapp/v1/";
    private HttpClientHelper http;
    /**
     * Fixed at construction and used by getAppStatus. registerUserDataStatus takes its own
     * communityId argument, which shadows this field.
     */
    private String communityId;

    public RestApiClientV2(String communityId, Context context) {
        this.context = context;
        this.communityId = communityId;
        http = new HttpClientHelper(context, FlavorConfig.getCustomAppName());
    }

    /**
     * Returns false without calling the callback when offline. timestamp and showBirthPopup are
     * sent unchanged as lastCheckTimestamp and isbirthday.
     */
    public boolean getAppStatus(final String timestamp, final String showBirthPopup, final UiCallback<Void, ModelResponse<AppStatusModel>> resultCallback){
        if(!http.checkConnectionAvailable()){
            return false;
        }

        Thread getCommunityThead = new Thread(new Runnable() {
            @Override
            public void run() {
                AppStatusModel appStatusModel;
                try{
                    List<Pair<String, String>> params = createBaseParameter();
                    params.add(new Pair<String, String>("communityId", communityId));
                    params.add(new Pair<String, String>("lastCheckTimestamp", timestamp));
                    params.add(new Pair<String, String>("isbirthday", showBirthPopup));


                    String url = API_URL_V1+"appStatus";

                    // postData also appends customApp when the flavor sets one.
                    String response = http.postData(url, params);
                    JSONObject json = new JSONObject(response);
                    appStatusModel = readAppStatusJson(json);
                } catch (Exception e){
                    e.printStackTrace();
                    resultCallback.call(new ModelResponse<AppStatusModel>(true, null));
                    // Returning here keeps the success path from running, so the callback gets
                    // exactly one call per attempt.
                    return;
                }

                ModelResponse<AppStatusModel> result = new ModelResponse<>(appStatusModel);
                resultCallback.call(result);
            }
        });

        getCommunityThead.start();

        return true;
    }

    /**
     * Uses the communityId argument, not the field. It follows the same threading and callback
     * rules as getAppStatus, and its reply is also parsed as an app status.
     */
    public boolean registerUserDataStatus(final String communityId, final String birthday, final UiCallback<Void, ModelResponse<AppStatusModel>> resultCallback){
        if(!http.checkConnectionAvailable()){
            return false;
        }

        Thread getCommunityThead = new Thread(new Runnable() {
            @Override
            public void run() {
                AppStatusModel appStatusModel;
                try{
                    List<Pair<String, String>> params = createBaseParameter();
                    params.add(new Pair<String, String>("communityId", communityId));
                    System.out.println("birthday: " + birthday);
                    params.add(new Pair<String, String>("birthday", birthday));

                    String url = API_URL_V1+"registerUserData";

                    String response = http.postData(url, params);
                    JSONObject json = new JSONObject(response);
                    appStatusModel = readAppStatusJson(json);
                } catch (Exception e){
                    e.printStackTrace();
                    resultCallback.call(new ModelResponse<AppStatusModel>(true, null));
                    return;
                }

                ModelResponse<AppStatusModel> result = new ModelResponse<>(appStatusModel);
                resultCallback.call(result);
            }
        });

        getCommunityThead.start();

        return true;
    }

    /**
     * Needs data.news to be an array; each element goes through AppStatusNewsModel.fromJson in
     * order. If data or news is missing, or any element fails, the error is printed and the model
     * is returned without news set. A malformed reply therefore still reaches the callback as a
     * success.
     */
    private AppStatusModel readAppStatusJson(JSONObject json) {
        AppStatusModel appStatusModel = new AppStatusModel();
        if (json == null) {
            return appStatusModel;
        }

        try {

            JSONObject data = json.getJSONObject("data");

            JSONArray jsonNews = data.getJSONArray("news");
            List<AppStatusNewsModel> appStatusNews = new ArrayList<>();

            for (int i = 0; i < jsonNews.length(); i++){
                appStatusNews.add(AppStatusNewsModel.fromJson(jsonNews.getJSONObject(i)));
            }

            appStatusModel.setNews(appStatusNews);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appStatusModel;
    }

    /**
     * Identical to the v1 client's base set; returns a fresh list for the caller to extend.
     */
    private List<Pair<String, String>> createBaseParameter() {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<String, String>("appVersion", FlavorConfig.APP_VERSION));
        params.add(new Pair<String, String>("funcVersion", "3"));
        params.add(new Pair<String, String>("clientId", getClientId()));
        params.add(new Pair<String, String>("systemId", ClientModel.getSystemId()));
        params.add(new Pair<String, String>("lng", getLanguage()));
        return params;
    }

    private String getLanguage() {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Returns an empty string when ClientInfo fails, so requests still go out.
     */
    public String getClientId() {
        try {
            return ClientInfo.getClientId(context);
        } catch (Exception e) {

        }
        return "";
    }
}
