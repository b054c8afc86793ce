/*
 * Binds a feed of DynamicItem records into three card layouts: a voice-sweetheart strip, a video
 * card for anchors, and a text, photo and sound card for everything else. getItemType picks the
 * layout, onCreateItemViewHolder inflates it, and onBindItemViewHolder fills it and attaches the
 * DynamicListAdapter$N listener objects. The adapter tracks one playing card through its public
 * view fields, which the play handlers fill from a holder; switchPlayingView, setProgress and
 * resetPlayingViews then work on those fields. resetPlayingViews must therefore run before another
 * card's views replace them. Clicks leave the adapter through OnControlLisent.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.airbnb.lottie.LottieAnimationView;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.opensource.svgaplayer.SVGACallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.sq.AccostCache;
import com.sq.base.ui.RecyEmptyClickListener;
import com.sq.dynamic.ui.activity.SongDetialsActivity;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.image.glide.PartitionRound;
import com.sq.pair.entity.VideoChatUser;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.Face2FacePreviewActivity;
import com.quavovo.hsing.activity.SoundLoveerListActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.EmptyControlVideo;
import com.quavovo.hsing.views.FoldTextView;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.SmartScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items list, context, getDataCount and getItem used below come from BaseRecyAdapter. The view
 * fields here are shared playback state, not per-card data.
 */
public class DynamicListAdapter extends BaseRecyAdapter {
    /**
     * Placeholder, fallback and error all use default_bitmap_min. It is used for the lyrics
     * background image.
     */
    public ImageOptions imageOptions;
    /**
     * The view fields from here to playingSvga (the two Animation fields aside) point at the card
     * currently playing sound. They are null until a play handler fills them, and again after a
     * stop clears them.
     */
    public SqSvgaImageView fromAvatarSvga;
    public ImageView soundOptIcon;
    public RelativeLayout fromAvatarLayout;
    /**
     * fromAnimation and userAnimation are loaded once and reused by every card. resetPlayingViews
     * cancels both.
     */
    public Animation fromAnimation;
    public SqSvgaImageView userAvatarSvga;
    public Animation userAnimation;
    public RelativeLayout userAvatarLayout;
    public FrameLayout avatarFrame;
    public TextView firstLyricsView;
    public TextView lastLyricsView;
    public ScrollView lyricsScroll;
    /**
     * This may be null; every listener class shown checks it before calling.
     */
    public OnControlLisent listener;
    /**
     * Screen code given to the constructor. 222 shows the publish time instead of sex, age and
     * area, and the song-detail handlers map 111, 222 and 333 to extra report codes.
     */
    public int fromType;
    public LottieAnimationView lottieStatus;
    public ProgressBar playingProgress;
    public SqSvgaImageView playingSvga;
    /**
     * Last progress given to setProgress, in the same unit as its duration argument.
     * resetPlayingViews sets it back to 0, and the content, gift and empty-area handlers read it
     * when opening song details.
     */
    public long progressValue;

    /**
     * Both animations are loaded through HSingApplication.getInstance(), so the constructor needs
     * no Context argument.
     */
    public DynamicListAdapter(OnControlLisent listener, int type) {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.fallbackRes = R.drawable.default_bitmap_min;
        builder.placeholderRes = R.drawable.default_bitmap_min;
        builder.errorRes = R.drawable.default_bitmap_min;
        imageOptions = new ImageOptions(builder);
        fromAnimation = AnimationUtils.loadAnimation(HSingApplication.getInstance(), R.anim.recommend_play_from);
        userAnimation = AnimationUtils.loadAnimation(HSingApplication.getInstance(), R.anim.recommend_play_user);
        this.listener = listener;
        this.fromType = type;
    }

