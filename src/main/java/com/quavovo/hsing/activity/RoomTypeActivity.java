/*
 * Shows the room topics from the square manager's base config as a grid and lets the user pick one
 * as the room's topic. onCreate reads the room id and current topic name from the intent,
 * registers for SquareManger callbacks and for EventBus code -506, then shows a loading dialog and
 * requests the config. onRoomBaseConfigResult adds one tappable cell per config. A tap selects
 * only that cell and asks KRoomManager to update the topic behind a progress dialog, which onEvent
 * dismisses. Both registrations are removed in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;

/**
 * Implements the full ISquareCallback interface but only reacts to the base-config result; the
 * other callbacks are left empty.
 */
public class RoomTypeActivity extends com.quavovo.hsing.activity.BasicActivity implements EventBus.EventSubscriber, SquareManger.ISquareCallback {


    /**
     * Intent extra key for the room id; callers must use it when starting this screen.
     */
    public static String roomIdExtraKey = "extra_room_id";

    /**
     * Intent extra key for the current topic name, matched against config names to preselect a
     * cell.
     */
    public static String roomTypeExtraKey = "extra_room_type";

    /**
     * Defaults to 0 when the intent carries no id extra.
     */
    private int roomId;

    /**
     * May be null when the extra is absent, in which case no cell is preselected.
     */
    private String roomType;

    private GridLayout topicGrid;
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any event delivered for this code reaches onEvent, which closes the progress dialog
        // opened by a topic tap.
        EventBus.getInstance().subscribe(this, -506);

        setContentView(R.layout.activity_room_type);
        ToolBarUtil.setTitleResWithBack(getToolbar(), this, R.string.room_topic, getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener);
        roomId = getIntent().getIntExtra(RoomTypeActivity.roomIdExtraKey, 0);
        roomType = getIntent().getStringExtra(roomTypeExtraKey);

        topicGrid = (GridLayout) findViewById(R.id.gl_room_type);

        loadingDialog = new LoadingDialog(this);
        // Registered before the request below so the config result has a receiver.
        SquareManger.getInstance().addCallback(this);


        onRecordStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
        SquareManger.getInstance().removeCallback(this);
    }

    private void onRecordStart() {
        loadingDialog.show();
        SquareManger.getInstance().requestRoomBaseConfig();

    }


    @Override
    public void onRoomBaseConfigResult(boolean isSuccess, ArrayList<RoomTypeItem> typeItems, ArrayList<RoomCofig> configs) {
        // Dismissed on both outcomes; on failure the grid is simply left empty.
        loadingDialog.dismiss();
        if (isSuccess) {
            for(int i = 0;i < configs.size();i ++){
                TextView textView = new TextView(this);
                textView.setText(configs.get(i).getName());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                textView.setTextColor(getResources().getColor(R.color.gary));
                textView.setBackgroundResource(R.drawable.selector_bg_create_room_topic);
                textView.setSelected(false);
                // The config id is kept as the tag and cast back to Integer when the cell is
                // tapped.
                textView.setTag(configs.get(i).getId());

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Walks every cell so exactly one stays selected: the tapped one turns
                        // white, all others are reset to unselected and grey.
                        for(int i = 0;i < topicGrid.getChildCount();i ++){
                            if(topicGrid.getChildAt(i) == view){
                                topicGrid.getChildAt(i).setSelected(true);
                                ((TextView) topicGrid.getChildAt(i)).setTextColor(getResources().getColor(R.color.pure_white));
                                RcProgressDialog.show(RoomTypeActivity.this);
                                // Sends the room id with the chosen config id and its displayed
                                // name.
                                KRoomManager.getInstance().updateRoomTopic(roomId,(Integer) view.getTag(),((TextView) view).getText().toString());
                            }else{
                                topicGrid.getChildAt(i).setSelected(false);
                                ((TextView) topicGrid.getChildAt(i)).setTextColor(getResources().getColor(R.color.gary));
                            }
                        }
                    }
                });
                // Every cell gets the same start margin, the space left by two 154dp cells split
                // three ways; e.g. a 1080px screen where 308dp converts to 924px gives (1080 -
                // 924) / 3 = 52px.
                int marginRight = (ViewUtil.getScreenWidth() - ViewUtil.dp2px(154 + 154)) / 3;
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = ViewUtil.dp2px(154);
                layoutParams.height = ViewUtil.dp2px(53);
                layoutParams.setMarginStart(marginRight);
                layoutParams.bottomMargin = ViewUtil.dp2px(14);
                topicGrid.addView(textView,layoutParams);

                // Compares by name, not id, because the intent only carries the topic name.
                if (roomType != null && configs.get(i).getName().equals(roomType)) {
                    textView.setSelected(true);
                }
            }
        }
    }

    @Override
    public void onEvent(EventBus.Event evt) {
        // Dismisses the progress dialog for any event received, whatever its content.
        RcProgressDialog.dismiss();
        boolean handled = evt.handled;
    }

    @Override
    public void onCreateRoomResult(boolean isSuccess, int roomId, int error) {

    }

    @Override
    public void onRoomTypesResult(boolean isSuccess, ArrayList<RoomTypeItem> typeItems) {

    }

    @Override
    public void onRecommendRoomsResult(boolean isSuccess, ArrayList<HotRoomItem> items, int from) {

    }

    @Override
    public void onMyRoomsResult(boolean isSuccess, ArrayList<KRoom> createRooms, ArrayList<KRoom> roomsFollowing, ArrayList<KRoom> roomsFollowed) {

    }

    @Override
    public void onRecommendUsersResult(boolean isSuccess, ArrayList<HotRoomItem> items) {

    }

    @Override
    public void onRankCarouselResult(boolean isSuccess, ArrayList<KTVCharmItem> charmItems) {

    }
}
