/*
 * Shows the user's sound bottle songs in a paged, pull-to-refresh list, plays or pauses a row
 * through one PlayerManager, and deletes a row through a two-item dialog. The activity registers
 * itself with the SoundBottleUtil singleton, which fetches and deletes songs and reports results
 * back through the callback methods below. Fetches are keyed by pageOffset, and onSongsLoaded
 * either replaces or extends soundBottles, the same list the adapter renders. Row callbacks set
 * selectedItem before acting, so deletion and playback work on the row last touched.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.adapter.SoundListAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class SoundListActivity extends BasicActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        SoundListAdapter.OnItemClickListent,
        OnLoadMoreListener,
        SoundBottleUtil.OnSoundBottleCallback {
    private BasicLoadMoreRecyclerAdapter adapter;
    private BaseDialog moreDialog;
    private ArrayList<SoundBottleItem> soundBottles;
    private LoadingDialogView loadingView;
    private HSingSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NoDataView2 noDataView;
    /**
     * Count of items already held in soundBottles, sent as the offset of the next fetch; 0 means
     * the next result replaces the list rather than extending it.
     */
    private int pageOffset = 0;
    private PlayerManager player;
    /**
     * Row last acted on from the list; deleteSoundBottle reads its id, so onMenuClick must set it
     * before the dialog's delete runs.
     */
    private SoundBottleItem selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_list);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.sound_bottle, navigationClickListener);
        // Views are looked up here before initPlayer, which starts the loading view found in this
        // step.
        onInputStateChanged();
        initPlayer();
    }

    private void onInputStateChanged() {
        noDataView = (NoDataView2) findViewById(R.id.noDataView);
        loadingView = (LoadingDialogView) findViewById(R.id.loading_text);
        refreshLayout = (HSingSwipeRefreshLayout) findViewById(R.id.sound_refresh);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_sound_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter and its backing list are created once; because the adapter renders
        // soundBottles itself, later edits to that list only need notifyDataSetChanged.
        if (adapter == null) {
            soundBottles = new ArrayList<>();
            adapter = new SoundListAdapter(this, soundBottles);
            ((SoundListAdapter) adapter).setOnLoadMoreListener(this);
            ((SoundListAdapter) adapter).setItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }
        // Registering here routes SoundBottleUtil results such as loaded or deleted songs to this
        // activity until onDestroy removes it.
        SoundBottleUtil.getInstance().addCallback(this);
    }

    private void initPlayer() {
        // Stopping and then starting restarts the loading animation from a known state.
        loadingView.stopLoading();
        loadingView.startLoading();
        // pageOffset is still 0 at this point, so this first fetch fills the list from the
        // beginning.
        SoundBottleUtil.getInstance().fetchUserSongs(pageOffset);
        if (player == null) {
            player = new PlayerManager();
            player.setOnPlayerListener(new PlayerManager.OnPlayerListener() {

                @Override
                public void onFileReady(String path) {

                }

                @Override
                public void onError2(String path, int error, String msg) {

                }

                @Override
                public void onCompletion2() {
                    // When a track finishes, the player is stopped and the whole list is rebound
                    // against the stopped player.
                    if (player != null) {
                        player.stop();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onPlayStart(int position, String path) {

                }

                @Override
                public void onProgress(long dur, long totalDur) {

                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the next page, starting after the items already held; the result arrives in
        // onSongsLoaded.
        SoundBottleUtil.getInstance().fetchUserSongs(pageOffset);
    }

    private void showDeleteDialog() {
        // The dialog is built once and reused; its items are delete at index 0 and cancel at index
        // 1.
        if (moreDialog == null) {
            List<DialogFactory.ListItem> list = new ArrayList<>();
            list.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.delete), false, 0));
            list.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.cancel), false, -1));
            moreDialog = DialogFactory.createListDialog(getActivity2(), list, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Any choice dismisses the dialog first; only index 0 records the click and
                    // starts the deletion.
                    onRecordStop();
                    if (i == 0) {
                        ReportUtil.recordClick(131);
                        deleteSoundBottle();
                    }
                }
            });
        }
        moreDialog.show();
    }

    private void deleteSoundBottle() {
        // The progress dialog stays up until onSongDeleted dismisses it, whether the delete
        // succeeded or not.
        RcProgressDialog.show(this);
        SoundBottleUtil.getInstance().deleteSong(selectedItem.getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback ends with the screen, and removing the callback stops the singleton from
        // calling into this destroyed activity.
        if (player != null) {
            player.stop();
            player = null;
        }
        onRecordStop();
        SoundBottleUtil.getInstance().removeCallback(this);
    }

    public void onRecordStop() {
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
    }

    @Override
    public void onMenuClick(int position) {
        // position indexes soundBottles directly, so it must match the adapter's row order.
        selectedItem = soundBottles.get(position);
        showDeleteDialog();
    }

    @Override
    public void onPlayStop(int position) {
        selectedItem = soundBottles.get(position);
        // If the player reports that it is playing, resume is called; otherwise the selected row's
        // id and path start a new playSong.
        if (player.isPlaying()) {
            player.resume();
        } else {
            player.playSong(selectedItem.getId(), selectedItem.getPath());
        }
    }

    @Override
    public void onPlayStart(int position) {
        selectedItem = soundBottles.get(position);
        // Pauses the shared player; the position is used only to update selectedItem.
        player.pause();

    }

    @Override
    public void onSongsLoaded(boolean success, int seq, List<SoundBottleItem> songs) {
        // The spinner and refresh indicator stop on success and failure alike; on failure the list
        // is left as it was.
        loadingView.stopLoading();
        refreshLayout.setRefreshing(false);
        if (success) {
            // A page shorter than 20 is taken as the last one. Example: the first fetch returns
            // 20, so the footer is shown and pageOffset becomes 20; the next fetch returns 7, so
            // the footer is hidden and pageOffset becomes 27.
            if (songs.size() < 20) {
                adapter.setLoadMoreVisible(false);
            } else {
                adapter.setLoadMoreVisible(true);
            }
            // An offset of 0 marks a first load or a refresh, so old rows are dropped before the
            // new page is added.
            if (pageOffset == 0) {
                soundBottles.clear();
            }
            soundBottles.addAll(songs);
            adapter.notifyDataSetChanged();
            if (soundBottles.size() == 0) {
                noDataView.showEmpty(R.drawable.no_sound_bottle, R.string.no_sound_bottle);
            } else {
                noDataView.hideView();
            }
            // The next fetch starts after everything now held in the list.
            pageOffset = soundBottles.size();
        }

    }

    @Override
    public void onSongUploaded(boolean success, int seqNO, String name, int fileId) {

    }

    @Override
    public void onRoomMusicUploaded(boolean success) {

    }

    @Override
    public void onSongDeleted(boolean success, int seqNO, Object payload) {
        RcProgressDialog.dismiss();
        if (success) {
            SoundBottleItem item = null;
            for (int i = 0; i < soundBottles.size(); i++) {
                if (soundBottles.get(i).getId() == ((int) payload)) {
                    item = soundBottles.get(i);
                }
            }
            if (item != null) {
                soundBottles.remove(item);
                adapter.notifyDataSetChanged();
            }
        }
        // The stored song count and the empty view are updated even when the delete failed, using
        // the current list size.
        NewUserInfoUtil.getInstance().updateSongs(HSingApplication.getInstance().getUid(), soundBottles.size());
        if (soundBottles.size() == 0) {
            noDataView.showEmpty(R.drawable.no_sound_bottle, R.string.no_sound_bottle);
        } else {
            noDataView.hideView();
        }
    }

    @Override
    public void onSongOperated(boolean success, int seqNO, Object payload) {

    }

    @Override
    public void onRefresh() {
        loadingView.stopLoading();
        loadingView.startLoading();
        pageOffset = 0;
        SoundBottleUtil.getInstance().fetchUserSongs(pageOffset);
    }
}
