/*
 * Lists gold-coin agents. Each row shows the avatar, nickname, a formatted order count and a
 * consult button that opens a private chat with that agent. Styling and fixed labels are applied
 * once when a holder is built, so bindItem writes only the per-agent values that change when a
 * holder is recycled.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.model.GoldCoinsAgent;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;

public class GoldCoinsAgentListAdapter extends BasicLoadMoreRecyclerAdapter<GoldCoinsAgent> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_gold_agent, parent, false);
        return new GoldAgentViewHolder(v);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // getItem comes from the base adapter and returns the agent at this position.
        final GoldCoinsAgent agent = getItem(position);
        GoldAgentViewHolder vh = (GoldAgentViewHolder) holder;
        vh.senderView.setAvatarUrl(agent.getAvatar());
        vh.nickLayout.setNick(agent.getNick());
        // Fills the gold_coins_orders string template with the agent's order count through
        // Utils.formatString.
        vh.ordersView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.gold_coins_orders), agent.getOrders()));
        // The listener goes on the consult button rather than the whole row, and is replaced on
        // every bind so it captures the agent now at this position.
        vh.talkView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                PrivateChatActivity.start(context, agent.getUid());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    public class GoldAgentViewHolder extends RecyclerView.ViewHolder{

        public GiftSenderView senderView;
        public NickLayout nickLayout;
        public TextView agentView;
        public TextView ordersView;
        public TextView talkView;

        public GoldAgentViewHolder(View v) {
            super(v);
            senderView = v.findViewById(R.id.gsv_user_avatar);
            nickLayout = v.findViewById(R.id.nick_layout);
            // Colour, text size and the two fixed labels are the same for every agent, so they are
            // set once per holder instead of on each bind.
            nickLayout.getNickTextView().setTextColor(Color.parseColor("#2C2B36"));
            // Sized in dip so the text scales with screen density: 15.34 dip equals 15.34 times
            // the density factor in pixels.
            nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.34f);
            agentView = v.findViewById(R.id.tv_gold_agent);
            agentView.setText(HSingApplication.getStringRes(R.string.gold_coins_agent));
            ordersView = v.findViewById(R.id.tv_gold_orders);
            talkView = v.findViewById(R.id.tv_talk);
            talkView.setText(HSingApplication.getStringRes(R.string.consult));
        }
    }
}
