/*
 * Shows room types in a two-column grid. The types come from SquareManger: a non-empty list it
 * already holds is shown at once; otherwise the activity registers as an ISquareCallback, requests
 * the types and appends them when onRoomTypesResult succeeds. An item decoration sets the spacing
 * and mirrors the horizontal gap for right-to-left languages. onDestroy undoes the callback
 * registration.
 */
package com.quavovo.hsing.activity;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SongTypeAdapter;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;

public class SingRoomTypeActivity extends BasicActivity implements SquareManger.ISquareCallback {
    private RecyclerView songTypeRecycler;
    /**
     * List handed to the adapter; new rows are added here and the adapter is then notified.
     */
    private ArrayList songTypes;
    private SongTypeAdapter songTypeAdapter;

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_create_room);
        // Gives the toolbar a title, a back icon and a white style, over a transparent action bar
        // color.
        ToolBarUtil.setTitleAndPlainBack(this.getToolbar(), this, HSingApplication.getStringRes(R.string.song_type), this.getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.setWhiteStyle(this.getToolbar());
        ToolBarUtil.setActionBarColor(this, this.getResources().getColor(R.color.transparent));
        this.onRecordStart();
    }

    /**
     * Sets up the grid, its adapter and its spacing, then fills it from cached or requested room
     * types; called once from onCreate.
     */
    private void onRecordStart() {
        this.songTypeRecycler = (RecyclerView) this.findViewById(R.id.recycler_song_type);
        this.songTypes = new ArrayList();
        this.songTypeAdapter = new SongTypeAdapter(this.songTypes);
        this.songTypeRecycler.setAdapter(this.songTypeAdapter);
        this.songTypeRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        this.songTypeRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every cell gets 10dp below it and 4.5dp on the side facing the other column,
                // which makes a 9dp gap between columns. In left-to-right layouts, position 0
                // (left column) gets right = 4.5dp and position 1 gets left = 4.5dp.
                outRect.bottom = ViewUtil.dp2px(10.0F);
                // Two-column spacing is mirrored for right-to-left layouts
                if (Constants.isRtlLanguage()) {
                    // In right-to-left layouts even positions sit in the right column, so their
                    // inner side is the left.
                    if (parent.getChildAdapterPosition(view) % 2 == 0) {
                        outRect.left = ViewUtil.dp2px(4.5F);
                    } else {
                        outRect.right = ViewUtil.dp2px(4.5F);
                    }
                } else if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = ViewUtil.dp2px(4.5F);
                } else {
                    outRect.left = ViewUtil.dp2px(4.5F);
                }

            }
        });
        // A null or empty cached list falls through to the request below.
        ArrayList roomTypes = SquareManger.getInstance().getRoomTypes();
        if (roomTypes != null && roomTypes.size() != 0) {
            this.songTypes.addAll(roomTypes);
            this.songTypeAdapter.notifyDataSetChanged();
        } else {
            // The callback is registered before the request so that the result is not missed.
            SquareManger.getInstance().addCallback(this);
            SquareManger.getInstance().requestRoomTypes();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback stops SquareManger from calling back into this finished activity.
        SquareManger.getInstance().removeCallback(this);
    }

    @Override
    public void onRoomTypesResult(boolean success, ArrayList<RoomTypeItem> types) {
        // A failed or empty result leaves the grid unchanged; size() is only read when success is
        // true.
        if (success && types.size() > 0) {
            this.songTypes.addAll(types);
            this.songTypeAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The remaining ISquareCallback methods have empty bodies; only room-type results change this
     * screen.
     */
    @Override
    public void onCreateRoomResult(boolean success, int roomId, int mode) {
    }

    @Override
    public void onRecommendRoomsResult(boolean success, ArrayList<HotRoomItem> rooms, int mode) {
    }

    @Override
    public void onRoomBaseConfigResult(boolean success, ArrayList<RoomTypeItem> types, ArrayList<RoomCofig> configs) {
    }

    @Override
    public void onMyRoomsResult(boolean success, ArrayList<KRoom> kRooms, ArrayList<KRoom> joined, ArrayList<KRoom> shares) {
    }

    @Override
    public void onRecommendUsersResult(boolean success, ArrayList<HotRoomItem> hotRoomItems) {
    }

    @Override
    public void onRankCarouselResult(boolean success, ArrayList<KTVCharmItem> items) {
    }
}
