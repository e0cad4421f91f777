/*
 * Fetches a community's function views from the mobile v1 API and records the server's update
 * schedule. getCommunityData checks connectivity, then starts a new thread that sends a GET with
 * the base parameters plus communityId. The thread parses the function list and the optional
 * update definition from the JSON reply, stores the update data and functional version, and hands
 * the functions to the callback. Any failure along the way reaches the callback as an error
 * response instead. The callback runs on that worker thread, not on the caller's thread.
 */
package pl.drarilor.ecoharmonogram.restapi;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionModel;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionsStoreData;
import pl.drarilor.ecoharmonogram.model.UpdateStatusModel;
import pl.drarilor.ecoharmonogram.restapi.response.ModelResponse;
import pl.drarilor.ecoharmonogram.restapi.response.model.ClientModel;
import pl.drarilor.ecoharmonogram.store.StoreManager;
import pl.drarilor.ecoharmonogram.store.UpdateStatusStore;
import pl.drarilor.ecoharmonogram.tools.ClientInfo;
import pl.drarilor.ecoharmonogram.tools.FlavorConfig;

public class RestApiClientV1 {

    private HttpClientHelper http;
    private Context context;
    /**
     * The server base can be overridden with the ecoharmonogram.server system property; the
     * versioned path is appended in either case.
     */
    private String API_URL_V1 = System.getProperty("ecoharmonogram.server", "https://www.schedule-service.example") + "/api/v1/mobile/v1/";
    /**
     * Fetched once in the constructor and then shared with the worker threads.
     */
    private UpdateStatusStore updateStatusStore;

    public RestApiClientV1(Context context) {
        this.context = context;
        http = new HttpClientHelper(context, FlavorConfig.getCustomAppName());
        updateStatusStore = StoreManager.Instance().getUpdateStatusStore(context);
    }

