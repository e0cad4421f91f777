/*
 * Identifies a user's chosen location by city, street, house number and community, using these
 * five values as a key. The AddressModel constructor and fromAddressModel copy exactly those
 * fields and drop the rest. equals compares all five fields with null-safe checks, and hashCode
 * hashes their concatenation, so equal objects always have equal hashes.
 */
package pl.drarilor.ecoharmonogram.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Wrapper object used to represent location of user.
 */
public class LocationModel implements Serializable {

	static final long serialVersionUID = 989038535453764L;

	public LocationModel() {

	}

	/**
	 * Throws a NullPointerException if addressModel is null.
	 */
	public LocationModel(AddressModel addressModel) {
		this.setCityId(addressModel.getCityId());
		this.setCityName(addressModel.getCityName());
		this.setCommunityId(addressModel.getCommunityId());
		this.setStreetName(addressModel.getStreetName());
		this.setStreetNumber(addressModel.getStreetNumber());
	}

	private String cityId;
	private String cityName;
	private String streetName;
	private String streetNumber;
	private String communityId;

	@Override
	public boolean equals(Object obj) {
		// Null, another type or a different field, unset ones included, makes it unequal.
		if (!(obj instanceof LocationModel)) return false;
		LocationModel other = (LocationModel) obj;

		return Objects.equals(cityId, other.cityId) && Objects.equals(cityName, other.cityName) &&
				Objects.equals(streetName, other.streetName) && Objects.equals(streetNumber, other.streetNumber) &&  Objects.equals(communityId, other.communityId);
	}

	@Override
	public int hashCode() {
		// Nulls append as "null", so a null field and the string "null" hash the same. Split
		// points are lost, so cityId "ab" with cityName "c" collides with "a" and "bc". Both cases
		// are still unequal under equals, which keeps the contract intact.
		return new StringBuilder().append(cityId).append(cityName).append(streetName).append(streetNumber).append(communityId).hashCode();
	}

	public static LocationModel fromAddressModel(AddressModel addressModel) {
		return new LocationModel(addressModel);
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
}
