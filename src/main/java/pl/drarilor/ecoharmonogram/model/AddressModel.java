/*
 * Holds one address record, from city and province down to street, house-number ranges and
 * schedule identifiers, and turns it into display text. merge lets a record built from a later
 * request keep values from earlier ones: only non-empty incoming fields overwrite. The getters
 * that build text concatenate fields directly, so a null field shows up as the literal "null". The
 * two getStreetAdditionalData variants produce HTML-style markup for a text view, one line per
 * present field.
 */
package pl.drarilor.ecoharmonogram.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressModel implements java.io.Serializable {

	static final long serialVersionUID = 4419461377745875870L;
	private String cityId;
	private String cityName;
	private String poviatName;
	private String provinceName;
	private String streetId;
	private String streetName;
	/**
	 * A single house number, in contrast to the numbers, numbersFrom and numbersTo range fields.
	 */
	private String streetNumber;
	private String region;
    private String communityId;
    private String periodId;
	private String district;
	private String numbers;
	private String numbersFrom;
	private String numbersTo;
	private String streetSide;
	private String scheduleFooter;


    public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPoviatName() {
		return poviatName;
	}

	public void setPoviatName(String poviatName) {
		this.poviatName = poviatName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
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

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getNumbers() {
		return numbers;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}

	public String getNumbersFrom() {
		return numbersFrom;
	}

	public void setNumbersFrom(String numbersFrom) {
		this.numbersFrom = numbersFrom;
	}

	public String getNumbersTo() {
		return numbersTo;
	}

	public void setNumbersTo(String numbersTo) {
		this.numbersTo = numbersTo;
	}

	public String getStreetSide() {
		return streetSide;
	}

	public void setStreetSide(String streetSide) {
		this.streetSide = streetSide;
	}

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getStreetId() {
        return streetId;
    }

    public void setStreetId(String streetId) {
        this.streetId = streetId;
    }


    /**
     * Uses the district, not poviatName, for the "gmina" part; unset fields show as "null".
     */
    public String getCityLocation() {
        return "woj. "+getProvinceName()+", gmina "+getDistrict();
    }

    /**
     * Builds one markup block: the bold street name, the region in parentheses (or just a break),
     * then a small section with one line for each non-empty number or side field. For example,
     * streetName "Polna" and numbers "1-9" with the rest empty give "<b>Polna</b><br><small><font
     * color='gray'>numery:</font> <b>1-9</b><br></small>".
     */
    public String getStreetAdditionalData_old() {
		StringBuilder builder = new StringBuilder("");

		if (streetName != null && !streetName.isEmpty()) {
			builder.append("<b>").append(streetName).append("</b>");
		}

		if (region != null && !region.isEmpty()) {
			builder.append(" (").append(region).append(")<br>");
		} else {
			builder.append("<br>");
		}

		builder.append("<small>");
		if (numbers != null && !numbers.isEmpty()) {
			builder.append("<font color='gray'>numery:</font> <b>").append(numbers).append("</b><br>");
		}
		if (numbersFrom != null && !numbersFrom.isEmpty()) {
			builder.append("<font color='gray'>numery od:</font> <b>").append(numbersFrom).append("</b><br>");
		}
		if (numbersTo != null && !numbersTo.isEmpty()) {
			builder.append("<font color='gray'>numery do:</font> <b>").append(numbersTo).append("</b><br>");
		}
		if (streetSide != null && !streetSide.isEmpty()) {
			builder.append(streetSide).append("<br>");
		}
		builder.append("</small>");
		return builder.toString();
	}

	/**
	 * Collects the present fields into a list and joins them with "<br>", so no trailing break is
	 * added and an empty list gives an empty string. For example, showStreet true, streetName
	 * "Polna", streetNumber null and region "A" give "<b> ul. Polna </b><br>A".
	 */
	public String getStreetAdditionalData(boolean showStreet) {

		List<String> items = new ArrayList<String>();

		if (showStreet) {
            String number = streetNumber;
            // Only the number is null-checked; a null streetName still prints as "null".
            if (number == null) {
                number = "";
            }
            items.add("<b> ul. " + streetName + " "+number+"</b>");
        }
		if (region != null && !region.isEmpty()) {
			items.add(region);
		}
		if (streetSide != null && !streetSide.isEmpty()) {
			items.add(streetSide);
		}
		if (numbers != null && !numbers.isEmpty()) {
			items.add("<font color='gray'>numery:</font> <b>"+numbers+"</b>");
		}
		if (numbersFrom != null && !numbersFrom.isEmpty()) {
			items.add("<font color='gray'>numery od:</font> <b>"+numbersFrom+"</b>");
		}
		if (numbersTo != null && !numbersTo.isEmpty()) {
			items.add("<font color='gray'>numery do:</font> <b>"+numbersTo+"</b>");
		}

		return TextUtils.join("<br>", items);
	}

	public String getPeriodId() {
		return periodId;
	}

	public void setPeriodId(String periodId) {
		this.periodId = periodId;
	}

	/**
	 * Copies each field of other that is neither null nor empty, leaving this object's value where
	 * other has nothing. For example, this.cityName "X" merged with other.cityName "" stays "X",
	 * while other.streetId "12" replaces any current streetId. Fails with a NullPointerException
	 * if other is null.
	 */
	public void merge(AddressModel other) {
		// merge all non empty properties of other model to current.
		// this method allows to fill properties with data from previous requests
		if (other.cityId != null && !other.cityId.isEmpty()) {
			this.cityId = other.cityId;
		}
		if (other.cityName != null && !other.cityName.isEmpty()) {
			this.cityName = other.cityName;
		}
		if (other.district != null && !other.district.isEmpty()) {
			this.district = other.district;
		}
		if (other.poviatName != null && !other.poviatName.isEmpty()) {
			this.poviatName = other.poviatName;
		}
		if (other.provinceName != null && !other.provinceName.isEmpty()) {
			this.provinceName = other.provinceName;
		}
		if (other.streetId != null && !other.streetId.isEmpty()) {
			this.streetId = other.streetId;
		}
		if (other.streetName != null && !other.streetName.isEmpty()) {
			this.streetName = other.streetName;
		}
		if (other.streetNumber != null && !other.streetNumber.isEmpty()) {
			this.streetNumber = other.streetNumber;
		}
		if (other.region != null && !other.region.isEmpty()) {
			this.region= other.region;
		}
		if (other.numbers != null && !other.numbers.isEmpty()) {
			this.numbers = other.numbers;
		}
		if (other.numbersFrom != null && !other.numbersFrom.isEmpty()) {
			this.numbersFrom = other.numbersFrom;
		}
		if (other.numbersTo != null && !other.numbersTo.isEmpty()) {
			this.numbersTo = other.numbersTo;
		}
		if (other.streetSide != null && !other.streetSide.isEmpty()) {
			this.streetSide = other.streetSide;
		}
		if (other.periodId != null && !other.periodId.isEmpty()) {
			this.periodId = other.periodId;
		}
		if (other.communityId != null && !other.communityId.isEmpty()) {
			this.communityId = other.communityId;
		}
		if (other.scheduleFooter != null && !other.scheduleFooter.isEmpty()) {
			this.scheduleFooter = other.scheduleFooter;
		}
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	/**
	 * A null number prints as "null", unlike getStreetAdditionalData, which turns it into an empty
	 * string.
	 */
	public String getStreetAndCityName() {
		return "Ul. " + getStreetName() + " " + getStreetNumber() + ", " + getCityName();
	}

	public String getStreetAndNumber() {
		return "Ul. " + getStreetName() + " " + getStreetNumber();
	}

	public String getCommunityAndRegionName() {
		return "gm. " + getDistrict();
	}

	public String getScheduleFooter() {
		return scheduleFooter;
	}

	public void setScheduleFooter(String scheduleFooter) {
		this.scheduleFooter = scheduleFooter;
	}
}
