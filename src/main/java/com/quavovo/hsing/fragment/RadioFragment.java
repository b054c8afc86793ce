/*
 * Shows recommended rooms of type 2 in a two-column grid with pull-to-refresh and load-more
 * paging. Requests go through the SquareManger singleton, and answers come back on this fragment's
 * ISquareCallback methods, registered in onCreate and removed in onDestroy. roomOffset ties the
 * steps together: when it is 0, the next result replaces the list; any other value means the
 * result is appended.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.HotRoomAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;

public class RadioFragment extends BasicReportLazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, SquareManger.ISquareCallback {
    private HSingSwipeRefreshLayout refreshLayout;
    private NoDataView2 emptyView;
    // 热门房间列表
    private RecyclerView roomRecycler;
    // 热门房间适配器
    private HotRoomAdapter roomAdapter;
    // 推荐房间数据
    private ArrayList rooms;
    // 房间推荐偏移
    private int roomOffset;
    /**
     * Last value given to onVisibilityChanged; a failed load shows a toast only while this is
     * true.
     */
    private boolean visible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        SquareManger.getInstance().addCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is given this same list, so clearing and adding to rooms, followed by
        // notifyDataSetChanged, is what changes the grid.
        rooms = new ArrayList();
        roomAdapter = new HotRoomAdapter(getActivity(), rooms);
        roomAdapter.setOnLoadMoreListener(this);
        roomRecycler = getView().findViewById(R.id.fragment_square_recycler_view);
        // With no item animator, changes to the list redraw at once without animation.
        roomRecycler.setItemAnimator(null);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        roomRecycler.setLayoutManager(manager);
        roomRecycler.setAdapter(roomAdapter);
        roomRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 7 dp gap on the inner side of each cell, giving a 14 dp gutter between
                // the columns. Even positions fill the start column, so in left-to-right layouts
                // they get a right gap and odd positions a left gap. In right-to-left layouts the
                // start column is on the right, so the sides swap.
                if (Constants.isRtlLanguage()) {
                    if (parent.getChildAdapterPosition(view) % 2 == 0) {
                        outRect.left = ViewUtil.dp2px(7);
                    } else {
                        outRect.right = ViewUtil.dp2px(7);
                    }
                } else {
                    if (parent.getChildAdapterPosition(view) % 2 == 0) {
                        outRect.right = ViewUtil.dp2px(7);
                    } else {
                        outRect.left = ViewUtil.dp2px(7);
                    }
                }
            }
        });
        refreshLayout = getView().findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        emptyView = getView().findViewById(R.id.new_square_nodata);
    }
    // 配置界面对用户可见
    @Override
    protected void onVisibilityChanged(boolean visibility) {
        LogUtil.debug("onVisibleChanged", "RadioFragment");
        visible = visibility;
        if (visible) {
            loadRooms();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SquareManger.getInstance().removeCallback(this);
    }

    private void loadRooms() {
        //如果不是第一次加载，则检查房间推荐是否过期
        if (roomOffset != 0) {
            // The expiry time is compared in seconds, hence the division. Once it has passed,
            // paging restarts from 0 so the next result replaces the stale list; for example,
            // offset 20 becomes 0.
            if (System.currentTimeMillis() / 1000 >= SquareManger.getInstance().getExpireTime(2)) {
                roomAdapter.setSelected(false);
                roomOffset = 0;
            }
        }
        // Type 2 is the list this fragment shows, matching the filter in onRecommendRoomsResult.
        SquareManger.getInstance().requestRecommendRooms(2, roomOffset);
    }

    @Override
    public void onRefresh() {
        roomOffset = 0;
        loadRooms();
    }

    @Override
    public void onRoomTypesResult(boolean success, ArrayList<RoomTypeItem> typeList) {
        // Stops the refresh spinner even though room types are not shown on this screen.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreateRoomResult(boolean success, int roomId, int sid) {

    }

    @Override
    public void onRoomBaseConfigResult(boolean success, ArrayList<RoomTypeItem> roomTypes, ArrayList<RoomCofig> roomCofigs) {

    }

    @Override
    public void onMyRoomsResult(boolean success, ArrayList<KRoom> ownedRooms, ArrayList<KRoom> managedRooms, ArrayList<KRoom> joinedRooms) {

    }

    @Override
    public void onRecommendUsersResult(boolean success, ArrayList<HotRoomItem> roomList) {

    }

    @Override
    public void onRecommendRoomsResult(boolean success, ArrayList<HotRoomItem> roomList, int roomsType) {
        // Results for other room types come through the same callback and are ignored.
        if (roomsType != 2) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // Offset 0 means a first load, a refresh or an expiry reset, so the old rows are cleared
        // before adding; otherwise the page is appended. setSelected(true) restores the false set
        // on expiry.
        if (roomOffset == 0) {
            roomAdapter.setSelected(true);
            rooms.clear();
        }
        rooms.addAll(roomList);
        roomAdapter.notifyDataSetChanged();
        // The next page starts after every row held: 20 rows plus a page of 10 gives an offset of
        // 30.
        roomOffset = rooms.size();
        // An empty page hides the load-more footer, and any non-empty page shows it again.
        if (roomList.size() == 0) {
            roomAdapter.setLoadMoreVisible(false);
        } else {
            roomAdapter.setLoadMoreVisible(true);
        }
        if (!success && visible) {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }
        if (rooms.size() == 0) {
            if (emptyView != null) {
                emptyView.showEmpty(R.drawable.square_no_data, R.string.nodata_hot_room);
            }
        } else {
            if (emptyView != null) {
                emptyView.hideView();
            }
        }
    }

    @Override
    public void onRankCarouselResult(boolean success, ArrayList<KTVCharmItem> carList) {

    }

    @Override
    public void reportPageView() {
        ReportUtil.recordClick(81);
    }

    @Override
    public void onLoadMore() {
        // Recomputes the same value the last result stored, from the list size, before requesting
        // the next page.
        roomOffset = rooms.size();
        loadRooms();
    }
}
