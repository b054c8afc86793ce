/*
 * A bottom dialog that lists friends from the room push-info list, loaded in pages by a start
 * offset. requestFriends(0) runs when the view is created and on pull-to-refresh, and it replaces
 * the adapter data. onLoadMore passes the current row count as the offset, and new rows whose uid
 * is already shown are dropped before the rest are appended. The title shows the count from each
 * reply. Tapping a friend closes the dialog and enters that friend's room through KRoomCore.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.FriendsInRoomAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.CallInRoomFrineds;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendsInRoomDialogFragment extends BaseBottomDialogFrament
        implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, BaseRecyAdapter.OnItemClickListener {

    public HSingSwipeRefreshLayout refreshLayout;
    public TextView titleText;
    public RecyclerView friendsList;
    public FriendsInRoomAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_friends_in_room, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (HSingSwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        titleText = view.findViewById(R.id.tv_title);
        friendsList = view.findViewById(R.id.rv_friends);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        friendsList.setLayoutManager(layoutManager);
        adapter = new FriendsInRoomAdapter();
        // This fragment handles both item taps and load-more requests. A footer is shown for
        // loading more, and no header is used.
        adapter.onItemClickListener = this;
        adapter.loadMoreEnabled = true;
        adapter.footerEnabled = true;
        adapter.headerEnabled = false;
        adapter.loadMoreListener = this;
        friendsList.setAdapter(adapter);


        // The first page always starts at offset 0.
        requestFriends(0);
    }

    public final void requestFriends(final int start) {
        HashMap<String,Object> hashMap = ApiUtils.newRequestParams("room.getPushInfoList");
        hashMap.put("start", start);
        HttpsUtils.request(hashMap, new OnHttpsListener<BaseRes>() {
            @Override
            public void onResult(int status, BaseRes response, int extraCmd, Object exObj)
            {
                // This runs for every result, successful or not, so the refresh spinner stops.
                // onFailure leaves it as it is.
                refreshLayout.setRefreshing(false);
                if(response != null && response.isSuccess() && response.response_data != null){
                    // Offset 0 replaces the list, for the first load and for refresh. Any other
                    // offset appends to it.
                    if(start == 0) {
                        adapter.setData(((CallInRoomFrineds) response.response_data).getList());
                    }else{
                        List<CallInRoomFrineds.ListBean> src = ((CallInRoomFrineds) response.response_data).getList();
                        // Example: rows with uids 1, 2 and 3 are shown and the page returns 3 and
                        // 4. Only 4 reaches dest.
                        List<CallInRoomFrineds.ListBean> dest = new ArrayList<>();
                        boolean isRepeat = false;
                        // skip friends that are already shown
                        for(int i =0 ; i < src.size(); i++){
                            CallInRoomFrineds.ListBean subItem = src.get(i);
                            for(int j = 0; j < adapter.getDataCount(); j ++){
                                CallInRoomFrineds.ListBean item = (CallInRoomFrineds.ListBean) adapter.getItem(j);
                                if(subItem.getUid() == item.getUid()){
                                    isRepeat = true;
                                }
                            }

                            if(!isRepeat){
                                dest.add(subItem);
                            }
                            // The flag is reset for each incoming row, so one duplicate does not
                            // hide the rows after it.
                            isRepeat = false;
                        }
                        adapter.addData(dest);
                        // hasMore uses the raw page size rather than dest. A page made only of
                        // duplicates still reports that more may follow.
                        adapter.setHasMore(((CallInRoomFrineds) response.response_data).getList().size() != 0);
                    }
                }
                // The title is refreshed whenever the reply carries data, even when isSuccess() is
                // false.
                if(response != null && response.response_data != null){
                    titleText.setText(
                            Utils.formatString(HSingApplication.getStringRes(R.string.friends_in_room),
                                ((CallInRoomFrineds) response.response_data).getCount()));
                }
            }

            @Override
            public void onFailure(int status, String msg, int extraCmd, Object exObj)
            {
            }
        });
    }

    @Override
    public boolean usesFullScreen() {
        return false;
    }

    @Override
    public void onRefresh() {
        requestFriends(0);
    }

    @Override
    public void onLoadMore() {
        // The next offset is the number of rows already loaded. After 20 rows, the request sends
        // start=20.
        requestFriends(adapter.getDataCount());
    }

    @Override
    public void onItemClick(BaseRecyAdapter baseRecyAdapter, View view, int position) {
        // The dialog is dismissed before the room switch. The chosen row's numeric rid is turned
        // into a String for KRoom.
        dismiss();
        KRoom newRoom = new KRoom();
        newRoom.setRid(String.valueOf(((CallInRoomFrineds.ListBean) adapter.getItem(position)).rid));
        KRoomCore.getInstance().enterRoom(newRoom);
        // 进入房间,作相应的逻辑处理.
    }
}
