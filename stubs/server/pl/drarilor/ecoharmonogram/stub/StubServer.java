package pl.drarilor.ecoharmonogram.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the schedule server, which can't be had: a small HTTP server on 127.0.0.1 and a
 * free port that answers every call of RestApiClient, RestApiClientV1 and RestApiClientV2 in the
 * JSON their read...JSON methods parse. Each answer is computed from the request and
 * stubs/server/data.json, whose dates are days from today. Complaints, client logs and user data
 * are kept in memory (received). Point the app at it with the system property
 * ecoharmonogram.server = url().
 */
public final class StubServer {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final JSONObject data;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    private StubServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start() throws IOException, JSONException {
        return new StubServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The requests received for an action of api.php, or for the last part of a path.
     */
    public List<Map<String, String>> received(String action) {
        List<Map<String, String>> result = new ArrayList<>();
        synchronized (requests) {
            for (Map<String, String> request : requests) {
                if (action.equals(request.get("action")) || request.get("path").endsWith("/" + action)) {
                    result.add(request);
                }
            }
        }
        return result;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String path = exchange.getRequestURI().getPath();
            params.put("path", path);
            requests.add(params);
            if (path.startsWith("/pages/") || "aqi".equals(params.get("action")) || "getTip".equals(params.get("action"))) {
                String page = path.startsWith("/pages/") ? path.substring(7) : params.get("action").replace("getTip", "tip");
                body = "<html><body>" + data.getJSONObject("pages").getString(page) + "</body></html>";
                type = "text/html; charset=utf-8";
            } else {
                body = answer(path, params, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> p, String base) throws JSONException {
        if (path.endsWith("/pluginsms/v1/smsGroups")) {
            return new JSONObject().put("groups", data.getJSONArray("smsGroups")).toString();
        }
        if (path.endsWith("/mobile/v1/views")) {
            return views().toString();
        }
        if (path.endsWith("/mapp/v1/appStatus")) {
            return appStatus(p.get("lastCheckTimestamp")).toString();
        }
        if (path.endsWith("/mapp/v1/registerUserData")) {
            return new JSONObject().put("data", new JSONObject().put("news", new JSONArray())).toString();
        }
        String action = p.get("action");
        switch (action) {
            case "getTowns":
                return towns("townName", p.get("townName")).toString();
            case "getTownsForCommunity":
                return towns("communityId", p.get("communityId")).toString();
            case "getAddress":
                return address(Double.parseDouble(p.get("x")), Double.parseDouble(p.get("y"))).toString();
            case "getWeather":
                return data.getJSONObject("community").getJSONObject("weather").toString();
            case "getSchedulePeriods":
                return new JSONObject().put("schedulePeriods", new JSONArray().put(period())).toString();
            case "getStreets":
                return streets(p).toString();
            case "getSchedules":
                return schedule(street(p.get("streetId")), p.get("number")).toString();
            case "getCommunityData":
                return communityData().toString();
            case "checkUpdates":
                return new JSONObject().put("updateState", updateState(p.get("scheduleStamp"))).toString();
            case "rubbishSortingTypes":
                return new JSONObject().put("sortings", data.getJSONArray("sortings")).toString();
            case "sortContent":
                return new JSONObject().put("sort", find(data.getJSONArray("sortings"), "id", p.get("id"))).toString();
            case "findRubbishSortingMobile":
                return new JSONObject().put("rubbish", rubbish(p.get("name"))).toString();
            case "getNewsForCommunity":
                return new JSONObject().put("news", news(false)).toString();
            case "getNewItemContent":
                return new JSONObject().put("newItem", find(news(true), "id", p.get("newId"))).toString();
            case "getRegulationUrl":
                return new JSONObject().put("regulationUrl", base + "/pages/regulation")
                        .put("accessibilityUrl", base + "/pages/accessibility").toString();
            case "addCommunityComplaint":
            case "addClientLog":
                return new JSONObject().put("status", "Success").toString();
            default:
                return "";
        }
    }

    private JSONObject towns(String key, String value) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray towns = data.getJSONArray("towns");
        String communityId = data.getJSONObject("community").getString("id");
        for (int i = 0; i < towns.length(); i++) {
            JSONObject town = new JSONObject(towns.getJSONObject(i).toString());
            boolean matches = key.equals("communityId") ? communityId.equals(value) : contains(town.getString("name"), value);
            if (matches) {
                result.put(town.put("communityId", communityId).put("schedulePeriodId", data.getJSONObject("period").getString("id")));
            }
        }
        return new JSONObject().put("towns", result);
    }

    /**
     * The street nearest to the given latitude (x) and longitude (y).
     */
    private JSONObject address(double x, double y) throws JSONException {
        JSONArray streets = data.getJSONArray("streets");
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < streets.length(); i++) {
            JSONObject street = streets.getJSONObject(i);
            double distance = Math.pow(street.getDouble("lat") - x, 2) + Math.pow(street.getDouble("lng") - y, 2);
            if (distance < best) {
                best = distance;
                nearest = street;
            }
        }
        return new JSONObject().put("town", find(data.getJSONArray("towns"), "id", nearest.getString("townId")).getString("name"))
                .put("street", nearest.getString("name")).put("number", nearest.getString("numberFrom"));
    }

