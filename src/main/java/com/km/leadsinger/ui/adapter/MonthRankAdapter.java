/*
 * Fills monthly-rank song cards with lyric, title and artist, likes, sing count and up to three
 * avatars. The card background and medal depend on the song's rank. Holders are built once with
 * bordered avatar views. Each bind then resets all per-item views, so recycled cards carry nothing
 * over.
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

public class MonthRankAdapter extends BaseRecyAdapter {

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return buildHolder(viewGroup,i);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, Object o) {
        bindMonthRank((BaseViewHolder)viewHolder, (LeadSingerMusicInfo) o);
    }

    /**
     * The border width is set once per holder, since it is the same for every card.
     */
    protected BaseViewHolder buildHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = new BaseViewHolder(parent, R.layout.lead_singer_recy_item_month_rank);
        ((BorderRoundImageView)baseViewHolder.findView(R.id.ivRank1)).setmBorder(border);
        ((BorderRoundImageView)baseViewHolder.findView(R.id.ivRank2)).setmBorder(border);
        ((BorderRoundImageView)baseViewHolder.findView(R.id.ivRank3)).setmBorder(border);
        return baseViewHolder;
    }
    /**
     * 3 dp converted to pixels once, when the adapter is constructed.
     */
    int border= ViewUtil.dp2px(3);
    protected void bindMonthRank(@NonNull BaseViewHolder baseViewHolder, LeadSingerMusicInfo data) {
        // Ranks 1, 2 and 3 each get their own gradient background and large medal. Any other rank
        // gets the blue gradient with no medal.
        if (data.rank == 1) {
            baseViewHolder.itemView.setBackgroundResource(R.drawable.shape_bg_yellow_gradient_r10);
            baseViewHolder.setVisibility(R.id.ivRank, View.VISIBLE);
            baseViewHolder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_1_l);
        } else if (data.rank == 2){
            baseViewHolder.itemView.setBackgroundResource(R.drawable.shape_bg_light_blue_gradient_r10);
            baseViewHolder.setVisibility(R.id.ivRank, View.VISIBLE);

            baseViewHolder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_2_l);
        } else if (data.rank == 3){
            baseViewHolder.itemView.setBackgroundResource(R.drawable.shape_bg_orange_gradient_r10);
            baseViewHolder.setVisibility(R.id.ivRank, View.VISIBLE);

            baseViewHolder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_3_l);
        }else{
            baseViewHolder.itemView.setBackgroundResource(R.drawable.shape_bg_blue_gradient_r10);
            baseViewHolder.setVisibility(R.id.ivRank, View.GONE);
        }
        baseViewHolder.setText2(R.id.tvLyrics,data.lyric);
        baseViewHolder.setText2(R.id.tvSingInfo, Utils.formatString("《%s》— %s",data.name,data.artist));
        baseViewHolder.setText2(R.id.tvLike, Utils.formatCount(data.likes));
        baseViewHolder.setText2(R.id.tvNumber, Utils.formatString(HSingApplication.getStringRes(R.string.sing_num),Utils.formatCount(data.sing_count)));

        // All three avatars are hidden first, because a recycled card may still show avatars from
        // a song with more entries.
        baseViewHolder.setVisibility(R.id.ivRank1, View.GONE);
        baseViewHolder.setVisibility(R.id.ivRank2, View.GONE);
        baseViewHolder.setVisibility(R.id.ivRank3, View.GONE);
        // Avatars fill from the first slot. With 2 entries, ivRank1 and ivRank2 show and ivRank3
        // stays hidden. Entries past the third are not shown.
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
