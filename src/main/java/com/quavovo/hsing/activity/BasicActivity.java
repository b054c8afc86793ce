package com.quavovo.hsing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.km.base.ui.BaseView;
import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;

/**
 * Base of the app's screens: puts the layout under a toolbar (unless useBaseToolbar() is false),
 * styles the status bar, closes on a swipe from the start edge, and gives toast, loading dialog,
 * keyboard, record permission and local-file playback helpers.
 */
public class BasicActivity extends AppCompatActivity implements BaseView, PlayerManager.OnPlayerListener {

    protected LoadingDialog loadingDialog;
    protected PlayerManager player;
    /**
     * An edit text whose keyboard is hidden when the screen pauses.
     */
    protected EditText focusEditText;
    /**
     * Toolbar navigation listener: goes back.
     */
    public final View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goBack();
        }
    };

    private Toolbar toolbar;
    private float swipeStartX = -1;
    private float swipeStartY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateSystemUi();
    }

    @Override
    public void setContentView(int layoutResID) {
        // A screen that sets the base frame itself gets it once, not nested.
        if (useBaseToolbar() && layoutResID != R.layout.activity_base) {
            super.setContentView(R.layout.activity_base);
            ViewGroup frame = findViewById(R.id.frame_layout);
            LayoutInflater.from(this).inflate(layoutResID, frame, true);
            toolbar = findViewById(R.id.toolbar);
        } else {
            super.setContentView(layoutResID);
            toolbar = findViewById(R.id.toolbar);
        }
    }

    @Override
    public void setContentView(View view) {
        if (useBaseToolbar()) {
            super.setContentView(R.layout.activity_base);
            ViewGroup frame = findViewById(R.id.frame_layout);
            frame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            toolbar = findViewById(R.id.toolbar);
        } else {
            super.setContentView(view);
        }
    }

    /**
     * Whether setContentView puts the layout under the base toolbar.
     */
    public boolean useBaseToolbar() {
        return true;
    }

    /**
     * The base toolbar, or null when the screen does not use it.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Sets the toolbar title; with showBack, a back button that goes back.
     */
    public void initTitle(@StringRes int titleRes, boolean showBack) {
        initTitle(HSingApplication.getStringRes(titleRes), showBack);
    }

    public void initTitle(String title, boolean showBack) {
        if (showBack) {
            ToolBarUtil.setTitleWithListener(getToolbar(), this, title, navigationClickListener);
        } else {
            ToolBarUtil.setTitle(getToolbar(), this, title);
        }
    }

    /**
     * Dark status bar icons, for light screens.
     */
    protected boolean isLightStatusBarEnabled() {
        return true;
    }

    protected boolean useTransparentStatusBar() {
        return true;
    }

    /**
     * Whether a swipe from the start edge closes the screen.
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Applies the status bar style; runs on create and whenever the window regains focus.
     */
    public void updateSystemUi() {
        Window window = getWindow();
        int flags = window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (useTransparentStatusBar()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        window.getDecorView().setSystemUiVisibility(buildSystemUiVisibility(flags));
    }

    /**
     * The given system UI flags plus this screen's status bar icon style.
     */
    public int buildSystemUiVisibility(int flags) {
        return isLightStatusBarEnabled() ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags;
    }

    public void setStatusBarVisible(boolean visible) {
        if (visible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Leaves the screen (toolbar back); the back key by default.
     */
    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            updateSystemUi();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSwipeBackEnabled()) {
            float edge = 20 * getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    swipeStartX = ev.getX() <= edge ? ev.getX() : -1;
                    swipeStartY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (swipeStartX >= 0) {
                        float dx = ev.getX() - swipeStartX;
                        float dy = Math.abs(ev.getY() - swipeStartY);
                        swipeStartX = -1;
                        // A mostly horizontal move of a third of the screen width goes back.
                        if (dx > getResources().getDisplayMetrics().widthPixels / 3f && dx > 2 * dy
                                && dx > ViewConfiguration.get(this).getScaledTouchSlop()) {
                            onBackPressed();
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    swipeStartX = -1;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True where this screen takes a room jump over itself (RestMatcher then builds no intent); none does by default.
     */
    public boolean isJumpHandled() {
        return false;
    }

    /**
     * The screen can still show UI: not finishing and not destroyed.
     */
    public boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (focusEditText != null) {
            hideKeyboard(focusEditText);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (player != null) {
            player.stop();
            player = null;
        }
        super.onDestroy();
    }

    public void hideKeyboard(View view) {
        if (view != null) {
            hideKeyboard(view.getWindowToken());
        }
    }

    public void hideKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * True while a voice room holds the microphone, so a recording can't start; the user is then
     * told with tip, or with the standard message when tip is null.
     */
    public boolean isRecordBlocked(CharSequence tip) {
        if (!KRoomCore.getInstance().isJoined()) {
            return false;
        }
        RCToast.show(this, tip != null ? tip : String.format(HSingApplication.getStringRes(R.string.record_error_kroom), HSingApplication.getStringRes(R.string.app_name)));
        return true;
    }

    /**
     * True when audio may be recorded; otherwise asks for the permission with requestCode (the
     * answer comes to onRequestPermissionsResult) and returns false.
     */
    public boolean checkRecordPermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
        return false;
    }

    /**
     * Plays a local audio file, stopping what was playing.
     */
    public void startPlay(String path) {
        if (player == null) {
            player = new PlayerManager();
            player.setOnPlayerListener(this);
        }
        player.stop();
        player.playFile(path);
    }

    /**
     * Plays the work workId of the user uid from url (cached by PlayerManager), stopping what was
     * playing.
     */
    public void startPlay(int uid, int workId, String url, boolean looping) {
        if (player == null) {
            player = new PlayerManager();
            player.setOnPlayerListener(this);
        }
        player.stop();
        player.setLooping(looping);
        player.playSong(workId, url);
    }

    /**
     * Starts the work like startPlay and, with paused, holds it paused at once, so seekTo can place
     * it before it is heard.
     */
    public void preparePlay(int uid, int workId, String url, boolean looping, boolean paused) {
        startPlay(uid, workId, url, looping);
        if (paused) {
            pausePlay();
        }
    }

    public void pausePlay() {
        if (player != null) {
            player.pause();
        }
    }

    public void stopPlay() {
        if (player != null) {
            player.stop();
        }
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Id of the song the player holds, -1 before anything was played.
     */
    public int getPlayingSongId() {
        return player == null ? -1 : player.getSongId();
    }

    @Override
    public void onProgress(long currentTime, long totalTime) {
    }

    @Override
    public void onFileReady(String path) {
    }

    @Override
    public void onError2(String msg, int songID, String url) {
    }

    @Override
    public void onPlayStart(int songID, String url) {
    }

    @Override
    public void onCompletion2() {
    }

    @Override
    public void showMessageRes(@StringRes int res) {
        // a toast needs no window of this screen: it shows when the screen is finishing too
        RCToast.show(getApplicationContext(), res);
    }

    @Override
    public void showToast(CharSequence s) {
        if (isActive()) {
            RCToast.show(this, s);
        }
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        showToast(errorMessage);
    }

    @Override
    public void showNetworkError() {
        showMessageRes(R.string.no_network);
    }

    @Override
    public void showLoading() {
        if (!isActive()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void hideEmptyView() {
    }

    @Override
    public Activity getActivity2() {
        return this;
    }
}
