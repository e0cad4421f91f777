/*
 * Holds a street group's id, name, street name and choseStreetIds string; all are set in the
 * constructor and there are no setters, so they keep those values.
 */
package pl.drarilor.ecoharmonogram.model;

public class StreetGroup {
    private String name;
    private String streetName;
    private String id;
    private String choseStreetIds;

    public StreetGroup(String id, String name, String streetName, String choseStreetIds) {
        this.id = id;
        this.name = name;
        this.streetName = streetName;
        this.choseStreetIds = choseStreetIds;

    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getChoseStreetIds() {
        return choseStreetIds;
    }

    public String getStreetName() {
        return streetName;
    }
}
