/*
 * Wraps an update status model with an error flag; the model constructor marks success, while the
 * flag constructor leaves the model null until setModel is called.
 */
package pl.drarilor.ecoharmonogram.restapi.response;

import pl.drarilor.ecoharmonogram.model.UpdateStatusModel;

public class UpdateStatusResponse {

    private boolean error;
    private UpdateStatusModel model;

    public UpdateStatusResponse(UpdateStatusModel model){
        error = false;
        this.model = model;
    }

    public UpdateStatusResponse(boolean error){
        this.error = error;
    }

    public UpdateStatusModel getModel() {
        return model;
    }

    public void setModel(UpdateStatusModel model) {
        this.model = model;
    }

    public boolean isError() {
        return error;
    }
}
