/*
 * Supplies the rows of the widget's schedule list. onCreate and onDataSetChanged copy the entry
 * list out of WidgetListService's static field, and getCount and getViewAt read from that copy.
 * Each row shows the entry's name, an image chosen by its type and a color swatch. Both reloads
 * call getAll on the static field, so it must already be set when they run; the service fills it
 * when it is null.
 */
package pl.drarilor.ecoharmonogram.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.dashboard.NearestScheduleData;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.tools.Color;
import pl.drarilor.ecoharmonogram.tools.Image;

public class AppWidgetViewsFactory implements
        RemoteViewsService.RemoteViewsFactory {

    private Context context = null;
    private NearestScheduleData data;
    private List<ScheduleDateModel> sortingTypeList = new ArrayList<>();

    public AppWidgetViewsFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        // Reads the static handoff set by HecoScheduleWidget.updateAppWidget, or by
        // WidgetListService when no update has run in this process.
        data = WidgetListService.nearestScheduleData;
        sortingTypeList = data.getAll();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return sortingTypeList.size();

    }

    @Override
    public RemoteViews getViewAt(int position) {
        // A new RemoteViews is built for each call; the position indexes the list loaded by the
        // last reload.
        RemoteViews row = new RemoteViews(context.getPackageName(),
                R.layout.heco_schedule_widget_list_row);

        ScheduleDateModel scheduleDateModel = sortingTypeList.get(position);

        row.setTextViewText(R.id.sortTypeNameId, scheduleDateModel.getName());
        row.setImageViewResource(R.id.sortingTypeImageId,
                Image.getCorrectImageForId(scheduleDateModel.getType()));

        int color = android.graphics.Color.BLACK;
        try {
            String correctColor = Color.getCorrectColor(scheduleDateModel.getColor());
            // parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
            // anything else, which the catch below absorbs.
            color = android.graphics.Color.parseColor(correctColor);
        } catch (Exception e) {
            // keep black when the color can't be parsed
        }

        // The framework applies this by calling the view's setBackgroundColor method, looked up by
        // name.
        row.setInt(R.id.colorPreviewView, "setBackgroundColor", color);
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading row.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids and are reported stable, so a row is identified only by its
        // index.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        // Runs after notifyAppWidgetViewDataChanged, picking up the data that updateAppWidget
        // stored just before.
        data = WidgetListService.nearestScheduleData;
        sortingTypeList = data.getAll();
    }
}
