/*
 * Binds each TvAudioItem to a row that shows its title, its relative publish time, and its
 * duration with its description. Tapping a row opens TvAudioDetailActivity with the item's fields
 * passed as intent extras. The adapter keeps the caller's list by reference.
 */
package com.torlarex.joycemeyerministries.podcast.tvaudio;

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

public class TvAudioAdapter extends BaseAdapter {
	Context context;
	List<TvAudioItem> items;
	private LayoutInflater inflater;

	public TvAudioAdapter(Context context, List<TvAudioItem> items) {
		this.context = context;
		this.items = items;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the item, so callers that need the TvAudioItem must
		// index items directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getView fills a new holder for each row but never stores it on the view, so it only groups
	 * the lookups within one call.
	 */
	public class ViewHolder {
		TextView titleView, postTimeView, contentView;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		// convertView is ignored and a new row is inflated on every call, so row views are never
		// reused.
		convertView = inflater.inflate(R.layout.item_list_tvaudio, null);
		final TvAudioItem item = items.get(position);
		// A one-based label: position 0 in a list of 5 gives "1 of 5". It is computed here so the
		// click handler sends this row's label.
		final String itemPosition = position + 1 + " of " + items.size();
		
		holder.titleView = (TextView) convertView
				.findViewById(R.id.tvTitleAudio);

		holder.postTimeView = (TextView) convertView
				.findViewById(R.id.tvPosttimeAudio);

		holder.contentView = (TextView) convertView
				.findViewById(R.id.tvContentAudio);

		holder.titleView
				.setText(item.getTitle());
		holder.postTimeView
				.setText(AppUtils.formatRelativeDate(item.getPubDate()));
		holder.contentView
				.setText(item.getDuration() +" - "+item.getDescription());

		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// These extra keys must match the keys TvAudioDetailActivity reads in onCreate.
				Intent intent = new Intent(context, TvAudioDetailActivity.class);
				intent.putExtra("title", item.getTitle());
				intent.putExtra("time", item.getDuration());
				intent.putExtra("content", item.getDescription());
				intent.putExtra("posttime", item.getPubDate());
				intent.putExtra("medialink", item.getMp3Path());
				intent.putExtra("position", itemPosition);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
}
