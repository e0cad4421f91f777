/*
 * Robolectric tests of the schedule widget, run against one schedule that setUp stores through
 * Stores. Two waste types are stored, "Papier" (id 1) and "Szkło" (id 2), with pickups made by
 * Stores.pickup("1", 3), Stores.pickup("2", 3) and Stores.pickup("1", 10). The first test creates
 * a HecoScheduleWidget view and checks its date and weekday against today plus 3 days, then checks
 * the rows that WidgetListService's factory gives. The second test clears
 * WidgetListService.nearestScheduleData before building the factory and expects the same row
 * count.
 */
package pl.drarilor.ecoharmonogram.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.Stores;
import pl.drarilor.ecoharmonogram.restapi.response.model.ScheduleTypeModel;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Stores.reset();
        ScheduleTypeModel[] types = {Stores.type("1", "Papier", "0", "0"), Stores.type("2", "Szkło", "0", "0")};
        Stores.storeMainSchedule(app, types, Stores.pickup("1", 3), Stores.pickup("2", 3), Stores.pickup("1", 10));
    }

    @Test
    public void widgetShowsTheNearestPickupAndItsWasteTypes() {
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(HecoScheduleWidget.class, R.layout.heco_schedule_widget);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);

        // The expected day is built with the same Calendar arithmetic as the stored pickups of 3
        // days. Calendar.add rolls over month and year ends.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        // Calendar.MONTH is zero-based, hence the +1; for example, 5 March gives "05.03".
        assertEquals(String.format("%02d.%02d", day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1),
                ((TextView) widget.findViewById(R.id.scheduleDayTextViewId)).getText().toString());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes this array;
        // for example, Wednesday is 4, which gives "Wed".
        assertEquals(new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"}[day.get(Calendar.DAY_OF_WEEK) - 1],
                ((TextView) widget.findViewById(R.id.scheduleDayName)).getText().toString());

        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetListService.class).onGetViewFactory(new Intent());
        rows.onCreate();
        // Only the waste types of the nearest day are expected as rows: the two pickups at 3 days
        // give two rows, and the pickup at 10 days adds none.
        assertEquals(2, rows.getCount());
        RemoteViews row = rows.getViewAt(1);
        // Applying the RemoteViews with a null parent inflates the row into a real View, so its
        // TextView text can be read.
        View rowView = row.apply(app, null);
        assertEquals("Szkło", ((TextView) rowView.findViewById(R.id.sortTypeNameId)).getText().toString());
    }

    @Test
    public void listServiceOfAProcessWithNoWidgetUpdateYetFindsTheRowsItself() {
        // Clearing this static field leaves the factory without data from a widget update, so
        // onCreate has to load the rows itself.
        WidgetListService.nearestScheduleData = null;

        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetListService.class).onGetViewFactory(new Intent());
        rows.onCreate();

        assertEquals(2, rows.getCount());
    }
}