    private JSONObject period() throws JSONException {
        JSONObject period = data.getJSONObject("period");
        return new JSONObject().put("id", period.getString("id")).put("startDate", day(period.getInt("start")))
                .put("endDate", day(period.getInt("end"))).put("changeDate", day(period.getInt("changeDate")));
    }

    /**
     * Streets of the town matching the name; the street of the groups gives its groups instead,
     * and chosen street ids (of a group) give those streets.
     */
    private JSONObject streets(Map<String, String> p) throws JSONException {
        JSONObject result = new JSONObject().put("type", "2");
        JSONArray found = new JSONArray();
        if (!data.getJSONObject("period").getString("id").equals(p.get("schedulePeriodId"))) {
            return result.put("streets", found);
        }
        JSONArray streets = data.getJSONArray("streets");
        List<String> chosen = new ArrayList<>();
        for (String id : p.get("choosedStreetIds").split(",")) {
            chosen.add(id.trim());
        }
        JSONObject groups = data.getJSONObject("groups");
        boolean onlyGroupStreet = true;
        for (int i = 0; i < streets.length(); i++) {
            JSONObject street = streets.getJSONObject(i);
            boolean matches = p.get("choosedStreetIds").isEmpty()
                    ? street.getString("townId").equals(p.get("townId")) && contains(street.getString("name"), p.get("streetName"))
                    : chosen.contains(street.getString("id"));
            if (matches) {
                found.put(street);
                onlyGroupStreet &= street.getString("name").equals(groups.getString("streetName"));
            }
        }
        if (p.get("choosedStreetIds").isEmpty() && found.length() > 0 && onlyGroupStreet) {
            JSONArray items = new JSONArray();
            for (int i = 0; i < groups.getJSONArray("items").length(); i++) {
                items.put(new JSONObject(groups.getJSONArray("items").getJSONObject(i).toString())
                        .put("streetName", groups.getString("streetName")));
            }
            return result.put("groups", new JSONObject().put("groupId", groups.getString("groupId")).put("items", items));
        }
        return result.put("streets", found);
    }

    private JSONObject street(String id) throws JSONException {
        return find(data.getJSONArray("streets"), "id", id);
    }

