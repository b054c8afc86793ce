/*
 * Lists singers for a song with avatar, nickname and medals, time, likes, play state and a follow
 * button. The constructor's type switches the layout. Type 1 drops the ranking number and medal
 * and moves the info block to a 19 dp left margin. Any other type shows a formatted rank with
 * colours for the top three. Clicks on play, avatar, follow and like go to the inherited item
 * listener with the header-adjusted position.
 */
package com.km.leadsinger.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.leadsinger.entity.SingUserInfo;
import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.NickLayout;

public class RankAdapter extends BaseRecyAdapter {

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return buildHolder(viewGroup,i);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, Object o) {
        bindRank((BaseViewHolder)viewHolder, (SingUserInfo) o);
    }
    //1.领唱详情
    int type;

    /**
     * The type is fixed for the adapter's lifetime. It decides both how holders are built and how
     * rows are bound.
     */
    public RankAdapter(int type) {
        this.type = type;
    }

    protected BaseViewHolder buildHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder baseViewHolder = new BaseViewHolder(parent, R.layout.lead_singer_recy_item_rank);
        // The margin and the hidden ranking number are applied once at creation. Bind never undoes
        // them, so every row in a type 1 adapter keeps this layout.
        if (type==1){
             View llInfo=baseViewHolder.findView(R.id.llInfo);
             ViewGroup.MarginLayoutParams marginLayoutParams= (ViewGroup.MarginLayoutParams) llInfo.getLayoutParams();
            marginLayoutParams.leftMargin=leftMargin;
            llInfo.setLayoutParams(marginLayoutParams);
            baseViewHolder.setVisibility(R.id.tvRanking,View.GONE);
        }
        // Each listener reads the holder's current adapter position at click time, so recycled
        // rows report the right item.
        baseViewHolder.setOnClickListener(R.id.ivPlay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(RankAdapter.this, v, baseViewHolder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
        baseViewHolder.setOnClickListener(R.id.ivAvater, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(RankAdapter.this, v, baseViewHolder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
        baseViewHolder.setOnClickListener(R.id.tvFollow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(RankAdapter.this, v, baseViewHolder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
        baseViewHolder.setOnClickListener(R.id.tvLike, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(RankAdapter.this, v, baseViewHolder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
        return baseViewHolder;
    }
    /**
     * 19 dp in pixels. It is computed during construction, which comes before any call to
     * buildHolder.
     */
    int leftMargin= ViewUtil.dp2px(19);
    protected void bindRank(@NonNull BaseViewHolder baseViewHolder, SingUserInfo data) {
        ImageLoader.getInstance().displayImage(data.avatar, (ImageView) baseViewHolder.findView(R.id.ivAvater));

        // In type 1 only the medal needs hiding on bind. The ranking text was already hidden when
        // the holder was built.
        if (type==1){
            //领唱
            baseViewHolder.setVisibility(R.id.ivRank,View.GONE);
        }else {
            //点唱
            baseViewHolder.setText2(R.id.tvRanking, Utils.formatRank(data.rank));
            // Ranks 1 to 3 get a medal and a colour of their own. Every other rank hides the medal
            // and uses grey, e.g. rank 7 shows grey text with no medal.
            if (data.rank == 1) {
                baseViewHolder.setVisibility(R.id.ivRank, View.VISIBLE);
                baseViewHolder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_1);
                baseViewHolder.setTextColorRes(R.id.tvRanking, R.color.color_ffd615);
            } else if (data.rank == 2) {
                baseViewHolder.setVisibility(R.id.ivRank, View.VISIBLE);
                baseViewHolder.setTextColorRes(R.id.tvRanking, R.color.color_86a7ff);
                baseViewHolder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_2);
            } else if (data.rank == 3) {
                baseViewHolder.setVisibility(R.id.ivRank, View.VISIBLE);
                baseViewHolder.setTextColorRes(R.id.tvRanking, R.color.color_ffac8e);
                baseViewHolder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_3);
            } else {
                baseViewHolder.setVisibility(R.id.ivRank, View.GONE);
                baseViewHolder.setTextColorRes(R.id.tvRanking, R.color.gray);
            }
        }

        NickLayout nl=(NickLayout) baseViewHolder.findView(R.id.llNick);
        nl.setNick(data.nick);
        // The level string is parsed to an int before being passed with the medal data to the
        // nickname layout.
        nl.setMedalList(Utils.parseIntSafe(data.level),data.medal);


        // The time is stored in seconds and is converted to milliseconds for formatting.
        baseViewHolder.setText2(R.id.tvSingTime,DateUtil.formatDateMinute(Utils.parseLongSafe(data.time)*1000L));
        baseViewHolder.setText2(R.id.tvLike,Utils.formatCount(data.likes));
        TextView tvLike= (TextView) baseViewHolder.findView(R.id.tvLike);
        // A red heart shows only when like_flag is exactly 1. Any other value shows the grey
        // heart.
        tvLike.setCompoundDrawablesWithIntrinsicBounds(data.like_flag == 1 ? R.drawable.lead_singer_heart_red_m : R.drawable.lead_singer_heart_gray_m, 0, 0, 0);


        // The pause icon shows while the item is playing and the play icon otherwise.
        baseViewHolder.setImageRes(R.id.ivPlay,data.isPlayIng?R.drawable.pause_blue:R.drawable.play_blue);
        // The follow button is hidden only when subs is the string "1". Null or any other value
        // shows it.
        baseViewHolder.setVisibility(R.id.tvFollow,"1".equals(data.subs)?View.GONE :View.VISIBLE);
    }
}
