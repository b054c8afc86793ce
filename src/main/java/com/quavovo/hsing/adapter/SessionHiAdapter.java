/*
 * Lists greeting chat sessions; each row shows the other user's avatar, nickname, relation, last
 * message, time and an unread badge. bindItem fills the state of each row, and bindSessionItem
 * fills the user details. When a SessionItem has no user data yet (mUpdate false), the row shows
 * blanks and asks OnLoadUserInfoListener to load that uid. A tap reads the row position from the
 * view tag and opens PrivateChatActivity for that session's user. The sessions list is the
 * caller's own, held by reference.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.interfaces.OnLoadUserInfoListener;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;

import java.util.List;

public class SessionHiAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<SessionItem> items;
    private OnLoadUserInfoListener userInfoListener;


    /**
     * The RecyclerView callbacks only delegate to createItemHolder and bindItem, which are public
     * and work with the typed ViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SessionHiAdapter(Context context, List<SessionItem> sessions,
            OnLoadUserInfoListener userInfoListener) {
        this.context = context;
        this.items = sessions;
        this.userInfoListener = userInfoListener;
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.session_hi_item, parent, false);
        return new ViewHolder(contentView);
    }

    public void bindItem(ViewHolder holder, int position) {
        // The position goes in the tag so the adapter's single onClick can find the session.
        // Setting it on every bind keeps recycled rows pointing at their current position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        // The last row hides its divider and all other rows show it; both branches are needed
        // because holders are recycled.
        if (position == getItemCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        SessionItem item = items.get(position);

        bindSessionItem(holder, item);
        holder.actionView.setText(item.mBody);
        // The badge shows at most two digits: 150 unread shows "99+", 42 shows "42", and 0 or
        // fewer hides the badge.
        if (item.mUnReadNum > 0) {
            if (item.mUnReadNum > 99) {
                holder.unreadView.setText("99+");
            } else {
                holder.unreadView.setText(String.valueOf(item.mUnReadNum));
            }
            holder.unreadView.setVisibility(View.VISIBLE);
        } else {
            holder.unreadView.setVisibility(View.GONE);
        }
    }

    private void bindSessionItem(ViewHolder holder, SessionItem item) {
        // mUpdate true means the item already carries nick, relation, avatar and distance.
        if (item.mUpdate) {
            holder.nickLayout.setNickAndColor(item.nick != null ? item.nick : "", false);
            holder.nickLayout.setRelation(item.relation);
            holder.avatarView.setAvatarUrl(item.avatar);

            context.getResources().getStringArray(R.array.relation_list);
            context.getResources().getIdentifier("relation_" + item.relation, "drawable", context.getPackageName());

            // a negative distance means it is unknown, so only the time is shown
            if (item.distance < 0) {
                holder.timeView.setText(DateUtil.formatRelativeTime(context, item.mTime));
            } else {
                // A distance of 1.234 gives "1.23km | " followed by the short relative date.
                // String.format without a Locale follows the device default, so the decimal mark
                // can differ.
                holder.timeView.setText(String.format("%.2fkm", item.distance) + " | " + DateUtil.formatRelativeDateShort(context, item.mTime));
            }
        } else {
            holder.nickLayout.setNickAndColor("", false);
            holder.nickLayout.hideRelation();
            holder.avatarView.setAvatarUrl("");
            holder.timeView.setText("");
            // Called each time such a row is bound, so the same uid can be requested more than
            // once until the item is updated.
            userInfoListener.onLoadUserInfo(item.uid);
        }
        // Set outside the mUpdate check, so the badge follows symbol even before user details
        // arrive; only symbol 1 shows it.
        holder.avatarView.setIdentityRes(item.symbol == 1 ? R.drawable.ic_identity_s : 0);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        GiftSenderView avatarView;
        TextView unreadView;
        NickLayout nickLayout;
        TextView actionView;
        TextView timeView;
        View lineView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = (GiftSenderView) itemView.findViewById(R.id.msg_list_item_icon);
            unreadView = (TextView) itemView.findViewById(R.id.msg_list_item_unread);
            nickLayout = (NickLayout) itemView.findViewById(R.id.nick_layout);
            actionView = (TextView) itemView.findViewById(R.id.msg_list_item_action);
            timeView = (TextView) itemView.findViewById(R.id.msg_list_item_time);
            lineView = itemView.findViewById(R.id.msg_list_item_line);
        }

    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        SessionItem item = items.get(position);
        // opposite_uid names the other user. extra_is_from_hi is always true and extra_is_move_msg
        // always false for sessions opened from this list.
        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.putExtra("opposite_uid", item.uid);
        intent.putExtra("extra_is_from_hi", true);
        intent.putExtra("extra_is_move_msg", false);
        ActivityUtil.startActivitySafely(context, intent);

    }
}
