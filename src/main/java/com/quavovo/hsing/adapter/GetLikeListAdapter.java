/*
 * Renders the list of users who liked the current user. Each row shows the liker's avatar,
 * nickname, a fixed "liked you" label and the time of the like, and tapping a row opens that
 * user's space page. Row data and context come from the load-more base adapter, which calls
 * onCreateItemViewHolder and bindItem.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.PraiseMeItem;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.views.RoundImageView;

public class GetLikeListAdapter extends BasicLoadMoreRecyclerAdapter<PraiseMeItem.LikeItem> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // parent is passed only so the root's layout params resolve.
        View v = LayoutInflater.from(context).inflate(R.layout.item_get_like, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final PraiseMeItem.LikeItem item = items.get(i);
        ImageLoader.Holder.INSTANCE.loader.displayImage(item.avatar, holder.avatarView);
        // The label is the same for every row but is written on each bind along with the per-user
        // fields.
        holder.likeTextView.setText(HSingApplication.getStringRes(R.string.like_you));
        holder.nickView.setText(item.nick);
        // ctime holds a whole number of seconds as a string; multiplying by 1000L gives
        // milliseconds for formatTime, e.g. "60" becomes 60000. A null or non-numeric ctime throws
        // NumberFormatException here, since nothing catches it.
        holder.timeView.setText(DateUtil.formatTime(Long.parseLong(item.ctime)*1000L));
        // A new listener replaces the recycled row's old one on each bind, so a tap opens the user
        // bound last; item is final so the anonymous class can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(context, UserSpaceActivity.class);
                // The target activity reads the user id under the "key_uid" extra.
                intent.putExtra("key_uid", item.uid);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public View rootView;
        public RoundImageView avatarView;
        public TextView nickView;
        public TextView likeTextView;
        public TextView timeView;

        public ViewHolder(View v) {
            super(v);
            rootView = v;
            avatarView = (RoundImageView) v.findViewById(R.id.riv_user_avater);
            nickView = (TextView) v.findViewById(R.id.tv_user_nick);
            likeTextView = (TextView) v.findViewById(R.id.tv_like_you);
            timeView = (TextView) v.findViewById(R.id.tv_time);
        }
    }

}
