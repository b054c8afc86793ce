/*
 * Lists accounts as rows showing an avatar, a nickname and a uid label, plus a bind button. A tap
 * on that button goes to the adapter's item-click listener, if one is set, with the row position,
 * and then to the analytics click tracker.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FbAccountItem;
import com.quavovo.hsing.views.RoundImageView;

public class FindAccountToFbAdapter extends BasicLoadMoreRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_find_account_to_fb, parent, false);
        return new FindAccountToFbViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final int position) {
        FindAccountToFbViewHolder viewHolder = (FindAccountToFbViewHolder) holder;
        FbAccountItem item = (FbAccountItem) getItem(position);
        // ImageOptions.PLACEHOLDER supplies the placeholder settings used while the avatar loads.
        ImageLoader.Holder.INSTANCE.loader.displayImage(item.getAvatar(), viewHolder.avatarView, ImageOptions.PLACEHOLDER);
        viewHolder.bindStatusView.setText(item.getNick());
        // Builds the label from the "uid " prefix plus the uid, so uid 1024 shows as "uid 1024".
        viewHolder.uidView.setText(LabelTextBinder.newBuilder("uid ").append(item.getUid()).toString());
        viewHolder.bindButton.setOnClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position handed to the listener is the value captured when this row was
                    // bound.
                    onItemClickListener.onItemClick(FindAccountToFbAdapter.this,v, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public class FindAccountToFbViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView avatarView;
        public TextView bindStatusView;
        public TextView uidView;
        public TextView bindButton;

        public FindAccountToFbViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.riv_user_avatar);
            // The thin light-grey avatar border is set once per holder because it is the same for
            // every row.
            avatarView.setBorder(0.34F, Color.parseColor("#F0F0F0"));
            bindStatusView = itemView.findViewById(R.id.tv_user_bind);
            uidView = itemView.findViewById(R.id.tv_user_uid);
            bindButton = itemView.findViewById(R.id.tv_bind);
            // The button text is the same for every row, so it is set once at holder creation
            // rather than on each bind.
            bindButton.setText(HSingApplication.getStringRes(R.string.bind));
        }
    }
}
