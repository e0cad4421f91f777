/*
 * Lists waste types as groups, each row showing name, icon, colour and either its date or a custom
 * text, with buttons for the calendar and for details. The children of a group are the models in
 * its getAllTheSame list, and each is shown as a formatted date plus a translated day name.
 */
package pl.drarilor.ecoharmonogram.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.ScheduleDescriptionModel;
import pl.drarilor.ecoharmonogram.tools.Color;
import pl.drarilor.ecoharmonogram.tools.EcoCalendar;
import pl.drarilor.ecoharmonogram.tools.Image;

/**
 * One group per waste type (as ScheduleManager.getGroupedScheduleForSortingType gives them) with
 * its nearest date, or its custom text when its dates are hidden; the children are its dates.
 */
public class ScheduleExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Callbacks for the two buttons of a group row; each receives that group's model.
     */
    public interface OnScheduleListActionListener {
        void onCalendarClick(ScheduleDescriptionModel model);

        void onDetailsClick(ScheduleDescriptionModel model);
    }

    private final Context context;
    private final List<ScheduleDescriptionModel> groups;
    private final OnScheduleListActionListener listener;
    private final EcoCalendar ecoCalendar;

    public ScheduleExpandableListAdapter(Context context, List<ScheduleDescriptionModel> groups, OnScheduleListActionListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
        // One EcoCalendar serves every row for day name translation.
        this.ecoCalendar = new EcoCalendar(context);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with an empty getAllTheSame list has no children.
        return groups.get(groupPosition).getAllTheSame().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getAllTheSame().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so child ids repeat across groups; hasStableIds returns false
        // to match this.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ScheduleDescriptionModel model = groups.get(groupPosition);
        // Every call inflates a fresh row.
        View row = LayoutInflater.from(context).inflate(R.layout.schedule_expandable_group, parent, false);
        ((TextView) row.findViewById(R.id.titleTextView)).setText(model.getName());
        ((ImageView) row.findViewById(R.id.iconImageView)).setImageResource(Image.getCorrectImageForId(model.getType()));
        int color = android.graphics.Color.BLACK;
        try {
            // Color.getCorrectColor turns the model's colour into a string for parseColor, which
            // throws on strings it can't read.
            color = android.graphics.Color.parseColor(Color.getCorrectColor(model.getColor()));
        } catch (Exception e) {
            // black when the colour can't be parsed
        }
        row.findViewById(R.id.colorPreviewView).setBackgroundColor(color);
        ((TextView) row.findViewById(R.id.descriptionTextView)).setText(model.getDoNotShowDates() == 1
                ? model.getCustomTextWhenNoDates() : dateText(model));
        row.findViewById(R.id.calendarButtonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // model is final so the click listener can capture the group this row was built
                // for.
                listener.onCalendarClick(model);
            }
        });
        row.findViewById(R.id.detailsButtonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDetailsClick(model);
            }
        });
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row.
        View row = LayoutInflater.from(context).inflate(R.layout.simple_list, parent, false);
        ((TextView) row.findViewById(R.id.text1)).setText(dateText((ScheduleDescriptionModel) getChild(groupPosition, childPosition)));
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are display only; actions are reached through the buttons on the group row.
        return false;
    }

    private String dateText(ScheduleDescriptionModel model) {
        // The formatted date, a space, then the day name EcoCalendar translates from the model's
        // day of week.
        return model.getModel().getDateFormatted() + " " + ecoCalendar.getTranslatedDayName(model.getModel().getDayOfWeek());
    }
}
