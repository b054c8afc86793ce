/*
 * A GSY video player with its own layout that ignores double taps and blocks the swipe gestures
 * for seeking, volume and brightness. Normal playback handling is left to StandardGSYVideoPlayer.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.km.live.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class EmptyControlVideo extends StandardGSYVideoPlayer {

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public int getLayoutId() {
        // The base player inflates this layout as its view.
        return R.layout.empty_control_video;
    }

    /**
     * 双击暂停/播放
     * 重载为空方法，不处理双击
     */
    @Override
    public void touchDoubleUp(MotionEvent e) {
    }

    /**
     * 滑动手势：禁用快进、音量和亮度调节
     */
    @Override
    public void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // Super runs first and may set the three flags from the drag distances. Clearing them
        // afterwards turns off the gestures they stand for.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }
}
