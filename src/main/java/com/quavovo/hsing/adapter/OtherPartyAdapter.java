/*
 * Binds hot party rooms into a load-more RecyclerView list. The constructor prepares three image
 * option sets once, and onCreateItemViewHolder inflates a row whose views OtherPartyViewHolder
 * caches. bindItem fills each row from the HotRoomItem at that position: cover picture, name,
 * online user avatars, user count, a room type label chosen from game_type and little_game_type,
 * an optional tag image and a country flag. Row clicks are forwarded to the inherited
 * subViewClickListener with the bound position.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.image.glide.PartitionRound;
import com.sq.view.RatioRelativeLayout;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.StreamerImageView;

import java.util.List;

public class OtherPartyAdapter extends BasicLoadMoreRecyclerAdapter {

    /**
     * Context
     */
    public Context context;

    /**
     * 房间图片配置
     */
    public final ImageOptions roomPicOptions;

    /**
     * 用户头像配置
     */
    public final ImageOptions avatarOptions;

    /**
     * 房间标签配置
     */
    public final ImageOptions tagOptions;

    /**
     * Builds the option sets once so every bind reuses them instead of allocating them per row;
     * the context is kept for inflation and for the avatar ImageViews created during binding.
     */
    public OtherPartyAdapter(Context context) {
        this.context = context;

        // Room cover options use the same default_pic drawable for placeholder, fallback and
        // error, and the 6.67dp corner radius is converted to pixels for the current screen
        // density.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.fallbackRes = R.drawable.default_pic;

        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.placeholderRes = R.drawable.default_pic;
        builder.roundTransform = new PartitionRound(ViewUtil.dp2px(6.67f));
        builder.errorRes = R.drawable.default_pic;
        roomPicOptions = new ImageOptions(builder);

        // A fresh builder is taken for each option set so that settings from the previous set,
        // such as the room cover's scale type and round transform, do not carry over.
        builder = new ImageOptions.Builder();
        builder.fallbackRes = R.drawable.room_ol_users_avatar;
        builder.placeholderRes = R.drawable.room_ol_users_avatar;
        builder.hasCustomSize = true;
        builder.errorRes = R.drawable.room_ol_users_avatar;
        avatarOptions = new ImageOptions(builder);

        builder = new ImageOptions.Builder();
        builder.placeholderRes = R.drawable.room_tag_default;
        builder.fallbackRes = R.drawable.room_tag_default;
        builder.errorRes = R.drawable.room_tag_default;
        tagOptions = new ImageOptions(builder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // parent is still passed so the layout's params are resolved.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_other_party, parent, false);
        RatioRelativeLayout rl_bg = view.findViewById(R.id.rl_bg);
        // The height ratio on the background container is set once at creation, so every recycled
        // row keeps it without being set again on rebind.
        rl_bg.setHeightRatio(0.3f);
        return new OtherPartyViewHolder(view);
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This adapter's list holds HotRoomItem objects; any other item type fails this cast with
        // ClassCastException.
        HotRoomItem hotRoomItem = (HotRoomItem) this.items.get(position);
        ImageLoader.Holder.INSTANCE.loader.displayImage(hotRoomItem.getPic_url(), ((OtherPartyViewHolder)holder).avatarImageView, roomPicOptions);
        // The talk topic is shown as the room name, falling back to rname when the topic is null
        // or empty.
        String roomName = hotRoomItem.getTalk_topic();
        if (TextUtils.isEmpty(roomName)) {
            roomName = hotRoomItem.getRname();
        }

        //online uids
        ((OtherPartyViewHolder)holder).onlineUsersLayout.removeAllViews();
        // The avatar row was just emptied because holders are recycled; without that, each rebind
        // would append another set of avatars. A null list leaves the row empty, and every entry
        // gets its own new ImageView, 19.34dp square with a 4.67dp end margin.
        List<HotRoomItem.OnlineUidsBean> onlineUids = hotRoomItem.getOnline_uids();
        if (onlineUids != null) {
            for (int i = 0; i < onlineUids.size(); i++) {
                ImageView imageView = new ImageView(context);
                ImageLoader.Holder.INSTANCE.loader.displayImage(onlineUids.get(i).getAvatar(), imageView, avatarOptions);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtil.dp2px(19.34f), ViewUtil.dp2px(19.34f));
                layoutParams.setMarginEnd(ViewUtil.dp2px(4.67f));
                ((OtherPartyViewHolder)holder).onlineUsersLayout.addView(imageView, layoutParams);
            }
        }
        ((OtherPartyViewHolder)holder).roomNameText.setText(roomName);
        ((OtherPartyViewHolder)holder).usersCountText.setText(LabelTextBinder.newBuilder("").append(hotRoomItem.getUsercnt()).toString());

        //房间类型
        int numTyoe = hotRoomItem.getGame_type();
        // little_game_type overrides game_type when it is 1, 2, 3 or 8, mapping to cases 3, 4, 5
        // and 6. For example, game_type 2 with little_game_type 2 gives 4 and the mood draw label.
        // Any other little_game_type keeps game_type as the case value.
        if (hotRoomItem.getLittle_game_type() == 1) {
            numTyoe = 3;
        }
        if (hotRoomItem.getLittle_game_type() == 2) {
            numTyoe = 4;
        }
        if (hotRoomItem.getLittle_game_type() == 3) {
            numTyoe = 5;
        }
        if (hotRoomItem.getLittle_game_type() == 8) {
            numTyoe = 6;
        }
        // A value outside 1 to 6 matches no case, so the label text and icon are not touched here.
        switch (numTyoe) {
            case 1:
                ((OtherPartyViewHolder)holder).roomTypeText.setText(HSingApplication.getStringRes(R.string.singing_type));
                ((OtherPartyViewHolder)holder).roomTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_sing, 0, 0, 0);
                break;
            case 2:
                ((OtherPartyViewHolder)holder).roomTypeText.setText(HSingApplication.getStringRes(R.string.dating_party));
                ((OtherPartyViewHolder)holder).roomTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_party, 0, 0, 0);
                break;
            case 3:
                ((OtherPartyViewHolder)holder).roomTypeText.setText(HSingApplication.getStringRes(R.string.point_21_mode));
                ((OtherPartyViewHolder)holder).roomTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_blackjack, 0, 0, 0);
                break;
            case 4:
                ((OtherPartyViewHolder)holder).roomTypeText.setText(HSingApplication.getStringRes(R.string.mood_draw));
                ((OtherPartyViewHolder)holder).roomTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_draw, 0, 0, 0);
                break;
            // Case 5 depends on the application's appType: 1 shows the dating party text and icon,
            // and any other value shows the KTV ones.
            case 5:
                ((OtherPartyViewHolder)holder).roomTypeText.setText(HSingApplication.getStringRes(HSingApplication.getInstance().appType == 1 ? R.string.dating_party : R.string.ktv));
                ((OtherPartyViewHolder)holder).roomTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(HSingApplication.getInstance().appType == 1 ? R.drawable.room_type_party : R.drawable.room_type_ktv, 0, 0, 0);
                break;
            case 6:
                ((OtherPartyViewHolder)holder).roomTypeText.setText(HSingApplication.getStringRes(R.string.heart_match));
                ((OtherPartyViewHolder)holder).roomTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_heart_match, 0, 0, 0);
                break;
        }
        // A non-empty game tool name replaces the label text chosen above, while the drawable set
        // by the switch stays.
        if (!TextUtils.isEmpty(hotRoomItem.getGame_tool_name())) {
            ((OtherPartyViewHolder)holder).roomTypeText.setText(hotRoomItem.getGame_tool_name());
        }

        ((OtherPartyViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
            // The listener captures the position this row was bound with and reports it together
            // with the clicked view's id. Nothing is sent when no subViewClickListener is
            // registered, but the click is still tracked.
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (OtherPartyAdapter.this.subViewClickListener != null) {
                    OtherPartyAdapter.this.subViewClickListener.onSubViewClick(v.getId(), position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The tag image is shown only when a tag URL exists. Its current drawable is cleared first
        // so a recycled row does not show the previous room's tag while the new one loads, and the
        // layout is re-requested afterwards in both branches.
        if (!TextUtils.isEmpty(hotRoomItem.getTag_url())) {
            ((OtherPartyViewHolder) holder).tagImageView.setVisibility(View.VISIBLE);
            ((OtherPartyViewHolder) holder).tagImageView.setImageResource(0);
            ImageLoader.Holder.INSTANCE.loader.displayImage(hotRoomItem.getTag_url(), ((OtherPartyViewHolder) holder).tagImageView, tagOptions);
        } else {
            ((OtherPartyViewHolder) holder).tagImageView.setVisibility(View.GONE);
        }
        ((OtherPartyViewHolder) holder).tagImageView.requestLayout();

        // The country flag is loaded through the loader's call without options, and the view is
        // hidden when the room carries no flag URL.
        String nationalFlag = hotRoomItem.getNationalFlag();
        if (!TextUtils.isEmpty(nationalFlag)) {
            ((OtherPartyViewHolder) holder).countryFlagView.setVisibility(View.VISIBLE);
            ImageLoader.Holder.INSTANCE.loader.displayImage(nationalFlag, ((OtherPartyViewHolder) holder).countryFlagView);
        } else {
            ((OtherPartyViewHolder) holder).countryFlagView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's child views once per holder so bindItem avoids repeated findViewById
     * lookups.
     */
    public class OtherPartyViewHolder extends RecyclerView.ViewHolder {
        public TextView roomNameText;
        public ImageView avatarImageView;
        public StreamerImageView tagImageView;
        public LinearLayout onlineUsersLayout;
        public TextView usersCountText;
        public ImageView countryFlagView;
        public TextView roomTypeText;
        public OtherPartyViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);

            countryFlagView = itemView.findViewById(R.id.iv_room_country);
            onlineUsersLayout = itemView.findViewById(R.id.ll_ol_users);
            tagImageView = itemView.findViewById(R.id.siv);
            usersCountText = itemView.findViewById(R.id.tv_room_users);
            RelativeLayout rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            roomTypeText = (TextView) itemView.findViewById(R.id.rtv_hot_type);
            avatarImageView = (ImageView) itemView.findViewById(R.id.riv_hot_avatar);
            roomNameText = (TextView) itemView.findViewById(R.id.tv_hot_room_name);
        }
    }
}
