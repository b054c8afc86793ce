/*
 * Shows room types as recycler rows, each with an icon, title and subtitle, and lists at most the
 * first five. Tapping a row records click event 87 and, unless ButtonUtils flags a fast double
 * click, starts FastMatchRoomActivity with that row's room type under "extra_room_type". Inflation
 * and launching use the application instance rather than an activity context.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.FastMatchRoomActivity;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ReportUtil;

import java.util.ArrayList;

public class FastMatchAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<RoomTypeItem> roomTypes;

	public FastMatchAdapter(ArrayList<RoomTypeItem> roomTypes) {
		this.roomTypes = roomTypes;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(HSingApplication.getInstance())
				.inflate(R.layout.item_fast_match, parent, false);

		FastMatchViewHolder holder = new FastMatchViewHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {

		// A new listener is attached on every bind and captures this bind's position, which it
		// uses to read the room type when tapped.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recorded before the double-click check, so a tap that gets filtered out still
				// counts.
				ReportUtil.recordClick(87);
				// The double-click check is keyed by the view's id, so all rows share one debounce
				// window.
				if (!ButtonUtils.isFastDoubleClick(v.getId())) {
					Intent intent = new Intent(HSingApplication.getInstance(), FastMatchRoomActivity.class);
					intent.putExtra("extra_room_type", roomTypes.get(position).getType());
					
					ActivityUtil.startActivitySafely(
							HSingApplication.getInstance(), intent);
				}
				
			}
		});

		RoomTypeItem item = roomTypes.get(position);

		FastMatchViewHolder viewHolder = (FastMatchViewHolder) holder;
		viewHolder.summaryView.setText(item.getSub_title());
		viewHolder.titleView.setText(item.getTitle());
		ImageLoader.getInstance().displayImage(
				item.getImage(), viewHolder.iconView);
	}

	@Override
	public int getItemCount() {
		// Caps the row count at five: a list of 8 shows its first 5 items, and a list of 3 shows
		// all 3.
		return roomTypes.size() <= 5 ? roomTypes.size() : 5;
	}

	/**
	 * Looks up the icon, title and summary views once per inflated row.
	 */
	private class FastMatchViewHolder extends RecyclerView.ViewHolder {
		ImageView iconView;
		TextView titleView;
		TextView summaryView;

		public FastMatchViewHolder(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.iv_fast_match);
			titleView = (TextView) itemView.findViewById(R.id.tv_match_type);
			summaryView = (TextView) itemView
					.findViewById(R.id.tv_match_summary);
		}

	}

}
