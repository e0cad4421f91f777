package pl.drarilor.ecoharmonogram.tools;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

import pl.drarilor.ecoharmonogram.R;

/**
 * Today's date and the translated day and month names; days are numbered from 0 = Sunday, as
 * ScheduleDateModel.getDayOfWeek gives them, and months from 0 = January, as Calendar.MONTH.
 */
public class EcoCalendar {

    private final Context context;

    public EcoCalendar(Context context) {
        this.context = context;
    }

    /**
     * Today at midnight, as a GregorianCalendar like the ones the schedule models build.
     */
    public static Calendar getTodayWithoutTimeCalendar() {
        Calendar now = Calendar.getInstance();
        // Only year, month and day are copied, so the time is 00:00 and comparisons with other
        // dates built this way match whole days.
        return new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    public static int getCurrentMonth() {
        // 0 = January, the same index as the month names array.
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public String getTranslatedDayName(int dayOfWeek) {
        // dayOfWeek must be 0–6; any other value is outside the array and throws.
        return context.getResources().getStringArray(R.array.day_names)[dayOfWeek];
    }

    public String getTranslatedShortDayName(int dayOfWeek) {
        return context.getResources().getStringArray(R.array.day_short_names)[dayOfWeek];
    }

    public String getDayName(Calendar calendar) {
        // Calendar.DAY_OF_WEEK runs from 1 = Sunday to 7 = Saturday, so subtracting one gives the
        // 0-based array index.
        return getTranslatedDayName(calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }

    public String[] getMonthNames() {
        return context.getResources().getStringArray(R.array.month_names);
    }
}
