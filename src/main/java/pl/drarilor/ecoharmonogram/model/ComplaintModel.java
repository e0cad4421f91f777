/*
 * Holds the complaint form setup for a community: the topic list, the SMS target and prefix, which
 * contact fields are required, and limits for attached photos. The required-field flags are stored
 * as strings and read as booleans, where only the exact "1" means true. The photo size limits are
 * stored as strings and parsed with a fallback to 640.
 */
package pl.drarilor.ecoharmonogram.model;

import java.util.List;

public class ComplaintModel implements java.io.Serializable {

	private List<TopicItem> complaintTypes;
	private String smsPhoneNumber;
	private String smsMessagePrefix;
	private String emailReq;
	private String phoneReq;
	private String anyReq;

	private String photoMaxWidth;
	private String photoMaxHeigth;
	private String photoQuality;

	public String getPhotoMaxWidth() {
		return photoMaxWidth;
	}

	public void setPhotoMaxWidth(String photoMaxWidth) {
		this.photoMaxWidth = photoMaxWidth;
	}

	public String getPhotoMaxHeigth() {
		return photoMaxHeigth;
	}

	public void setPhotoMaxHeigth(String photoMaxHeigth) {
		this.photoMaxHeigth = photoMaxHeigth;
	}

	public String getPhotoQuality() {
		return photoQuality;
	}

	public void setPhotoQuality(String photoQuality) {
		this.photoQuality = photoQuality;
	}

	public List<TopicItem> getComplaintTypes() {
		return complaintTypes;
	}

	public void setComplaintTypes(List<TopicItem> complaintTypes) {
		this.complaintTypes = complaintTypes;
	}

	public String getSmsPhoneNumber() {
		return smsPhoneNumber;
	}

	public void setSmsPhoneNumber(String smsPhoneNumber) {
		this.smsPhoneNumber = smsPhoneNumber;
	}

	public String getSmsMessagePrefix() {
		return smsMessagePrefix;
	}

	public void setSmsMessagePrefix(String smsMessagePrefix) {
		this.smsMessagePrefix = smsMessagePrefix;
	}

	/**
	 * Unlike CommunityDataModel, there is no trimming, so " 1" reads as false; a null value also
	 * gives false.
	 */
	public boolean getEmailReq() {
		return "1".equals(emailReq);
	}

	public void setEmailReq(String emailReq) {
		this.emailReq = emailReq;
	}

	public boolean getPhoneReq() {

		return "1".equals(phoneReq);
	}

	public void setPhoneReq(String phoneReq) {
		this.phoneReq = phoneReq;
	}

	public boolean getAnyReq() {

		return "1".equals(anyReq);
	}

	public void setAnyReq(String anyReq) {
		this.anyReq = anyReq;
	}

	/**
	 * Because it is a non-static inner class, each TopicItem keeps a reference to its enclosing
	 * ComplaintModel and can only be created through an instance of it, for example complaint.new
	 * TopicItem().
	 */
	public class TopicItem implements java.io.Serializable {

		private static final long serialVersionUID = -8226076680484673398L;
		private String name;
		private String title;
		private String content;
		private String contentSms;
		private int topicType = 0;
		private int days = 0;

		public TopicItem() {
		}

		public TopicItem(String name, String title, String content, String contentSms, int topicType, int days) {
			this.name = name;
			this.title = title;
			this.content = content;
			this.contentSms = contentSms;
			this.topicType = topicType;
			this.days = days;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public String getContentSms() {
			return contentSms;
		}

		public int getTopicType() {
			return topicType;
		}

		public int getDays() {
			return days;
		}
	}

	/**
	 * A null string throws a NullPointerException at isEmpty, and a non-numeric string throws a
	 * NumberFormatException; both are caught and yield 640, as does an empty string. For example,
	 * "800" gives 800 and "abc" gives 640; negative values such as "-5" pass through.
	 */
	public int getPhotoMaxWidthOrDefault() {
		try {
			String s = getPhotoMaxWidth();
			if (!s.isEmpty()) {
				return Integer.valueOf(s);
			}
		} catch(Exception ignored) {}

		return 640;
	}

	/**
	 * Same parsing and fallback to 640 as the width version, using the photoMaxHeigth field.
	 */
	public int getPhotoMaxHeightOrDefault() {
		try {
			String s = getPhotoMaxHeigth();
			if (!s.isEmpty()) {
				return Integer.valueOf(s);
			}
		} catch(Exception ignored) {}

		return 640;
	}
}
