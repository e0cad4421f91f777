/*
 * Serializable holder for one calendar row's provider id, display name, account name and owner;
 * being Serializable lets the activity keep the chosen calendar in its saved state.
 */
package pl.drarilor.ecoharmonogram.syncCalendar;

import java.io.Serializable;

public class SyncCalendarModel implements Serializable {

    private String displayName;
    private long id;
    private String onwerName;
    private String accountName;

    public SyncCalendarModel(long id, String displayName, String accountName, String onwerName){
        this.displayName = displayName;
        this.id = id;
        this.onwerName = onwerName;
        this.accountName = accountName;
    }

    public long getId() {
        return id;
    }


    public String getDisplayName() {
        return displayName;
    }

    public String getOnwerName() {
        return onwerName;
    }

    public String getAccountName() {
        return accountName;
    }
}
