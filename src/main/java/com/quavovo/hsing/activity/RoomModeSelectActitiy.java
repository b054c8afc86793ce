/*
 * Sets no layout of its own; it only decides where to go, and goOn always finishes the screen.
 * When SquareManger does not yet know the owned-room count, the screen registers as its callback,
 * shows a progress dialog and requests the user's rooms. onMyRoomsResult then closes the dialog
 * and calls goOn. The callback is removed in onDestroy, so a reply after the screen is gone does
 * not reach it.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;

import com.km.live.R;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;

/**
 * Entry of the "createroom" link: a user without a room of their own goes on to
 * CreateRoomEditActivity, anyone else is told they already have one. The owned-room count is
 * asked for first when it is not known yet (-1).
 */
public class RoomModeSelectActitiy extends BasicActivity implements SquareManger.ISquareCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SquareManger.getInstance().getOwnedRoomCount() == -1) {
            // The callback is registered before the request is sent, so the reply cannot arrive
            // with no listener in place.
            SquareManger.getInstance().addCallback(this);
            RcProgressDialog.show(this);
            SquareManger.getInstance().requestMyRooms();
        } else {
            goOn();
        }
    }

    private void goOn() {
        // Reads the count again, so after the request it reflects the reply. Any count other than
        // 0 shows the tip instead of opening the editor.
        if (SquareManger.getInstance().getOwnedRoomCount() == 0) {
            startActivity(new Intent(this, CreateRoomEditActivity.class));
        } else {
            RCToast.show(this, R.string.create_room_tips);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SquareManger.getInstance().removeCallback(this);
    }

    @Override
    public void onMyRoomsResult(boolean success, ArrayList<KRoom> myRooms, ArrayList<KRoom> manageredRooms, ArrayList<KRoom> inRooms) {
        RcProgressDialog.dismiss();
        // A screen that is already finishing does not start another activity or call finish a
        // second time.
        if (!isFinishing()) {
            goOn();
        }
    }

    @Override
    public void onRoomTypesResult(boolean success, ArrayList<RoomTypeItem> list) {
    }

    @Override
    public void onRecommendRoomsResult(boolean success, ArrayList<HotRoomItem> list, int type) {
    }

    @Override
    public void onCreateRoomResult(boolean success, int rid, int loadType) {
    }

    @Override
    public void onRoomBaseConfigResult(boolean success, ArrayList<RoomTypeItem> roomTypeItems, ArrayList<RoomCofig> roomCofigs) {
    }

    @Override
    public void onRecommendUsersResult(boolean success, ArrayList<HotRoomItem> list) {
    }

    @Override
    public void onRankCarouselResult(boolean success, ArrayList<KTVCharmItem> ktvCharmItems) {
    }
}
