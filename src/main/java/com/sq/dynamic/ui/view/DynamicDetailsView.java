/*
 * Shows one dynamic entry with user avatars, pictures, topics, song, lyrics and a play control,
 * and keeps its animations in step with playback. onFinishInflate fills every view field, so
 * applyPlayState, syncPlayback and setFollowVisible need it to have run first. The selected state
 * of soundOptButton is the shared play flag: applyPlayState writes it, two like click handlers
 * toggle it directly, and syncPlayback reads it on each call. syncPlayback then chooses which
 * avatar is in front and which lyric line is lit.
 */
package com.sq.dynamic.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.airbnb.lottie.LottieAnimationView;
import com.km.live.R;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.DynamicListTopicAdapter;
import com.quavovo.hsing.adapter.DynamicPicAdapter;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.FoldTextView;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.RoundImageView1;

public class DynamicDetailsView extends FrameLayout {
    public TextView singerCountView;
    public LinearLayout infoLayout;
    public SqSvgaImageView likeSvga;
    public ImageView commentIcon;
    public ImageView inRoomView;
    public View soundOptLayout;
    public TextView onlineText;
    public ProgressBar playingProgress;
    public ScrollView lyricsScroll;
    public RelativeLayout lyricsLayout;
    public RoundImageView1 lyricsBackground;
    public RecyclerView topicRecycler;
    public DynamicListTopicAdapter topicAdapter;
    public GiftSenderView giftSenderView;
    public NickLayout nickLayout;
    public TextView timesView;
    public RecyclerView picRecycler;
    public DynamicPicAdapter picAdapter;
    public RelativeLayout userInfoLayout;
    public SqSvgaImageView fromAvatarSvga;
    public RoundImageView fromAvatarImage;
    public RelativeLayout fromAvatarLayout;
    public SqSvgaImageView userAvatarSvga;
    public RoundImageView userAvatarImage;
    public RelativeLayout userAvatarLayout;
    public FrameLayout avatarContainer;
    public TextView songNameView;
    /**
     * Selected means playing: syncPlayback stops every animation and returns early while it is
     * unselected.
     */
    public ImageView soundOptButton;
    public ImageView singButton;
    public RelativeLayout soundLayout;
    public FoldTextView dynamicText;
    /**
     * syncPlayback starts this on fromAvatarLayout when playback enters the first part. It starts
     * userEnterAnimation on userAvatarLayout when playback passes into the second part.
     */
    public Animation fromEnterAnimation =
            AnimationUtils.loadAnimation(HSingApplication.getInstance(), R.anim.recommend_play_from);
    public Animation userEnterAnimation =
            AnimationUtils.loadAnimation(HSingApplication.getInstance(), R.anim.recommend_play_user);
    /**
     * May be null, and the like handlers then skip applyPlayState and the callbacks.
     */
    public OnControlLisent controlLisent;
    public TextView lastLyricView;
    public TextView firstLyricView;
    public LottieAnimationView playStatusAnimation;
    public SqSvgaImageView playingSvga;
    public TextView songNameForLyrics;
    public TextView followView;
    public TextView accostedTv;
    public TextView accostTv;


    public DynamicDetailsView(@NonNull Context context) {
        super(context);
    }

    public DynamicDetailsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicDetailsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOnControlLisent(OnControlLisent controlLisent) {
        this.controlLisent = controlLisent;
    }

    /**
     * Type 1 starts the playing visuals and selects soundOptButton, and any other value stops
     * them. Type 2 leaves the progress bar where it is, while other values, such as 0, also reset
     * it to 0.
     */
    public void applyPlayState(int type) {
        if (1 == type) {
            // The Lottie view wins when it is visible, and the SVGA starts only otherwise. With
            // neither visible, only the button state changes.
            if (playStatusAnimation.getVisibility() == View.VISIBLE) {
                playStatusAnimation.setAnimation("ypbf.json");
                playStatusAnimation.loop(true);
                playStatusAnimation.playAnimation();
            } else if (playingSvga.getVisibility() == VISIBLE) {
                playingSvga.startAnimation();
            }
            soundOptButton.setSelected(true);
        } else {
            soundOptButton.setSelected(false);
            playingSvga.stopAnimation(playingSvga.getClearsAfterStop());
            if (2 != type) {
                playingProgress.setProgress(0);
            }
            // With both avatar SVGAs hidden, the next syncPlayback in the playing state finds them
            // not visible and runs its avatar switch again.
            fromAvatarSvga.stopAnimation(fromAvatarSvga.getClearsAfterStop());
            fromAvatarSvga.setVisibility(GONE);
            userAvatarSvga.stopAnimation(userAvatarSvga.getClearsAfterStop());
            userAvatarSvga.setVisibility(GONE);
            playStatusAnimation.cancelAnimation();
            playStatusAnimation.setImageResource(R.drawable.fluctuation);
        }
    }

