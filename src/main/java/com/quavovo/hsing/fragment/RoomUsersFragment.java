/*
 * Shows a room's online users in a bottom dialog, one page at a time, and lets the viewer follow
 * one user or all of them. newInstance stores the room id in the arguments, and onViewCreated
 * reads it back, sets up the adapter and requests the first page. The adapter's load-more callback
 * asks for the next page, using the number of rows already loaded as the skip offset. Single
 * follow and unfollow requests go through NewFocusFansUtil with the ids 3103 and 3203, which are
 * the same ids this fragment subscribes to on the EventBus. The event handler updates the matching
 * row in place, and the subscription lasts from onViewCreated to onDestroyView.
 */
package com.quavovo.hsing.fragment;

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
import com.quavovo.hsing.adapter.RoomUserAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间在线用户列表弹窗
 */

public class RoomUsersFragment extends BaseBottomDialogFrament implements View.OnClickListener,
        EventBus.EventSubscriber, IAdapterViewSubViewOnClickListener, OnLoadMoreListener {
    TextView titleView;
    RecyclerView recyclerView;
    RoomUserAdapter adapter;
    TextView submitView;
    long roomId;
    /**
     * Set only by newInstance, not kept in the arguments bundle, and called from onDismiss after
     * the base class has handled the dismissal.
     */
    DialogInterface.OnDismissListener dismissListener;
    OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The room id goes into the arguments under "param_room_id", which onViewCreated reads back;
     * the dismiss listener is assigned directly on the instance.
     */
    public static RoomUsersFragment newInstance(long roomId, DialogInterface.OnDismissListener dismis) {
        Bundle arguments = new Bundle();
        arguments.putLong("param_room_id", roomId);
        RoomUsersFragment fragment = new RoomUsersFragment();
        fragment.setArguments(arguments);
        fragment.dismissListener = dismis;
        return fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first, so the outside listener is told only after the dialog has
        // handled its own dismissal.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_users, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText(getResString(R.string.room_online_member));
        submitView = (TextView) view.findViewById(R.id.tvSubmit);
        submitView.setOnClickListener(this);
        submitView.setText(getResString(R.string.all_focus));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new RoomUserAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setSubViewListener(this);
        adapter.setOnLoadMoreListener(this);
        // Without arguments roomId stays 0, so loadUsers clears the list and returns without
        // sending a request.
        if (getArguments() != null) {
            roomId = getArguments().getLong("param_room_id", 0);
        }
        // Skip 0 with clear true empties the adapter before the first page is requested.
        loadUsers(0, true);
        // 3103: 关注结果，3203: 取消关注结果
        EventBus.getInstance().subscribe(this, 3103, 3203);
    }

    @Override
    public void onLoadMore() {
        // The row count is the skip offset; for example, with 20 users shown, the next request
        // skips 20.
        int pageIndex = adapter.getDataCount();
        loadUsers(pageIndex, false);
    }

    /**
     * skipCount is also passed to sendRequest as the task id, so the callback can tell the first
     * page (taskId 0, addItems) from later pages (appendItems). The list is emptied up front only
     * when skipCount is 0 and clear is true; followUsers reloads with clear false, so the old rows
     * stay until addItems runs.
     */
    public void loadUsers(final int skipCount, boolean clear) {
        if (skipCount == 0 && clear) {
            adapter.clearData();
        }
        // The clear above still runs when no room id is set.
        if (roomId == 0) {
            return;
        }
        LogUtil.debug("RoomUsersFragment", "loadUsers mRoomId=" + roomId + ",index=" + skipCount);
        HashMap<String, Object> params = ApiUtils.Room.buildUserOnlineListParams(roomId, skipCount);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, null, HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int responseCode, String content, int taskId, Object tag) {
                // Only a non-200 response shows the no-network toast; a 200 whose body is not a
                // success, or is malformed JSON, changes nothing and only prints the
                // JSONException.
                if (responseCode == 200) {
                    try {
                        JSONObject jo = new JSONObject(content);
                        if (JSONUtil.isSuccess(jo)) {
                            JSONObject jdata = JSONUtil.getObjectData(jo);
                            JSONArray jusers = jdata.getJSONArray("users");
                            List<NewUserInfo> users = NewUserInfo.parseFormJson(jusers);
                            LogUtil.debug("RoomUsersFragment", "loadUsers mRoomId=" + roomId + ", taskId=" + taskId + ", size=" + users.size());
                            // An empty page hides the load-more footer and any non-empty page
                            // shows it, so the end of the list is only found by one extra request
                            // that returns nothing.
                            if (users.size() == 0) {
                                adapter.setLoadMoreVisible(false);
                            } else {
                                adapter.setLoadMoreVisible(true);
                            }
                            // taskId is the skipCount passed to sendRequest below, so 0 means the
                            // first page.
                            if (taskId == 0) {
                                adapter.addItems(users);
                            } else {
                                adapter.appendItems(users);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    RCToast.show(getContext(), HSingApplication.getStringRes(R.string.no_net));
                }
            }
        }, skipCount, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvSubmit:
                followUsers();
                break;
            default:
        }
    }

    /**
     * Builds a comma-separated list of uids, skipping rows whose getFriend() is above 0. For
     * example, rows 5, 8 and 9 with 8 already a friend give "5,9". It iterates over a copy of the
     * adapter items and does nothing when the list is empty or no row qualifies. After a 200
     * response it reloads from offset 0 without clearing first.
     */
    public void followUsers() {
        if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
            return;
        }
        List<NewUserInfo> items = new ArrayList<>(adapter.getItems());
        StringBuffer buffer = new StringBuffer();
        for (NewUserInfo info : items) {
            if (info.getFriend() > 0) {
                continue;
            }
            if (buffer.length() > 0) {
                buffer.append(",");
            }
            buffer.append(info.getUid());
        }
        if (buffer.length() <= 0) {
            return;
        }
        HashMap<String, Object> params = ApiUtils.User.buildBatchSubscribeParams(buffer.toString());
        // Only the response code is checked here; the body is not parsed, so a 200 that reports
        // failure still triggers the reload.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int responseCode, String content, int taskId, Object tag) {
                if (responseCode == 200) {
                    loadUsers(0, false);
                } else {
                    RCToast.show(getContext(), HSingApplication.getStringRes(R.string.no_net));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // adapter is assigned only in onViewCreated, hence the null check before releasing it.
        if (adapter != null) {
            adapter.release();
        }
        // Unsubscribing here stops follow results from reaching a list whose view has been torn
        // down.
        EventBus.getInstance().unsubscribe(this);
        super.onDestroyView();
    }

    /**
     * 3203 is an unfollow result and 3103 a follow result. Each case reads the uid from
     * event.extra and ignores 0. It stops if showErrorIfAny returns true or the list is empty.
     * Only when event.handled is set does it update the first row with that uid, setting issub and
     * relation to "0" (unfollow) or "1" (follow), and it refreshes just that position.
     */
    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.eventId) {
            case 3203: {
                int uid = (int) event.extra;
                if (uid == 0) {
                    break;
                }
                if (event.showErrorIfAny()) {
                    break;
                }
                List<NewUserInfo> list = adapter.getItems();
                if (list == null || list.isEmpty()) {
                    break;
                }
                if (event.handled) {
                    int pos = 0;
                    int size = list.size();
                    for (; pos < size; pos++) {
                        NewUserInfo userInfo = list.get(pos);
                        if (userInfo.getUid() == uid) {
                            userInfo.setIssub("0");
                            userInfo.relation = "0";
                            adapter.notifyItemChanged(pos);
                            break;
                        }
                    }
                }
            }
            break;
            case 3103: {
                int uid = (int) event.extra;
                if (uid == 0) {
                    break;
                }
                if (event.showErrorIfAny()) {
                    break;
                }
                List<NewUserInfo> list = adapter.getItems();
                if (list == null || list.isEmpty()) {
                    break;
                }
                if (event.handled) {
                    int pos = 0;
                    int size = list.size();
                    for (; pos < size; pos++) {
                        NewUserInfo userInfo = list.get(pos);
                        if (userInfo.getUid() == uid) {
                            userInfo.setIssub("1");
                            userInfo.relation = "1";
                            adapter.notifyItemChanged(pos);
                            break;
                        }
                    }
                }
            }
            break;
            default:
        }
    }

    /**
     * The action button toggles follow state: relation "1" or "2" sends an unsubscribe with id
     * 3203, and any other value sends a subscribe with id 3103. A tap on any other sub-view closes
     * the dialog and then passes the row's user to itemClickListener, if one is set.
     */
    @Override
    public void onSubViewClick(int subViewId, int position) {
        final NewUserInfo info = adapter.getItem(position);
        switch (subViewId) {
            case R.id.tvAction:
                if (!"1".equals(info.relation) && !"2".equals(info.relation)) {
                    NewFocusFansUtil.getInstance().subscribe(info.getUid(), 3103);
                } else {
                    NewFocusFansUtil.getInstance().unsubscribe(info.getUid(), 3203);
                }
                break;
            default:
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(info);
                }
        }
    }

    /**
     * Receives the user whose row was tapped outside the action button, after the dialog has been
     * dismissed.
     */
    public interface OnItemClickListener {
        public void onItemClick(NewUserInfo info);
    }
}
