/*
 * Shows the KTV room's song queue, one row per KtvMicInfo entry. Each row gets its song title from
 * KtvSongListManager by musicId and the requester's nickname and avatar from the cached user info
 * by uid. Each bind first hides the top, delete and play controls and stops the animation, because
 * holders are reused. It then shows controls based on the entry's index in items, whether the
 * entry is the current user's, whether the current room user canHandle, and listMode. Control
 * clicks pass the entry captured at bind time to optListener.
 */
package com.km.kroom.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.KRoomCore;
import com.km.kroom.KtvSongListManager;
import com.km.kroom.entity.KTVSongInfo;
import com.km.kroom.entity.KtvMicInfo;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.views.RoundImageView;

/**
 * K房歌单列表适配器
 */
public class KtvSongAdapter extends BaseRecyAdapter {

    /**
     * Set by the owner; each handler checks it for null, so with no listener clicks are only
     * tracked.
     */
    public KtvSongOptListener optListener;
    /**
     * Only compared with 1: mode 1 hides the top button and, for users who canHandle, turns the
     * status icon into an always-visible play control.
     */
    public int listMode;

    public class KtvSongViewHolder extends RecyclerView.ViewHolder {
        public TextView sortText;
        public RoundImageView avatar;
        public TextView songName;
        public TextView singerName;
        public ImageView topButton;
        public LottieAnimationView playStatus;
        public ImageView deleteButton;

        public KtvSongViewHolder(View itemView) {
            super(itemView);
            sortText = (TextView) itemView.findViewById(R.id.tv_sort);
            avatar = (RoundImageView) itemView.findViewById(R.id.riv_singer_avatar);
            songName = (TextView) itemView.findViewById(R.id.tv_song_name);
            singerName = (TextView) itemView.findViewById(R.id.tv_singer_name);
            topButton = (ImageView) itemView.findViewById(R.id.iv_song_top);
            playStatus = (LottieAnimationView) itemView.findViewById(R.id.lav_song_play_statu);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_song_del);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_ktv_song_opt, parent, false);
        KtvSongViewHolder holder = new KtvSongViewHolder(v);
        return  holder;
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object t) {
        KtvSongViewHolder songHolder = (KtvSongViewHolder)holder;
        final KtvMicInfo micInfo = (KtvMicInfo)t;
        // Looks up the song by musicId; the result is null when the manager has no entry for that
        // id.
        KTVSongInfo info = KtvSongListManager.getInstance().getSongInfo(micInfo.musicId);
        songHolder.singerName.setVisibility(View.VISIBLE);
        if (info != null) {
            songHolder.songName.setText(info.name);
        } else {
            // An entry with musicId 0 and no song info means singing without backing music, so the
            // singer line is hidden.
            if (micInfo.musicId == 0) {
                songHolder.songName.setText(HSingApplication.getStringRes(R.string.no_bgm_sing));
                songHolder.singerName.setVisibility(View.GONE);
            }
        }
        // The nickname replaces the singer line text, and the avatar is loaded into the round
        // image view.
        NewUserInfo userInfo = NewUserInfoUtil.getInstance().getCachedUserInfo(micInfo.uid);
        if (userInfo != null) {
            songHolder.singerName.setText(userInfo.getNick());
            ImageLoader.Holder.INSTANCE.loader.displayImage(userInfo.getAvatar(), songHolder.avatar);
        }
        // The shown number is the entry's index in items plus one, so the third entry (index 2)
        // shows "3".
        songHolder.sortText.setText(new StringBuilder("").append(items.lastIndexOf(t) + 1).toString());
        songHolder.topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (KtvSongAdapter.this.optListener != null) {
                    KtvSongAdapter.this.optListener.onSetTop(micInfo);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        songHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (KtvSongAdapter.this.optListener != null) {
                    KtvSongAdapter.this.optListener.onDelete(micInfo);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        songHolder.playStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (KtvSongAdapter.this.optListener != null) {
                    KtvSongAdapter.this.optListener.onPlay(micInfo);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // All three controls start hidden, and any running animation stops, so a reused row keeps
        // nothing from its previous entry.
        songHolder.topButton.setVisibility(View.GONE);
        songHolder.deleteButton.setVisibility(View.GONE);
        songHolder.playStatus.cancelAnimation();
        songHolder.playStatus.setVisibility(View.GONE);

        // The delete button is always shown on the current user's own entries; on other users'
        // entries it is shown only when the current room user canHandle.
        if (micInfo.uid != HSingApplication.getInstance().getUid()) {
            if (KRoomCore.getInstance().getCurrentUser().canHandle()) {
                songHolder.deleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            songHolder.deleteButton.setVisibility(View.VISIBLE);
        }

        if (listMode != 1) {
            // Index 0 and 1 never get a top button; with canHandle, index 2 (shown as 3) and later
            // do.
            if (items.lastIndexOf(t) >= 2 && KRoomCore.getInstance().getCurrentUser().canHandle()) {
                songHolder.topButton.setVisibility(View.VISIBLE);
            }
        }

        // In mode 1 a handler always sees the control: status 4 loops the playing animation, and
        // any other status shows the stop image.
        if (listMode == 1 && KRoomCore.getInstance().getCurrentUser().canHandle()) {
            songHolder.playStatus.setVisibility(View.VISIBLE);
            if (micInfo.status == 4) {
                songHolder.playStatus.setAnimation("lottie/kroom_bgm/bflbyb/bflbyb.json");
                songHolder.playStatus.setImageAssetsFolder("lottie/kroom_bgm/bflbyb/images");
                songHolder.playStatus.loop(true);
                songHolder.playStatus.playAnimation();
            } else {
                songHolder.playStatus.setImageResource(R.drawable.ktv_stop);
            }
        } else {
            // Otherwise status 4 plays the looping animation, status 2 shows the ready image, and
            // any other status leaves the icon hidden.
            if (micInfo.status == 4) {
                songHolder.playStatus.setVisibility(View.VISIBLE);
                songHolder.playStatus.setAnimation("lottie/kroom_bgm/bflbyb/bflbyb.json");
                songHolder.playStatus.setImageAssetsFolder("lottie/kroom_bgm/bflbyb/images");
                songHolder.playStatus.loop(true);
                songHolder.playStatus.playAnimation();
            } else if (micInfo.status == 2) {
                songHolder.playStatus.setVisibility(View.VISIBLE);
                songHolder.playStatus.setImageResource(R.drawable.ktv_singer_ready);
            }
        }
    }

    /**
     * Each callback receives the KtvMicInfo captured when the row was bound: top, delete or play,
     * matching the button that was tapped.
     */
    public interface KtvSongOptListener {
        void onSetTop(KtvMicInfo micInfo);

        void onDelete(KtvMicInfo micInfo);

        void onPlay(KtvMicInfo micInfo);

    }
}
