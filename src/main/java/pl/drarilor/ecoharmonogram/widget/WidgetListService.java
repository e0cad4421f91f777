package pl.drarilor.ecoharmonogram.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import pl.drarilor.ecoharmonogram.dashboard.NearestScheduleData;

public class WidgetListService extends RemoteViewsService {
    /**
     * Static handoff from the provider to the factory; it lives only as long as the process.
     */
    public static NearestScheduleData nearestScheduleData;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new AppWidgetViewsFactory(getApplicationContext(), intent);
    }
}
