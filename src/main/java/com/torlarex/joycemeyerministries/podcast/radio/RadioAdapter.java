/*
 * Turns a list of RadioItem into ListView rows that show the title, a relative publish time and
 * "duration - description". Tapping a row starts RadioDetailActivity and passes the item's fields
 * as string extras, plus an "n of total" position label. The adapter reads the list it was given
 * on each call, so the list's size and contents at call time decide what is shown.
 */
package com.torlarex.joycemeyerministries.podcast.radio;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlarex.joycemeyerministries.AppUtils;
import com.torlarex.joycemeyerministries.R;

import java.util.List;

public class RadioAdapter extends BaseAdapter {

    /**
     * The caller's list object itself; getCount and getView read it on every call.
     */
    List<RadioItem> items;
    Context context;
    private LayoutInflater inflater = null;

    public RadioAdapter(Context context, List<RadioItem> items) {
        this.context = context;
        this.items = items;
        // Looked up once from the context and reused for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds the three text views found in one inflated row.
     */
    public class ViewHolder {
        TextView titleView, postTimeView, contentView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();

        final View rowView;

        // A fresh row is inflated on every call, so each view returned is built only for this
        // position.
        rowView = inflater.inflate(R.layout.item_list_radio, null);

        final RadioItem item = items.get(position);

        // One-based label, for example position 0 in a list of 5 gives "1 of 5". It is computed
        // here so the click listener captures it.
        final String itemPosition = (position + 1) + " of " + items.size();
        holder.titleView = (TextView) rowView.findViewById(R.id.tvTitleRadio);
        holder.postTimeView = (TextView) rowView.findViewById(R.id.tvPosttimeRadio);
        holder.contentView = (TextView) rowView.findViewById(R.id.tvContentRadio);

        holder.titleView.setText(item.getTitle());
        holder.postTimeView.setText(AppUtils.formatRelativeDate(item.getPubDate()));
        holder.contentView.setText(item.getDuration() + " - " + item.getDescription());
        // The listener captures this row's final item and label, so a click opens the entry the
        // row was built for.
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, RadioDetailActivity.class);

                // These extra keys must match those read in RadioDetailActivity.onCreate.
                intent.putExtra("title", item.getTitle());
                intent.putExtra("time", item.getDuration());
                intent.putExtra("content", item.getDescription());
                intent.putExtra("posttime", item.getPubDate());
                intent.putExtra("medialink", item.getMp3Path());
                intent.putExtra("position", itemPosition);
                context.startActivity(intent);
            }
        });

        return rowView;
    }
}
