/*
 * Pairs a list of rubbish destination models with an error flag, both fixed at construction with
 * no setters. Callers should check isError before reading the list, which the caller may have
 * passed as null.
 */
package pl.drarilor.ecoharmonogram.restapi.response;

import java.util.List;

import pl.drarilor.ecoharmonogram.whereToThrow.RubbishDestinationModel;

public class WhereToThrowResponse {

    private boolean isError;
    private List<RubbishDestinationModel> rubbishList;

    public WhereToThrowResponse(boolean isError, List<RubbishDestinationModel> rubbishList) {
        this.isError = isError;
        this.rubbishList = rubbishList;
    }

    public List<RubbishDestinationModel> getRubbishList() {
        return rubbishList;
    }

    public boolean isError() {
        return isError;
    }

}
