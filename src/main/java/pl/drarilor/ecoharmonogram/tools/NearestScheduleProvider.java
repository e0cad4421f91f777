/*
 * Builds the dashboard's nearest-collection summary from the stored schedule periods.
 * getNearestSchedule checks the store, reads every period through readAllPeriods, flattens their
 * dates and hands them to ScheduleManager with the current month and year and an afternoon cut-off
 * flag. The entries that share the first result's date become one NearestScheduleData, holding a
 * label block, a padded day and month and the weekday names. An invalid store, a null period list
 * or no upcoming dates all give the same placeholder data with an empty date list.
 */
package pl.drarilor.ecoharmonogram.tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.drarilor.ecoharmonogram.dashboard.NearestScheduleData;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDescriptionModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.schedule.ScheduleManager;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;

public class NearestScheduleProvider {

    private Context context;
    private ScheduleStoreManager scheduleStoreManager;
    private EcoCalendar ecoCalendar;


    public NearestScheduleProvider(Context context) {
        this.context = context;
        this.scheduleStoreManager = ScheduleStoreManager.getInstance(context);
        this.ecoCalendar = new EcoCalendar(context);
    }

    public NearestScheduleData getNearestSchedule() {
        if (!scheduleStoreManager.isValid()) {
            return new NearestScheduleData("Brak terminów", "Brak terminów", " - ", " - ", "", "", new ArrayList<ScheduleDateModel>());
        }

        List<SchedulePeriodModel> list = readAllPeriods();
        if (list == null) {
            return new NearestScheduleData("Brak terminów", "Brak terminów", " - ", " - ", "", "", new ArrayList<ScheduleDateModel>());
        }

        List<ScheduleDateModel> nearestSchedules = getNearestSchedules(list);
        if (nearestSchedules.size() > 0) {
            ScheduleDateModel nearestDate = nearestSchedules.get(0);
            // Each name becomes its own line, so names A and B give " - A\n - B\n".
            StringBuilder labels = new StringBuilder();
            for (ScheduleDateModel x : nearestSchedules) {
                labels.append(" - ").append(x.getName()).append("\n");
            }

            // Arguments run year, day, month, so the 5th of March gives "05" and "03"; both
            // weekday names come from the first entry's day of week.
            return new NearestScheduleData(labels.toString(),
                    String.format("%d", nearestDate.getYear()),
                    String.format("%02d", nearestDate.getDay()),
                    String.format("%02d", nearestDate.getMonth()),
                    ecoCalendar.getTranslatedDayName(nearestDate.getDayOfWeek()),
                    ecoCalendar.getTranslatedShortDayName(nearestDate.getDayOfWeek()),
                    nearestSchedules
            );
        } else {
            return new NearestScheduleData("Brak terminów", "Brak terminów", " - ", " - ", "", "", new ArrayList<ScheduleDateModel>());
        }
    }


    private List<ScheduleDateModel> getNearestSchedules(List<SchedulePeriodModel> list) {
        List<ScheduleDateModel> dates = new ArrayList<ScheduleDateModel>();

        for (SchedulePeriodModel x : list) {
            List<ScheduleDateModel> y = x.getScheduleDates();
            dates.addAll(y);
        }

        // The third argument is true from 14:00 local time onward.
        ScheduleManager scheduleManager = new ScheduleManager(dates, true, treatTodayAsPast());
        List<ScheduleDescriptionModel> result = scheduleManager.getNearestDateForEachSortingType(EcoCalendar.getCurrentMonth() + 1, EcoCalendar.getCurrentYear());

        List<ScheduleDateModel> nearestDates = new ArrayList<ScheduleDateModel>();
        // result.get(0) is the reference date, and every entry with the same day, month and year
        // is kept, so two sorting types due on one day both appear while later dates are dropped.
        if (result.size() > 0) {
            ScheduleDescriptionModel nearestDateElement = result.get(0);
            for (ScheduleDescriptionModel x : result) {
                if (nearestDateElement.getDay() == x.getDay()
                        && nearestDateElement.getMonth() == x.getMonth()
                        && nearestDateElement.getYear() == x.getYear()) {
                    nearestDates.add(x.getModel());
                }
            }
        }

        return nearestDates;
    }

    /**
     * HOUR_OF_DAY is on a 24-hour clock, so 13:59 gives false and 14:00 gives true.
     */
    private boolean treatTodayAsPast() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY) >= 14;//2:00 PM
    }


    /**
     * Protected so a subclass can supply the periods from elsewhere; a null return is handled by
     * getNearestSchedule.
     */
    protected List<SchedulePeriodModel> readAllPeriods() {
        return scheduleStoreManager.readAllPeriods();
    }


}
