/*
 * Wraps the app's HTTP API. Each public request method builds a form parameter list, posts it
 * through HttpClientHelper on a new thread, turns the reply into a response object with a private
 * reader, and hands that object to a UiCallback from the worker thread. Every request starts from
 * createBaseParameter, so version, client, system and language fields go with each call ahead of
 * the action-specific ones. Request methods return false without starting a thread or calling back
 * when no connection is reported, and true once the thread is started. Readers map empty replies
 * and JSON errors to error-flagged or default objects instead of throwing.
 */
package pl.drarilor.ecoharmonogram.restapi;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.complaint.ComplaintToSendModel;
import pl.drarilor.ecoharmonogram.model.AdditionalButtonModel;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.AddressModelWrapper;
import pl.drarilor.ecoharmonogram.model.AirQualityIndexModel;
import pl.drarilor.ecoharmonogram.model.ComplaintModel;
import pl.drarilor.ecoharmonogram.model.SortingModel;
import pl.drarilor.ecoharmonogram.model.StreetGroup;
import pl.drarilor.ecoharmonogram.model.UpdateStatusModel;
import pl.drarilor.ecoharmonogram.news.NewsModel;
import pl.drarilor.ecoharmonogram.restapi.response.AddressResponse;
import pl.drarilor.ecoharmonogram.restapi.response.AddressTownResponse;
import pl.drarilor.ecoharmonogram.restapi.response.CommunityDataResponse;
import pl.drarilor.ecoharmonogram.restapi.response.HtmlContentResponse;
import pl.drarilor.ecoharmonogram.restapi.response.ModelResponse;
import pl.drarilor.ecoharmonogram.restapi.response.NewsResponse;
import pl.drarilor.ecoharmonogram.restapi.response.RubbishSortingTypesResponse;
import pl.drarilor.ecoharmonogram.restapi.response.SchedulePeriodsResponse;
import pl.drarilor.ecoharmonogram.restapi.response.ScheduleResponse;
import pl.drarilor.ecoharmonogram.restapi.response.SmsGroupResponse;
import pl.drarilor.ecoharmonogram.restapi.response.UpdateStatusResponse;
import pl.drarilor.ecoharmonogram.restapi.response.WhereToThrowResponse;
import pl.drarilor.ecoharmonogram.restapi.response.model.ClientModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.PeriodModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.ScheduleModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.ScheduleTypeModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.SmsGroup;
import pl.drarilor.ecoharmonogram.restapi.response.model.WeatherModel;
import pl.drarilor.ecoharmonogram.tools.ClientInfo;
import pl.drarilor.ecoharmonogram.tools.FlavorConfig;
import pl.drarilor.ecoharmonogram.whereToThrow.RubbishDestinationModel;

/**
 * Holds no per-request state beyond the context and the HTTP helper, so concurrent calls each
 * build their own parameter list inside their own thread.
 */
public class RestApiClient {
    /**
     * Created once in the constructor and shared by every request thread; it also answers the
     * connectivity check that gates each public request.
     */
    private HttpClientHelper http;
    /**
     * The server root comes from the ecoharmonogram.server system property when set, otherwise the
     * built-in default; most actions post to this single script and are told apart by the action
     * parameter.
     */
    private final String API_URL = System.getProperty("ecoharmonogram.server", "https://www.ecoharmonogram.pl") + "/api/api.php";
    /**
     * Base for the versioned endpoints; getSmsGroups appends pluginsms/v1/smsGroups to it, giving
     * the path /api/v1/pluginsms/v1/smsGroups under the same server root.
     */
    private final String API_URL_SMS = System.getProperty("ecoharmonogram.server", "https://www.ecoharmonogram.pl") + "/api/v1/";
    /**
     * Used for the device locale in getLanguage and for the client id lookup, so it must stay
     * usable for as long as requests may still build parameters.
     */
    Context context;

    /**
     * The helper gets the flavour's custom app name alongside the context; nothing is sent until a
     * request method is called.
     */
    public RestApiClient(Context context) {
        this.context = context;
        http = new HttpClientHelper(context, FlavorConfig.getCustomAppName());
    }

    /**
     * Builds a fresh list on each call, so a request thread can append its own action fields
     * without affecting others. Example for a Polish device: appVersion, funcVersion 3, clientId,
     * systemId and lng pl, in that order. clientId falls back to an empty string if the lookup
     * throws.
     */
    private List<Pair<String, String>> createBaseParameter() {
        List<Pair<String, String>> parameters = new ArrayList<Pair<String, String>>();
        parameters.add(new Pair<String, String>("appVersion", FlavorConfig.APP_VERSION));
        parameters.add(new Pair<String, String>("funcVersion", "3"));
        parameters.add(new Pair<String, String>("clientId", getClientId()));
        parameters.add(new Pair<String, String>("systemId", ClientModel.getSystemId()));
        parameters.add(new Pair<String, String>("lng", getLanguage()));
        return parameters;
    }

    /**
     * Returns only the language part of the current configuration's locale, for example pl for a
     * pl_PL locale, without the country.
     */
    private String getLanguage() {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        Locale locale = config.locale;
        String language = locale.getLanguage();
        return language;
    }

