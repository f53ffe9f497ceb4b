/*
 * Turns each Sermon in the given list into a row showing its title, author and part, with one row
 * per list entry.
 */
package com.torlarex.joycemeyerministries.sermons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlarex.joycemeyerministries.R;

import java.util.List;

public class SermonsAdapter extends BaseAdapter {
	List<Sermon> sermons;
	private LayoutInflater inflater = null;

	public SermonsAdapter(Context context, List<Sermon> sermons) {
		this.sermons = sermons;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return sermons.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Sermon.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView titleView;
		TextView authorView;
		TextView partView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the holder only
		// groups lookups within this call.
		ViewHolder holder = new ViewHolder();
		View rowView = inflater.inflate(R.layout.item_list_sermons, null);
		Sermon sermon = sermons.get(position);
		holder.titleView = (TextView) rowView.findViewById(R.id.tvTitleSermons);
		holder.authorView = (TextView) rowView
				.findViewById(R.id.tvAuthorSermons);
		holder.partView = (TextView) rowView.findViewById(R.id.tvPartSermons);
		holder.titleView.setText(sermon.getTitle());
		holder.authorView.setText(sermon.getAuthor());
		holder.partView.setText(sermon.getPart());
		return rowView;
	}

}
