/*
 * Lists the stored messages, one row each: the receive time on top, and the title and text below.
 */
package pl.drarilor.ecoharmonogram.listview;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.MessageModel;

/**
 * The inbox: one row per stored message with its date, title and text.
 */
public class MessageListAdapter extends ArrayAdapter<MessageModel> {

    /**
     * Rows are read from this array by position, not through getItem.
     */
    private final MessageModel[] values;

    public MessageListAdapter(Context context, MessageModel[] values) {
        super(context, R.layout.news_list_adapter_layout, values);
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageModel message = values[position];
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.news_list_adapter_layout, parent, false);
        ((TextView) rowView.findViewById(R.id.dateTextView)).setText(DateFormat.format("dd-MM-yyyy HH:mm", message.getDate()));
        ((TextView) rowView.findViewById(R.id.headerTextView)).setText(message.getTitle() + "\n" + message.getMessage());
        return rowView;
    }
}
