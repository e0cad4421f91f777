/*
 * Base for responses whose only shared state is an error flag fixed at construction; subclasses
 * pass it through super.
 */
package pl.drarilor.ecoharmonogram.restapi.response;

public abstract class ApiResponse {

    protected boolean isError;

    public ApiResponse(boolean isError){
        this.isError = isError;
    }

    public boolean isError() {
        return isError;
    }

}
