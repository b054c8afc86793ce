/*
 * Builds the room creation form. Tapping the cover starts a photo pick, whose cropped file arrives
 * as event 108, and the topic radio buttons are built from the room configs that SquareManger
 * returns. Tapping create checks the cover, the name and the topic in that order, then asks
 * SquareManger to create the room. The result comes back through onCreateRoomResult, which either
 * enters the new room and closes the form or shows a failure toast. The event subscription and the
 * callback are added on create and removed on destroy.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Creates the user's room: a cover photo, a name and a topic from the room configs. On success the
 * new room is entered.
 */
public class CreateRoomEditActivity extends BasicActivity implements View.OnClickListener, EventBus.EventSubscriber,
        SquareManger.ISquareCallback {
    private ImageView coverView;
    private EditText nameInput;
    private RadioGroup topicGroup;
    /**
     * Null until a cover file arrives through event 108; creating a room is refused while it is
     * null.
     */
    private File coverFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room_edit);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.create_room, navigationClickListener);
        coverView = findViewById(R.id.iv_room_cover);
        coverView.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_room_cover)).setText(HSingApplication.getStringRes(R.string.cover));
        ((TextView) findViewById(R.id.tv_room_topic)).setText(HSingApplication.getStringRes(R.string.room_topic));
        nameInput = findViewById(R.id.et_room_name);
        nameInput.setHint(HSingApplication.getStringRes(R.string.room_name));
        focusEditText = nameInput;
        topicGroup = findViewById(R.id.rg_room_topic);
        TextView createView = findViewById(R.id.tv_create_room);
        createView.setText(HSingApplication.getStringRes(R.string.create_room));
        createView.setOnClickListener(this);
        // 108: the cropped cover photo
        EventBus.getInstance().subscribe(this, 108);
        // The callback is added before the config request so that the answer has a listener here.
        SquareManger.getInstance().addCallback(this);
        SquareManger.getInstance().requestRoomBaseConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
        // Removing the callback keeps later results away from this screen's views. The dialog is
        // dismissed in case a create request was still pending.
        SquareManger.getInstance().removeCallback(this);
        RcProgressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_room_cover) {
            PhotoUtil.pickPhoto(this, "room_cover.jpg");
        } else if (v.getId() == R.id.tv_create_room) {
            String name = nameInput.getText().toString().trim();
            // Only the first missing part is reported; with no cover, a missing name or topic is
            // not mentioned yet. A name made only of spaces trims to empty and counts as missing.
            if (coverFile == null) {
                RCToast.show(this, R.string.create_room_need_cover);
            } else if (TextUtils.isEmpty(name)) {
                RCToast.show(this, R.string.create_room_need_name);
            } else if (topicGroup.getCheckedRadioButtonId() == View.NO_ID) {
                RCToast.show(this, R.string.create_room_need_topic);
            } else {
                RcProgressDialog.show(this, false);
                // The checked button's id is the chosen topic's config id, as set when the buttons
                // were built.
                SquareManger.getInstance().createRoom(name, topicGroup.getCheckedRadioButtonId(), coverFile);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to PhotoUtil together with this screen, whatever its
        // request code.
        PhotoUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // An event without a file is ignored, and the earlier cover stays.
        if (event.eventId == 108 && event.payload != null) {
            coverFile = (File) event.payload;
            coverView.setImageBitmap(BitmapFactory.decodeFile(coverFile.getPath()));
        }
    }

    @Override
    public void onRoomBaseConfigResult(boolean success, ArrayList<RoomTypeItem> roomTypeItems, ArrayList<RoomCofig> roomCofigs) {
        // If buttons are already present, the topics were built before, so a repeated config
        // result adds no duplicates. A failed result leaves the group empty, and creating stays
        // refused for lack of a topic.
        if (!success || topicGroup.getChildCount() > 0) {
            return;
        }
        // Each topic is a radio button whose id is the topic's config id.
        for (RoomCofig config : roomCofigs) {
            RadioButton button = new RadioButton(this);
            button.setId(config.getId());
            button.setText(config.getName());
            topicGroup.addView(button);
        }
    }

    @Override
    public void onCreateRoomResult(boolean success, int rid, int loadType) {
        RcProgressDialog.dismiss();
        // On failure the form stays filled so the user can try again.
        if (!success) {
            RCToast.show(this, R.string.create_room_fail);
            return;
        }
        // Only the room id is set on the room passed to enterRoom, and it is set as a string.
        KRoom room = new KRoom();
        room.setRid(String.valueOf(rid));
        KRoomCore.getInstance().enterRoom(room);
        finish();
    }

    /**
     * The remaining ISquareCallback results have no use on this screen and are left empty.
     */
    @Override
    public void onRoomTypesResult(boolean success, ArrayList<RoomTypeItem> list) {
    }

    @Override
    public void onRecommendRoomsResult(boolean success, ArrayList<HotRoomItem> list, int type) {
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
