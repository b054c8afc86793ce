/*
 * Shows each tab config entry as one compact TextView chip. onCreateItemViewHolder builds that
 * TextView in code. onBindItemViewHolder fills it from a tabConfig.ConfBean and marks it selected
 * when its status is 1. Clicks on a chip are only passed to the analytics tracker.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.tabConfig;
import com.quavovo.hsing.utils.ViewUtil;

public class SquareGamesAdapter extends BaseRecyAdapter {

	// tab点击事件监听器
  public interface OnTabClicklistener {
  }


  @Override
  public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object o) {
    // Every item must be a tabConfig.ConfBean. Status 1 is the only selected state and gets white
    // text; any other value, including 0, is unselected with grey #8c8995 text. Both are set on
    // every bind, so a recycled chip drops its previous state.
    tabConfig.ConfBean tab = (tabConfig.ConfBean) o;

    ((TextView) holder.itemView).setText(tab.getName());
    ((TextView) holder.itemView).setSelected(tab.getStatu() == 1);
    ((TextView) holder.itemView).setTextColor(tab.getStatu() == 1 ? Color.WHITE : Color.parseColor("#8c8995"));

    // 点击仅上报埋点
		((TextView) holder.itemView).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
  }




	@Override
  public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		// No layout file is inflated: the item view is the TextView itself, which is why binding
		// can cast holder.itemView straight to TextView. The text is 12dip, with 16dp side padding
		// and 2dp top and bottom padding.
		TextView tabView = new TextView(context);
		tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		int widthPadding = ViewUtil.dp2px(16);
		int heightPadding = ViewUtil.dp2px(2);
		tabView.setPadding(widthPadding,heightPadding,widthPadding,heightPadding);
		tabView.setBackgroundResource(R.drawable.selected_square_games);

		// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
		RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(tabView){};
		return holder;
	}




}
