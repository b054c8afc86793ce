/*
 * Bottom-sheet dialog that lists users who have applied for a mic in one room and passes actions
 * on them to the native room layer. The room ID comes from the arguments. Once the view is built,
 * loadApplyList fetches the applicant list over HTTPS, replaces the adapter contents and switches
 * between the list and an empty-state view. Tapping an entry's action view calls KRoomJNI.joinMic
 * for that user and reloads the list half a second later, and the submit button joins the mic as
 * the current user. Dismissal is forwarded to the listener given to newInstance.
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

import com.google.gson.reflect.TypeToken;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RoomApplyToMicAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.KRoomApplyToMicUser;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomApplyToMicFragment extends BaseBottomDialogFrament implements View.OnClickListener, IAdapterViewSubViewOnClickListener {
    TextView titleText;
    RecyclerView recyclerView;
    RoomApplyToMicAdapter adapter;
    long roomId;
    NoDataView2 noDataView;
    /**
     * Set only by newInstance and not stored in the arguments.
     */
    DialogInterface.OnDismissListener dismissListener;

    public static RoomApplyToMicFragment newInstance(long roomId, DialogInterface.OnDismissListener listener) {
        Bundle bundle = new Bundle();
        bundle.putLong("param_room_id", roomId);
        RoomApplyToMicFragment fragment = new RoomApplyToMicFragment();
        fragment.setArguments(bundle);
        fragment.dismissListener = listener;
        return fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Notifies the caller's listener after the base handling, and only if one was supplied.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_invite_to_mic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        TextView tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
        tvSubmit.setText(getResString(R.string.oneself_to_mic));
        tvSubmit.setOnClickListener(this);

        noDataView = (NoDataView2) view.findViewById(R.id.noDataView);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        titleText.setText(getResString(R.string.to_mic_apply));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new RoomApplyToMicAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setSubViewListener(this);
        if (getArguments() != null) {
            // Defaults to 0 when the argument is missing, in which case loadApplyList sends
            // nothing.
            roomId = getArguments().getLong("param_room_id", 0);
        }
        // The list is requested each time the view is created.
        loadApplyList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            dismiss();
        } else if (id == R.id.tvSubmit) {
            // Joins with the app's own uid and position -1, and closes the dialog right away
            // without waiting for a result.
            KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), -1, 0);
            dismiss();
        }
    }

    @Override
    public void onSubViewClick(int viewId, int position) {
        // Only the row's tvAction view leads to a request; other sub-view clicks are ignored.
        if (viewId == R.id.tvAction) {
            KRoomApplyToMicUser micUser = adapter.getItem(position);
            // Uses the applicant's uid narrowed from long to int, and the seat from new_pos.
            KRoomJNI.joinMic((int) micUser.uid, micUser.new_pos, 0);
            //延迟刷新
            titleText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadApplyList();
                }
            },500);
        }
    }

    public void loadApplyList() {
        // No request is made without a room ID.
        if (roomId == 0) return;
        HashMap<String, Object> params = ApiUtils.Room.buildApplyMicListParams(roomId);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int s, String result, int requestID, Object extra) {
                if (s == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // An unsuccessful response is ignored silently; only a non-200 HTTP status
                        // shows the no-network toast.
                        if (JSONUtil.isSuccess(jsonObject)) {
                            jsonObject = JSONUtil.getObjectData(jsonObject);
                            Type type = new TypeToken<List<KRoomApplyToMicUser>>() {
                            }.getType();
                            // Expects data.list to be an array of applicants. A missing key throws
                            // JSONException, which is caught below and leaves the shown list
                            // unchanged.
                            List<KRoomApplyToMicUser>  users = JsonParser.fromJson(jsonObject.getJSONArray("list").toString(), type);
                            // setData replaces rather than appends, so each reload shows only the
                            // latest list.
                            adapter.setData(users);
                            if (adapter.getDataCount() > 0) {
                                noDataView.hideView();
                            } else {
                                noDataView.showEmpty(R.drawable.no_one_apply,R.string.no_one_apply);
                            }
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
}
