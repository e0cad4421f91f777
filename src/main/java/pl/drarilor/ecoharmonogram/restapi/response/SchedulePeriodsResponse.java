/*
 * Carries an array of schedule periods, or an error with no periods.
 */
package pl.drarilor.ecoharmonogram.restapi.response;

import pl.drarilor.ecoharmonogram.restapi.response.model.PeriodModel;

public class SchedulePeriodsResponse {

    private boolean error;
    private PeriodModel[] models;

    public SchedulePeriodsResponse(boolean error){
        this.error = true;
    }

    /**
     * The error field keeps its default false, making this the success constructor.
     */
    public SchedulePeriodsResponse(PeriodModel[] models){
        this.models = models;
    }

    public PeriodModel[] getModels() {
        return models;
    }

    public boolean isError() {
        return error;
    }
}
