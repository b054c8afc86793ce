/*
 * Asks KRoomManager for pages and receives them on the event bus rather than by callback, so
 * onEvent both appends pages and, on a role change, starts the list over. Each request names its
 * offset, and the reply echoes that offset in extra, which decides whether the page replaces or
 * extends users. The no-data view is shown whenever the merged list has no rows.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RoomBlackListAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;

/**
 * Black list of the room "extra_room_id", paged by the rows already loaded. A role change in the
 * room (event -513, e.g. a user taken off the list) reloads it from the start.
 */
public class RoomBlackListActivity extends BasicActivity implements EventBus.EventSubscriber, OnLoadMoreListener {
    private RoomBlackListAdapter adapter;
    private final ArrayList<NewUserInfo> users = new ArrayList<>();
    private View noDataView;
    private int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_black_list);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.room_black_list, navigationClickListener);
        // -512: a page of the black list; -513: a user's role in the room changed
        EventBus.getInstance().subscribe(this, -512, -513);
        adapter = new RoomBlackListAdapter(this, users);
        adapter.setOnLoadMoreListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        noDataView = findViewById(R.id.nodata);
        ((TextView) findViewById(R.id.tv_nodata1)).setText(HSingApplication.getStringRes(R.string.room_black_list_no_data));
        roomId = getIntent().getIntExtra("extra_room_id", 0);
        KRoomManager.getInstance().getBlackList(roomId, 0);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (event.eventId == -513) {
            // Any progress dialog still showing is closed before the reload from offset 0. The
            // page that answers that reload then clears the list.
            RcProgressDialog.dismiss();
            KRoomManager.getInstance().getBlackList(roomId, 0);
        } else if (event.eventId == -512 && event.handled) {
            // A page with handled false falls through both branches and changes nothing.
            ArrayList<NewUserInfo> list = (ArrayList<NewUserInfo>) event.data;
            // The offset the page was asked from; 0 replaces the list.
            if ((int) event.extra == 0) {
                users.clear();
            }
            users.addAll(list);
            // The footer stays while pages come back non-empty, so the list only ends after a
            // request returns an empty page.
            adapter.setLoadMoreVisible(!list.isEmpty());
            adapter.notifyDataSetChanged();
            noDataView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // For example, with 20 rows shown, the next page is asked from offset 20. Its reply
        // carries 20 in extra, so it is appended rather than replacing the list.
        KRoomManager.getInstance().getBlackList(roomId, users.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
    }
}
