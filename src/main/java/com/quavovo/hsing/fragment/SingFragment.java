/*
 * Shows recommended rooms of request type 1 in a two-column grid under a header holding a rank
 * carousel, a horizontal row of room types and a "more" link. All data comes through the
 * SquareManger singleton. The fragment registers as its callback in onCreate and sends requests on
 * becoming visible, on refresh and on load-more. When results arrive it fills the lists in place
 * and notifies the adapters. hotRoomPage is the offset for the next recommend request: the number
 * of rooms loaded after each result, and 0 after a refresh or once the manager's expire time is
 * reached. Hiding the page pauses the carousel, and showing it restarts it.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.live.R;
import com.km.rank.ui.activity.SingRankActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SingRoomTypeActivity;
import com.quavovo.hsing.adapter.FastMatchAdapter;
import com.quavovo.hsing.adapter.HotRoomAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.ScrollLinearLayout;

import java.util.ArrayList;

public class SingFragment extends BasicReportLazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener,OnLoadMoreListener,SquareManger.ISquareCallback{
    private HSingSwipeRefreshLayout swipeLayout;
    private RecyclerView roomRecycler,fastMatchRecycler;
    private HotRoomAdapter hotRoomAdapter;
    /**
     * hotRooms goes to hotRoomAdapter and topRooms to fastMatchAdapter; the result callbacks
     * refill them in place and then notify the adapters.
     */
    private ArrayList hotRooms,topRooms;
    /**
     * Offset passed to requestRecommendRooms: 0 for the first page, otherwise the count of rooms
     * already in hotRooms.
     */
    private int hotRoomPage;
    private NoDataView2 noDataView;
    private TextView moreText,fastMatchTitle;
    private ScrollLinearLayout rankLayout;
    private FastMatchAdapter fastMatchAdapter;
    /**
     * Last visibility reported by onVisibilityChanged; error toasts appear only while it is true.
     */
    private boolean visibleToUser;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered before any view exists; onDestroy removes it again.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hotRooms = new ArrayList();
        topRooms = new ArrayList();
        hotRoomAdapter = new HotRoomAdapter(getContext(),hotRooms);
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
                // Header, footer and similar rows get no offsets.
                if (hotRoomAdapter.isHeaderOrFooterType(hotRoomAdapter.getItemViewType(pos))) {
                    return;
                }
                // The position is shifted by one when the header count is odd, so the parity of
                // realPos picks the margins. Example: with the one header added below, the first
                // room is at adapter position 1, so realPos is 2 (even). Left to right, it gets
                // 19dp on the left and 7dp on the right, and the next room gets 7dp left and 19dp
                // right.
                int realPos = pos + ((hotRoomAdapter.getHeaderCount() % 2 == 0) ? 0 : 1);
                // Right-to-left languages mirror the two margins.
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
        // The rank carousel and the fast-match row are stacked in one vertical LinearLayout that
        // becomes the adapter's only header. That is why rankLayout, moreText and the titles are
        // found inside it, not in the fragment layout.
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(getLayoutInflater().inflate(R.layout.item_square_rank, null));
        linearLayout.addView(getLayoutInflater().inflate(R.layout.item_square_fast_match, null));
        rankLayout = (ScrollLinearLayout) linearLayout.findViewById(R.id.scroll_rl);
        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), SingRankActivity.class));
            }
        });
        moreText = (TextView) linearLayout.findViewById(R.id.tv_more);
            moreText.setText(HSingApplication.getStringRes(R.string.more));
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SingRoomTypeActivity.class);
                getContext().startActivity(intent);
            }
        });
        fastMatchTitle = (TextView) linearLayout.findViewById(R.id.tv_fast_match_title);
            fastMatchTitle.setText(HSingApplication.getStringRes(R.string.fast_match));
        fastMatchRecycler = (RecyclerView) linearLayout.findViewById(R.id.recycler_fast_match);
        // The fast-match row shows topRooms, which onRoomTypesResult replaces on every result.
        fastMatchAdapter = new FastMatchAdapter(topRooms);
        fastMatchRecycler.setAdapter(fastMatchAdapter);
        fastMatchRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        TextView hotRoom = (TextView)linearLayout.findViewById(R.id.tv_hot_title);
            hotRoom.setText(HSingApplication.getStringRes(R.string.recommend));
        hotRoomAdapter.addHeaderView(linearLayout);
        noDataView = new NoDataView2(getActivity());
        noDataView.setGravity(Gravity.CENTER);
        // The adapter gets noDataView as its empty view; onRecommendRoomsResult switches it
        // between the empty message and hidden.
        hotRoomAdapter.setEmptyView(noDataView);
        hotRoomAdapter.setLoadMoreEnabled(true);
        hotRoomAdapter.setOnLoadMoreListener(this);
    }

    @Override
    protected void onVisibilityChanged(boolean isViewPage) {
        visibleToUser = isViewPage;
        if (visibleToUser) {
            loadHotRooms();
            // rankLayout is null until onActivityCreated has run.
            if (rankLayout != null) {
                rankLayout.scheduleScroll();
            }
        } else {
            if (rankLayout != null) {
                rankLayout.pauseAnimations();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SquareManger.getInstance().removeCallback(this);
    }

    /**
     * The type 1 expire time is in seconds and is compared with the clock in seconds. Once it is
     * reached, a list that has loaded pages (hotRoomPage non-zero) restarts at offset 0, and the
     * adapter is deselected until the first page arrives. Example: expire time 1000 and clock 1000
     * already resets, because the test is >=. Recommend rooms, room types and the rank carousel
     * are then requested together.
     */
    private void loadHotRooms() {
        if (hotRoomPage != 0 && (System.currentTimeMillis() / 1000) >= SquareManger.getInstance().getExpireTime(1)) {
            hotRoomAdapter.setSelected(false);
            hotRoomPage = 0;
        }
        SquareManger.getInstance().requestRecommendRooms(1, hotRoomPage);
        SquareManger.getInstance().requestRoomTypes();
        SquareManger.getInstance().requestRankCarousel();
    }

    @Override
    public void onRefresh() {
        // Refresh refetches only the first page of recommended rooms; room types and the carousel
        // are not requested again.
        hotRoomPage = 0;
        SquareManger.getInstance().requestRecommendRooms(1,hotRoomPage);
    }

    @Override
    public void onRoomTypesResult(boolean success, ArrayList<RoomTypeItem> newData) {
        // Any room-types result stops the refresh spinner and replaces the fast-match row, even
        // when success is false.
        swipeLayout.setRefreshing(false);
        topRooms.clear();
        topRooms.addAll(newData);
        fastMatchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecommendRoomsResult(boolean success, ArrayList<HotRoomItem> newData, int type) {
        // The manager is shared with SquareFragment, which requests type 0; only type 1 results
        // belong here.
        if (type != 1) {
            return;
        }
        swipeLayout.setRefreshing(false);
        // Offset 0 means this result is a first page, so old rooms are dropped and the adapter
        // selected again.
        if (hotRoomPage == 0) {
            hotRoomAdapter.setSelected(true);
            hotRooms.clear();
        }
        hotRooms.addAll(newData);
        if (hotRooms.size() == 0) {
            noDataView.showEmpty(R.drawable.square_no_data, R.string.nodata_hot_room);
        } else {
            noDataView.hideView();
        }
        hotRoomAdapter.notifyDataSetChanged();
        // The next offset is the total loaded so far: after pages of 20 and 20 it is 40.
        hotRoomPage = hotRooms.size();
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
        // Same page-view event number as SquareFragment.
        ReportUtil.recordClick(81);
    }

    @Override
    public void onLoadMore() {
        // Unlike loadHotRooms, load-more skips the expire check and requests only the next page at
        // the current count.
        hotRoomPage = hotRooms.size();
        SquareManger.getInstance().requestRecommendRooms(1, hotRoomPage);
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
        // Carousel data is replaced only on success; a failure keeps the old items and toasts only
        // while the page is visible.
        if (success) {
            rankLayout.setData(newData);
            rankLayout.updateViews();
        } else {
            if (visibleToUser) {
                RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            }
        }
    }
}
