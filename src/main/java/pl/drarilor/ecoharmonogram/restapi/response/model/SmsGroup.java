/*
 * Holds one SMS group's fields as strings set one by one; id and identifier have setters but no
 * getters, so only description and name can be read back from it.
 */
package pl.drarilor.ecoharmonogram.restapi.response.model;

/**
 * An SMS notification group of the community.
 */
public class SmsGroup {

    private String id;
    private String description;
    private String identifier;
    private String name;


    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
