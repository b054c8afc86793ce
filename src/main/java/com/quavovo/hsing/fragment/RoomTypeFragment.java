/*
 * Shows one category of party rooms as a paged list fed by the shared SquareManger. onCreate reads
 * the room type and registers the fragment as a manager callback, onLoadMore and visibility
 * changes ask the manager for rooms, and onHotRoomsLoaded merges each reply into the adapter. Type
 * 0 uses a two-column grid with a full-width header item and a scrolling top-rank layout; other
 * types use a single-column list. While the fragment is visible, refreshTask reloads from the
 * start every two minutes, and visibility changes also start or stop item animations and the rank
 * scroll. onDestroy unregisters the callback and cancels the refresh.
 */
package com.quavovo.hsing.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.adapter.HotPartyAdapter;
import com.quavovo.hsing.adapter.OtherPartyAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.ScrollLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomTypeFragment extends BasicReportLazyLoadFragment implements SquareManger.ISquareCallback, OnLoadMoreListener, IAdapterViewSubViewOnClickListener {

    /**
     * HotPartyAdapter when roomType is 0, otherwise OtherPartyAdapter; several branches cast it to
     * HotPartyAdapter after checking roomType.
     */
    public BasicLoadMoreRecyclerAdapter adapter;

    public RecyclerView recyclerView;

    /**
     * Read from the "extra_room_type" argument in onCreate; onHotRoomsLoaded ignores results for
     * any other type.
     */
    public int roomType;

    /**
     * Offset for the next load, counting items received so far rather than pages. It is passed as
     * pageNo, and replies whose pageNo differs are dropped as stale.
     */
    public int loadedCount;

    /**
     * Set by onVisibilityChanged; the periodic refresh only runs and re-posts while this is true.
     */
    public boolean visible;

    public NoDataView2 emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_type, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = getView().findViewById(R.id.fragment_square_recycler_view);
        if (roomType == 0) {
            adapter = new HotPartyAdapter(getActivity());
            adapter.subViewClickListener = this;
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Items with item_type 1, such as the header inserted in onHotRoomsLoaded,
                    // span both columns, and room items take one. With no data, every position
                    // gets one span without reading dataList.
                    return adapter.getDataCount() == 0 ? 1 : ((HotRoomItem) adapter.dataList.get(position)).getItem_type() == 1 ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
        } else {
            adapter = new OtherPartyAdapter(getActivity());
            adapter.subViewClickListener = this;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        recyclerView.setAdapter(adapter);
        emptyView = new NoDataView2(getActivity());
        emptyView.setPadding(0, ViewUtil.dp2px(30.0f), 0, 0);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView.setGravity(Gravity.CENTER);
        adapter.setEmptyView(emptyView);
        adapter.setEmptyViewEnabled(true);
        BaseRecyAdapter baseAdapter = adapter;
        baseAdapter.loadMoreListener = this;
        baseAdapter.loadMoreEnabled = true;
        baseAdapter.autoLoadMore = true;
        baseAdapter.loadingMore = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager's callback list holds this fragment, so it is removed here to stop results
        // from reaching a destroyed fragment.
        ArrayList<SquareManger.ISquareCallback> callbacks = SquareManger.getInstance().callbacks;
        if (callbacks != null) {
            callbacks.remove(this);
        }
        if (recyclerView != null) {
            recyclerView.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        roomType = getArguments().getInt("extra_room_type");
        SquareManger manger = SquareManger.getInstance();
        // Guards against registering the same fragment twice, which would deliver each result
        // twice.
        if (!manger.callbacks.contains(this)) {
            manger.callbacks.add(this);
        }
    }

    /**
     * Reloads from offset 0 and re-posts itself every 120000 ms while visible. Once visible is
     * false the chain stops, and onVisibilityChanged or onStart starts it again.
     */
    public Runnable refreshTask =  new Runnable() {
        @Override
        public void run() {
            if (visible) {
                loadedCount = 0;
                SquareManger.getInstance().loadHotRooms(roomType, loadedCount);
                recyclerView.postDelayed(this, 2 * 60 * 1000);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (visible) {
            // Restarts the refresh cycle that onStop cancelled, but only when the fragment is
            // currently visible.
            recyclerView.postDelayed(refreshTask, 2 * 60 * 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        recyclerView.removeCallbacks(refreshTask);
    }

    /**
     * 通知加载热门大房间
     */
    @Override
    public void onHotRoomsLoaded(boolean success, ArrayList<HotRoomItem> roomItems, int roomType, int pageNo) {

        // Every registered fragment receives every result, so this drops replies for other room
        // types, failed loads and offsets that no longer match loadedCount, such as an older page
        // arriving after a reset to 0.
        if (roomType != this.roomType) {
            return;
        }
        if (!success) {
            return;
        }
        if (pageNo != loadedCount) {
            return;
        }
        // Counted before de-duplication so the offset advances by what was returned. For example,
        // offset 20 with 20 items, 3 of them already shown, adds 17 items but moves loadedCount to
        // 40.
        int loadSize = roomItems.size();
        ArrayList<HotRoomItem> items = new ArrayList<>();
        // Only later pages are filtered, using HotRoomItem equality against dataList; a first page
        // replaces the data outright.
        if (pageNo > 0) { //去除重复
            for (int i = 0; i < roomItems.size(); i++) {
                if (!adapter.dataList.contains(roomItems.get(i))) {
                    items.add(roomItems.get(i));
                }
            }
        } else {
            items.addAll(roomItems);
        }
        if (pageNo != loadedCount) {
            return;
        }
        loadedCount += loadSize;
        if (pageNo == 0) {
            adapter.setData(items);
        } else {
            adapter.addData(items);
        }
        if (emptyView != null) {
            if (adapter.getDataCount() == 0) {
                emptyView.showNoData(0, R.string.nodata_hot_room);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        // A type 0 first page gets a header item of type 1 at position 4, or at the end when fewer
        // than four items exist. A top-3 rank request then goes out with SquareManger as listener
        // and request id 1305.
        if (this.roomType == 0 && pageNo == 0) {
            HotRoomItem headerImage = new HotRoomItem();
            headerImage.setItem_type(1);
            if (adapter.getDataCount() >= 4) {
                adapter.insertItem(4, headerImage);
            } else {
                adapter.addItem(headerImage);
            }
            SquareManger manger = SquareManger.getInstance();
            HashMap<String, Object> params = new HashMap<>();
            params.put("action", "room.getTop3RankData");
            params.put("token", HSingApplication.getInstance().getToken());
            HttpsUtils.sendRequest(Constants.indexPhpUrl, "room.getTop3RankData", HttpsUtils.HttpMethod.GET, params, manger, 1305, null);
        }

        // More pages are assumed until a load returns no items at all, so a page made entirely of
        // duplicates still keeps hasMore true.
        if (loadSize == 0) {
            adapter.setHasMore(false);
        } else {
            adapter.setHasMore(true);
        }
    }

    @Override
    public void onSubViewClick(int actionId, int position) {
        // Types 0 to 3 each record their own click code, and other types record nothing.
        if (this.roomType == 0) {
            ReportUtil.recordClick(853);
        } else if (this.roomType == 1) {
            ReportUtil.recordClick(855);
        } else if (this.roomType == 2) {
            ReportUtil.recordClick(857);
        } else if (this.roomType == 3) {
            ReportUtil.recordClick(859);
        }
        // Debounced per actionId. Position indexes dataList directly, and any failure, such as an
        // out-of-range index, is swallowed so nothing is posted.
        if (!ButtonUtils.isFastDoubleClick(actionId)) {
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_kroom_id",
                        ((HotRoomItem) adapter.dataList.get(position)).getRid());
                EventBus.Event event = new EventBus.Event(6601);
                event.extra = bundle;
                EventBus.getInstance().post(event);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void reportPageView() {
        ReportUtil.recordClick(81);
    }

    /**
     * This and the following empty overrides are manager callbacks this fragment does not use.
     */
    @Override
    public void onRoomItemsLoaded(boolean success, ArrayList<HotRoomItem> list) {

    }

    @Override
    public void onRoomTypesLoaded(boolean success, ArrayList<RoomTypeItem> list) {

    }

    @Override
    public void onRoomTypesAndConfigsLoaded(boolean success, ArrayList<RoomTypeItem> list, ArrayList<RoomCofig> list2) {

    }

    @Override
    public void onStateChanged(int i) {

    }

    /**
     * Requests the next batch at the current offset; the reply arrives through onHotRoomsLoaded.
     */
    @Override
    public void onLoadMore() {
        //加载热门大房间
        SquareManger.getInstance().loadHotRooms(roomType, loadedCount);
    }

    @Override
    public void onTopRankLoaded(boolean success, ArrayList<KTVCharmItem> items) {
        // Only type 0 has a rank layout, and when the adapter's rankLayout is null the result is
        // discarded.
        if (success) {
            if (roomType == 0) {
                ScrollLinearLayout layout = ((HotPartyAdapter) adapter).rankLayout;
                if (layout != null) {
                    layout.setData(items);
                    layout.startScroll();
                }
            }
        }
    }

    @Override
    public void onRequestResult(boolean b, int i, int i1) {

    }

    @Override
    public void onRoomListsLoaded(boolean b, ArrayList<KRoom> arrayList, ArrayList<KRoom> arrayList1, ArrayList<KRoom> arrayList2) {

    }

    @Override
    public void onVisibilityChanged(boolean show) {
        // visible gates refreshTask and onStart, so it is updated before anything else.
        visible = show;
        // The show branch needs a created view; the hide branch does not check getView().
        if (show && getView() != null) {
            if (roomType == 0 && ((HotPartyAdapter) adapter).rankLayout != null) {
                ((HotPartyAdapter) adapter).rankLayout.resumeScroll();
            }
            if (recyclerView != null && adapter != null) {
                // Restarts the frame animation of each item view found that has an iv_play image;
                // positions with no view are skipped.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    View view = recyclerView.getLayoutManager().E(i);
                    if (view != null && view.findViewById(R.id.iv_play) != null) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) view.findViewById(R.id.iv_play)).getDrawable();
                        animationDrawable.start();
                    }
                }
            }
            long now = System.currentTimeMillis();
            // An empty adapter always reloads from offset 0. A filled one reloads only when the
            // manager's last load time for this type is over 120000 ms old; with no recorded time
            // the current time is used, the gap is about 0, and nothing reloads. A filled adapter
            // with loadedCount 0 is not reloaded here.
            if (adapter.getDataCount() == 0) {
                loadedCount = 0;
                SquareManger.getInstance().loadHotRooms(roomType, loadedCount);
            } else {
                if (loadedCount != 0) {
                    Long lastLoadTime = SquareManger.getInstance().loadTimes.get(roomType);
                    if (now - (lastLoadTime != null ? lastLoadTime : System.currentTimeMillis()) > 2 * 60 * 1000) {
                        loadedCount = 0;
                        SquareManger.getInstance().loadHotRooms(roomType, loadedCount);
                    }
                }
            }
            // Removing first keeps a single pending refresh, and posting restarts the two-minute
            // countdown from now.
            recyclerView.removeCallbacks(refreshTask);
            recyclerView.postDelayed(refreshTask, 2 * 60 * 1000);
        } else {
            if (recyclerView != null && adapter != null) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    View view = recyclerView.getLayoutManager().E(i);
                    if (view != null && view.findViewById(R.id.iv_play) != null) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) view.findViewById(R.id.iv_play)).getDrawable();
                        animationDrawable.stop();
                    }
                }

            }
            // Sets paused directly as well as calling pauseScroll, so the rank layout stops
            // scrolling while hidden.
            if (roomType == 0 && ((HotPartyAdapter) adapter).rankLayout != null) {
                ScrollLinearLayout layout = ((HotPartyAdapter) adapter).rankLayout;
                layout.paused = true;
                layout.pauseScroll();
            }
        }
    }
}
