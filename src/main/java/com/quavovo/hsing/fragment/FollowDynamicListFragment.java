/*
 * Shows a paged list of DynamicItem moments whose kind, dynamicType, comes from the fragment
 * arguments. Type 111 adds a recommended-topics header and puts newly added bottles at the top.
 * Type 222 replaces the empty-list view with its own text and a button, and type 333 auto-plays
 * the item that rests at the top when scrolling stops. The fragment registers in onViewCreated
 * with SongActionCore for like results, SoundBottleUtil for deletions and EventBus id 3103 for
 * subscriptions, and onDestroy removes all three. Each time the list comes to rest, a newly seen
 * usid joins pendingUsids, and reportBrowsedUsids sends the pending ones as one comma-separated
 * batch.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.base.ui.IPresenter;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.api.FeedTopicApi;
import com.sq.base.ui.fragment.BaseLoadMoreFragment;
import com.sq.dynamic.SongActionCore;
import com.sq.dynamic.entity.CommentAddRes;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecorChorusActivity;
import com.sq.record.ui.activity.RecordJoinActivity;
import com.sq.utils.UIHandler;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.adapter.DynamicListAdapter;
import com.quavovo.hsing.adapter.DynamicTopicAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.presenter.DynamicListPresenter;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FollowDynamicListFragment extends BaseLoadMoreFragment implements EventBus.EventSubscriber, SongActionCore.SongActionListener, SoundBottleUtil.OnSoundBottleCallback, DynamicListAdapter.OnControlLisent {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Share popup and share handler: the more-menu ($6) creates them as a pair, and onDestroy
     * releases them.
     */
    public ShareSongPopupWindow sharePopup;
    public SongShareHandler shareHandler;
    public DynamicListAdapter dynamicAdapter;
    /**
     * Set in createPresenter from "extra_type_dynamic" and compared with 111, 222 and 333
     * throughout. It stays 0 until createPresenter has run.
     */
    public int dynamicType;

    public TextView noDataView5;
    public TextView goToSeeView;
    public DynamicTopicAdapter topicAdapter;
    /**
     * Topic header views exist only for type 111 and stay null in other feeds, which is why
     * onRefresh checks topicAdapter for null.
     */
    public TextView topicTitleView, topicMoreView;
    public RecyclerView topicRecycler;
    /**
     * Item last started through onSoundPlay. onProgress reads its model and base duration, and $8
     * compares its usid to stop playback when that bottle is deleted.
     */
    public DynamicItem currentItem;
    /**
     * Like view from the most recent onLikeClick. Like and unlike results write their count into
     * this one view, whichever item they match, and rebind the whole list only while it is still
     * null.
     */
    public TextView likeCountView;
    /**
     * Popup from onMoreClick. The actions built by $6 dismiss it before they act.
     */
    public Guide guide;
    public boolean refreshing;

    /**
     * Usids are stored as decimal strings. seenUsids keeps every usid queued during this
     * fragment's life, so each one is queued only once. pendingUsids holds those not yet sent.
     */
    public Set<String> seenUsids = new HashSet<>();
    public Set<String> pendingUsids = new HashSet<>();

    /**
     * -1 means no position. stopPlayer sets it back to -1, which lets autoplay pick the same
     * position again.
     */
    public int lastPosition = -1;   // 上一次播放位置

    /**
     * A missing arguments Bundle fails here, and a missing key reads as 0, which matches none of
     * the feed types. The presenter gets both the type and the topic id.
     */
    @Override
    public IPresenter createPresenter() {
        dynamicType = getArguments().getInt("extra_type_dynamic");
        int tpid = getArguments().getInt("extra_type_tpid");
        return new DynamicListPresenter(dynamicType, tpid);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Type 111 only: builds the topic header, a horizontal list of topics plus a more link to
        // MomentTopicActivity ($4), and adds it as a header of the list adapter.
        if (dynamicType == 111) {
            View topicLayout = LayoutInflater.from(getActivity()).inflate(R.layout.view_head_dynamic_layout, recyclerView, false);
            topicMoreView = (TextView) LabelTextBinder.setTextAndFindView(R.string.featured_topics, topicTitleView = topicLayout.findViewById(R.id.tv_title), topicLayout, R.id.tv_more);
            topicMoreView.setText(HSingApplication.getStringRes(R.string.more));
            topicMoreView.setOnClickListener(new FollowDynamicListFragment$4(this));

            topicRecycler = topicLayout.findViewById(R.id.rv_dynamic_topic);
            topicRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            topicRecycler.setAdapter(topicAdapter = new DynamicTopicAdapter());
            adapter.addHeaderView(topicLayout);

            // Topics are fetched once here. $5 fills topicAdapter and decides whether the more
            // link shows, and onRefresh fetches again only while the topic list is still empty.
            HttpsUtils.request(FeedTopicApi.recomList(), 0, new FollowDynamicListFragment$5(this));
        } else if (dynamicType == 222) {

            View followNoDataView = LayoutInflater.from(getActivity()).inflate(R.layout.view_comment_msg_list_no_data, noDataView, false);
            noDataView5 = followNoDataView.findViewById(R.id.tv_no_data);
            goToSeeView = followNoDataView.findViewById(R.id.tv_go_to_see);
            LinearLayout ll_no = followNoDataView.findViewById(R.id.ll_no_data);
            noDataView5.setText(HSingApplication.getStringRes(R.string.moment_follow_no_data));
            goToSeeView.setText(HSingApplication.getStringRes(R.string.go_to_see_recom));
            goToSeeView.setVisibility(View.VISIBLE);
            // The default empty view's children are removed first, so only this layout shows when
            // the feed is empty. Its button posts EventBus event -624 ($3).
            noDataView.removeAllViews();
            noDataView.addView(followNoDataView);
            goToSeeView.setOnClickListener(new FollowDynamicListFragment$3(this));
        }
        SongActionCore.instance.addListener(this);
        SoundBottleUtil soundBottleUtil = SoundBottleUtil.getInstance();
        // Removed first so a recreated view does not register this fragment twice with the shared
        // singleton; onDestroy removes it.
        soundBottleUtil.removeCallback(this);
        soundBottleUtil.addCallback(this);

        // When the list becomes idle, this listener queues the item resting at the top for
        // reporting and may autoplay it. During any scroll it checks whether playback should stop.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView scrolledView, int newState) {

                //是否正在刷新或者加载更多
                if (recyclerView != null && newState == RecyclerView.SCROLL_STATE_IDLE && !refreshLayout.isRefreshing() && !dynamicAdapter.loadingMore) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Starts from the first fully visible position. If that item shows a sound
                    // block, the block's bottom is added to the item's top, and a negative sum
                    // moves to the next item when one exists. Example: top -300 and block bottom
                    // 200 give -100, so temPos 4 becomes 5 when items holds at least 6 entries.
                    int temPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    View child = recyclerView.getLayoutManager().findViewByPosition(temPos);
                    if (child != null) {
                        int top = child.getTop();

                        // 判断是否有语音 div
                        View rlSound = child.findViewById(R.id.rl_sound);
                        if (rlSound != null && rlSound.getVisibility() == View.VISIBLE) {
                            View soundDiv = rlSound;
                            top += soundDiv.getBottom();
                        }

                        // 如果顶部被遮住，取下一条
                        if (top < 0) {
                            temPos = dynamicAdapter.items.size() > temPos + 1 ? temPos + 1 : temPos;
                        }
                    }

                    // 滑动上报
                    Object o = adapter.getItem(temPos);
                    // seenUsids.add returns false for a usid already seen, so each usid enters
                    // pendingUsids only the first time its item rests at the top.
                    if (o != null) {
                        DynamicItem item = (DynamicItem) o;
                        String uid = ""+item.getUsid();
                        if (seenUsids.add(uid)) {
                            pendingUsids.add(uid);
                        }
                    }

                    // Every idle stop flushes the queue. The call returns at once when nothing is
                    // pending.
                    reportBrowsedUsids();

                    //自动播放：滑到新的一条且当前没有播放时才开始播放
                    if (lastPosition != temPos && !isPlayerPlaying() && dynamicType == 333) {
                        // The position is stored before the simulated click, so while it matches,
                        // later idle stops at the same position do not click again. Only
                        // stopPlayer, which resets it to -1, re-enables that.
                        lastPosition = temPos;
                        View firstChild = recyclerView.getLayoutManager().findViewByPosition(lastPosition);
                        if (firstChild != null && firstChild.findViewById(R.id.iv_dynamic_sound_opt) != null) {
                            View dynamicSoundOpt = firstChild.findViewById(R.id.iv_dynamic_sound_opt);
                            // The sound button is deselected before callOnClick, so the simulated
                            // click always starts from the unselected state.
                            dynamicSoundOpt.setSelected(false);
                            dynamicSoundOpt.callOnClick();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView scrolledView, int dx, int dy) {
                // Every scroll callback queues this check on the thread pool. Stopping is posted
                // back to the UI thread through UIHandler.
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (recyclerView != null) {
                                boolean isInvisibleOrBlocked = false;
                                // Tracks the view at lastPosition, the item autoplay last started.
                                // With -1 or an off-screen item no view is found, and only the
                                // refresh, load-more and settling tests can stop playback.
                                View child = recyclerView.getLayoutManager().findViewByPosition(lastPosition);
                                if (child != null) {
                                    int top = child.getTop();
                                    int bottom = child.getBottom();

                                    // 判断是否有语音 div
                                    View rlSound = child.findViewById(R.id.rl_sound);
                                    if (rlSound != null && rlSound.getVisibility() == View.VISIBLE) {
                                        View rcHlsAudio = rlSound;
                                        top += rcHlsAudio.getBottom();
                                        // With a visible sound block, top becomes the item's top
                                        // plus the block's bottom, and bottom becomes that value
                                        // minus 40 dp. The off-screen test then follows the sound
                                        // block rather than the whole item.
                                        bottom = top - ViewUtil.dp2px(40);
                                    }
                                    //播放view被遮住、播放view的高度滑动了一半显示在屏幕上
                                    if (top < 0 || bottom > scrolledView.getBottom()) {
                                        isInvisibleOrBlocked = true;
                                    }
                                }

                                // Playback stops when a refresh or load-more is running, when the
                                // tracked view is off screen while the user drags, or whenever the
                                // list settles after a fling while playing.
                                int state = scrolledView.getScrollState();
                                //是否正在刷新或者加载更多
                                if (refreshLayout.isRefreshing() || dynamicAdapter.loadingMore
                                        || (isInvisibleOrBlocked && state == RecyclerView.SCROLL_STATE_DRAGGING)
                                        || (isPlayerPlaying() && state == RecyclerView.SCROLL_STATE_SETTLING)
                                ) {
                                    UIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            //停止播放
                                            stopPlayer();
                                            // After stopping, the adapter's playing views are
                                            // reset so no item still shows as playing.
                                            onCompletion2();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from reading views here is printed, and that scroll
                            // check is dropped.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Event 3103 is handled in onEvent and unsubscribed in onDestroy.
        EventBus.getInstance().subscribe(this, 3103);
    }

    @Override
    public BaseRecyAdapter<DynamicItem, BaseViewHolder> createAdapter() {
        // The adapter is kept in dynamicAdapter, which the scroll, playback and delete code use
        // for loadingMore, items and the playing views.
        return dynamicAdapter = new DynamicListAdapter(this, dynamicType);
    }

    /**
     * Only type 111 inserts the new bottle, at position 0. Other feeds, failed adds and a null
     * item change nothing.
     */
    public void onBottleAdded(boolean isSuccess, int action, DynamicItem item, int arg2, Object obj) {
        if (isSuccess && item != null) {
            if (dynamicType == 111) {
                adapter.addItem(0, item);
            }
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // event.data carries the target uid as an Integer, and 0 returns early. Items are marked
        // subscribed only when the event is handled and not cancelled. Every item by that uid is
        // updated, not just the first.
        if (event.eventId == 3103) {
            int toUid = (int) event.data;
            if (toUid == 0) {
                return;
            }
            if (!event.cancelled) {
                if (event.handled) {
                    for (int i = 0; i < adapter.getDataCount(); i++) {
                        DynamicItem item = (DynamicItem) adapter.getItem(i);
                        if (item.getUid() == toUid) {
                            item.setIs_subcribe(1);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSongDeleted(boolean isSuccess, int action, Object obj) {
        // obj carries the deleted usid as an Integer. Only the first matching item is removed, and
        // then the whole list is rebound. A usid not in the list changes nothing.
        int usid = (int) obj;
        List<DynamicItem> listItems = dynamicAdapter.items;
        for (int i = 0; i < listItems.size(); i++) {
            DynamicItem item = listItems.get(i);
            if (item.getUsid() == usid) {
                listItems.remove(i);
                dynamicAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onCommentAdded(boolean isSuccess, int bottleUsid, CommentAddRes commentInfo, String msg) {
    }

    @Override
    public void onCommentDeleted(boolean isSuccess, int bottleUsid, int commentId, String msg) {
    }

    @Override
    public void onCommentLiked(boolean isSuccess, int bottleUsid, int commentId, String msg) {
    }

    @Override
    public void onCommentUnliked(boolean isSuccess, int bottleUsid, int commentId, String msg) {
    }

    @Override
    public void onProgress(long current, long duration) {
        //播放进度变化
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isPlayerPlaying()) return;
                if (dynamicAdapter != null) {
                    dynamicAdapter.setProgress(current, duration);
                    if (currentItem != null && currentItem.getBaseDuration() > 0) {
                        if (currentItem.getModel() == 2) {
                            dynamicAdapter.switchPlayingView(current, currentItem.getBaseDuration());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCompletion2() {
        if (dynamicAdapter != null) {
            //移除当前播放
            dynamicAdapter.resetPlayingViews();
        }
    }

    @Override
    public void onSoundPlay(DynamicItem item) {
        // currentItem is set before playback starts, so progress updates and the delete check in
        // $8 already see the new item.
        currentItem = item;
        playSongLooped(item.getUsid(), item.getBottle(), false);
        ReportUtil.recordClick(761);
    }

    @Override
    public void onSoundStop(DynamicItem dynamicItem) {
        stopPlayer();
    }

    public void onProximityChanged(boolean isNear, int sensor, Object info) {

    }

    @Override
    public void onSongPlay(DynamicItem dynamicItem) {
        if (null == dynamicItem) return;
        // Builds the record info, preferring the item's from-fields when they are set. A from_usid
        // or fromUid of 0, or an empty from-avatar or from-url, falls back to the item's own
        // value. Example: usid 12 with from_usid 7 gives torrentId 7, and with from_usid 0 it
        // gives 12.
        if (isRecordBlocked(null)) return;

        RecordMusicInfo musicInfo = new RecordMusicInfo();
        musicInfo.artist = dynamicItem.getArtist();
        musicInfo.lyricFirst = dynamicItem.getLyric_first();
        musicInfo.lyricSecond = dynamicItem.getLyric_second();
        musicInfo.name = dynamicItem.getName();
        musicInfo.songId = dynamicItem.getMusic_id();
        if (0 == dynamicItem.getFrom_usid()) {
            musicInfo.torrentId = dynamicItem.getUsid();
        } else {
            musicInfo.torrentId = dynamicItem.getFrom_usid();
        }
        if (0 == dynamicItem.getFromUid()) {
            musicInfo.uid = dynamicItem.getUid();
        } else {
            musicInfo.uid = dynamicItem.getFromUid();
        }
        if (TextUtils.isEmpty(dynamicItem.getFromAvatar())) {
            musicInfo.userAvatar = dynamicItem.getAvatar();
        } else {
            musicInfo.userAvatar = dynamicItem.getFromAvatar();
        }
        if (TextUtils.isEmpty(dynamicItem.getFromUrl())) {
            musicInfo.path = dynamicItem.getBottle();
        } else {
            musicInfo.path = dynamicItem.getFromUrl();
        }

        Intent intent = new Intent(getActivity(), RecorChorusActivity.class);
        intent.putExtra("music_info", musicInfo);
        ActivityUtil.startActivitySafely(getActivity(), intent);
    }

    /**
     * Same field mapping as onSongPlay but opens the join screen and skips the isRecordBlocked
     * check.
     */
    @Override
    public void onSingClick(DynamicItem item) {
        if (item == null) return;
        RecordMusicInfo musicInfo = new RecordMusicInfo();
        musicInfo.artist = item.getArtist();
        musicInfo.lyricFirst = item.getLyric_first();
        musicInfo.lyricSecond = item.getLyric_second();
        musicInfo.name = item.getName();
        musicInfo.songId = item.getMusic_id();
        if (0 == item.getFrom_usid()) {
            musicInfo.torrentId = item.getUsid();
        } else {
            musicInfo.torrentId = item.getFrom_usid();
        }
        if (0 == item.getFromUid()) {
            musicInfo.uid = item.getUid();
        } else {
            musicInfo.uid = item.getFromUid();
        }
        if (TextUtils.isEmpty(item.getFromAvatar())) {
            musicInfo.userAvatar = item.getAvatar();
        } else {
            musicInfo.userAvatar = item.getFromAvatar();
        }
        if (TextUtils.isEmpty(item.getFromUrl())) {
            musicInfo.path = item.getBottle();
        } else {
            musicInfo.path = item.getFromUrl();
        }

        Intent intent = new Intent(getActivity(), RecordJoinActivity.class);
        intent.putExtra("music_info", musicInfo);
        ActivityUtil.startActivitySafely(getActivity(), intent);
    }

    @Override
    public void onLikeClick(View view, int position, DynamicItem item) {
        // The tapped view is kept for the result callbacks. position 0 sends an unlike and any
        // other value sends a like, so this argument works as a flag, not a list index.
        likeCountView = (TextView) view;
        //网络请求
        if (position == 0) {
            if (null != item) {
                SongActionCore.instance.unlikeBottle(item.getUsid(), item.getUid());
            }
        } else {
            if (null != item) {
                SongActionCore.instance.likeBottle(item.getUsid(), item.getUid());
            }
        }
        ReportUtil.recordClick(762);
    }

    @Override
    public void onVideoCallClick(View view, DynamicItem item) {

    }

    @Override
    public void onMoreClick(View anchor, DynamicItem item) {
        // Alpha 0 with outside touch gives a transparent popup on the tapped view. Its content
        // comes from $6, and guide is kept so those actions can dismiss it.
        GuideBuilder builder = new GuideBuilder();
        builder.setOutsideTouchable(true);
        builder.setAlpha(0);
        builder.setTargetView(anchor);
        builder.addComponent(new FollowDynamicListFragment$6(this, item));
        guide = builder.createGuide();
        guide.show(getActivity(), null);
    }

    @Override
    public void onSongsLoaded(boolean isSuccess, int unreadCount, List<SoundBottleItem> items) {

    }

    @Override
    public void onRoomMusicUploaded(boolean enabled) {

    }

    @Override
    public void onSongOperated(boolean success, int errCode, Object arg1) {
    }

    @Override
    public void onSongUploaded(boolean success, int errCode, String url, int id) {
    }

    public void onRefreshStateChanged(boolean needOpt, boolean refreshing) {
        // When refreshing ends, pending usids are flushed and playback stops with the playing
        // views reset.
        this.refreshing = refreshing;
        //下拉刷新结束，上报一次
        if (!refreshing) {
            reportBrowsedUsids();
            stopPlayer();
            if (dynamicAdapter != null) {
                dynamicAdapter.resetPlayingViews();
            }
        }
    }

    @Override
    public void onBottleUnliked(boolean isSuccess, int usid, int uid, String msg) {
        // Acts on the first item that matches both usid and uid. Success clears like_flag and
        // failure sets it back to 1. The text shows the item's stored likes, and empty text when
        // that is 0 or less.
        if (adapter != null) {
            for (int i = 0; i < adapter.getDataCount(); i++) {
                DynamicItem item = (DynamicItem) adapter.getItem(i);
                if (item != null && usid == item.getUsid() && uid == item.getUid()) {

                    int likeCount = item.getLikes();
                    item.setLike_flag(!isSuccess ? 1 : 0);
                    if (likeCountView != null) {
                        likeCountView.setSelected(!isSuccess);
                        likeCountView.setText(likeCount > 0 ? LabelTextBinder.concat(likeCount, "") : "");
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            }

        }
    }

    @Override
    public void onBottleLiked(boolean isSuccess, int usid, int uid, String msg) {
        if (adapter != null) {
            // Loops over a copy of the items. The count starts from the stored likes, read as 0
            // when negative, and gains 1 on success. Likes 4 show 5 after a success, and likes -1
            // show 1. The like flag and the view's selected state follow isSuccess.
            List<DynamicItem> items = new ArrayList<>(adapter.items);
            int likeCount = 0;
            for (int i = 0; i < items.size(); i++) {
                DynamicItem item = (DynamicItem) items.get(i);
                if (item != null && usid == item.getUsid() && uid == item.getUid()) {

                    int likes = item.getLikes();
                    if (likes >= 0) {
                        likeCount = likes;
                    }
                    if (isSuccess) {
                        likeCount++;
                    }
                    item.setLike_flag(isSuccess ? 1 : 0);
                    if (likeCountView != null) {
                        likeCountView.setSelected(isSuccess);
                        likeCountView.setText(likeCount > 0 ? LabelTextBinder.concat(likeCount, "") : "");
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            }

        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // Only type 111 refetches topics, and only when the header exists but holds no topics.
        // Every refresh stops playback and resets the playing views.
        if (dynamicType == 111) {
            if (topicAdapter != null && topicAdapter.getDataCount() == 0) {
                HttpsUtils.request(FeedTopicApi.recomList(), 0, new FollowDynamicListFragment$5(this));
            }
        }

        stopPlayer();
        onCompletion2();

    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Records click 775 each time a type-222 feed is shown.
        if (dynamicType == 222) {
            ReportUtil.recordClick(775);
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen flushes the pending usids, stops playback and resets the playing
        // views.
        super.onPause();
        reportBrowsedUsids();
        stopPlayer();
        if (dynamicAdapter != null) {
            dynamicAdapter.resetPlayingViews();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the share pair created by $6 and leaves the three registries joined in
        // onViewCreated.
        super.onDestroy();
        if (shareHandler != null) {
            shareHandler.release();
            shareHandler = null;
        }
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }

        SongActionCore.instance.removeListener(this);
        SoundBottleUtil.getInstance().removeCallback(this);
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void stopPlayer() {
        // Every stop clears lastPosition, so the idle-scroll autoplay can start again, even at the
        // same position.
        super.stopPlayer();
        lastPosition = -1;
    }

    /**
     * Joins pendingUsids with commas in the set's iteration order, so {"12","40"} can give
     * "12,40". The joined string is posted with the user token as the action moment.browseUsids.
     */
    public final void reportBrowsedUsids() {

        if (pendingUsids.size() == 0) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (String uid : pendingUsids) {
            // Only the first usid is written without a leading comma.
            if (i != 0) {
                builder.append("," + uid);
            } else {
                builder.append(uid);
            }
            i++;
        }
        params.put("usids", builder.toString());
        params.put("action", "moment.browseUsids");
        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "moment.browseUsids", HttpsUtils.HttpMethod.POST, params,
                new HttpsUtils.OnHttpsRequestListener() {
                    // When the request's result callback runs, the pending set is cleared and the
                    // refresh spinner is turned off. Until then the same usids stay queued.
                    public void resetRefreshState() {
                        pendingUsids.clear();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResult(int which, Object result, int status, Object message) {
                        String msg = (String) result;
                        resetRefreshState();
                    }
                }, 0, null);
    }
}
