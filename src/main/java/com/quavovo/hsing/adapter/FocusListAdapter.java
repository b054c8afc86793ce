/*
 * Lists FocusUser entries in a load-more recycler with avatar, nick, zone, fan count and a focus
 * button that shows mutual, already-focused or focus state. Rows whose user info is null are
 * blanked. Item taps and focus-button taps both go through one onClick, which tells them apart by
 * view class and reads the row position from the view's tag. Both listeners are optional and set
 * through setters, and a row is wired only if the listener exists when it is bound. listType 2
 * makes the action button a 24dp square.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;

public class FocusListAdapter extends BasicLoadMoreRecyclerAdapter<FocusUser>  implements View.OnClickListener{
	/**
	 * The application instance supplies the inflater and the colors, so no activity context is
	 * held.
	 */
	private Context context = HSingApplication.getInstance();
	private LayoutInflater inflater = LayoutInflater.from(context);
	private OnItemClickListener itemClickListener;
	private OnFocusClickListener focusClickListener;
	private int listType;

	/**
	 * listType has to be set before holders are created, because FocusViewHolder reads it in its
	 * constructor.
	 */
	public FocusListAdapter(ArrayList<FocusUser> items, int type) {
		listType = type;
		setItems(items);
	}

	private void bindEmptyHolder(FocusViewHolder holder) {
		// Every view is reset so that a recycled holder does not keep showing the previous user,
		// and the row stops responding to taps.
		holder.avatarView.setAvatar(null);
		holder.nickLayout.setNick("");
		holder.zoneView.setText("");
		holder.fansView.setText("");
		holder.actionView.setBackgroundColor(Color.TRANSPARENT);
		holder.actionView.setText("");
		holder.itemView.setClickable(false);
	}

	private void bindUser(FocusViewHolder holder, FocusUser user, int position) {
		NewUserInfo info = user.mUserInfo;
		holder.avatarView.setAvatarUrl(info.avatar);
		holder.nickLayout.setNick(info.nick);
		// An empty zone, or the literal text "null", falls back to the taibei_city string.
		if (TextUtils.isEmpty(info.zone) || info.zone.equals("null")) {
			holder.zoneView.setText(HSingApplication.getStringRes(R.string.taibei_city));
		} else {
			holder.zoneView.setText(info.zone);
		}
		// The fan count is appended directly to the label, with no formatting.
		holder.fansView.setText(HSingApplication.getStringRes(R.string.fans_num) + info.fansNum);
		
		// isEachFocus is checked only when isFocus is true. Both focused states use the gray
		// style, and only the unfocused state uses the orange button with white text.
		if (user.isFocus) {
			if (user.isEachFocus) {
				holder.actionView.setText(HSingApplication.getStringRes(R.string.each_focus));
				holder.actionView.setBackgroundResource(R.drawable.shape_gray_15dp);
				holder.actionView.setTextColor(context.getResources().getColor(R.color.gray));
			} else {
				holder.actionView.setText(HSingApplication.getStringRes(R.string.already_focus));
				holder.actionView.setBackgroundResource(R.drawable.shape_gray_15dp);
				holder.actionView.setTextColor(context.getResources().getColor(R.color.gray));
			}
		} else {
			holder.actionView.setText(HSingApplication.getStringRes(R.string.focus));
			holder.actionView.setBackgroundResource(R.drawable.selector_orange_click_btn);
			holder.actionView.setTextColor(context.getResources().getColor(R.color.pure_white));
		}
		// The tag and listener are set only if a listener is registered at bind time; registering
		// one later affects only rows bound after that.
		if (focusClickListener != null) {
			holder.actionView.setTag(position);
			holder.actionView.setOnClickListener(this);
		}
		
		if (itemClickListener != null) {
			holder.itemView.setTag(position);
			holder.itemView.setOnClickListener(this);
		}
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent,
			int viewType) {
		View view = inflater.inflate(R.layout.search_userinfo_item, parent, false);
		FocusViewHolder holder = new FocusViewHolder(view, listType);
		return holder;
	}

	@Override
	protected void bindItem(RecyclerView.ViewHolder holder, int position) {
		// Rows with user info get the full binding; rows without it are blanked.
		FocusViewHolder viewHolder = (FocusViewHolder) holder;
		FocusUser item = getItem(position);
		if (item.mUserInfo != null) {
			bindUser(viewHolder, item, position);
		} else {
			bindEmptyHolder(viewHolder);
		}
	}
	
	private static class FocusViewHolder extends RecyclerView.ViewHolder {
		GiftSenderView avatarView; 
		NickLayout nickLayout;
		TextView zoneView;
		TextView fansView;
		TextView actionView;
		public FocusViewHolder(View itemView, int listType) {
			super(itemView);
			avatarView = (GiftSenderView) itemView.findViewById(R.id.search_userinfo_item_head_img);
			nickLayout = (NickLayout) itemView.findViewById(R.id.nick_layout);
			zoneView = (TextView) itemView.findViewById(R.id.search_userinfo_item_zone);
			fansView = (TextView) itemView.findViewById(R.id.search_userinfo_item_fans);
			actionView = (TextView) itemView.findViewById(R.id.search_userinfo_item_action_tv);
			// For list type 2 the action button is resized to a 24dp square, with the height
			// copied from the computed width.
			if (listType == 2) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionView.getLayoutParams();
				lp.width = ViewUtil.dp2px(HSingApplication.getInstance(), 24.0F);
				lp.height = lp.width;
				actionView.setLayoutParams(lp);
			}
		}
		
	}
	
	public interface OnItemClickListener {
		void onItemClick(View v, int position);
	}
	
	public interface OnFocusClickListener {
		void onFocusClick(View v, int position);
	}
	
	@Override
	public void onClick(View view) {
		// Any TextView is treated as the action button and anything else as the row, so the row's
		// root view must not be a TextView. Both paths expect an Integer position in the plain
		// tag.
		if (view instanceof TextView) {
			int pos = (Integer)view.getTag();
			if (focusClickListener != null) {
				focusClickListener.onFocusClick(view, pos);
			}
		}	else {
			int pos = (Integer)view.getTag();
			if (itemClickListener != null) 
				itemClickListener.onItemClick(view, pos);
		}	
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}
	
	public void setOnFocusClickListener(OnFocusClickListener listener) {
		focusClickListener = listener;
	}

	@Override
	protected int getItemType(int position) {
		// Only one view type, 0, is used for every position.
		return 0;
	}
}
