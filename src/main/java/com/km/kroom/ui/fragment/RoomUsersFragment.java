/*
 * Lists the users online in the current room, page by page, and lets the viewer follow or unfollow
 * them one at a time or all at once. The room id is read from KRoomCore when the view is created.
 * The first page is requested when the fragment becomes primary with an empty list, and further
 * pages come from the adapter's load-more callback. loadUsers fetches each page, using the current
 * item count as both offset and task id. Follow and unfollow results arrive as event-bus events
 * 3103 and 3203 and update the matching row in place. The follow-all button sends one batch
 * request and then reloads from the start.
 */
package com.km.kroom.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.api.RoomApi;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RoomUserAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.OnlineUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomUsersFragment extends BasicReportLazyLoadFragment implements View.OnClickListener,
        IAdapterViewSubViewOnClickListener, OnLoadMoreListener, EventBus.EventSubscriber {

    /**
     * Room id captured in onViewCreated; while it is 0, loadUsers sends nothing.
     */
    public long roomId;

    public RecyclerView recyclerView;
    public RoomUserAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_room_users, container, false);
        return contentView;
    }

    public TextView submitView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerview);
        submitView = view.findViewById(R.id.tvSubmit);
        submitView.setOnClickListener(this);
        submitView.setText(HSingApplication.getStringRes(R.string.all_focus));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new RoomUserAdapter();
        recyclerView.setAdapter(adapter);
        adapter.subViewClickListener = this;
        // Load-more footer on, header off: reaching the footer calls onLoadMore on this fragment.
        adapter.loadMoreEnabled = true;
        adapter.footerEnabled = true;
        adapter.headerEnabled = false;
        adapter.loadMoreListener = this;
        Set<Integer> userIds = KRoomCore.userIds;
        roomId = KRoomCore.getInstance().getRoomInfo().getRid();
        // Subscribes to the follow (3103) and unfollow (3203) event ids that onSubViewClick passes
        // along; onDestroyView removes the subscription.
        EventBus.getInstance().subscribe(this, 3103, 3203);
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            Objects.requireNonNull(adapter);
        }
        // Unsubscribing here stops event callbacks from touching this fragment's adapter once its
        // view is gone.
        EventBus.getInstance().unsubscribe(this);
        super.onDestroyView();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            if (adapter.dataList != null && !adapter.dataList.isEmpty()) {
                // Builds the id string from a copy of the adapter's list.
                ArrayList<OnlineUserInfo> onlineUserInfos = new ArrayList<>(adapter.dataList);
                StringBuffer ids = new StringBuffer();
                for (OnlineUserInfo onlineUserInfo : onlineUserInfos) {
                    // Skips rows with friend above 0 or a relation that parses above 0. For
                    // example, rows uid 5 relation "0", uid 7 relation "1" and uid 9 relation "0"
                    // with friend 0 give the ids "5,9".
                    if (onlineUserInfo.getFriend() > 0 || Utils.parseIntSafe(onlineUserInfo.relation) > 0) continue;
                    if (ids.length() > 0) ids.append(",");
                    ids.append(onlineUserInfo.getUid());
                }
                // If every row was skipped the string stays empty and no request is sent.
                if (ids.length() > 0) {
                    String strIds = ids.toString();
                    HashMap<String, Object> params = ApiUtils.newRequestParams("user.batchSubcribe");
                    params.put("ids", strIds);
                    ReportUtil.recordClick(218);
                    HttpsUtils.sendRequest(Constants.indexPhpUrl, params,
                            0, new HttpsUtils.OnHttpsRequestListener() {
                                @Override
                                public void onResult(int statusCode, Object response, int taskId, Object from) {
                                    if (statusCode == 200) {
                                        // On success, reloads from offset 0, which replaces the
                                        // whole list with the server's current data.
                                        loadUsers(0);
                                    } else {
                                        // Any non-200 status only shows the no-network toast; the
                                        // list is left as it was.
                                        RCToast.show(getContext(), null, null,
                                                HSingApplication.getStringRes(R.string.no_net));
                                        return;
                                    }
                                }
                            });
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        int eventId = event.eventId;
        switch (eventId) {
            // 关注成功
            case 3103: {
                // Event data is the target user's id; 0 is treated as no user and ignored.
                Integer userId = (Integer) event.data;
                if (userId == 0) return;
                if (event.cancelled) {
                    return;
                }
                List<OnlineUserInfo> list = adapter.dataList;
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Cancelled events and events not marked handled change nothing. For a handled
                // event, only the first row with that uid is updated and redrawn.
                if (event.handled) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        OnlineUserInfo data = list.get(i);
                        if (data.getUid() == userId) {
                            // Relation "1" is what onSubViewClick treats as followed, so the next
                            // tap on this row's action unfollows.
                            data.setIssub("1");
                            data.relation = "1";
                            adapter.refreshItem(i);
                            break;
                        }
                    }
                }
                break;
            }
            // 取消关注成功
            case 3203: {
                Integer userId = (Integer) event.data;
                if (userId == 0) return;
                if (event.cancelled) {
                    return;
                }
                List<OnlineUserInfo> list = adapter.dataList;
                if (list == null || list.isEmpty()) {
                    return;
                }
                if (event.handled) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        OnlineUserInfo data = list.get(i);
                        if (data.getUid() == userId) {
                            // Mirror of the follow case: relation "0" makes the next tap on the
                            // action follow again.
                            data.setIssub("0");
                            data.relation = "0";
                            adapter.refreshItem(i);
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isPrimary) {
        if (isPrimary) {
            // Loads the first page only when the fragment becomes primary with no rows, so
            // returning to a filled list does not refetch.
            if (adapter.getDataCount() < 1) {
                ReportUtil.recordClick(216);
                loadUsers(0);
            }
        }
    }

    @Override
    public void onSubViewClick(int viewId, int position) {
        OnlineUserInfo item = adapter.getItemData(position);
        if (viewId == R.id.tvAction) {
            // Relation "1" or "2" counts as followed, so the tap unfollows; any other value,
            // including null, follows. The event id passed is the one onEvent handles for that
            // outcome.
            if ("1".equals(item.relation) || "2".equals(item.relation)) {
                NewFocusFansUtil.getInstance().unsubscribe(item.getUid(), 3203);
            } else {
                NewFocusFansUtil.getInstance().subscribe(item.getUid(), 3103);
                ReportUtil.recordClick(217);
            }
        } else {
            // Any other sub-view opens the user's card. Open dialogs are dismissed first, and no
            // card is shown if roomView is null.
            KRoomPresenter.getInstance().dismissDialogs();
            if (KRoomPresenter.getInstance().roomView != null) {
                KRoomUserInfo kRoomUserInfo = new KRoomUserInfo();
                kRoomUserInfo.setUid(item.getUid());
                KRoomPresenter.getInstance().roomView.getUserCardHelper().showUserCard(kRoomUserInfo);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The current item count is the start index of the next page; with 20 rows loaded, the
        // request asks for index 20.
        loadUsers(adapter.getDataCount());
    }

    /**
     * Requests one page of online users starting at the given index and feeds it to the adapter.
     * Index 0 means refresh and replaces the data; any other index appends. The index is also
     * passed as the request's task id, which the callback checks.
     */
    public void loadUsers(int taskId) {
        if (this.roomId == 0) return;
        LogUtil.debug("RoomUsersFragment", "loadUsers mRoomId=" + roomId + ",index=" + taskId);
        HashMap<String, Object> params = RoomApi.getUserOnlineList(roomId, taskId);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, null,
                HttpsUtils.HttpMethod.POST,
                params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, Object response, int taskId, Object from) {
                // 只处理当前页或刷新的结果
                if (adapter.getDataCount() == taskId || taskId == 0) {
                    if (statusCode == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) response);
                            // A response not marked successful is ignored without any message.
                            if (JSONUtil.isSuccess(jsonObject)) {
                                JSONObject data = JSONUtil.getObjectData(jsonObject);
                                List<OnlineUserInfo> list = (List<OnlineUserInfo>) JsonParser.fromJson(data.optString("users"),
                                        new TypeToken<List<OnlineUserInfo>>() {
                                        }.getType());
                                LogUtil.debug("RoomUsersFragment", "loadUsers mRoomId=" + roomId + ", taskId=" + taskId + ", size=" + list.size());
                                // An empty page turns load-more off; any non-empty page keeps it
                                // on, so one extra request is made before the end is detected.
                                if (list.size() == 0) {
                                    adapter.setHasMore(false);
                                } else {
                                    adapter.setHasMore(true);
                                }
                                if (taskId == 0) {
                                    adapter.setData(list);
                                } else {
                                    adapter.addData(list);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged; the list and the load-more state stay
                            // unchanged.
                            e.printStackTrace();
                        }
                    } else {
                        RCToast.show(getContext(), null, null,
                                HSingApplication.getStringRes(R.string.no_net));
                        return;
                    }
                }
            }
        }, taskId, null);
    }

    @Override
    public void onItemClick(int position) {

    }

    public interface OnItemClickListener {

    }
}
