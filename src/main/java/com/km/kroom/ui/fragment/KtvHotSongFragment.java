/*
 * Shows a paged list of hot KTV songs fetched over HTTPS, marks songs already in the room's mic
 * queue, and lets the user order a song. The fragment registers with the KtvSongListManager
 * singleton on attach and leaves it on detach; in between it receives list-change, download-result
 * and progress callbacks. Ordering runs through onSongAdd, which may first put the user on the
 * mic, then chooseSong, which orders a local mp3 at once or starts a download and orders it in
 * onSongDownloaded. pageStart, downloadingSongId and queuedSongId carry state across these
 * callbacks, with 0 meaning no song for the two ids.
 */
package com.km.kroom.ui.fragment;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.KRoomCore;
import com.km.kroom.KtvSongListManager;
import com.km.kroom.entity.KtvMicInfo;
import com.km.kroom.ui.adapter.KtvFindSongAdapter;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.KtvMusicDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.KtvSongItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SearchSongUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class KtvHotSongFragment extends BasicReportLazyLoadFragment implements KtvSongListManager.KtvSongListCallBack,
        KtvFindSongAdapter.OnSingListener, OnLoadMoreListener {

    public RecyclerView recyclerView;
    public KtvFindSongAdapter adapter;
    public LoadSongDialog loadSongDialog;
    public RcConfirmDialog confirmDialog;
    /**
     * Offset sent as "start" in the hot-song request; 0 replaces the adapter's data and any other
     * value appends to it.
     */
    public int pageStart;
    /**
     * Only download callbacks carrying this id move the progress dialog or order the song; reset
     * to 0 once that download reports its result.
     */
    public int downloadingSongId;//正在下载的歌曲id
    /**
     * Set when an order is sent; cleared in onListChanged once the mic list shows this song under
     * the current uid, so the success toast fires once per order.
     */
    public int queuedSongId;//等待队列中的歌曲id


    /**
     * Registering here pairs with the removal in onDetach, which bounds the period in which
     * manager callbacks reach this fragment.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        KtvSongListManager.getInstance().addCallBack(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_my_song, container, false);
    }

    /**
     * The adapter reports both sing actions and load-more requests back to this fragment;
     * load-more and the footer are on from the start.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_ktv_song);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new KtvFindSongAdapter();
        adapter.onSingListener = this;
        adapter.onLoadMoreListener = this;
        adapter.loadMoreEnable = true;
        adapter.showFooter = true;
        adapter.isLoading = false;
        recyclerView.setAdapter(adapter);

    }

    /**
     * Unregisters only if still present, and dismisses any open download dialog along with the
     * fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        KtvSongListManager manager = KtvSongListManager.getInstance();
        if (manager.callBacks.contains(this)) {
            manager.callBacks.remove(this);
        }
        if (loadSongDialog != null) {
            loadSongDialog.dismiss();
        }
    }


    /**
     * Each start requests the page at the current pageStart offset.
     */
    @Override
    public void onStart() {
        super.onStart();
        getSongList();
    }

    /**
     * Sends a GET with action, token and start; a 200 response is parsed and each song gets status
     * 1 if its id equals any mic entry's musicId, else 0. Any other code leaves the list
     * unchanged. Example: pageStart 0 replaces the data, pageStart 20 appends.
     */
    public final void getSongList() {
        HashMap map = new HashMap();
        map.put("action", "ktv.getHotMusic");
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("start", pageStart);
        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {

                    @Override
                    public void onResult(int code, Object response, int comeFrom, Object ext) {
                        String result = (String) response;
                        if (code == 200) {
                            ArrayList<KtvSongItem> dataList = SearchSongUtil.parseSongList(result);
                            List<KtvMicInfo> micInfos = KtvSongListManager.getInstance().getMicInfos();
                            // Every song is compared with every mic entry; once a match sets
                            // status 1, later entries cannot reset it.
                            for (int i = 0; i < dataList.size(); i++) {
                                dataList.get(i).setStatu(0);
                                for (int j = 0; j < micInfos.size(); j++) {
                                    if (dataList.get(i).getId() == micInfos.get(j).musicId) {
                                        dataList.get(i).setStatu(1);
                                    }
                                }
                            }
                            if (pageStart == 0) {
                                adapter.setNewData(dataList);
                            } else {
                                adapter.addData(dataList);
                            }
                            // An empty page is the only end-of-list signal, so any non-empty page,
                            // however short, keeps load-more on.
                            if (dataList.size() == 0) {
                                adapter.setHasMore(false);
                            } else {
                                adapter.setHasMore(true);
                            }
                        }
                    }
                });

    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {

    }

    @Override
    public void onSongLongClick(KtvSongItem ktvSongItem) {

    }


    /**
     * Only rooms whose ktv_mic_model is 1 require the user to be on the mic before ordering; all
     * other rooms go straight to chooseSong.
     */
    @Override
    public void onSongAdd(KtvSongItem ktvSongItem) {
        ReportUtil.recordClick(646);
        KRoomInfo ktvRoom = KRoomJNI.getRoomInfo();
        if (ktvRoom != null && ktvRoom.getPropers().getKtv_mic_model() == 1) {// 麦序模式点歌需要上麦
            Set<Integer> idSet = KRoomCore.idSet;
            boolean hasMic = false;
            boolean hasEmptySeat = false;
            // A null slot counts as an empty seat. The break on the user's own uid can skip later
            // slots, but hasEmptySeat is only read when no such uid was found, in which case every
            // slot was scanned.
            for (KRoomUserInfo info : KRoomCore.getInstance().micUsers) {
                if (info != null && info.getUid() == HSingApplication.getInstance().getUid()) {// 已上麦
                    hasMic = true;
                    break;
                }
                if (info == null) {// 有空麦位
                    hasEmptySeat = true;
                }
            }
            // If the room is null, nothing happens. With mic mode 0 or a user who canHandle, the
            // user joins a free seat and ordering continues without waiting for the join result; a
            // full mic or a room needing approval shows a toast and orders nothing.
            if (!hasMic) {
                KRoom room = KRoomCore.getInstance().getRoom();
                if (room == null) {
                    return;
                }
                KRoomUserInfo userInfo = KRoomCore.getInstance().getSelfUserInfo();
                if (room.getMicMode() == 0 || userInfo != null && userInfo.canHandle()) {// 免申请
                    boolean haveMic = hasEmptySeat;
                    if (haveMic) {// 麦位未满
                        KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), -1, 0, 0);
                    } else {// 麦位已满
                        RCToast.show(getContext(), R.string.apply_for_seats_before_sing);
                        return;
                    }
                } else {// 需要管理员同意上麦
                    RCToast.show(getContext(), R.string.apply_for_seats_before_sing);
                    return;
                }
            }
        }
        chooseSong(ktvSongItem);
    }

    @Override
    public void onItemChanged(int position) {
    }

    /**
     * 点歌
     */
    public final void chooseSong(KtvSongItem ktvSongItem) {
        // A local mp3 lets the song be saved to the song database and ordered immediately, with
        // lyrics fetched only when missing. Otherwise a download needs mounted external storage
        // and usable space; if either is lacking, a reusable confirm dialog explains why.
        if (KtvSongListManager.getInstance().findMp3File(ktvSongItem.getId()) != null) {
            KtvMusicDbHelper.getInstance().insertSong(ktvSongItem);
            KRoomJNI.orderSong(ktvSongItem.getId(), ktvSongItem.getTotal(), "");
            queuedSongId = ktvSongItem.getId();
            if (KtvSongListManager.getInstance().findLyricFile(ktvSongItem.getId()) == null) {
                KtvSongListManager.getInstance().downloadLyric(ktvSongItem.getId(), ktvSongItem.getName(), ktvSongItem.getPath_lyric());
            }
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && FileUtil.checkUsableSpace()) {
                String mp3Url = ktvSongItem.getPath_mp3();
                // The dialog is created once and reused for later downloads; onProgress and
                // onSongDownloaded reach it through this field.
                if (loadSongDialog == null) {
                    loadSongDialog = new LoadSongDialog();
                }
                loadSongDialog.showWithUrl(getFragmentManager(), "loadSong", mp3Url);
                KtvSongListManager.getInstance().downloadSong(ktvSongItem);
                downloadingSongId = ktvSongItem.getId();
            } else {
                if (confirmDialog == null) {
                    confirmDialog = new RcConfirmDialog(getContext());
                }
                confirmDialog.content = HSingApplication.getStringRes(R.string.sd_card_max_tip);
                RcDialog dialog = confirmDialog;
                dialog.positiveText = HSingApplication.getStringRes(R.string.confirm);
                dialog.positiveListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int which) {
                        dialog.dismiss();
                    }
                };
                confirmDialog.show();
            }
        }
    }

    /**
     * Recomputes each shown song's status against the manager's current mic list, as getSongList
     * does, and shows the success toast when the queued song appears under the current uid. The
     * whole list is then redrawn.
     */
    @Override
    public void onListChanged() {
        List<KtvSongItem> orderedSongList = adapter.dataList;
        List<KtvMicInfo> micInfos = KtvSongListManager.getInstance().getMicInfos();
        for (int i = 0; i < orderedSongList.size(); i++) {
            orderedSongList.get(i).setStatu(0);
            for (int j = 0; j < micInfos.size(); j++) {
                if (orderedSongList.get(i).getId() == micInfos.get(j).musicId) {
                    orderedSongList.get(i).setStatu(1);
                    if (queuedSongId != 0
                            && queuedSongId == micInfos.get(j).musicId
                            && micInfos.get(j).uid == HSingApplication.getInstance().getUid()) {
                        queuedSongId = 0;
                        RCToast.show(getContext(), null, null, HSingApplication.getStringRes(R.string.sort_success));
                    }
                }
            }
        }
        adapter.mObservable.notifyChanged();
    }


    /**
     * Results for other songs are ignored. On success the song is looked up in the adapter's
     * current list and ordered with its id and total; if it is no longer listed, nothing is
     * ordered.
     */
    @Override
    public void onSongDownloaded(boolean success, int musicId) {
        if (downloadingSongId == musicId) {
            downloadingSongId = 0;
            if (loadSongDialog != null) {
                loadSongDialog.dismiss();
            }
            if (success) {
                KtvSongItem ktvSongItem;
                List<KtvSongItem> songInfoList = adapter.dataList;
                for (int i = 0; i < songInfoList.size(); i++) {
                    ktvSongItem = songInfoList.get(i);
                    if (ktvSongItem.getId() == musicId) {
                        KRoomJNI.orderSong(ktvSongItem.getId(), ktvSongItem.getTotal(), "");
                        queuedSongId = musicId;
                    }

                }
            } else {
                RCToast.show(getContext(), null, null, HSingApplication.getStringRes(R.string.ktv_download_fail));
            }
        }
    }

    @Override
    public void onProgress(long musicId, long size, long total) {
        // The long musicId is compared with the int field after widening.
        if (downloadingSongId == musicId) {
            if (loadSongDialog != null && loadSongDialog.isVisible()) {
                // Percent is computed in float and truncated: size 512 of total 2048 gives 25.
                // Updates happen only while the dialog is visible.
                loadSongDialog.setProgress((int) ((float) size / total * 100.0F));
            }
        }
    }

    /**
     * The next offset equals the number of items already shown, e.g. 20 loaded items request start
     * 20, which getSongList then appends.
     */
    @Override
    public void onLoadMore() {
        pageStart = adapter.getDataCount();
        getSongList();
    }
}
