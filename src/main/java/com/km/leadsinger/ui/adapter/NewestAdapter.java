/*
 * Fills the cards of the newest songs with lyric, title and artist, likes, sing count and up to
 * three bordered avatars. Unlike the monthly list, it sets no rank background or medal.
 */
package com.km.leadsinger.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.leadsinger.entity.LeadSingerMusicInfo;
import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;

/**
 *  最新
 */
public class NewestAdapter extends BaseRecyAdapter {

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        return buildHolder(viewGroup,viewType);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, Object o) {
        bindNewest((BaseViewHolder)viewHolder, (LeadSingerMusicInfo) o);
    }

    protected BaseViewHolder buildHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = new BaseViewHolder(parent, R.layout.lead_singer_recy_item_newest);
        ((BorderRoundImageView)baseViewHolder.findView(R.id.ivRank1)).setmBorder(border);
        ((BorderRoundImageView)baseViewHolder.findView(R.id.ivRank2)).setmBorder(border);
        ((BorderRoundImageView)baseViewHolder.findView(R.id.ivRank3)).setmBorder(border);
        return baseViewHolder;
    }

    /**
     * Avatar border of 3 dp in pixels. It is computed when the adapter is constructed and then
     * applied to every new holder.
     */
    int border= ViewUtil.dp2px(3);
    protected void bindNewest(@NonNull BaseViewHolder baseViewHolder, LeadSingerMusicInfo data) {
        baseViewHolder.setText2(R.id.tvLyrics,data.lyric);
        baseViewHolder.setText2(R.id.tvSingInfo,Utils.formatString("《%s》— %s",data.name,data.artist));
        baseViewHolder.setText2(R.id.tvLike, Utils.formatCount(data.likes));
        baseViewHolder.setText2(R.id.tvNumber, Utils.formatString(HSingApplication.getStringRes(R.string.sing_num), Utils.formatCount(data.sing_count)));

        // Resetting to hidden first keeps a recycled card from showing avatars left over from a
        // previous song.
        baseViewHolder.setVisibility(R.id.ivRank1, View.GONE);
        baseViewHolder.setVisibility(R.id.ivRank2, View.GONE);
        baseViewHolder.setVisibility(R.id.ivRank3, View.GONE);
        // Each avatar is shown only when its entry exists. One entry shows only ivRank1, and three
        // or more show all three.
        int size=data.top3.size();
        if (size>0) {
            if (size>2){
                baseViewHolder.setVisibility(R.id.ivRank3, View.VISIBLE);
                ImageLoader.getInstance().displayImage(data.top3.get(2), (ImageView) baseViewHolder.findView(R.id.ivRank3));
            }
            if (size>1) {
                ImageLoader.getInstance().displayImage(data.top3.get(1), (ImageView) baseViewHolder.findView(R.id.ivRank2));
                baseViewHolder.setVisibility(R.id.ivRank2, View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(data.top3.get(0), (ImageView) baseViewHolder.findView(R.id.ivRank1));
            baseViewHolder.setVisibility(R.id.ivRank1, View.VISIBLE);
        }


    }
}
