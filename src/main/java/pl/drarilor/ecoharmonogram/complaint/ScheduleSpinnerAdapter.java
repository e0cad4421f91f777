/*
 * Spinner adapter that shows ScheduleDateModel entries, each row with the formatted date and the
 * name. The entries are fixed when it is constructed; the List constructor turns the list into an
 * array and delegates. getView and getDropDownView build identical rows from the same layout, so
 * the closed spinner looks like a dropdown entry.
 */
package pl.drarilor.ecoharmonogram.complaint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;

public class ScheduleSpinnerAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Its length is the item count; positions index straight into it.
     */
    private final ScheduleDateModel[] values;
    private LayoutInflater inflter;

    public ScheduleSpinnerAdapter(Context ctx, ScheduleDateModel[] values) {
        this.context = ctx;
        this.values = values;
        inflter = (LayoutInflater.from(ctx));
    }

    public ScheduleSpinnerAdapter(Context ctx, List<ScheduleDateModel> values) {
        this(ctx, values.toArray(new ScheduleDateModel[]{}));
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view passed in is ignored, and a new row is inflated on every call.
        view = inflter.inflate(R.layout.schedule_spinner_adapter_view, null);
        ScheduleDateModel element = values[i];

        TextView date = (TextView) view.findViewById(R.id.scheduleDateId);
        date.setText(element.getDateFormatted());
        TextView description = (TextView) view.findViewById(R.id.scheduleDescId);
        description.setText(element.getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // Same row building as getView, keyed by the dropdown position.
        view = inflter.inflate(R.layout.schedule_spinner_adapter_view, null);
        ScheduleDateModel element = values[position];

        TextView date = (TextView) view.findViewById(R.id.scheduleDateId);
        date.setText(element.getDateFormatted());
        TextView description = (TextView) view.findViewById(R.id.scheduleDescId);
        description.setText(element.getName());
        return view;
    }
}
