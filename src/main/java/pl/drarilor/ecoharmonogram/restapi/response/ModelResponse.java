/*
 * Wraps a single model of any type with the inherited error flag; the one-argument constructor
 * marks success.
 */
package pl.drarilor.ecoharmonogram.restapi.response;

public class ModelResponse<T> extends ApiResponse {

    private T model;

    public T getModel() {
        return model;
    }

    public ModelResponse(boolean error, T model) {
        super(error);
        this.model = model;
    }

    public ModelResponse(T model) {
        this(false, model);
    }

}
