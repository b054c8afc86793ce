/*
 * Plays gift animations one at a time in a full-screen, transparent, non-touchable dialog that
 * hosts an AnimPlayView. Items reach the pending queue in two ways: enqueue puts one at the head,
 * and a finished preload from GiftRes appends one at the tail. playNext takes the next item only
 * while nothing is playing and starts it from assets or from a file. It also arms a 15-second
 * timeout, so either onComplete or the timeout leads to onPlayFinished. onPlayFinished runs the
 * item's callback, clears the playing flag, and loops back into playNext. The dialog is shown on
 * the first start and dismissed when the queue runs dry, and divineView is kept told whether a
 * gift is showing.
 */
package com.sq.gift;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.km.kroom.ui.XiaoyinDivineView;
import com.km.live.R;
import com.sq.view.animplay.AnimPlayView;
import com.sq.view.animplay.IAnimPlayView;
import com.sq.view.animplay.IPlayCallBack;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.BaseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class SvgaGift implements GiftRes.DownloadListener {
    public XiaoyinDivineView divineView;
    public ViewGroup.LayoutParams layoutParams;
    public AnimPlayView animView;
    /**
     * A thread-safe queue, because items are offered from ThreadPool threads in onFinish as well
     * as from callers of enqueue.
     */
    public Queue<SvgaGiftInfo> pending = new LinkedBlockingQueue<>();
    /**
     * True from the start of a playback until onPlayFinished; while set, playNext returns without
     * touching the queue.
     */
    public AtomicBoolean playing = new AtomicBoolean(false);
    /**
     * Also serves as the monitor for dialog show and dismiss, so the dialog is shown once and
     * dismissed once per showing.
     */
    public AtomicBoolean dialogShowing = new AtomicBoolean(false);
    /**
     * URLs this instance is still waiting on, so release can unregister it from GiftRes.
     */
    public Set<String> loadingUrls = new HashSet<>();
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fallback for when onComplete never arrives; it is posted for 15000 ms at each playback
     * start.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onPlayFinished();
        }
    };

    public BaseDialog dialog;

    public SvgaGift(BasicActivity activity, @Nullable XiaoyinDivineView divineView) {
        this.divineView = divineView;
        animView = new AnimPlayView(activity);
        animView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A single loop with auto-play off, so playback starts only through playNext.
        animView.setLoops(1);
        animView.setClickable(false);
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animView.setLayoutParams(layoutParams);
        animView.setAutoPlay(false);

        dialog = new BaseDialog(activity, android.R.style.Theme_Panel) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                LogUtil.debug("AnimPlayView", "SvgaGift onCreate");
                // Must come before super.onCreate and setContentView, because a window feature
                // cannot be requested once content is set.
                requestWindowFeature(Window.FEATURE_NO_TITLE);

                super.onCreate(savedInstanceState);
                setContentView(animView, layoutParams);

                WindowManager.LayoutParams params = getWindow().getAttributes();
                // -1 is MATCH_PARENT, so the dialog window covers the whole screen.
                params.width = -1;
                params.height = -1;
                // From API 28 the window may extend into the display cutout, so the animation also
                // covers the notch area.
                if (Build.VERSION.SDK_INT >= 28) {
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                params.dimAmount = 0;
                getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                getWindow().setAttributes(params);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE let touches and focus pass through to
                // the activity beneath the animation.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                getWindow().setStatusBarColor(Color.TRANSPARENT);//状态栏透明
                getWindow().getDecorView().setSystemUiVisibility(activity.buildSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
            }
        };
        animView.setPlayCallBack(new IPlayCallBack() {
            @Override
            public void onStart() {
                animView.setVisibility(View.VISIBLE);
                synchronized (dialogShowing){
                    // getAndSet inside the lock means only the first start after a dismiss calls
                    // show.
                    if(!dialogShowing.getAndSet(true)){
                        dialog.show();
                    }
                }
            }

            @Override
            public void onComplete() {
                // Cancels the timeout so onPlayFinished runs once for this playback, not a second
                // time 15 s later.
                handler.removeCallbacks(timeoutTask);
                onPlayFinished();
            }
        });
    }

    public void onPlayFinished() {
        // The tag set by playNext identifies which item just ended, so its callback can be run.
        SvgaGiftInfo info = (SvgaGiftInfo) animView.getTag(R.id.res_display_tag);
        if(info != null && info.callback != null){
            info.callback.onFinished();
        }
        playing.set(false);
        animView.setVisibility(View.GONE);
        playNext();
    }

    /**
     * Puts the new item at the head by rebuilding the queue. Example: pending [A, B], enqueue C
     * gives [C, A, B]. If nothing is playing, C starts at once.
     */
    public void enqueue(SvgaGiftInfo svgaGiftInfo) {
        List<SvgaGiftInfo> svgaGiftInfoList = new ArrayList<>(pending);
        pending.clear();
        pending.offer(svgaGiftInfo);
        pending.addAll(svgaGiftInfoList);
        playNext();
    }

    public void preload(String url) {
        if(Utils.isEmpty(url)){
            return;
        }
        // The URL is tracked so release can unregister this listener if the download is still
        // pending.
        loadingUrls.add(url);
        // After 15 s this instance stops listening for the URL even if the download is still
        // running, so a late result is not played.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GiftRes.instance.removeListener(url, SvgaGift.this);
                loadingUrls.remove(url);
            }
        },  15000L);
        // If the file is already cached, GiftPreloadTask calls onFinish straight away on a pool
        // thread.
        ThreadPool.getInstance().execute(new GiftPreloadTask(GiftRes.instance, url, this));
    }

    /**
     * Clearing all handler callbacks cancels the pending timeout and every 15-second unregister
     * task. The loop below then unregisters the outstanding URLs itself.
     */
    public void release(){
        pending.clear();
        animView.stop();
        dialog.dismiss();
        handler.removeCallbacksAndMessages(null);
        Set<String> tmps = new HashSet<>(loadingUrls);
        for (String url : tmps){
            GiftRes.instance.removeListener(url,this);
        }
    }

    @Override
    public void onFinish(boolean isSuccess, String downloadUrl) {
        loadingUrls.remove(downloadUrl);
        if (isSuccess) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SvgaGiftInfo info = GiftRes.instance.getGiftInfo(downloadUrl, null);
                    if (info != null) {
                        pending.offer(info);
                        playNext();
                    }
                }
            });
        }
    }

    public final void dismissDialog(){
        synchronized (dialogShowing){
            if(dialogShowing.getAndSet(false)){
                dialog.dismiss();
            }
        }
    }

    /**
     * Synchronized because it is entered from the main thread and from pool threads. It recurses
     * to skip an item whose file is missing or whose start threw, so each such item is dropped and
     * the next one is tried.
     */
    synchronized public void playNext() {
        try {
            if (playing.get()) {
                return;
            }
            // Clears any timeout left from the previous item before a new one may be armed.
            handler.removeCallbacks(timeoutTask);
            SvgaGiftInfo info = pending.poll();
            if (info != null) {
                if (divineView != null) {
                    divineView.setGiftIdle(false);
                }
                // Stored on the view so onPlayFinished can find this item's callback.
                animView.setTag(R.id.res_display_tag, info);
                if (info.scaleType != null) {
                    animView.setScaleType(info.scaleType);
                }
                // Type 1 plays path from assets; any other type must point to an existing file on
                // disk.
                if(info.type == 1 && !TextUtils.isEmpty(info.path)){
                    playing.set(true);
                    animView.playFromAssets(info.path,new IAnimPlayView.PlayDynamicInfo(info.extras,null));
                    handler.postDelayed(timeoutTask, 15000L);
                }else if (!TextUtils.isEmpty(info.path) && !playing.get()) {
                    File file = new File(info.path);
                    if (file.exists()) {
                        playing.set(true);
                        animView.playFromFile(file.getAbsolutePath(),new IAnimPlayView.PlayDynamicInfo(info.extras,null));
                        handler.postDelayed(timeoutTask, 15000L);
                    } else {
                        playNext();
                    }
                }
            } else {
                dismissDialog();
                if (divineView != null) {
                    divineView.setGiftIdle(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            playNext();
        }
    }
}
