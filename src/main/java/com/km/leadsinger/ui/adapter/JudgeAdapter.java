/*
 * Binds judge entries (avatar, nickname, sex, age and zone, song name, monthly rank, first lyric
 * line) into recycled rows, and tracks one playing preview per adapter. Row clicks go out through
 * the inherited item listener with the position less the header count. A tap on the play control
 * also flips the item's own isPlayIng and playIngProgress fields. It remembers that item and its
 * CircleProgressView in playingInfo and playingView. updateProgress then advances or ends that one
 * preview, and refreshPlayingView redraws it and drops the pair once playback is off.
 */
package com.km.leadsinger.ui.adapter;

import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.leadsinger.entity.JudgeMusicInfo;
import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.CircleProgressView;

import java.util.Locale;

public class JudgeAdapter extends BaseRecyAdapter {


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        return buildHolder(viewGroup,viewType);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, Object o) {
        bindJudge((BaseViewHolder)viewHolder, (JudgeMusicInfo) o);
    }

    /**
     * Listeners are attached once per holder, not per bind. Each one reads the holder's current
     * adapter position when clicked, so a recycled row still reports the item it shows now.
     */
    protected BaseViewHolder buildHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder baseViewHolder = new BaseViewHolder(parent, R.layout.lead_singer_recy_item_judge);
        baseViewHolder.setTextRes(R.id.tvchallenge,R.string.challenge);
        baseViewHolder.setTextRes(R.id.tvReport,R.string.report);
        baseViewHolder.setOnClickListener(R.id.tvchallenge, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(JudgeAdapter.this, v, baseViewHolder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
        baseViewHolder.setOnClickListener(R.id.tvReport, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(JudgeAdapter.this, v, baseViewHolder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
        baseViewHolder.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(JudgeAdapter.this, v, baseViewHolder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
        // Unlike the other three controls, this one forwards the click and then changes the play
        // state itself.
        baseViewHolder.setOnClickListener(R.id.ivPlaySound, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(JudgeAdapter.this, v, baseViewHolder.getAdapterPosition() - getHeaderCount());
                }
                // The flags are written onto the list item itself, so a later bindJudge of this
                // row redraws the same play state and progress.
                JudgeMusicInfo info= (JudgeMusicInfo) getItem(baseViewHolder.getAdapterPosition()-getHeaderCount());
                info.isPlayIng= !info.isPlayIng;

                // Stopping rewinds the ring to 0, so a restarted preview begins empty.
                if (!info.isPlayIng) {
                    info.playIngProgress=0;
                }

                CircleProgressView playSound= (CircleProgressView) v;
                playSound.setProgress(info.playIngProgress);
                playSound.setDrawable(info.isPlayIng?R.drawable.play:R.drawable.stop);
                // Only a start records the item and view. A stop by tap leaves the fields
                // unchanged until updateProgress sees completion.
                if (info.isPlayIng) {
                    playingInfo=info;
                    playingView=playSound;
                }

            }
        });
        return baseViewHolder;
    }

    /**
     * State shared by the play click handler, updateProgress and refreshPlayingView. Both are null
     * when nothing is being tracked.
     */
    JudgeMusicInfo playingInfo;
    CircleProgressView playingView;

    /**
     * Acts only when an item is tracked and its id, parsed to an int, equals musicID. Updates for
     * any other track are ignored.
     */
    public void updateProgress(final int musicID, final long progress, long total){
        if (playingView!=null&&playingInfo!=null&& Utils.parseIntSafe(playingInfo.id)==musicID){
            // Reaching the end turns the item back to not playing. The refresh below then draws
            // the stop state and clears the tracked pair.
            if (progress==total) {
                playingInfo.playIngProgress=0;
                playingInfo.isPlayIng=false;
            }else {
                // Percentage of progress: progress 30 of total 120 gives 100 * 0.25 = 25. The
                // float cast keeps the division from truncating to 0.
                playingInfo.playIngProgress = (int) (100 * ((float) progress / total));
            }

            // Updates the view directly on the main thread. Otherwise it posts the redraw to the
            // view so the UI is touched only from the main thread.
            if (Thread.currentThread()== Looper.getMainLooper().getThread()){
                refreshPlayingView();
            }else {
                if(playingView!=null) {playingView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlayingView();

                    }
                });}
            }
        }
    }

    /**
     * Redraws the tracked view from the tracked item. Once the item is no longer playing, both
     * fields are cleared, so later progress calls for that id do nothing.
     */
    void refreshPlayingView(){
        if (playingView!=null&&playingInfo!=null) {
            playingView.setProgress(playingInfo.playIngProgress);
            playingView.setDrawable(playingInfo.isPlayIng?R.drawable.play:R.drawable.stop);
            if (!playingInfo.isPlayIng){
                playingInfo=null;
                playingView=null;
            }
        }
    }

    /**
     * Sets every view on each bind, so nothing from an earlier item survives in a recycled row.
     */
    protected void bindJudge(@NonNull BaseViewHolder baseViewHolder, JudgeMusicInfo data) {
        ImageLoader.getInstance().displayImage(data.avatar, (ImageView) baseViewHolder.findView(R.id.ivAvatar));
        baseViewHolder.setText2(R.id.tvUserName, data.nick);

        final TextView userInfo = (TextView) baseViewHolder.findView(R.id.tvUserInfo);

        baseViewHolder.setBackgroundRes(R.id.tvUserInfo, Utils.getSexBackgroundRes(data.sex));
        userInfo.setCompoundDrawablesWithIntrinsicBounds(Utils.getSexLabelRes(data.sex), 0, 0, 0);
        // Shows "age·zone". An empty zone leaves a trailing dot, e.g. "22·".
        baseViewHolder.setText2(R.id.tvUserInfo, String.format(Locale.US, "%s·%s", data.age, TextUtils.isEmpty(data.zone) ? "" : data.zone));
        baseViewHolder.setText2(R.id.tvSingerName,data.name);

        // Ranks 1 to 3 get a medal image and their own badge colour. Any other rank hides the
        // medal and uses the plain badge.
        if (data.rank == 1) {
            baseViewHolder.setVisibility(R.id.ivRank, View.VISIBLE);
            baseViewHolder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_1_m);
            baseViewHolder.setBackgroundRes(R.id.tvRank, R.drawable.shape_bg_yellow_r30);
        } else if (data.rank == 2){
            baseViewHolder.setVisibility(R.id.ivRank, View.VISIBLE);
            baseViewHolder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_2_m);
            baseViewHolder.setBackgroundRes(R.id.tvRank, R.drawable.shape_bg_blue86a7ff_r30);
        } else if (data.rank == 3){
            baseViewHolder.setVisibility(R.id.ivRank, View.VISIBLE);
            baseViewHolder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_3_m);
            baseViewHolder.setBackgroundRes(R.id.tvRank, R.drawable.shape_bg_orange_r30);
        }else{
            baseViewHolder.setVisibility(R.id.ivRank, View.GONE);
            baseViewHolder.setBackgroundRes(R.id.tvRank, R.drawable.shape_bg_white_p10_r30);
        }

        // The rank text is built from a localized template filled with Utils.formatRank of the
        // rank.
        baseViewHolder.setText2(R.id.tvRank, String.format(Locale.US,HSingApplication.getStringRes(R.string.rank_month_num), Utils.formatRank(data.rank)));

        baseViewHolder.setText2(R.id.tvLyrics,data.lyric_first);

        // The ring's progress and icon come from the item's stored fields, so a row scrolled back
        // into view shows the current preview state.
        CircleProgressView playSound = (CircleProgressView)baseViewHolder.findView(R.id.ivPlaySound);
        playSound.setProgress(data.playIngProgress);

        playSound.setDrawable(data.isPlayIng?R.drawable.play:R.drawable.stop);
    }
}