    /**
     * playProgress is compared with duration * 1000. With duration 20, values up to 20000 take the
     * first branch and 20001 or more take the second.
     */
    public void syncPlayback(long playProgress, int duration) {
        //更新界面
        if (!soundOptButton.isSelected()) {
            playingSvga.stopAnimation(playingSvga.getClearsAfterStop());
            fromAvatarSvga.stopAnimation(fromAvatarSvga.getClearsAfterStop());
            fromAvatarSvga.setVisibility(GONE);
            userAvatarSvga.stopAnimation(userAvatarSvga.getClearsAfterStop());
            userAvatarSvga.setVisibility(GONE);
            playStatusAnimation.cancelAnimation();
            playStatusAnimation.setImageResource(R.drawable.fluctuation);
            return;
        }
        // The isAnimating checks keep repeated calls from restarting an animation that is already
        // running.
        if (playStatusAnimation.getVisibility() == View.VISIBLE && !playStatusAnimation.isAnimating()) {
            playStatusAnimation.setAnimation("ypbf.json");
            playStatusAnimation.loop(true);
            playStatusAnimation.playAnimation();
        } else if (playingSvga.getVisibility() == VISIBLE &&!playingSvga.isAnimating()) {
            playingSvga.startAnimation();
        }
        if (playProgress <= duration * 1000) {
            // The visibility test runs the switch once per transition. Afterwards fromAvatarSvga
            // is visible, so later calls in the same part skip this block.
            if (fromAvatarSvga.getVisibility() != View.VISIBLE) {
                fromAvatarSvga.setVisibility(VISIBLE);
                userAvatarLayout.clearAnimation();
                // Re-adding userAvatarLayout at index 0 makes it the first child, so FrameLayout
                // draws it beneath the others. INVISIBLE, unlike GONE, keeps its SVGA's space in
                // the layout.
                avatarContainer.removeViewInLayout(userAvatarLayout);
                avatarContainer.addView(userAvatarLayout, 0);
                userAvatarSvga.d();
                userAvatarSvga.setVisibility(INVISIBLE);
                fromAvatarLayout.startAnimation(fromEnterAnimation);
                fromAvatarSvga.startAnimation();
            }
            // The lyrics only react when the scroll is shown: the first line goes full white, the
            // last line is dimmed, and the scroll moves to the first line's top.
            if (lyricsScroll.getVisibility() == VISIBLE) {
                lastLyricView.setTextColor(HSingApplication.getColorRes(R.color.pure_white_40));
                firstLyricView.setTextColor(HSingApplication.getColorRes(R.color.pure_white));
                lyricsScroll.smoothScrollTo(0, firstLyricView.getTop());
            }
        } else {
            // This mirrors the first branch: the user avatar comes forward and animates, the from
            // avatar goes to the back, and the last lyric line is lit.
            if (userAvatarSvga.getVisibility() != View.VISIBLE) {
                userAvatarSvga.setVisibility(VISIBLE);
                fromAvatarLayout.clearAnimation();
                avatarContainer.removeViewInLayout(fromAvatarLayout);
                avatarContainer.addView(fromAvatarLayout, 0);
                fromAvatarSvga.d();
                fromAvatarSvga.setVisibility(INVISIBLE);
                userAvatarLayout.startAnimation(userEnterAnimation);
                userAvatarSvga.startAnimation();
            }
            if (lyricsScroll.getVisibility() == VISIBLE) {
                firstLyricView.setTextColor(HSingApplication.getColorRes(R.color.pure_white_40));
                lastLyricView.setTextColor(HSingApplication.getColorRes(R.color.pure_white));
                lyricsScroll.smoothScrollTo(0, lastLyricView.getTop());
            }
        }
    }

