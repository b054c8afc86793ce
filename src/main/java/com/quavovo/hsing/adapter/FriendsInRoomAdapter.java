/*
 * Lists rooms where friends are, one row per entry, showing avatar, nickname and user count. When
 * push type is 1, the row also gets a highlighted background and the "conveneing" badge. A room
 * label and icon are picked from the game type, which a mini-game type of 1, 2, 3 or 8 overrides
 * first. The label includes the talk topic when that topic is not blank. Row taps go to the
 * item-click listener with the bound position.
 */
package com.quavovo.hsing.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.CallInRoomFrineds;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView;

public class FriendsInRoomAdapter extends BasicLoadMoreRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friends_in_room, parent, false);
        return new FriendsInRoomViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final int position) {
        FriendsInRoomViewHolder viewHolder = (FriendsInRoomViewHolder) holder;
        // Reads the list directly by the adapter position, so the item at that position must be a
        // CallInRoomFrineds.ListBean.
        CallInRoomFrineds.ListBean item = (CallInRoomFrineds.ListBean) items.get(position);
        ImageLoader.Holder.INSTANCE.loader.displayImage(item.avatar, viewHolder.avatarView);
        viewHolder.nickView.setText(item.nick);
        // Resource 0 clears the background, so a recycled row that was convening loses the
        // highlight when rebound to an ordinary entry.
        viewHolder.itemView.setBackgroundResource(item.getPushType() == 1 ? R.drawable.conveneing_bg : 0);
        // INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not they
        // are convening.
        viewHolder.conveneingLayout.setVisibility(item.getPushType() == 1 ? View.VISIBLE : View.INVISIBLE);
        // The count is turned into a String so that setText does not treat an int as a resource
        // id.
        viewHolder.userCountView.setText(LabelTextBinder.newBuilder("").append(item.getUsercnt()).toString());
        // If the final type matches no branch below, the name stays empty and the icon id stays 0,
        // which means no icon.
        int intRoomType = 0;
        int subRoomType = item.getGame_type();
        String roomName = "";
        // little game types take precedence over the plain game type
        subRoomType = item.getLittle_game_type() == 1 ? 3 : subRoomType;
        // Only one of these four mappings can match, because little_game_type holds a single
        // value. For example, little_game_type 2 gives type 4, so the row shows mood_draw with the
        // draw icon. A little_game_type of 0 with game_type 1 leaves type 1 and shows the singing
        // label.
        subRoomType = item.getLittle_game_type() == 2 ? 4 : subRoomType;
        subRoomType = item.getLittle_game_type() == 3 ? 5 : subRoomType;
        subRoomType = item.getLittle_game_type() == 8 ? 6 : subRoomType;

        if (subRoomType == 1) {
            roomName = HSingApplication.getStringRes(R.string.singing_type);
            intRoomType = R.drawable.room_type_sing;
        } else if (subRoomType == 3) {
            roomName = HSingApplication.getStringRes(R.string.point_21_mode);
            intRoomType = R.drawable.room_type_blackjack;
        } else if (subRoomType == 5) {
            // Type 5 depends on the app: appType 1 shows the dating-party label and party icon,
            // and any other appType shows the KTV label and icon.
            roomName = HSingApplication.getStringRes(HSingApplication.getInstance().appType == 1 ? R.string.dating_party : R.string.ktv);
            intRoomType = HSingApplication.getInstance().appType == 1 ? R.drawable.room_type_party : R.drawable.room_type_ktv;
        } else if (subRoomType == 4) {
            roomName = HSingApplication.getStringRes(R.string.mood_draw);
            intRoomType = R.drawable.room_type_draw;
        } else if (subRoomType == 6) {
            roomName = HSingApplication.getStringRes(R.string.heart_match);
            intRoomType = R.drawable.room_type_heart_match;
        } else if (subRoomType == 2) {
            roomName = HSingApplication.getStringRes(R.string.dating_party);
            intRoomType = R.drawable.room_type_party;
        }
        // talk_topic must be non-null because trim is called on it. A topic made only of spaces
        // counts as empty and shows just the room name.
        if (!TextUtils.isEmpty(item.talk_topic.trim())) {
            // Inserts the room name and the topic into the call_room_topic_name format and renders
            // the result as HTML.
            viewHolder.roomInfoView.setText(Html.fromHtml(Utils.formatString(HSingApplication.getStringRes(R.string.call_room_topic_name), roomName, item.talk_topic)));
        }else{
            viewHolder.roomInfoView.setText(roomName);
        }
        // Places the room-type icon at the start side of the label. An id of 0 removes any icon
        // left from a recycled row.
        viewHolder.roomInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(intRoomType, 0, 0, 0);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(FriendsInRoomAdapter.this, v, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public class FriendsInRoomViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView avatarView;
        public TextView nickView;

        public TextView conveneingView;
        public TextView roomInfoView;
        public TextView userCountView;
        public LinearLayout conveneingLayout;

        public FriendsInRoomViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.riv_avatar);
            nickView = itemView.findViewById(R.id.tv_nick_name);
            conveneingView = itemView.findViewById(R.id.tv_conveneing);
            roomInfoView = itemView.findViewById(R.id.tv_room_info);
            userCountView = itemView.findViewById(R.id.tv_user_count);
            // The badge text is the same for every row, so it is set once when the holder is
            // created.
            conveneingView.setText(HSingApplication.getStringRes(R.string.conveneing));
            conveneingLayout = itemView.findViewById(R.id.ll_conveneing);
        }
    }
}
