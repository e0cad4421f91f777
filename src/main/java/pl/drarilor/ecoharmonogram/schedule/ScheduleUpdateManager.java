/*
 * Compares the periods reported by the server with the periods stored locally. A server period
 * counts as known only when a stored period has equal from date, to date and change date.
 * Otherwise it is reported as new, either by collecting it for update or by flagging that an
 * update is needed.
 */
package pl.drarilor.ecoharmonogram.schedule;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.model.UpdatePeriodModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.PeriodModel;

public class ScheduleUpdateManager {

    /**
     * Wraps each server period with no stored match in an UpdatePeriodModel. When the stored list
     * is null, nothing is collected and the result is an empty list.
     */
    public List<UpdatePeriodModel> prepareSchedulePeriodListForUpdate(PeriodModel[] periodModels, List<SchedulePeriodModel> schedulePeriodModels) {
        List<UpdatePeriodModel> schedulePeriodModelsForUpdate = new ArrayList<>();

        if (schedulePeriodModels != null) {
            SchedulePeriodModel foundPeriodModel;
            for (PeriodModel periodModel : periodModels) {
                foundPeriodModel = this.findPeriodModel(periodModel, schedulePeriodModels);

                if (foundPeriodModel == null) {
                    schedulePeriodModelsForUpdate.add(new UpdatePeriodModel(periodModel));
                }
            }
        }

        return schedulePeriodModelsForUpdate;
    }

    /**
     * Returns true as soon as one server period has no stored match, so later periods are not
     * examined. An empty server array gives false.
     */
    public boolean isUpdateNeeded(PeriodModel[] periodModels, List<SchedulePeriodModel> schedulePeriodModels) {
        SchedulePeriodModel foundPeriodModel;
        for (PeriodModel periodModel : periodModels) {
            foundPeriodModel = this.findPeriodModel(periodModel, schedulePeriodModels);

            if (foundPeriodModel == null) {
                return true;
            }
        }

        return false;
    }

    /**
     * All three dates must be equal for a match, so a period whose change date differs is treated
     * as new even if its range is the same. The first matching stored period is returned.
     */
    private SchedulePeriodModel findPeriodModel(PeriodModel model, List<SchedulePeriodModel> schedulePeriodModels) {
        for (SchedulePeriodModel schedulePeriodModel : schedulePeriodModels) {
            if (schedulePeriodModel.getDateFrom().equals(model.getDateFrom())
                    && schedulePeriodModel.getDateTo().equals(model.getDateTo())
                    && schedulePeriodModel.getChangeDate().equals(model.getChangeDate())) {
                return schedulePeriodModel;
            }
        }

        return null;
    }
}
