/*
 * Shows one moment's photos full screen in a swipeable pager, with the author's info, the
 * description, an attached song that can be played, topic chips, and like, comment, gift, follow
 * and watermarked-download actions. The static start helper packs the item and the starting photo
 * index into the intent. onCreate reads them back, binds every view, fills the pager and starts or
 * stops playback. It then subscribes to event 3103 and to SongActionCore, and asks the server
 * whether the author is already followed. From then on the click handler and the song-action and
 * event callbacks keep dynamicItem, the like and follow views and the playback controls in step.
 * onStop stops playback, and onResume re-arms opening the author's page by dragging past the last
 * photo.
 */
package com.quavovo.hsing.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.dynamic.SongActionCore;
import com.sq.dynamic.entity.CommentAddRes;
import com.sq.dynamic.ui.CommentInputPopup;
import com.sq.dynamic.ui.DynamicGiftPopWindow;
import com.sq.dynamic.ui.LikeMomentCallback;
import com.sq.dynamic.ui.LikeMomentComponent;
import com.sq.dynamic.ui.LikeMomentDismissRunnable;
import com.sq.image.ImageLoader;
import com.sq.image.LoadListener;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecorChorusActivity;
import com.sq.record.ui.activity.RecordJoinActivity;
import com.sq.utils.UIHandler;
import com.sq.view.SqSvgaImageView;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.DynamicBigPicTopicAdapter;
import com.quavovo.hsing.adapter.MomentImagePagerAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.ImageUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.FoldTextView;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One listener object serves every toolbar and bottom-bar button through its view id. Results of
 * like, unlike and comment requests come back through the SongActionCore callbacks, and follow
 * results come back as EventBus events.
 */
public class DynamicBigPicActivity extends BasicActivity implements View.OnClickListener, EventBus.EventSubscriber, SongActionCore.SongActionListener {
    public LinearLayout toolBar;
    public TextView titleText;
    public ImageView backView,inRoomView;
    public ViewPager picPager;
    /**
     * Backs the pager adapter and gives the page count used in the "n/size" title. It is cleared
     * and refilled from the item's photos in onCreate.
     */
    public ArrayList<String> picUrls = new ArrayList<>();
    public MomentImagePagerAdapter picAdapter;
    public ImageView downloadView;
    public TextView onlineText;

    public GiftSenderView giftSender;
    public NickLayout nickLayout;
    public TextView sexText;
    public TextView areaText;
    public TextView followText;
    public RelativeLayout userInfoLayout;

    public FoldTextView descText;

    public FrameLayout ll_avatarHolder;
    public ProgressBar playProgress;
    public SqSvgaImageView playingSvga;
    public RoundImageView fromAvatarView;
    public RoundImageView userAvatarView;
    public TextView songNameText;
    public ImageView soundOptView;
    public ImageView singView;
    public RelativeLayout soundLayout;
    public RecyclerView topicList;
    public DynamicBigPicTopicAdapter topicAdapter;

    public TextView commentText;
    public ImageView likeView;
    public ImageView giftView;

    public RelativeLayout bottomLayout;

    /**
     * The moment being shown. It is read from the intent, and the like and follow callbacks update
     * it in place so it matches the views.
     */
    public DynamicItem dynamicItem;
    /**
     * Zero-based index of the visible photo. onPageSelected keeps it current, and it also feeds
     * the title and the download file name.
     */
    public int picIndex;

    public CommentInputPopup commentPopup;
    /**
     * Target uid taken from the last comment sent. onCommentAdded compares it with its usid
     * argument before showing a toast.
     */
    public int commentUid;

    public DynamicGiftPopWindow giftPopWindow;
    /**
     * Keeps onPageScrolled, which fires many times during one drag, from launching more than one
     * user page.
     */
    public boolean canOpenUserSpace;//打开用户个人信息页后置为false，onResume时恢复

    public static final int DEFAULT_ARG = 0;

    /**
     * The extra keys must match what onCreate reads. start never sets param_play_time, so screens
     * opened here take the branch in onCreate that leaves the song stopped.
     */
    public static void start(Context context, DynamicItem dynamicItem,int picIndex) {
        Intent intent = new Intent(context, DynamicBigPicActivity.class);
        intent.putExtra("param_info", dynamicItem);
        intent.putExtra("extra_pic_index", picIndex);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_big_pic);

        // Index defaults to 0 when the caller did not pass one.
        dynamicItem = (DynamicItem) getIntent().getSerializableExtra("param_info");
        picIndex = getIntent().getIntExtra("extra_pic_index",0);

