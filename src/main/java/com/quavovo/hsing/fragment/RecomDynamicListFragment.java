/*
 * Shows a paged feed of moments whose behaviour depends on the integer type read from the fragment
 * arguments. Type 111 adds a header of recommended topics, type 222 replaces the empty view with a
 * prompt that posts an event, and type 333 auto-taps the sound button of the settled row after
 * scrolling. Each idle scroll queues the usid of the row the user stopped on, and the queue is
 * posted as one comma-joined request on idle scroll, on pause and when lazyLoad reports the page
 * inactive. Playback state (selectedItem, lastAutoPlayPosition, playingVideo) is shared between
 * the adapter callbacks, the SongActionCore and SoundBottleUtil listeners and the scroll
 * listeners. onViewCreated registers those listeners and onDestroy removes them.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.IPresenter;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.api.FeedTopicApi;
import com.sq.api.UserApi;
import com.sq.base.ui.fragment.BaseLoadMoreFragment;
import com.sq.call.ui.activity.VideoActivity;
import com.sq.dynamic.SongActionCore;
import com.sq.dynamic.entity.CommentAddRes;
import com.sq.dynamic.entity.TopicRes;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecorChorusActivity;
import com.sq.record.ui.activity.RecordJoinActivity;
import com.sq.utils.UIHandler;
import com.sq.view.guideview.Component;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.MomentTopicActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.adapter.DynamicListAdapter;
import com.quavovo.hsing.adapter.DynamicTopicAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.VideoCallTipDialogFragment;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ShareMoment;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.presenter.DynamicListPresenter;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.EmptyControlVideo;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Acts as the adapter's control listener and as the listener for song, bottle and event-bus
 * callbacks, so results of like, delete and publish actions come back here and are applied to the
 * shown list.
 */
public class RecomDynamicListFragment  extends BaseLoadMoreFragment implements EventBus.EventSubscriber, SongActionCore.SongActionListener, SoundBottleUtil.OnSoundBottleCallback, DynamicListAdapter.OnControlLisent{

    /**
     * Filled in createPresenter from the "extra_type_dynamic" argument; it selects the header
     * built in onViewCreated, enables auto-play for 333, and gates the topic refresh, the publish
     * insert and the load-more report.
     */
    public int dynamicType;
    /**
     * Never cleared in the shown code, so each usid can be queued at most once for the life of
     * this fragment instance.
     */
    public Set<String> seenUsids = new HashSet<>(); // 存储可判断范围内停留过的usid
    /**
     * Emptied only inside the report request's onResult callback, so usids stay queued until a
     * report has answered.
     */
    public Set<String> pendingUsids = new HashSet<>(); // 待上报的usid
    public TextView titleView, moreView, noDataText, goToSeeView;
    public RecyclerView topicRecyclerView;
    public DynamicTopicAdapter topicAdapter;
    public DynamicListAdapter listAdapter;
    /**
     * Holds the view from the most recent onLikeClick; the like and unlike results update this
     * single view instead of rebinding the list, and fall back to notifyDataSetChanged when it is
     * null.
     */
    public TextView likeCountView;
    /**
     * Set by onSoundPlay; onProgress reads its duration and model, and the delete confirmation
     * compares its usid to stop playback of a row being deleted.
     */
    public DynamicItem selectedItem;  //动态item
    /**
     * Created together with sharePopupWindow on the first share tap and released in onDestroy.
     */
    public SongShareHandler shareHandler;
    public ShareSongPopupWindow sharePopupWindow;
    /**
     * Mirrors the isActive flag of the last lazyLoad call; onResume uses it to decide between
     * restarting video and releasing it.
     */
    public boolean autoPlayEnabled;
    public int lastAutoPlayPosition = -1; // 上次自动播放的位置
    /**
     * Last cover video looked up by playFirstVisibleVideo; releaseVideo acts on whatever is stored
     * here.
     */
    public EmptyControlVideo  playingVideo; // 正在播放的视频
    /**
     * The popup menu from onMoreClick, kept so its report and share items can dismiss it before
     * acting.
     */
    public Guide guide;

    public static final int DEFAULT_VALUE = 0;


