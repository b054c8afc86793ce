package com.quavovo.hsing.views.popwindow;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import JNI.pack.KRoomJNI;

import com.km.live.R;
import com.quavovo.hsing.model.KRoomInfo;

/**
 * Bottom sheet of the room's play modes (grab-sing, draw and guess, 21 points); a tap closes it.
 * The mode the room plays now is shown selected. (The modes' settings sheets, ModeSingFragment,
 * ModeDrawFragment and Mode21Fragment, are of another room core and stay out of the build.)
 */
public class RoomModeChangePop extends BasePopupWindow {
    public final Activity activity;
    public final TextView singRow;
    public final TextView drawRow;
    public final TextView pointRow;

    public RoomModeChangePop(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        singRow = row(root, R.string.grab_sing, 0);
        drawRow = row(root, R.string.draw_room, 1);
        pointRow = row(root, R.string.point_21_mode, 2);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView row(LinearLayout root, int textRes, final int mode) {
        float density = activity.getResources().getDisplayMetrics().density;
        TextView row = new TextView(activity);
        row.setText(textRes);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) (15 * density);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Marks the grab-sing row when the room plays that mode (game type 1).
     */
    public void refreshState() {
        KRoomInfo info = KRoomJNI.fetchRoomInfo();
        boolean sing = info != null && info.getPropers() != null && info.getPropers().getGametype() == 1;
        singRow.setSelected(sing);
        singRow.setTextColor(sing ? 0xFF7A68F8 : 0xFF333333);
        drawRow.setTextColor(0xFF333333);
        pointRow.setTextColor(0xFF333333);
    }
}