    /**
     * Searches towns by name. Returns false at once with no callback when offline; otherwise the
     * callback later gets either the parsed towns or an error-flagged AddressTownResponse when
     * posting or parsing throws.
     */
    public boolean getCities(final String city, final UiCallback<Void, AddressTownResponse> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "getTowns"));
                    parameters.add(new Pair<String, String>("townName", city));
                    // The post blocks this worker thread until a reply string or an exception
                    // comes back; an exception lands in the catch below.
                    String postResponse = http.postData(API_URL, parameters);
                    final AddressTownResponse response = readCityJSON(postResponse);
                    // The callback runs on this worker thread, not on the thread that called
                    // getCities.
                    resultCallback.call(response);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    // readCityJSON already maps its own failures to an error response, so this
                    // branch mainly catches failures while building parameters or posting.
                    resultCallback.call(new AddressTownResponse(true));
                }
            }
        }).start();

        return true;
    }

    /**
     * Reverse lookup: the coordinates are sent as the given strings x and y. The callback gets an
     * AddressModel with town, street and number, or null on any failure, including an empty reply.
     */
    public boolean locationToAddress(final String locationX, final String locationY, final UiCallback<Void, AddressModel> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "getAddress"));
                    parameters.add(new Pair<String, String>("x", locationX));
                    parameters.add(new Pair<String, String>("y", locationY));
                    String postResponse = http.postData(API_URL, parameters);
                    AddressModel response = readLocationAddressJson(postResponse);
                    resultCallback.call(response);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(null);
                }
            }
        }).start();

        return true;
    }

    /**
     * Returns null for an empty reply, a body that is not a JSON object, or a missing town, street
     * or number key; only a complete object yields a model.
     */
    private AddressModel readLocationAddressJson(String json) {
        try {
            if (json == null || json.isEmpty())
                return null;

            JSONObject jsonObj = new JSONObject(json);

            AddressModel addressModel = new AddressModel();

            addressModel.setCityName(jsonObj.getString("town"));
            addressModel.setStreetName(jsonObj.getString("street"));
            addressModel.setStreetNumber(jsonObj.getString("number"));

            return addressModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Uses the same reply format as getCities, so readCityJSON is reused; only the action and the
     * community filter differ.
     */
    public boolean getCitiesForCommunity(final String communityId, final UiCallback<Void, AddressTownResponse> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "getTownsForCommunity"));
                    parameters.add(new Pair<String, String>("communityId", communityId));
                    String postResponse = http.postData(API_URL, parameters);
                    final AddressTownResponse response = readCityJSON(postResponse);
                    resultCallback.call(response);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(new AddressTownResponse(true));
                }
            }
        }).start();

        return true;
    }

    /**
     * Fetches weather for a town within a community; any failure produces a ModelResponse flagged
     * as an error with a null model.
     */
    public boolean getWeatherInfo(final String communityId, final String townId, final UiCallback<Void, ModelResponse<WeatherModel>> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "getWeather"));
                    parameters.add(new Pair<String, String>("communityId", communityId));
                    parameters.add(new Pair<String, String>("townId", townId));
                    String postResponse = http.postData(API_URL, parameters);
                    final ModelResponse<WeatherModel> response = readWeatherJSON(postResponse);
                    resultCallback.call(response);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(new ModelResponse<WeatherModel>(true,null));
                }
            }
        }).start();

        return true;
    }

    /**
     * description, icon and nextCheckHour are required, so a missing one yields the error
     * response. The nested try around temp and wind lets those two be read a second way without
     * losing the fields already set.
     */
    private ModelResponse<WeatherModel> readWeatherJSON(String json) {

        try
        {
            WeatherModel weather = new WeatherModel();

            JSONObject jsonObject = new JSONObject(json);
            weather.setDescription(jsonObject.getString("description"));
            weather.setIcon(jsonObject.getString("icon"));

            try
            {
                weather.setTemperature(jsonObject.getString("temp"));
                weather.setWind(jsonObject.getString("wind"));
            }catch (Exception ex)
            {
                // If reading temp or wind as text throws, both are read again with getInt and
                // stored as decimal text, so 7 becomes "7"; if that also throws, the outer catch
                // returns the error response.
                ex.printStackTrace();
                weather.setTemperature(String.valueOf(jsonObject.getInt("temp")));
                weather.setWind(String.valueOf(jsonObject.getInt("wind")));
            }
            // Read as an int; a missing or non-numeric value sends the whole reply to the outer
            // catch.
            weather.setNextCheckHour(jsonObject.getInt("nextCheckHour"));
            return new ModelResponse<WeatherModel>(weather);

        } catch (Exception ex) {
            ex.printStackTrace();
            return new ModelResponse<WeatherModel>(true,null);
        }
    }

    /**
     * Unlike the other requests, this posts to the versioned SMS endpoint and adds no action
     * parameter; the community id alone selects the groups.
     */
    public boolean getSmsGroups(final String communityId, final UiCallback<Void, SmsGroupResponse> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("communityId", communityId));
                    String postResponse = http.postData(API_URL_SMS+"pluginsms/v1/smsGroups", parameters);
                    final SmsGroupResponse response = readSmsGroupJSON(postResponse);
                    resultCallback.call(response);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    // Any exception, including one from posting, is reported with the same
                    // error-flagged response readSmsGroupJSON returns for its own failures.
                    resultCallback.call(new SmsGroupResponse(true));
                }
            }
        }).start();

        return true;
    }

    /**
     * Lists schedule periods of a town. readSchedulePeriodsJSON treats an empty reply as zero
     * periods, not an error, so callers see the error flag only after an exception.
     */
    public boolean getSchedulePeriods(final String townId, final UiCallback<Void, SchedulePeriodsResponse> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "getSchedulePeriods"));
                    parameters.add(new Pair<String, String>("townId", townId));
                    String postResponse = http.postData(API_URL, parameters);
                    final SchedulePeriodsResponse response = readSchedulePeriodsJSON(postResponse);
                    resultCallback.call(response);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(new SchedulePeriodsResponse(true));
                }
            }
        }).start();

        return true;
    }

    /**
     * Parses the reply inline. readSortingDataJSON returns an empty list instead of throwing when
     * the sortings array is missing or bad, so an empty result is not flagged as an error; only a
     * reply that is not a JSON object reaches the catch.
     */
    public boolean getRubbishSortingTypes(final String communityId, final UiCallback<Void, RubbishSortingTypesResponse> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "rubbishSortingTypes"));
                    parameters.add(new Pair<String, String>("communityId", communityId));

                    String postResponse = http.postData(API_URL, parameters);

                    // A null or non-JSON reply throws here and is reported through the
                    // error-flagged response in the catch.
                    JSONObject jsonObj = new JSONObject(postResponse);

                    ArrayList<SortingModel> sortingData = readSortingDataJSON(jsonObj, "sortings");

                    RubbishSortingTypesResponse response = new RubbishSortingTypesResponse(sortingData);
                    resultCallback.call(response);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(new RubbishSortingTypesResponse(true));
                }
            }
        }).start();

        return true;
    }

    /**
     * Fetches the content text of one sorting type. The callback gets the string at sort.content,
     * or null when the post fails, the reply is not JSON, or either key is missing.
     */
    public boolean getRubbishSortingTypeContent(final String communityId, final String sortId, final UiCallback<Void, String> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "sortContent"));
                    parameters.add(new Pair<String, String>("communityId", communityId));
                    parameters.add(new Pair<String, String>("id", sortId));

                    String postResponse = http.postData(API_URL, parameters);

                    JSONObject jsonObj = new JSONObject(postResponse);

                    String content = jsonObj.getJSONObject("sort").getString("content");
                    resultCallback.call(content);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(null);
                }
            }
        }).start();

        return true;
    }

    /**
     * Convenience form with no chosen street ids and group id 1, forwarded to the full getStreet.
     */
    public boolean getStreet(final String cityId, final String schedulePeriodId, final String street, final String streetNumber, final UiCallback<Void, AddressResponse> callback) {

        return getStreet(cityId, schedulePeriodId, street, streetNumber, "", "1", callback);
    }

    /**
     * Searches streets in a town and period. choseStreetIds goes out under the choosedStreetIds
     * key together with groupId, so a group picked from an earlier reply can be sent back to
     * narrow the next search.
     */
    public boolean getStreet(final String cityId, final String schedulePeriodId, final String street, final String streetNumber, final String choseStreetIds, final String groupId, final UiCallback<Void, AddressResponse> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "getStreets"));
                    parameters.add(new Pair<String, String>("townId", cityId == null ? "" : cityId));
                    parameters.add(new Pair<String, String>("schedulePeriodId", schedulePeriodId == null ? "" : schedulePeriodId));
                    parameters.add(new Pair<String, String>("streetName", street == null ? "" : street));
                    parameters.add(new Pair<String, String>("number", streetNumber == null ? "" : streetNumber));
                    // groupId is the only parameter here sent as given, without the null-to-empty
                    // mapping the text fields get.
                    parameters.add(new Pair<String, String>("groupId", groupId));
                    parameters.add(new Pair<String, String>("choosedStreetIds", choseStreetIds == null ? "" : choseStreetIds));
                    String postResponse = http.postData(API_URL, parameters);
                    // readStreetJSON decides between a list of street groups and a plain street
                    // list, and sets the version string that comes back with either.
                    final AddressResponse response = readStreetJSON(postResponse);
                    resultCallback.call(response);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(new AddressResponse(true));
                }
            }
        }).start();

        return true;
    }

    /**
     * Requests the collection schedule for a street and number. clientData must not be null, since
     * its getters are called while building parameters; a null there throws and ends in the
     * error-flagged ScheduleResponse.
     */
    public boolean getSchedule(final String streetId, final String communityId, final String streetNumber, final ClientModel clientData, final UiCallback<Void, ScheduleResponse> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "getSchedules"));
                    parameters.add(new Pair<String, String>("streetId", streetId == null ? "" : streetId));
                    parameters.add(new Pair<String, String>("number", streetNumber == null ? "" : streetNumber));
                    parameters.add(new Pair<String, String>("phoneNumber", clientData.getPhoneNumber()));
                    parameters.add(new Pair<String, String>("streetName", clientData.getStreetName()));
                    parameters.add(new Pair<String, String>("systemDescription", clientData.getSystemDescription()));
                    // systemId is added a second time here, after the copy from
                    // createBaseParameter; both values come from ClientModel.getSystemId, so the
                    // list carries two systemId pairs.
                    parameters.add(new Pair<String, String>("systemId", ClientModel.getSystemId()));
                    parameters.add(new Pair<String, String>("townName", clientData.getTownName()));
                    parameters.add(new Pair<String, String>("communityId", communityId));

                    String postResponse = http.postData(API_URL, parameters);
                    final ScheduleResponse scheduleResponse = readScheduleJSON(postResponse);
                    resultCallback.call(scheduleResponse);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(new ScheduleResponse(true));
                }
            }
        }).start();

        return true;
    }

    /**
     * Fetches the community settings: contact texts, sorting info, complaint rules, extra buttons,
     * update definition, news, air quality and the schedule switch button, all in one reply.
     */
    public boolean getCommunityData(final String communityId,final UiCallback<Void, CommunityDataResponse> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "getCommunityData"));
                    parameters.add(new Pair<String, String>("communityId", communityId));
                    String postResponse = http.postData(API_URL, parameters);
                    final CommunityDataResponse response = readCommunityDataJSON(postResponse);
                    // Set on every response readCommunityDataJSON returns, including its
                    // error-flagged ones, to match the funcVersion 3 sent in each request; the
                    // response built in the catch does not get it.
                    response.setAppFunctionVersion("3");
                    resultCallback.call(response);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(new CommunityDataResponse(true));
                }
            }
        }).start();

        return true;
    }

    /**
     * Asks the server whether the saved schedule is out of date. addressModel and updateStatus
     * must not be null, since their getters are called while building parameters.
     */
    public boolean getUpdateStatus(final AddressModel addressModel, final UpdateStatusModel updateStatus, final ClientModel clientModel, final UiCallback<Void, UpdateStatusResponse> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();

                    parameters.add(new Pair<String, String>("action", "checkUpdates"));
                    parameters.add(new Pair<String, String>("communityId", addressModel.getCommunityId()));
                    parameters.add(new Pair<String, String>("townName", addressModel.getCityName()));
                    parameters.add(new Pair<String, String>("streetName", addressModel.getStreetName()));
                    parameters.add(new Pair<String, String>("streetNumber", addressModel.getStreetNumber()));
                    // lastUpdate and scheduleStamp send back the values from the previous
                    // UpdateStatusModel, which the server receives alongside the address.
                    parameters.add(new Pair<String, String>("lastUpdate", updateStatus.getResponseTime()));
                    parameters.add(new Pair<String, String>("scheduleStamp", updateStatus.getScheduleStamp()));

                    String postResponse = http.postData(API_URL, parameters);
                    final UpdateStatusResponse response = readUpdateStatusJSON(postResponse);
                    resultCallback.call(response);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(new UpdateStatusResponse(true));
                }
            }
        }).start();

        return true;
    }

    /**
     * Parses the body and hands updateState to the JSONObject overload. That overload returns null
     * instead of throwing when a required key is missing, so an incomplete updateState yields a
     * non-error response holding a null model; only an empty body, a non-JSON body or a missing
     * updateState key gives the error flag.
     */
    private UpdateStatusResponse readUpdateStatusJSON(String json) {

        try {

            if (json == null || json.isEmpty())
                return new UpdateStatusResponse(true);

            JSONObject jsonObj = new JSONObject(json);

            UpdateStatusModel statusModel = readUpdateStatusJSON(jsonObj.getJSONObject("updateState"));

            return new UpdateStatusResponse(statusModel);
        } catch (Exception e) {
            return new UpdateStatusResponse(true);
        }

    }

    /**
     * Searches where a named item of rubbish goes. Both this catch and the reader's failures give
     * an error-flagged response with an empty list, so callers always get a list to iterate.
     */
    public boolean getWhereToThrowData(final String communityId, final String rubbishName, final UiCallback<Void, WhereToThrowResponse> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "findRubbishSortingMobile"));
                    parameters.add(new Pair<String, String>("communityId", communityId));
                    parameters.add(new Pair<String, String>("name", rubbishName));

                    String postResponse = http.postData(API_URL, parameters);

                    WhereToThrowResponse response = readWhereToThrowDataJSON(postResponse);

                    resultCallback.call(response);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(new WhereToThrowResponse(true, new ArrayList<RubbishDestinationModel>()));
                }
            }
        }).start();

        return true;
    }

    /**
     * Lists news headers for a community and function id; entries carry empty content, which
     * getNewsById fetches separately.
     */
    public boolean getNewsList(final String communityId, final String functionId, final UiCallback<Void, NewsResponse> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "getNewsForCommunity"));
                    parameters.add(new Pair<String, String>("communityId", communityId));
                    parameters.add(new Pair<String, String>("funcId", functionId));

                    String postResponse = http.postData(API_URL, parameters);

                    NewsResponse response = readNewList(postResponse);

                    resultCallback.call(response);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(new NewsResponse(true, new ArrayList<NewsModel>()));
                }
            }
        }).start();

        return true;
    }

    /**
     * Fetches one news item with its content. The catch here wraps an empty NewsModel, while
     * readNewsItem's own failures wrap an empty list, so error responses come in two shapes.
     */
    public boolean getNewsById(final String communityId, final String newsId, final UiCallback<Void, NewsResponse> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "getNewItemContent"));
                    parameters.add(new Pair<String, String>("communityId", communityId));
                    parameters.add(new Pair<String, String>("newId", newsId));

                    String postResponse = http.postData(API_URL, parameters);

                    NewsResponse response = readNewsItem(postResponse);

                    resultCallback.call(response);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(new NewsResponse(true, new NewsModel()));
                }
            }
        }).start();

        return true;
    }


    /**
     * Both this and getAccessibilityContent send the same getRegulationUrl action; they differ
     * only in which key of the reply is read.
     */
    public boolean getRegulationContent(final String communityId, final UiCallback<Void, HtmlContentResponse> callback) {
        return getRegulationDataContent(communityId, "regulationUrl", callback);
    }

    public boolean getAccessibilityContent(final String communityId, final UiCallback<Void, HtmlContentResponse> callback) {
        return getRegulationDataContent(communityId, "accessibilityUrl", callback);
    }

    /**
     * Reads one URL from the reply under the key named by regulationType and wraps it as an
     * HtmlContentResponse with null content. communityId is sent only when non-empty; a missing
     * key or bad body gives the error-flagged response with both values null.
     */
    private boolean getRegulationDataContent(final String communityId, final String regulationType, final UiCallback<Void, HtmlContentResponse> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "getRegulationUrl"));
                    if (communityId != null && !communityId.isEmpty())
                        parameters.add(new Pair<String, String>("communityId", communityId));

                    String postResponse = http.postData(API_URL, parameters);

                    JSONObject jsonObj = new JSONObject(postResponse);

                    String regulationUrl = jsonObj.getString(regulationType);

                    HtmlContentResponse response = new HtmlContentResponse(null, regulationUrl);

                    resultCallback.call(response);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(new HtmlContentResponse(true, null, null));
                }
            }
        }).start();

        return true;
    }

    /**
     * Every group entry needs id, description, identifier and name; a single missing key discards
     * the whole list in favour of the error response.
     */
    private SmsGroupResponse readSmsGroupJSON(String json) {

        try {

            if (json == null || json.isEmpty())
                return new SmsGroupResponse(true);

            List<SmsGroup> smsGroups = new ArrayList<>();
            JSONObject jsonObj = new JSONObject(json);
            JSONArray smsGroupJson = jsonObj.getJSONArray("groups");

            int smsGroupJsonLength = smsGroupJson.length();

            for (int i = 0; i < smsGroupJsonLength; i++) {
                JSONObject obj = smsGroupJson.getJSONObject(i);
                SmsGroup group = new SmsGroup();
                group.setId(obj.getString("id"));
                group.setDescription(obj.getString("description"));
                group.setIdentifier(obj.getString("identifier"));
                group.setName(obj.getString("name"));

                smsGroups.add(group);
            }

            return new SmsGroupResponse(smsGroups);
        } catch (Exception e) {
            e.printStackTrace();
            return new SmsGroupResponse(true);
        }
    }

    /**
     * Each town becomes an AddressModelWrapper pairing the model with its isStrNmrReq flag. An
     * empty reply is not an error: it gives zero towns with version 1. A missing required key in
     * any town fails the whole reply.
     */
    private AddressTownResponse readCityJSON(String json) {
        try {

            if (json == null || json.isEmpty())
                return new AddressTownResponse(new AddressModelWrapper[0], "1");

            JSONObject jsonObj = new JSONObject(json);
            JSONArray cities = jsonObj.getJSONArray("towns");
            int citiesJsonlength = cities.length();
            AddressModelWrapper[] cityModels = new AddressModelWrapper[citiesJsonlength];
            for (int i = 0; i < citiesJsonlength; i++) {
                AddressModel cityModel = new AddressModel();
                JSONObject town = cities.getJSONObject(i);
                cityModel.setCityId(town.getString("id"));
                cityModel.setCityName(town.getString("name"));
                cityModel.setDistrict(town.getString("district"));
                cityModel.setProvinceName(town.getString("province"));
                cityModel.setPeriodId(town.getString("schedulePeriodId"));
                cityModel.setCommunityId(town.getString("communityId"));

                // Towns without isStrNmrReq default to 1; a town object holding only the six
                // required keys yields a wrapper with flag 1.
                String isStreetNumberRequired ="1";
                if(town.has("isStrNmrReq"))
                    isStreetNumberRequired = town.getString("isStrNmrReq");

                cityModels[i] = new AddressModelWrapper(cityModel, isStreetNumberRequired);
            }
            return new AddressTownResponse(cityModels,"1");
        } catch (Exception e) {
            e.printStackTrace();
            return new AddressTownResponse(true);
        }
    }

    /**
     * An empty reply gives an empty array without the error flag; a missing schedulePeriods key,
     * or any period lacking id, startDate, endDate or changeDate, gives the error flag.
     */
    private SchedulePeriodsResponse readSchedulePeriodsJSON(String json) {

        try {
            if (json == null || json.isEmpty())
                return new SchedulePeriodsResponse(new PeriodModel[0]);
            JSONObject jsonObj = new JSONObject(json);
            JSONArray periodsData = jsonObj.getJSONArray("schedulePeriods");
            int periodsJsonLength = periodsData.length();

            PeriodModel[] periods = new PeriodModel[periodsJsonLength];
            for (int i = 0; i < periodsJsonLength; i++) {
                PeriodModel period = new PeriodModel();
                JSONObject periodJson = periodsData.getJSONObject(i);
                period.setId(periodJson.getString("id"));
                period.setDateFrom(periodJson.getString("startDate"));
                period.setDateTo(periodJson.getString("endDate"));
                period.setChangeDate((periodJson.getString("changeDate")));
                periods[i] = period;
            }

            return new SchedulePeriodsResponse(periods);
        } catch (Exception e) {
            e.printStackTrace();
            return new SchedulePeriodsResponse(true);
        }
    }

    /**
     * Sends a complaint with its text, coordinates, contacts, Base64 image and schedule reference.
     * The callback gets true or false, and false on any exception; the method's own result only
     * tells whether the thread started.
     */
    public boolean addCommunityComplaint(final String communityId, final ComplaintToSendModel complaint, final UiCallback<Void, Boolean> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "addCommunityComplaint"));
                    parameters.add(new Pair<String, String>("communityId", communityId));
                    parameters.add(new Pair<String, String>("type", complaint.getType()));
                    parameters.add(new Pair<String, String>("message", complaint.getContent()));
                    parameters.add(new Pair<String, String>("coorX", complaint.getLocationX()));
                    parameters.add(new Pair<String, String>("coorY", complaint.getLocationY()));
                    parameters.add(new Pair<String, String>("email", complaint.getEmail()));
                    parameters.add(new Pair<String, String>("phone", complaint.getPhone()));
                    parameters.add(new Pair<String, String>("image", complaint.getImageBase64()));
                    parameters.add(new Pair<String, String>("rubType", complaint.getScheduleType()));
                    parameters.add(new Pair<String, String>("date", complaint.getScheduleDate()));
                    parameters.add(new Pair<String, String>("funcId", complaint.getFunctionId()));

                    String postResponse = http.postData(API_URL, parameters);

                    // The reply is not parsed as JSON. Only the presence of the substring
                    // "Success" is checked; the callback gets true when it is there.
                    if (postResponse.contains("Success"))
                        resultCallback.call(true);
                    else
                        resultCallback.call(false);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(false);
                }
            }
        }).start();

        return true;
    }

    /**
     * Same reply check as addCommunityComplaint: true when Success appears in the reply, false
     * otherwise or when posting throws; a null reply throws in contains and also gives false.
     */
    public boolean addNotificationLog(final String communityId, final String log, final UiCallback<Void, Boolean> resultCallback) {
        if (!http.checkConnectionAvailable())
            return false;

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Pair<String, String>> parameters = createBaseParameter();
                    parameters.add(new Pair<String, String>("action", "addClientLog"));
                    parameters.add(new Pair<String, String>("communityId", communityId));
                    parameters.add(new Pair<String, String>("data", log));

                    String postResponse = http.postData(API_URL, parameters);

                    if (postResponse.contains("Success"))
                        resultCallback.call(true);
                    else
                        resultCallback.call(false);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    resultCallback.call(false);
                }
            }
        }).start();

        return true;
    }

    /**
     * readPszokContactInfo creates the base object, then each setter adds a section read by its
     * own reader, which falls back to a default instead of throwing. So a reply missing
     * communityData still gets the other sections, but on a response already flagged as an error.
     * An empty body returns the no-argument CommunityDataResponse with no sections filled.
     */
    private CommunityDataResponse readCommunityDataJSON(String json) {
        try {
            if (json == null || json.isEmpty())
                return new CommunityDataResponse();

            JSONObject jsonObj = new JSONObject(json);
            CommunityDataResponse response = readPszokContactInfo(jsonObj);
            // In community data the sorting list lives under communitySortingInfo, unlike the
            // sortings key used by getRubbishSortingTypes; both go through the same reader.
            ArrayList<SortingModel> sortingModelList = readSortingDataJSON(jsonObj, "communitySortingInfo");

            response.setSortingModelList(sortingModelList);
            ComplaintModel complaintModel = readComplaintJSON(jsonObj);
            response.setComplaintModel(complaintModel);

            response.setWhereToThrowEnabled(readWhereToThrowEnabled(jsonObj));
            response.setAdditionalButtonModels(readAdditionalButtonJson(jsonObj));
            response.setUpdateStatusModel(readUpdateDefinitionJson(jsonObj));
            response.setNewsAvailable(readNewsAvailableJson(jsonObj));
            response.setNewsUrl(readNewsUrlJson(jsonObj));
            response.setAqi(readAirJSON(jsonObj));
            response.setSwitchScheduleButton(readSwitchButtons(jsonObj));
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return new CommunityDataResponse(true);
        }
    }

    /**
     * Returns whatever buttons were read before the first failure: with three entries where the
     * second lacks order, the list holds only the first. url is optional; icon, name, content and
     * order are required. order is kept as text and not sorted here.
     */
    private List<AdditionalButtonModel> readAdditionalButtonJson(JSONObject jsonObj) {

        List<AdditionalButtonModel> list = new ArrayList<>();
        try {
            JSONArray buttons = jsonObj.getJSONArray("additionalButtons");
            for (int i = 0; i < buttons.length(); i++) {
                JSONObject item = buttons.getJSONObject(i);
                AdditionalButtonModel button = new AdditionalButtonModel();
                button.setIconIndex(item.getString("icon"));
                button.setName(item.getString("name"));
                button.setContent(item.getString("content"));
                button.setOrder(item.getString("order"));
                if (item.has("url"))
                    button.setUrl(item.getString("url"));
                list.add(button);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns the available flag of rubbishSorting as text, or 0 when the section is absent or
     * unreadable.
     */
    private String readWhereToThrowEnabled(JSONObject jsonObj) {
        try {
            if (jsonObj.has("rubbishSorting")) {
                JSONObject rubbishSorting = jsonObj.getJSONObject("rubbishSorting");
                return rubbishSorting.getString("available");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Same pattern as readWhereToThrowEnabled, applied to the available flag of the news section.
     */
    private String readNewsAvailableJson(JSONObject jsonObj) {
        try {
            if (jsonObj.has("news")) {
                JSONObject news = jsonObj.getJSONObject("news");
                return news.getString("available");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }
    /**
     * Returns news.url when both the section and the key exist, otherwise an empty string.
     */
    private String readNewsUrlJson(JSONObject jsonObj) {
        try {
            if (jsonObj.has("news")) {
                JSONObject news = jsonObj.getJSONObject("news");
                if(news.has("url"))
                    return news.getString("url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A present aqi section must hold available, name and icon; if any is missing, the default
     * with available 0 and empty texts is returned, the same as when aqi is absent. A null
     * argument gives null instead.
     */
    private AirQualityIndexModel readAirJSON(JSONObject jsonObj) {
        if (jsonObj == null)
            return null;
        try {
            if (jsonObj.has("aqi")) {
                JSONObject aqi = jsonObj.getJSONObject("aqi");
                return new AirQualityIndexModel(aqi.getString("available"), aqi.getString("name"), aqi.getString("icon"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new AirQualityIndexModel("0", "", "");
    }

    /**
     * Three outcomes: no buttonSettings gives false; buttonSettings without replSchButton gives
     * true; with it, true only when the value is 1, so 0 or 2 give false. A non-integer value
     * throws into the catch and gives false.
     */
    private boolean readSwitchButtons(JSONObject jsonObj) {
        if (jsonObj == null)
            return false;
        try {
            if (jsonObj.has("buttonSettings")) {
                JSONObject sets = jsonObj.getJSONObject("buttonSettings");

                if(sets.has("replSchButton"))
                    return sets.getInt("replSchButton") == 1;

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when updateDefinition is absent or incomplete; it reuses the same JSONObject
     * reader as checkUpdates replies.
     */
    private UpdateStatusModel readUpdateDefinitionJson(JSONObject jsonObj) {

        try {
            if (jsonObj.has("updateDefinition")) {
                JSONObject updateDefinition = jsonObj.getJSONObject("updateDefinition");
                UpdateStatusModel updateStatusModel = readUpdateStatusJSON(updateDefinition);
                return updateStatusModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * responseTime and updateWarningDays are required and the rest optional; a missing required
     * key returns null, not a partly filled model.
     */
    private UpdateStatusModel readUpdateStatusJSON(JSONObject item) {
        if (item == null)
            return null;

        try {
            UpdateStatusModel updateStatus = new UpdateStatusModel();

            updateStatus.setResponseTime(item.getString("responseTime"));
            if(item.has("scheduleStamp"))
                updateStatus.setScheduleStamp(item.getString("scheduleStamp"));
            if (item.has("nextUpdateInDays"))
                updateStatus.setUpdateDays(item.getString("nextUpdateInDays"));
            // nextUpdateInDays and updateDays both feed setUpdateDays in this order, so when both
            // exist this one wins: nextUpdateInDays 7 and updateDays 14 leave 14.
            if(item.has("updateDays"))
                updateStatus.setUpdateDays(item.getString("updateDays"));
            if (item.has("status"))
                updateStatus.setStatus(item.getString("status"));
            updateStatus.setUpdateWarningDays(item.getString("updateWarningDays"));

            return updateStatus;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Each entry pairs the rubbish name with its ids text; the error flag is false only after
     * every entry parsed.
     */
    private WhereToThrowResponse readWhereToThrowDataJSON(String json) {
        try {

            if (json == null || json.isEmpty())
                return new WhereToThrowResponse(true, new ArrayList<RubbishDestinationModel>());

            JSONObject jsonObj = new JSONObject(json);
            JSONArray destinationData = jsonObj.getJSONArray("rubbish");
            List<RubbishDestinationModel> destinations = new ArrayList<>();

            for (int i = 0; i < destinationData.length(); i++) {
                JSONObject item = destinationData.getJSONObject(i);
                String rubbishName = item.getString("name");
                String destionationName = item.getString("ids");
                RubbishDestinationModel itemModel = new RubbishDestinationModel(rubbishName, destionationName);
                destinations.add(itemModel);
            }

            return new WhereToThrowResponse(false, destinations);
        } catch (Exception e) {
            e.printStackTrace();
            return new WhereToThrowResponse(true, new ArrayList<RubbishDestinationModel>());
        }
    }

    /**
     * Header entries get an empty content argument; id, header, publishDate, publisherName and url
     * are all required, and one bad entry turns the whole reply into an error with an empty list.
     */
    private NewsResponse readNewList(String json) {
        try {

            if (json == null || json.isEmpty())
                return new NewsResponse(true, new ArrayList<NewsModel>());

            JSONObject jsonObj = new JSONObject(json);
            JSONArray newData = jsonObj.getJSONArray("news");
            List<NewsModel> news = new ArrayList<>();

            for (int i = 0; i < newData.length(); i++) {
                JSONObject item = newData.getJSONObject(i);
                NewsModel itemModel = new NewsModel(item.getString("id"),
                        item.getString("header"),
                        "",
                        item.getString("publishDate"),
                        item.getString("publisherName"),
                        item.getString("url"));
                news.add(itemModel);
            }

            return new NewsResponse(false, news);
        } catch (Exception e) {
            e.printStackTrace();
            return new NewsResponse(true, new ArrayList<NewsModel>());
        }
    }

    /**
     * Reads the single newItem object, including its content; success wraps one NewsModel, while
     * every failure here wraps an empty list.
     */
    private NewsResponse readNewsItem(String json) {
        try {

            if (json == null || json.isEmpty())
                return new NewsResponse(true, new ArrayList<NewsModel>());

            JSONObject jsonObj = new JSONObject(json);
            JSONObject newItem = jsonObj.getJSONObject("newItem");

            NewsModel news = new NewsModel(newItem.getString("id"),
                    newItem.getString("header"),
                    newItem.getString("content"),
                    newItem.getString("publishDate"),
                    newItem.getString("publisherName"),
                    newItem.getString("url"));

            return new NewsResponse(false, news);
        } catch (Exception e) {
            e.printStackTrace();
            return new NewsResponse(true, new ArrayList<NewsModel>());
        }
    }

    /**
     * Reads contact, pszok and information from communityData, with an empty string as the first
     * constructor argument. Any missing key gives an error-flagged response, which
     * readCommunityDataJSON still fills with the other sections.
     */
    private CommunityDataResponse readPszokContactInfo(JSONObject jsonObj) {
        try {
            JSONObject obj = jsonObj.getJSONObject("communityData");
            String contact = obj.getString("contact");
            String content = obj.getString("pszok");
            String info = obj.getString("information");

            return new CommunityDataResponse("", contact, content, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new CommunityDataResponse(true);
    }

    /**
     * Returns a model for any non-null object, even when complaint is absent or partly unreadable.
     * Setters run in order, so a failure keeps the fields set before it; complaint types are
     * stored only after all entries parse, so one bad entry leaves them unset. type and days must
     * be integer text for Integer.parseInt.
     */
    private ComplaintModel readComplaintJSON(JSONObject jsonObj) {

        if (jsonObj == null)
            return null;

        ComplaintModel complaintModel = new ComplaintModel();
        try {
            if (jsonObj.has("complaint")) {
                JSONObject complaint = jsonObj.getJSONObject("complaint");
                complaintModel.setPhotoMaxWidth(complaint.getString("photoMaxWidth"));
                complaintModel.setPhotoMaxHeigth(complaint.getString("photoMaxHeigth"));
                complaintModel.setPhotoQuality(complaint.getString("photoQuality"));
                complaintModel.setSmsPhoneNumber(complaint.getString("smsPhoneNumber"));
                complaintModel.setSmsMessagePrefix(complaint.getString("smsMessagePrefix"));

                JSONArray complaintTypes = complaint.getJSONArray("complaintTypes");
                List<ComplaintModel.TopicItem> items = new ArrayList<>();
                for (int i = 0; i < complaintTypes.length(); i++) {

                    JSONObject item = complaintTypes.getJSONObject(i);
                    // TopicItem is an inner class, so each item is created through this
                    // complaintModel instance.
                    items.add(complaintModel.new TopicItem(item.getString("name"),
                            item.getString("title"),
                            item.getString("content"),
                            item.getString("contentsms"),
                            Integer.parseInt(item.getString("type")),
                            Integer.parseInt(item.getString("days"))));
                }

                complaintModel.setComplaintTypes(items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return complaintModel;
    }

    /**
     * Shared by the sorting-types request and community data; sortingZoneName picks the array key.
     * content and visible may be absent and become null; the other five keys are required. On any
     * failure an empty list is returned, not the entries read so far.
     */
    private ArrayList<SortingModel> readSortingDataJSON(JSONObject jsonObj, String sortingZoneName) {
        try {
            JSONArray sortings = jsonObj.getJSONArray(sortingZoneName);
            ArrayList<SortingModel> sortingModelList = new ArrayList<SortingModel>();
            for (int i = 0; i < sortings.length(); i++) {
                JSONObject item = sortings.getJSONObject(i);

                SortingModel model = new SortingModel(item.getString("id"),
                        item.getString("name"),
                        item.getString("description"),
                        item.getString("type"),
                        item.has("content") ? item.getString("content") : null,
                        item.getString("color"),
                        item.has("visible")?item.getString("visible"):null);
                sortingModelList.add(model);
            }
            return sortingModelList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<SortingModel>();
    }

    /**
     * Returns a version string with the result: 2 for an empty body, 1 for a body that is not a
     * JSON object, otherwise the reply's type value. If type itself is missing, the catch keeps
     * the initial 2. Groups take priority: when readGroups finds any, the streets array is not
     * read.
     */
    private AddressResponse readStreetJSON(String json) {

        String responseVersion = "2";
        try {
            if (json == null || json.isEmpty())
                return new AddressResponse(new AddressModel[0], "2");

            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(json);
            } catch (Exception ex) {
                // A body that does not parse as a JSON object is reported as version 1 with no
                // streets, not as an exception.
                return new AddressResponse(new AddressModel[0], "1");
            }

            responseVersion = jsonObj.getString("type");
            StreetGroup[] streetGroup = readGroups(jsonObj);

            // A reply with type 2 and a groups object holding three items returns those three
            // groups, even if streets is also present.
            if (streetGroup.length > 0)
                return new AddressResponse(streetGroup, responseVersion);

            JSONArray streets = jsonObj.getJSONArray("streets");
            int citiesJsonLength = streets.length();
            AddressModel[] streetModels = new AddressModel[citiesJsonLength];
            for (int i = 0; i < citiesJsonLength; i++) {
                AddressModel streetModel = new AddressModel();
                JSONObject street = streets.getJSONObject(i);
                streetModel.setStreetId(street.getString("id"));
                streetModel.setStreetName(street.getString("name"));
                streetModel.setRegion(street.getString("region"));
                streetModel.setNumbers(street.getString("numbers"));
                streetModel.setNumbersFrom(street.getString("numberFrom"));
                streetModel.setNumbersTo(street.getString("numberTo"));
                streetModel.setStreetSide(street.getString("sides"));
                streetModels[i] = streetModel;
            }
            return new AddressResponse(streetModels, responseVersion);
        } catch (Exception e) {
            e.printStackTrace();
            // responseVersion holds the type value if it was read before the failure, otherwise 2.
            return new AddressResponse(new AddressModel[0], responseVersion);
        }
    }

    /**
     * Swallows every error and returns the groups collected so far: no groups key gives an empty
     * array, and three items where the second lacks streetName give one group. All items share the
     * single groupId of the groups object.
     */
    private StreetGroup[] readGroups(JSONObject jsonObj) {
        StreetGroup[] streetGroup;

        List<StreetGroup> streetGroups = new ArrayList<>();
        try {
            JSONObject groups = jsonObj.getJSONObject("groups");
            String groupId = groups.getString("groupId");
            JSONArray items = groups.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                streetGroups.add(new StreetGroup(groupId, item.getString("name"), item.getString("streetName"), item.getString("choosedStreetIds")));
            }
        } catch (Exception e) {

        }
        streetGroup = streetGroups.toArray(new StreetGroup[0]);
        return streetGroup;
    }

    /**
     * Needs name, groupname, footer, schedules, scheduleDescription, schedulePeriod, street, town
     * and search; a missing one, or a missing key inside them, sends the whole reply to the error
     * response. An empty body gives empty arrays, null period and address and empty titles without
     * the error flag.
     */
    private ScheduleResponse readScheduleJSON(String json) {
        try {
            if (json == null || json.isEmpty())
                return new ScheduleResponse(new ScheduleModel[0], new ScheduleTypeModel[0], null, null, "", "");

            JSONObject jsonObj = new JSONObject(json);

            String titleName = jsonObj.getString("name");
            String groupName = jsonObj.getString("groupname");
            String scheduleFooter = jsonObj.getString("footer");
            JSONArray schedulesJson = jsonObj.getJSONArray("schedules");

            int scheduleJsonLength = schedulesJson.length();
            ScheduleModel[] schedules = new ScheduleModel[scheduleJsonLength];

            // Each schedule points to a description entry through scheduleDescriptionId, which
            // matches the id of an entry in the scheduleDescription array read next.
            for (int i = 0; i < scheduleJsonLength; i++) {
                ScheduleModel schedule = new ScheduleModel();
                JSONObject scheduleJson = schedulesJson.getJSONObject(i);
                schedule.setId(scheduleJson.getString("id"));
                schedule.setDays(scheduleJson.getString("days"));
                schedule.setMonth(scheduleJson.getString("month"));
                schedule.setYear(scheduleJson.getString("year"));
                schedule.setScheduleDescriptionId(scheduleJson.getString("scheduleDescriptionId"));
                schedules[i] = schedule;
            }

            JSONArray scheduleDescriptionJson = jsonObj.getJSONArray("scheduleDescription");
            int scheduleDescriptionJsonLength = scheduleDescriptionJson.length();
            ScheduleTypeModel[] descriptionModels = new ScheduleTypeModel[scheduleDescriptionJsonLength];
            for (int i = 0; i < scheduleDescriptionJsonLength; i++) {
                ScheduleTypeModel schedule = new ScheduleTypeModel();
                JSONObject scheduleJson = scheduleDescriptionJson.getJSONObject(i);
                schedule.setScheduleDescriptionId(scheduleJson.getString("id"));
                schedule.setName(scheduleJson.getString("name"));
                schedule.setDescription(scheduleJson.getString("description"));
                schedule.setTypeId(scheduleJson.getString("typeId"));
                schedule.setColor(scheduleJson.getString("color"));
                schedule.setNotificationType(scheduleJson.getString("notificationType"));
                schedule.setNotificationText(scheduleJson.getString("notificationText"));
                schedule.setNotificationDaysBefore(scheduleJson.getString("notificationDaysBefore"));
                schedule.setVisibleInComplaint(scheduleJson.getString("visInCompl"));

                // doNotShowDates and customTextWhenNoDates are optional; every other description
                // key is required.
                if (scheduleJson.has("doNotShowDates"))
                    schedule.setDoNotShowDates(scheduleJson.getString("doNotShowDates"));

                if (scheduleJson.has("customTextWhenNoDates"))
                    schedule.setCustomTextWhenNoDates(scheduleJson.getString("customTextWhenNoDates"));

                descriptionModels[i] = schedule;
            }

            PeriodModel period = new PeriodModel();
            // getJSONObject throws when schedulePeriod is absent, so a reply without it ends in
            // the catch with the error response; the same holds for street, town and search below.
            JSONObject periodJson = jsonObj.getJSONObject("schedulePeriod");
            if (periodJson != null) {
                period.setDateFrom(periodJson.getString("startDate"));
                period.setDateTo(periodJson.getString("endDate"));
                period.setChangeDate(periodJson.getString("changeDate"));
            }

            // One AddressModel gathers fields from street, town and search, plus the footer read
            // earlier, so it describes the whole searched address.
            AddressModel addressModel = new AddressModel();
            JSONObject streetJson = jsonObj.getJSONObject("street");
            if (streetJson != null) {
                addressModel.setStreetId(streetJson.getString("id"));
                addressModel.setStreetName(streetJson.getString("name"));
                addressModel.setRegion(streetJson.getString("region"));
                addressModel.setNumbers(streetJson.getString("numbers"));
                addressModel.setNumbersFrom(streetJson.getString("numberFrom"));
                addressModel.setNumbersTo(streetJson.getString("numberTo"));
                addressModel.setStreetSide(streetJson.getString("sides"));
                addressModel.setScheduleFooter(scheduleFooter);
            }

            JSONObject cityJson = jsonObj.getJSONObject("town");
            if (cityJson != null) {
                addressModel.setCityName(cityJson.getString("name"));
                addressModel.setDistrict(cityJson.getString("district"));
                addressModel.setProvinceName(cityJson.getString("province"));
            }

            JSONObject searchJson = jsonObj.getJSONObject("search");
            if (searchJson != null) {
                addressModel.setStreetNumber(searchJson.getString("number"));
            }

            return new ScheduleResponse(schedules, descriptionModels, period, addressModel, titleName, groupName);
        } catch (Exception e) {
            e.printStackTrace();
            return new ScheduleResponse(true);
        }
    }

    /**
     * Builds a GET URL instead of posting; only action, the ids, appVersion and funcVersion go in,
     * without clientId, systemId or lng. Example: townId 5 and communityId 7 give API_URL followed
     * by ?action=aqi&townId=5&communityId=7&appVersion= then the app version and &funcVersion=3.
     */
    public String getAqiUrl(String communityId, String townId) {
        return API_URL + "?action=aqi&townId=" + townId + "&communityId=" + communityId + "&appVersion=" + FlavorConfig.APP_VERSION + "&funcVersion=3";
    }

    /**
     * Same GET form as getAqiUrl, with the getTip action and only the community id.
     */
    public String getTipUrl(String communityId) {
        return API_URL + "?action=getTip&communityId=" + communityId + "&appVersion=" + FlavorConfig.APP_VERSION + "&funcVersion=3";
    }

    /**
     * Any exception from the lookup yields an empty string, so a failing lookup does not stop
     * createBaseParameter from building the list.
     */
    public String getClientId() {
        try {
            return ClientInfo.getClientId(context);
        } catch (Exception e) {
            return "";
        }
    }
}
