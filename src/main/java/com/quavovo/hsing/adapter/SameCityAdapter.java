/*
 * Shows nearby users as rows with an avatar, online marker, name, age and distance, each row
 * offering either an accost action or a chat action. Taps open the user's space page, a private
 * chat or the accost gift flow, all started with the base adapter's context. AccostCache, keyed by
 * the user's id, decides which action area is visible on bind. A successful accost result switches
 * the row from accost to chat without a rebind, and every tap is also passed to the analytics
 * click tracker.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.AccostCache;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AccostGitfActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.SameCityUserItem;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView1;

public class SameCityAdapter  extends BaseRecyAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_view_same_city,parent,false);
        return new SameCityViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object item) {
        SameCityViewHolder b = (SameCityViewHolder)holder;
        SameCityUserItem user = (SameCityUserItem)item;
        ImageLoader.Holder.INSTANCE.loader.displayImage(user.getCover(),b.avatarImage);
        // The online marker shows only when the active value is 2; every other value hides it.
        b.onlineIcon.setVisibility(user.getActive() == 2 ? View.VISIBLE :View.GONE);
        b.nameText.setText(user.getNick());
        // The age string is a format pattern that receives the user's age.
        b.ageText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.age_year),user.getAge()));
        b.distanceText.setText(user.getDistance());

        b.accostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Logs click event 905 before the accost request starts.
                ReportUtil.recordClick(905);
                // The uid is turned into a string by concatenation. A true result hides the tapped
                // accost area (v) and shows the chat area in the same holder; a false result
                // leaves the row unchanged.
                AccostGitfActivity.sendAccost(context, "" + user.getUid(), new AccostGitfActivity.AccostListener() {
                    @Override
                    public void onAccostResult(boolean result) {
                        if (result) {
                            v.setVisibility(View.GONE);
                            b.chatLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        b.chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                PrivateChatActivity.start(context, user.getUid());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Both areas are hidden first and exactly one is shown again, because a recycled holder
        // may still carry visibility set by an earlier bind or accost callback.
        b.accostLayout.setVisibility(View.GONE);
        b.chatLayout.setVisibility(View.GONE);

        // An already accosted user gets the chat area; anyone else gets the accost area.
        if(AccostCache.isAccosted(user.getUid())){
            b.chatLayout.setVisibility(View.VISIBLE);
        }else{
            b.accostLayout.setVisibility(View.VISIBLE);
        }

        // A tap anywhere else on the row opens the user's space page.
        b.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UserSpaceActivity.start(context,user.getUid());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    public class SameCityViewHolder extends RecyclerView.ViewHolder{

        public RoundImageView1 avatarImage;
        public TextView nameText;
        public TextView ageText;
        public TextView distanceText;
        public RelativeLayout accostLayout;
        public RelativeLayout chatLayout;
        public TextView onlineIcon;
        public TextView accostText;
        public TextView chatText;

        public SameCityViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.riv_avatar);
            nameText = itemView.findViewById(R.id.tv_user_name);
            ageText = itemView.findViewById(R.id.tv_user_age);
            distanceText = itemView.findViewById(R.id.tv_user_distance);
            onlineIcon = itemView.findViewById(R.id.iv_online);
            accostText = itemView.findViewById(R.id.tv_accost);
            chatText = itemView.findViewById(R.id.tv_chat);
            accostLayout = itemView.findViewById(R.id.rl_accost);

            // The online, accost and chat labels do not depend on the bound user, so each holder
            // sets them once.
            onlineIcon.setText(HSingApplication.getStringRes(R.string.online));
            chatLayout = itemView.findViewById(R.id.rl_chat);

            accostText.setText(HSingApplication.getStringRes(R.string.accost));
            chatText.setText(HSingApplication.getStringRes(R.string.chat));
        }
    }
}
