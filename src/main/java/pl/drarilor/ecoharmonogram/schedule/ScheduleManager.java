/*
 * Answers display queries over one shared list of schedule dates. It can give the dates shown in a
 * given month, all upcoming dates, the nearest date for each waste name, a group per name, and
 * whether any date falls on a chosen day. Dates flagged doNotShowDates are left out of the month
 * and nearest-date views, and the past-time checks all use the same startFromTomorrow setting. The
 * list is held by reference, so addDates and getModels work on the caller's list.
 */
package pl.drarilor.ecoharmonogram.schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDescriptionModel;

public class ScheduleManager
{
    /**
     * Kept by reference rather than copied, so changes made through addDates are visible to
     * whoever passed the list in.
     */
    private List<ScheduleDateModel> models;
    private boolean startFromTomorrow;
    private boolean onlyComing;

    public ScheduleManager(List<ScheduleDateModel> models, boolean onlyComing, boolean startFromTomorrow)
    {
        this.onlyComing = onlyComing;
        this.models = models;
        this.startFromTomorrow = startFromTomorrow;
    }

    public void addDates(List<ScheduleDateModel> dates)
    {
        this.models.addAll(dates);
    }

    /**
     * Keeps the dates that are in the given month and are not hidden by doNotShowDates. When
     * onlyComing is set, past dates are dropped as well, and the result is sorted by
     * ScheduleDateModel's own ordering.
     */
    public List<ScheduleDateModel> getDatesForMonth(int month, int year)
    {
        List<ScheduleDateModel> scopedDates = new ArrayList<>();
        for (ScheduleDateModel dateModel : models)
        {
            if (dateModel.isForMonth(month, year) && dateModel.getDoNotShowDates() == 0)
            {
                if (!onlyComing || !dateModel.isPastTime(this.startFromTomorrow))
                {
                    scopedDates.add(dateModel);
                }
            }
        }

        Collections.sort(scopedDates);

        return scopedDates;
    }

    /**
     * Includes hidden dates too, since only the past-time check is applied, and wraps each
     * remaining date under its own name.
     */
    public List<ScheduleDescriptionModel> getAllUpcoming()
    {
        List<ScheduleDescriptionModel> models = new ArrayList<>();
        for (ScheduleDateModel dateModel : this.models)
        {
            if (!dateModel.isPastTime(this.startFromTomorrow))
            {
                models.add(new ScheduleDescriptionModel(dateModel.getName(), dateModel, this.startFromTomorrow));
            }
        }

        Collections.sort(models);

        return models;
    }

    /**
     * Picks one date per name. The first date seen is taken as a default, then replaced by later
     * dates as follows. Inside the month-or-next window, a date that is not past replaces the
     * current pick if it is earlier or if the current pick is past; a past date replaces the pick
     * only if it is later. Outside the window, any later date replaces the pick. Dates with
     * doNotShowDates equal to 1 are skipped before any of this.
     */
    public List<ScheduleDescriptionModel> getNearestDateForEachSortingType(int month, int year)
    {
        Map<String, ScheduleDateModel> scopedDates = new HashMap<>();
        for (ScheduleDateModel dateModel : this.models)
        {
            if (dateModel.getDoNotShowDates() == 1)
            {
                continue;
            }

            // key not exists, set as default
            if (!scopedDates.containsKey(dateModel.getName()))
            {
                scopedDates.put(dateModel.getName(), dateModel);
            }

            if (dateModel.isForMonthOrNext(month, year))
            {
                if (!dateModel.isPastTime(this.startFromTomorrow))
                {
                    if (dateModel.compareTo(scopedDates.get(dateModel.getName())) < 0
                        || scopedDates.get(dateModel.getName()).isPastTime(this.startFromTomorrow))
                    {
                        scopedDates.put(dateModel.getName(), dateModel);
                    }
                }
                else
                {
                    if (dateModel.compareTo(scopedDates.get(dateModel.getName())) > 0)
                    {
                        scopedDates.put(dateModel.getName(), dateModel);
                    }
                }
            }
            else
            {
                if (dateModel.compareTo(scopedDates.get(dateModel.getName())) > 0)
                {
                    scopedDates.put(dateModel.getName(), dateModel);
                }
            }
        }

        List<ScheduleDescriptionModel> sortedScheduleList = new ArrayList<>();
        // The HashMap iteration order is arbitrary, which is why the list is sorted afterwards.
        for (Map.Entry<String, ScheduleDateModel> entrySet : scopedDates.entrySet())
        {
            String fractionKey = entrySet.getKey();
            ScheduleDateModel scheduleDateModel = entrySet.getValue();
            sortedScheduleList.add(new ScheduleDescriptionModel(fractionKey, scheduleDateModel, this.startFromTomorrow));
        }

        Collections.sort(sortedScheduleList);

        return sortedScheduleList;
    }

