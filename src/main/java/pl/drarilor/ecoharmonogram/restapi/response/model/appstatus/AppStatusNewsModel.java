/*
 * Parses one news entry from a JSON object, copying only the keys that are present; absent keys
 * leave the field as an empty string.
 */
package pl.drarilor.ecoharmonogram.restapi.response.model.appstatus;

import org.json.JSONObject;

public class AppStatusNewsModel
{
    public String funcId = "";
    public String newsId = "";
    public String content = "";

    /**
     * True only when content is non-null and non-empty, which lets callers tell entries that carry
     * their own text apart from those that don't.
     */
    public boolean hasDirectContent()
    {
        return this.content != null && !this.content.isEmpty();
    }

    /**
     * Keys are read in order: id, then funcId, then content. If a read throws, copying stops, the
     * exception is swallowed, and the fields filled so far are kept in the returned object.
     */
    public static AppStatusNewsModel fromJson(JSONObject jsonObject)
    {
        AppStatusNewsModel response = new AppStatusNewsModel();
        try
        {
            if (jsonObject.has("id"))
            {
                response.newsId = jsonObject.getString("id");
            }
            if (jsonObject.has("funcId"))
            {
                response.funcId = jsonObject.getString("funcId");
            }
            if (jsonObject.has("content"))
            {
                response.content = jsonObject.getString("content");
            }
        }
        catch (Exception e)
        {

        }

        return response;
    }
}
