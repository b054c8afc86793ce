package com.km.kroom.ui;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.game.DefCore;
import com.km.kroom.ui.adapter.PKingUserAdapter;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;

/**
 * The timed PK bar under the seats: both teams' charm, the time left and the team members.
 */
public class PKTimeView {

    public RelativeLayout parent;
    public View rootView;
    public TextView redValueText;
    public TextView blueValueText;
    public TextView timeText;
    /**
     * Shown to admins only (see DefViewDelegate.updateAdminVisibility).
     */
    public TextView finishText;
    public PKingUserAdapter redAdapter = new PKingUserAdapter(0);
    public PKingUserAdapter blueAdapter = new PKingUserAdapter(1);
    public DefCore.PkStatusInfo statusInfo;

    /**
     * Ticks once a second while the PK runs; the time left comes from the status's end time.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (statusInfo == null) {
                return;
            }
            long left = Math.max(0, statusInfo.endTime - SystemClock.elapsedRealtime());
            timeText.setText(DateUtil.formatMinuteSeconds(left));
            if (left > 0) {
                timeText.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Adds the bar to the seats' layout, below the view with anchorId.
     */
    public PKTimeView(RelativeLayout parent, int anchorId) {
        this.parent = parent;
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kroom_layout_pk_time, parent, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, anchorId);
        parent.addView(rootView, params);

        redValueText = rootView.findViewById(R.id.tvRedValue);
        blueValueText = rootView.findViewById(R.id.tvBlueValue);
        timeText = rootView.findViewById(R.id.tvTime);
        finishText = rootView.findViewById(R.id.tvFinish);
        finishText.setText(HSingApplication.getStringRes(R.string.release_pk));
        RecyclerView redList = rootView.findViewById(R.id.rvRed);
        redList.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        redList.setAdapter(redAdapter);
        RecyclerView blueList = rootView.findViewById(R.id.rvBlue);
        blueList.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, true));
        blueList.setAdapter(blueAdapter);
    }

    public void udapteStatus(DefCore.PkStatusInfo info) {
        statusInfo = info;
        redValueText.setText(Utils.formatNumber(info.redCharm, 100000));
        blueValueText.setText(Utils.formatNumber(info.blueCharm, 100000));
        redAdapter.setData(info.redList);
        blueAdapter.setData(info.blueList);
        timeText.removeCallbacks(countdownTask);
        countdownTask.run();
    }

    /**
     * Stops the countdown and takes the bar off the seats' layout.
     */
    public void release() {
        timeText.removeCallbacks(countdownTask);
        parent.removeView(rootView);
        statusInfo = null;
    }
}