    /**
     * The street's pickups: each type every "every" days through the period, starting "first"
     * days from today moved by the street's shift, grouped by month.
     */
    private JSONObject schedule(JSONObject street, String number) throws JSONException {
        JSONObject period = data.getJSONObject("period");
        JSONArray types = data.getJSONArray("types");
        JSONArray schedules = new JSONArray();
        JSONArray descriptions = new JSONArray();
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            Map<String, List<String>> months = new TreeMap<>();
            int first = type.getInt("first") + street.getInt("shift");
            for (int offset = period.getInt("start"); offset <= period.getInt("end"); offset++) {
                if (Math.floorMod(offset - first, type.getInt("every")) == 0) {
                    LocalDate date = LocalDate.now().plusDays(offset);
                    months.computeIfAbsent(date.getYear() + "-" + date.getMonthValue(), k -> new ArrayList<>())
                            .add(String.valueOf(date.getDayOfMonth()));
                }
            }
            for (Map.Entry<String, List<String>> month : months.entrySet()) {
                String[] yearMonth = month.getKey().split("-");
                schedules.put(new JSONObject().put("id", type.getString("id") + "-" + month.getKey())
                        .put("days", String.join(";", month.getValue())).put("month", yearMonth[1]).put("year", yearMonth[0])
                        .put("scheduleDescriptionId", type.getString("id")));
            }
            JSONObject description = new JSONObject().put("id", type.getString("id")).put("name", type.getString("name"))
                    .put("description", type.getString("description"))
                    .put("typeId", type.getString("typeId")).put("color", type.getString("color"))
                    .put("notificationType", type.getString("notificationType")).put("notificationText", "")
                    .put("notificationDaysBefore", type.getString("daysBefore")).put("visInCompl", "1");
            if (type.has("doNotShowDates")) {
                description.put("doNotShowDates", type.getString("doNotShowDates"))
                        .put("customTextWhenNoDates", type.getString("customTextWhenNoDates"));
            }
            descriptions.put(description);
        }
        JSONObject town = find(data.getJSONArray("towns"), "id", street.getString("townId"));
        JSONObject streetJson = new JSONObject();
        for (String key : new String[]{"id", "name", "region", "numbers", "numberFrom", "numberTo", "sides"}) {
            streetJson.put(key, street.getString(key));
        }
        return new JSONObject().put("name", street.getString("schedule")).put("groupname", street.getString("sector"))
                .put("footer", "<p>Harmonogram: " + street.getString("schedule") + ", " + street.getString("sector") + "</p>")
                .put("schedules", schedules).put("scheduleDescription", descriptions)
                .put("schedulePeriod", period()).put("street", streetJson)
                .put("town", new JSONObject().put("name", town.getString("name")).put("district", town.getString("district"))
                        .put("province", town.getString("province")))
                .put("search", new JSONObject().put("number", number));
    }

    private JSONObject communityData() throws JSONException {
        JSONObject community = data.getJSONObject("community");
        return new JSONObject()
                .put("communityData", new JSONObject().put("contact", community.getString("contact"))
                        .put("pszok", community.getString("pszok")).put("information", community.getString("information")))
                .put("communitySortingInfo", data.getJSONArray("sortings"))
                .put("complaint", new JSONObject(data.getJSONObject("complaint").toString())
                        .put("complaintTypes", data.getJSONObject("complaint").getJSONArray("templates")))
                .put("rubbishSorting", new JSONObject().put("available", "1"))
                .put("additionalButtons", new JSONArray())
                .put("updateDefinition", updateState(community.getJSONObject("update").getString("scheduleStamp")))
                .put("news", new JSONObject().put("available", "1"))
                .put("aqi", community.getJSONObject("aqi"))
                .put("buttonSettings", new JSONObject().put("replSchButton", 0));
    }

    /**
     * Status "1" (update needed) when the schedule stamp the app sent differs from the data's.
     */
    private JSONObject updateState(String scheduleStamp) throws JSONException {
        JSONObject update = data.getJSONObject("community").getJSONObject("update");
        return new JSONObject().put("responseTime", LocalDateTime.now().format(TIME))
                .put("updateDays", update.getString("updateDays")).put("updateWarningDays", update.getString("updateWarningDays"))
                .put("scheduleStamp", update.getString("scheduleStamp"))
                .put("status", update.getString("scheduleStamp").equals(scheduleStamp) ? "0" : "1");
    }