    /**
     * Stores both ids under the keys createPresenter reads back, so the fragment must carry these
     * arguments or getArguments() in createPresenter has nothing to read.
     */
    public static RecomDynamicListFragment newInstance(int dynamicType, int topicId) {
        RecomDynamicListFragment fragment = new RecomDynamicListFragment();
        Bundle args = new Bundle();
        args.putInt("extra_type_dynamic", dynamicType);
        args.putInt("extra_type_tpid", topicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public IPresenter createPresenter() {
        // dynamicType is assigned here, so createAdapter and onViewCreated, which read it, rely on
        // this method having run before them.
        dynamicType = getArguments().getInt("extra_type_dynamic");
        int topicId = getArguments().getInt("extra_type_tpid");
        return new DynamicListPresenter(dynamicType, topicId);
    }

    /**
     * When the page becomes active the first visible video starts; when it becomes inactive the
     * queued usids are reported and both the video and the sound player are stopped, with the
     * adapter's playing views reset.
     */
    @Override
    protected void lazyLoad(boolean refresh, boolean isActive) {
        super.lazyLoad(refresh, isActive);
        this.autoPlayEnabled = isActive;
        if (autoPlayEnabled) {
            playFirstVisibleVideo();
        } else {
            sendBrowsedUsids();
            releaseVideo();
            stopPlayer();
            if (listAdapter != null) {
                listAdapter.resetPlayingViews();
            }
        }
    }

    @Override
    public BaseRecyAdapter<DynamicItem, BaseViewHolder> createAdapter() {
        // Kept in listAdapter as well as returned, so this class can reach adapter members such as
        // items, loadingMore and resetPlayingViews.
        listAdapter = new DynamicListAdapter(this, dynamicType);
        return listAdapter;
    }

    /**
     * On refresh, type 111 refetches topics only if the header holds none, for example after the
     * first fetch failed; every type then stops video and sound and resets the playing views so no
     * row stays marked as playing.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (dynamicType == 111) {
            // 话题列表为空时重新拉取
            if (topicAdapter != null && topicAdapter.getDataCount() == 0) {
                HttpsUtils.request(FeedTopicApi.recomList(), 0, new OnHttpsListener<BaseRes<TopicRes>>() {
                    @Override
                    public void onResult(int status, BaseRes<TopicRes> response, int index, Object userData) {
                        onResponse(response);
                    }

                    @Override
                    public void onFailure(int status, String info, int index, Object userData) {
                    }

                    private void onResponse(BaseRes<TopicRes> response) {
                        // The "more" link appears only when there are more than eight topics: nine
                        // shows it, eight hides it.
                        topicAdapter.setData(((TopicRes) response.response_data).data_list);
                        moreView.setVisibility(topicAdapter.getDataCount() > 8 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }

        // Runs after the topic request is only started, so media stops at once without waiting for
        // the topic reply.
        releaseVideo();
        stopPlayer();
        onCompletion2();
    }

    // 播放第一个可见的视频
    public final void playFirstVisibleVideo() {
        // Walks the visible positions from first to last and starts the first cover video that is
        // not already playing. With an empty list both positions are NO_POSITION, the loop runs
        // once for -1 and finds no view.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view != null) {
                EmptyControlVideo sampleCoverVideo = (EmptyControlVideo) view.findViewById(R.id.iv_video_cover);
                // Overwritten for each visible row checked, so after the loop it holds the video
                // that was started, or else the last cover looked up, which may be null.
                playingVideo = sampleCoverVideo;
                if (sampleCoverVideo != null && !sampleCoverVideo.isInPlayingState()) {
                    playingVideo.startPlayLogic();
                    return;
                }
            }
        }
    }

    /**
     * 发送滑动的usids
     */
    public final void sendBrowsedUsids() {
        // Returns at once with nothing queued, so calling this on every idle scroll costs nothing
        // when no new usid was added.
        if (pendingUsids.size() == 0) {
            return;
        } else {
            HashMap<String, Object> requestBody = new HashMap<>();
            requestBody.put("token", HSingApplication.getInstance().getToken());

            // Joins the queued usids with commas, e.g. {"12","34"} becomes "12,34" or "34,12",
            // since HashSet iteration order is not defined.
            StringBuilder stringBuilder = new StringBuilder();
            int count = 0;
            for (String usid : pendingUsids) {
                // Only the first element is written without a leading comma, so the string never
                // starts or ends with a separator.
                if (count != 0) {
                    stringBuilder.append("," + usid);
                } else {
                    stringBuilder.append(usid);
                }
                count++;
            }
            requestBody.put("usids", stringBuilder.toString());
            requestBody.put("action", "moment.browseUsids");

            // Posted as form fields to the index endpoint with the user token and the action name
            // repeated in the body.
            HttpsUtils.sendRequest(Constants.indexPhpUrl, "moment.browseUsids", HttpsUtils.HttpMethod.POST, requestBody, new HttpsUtils.OnHttpsRequestListener<String>() {
                @Override
                public void onResult(int status, String response, int requestId, Object userData) {
                    onFinish();
                }

                public void onFinish() {
                    //上报完成后清空
                    pendingUsids.clear();
                    // The report's result also ends any pull-to-refresh spinner.
                    refreshLayout.setRefreshing(false);
                }
            }, 0, null);
        }
    }

    /**
     * Loading more on type 222 is reported as a click event; other types only page through the
     * base class.
     */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (dynamicType == 222) {
            ReportUtil.recordClick(775);
        }
    }

    @Override
    public void onSongUploaded(boolean success, int errCode, String url, int id) {
    }

    /**
     * A successful publish is inserted at the top of the list only for type 111 and only when the
     * returned item is non-null; other types ignore it.
     */
    public void onBottlePublished(boolean status, int reason, DynamicItem data, int info, Object userData) {
        if (status) {
            if (data != null && dynamicType == 111) {
                adapter.addItem(0, data);
            }
        }
    }

    @Override
    public void onRoomMusicUploaded(boolean status) {
    }


    /**
     * data must be an Integer usid; the cast throws otherwise. Only the first row with that usid
     * is removed, and then the whole list is redrawn.
     */
    @Override
    public void onSongDeleted(boolean status, int reason, Object data) {
        int usid = (int) data;
        List<DynamicItem> mList = listAdapter.items;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getUsid() == usid) {
                mList.remove(i);
                listAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onSongsLoaded(boolean status, int reason, List<SoundBottleItem> data) {
    }

    @Override
    public void onSongOperated(boolean status, int reason, Object data) {
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_list, container, false);
    }

    /**
     * Builds the type-specific header, registers the song, bottle and event-bus listeners, and
     * attaches two scroll listeners: one for browse reports and sound auto-play, one for video
     * auto-play.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View headView;
        if (dynamicType == 111) {
            // The topic header is added through the adapter as a header view and the first topic
            // fetch starts here; onRefresh repeats it only while the topic list is still empty.
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_head_dynamic_layout, recyclerView, false);
            titleView = headView.findViewById(R.id.tv_title);
            titleView.setText(HSingApplication.getStringRes(R.string.featured_topics));
            moreView = headView.findViewById(R.id.tv_more);
            moreView.setText(HSingApplication.getStringRes(R.string.more));
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MomentTopicActivity.class);
                    startActivity(intent);
                    ReportUtil.recordClick(756);
                }
            });
            topicRecyclerView = headView.findViewById(R.id.rv_dynamic_topic);
            topicRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            topicAdapter = new DynamicTopicAdapter();
            topicRecyclerView.setAdapter(topicAdapter);
            adapter.addHeaderView(headView);

            HttpsUtils.request(FeedTopicApi.recomList(), 0, new OnHttpsListener<BaseRes<TopicRes>>() {
                @Override
                public void onResult(int status, BaseRes<TopicRes> response, int index, Object userData) {
                    onResponse(response);
                }

                @Override
                public void onFailure(int status, String info, int index, Object userData) {}

                private void onResponse(BaseRes<TopicRes> response) {
                    topicAdapter.setData(((TopicRes) response.response_data).data_list);
                    moreView.setVisibility(topicAdapter.getDataCount() > 8 ? View.VISIBLE : View.GONE);
                }
            });
        } else if (dynamicType == 222) {
            // For type 222 the inflated prompt replaces every child of noDataView, so it is what
            // shows when the followed feed is empty.
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_comment_msg_list_no_data, noDataView, false);
            noDataText = headView.findViewById(R.id.tv_no_data);
            goToSeeView = headView.findViewById(R.id.tv_go_to_see);
            LinearLayout ll_no_data = headView.findViewById(R.id.ll_no_data);
            noDataText.setText(HSingApplication.getStringRes(R.string.moment_follow_no_data));
            goToSeeView.setText(HSingApplication.getStringRes(R.string.go_to_see_recom));

            goToSeeView.setVisibility(View.VISIBLE);
            noDataView.removeAllViews();
            noDataView.addView(headView);
            goToSeeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //去推荐
                    ReportUtil.recordClick(776);
                    // The tap is forwarded as an event-bus event with id -624; whatever switches
                    // to the recommended feed listens for it elsewhere.
                    EventBus.getInstance().post(new EventBus.Event(-624));
                }
            });
        }
        //歌曲操作回调
        SongActionCore.instance.addListener(this);
        // Both registrations are undone in onDestroy; the callback is removed before it is added
        // so a recreated view does not register this fragment twice.
        SoundBottleUtil soundBottleUtil = SoundBottleUtil.getInstance();
        soundBottleUtil.removeCallback(this);
        soundBottleUtil.addCallback(this);
        // Acts only when scrolling has come to rest and no refresh or load-more is running, so
        // rows shifting during a load are not taken as browsed.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (recyclerView != null && newState == RecyclerView.SCROLL_STATE_IDLE && !refreshLayout.isRefreshing() && !listAdapter.loadingMore) {
                    // Starts from the first fully visible row and may move to the next one below.
                    int itemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    View child = recyclerView.getLayoutManager().findViewByPosition(itemPosition);
                    if (child != null) {
                        // The measure is the row's top plus the bottom edge of its sound block
                        // when that block is shown; e.g. top -30 with a sound bottom of 20 gives
                        // -10, so the next row is used.
                        int y = child.getTop();
                        View sound = child.findViewById(R.id.rl_sound);
                        if (sound != null && sound.getVisibility() == View.VISIBLE) {
                            y += child.findViewById(R.id.rl_sound).getBottom();
                        }
                        // 顶部条目已大部分滑出时取下一条
                        if (y < 0) {
                            // The step to the next row is taken only while itemPosition + 1 is
                            // still inside the adapter's items, keeping the lookup in range.
                            if (listAdapter.items.size() > itemPosition + 1) {
                                itemPosition = itemPosition + 1;
                            }
                        }
                    }

                    // getItem may return null for the chosen position, in which case nothing is
                    // queued but the report and auto-play steps still run.
                    Object mItem = adapter.getItem(itemPosition);
                    if (null != mItem) {
                        String usid = ((DynamicItem) mItem).getUsid() + "";
                        //本地去重，减少不必要的上报次数
                        if (seenUsids.add(usid)) {
                            // seenUsids.add returns false for a usid already seen, so repeats
                            // never reach the pending queue.
                            pendingUsids.add(usid);
                        }
                    }
                    // Reports on every idle stop, so queued usids go out as soon as scrolling
                    // settles.
                    sendBrowsedUsids();
                    // 自动播放
                    if (lastAutoPlayPosition != itemPosition && !isPlayerPlaying() && dynamicType == 333) {
                        // The position is recorded before the view lookup, so an item whose view
                        // or button is missing is not retried until the position changes or
                        // stopPlayer sets it back to -1.
                        lastAutoPlayPosition = itemPosition;
                        // Auto-play runs only for type 333, only when no sound is playing and only
                        // for a position different from the last auto-played one.
                        View itemView = recyclerView.getLayoutManager().findViewByPosition(itemPosition);
                        if (itemView != null && itemView.findViewById(R.id.iv_dynamic_sound_opt) != null) {
                            View targetView = itemView.findViewById(R.id.iv_dynamic_sound_opt);
                            // Clears the selected state first, then simulates a tap, so the click
                            // listener set on the sound button runs as if the user had pressed it.
                            targetView.setSelected(false);
                            targetView.callOnClick();
                        }
                    }

                }
            }

            // Every scroll callback hands the check to the thread pool; the outcome is posted back
            // to the main thread through UIHandler before the player is touched.
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dxVar, int dyVar) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (recyclerView != null) {
                                int state;
                                boolean isOut;
                                // With lastAutoPlayPosition at -1 (nothing auto-played, or after
                                // stopPlayer) no view is found, so isOut stays false and
                                // dragging alone never stops sound.
                                View itemView = recyclerView.getLayoutManager().findViewByPosition(lastAutoPlayPosition);
                                // Without a view for lastAutoPlayPosition, isOut stays false and
                                // only the refresh, load-more or settling conditions can stop the
                                // sound.
                                if (itemView != null) {
                                    int top = itemView.getTop();
                                    int bottom = itemView.getBottom();

                                    View targetView = itemView.findViewById(R.id.rl_sound);
                                    if (targetView != null && targetView.getVisibility() == View.VISIBLE) {
                                        // With the sound block shown, top moves to the block's
                                        // bottom edge and bottom becomes 40dp above it; e.g. top
                                        // 100 and block bottom 200 give top 300, and bottom 300
                                        // minus 40dp in pixels.
                                        top = top + targetView.getBottom();
                                        bottom = top - ViewUtil.dp2px(40f);
                                    }

                                    // The row counts as out when its measured top is above the
                                    // list or its measured bottom is below the list's bottom edge.
                                    if (top < 0 || bottom > view.getBottom()) {
                                        isOut = true;
                                    } else {
                                        isOut = false;
                                    }
                                } else {
                                    isOut = false;
                                }
                                // Sound is stopped when a refresh or load-more is running, when
                                // the auto-played row is out while the user drags, or when
                                // anything plays while the list settles after a fling.
                                state = view.getScrollState();
                                // 自动播放的条目滑出可见区域时停止播放
                                if (refreshLayout.isRefreshing() || listAdapter.loadingMore || (isOut && state == RecyclerView.SCROLL_STATE_DRAGGING) || (isPlayerPlaying() && state == RecyclerView.SCROLL_STATE_SETTLING)) {
                                    UIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // stopPlayer also resets lastAutoPlayPosition to -1,
                                            // and onCompletion2 clears the playing state shown in
                                            // the rows.
                                            stopPlayer();
                                            onCompletion2();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from the background view reads is printed and the
                            // check is skipped for this scroll event.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Event 3103 is handled in onEvent; unsubscribe happens in onDestroy.
        EventBus.getInstance().subscribe(this, 3103);


        // Applies to every type: whenever scrolling stops, the first visible cover video that is
        // not already playing starts.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playFirstVisibleVideo();
                }
            }
        });

    }

    /**
     * For event 3103 the data must be an Integer uid; a uid of 0 is ignored, and an event that
     * reports an error stops here.
     */
    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.eventId) {
            case 3103:
                int uid = ((Integer) event.data).intValue();
                if (uid == 0) {
                    return;
                } else {
                    if (event.showErrorIfAny()) {
                        return;
                    }
                    // Only a handled event marks rows: every loaded item by that uid gets
                    // is_subcribe set to 1, not just the first match.
                    if (event.handled) {
                        for (int i = 0; i < adapter.getDataCount(); i++) {
                            DynamicItem mItem = (DynamicItem) adapter.getItem(i);
                            if (mItem.getUid() == uid) {
                                mItem.setIs_subcribe(1);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Share objects are released and nulled, and the three listener registrations from
     * onViewCreated are removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareHandler != null) {
            shareHandler.release();
            shareHandler = null;
        }
        if (sharePopupWindow != null) {
            sharePopupWindow.dismiss();
            sharePopupWindow = null;
        }
        SongActionCore.instance.removeListener(this);
        SoundBottleUtil.getInstance().removeCallback(this);
        EventBus.getInstance().unsubscribe(this);
    }

    /**
     * Leaving the screen reports queued usids and stops both the sound player and the video,
     * resetting playing views in between.
     */
    @Override
    public void onPause() {
        super.onPause();
        sendBrowsedUsids();
        stopPlayer();
        if (listAdapter != null) {
            listAdapter.resetPlayingViews();
        }
        releaseVideo();
    }



    /**
     * Video restarts on resume only if the last lazyLoad call marked the page active; otherwise
     * any stored video is released.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (autoPlayEnabled) {
            playFirstVisibleVideo();
        } else {
            releaseVideo();
        }
    }

    // 释放正在播放的视频
    public final void releaseVideo() {
        // playingVideo is not cleared after release, so a later call releases the same view again.
        if (playingVideo != null) {
            playingVideo.release();
        }
    }

    @Override
    public void onCommentAdded(boolean status, int reason, CommentAddRes res, String info) {
    }

    /**
     * The position argument is used as a flag here: 0 sends an unlike, any other value a like. The
     * clicked view is kept so the result callback can update its count.
     */
    @Override
    public void onLikeClick(View v, int position, DynamicItem item) {
        likeCountView = (TextView) v;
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

    /**
     * A progress dialog covers the coin-config request for the item's user and is dismissed on
     * both success and failure.
     */
    @Override
    public void onVideoCallClick(View view, DynamicItem item) {
        RcProgressDialog.show(getActivity());
        HttpsUtils.request(Constants.indexPhpUrl, UserApi.getChatCoinsCfg(item.getUid()), new OnHttpsListener<BaseRes<NewUserInfo>>() {
            @Override
            public void onResult(int status, BaseRes<NewUserInfo> response, int index, Object userData) {
                onResponse(response);
            }

            @Override
            public void onFailure(int status, String info, int index, Object userData) {
                RcProgressDialog.dismiss();
            }

            private void onResponse(BaseRes<NewUserInfo> response) {
                RcProgressDialog.dismiss();
                if (response.isSuccess()) {
                    NewUserInfo data = response.response_data;
                    if (data != null) {
                        // The response is filled with the item's uid, nick and avatar before the
                        // coin values are compared.
                        data.setUid(item.getUid());
                        data.setNick(item.getNick());
                        data.setAvatar(item.getAvatar());

                        int matchUsValue = LoginedSPUtil.getInstance2().getVoiceCallCoins(item.getUid());
                        // The tip dialog shows when no coin value is stored for this user, or when
                        // the stored value differs from the server price and that price is above
                        // the default. E.g. stored 0 shows the tip; stored 30, price 50, default
                        // 40 shows it; stored 50 with price 50 goes straight to the wallet check.
                        if (matchUsValue == 0 || (matchUsValue != data.video2UNeedCoins && data.video2UNeedCoins > data.video2UNeedDefaultCoins)) {
                            showVideoCallTip(item);
                        } else {
                            // The wallet check's callback starts the video call only when it
                            // reports success; returning null satisfies the Unit return type from
                            // Java.
                            WalletCheckFragment.create((BasicActivity) getActivity(), item.getChat_coin(), new Function1<Boolean, kotlin.Unit>() {
                                @Override
                                public kotlin.Unit invoke(Boolean success) {
                                    if (success) {
                                        VideoActivity.start(getActivity(), item.getUid(), 0);
                                    }
                                    return null;
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 通话匹配提示弹窗显示
     */
    private void showVideoCallTip(DynamicItem item) {
        // The item's chat_coin is passed twice to the dialog; confirming a match runs the same
        // wallet check and call start as the direct path.
        if (item != null) {
            VideoCallTipDialogFragment videoCallTipDialogFragment = new VideoCallTipDialogFragment();
            videoCallTipDialogFragment.showVideoCallTip(getChildFragmentManager(), item.getChat_coin(), item.getUid(), item.getAvatar(), item.getNick(), item.getChat_coin(), new VideoCallTipDialogFragment.OnMatchListener() {
                @Override
                public void onMatch() {
                    WalletCheckFragment.create((BasicActivity) getActivity(), item.getChat_coin(), new Function1<Boolean, kotlin.Unit>() {
                        @Override
                        public kotlin.Unit invoke(Boolean success) {
                            if (success) {
                                VideoActivity.start(getActivity(), item.getUid(), 0);
                            }
                            return null;
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onCommentLiked(boolean status, int reason, int index, String info) {
    }

    @Override
    public void onCommentUnliked(boolean status, int reason, int index, String info) {
    }

    @Override
    public void onCommentDeleted(boolean status, int reason, int index, String info) {
    }

    /**
     * reason carries the usid and index the uid here. Only the first matching row in a copy of the
     * items is updated.
     */
    @Override
    public void onBottleLiked(boolean status, int reason, int index, String info) {
        if (adapter != null) {
            int likes = 0;
            List<DynamicItem> mList = new ArrayList<DynamicItem>(adapter.items);
            for (int i = 0; i < mList.size(); i++) {
                final DynamicItem mItem = mList.get(i);
                if (mItem != null && reason == mItem.getUsid() && index == mItem.getUid()) {
                    likes = mItem.getLikes();
                    // A negative stored count is treated as 0 and a successful like adds one, e.g.
                    // -1 becomes 0 then 1; a count of 0 shows an empty label.
                    likes = likes < 0 ? 0 : likes;
                    if (status) {
                        likes = likes + 1;
                    }
                    mItem.setLike_flag(status ? 1 : 0);
                    if (likeCountView != null) {
                        likeCountView.setSelected(status);
                        likeCountView.setText(likes > 0 ? likes + "" : "");
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * Uses the same usid and uid matching as onBottleLiked. The like flag becomes 0 on success and
     * 1 on failure, and the label shows the stored count unchanged.
     */
    @Override
    public void onBottleUnliked(boolean status, int reason, int index, String info) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getDataCount(); i++) {
                final DynamicItem item = (DynamicItem) adapter.getItem(i);
                if (item != null && reason == item.getUsid() && index == item.getUid()) {
                    int likes = item.getLikes();
                    item.setLike_flag(status ? 0 : 1);
                    if (likeCountView != null) {
                        likeCountView.setSelected(status ? false : true);
                        likeCountView.setText(likes > 0 ? likes + "" : "");
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * Builds song info from the item and opens the chorus recorder.
     */
    @Override
    public void onSongPlay(DynamicItem item) {
        if (item == null) {
            return;
        }
        // Song play is dropped when isRecordBlocked reports a room holding the microphone.
        if (isRecordBlocked(null)) {
            return;
        }

        // Each "from" field replaces the item's own when it is set: a non-zero from_usid or
        // fromUid, or a non-empty fromAvatar or fromUrl. E.g. from_usid 0 keeps the item's usid as
        // torrentId.
        RecordMusicInfo songInfo = new RecordMusicInfo();
        songInfo.artist = item.getArtist();
        songInfo.lyricFirst = item.getLyric_first();
        songInfo.lyricSecond = item.getLyric_second();
        songInfo.name = item.getName();
        songInfo.songId = item.getMusic_id();
        if (item.getFrom_usid() == 0) {
            songInfo.torrentId = item.getUsid();
        } else {
            songInfo.torrentId = item.getFrom_usid();
        }

        if (item.getFromUid() == 0) {
            songInfo.uid = item.getUid();
        } else {
            songInfo.uid = item.getFromUid();
        }

        if (TextUtils.isEmpty(item.getFromAvatar())) {
            songInfo.userAvatar = item.getAvatar();
        } else {
            songInfo.userAvatar = item.getFromAvatar();
        }
        if (TextUtils.isEmpty(item.getFromUrl())) {
            songInfo.path = item.getBottle();
        } else {
            songInfo.path = item.getFromUrl();
        }

        Intent intent = new Intent(getActivity(), RecorChorusActivity.class);
        intent.putExtra("music_info", songInfo);
        ActivityUtil.startActivitySafely(getActivity(), intent);
    }

    /**
     * Uses the same field mapping as onSongPlay but opens RecordJoinActivity, and does not check
     * isRecordBlocked first.
     */
    @Override
    public void onSingClick(DynamicItem item){
        if (item == null) {
            return;
        }

        RecordMusicInfo songInfo = new RecordMusicInfo();
        songInfo.artist = item.getArtist();
        songInfo.lyricFirst = item.getLyric_first();
        songInfo.lyricSecond = item.getLyric_second();
        songInfo.name = item.getName();
        songInfo.songId = item.getMusic_id();
        if (item.getFrom_usid() == 0) {
            songInfo.torrentId = item.getUsid();
        } else {
            songInfo.torrentId = item.getFrom_usid();
        }

        if (item.getFromUid() == 0) {
            songInfo.uid = item.getUid();
        } else {
            songInfo.uid = item.getFromUid();
        }

        if (TextUtils.isEmpty(item.getFromAvatar())) {
            songInfo.userAvatar = item.getAvatar();
        } else {
            songInfo.userAvatar = item.getFromAvatar();
        }
        if (TextUtils.isEmpty(item.getFromUrl())) {
            songInfo.path = item.getBottle();
        } else {
            songInfo.path = item.getFromUrl();
        }

        Intent intent = new Intent(getActivity(), RecordJoinActivity.class);
        intent.putExtra("music_info", songInfo);
        ActivityUtil.startActivitySafely(getActivity(), intent);
    }

    @Override
    public void onSoundStop(DynamicItem item) {
        stopPlayer();
    }

    /**
     * Shows a popup menu anchored to the tapped view with no dimming and dismissal on outside
     * touch; the anchor value switches when the layout is right-to-left.
     */
    @Override
    public void onMoreClick(View v, DynamicItem bean) {
        GuideBuilder builder = new GuideBuilder();
        builder.setOutsideTouchable(true);
        builder.setAlpha(0);
        builder.setTargetView(v);
        builder.addComponent(new Component() {
            @Override
            public int getXOffset() {
                return -10;
            }

            @Override
            public int getFitPosition() {
                return 16;
            }

            @Override
            public int getYOffset() {
                return 10;
            }

            @Override
            public int getAnchor() {
                return (Utils.isRtl()) ? 3 : 1;
            }

            @Override
            public View getView(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.moment_layout_more, null);
                TextView report = view.findViewById(R.id.tvReport);
                // The current user's own moment offers delete; anyone else's moment offers report.
                if (bean.getUid() == HSingApplication.getInstance().getUid()) {
                    report.setText(HSingApplication.getStringRes(R.string.delete));
                    report.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.delete_more, 0, 0, 0);
                } else {
                    report.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_report, 0, 0, 0);
                    report.setText(HSingApplication.getStringRes(R.string.report));
                }
                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (guide != null) {
                            guide.dismiss();
                        }

                        if (bean.getUid() == HSingApplication.getInstance().getUid()) {
                            RcConfirmDialog dialog = new RcConfirmDialog(getActivity());
                            dialog.message = HSingApplication.getStringRes(R.string.sure_delete);
                            dialog.messageGravity = 17;
                            dialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
                            dialog.negativeListener = new GTDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(RcDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                            dialog.positiveText = HSingApplication.getStringRes(R.string.confirm1);
                            dialog.positiveListener = new GTDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(RcDialog dialog, int which) {
                                    // The delete request's result returns through onSongDeleted,
                                    // which removes the row. If the deleted item is the one that
                                    // was last played, its playing views are reset and the player
                                    // stopped.
                                    SoundBottleUtil.getInstance().deleteSong(bean.getUsid());
                                    if (selectedItem != null && selectedItem.getUsid() == bean.getUsid()) {
                                        listAdapter.resetPlayingViews();
                                        stopPlayer();
                                    }
                                }
                            };
                            dialog.show();
                        } else {
                            Intent mIntent = new Intent(getActivity(), BaseWebViewActivity.class);
                            mIntent.putExtra("actionbar_title", HSingApplication.getStringRes(R.string.report_complain));
                            // The report page URL is built by appending the author uid and the
                            // moment usid as query values.
                            mIntent.putExtra("base_webview_url", Constants.reportUrl + bean.getUid()
                                    + "&source=1&usid=" + bean.getUsid());
                            startActivity(mIntent);
                        }
                    }
                });

                TextView share = view.findViewById(R.id.tvShare);
                share.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_share, 0, 0, 0);
                share.setText(HSingApplication.getStringRes(R.string.share));
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (guide != null) {
                            guide.dismiss();
                        }
                        if (bean != null) {
                            // The popup and handler are created together only when both are still
                            // null, and then reused for later shares.
                            if (sharePopupWindow == null && shareHandler == null) {
                                sharePopupWindow = new ShareSongPopupWindow(getActivity(), null);
                                shareHandler = SongShareHandler.create(getActivity(), sharePopupWindow);
                            }

                            ReportUtil.recordClick(349);
                            ShareMoment data = new ShareMoment();
                            data.setMomentUserNick(bean.getNick());
                            data.setUsid(bean.getUsid());
                            data.setSongUrl(bean.getBottle());
                            data.setMomentUserAvatar(bean.getAvatar());
                            data.setSongName(bean.getName() + " - " + bean.getArtist());
                            data.setPicArray(bean.getPhoto());
                            data.setMomentText(bean.getDesc());
                            shareHandler.bindMoment(data);

                            // A moment with no song URL is shared to friends directly; otherwise
                            // the share popup opens at the bottom of this fragment's view.
                            if (TextUtils.isEmpty(data.getSongUrl())) {
                                shareHandler.shareToFriends();
                            } else {
                                sharePopupWindow.showAtLocation(RecomDynamicListFragment.this.getView(), Gravity.BOTTOM, 0, 0);
                            }
                        }
                    }
                });

                return view;
            }
        });

        // Stored in guide so the menu items can dismiss it.
        guide = builder.createGuide();
        guide.show(getActivity(), null);
    }

    /**
     * Moves the update to the UI thread and ignores it once the player has stopped, so a late
     * progress report cannot refill a reset row.
     */
    @Override
    public void onProgress(long position, long duration) {
        final long finalPosition = position;
        final long finalDuration = duration;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isPlayerPlaying()) {
                    return;
                }
                if (listAdapter != null) {
                    listAdapter.setProgress(finalPosition, finalDuration);
                    // The playing view is switched by position only for a selected item with model
                    // 2 and a positive base duration.
                    if (selectedItem != null && selectedItem.getBaseDuration() > 0 && selectedItem.getModel() == 2) {
                        listAdapter.switchPlayingView(finalPosition, selectedItem.getBaseDuration());
                    }
                }
            }
        });
    }

    /**
     * Only the adapter's playing-view state is reset; the player itself is left alone.
     */
    @Override
    public void onCompletion2() {
        if (listAdapter != null) {
            listAdapter.resetPlayingViews();
        }
    }

    /**
     * Resetting to -1 lets the next idle scroll auto-play the same position again after sound was
     * stopped.
     */
    @Override
    public void stopPlayer() {
        super.stopPlayer();
        lastAutoPlayPosition = -1;
    }

    /**
     * Records the item first so onProgress and the delete path can read it, then starts its bottle
     * URL through the base player with the flag set to false.
     */
    @Override
    public void onSoundPlay(DynamicItem bean) {
        selectedItem = bean;
        playSongLooped(bean.getUsid(), bean.getBottle(), false);
        ReportUtil.recordClick(761);
    }

}
