/*
 * Keeps a listener, a resource fetcher, a loop count and a scale type for an animation view;
 * unlike VAP, it never calls onVideoRender or asks the fetcher for slot images and texts, and it
 * ignores the loop count and scale type.
 */
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for VAP's AnimView (library not served). It decodes nothing: a play of a file that can
 * be opened starts and completes at once, reported to the listener on the main thread; one that
 * can't be opened fails.
 */
public class AnimView extends FrameLayout {
    private IAnimListener animListener;
    private IFetchResource fetchResource;
    private int loop = 1;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private boolean playing;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimListener(IAnimListener animListener) {
        this.animListener = animListener;
    }

    public void setFetchResource(IFetchResource fetchResource) {
        this.fetchResource = fetchResource;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void startPlay(File file) {
        play(file != null && file.canRead(), "file not found: " + file);
    }

    public void startPlay(AssetManager assetManager, String assetsPath) {
        boolean found;
        try {
            InputStream in = assetManager.open(assetsPath);
            in.close();
            found = true;
        } catch (IOException e) {
            found = false;
        }
        play(found, "asset not found: " + assetsPath);
    }

    private void play(final boolean found, final String failure) {
        playing = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!playing || animListener == null) {
                    return;
                }
                playing = false;
                if (!found) {
                    animListener.onFailed(1, failure);
                    return;
                }
                animListener.onVideoStart();
                animListener.onVideoComplete();
                animListener.onVideoDestroy();
            }
        });
    }

    public void stopPlay() {
        playing = false;
    }
}
