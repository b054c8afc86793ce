/*
 * Lists K rooms as a recent-visits module read from a local database, followed, when a network is
 * present, by a "my room" header and the rooms from SquareManger's my-rooms result. The fragment
 * is registered as a SquareManger callback from onActivityCreated until onDestroy. It reloads when
 * it becomes visible and on resume while visible. Offline, it shows a toast and only the recent
 * module. Tapping a room posts event 6601 with the room and its id.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.MyKroomAdapter2;
import com.quavovo.hsing.db.RecentKRoomDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.KroomModule;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.model.TipString;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;

public class MyKroomFragment extends BasicReportLazyLoadFragment implements IAdapterViewSubViewOnClickListener, SquareManger.ISquareCallback {
    private RecyclerView roomRecyclerView;
    /**
     * Mixes KroomModule, TipString and KRoom entries. The adapter holds this same list, so it is
     * cleared and refilled in place, and click positions index straight into it.
     */
    private ArrayList<Object> roomItems;//用于adapter中的数据集合
    private MyKroomAdapter2 roomAdapter;

    /**
     * Records the last visibility, so onResume reloads only while the page is shown.
     */
    private boolean userVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_kroom, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SquareManger.getInstance().addCallback(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        roomItems = new ArrayList<Object>();
        roomAdapter = new MyKroomAdapter2(roomItems, getContext(), this);
        roomRecyclerView = (RecyclerView) getView().findViewById(R.id.my_kroom_rv);
        roomRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        roomRecyclerView.setLayoutManager(layoutManager);
        // Without an item animator, the full notifyDataSetChanged refreshes apply with no item
        // animation.
        roomRecyclerView.setItemAnimator(null);
        roomRecyclerView.setAdapter(roomAdapter);
    }

    public void loadRooms(){
        if(NetUtil.isNetworkConnected()) {
            // The list is not cleared on this path; onMyRoomsResult clears and rebuilds it when a
            // successful result arrives.
            SquareManger.getInstance().requestMyRooms();
        }else{
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            this.roomItems.clear();
            addRecentRoomsModule();
            this.roomAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        SquareManger.getInstance().removeCallback(this);
        super.onDestroy();
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        userVisible = isVisible;
        if(isVisible){
            loadRooms();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(userVisible){
            loadRooms();
        }
    }

    @Override
    public void onSubViewClick(int actionId, int position) {
        // Only whole-item taps on KRoom entries do anything; module and header entries are
        // ignored. The room id goes into the extras bundle under "extra_kroom_id".
        if(actionId == R.id.item_kroom_total_layout){
            Object object = roomItems.get(position);
            if (object instanceof KRoom) {
                KRoom kRoomBean = (KRoom) object;
                Bundle extras = new Bundle();
                extras.putSerializable("extra_kroom_id", kRoomBean.getRid());

                // 6601: enter the selected room
                EventBus.Event e = new EventBus.Event(6601);
                e.data = kRoomBean;
                e.extra = extras;
                EventBus.getInstance().post(e);
            }
        }
    }


    /**
     * Appends to the end of roomItems, so callers clear the list first to put this module at index
     * 0. The module is marked as having more entries.
     */
    public void addRecentRoomsModule(){
        ArrayList<KRoom> rooms = RecentKRoomDbHelper.getInstance().getRecentRooms(3);
        KroomModule recentRoomModule = new KroomModule();
        recentRoomModule.setModuleName(HSingApplication.getStringRes(R.string.recent_visit));
        recentRoomModule.setHasMore(true);
        recentRoomModule.setKroomList(rooms);
        roomItems.add(recentRoomModule);
    }

    @Override
    public void onMyRoomsResult(boolean success, ArrayList<KRoom> myCreateRooms,
                                ArrayList<KRoom> roomList, ArrayList<KRoom> oftenJoinRooms) {
        // A failed result leaves the list that is already shown unchanged.
        if(success) {
            this.roomItems.clear();
            addRecentRoomsModule();
            TipString myRoomTip = new TipString();
            myRoomTip.desc = HSingApplication.getStringRes(R.string.my_room);
            myRoomTip.type = 0;
            this.roomItems.add(myRoomTip);

            ArrayList<KRoom> myRooms = new ArrayList<KRoom>();

            // Rooms are listed in order: created rooms, then roomList, then oftenJoinRooms. A null
            // list is skipped, and a room that appears in several lists is shown once for each
            // list. For example, 2 created and 1 often-joined room give the module, the header and
            // 3 rooms.
            if (myCreateRooms != null) {
                myRooms.addAll(myCreateRooms);
            }

            if (roomList != null) {
                myRooms.addAll(roomList);
            }
            if (oftenJoinRooms != null) {
                myRooms.addAll(oftenJoinRooms);
            }
            if (myCreateRooms != null && myCreateRooms.size() > 0) {
                // The header was already added to roomItems, but it is the same object, so the
                // flag still reaches the adapter at the next notify. The flag is set only when at
                // least one created room exists.
                myRoomTip.isShowCreate = true;
            }
            roomItems.addAll(myRooms);
            this.roomAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRecommendUsersResult(boolean success, ArrayList<HotRoomItem> userList) {

    }

    @Override
    public void onCreateRoomResult(boolean success, int rid, int errorBy101) {

    }

    @Override
    public void onRoomTypesResult(boolean success, ArrayList<RoomTypeItem> roomTypeList) {

    }

    @Override
    public void onRankCarouselResult(boolean success, ArrayList<KTVCharmItem> rankList) {

    }

    @Override
    public void onRecommendRoomsResult(boolean success, ArrayList<HotRoomItem> hotRoomItems, int totalCount) {

    }

    @Override
    public void onRoomBaseConfigResult(boolean success, ArrayList<RoomTypeItem> roomTypeList, ArrayList<RoomCofig> roomCofigList) {

    }

    @Override
    public void reportPageView() {

    }
}