    /**
     * Chooses a branch by the holder's class, not by the view type. Each branch first resets the
     * views it may hide and then applies the item's data, because recycled holders keep state from
     * earlier items.
     */
    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holderRaw, Object dataObj) {
        BaseViewHolder holder = (BaseViewHolder) holderRaw;
        DynamicItem item = (DynamicItem) dataObj;
        if (holder instanceof DynamicViewHolder) {
            ((DynamicViewHolder) holder).item = item;
            ((DynamicViewHolder) holder).bottomLine.setVisibility(View.VISIBLE);
            // indexOf returns the first equal entry, so duplicate items all get the first copy's
            // divider decision. If the next entry is a sweetheart strip, the divider becomes
            // INVISIBLE and keeps its space. Example: items [card, strip] at index 0 gives
            // getDataCount 2 > 1, item 1 has flag 1, and the line is hidden.
            int index = items.indexOf(item);
            if (getDataCount() > (index + 1) && ((DynamicItem) items.get(index + 1)).getIs_vioce_sweetheart() == 1) {
                ((DynamicViewHolder) holder).bottomLine.setVisibility(View.INVISIBLE);
            }
            ((DynamicViewHolder) holder).nickLayout.setVip(item.getIs_vip() == 1);
            ((DynamicViewHolder) holder).avatarGiftView.setAvatarUrl(item.getAvatar());
            ((DynamicViewHolder) holder).avatarGiftView.setAvatarFrameUrl(item.getAvatar_frame());
            ((DynamicViewHolder) holder).inRoomIcon.setVisibility(View.GONE);
            ((DynamicViewHolder) holder).onlineText.setVisibility(View.GONE);
            ((DynamicViewHolder) holder).accostText.setOnClickListener(new DynamicListAdapter$1(this, item, (DynamicViewHolder) holder));
            ((DynamicViewHolder) holder).infoLayout.setVisibility(item.getUid() == HSingApplication.getInstance().getUid() ? View.GONE : View.VISIBLE);
            ((DynamicViewHolder) holder).accostText.setVisibility(View.GONE);
            ((DynamicViewHolder) holder).chatText.setVisibility(View.GONE);
            // Both buttons were set GONE just above, so exactly one becomes visible. Users
            // AccostCache marks as accosted get the chat button; everyone else gets the accost
            // button.
            if (AccostCache.isAccosted(item.getUid())) {
                ((DynamicViewHolder) holder).chatText.setVisibility(View.VISIBLE);
            } else {
                ((DynamicViewHolder) holder).accostText.setVisibility(View.VISIBLE);
            }
            // In-room status takes priority. The online label is checked only when in_room is 0,
            // and shows only when the first entry of the online list is 0. A null or empty list
            // leaves both hidden.
            if (item.getIn_room() != 0) {
                ((DynamicViewHolder) holder).inRoomIcon.setVisibility(View.VISIBLE);
            } else if (item.getOnline() != null && item.getOnline().size() > 0) {
                ((DynamicViewHolder) holder).onlineText.setVisibility((Integer) item.getOnline().get(0) == 0 ? View.VISIBLE : View.GONE);
            }
            View.OnClickListener avatarListener = new DynamicListAdapter$2(this, item);
            ((DynamicViewHolder) holder).userInfoLayout.setOnClickListener(avatarListener);
            ((DynamicViewHolder) holder).avatarGiftView.setOnClickListener(avatarListener);
            ((DynamicViewHolder) holder).nickLayout.setNick(item.getNick());
            ((DynamicViewHolder) holder).nickLayout.setRealFlag(item.getReal_flag() == 1);
            // fromType 222 shows only the publish time, built from us_addtime times 1000L; for
            // example, 60 becomes 60000 before formatting. The long literal makes the multiply run
            // in long, so large values do not overflow int. Other types show the age badge and the
            // area instead.
            if (fromType == 222) {
                ((DynamicViewHolder) holder).publicTimeText.setVisibility(View.VISIBLE);
                ((DynamicViewHolder) holder).sexAgeText.setVisibility(View.GONE);
                ((DynamicViewHolder) holder).areaText.setVisibility(View.GONE);
                ((DynamicViewHolder) holder).publicTimeText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.publish_time), DateUtil.formatDate(item.getUs_addtime() * 1000L)));
            } else {
                ((DynamicViewHolder) holder).publicTimeText.setVisibility(View.GONE);
                ((DynamicViewHolder) holder).sexAgeText.setVisibility(View.VISIBLE);
                ((DynamicViewHolder) holder).areaText.setVisibility(View.VISIBLE);
                ((DynamicViewHolder) holder).sexAgeText.setText(LabelTextBinder.newBuilder("")
                        .append(item.getAge()).toString());
                // sex 0 gets the male icon and background. Any other value, including unexpected
                // ones, gets the female style.
                if (item.getSex() == 0) {
                    ((DynamicViewHolder) holder).sexAgeText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.gender_man_h24), null, null, null);
                    ((DynamicViewHolder) holder).sexAgeText.setBackgroundResource(R.drawable.shape_gender_male);

                } else {
                    ((DynamicViewHolder) holder).sexAgeText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.gender_woman_h24), null, null, null);
                    ((DynamicViewHolder) holder).sexAgeText.setBackgroundResource(R.drawable.shape_gender_female);
                }
                ((DynamicViewHolder) holder).areaText.setText(item.getZone());
                ((DynamicViewHolder) holder).areaText.setVisibility(TextUtils.isEmpty(item.getZone()) ? View.GONE : View.VISIBLE);
            }
            ((DynamicViewHolder) holder).moreIcon.setOnClickListener(new DynamicListAdapter$3(this, item));
            // One listener opens song details from the content text, both lyric areas, both lyric
            // lines and the whole card.
            View.OnClickListener contentClickListener = new DynamicListAdapter$4(this, item);
            ((DynamicViewHolder) holder).contentText.setText(EmojiUtil.replaceEmojiText(context, item.getDesc(), 15));
            ((DynamicViewHolder) holder).contentText.setVisibility(!TextUtils.isEmpty(item.getDesc()) ? View.VISIBLE : View.GONE);
            ((DynamicViewHolder) holder).contentText.setOnclickListener(contentClickListener);
            ((DynamicViewHolder) holder).lyricsLayout.setOnClickListener(contentClickListener);
            ((DynamicViewHolder) holder).lyricsContainer.setOnClickListener(contentClickListener);
            ((DynamicViewHolder) holder).firstLyricsText.setOnClickListener(contentClickListener);
            ((DynamicViewHolder) holder).lastLyricsText.setOnClickListener(contentClickListener);
            ((DynamicViewHolder) holder).itemView.setOnClickListener(contentClickListener);
            ((DynamicViewHolder) holder).chatText.setOnClickListener(new DynamicListAdapter$5(this, item));

            // A single photo uses a one-column grid so it fills the row; two or more photos use
            // three columns. The item click listener is replaced on every bind, so taps open the
            // current item's photos.
            if (item.getPhoto() != null && item.getPhoto().size() > 0) {
                ((DynamicViewHolder) holder).picAdapter.setData(item.getPhoto());
                ((GridLayoutManager) ((DynamicViewHolder) holder).picList.getLayoutManager()).setSpanCount(item.getPhoto().size() == 1 ? 1 : 3);
                ((DynamicViewHolder) holder).picAdapter.onItemClickListener = new DynamicListAdapter$6(this, item);
                ((DynamicViewHolder) holder).picList.setVisibility(View.VISIBLE);
            } else {
                ((DynamicViewHolder) holder).picList.setVisibility(View.GONE);
            }
            // A nonzero music_id marks a song card. Otherwise a non-empty bottle marks a voice
            // card, and otherwise the sound area is hidden.
            if (item.getMusic_id() != 0) {
                // The lyrics panel is shown only when the song card has no photos.
                if (item.getPhoto() == null || item.getPhoto().size() <= 0) {
                    ((DynamicViewHolder) holder).lyricsLayout.setVisibility(View.VISIBLE);
                    ((DynamicViewHolder) holder).lyricsSongName.setText(LabelTextBinder.newBuilder("《")
                            .append(item.getName())
                            .append("》")
                            .toString());
                    ((DynamicViewHolder) holder).singerCountText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.singer_count), item.getSingcnt()));
                    // The lyrics background loads with imageOptions, so a missing or failed
                    // picture shows default_bitmap_min.
                    ImageLoader.Holder.INSTANCE.loader.displayImage(item.getLyricsPic(), ((DynamicViewHolder) holder).lyricsBackground, imageOptions);
                    ((DynamicViewHolder) holder).firstLyricsText.setText(Utils.nonNull(item.getLyric_first()));
                    ((DynamicViewHolder) holder).lastLyricsText.setText(Utils.nonNull(item.getLyric_second()));
                } else {
                    ((DynamicViewHolder) holder).lyricsLayout.setVisibility(View.GONE);
                }
                ((DynamicViewHolder) holder).playStatusLottie.setVisibility(View.GONE);
                ((DynamicViewHolder) holder).soundLayout.setVisibility(View.VISIBLE);
                ((DynamicViewHolder) holder).playingProgress.setVisibility(View.VISIBLE);
                ((DynamicViewHolder) holder).playingSvga.setVisibility(View.VISIBLE);
                ((DynamicViewHolder) holder).songNameText.setVisibility(View.VISIBLE);
                ((DynamicViewHolder) holder).singIcon.setVisibility(View.VISIBLE);
                ((DynamicViewHolder) holder).singIcon.setSelected(item.getModel() == 0 || item.getModel() == 2);
                ((DynamicViewHolder) holder).songNameText.setText(item.getName() + "-" + item.getArtist());
                ((DynamicViewHolder) holder).singIcon.setOnClickListener(new DynamicListAdapter$7(this, item));
                // The play/stop listener is set on both the button and its layout. It reads state
                // from the button, so both kinds of tap agree.
                View.OnClickListener tempListener = new DynamicListAdapter$8(this, (DynamicViewHolder) holder, item);
                ((DynamicViewHolder) holder).soundOptIcon.setOnClickListener(tempListener);
                ((DynamicViewHolder) holder).soundLayout.setOnClickListener(tempListener);
                // A nonzero from_usid shows the avatar pair and loads both the from-avatar and the
                // user avatar. switchPlayingView later alternates which of the two animates.
                if (item.getFrom_usid() != 0) {
                    ((DynamicViewHolder) holder).avatarFrame.setVisibility(View.VISIBLE);
                    ImageLoader.Holder.INSTANCE.loader.displayImage(item.getFromAvatar(), ((DynamicViewHolder) holder).fromAvatarImage);
                    ImageLoader.Holder.INSTANCE.loader.displayImage(item.getAvatar(), ((DynamicViewHolder) holder).userAvatarImage);
                } else {
                    ((DynamicViewHolder) holder).avatarFrame.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(item.getBottle())) {
                ((DynamicViewHolder) holder).soundLayout.setVisibility(View.VISIBLE);
                ((DynamicViewHolder) holder).lyricsLayout.setVisibility(View.GONE);
                ((DynamicViewHolder) holder).playingProgress.setVisibility(View.GONE);
                ((DynamicViewHolder) holder).playingSvga.setVisibility(View.GONE);
                ((DynamicViewHolder) holder).avatarFrame.setVisibility(View.GONE);
                ((DynamicViewHolder) holder).songNameText.setVisibility(View.GONE);
                ((DynamicViewHolder) holder).playStatusLottie.setVisibility(View.VISIBLE);
                ((DynamicViewHolder) holder).singIcon.setVisibility(View.GONE);
                ((DynamicViewHolder) holder).soundOptIcon.setOnClickListener(new DynamicListAdapter$9(this, (DynamicViewHolder) holder, item));
            } else {
                ((DynamicViewHolder) holder).soundLayout.setVisibility(View.GONE);
            }
            // The gift strip and the charm label appear together, and only when giftTop3 has
            // entries.
            List<DynamicItem.GiftTop3Bean> giftList = item.getGiftTop3();
            if (giftList != null && giftList.size() > 0) {
                ((DynamicViewHolder) holder).giftList.setVisibility(View.VISIBLE);
                ((DynamicViewHolder) holder).charmText.setVisibility(View.VISIBLE);
                ((DynamicViewHolder) holder).giftAdapter.setData(giftList);
                ((DynamicViewHolder) holder).charmText.setText(item.getCharm() + HSingApplication.getStringRes(R.string.charm_value));
            } else {
                ((DynamicViewHolder) holder).giftList.setVisibility(View.GONE);
                ((DynamicViewHolder) holder).charmText.setVisibility(View.GONE);
            }
            ((DynamicViewHolder) holder).commentText.setText(item.getComments() > 0 ? "" + item.getComments() : "");
            // The like label's right margin is 10 dp when there is a count to show and 13.33 dp
            // when the text is empty. For example, likes 5 gives text "5" with 10 dp, and likes 0
            // gives empty text with 13.33 dp.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((DynamicViewHolder) holder).likeText.getLayoutParams();
            if (item.getLikes() > 0) {
                layoutParams.rightMargin = ViewUtil.dp2px(10F);
            } else {
                layoutParams.rightMargin = ViewUtil.dp2px(13.33F);
            }
            ((DynamicViewHolder) holder).likeText.setLayoutParams(layoutParams);
            ((DynamicViewHolder) holder).likeText.setText(item.getLikes() > 0 ? "" + item.getLikes() : "");
            ((DynamicViewHolder) holder).likeText.setSelected(item.getLike_flag() == 1);
            ((DynamicViewHolder) holder).likeSvga.setFromAssets("svga/dynamic/moment_like.svga");
            ((DynamicViewHolder) holder).likeSvga.setLoadFileCallBack(new DynamicListAdapter$10(this, (DynamicViewHolder) holder, item));
            // One listener serves both the text and the animation. The like animation file is set
            // again on each bind, and the load callback set just above puts it on the right frame
            // once it loads.
            View.OnClickListener likeClickListener = new DynamicListAdapter$11(this, item, (DynamicViewHolder) holder);
            ((DynamicViewHolder) holder).likeText.setOnClickListener(likeClickListener);
            ((DynamicViewHolder) holder).likeSvga.setOnClickListener(likeClickListener);
            // Topic chips list the item's own topic first, if it has one. Song cards then get a
            // made-up sound topic named name-artist that carries the music id. With neither, the
            // list is hidden.
            List<DynamicItem.TpinfoBean> topicList = new ArrayList<>();
            DynamicItem.TpinfoBean topic = item.getTpinfo();
            if (topic != null) {
                topicList.add(topic);
            }
            if (item.getMusic_id() != 0) {
                DynamicItem.TpinfoBean topicInfo = new DynamicItem.TpinfoBean();
                topicInfo.setName(item.getName() + "-" + item.getArtist());
                topicInfo.setSound(true);
                topicInfo.setMusicId(item.getMusic_id());
                topicList.add(topicInfo);
            }
            ((DynamicViewHolder) holder).topicAdapter.setData(topicList);
            ((DynamicViewHolder) holder).topicList.setVisibility(topicList.size() == 0 ? View.GONE : View.VISIBLE);
            ((DynamicViewHolder) holder).giftIcon.setOnClickListener(new DynamicListAdapter$12(this, item));
            ((DynamicViewHolder) holder).commentText.setOnClickListener(new DynamicListAdapter$13(this, item));

        } else if (holder instanceof RoseLoveerViewHolder) {
            ((RoseLoveerViewHolder) holder).loveerAdapter.setData(item.getList());
        } else if (holder instanceof DynamicVideoViewHolder) {
            ((DynamicVideoViewHolder) holder).item = item;
            ((DynamicVideoViewHolder) holder).bottomLine.setVisibility(View.VISIBLE);
            // The video card repeats the text card's header rules: the divider is hidden before a
            // sweetheart strip, and in-room status takes priority over online.
            int index = items.indexOf(item);
            if (getDataCount() > (index + 1) && ((DynamicItem) items.get(index + 1)).getIs_vioce_sweetheart() == 1) {
                ((DynamicVideoViewHolder) holder).bottomLine.setVisibility(View.INVISIBLE);
            }
            ((DynamicVideoViewHolder) holder).nickLayout.setVip(item.getIs_vip() == 1);
            ((DynamicVideoViewHolder) holder).avatarGiftView.setAvatarUrl(item.getAvatar());
            ((DynamicVideoViewHolder) holder).avatarGiftView.setAvatarFrameUrl(item.getAvatar_frame());
            ((DynamicVideoViewHolder) holder).inRoomIcon.setVisibility(View.GONE);
            ((DynamicVideoViewHolder) holder).onlineText.setVisibility(View.GONE);
            if (item.getIn_room() != 0) {
                ((DynamicVideoViewHolder) holder).inRoomIcon.setVisibility(View.VISIBLE);
            } else if (item.getOnline() != null && item.getOnline().size() > 0) {
                ((DynamicVideoViewHolder) holder).onlineText.setVisibility((Integer) item.getOnline().get(0) == 0 ? View.VISIBLE : View.GONE);
            }
            View.OnClickListener avatarListener = new DynamicListAdapter$14(this, item);
            ((DynamicVideoViewHolder) holder).userInfoLayout.setOnClickListener(avatarListener);
            ((DynamicVideoViewHolder) holder).avatarGiftView.setOnClickListener(avatarListener);
            ((DynamicVideoViewHolder) holder).nickLayout.setNick(item.getNick());
            ((DynamicVideoViewHolder) holder).nickLayout.setRealFlag(item.getReal_flag() == 1);

            ((DynamicVideoViewHolder) holder).publicTimeText.setVisibility(View.GONE);
            ((DynamicVideoViewHolder) holder).sexAgeText.setVisibility(View.VISIBLE);
            ((DynamicVideoViewHolder) holder).areaText.setVisibility(View.VISIBLE);
            ((DynamicVideoViewHolder) holder).sexAgeText.setText(LabelTextBinder.newBuilder("")
                    .append(item.getAge()).toString());
            // fromType is not checked here, so the publish time stays hidden and the age badge and
            // area are shown. sex 0 picks the male style.
            if (item.getSex() == 0) {
                ((DynamicVideoViewHolder) holder).sexAgeText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.gender_man_h24), null, null, null);
                ((DynamicVideoViewHolder) holder).sexAgeText.setBackgroundResource(R.drawable.shape_gender_male);
            } else {
                ((DynamicVideoViewHolder) holder).sexAgeText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.gender_woman_h24), null, null, null);
                ((DynamicVideoViewHolder) holder).sexAgeText.setBackgroundResource(R.drawable.shape_gender_female);
            }
            ((DynamicVideoViewHolder) holder).areaText.setText(item.getZone());
            ((DynamicVideoViewHolder) holder).areaText.setVisibility(TextUtils.isEmpty(item.getZone()) ? View.GONE : View.VISIBLE);

            ((DynamicVideoViewHolder) holder).contentText.setText(EmojiUtil.replaceEmojiText(context, item.getContent(), 15));
            ((DynamicVideoViewHolder) holder).contentText.setVisibility(!TextUtils.isEmpty(item.getContent()) ? View.VISIBLE : View.GONE);

            // A rounded-corner option set (6.67 dp) is built on every bind for the cover, and the
            // bitmap arrives asynchronously through DynamicListAdapter$15. The player is set up
            // with the item's video URL and set to loop.
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.roundTransform = new PartitionRound(ViewUtil.dp2px(6.67F));
            ImageOptions options = new ImageOptions(builder);
            ImageLoader.Holder.INSTANCE.loader.loadBitmapAsync(item.getImg_url(), options, new DynamicListAdapter$15(this, (DynamicVideoViewHolder) holder));
            ((DynamicVideoViewHolder) holder).videoPlayer.setUp(item.getVideo_url(), true, "");
            ((DynamicVideoViewHolder) holder).videoPlayer.setLooping(true);

            ((DynamicVideoViewHolder) holder).videoCallIcon.setOnClickListener(new DynamicListAdapter$16(this, item));
            ((DynamicVideoViewHolder) holder).videoPriceText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.video_price), item.getChat_coin()));
        }
    }

    /**
     * viewType 1 inflates the sweetheart strip, 2 the video card, and any other value, including
     * 0, the standard card. The values come from getItemType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        View view;
        if ((viewType == 1)) {
            view = LayoutInflater.from(context).inflate(R.layout.item_rose_loveer, parent, false);
            holder = new RoseLoveerViewHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_video, parent, false);
            holder = new DynamicVideoViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_dynamic, parent, false);
            holder = new DynamicViewHolder(view);
        }
        return holder;
    }


    /**
     * The sweetheart flag is checked first, so an anchor item with is_vioce_sweetheart 1 still
     * gets type 1. Other anchors get 2, and everything else gets 0. getItem is cast straight to
     * DynamicItem, so every entry must be one.
     */
    @Override
    protected int getItemType(int position) {
        DynamicItem item = (DynamicItem) getItem(position);
        if (item.getIs_vioce_sweetheart() == 1) {
            return 1;
        } else if (item.isAnchor()) {
            return 2;
        }
        return 0;
    }

    /**
     * Alternates the highlighted avatar and lyric line of the tracked card during playback. value
     * is compared with duration * 1000: with duration 8 the limit is 8000, so value 5000 takes the
     * from side and value 9000 the user side. Every shared field used here is dereferenced without
     * a check, so it may only run while a play handler has them set.
     */
    public void switchPlayingView(long value, int duration) {
        if (value <= duration * 1000) {//切换到发起者
            // Because of this visibility check, the swap happens once per side change rather than
            // on every progress tick.
            if (fromAvatarSvga.getVisibility() != View.VISIBLE) {
                fromAvatarSvga.setVisibility(View.VISIBLE);
                // Removing the user avatar and adding it back at index 0 puts it at the bottom of
                // the FrameLayout's drawing order. The from avatar then draws above it.
                userAvatarLayout.clearAnimation();
                avatarFrame.removeViewInLayout(userAvatarLayout);
                avatarFrame.addView(userAvatarLayout, 0);
                userAvatarSvga.d();
                userAvatarSvga.setVisibility(View.INVISIBLE);
                fromAvatarLayout.startAnimation(fromAnimation);
                fromAvatarSvga.startAnimation();
            }
            // When the lyrics panel is visible, both lines are set to white and the scroll moves
            // to the top of the first line.
            if (lyricsScroll.getVisibility() == View.VISIBLE) {
                lastLyricsView.setTextColor(HSingApplication.getColorRes(R.color.pure_white));
                firstLyricsView.setTextColor(HSingApplication.getColorRes(R.color.pure_white));
                lyricsScroll.smoothScrollTo(0, firstLyricsView.getTop());
            }
        } else {
            // Mirror of the branch above. The from avatar goes to the bottom of the stack, the
            // user avatar animates, and the lyrics scroll to the last line.
            if (userAvatarSvga.getVisibility() != View.VISIBLE) {
                userAvatarSvga.setVisibility(View.VISIBLE);
                fromAvatarLayout.clearAnimation();
                avatarFrame.removeViewInLayout(fromAvatarLayout);
                avatarFrame.addView(fromAvatarLayout, 0);
                fromAvatarSvga.d();
                fromAvatarSvga.setVisibility(View.INVISIBLE);
                userAvatarLayout.startAnimation(userAnimation);
                userAvatarSvga.startAnimation();
            }
            if (lyricsScroll.getVisibility() == View.VISIBLE) {
                firstLyricsView.setTextColor(HSingApplication.getColorRes(R.color.pure_white));
                lastLyricsView.setTextColor(HSingApplication.getColorRes(R.color.pure_white));
                lyricsScroll.smoothScrollTo(0, lastLyricsView.getTop());
            }
        }
    }

    /**
     * Stores the progress even when no card is tracked, then scales progress/duration to parts per
     * thousand for the bar; for example, 30 of 120 gives 250. A duration of 0 or less skips the
     * bar update.
     */
    public void setProgress(long progress, long duration) {
        progressValue = progress;
        if (playingProgress != null && duration > 0)
            playingProgress.setProgress((int) (((float) progress / (float) duration) * 1000f));
    }

    /**
     * Returns the tracked card to its idle look but leaves the shared fields pointing at it; the
     * play handlers call it before pointing the fields at a new card. Every view is null-checked
     * because no card is tracked before the first play or after a stop.
     */
    public void resetPlayingViews() {
        // progressValue goes back to 0, so a later content click opens song details at 0.
        progressValue = 0;
        if (fromAvatarSvga != null) {
            ((View) fromAvatarSvga).setVisibility(View.GONE);
            fromAvatarSvga.stopAnimation();
        }
        if (soundOptIcon != null) {
            // Deselecting the sound button makes its next tap read as a play request.
            soundOptIcon.setSelected(false);
        }
        if (userAvatarSvga != null) {
            ((View) userAvatarSvga).setVisibility(View.GONE);
            userAvatarSvga.stopAnimation();
        }
        if (userAvatarLayout != null) {
            userAvatarLayout.clearAnimation();
        }
        if (fromAvatarLayout != null) {
            fromAvatarLayout.clearAnimation();
        }
        if (firstLyricsView != null) {
            firstLyricsView.setTextColor(HSingApplication.getColorRes(R.color.pure_white));
        }
        if (lastLyricsView != null) {
            lastLyricsView.setTextColor(HSingApplication.getColorRes(R.color.pure_white));
        }
        if (lyricsScroll != null) {
            lyricsScroll.fullScroll(ScrollView.FOCUS_UP);
        }
        if (playingProgress != null) {
            playingProgress.setProgress(0);
        }
        // The status animation and the playing SVGA are touched only while visible, which means
        // only on the card type that shows them.
        if (lottieStatus != null && lottieStatus.getVisibility() == View.VISIBLE) {
            lottieStatus.pauseAnimation();
            lottieStatus.setImageResource(R.drawable.fluctuation);
        }
        if (playingSvga != null && playingSvga.getVisibility() == View.VISIBLE) {
            playingSvga.stopAnimation();
        }
        // The shared avatar animations are cancelled no matter which card last ran them.
        userAnimation.cancel();
        fromAnimation.cancel();
    }

    /**
     * Callbacks the host screen implements. The adapter forwards clicks through them and does not
     * change item data itself.
     */
    public interface OnControlLisent {
        void onMoreClick(View view, DynamicItem item);

        /**
         * Called after the adapter's fields point at this card, so later setProgress and
         * switchPlayingView calls reach its views.
         */
        void onSoundPlay(DynamicItem item);

        /**
         * Called after those fields were cleared to null.
         */
        void onSoundStop(DynamicItem item);

        /**
         * onSingClick receives items with model 0 or 2; onSongPlay receives all other models.
         */
        void onSingClick(DynamicItem item);

        void onSongPlay(DynamicItem item);

        /**
         * type is the requested state, 1 for like and 0 for unlike. v is the like count label.
         */
        void onLikeClick(View v, int type, DynamicItem item);

        void onVideoCallClick(View view, DynamicItem item);
    }

    /**
     * An inner, non-static class, so it reads the adapter's context and progressValue directly.
     * The constructor finds every view and sets up the nested lists once; item data arrives later
     * through onBindItemViewHolder.
     */
    public class DynamicViewHolder extends BaseViewHolder {
        public TextView accostText;
        public TextView chatText;
        public TextView lyricsSongName;
        public TextView singerCountText;
        public TextView firstLyricsText;
        public TextView lastLyricsText;
        public View bottomLine;
        public RecyclerView topicList;
        public DynamicListTopicAdapter topicAdapter;
        public GiftSenderView avatarGiftView;
        public NickLayout nickLayout;
        public TextView sexAgeText;
        public TextView areaText;
        public RecyclerView picList;
        public DynamicPicAdapter picAdapter;
        public ImageView moreIcon;
        public LinearLayout userInfoLayout;
        public SqSvgaImageView fromAvatarSvga;
        public RoundImageView fromAvatarImage;
        public RelativeLayout fromAvatarLayout;
        public SqSvgaImageView userAvatarSvga;
        public RoundImageView userAvatarImage;
        public RelativeLayout userAvatarLayout;
        public FrameLayout avatarFrame;
        public TextView songNameText;
        public ImageView soundOptIcon;
        public ImageView singIcon;
        public RelativeLayout lyricsContainer;
        public FoldTextView contentText;
        public RecyclerView giftList;
        public ImageView giftIcon;
        public DynamicGiftAdapter giftAdapter;
        public TextView charmText;
        public TextView commentText;
        public SqSvgaImageView likeSvga;
        public TextView likeText;
        public LinearLayout infoLayout;
        public RelativeLayout soundLayout;
        /**
         * Status animation shown only on voice-bottle cards.
         */
        public LottieAnimationView playStatusLottie;
        public ProgressBar playingProgress;
        /**
         * Lyrics scroller that switchPlayingView scrolls and resetPlayingViews returns to the top.
         */
        public SmartScrollView lyricsScroll;
        public SqSvgaImageView playingSvga;
        public ImageView inRoomIcon;
        public TextView onlineText;
        public TextView publicTimeText;
        public RoundImageView1 lyricsBackground;
        public RelativeLayout lyricsLayout;
        /**
         * Set on each bind. The click handlers built in the constructor read it, so they act on
         * whichever item the holder shows now and do nothing before the first bind.
         */
        public DynamicItem item;

        /**
         * Touch listener attached to the topic and photo lists. Its onEmptyClick opens song
         * details for the current item with the adapter's progress.
         */
        public RecyEmptyClickListener emptyClickListener = new RecyEmptyClickListener() {
            @Override
            public void onEmptyClick() {
                if (item != null) {
                    SongDetialsActivity.start(context, item, (int) progressValue);
                }
            }
        };

        public DynamicViewHolder(View itemView) {
            super(itemView);
            bottomLine = itemView.findViewById(R.id.bottomLine);
            accostText = (TextView) itemView.findViewById(R.id.tvAccost);
            // Label texts come from string resources through HSingApplication. Both action buttons
            // start hidden until bind picks one.
            accostText.setText(HSingApplication.getStringRes(R.string.accost));
            accostText.setVisibility(View.GONE);
            playStatusLottie = itemView.findViewById(R.id.lavPlayStatus);
            publicTimeText = itemView.findViewById(R.id.tv_public_time);

            chatText = (TextView) itemView.findViewById(R.id.tvChat);
            chatText.setText(HSingApplication.getStringRes(R.string.private_message));
            chatText.setVisibility(View.GONE);


            inRoomIcon = (ImageView) itemView.findViewById(R.id.iv_in_the_room);
            onlineText = (TextView) itemView.findViewById(R.id.tv_on_line);
            // setTextAndFindView is given onlineText and R.string.online and returns the view with
            // id scroll_lrc, which is cast here to the lyrics scroller.
            lyricsScroll = (SmartScrollView) LabelTextBinder.setTextAndFindView(R.string.online, onlineText, itemView, R.id.scroll_lrc);
            playingProgress = itemView.findViewById(R.id.pb_playing);
            playingSvga = itemView.findViewById(R.id.svga_playing);
            lyricsLayout = itemView.findViewById(R.id.rL_lyrics);
            lyricsContainer = itemView.findViewById(R.id.lyrics);
            lyricsBackground = (RoundImageView1) itemView.findViewById(R.id.iv_lyrics_bg);
            lyricsSongName = (TextView) itemView.findViewById(R.id.tv_song_name_for_lyrics);
            singerCountText = (TextView) itemView.findViewById(R.id.tv_singer_count);
            firstLyricsText = (TextView) itemView.findViewById(R.id.tv_first_lyrics);
            lastLyricsText = (TextView) itemView.findViewById(R.id.tv_last_lyrics);
            topicList = (RecyclerView) itemView.findViewById(R.id.rv_dynamic_topic);
            // Hook the empty-area click listener into the list's touch listeners
            topicList.removeOnItemTouchListener(emptyClickListener);
            topicList.addOnItemTouchListener(emptyClickListener);
            topicList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            topicAdapter = new DynamicListTopicAdapter();
            topicList.setAdapter(topicAdapter);
            avatarGiftView = itemView.findViewById(R.id.gsv_user_avatar);
            nickLayout = (NickLayout) itemView.findViewById(R.id.nl_user_nick);
            nickLayout.getNickTextView().setTextColor(Color.parseColor("#2c2b36"));
            nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            nickLayout.getNickTextView().setMaxWidth(ViewUtil.dp2px(150));
            sexAgeText = (TextView) itemView.findViewById(R.id.tv_user_sex);
            areaText = (TextView) itemView.findViewById(R.id.tv_user_area);
            picList = (RecyclerView) itemView.findViewById(R.id.rv_pic);
            // Removing before adding keeps one registration of the listener on this list.
            picList.removeOnItemTouchListener(emptyClickListener);
            picList.addOnItemTouchListener(emptyClickListener);
            picList.setNestedScrollingEnabled(false);
            // Starts with three columns; bind switches to one column for a single photo.
            picList.setLayoutManager(new GridLayoutManager(context, 3));
            picAdapter = new DynamicPicAdapter();
            picList.setAdapter(picAdapter);
            picList.addItemDecoration(new PicItemDecoration());
            moreIcon = (ImageView) itemView.findViewById(R.id.iv_more);
            userInfoLayout = (LinearLayout) itemView.findViewById(R.id.rl_user_info);
            fromAvatarSvga = itemView.findViewById(R.id.lav_from_user_avater);
            // Both avatar SVGAs load the same asset, and switchPlayingView decides which one
            // plays.
            fromAvatarSvga.setFromAssets("svga/yinbo/dynamic.svga");
            fromAvatarImage = itemView.findViewById(R.id.riv_from_user_avater);
            // Opens the user space for the item's from_uid; the avatar below uses uid. Taps before
            // any bind are only reported to analytics.
            fromAvatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (item != null) {
                        UserSpaceActivity.start(context, item.getFromUid());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            fromAvatarLayout = itemView.findViewById(R.id.rl_from_user_avater);
            userAvatarSvga = itemView.findViewById(R.id.lav_user_avater);
            userAvatarSvga.setFromAssets("svga/yinbo/dynamic.svga");
            userAvatarImage = itemView.findViewById(R.id.riv_user_avater);
            userAvatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (item != null) {
                        UserSpaceActivity.start(context, item.getUid());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            userAvatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_avater);
            avatarFrame = (FrameLayout) itemView.findViewById(R.id.ll_avatar);
            songNameText = (TextView) itemView.findViewById(R.id.tv_song_name);
            soundOptIcon = (ImageView) itemView.findViewById(R.id.iv_dynamic_sound_opt);
            singIcon = (ImageView) itemView.findViewById(R.id.iv_sing_the_song);
            soundLayout = (RelativeLayout) itemView.findViewById(R.id.rl_sound);
            contentText = (FoldTextView) itemView.findViewById(R.id.ftv_dynamic_text);
            contentText.setLineSpacingExtr(4.16F);
            LinearLayout giftInfoLayout = (LinearLayout) itemView.findViewById(R.id.ll_dynamic_info_gift);
            giftList = (RecyclerView) itemView.findViewById(R.id.rv_dynamic_gift);
            giftIcon = (ImageView) itemView.findViewById(R.id.iv_dynamic_info_gift);
            // The list is laid out in reverse, and every item after the first gets a -7 dp right
            // offset, so neighbours overlap.
            giftList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true));
            giftAdapter = new DynamicGiftAdapter();
            giftList.setAdapter(giftAdapter);
            giftList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int pos = parent.getChildAdapterPosition(view);
                    if (pos > 0) {
                        outRect.right = -ViewUtil.dp2px(7);
                    }
                }
            });
            charmText = itemView.findViewById(R.id.tv_charm_for_gift);
            commentText = (TextView) itemView.findViewById(R.id.tv_dynamic_info_comment);
            likeSvga = itemView.findViewById(R.id.svga_like);
            // One loop, no autoplay and frames kept after stop. The like animation therefore plays
            // only when the like handler starts it, and its end frame stays on screen.
            likeSvga.setLoops(1);
            likeSvga.setAutoPlay(false);
            likeSvga.setClearsAfterStop(false);
            likeSvga.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onStep(int frame, double percentage) {

                }

                @Override
                public void onRepeat() {

                }

                // When the animation ends, it snaps to the last frame if the view is selected or
                // the first frame if not. The like handler sets that selected flag.
                @Override
                public void onFinished() {
                    if (likeSvga.isSelected()) {
                        likeSvga.stepToPercentage(100D, false);
                    } else {
                        likeSvga.stepToPercentage(0D, false);
                    }
                }
            });
            likeText = (TextView) itemView.findViewById(R.id.tv_dynamic_info_like);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.ll_dynamic_info);
        }
    }

    /**
     * Adds 3 dp on both sides of every photo and 6 dp above photos from position 3 on, which is
     * the second row of the three-column grid. For example, position 4 gets a 6 dp top and
     * position 2 gets none.
     */
    public class PicItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.left = ViewUtil.dp2px(3F);
            outRect.right = ViewUtil.dp2px(3F);
            if (position > 2) {
                outRect.top = ViewUtil.dp2px(6F);
            }
        }
    }

    /**
     * Sweetheart strip: a horizontal list filled from item.getList() at bind time, with a More
     * link that opens SoundLoveerListActivity.
     */
    public class RoseLoveerViewHolder extends BaseViewHolder {
        public TextView moreText;
        public TextView titleText;
        public RecyclerView loveerList;
        public RoseLoveerAdapter loveerAdapter;

        public RoseLoveerViewHolder(View itemView) {
            super(itemView);
            RelativeLayout lv = itemView.findViewById(R.id.ll_top);
            titleText = itemView.findViewById(R.id.tv_rose_loveer);
            // setTextAndFindView is given titleText and the sound_loveer string and returns the
            // More text view.
            moreText = (TextView) LabelTextBinder.setTextAndFindView(R.string.sound_loveer, titleText, itemView, R.id.tv_more_rose_loveer);
            moreText.setText(HSingApplication.getStringRes(R.string.more));
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(context, SoundLoveerListActivity.class);
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            loveerList = itemView.findViewById(R.id.rv_rose_loveer);
            loveerList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Pads 15 dp before the first entry and after the last. A single entry gets
                    // only the left padding, because position 0 matches the first case before the
                    // else-if.
                    int position = parent.getChildAdapterPosition(view);
                    if (position == 0) {
                        outRect.left = ViewUtil.dp2px(15);
                    } else if (position == (loveerAdapter.getDataCount() - 1)) {
                        outRect.right = ViewUtil.dp2px(15);
                    }

                }
            });
            loveerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            loveerAdapter = new RoseLoveerAdapter();
            loveerList.setAdapter(loveerAdapter);
        }
    }

    /**
     * Video card holder. item is set on each bind and read by the player callback below.
     */
    public class DynamicVideoViewHolder extends BaseViewHolder {
        public View bottomLine;
        public TextView publicTimeText;
        public ImageView inRoomIcon;
        public TextView onlineText;
        public GiftSenderView avatarGiftView;
        public NickLayout nickLayout;
        public TextView sexAgeText;
        public TextView areaText;
        public FoldTextView contentText;
        public LinearLayout userInfoLayout;
        public EmptyControlVideo videoPlayer;
        public ImageView videoCallIcon;
        public TextView videoPriceText;
        public DynamicItem item;

        public DynamicVideoViewHolder(View itemView) {
            super(itemView);
            videoPlayer = itemView.findViewById(R.id.iv_video_cover);
            // Of these callbacks, only L0 and a2 have bodies.
            videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
                @Override
                public void y(String url, Object... objects) {

                }

                @Override
                public void B0(String url, Object... objects) {

                }

                @Override
                public void B1(String url, Object... objects) {

                }

                @Override
                public void C1(String url, Object... objects) {

                }

                @Override
                public void D(String url, Object... objects) {

                }

                @Override
                public void D1(String url, Object... objects) {

                }

                @Override
                public void F(String url, Object... objects) {

                }

                @Override
                public void J(String url, Object... objects) {

                }

                @Override
                public void K1(String url, Object... objects) {

                }

                @Override
                public void L0(String url, Object... objects) {
                    GSYVideoManager.instance().c(true);
                }

                @Override
                public void N(String url, Object... objects) {
                }

                @Override
                public void O(String url, Object... objects) {
                }

                @Override
                public void P0(String url, Object... objects) {

                }

                @Override
                public void Q1(String url, Object... objects) {

                }

                @Override
                public void T(String url, Object... objects) {

                }

                @Override
                public void V(String url, Object... objects) {

                }

                @Override
                public void V0(String url, Object... objects) {
                }

                @Override
                public void W1(String url, Object... objects) {

                }

                @Override
                public void Z(String url, Object... objects) {

                }

                // With an item bound, it copies the video, cover, uid, age, nick, sex and
                // chat_coin (as video_coin) into a one-element VideoChatUser list. It then opens
                // Face2FacePreviewActivity from the top activity, passing the player view to
                // startWithTransition.
                @Override
                public void a2(String url, Object... objects) {
                    if (item != null) {
                        ArrayList<VideoChatUser> userList = new ArrayList<>();
                        VideoChatUser user = new VideoChatUser();
                        user.setVideo_url(item.getVideo_url());
                        user.setImg_url(item.getImg_url());
                        user.setUid(item.getUid());
                        user.setAge(item.getAge());
                        user.setNick(item.getNick());
                        user.setVideo_coin(item.getChat_coin());
                        user.setSex(item.getSex());
                        userList.add(user);
                        Face2FacePreviewActivity.startWithTransition(ActivityUtil.getTopActivity(), userList, 0, 0, 0, true, videoPlayer);
                    }
                }

                @Override
                public void b2(String url, Object... objects) {

                }

                @Override
                public void x1(String url, Object... objects) {

                }

                @Override
                public void A(String url, Object... objects) {

                }
            });
            videoCallIcon = itemView.findViewById(R.id.iv_video_call);
            videoPriceText = itemView.findViewById(R.id.tv_video_price);
            bottomLine = itemView.findViewById(R.id.bottomLine);
            publicTimeText = itemView.findViewById(R.id.tv_public_time);
            inRoomIcon = (ImageView) itemView.findViewById(R.id.iv_in_the_room);
            onlineText = (TextView) itemView.findViewById(R.id.tv_on_line);
            // setTextAndFindView is given onlineText and the online string and returns the avatar
            // view.
            avatarGiftView = (GiftSenderView) LabelTextBinder.setTextAndFindView(R.string.online, onlineText, itemView, R.id.gsv_user_avatar);
            nickLayout = (NickLayout) itemView.findViewById(R.id.nl_user_nick);
            nickLayout.getNickTextView().setTextColor(Color.parseColor("#2c2b36"));
            nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            nickLayout.getNickTextView().setMaxWidth(ViewUtil.dp2px(150));
            sexAgeText = (TextView) itemView.findViewById(R.id.tv_user_sex);
            areaText = (TextView) itemView.findViewById(R.id.tv_user_area);
            userInfoLayout = itemView.findViewById(R.id.rl_user_info);
            contentText = itemView.findViewById(R.id.ftv_dynamic_text);
            contentText.setLineSpacingExtr(4.16F);
        }
    }
}
