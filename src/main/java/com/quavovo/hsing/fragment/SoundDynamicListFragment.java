/*
 * Shows one paged feed of sound moments, whose kind comes from the extra_type_dynamic argument,
 * and ties its rows to playback, likes, sharing and view reporting. The presenter and adapter are
 * built from the arguments. onViewCreated adds a topic header or a custom empty view depending on
 * the type, registers the fragment with SongActionCore, SoundBottleUtil and EventBus, and installs
 * a scroll listener. When scrolling stops, the current row's usid is queued in pendingUsids and
 * sendBrowsedUsids posts the queue; in type 333 that row's play control is also clicked. Like
 * results update likeView, the row last clicked, and onDestroy undoes the registrations.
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

public class SoundDynamicListFragment extends BaseLoadMoreFragment implements EventBus.EventSubscriber, SongActionCore.SongActionListener, SoundBottleUtil.OnSoundBottleCallback, DynamicListAdapter.OnControlLisent {

    public static final int FIRST_POSITION = 0;
    /**
     * The item last passed to onSoundPlay. $8 compares its usid with a deleted one, and
     * updateProgress reads its base duration and model.
     */
    public DynamicItem pendingItem;
    /**
     * Usids already seen by this fragment. The set is only ever added to, so each usid is queued
     * for reporting at most once per instance.
     */
    public Set<String> viewedUsids = new HashSet<>();
    /**
     * Usids seen but not yet reported. sendBrowsedUsids sends them, and the request's onResult
     * empties the set.
     */
    public Set<String> pendingUsids = new HashSet<>();
    /**
     * The row position last auto-played, which onScrolled also checks for leaving the view. -1
     * means none, so any real position on the next idle stop counts as new.
     */
    public int lastScrollPosition = -1;

    /**
     * Read in createPresenter. Type 111 adds the topic header and receives published bottles, 222
     * uses a custom empty view and records click 775 on show, and 333 auto-plays when scrolling
     * stops.
     */
    public int dynamicType;

    @Override
    public IPresenter createPresenter() {
        // Missing keys read as 0 from Bundle.getInt. createAdapter and onViewCreated read
        // dynamicType, so this assignment must run before them.
        dynamicType = getArguments().getInt("extra_type_dynamic");
        int tpid = getArguments().getInt("extra_type_tpid");
        return new DynamicListPresenter(dynamicType, tpid);
    }

    @Override
    public BaseRecyAdapter<DynamicItem, BaseViewHolder> createAdapter() {
        // Kept as the typed DynamicListAdapter so play-state, progress and busy checks can reach
        // it without casting.
        listAdapter = new DynamicListAdapter(this, dynamicType);
        return listAdapter;
    }

    public boolean hasMore;

    @Override
    public void onLoadFinished(boolean isRefresh, boolean hasMore) {
        super.onLoadFinished(isRefresh, hasMore);
        this.hasMore = hasMore;
        // Once the last page has arrived, pending usids are flushed and both the auto-play
        // position and the play state are reset.
        if (!hasMore) {
            sendBrowsedUsids();
            resetScrollState();
            if (listAdapter != null) {
                listAdapter.resetPlayState();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Type 111 gets a header row holding a title, a more link opening $4, and a horizontal
        // topic list filled by $5.
        if (dynamicType == 111) {
            // recyclerView is passed only for layout params; attachToRoot is false, so
            // addHeaderView does the adding.
            View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_head_dynamic_layout, recyclerView, false);
            titleView = headView.findViewById(R.id.tv_title);
            titleView.setText(HSingApplication.getStringRes(R.string.featured_topics));
            moreView = headView.findViewById(R.id.tv_more);
            moreView.setText(HSingApplication.getStringRes(R.string.more));
            moreView.setOnClickListener(new SoundDynamicListFragment$4(this));

            topicRecycler = headView.findViewById(R.id.rv_dynamic_topic);
            topicRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            topicAdapter = new DynamicTopicAdapter();
            topicRecycler.setAdapter(topicAdapter);
            this.adapter.addHeaderView(headView, -1, 1);//充当头布局
            // 加载专题数据
            HttpsUtils.request(FeedTopicApi.recomList(), 0, new SoundDynamicListFragment$5(this));
        } else if (dynamicType == 222) {
            // Type 222 replaces the contents of noDataView with a layout whose go-to-see link
            // fires $3.
            View noDataView5 = LayoutInflater.from(getActivity()).inflate(R.layout.view_comment_msg_list_no_data, noDataView, false);
            noDataView7 = noDataView5.findViewById(R.id.tv_no_data);
            goToSeeView = noDataView5.findViewById(R.id.tv_go_to_see);
            LinearLayout ll_no_data = noDataView5.findViewById(R.id.ll_no_data);
            noDataView7.setText(HSingApplication.getStringRes(R.string.moment_follow_no_data));
            goToSeeView.setText(HSingApplication.getStringRes(R.string.go_to_see_recom));
            goToSeeView.setVisibility(View.VISIBLE);
            noDataView.removeAllViews();
            noDataView.addView(noDataView5);
            goToSeeView.setOnClickListener(new SoundDynamicListFragment$3(this));
        }

        // onDestroy removes this listener along with the SoundBottleUtil callback and the EventBus
        // subscription.
        SongActionCore.instance.addListener(this);

        SoundBottleUtil bottleUtil = SoundBottleUtil.getInstance();
        // The contains check keeps the fragment from being added twice to the shared callback list
        // when the view is created again.
        if (!bottleUtil.callbacks.contains(this)) {
            bottleUtil.callbacks.add(this);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Only an idle list counts. The whole step is skipped while refreshLayout.c is set or
            // the adapter reports busy.
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // 停止滑动时记录浏览的动态, 并按需自动播放
                if (recyclerView != null && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !refreshLayout.c && !listAdapter.isBusy) {
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).x1();
                    View firstView = recyclerView.getLayoutManager().E(position);
                    if (firstView != null) {
                        int top = firstView.getTop();
                        View soundRootView = firstView.findViewById(R.id.rl_sound);
                        if (soundRootView != null && soundRootView.getVisibility() == View.VISIBLE) {
                            top += firstView.findViewById(R.id.rl_sound).getBottom();
                        }
                        // If the row's top plus the bottom of its visible rl_sound area is
                        // negative, the next row is chosen when one exists. Top -120 with a sound
                        // bottom of 80 gives -40 and moves on; with a sound bottom of 200 it gives
                        // 80 and stays.
                        int centerLocation = top;
                        if (centerLocation < 0) {
                            if (listAdapter.dataList.size() > position + 1) {
                                position = position + 1;
                            }
                        }
                    }


                    // A null item skips queueing. Set.add returns false for a usid seen before, so
                    // only new usids reach pendingUsids.
                    DynamicItem item = (DynamicItem) adapter.getDataItem(position);
                    if (item != null) {
                        String key = item.getUsid() + "";
                        if (viewedUsids.add(key)) {
                            pendingUsids.add(key);
                        }
                    }
                    sendBrowsedUsids();
                    // Auto-play runs only in type 333, only when nothing is playing, and only when
                    // the row differs from the last auto-played one, so stopping twice on the same
                    // row does not retrigger it.
                    if (lastScrollPosition != position && !isPlaying() && dynamicType == 333) {
                        lastScrollPosition = position;

                        View v = recyclerView.getLayoutManager().E(position);
                        if (v != null && v.findViewById(R.id.iv_dynamic_sound_opt) != null) {
                            View trigger = v.findViewById(R.id.iv_dynamic_sound_opt);
                            // The play control is deselected and then clicked through its own
                            // listener, the same path a user tap takes.
                            trigger.setSelected(false);
                            trigger.callOnClick();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 列表滑动时停止播放逻辑
                ThreadPool pool = ThreadPool.getInstance();
                // The check runs as a task on ThreadPool's short pool on every scroll callback;
                // any exception is printed and dropped.
                pool.getShortPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (SoundDynamicListFragment.this.recyclerView != null) {
                                View v = SoundDynamicListFragment.this.recyclerView.getLayoutManager().E(lastScrollPosition);
                                boolean needStopPlay = false;
                                if (v != null) {
                                    int top = v.getTop();
                                    int bottom = v.getBottom();
                                    View soundRootView = v.findViewById(R.id.rl_sound);
                                    if (soundRootView != null && soundRootView.getVisibility() == View.VISIBLE) {
                                        top += soundRootView.getBottom();
                                        bottom = top - ViewUtil.dp2px(40.0F);
                                    }

                                    // Here recyclerView is the onScrolled parameter. needStopPlay
                                    // is set when the adjusted top is below zero or the bottom
                                    // passes the list's bottom. With rl_sound visible, bottom is
                                    // taken as the adjusted top minus 40dp.
                                    if (top < 0 || bottom > recyclerView.getBottom()) {
                                        needStopPlay = true;
                                    }
                                }


                                int state = recyclerView.getScrollState();
                                // A reset is posted when refreshLayout.c is set, when the adapter
                                // is busy, when the user drags while the row is out of view, or
                                // when the list settles while something plays. UIHandler.post runs
                                // resetScrollState and refreshAdapter outside the pool task.
                                if (refreshLayout.c || listAdapter.isBusy || (needStopPlay && state == RecyclerView.SCROLL_STATE_DRAGGING)
                                        || (isPlaying() && state == RecyclerView.SCROLL_STATE_SETTLING)) {
                                    UIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            resetScrollState();
                                            refreshAdapter();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Only event id 3103 is subscribed; onEvent uses it to mark a uid's items as subscribed.
        EventBus.getInstance().subscribe(this, 3103);
    }

    // 上报新浏览过的动态
    public final void sendBrowsedUsids() {

        // An empty queue sends nothing, so the repeated calls from scroll, pause and the last page
        // cost no request.
        if (pendingUsids.size() == 0) {
            return;
        }

        HashMap<String, Object> param = new HashMap<>();
        param.put("token", HSingApplication.getInstance().getToken());

        StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        // The usids are comma-joined in the HashSet's unspecified iteration order, so {"12","34"}
        // may give 12,34 or 34,12.
        for (String usid : pendingUsids) {
            if (index == 0) {
                stringBuilder.append(usid);
            } else {
                stringBuilder.append("," + usid);
            }
            index = index + 1;
        }

        param.put("usids", stringBuilder.toString());


        param.put("action", "moment.browseUsids");
        // The action name is sent both as the method argument and as the action parameter, with
        // the token, by POST to indexPhpUrl.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "moment.browseUsids",
                HttpsUtils.HttpMethod.POST, param, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int homoId, Object flag, int status, Object result) {
                        // The whole set is cleared whenever onResult runs, whatever status it
                        // carries, including usids added after sending. The same call also stops
                        // the refresh indicator.
                        clearBrowsed();
                    }

                    public void clearBrowsed() {
                        pendingUsids.clear();
                        refreshLayout.setRefreshing(false);
                    }
                }, 0, null);
    }

    @Override
    public void onEvent(EventBus.Event event) {

        switch (event.eventId) {
            case 3103:
                // event.data must hold an Integer for this id. A uid of 0, or an event already
                // marked handled, changes nothing.
                int uid = (int) event.data;
                if (uid == 0) {
                    break;
                }

                if (event.handled) {
                    break;
                }
                // Only a true result marks items. Every loaded item by that uid gets is_subcribe
                // 1, and no redraw is requested here.
                if (event.result) {
                    for (int i = 0; i < adapter.getDataCount(); ++i) {
                        DynamicItem item = (DynamicItem) adapter.getDataItem(i);
                        if (item.getUid() == uid) {
                            item.setIs_subcribe(1);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBottleLiked(boolean bSuccess, int usid, int uid, String packItem) {
        if (adapter != null) {
            // The loop runs over a copy of the list, but the items are shared, so the flag set
            // below lands on the adapter's data.
            List<DynamicItem> oldList = new ArrayList<>(adapter.dataList);
            for (int i = 0; i < oldList.size(); i++) {
                DynamicItem item = oldList.get(i);
                if (item != null && usid == item.getUsid()  && uid == item.getUid()) {
                    // A negative count is clamped to 0 and a success adds one: 4 likes with
                    // success show 5, and -1 with failure shows an empty label.
                    int likes = item.getLikes() < 0 ? 0 : item.getLikes();
                    likes = bSuccess ? likes + 1 : likes;
                    item.setLike_flag(bSuccess ? 1 : 0);
                    // likeView is the view from the latest onLikeClick; when it is null,
                    // adapter.a.b() is called instead. Only the first row matching both usid and
                    // uid is handled.
                    if (likeView != null) {
                        likeView.setSelected(bSuccess);
                        likeView.setText(likes > 0 ? LabelTextBinder.concat(likes, "") : "");
                    } else {
                        adapter.a.b();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBottleUnliked(boolean bSuccess, int usid, int uid, String packItem) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getDataCount(); i++) {
                DynamicItem item = (DynamicItem) adapter.getDataItem(i);
                if (item != null && usid == item.getUsid()  && uid == item.getUid()) {
                    // The unlike path shows the stored count unchanged and sets like_flag to 0 on
                    // success or 1 on failure.
                    int likes = item.getLikes();
                    item.setLike_flag(bSuccess ? 0 : 1);
                    if (likeView != null) {
                        likeView.setSelected(!bSuccess);
                        likeView.setText(likes > 0 ? LabelTextBinder.concat(likes, "") : "");
                    } else {
                        adapter.a.b();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void removeDynamicItem(boolean bSuccess, int uid, Object object) {

        // object must be an Integer usid. bSuccess and uid are not checked, and only the first
        // matching row is removed from the adapter's own list before listAdapter.a.b() is called.
        int usid = (int) object;

        List<DynamicItem> oldList = listAdapter.dataList;
        for (int q = 0; q < oldList.size(); q++) {
            if (oldList.get(q).getUsid() == usid) {
                oldList.remove(q);
                listAdapter.a.b();
                break;
            }
        }
    }

    // 播放状态更新
    @Override
    public void updateProgress(long position, long duration) {
        // Progress is applied on the UI thread, which requires the fragment to still have an
        // activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isPlaying()) {
                    return;
                }
                if (listAdapter != null) {
                    listAdapter.updateProgress(position, duration);
                    // Base-track progress is shown only for a pending item of model 2 with a
                    // positive base duration.
                    if (pendingItem != null && pendingItem.getBaseDuration() > 0 && pendingItem.getModel() == 2) {
                        listAdapter.updateBaseProgress(position, pendingItem.getBaseDuration());
                    }
                }
            }
        });
    }

    public TextView likeView;

    @Override
    public void onLikeClick(View view, int position, DynamicItem item) {
        // Remembered so that the later like or unlike result updates this exact view.
        likeView = (TextView) view;
        // position acts as a flag here: 0 unlikes and any other value likes. Click 762 is recorded
        // even when the item is null.
        if (position == 0) {
            if (item != null) {
                SongActionCore.instance.unlikeBottle(item.getUsid(), item.getUid());
            }
        } else {
            if (item != null) {
                SongActionCore.instance.likeBottle(item.getUsid(), item.getUid());
            }
        }

        ReportUtil.recordClick(762);
    }

    public Guide guide;

    @Override
    public void onMoreClick(View view, DynamicItem item) {

        GuideBuilder builder = new GuideBuilder();
        // The guide is built outside-touchable with alpha 0 around the tapped view. Storing it in
        // guide lets $6's actions dismiss it.
        builder.setOutsideTouchable(true);
        builder.setAlpha(0);
        builder.setTargetView(view);
        builder.addComponent(new SoundDynamicListFragment$6(this, item));
        guide = builder.createGuide();
        guide.show(getActivity(), null);
    }

    public ShareSongPopupWindow sharePopup;
    public SongShareHandler shareHandler;

    @Override
    public void onCommentLiked(boolean bSuccess, int usid, int uid, String packItem) {

    }

    @Override
    public void onCommentUnliked(boolean bSuccess, int usid, int uid, String packItem) {

    }

    @Override
    public void onCommentAdded(boolean bSuccess, int usid, CommentAddRes packItem, String commentId) {

    }

    @Override
    public void onCommentDeleted(boolean bSuccess, int usid, int uid, String packItem) {

    }

    @Override
    public void onStateChanged(boolean bSuccess) {

    }

    @Override
    public void onShow() {
        super.onShow();

        if (dynamicType == 222) {
            ReportUtil.recordClick(775);
        }
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        if (dynamicType == 111) {
            // Topics are fetched again only when the adapter is still empty; playback tracking is
            // then cleared for the fresh list.
            if (topicAdapter != null && topicAdapter.getDataCount() == 0) {
                HttpsUtils.request(FeedTopicApi.recomList(), 0, new SoundDynamicListFragment$5(this));
            }
        }
        resetScrollState();
        refreshAdapter();
    }

    @Override
    public void onFollowClick(View view, DynamicItem item) {

    }

    @Override
    public void onSingClick(DynamicItem item) {
        if (item == null) {
            return;
        }
        RecordMusicInfo info = new RecordMusicInfo();
        info.artist = item.getArtist();
        info.lyricFirst = item.getLyric_first();
        info.lyricSecond = item.getLyric_second();
        info.name = item.getName();
        info.songId = item.getMusic_id();
        // Each source field falls back to the item's own value: a from_usid of 0 uses usid, and a
        // from_usid of 55 uses 55. The same rule applies to uid, and to avatar and URL when their
        // text is empty.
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

        Intent intent = new Intent(getActivity(), RecordJoinActivity.class);
        intent.putExtra("music_info", info);
        ActivityUtil.startActivitySafely(getActivity(), intent);
    }

    @Override
    public void onSongPlay(DynamicItem item) {
        if (item == null) {
            return;
        }

        // When shouldIntercept(null) is true, the chorus screen is not opened; otherwise the info
        // is filled as in onSingClick.
        if (shouldIntercept(null)) {
            return;
        }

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

        Intent intent = new Intent(getActivity(), RecorChorusActivity.class);
        intent.putExtra("music_info", info);
        ActivityUtil.startActivitySafely(getActivity(), intent);
    }

    @Override
    public void onSoundPlay(DynamicItem item) {
        // pendingItem is set before switchPlayingView so that progress and delete handling see the
        // new item; item must not be null.
        pendingItem = item;

        switchPlayingView(item.getUid(), item.getUsid(), item.getBottle(), false);
        ReportUtil.recordClick(761);
    }

    @Override
    public void onSoundStop(DynamicItem item) {
        stopPlaying();
    }

    @Override
    public void onBottleResult(boolean bSuccess, int status, Object result) {

    }

    @Override
    public void onBottlesLoaded(boolean bSuccess, int status, List<SoundBottleItem> items) {
    }

    @Override
    public void onBottlePublished(boolean bSuccess, int status, DynamicItem item, int code, Object result) {
        // Only the type-111 list prepends a successfully published item, at index 0.
        if (bSuccess && item != null && dynamicType == 111) {
            adapter.addData(0, item);
        }
    }

    @Override
    public void resetScrollState() {
        super.resetScrollState();
        // -1 lets the next idle stop auto-play any row, including the one just played.
        lastScrollPosition = -1;
    }

    @Override
    public void refreshAdapter() {
        if (listAdapter != null) {
            listAdapter.resetPlayState();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_list, container, false);
    }

    public TextView titleView;
    public TextView moreView;
    public RecyclerView topicRecycler;
    public DynamicTopicAdapter topicAdapter;

    public DynamicListAdapter listAdapter = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shareHandler and sharePopup are created lazily by $6's share action; both are released
        // and cleared here.
        if (shareHandler != null) {
            shareHandler.release();
            shareHandler = null;
        }

        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }

        SongActionCore.instance.removeListener(this);
        SoundBottleUtil.getInstance().callbacks.remove(this);
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen flushes queued usids and resets the auto-play position and the row
        // play state.
        sendBrowsedUsids();
        resetScrollState();
        if (listAdapter != null) {
            listAdapter.resetPlayState();
        }
    }

    public TextView noDataView7;
    public TextView goToSeeView;
}
