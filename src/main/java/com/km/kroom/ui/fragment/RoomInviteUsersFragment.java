/*
 * Bottom dialog that pages through a room's online users so one can be invited to a mic position.
 * Its arguments give the room id, the uids already in the room (handed to the adapter as
 * disabledUids) and the target position. onViewCreated loads the first page, and each load-more
 * asks for a start equal to the rows already shown. A row action closes the dialog and sends
 * KRoomJNI.inviteJoinMic for that user at the stored position, while the submit button puts the
 * viewer on that position. Dismiss events are passed on to an optional caller-set listener.
 */
package com.km.kroom.ui.fragment;

import JNI.pack.KRoomJNI;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sq.api.RoomApi;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RoomInviteUserAdapter;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 邀请上麦
 */
public class RoomInviteUsersFragment extends BaseBottomDialogFrament implements View.OnClickListener, IAdapterViewSubViewOnClickListener, OnLoadMoreListener {

    public static final int DEFAULT_TYPE = 0;
    public TextView titleView;
    public RecyclerView recyclerView;
    public RoomInviteUserAdapter adapter;
    public long roomId;
    /**
     * Target mic position; it stays at -1 when no arguments are given or the key is missing.
     */
    public int position = -1;
    /**
     * Set by the caller and called after the base class has handled the dismissal.
     */
    public DialogInterface.OnDismissListener dismissListener;

    public RoomInviteUsersFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_room_invite_users, container, false);
        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != dismissListener) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        TextView tvSubmit = view.findViewById(R.id.tvSubmit);
        tvSubmit.setText(HSingApplication.getStringRes(R.string.oneself_to_mic));
        tvSubmit.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        titleView = view.findViewById(R.id.tvTitle);
        titleView.setText(HSingApplication.getStringRes(R.string.invite_user_to_mic));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new RoomInviteUserAdapter();
        recyclerView.setAdapter(adapter);
        adapter.subViewClickListener = this;
        adapter.loadMoreListener = this;
        adapter.loadMoreEnabled = true;
        adapter.footerEnabled = true;
        adapter.headerEnabled = false;
        if (getArguments() != null) {
            roomId = getArguments().getLong("param_room_id", 0);
            // If the key is absent, disabledUids becomes null.
            ArrayList inRoomUsers = (ArrayList) getArguments().getSerializable("param_room_uids");
            adapter.disabledUids = inRoomUsers;
            adapter.notifyDataSetChanged();
            position = getArguments().getInt("param_room_position", -1);
        }
        // The first page is always requested, but loadUsers returns after clearing the list when
        // roomId is still 0.
        loadUsers(0);
    }

    @Override
    public void onLoadMore() {
        // The next page starts at the number of rows shown. For example, 20 rows request start 20.
        loadUsers(adapter.getDataCount());
    }

    public void loadUsers(final int startIndex) {
        // Clearing happens before the roomId check and before the request, so a start of 0 empties
        // the list even when nothing is fetched.
        if (startIndex == 0) {
            adapter.clearData();
        }
        if (roomId == 0) return;
        HashMap<String, Object> map = RoomApi.getUserOnlineList(roomId, startIndex);

        // The request offset is always 0, so replies are not matched to their start index and are
        // appended in the order they arrive.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, map, 0, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int status, Object result, int requestOffset, Object originParam) {
                if (status == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        if (JSONUtil.isSuccess(jsonObject)) {
                            jsonObject = JSONUtil.getObjectData(jsonObject);
                            JSONArray array = jsonObject.getJSONArray("users");
                            List<NewUserInfo> users = NewUserInfo.parseFormJson(array);
                            // An empty page turns off load-more, and any page with users keeps it
                            // on.
                            if (users.size() == 0) {
                                adapter.setHasMore(false);
                            } else {
                                adapter.setHasMore(true);
                            }
                            adapter.addData(users);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    RCToast.show(getContext(), null, null, HSingApplication.getStringRes(R.string.no_net));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            dismiss();
        } else if (id == R.id.tvSubmit) {
            // The viewer's own uid is sent with the position from the arguments, and the dialog
            // closes right after.
            KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), position, 0, 0);
            dismiss();
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onSubViewClick(int id, int position) {
        if (id == R.id.tvAction) {
            // The dialog is closed before the checks below, so it also closes when the invite is
            // refused.
            dismiss();
            NewUserInfo userInfo = adapter.getItem(position);
            if (userInfo != null) {
                // A user with role 10 is not invited to position 0. The only-admin message is
                // shown instead and no request is sent.
                if (userInfo.getRole() == 10 && this.position == 0) {
                    RCToast.show(getContext(), null, null, HSingApplication.getStringRes(R.string.only_admin_can_join));
                    return;
                }
                KRoomJNI.inviteJoinMic(userInfo.getUid(), this.position, 0);
            }
        }
    }
}
