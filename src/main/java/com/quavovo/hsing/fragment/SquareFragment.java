/*
 * Shows recommended rooms of request type 0 in a two-column grid below a header of four shortcuts
 * that open the rank, task web page, medal and lead-singer screens. It follows the same
 * SquareManger callback flow as SingFragment. It registers in onCreate and requests on becoming
 * visible, on refresh and on load-more. It fills hotRooms from onRecommendRoomsResult and
 * unregisters in onDestroy. hotRoomPage holds the offset for the next request and is reset to 0 on
 * refresh or once the type 0 expire time has passed.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.leadsinger.ui.activity.LeadSingerMainActivity;
import com.km.live.R;
import com.km.rank.ui.activity.RankActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.AdornMedalActivity;
import com.quavovo.hsing.adapter.HotRoomAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;

public class SquareFragment extends BasicReportLazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,OnLoadMoreListener,SquareManger.ISquareCallback{
    private HSingSwipeRefreshLayout swipeLayout;
    private RecyclerView roomRecycler;
    private HotRoomAdapter hotRoomAdapter;
    /**
     * Rooms shown by hotRoomAdapter, refilled in place by onRecommendRoomsResult.
     */
    private ArrayList hotRooms;
    /**
     * Offset for the next recommend request: 0 for the first page, otherwise the number of rooms
     * already loaded.
     */
    private int hotRoomPage;
    NoDataView2 noDataView;
    /**
     * Last visibility reported by onVisibilityChanged; it gates loading and the error toast.
     */
    private boolean visibleToUser;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        SquareManger.getInstance().addCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_square, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Load-more goes through loadHotRooms. If the list has expired, the offset just set is reset
     * to 0 and the first page is fetched instead, and room types are requested again each time.
     */
    @Override
    public void onLoadMore() {
        hotRoomPage = hotRooms.size();
        loadHotRooms();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hotRooms = new ArrayList();
        hotRoomAdapter = new HotRoomAdapter(getActivity(),hotRooms);
        // Selected from the start, whereas SingFragment selects its adapter only when a first page
        // arrives.
        hotRoomAdapter.setSelected(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        roomRecycler = (RecyclerView) getView().findViewById(R.id.fragment_square_recycler_view);
        roomRecycler.setItemAnimator(null);
        roomRecycler.setAdapter(hotRoomAdapter);
        roomRecycler.setLayoutManager(layoutManager);
        roomRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (hotRoomAdapter.isHeaderOrFooterType(hotRoomAdapter.getItemViewType(pos))) {
                    return;
                }
                // Same edge margins as SingFragment: realPos parity, corrected by one for an odd
                // header count, picks which side gets 19dp and which 7dp, and right-to-left
                // languages mirror them.
                int realPos = pos + ((hotRoomAdapter.getHeaderCount() % 2 == 0) ? 0 : 1);
                if (Constants.isRtlLanguage()) {
                    if (realPos % 2 == 0) {
                        outRect.left = ViewUtil.dp2px(7f);
                        outRect.right = ViewUtil.dp2px(19f);
                    } else {
                        outRect.right = ViewUtil.dp2px(7f);
                        outRect.left = ViewUtil.dp2px(19f);
                    }
                } else {
                    if (realPos % 2 == 0) {
                        outRect.right = ViewUtil.dp2px(7f);
                        outRect.left = ViewUtil.dp2px(19f);
                    } else {
                        outRect.left = ViewUtil.dp2px(7f);
                        outRect.right = ViewUtil.dp2px(19f);
                    }
                }
            }
        });
        swipeLayout = (HSingSwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        // The shortcuts layout becomes the adapter's only header, and all four of its image
        // targets route clicks to this fragment's onClick.
        View topView = getLayoutInflater().inflate(R.layout.item_square_top, null);
        ((TextView)topView.findViewById(R.id.tv_leaderboard)).setText(HSingApplication.getStringRes(R.string.leaderboard));
        topView.findViewById(R.id.iv_achievement).setOnClickListener(this);
        ((TextView)topView.findViewById(R.id.tv_task)).setText(HSingApplication.getStringRes(R.string.task));
        topView.findViewById(R.id.iv_task).setOnClickListener(this);
        ((TextView)topView.findViewById(R.id.tv_achieve)).setText(HSingApplication.getStringRes(R.string.achievement));
        topView.findViewById(R.id.iv_lead_singer).setOnClickListener(this);
        ((TextView)topView.findViewById(R.id.tv_lead_singer)).setText(HSingApplication.getStringRes(R.string.lead_singer));
        topView.findViewById(R.id.iv_rankinglist).setOnClickListener(this);
        hotRoomAdapter.addHeaderView(topView);
        noDataView = new NoDataView2(getActivity());
        noDataView.setGravity(Gravity.CENTER);
        hotRoomAdapter.setEmptyView(noDataView);
        hotRoomAdapter.setLoadMoreEnabled(true);
        hotRoomAdapter.setOnLoadMoreListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each shortcut except lead singer records its own click event number before starting its
        // screen; all four start through startActivitySafely.
        switch (v.getId()){
            case R.id.iv_achievement:
                ReportUtil.recordClick(82);
                Intent intent  = new Intent(getActivity(),RankActivity.class);
                ActivityUtil.startActivitySafely(getActivity(),intent);
                break;
            case R.id.iv_task:
                ReportUtil.recordClick(83);
                Intent intent1  = new Intent(getActivity(),BaseWebViewActivity.class);
                // The task page address comes from Constants and is passed under the
                // "base_webview_url" extra.
                intent1.putExtra("base_webview_url", Constants.taskUrl);
                ActivityUtil.startActivitySafely(getActivity(), intent1);
                break;
            case R.id.iv_rankinglist:
                ReportUtil.recordClick(84);
                Intent intent2 = new Intent(getActivity(), AdornMedalActivity.class);
                ActivityUtil.startActivitySafely(getActivity(), intent2);
                break;
            case R.id.iv_lead_singer:
                ActivityUtil.startActivitySafely(getActivity(), new Intent(getActivity(), LeadSingerMainActivity.class));
                break;
        }
    }

    @Override
    protected void onVisibilityChanged(boolean isViewPage) {
        visibleToUser = isViewPage;
        // Requests are sent only while the page is visible and after its view has been created.
        if(visibleToUser&&getView()!=null){
            loadHotRooms();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SquareManger.getInstance().removeCallback(this);
    }

    private void loadHotRooms() {
        // Compares the clock in seconds with the type 0 expire time. Here the clock must be
        // strictly past it, so at equal values the offset is kept. A non-zero offset then drops to
        // 0, and the adapter is deselected until the first page arrives.
        long t = System.currentTimeMillis() / 1000;
        LogUtil.debug("loadHotRoomData", "time:" + t +"--ExpireTime:"+ SquareManger.getInstance().getExpireTime(0));
        if (hotRoomPage != 0 && t > SquareManger.getInstance().getExpireTime(0)) {
            LogUtil.debug("loadHotRoomData", "mIndex:"+ hotRoomPage);
            hotRoomAdapter.setSelected(false);
            hotRoomPage = 0;
        }
        SquareManger.getInstance().requestRecommendRooms(0,hotRoomPage);
        // the room types carry the room server's address that joining a room needs
        SquareManger.getInstance().requestRoomTypes();
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at offset 0 and also refetches room types through loadHotRooms.
        hotRoomPage = 0;
        loadHotRooms();
    }

    @Override
    public void onRoomTypesResult(boolean success, ArrayList<RoomTypeItem> newData) {
        // Here room types only end the refresh spinner; their data is not shown.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onRecommendRoomsResult(boolean success, ArrayList<HotRoomItem> newData, int type) {
        // Results of type 1 come through the same manager for SingFragment and are ignored here.
        if (type != 0) {
            return;
        }
        swipeLayout.setRefreshing(false);
        if (hotRoomPage == 0) {
            hotRoomAdapter.setSelected(true);
            hotRooms.clear();
        }
        hotRooms.addAll(newData);
        hotRoomAdapter.notifyDataSetChanged();
        // The next offset equals the number of rooms loaded so far, e.g. 40 after two pages of 20.
        hotRoomPage = hotRooms.size();

        // The empty view is shown only when no rooms are loaded after this result.
        if(hotRoomPage == 0 && noDataView != null){
            noDataView.showEmpty(R.drawable.square_no_data, R.string.nodata_hot_room);
        }
        // An empty batch turns load-more off, and any non-empty batch turns it back on.
        if (newData.size() == 0) {
            hotRoomAdapter.setHasMore(false);
        } else {
            hotRoomAdapter.setHasMore(true);
        }
        if (!success && visibleToUser) {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }

    }

    @Override
    public void reportPageView() {
        // Same page-view event number as SingFragment.
        ReportUtil.recordClick(81);
    }

    @Override
    public void onCreateRoomResult(boolean success, int retCode, int roomType) {

    }

    @Override
    public void onRoomBaseConfigResult(boolean success, ArrayList<RoomTypeItem> rTypes, ArrayList<RoomCofig> confgis) {

    }

    @Override
    public void onMyRoomsResult(boolean success, ArrayList<KRoom> zbRoom, ArrayList<KRoom> akRoom, ArrayList<KRoom> ljRoom) {

    }

    @Override
    public void onRecommendUsersResult(boolean success, ArrayList<HotRoomItem> newData) {

    }

    @Override
    public void onRankCarouselResult(boolean success, ArrayList<KTVCharmItem> newData) {

    }
}