        // Returning before any view binding means the rest of onCreate can dereference
        // dynamicItem.
        if (dynamicItem == null){
            finish();
            return;
        }
        inRoomView = (ImageView) findViewById(R.id.iv_in_the_room);
        onlineText= (TextView) findViewById(R.id.tv_on_line);
        onlineText.setText(HSingApplication.getStringRes(R.string.online));
        toolBar = (LinearLayout) findViewById(R.id.tool_bar);

        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        downloadView = (ImageView) findViewById(R.id.iv_download);
        downloadView.setOnClickListener(this);
        // Hidden until updateDownloadVisibility checks whether this photo has already been saved.
        downloadView.setVisibility(View.INVISIBLE);

        picPager = (ViewPager) findViewById(R.id.vp_pic);
        // picUrls is still empty here. It is filled further down, and notifyDataSetChanged tells
        // the adapter.
        picAdapter = new MomentImagePagerAdapter(getSupportFragmentManager(),picUrls);
        picAdapter.onItemClickListener = new MomentImagePagerAdapter.OnItemClickListener() {
        };
        picPager.setAdapter(picAdapter);
        // 添加页面切换监听
        picPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 页面滚动
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.v("AAA",isLastPage+"   "+isPageDragging+"   " + positionOffsetPixels);
                //在最后一页继续拖动时，打开用户个人信息页面
                if ((isLastPage || picPager.getChildCount() == 1) &&
                        isPageDragging && positionOffsetPixels == 0) {//判断是否open个人信息页，必须要positionOffsetPixels == 0
                    // The flag is cleared before the launch, so later scroll callbacks in the same
                    // drag do nothing until onResume sets it again.
                    if (canOpenUserSpace){
                        canOpenUserSpace = false;
                        UserSpaceActivity.start(DynamicBigPicActivity.this, dynamicItem.getUid());
                        ReportUtil.recordClick(792);
                    }
                }
            }

            // 页面选中
            @Override
            public void onPageSelected(int position) {
                picIndex = position;
                // Title is 1-based. Position 0 of 4 photos shows "1/4".
                titleText.setText((picIndex + 1) + "/" + picUrls.size());
                // The saved file name includes the index, so each page has its own download state.
                updateDownloadVisibility(picIndex);

                // Stored for onPageScrolled, which only sees pixel offsets and not the page count.
                if (position == picUrls.size()-1){//是否滑倒最后一页
                    isLastPage = true;
                }else{
                    isLastPage = false;
                }
            }

            // Fields of the anonymous listener, shared between its three callbacks.
            private boolean isLastPage = false; //是否滑动到最后一页
            private boolean isPageDragging = false;//是否正在滑动
            // 滚动状态变化
            @Override
            public void onPageScrollStateChanged(int state) {
                //判断Page状态是否为滑动
                isPageDragging = ViewPager.SCROLL_STATE_DRAGGING == state;
            }
        });

        giftSender = (GiftSenderView) findViewById(R.id.gsv_user_avatar);
        giftSender.setBorderEnable(false);
        nickLayout = (NickLayout) findViewById(R.id.nl_user_nick);
        // Nickname in 15dp white.
        nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        nickLayout.getNickTextView().setTextColor(0xFFFFFFFF);
        sexText = (TextView) findViewById(R.id.tv_user_sex);
        areaText = (TextView) findViewById(R.id.tv_user_area);
        // This view has id iv_more, so its clicks reach the follow case in onClick.
        followText = (TextView) findViewById(R.id.iv_more);
        followText.setText(HSingApplication.getStringRes(R.string.follow));
        followText.setOnClickListener(this);
        userInfoLayout = (RelativeLayout) findViewById(R.id.rl_user_info);
        userInfoLayout.setOnClickListener(this);

        descText = (FoldTextView) findViewById(R.id.ftv_dynamic_text);
        descText.setTextColor(0xFFFFFFFF);
        descText.setTextSize(15);
        // The description folds to two lines with 8 of extra line spacing, and the given icon
        // expands it.
        descText.setLineCounts(2);
        descText.setLineSpacingExtr(8);
        descText.setMoreIcon(R.drawable.selector_big_pic_dynamic_text);

        playProgress = (ProgressBar) findViewById(R.id.pb_playing);
        playingSvga = (SqSvgaImageView) findViewById(R.id.svga_playing);
        final SqSvgaImageView fromAvatarLottie = (SqSvgaImageView) findViewById(R.id.lav_from_user_avater);
        fromAvatarView = (RoundImageView) findViewById(R.id.riv_from_user_avater);
        RelativeLayout fromAvatarLayout = (RelativeLayout) findViewById(R.id.rl_from_user_avater);
        final SqSvgaImageView userAvatarLottie = (SqSvgaImageView) findViewById(R.id.lav_user_avater);
        userAvatarView = (RoundImageView) findViewById(R.id.riv_user_avater);
        RelativeLayout userAvatarLayout = (RelativeLayout) findViewById(R.id.rl_user_avater);

        ll_avatarHolder = (FrameLayout) findViewById(R.id.ll_avatar);
        songNameText = (TextView) findViewById(R.id.tv_song_name);
        soundOptView = (ImageView) findViewById(R.id.iv_dynamic_sound_opt);
        RelativeLayout soundOptLayout = (RelativeLayout) findViewById(R.id.rl_sound_opt);
        singView = (ImageView) findViewById(R.id.iv_sing_the_song);
        // Selected when the model is 0 or 2. These are the same values that make the sing button
        // open RecordJoinActivity instead of the chorus screen.
        singView.setSelected(dynamicItem.getModel() == 0 || dynamicItem.getModel() == 2);
        soundLayout = (RelativeLayout) findViewById(R.id.rl_sound);
        topicList = (RecyclerView) findViewById(R.id.rv_dynamic_topic);

        commentText = (TextView) findViewById(R.id.edt_comment);
        commentText.setText(HSingApplication.getStringRes(R.string.moment_comment_tip));
        commentText.setOnClickListener(this);
        likeView = (ImageView) findViewById(R.id.tv_dynamic_info_like);
        likeView.setOnClickListener(this);
        giftView = (ImageView) findViewById(R.id.iv_dynamic_info_gift);
        giftView.setOnClickListener(this);

        LinearLayout dynamicInfoLayout = (LinearLayout) findViewById(R.id.ll_dynamic_info);
        bottomLayout = (RelativeLayout) findViewById(R.id.ll_bottom);

        topicList = (RecyclerView) findViewById(R.id.rv_dynamic_topic);
        // Topic chips scroll horizontally.
        topicList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        topicAdapter = new DynamicBigPicTopicAdapter();
        topicList.setAdapter(topicAdapter);

        // setCurrentItem comes after notifyDataSetChanged, so the requested index falls inside the
        // new page count.
        picUrls.clear();
        picUrls.addAll(dynamicItem.getPhoto());
        picAdapter.notifyDataSetChanged();
        picPager.setCurrentItem(picIndex);

        if (dynamicItem != null){
            areaText.setText(dynamicItem.getZone());
            areaText.setVisibility(TextUtils.isEmpty(dynamicItem.getZone()) ? View.GONE : View.VISIBLE);
            // Both indicators start hidden. Being in a room takes precedence, and otherwise the
            // online text shows only when the first online entry equals 0.
            inRoomView.setVisibility(View.GONE);
            onlineText.setVisibility(View.GONE);
            if( dynamicItem.getIn_room() != 0){
                inRoomView.setVisibility(View.VISIBLE);
            }else{
                if(dynamicItem.getOnline() != null && dynamicItem.getOnline().size() > 0){
                    onlineText.setVisibility(dynamicItem.getOnline().get(0) == 0 ? View.VISIBLE : View.GONE);
                }
            }
            updateDownloadVisibility(picIndex);
            // Shows the age, and the selected state is set when sex is 0.
            sexText.setText(dynamicItem.getAge()+"");
            sexText.setSelected(dynamicItem.getSex() == 0);
            titleText.setText((picIndex + 1) + "/" + picUrls.size());

            giftSender.setAvatarUrl(dynamicItem.getAvatar());
            giftSender.setAvatarFrameUrl(dynamicItem.getAvatar_frame());
            nickLayout.setNick(dynamicItem.getNick());

            //不是本人时才处理关注按钮
            if (dynamicItem.getUid() != HSingApplication.getInstance().getUid()){
                //判断是否已经关注该用户
                followText.setVisibility(dynamicItem.getIs_subcribe() == 1 ? View.GONE : View.VISIBLE);
            }

            if (TextUtils.isEmpty(dynamicItem.getDesc())){
                descText.setVisibility(View.GONE);
            }else{
                descText.setVisibility(View.VISIBLE);
                // Emoji are sized to 15, the same as the description's text size.
                descText.setText(EmojiUtil.replaceEmojiText(this,dynamicItem.getDesc(),15));
            }

            if (dynamicItem.getMusic_id() != 0){//该动态绑定了音乐，显示音乐相关信息，否则隐藏音乐相关信息
                soundLayout.setVisibility(View.VISIBLE);

                // Shown as "name-artist", the same text later used for the sound topic chip.
                songNameText.setText(dynamicItem.getName() + "-" + dynamicItem.getArtist());
                singView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // Model 0 or 2 opens the join-recording screen directly. Any other model
                        // opens the chorus screen, and only when isRecordBlocked(null) returns
                        // false. Both screens receive the RecordMusicInfo built by getMusicInfo.
                        if (dynamicItem.getModel() == 0 || dynamicItem.getModel() == 2) {
                            DynamicItem item = dynamicItem;
                            if (item != null) {
                                Intent intent = new Intent(DynamicBigPicActivity.this, RecordJoinActivity.class);
                                intent.putExtra("music_info", getMusicInfo(item));
                                ActivityUtil.startActivitySafely(DynamicBigPicActivity.this, intent);
                            }
                        } else {
                            DynamicItem item = dynamicItem;
                            if (item != null) {
                                if (!isRecordBlocked(null)) {
                                    RecordMusicInfo musicInfo = getMusicInfo(item);
                                    Intent intent = new Intent(DynamicBigPicActivity.this, RecorChorusActivity.class);
                                    intent.putExtra("music_info", musicInfo);
                                    ActivityUtil.startActivitySafely(DynamicBigPicActivity.this, intent);
                                }
                            }
                        }

                        // The click is reported for analytics after the action has run.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                soundOptView.setSelected(false);
                soundOptView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // The selection is flipped first, so the new state decides the action.
                        // Newly selected starts the animation and calls startPlay with the item's
                        // uid, usid and bottle. Deselected resets progress, stops the animation
                        // and calls stopPlay.
                        v.setSelected(!v.isSelected());
                        if (v.isSelected()){//未播放状态，现在准备播放
                            playingSvga.startAnimation();
                            startPlay(dynamicItem.getUid(),dynamicItem.getUsid(),dynamicItem.getBottle(),false);
                        }else{//停止播放
                            playProgress.setProgress(0);
                            playingSvga.stopAnimation(playingSvga.getClearsAfterStop());
                            stopPlay();
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // A nonzero from_usid means the moment is based on another user's performance.
                // Both that source avatar and the author's avatar are then shown.
                if (dynamicItem.getFrom_usid() != 0){
                    ll_avatarHolder.setVisibility(View.VISIBLE);
                    ImageLoader imageLoader = ImageLoader.Holder.INSTANCE;
                    imageLoader.displayImage(dynamicItem.getFromAvatar(), fromAvatarView);
                    imageLoader.displayImage(dynamicItem.getAvatar(), userAvatarView);
                }else{
                    ll_avatarHolder.setVisibility(View.GONE);
                }
            }else{
                soundLayout.setVisibility(View.GONE);
            }

            // Selected state mirrors like_flag. onClick reads it to choose between like and
            // unlike.
            likeView.setSelected(dynamicItem.getLike_flag() == 1);
            likeView.setOnClickListener(this);


            // Builds the chip list from the optional topic plus a synthetic sound topic when a
            // song is attached. With both present there are 2 chips, and with neither the list is
            // hidden.
            List<DynamicItem.TpinfoBean> topicDetails = new ArrayList<>();

            DynamicItem.TpinfoBean tpinfo = dynamicItem.getTpinfo();
            if (tpinfo != null){
                topicDetails.add(tpinfo);
            }

            if (dynamicItem.getMusic_id() != 0){
                DynamicItem.TpinfoBean soundTopic = new DynamicItem.TpinfoBean();
                soundTopic.setName(dynamicItem.getName() + "-" + dynamicItem.getArtist());
                soundTopic.setSound(true);
                soundTopic.setMusicId(dynamicItem.getMusic_id());
                topicDetails.add(soundTopic);
            }

            topicAdapter.setData(topicDetails);
            topicList.setVisibility(topicDetails.size() == 0 ? View.GONE : View.VISIBLE);
        }

        // 3103 is the same id passed with the follow request in onClick, so onEvent receives that
        // result. The subscription is removed in onDestroy.
        EventBus.getInstance().subscribe(this,3103);
        // Registers for like, unlike, comment and playback callbacks from SongActionCore.
        SongActionCore.instance.addListener(this);

        // With a non-empty bottle and a positive play time, the song is prepared and seeked, then
        // the button is deselected and clicked. The click flips it to selected and starts
        // playback. Otherwise the button is pre-selected, so the click flips it off and runs the
        // stop path. This happens even when no song is attached.
        int playTime = getIntent().getIntExtra("param_play_time", 0);
        if (!TextUtils.isEmpty(dynamicItem.getBottle()) && playTime > 0) {//传入当前已经播放的MP3时间
            preparePlay(dynamicItem.getUid(), dynamicItem.getUsid(), dynamicItem.getBottle(), false,true);
            if (playTime > 0) {//传入播放MP3音频设置进度
                seekTo(playTime);
            }
            soundOptView.setSelected(false);//默认当前没有播放动态MP3
            soundOptView.callOnClick();
        }else{
            soundOptView.setSelected(true);
            soundOptView.callOnClick();
        }

        ReportUtil.recordClick(791);

        //判断该用户是否已经关注过
        String stars = dynamicItem.getUid() != HSingApplication.getInstance().getUid() ? dynamicItem.getUid()+"" : "";
        if (!TextUtils.isEmpty(stars)){
            stars = "["+stars+"]";
            HashMap<String, Object> paramsSubscribe = ApiUtils.newRequestParams("user.bashGetIsSubscribe");
            paramsSubscribe.put("stars", stars);
            HttpsUtils.request(paramsSubscribe, new OnHttpsListener<BaseRes>() {
                @Override
                public void onResult(int i, BaseRes baseRes, int i1, Object o) {
                    // The response is read as a map from uid to subscribe flag. A flag of 1 hides
                    // the follow button.
                    HashMap<Integer, Object> res = (HashMap<Integer, Object>) baseRes.response_data;
                    if (res.size() > 0){
                        dynamicItem.setIs_subcribe((Integer) res.get(dynamicItem.getUid()));
                        followText.setVisibility(dynamicItem.getIs_subcribe() == 1 ? View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(int i, String s, int i1, Object o) {

                }
            });
        }
    }

    /**
     * Each field prefers the source performance's value and falls back to this moment's own. For
     * example, from_usid 0 gives torrentId = usid, while from_usid 55 gives 55. Numeric fields
     * test for 0, and string fields test for empty or null via TextUtils.
     */
    private RecordMusicInfo getMusicInfo(DynamicItem item) {
        RecordMusicInfo info = new RecordMusicInfo();
        info.artist = item.getArtist();
        info.lyricFirst = item.getLyric_first();
        info.lyricSecond = item.getLyric_second();
        info.name = item.getName();
        info.songId = item.getMusic_id();
        if (item.getFrom_usid() == 0) {
            info.torrentId = item.getUsid();
        } else {
            info.torrentId = item.getFrom_usid();
        }
        if (item.getFromUid() == 0) {
            info.uid = item.getUid();
        } else {
            info.uid = item.getFromUid();
        }
        if (TextUtils.isEmpty(item.getFromAvatar())) {
            info.userAvatar = item.getAvatar();
        } else {
            info.userAvatar = item.getFromAvatar();
        }
        if (TextUtils.isEmpty(item.getFromUrl())) {
            info.path = item.getBottle();
        } else {
            info.path = item.getFromUrl();
        }
        return info;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the subscribe call in onCreate.
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the drag-past-end jump after returning from the user page or any other screen.
        canOpenUserSpace = true;
    }

    /**
     * Checks for the file the download action writes, Pictures/<usid><index>.jpg. For example,
     * usid 12 and index 3 give "123.jpg". If building the path throws, file stays null and the
     * button is shown.
     */
    public final void updateDownloadVisibility(int index){
        File file = null;
        try {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + dynamicItem.getUsid() + index + ".jpg");
        }catch (Exception e){
            e.printStackTrace();
        }

        boolean isExist = (file != null && file.exists());
        downloadView.setVisibility(isExist ? View.INVISIBLE :View.VISIBLE);
    }

    // 播放进度监听
    @Override
    public void onProgress(long position, long duration) {
        if (playProgress != null) {
            if (duration > 0) {
                // Progress is in thousandths of the duration. Position 30000 of 120000 gives 250.
                // It is only set when changed, and a zero duration is skipped to avoid division by
                // zero.
                int pro = (int) (1000 * ((float) position / (float) duration));
                if (playProgress.getProgress() != pro) {
                    playProgress.setProgress(pro);
                }

            }
        }
    }

    @Override
    public void onCompletion2() {
        if(soundOptView != null){
            soundOptView.setSelected(false);
        }
        if (playProgress != null){
            playProgress.setProgress(0);
        }

        if (playingSvga!=null){
            playingSvga.stopAnimation(playingSvga.getClearsAfterStop());
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every view registered with this listener is routed by its id.
        final int vId = v.getId();
        switch (vId){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_dynamic_info_like:
                // A selected like view sends an unlike. The view only changes when onBottleUnliked
                // reports back.
                if (v.isSelected()){//点赞状态，点了就取消赞
                    if (dynamicItem == null)break;
                    SongActionCore.instance.unlikeBottle(dynamicItem.getUsid(),dynamicItem.getUid());
                }else{//未点赞状态，点了就帮忙点赞
                    // Runs a like animation overlay anchored on the like view and sized to its
                    // measured size. A dismiss runnable fires 1500 ms later. Exceptions are
                    // swallowed, so the like request below is still sent.
                    final View view = likeView;
                    GuideBuilder builder = new GuideBuilder();
                    builder.setOverlayTarget(true);
                    builder.setAlpha(0);
                    builder.configuration.mOutsideTouchable = false;
                    final LikeMomentComponent guideComponent = new LikeMomentComponent(this,view instanceof TextView ? -6 : 0);
                    builder.addComponent(guideComponent);
                    builder.setTargetView(view);
                    final Guide guide = builder.createGuide();
                    guide.show(this, null);
                    Drawable drawable = null;
                    Drawable[] drawables = null;
                    try {
                        Object tag = view.getTag(R.id.res_display_tag);
                        boolean isDisplay = false;
                        // The res_display_tag tag records whether the drawable was already hidden.
                        // The first time, a TextView's start drawable is removed and kept, falling
                        // back to the relative drawables when the left one is null. It is passed
                        // to the callback and the dismiss runnable. Other views are made invisible
                        // instead.
                        if (tag != null && tag instanceof Boolean) isDisplay = (boolean) tag;
                        boolean isDefaultDrawableNull = false;
                        if (view instanceof TextView){
                            if (!isDisplay) {
                                view.setTag(R.id.res_display_tag, true);
                            }
                            if (!isDisplay) {
                                drawables = ((TextView) view).getCompoundDrawables();
                                drawable = drawables[0];
                                if (drawable == null) {
                                    drawables = ((TextView) view).getCompoundDrawablesRelative();
                                    drawable = drawables[0];
                                    ((TextView) view).setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawables[1], drawables[2], drawables[3]);
                                    isDefaultDrawableNull = true;
                                }else{
                                    ((TextView) view).setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawables[1], drawables[2], drawables[3]);
                                }
                            }
                        }else{
                            view.setVisibility(View.INVISIBLE);
                        }
                        LikeMomentCallback animationListener = new LikeMomentCallback(view,isDisplay,isDefaultDrawableNull,drawable,drawables);
                        ViewGroup.LayoutParams layoutParams = guideComponent.likeAnimationView.getLayoutParams();
                        layoutParams.height = view.getMeasuredHeight();
                        layoutParams.width  = view.getMeasuredWidth();
                        guideComponent.likeAnimationView.setVisibility(View.VISIBLE);
                        guideComponent.likeAnimationView.setFromAssets("svga/dynamic/moment_like.svga");
                        guideComponent.likeAnimationView.setCallback(animationListener);
                        guideComponent.likeAnimationView.startAnimation();
                        UIHandler.postDelayed(new LikeMomentDismissRunnable(guide,view,isDisplay,isDefaultDrawableNull,drawable,drawables), 1500L);
                    } catch (Exception ignored) {
                    }
                    if (dynamicItem == null)break;
                    // The selected state is set later, in onBottleLiked, after the server
                    // confirms.
                    SongActionCore.instance.likeBottle(dynamicItem.getUsid(),dynamicItem.getUid());
                }
                break;
            case R.id.iv_dynamic_info_gift://礼物交互
                if (dynamicItem == null)break;

                // Created once and reused for later gift clicks.
                if (giftPopWindow == null){
                    giftPopWindow = new DynamicGiftPopWindow(this);
                }
                giftPopWindow.show(dynamicItem.getUsid());
                break;
            case R.id.edt_comment://评论交互
                if (dynamicItem == null)break;

                final int usid = dynamicItem.getUsid();
                int uid = dynamicItem.getUid();
                String nick = dynamicItem.getNick();
                // Any previous popup is dismissed first, so at most one comment popup is open.
                if (commentPopup != null){
                    commentPopup.dismissAllowingStateLoss();
                }
                // The comment action starts with the author's uid, comment id 0 and the author's
                // nick.
                CommentInputPopup.CommentAction commentAction = new CommentInputPopup.CommentAction((long)uid,(long)0,nick);
                commentPopup = CommentInputPopup.newInstance();
                // 设置监听
                commentPopup.onSendListener = new CommentInputPopup.OnSendListener() {
                    @Override
                    public void onSend(CommentInputPopup.CommentAction shareModel) {
                        // Saves the target uid for onCommentAdded, then sends the comment against
                        // this moment's usid.
                        commentUid = (int) shareModel.toUid;
                        SongActionCore.instance.addComment(usid, (int) shareModel.commentId, shareModel.content, commentUid);
                    }
                };
                // The bars slide away while the input popup is shown and come back when it closes.
                commentPopup.onWindowChangeListener = new CommentInputPopup.OnWindwosChangeListener() {
                    @Override
                    public void onShow() {
                        hideBottomBar();
                    }

                    @Override
                    public void onDismiss() {
                        showBottomBar();
                    }
                };
                commentPopup.setCommentAction(commentAction);
                commentPopup.show(getSupportFragmentManager(), "");
                break;
            case R.id.rl_user_info://点击头像/昵称，进入用户个人信息页
                if (dynamicItem != null){
                    // Unlike the drag-past-end path, this click is not gated by canOpenUserSpace.
                    UserSpaceActivity.start(this,dynamicItem.getUid());
                }
                break;
            case R.id.iv_download://画廊下载按钮事件
                // The URL, usid and page index are captured before the async load. The file name
                // and the later visibility check then refer to the tapped page even if the user
                // swipes away.
                String url = picUrls.get(picPager.getCurrentItem());
                final int bottleId = dynamicItem.getUsid();
                final int currentItem = picPager.getCurrentItem();
                RcProgressDialog.show(this);
                ImageLoader.getInstance().preloadImage(url, new LoadListener() {
                    @Override
                    public void onLoadStarted() {
                        RcProgressDialog.dismiss();
                        if (picPager.getCurrentItem() == currentItem){
                            downloadView.setVisibility(View.VISIBLE);
                        }
                        RCToast.show(DynamicBigPicActivity.this,null, null, HSingApplication.getStringRes(R.string.moment_pic_download_fail));
                    }

                    @Override
                    public void onLoadFailed() {
                    }

                    @Override
                    public void onResourceReady(@NonNull final Object resource) {
                        final Bitmap bitmap = (Bitmap) resource;
                        RcProgressDialog.dismiss();
                        //保存图片
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                Boolean isSaveSuccess = Boolean.FALSE;
                                try {
                                    //添加水印
                                    int deltaSwitchPadding = (int) (bitmap.getWidth() * 0.010167f);
                                    int deltatopUidPading = (int) (bitmap.getWidth() * 0.012967f);
                                    int deltaInCirclePadding  = (int) (bitmap.getWidth() * 0.011134f);
                                    // The watermark text comes from a format string filled with
                                    // the author's nick.
                                    Bitmap waterMarkBitmap = ImageUtil.addWatermark(DynamicBigPicActivity.this, bitmap, Utils.formatString(
                                            HSingApplication.getStringRes(R.string.watermark), dynamicItem.getNick()),deltaSwitchPadding,getResources().getColor(R.color.pure_white_60) ,deltatopUidPading, deltaInCirclePadding);

                                    StringBuilder path = new StringBuilder();
                                    // Same path scheme as updateDownloadVisibility, so a
                                    // successful save hides the button for this page. Any existing
                                    // file is deleted first.
                                    path.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + bottleId + currentItem+".jpg");
                                    File file = new File(path.toString());
                                    if (file.exists()) file.delete();
                                    try {
                                        // Either stream exception marks the save as failed.
                                        FileOutputStream fos = new FileOutputStream(file);
                                        waterMarkBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                                        fos.flush();
                                        fos.close();
                                        isSaveSuccess = Boolean.valueOf(true);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        isSaveSuccess = Boolean.valueOf(false);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        isSaveSuccess = Boolean.valueOf(false);
                                    }
                                    if (isSaveSuccess) {
                                        // Asks the media scanner to index the new file so gallery
                                        // apps can see it.
                                        MediaScannerConnection.scanFile(HSingApplication.getInstance(), new String[]{path.toString()}, new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String str, Uri uri) {
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                final boolean success = isSaveSuccess;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The button and toast are only updated if the same page
                                        // is still showing. The progress dialog is dismissed in
                                        // every case.
                                        if (picPager.getCurrentItem() == currentItem){
                                            if (success){
                                                downloadView.setVisibility(View.INVISIBLE);
                                                RCToast.show(DynamicBigPicActivity.this, null, null, HSingApplication.getStringRes(R.string.moment_pic_download_success));
                                            }else{
                                                downloadView.setVisibility(View.VISIBLE);
                                                RCToast.show(DynamicBigPicActivity.this, null, null, HSingApplication.getStringRes(R.string.moment_pic_download_fail));
                                            }
                                        }
                                        RcProgressDialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                });
                break;
            case R.id.iv_more://关注该用户
                // Sends the follow request tagged 3103. onEvent handles the result.
                NewFocusFansUtil.getInstance().subscribe(dynamicItem.getUid(),3103);
                break;

            default:
                //点击其他区域，隐藏或者显示底部View
                if (bottomLayout.getScrollY() == 0){
                    hideBottomBar();
                }else{
                    showBottomBar();
                }
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCommentDeleted(boolean updateTopic, int usid, int ouid, String data) {

    }

    @Override
    public void onCommentAdded(boolean isSuccess, int usid, CommentAddRes commentRes, String error) {
        // The toast appears only when the call succeeded and its usid equals the stored
        // commentUid.
        if (isSuccess&& usid == commentUid){
            RCToast.show(this, null, null, HSingApplication.getStringRes(R.string.recovery_success));
        }
    }

    @Override
    public void onCommentLiked(boolean updateTopic, int usid, int ouid, String data) {

    }

    @Override
    public void onCommentUnliked(boolean updateTopic, int usid, int ouid, String data) {

    }

    @Override
    public void onBottleLiked(boolean isSuccess, int usid, int ouid, String data) {
        if (isSuccess){
            // Updates only when the callback matches this moment's usid and author uid. It sets
            // the flag, adds one to the like count and selects the view.
            if (dynamicItem != null && usid == dynamicItem.getUsid() && ouid == dynamicItem.getUid()){
                dynamicItem.setLike_flag(1);
                dynamicItem.setLikes(dynamicItem.getLikes()+1);
                likeView.setSelected(dynamicItem.getLike_flag() == 1);
            }
        }
    }

    @Override
    public void onBottleUnliked(boolean isSuccess, int usid, int ouid, String data) {
        // A matching usid and uid clear the flag, subtract one from the like count and deselect
        // the view.
        if (dynamicItem != null && usid == dynamicItem.getUsid() && ouid == dynamicItem.getUid()){
            dynamicItem.setLike_flag(0);
            dynamicItem.setLikes(dynamicItem.getLikes()-1);
            likeView.setSelected(dynamicItem.getLike_flag() == 1);
        }
    }

    /**
     * 粉丝关注监听
     * @param event
     */
    @Override
    public void onEvent(EventBus.Event event) {
        if (event.eventId == 3103) {
            // The event data is the followed uid, and 0 means there is nothing to update.
            int uid = (int) event.data;
            if (uid == 0){//uid为0时直接退出
                return;
            }
            // When showErrorIfAny returns true, handling stops here.
            if (event.showErrorIfAny()) {
                return;
            }
            // A handled follow hides the follow button and shows a success toast.
            if (event.handled) {
                followText.setVisibility(View.GONE);
                RCToast.show(this, R.string.focus_success);
            }
        }
    }

    /**
     * 隐藏动态图片页面的顶部View和底部View
     */
    public final void hideBottomBar(){
        // Scrolls the bottom bar's content from 0 to minus its height, which moves it down out of
        // view. At the same time the toolbar's content scrolls from 0 to plus its height, which
        // moves it up. With a 150 px bar, scrollY runs 0 to -150.
        ValueAnimator animator = ValueAnimator.ofInt(0,-bottomLayout.getMeasuredHeight());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                bottomLayout.scrollTo(0,h);
            }
        });
        animator.start();

        ValueAnimator animatorTop = ValueAnimator.ofInt(0,toolBar.getMeasuredHeight());
        animatorTop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                toolBar.scrollTo(0,h);
            }
        });
        animatorTop.start();
    }

    /**
     * 显示动态图片页面的顶部View和底部View
     */
    public final void showBottomBar(){
        // The reverse of hideBottomBar. It always starts from the fully hidden offsets and ends at
        // 0.
        ValueAnimator animator = ValueAnimator.ofInt(-bottomLayout.getMeasuredHeight(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                bottomLayout.scrollTo(0,h);
            }
        });
        animator.start();

        ValueAnimator animatorTop = ValueAnimator.ofInt(toolBar.getMeasuredHeight(), 0);
        animatorTop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                toolBar.scrollTo(0,h);
            }
        });
        animatorTop.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback and resets the button, progress and animation, matching onCompletion2. On
        // return the next sound click starts playback again.
        stopPlay();
        if(soundOptView != null){
            soundOptView.setSelected(false);
        }
        if (playProgress != null){
            playProgress.setProgress(0);
        }

        if (playingSvga!=null){
            playingSvga.stopAnimation(playingSvga.getClearsAfterStop());
        }
    }
}
