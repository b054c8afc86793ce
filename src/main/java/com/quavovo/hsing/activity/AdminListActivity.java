/*
 * Lists a room's administrators in a paged RecyclerView with pull-to-refresh, load-more and an
 * empty-state layout. Every fetch goes through KRoomManager.getAdminList(roomId, offset), and its
 * answer arrives asynchronously as EventBus event -504. That event's data is the page and its
 * extra is the start offset. Event -513 makes the screen reload from offset 0. onEvent replaces
 * the list when the offset is 0 and appends otherwise, so admins accumulates pages in the order
 * they arrive.
 */
package com.quavovo.hsing.activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.AdminListAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RcProgressDialog;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

//点击管理员界面
public class AdminListActivity extends BasicActivity implements EventBus.EventSubscriber, OnLoadMoreListener {
    private RecyclerView recyclerView;
    private AdminListAdapter adapter;
    private RelativeLayout noDataLayout;
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter notified, never
     * reassigned after onCreate.
     */
    private ArrayList<NewUserInfo> admins;
    private PtrFrameLayout ptrFrame;
    /**
     * Read from the extra_room_id intent extra, and 0 when that extra is absent.
     */
    private int roomId;
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_list);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.admin, navigationClickListener);
        // Subscribed before the first request at the end of onCreate, so the reply has a receiver.
        EventBus.getInstance().subscribe(this, -513, -504);
        ptrFrame = (PtrFrameLayout) findViewById(R.id.store_house_ptr_frame);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh asks from the current list size, the same offset onLoadMore uses.
                // admins is read when the refresh runs, after onCreate has assigned it.
                KRoomManager.getInstance().getAdminList(roomId, admins.size());
            }
        });
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        admins = new ArrayList<>();
        adapter = new AdminListAdapter(this, admins);
        // Load-more starts visible; onEvent hides it once a page comes back empty.
        adapter.setLoadMoreVisible(true);
        adapter.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // 画分割线
                paint.setColor(getResources().getColor(R.color.divider_color));
                // With n children, indices 0 to n-3 get a divider inset by 65.33dp, index n-2 gets
                // a full-width one, and the last child gets none. For example, 5 children give
                // inset lines under 0, 1 and 2, a full-width line under 3, and nothing under 4.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    //最后一个不画分割线
                    if (i == parent.getChildCount() - 2) {
                        c.drawRect(0, view.getBottom(), view.getWidth(), view.getBottom() + ViewUtil.dp2px(AdminListActivity.this, 0.33f), paint);
                    } else if (i < parent.getChildCount() - 2) {
                        c.drawRect(ViewUtil.dp2px(AdminListActivity.this, 65.33f), view.getBottom(), view.getWidth(), view.getBottom() + ViewUtil.dp2px(AdminListActivity.this, 0.33f), paint);
                    }
                }
            }
        });
        noDataLayout = (RelativeLayout) findViewById(R.id.nodata);
        ((TextView)findViewById(R.id.tv_nodata1)).setText(HSingApplication.getStringRes(R.string.admin_list_no_data));
        ((TextView)findViewById(R.id.tv_nodata2)).setText(HSingApplication.getStringRes(R.string.admin_list_no_data2));
        roomId = getIntent().getIntExtra("extra_room_id", 0);
        // Closes any progress dialog still showing before the first page is requested.
        RcProgressDialog.dismiss();
        // Offset 0 loads the first page, and the result returns in onEvent.
        KRoomManager.getInstance().getAdminList(roomId, 0);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (event == null) return;
        if (event.eventId == -513) {
            // Reload from the start: the reply arrives as -504 with offset 0 and clears the old
            // entries.
            KRoomManager.getInstance().getAdminList(roomId, 0);
        } else if (event.eventId == -504) {
            if (event.handled) {
                RcProgressDialog.dismiss();
                ptrFrame.refreshComplete();
                // data holds the page and extra the offset it was requested from.
                ArrayList<NewUserInfo> list = (ArrayList<NewUserInfo>) event.data;
                int start = (int) event.extra;
                // The empty-state layout is shown only when both the page and the current list are
                // empty; an empty later page just ends paging.
                if (list.isEmpty() && admins.isEmpty()) {
                    adapter.setLoadMoreVisible(false);
                    noDataLayout.setVisibility(View.VISIBLE);
                    return;
                }
                noDataLayout.setVisibility(View.GONE);
                // An empty page hides load-more, and any non-empty page keeps it, even one shorter
                // than a full page.
                if (list.size() == 0) {
                    adapter.setLoadMoreVisible(false);
                } else {
                    adapter.setLoadMoreVisible(true);
                }
                // Offset 0 comes from the first load or from -513, so stale entries are dropped
                // first. For example, with 20 entries held, a reply with offset 20 appends and
                // brings the list to as many as 40.
                if (start == 0) {
                    admins.clear();
                }
                if (list != null) {
                    admins.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes so later events do not reach a destroyed activity.
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onLoadMore() {
        // The next page starts after the entries already held; for example, with 20 shown, the
        // request asks from offset 20.
        KRoomManager.getInstance().getAdminList(roomId, admins.size());
    }
}
