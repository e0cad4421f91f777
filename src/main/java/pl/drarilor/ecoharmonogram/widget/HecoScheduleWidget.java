/*
 * Refreshes home-screen widget instances. For each id, updateAppWidget computes the nearest
 * collection schedule and stores it in WidgetListService's static field, where the list factory
 * reads it. It fills the header with the day and month, the current time and the short day name,
 * and binds the list to WidgetListService. It makes the date panel open ScheduleDetailActivity on
 * top of its parent stack, then asks the list to reload and pushes the layout. The field must be
 * set before the reload request so that the factory's onDataSetChanged reads the new schedule;
 * onEnabled and onDisabled do nothing.
 */
package pl.drarilor.ecoharmonogram.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.TaskStackBuilder;

import java.util.Calendar;
import java.util.GregorianCalendar;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.ScheduleDetailActivity;
import pl.drarilor.ecoharmonogram.dashboard.NearestScheduleData;
import pl.drarilor.ecoharmonogram.tools.NearestScheduleProvider;

public class HecoScheduleWidget extends AppWidgetProvider {
    static void updateAppWidget(Context context,
                                AppWidgetManager appWidgetManager, int appWidgetId) {

        NearestScheduleProvider nearestScheduleProvider = new NearestScheduleProvider(context);
        NearestScheduleData nearestSchedule = nearestScheduleProvider.getNearestSchedule();

        // Set before notifyAppWidgetViewDataChanged below, so the factory's reload reads this
        // schedule rather than the previous one.
        WidgetListService.nearestScheduleData = nearestSchedule;

        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.heco_schedule_widget);
        Intent svcIntent = new Intent(context, WidgetListService.class);

        Calendar calendar = GregorianCalendar.getInstance();

        widget.setRemoteAdapter(R.id.messageListView, svcIntent);

        // Day and month are joined as returned, with a dot between them.
        widget.setTextViewText(R.id.scheduleDayTextViewId, nearestSchedule.getDay() + "." + nearestSchedule.getMonth());
        // Shows the update time, not the year; minutes are zero-padded, so 9:05 renders as "9:05".
        widget.setTextViewText(R.id.scheduleYearTextViewid, calendar.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE)));
        widget.setTextViewText(R.id.scheduleDayName, nearestSchedule.getShortDayName());

        Intent mainActivityIntent = new Intent(context, ScheduleDetailActivity.class);

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntentWithParentStack(mainActivityIntent);

        // From Android 12 (API level 31) a PendingIntent must declare its mutability, so
        // FLAG_IMMUTABLE is added there. Request code 0 with FLAG_UPDATE_CURRENT means every
        // widget instance reuses one PendingIntent, updated in place.
        PendingIntent pendingInt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        widget.setOnClickPendingIntent(R.id.datePanelScheduleId, pendingInt);

        // Makes the list's factory run onDataSetChanged and rebuild its rows.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId,
                R.id.messageListView);

        appWidgetManager.updateAppWidget(appWidgetId, widget);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // Each id gets its own call, which recomputes the nearest schedule every time.
        for (int appWidgetId : appWidgetIds) {

            updateAppWidget(context, appWidgetManager, appWidgetId);

        }
    }

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {

    }

}
