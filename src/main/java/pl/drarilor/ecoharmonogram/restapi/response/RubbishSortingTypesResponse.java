/*
 * Returns sorting models for rubbish types on success, or only an error flag whose value the
 * caller chooses.
 */
package pl.drarilor.ecoharmonogram.restapi.response;

import java.util.List;

import pl.drarilor.ecoharmonogram.model.SortingModel;

public class RubbishSortingTypesResponse {

    private boolean isError;
    private List<SortingModel> rubbishSortingTypes;

    public RubbishSortingTypesResponse(List<SortingModel> rubbishSortingTypes){
        isError = false;
        this.rubbishSortingTypes = rubbishSortingTypes;
    }

    /**
     * The list stays null here, so callers must check isError before iterating it.
     */
    public RubbishSortingTypesResponse(boolean isError){
        this.isError = isError;
    }

    public List<SortingModel> getRubbishSortingTypes() {
        return rubbishSortingTypes;
    }

    public boolean isError() {
        return isError;
    }

}
