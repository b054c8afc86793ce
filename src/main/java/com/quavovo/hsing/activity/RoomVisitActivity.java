/*
 * Lists recently visited rooms from a local database and lets the user delete one room (long
 * press) or all of them (the Clear action), each after a confirm dialog. onCreate first calls
 * onRecordStart to bind the views and the adapter to the shared rooms list, then onRecordStop to
 * load the data on ThreadPool. reloadRooms refills that list off the UI thread and posts the
 * empty-view toggle and adapter refresh back to the UI thread. Deletions run on the pool and end
 * by calling reloadRooms. Tapping a row's sub view posts EventBus event 6601 carrying that room's
 * id.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RoomVisitAdapter;
import com.quavovo.hsing.db.RecentKRoomDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;

/**
 * The activity itself is passed to the adapter as both the long-click and the sub-view click
 * listener.
 */
public class RoomVisitActivity extends BasicActivity implements View.OnLongClickListener, IAdapterViewSubViewOnClickListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Backing list shared with the adapter; it is changed in place (clear/addAll) so the adapter
     * keeps the same reference.
     */
    private ArrayList<KRoom> rooms;
    private RoomVisitAdapter adapter;
    private ActionMenuView actionMenuView;
    /**
     * Set by a long press just before the confirm dialog opens, and read later by the pool task
     * that deletes the room.
     */
    private int selectedRoomId;
    /**
     * Built once on first use and reused; its message and positive button are replaced each time
     * it is shown.
     */
    private RcConfirmDialog confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_visit_recent);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.room_visit_recent, navigationClickListener);
        // Order matters: reloadRooms uses the list, adapter and empty view that onRecordStart sets
        // up.
        onRecordStart();
        onRecordStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onRecordStart() {
        // The null checks let repeated calls reuse the existing list and adapter instead of
        // replacing them.
        if (rooms == null) {
            rooms = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new RoomVisitAdapter(this, rooms, this, this);
        }
        recyclerView = (RecyclerView) findViewById(R.id.riv_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        emptyView = (TextView) findViewById(R.id.no_data);
        emptyView.setText(HSingApplication.getStringRes(R.string.no_recent_room));

        actionMenuView = (ActionMenuView) findViewById(R.id.action);
    }

    public void onRecordStop() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                reloadRooms();
            }
        });
    }

    private void reloadRooms() {
        // Skips the database read if the screen is already closing.
        if (isFinishing()) {
            return;
        }
        rooms.clear();
        // Runs on a pool thread; getRecentRooms is called with 20 and its result replaces the list
        // contents.
        rooms.addAll(RecentKRoomDbHelper.getInstance().getRecentRooms(20));
        // View updates must happen on the UI thread, so visibility and the adapter refresh are
        // posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the empty-state text only when the reload produced no rooms.
                if (rooms.isEmpty() && emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                } else if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates into the layout's own ActionMenuView rather than the toolbar menu passed in;
        // the Clear item's action view is a TextView.
        getMenuInflater().inflate(R.menu.menu_clear, actionMenuView.getMenu());
        ((TextView) actionMenuView.getMenu().findItem(R.id.menu_clear).getActionView()).setText(HSingApplication.getStringRes(R.string.clear));
        ((TextView) actionMenuView.getMenu().findItem(R.id.menu_clear).getActionView()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes to onInputStateChanged, which only opens the clear-all prompt when there
                // are rooms.
                onInputStateChanged();
            }
        });
        return true;
    }

    /**
     * itemId 1 deletes the room in selectedRoomId; any other value clears the whole history.
     */
    private void onMenuClick(final int itemId) {
        if (confirmDialog == null) {
            confirmDialog = new RcConfirmDialog(this);
            confirmDialog.setMessageGravity(Gravity.CENTER);
            // The cancel button is attached only once, when the dialog is first created.
            confirmDialog.setNegativeButton(HSingApplication.getStringRes(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int button) {
                    dialog.cancel();
                }
            });
        }
        if (itemId == 1) {
            confirmDialog.setMessage(HSingApplication.getStringRes(R.string.delete_visited_kroom));
            confirmDialog.setPositiveButton(HSingApplication.getStringRes(R.string.ok), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int button) {
                    // Closes the dialog first, then does the database delete on the pool and
                    // reloads the list there.
                    dialog.cancel();
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            RecentKRoomDbHelper.getInstance().deleteRoom(selectedRoomId);
                            reloadRooms();
                        }
                    });
                }
            });
        } else {
            confirmDialog.setMessage(HSingApplication.getStringRes(R.string.delete_all_visited_kroom));
            confirmDialog.setPositiveButton(HSingApplication.getStringRes(R.string.ok), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int button) {
                    // Same flow as the single delete, but clears every stored recent room.
                    dialog.cancel();
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            RecentKRoomDbHelper.getInstance().clearRecentRooms();
                            reloadRooms();
                        }
                    });
                }
            });
        }
        confirmDialog.show();
    }


    @Override
    public void onSubViewClick(int viewId, int position) {
        Bundle args = new Bundle();
        // The position indexes the shared rooms list; the room's rid travels in the event bundle
        // under "extra_kroom_id".
        args.putInt("extra_kroom_id", rooms.get(position).getRid());
        EventBus.Event evt = new EventBus.Event(6601);
        evt.extra = args;
        EventBus.getInstance().post(evt);
    }

    public void onInputStateChanged() {
        // With no rooms loaded there is nothing to clear, so no dialog is shown.
        if (rooms != null && rooms.size() > 0) {
            onMenuClick(2);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.item_kroom_total_layout:
                // Reads the list position the view stores as a tag keyed by the layout id.
                int position = (int) view.getTag(R.id.item_kroom_total_layout);
                selectedRoomId = rooms.get(position).getRid();
                onMenuClick(1);
                break;
            default:
                break;
        }
        // Returns true for every view, so the long press is consumed even for ids not handled
        // above.
        return true;
    }
}
