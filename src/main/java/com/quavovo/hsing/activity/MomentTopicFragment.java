/*
 * Pairs a MomentTopicPresenter, which the base load-more fragment drives to fetch pages of
 * TopicInfo, with an adapter that shows each topic as an image tile with its name. Tapping a tile
 * opens TopicDetailsActivity for that topic and then records the click through ReportUtil.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.presenter.MomentTopicPresenter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.sq.base.ui.fragment.BaseLoadMoreFragment;
import com.sq.dynamic.entity.TopicInfo;
import com.sq.image.ImageLoader;

/**
 * The featured topics, paged by MomentTopicPresenter; a topic opens its details.
 */
public class MomentTopicFragment extends BaseLoadMoreFragment<TopicInfo, MomentTopicPresenter> {

    @Override
    public MomentTopicPresenter createPresenter() {
        return new MomentTopicPresenter();
    }

    @Override
    public BaseRecyAdapter<TopicInfo, BaseViewHolder> createAdapter() {
        return new BaseRecyAdapter<TopicInfo, BaseViewHolder>() {
            @Override
            protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(parent, R.layout.item_dynamic_topic);
            }

            @Override
            protected void onBindItemViewHolder(BaseViewHolder holder, final TopicInfo item) {
                ImageLoader.getInstance().displayImage(item.pic_url, (ImageView) holder.findView(R.id.riv_bg));
                holder.setText2(R.id.tv_topic, item.tp_name);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The topic id comes as text in tpid and is parsed into the int the
                        // details screen takes. The listener is set again on each bind, so a
                        // recycled row always opens the topic it now shows.
                        TopicDetailsActivity.start(v.getContext(), Utils.parseIntSafe(item.tpid));
                        ReportUtil.recordClick(755);
                    }
                });
            }
        };
    }
}
