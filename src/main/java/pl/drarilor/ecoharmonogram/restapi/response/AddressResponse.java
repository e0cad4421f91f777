/*
 * Holds an address lookup result as either street groups or address models, each with a type
 * string, or as an error holding neither. Callers check isError, then isGroupsAvailable, to choose
 * between getGroups and getModels.
 */
package pl.drarilor.ecoharmonogram.restapi.response;

import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.StreetGroup;

public class AddressResponse {

    private StreetGroup[] groups;
    private boolean error;
    private AddressModel[] models;

    private String type;

    public AddressResponse(boolean error) {
        this.groups = null;
        this.error = true;
    }

    public AddressResponse(AddressModel[] models, String type) {
        this.groups = null;
        this.models = models;
        this.type = type;
    }

    public AddressResponse(StreetGroup[] groups, String type) {
        this.groups = groups;
        this.type = type;
    }

    public AddressModel[] getModels() {
        return models;
    }

    public StreetGroup[] getGroups() {
        return groups;
    }

    /**
     * True only for a non-null, non-empty groups array, so a response built from models, or from
     * an empty array, reports false.
     */
    public boolean isGroupsAvailable() {
        return groups != null && groups.length > 0;
    }

    public String getType() {
        return type;
    }

    public boolean isError() {
    return error;
}

}
