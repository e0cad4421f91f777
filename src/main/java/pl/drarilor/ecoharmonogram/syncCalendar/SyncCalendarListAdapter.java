/*
 * Array adapter that renders each SyncCalendarModel as a list row showing only its display name.
 */
package pl.drarilor.ecoharmonogram.syncCalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.R;

public class SyncCalendarListAdapter extends ArrayAdapter<SyncCalendarModel> {
    private final Context context;
    private final SyncCalendarModel[] values;

    public SyncCalendarListAdapter(Context context, SyncCalendarModel[] values) {
        super(context, R.layout.sync_calendar_list, values);
        this.context = context;
        this.values = values;
    }

    /**
     * Inflates a new row on every call and ignores the recycled view passed in; the text comes
     * from the constructor's array at the given position.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SyncCalendarModel calendarModel = values[position];
        View rowView = inflater.inflate(R.layout.sync_calendar_list, parent, false);
        TextView calendarTextView = (TextView) rowView.findViewById(R.id.calendarTextViewId);
        calendarTextView.setText(calendarModel.getDisplayName());
        return rowView;
    }
}
