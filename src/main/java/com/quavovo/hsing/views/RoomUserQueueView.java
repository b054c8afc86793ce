/*
 * Builds, entirely in code, a horizontal room bar with three parts: a horizontally scrolling list
 * of user avatars that takes the leftover width, a round total-count button, and an ask-for-seat
 * button with a small numeric badge at its top end. The constructor sets up the container, and
 * then initViews adds the children in that order, so they appear left to right. The avatar list
 * object is shared with the adapter, and setUserQueue refills it in place before notifying the
 * adapter. Both buttons hand their clicks to the KRoomPresenter singleton. The count button passes
 * along whatever item listener is stored at click time, and the ask button opens the apply-to-mic
 * flow.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.kroom.KRoomPresenter;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.UserQueueAdapter;
import com.quavovo.hsing.fragment.RoomUsersFragment;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomUserQueueView extends LinearLayout {
    private UserQueueAdapter userAdapter;
    private RecyclerView userRecycler;
    /**
     * The same list instance is handed to UserQueueAdapter. It is only cleared and refilled in
     * place, never reassigned, so the adapter always sees the current data.
     */
    private List<KRoomUserInfo> userList;
    private TextView userCountView;
    private Context context;
    private TextView askForSeatView;
    private RelativeLayout askForSeatLayout;
    /**
     * Read only inside the count button's click handler, so it may be set or changed at any time
     * after construction; until it is set, null is passed to showRoomUsers.
     */
    private RoomUsersFragment.OnItemClickListener onItemClickListener;
    private TextView askForSeatCountView;

    public void setmOnItemClickListener(RoomUsersFragment.OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    public RoomUserQueueView(Context context) {
        this(context, null);
    }

    public RoomUserQueueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomUserQueueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setBackgroundResource(R.drawable.shape_room_queue_user);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Turned off so the seat-count badge, which is pushed 1 dp past the ask button's top and
        // end, is drawn outside its parent's bounds rather than clipped; askForSeatLayout turns it
        // off as well.
        setClipChildren(false);
        initViews(context);
    }

    private void initViews(Context context) {
        userRecycler = new RecyclerView(context);
        userList = new ArrayList<>();
        userAdapter = new UserQueueAdapter(context, userList);
        userRecycler.setAdapter(userAdapter);
        userRecycler.setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        // A width of 0 with weight 1 makes the list take whatever width the two fixed-size buttons
        // leave, so a long queue scrolls instead of pushing the buttons off screen.
        LayoutParams recyclerParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        recyclerParam.weight = 1;
        recyclerParam.setMarginStart(ViewUtil.dp2px(9));
        addView(userRecycler, recyclerParam);

        userCountView = new TextView(context);
        userCountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                KRoomPresenter.getInstance().showRoomUsers(onItemClickListener);
            }
        });
        // Starts at 0 and changes only through setUserQueue.
        userCountView.setText("0");
        userCountView.setGravity(Gravity.CENTER);
        userCountView.setBackgroundResource(R.drawable.shape_queue_user_count);
        userCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        userCountView.setTextColor(context.getResources().getColor(R.color.pure_white));
        LayoutParams countParam = new LayoutParams(ViewUtil.dp2px(38), ViewUtil.dp2px(38));
        countParam.setMarginEnd(ViewUtil.dp2px(5));
        addView(userCountView, countParam);

        askForSeatLayout = new RelativeLayout(context);
        askForSeatLayout.setClipChildren(false);
        addView(askForSeatLayout);
        askForSeatView = new TextView(context);
        // The id lets the badge's ALIGN_END rule below anchor to this view inside the
        // RelativeLayout.
        askForSeatView.setId(R.id.ask_for_seat);
        askForSeatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                KRoomPresenter.getInstance().showApplyToMic();
            }
        });
        askForSeatView.setText(HSingApplication.getStringRes(R.string.ask_for_seat));
        askForSeatView.setGravity(Gravity.CENTER);
        askForSeatView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        askForSeatView.setTextColor(context.getResources().getColor(R.color.pure_white));
        askForSeatView.setBackgroundResource(R.drawable.shape_ask_for_seat);
        RelativeLayout.LayoutParams askParam = new RelativeLayout.LayoutParams(ViewUtil.dp2px(38), ViewUtil.dp2px(38));
        askParam.setMarginEnd(ViewUtil.dp2px(5));
        askForSeatLayout.addView(askForSeatView, askParam);

        askForSeatCountView = new TextView(context);
        askForSeatCountView.setGravity(Gravity.CENTER);
        // Stays hidden until setAskForSeatCount receives a positive count.
        askForSeatCountView.setVisibility(GONE);
        askForSeatCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        askForSeatCountView.setTextColor(context.getResources().getColor(R.color.pure_white));
        askForSeatCountView.setBackgroundResource(R.drawable.shape_ask_for_seat_count);
        RelativeLayout.LayoutParams askCountParam = new RelativeLayout.LayoutParams(ViewUtil.dp2px(11), ViewUtil.dp2px(11));
        askCountParam.addRule(RelativeLayout.ALIGN_END, R.id.ask_for_seat);
        // The negative top and end margins shift the badge up and outward by 1 dp each, so it
        // overlaps the button's corner.
        askCountParam.setMargins(0, -ViewUtil.dp2px(1), 0, 0);
        askCountParam.setMarginEnd(-ViewUtil.dp2px(1));
        askForSeatLayout.addView(askForSeatCountView, askCountParam);
    }

    /**
     * Shows or hides the whole ask-for-seat group, and the badge goes with it whatever its own
     * visibility is.
     */
    public void setmAskForSeatVisibility(int visibility) {
        askForSeatLayout.setVisibility(visibility);
    }

    /**
     * A zero or negative count hides the badge; a count of 3 shows it with the text "3".
     */
    public void setAskForSeatCount(int count) {
        if (count > 0) {
            askForSeatCountView.setVisibility(VISIBLE);
            askForSeatCountView.setText(count + "");
        } else {
            askForSeatCountView.setVisibility(GONE);
        }
    }

    /**
     * Shows queue as avatars but puts totalCount on the count button, so the number can be larger
     * than the visible list. A null queue empties the list and resets the count to 0. The adapter
     * is notified on both paths because the shared list has already been cleared.
     */
    public void setUserQueue(List<KRoomUserInfo> queue, int totalCount) {
        userList.clear();
        if (queue == null) {
            userCountView.setText("0");
            userAdapter.notifyDataSetChanged();
            return;
        }

        userList.addAll(queue);
        userAdapter.notifyDataSetChanged();
        userCountView.setText(totalCount + "");
    }
}
