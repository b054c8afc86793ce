/*
 * Loads the blocked users page by page through NewFocusFansUtil and receives each page back as
 * event 309, while event 3302 removes one user. requestedStart links the two sides: onLoadMore
 * records the number of rows shown as the next start, and the 309 handler uses it to choose
 * between replacing the rows and appending to them. After either event the adapter is refreshed
 * and the empty view follows the list.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BlackListAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ToolBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The users the signed-in user blocked, paged by the rows already loaded; a user taken off the
 * list (event 3302, uid in payload) leaves it.
 */
public class BlackListActivity extends BasicActivity implements EventBus.EventSubscriber, OnLoadMoreListener {
    private BlackListAdapter adapter;
    private final ArrayList<NewUserInfo> users = new ArrayList<>();
    private View noDataView;
    /**
     * Start offset of the last page asked for; it stays 0 until the user asks for more.
     */
    private int requestedStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.black_list, navigationClickListener);
        // 309: a page of the black list; 3302: a user was taken off it
        EventBus.getInstance().subscribe(this, 309, 3302);
        adapter = new BlackListAdapter(this, users);
        adapter.setOnLoadMoreListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        noDataView = findViewById(R.id.nodata);
        ((TextView) findViewById(R.id.tv_nodata1)).setText(HSingApplication.getStringRes(R.string.black_list_no_data));
        NewFocusFansUtil.getInstance().loadBlackList(0);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (event.eventId == 309) {
            List<NewUserInfo> list = (List<NewUserInfo>) event.payload;
            // A start of 0 replaces the rows, so a fresh first page does not stack on old ones.
            // With 20 rows shown, onLoadMore asks from 20 and that page is appended.
            if (requestedStart == 0) {
                users.clear();
            }
            if (list != null) {
                users.addAll(list);
            }
            // A null or empty page hides the load-more row, which marks the end of the list.
            adapter.setLoadMoreVisible(list != null && !list.isEmpty());
        } else if (event.eventId == 3302) {
            int uid = (Integer) event.payload;
            // Only the first row with that uid is removed.
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).getUid() == uid) {
                    users.remove(i);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
        noDataView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadMore() {
        requestedStart = users.size();
        NewFocusFansUtil.getInstance().loadBlackList(requestedStart);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops later events from reaching this screen's views.
        EventBus.getInstance().unsubscribe(this);
    }
}
