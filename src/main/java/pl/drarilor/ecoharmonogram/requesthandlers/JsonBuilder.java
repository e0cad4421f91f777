/*
 * Collects string pairs into one JSON object and renders it as JSON text; addObj returns the
 * builder so calls chain.
 */
package pl.drarilor.ecoharmonogram.requesthandlers;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds the JSON object a request handler answers with.
 */
public class JsonBuilder {

    private final JSONObject json = new JSONObject();

    public JsonBuilder addObj(Map<String, String> values) {
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            // A failing put is only printed; entries put before it stay.
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
