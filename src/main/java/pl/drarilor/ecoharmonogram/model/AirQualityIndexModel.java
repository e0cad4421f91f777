package pl.drarilor.ecoharmonogram.model;

import java.io.Serializable;

/**
 * Air quality settings of the community, stored with the community data.
 */
public class AirQualityIndexModel implements Serializable {

    /**
     * Stored serialized with the community data; changing this id makes stored data unreadable.
     */
    static final long serialVersionUID = 8833040418757362019L;
    private String available;
    private String name;
    private String icon;

    public AirQualityIndexModel(String available, String name, String icon) {
        this.available = available;
        this.name = name;
        this.icon = icon;
    }
}
