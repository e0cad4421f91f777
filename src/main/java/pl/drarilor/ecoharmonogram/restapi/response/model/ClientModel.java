/*
 * Holds one client's contact and address details and turns them into a JSON string with org.json
 * through getJson. The system id is a static field, so every instance reads and writes the same
 * value, and getJson includes it alongside the per-instance fields.
 */
package pl.drarilor.ecoharmonogram.restapi.response.model;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class ClientModel {
    /**
     * Shared by all instances, so setSystemId on any one object changes the id that getJson writes
     * for every ClientModel.
     */
    private static String systemId = "1";
    private String clientId;
    private String phoneNumber = "";
    private String townName;
    private String streetName;
    private String streetNumber;
    private String systemDescription = "";

    /**
     * Builds a new JSONObject on each call, writing the street number under the key "number" and
     * reading the phone field directly rather than through the null-guarding getter; if any put
     * throws, the stack trace is printed and an empty string is returned instead.
     */
    public String getJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clienId", clientId);
            jsonObject.put("phoneNumber", phoneNumber);
            jsonObject.put("townName", townName);
            jsonObject.put("streetName", streetName);
            jsonObject.put("number", streetNumber);
            jsonObject.put("systemId", getSystemId());
            jsonObject.put("systemDescription", getSystemDescription());

            return jsonObject.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Returns an empty string in place of null, so callers get a non-null value even after
     * setPhoneNumber(null).
     */
    public String getPhoneNumber() {
        if (this.phoneNumber == null)
            return "";
        else
            return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getSystemDescription() {
        return systemDescription;
    }

    public void setSystemDescription(String systemDescription) {
        this.systemDescription = systemDescription;
    }

    public static String getSystemId() {
        return systemId;
    }

    /**
     * An instance method that writes the static field, so the change is seen by every ClientModel,
     * not only this one.
     */
    public void setSystemId(String systemId) {
        ClientModel.systemId = systemId;
    }
}
