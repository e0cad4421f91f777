/*
 * Gives each test new store singletons and builds schedule data for it. reset clears StoreManager
 * through DeInit and sets the private static instance field of ScheduleStoreManager to null by
 * reflection, so the next getInstance call builds a new one with the current context. type,
 * pickup, period and address fill response and address models. Their fixed ids are the same ones
 * that downloadMainAddress in ServerRule stores: community 10, town 100 and period 7.
 * storeMainSchedule passes these models through ScheduleConverter and saves the result as a
 * one-element list in the main store.
 */
package pl.drarilor.ecoharmonogram;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.PeriodModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.ScheduleModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.ScheduleTypeModel;
import pl.drarilor.ecoharmonogram.schedule.ScheduleConverter;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.StoreManager;

/**
 * Test helpers: the app's store singletons keep the context of the test that made them, so each
 * test starts with new ones; and schedules built through the app's own ScheduleConverter.
 */
public final class Stores {

    private Stores() {
    }

    /**
     * Must run before a test touches the stores, because a getInstance call made earlier would
     * hand out an instance bound to the earlier context. getDeclaredField throws if no field named
     * instance exists, and that exception fails the test's setup.
     */
    public static void reset() throws Exception {
        StoreManager.DeInit();
        Field instance = ScheduleStoreManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The other ids are built from id. For id "5" the type id is "15" and the colour is "#005500",
     * so the colour string grows with the length of id.
     */
    public static ScheduleTypeModel type(String id, String name, String notificationType, String daysBefore) {
        ScheduleTypeModel type = new ScheduleTypeModel();
        type.setScheduleDescriptionId(id);
        type.setName(name);
        type.setDescription("");
        type.setTypeId("1" + id);
        type.setColor("#00" + id + id + "00");
        type.setNotificationType(notificationType);
        type.setNotificationText("");
        type.setNotificationDaysBefore(daysBefore);
        type.setVisibleInComplaint("1");
        return type;
    }

    /**
     * One pickup of the given type, the given number of days from today.
     */
    public static ScheduleModel pickup(String typeId, int daysFromToday) {
        // Uses the machine's default time zone and today's date, so a negative daysFromToday gives
        // a past pickup. add rolls the month and the year over: 3 days from the 30th of a 31-day
        // month gives day 2 of the next month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        ScheduleModel schedule = new ScheduleModel();
        schedule.setDays(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        // Calendar.MONTH counts from 0, so one is added to store months as 1 to 12.
        schedule.setMonth(String.valueOf(day.get(Calendar.MONTH) + 1));
        schedule.setYear(String.valueOf(day.get(Calendar.YEAR)));
        schedule.setScheduleDescriptionId(typeId);
        return schedule;
    }

    /**
     * Every period gets the id 7, the same period id that downloadMainAddress sets on the address.
     */
    public static PeriodModel period(String from, String to, String changeDate) {
        PeriodModel period = new PeriodModel();
        period.setId("7");
        period.setDateFrom(from);
        period.setDateTo(to);
        period.setChangeDate(changeDate);
        return period;
    }

    public static AddressModel address(String city, String street, String number) {
        AddressModel address = new AddressModel();
        address.setCommunityId("10");
        address.setCityId("100");
        address.setCityName(city);
        address.setStreetName(street);
        address.setStreetNumber(number);
        return address;
    }

    /**
     * Converts the pickups with ScheduleConverter and saves the period as the main schedule.
     */
    public static SchedulePeriodModel storeMainSchedule(android.content.Context context, ScheduleTypeModel[] types, ScheduleModel... pickups) {
        // The address is built here rather than read from the stores. It carries the same
        // community and city ids that downloadMainAddress uses.
        SchedulePeriodModel period = ScheduleConverter.convert(types, pickups, period("2026-01-01", "2027-12-31", "2026-01-01"),
                "Zabudowa jednorodzinna", "Sektor 1", address("Dębina", "Leśna", "5"), new String[0]);
        List<SchedulePeriodModel> periods = new ArrayList<>();
        periods.add(period);
        // Saves a list holding only the converted period. The period is also returned so the test
        // can compare against what was stored.
        ScheduleStoreManager.getInstance(context).getMainStore().saveSchedule(periods);
        return period;
    }
}
