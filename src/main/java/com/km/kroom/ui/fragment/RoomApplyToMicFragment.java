/*
 * Lists the users who asked to go on mic in the current room and lets the viewer put one of them,
 * or themselves, on mic through KRoomJNI.joinMic. The room id is taken from KRoomCore's current
 * room when the view is created. loadApplyList fetches the list for that id when the fragment
 * becomes visible with an empty adapter, and again half a second after a row's action button is
 * used. Each successful reply replaces the adapter data and either hides the empty view or shows
 * the no-applicant state.
 */
package com.km.kroom.ui.fragment;

import JNI.pack.KRoomJNI;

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
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RoomApplyToMicAdapter;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.KRoomApplyToMicUser;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 带用户上麦列表
 */
public class RoomApplyToMicFragment extends BasicReportLazyLoadFragment implements View.OnClickListener, IAdapterViewSubViewOnClickListener {

    public RecyclerView recyclerView;
    public RoomApplyToMicAdapter adapter;
    public NoDataView2 emptyView;
    /**
     * A value of 0 makes loadApplyList return without sending a request.
     */
    public long roomId;

    public RoomApplyToMicFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_invite_to_mic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvSubmit = view.findViewById(R.id.tvSubmit);
        tvSubmit.setText(HSingApplication.getStringRes(R.string.oneself_to_mic));
        tvSubmit.setOnClickListener(this);
        emptyView = view.findViewById(R.id.noDataView);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new RoomApplyToMicAdapter();
        recyclerView.setAdapter(adapter);
        adapter.subViewClickListener = this;
        // The id is read once here and not refreshed later.
        roomId = KRoomCore.getInstance().getCurrentRoom().getRid();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            // Only the submit button is handled. It calls joinMic with the viewer's own uid, -1
            // and zeros, and does not reload the list.
            KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), -1, 0, 0);
        }
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onSubViewClick(int id, int position) {
        if (id == R.id.tvAction) {
            try {
                KRoomApplyToMicUser user = adapter.getItem(position);
                // The applicant's uid is narrowed to int and sent with the new_pos value that came
                // with the row.
                KRoomJNI.joinMic((int) user.uid, user.new_pos, 0, 0);
                // The row is not removed locally; the whole list is fetched again 500 ms later. An
                // exception from a bad position or a missing view is caught here and only printed.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadApplyList();
                    }
                }, 500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibility) {
        // A list that already has rows is not fetched again when the fragment becomes visible.
        if (isVisibility && adapter.getDataCount() < 1) {
            loadApplyList();
        }
    }

    public void loadApplyList() {
        if (roomId==0)return;
        HashMap<String, Object> map = ApiUtils.newRequestParams("room.getApplyMicList");
        map.put("rid", roomId);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int status, Object result, int requestOffset, Object originParam) {
                // Only HTTP 200 is parsed, and any other status shows the no-network toast. A JSON
                // error is printed, and a reply that is not a success leaves the current rows and
                // empty view unchanged.
                if (status == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        if (JSONUtil.isSuccess(jsonObject)) {
                            jsonObject = JSONUtil.getObjectData(jsonObject);
                            List<KRoomApplyToMicUser> applyList = (List<KRoomApplyToMicUser>) JsonParser.fromJson(jsonObject.getJSONArray("list").toString(), new TypeToken<List<KRoomApplyToMicUser>>() {
                            }.getType());
                            // setData replaces the rows, so applicants who are gone from the reply
                            // drop out of the list.
                            adapter.setData(applyList);
                            if (adapter.getDataCount() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.showEmpty(R.drawable.no_one_apply, R.string.no_one_apply);
                            }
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

}