    private JSONObject views() throws JSONException {
        JSONArray functions = data.getJSONArray("functions");
        JSONArray funcs = new JSONArray();
        String mainView = "";
        for (int i = 0; i < functions.length(); i++) {
            JSONObject f = functions.getJSONObject(i);
            String functionData = "{}";
            if (f.has("html")) {
                functionData = new JSONObject().put("name", f.getString("name")).put("content", f.getString("html")).toString();
            } else if (f.has("sortingData")) {
                JSONArray sortings = new JSONArray(data.getJSONArray("sortings").toString());
                for (int s = 0; s < sortings.length(); s++) {
                    sortings.getJSONObject(s).put("icon", sortings.getJSONObject(s).getString("type")).put("sortOrder", String.valueOf(s));
                }
                functionData = sortings.toString();
            } else if (f.has("complaintData")) {
                functionData = data.getJSONObject("complaint").toString();
            }
            if (f.optBoolean("mainView")) {
                mainView = f.getString("funcId");
            }
            funcs.put(new JSONObject().put("funcId", f.getString("funcId")).put("type", f.getString("type"))
                    .put("icon", f.getString("funcId")).put("data", functionData).put("name", f.getString("name"))
                    .put("url", "").put("left", f.optString("left")).put("right", f.optString("right")).put("browser", "0"));
        }
        return new JSONObject().put("funcs", funcs).put("mainView", new JSONObject().put("funcId", mainView).put("active", 1))
                .put("updateDefinition", updateState(data.getJSONObject("community").getJSONObject("update").getString("scheduleStamp")));
    }

    private JSONArray news(boolean withContent) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray news = data.getJSONArray("news");
        for (int i = 0; i < news.length(); i++) {
            JSONObject item = news.getJSONObject(i);
            JSONObject out = new JSONObject().put("id", item.getString("id")).put("header", item.getString("header"))
                    .put("publishDate", day(item.getInt("publishDate"))).put("publisherName", item.getString("publisherName"))
                    .put("url", item.getString("url"));
            result.put(withContent ? out.put("content", item.getString("content")) : out);
        }
        return result;
    }

    /**
     * Popup news published (at the start of its day) after the app's last check.
     */
    private JSONObject appStatus(String lastCheck) throws JSONException {
        JSONArray popups = new JSONArray();
        JSONArray news = data.getJSONArray("news");
        LocalDateTime last = LocalDateTime.parse(lastCheck, TIME);
        for (int i = 0; i < news.length(); i++) {
            JSONObject item = news.getJSONObject(i);
            if (item.getBoolean("popup") && LocalDate.now().plusDays(item.getInt("publishDate")).atStartOfDay().isAfter(last)) {
                popups.put(new JSONObject().put("id", item.getString("id")).put("funcId", item.getString("funcId")));
            }
        }
        return new JSONObject().put("data", new JSONObject().put("news", popups));
    }

    private JSONArray rubbish(String name) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray rubbish = data.getJSONArray("rubbish");
        for (int i = 0; i < rubbish.length(); i++) {
            if (!name.trim().isEmpty() && contains(rubbish.getJSONObject(i).getString("name"), name)) {
                result.put(rubbish.getJSONObject(i));
            }
        }
        return result;
    }

    private static JSONObject find(JSONArray items, String key, String value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        throw new JSONException("no " + key + " " + value);
    }

    private static String day(int daysFromToday) {
        return LocalDate.now().plusDays(daysFromToday).format(DAY);
    }

    /**
     * Case and Polish letters aside, as a user types them.
     */
    private static boolean contains(String text, String query) {
        return plain(text).contains(plain(query == null ? "" : query.trim()));
    }

    private static String plain(String text) {
        return Normalizer.normalize(text.toLowerCase(Locale.ROOT).replace('ł', 'l'), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }
}