    /**
     * Only status 1 hides the follow label, and 0 or any other value shows it.
     */
    public void setFollowVisible(int status) {
        followView.setVisibility(status == 1 ? GONE : VISIBLE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // With this as root, the layout is attached here and this view is returned, so
        // view.findViewById and the plain findViewById below search the same tree.
        View view = FrameLayout.inflate(getContext(), R.layout.dynamic_layout_dynamic_detalis, this);
        singerCountView = (TextView) view.findViewById(R.id.tv_singer_count);
        infoLayout = (LinearLayout) view.findViewById(R.id.ll_dynamic_info);
        likeSvga = (SqSvgaImageView) view.findViewById(R.id.svga_like);
        //保持最终状态
        likeSvga.setLoops(1);
        likeSvga.setAutoPlay(false);
        likeSvga.setClearsAfterStop(false);
        likeSvga.setFromAssets("svga/dynamic/moment_like.svga");

        commentIcon = (ImageView) view.findViewById(R.id.iv_dynamic_info_comment);

        // each call labels the given text view and returns the view found by the id
        accostTv = (TextView) view.findViewById(R.id.tvAccost);
        // Order matters here. accostTv gets the accost label and tvChat comes back as accostedTv.
        // The next call labels accostedTv with the private message string before returning the
        // room icon.
        accostedTv = (TextView) LabelTextBinder.setTextAndFindView(R.string.accost, accostTv, view, R.id.tvChat);
        inRoomView = (ImageView) LabelTextBinder.setTextAndFindView(R.string.private_message, accostedTv, view,
                R.id.iv_in_the_room);
        onlineText = (TextView) view.findViewById(R.id.tv_on_line);
        soundOptLayout = LabelTextBinder.setTextAndFindView(R.string.online, onlineText, view, R.id.rl_sound_opt);
        playingProgress = (ProgressBar) view.findViewById(R.id.pb_playing);
        playingSvga = (SqSvgaImageView) view.findViewById(R.id.svga_playing);

        lyricsScroll = (ScrollView) view.findViewById(R.id.scroll_lrc);
        lyricsLayout = (RelativeLayout) view.findViewById(R.id.rL_lyrics);
        lyricsBackground = (RoundImageView1) view.findViewById(R.id.iv_lyrics_bg);
        songNameForLyrics = (TextView) view.findViewById(R.id.tv_song_name_for_lyrics);
        firstLyricView = (TextView) view.findViewById(R.id.tv_first_lyrics);
        lastLyricView = (TextView) view.findViewById(R.id.tv_last_lyrics);

        followView = (TextView) view.findViewById(R.id.tvFollow);
        // followView gets the focus label, and the returned topic list scrolls horizontally.
        topicRecycler = (RecyclerView) LabelTextBinder.setTextAndFindView(R.string.focus, followView, view,
                R.id.rv_dynamic_topic);
        topicRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        topicAdapter = new DynamicListTopicAdapter();
        topicRecycler.setAdapter(topicAdapter);

        giftSenderView = (GiftSenderView) view.findViewById(R.id.gsv_user_avatar);

        nickLayout = (NickLayout) view.findViewById(R.id.nl_user_nick);
        // A dip size scales with screen density but not with the user's font scale setting.
        nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        nickLayout.getNickTextView().setTextColor(Color.parseColor("#2c2b36"));
        nickLayout.getNickTextView().setIncludeFontPadding(false);

        timesView = (TextView) view.findViewById(R.id.tvTimes);

        picRecycler = (RecyclerView) view.findViewById(R.id.rv_pic);
        // Pictures are laid out three per row, and PicItemDecoration supplies the gaps.
        picRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        picAdapter = new DynamicPicAdapter();
        picRecycler.setAdapter(picAdapter);
        picRecycler.addItemDecoration(new PicItemDecoration());

        userInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_user_info);
        fromAvatarSvga = (SqSvgaImageView) view.findViewById(R.id.lav_from_user_avater);
        // Both avatar SVGAs load the same asset, and syncPlayback decides which one shows and
        // runs.
        fromAvatarSvga.setFromAssets("svga/yinbo/dynamic.svga");

        fromAvatarImage = (RoundImageView) view.findViewById(R.id.riv_from_user_avater);
        fromAvatarLayout = (RelativeLayout) view.findViewById(R.id.rl_from_user_avater);
        userAvatarSvga = (SqSvgaImageView) view.findViewById(R.id.lav_user_avater);
        userAvatarSvga.setFromAssets("svga/yinbo/dynamic.svga");

        userAvatarImage = (RoundImageView) view.findViewById(R.id.riv_user_avater);
        userAvatarLayout = (RelativeLayout) view.findViewById(R.id.rl_user_avater);
        avatarContainer = (FrameLayout) view.findViewById(R.id.ll_avatar);

        songNameView = (TextView) view.findViewById(R.id.tv_song_name);
        soundOptButton = (ImageView) view.findViewById(R.id.iv_dynamic_sound_opt);
        // Starting unselected makes syncPlayback treat the view as idle until applyPlayState(1) or
        // a like click selects it.
        soundOptButton.setSelected(false);
        singButton = (ImageView) view.findViewById(R.id.iv_sing_the_song);
        soundLayout = (RelativeLayout) view.findViewById(R.id.rl_sound);
        dynamicText = (FoldTextView) view.findViewById(R.id.ftv_dynamic_text);
        dynamicText.setCanExp(false);
        dynamicText.setLineSpacingExtr(8);

        playStatusAnimation = (LottieAnimationView) findViewById(R.id.lavPlayStatus);

    }


    /**
     * The like click handlers call onLike after applyPlayState(1) and onCancelLike after
     * applyPlayState(2). Each call passes the item the handler was built for.
     */
    public interface OnControlLisent {
        void onLike(DynamicItem dynamicItem);

        void onCancelLike(DynamicItem dynamicItem);
    }

    public class PicItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // A view with no adapter position yields RecyclerView.NO_POSITION (-1), so it gets no
            // top offset.
            int position = parent.getChildAdapterPosition(view);

            // 3dp on each side puts 6dp between neighbouring cells and 3dp at the outer edges.
            outRect.left = ViewUtil.dp2px(3);
            outRect.right = ViewUtil.dp2px(3);

            // With three columns, positions 0 to 2 form the first row and get no top gap. Position
            // 3 and every later position get 6dp above.
            if (position > 2) {
                outRect.top = ViewUtil.dp2px(6);
            }
        }
    }

}
