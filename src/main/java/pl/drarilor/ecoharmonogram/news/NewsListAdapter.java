/*
 * Backs the news ListView with an array of NewsModel and draws each row as the item's publish date
 * above its header.
 */
package pl.drarilor.ecoharmonogram.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pl.drarilor.ecoharmonogram.R;

public class NewsListAdapter extends ArrayAdapter<NewsModel> {
    private final Context context;
    private final NewsModel[] values;

    public NewsListAdapter(Context context, NewsModel[] values) {
        super(context, R.layout.news_list_adapter_layout, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NewsModel newsModel = values[position];
        View rowView = inflater.inflate(R.layout.news_list_adapter_layout, parent, false);
        TextView dateTextView = (TextView) rowView.findViewById(R.id.dateTextView);
        dateTextView.setText(newsModel.getPublishDate());

        TextView header = (TextView) rowView.findViewById(R.id.headerTextView);
        header.setText(newsModel.getHeader());
        return rowView;
    }
}
