/*
 * Shows the newest posts under one topic as a load-more list. Each row's callbacks open a small
 * menu (delete your own post or report someone else's, plus share), start the chorus or
 * join-recording screens, play or stop a post's audio, and toggle likes. The topic id goes from
 * newInstance through the fragment arguments into the presenter. Like and delete requests go out
 * through SongActionCore and SoundBottleUtil, and their results return through listeners this
 * fragment registers in onViewCreated and removes in onDestroyView. Those callbacks then patch the
 * adapter's rows in place. A failed load, pausing after a failed load, and playback completion all
 * clear the rows' playback views.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import common.app.util.helper.LabelTextBinder;

import com.km.base.ui.IPresenter;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.base.ui.fragment.BaseLoadMoreFragment;
import com.sq.dynamic.SongActionCore;
import com.sq.dynamic.entity.CommentAddRes;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecorChorusActivity;
import com.sq.record.ui.activity.RecordJoinActivity;
import com.sq.view.guideview.Component;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.adapter.DynamicListAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.ShareMoment;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.presenter.NewestTopicDynamicListPresenter;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;

import java.util.List;

/**
 * 话题下最新动态列表
 */
public class NewestTopicDynamicListFragment extends BaseLoadMoreFragment
        implements  SongActionCore.SongActionListener, SoundBottleUtil.OnSoundBottleCallback {
    /**
     * Zero. It is passed to the adapter constructor and also serves in toggleLike as the hasLike
     * value that means "not liked yet".
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * The adapter returned from createAdapter, kept with its concrete type for resetPlayingViews,
     * setProgress and direct access to items. The like callbacks read the inherited adapter field
     * instead.
     */
    public DynamicListAdapter dynamicAdapter;
    /**
     * The like TextView last tapped. The like result callbacks update it directly instead of
     * rebinding the list, and only fall back to notifyDataSetChanged while it is null.
     */
    public TextView selectedLikeView;
    /**
     * Created in onViewCreated together with shareHandler. shareSong uses both, so it must not run
     * before the view exists.
     */
    public ShareSongPopupWindow sharePopup;
    public SongShareHandler shareHandler;
    /**
     * The menu currently shown. Each onMoreClick replaces it, and each menu item dismisses it
     * before acting.
     */
    public Guide guide;
    /**
     * Set by onLoadStateChanged to whether the last load succeeded. onPause stops playback only
     * when this is false.
     */
    public boolean isResumed;

    @Override
    public BaseRecyAdapter<DynamicItem, BaseViewHolder> createAdapter() {
        // One anonymous listener handles every row action. The second argument is DEFAULT_INDEX,
        // i.e. 0.
        dynamicAdapter = new DynamicListAdapter(new DynamicListAdapter.OnControlLisent() {

            @Override
            public void onMoreClick(View  v ,DynamicItem entity) {
                // Builds a guide anchored on the tapped more button, with zero alpha and outside
                // touches enabled.
                GuideBuilder moreBuilder = new GuideBuilder();
                moreBuilder.setOutsideTouchable(true);
                moreBuilder.setAlpha(0);
                moreBuilder.setTargetView(v);
                moreBuilder.addComponent(new Component() {
                    @Override
                    public View getView(LayoutInflater inflater) {
                        View view = inflater.inflate(R.layout.moment_layout_more, null);
                        TextView tvReport = view.findViewById(R.id.tvReport);
                        // Posts whose uid equals the logged-in uid get a Delete item; all others
                        // get Report. The same uid check runs again at click time to choose the
                        // action.
                        if (entity.getUid() == HSingApplication.getInstance().getUid()) {
                            tvReport.setText(HSingApplication.getStringRes(R.string.delete));
                            tvReport.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.delete_more,0,0,0);
                        } else {
                            tvReport.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_report,0,0,0);
                            tvReport.setText(HSingApplication.getStringRes(R.string.report));
                        }
                        tvReport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // Closes the menu before the delete dialog or the report screen
                                // opens.
                                if (guide!=null) {
                                    guide.dismiss();
                                }
                                if (entity.getUid()==HSingApplication.getInstance().getUid()) {
                                    deleteMoment(entity);
                                } else {
                                    doReport(NewestTopicDynamicListFragment.this, entity.getUid(), entity.getUsid());
                                }
                                // Reports the click to the Sensors Data auto-track helper after
                                // the action has been started.
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });


                        TextView tvShare = view.findViewById(R.id.tvShare);
                        tvShare.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_share,0,0,0);
                        tvShare.setText(HSingApplication.getStringRes(R.string.share));
                        tvShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {

                                if (guide!=null) {
                                    guide.dismiss();
                                }
                                shareSong(entity);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

                        return view;
                    }

                    @Override
                    public int getFitPosition() {
                        return 16;
                    }

                    @Override
                    public int getXOffset() {
                        return -10;
                    }

                    @Override
                    public int getYOffset() {
                        return 10;
                    }

                    @Override
                    public int getAnchor() {
                        String directCommentVisition = Constants.DIRECT_COMMENT_VISITION;
                        // The anchor depends only on layout direction: 3 for right-to-left, 1
                        // otherwise.
                        if (Utils.isRtl()) {
                            return 3;
                        }
                        return 1;
                    }
                });

                // Kept in the guide field so the menu's click handlers can dismiss it.
                guide = moreBuilder.createGuide();
                guide.show(getActivity(), null);
            }

            @Override
            public void onSongPlay(final DynamicItem item) {
                if (item == null) {
                    return;
                }
                // Playback to chorus is abandoned when isRecordBlocked reports true.
                if (isRecordBlocked(null)) {
                    return;
                }
                // Copies the row into RecordMusicInfo. Each "from" field wins when it is set,
                // otherwise the post's own value is used. Example: from_usid 0 with usid 34 gives
                // torrentId 34, while from_usid 20 gives 20. uid follows the same rule. For avatar
                // and path, an empty or null string counts as unset, so path falls back from the
                // from URL to the bottle URL.
                RecordMusicInfo recordInfo = new RecordMusicInfo();
                recordInfo.artist = item.getArtist();
                recordInfo.lyricFirst = item.getLyric_first();
                recordInfo.lyricSecond = item.getLyric_second();
                recordInfo.name = item.getName();
                recordInfo.songId = item.getMusic_id();
                if (item.getFrom_usid()==0) {
                    recordInfo.torrentId = item.getUsid();
                } else  {
                    recordInfo.torrentId = item.getFrom_usid();
                }
                if (item.getFromUid()==0) {
                    recordInfo.uid = item.getUid();
                } else  {
                    recordInfo.uid = item.getFromUid();
                }
                if (TextUtils.isEmpty(item.getFromAvatar())) {
                    recordInfo.userAvatar = item.getAvatar();
                } else {
                    recordInfo.userAvatar = item.getFromAvatar();
                }
                if (TextUtils.isEmpty(item.getFromUrl())) {
                    recordInfo.path = item.getBottle();
                } else {
                    recordInfo.path = item.getFromUrl();
                }
                // The filled info travels under the "music_info" extra and is started through
                // ActivityUtil.startActivitySafely.
                Intent intent = new Intent(getActivity(), RecorChorusActivity.class);
                intent.putExtra("music_info", recordInfo);
                ActivityUtil.startActivitySafely(getActivity(), intent);

            }

            @Override
            public void onSingClick(final DynamicItem item) {
                if (item == null) {
                    return;
                }
                // Same field mapping as onSongPlay, but it opens RecordJoinActivity and skips the
                // isRecordBlocked step.
                RecordMusicInfo recordInfo = new RecordMusicInfo();
                recordInfo.artist = item.getArtist();
                recordInfo.lyricFirst = item.getLyric_first();
                recordInfo.lyricSecond = item.getLyric_second();
                recordInfo.name = item.getName();
                recordInfo.songId = item.getMusic_id();
                if (item.getFrom_usid() == 0) {
                    recordInfo.torrentId = item.getUsid();
                } else  {
                    recordInfo.torrentId = item.getFrom_usid();
                }
                if (item.getFromUid()==0) {
                    recordInfo.uid = item.getUid();
                } else  {
                    recordInfo.uid = item.getFromUid();
                }
                if (TextUtils.isEmpty(item.getFromAvatar())) {
                    recordInfo.userAvatar = item.getAvatar();
                } else  {
                    recordInfo.userAvatar = item.getFromAvatar();
                }
                if (TextUtils.isEmpty(item.getFromUrl())) {
                    recordInfo.path = item.getBottle();
                } else {
                    recordInfo.path = item.getFromUrl();
                }

                Intent intent = new Intent(getActivity(), RecordJoinActivity.class);
                intent.putExtra("music_info", recordInfo);
                ActivityUtil.startActivitySafely(getActivity(), intent);


            }

            @Override
            public void onVideoCallClick(View v, DynamicItem item) {

            }
            @Override
            public void onSoundPlay(DynamicItem item) {

                // Plays the post's bottle URL under its usid. deleteMoment later compares
                // getPlayingSongId against a post's usid to decide whether to stop playback.
                playSongLooped(item.getUsid(), item.getBottle(), false);

            }

            @Override
            public void onLikeClick(View v, int hasLike, DynamicItem item) {
                // The cast requires the like control to be a TextView. It is kept so the like
                // result can update that view without a full rebind.
                selectedLikeView = (TextView) v;
                toggleLike(hasLike, item);
            }

            @Override
            public void onSoundStop(DynamicItem item) {
                stopPlayer();

            }
        }, NewestTopicDynamicListFragment.DEFAULT_INDEX);

        return dynamicAdapter;
    }
    /**
     * A hasLike of 0 sends a like; any other value sends an unlike. A null item sends nothing. The
     * result arrives later in onBottleLiked or onBottleUnliked.
     */
    public final void toggleLike(int hasLike, DynamicItem item) {
        if (hasLike == NewestTopicDynamicListFragment.DEFAULT_INDEX) {
            if (item != null) {
                SongActionCore.instance.likeBottle(item.getUsid(), item.getUid());
            }
        } else {
            if (item != null) {
                SongActionCore.instance.unlikeBottle(item.getUsid(), item.getUid());
            }
        }
    }

    // 确认后删除帖子，若正在播放则停止
    private void deleteMoment(final DynamicItem item) {
        RcConfirmDialog confirmDialog = new RcConfirmDialog(getActivity());
        confirmDialog.message = HSingApplication.getStringRes(R.string.sure_delete);
        // 17 is Android's Gravity.CENTER, so the message is centered.
        confirmDialog.messageGravity = 17;
        confirmDialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
        confirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                // Cancel only closes the dialog; no delete request is sent.
                dialog.dismiss();
            }
        };
        confirmDialog.positiveText = HSingApplication.getStringRes(R.string.confirm1);
        confirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                // After requesting deletion, stop playback only if the deleted post is the one
                // playing. getPlayingSongId gives -1 when there is no player.
                SoundBottleUtil.getInstance().deleteSong(item.getUsid());
                // The row itself is not removed here. It disappears in onSongDeleted, once
                // SoundBottleUtil reports back through the callback registered in onViewCreated.
                if (item.getUsid() == getPlayingSongId()) {
                    stopPlayer();
                    dynamicAdapter.resetPlayingViews();
                }
            }
        };
        confirmDialog.show();
    }

    /**
     * Builds reportUrl + uid + "&source=1&usid=" + usid. Example: uid 12, usid 34 ends in
     * "12&source=1&usid=34". The action bar title is attached through LabelTextBinder.
     */
    private static void doReport(Fragment fragment, int uid, int usid) {
        Intent intent = new Intent(fragment.getActivity(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url",
                LabelTextBinder.putTitle(intent, "actionbar_title", R.string.report_complain).append(Constants.reportUrl).append(uid)
                        .append("&source=1&usid=").append(usid).toString());
        fragment.startActivity(intent);
    }

    private void shareSong(DynamicItem item) {
        if (item != null) {
            // Records a click under id 349 before building the share data. A null item skips both
            // the record and the share.
            ReportUtil.recordClick(349);
            ShareMoment moment = new ShareMoment();
            moment.setMomentUserNick(item.getNick());
            moment.setUsid(item.getUsid());
            moment.setSongUrl(item.getBottle());
            moment.setMomentUserAvatar(item.getAvatar());
            // The shown song title is "name - artist", for example "Song - Singer".
            moment.setSongName(item.getName() + " - " + item.getArtist());
            moment.setPicArray(item.getPhoto());
            moment.setMomentText(item.getDesc());
            // Both share paths below run after the moment is bound to the handler.
            shareHandler.bindMoment(moment);
            // A post with no song URL goes straight to sharing with friends. One with a URL opens
            // the share popup at gravity 80 (Gravity.BOTTOM) of this fragment's root view.
            if (TextUtils.isEmpty(moment.getSongUrl())) {
                shareHandler.shareToFriends();
            } else {
                sharePopup.showAtLocation(NewestTopicDynamicListFragment.this.getView(), 80, 0, 0);
            }
        }
    }

    /**
     * The topic id is stored under "extra_type_tpid", which createPresenter reads back.
     * createPresenter calls getArguments without a null check, so the fragment has to be built
     * through this factory.
     */
    public static NewestTopicDynamicListFragment newInstance(int topicId) {
        NewestTopicDynamicListFragment fragment = new NewestTopicDynamicListFragment();
        Bundle args = new Bundle();
        args.putInt("extra_type_tpid", topicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public IPresenter createPresenter() {
        // A missing key yields 0 from Bundle.getInt.
        int tpid = getArguments().getInt("extra_type_tpid");
        return new NewestTopicDynamicListPresenter(tpid);
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        // A finished load counts as success. onLoadFailed passes false instead.
        onLoadStateChanged(false, true);
    }

    @Override
    public void onLoadFailed(String message) {
        super.onLoadFailed(message);
        onLoadStateChanged(false, false);
    }

    /**
     * The fromCache flag does not affect the outcome. Success only records the flag; failure also
     * stops the player and clears the rows' playing views.
     */
    public void onLoadStateChanged(boolean fromCache, boolean success) {

        isResumed = success;

        if (!success) {
            stopPlayer();
            if (dynamicAdapter != null) {
                dynamicAdapter.resetPlayingViews();
            }
        }
    }

    @Override
    public void onSongUploaded(boolean success, int errCode, String url, int id) {
    }

    public void onDynamicLoaded(boolean append, int tpid, DynamicItem item, int total, Object param) {

    }

    @Override
    public void onSongsLoaded(boolean success, int code, List<SoundBottleItem> entity) {

    }

    @Override
    public void onRoomMusicUploaded(boolean success) {

    }

    // 帖子删除后，从列表中移除对应条目
    @Override
    public void onSongDeleted(boolean success, int code, Object param) {
        // param carries the deleted post's usid as an Integer. The loop stops at the first row
        // with that usid.
        int usid = (int) param;
        List<DynamicItem> data = dynamicAdapter.items;
        int position;
        for (position = 0; position < data.size(); position++) {
            if (data.get(position).getUsid() == usid) {
                break;
            }
        }
        // If nothing matches, position ends equal to the size, and nothing is removed. Example: 3
        // rows with no match leave position at 3.
        if (position < data.size()) {
            // The row is removed straight from the adapter's items list, so the whole list is then
            // notified.
            data.remove(position);
            dynamicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBottleLiked(boolean success, int usid, int uid, String msg) {
        // Only a successful like changes anything. The first row matching both usid and uid gets
        // like_flag 1 and one more like; later duplicates are left alone.
        if (success) {
            for (int i = 0; i < adapter.getDataCount(); i++) {
                DynamicItem dynamicItem = (DynamicItem) adapter.getItem(i);
                if (dynamicItem != null && (usid == dynamicItem.getUsid() && uid == dynamicItem.getUid())) {
                    dynamicItem.setLike_flag(1);
                    dynamicItem.setLikes(dynamicItem.getLikes() + 1);
                    if (selectedLikeView != null) {
                        selectedLikeView.setSelected(true);
                        // Example: 4 likes become 5 and the text shows "5". A count of 0 or less
                        // shows empty text instead of "0".
                        selectedLikeView.setText(dynamicItem.getLikes() > 0 ? "" + dynamicItem.getLikes() : "");
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBottleUnliked(boolean success, int usid, int uid, String msg) {
        // Finds the first row matching both usid and uid, the same way onBottleLiked does.
        for (int i = 0; i < adapter.getDataCount(); i++) {
            DynamicItem dynamicItem = (DynamicItem) adapter.getItem(i);
            if (dynamicItem != null && (usid == dynamicItem.getUsid() && uid == dynamicItem.getUid())) {
                dynamicItem.setLike_flag(0);
                // Example: 1 like drops to 0, so the view is deselected and its text becomes
                // empty.
                dynamicItem.setLikes(dynamicItem.getLikes() - 1);

                if (selectedLikeView != null) {
                    selectedLikeView.setSelected(false);
                    selectedLikeView.setText(dynamicItem.getLikes() > 0 ? "" + dynamicItem.getLikes() : "");
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Comment results and generic song operations do not affect this list.
     */
    @Override
    public void onCommentLiked(boolean success, int code, int commentId, String msg) {

    }

    @Override
    public void onCommentUnliked(boolean success, int code, int commentId, String msg) {

    }

    @Override
    public void onCommentAdded(boolean success, int code, CommentAddRes commentAddRes, String msg) {

    }

    @Override
    public void onCommentDeleted(boolean success, int code, int commentId, String msg) {

    }

    @Override
    public void onSongOperated(boolean success, int code, Object param) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The popup and share handler are created once per view. onDestroyView releases the
        // handler.
        sharePopup = new ShareSongPopupWindow(getActivity(), null);
        shareHandler = SongShareHandler.create(getActivity(),sharePopup);
        // Registered here and removed in onDestroyView, so like results reach this fragment only
        // while its view exists.
        SongActionCore.instance.addListener(this);

        SoundBottleUtil soundBottleUtil = SoundBottleUtil.getInstance();
        // Removing before adding keeps this fragment from being registered twice when the view is
        // recreated.
        soundBottleUtil.removeCallback(this);
        soundBottleUtil.addCallback(this);
    }

    /*
      销毁时，释放Pop
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // shareHandler is still null if the view was never created.
        if (shareHandler != null) {
            shareHandler.release();
        }
        // Unregisters from both sources registered in onViewCreated.
        SongActionCore.instance.removeListener(this);

        SoundBottleUtil.getInstance().removeCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // After a successful load, playback is not stopped here.
        if (!isResumed) {
            stopPlayer();
            if (dynamicAdapter != null) {
                dynamicAdapter.resetPlayingViews();
            }
        }
    }

    @Override
    public void onProgress(final long progress, final long duration) {
        // Progress updates are posted to the UI thread, because the adapter changes views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dynamicAdapter != null) {
                    dynamicAdapter.setProgress(progress, duration);
                }
            }
        });
    }

    @Override
    public void onCompletion2() {
        if (dynamicAdapter != null) {
            dynamicAdapter.resetPlayingViews();
        }
    }

}
