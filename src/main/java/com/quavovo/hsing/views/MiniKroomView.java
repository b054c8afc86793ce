/*
 * Floating overlay window showing a room cover that rotates while visible. It can be dragged, and
 * it can be closed. Events 6606, 6605, 6604 and 6603 from the shared bus set the cover, show, hide
 * and reset it. Taps and closing are posted back as 6601 and 6602. Showing checks the overlay
 * permission and offers a settings dialog when it is missing. The window parameters are created
 * lazily on first show and reused. release must be called to unsubscribe and drop the activity;
 * after that, bus events are ignored.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ViewUtil;

public class MiniKroomView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, EventBus.EventSubscriber {

    private ImageView closeButton;
    private BorderRoundImageView coverImage;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private RcConfirmDialog permissionDialog;
    private Activity activity;
    private Animation rotateAnimation;
    /**
     * Raw screen position of the last ACTION_DOWN, used to tell a tap from a drag.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Raw position of the previous touch event, updated on each move to get the step delta.
     */
    int lastRawX = 0;
    int lastRawY = 0;

    /**
     * Subscribes to the bus here, so every instance must later be released.
     */
    public MiniKroomView(Activity context) {
        super(context);
        setup(context);
        initViews();
    }

    private void addToWindow() {
        if (windowManager == null) {
            // Parameters are built once and kept, so a later show re-adds the view where it was
            // last dragged.
            windowManager = (WindowManager) HSingApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            // From API 26 only TYPE_APPLICATION_OVERLAY can be used for app overlays; older
            // releases use the system alert type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            layoutParams.width = ViewUtil.dp2px(74);
            layoutParams.height = ViewUtil.dp2px(74);
            // With top-left gravity, the 74 dp square starts 94 dp from the right and 142 dp from
            // the bottom. That leaves a 20 dp right margin and a 68 dp bottom margin.
            layoutParams.x = ViewUtil.getScreenWidth() - ViewUtil.dp2px(94);
            layoutParams.y = ViewUtil.getScreenHeight() - ViewUtil.dp2px(142);
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            // Not focusable, so keys and input focus stay with the app window underneath.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        // Any failure from addView is printed and ignored, so showFloating still completes.
        try {
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setup(Activity context) {
        activity = context;
        setClickable(true);
        setOnTouchListener(this);
        // These are the four event ids handled in onEvent.
        EventBus.getInstance().subscribe(this, 6606, 6605, 6604, 6603);
    }

    public void release(){
        EventBus.getInstance().unsubscribe(this);
        dismissPermissionDialog();
        // With activity null, onEvent and showPermissionDialog return early, and show skips the
        // permission check.
        activity = null;
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.kroom_mini_layout, this);
        coverImage = rootView.findViewById(R.id.cover_riv);
        coverImage.setmBorder(ViewUtil.dp2px(3));
        coverImage.setmBorderColor(Color.parseColor("#CCCCCC"));
        closeButton = rootView.findViewById(R.id.iv_close_room);
        closeButton.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                // dx is the reverse of the finger step. Example: lastRawX 100, rawX 110 gives dx
                // -10, so x -= dx moves the window 10 px right.
                int dx = lastRawX - rawX;
                int dy = lastRawY - rawY;
                // Reads back the window parameters the view was added with, so the drag edits the
                // live position.
                layoutParams = (WindowManager.LayoutParams) getLayoutParams();
                layoutParams.x -= dx;
                layoutParams.y -= dy;
                if (windowManager != null) {
                    try {
                        windowManager.updateViewLayout(this, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getRawX() - touchDownX;
                int upY = (int) event.getRawY() - touchDownY;
                // Example: a net move of 6 by 8 px gives 10, a tap, while 9 by 12 gives 15, not a
                // tap.
                int distance = (int) Math.sqrt(upX * upX + upY * upY);
                // a short movement counts as a tap on the floating view
                if (distance < 15) {
                    EventBus.getInstance().post(new EventBus.Event(6601));
                }
                break;
            default:
                break;
        }
        // Returning false leaves the touch to the view's normal handling, so the close button's
        // click still works.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_room:
                EventBus.Event event = new EventBus.Event(6602);
                // false is passed as data with the close event.
                event.data = false;
                EventBus.getInstance().post(event);
                hideAndReset();
                break;
            default:
                break;
        }
    }

    public void loadCover(String url){
        ImageLoader.getInstance().displayImage(url, coverImage);
    }

    /**
     * Stops rotation before removal. A failed removeView, for example when the view is not in the
     * window, is printed and ignored.
     */
    public void hide() {
        stopRotate();
        setVisibility(View.INVISIBLE);
        if (windowManager != null) {
            try {
                windowManager.removeView(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On API 23 and up, with an activity, the dialog is shown only when both canDrawOverlays and
     * the app-op check deny drawing. Otherwise, and on older releases, the view is shown at once.
     */
    public void show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
            AppOpsManager appOpsMgr = null;
            // -1 is not MODE_ALLOWED, so it counts as denied if the app-op check is skipped.
            int mode = -1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appOpsMgr = (AppOpsManager) HSingApplication.getInstance().getSystemService(Context.APP_OPS_SERVICE);
                mode = appOpsMgr.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), HSingApplication.getInstance().getPackageName());
            }
            if (!Settings.canDrawOverlays(activity) && mode != AppOpsManager.MODE_ALLOWED) {
                showPermissionDialog();
            } else {
                showFloating();
            }
        } else {
            showFloating();
        }
    }

    public void showFloating() {
        addToWindow();
        setVisibility(View.VISIBLE);
        startRotate();
    }

    private void startRotate(){
        // Loaded once and reused for every show.
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_ani);
        }
        coverImage.startAnimation(rotateAnimation);
    }

    private void stopRotate(){
        coverImage.clearAnimation();
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Events arriving after release or while the activity is finishing are dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (event.eventId) {
            case 6606:
                KRoom room = (KRoom) event.data;
                if (room != null) {
                    loadCover(room.getPic_url());
                }
                // 6606 sets this flag, and hideAndReset clears it again.
                HSingApplication.debugEnabled = true;
                break;
            case 6605:
                show();
                break;
            case 6604:
                hide();
                break;
            case 6603:
                hideAndReset();
                break;
            default:
                break;
        }
    }

    /**
     * Used for the close button and event 6603; plain hide (6604) leaves the flag set.
     */
    private void hideAndReset() {
        hide();
        HSingApplication.debugEnabled = false;
    }

    private RcConfirmDialog createPermissionDialog() {
        // Built once and cached until dismissPermissionDialog clears it, so the buttons are wired
        // only once.
        if (permissionDialog == null) {
            permissionDialog = new RcConfirmDialog(activity);
            permissionDialog.setMessageGravity(Gravity.CENTER);
            permissionDialog.setPositiveButton(HSingApplication.getStringRes(R.string.allow_permission), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                    try {
                        // Opens the system overlay settings page for this package. The result
                        // comes back to the activity with request code 101.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, 101);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        // If no activity handles the settings intent, the dialog is shown again.
                        showPermissionDialog();
                    }
                }
            });
            permissionDialog.setNegativeButton(HSingApplication.getStringRes(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        return permissionDialog;
    }

    public void showPermissionDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        permissionDialog = createPermissionDialog();
        // Guards against showing the same cached dialog twice.
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    public void dismissPermissionDialog() {
        if(permissionDialog != null){
            permissionDialog.dismiss();
            // Clearing the cache makes the next showPermissionDialog build a fresh dialog for the
            // current activity.
            permissionDialog = null;
        }
    }
}
