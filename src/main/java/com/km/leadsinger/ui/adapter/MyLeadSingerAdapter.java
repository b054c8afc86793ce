/*
 * Lists the user's own lead-singing uploads with date, lyric, song and artist, likes, duration,
 * play and like state, and a status or rank badge. Clicks on the menu, play and like controls go
 * to the inherited item listener with the header-adjusted position. The badge area shows the
 * review state for status 0 or 2. For any other status it shows a rank medal, but only for ranks 1
 * to 3.
 */
package com.km.leadsinger.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.leadsinger.entity.SelfSingInfo;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;

/**
 * 我的领唱
 */
public class MyLeadSingerAdapter extends BaseRecyAdapter {


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return buildHolder(viewGroup,i);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, Object o) {
        bindMyLeadSinger((BaseViewHolder)viewHolder, (SelfSingInfo) o);
    }

    protected BaseViewHolder buildHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder baseViewHolder = new BaseViewHolder(parent, R.layout.lead_singer_recy_item_my_lead_singer);
        // The rank label text is the same on every row, so it is set once when the holder is
        // created.
        baseViewHolder.setText2(R.id.tvRank, HSingApplication.getStringRes(R.string.leading_this_month));
        baseViewHolder.setOnClickListener(R.id.ivMenu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(MyLeadSingerAdapter.this, v, baseViewHolder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
        baseViewHolder.setOnClickListener(R.id.ivPlay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(MyLeadSingerAdapter.this, v, baseViewHolder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
        baseViewHolder.setOnClickListener(R.id.tvLike, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(MyLeadSingerAdapter.this, v, baseViewHolder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
        return baseViewHolder;
    }

    protected void bindMyLeadSinger(@NonNull BaseViewHolder baseViewHolder, SelfSingInfo data) {
        // The divider is hidden on the first data row, which is position 0 after headers are
        // subtracted.
        baseViewHolder.setVisibility(R.id.viewLine,baseViewHolder.getAdapterPosition()-getHeaderCount()==0?View.GONE:View.VISIBLE);
        // The stored time is in seconds. It is multiplied by 1000 into milliseconds before
        // formatting to the minute.
        baseViewHolder.setText2(R.id.tvDate, DateUtil.formatDateMinute(Utils.parseLongSafe(data.time)*1000L));

        // Trailing newlines are trimmed so the lyric does not end in blank lines.
        baseViewHolder.setText2(R.id.tvLyrics,Utils.trimTrailingNewlines(data.lyric_first));

        baseViewHolder.setText2(R.id.tvSingerInfo,Utils.formatString("#%s-%s",data.name,data.artist));
        baseViewHolder.setText2(R.id.tvLike,Utils.formatCount(data.likes));

        // The play button is selected while the item is not playing, so the selector state is the
        // reverse of isPlayIng.
        baseViewHolder.setSelected(R.id.ivPlay,!data.isPlayIng);

        baseViewHolder.setSelected(R.id.tvLike,1==data.like_flag);

        // A positive duration is shown as minutes:seconds from DateUtil's split. Zero or a
        // negative value clears the text instead of showing "0:00".
        if (data.duration>0) {
            String[] times=DateUtil.splitMinutesAndSeconds(data.duration);
            baseViewHolder.setText2(R.id.tvSoundTime,times[0]+":"+times[1]);
        }else
            baseViewHolder.setText2(R.id.tvSoundTime,"");

         // Status 0 shows the red under-review label and status 2 the grey not-passed label. Both
         // hide the rank area. Any other status hides the label and falls through to the rank
         // badges.
         if (data.status== 0){
            baseViewHolder.setVisibility(R.id.flRank, View.GONE);
            baseViewHolder.setVisibility(R.id.tvUnderReview, View.VISIBLE);
            baseViewHolder.setBackgroundRes(R.id.tvUnderReview,R.drawable.shape_bg_red_r30);
            baseViewHolder.setText2(R.id.tvUnderReview, HSingApplication.getStringRes(R.string.under_review));
         }else if (2==data.status){
             baseViewHolder.setVisibility(R.id.flRank, View.GONE);
             baseViewHolder.setVisibility(R.id.tvUnderReview, View.VISIBLE);
             baseViewHolder.setBackgroundRes(R.id.tvUnderReview,R.drawable.shape_bg_grayb_r30);
             baseViewHolder.setText2(R.id.tvUnderReview, HSingApplication.getStringRes(R.string.audit_not_passed));
         }else  {
            baseViewHolder.setVisibility(R.id.tvUnderReview, View.GONE);

            // Ranks 1 to 3 show the rank area with a small medal and a colour of their own.
            if (data.rank == 1) {
                baseViewHolder.setVisibility(R.id.flRank, View.VISIBLE);
                baseViewHolder.setVisibility(R.id.ivRank, View.VISIBLE);
                baseViewHolder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_1_s);
                baseViewHolder.setBackgroundRes(R.id.tvRank, R.drawable.shape_bg_yellow_r30);
            } else if (data.rank == 2){
                baseViewHolder.setVisibility(R.id.flRank, View.VISIBLE);
                baseViewHolder.setBackgroundRes(R.id.tvRank, R.drawable.shape_bg_blue86a7ff_r30);
                baseViewHolder.setVisibility(R.id.ivRank, View.VISIBLE);
                baseViewHolder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_2_s);
            } else if (data.rank == 3){
                baseViewHolder.setVisibility(R.id.flRank, View.VISIBLE);
                baseViewHolder.setBackgroundRes(R.id.tvRank, R.drawable.shape_bg_orange_r30);
                baseViewHolder.setVisibility(R.id.ivRank, View.VISIBLE);

                baseViewHolder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_3_s);
            }else{
                // Ranks outside 1 to 3 hide the whole rank area, which covers the medal image as
                // well.
                baseViewHolder.setVisibility(R.id.flRank, View.GONE);
            }
        }




    }
}
