/*
 * Bottom-sheet dialog that lists the online users of a room so one can be invited to a given mic
 * seat, or so the current user can take that seat. newInstance stores the room ID, a list of user
 * IDs handed on as the on-mic IDs, and the seat index. onViewCreated passes the IDs to the adapter
 * and loads the first page. Pages come from the online-users request at an offset equal to the
 * number of rows already shown, and each page is appended. Invites go through KRoomJNI after the
 * dialog is dismissed, and dismissal is forwarded to the listener given to newInstance.
 */
package com.quavovo.hsing.fragment;

import JNI.pack.KRoomJNI;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RoomInviteUserAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomInviteUsersFragment extends BaseBottomDialogFrament implements View.OnClickListener, IAdapterViewSubViewOnClickListener, OnLoadMoreListener {
    TextView titleText;
    RecyclerView recyclerView;
    RoomInviteUserAdapter adapter;
    DialogInterface.OnDismissListener dismissListener;
    long roomId;
    /**
     * Seat index used for joining and inviting; -1 when the argument is absent.
     */
    int position = -1;

    public static RoomInviteUsersFragment newInstance(long roomId, ArrayList<Long> inviteUids, int position, DialogInterface.OnDismissListener listener) {
        Bundle bundle = new Bundle();
        bundle.putLong("param_room_id", roomId);
        // Stored as Serializable and cast back to ArrayList in onViewCreated.
        bundle.putSerializable("param_room_uids", inviteUids);
        bundle.putInt("param_room_position", position);
        RoomInviteUsersFragment fragment = new RoomInviteUsersFragment();
        fragment.setArguments(bundle);
        fragment.dismissListener = listener;
        return fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_invite_users, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        TextView tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
        tvSubmit.setText(getResString(R.string.oneself_to_mic));
        tvSubmit.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        titleText.setText(getResString(R.string.invite_user_to_mic));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new RoomInviteUserAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setSubViewListener(this);
        adapter.setOnLoadMoreListener(this);

        if (getArguments() != null) {
            roomId = getArguments().getLong("param_room_id", 0);
            // Read back with an unchecked cast from Serializable and handed to the adapter as the
            // on-mic user IDs.
            ArrayList<Long> uids = (ArrayList<Long>) getArguments().getSerializable("param_room_uids");
            adapter.setOnMicUserIds(uids);
            position = getArguments().getInt("param_room_position", -1);
        }
        // Offset 0 starts the list from scratch.
        loadUsers(0);
    }

    @Override
    public void onLoadMore() {
        // The offset is the row count, so after two 20-row pages the next request starts at 40.
        loadUsers(adapter.getDataCount());
    }

    public void loadUsers(int offset) {
        // Offset 0 clears the old rows first, even when roomId is 0 and no request follows.
        if(offset == 0) {
            adapter.clearData();
        }
        if (roomId == 0) return;
        HashMap<String, Object> params = ApiUtils.Room.buildUserOnlineListParams(roomId, offset);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int s, String result, int requestID, Object extra) {
                if (s == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (JSONUtil.isSuccess(jsonObject)) {
                            jsonObject = JSONUtil.getObjectData(jsonObject);
                            // Rows come from data.users. A missing key throws JSONException, which
                            // is caught below, so nothing is appended.
                            List<NewUserInfo> infos = NewUserInfo.parseFormJson(jsonObject.getJSONArray("users"));
                            // An empty page turns load-more off, and any non-empty page keeps it
                            // on.
                            if (infos.size() == 0) {
                                adapter.setHasMore(false);
                            } else {
                                adapter.setHasMore(true);
                            }
                            adapter.addData(infos);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    RCToast.show(getContext(), HSingApplication.getStringRes(R.string.no_net));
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
            // Takes the seat this dialog was opened for, using the app's own uid.
            KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), position, 0);
            dismiss();
        }
    }

    @Override
    public void onSubViewClick(int viewId, int position) {
        if (viewId == R.id.tvAction) {
            dismiss();
            // The parameter position is the row index, while this.position is the seat. The dialog
            // is dismissed before the checks, so it closes even when the invite is refused.
            NewUserInfo info = adapter.getItem(position);
            if (info != null) {
                // A user with role 10 is not invited to seat 0; the only_admin_can_join message is
                // shown instead and no invite is sent.
                if(info.getRole() == 10 && this.position==0) {
                    RCToast.show(getContext(), HSingApplication.getStringRes(R.string.only_admin_can_join));
                    return;
                }
                KRoomJNI.inviteJoinMic(info.getUid(), this.position);
            }
        }
    }
}
