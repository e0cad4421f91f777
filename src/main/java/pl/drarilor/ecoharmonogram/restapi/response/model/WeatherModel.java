/*
 * Holds one weather reading with the time it was taken, so it can report when it is older than its
 * recheck interval. It also maps the reading's icon code two ways through parallel switch tables:
 * to a name string, used by getIconClass, and to an Android drawable resource id. Because it is
 * Serializable, a whole reading can be stored or passed as a single object.
 */
package pl.drarilor.ecoharmonogram.restapi.response.model;

import java.io.Serializable;
import java.util.Date;

import pl.drarilor.ecoharmonogram.R;

@SuppressWarnings("unused")
public class WeatherModel implements Serializable {
    private static final long serialVersionUID = -2168189759643972410L;
    private String temperature;

    private String wind;
    private String icon;
    private String description;
    /**
     * Number of whole hours after date before isOutDated reports true; the default of 1 means a
     * reading expires once a full hour has passed.
     */
    private int nextCheckHour = 1;
    /**
     * Defaults to the moment the object is constructed, so a fresh reading starts out not outdated
     * unless nextCheckHour is zero or less.
     */
    private Date date = new Date();

    /**
     * Converts the millisecond difference to whole hours with integer division, so partial hours
     * are dropped. For example, 90 minutes is 5,400,000 ms, which becomes 5400 s and then 1 hour,
     * so with nextCheckHour 1 the result is true. At 59 minutes the hours come to 0, so the result
     * is false.
     */
    public boolean isOutDated() {
        Date now = new Date();
        long diff = now.getTime() - this.date.getTime();
        long hours = (diff/1000)/3600;

        return hours >= this.nextCheckHour;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getNextCheckHour() {
        return nextCheckHour;
    }

    public void setNextCheckHour(int nextCheckHour) {
        this.nextCheckHour = nextCheckHour;
    }

    /**
     * Prefixes the name from getOldIcon; an unrecognised code therefore yields just "weather-".
     */
    public String getIconClass() {
        return "weather-" + getOldIcon();
    }

    /**
     * Several night codes map to the same name as their day counterpart, while others have a
     * separate night name. Any code not listed falls through to an empty string.
     */
    public String getOldIcon() {
        switch (this.getIcon()) {
            case "01d":
                return "sunny";
            case "01n":
                return "sunny_night";
            case "02d":
                return "cloudy1";
            case "02n":
                return "cloudy1_night";
            case "03d":
                return "cloudy4";
            case "03n":
                return "cloudy4_night";
            case "04d":
                return "cloudy5";
            case "04n":
                return "cloudy5";
            case "09d":
                return "shower2";
            case "09n":
                return "shower2_night";
            case "10d":
                return "shower3";
            case "10n":
                return "shower3";
            case "11d":
                return "tstorm3";
            case "11n":
                return "tstorm3";
            case "13d":
                return "snow4";
            case "13n":
                return "snow4";
            case "50d":
                return "fog";
            case "50n":
                return "fog_night";
        }
        return "";
    }

    /**
     * Mirrors the getOldIcon table but returns drawable ids, so a new code must be added to both
     * switches to stay consistent. Unlisted codes fall back to the cloudy5 drawable rather than to
     * an empty value.
     */
    public int getIconFileName() {
        switch (this.icon) {
            case "01d":
                return R.drawable.sunny;
            case "01n":
                return R.drawable.sunny_night;
            case "02d":
                return R.drawable.cloudy1;
            case "02n":
                return R.drawable.cloudy1_night;
            case "03d":
                return R.drawable.cloudy4;
            case "03n":
                return R.drawable.cloudy4_night;
            case "04d":
                return R.drawable.cloudy5;
            case "04n":
                return R.drawable.cloudy5;
            case "09d":
                return R.drawable.shower2;
            case "09n":
                return R.drawable.shower2_night;
            case "10d":
                return R.drawable.shower3;
            case "10n":
                return R.drawable.shower3;
            case "11d":
                return R.drawable.tstorm3;
            case "11n":
                return R.drawable.tstorm3;
            case "13d":
                return R.drawable.snow4;
            case "13n":
                return R.drawable.snow4;
            case "50d":
                return R.drawable.fog;
            case "50n":
                return R.drawable.fog_night;
        }
        return R.drawable.cloudy5;
    }
}
