package pl.drarilor.ecoharmonogram.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import pl.drarilor.ecoharmonogram.dashboard.NearestScheduleData;
import pl.drarilor.ecoharmonogram.tools.NearestScheduleProvider;

public class WidgetListService extends RemoteViewsService {
    /**
     * Static handoff from the provider to the factory; it lives only as long as the process, so a
     * new process computes it here.
     */
    public static NearestScheduleData nearestScheduleData;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        if (nearestScheduleData == null) {
            nearestScheduleData = new NearestScheduleProvider(this).getNearestSchedule();
        }
        return new AppWidgetViewsFactory(getApplicationContext(), intent);
    }
}
