/*
 * Hosts one room fragment on a full-screen window that stays awake, and hands it back presses,
 * permission results and some new intents. Activity results go to the shared room presenter
 * instead. The activity subscribes to the shared event bus for id 6603, and that event calls
 * finish(). finish() schedules a 200 ms delayed task that removes the fragment (only if onDestroy
 * has not yet run), unsubscribes, and then starts nextIntent if one was set. Each resume posts
 * event 6604, and a down touch outside the input area hides the soft keyboard.
 */
package com.km.kroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.km.kroom.KRoomPresenter;
import com.km.kroom.ui.fragment.KRoomFragment;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class KRoomWrapperActivity extends BasicUmengReportActivity implements EventBus.EventSubscriber {
    private KRoomFragment roomFragment;

    /**
     * Set in onDestroy and read by the delayed task in finish(), so no fragment transaction is
     * started on an activity that is already destroyed.
     */
    private boolean destroyed;

    /**
     * If this is non-null when the delayed task in finish() runs, it is started from here after
     * the fragment is removed.
     */
    public Intent nextIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        setContentView(R.layout.activity_base);
        findViewById(R.id.tool_bar).setVisibility(View.GONE);
        EventBus.getInstance().subscribe(this, 6603);
        FragmentManager fm = getSupportFragmentManager();
        // A fragment left over from restored state under the same tag is removed in the same
        // transaction, so only the new instance held in roomFragment stays attached.
        Fragment fragment = fm.findFragmentByTag("KRoomFragment");
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
        }
        roomFragment = new KRoomFragment();
        ft.add(R.id.frame_layout, roomFragment, "KRoomFragment");
        // Allowing state loss lets the commit go through even after state was saved; the cost is
        // that the transaction may not survive a later restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void reportPageStart() {
    }

    @Override
    protected void reportPageEnd() {
        // Page start reports nothing; page end records a fixed click id.
        ReportUtil.recordClick(96);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs 200 ms after finishing starts, so unsubscription happens only here; until then the
        // activity still gets bus events.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(roomFragment);
                    ft.commitAllowingStateLoss();
                }
                if (HSingApplication.debugEnabled) {
                    EventBus.getInstance().post(new EventBus.Event(6605));
                }
                EventBus.getInstance().unsubscribe(KRoomWrapperActivity.this);
                if (nextIntent != null) {
                    startActivity(nextIntent);
                }
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().post(new EventBus.Event(6604));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent makes later getIntent calls see this intent. The game view is released only
        // when the extra "param_onattach" is true and the fragment already has a view.
        if (roomFragment != null && roomFragment.getView() != null && intent.getBooleanExtra("param_onattach", false)) {
            roomFragment.releaseGameView();
        }
    }

    @Override
    public void onBackPressed() {
        if (roomFragment != null) {
            // While a fragment exists, back presses are fully consumed by it and super is not
            // called.
            roomFragment.handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the room's Facebook share reports through its handler's callback manager
        KRoomPresenter.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEvent(EventBus.Event evt) {
        // Only event 6603 is acted on; every other id is ignored.
        if (evt.eventId == 6603) {
            LogUtil.debug("KRoomWrapperActivity:", "finish");
            KRoomWrapperActivity.this.finish();
        }
    }

    /**
     * 将权限请求结果转交给房间Fragment处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (roomFragment != null) {
            roomFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 触摸事件的拦截,获取当前触摸是否在输入区域之外,是的话隐藏掉输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once finishing, every touch is swallowed and nothing below reacts during the delay
        // before removal.
        if (isFinishing()) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && isTouchOutsideInput(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //判断点击区域是否在输入框外面，如果是则返回true，隐藏键盘。
    private boolean isTouchOutsideInput(View v, MotionEvent event) {
        // The input area is looked up on every call; if the layout has none, a touch never counts
        // as outside.
        View vInput = findViewById(R.id.rl_input);
        if (vInput == null) {
            return false;
        }
        int[] l = {0, 0};
        vInput.getLocationInWindow(l);
        int left = l[0],
                top = l[1],
                bottom = top + vInput.getHeight(),
                right = left + vInput.getWidth();
        // Both sides are window coordinates, and the hit box reaches 50 dp above the input's top.
        // Example: top 1000 px, height 120, 50 dp = 150 px, so inside means y strictly between 850
        // and 1120. Because the comparisons are strict, exact edges count as outside.
        return !((event.getX() > left && event.getX() < right
                && event.getY() > (top - ViewUtil.dp2px(50.0F)) && event.getY() < bottom));
    }

    public void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
