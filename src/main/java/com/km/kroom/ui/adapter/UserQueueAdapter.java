/*
 * Shows a queue of users as a row of avatars that overlap by 6dp each. The list passed to the
 * constructor is kept by reference, so the caller's later changes appear after a notify. Tapping
 * an avatar passes that user to KRoomPresenter.dispatchUserInfo.
 */
package com.km.kroom.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.KRoomPresenter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView;

import java.util.List;

public class UserQueueAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<KRoomUserInfo> users;
    /**
     * Computed once when the class loads; it is negative so each later avatar overlaps the
     * previous one by 6dp, converted to pixels.
     */
    public static int overlapMargin = -ViewUtil.dp2px(6.0F); // 用户队列显示重叠

    public UserQueueAdapter(Context context, List<KRoomUserInfo> data) {
        this.context = context;
        this.users = data;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class UserQueueViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView avatarView;
        public ViewGroup.MarginLayoutParams avatarParams;

        public UserQueueViewHolder(View itemView) {
            super(itemView);
            avatarView = (RoundImageView) itemView.findViewById(R.id.riv_user_avater);
            avatarParams = (ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createQueueHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        UserQueueViewHolder hl = (UserQueueViewHolder) holder;
        // With three users, the first avatar gets margin 0 and the second and third get
        // overlapMargin, while a single user always gets 0. The margin is set on every bind
        // because holders are recycled between positions.
        if (getItemCount() > 1) {
            hl.avatarParams.setMarginStart(hl.getLayoutPosition() > 0 ? overlapMargin : 0);
        } else {
            hl.avatarParams.setMarginStart(0);
        }
        hl.avatarView.setLayoutParams(hl.avatarParams);

        //加载用户头像
        KRoomUserInfo user = users.get(position);
        // A null user or null propers skips the image load.
        if (user != null && user.getPropers() != null) {
            ImageLoader.Holder.INSTANCE.loader.displayImage(users.get(position).getPropers().getAvatar(), hl.avatarView);
        }

        hl.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // position is captured at bind time; the size check avoids an
                // IndexOutOfBoundsException if the list shrank before the tap.
                if (users.size() > position) {
                    KRoomPresenter.getInstance().dispatchUserInfo(users.get(position));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public UserQueueViewHolder createQueueHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_user_queue, parent, false);
        return new UserQueueViewHolder(inflate);
    }
}
