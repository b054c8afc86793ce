/*
 * Shows the room's queue of requested songs as a bottom sheet. From it the user can open the song
 * picker, or play, move to top or delete entries, and the room owner can toggle mic control. The
 * queue comes from KtvSongListManager: onStart loads it, fetching missing singer profiles first,
 * and onListChanged reloads it whenever the manager calls back. The fragment registers as the
 * manager's callback and as an EventBus subscriber in onAttach, and removes both in onDetach.
 * Mic-control results arrive through onEvent, and a deletion is confirmed by watching later list
 * updates for the deleted seq.
 */
package com.km.kroom.ui.fragment;

import JNI.pack.KRoomJNI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.KtvSongListManager;
import com.km.kroom.entity.KTVSongInfo;
import com.km.kroom.entity.KtvMicInfo;
import com.km.kroom.ui.adapter.KtvSongAdapter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.view.RatioRelativeLayout;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KtvSongListDialogFragment extends BaseBottomDialogFrament implements EventBus.EventSubscriber, View.OnClickListener, KtvSongListManager.KtvSongListCallBack, KtvSongAdapter.KtvSongOptListener {
    /**
     * EventBus event id this fragment subscribes to; onEvent reads its handled flag and an int
     * data value to update the mic-control toggle.
     */
    private static final int MIC_CONTROL_SUCCESS = -609;
    public TextView tvSongCount;//已点歌曲数量
    public TextView tvControlMike;//麦控
    public TextView tvControlMikeTip;//麦控文本提示
    public RecyclerView rvSongList;//已点歌曲
    public TextView tvGoToFindSongOne;//无歌曲时的去找歌
    public TextView tvGoToFindSongTwo;//有歌曲时的去找歌
    public KtvSongAdapter songAdapter;
    /**
     * Set in onStart from the JNI room info, only for the owner, and sent as rid when toggling mic
     * control; it stays 0 if the room info was null.
     */
    public int roomId;
    /**
     * Seq of a queue entry whose deletion was sent but not yet seen gone; 0 means none is pending.
     * Set by the confirm listener in onDelete and cleared in onListChanged.
     */
    public int pendingDeleteSeq;//待删除麦序
    /**
     * Created lazily on the first delete and reused for every later one.
     */
    public RcConfirmDialog confirmDialog;//删除点歌弹窗

    /**
     * Snapshot taken in onStart; the batch user-info callback shows this same list, not a fresh
     * one from the manager.
     */
    public List<KtvMicInfo> micList;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Paired with the removals in onDetach; without them the manager and EventBus would keep
        // calling a detached fragment.
        KtvSongListManager.getInstance().addCallBack(this);
        EventBus.getInstance().subscribe(this, MIC_CONTROL_SUCCESS);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_ktv_song_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvSongCount = view.findViewById(R.id.tv_song_count);
        // Shows a count of 0 until onStart fills the list.
        tvSongCount.setText(Utils.formatString(HSingApplication.getStringRes(R.string.ktv_song_count), 0));
        tvControlMike = view.findViewById(R.id.tv_control_mike);
        tvControlMike.setOnClickListener(this);
        tvControlMike.setText(HSingApplication.getStringRes(R.string.control_mike));
        tvControlMikeTip = view.findViewById(R.id.tv_control_mike_tip);
        tvControlMikeTip.setText(HSingApplication.getStringRes(R.string.control_mike_tip));
        rvSongList = view.findViewById(R.id.rv_song_list);
        RelativeLayout rlSongListContainer = view.findViewById(R.id.rl_song_opt);
        tvGoToFindSongOne = view.findViewById(R.id.tv_go_to_find_song_one);
        tvGoToFindSongOne.setText(HSingApplication.getStringRes(R.string.ktv_sing));
        tvGoToFindSongTwo = view.findViewById(R.id.tv_go_to_find_song_two);
        RatioRelativeLayout ratioRelativeLayout = view.findViewById(R.id.rl_bg);
        tvGoToFindSongOne.setOnClickListener(this);
        tvGoToFindSongTwo.setOnClickListener(this);
        tvGoToFindSongTwo.setText(HSingApplication.getStringRes(R.string.ktv_sing));
        rvSongList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter outlives view recreation while the fragment instance lives, so it is built
        // once and reattached to each new RecyclerView.
        if (songAdapter == null) {
            songAdapter = new KtvSongAdapter();
            songAdapter.optListener = this;
        }
        rvSongList.setAdapter(songAdapter);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewUtil.getScreenWidth();
        // Height is 4/3 of the screen width at full width, anchored to the bottom: a 1080 px wide
        // screen gives (int)(1080 * 1.3333334f) = 1440 px tall.
        params.height = (int) (ViewUtil.getScreenWidth() * 1.3333334f);
        window.setAttributes(params);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        micList = KtvSongListManager.getInstance().getMicInfos();

        // Collects uids whose profile is missing, looked up in the user cache or, for the current
        // user, the current-user info, so rows aren't shown with unknown singers.
        List<Integer> needGetUids = new ArrayList<>();
        for (int i = 0; i < micList.size(); i++) {
            KtvMicInfo ktvMicInfo = micList.get(i);

            NewUserInfo newUserInfo = null;
            if (ktvMicInfo.uid != HSingApplication.getInstance().getUid()) {
                newUserInfo = NewUserInfoUtil.getInstance().getUserInfo(ktvMicInfo.uid);
            } else {
                newUserInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
            }

            if (newUserInfo == null) {
                needGetUids.add(ktvMicInfo.uid);
            }
        }

        // Builds a comma-separated uid list for one batch request, e.g. [101, 205] becomes
        // "101,205".
        if (needGetUids.size() > 0) {
            String uids = "";
            for (int i = 0; i < needGetUids.size(); i++) {
                if (uids.equals("")) {
                    uids += needGetUids.get(i);
                } else {
                    uids += "," + needGetUids.get(i);
                }
            }
            HashMap<String, Object> params = ApiUtils.newRequestParams("user.batchGetUserinfoV2");
            params.put("touid", uids);
            HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.batchGetUserinfoV2",
                    HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {
                        @Override
                        public void onResult(int code, Object jo, int cid, Object msg) {
                            // The response object is cast to String, so the listener expects raw
                            // JSON text here.
                            handleResponse(code, (String) jo);
                        }

                        void handleResponse(int code, String response) {
                            if (code == 200) {
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    if (JSONUtil.isSuccess(jo)) {
                                        // Each returned profile is cached before the list goes to
                                        // the adapter, so rows can find their singers' info.
                                        JSONArray userArray = JSONUtil.getArrayData(jo);
                                        for (int i = 0; i < userArray.length(); i++) {
                                            NewUserInfo userInfo = NewUserInfo.parseFromJson(userArray.getJSONObject(i));
                                            NewUserInfoUtil.getInstance().saveUserInfo(userInfo);
                                        }

                                        // The list and count are refreshed only on a successful
                                        // response; on a non-200 code, a failed result or bad
                                        // JSON, the adapter keeps its previous contents.
                                        songAdapter.setData(micList);
                                        tvSongCount.setText(Utils.formatString(HSingApplication.getStringRes(R.string.ktv_song_count), micList.size()));
                                        tvGoToFindSongOne.setVisibility(songAdapter.dataList.size() > 0 ? View.GONE : View.VISIBLE);
                                        tvGoToFindSongTwo.setVisibility(songAdapter.dataList.size() > 0 ? View.VISIBLE : View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, 0, null);
        } else {
            // All profiles are already cached, so the list is shown at once.
            songAdapter.setData(micList);
            tvSongCount.setText(Utils.formatString(HSingApplication.getStringRes(R.string.ktv_song_count), micList.size()));
        }
        // Runs right after the request is sent, so in the fetch path this reflects the adapter's
        // previous data until the callback sets it again.
        tvGoToFindSongOne.setVisibility(songAdapter.dataList.size() > 0 ? View.GONE : View.VISIBLE);
        tvGoToFindSongTwo.setVisibility(songAdapter.dataList.size() > 0 ? View.VISIBLE : View.GONE);
        // Mic-control views start hidden and are shown below only for the room owner.
        tvControlMikeTip.setVisibility(View.GONE);
        tvControlMike.setVisibility(View.GONE);
        Set<Integer> idSet = KRoomCore.idSet;
        // The owner always sees the toggle; it is selected and the tip shown only when
        // ktv_admin_control is 1, and the adapter gets the same value as adminControl.
        if (KRoomCore.getInstance().isOwner()) {
            ReportUtil.recordClick(654);
            tvControlMike.setVisibility(View.VISIBLE);
            tvControlMike.setSelected(false);
            KRoomInfo kRoomInfo = KRoomJNI.getRoomInfo();
            if (kRoomInfo != null) {
                roomId = kRoomInfo.getRoomId();
                songAdapter.adminControl = kRoomInfo.getPropers().getKtv_admin_control();
                if (kRoomInfo.getPropers() != null && kRoomInfo.getPropers().getKtv_admin_control() == 1) {
                    tvControlMike.setSelected(true);
                    tvControlMikeTip.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ReportUtil.recordClick(655);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_to_find_song_one:
            case R.id.tv_go_to_find_song_two:
                //去找歌
                ReportUtil.recordClick(656);
                // The sheet is dismissed before any checks, so it closes even when a toast stops
                // the picker from opening.
                dismiss();
                KRoomInfo kRoomInfo = KRoomJNI.getRoomInfo();
                // Seat checks apply only when ktv_mic_model is 1; otherwise the picker opens
                // directly.
                if (kRoomInfo != null && kRoomInfo.getPropers().getKtv_mic_model() == 1) {
                    boolean hasDiceAuth = false;
                    boolean canJoinMic = false;
                    KRoomCore kRoomCore = KRoomCore.getInstance();
                    Set<Integer> mikeList = KRoomCore.idSet;
                    KRoomUserInfo[] kRoomUserInfos = kRoomCore.seatUsers;
                    // Stops at the user's own seat, and until then any empty seat marks that a mic
                    // can be joined. When the user isn't seated the whole array is scanned, e.g.
                    // seats [A, null, B] give hasDiceAuth false and canJoinMic true.
                    for (int i = 0; i < kRoomUserInfos.length; i ++) {
                        KRoomUserInfo userInfo = kRoomUserInfos[i];
                        if (userInfo != null && userInfo.getUid() == HSingApplication.getInstance().getUid()) {
                            hasDiceAuth = true;
                            break;
                        }
                        if (userInfo == null) {
                            canJoinMic = true;
                        }
                    }
                    if (!hasDiceAuth) {
                        KRoom kRoom = KRoomCore.getInstance().getRoom();
                        // Each break in this block leaves the switch and skips openSongPicker.
                        if (kRoom == null) {
                            break;
                        }
                        KRoomUserInfo mine = KRoomCore.getInstance().getMyUserInfo();
                        // With a nonzero mic mode the user must have a user record whose
                        // canHandle() is true before taking a seat.
                        if (kRoom.getMicMode() != 0) {
                            if (mine == null || !mine.canHandle()) {
                                RCToast.show(getContext(), R.string.apply_for_seats_before_sing);
                                break;
                            }
                        }
                        if (canJoinMic) {
                            // Asks to join a mic with -1 as the seat argument, then carries on to
                            // open the picker.
                            KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), -1, 0, 0);
                        } else {
                            RCToast.show(getContext(), R.string.apply_for_seats_before_sing);
                            break;
                        }
                    }
                }
                KRoomPresenter.getInstance().openSongPicker();
                break;
            case R.id.tv_control_mike:
                // Sends the opposite of the current state: a selected toggle sends 0, an
                // unselected one sends 1. The view isn't changed here; onEvent updates it and
                // dismisses the progress dialog.
                int model = v.isSelected() ? 0 : 1;
                RcProgressDialog.show(getActivity());
                KRoomManager manager = KRoomManager.getInstance();
                HashMap<String, Object> map = new HashMap<>();
                map.put("action", "room.updateRoomInfo");
                map.put("rid", roomId);
                map.put("ktv_admin_control", model);
                map.put("token", HSingApplication.getInstance().getToken());
                HttpsUtils.sendRequest(Constants.indexPhpUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, map, manager, 1030, model);
                ReportUtil.recordClick(661);
                break;
        }
        // Reached after every click, including the paths that broke out of the switch early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onListChanged() {
        // Reloads from the manager rather than from micList, so the count and empty-state views
        // follow the latest queue.
        songAdapter.setData(KtvSongListManager.getInstance().getMicInfos());
        tvSongCount.setText(Utils.formatString(HSingApplication.getStringRes(R.string.ktv_song_count), songAdapter.getDataCount()));
        tvGoToFindSongOne.setVisibility(songAdapter.dataList.size() > 0 ? View.GONE : View.VISIBLE);
        tvGoToFindSongTwo.setVisibility(songAdapter.dataList.size() > 0 ? View.VISIBLE : View.GONE);

        // A delete counts as done only when a later list no longer holds its seq. With
        // pendingDeleteSeq 7, a list without seq 7 shows the success toast and resets it to 0,
        // while a list still holding 7 keeps it pending for the next update.
        if (pendingDeleteSeq != 0) {
            boolean delSucc = true;
            for (int i = 0; i < songAdapter.getDataCount(); i++) {
                //如果列表里还有这首歌 则删除失败
                if (songAdapter.getItem(i).seq == pendingDeleteSeq) {
                    delSucc = false;
                    break;
                }
            }
            if (delSucc) {
                pendingDeleteSeq = 0;
                RCToast.show(getContext(), null, null, HSingApplication.getStringRes(R.string.del_mic_success));
            }
        }
    }

    /**
     * The manager's download and per-item callbacks need no handling in this sheet.
     */
    @Override
    public void onProgress(long current, long total, long speed) {

    }

    @Override
    public void onSongDownloaded(boolean success, int songId) {
    }

    @Override
    public void onItemChanged(int seq) {

    }

    @Override
    public void onEvent(EventBus.Event ev) {
        if (ev.eventId == MIC_CONTROL_SUCCESS) {
            RcProgressDialog.dismiss();
            // When handled, data holds the new admin-control value: 1 selects the toggle and shows
            // the tip, and the adapter is redrawn with it. Otherwise a failure toast is shown and
            // the toggle keeps its state.
            if (ev.handled) {
                int statue = (int) ev.data;
                tvControlMike.setSelected(statue == 1);
                tvControlMikeTip.setVisibility(statue == 1 ? View.VISIBLE : View.GONE);
                songAdapter.adminControl = statue;
                songAdapter.notifyDataSetChanged();
            } else {
                RCToast.show(getContext(), null, null, HSingApplication.getStringRes(R.string.ktv_admin_mode_fail));
            }
        }
    }

    @Override
    public void onPlay(KtvMicInfo ktvMicInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("admin", 1);
            // Starts the entry's singer with an extra JSON payload of {"admin":1}.
            KRoomJNI.ktvSingerStart(ktvMicInfo.uid, ktvMicInfo.seq, jsonObject.toString());
            ReportUtil.recordClick(663);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSetTop(KtvMicInfo ktvMicInfo) {
        // Moves the entry to the top of the queue with an empty extra payload.
        KRoomJNI.ktvSetMicTop(ktvMicInfo.uid, ktvMicInfo.seq, "");
        ReportUtil.recordClick(662);
    }

    @Override
    public void onDelete(KtvMicInfo ktvMicInfo) {
        // Separate click ids are recorded for deleting another user's entry and for deleting one's
        // own, both when the dialog opens and when it is confirmed.
        if (ktvMicInfo != null && ktvMicInfo.uid != HSingApplication.getInstance().getUid()) {
            // 删除他人的点歌
            ReportUtil.recordClick(657);
        } else if (ktvMicInfo != null && ktvMicInfo.uid == HSingApplication.getInstance().getUid()) {
            // 删除自己的点歌
            ReportUtil.recordClick(658);
        }
        // The content and cancel action never change, so they are set once on creation.
        if (confirmDialog == null) {
            confirmDialog = new RcConfirmDialog(getContext());
            confirmDialog.contentText = HSingApplication.getStringRes(R.string.del_mic_tip);
            confirmDialog.cancelText = HSingApplication.getStringRes(R.string.cancel);
            confirmDialog.cancelListener = (dialog, which) -> {
                dialog.dismiss();
            };
        }
        confirmDialog.confirmText = HSingApplication.getStringRes(R.string.confirm);
        // The confirm listener is replaced on every call so that it captures this entry; keeping
        // the old one would delete the previously chosen song.
        confirmDialog.confirmListener = (dialog, which) -> {
            if (ktvMicInfo != null && ktvMicInfo.uid != HSingApplication.getInstance().getUid()) {
                // 删除他人的点歌
                ReportUtil.recordClick(659);
            } else if (ktvMicInfo != null && ktvMicInfo.uid == HSingApplication.getInstance().getUid()) {
                // 删除自己的点歌
                ReportUtil.recordClick(660);
            }
            // An entry with status 4 is removed through closeSingingMic. Any other status goes
            // through ktvDeleteMic, with the song name attached when KtvSongListManager knows the
            // musicId.
            if (ktvMicInfo.status == 4) {
                KRoomJNI.closeSingingMic(ktvMicInfo.uid, ktvMicInfo.seq, 1);
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    KTVSongInfo songInfo = KtvSongListManager.getInstance().getSongInfo(ktvMicInfo.musicId);
                    if (songInfo != null) {
                        jsonObject.put("songName", songInfo.name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                KRoomJNI.ktvDeleteMic(ktvMicInfo.uid, ktvMicInfo.seq, jsonObject.toString());
            }
            // Recorded after the request is sent so that onListChanged can confirm the removal.
            pendingDeleteSeq = ktvMicInfo.seq;
        };

        confirmDialog.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KtvSongListManager manager = KtvSongListManager.getInstance();
        // The fragment is removed directly from the manager's callBacks list, and only when it is
        // in that list.
        if (manager.callBacks.contains(this)) {
            manager.callBacks.remove(this);
        }
        EventBus.getInstance().unsubscribe(this);
    }
}
