/*
 * Shows a post's topics as tappable labels in the list layout. Each label shows the topic name
 * with an icon chosen by whether it is a sound topic. A tap opens either the singer list for the
 * topic's music or the topic details page. The tap also records a click event specific to the
 * topic kind, then reports the click to the analytics helper.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.dynamic.ui.activity.SingerListActivity;
import com.quavovo.hsing.activity.TopicDetailsActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ReportUtil;

/**
 * @文件描述: 话题的Adapter
 */
public class DynamicListTopicAdapter extends BaseRecyAdapter {


    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, Object o) {
        DynamicListTopicViewHolder holder = (DynamicListTopicViewHolder) viewHolder;
        DynamicItem.TpinfoBean tpinfo = (DynamicItem.TpinfoBean) o;
        holder.topicText.setText(tpinfo.getName());
        // The relative variant places the icon at the start side at its intrinsic size; sound
        // topics get their own icon.
        holder.topicText.setCompoundDrawablesRelativeWithIntrinsicBounds(tpinfo.isSound() ? R.drawable.dynamic_topic_sound : R.drawable.dynamic_topic, 0, 0, 0);

        holder.topicText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each branch records its own click event after starting its page. A sound topic
                // records 770 and opens SingerListActivity with its music id under extra_id. Any
                // other topic records 769 and opens TopicDetailsActivity by id.
                if (tpinfo.isSound()) {
                    Intent intent = new Intent(context, SingerListActivity.class);
                    intent.putExtra("extra_id", tpinfo.getMusicId());
                    context.startActivity(intent);
                    ReportUtil.recordClick(770);
                } else {
                    TopicDetailsActivity.start(context, tpinfo.getId());
                    ReportUtil.recordClick(769);
                }

                // This runs after either branch, so each tap reaches the analytics helper.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_list_topic, viewGroup, false);
        return new DynamicListTopicViewHolder(view);
    }

    /**
     * Caches the label view once per created row so each bind can set it directly.
     */
    public class DynamicListTopicViewHolder extends RecyclerView.ViewHolder {
        public TextView topicText;

        public DynamicListTopicViewHolder(View itemView) {
            super(itemView);
            topicText = (TextView) itemView.findViewById(R.id.tv_topic);
        }
    }
}
