/*
 * Gathers the data the app shows for one community: contact, pszok and info texts, sorting models,
 * a complaint model, news and where-to-throw flags, extra buttons, an air quality index and update
 * status. Each of the three constructors gives a different starting state. The no-argument one
 * fills every text with an empty string, both flag strings with "0", and the lists and models with
 * fresh empty ones. The error one leaves everything at field defaults, and the four-string one
 * sets only the texts. Setters fill in the rest, so fields that the chosen constructor does not
 * set may be null.
 */
package pl.drarilor.ecoharmonogram.restapi.response;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.model.AdditionalButtonModel;
import pl.drarilor.ecoharmonogram.model.AirQualityIndexModel;
import pl.drarilor.ecoharmonogram.model.ComplaintModel;
import pl.drarilor.ecoharmonogram.model.SortingModel;
import pl.drarilor.ecoharmonogram.model.UpdateStatusModel;

public class CommunityDataResponse {

    private String contact;


    private String pszok;
    private String id;
    /**
     * Starts as an empty list under every constructor; only setSortingModelList can replace it.
     */
    private ArrayList<SortingModel> sortingModelList = new ArrayList<>();
    private String info;

    private ComplaintModel complaintModel;

    /**
     * This and newsAvailable are strings, not booleans; the no-argument constructor starts both at
     * "0".
     */
    private String whereToThrowEnabled;
    private String newsAvailable;
    private String newsUrl;

    /**
     * Like sortingModelList, starts as an empty list under every constructor.
     */
    private List<AdditionalButtonModel> additionalButtonModels = new ArrayList<>();
    /**
     * aqi, appFunctionVersion and newsUrl are set by no constructor and stay null until their
     * setters run.
     */
    private AirQualityIndexModel aqi;
    private String appFunctionVersion;
    private boolean error = false;
    /**
     * Defaults to false under every constructor; only setSwitchScheduleButton changes it.
     */
    private boolean switchScheduleButton = false;

    private UpdateStatusModel updateStatusModel;

    public CommunityDataResponse(){
        setContact("");
        setPszok("");
        setId("");
        setInfo("");
        setSortingModelList(new ArrayList<>());
        setComplaintModel(new ComplaintModel());
        setWhereToThrowEnabled("0");
        setNewsAvailable("0");
        setAdditionalButtonModels(new ArrayList<>());
        updateStatusModel = new UpdateStatusModel();
    }

    /**
     * Leaves every text, the complaint model and the update status null; only the two lists start
     * as empty lists.
     */
    public CommunityDataResponse(boolean isError){
        error = isError;
    }

    /**
     * Sets only the four texts; the complaint model, update status and flag strings stay null
     * here, unlike in the no-argument constructor.
     */
    public CommunityDataResponse(String id,
                                 String contact,
                                 String pszok,
                                 String info){
        setContact(contact);
        setPszok(pszok);
        setId(id);
        setInfo(info);
        setId(id);
    }

    public UpdateStatusModel getUpdateStatusModel() {
        return updateStatusModel;
    }

    public void setUpdateStatusModel(UpdateStatusModel updateStatusModel) {
        this.updateStatusModel = updateStatusModel;
    }

    public boolean isError() {
        return error;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPszok() {
        return pszok;
    }

    public void setPszok(String pszok) {
        this.pszok = pszok;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the held list itself, not a copy, so additions through it change this response.
     */
    public ArrayList<SortingModel> getSortingModelList() {
        return sortingModelList;
    }

    public void setSortingModelList(ArrayList<SortingModel> sortingModelList) {
        this.sortingModelList = sortingModelList;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public ComplaintModel getComplaintModel() {
        return complaintModel;
    }

    public void setComplaintModel(ComplaintModel complaintModel) {
        this.complaintModel = complaintModel;
    }

    public String getWhereToThrowEnabled() {
        return whereToThrowEnabled;
    }

    public void setWhereToThrowEnabled(String whereToThrowEnabled) {
        this.whereToThrowEnabled = whereToThrowEnabled;
    }

    /**
     * Also returns the held list itself, so callers share it with this response.
     */
    public List<AdditionalButtonModel> getAdditionalButtonModels() {
        return additionalButtonModels;
    }

    public void setAdditionalButtonModels(List<AdditionalButtonModel> additionalButtonModels) {
        this.additionalButtonModels = additionalButtonModels;
    }

    public String getNewsAvailable() {
        return newsAvailable;
    }

    public void setNewsAvailable(String newsAvailable) {
        this.newsAvailable = newsAvailable;
    }

    public AirQualityIndexModel getAqi() {
        return aqi;
    }

    public void setAqi(AirQualityIndexModel aqi) {
        this.aqi = aqi;
    }

    public String getAppFunctionVersion() {
        return appFunctionVersion;
    }

    public void setAppFunctionVersion(String appFunctionVersion) {
        this.appFunctionVersion = appFunctionVersion;
    }

    public boolean isSwitchScheduleButton() {
        return switchScheduleButton;
    }

    public void setSwitchScheduleButton(boolean switchScheduleButton) {
        this.switchScheduleButton = switchScheduleButton;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }
}