    /**
     * Groups every date under its name, including hidden ones, and returns one representative per
     * name carrying the whole group.
     */
    public List<ScheduleDescriptionModel> getGroupedScheduleForSortingType()
    {
        Map<String, List<ScheduleDescriptionModel>> map = new HashMap<>();

        for (ScheduleDateModel dateModel : this.models)
        {
            if (!map.containsKey(dateModel.getName()))
            {
                map.put(dateModel.getName(), new ArrayList<ScheduleDescriptionModel>());
            }

            map.get(dateModel.getName()).add(new ScheduleDescriptionModel(dateModel.getName(), dateModel, this.startFromTomorrow));
        }

        List<ScheduleDescriptionModel> result = new ArrayList<>();
        for (Map.Entry<String, List<ScheduleDescriptionModel>> map_entry : map.entrySet())
        {
            List<ScheduleDescriptionModel> dates = map_entry.getValue();

            ScheduleDescriptionModel main;
            // Only the first date's flag is checked, so the whole group is treated as shown or
            // hidden based on that single entry.
            if (dates.get(0).getDoNotShowDates() == 0)
            {
                Collections.sort(dates);
                // removePastDates never returns an empty list for a non-empty input, so the get(0)
                // that follows always finds an entry.
                dates = this.removePastDates(dates);

                main = dates.get(0);
                main.setAllTheSame(dates);
            }
            else
            {
                // A hidden group gets an empty list of related dates and a fixed year, which
                // changes where it lands in the final sort.
                main = dates.get(0);
                main.setAllTheSame(new ArrayList<ScheduleDescriptionModel>());
                main.setYear(2000);
            }

            result.add(main);
        }

        Collections.sort(result);

        return result;
    }

    /**
     * Expects dates already sorted. If the first, earliest entry is past, only the last entry is
     * kept; otherwise every entry that is not past is kept, and that always includes the first.
     */
    private List<ScheduleDescriptionModel> removePastDates(List<ScheduleDescriptionModel> dates)
    {
        List<ScheduleDescriptionModel> futureOnly = new ArrayList<>();
        if (!dates.isEmpty() && dates.get(0).getModel().isPastTime(this.startFromTomorrow))
        {
            futureOnly.add(dates.get(dates.size() - 1));
        }
        else
        {
            for (ScheduleDescriptionModel dateModel : dates)
            {
                if (!dateModel.getModel().isPastTime(this.startFromTomorrow))
                {
                    futureOnly.add(dateModel);
                }
            }
        }

        return futureOnly;
    }

    /**
     * Stored months are one-based, so one is subtracted for GregorianCalendar. The built calendar
     * is at midnight, and Calendar.equals compares both the instant and the calendar settings, so
     * a match needs selected to be at midnight with matching settings.
     */
    public boolean isAnyScheduledDateAt(Calendar selected)
    {
        for (ScheduleDateModel dateModel : this.models)
        {
            Calendar scheduleDate = new GregorianCalendar(
                    dateModel.getYear(),
                    dateModel.getMonth()-1,
                    dateModel.getDay()
            );

            if (scheduleDate.equals(selected))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the same list the manager works on, so changes to it affect later queries.
     */
    public List<ScheduleDateModel> getModels()
    {
        return models;
    }

    public void setOnlyComing(boolean onlyComing)
    {
        this.onlyComing = onlyComing;
    }

    public boolean getOnlyComing()
    {
        return this.onlyComing;
    }
}
