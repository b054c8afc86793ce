/*
 * Base fragment for the app's screens. It implements BaseView and the PlayerManager listener.
 * Toasts are shown only while the host activity is alive. One PlayerManager per fragment is
 * created on first playback and stopped on pause and when the view is destroyed. A loading dialog
 * is created on first use: hideEmptyView shows it and showNetworkError dismisses it. Several
 * BaseView and player callbacks are left empty for subclasses to override.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.km.base.ui.BaseView;
import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;

public class BasicFragment extends Fragment implements BaseView, PlayerManager.OnPlayerListener {

    /**
     * Null until the first playSongLooped, which creates it through initPlayer; every other player
     * method checks for null first.
     */
    protected PlayerManager player;
    /**
     * Created by the first hideEmptyView with the activity attached at that moment, then reused.
     */
    protected LoadingDialog loadingDialog;

    /**
     * Gives BaseView callers the host activity; it is null while the fragment is detached.
     */
    @Override
    @Nullable
    public Activity getActivity2() {
        return super.getActivity();
    }

    protected String getResString(int id) {
        return HSingApplication.getStringRes(id);
    }

    @Override
    public void showMessageRes(@StringRes int id) {
        // Nothing is shown when the activity is null, destroyed or finishing, so late network
        // callbacks don't toast on a dead screen.
        if (isActivityAlive()) {
            RCToast.show(getContext(), HSingApplication.getStringRes(id));
        }
    }

    @Override
    public void showToast(CharSequence message) {
        if (isActivityAlive()) {
            RCToast.show(getContext(), message);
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
        // The standard message is the record_error_kroom string formatted with the app name as its
        // single argument.
        RCToast.show(getContext(), tip != null ? tip : String.format(getResString(R.string.record_error_kroom), getResString(R.string.app_name)));
        return true;
    }

    /**
     * Activity is alive
     */
    public boolean isActivityAlive() {
        Activity activity = getActivity();

        // All three checks are needed: a detached fragment has no activity, and an attached one
        // can already be finishing or destroyed.
        return null != activity && !activity.isDestroyed() && !activity.isFinishing();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Stops whatever this fragment's player is playing before it sets looping and starts songId
     * from filePath, so one fragment never plays two songs at once.
     */
    public void playSongLooped(int songId, String filePath, boolean looping) {
        if (null == player) {
            initPlayer();
        }
        player.stop();
        player.setLooping(looping);
        player.playSong(songId, filePath);
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void showErrorMessage(String message) {

    }

    @Override
    public void hideEmptyView() {
        // Shows the loading dialog; it is skipped when detached, because the dialog needs an
        // activity.
        if (null != getActivity()) {
            if (null == loadingDialog) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.show();
        }
    }

    @Override
    public void showNetworkError() {
        // Dismisses the loading dialog only when it exists and is showing, so calling this with no
        // dialog does nothing.
        if (null != loadingDialog) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void finish() {

        if (null != getActivity()) {
            getActivity().finish();
        }
    }

    public int getPlayingSongId() {
        // -1 means no player has been created yet.
        return null == player ? -1 : player.getSongId();
    }

    private void initPlayer() {
        // The null check makes repeated calls keep the same player and its listener registration.
        if (null == player) {
            player = new PlayerManager();
            player.setOnPlayerListener(this);
        }
    }

    /**
     * The player callbacks below do nothing here; subclasses override the ones they need.
     */
    @Override
    public void onProgress(long current, long duration) {

    }

    @Override
    public void onPlayStart(int songId, String local) {

    }

    @Override
    public void onCompletion2() {

    }

    @Override
    public void onError2(String error, int id, String desc) {

    }

    @Override
    public void onFileReady(String local) {

    }

    @Override
    public void onPause() {
        super.onPause();

        // Any playback stops whenever the fragment leaves the foreground.
        stopPlayer();
    }

    public void stopPlayer() {
        if (null != player) {
            player.stop();
        }
    }

    public boolean isPlayerPlaying() {
        return null != player && player.isPlaying();
    }

    @Override
    public void onDestroyView() {
        // Playback is stopped and the loading dialog dismissed before the view goes away, so
        // neither outlives the view.
        stopPlayer();
        showNetworkError();
        super.onDestroyView();
    }
}