    /**
     * Returns false without starting anything when offline, and the callback is then never called.
     * A return of true only means the request was started; the outcome arrives later through the
     * callback.
     */
    public boolean getCommunityData(final String communityId, final UiCallback<Void, ModelResponse<AppFunctionsStoreData>> resultCallback){
        if(!http.checkConnectionAvailable()){
            return false;
        }

        Thread getCommunityThead = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    List<Pair<String, String>> params = createBaseParameter();
                    params.add(new Pair<String, String>("communityId", communityId));
                    // The parameters go into the query string because this is a GET;
                    // getQueryString gives an empty string if encoding fails.
                    String queryString = http.getQueryString(params);
                    String url = API_URL_V1+"views?" + queryString;

                    String response = http.getData(url);
                    JSONObject json = new JSONObject(response);
                    // readFunctionJson throws when a required field is missing. That jumps to the
                    // catch, so the update data is not stored.
                    AppFunctionsStoreData functions = readFunctionJson(json);

                    UpdateStatusModel updateStatusModel = readUpdateDefinitionJson(json);
                    // This value may be null when the reply has no updateDefinition or it cannot
                    // be read, and the null is passed to the store.
                    updateStatusStore.saveUpdateData(updateStatusModel);
                    // Recorded as "3", the same funcVersion that the base parameters send with
                    // every request.
                    updateStatusStore.saveApplicationFunctionalVersion("3");

                    ModelResponse<AppFunctionsStoreData> result = new ModelResponse<>(functions);
                    resultCallback.call(result);
                } catch (Exception e){
                    e.printStackTrace();
                    // Any exception, including JSON parsing and storage errors, becomes a
                    // ModelResponse built with true and no data.
                    resultCallback.call(new ModelResponse<AppFunctionsStoreData>(true, null));
                }


            }
        });

        getCommunityThead.start();

        return true;
    }

    /**
     * Requires a funcs array and a mainView object holding funcId and active, and every function
     * object must carry all nine string fields. A function is marked as the main view when active
     * is above zero and its funcId equals mainView's funcId. For example, active 1 with funcId
     * "news" marks only the entries whose funcId is "news". A null json gives an empty store
     * object.
     */
    private AppFunctionsStoreData readFunctionJson(JSONObject json) {
        AppFunctionsStoreData listOfAppFunctions = new AppFunctionsStoreData();
        if (json == null) {
            return listOfAppFunctions;
        }

        try {

            List<AppFunctionModel> storeItems = new ArrayList<>();

            JSONArray funcsJson = json.getJSONArray("funcs");
            JSONObject mainViewJson = json.getJSONObject("mainView");
            String mainViewId = mainViewJson.getString("funcId");
            int active = mainViewJson.getInt("active");

            int count = funcsJson.length();
            for (int i = 0; i < count; i++) {
                JSONObject functObject = funcsJson.getJSONObject(i);
                AppFunctionModel appFunction = new AppFunctionModel();
                appFunction.setFunctionId(functObject.getString("funcId"));
                appFunction.setType(functObject.getString("type"));
                appFunction.setIcon(functObject.getString("icon"));
                appFunction.setData(functObject.getString("data"));
                appFunction.setName(functObject.getString("name"));
                appFunction.setUrl(functObject.getString("url"));
                appFunction.setLeft(functObject.getString("left"));
                appFunction.setBrowser(functObject.getString("browser"));
                appFunction.setRight(functObject.getString("right"));
                appFunction.setMainView(active > 0 && mainViewId.equals(appFunction.getFunctionId()));

                storeItems.add(appFunction);

                listOfAppFunctions.setAppFunctions(storeItems);
            }
        } catch (Exception e) {
            // A missing section or field makes the whole reply an error rather than a partial list.
            throw new IllegalStateException(e);
        }

        return listOfAppFunctions;
    }

    /**
     * Returns null when the key is absent or the section cannot be read. Errors are printed, not
     * thrown, so a bad update definition never fails the request.
     */
    private UpdateStatusModel readUpdateDefinitionJson(JSONObject json) {

        try {
            if (json.has("updateDefinition")) {
                JSONObject jsonUpdateDefinition = json.getJSONObject("updateDefinition");

               return readUpdateStatusJSON(jsonUpdateDefinition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * responseTime and updateWarningDays are required, and missing either one returns null. The
     * other fields are optional. When both nextUpdateInDays and updateDays are present, updateDays
     * wins because it is set second.
     */
    private UpdateStatusModel readUpdateStatusJSON(JSONObject jsonUpdateDefinition) {
        if(jsonUpdateDefinition == null){
            return null;
        }

        UpdateStatusModel updateStatusModel;
        try {

            updateStatusModel = new UpdateStatusModel();

            updateStatusModel.setResponseTime(jsonUpdateDefinition.getString("responseTime"));

            if (jsonUpdateDefinition.has("scheduleStamp")) {
                updateStatusModel.setScheduleStamp(jsonUpdateDefinition.getString("scheduleStamp"));
            }

            if (jsonUpdateDefinition.has("nextUpdateInDays")) {
                updateStatusModel.setUpdateDays(jsonUpdateDefinition.getString("nextUpdateInDays"));
            }

            if (jsonUpdateDefinition.has("updateDays")) {
                updateStatusModel.setUpdateDays(jsonUpdateDefinition.getString("updateDays"));
            }

            if (jsonUpdateDefinition.has("status")) {
                updateStatusModel.setStatus(jsonUpdateDefinition.getString("status"));
            }

            updateStatusModel.setUpdateWarningDays(jsonUpdateDefinition.getString("updateWarningDays"));
            return updateStatusModel;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Shared by every request: the app version, funcVersion 3, the client id (empty if lookup
     * fails), the system id and the UI language code. Returns a new mutable list so that callers
     * can append their own pairs.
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
        // The language of the configuration's primary locale, for example "pl" or "en".
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Any failure from ClientInfo yields an empty string, so a request is still sent.
     */
    public String getClientId() {
        try {
           return ClientInfo.getClientId(context);
        } catch (Exception e) {

        }
        return "";
    }


}
