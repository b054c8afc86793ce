/*
 * A horizontal strip showing the users waiting to sing, with a count bubble pinned to its end. The
 * constructor creates both children in code. One is a horizontal RecyclerView fed from the
 * waitingUsers list through UserQueueAdapter. The other is a TextView for the count that opens the
 * presenter's user queue when tapped. Callers update the list with setWatingUsers and the number
 * with setUserCount separately.
 */
package com.km.kroom.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.kroom.KRoomPresenter;
import com.km.kroom.ui.adapter.UserQueueAdapter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RoomUserQueueView extends FrameLayout {
    public TextView countView;
    public RecyclerView recyclerView;
    public List<KRoomUserInfo> waitingUsers;
    public UserQueueAdapter queueAdapter;

    public RoomUserQueueView(Context context) {
        this(context, null);
    }

    public RoomUserQueueView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RoomUserQueueView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        //显示等待人数列表，标识接下来唱歌的顺番
        recyclerView = new RecyclerView(context);
        // Turning off clipping and enabling a horizontal fading edge lets items near the edges
        // draw past their bounds and fade out.
        recyclerView.setClipChildren(false);
        recyclerView.setHorizontalFadingEdgeEnabled(true);
        recyclerView.setFadingEdgeLength(ViewUtil.fadingEdgeSize);
        waitingUsers = new ArrayList<>();
        queueAdapter = new UserQueueAdapter(context, waitingUsers);
        recyclerView.setAdapter(queueAdapter);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT,
                        Gravity.END);
        // The list's end margin equals the count bubble's width (26dp), and both children use
        // gravity END, so the bubble sits in the gap after the list instead of covering it.
        int margin = ViewUtil.dp2px(26);
        layoutParams.setMarginEnd(margin);
        addView(recyclerView, layoutParams);
        countView = new TextView(context);
        //点击事件回上麦队列
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the presenter's user queue with argument 1; the click is then reported to
                // the analytics helper.
                KRoomPresenter.getInstance().openUserQueue(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        countView.setText("0");
        countView.setGravity(Gravity.CENTER);
        countView.setBackgroundResource(R.drawable.shape_queue_user_count);
        countView.setTextSize(11);
        LabelTextBinder.setTextColorRes(context, R.color.pure_white_60, countView);
        countView.setSingleLine(true);
        countView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams params =
                new LayoutParams(margin, ViewUtil.dp2px(23),
                        Gravity.END);
        addView(countView, params);
        // The 9dp start padding applies to both children.
        setPadding(ViewUtil.dp2px(9), 0, 0, 0);
    }

    //获取计数器宽度
    public int getCountWidth() {
        // Returns the measured width, so the result is 0 until the view has been measured.
        return countView.getMeasuredWidth();
    }

    //设置计数显示的人数
    public void setUserCount(int count) {
        countView.setText(String.valueOf(count));
    }

    //给水平队列传递上麦玩家信息
    public void setWatingUsers(List<KRoomUserInfo> watingUsers) {
        // The list object given to the adapter at construction is kept and refilled in place, and
        // the adapter is then notified.
        this.waitingUsers.clear();
        if (watingUsers == null) {
            // A null list also resets the count to "0"; a non-null list leaves the count
            // unchanged, so setUserCount has to be called for that.
            this.countView.setText("0");
            queueAdapter.notifyDataSetChanged();
        } else {
            this.waitingUsers.addAll(watingUsers);
            queueAdapter.notifyDataSetChanged();
        }
    }
}
