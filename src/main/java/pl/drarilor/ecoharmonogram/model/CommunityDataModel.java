/*
 * Holds the settings of one community, such as contact, info, news, complaint setup and air
 * quality data, and turns string flags into booleans. Everything is set through the constructor,
 * and several fields also have setters. Feature checks such as isWhereToThrowActive,
 * isNewsAvailable and isComplaintActive combine null, empty and value tests, so callers can use
 * them without checking for null first.
 */
package pl.drarilor.ecoharmonogram.model;

import java.util.List;

public class CommunityDataModel implements java.io.Serializable {

	static final long serialVersionUID = 225342342385724L;
	private String id;
	private String contact;
	private String pszok;
	private String info;
	private String whereToThrowEnabled;
	private String newsAvailable;
	private List<AdditionalButtonModel> additionalButtonModels;
	private ComplaintModel complaintModel;
	private String newsUrl;
	private AirQualityIndexModel aqiModel;
	/**
	 * The initializer is always overwritten by the constructor argument.
	 */
	private boolean switchCalendarButtons = false;

	/**
	 * The setters called here only assign, so they have the same effect as the direct field
	 * assignments next to them.
	 */
	public CommunityDataModel(String contact, String pszok, String info, String id, ComplaintModel complaintModel, String whereToThrowEnabled, List<AdditionalButtonModel> additionalButtonModels, String newsAvailable, String newsUrl, AirQualityIndexModel aqiModel, boolean switchCalendarButtons) {
		this.setContact(contact);
		this.setPszok(pszok);
		this.setInfo(info);
		this.setId(id);
		this.setComplaintModel(complaintModel);
		this.setWhereToThrowEnabled(whereToThrowEnabled);
		this.additionalButtonModels = additionalButtonModels;
		this.newsAvailable = newsAvailable;
		this.setNewsUrl(newsUrl);
		this.aqiModel = aqiModel;
		this.switchCalendarButtons = switchCalendarButtons;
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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ComplaintModel getComplaintModel() {
		return complaintModel;
	}

	public String getWhereToThrowEnabled() {
		return whereToThrowEnabled;
	}

	public List<AdditionalButtonModel> getAdditionalButtonModels() {
		return additionalButtonModels;
	}

	public void setAdditionalButtonModels(List<AdditionalButtonModel> additionalButtonModels) {
		this.additionalButtonModels = additionalButtonModels;
	}

	public AirQualityIndexModel getAqiModel() {
		return aqiModel;
	}

	public void setAqiModel(AirQualityIndexModel aqiModel) {
		this.aqiModel = aqiModel;
	}

	public void setWhereToThrowEnabled(String whereToThrowEnabled) {
		this.whereToThrowEnabled = whereToThrowEnabled;
	}

	public boolean isWhereToThrowActive() {
		// Trims before comparing, so " 1 " counts as active, while "01", "true" or null do not.
		return whereToThrowEnabled != null && !whereToThrowEnabled.isEmpty() && whereToThrowEnabled.trim().equals("1");
	}

	public boolean isNewsAvailable() {
		// Same rule as isWhereToThrowActive: only "1" after trimming turns news on.
		return newsAvailable != null && !newsAvailable.isEmpty() && newsAvailable.trim().equals("1");
	}

	public void setComplaintModel(ComplaintModel complaintModel) {
		this.complaintModel = complaintModel;
	}

	public boolean getSwitchCalendarButtons() {
		return switchCalendarButtons;
	}

	/**
	 * Complaints count as active only if a ComplaintModel exists and its topic list has at least
	 * one entry; a null or empty list returns false.
	 */
	public boolean isComplaintActive() {
		ComplaintModel complaint = getComplaintModel();
		if (complaint != null) {
			List<ComplaintModel.TopicItem> topics = complaint.getComplaintTypes();
			if (topics != null && topics.size() > 0) {
				return true;
			}
		}

		return false;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}



}
