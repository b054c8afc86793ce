/*
 * Fragment that lists the user's locally stored KTV songs under a header row and turns a song
 * picked in the adapter into a sing request. If the mp3 is on disk it requests singing at once.
 * Otherwise it checks whether the stored URL has expired, refreshes the song info from the server
 * if needed, downloads the file behind a progress dialog, and requests singing once the download
 * succeeds. It registers with the KtvSongListManager singleton on attach and leaves on detach. The
 * manager's list, item, download and progress callbacks drive the database reloads, the dialog
 * progress and the toasts. The int fields hold the id of the one operation in flight of each kind,
 * so that later callbacks can be matched to it. A long press deletes the song's local record and
 * files and removes or finishes the matching mic-queue entry.
 */
package com.km.kroom.ui.fragment;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.km.kroom.KRoomCore;
import com.km.kroom.KtvSongListManager;
import com.km.kroom.entity.KTVSongInfo;
import com.km.kroom.entity.KtvMicInfo;
import com.km.kroom.ui.adapter.KtvFindSongAdapter;
import com.km.live.R;
import com.sq.utils.BgHandler;
import com.sq.utils.UIHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.KtvMusicDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.KtvSongItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class KtvMySongFragment extends BasicReportLazyLoadFragment implements
        KtvFindSongAdapter.OnSingListener,
        KtvSongListManager.KtvSongListCallBack, View.OnClickListener {
    public RecyclerView recyclerView;
    public KtvFindSongAdapter adapter;
    public TextView statusView;
    public TextView songNameView;
    public TextView addSongView;
    /**
     * Id of the song last sent with requestSing, or 0. onListChanged clears it and toasts once a
     * queue entry for the current user carries this music id.
     */
    public int singingSongId;
    public LoadSongDialog loadSongDialog;
    /**
     * Id of the song this fragment's dialog is tracking. onSongDownloaded and onProgress ignore
     * every other id, and the value drops back to 0 when the tracked download reports.
     */
    public int downloadingSongId;

    public RcConfirmDialog sdCardDialog;
    public RcConfirmDialog cancelDialog;
    /**
     * Song id used as the request id of the outstanding batchGetMusicInfo call, or 0. Results
     * whose id differs are dropped, so only the latest fetch acts.
     */
    public int pendingRequestId = 0;
    /**
     * Seq of the mic entry whose deletion was last requested, or 0. onListChanged clears it with a
     * toast once that seq is gone from the queue.
     */
    public int deletingMicSeq;

    /**
     * Visibility changes need no work here.
     */
    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ktv_my_song, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_ktv_song);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new KtvFindSongAdapter();
        adapter.onSingListener = this;
        recyclerView.setAdapter(adapter);
        // The header is inflated against the RecyclerView without attaching it, so its layout
        // params suit the list. It is then handed to the adapter before the first load.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.head_sing_view, recyclerView, false);
        statusView = headView.findViewById(R.id.tv_song_statu);
        statusView.setText(HSingApplication.getStringRes(R.string.ordered));
        addSongView = headView.findViewById(R.id.tv_add_song);
        addSongView.setText(HSingApplication.getStringRes(R.string.ktv_sing));
        addSongView.setOnClickListener(this);
        songNameView = headView.findViewById(R.id.tv_song_name);
        songNameView.setText(HSingApplication.getStringRes(R.string.no_bgm_sing));
        adapter.addHeaderView(headView, -1, RecyclerView.VERTICAL);
        // Initial fill of the list from the local database.
        loadSongs();
    }

    /**
     * Reads the songs on the background handler, then posts the adapter update to the UI handler,
     * because views may only change on the main thread. Each call posts its own pair, so quick
     * repeated calls may each replace the list in turn.
     */
    private void loadSongs() {
        BgHandler.post(new Runnable() {
            @Override
            public void run() {
                KtvSongListManager manager = KtvSongListManager.getInstance();
                List<KtvSongItem> songItems = manager.loadSongsFromDb();
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setSongs(songItems);
                    }
                });
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Paired with the removal in onDetach, so the manager stops calling into this fragment
        // once it is detached.
        KtvSongListManager.getInstance().addCallBack(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KtvSongListManager manager = KtvSongListManager.getInstance();
        if (manager.callBacks.contains(this)) {
            manager.callBacks.remove(this);
        }
        // Closes any open download dialog along with the fragment.
        if (loadSongDialog != null) {
            loadSongDialog.dismiss();
        }
    }

    /**
     * Reloads the list, then scans the mic queue. The header status stays hidden unless at least
     * one entry has musicId 0.
     */
    @Override
    public void onListChanged() {
        loadSongs();
        List<KtvMicInfo> micInfos = KtvSongListManager.getInstance().getMicInfos();
        statusView.setVisibility(View.GONE);
        for (KtvMicInfo micInfo : micInfos) {
            if (micInfo.musicId == 0) {
                statusView.setVisibility(View.VISIBLE);
            }
            // A queue entry of the current user matching singingSongId confirms the request
            // landed. The id is reset to 0 so later list changes do not toast again.
            if (micInfo.uid == HSingApplication.getInstance().getUid()) {
                if (singingSongId != 0 && micInfo.musicId == singingSongId) {
                    singingSongId = 0;
                    RCToast.show(getContext(), null, null, HSingApplication.getStringRes(R.string.sort_success));
                }
            }
        }

        // The deletion counts as confirmed only when no queue entry still has the recorded seq.
        if (deletingMicSeq != 0) {
            boolean exist = false;
            for (int i = 0; i < micInfos.size(); i++) {
                if (micInfos.get(i).seq == deletingMicSeq) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                deletingMicSeq = 0;
                RCToast.show(getActivity(), null, null, HSingApplication.getStringRes(R.string.del_mic_success));
            }
        }
    }

    @Override
    public void onItemChanged(int songId) {
        loadSongs();
    }

    @Override
    public void onSongDownloaded(boolean success, int songId) {
        // Only the download started by this fragment's downloadSong is handled.
        if (downloadingSongId == songId) {
            if (loadSongDialog != null) {
                loadSongDialog.dismiss();
            }
            downloadingSongId = 0;
            if (success) {
                // The song is looked up in the adapter's data to get its total for requestSing. If
                // it is no longer listed, no request is sent, but the download state is still
                // cleared.
                List<KtvSongItem> songItems = adapter.data;
                for (KtvSongItem item : songItems) {
                    if (item.getId() == songId) {
                        KRoomJNI.requestSing(item.getId(), item.getTotal(), "");
                        singingSongId = songId;
                        break;
                    }
                }
            } else {
                showToast(HSingApplication.getStringRes(R.string.ktv_download_fail));
            }
        }
    }

    @Override
    public void onProgress(long songId, long progress, long total) {
        if (downloadingSongId == songId) {
            if (loadSongDialog != null && loadSongDialog.isVisible()) {
                // The progress is scaled in float so small ratios are not truncated. For example,
                // progress 512 of total 2048 gives 0.25 * 100 = 25.
                loadSongDialog.setProgress((int) (progress * 1.0f / total * 100));
            }
        }
    }

    @Override
    public void onSongAdd(KtvSongItem songInfo) {
        ReportUtil.recordClick(640);
        KRoomInfo proper = KRoomJNI.getRoomInfo();
        // When the room's ktv_mic_model is 1, singing needs a mic seat. A user already seated
        // starts at once, and the loop notes whether any seat slot is null, meaning empty.
        if (proper != null && proper.getPropers().getKtv_mic_model() == 1) {
            KRoomUserInfo[] micSeats = KRoomCore.getInstance().micSeats;
            boolean hasEmptySeat = false;
            for (int i = 0; i < micSeats.length; i++) {
                KRoomUserInfo micUserInfo = micSeats[i];
                if (micUserInfo != null && micUserInfo.getUid() == HSingApplication.getInstance().getUid()) {
                    startSinging(songInfo);
                    return;
                }
                if (micUserInfo == null) {
                    hasEmptySeat = true;
                }
            }
            KRoomCore core = KRoomCore.getInstance();
            KRoom kRoom = core.getKRoom();
            // Without a room, the request is dropped silently.
            if (kRoom == null) {
                return;
            }
            KRoomUserInfo curUserInfo = core.getMyUserInfo();
            // An application is needed when the room's mic mode is non-zero and the user's info is
            // missing or cannot handle the seat. In that case, or when no seat is free, only a
            // toast is shown; otherwise the user joins the mic and then sings.
            boolean needApply = kRoom.getMicMode() != 0 && (curUserInfo == null || !curUserInfo.canHandle());
            if (needApply || !hasEmptySeat) {
                RCToast.show(getContext(), R.string.apply_for_seats_before_sing);
            } else {
                KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), -1, 0, 0);
                startSinging(songInfo);
            }
        } else {
            startSinging(songInfo);
        }
    }

    /**
     * With the mp3 present, singing is requested right away. A missing lyric file is then fetched
     * in mode 1, which downloads lyrics only. Without the mp3, mode 0 ends in a download, and the
     * sing request is sent later from onSongDownloaded.
     */
    public final void startSinging(final KtvSongItem songInfo) {
        if (KtvSongListManager.getInstance().findMp3File(songInfo.getId()) != null) {
            KRoomJNI.requestSing(songInfo.getId(), songInfo.getTotal(), "");
            ReportUtil.recordClick(641);
            singingSongId = songInfo.getId();
            if (KtvSongListManager.getInstance().findLyricFile(songInfo.getId()) == null) {
                fetchSong(songInfo, 1);
            }
        } else {
            fetchSong(songInfo, 0);
        }
    }

    public final void downloadSong(KtvSongItem songItem) {
        // Downloads only when external storage is mounted and FileUtil reports usable space.
        // Otherwise a single-button notice is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && FileUtil.checkUsableSpace()) {
            String url = songItem.getPath_mp3();
            if (loadSongDialog == null) {
                loadSongDialog = new LoadSongDialog();
            }
            // downloadingSongId is set right after the manager download starts, and the manager's
            // callbacks are matched against it.
            loadSongDialog.showWithUrl(getFragmentManager(), "loadSong", url);
            KtvSongListManager.getInstance().downloadSong(songItem);
            downloadingSongId = songItem.getId();
        } else {
            if (sdCardDialog == null) {
                sdCardDialog = new RcConfirmDialog(getContext());
                sdCardDialog.singleButton = true;
            }
            // The dialog is created once, but its text and listener are reassigned on every call.
            sdCardDialog.message = HSingApplication.getStringRes(R.string.sd_card_max_tip);
            sdCardDialog.positiveText = HSingApplication.getStringRes(R.string.confirm);
            sdCardDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            };
            sdCardDialog.show();
            ReportUtil.recordClick(642);
        }
    }

    /**
     * downloadMode 0 means download the mp3; any other value means fetch the lyric only. Clearing
     * pendingRequestId first makes any earlier request's reply be ignored. Songs with id 0 or less
     * do nothing.
     */
    public void fetchSong(KtvSongItem songItem, final int downloadMode) {
        pendingRequestId = 0;
        if (songItem.getId() > 0) {
            final String url = songItem.getPath_mp3();
            final String path_lrc = songItem.getPath_lyric();
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path_lrc)) {
                try {
                    Uri uri = Uri.parse(url);
                    // The wsTime query parameter is compared as epoch seconds with the current
                    // time. For example, wsTime 1000 with now 1500 counts as expired and falls
                    // through to a server refresh, while a value of 0 or less never counts as
                    // expired.
                    final String songLasetTime = uri.getQueryParameter("wsTime");
                    long lasetTime = Utils.parseLongSafe(songLasetTime);
                    long nowTime = System.currentTimeMillis() / 1000;
                    LogUtil.debug("KtvMySongFragment", "lasetTime=" + lasetTime + ", nowTime=" + nowTime);
                    if (lasetTime > 0 && nowTime > lasetTime) {
                        //歌曲过期，重新获取url
                    } else {
                        // URLs still valid: act directly with the stored paths and skip the
                        // network.
                        if (downloadMode == 0) {
                            downloadSong(songItem);
                        } else {
                            String songName = songItem.getName();
                            KtvSongListManager.getInstance().downloadLyric(songItem.getId(), songName, songItem.getPath_lyric());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached when a path is empty, the URL has expired or parsing failed. The song id
            // doubles as the request id, which HttpsUtils hands back as curId or optId.
            showLoading();
            final KtvSongItem song = songItem;
            int songId = songItem.getId();
            pendingRequestId = songId;
            HashMap<String, Object> formBody = ApiUtils.newRequestParams("ktv.batchGetMusicInfo");
            formBody.put("ids", String.valueOf(songId));
            HttpsUtils.request(formBody, songId, new OnHttpsListener<BaseRes<List<KTVSongInfo>>>() {

                // Runs only for the latest request. In mode 0 the first returned song, with fresh
                // URLs, is downloaded. Mode 1 needs nothing more here because parseResponse has
                // already started the lyric downloads.
                public void handleResult(BaseRes<List<KTVSongInfo>> baseRes, int curId) {
                    if (curId == pendingRequestId) {
                        hideLoading();
                        pendingRequestId = 0;
                        if (baseRes != null && baseRes.response_data != null && !baseRes.response_data.isEmpty()) {
                            if (downloadMode == 0) {
                                KTVSongInfo ktvSongInfo = baseRes.response_data.get(0);
                                KtvSongItem ktvSongItem = new KtvSongItem();
                                ktvSongItem.setId(ktvSongInfo.id);
                                ktvSongItem.setName(ktvSongInfo.name);
                                ktvSongItem.setPath_lyric(ktvSongInfo.path_lyric);
                                ktvSongItem.setTotal(ktvSongInfo.total);
                                ktvSongItem.setArtist(ktvSongInfo.artist);
                                ktvSongItem.setPath_mp3(ktvSongInfo.path_mp3);
                                downloadSong(ktvSongItem);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int errorType, String errMsg, int optId, Object obj) {
                    // On failure, mode 0 still tries downloading with the item's old URLs.
                    if (optId == pendingRequestId) {
                        hideLoading();
                        pendingRequestId = 0;
                        if (downloadMode == 0) {
                            downloadSong(song);
                        }
                    }
                }

                @Override
                public void onResult(int optId, BaseRes<List<KTVSongInfo>> obj, int reqId, Object object) {
                    handleResult((BaseRes<List<KTVSongInfo>>) obj, reqId);
                }

                @Override
                public BaseRes<List<KTVSongInfo>> onTransformRes(Response response, boolean isMock) {
                    return parseResponse(response);
                }

                // Called from onTransformRes before handleResult. It reads the body as a generic
                // map, re-serializes its songs value and parses that as a song list. Every
                // returned song starts a lyric download and is inserted into the music database.
                // On a non-success status, response_data stays null, so handleResult does nothing.
                private BaseRes<List<KTVSongInfo>> parseResponse(Response response) {
                    JsonReader reader = new JsonReader(response.body().charStream());
                    Type type = new TypeToken<BaseRes<HashMap<String, Object>>>() {
                    }.getType();
                    BaseRes<HashMap<String, Object>> originRes = (BaseRes<HashMap<String, Object>>) JsonParser.fromJson(reader, type);
                    BaseRes<List<KTVSongInfo>> baseRes = new BaseRes<>();
                    baseRes.response_status = originRes.response_status;
                    if (originRes.isSuccess()) {
                        HashMap<String, Object> data = originRes.response_data;
                        if (data != null) {
                            List<KTVSongInfo> songInfoList = (List<KTVSongInfo>) JsonParser.fromJson(JsonParser.toJson(data.get("songs")), new TypeToken<List<KTVSongInfo>>() {
                            }.getType());
                            if (songInfoList == null) {
                                songInfoList = new ArrayList<>();
                            }
                            baseRes.response_data = songInfoList;
                            for (KTVSongInfo songInfo : songInfoList) {
                                KtvSongListManager.getInstance().downloadLyric(songInfo.id, songInfo.name, songInfo.path_lyric);
                                KtvSongItem ktvSongItem = new KtvSongItem();
                                ktvSongItem.setId(songInfo.id);
                                ktvSongItem.setName(songInfo.name);
                                ktvSongItem.setPath_lyric(songInfo.path_lyric);
                                ktvSongItem.setTotal(songInfo.total);
                                ktvSongItem.setArtist(songInfo.artist);
                                ktvSongItem.setPath_mp3(songInfo.path_mp3);
                                KtvMusicDbHelper.getInstance().insertSong(ktvSongItem);
                            }
                        }
                    }
                    // The response is closed here, after its body has been read.
                    response.close();
                    return baseRes;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add_song) {
            // The header button orders singing without a backing track.
            KRoomJNI.orderSingWithoutBgm();
        }
    }

    @Override
    public void onSongLongClick(final KtvSongItem item) {
        ReportUtil.recordClick(643);
        if (cancelDialog == null) {
            cancelDialog = new RcConfirmDialog(getContext());
            cancelDialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
            cancelDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        cancelDialog.message = Utils.formatString(HSingApplication.getStringRes(R.string.ktv_song_del_tip), item.getName());
        cancelDialog.positiveText = HSingApplication.getStringRes(R.string.confirm);
        cancelDialog.positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                KtvSongListManager manager = KtvSongListManager.getInstance();
                ReportUtil.recordClick(645);
                // Remove the song record and its downloaded files
                KtvMusicDbHelper.getInstance().db.delete("ktv_music", Utils.formatString("%s=?", "music_id"), new String[]{String.valueOf(item.getId())});
                FileUtil.deleteDir(new File(FileUtil.ktvBgmPath() + "/" + item.getId()));
                // Every registered callback is told, this fragment included, so its list reloads
                // from the database.
                for (KtvSongListManager.KtvSongListCallBack callBack : manager.callBacks) {
                    callBack.onItemChanged(item.getId());
                }
                KtvMicInfo curMic = null;
                List<KtvMicInfo> micInfos = KtvSongListManager.getInstance().getMicInfos();
                // Only the first queue entry whose musicId equals the deleted song is handled.
                for (KtvMicInfo micInfo : micInfos) {
                    if (item.getId() == micInfo.musicId) {
                        curMic = micInfo;
                        break;
                    }
                }
                if (curMic != null) {
                    // An entry with status 4 is ended through finishMic. Any other entry is
                    // removed with ktvDeleteMic, which carries a JSON payload with the song name.
                    if (curMic.status == 4) {
                        KRoomJNI.finishMic(curMic.uid, curMic.seq, 1);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                                KTVSongInfo songInfo = KtvSongListManager.getInstance().getSongInfo(curMic.musicId);
                                // The name comes from the manager's cached info, or from the
                                // no-backing-track string when musicId is 0. Otherwise the payload
                                // is an empty JSON object.
                                if (songInfo != null) {
                                    jsonObject.put("songName", songInfo.name);
                                } else if (curMic.musicId == 0) {
                                    jsonObject.put("songName", HSingApplication.getStringRes(R.string.no_bgm_sing));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        KRoomJNI.ktvDeleteMic(curMic.uid, curMic.seq, jsonObject.toString());
                        ReportUtil.recordClick(644);
                    }
                    // Recorded so that onListChanged can confirm the entry's removal.
                    deletingMicSeq = curMic.seq;
                }
            }
        };
        cancelDialog.show();
    }
}
