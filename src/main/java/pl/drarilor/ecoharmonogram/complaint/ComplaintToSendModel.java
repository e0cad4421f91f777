/*
 * Holds one complaint as plain strings that are filled in through setters and read back through
 * getters. Location and schedule are each set as a pair, so their two parts always change
 * together.
 */
package pl.drarilor.ecoharmonogram.complaint;

/**
 * The complaint being filled in and sent; every value starts as "", which the form reads as not
 * given.
 */
public class ComplaintToSendModel {

    private String type = "";
    private String content = "";
    private String locationX = "";
    private String locationY = "";
    private String email = "";
    private String phone = "";
    /**
     * The picture is carried as Base64 text, which takes about four characters for every three
     * bytes of image.
     */
    private String imageBase64 = "";
    private String scheduleType = "";
    private String scheduleDate = "";
    private String functionId = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocationX() {
        return locationX;
    }

    public String getLocationY() {
        return locationY;
    }

    /**
     * There is no setter for a single coordinate, so X and Y can only be replaced together.
     */
    public void setLocation(String locationX, String locationY) {
        this.locationX = locationX;
        this.locationY = locationY;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        // Setters store whatever they are given, null included, so a field keeps the "" default
        // only until a caller passes null.
        this.imageBase64 = imageBase64;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    /**
     * Type and date are replaced together, as with the location pair.
     */
    public void setSchedule(String scheduleType, String scheduleDate) {
        this.scheduleType = scheduleType;
        this.scheduleDate = scheduleDate;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }
}
