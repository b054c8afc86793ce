/*
 * Keeps the rows in users, which the adapter gets at creation, and fills it from page events of
 * the EventBus, which NewFocusFansUtil answers after loadList. requestedStart remembers where the
 * last page request began, so a page for start 0 replaces the rows and any later page is appended.
 * Follow and unfollow taps go out with the event ids 3103 and 3203, come back to onEvent, and flip
 * the matching rows. The subscription is made in onCreate before the first request and ends in
 * onDestroy.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.FocusListAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ToolBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's follows ("extra_query_type" 1) or fans (2), paged by the rows already
 * loaded. A row opens the user's space; its button follows or unfollows the user.
 */
public class FansListActivity extends BasicActivity implements EventBus.EventSubscriber, OnLoadMoreListener,
        FocusListAdapter.OnItemClickListener, FocusListAdapter.OnFocusClickListener {
    /**
     * Each change is followed by notifyDataSetChanged in onEvent.
     */
    private final ArrayList<FocusUser> users = new ArrayList<>();
    private FocusListAdapter adapter;
    private View noDataView;
    private int queryType;
    private int requestedStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_list);
        // Any value other than 2 is treated as follows, for the title, the page event and the
        // empty text alike.
        queryType = getIntent().getIntExtra("extra_query_type", 1);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, queryType == 2 ? R.string.fans : R.string.focus, navigationClickListener);
        // 310: a page of follows; 305: a page of fans; 3103/3203: a follow/unfollow done here
        EventBus.getInstance().subscribe(this, queryType == 2 ? 305 : 310, 3103, 3203);
        adapter = new FocusListAdapter(users, queryType);
        adapter.setOnItemClickListener(this);
        adapter.setOnFocusClickListener(this);
        adapter.setOnLoadMoreListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        noDataView = findViewById(R.id.nodata);
        ((TextView) findViewById(R.id.tv_nodata1)).setText(HSingApplication.getStringRes(queryType == 2 ? R.string.fans_list_no_data : R.string.focus_list_no_data));
        // Start 0 asks for the first page; requestedStart is still 0 here, so its answer replaces
        // the rows.
        NewFocusFansUtil.getInstance().loadList(queryType, 0);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (event.eventId == 310 || event.eventId == 305) {
            // A failed page changes no rows and skips the refresh below; loadMoreFail lets the
            // adapter offer the load again.
            if (!event.handled) {
                showNetworkError();
                adapter.loadMoreFail();
                return;
            }
            List<FocusUser> list = (List<FocusUser>) event.data;
            // The event carries no start, so the start of the last request decides: with 20 rows
            // and a load at start 20, the answer is appended after them.
            if (requestedStart == 0) {
                users.clear();
            }
            users.addAll(list);
            // An empty page means no more rows, so the load-more footer is hidden.
            adapter.setLoadMoreVisible(!list.isEmpty());
            noDataView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (event.handled) {
            // Only 3103 and 3203 reach here; every row with this uid is updated, and an unhandled
            // follow event changes nothing.
            int uid = (Integer) event.extra;
            for (FocusUser user : users) {
                if (user.mUid == uid) {
                    user.isFocus = event.eventId == 3103;
                    // Unfollowing also ends a mutual follow.
                    if (!user.isFocus) {
                        user.isEachFocus = false;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // The next page starts after the rows already shown.
        requestedStart = users.size();
        NewFocusFansUtil.getInstance().loadList(queryType, requestedStart);
    }

    @Override
    public void onItemClick(View v, int position) {
        Intent intent = new Intent(this, UserSpaceActivity.class);
        intent.putExtra("key_uid", users.get(position).mUid);
        ActivityUtil.startActivitySafely(this, intent);
    }

    @Override
    public void onFocusClick(View v, int position) {
        FocusUser user = users.get(position);
        if (user.isFocus) {
            // The event id given here comes back to onEvent and tells it which way to flip the
            // row.
            NewFocusFansUtil.getInstance().unsubscribe(user.mUid, 3203);
        } else {
            NewFocusFansUtil.getInstance().subscribe(user.mUid, 3103);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
    }
}
