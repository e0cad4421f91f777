/*
 * Answers the dashboard's update questions from the UpdateStatusStore obtained through
 * StoreManager, and passes reads and saves of the status model through to that store.
 */
package pl.drarilor.ecoharmonogram.dashboard;

import android.content.Context;

import pl.drarilor.ecoharmonogram.model.UpdateStatusModel;
import pl.drarilor.ecoharmonogram.store.StoreManager;
import pl.drarilor.ecoharmonogram.store.UpdateStatusStore;

public class DataUpdateStatusService {
    Context context;
    UpdateStatusStore updateStatusStore;

    public DataUpdateStatusService(Context context) {
        this.context = context;
        updateStatusStore = StoreManager.Instance().getUpdateStatusStore(context);
    }

    public boolean isUpdateAvailable() {
        return checkApplicationFunctionalVersion() || isServerRequestingUpdate();
    }

    /**
     * True for any stored functional version other than the literal "3", including an empty one.
     */
    private boolean checkApplicationFunctionalVersion() {
        boolean res = false;
        String version = updateStatusStore.getApplicationFunctionalVersion();
        if (version.isEmpty() || !"3".equals(version)) {
            res = true;
        }

        return res;
    }

    /**
     * True when no status model is stored or when the model flags either an update or a warning.
     */
    private boolean isServerRequestingUpdate() {
        boolean res = false;
        UpdateStatusModel updateStatusModel = getUpdateStatusModel();
        if (updateStatusModel == null || updateStatusModel.isUpdateNeeded()
                || updateStatusModel.isWarningNeeded()) {
            res = true;
        }

        return res;
    }

    public UpdateStatusModel getUpdateStatusModel() {
        return updateStatusStore.getUpdateData();
    }

    public void saveUpdateData(UpdateStatusModel update) {
        updateStatusStore.saveUpdateData(update);
    }

    public boolean isForcedUpdateDataNeeded() {
        return updateStatusStore.isForcedUpdateDataNeeded();
    }
}
