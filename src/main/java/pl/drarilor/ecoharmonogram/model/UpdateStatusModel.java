/*
 * Stores what is known about the last schedule update: when it happened, a status code, a schedule
 * stamp, and day thresholds kept as text. isUpdateNeeded reads the status alone. The check and
 * warning tests parse their threshold and compare it with the number of whole days since the last
 * update. Both tests need dateOfLastUpdate and the matching threshold to be set first.
 */
package pl.drarilor.ecoharmonogram.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class UpdateStatusModel implements Serializable {
    static final long serialVersionUID = 2101194730436709214L;
    private Date dateOfLastUpdate;
    private String responseTime;
    private String updateDays;
    private String updateWarningDays;
    private String scheduleStamp;
    private String status;

    public Date getDateOfLastUpdate() {
        return dateOfLastUpdate;
    }

    public void setDateOfLastUpdate(Date dateOfLastUpdate) {
        this.dateOfLastUpdate = dateOfLastUpdate;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getScheduleStamp() {
        return scheduleStamp;
    }

    public void setScheduleStamp(String scheduleStamp) {
        this.scheduleStamp = scheduleStamp;
    }

    public String getUpdateDays() {
        return updateDays;
    }

    public void setUpdateDays(String updateDays) {
        this.updateDays = updateDays;
    }

    public String getUpdateWarningDays() {
        return updateWarningDays;
    }

    public void setUpdateWarningDays(String updateWarningDays) {
        this.updateWarningDays = updateWarningDays;
    }

    public boolean isUpdateNeeded() {
        // Only the exact text "1" means an update is needed; null or any other value gives false.
        return status != null && status.equals("1");
    }

    public boolean isCheckNeeded() {
        // Integer.parseInt throws NumberFormatException when updateDays is null or not a whole
        // number.
        return isMoreThanDays(Integer.parseInt(updateDays));
    }

    public boolean isWarningNeeded() {
        return isMoreThanDays(Integer.parseInt(updateWarningDays));
    }

    /**
     * Counts only whole days: TimeUnit.toDays truncates, so 2 days and 23 hours counts as 2 and
     * fails a threshold of 3. A last update in the future gives a negative count, which stays
     * below any positive threshold.
     */
    private boolean isMoreThanDays(int days) {
        Calendar calendarDay = Calendar.getInstance();
        calendarDay.setTime(dateOfLastUpdate);

        long msDiff = Calendar.getInstance().getTimeInMillis() -
                calendarDay.getTimeInMillis();
        long daysDiff = TimeUnit.MILLISECONDS.toDays(msDiff);

        return daysDiff >= days;
    }
}
