/*
 * Binds activity party banner items (HotRoomItem.ListBean) into rows of a BaseRecyAdapter. The
 * constructor prepares the cover image options once, onCreateItemViewHolder inflates the row and
 * caches its views, and onBindItemViewHolder loads the cover, an optional tag image and the user
 * count from the bound object.
 */
package com.quavovo.hsing.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.image.glide.PartitionRound;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.ViewUtil;

public class PartyBannerAdatper extends BaseRecyAdapter {
    public final ImageOptions picOptions;

    /**
     * Cover options reuse the hot_party drawable for placeholder, fallback and error; the 6.67dp
     * radius transform has only its top-left and top-right flags set before it is given to the
     * builder.
     */
    public PartyBannerAdatper() {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        PartitionRound partitionRound = new PartitionRound(ViewUtil.dp2px(6.67f));
        partitionRound.roundTopLeft = true;
        partitionRound.roundTopRight = true;
        builder.fallbackRes = R.drawable.hot_party;
        builder.placeholderRes = R.drawable.hot_party;
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.roundTransform = partitionRound;
        builder.errorRes = R.drawable.hot_party;
        picOptions = new ImageOptions(builder);
    }


    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object data) {
        // The base adapter passes the raw item, so anything other than a ListBean fails this cast
        // with ClassCastException.
        HotRoomItem.ListBean listBean = (HotRoomItem.ListBean) data;
        ImageLoader.Holder.INSTANCE.loader.displayImage(listBean.getPic_urlX(), ((HotPartyViewHolder)holder).avatarImageView, picOptions);
        // The tag view is hidden when the tag URL is null or empty; when a URL is present it loads
        // with ImageOptions.DEFAULT rather than picOptions.
        if (!TextUtils.isEmpty(listBean.getTag_urlX())) {
            ((HotPartyViewHolder) holder).tagImageView.setVisibility(View.VISIBLE);
            ImageLoader.Holder.INSTANCE.loader.displayImage(listBean.getTag_urlX(), ((HotPartyViewHolder) holder).tagImageView, ImageOptions.DEFAULT);
        } else {
            ((HotPartyViewHolder) holder).tagImageView.setVisibility(View.GONE);
        }
        ((HotPartyViewHolder) holder).usersCountText.setText(LabelTextBinder.newBuilder("").append(listBean.getUsercntX()).toString());
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // context is not set in this class, so it comes from BaseRecyAdapter and must be available
        // before rows are created.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_activity_party, parent, false);
        HotPartyViewHolder hotPartyViewHolder = new HotPartyViewHolder(view);
        return hotPartyViewHolder;
    }

    /**
     * Holds the three views that binding writes to, looked up once when the row is inflated.
     */
    public class HotPartyViewHolder extends RecyclerView.ViewHolder {
        public TextView usersCountText;
        public ImageView avatarImageView;
        public ImageView tagImageView;
        public HotPartyViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            usersCountText = itemView.findViewById(R.id.tv_room_users);
            RelativeLayout rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            avatarImageView = (ImageView) itemView.findViewById(R.id.riv_hot_avatar);
            tagImageView = (ImageView) itemView.findViewById(R.id.iv_activity);
        }
    }
}
