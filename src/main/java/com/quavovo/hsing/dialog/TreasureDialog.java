/*
 * Shows three treasure boxes in a bottom-anchored dialog and drives each one through its
 * countdown, ready and opened states. Each box pairs a Lottie animation view with a countdown
 * view, and the countdown view carries the box's RoomBoxItem as its tag. setBoxes loads the items
 * and draws each box from its state (0 to 3), and onCountdownFinished turns a box ready by setting
 * state 2 and playing its animation. Clicking a box dismisses this dialog, shows the shared
 * TreasureOpenDialog and asks the server to open the box. On success the item becomes state 3, the
 * next box starts counting down in state 1, and EventBus event -601 is posted.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.RoomBoxItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.CountdownTextView;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.List;

import org.json.JSONObject;

public class TreasureDialog extends BaseDialog implements View.OnClickListener, CountdownTextView.CountdownListener {
    private final View contentView;
    private LottieAnimationView boxOneAnim;
    private LottieAnimationView boxTwoAnim;
    private LottieAnimationView boxThreeAnim;
    /**
     * The countdown views hold the RoomBoxItem tags set in setBoxes, which the click and
     * countdown-finished handlers read back, so a box does nothing until setBoxes has run.
     */
    private CountdownTextView boxOneCountdown;
    private CountdownTextView boxTwoCountdown;
    private CountdownTextView boxThreeCountdown;
    /**
     * Created once in the constructor and reused for every box opening, so each result overwrites
     * the previous one's text.
     */
    private TreasureOpenDialog openDialog;
    private TextView tipText;

    /**
     * Both the animation view and the countdown view of each box route clicks to this dialog, and
     * each countdown view reports finished timers to onCountdownFinished.
     */
    public TreasureDialog(Context context) {
        super(context, R.style.myDialog);
        contentView = View.inflate(context, R.layout.dialog_treasure, null);
        setContentView(contentView);
        tipText = contentView.findViewById(R.id.tv_treasure_tip);
        tipText.setText(HSingApplication.getStringRes(R.string.treasure_tip));
        boxOneAnim = contentView.findViewById(R.id.lav_treasure_one);
        boxOneCountdown = contentView.findViewById(R.id.tv_treasure_one_statu);

        boxOneAnim.setOnClickListener(this);
        boxOneCountdown.setOnClickListener(this);
        boxOneCountdown.setonCountdownListener(this);
        boxTwoAnim = contentView.findViewById(R.id.lav_treasure_two);
        boxTwoCountdown = contentView.findViewById(R.id.tv_treasure_two_statu);
        boxTwoAnim.setOnClickListener(this);
        boxTwoCountdown.setOnClickListener(this);
        boxTwoCountdown.setonCountdownListener(this);
        boxThreeAnim = contentView.findViewById(R.id.lav_treasure_three);
        boxThreeCountdown = contentView.findViewById(R.id.tv_treasure_three_statu);
        boxThreeAnim.setOnClickListener(this);
        boxThreeCountdown.setOnClickListener(this);
        boxThreeCountdown.setonCountdownListener(this);
        // Only the gravity is set here; the full-screen width and transparent background are
        // applied in show().
        getWindow().setGravity(Gravity.BOTTOM);
        openDialog = new TreasureOpenDialog(context);
    }

    @Override
    public void onClick(View v) {
        // This dialog closes and the result dialog appears before the request is sent, so the
        // result dialog's content is filled in later by showOpenSuccess or showOpenFailed.
        dismiss();
        openDialog.show();
        // The animation view and the countdown view of the same box share a branch, so either one
        // opens that box.
        switch (v.getId()) {
            case R.id.lav_treasure_one:
            case R.id.tv_treasure_one_statu:
                openBoxOne();
                break;
            case R.id.lav_treasure_two:
            case R.id.tv_treasure_two_statu:
                openBoxTwo();
                break;
            case R.id.lav_treasure_three:
            case R.id.tv_treasure_three_statu:
                openBoxThree();
                break;
        }
    }

    /**
     * Swaps the animation for the opened image at once, before the server answers. A request is
     * sent only if setBoxes has tagged the view, with box two's countdown passed as the next box.
     */
    private void openBoxOne() {
        boxOneAnim.cancelAnimation();
        boxOneAnim.setImageResource(R.drawable.big_treasure_open1);
        if (boxOneCountdown.getTag() != null) {
            RoomBoxItem item = (RoomBoxItem) boxOneCountdown.getTag();
            requestOpenBox(item, boxTwoCountdown, boxOneCountdown);
        }
    }

    // Opens the box on the server; on success the next box (if any) starts its countdown
    private void requestOpenBox(final RoomBoxItem data, final CountdownTextView nextBoxView, final CountdownTextView tag) {
        // The progress dialog is dismissed first thing in onResult, whatever the outcome.
        RcProgressDialog.show(getContext());
        // The request names the clicked box's id and the current room id taken from KRoomJNI.
        HttpsUtils.sendRequest(ApiUtils.Room.buildClickBoxParams(data.getBoxId(), KRoomJNI.fetchRoomInfo().getRoomId()), new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int code, String result, int requestType, Object tag1) {
                RcProgressDialog.dismiss();
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (JSONUtil.isSuccess(json)) {
                            // A non-zero ret means the server refused the open, so the failure
                            // view is shown and no box state changes.
                            int ret = JSONUtil.getObjectData(json).getInt("ret");
                            if (ret != 0) {
                                openDialog.showOpenFailed();
                                return;
                            }
                            int beans = JSONUtil.getObjectData(json).getInt("beans");
                            RoomBoxItem nextBoxCountdown = null;
                            // Only boxes one and two pass a next view. The next box's seconds are
                            // converted to milliseconds, so 300 seconds starts a 300000 ms
                            // countdown, and its item is marked state 1.
                            if (nextBoxView != null && nextBoxView.getTag() != null) {
                                nextBoxCountdown = (RoomBoxItem) nextBoxView.getTag();
                                nextBoxCountdown.setState(1);
                                nextBoxView.startCountdown(nextBoxCountdown.getCountdown() * 1000, true);
                            }
                            // The same event id is posted when a countdown finishes, so listeners
                            // hear about both state changes.
                            EventBus.Event event = new EventBus.Event(-601);
                            EventBus.getInstance().post(event);
                            // State 3 with statu 1 is the same opened look that setBoxes draws for
                            // state 3.
                            data.setState(3);
                            tag.setStatu(1);
                            // Passing null when there is no next box makes the result dialog show
                            // its end tip instead of a countdown.
                            openDialog.showOpenSuccess(beans, nextBoxCountdown != null ? formatCountdown(nextBoxCountdown.getCountdown()) : null);
                        }
                    } catch (Exception e) {
                        // Parse failures are only logged; the result dialog keeps whatever it
                        // showed before.
                        e.printStackTrace();
                    }
                } else {
                    openDialog.showOpenFailed();
                }
            }
        });
    }

    /**
     * Values above 60 are shown as whole minutes with integer division, so 150 seconds shows 2. A
     * value of exactly 60 still uses the seconds string.
     */
    private String formatCountdown(int seconds) {
        return seconds > 60 ? String.format(HSingApplication.getStringRes(R.string.minute), seconds / 60) : String.format(HSingApplication.getStringRes(R.string.second), seconds);
    }

    /**
     * Box two hands box three's countdown on as the next box to start.
     */
    private void openBoxTwo() {
        boxTwoAnim.cancelAnimation();
        boxTwoAnim.setImageResource(R.drawable.big_treasure_open2);
        if (boxTwoCountdown.getTag() != null) {
            RoomBoxItem item = (RoomBoxItem) boxTwoCountdown.getTag();
            requestOpenBox(item, boxThreeCountdown, boxTwoCountdown);
        }
    }

    /**
     * The last box passes no next view, so a successful open shows the end tip.
     */
    private void openBoxThree() {
        boxThreeAnim.cancelAnimation();
        boxThreeAnim.setImageResource(R.drawable.big_treasure_open3);
        if (boxThreeCountdown.getTag() != null) {
            RoomBoxItem item = (RoomBoxItem) boxThreeCountdown.getTag();
            requestOpenBox(item, null, boxThreeCountdown);
        }
    }

    @Override
    public void show() {
        // The width and background are set after super.show(), stretching the dialog to the screen
        // width on a transparent window.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewUtil.getScreenWidth();
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onCountdownFinished(int id, View view) {
        switch (id) {
            case R.id.tv_treasure_one_statu:
                boxOneAnim.setImageResource(0);
                boxOneAnim.setAnimation("box_three.json");
                boxOneAnim.setImageAssetsFolder("images");
                boxOneAnim.setClickable(true);
                boxOneAnim.playAnimation();
                break;
            case R.id.tv_treasure_two_statu:
                boxTwoAnim.setImageResource(0);
                boxTwoAnim.setAnimation("box_two.json");
                boxTwoAnim.setImageAssetsFolder("images");
                boxTwoAnim.playAnimation();
                boxTwoAnim.setClickable(true);
                break;
            case R.id.tv_treasure_three_statu:
                boxThreeAnim.setImageResource(0);
                boxThreeAnim.setAnimation("box_one.json");
                boxThreeAnim.setImageAssetsFolder("images");
                boxThreeAnim.playAnimation();
                boxThreeAnim.setClickable(true);
                break;
        }
        // The view is found again by id so its item can be marked state 2, ready, and the event
        // posted; untagged views skip this.
        if (findViewById(id).getTag() != null) {
            ((RoomBoxItem) findViewById(id).getTag()).setState(2);
            EventBus.Event event = new EventBus.Event(-601);
            EventBus.getInstance().post(event);
        }
    }

    /**
     * Does nothing unless exactly three items are given. Otherwise it resets all boxes to closed,
     * stopped and unclickable, tags them, and then draws each box from its state. A state outside
     * 0 to 3 leaves that box closed and unclickable.
     */
    public void setBoxes(List<RoomBoxItem> boxes, long countMillis) {
        if (boxes.size() != 3) {
            return;
        }
        boxOneAnim.setImageResource(R.drawable.big_treasure_close1);
        boxTwoAnim.setImageResource(R.drawable.big_treasure_close2);
        boxThreeAnim.setImageResource(R.drawable.big_treasure_close3);
        boxOneAnim.cancelAnimation();
        boxTwoAnim.cancelAnimation();
        boxThreeAnim.cancelAnimation();
        boxOneAnim.setClickable(false);
        boxTwoAnim.setClickable(false);
        boxThreeAnim.setClickable(false);
        boxOneCountdown.setTag(boxes.get(0));
        boxTwoCountdown.setTag(boxes.get(1));
        boxThreeCountdown.setTag(boxes.get(2));
        // State 0 starts the countdown with false and state 1 with true. State 2 plays the ready
        // animation and allows clicks, and state 3 shows the opened image.
        switch (boxes.get(0).getState()) {
            case 0:
                boxOneCountdown.startCountdown(boxes.get(0).getCountdown() * 1000, false);
                break;
            case 1:
                boxOneCountdown.startCountdown(boxes.get(0).getCountdown() * 1000, true);
                // The one countMillis value is applied to every box in state 1, and only when it
                // is positive.
                if (countMillis > 0)
                    boxOneCountdown.setProgress(countMillis);
                break;
            case 2:
                boxOneCountdown.setStatu(0);
                boxOneAnim.setClickable(true);
                boxOneAnim.setImageResource(0);
                boxOneAnim.setAnimation("box_three.json");
                boxOneAnim.setImageAssetsFolder("images");
                boxOneAnim.playAnimation();

                break;
            case 3:
                boxOneAnim.setImageResource(R.drawable.big_treasure_open1);
                boxOneCountdown.setStatu(1);
                break;
        }
        // Box two follows the same state mapping as box one, using box_two.json for ready.
        switch (boxes.get(1).getState()) {
            case 0:
                boxTwoCountdown.startCountdown(boxes.get(1).getCountdown() * 1000, false);
                break;
            case 1:
                boxTwoCountdown.startCountdown(boxes.get(1).getCountdown() * 1000, true);
                if (countMillis > 0)
                    boxTwoCountdown.setProgress(countMillis);

                break;
            case 2:
                boxTwoCountdown.setStatu(0);
                boxTwoAnim.setClickable(true);
                boxTwoAnim.setImageResource(0);
                boxTwoAnim.setAnimation("box_two.json");
                boxTwoAnim.setImageAssetsFolder("images");
                boxTwoAnim.playAnimation();
                break;
            case 3:
                boxTwoAnim.setImageResource(R.drawable.big_treasure_open2);
                boxTwoCountdown.setStatu(1);
                break;
        }
        // Box three follows the same mapping, using box_one.json for ready.
        switch (boxes.get(2).getState()) {
            case 0:
                boxThreeCountdown.startCountdown(boxes.get(2).getCountdown() * 1000, false);
                break;
            case 1:
                boxThreeCountdown.startCountdown(boxes.get(2).getCountdown() * 1000, true);
                if (countMillis > 0)
                    boxThreeCountdown.setProgress(countMillis);
                break;
            case 2:
                boxThreeCountdown.setStatu(0);
                boxThreeAnim.setClickable(true);
                boxThreeAnim.setImageResource(0);
                boxThreeAnim.setAnimation("box_one.json");
                boxThreeAnim.setImageAssetsFolder("images");
                boxThreeAnim.playAnimation();
                break;
            case 3:
                boxThreeAnim.setImageResource(R.drawable.big_treasure_open3);
                boxThreeCountdown.setStatu(1);
                break;
        }
    }
}
