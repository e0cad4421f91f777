/*
 * Turns a schedule REST response into the app's period model. It first indexes the schedule types
 * by their description id. It then expands every schedule entry's semicolon-separated day list
 * into one date model per day, copying the matching type's name, colour and notification settings
 * into each date. Finally it attaches the period dates, the names and the address.
 */
package pl.drarilor.ecoharmonogram.schedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.PeriodModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.ScheduleModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.ScheduleTypeModel;

public class ScheduleConverter {

    /**
     * Builds the lookup map first because each date needs its type's details; if two types share a
     * description id, the later one in the array replaces the earlier.
     */
    public static SchedulePeriodModel convert(ScheduleTypeModel[] scheduleTypeModels,
                                               ScheduleModel[] scheduleModels,
                                               PeriodModel periodModel,
                                               String scheduleName,
                                               String scheduleGroupName,
                                               AddressModel model,
                                               String[] additionalTexts) {
        HashMap<String, ScheduleTypeModel> scheduleTypeModelHashMap = new HashMap<>();
        for (ScheduleTypeModel scheduleTypeModel : scheduleTypeModels) {
            scheduleTypeModelHashMap.put(scheduleTypeModel.getScheduleDescriptionId(), scheduleTypeModel);
        }

        SchedulePeriodModel periodModel1 = toScheduleDateModel(periodModel, scheduleModels, scheduleTypeModelHashMap, scheduleName, scheduleGroupName, additionalTexts);
        periodModel1.setAddress(model);
        return periodModel1;
    }

    private static SchedulePeriodModel toScheduleDateModel(PeriodModel periodModel,
                                                          ScheduleModel[] scheduleModels,
                                                          HashMap<String, ScheduleTypeModel> scheduleTypeModelHashMap,
                                                          String scheduleName,
                                                          String scheduleGroupName,
                                                          String[] additionalTexts) {
        SchedulePeriodModel schedulePeriodModel = new SchedulePeriodModel();
        schedulePeriodModel.setName(scheduleName);
        schedulePeriodModel.setGroupName(scheduleGroupName);
        schedulePeriodModel.setDateTo(periodModel.getDateTo());
        schedulePeriodModel.setDateFrom(periodModel.getDateFrom());
        schedulePeriodModel.setChangeDate(periodModel.getChangeDate());
        schedulePeriodModel.setScheduleId(periodModel.getId());

        List<ScheduleDateModel> scheduleList = new ArrayList<>();
        for (ScheduleModel scheduleModel : scheduleModels) {

            // For example, days "3;17" with month "5" produce two date models, day 3 and day 17 of
            // month 5; the month is kept as sent and is not shifted to zero-based.
            String days[] = scheduleModel.getDays().split(";");
            for (int i = 0; i < days.length; i++) {
                ScheduleDateModel model = new ScheduleDateModel();
                // Every numeric field arrives as a string and is parsed with Integer.parseInt, so
                // a non-numeric value throws NumberFormatException and aborts the whole
                // conversion.
                model.setYear(Integer.parseInt(scheduleModel.getYear()));
                model.setMonth(Integer.parseInt(scheduleModel.getMonth()));
                model.setDay(Integer.parseInt(days[i]));
                model.setType(scheduleModel.getScheduleDescriptionId());

                // The type is looked up by the entry's description id, which is the same key used
                // when building the map.
                ScheduleTypeModel scheduleTypeModel = scheduleTypeModelHashMap.get(scheduleModel.getScheduleDescriptionId());
                model.setName(scheduleTypeModel.getName());

                model.setDescription(scheduleTypeModel.getDescription());
                model.setColor(scheduleTypeModel.getColor());
                // This overwrites the type set a few lines earlier from the description id, so the
                // stored type ends up as the type model's type id.
                model.setType(scheduleTypeModel.getTypeId());
                model.setNotificationType(Integer.parseInt(scheduleTypeModel.getNotificationType()));
                model.setNotificationText(scheduleTypeModel.getNotificationText());
                model.setNotificationDaysBefore(Integer.parseInt(scheduleTypeModel.getNotificationDaysBefore()));
                model.setVisibleInComplaints(Integer.parseInt(scheduleTypeModel.getVisibleInComplaint()));
                model.setDoNotShowDates(Integer.parseInt(scheduleTypeModel.getDoNotShowDates()));
                model.setCustomTextWhenNoDates(scheduleTypeModel.getCustomTextWhenNoDates());

                scheduleList.add(model);
            }
        }
        schedulePeriodModel.setScheduleDates(scheduleList);

        return schedulePeriodModel;
    }
}
