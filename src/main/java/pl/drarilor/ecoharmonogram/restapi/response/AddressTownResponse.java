/*
 * Carries town-level address results as wrapped address models with a type string, or marks the
 * lookup as failed.
 */
package pl.drarilor.ecoharmonogram.restapi.response;

import pl.drarilor.ecoharmonogram.model.AddressModelWrapper;

public class AddressTownResponse {


    private boolean error;
    private AddressModelWrapper[] models;
    private String type;

    /**
     * Error responses leave models and type null, so callers must check isError before reading
     * them.
     */
    public AddressTownResponse(boolean error) {
        this.error = true;
    }

    public AddressTownResponse(AddressModelWrapper[] models, String type){
        this.models = models;
        this.type = type;
    }

    public AddressModelWrapper[] getModels() {
        return models;
    }

    public String getType() {
        return type;
    }

    public boolean isError() {
        return error;
    }
}
