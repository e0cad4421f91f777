/*
 * Parses JSON strings from function data into view models with org.json. Each parser fails
 * differently: HTML content falls back to a model named by the function id with null content,
 * sorting returns null for the whole list, and the complaint parser returns a model holding
 * whatever it set before the failure. Exceptions are printed, not rethrown.
 */
package pl.drarilor.ecoharmonogram.appfunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.drarilor.ecoharmonogram.appfunction.data.HtmlContentData;
import pl.drarilor.ecoharmonogram.model.ComplaintModel;
import pl.drarilor.ecoharmonogram.model.SortingModel;

public class FunctionDataDeserializer {


    /**
     * Needs both "name" and "content"; if either is missing or data is not a JSON object, the
     * result uses fId as the name and null as the content.
     */
    public static HtmlContentData toHtmlContent(String data, String fId){
        try {
            JSONObject json = new JSONObject(data);
            HtmlContentData content = new HtmlContentData(json.getString("name"), json.getString("content"));
            return content;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new HtmlContentData(fId, null);
    }

    /**
     * All or nothing: one bad element discards every element already parsed and returns null. Keys
     * id, name, description and color are required, while type, content, visible, icon and
     * sortOrder become null when absent.
     */
    public static List<SortingModel> toSortingModel(String data){

        List<SortingModel> models = null;
        try {
            JSONArray items = new JSONArray(data);
            models = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.getJSONObject(i);

                SortingModel model = new SortingModel(
                        obj.getString("id"),
                        obj.getString("name"),
                        obj.getString("description"),
                        obj.has("type") ?  obj.getString("type") : null,
                        obj.has("content") ?    obj.getString("content") : null,
                        obj.getString("color"),
                        obj.has("visible") ?    obj.getString("visible") : null,
                        obj.has("icon") ?   obj.getString("icon") : null,
                        obj.has("sortOrder") ?  obj.getString("sortOrder") : null);
                models.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return models;
    }

    /**
     * Fields are set in order, so if "phoneReq" is missing the model keeps the six values set
     * before it and its complaint types are never set.
     */
    public static ComplaintModel toComplaintModel(String data) {

        ComplaintModel complaintModel = new ComplaintModel();
        try {
            JSONObject json = new JSONObject(data);
            complaintModel.setPhotoMaxWidth(json.getString("photoMaxWidth"));
            complaintModel.setPhotoMaxHeigth(json.getString("photoMaxHeigth"));
            complaintModel.setPhotoQuality(json.getString("photoQuality"));
            complaintModel.setSmsPhoneNumber(json.getString("smsPhoneNumber"));
            complaintModel.setSmsMessagePrefix(json.getString("smsMessagePrefix"));
            complaintModel.setEmailReq(json.getString("emailReq"));
            complaintModel.setPhoneReq(json.getString("phoneReq"));
            complaintModel.setAnyReq(json.getString("anyReq"));

            JSONArray templates = json.getJSONArray("templates");
            List<ComplaintModel.TopicItem> topics = new ArrayList<>();
            for (int i = 0; i < templates.length(); i++) {
                JSONObject obj = templates.getJSONObject(i);
                // TopicItem is an inner class, so each instance is bound to complaintModel. The
                // type and days values arrive as strings and are parsed to int, for example "14"
                // gives 14; a non-numeric value throws NumberFormatException, which leaves the
                // topic list unset.
                ComplaintModel.TopicItem topicItem = complaintModel.new TopicItem(
                        obj.getString("name"),
                        obj.getString("title"),
                        obj.getString("content"),
                        obj.getString("contentsms"),
                        Integer.parseInt(obj.getString("type")),
                        Integer.parseInt(obj.getString("days"))
                );
                topics.add(topicItem);
            }
            complaintModel.setComplaintTypes(topics);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return complaintModel;
    }
}
