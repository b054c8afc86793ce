/*
 * Feed card for one DynamicItem: it inflates dynamic_recy_item_dynamic and exposes its child views
 * as public fields, so adapters and the separate click-listener classes can fill and wire them.
 * initView runs from each constructor to look up the views and set up the like animation, the
 * topic, picture and gift lists, and the two avatar click handlers. Shared state lives in
 * dynamicItem, songId, fromPage and controlListener, which the listeners read when clicked.
 * updatePlayState and updateLikeCount move the card between playing and stopped and between liked
 * and not liked.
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
import com.opensource.svgaplayer.SVGACallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.base.ui.RecyEmptyClickListener;
import com.sq.dynamic.ui.activity.SongDetialsActivity;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.DynamicGiftAdapter;
import com.quavovo.hsing.adapter.DynamicListTopicAdapter;
import com.quavovo.hsing.adapter.DynamicPicAdapter;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.FoldTextView;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.RoundImageView1;

public class DynamicItemView extends FrameLayout{
    public View userInfoView;
    public TextView commentText;
    public FoldTextView contentText;
    public RecyclerView picRecycler;
    public DynamicPicAdapter picAdapter;
    public NickLayout nickLayout;
    public TextView sexText;
    public TextView charmText;
    public ProgressBar playProgressBar;
    public TextView areaText;
    public TextView likeText;
    public TextView followText;
    public RoundImageView userAvatarView;
    public TextView songNameText;
    public TextView singerCountText;
    public ImageView soundOptImage;
    public ImageView singImage;
    public View soundOptLayout;
    public TextView onlineText;
    public ImageView rankImage;
    public RecyclerView topicRecycler;
    public DynamicListTopicAdapter topicAdapter;
    public ImageView inRoomImage;
    public ImageView moreImage;
    public RelativeLayout userAvatarLayout;
    public FrameLayout avatarLayout;
    public SqSvgaImageView likeSvga;
    public View bottomLine;
    public TextView publishTimeText;
    public RelativeLayout soundLayout;
    public LinearLayout giftInfoLayout;
    public RecyclerView giftRecycler;
    public DynamicGiftAdapter giftAdapter;
    public View fromUserInfoLayout;
    public RoundImageView fromUserAvatarView;
    public RelativeLayout fromUserAvatarLayout;
    public SqSvgaImageView userAvatarSvga;
    public SqSvgaImageView fromUserAvatarSvga;
    public RoundImageView1 lyricsBgView;
    public RelativeLayout lyricsLayout;
    public GiftSenderView giftSenderView;
    public RelativeLayout lyricsContainer;
    public TextView lyricsSongNameText;
    public TextView firstLyricsText ;
    public TextView lastLyricsText ;
    public ScrollView lrcScroll;
    public SqSvgaImageView playingSvga;
    public LottieAnimationView playStatusAnimation;

    /**
     * Both animations are loaded from the application context each time a card is built.
     */
    public Animation fromAnimation = AnimationUtils.loadAnimation(HSingApplication.getInstance(), R.anim.recommend_play_from);
    public Animation userAnimation = AnimationUtils.loadAnimation(HSingApplication.getInstance(), R.anim.recommend_play_user);
    /**
     * Song id that the listeners and the empty-area click pass, cast to int, to the song detail
     * screen; updatePlayState sets it back to 0 for any non-playing state.
     */
    public long songId;

    /**
     * Item currently bound to the card; the avatar clicks and the empty-area click do nothing
     * while it is null.
     */
    public DynamicItem dynamicItem;
    /**
     * Page the card is shown on; the listeners pick a click-report code for values 0, 1 and 2, and
     * setFromPage hides the rank icon for 0.
     */
    public int fromPage = 0;

    /**
     * Host callback for sound and control clicks; it may be null, and each listener here checks it
     * before use.
     */
    public OnControlLisent controlListener;

    /**
     * Callbacks the host implements. The sound pair fires after the card has already switched its
     * own play state, and onClickItem receives the clicked control's view.
     */
    public interface OnControlLisent {

        void onSoundSelected(DynamicItemView itemView, DynamicItem dynamicItem);

        void onSoundDeselected(DynamicItemView itemView, DynamicItem dynamicItem);

        void onClickItem(View view, DynamicItem dynamicItem);
    }

    /**
     * Switches the card between playing (1) and stopped (any other value). Playing starts
     * whichever playing indicator is visible, Lottie checked first, then the SVGA, and selects the
     * sound icon. Stopping clears songId, stops and hides both avatar SVGAs, puts a static
     * drawable back on the Lottie and deselects the icon. State 2 keeps the progress bar where it
     * is: 0 resets a bar at 40 to 0, but 2 leaves it at 40.
     */
    public void updatePlayState(int playState) {
        if (1 == playState) {
            if (playStatusAnimation.getVisibility() == VISIBLE) {
                // The animation file is set again on every play because the stop branch replaces
                // the Lottie content with a static drawable.
                playStatusAnimation.setAnimation("ypbf.json");
                playStatusAnimation.loop(true);
                playStatusAnimation.playAnimation();
            } else if (playingSvga.getVisibility() == VISIBLE) {
                playingSvga.startAnimation();
            }
            soundOptImage.setSelected(true);
        } else {
            songId = 0;
            // stop using each view's own clear-after-stop setting
            playingSvga.stopAnimation(playingSvga.getClearsAfterStop());
            if (2 != playState) {
                playProgressBar.setProgress(0);
            }
            soundOptImage.setSelected(false);
            fromUserAvatarSvga.stopAnimation(fromUserAvatarSvga.getClearsAfterStop());
            fromUserAvatarSvga.setVisibility(GONE);
            userAvatarSvga.stopAnimation(userAvatarSvga.getClearsAfterStop());
            userAvatarSvga.setVisibility(GONE);
            playStatusAnimation.cancelAnimation();
            playStatusAnimation.setImageResource(R.drawable.fluctuation);
        }
    }

    public DynamicItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * The count shows only when above zero, so 0 or a negative count leaves the text empty; flag 1
     * selects the text and any other flag clears it.
     */
    public void updateLikeCount(int like_flag, int like_count) {
        likeText.setText(like_count > 0 ? String.valueOf(like_count) : "");
        likeText.setSelected(1 == like_flag);
    }

    /**
     * Called from each constructor after the field initialisers have run, so emptyClickListener is
     * already assigned when the recyclers register it. Views are looked up by id in the inflated
     * layout, and the setup calls below assume each id exists there.
     */
    public void initView() {
        View.inflate(getContext(), R.layout.dynamic_recy_item_dynamic, this);
        singerCountText = (TextView) findViewById(R.id.tv_singer_count);
        likeSvga = (SqSvgaImageView) findViewById(R.id.svga_like);
        // The like SVGA plays once, only when started, and keeps its last frame because
        // clearsAfterStop is false.
        likeSvga.setLoops(1);
        likeSvga.setAutoPlay(false);
        likeSvga.setClearsAfterStop(false);
        likeSvga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // When a play ends, the animation rests on its final frame if the view is selected
                // and on its first frame otherwise, so the picture matches the like state.
                if (likeSvga.isSelected()){
                    likeSvga.stepToPercentage(100,false);
                }else{
                    likeSvga.stepToPercentage(0,false);
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }
        });
        inRoomImage = (ImageView) findViewById(R.id.iv_in_the_room);
        onlineText = (TextView) findViewById(R.id.tv_on_line);
        soundOptLayout = LabelTextBinder.setTextAndFindView(R.string.online, onlineText,
                this, R.id.rl_sound_opt);
        playProgressBar = (ProgressBar) findViewById(R.id.pb_playing);
        lrcScroll =  findViewById(R.id.scroll_lrc);
        playingSvga = findViewById(R.id.svga_playing);
        rankImage = (ImageView) findViewById(R.id.ivRank);
        lyricsLayout = findViewById(R.id.rL_lyrics);
        lyricsContainer = findViewById(R.id.lyrics);
        lyricsBgView = findViewById(R.id.iv_lyrics_bg);
        lyricsSongNameText = findViewById(R.id.tv_song_name_for_lyrics);
        firstLyricsText = findViewById(R.id.tv_first_lyrics);
        lastLyricsText = findViewById(R.id.tv_last_lyrics);
        followText = findViewById(R.id.tvFollow);
        topicRecycler = (RecyclerView) LabelTextBinder.setTextAndFindView(R.string.focus, followText,
                this, R.id.rv_dynamic_topic);
        // re-register the empty-area click listener as an item touch listener
        topicRecycler.removeOnItemTouchListener(emptyClickListener);
        topicRecycler.addOnItemTouchListener(emptyClickListener);
        // Topics scroll in a single horizontal row in normal order.
        topicRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        topicAdapter = new DynamicListTopicAdapter();
        topicRecycler.setAdapter(topicAdapter);

        giftSenderView = findViewById(R.id.gsv_user_avatar);
        nickLayout = findViewById(R.id.nl_user_nick);
        nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        nickLayout.getNickTextView().setTextColor(Color.parseColor("#2c2b36"));
        nickLayout.getNickTextView().setIncludeFontPadding(false);
        sexText = findViewById(R.id.tv_user_sex);
        areaText = findViewById(R.id.tv_user_area);

        picRecycler = findViewById(R.id.rv_pic);
        picRecycler.removeOnItemTouchListener(emptyClickListener);
        picRecycler.addOnItemTouchListener(emptyClickListener);
        // Pictures are laid out three per row, and nested scrolling is turned off for the grid.
        picRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        picRecycler.setNestedScrollingEnabled(false);
        picAdapter = new DynamicPicAdapter();
        picRecycler.setAdapter(picAdapter);

        // The decoration is added once per card here, so binding new data does not stack extra
        // spacing.
        PicItemDecoration decoration = new PicItemDecoration();
        picRecycler.addItemDecoration(decoration);

        moreImage = (ImageView) findViewById(R.id.iv_more);
        fromUserInfoLayout = findViewById(R.id.rl_user_info);
        fromUserAvatarSvga = findViewById(R.id.lav_from_user_avater);
        // Both avatar rings load the same SVGA asset; updatePlayState stops and hides them when
        // playback ends.
        fromUserAvatarSvga.setFromAssets("svga/yinbo/dynamic.svga");

        fromUserAvatarView = (RoundImageView) findViewById(R.id.riv_from_user_avater);
        // Opens the user space of the bound item's from-uid, read when clicked.
        fromUserAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (dynamicItem != null) {
                    UserSpaceActivity.start(getContext(), dynamicItem.getFromUid());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        fromUserAvatarLayout = findViewById(R.id.rl_from_user_avater);

        userAvatarSvga = findViewById(R.id.lav_user_avater);
        userAvatarSvga.setFromAssets("svga/yinbo/dynamic.svga");

        userAvatarView = (RoundImageView) findViewById(R.id.riv_user_avater);
        // Opens the user space of the bound item's own uid, read when clicked.
        userAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (dynamicItem != null) {
                    UserSpaceActivity.start(getContext(), dynamicItem.getUid());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        userAvatarLayout = findViewById(R.id.rl_user_avater);
        avatarLayout = findViewById(R.id.ll_avatar);
        songNameText = (TextView) findViewById(R.id.tv_song_name);
        soundOptImage = (ImageView) findViewById(R.id.iv_dynamic_sound_opt);
        soundOptImage.setSelected(false);
        singImage = (ImageView) findViewById(R.id.iv_sing_the_song);
        soundLayout = (RelativeLayout) findViewById(R.id.rl_sound);
        contentText = (FoldTextView) findViewById(R.id.ftv_dynamic_text);
        giftInfoLayout = (LinearLayout) findViewById(R.id.ll_dynamic_info_gift);
        giftRecycler = (RecyclerView) findViewById(R.id.rv_dynamic_gift);
        // The gift row is horizontal with reverseLayout true, so the first gift sits at the far
        // end of the row.
        giftRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        giftAdapter = new DynamicGiftAdapter();
        giftRecycler.setAdapter(giftAdapter);
        charmText = (TextView) findViewById(R.id.tv_charm_for_gift);

        commentText = (TextView) findViewById(R.id.tv_dynamic_info_comment);
        likeText = (TextView) findViewById(R.id.tv_dynamic_info_like);
        LinearLayout controlLayout = (LinearLayout) findViewById(R.id.ll_dynamic_info);
        bottomLine = findViewById(R.id.bottomLine);
        publishTimeText = findViewById(R.id.tvPublishTime);
        userInfoView = findViewById(R.id.userLyaout);
        // Adds 8 of extra line spacing to the folding text.
        contentText.setLineSpacingExtr(8);
        playStatusAnimation = findViewById(R.id.lavPlayStatus);
    }

    /**
     * Spaces the three-column picture grid. Every cell gets 3dp on the left and right, and cells
     * after the first row also get 6dp on top. For example, position 4 (second row, middle) gets
     * 3dp left and right plus 6dp top, while position 2 gets no top gap.
     */
    public class PicItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.left = ViewUtil.dp2px(3);
            outRect.right = ViewUtil.dp2px(3);
            // Positions 0 to 2 form the first row; a view with no adapter position (-1) also gets
            // no top gap.
            if (position > 2) {
                outRect.top = ViewUtil.dp2px(6);
            }
        }
    }
    public DynamicItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DynamicItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Hides the rank icon for page 0 only; other pages leave its visibility unchanged.
     */
    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
        if (fromPage == 0) {
            rankImage.setVisibility(GONE);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes the listeners skip the host callbacks.
     */
    public void setOnControlLisent(OnControlLisent controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * Touch listener shared by the topic and picture recyclers. Its onEmptyClick opens song detail
     * for the bound item with the current songId, and does nothing while no item is bound.
     */
    public RecyEmptyClickListener emptyClickListener = new RecyEmptyClickListener() {
        @Override
        public void onEmptyClick() {
            if (dynamicItem != null) {
                SongDetialsActivity.start(getContext(), dynamicItem, (int)songId);
            }
        }
    };

    public void release (){
    }
}
