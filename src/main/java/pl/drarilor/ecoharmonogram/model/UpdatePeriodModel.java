/*
 * Follows one PeriodModel from a REST response through processing. It records whether the period
 * has been processed and whether an error occurred. It also holds the SchedulePeriodModel that
 * processing produced.
 */
package pl.drarilor.ecoharmonogram.model;

import java.io.Serializable;

import pl.drarilor.ecoharmonogram.restapi.response.model.PeriodModel;

public class UpdatePeriodModel implements Serializable {
    private PeriodModel periodModel;
    private boolean wasProcessed;
    private boolean isError;
    private SchedulePeriodModel schedulePeriodModel;

    /**
     * Leaves every field at its default: null models, and false for both flags.
     */
    public UpdatePeriodModel() {

    }

    /**
     * Starts a period as unprocessed with no result; the schedule period model stays null until
     * setSchedulePeriodModel is called.
     */
    public UpdatePeriodModel(PeriodModel periodModel) {
        setPeriodModel(periodModel);
        setWasProcessed(false);
        this.schedulePeriodModel = null;
    }

    public boolean getWasProcessed() {
        return wasProcessed;
    }

    public void setWasProcessed(boolean wasProcessed) {
        this.wasProcessed = wasProcessed;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public PeriodModel getPeriodModel() {
        return periodModel;
    }

    public void setPeriodModel(PeriodModel periodModel) {
        this.periodModel = periodModel;
    }

    public SchedulePeriodModel getSchedulePeriodModel() {
        return schedulePeriodModel;
    }

    public void setSchedulePeriodModel(SchedulePeriodModel schedulePeriodModel) {
        this.schedulePeriodModel = schedulePeriodModel;
    }
}
