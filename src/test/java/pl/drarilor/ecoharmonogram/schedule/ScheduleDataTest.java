/*
 * Checks how schedules written through the Stores test helpers are read back: pickups converted
 * into stored dates with the settings of their type, the nearest coming pickup day, and which
 * periods need an update. setUp calls Stores.reset before each test so stored data does not carry
 * over, and the three schedule types in the types field are shared by the tests.
 * NearestScheduleProvider and ScheduleUpdateManager are used as the app uses them, reading what
 * storeMainSchedule wrote.
 */
package pl.drarilor.ecoharmonogram.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.drarilor.ecoharmonogram.Stores;
import pl.drarilor.ecoharmonogram.dashboard.NearestScheduleData;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.model.UpdatePeriodModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.PeriodModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.ScheduleModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.ScheduleTypeModel;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.tools.NearestScheduleProvider;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDataTest {

    private Context context;
    /**
     * Per the first test, the third and fourth arguments of a type end up as the notification type
     * and the notification days before, e.g. "Szkło" with "1" and "3" gives 1 and 3.
     */
    private final ScheduleTypeModel[] types = {
            Stores.type("1", "Papier", "0", "0"),
            Stores.type("2", "Szkło", "1", "3"),
            Stores.type("3", "Bio", "2", "0")};

    @Before
    public void setUp() throws Exception {
        // Reset runs before any store is opened, so each test starts with nothing stored.
        Stores.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void convertedScheduleIsStoredWithTheSettingsOfItsType() {
        // The second argument of pickup is a day offset from today, as the nearest-pickup test
        // shows with offset 2.
        ScheduleModel twoDays = Stores.pickup("2", 4);
        // Joining the days field to itself with ";" gives one glass model two days; with one paper
        // date this makes the 3 stored dates asserted below, so each ";"-separated day becomes its
        // own date.
        twoDays.setDays(twoDays.getDays() + ";" + twoDays.getDays());
        Stores.storeMainSchedule(context, types, Stores.pickup("1", 3), twoDays);

        List<ScheduleDateModel> dates = ScheduleStoreManager.getInstance(context).readAllDates();

        assertEquals(3, dates.size());
        ScheduleDateModel glass = dates.get(1);
        assertEquals("Szkło", glass.getName());
        // The stored type is "12" while the pickup was built with "2", so conversion writes its
        // own type value rather than copying the id.
        assertEquals("12", glass.getType());
        assertEquals("#002200", glass.getColor());
        assertEquals(1, glass.getNotificationType());
        assertEquals(3, glass.getNotificationDaysBefore());
        assertEquals(0, glass.getDoNotShowDates());
        assertEquals("Leśna", ScheduleStoreManager.getInstance(context).getMainAddress().getStreetName());
    }

    @Test
    public void nearestPickupListsEveryTypeOfTheEarliestComingDay() {
        // Offsets -3, 9, 2, 2 and 5: the past day is skipped and the earliest coming day is +2,
        // which holds glass and bio, hence 2 entries and both names in the label.
        Stores.storeMainSchedule(context, types, Stores.pickup("1", -3), Stores.pickup("1", 9),
                Stores.pickup("2", 2), Stores.pickup("3", 2), Stores.pickup("1", 5));

        NearestScheduleData nearest = new NearestScheduleProvider(context).getNearestSchedule();

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        // Day and month are two-digit, zero-padded strings; Calendar months start at 0, so 1 is
        // added, e.g. March gives "03".
        assertEquals(String.format("%02d", day.get(Calendar.DAY_OF_MONTH)), nearest.getDay());
        assertEquals(String.format("%02d", day.get(Calendar.MONTH) + 1), nearest.getMonth());
        assertEquals(2, nearest.getAll().size());
        assertTrue(nearest.getLabel().contains(" - Szkło\n"));
        assertTrue(nearest.getLabel().contains(" - Bio\n"));
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so 1 is subtracted to index this array.
        String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        assertEquals(days[day.get(Calendar.DAY_OF_WEEK) - 1], nearest.getDayName());
    }

    @Test
    public void nearestPickupWithoutStoredScheduleSaysThereIsNone() {
        // With nothing stored the label is "Brak terminów" and getAll returns an empty list rather
        // than null.
        NearestScheduleData nearest = new NearestScheduleProvider(context).getNearestSchedule();

        assertEquals("Brak terminów", nearest.getLabel());
        assertTrue(nearest.getAll().isEmpty());
    }

    @Test
    public void onlyPeriodsWithNewDatesOrChangesAreUpdated() {
        // The stored period's dates match "same", so only a period whose change date differs
        // counts as changed.
        SchedulePeriodModel stored = Stores.storeMainSchedule(context, types, Stores.pickup("1", 1));
        List<SchedulePeriodModel> storedList = new ArrayList<>();
        storedList.add(stored);
        PeriodModel same = Stores.period("2026-01-01", "2027-12-31", "2026-01-01");
        PeriodModel changed = Stores.period("2026-01-01", "2027-12-31", "2026-06-15");
        ScheduleUpdateManager manager = new ScheduleUpdateManager();

        // Only "changed", with change date "2026-06-15", is put in the update list.
        List<UpdatePeriodModel> update = manager.prepareSchedulePeriodListForUpdate(new PeriodModel[]{same, changed}, storedList);

        assertEquals(1, update.size());
        assertEquals("2026-06-15", update.get(0).getPeriodModel().getChangeDate());
        // When every incoming period matches a stored one, no update is needed.
        assertEquals(false, manager.isUpdateNeeded(new PeriodModel[]{same}, storedList));
        assertTrue(manager.isUpdateNeeded(new PeriodModel[]{same, changed}, storedList));
    }
}
