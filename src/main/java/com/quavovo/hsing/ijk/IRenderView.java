/*
 * Declares a video render target for the ijk player. It exposes its View and accepts the video
 * size, sample aspect ratio, aspect mode and rotation. It reports surface lifecycle to registered
 * callbacks, whose holders bind a player to the surface.
 */
package com.quavovo.hsing.ijk;

import androidx.annotation.NonNull;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IRenderView {
    /**
     * 获取渲染视图
     */
    View getView();

    /**
     * 判断是否需要等待
     */
    boolean shouldWaitForResize();

    /**
     * 设置视频尺寸
     */
    void setVideoSize(int v, int v1);

    /**
     * 设置宽高比
     */
    void setVideoSampleAspectRatio(int px, int px1);

    /**
     * 设置渲染模式
     */
    void setAspectRatio(int aspectRatio);

    /**
     * 设置视频转向
     */
    void setVideoRotation(int degree);

    /**
     * 持有者接口
     */
    interface ISurfaceHolder {
        /**
         * 获取渲染器
         */
        @NonNull
        IRenderView getRenderView();

        /**
         * 绑定播放器
         */
        void bindMediaPlayer(IMediaPlayer mp);
    }

    /**
     * Surface回调
     */
    interface IRenderCallback {

        /**
         * Receives the holder of a newly created surface along with its width and height.
         */
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        /**
         * Receives the holder with the surface's new format, width and height.
         */
        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        /**
         * Receives the holder of a surface that is being destroyed.
         */
        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }

    /**
     * 添加渲染回调
     */
    void addRenderCallback(@NonNull IRenderCallback callback);

    /**
     * 移除渲染回调
     */
    void removeRenderCallback(@NonNull IRenderCallback callback);
}
