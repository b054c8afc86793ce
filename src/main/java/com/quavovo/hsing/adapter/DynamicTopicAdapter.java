/*
 * Shows topic entries in a list: each row gets the topic picture with 7dp rounded corners and the
 * topic name. The picture uses the same small default drawable as its placeholder, error image and
 * fallback. Tapping a row opens the topic details screen for the row's numeric id, records a click
 * report and hands the view to the analytics click tracker.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.dynamic.entity.TopicInfo;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.image.glide.PartitionRound;
import com.quavovo.hsing.activity.TopicDetailsActivity;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class DynamicTopicAdapter extends BaseRecyAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row layout params from the
        // RecyclerView without adding it, since the RecyclerView attaches rows itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_dynamic_topic, parent, false);
        return new DynamicTopicViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, final Object data) {
        DynamicTopicViewHolder viewHolder = (DynamicTopicViewHolder) holder;
        TopicInfo info = (TopicInfo) data;
        // The id is copied to a final local so the click listener below can use the value captured
        // for this row.
        final String topicId = info.tpid;
        // A new rounded-corner transform and options object is built on every bind. The 7dp radius
        // is converted to pixels for the current screen density.
        PartitionRound roundTransform = new PartitionRound(ViewUtil.dp2px(7.0F));
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.roundTransform = roundTransform;
        builder.fallbackRes = R.drawable.default_bitmap_min;
        builder.placeholderRes = R.drawable.default_bitmap_min;
        builder.errorRes = R.drawable.default_bitmap_min;
        ImageOptions imageOptions = new ImageOptions(builder);
        ImageLoader.Holder.INSTANCE.loader.displayImage(info.pic_url, viewHolder.backgroundImage, imageOptions);
        viewHolder.topicView.setText(info.tp_name);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // tpid must be a decimal integer string; any other value makes parseInt throw
                // NumberFormatException when the row is tapped.
                TopicDetailsActivity.start(context, Integer.parseInt(topicId));
                ReportUtil.recordClick(755);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Looks up the background image and topic text once per inflated row, so each bind only sets
     * values.
     */
    public class DynamicTopicViewHolder extends RecyclerView.ViewHolder {
        public ImageView backgroundImage;
        public TextView topicView;

        public DynamicTopicViewHolder(View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.riv_bg);
            topicView = itemView.findViewById(R.id.tv_topic);
        }
    }
}
