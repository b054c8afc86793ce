/*
 * Binds a list of user entries into rows showing avatar, identity badge, nickname, signature, a
 * message action and a divider, on top of a base adapter that takes the same list through
 * setItems. Rows and their action buttons share one click listener that receives the clicked
 * view's id and the row position. When a search keyword is set, the first match inside a nickname
 * is drawn underlined and coloured.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;

public class UserItemAdapter extends BasicLoadMoreRecyclerAdapter {

	private ArrayList<NewUserInfo> userList = null;
	private Context context;
	private String keyword;
	private IAdapterViewSubViewOnClickListener clickListener;

	public UserItemAdapter(ArrayList<NewUserInfo> list, IAdapterViewSubViewOnClickListener clickListener) {
		this.userList = list;
		this.clickListener = clickListener;
		// Uses the application context, so inflation does not depend on any Activity.
		context = HSingApplication.getInstance();
		// Hands the same list to the base class, which this class then reads directly by position
		// in bindItem.
		setItems(userList);
	}

	/**
	 * Takes effect the next time rows are bound; this method does not refresh rows itself.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.friends_item, parent, false);
		return new UserItemViewHolder(view);
	}

	@Override
	protected void bindItem(RecyclerView.ViewHolder holder, int position) {
		NewUserInfo info = userList.get(position);
		UserItemViewHolder coreHolder = (UserItemViewHolder) holder;
		// A null entry clears every field and listener so a recycled row does not show the
		// previous user.
		if (info == null) {
			coreHolder.itemLayout.setOnClickListener(null);
			coreHolder.headView.setAvatar(null);
			coreHolder.nickLayout.setNick("");
			coreHolder.signText.setText("");
			coreHolder.actionText.setBackgroundDrawable(null);
			coreHolder.actionText.setOnClickListener(null);
			coreHolder.headView.setIdentityRes(0);
		} else {
			coreHolder.itemLayout.setOnClickListener(new OnItemClickListener(position, clickListener));
			coreHolder.headView.setAvatarUrl(info.getSmallAvatar());
			// Symbol 1 shows the identity badge; any other value clears it with 0.
			coreHolder.headView.setIdentityRes(info.symbol == 1 ? R.drawable.ic_identity_s : 0);
			if (info.sign == null || info.sign.isEmpty()) {
				coreHolder.signText.setText(HSingApplication.getStringRes(R.string.no_sign));
			} else {
				coreHolder.signText.setText(info.sign.toString().trim());
			}
			coreHolder.actionText.setOnClickListener(new OnItemClickListener(position, clickListener));

			// Hides the divider on the last row only; with three users, position 2 has no divider.
			if (position == userList.size() - 1) {
				coreHolder.dividerLine.setVisibility(View.GONE);
			} else {
				coreHolder.dividerLine.setVisibility(View.VISIBLE);
			}
			if (keyword != null && info.nick != null && info.nick.contains(keyword)){
				// Only the first occurrence is highlighted. For nick "abcab" and keyword "ca":
				// index 2, len 2, giving "ab" plus highlighted "ca" plus "b".
				int index = info.nick.indexOf(keyword);
				int len = keyword.length();
				// Each piece is HTML-escaped before being wrapped in tags, so markup characters in
				// a nickname show as text and do not become formatting.
				Spanned temp = Html.fromHtml(TextUtils.htmlEncode(info.nick.substring(0, index)) + "<u><font color=#ec7f1e>" + TextUtils.htmlEncode(info.nick.substring(index, len + index)) + "</font></u>" + TextUtils.htmlEncode(info.nick.substring(index + len, info.nick.length())));
				coreHolder.nickLayout.getNickTextView().setText(temp);
			} else {
				coreHolder.nickLayout.setNick(info.nick);
			}
		}
	}

	@Override
	protected int getItemType(int position) {
		// Position 0 reports type 1 and every later position type 2.
		if (position != 0) {
			return 2;
		}
		return 1;
	}

	private static class UserItemViewHolder extends RecyclerView.ViewHolder {
		public View itemLayout;
		public GiftSenderView headView;
		public NickLayout nickLayout;
		public TextView signText;
		public TextView actionText;
		public View dividerLine;

		public UserItemViewHolder(View itemView) {
			super(itemView);
			itemLayout = itemView.findViewById(R.id.user_item_layout);
			headView = (GiftSenderView) itemView.findViewById(R.id.user_item_head);
			nickLayout = (NickLayout) itemView.findViewById(R.id.nick_layout);
			signText = (TextView) itemView.findViewById(R.id.user_sign);
			actionText = (TextView) itemView.findViewById(R.id.user_item_action_tv);
			actionText.setText(HSingApplication.getStringRes(R.string.private_message_space));
			dividerLine = itemView.findViewById(R.id.user_item_line);
		}
	}

	private static class OnItemClickListener implements View.OnClickListener {

		private int position;
		private IAdapterViewSubViewOnClickListener listener;

		private OnItemClickListener(int position, IAdapterViewSubViewOnClickListener listener) {
			this.position = position;
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			// Passes the clicked view's id so one listener can tell the row body from the action
			// button.
			listener.onSubViewClick(v.getId(), position);
		}
	}

}
