/*
 * Binds topic cards: a rounded, center-cropped cover image, the topic name and a shortened post
 * count, and a tap opens the topic's detail page. Each bind builds fresh image options and formats
 * the count from the topic's string fields before handing it to UICompat.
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
import com.sq.compat.UICompat;
import com.sq.dynamic.entity.TopicInfo;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.image.glide.PartitionRound;
import com.quavovo.hsing.activity.TopicDetailsActivity;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;

import java.text.DecimalFormat;

public class MomentTopicAdapter extends BaseRecyAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_moment_topic, parent, false);
        MomentTopicViewHolder vh = new MomentTopicViewHolder(v);
        return vh;
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object data) {
        MomentTopicViewHolder vh = (MomentTopicViewHolder) holder;
        TopicInfo topicInfo = (TopicInfo) data;
        final String topicId = topicInfo.tpid;
        // The cover is loaded at 101 by 58 dp, cropped to fill, and given 7 dp rounded corners
        // through PartitionRound.
        PartitionRound transformation = new PartitionRound(ViewUtil.dp2px(7));
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.overrideWidth = ViewUtil.dp2px(101);
        builder.overrideHeight = ViewUtil.dp2px(58);
        builder.roundTransform = transformation;
        ImageOptions options = new ImageOptions(builder);
        ImageLoader.Holder.INSTANCE.loader.displayImage(topicInfo.pic_url, vh.topicImage, options);

        vh.topicName.setText(topicInfo.tp_name);

        // usong_num arrives as a string; a null or non-numeric value falls back to 0 after its
        // stack trace is printed, so the card shows "0".
        long usongNum = 0;
        try {
            usongNum = Long.parseLong(topicInfo.usong_num);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The pattern always prints two decimals and at least one integer digit, e.g. 0.5 becomes
        // "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        String countStr = "" + usongNum;
        // From 10000 up, the count is shown in units of 10000 with "w", e.g. 12345 gives 1.2345
        // and "1.23w". From 1000 to 9999 it is shown in thousands with "k", e.g. 1500 gives
        // "1.50k"; below 1000 the plain number is shown, e.g. "999".
        if (usongNum >= 10000) {
            countStr = decimalFormat.format(usongNum / 10000F) + "w";
        } else if (usongNum >= 1000) {
            countStr = decimalFormat.format(usongNum / 1000F) + "k";
        }
        UICompat.setTopicCountText(vh.momentCount, countStr);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // tpid is kept as a string and converted to int only when tapped, so a non-numeric
                // value throws NumberFormatException on click rather than on bind.
                TopicDetailsActivity.start(context, Integer.parseInt(topicId));
                // ReportUtil logs the tap under its own event id, separate from the SensorsData
                // click tracking on the next line.
                ReportUtil.recordClick(771);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public class MomentTopicViewHolder extends RecyclerView.ViewHolder {

        public ImageView topicImage;
        public TextView topicName;
        public TextView momentCount;

        public MomentTopicViewHolder(View v) {
            super(v);
            topicImage = (ImageView) v.findViewById(R.id.riv_topic);
            topicName = (TextView) v.findViewById(R.id.tv_topic_text);
            momentCount = v.findViewById(R.id.tv_topic_moment_count);
        }
    }

}
