/*
 * Registers with the shared SquareManger before asking for recommended rooms of roomType, so the
 * answer reaches onRecommendRoomsResult. That callback picks a room, enters it through KRoomCore
 * and closes, or shows why none was found and closes. The callback is removed in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;

/**
 * Fast match: finds a room of the type "extra_room_type" among the recommended rooms of that type,
 * other than the room "extra_room_id" the user leaves, enters it and closes.
 */
public class FastMatchRoomActivity extends BasicActivity implements SquareManger.ISquareCallback {
    private int roomType;
    private int currentRid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_match_room);
        ((TextView) findViewById(R.id.tv_fast_matching)).setText(HSingApplication.getStringRes(R.string.fast_matching));
        roomType = getIntent().getIntExtra("extra_room_type", 0);
        currentRid = getIntent().getIntExtra("extra_room_id", 0);
        SquareManger.getInstance().addCallback(this);
        SquareManger.getInstance().requestRecommendRooms(roomType, 0);
    }

    @Override
    public boolean useBaseToolbar() {
        // The layout is set directly, without the base frame and its toolbar.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SquareManger.getInstance().removeCallback(this);
    }

    @Override
    public void onRecommendRoomsResult(boolean success, ArrayList<HotRoomItem> list, int type) {
        // SquareManger serves other screens too, so answers for another room type are ignored, as
        // is any answer once the screen is closing.
        if (type != roomType || isFinishing()) {
            return;
        }
        // The first room that isn't the one being left wins: with rids 12 and 34 and currentRid
        // 12, room 34 is entered.
        for (HotRoomItem item : list) {
            if (item.getRid() != currentRid) {
                KRoom room = new KRoom();
                room.setRid(String.valueOf(item.getRid()));
                KRoomCore.getInstance().enterRoom(room);
                finish();
                return;
            }
        }
        // Reached when the list holds no other room: after a successful request the user learns
        // there is no room to match, after a failed one that the network failed.
        RCToast.show(this, success ? R.string.fast_match_no_room : R.string.net_is_invalid_tip);
        finish();
    }

    /**
     * The other results of the shared callback interface are not used here.
     */
    @Override
    public void onRoomTypesResult(boolean success, ArrayList<RoomTypeItem> list) {
    }

    @Override
    public void onCreateRoomResult(boolean success, int rid, int loadType) {
    }

    @Override
    public void onRoomBaseConfigResult(boolean success, ArrayList<RoomTypeItem> roomTypeItems, ArrayList<RoomCofig> roomCofigs) {
    }

    @Override
    public void onMyRoomsResult(boolean success, ArrayList<KRoom> myRooms, ArrayList<KRoom> manageredRooms, ArrayList<KRoom> inRooms) {
    }

    @Override
    public void onRecommendUsersResult(boolean success, ArrayList<HotRoomItem> list) {
    }

    @Override
    public void onRankCarouselResult(boolean success, ArrayList<KTVCharmItem> ktvCharmItems) {
    }
}
