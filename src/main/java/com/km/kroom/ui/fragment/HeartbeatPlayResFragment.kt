/*
 * Shows a full-screen, non-cancelable dialog that plays an SVGA animation picked by the confession
 * result's level. It fills the animation's dynamic slots with bitmaps of the value text, a level
 * icon, and each present user's nickname and avatar. The companion factory sets the result and
 * listeners as fields before the view exists, and a null result dismisses the dialog at once. The
 * layout pass, the icon preload, the avatar loads and the asset decode all write into one shared
 * SVGADynamicEntity, which is handed to the drawable when decoding completes. The dialog closes
 * when the animation finishes, when decoding fails, or when the close button is tapped.
 */
package com.km.kroom.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.km.kroom.entity.KConfessionResult
import com.km.live.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.sq.anima.SvgaRes
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.sq.image.LoadListener
import com.sq.view.SqSvgaImageView
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.ImageUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

class HeartbeatPlayResFragment : BaseDialogFragment() {
    companion object {
        /**
         * The arguments Bundle is left empty; the result and both listeners go straight into
         * fields, so they live only on this instance.
         */
        fun newInstance(result: KConfessionResult, cancelListener: DialogInterface.OnCancelListener?, dismissListener: DialogInterface.OnDismissListener?): HeartbeatPlayResFragment {
            val args = Bundle()
            val fragment = HeartbeatPlayResFragment()
            fragment.arguments = args
            fragment.result = result
            fragment.dismissListener = dismissListener
            fragment.cancelListener = cancelListener
            return fragment
        }
    }

    /**
     * Stretches the window edge to edge with no dim, extends into the display cutout on P and
     * later, and gives it a transparent status bar using flags built by the host activity, so the
     * host must be a BasicActivity or the cast throws.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let {
            it.attributes?.let {
                it.width = WindowManager.LayoutParams.MATCH_PARENT
                it.height = WindowManager.LayoutParams.MATCH_PARENT
                it.dimAmount = 0f
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    it.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }
        }
        dialog.window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.statusBarColor = Color.TRANSPARENT
            it.decorView.systemUiVisibility =
                    ((activity as BasicActivity).buildSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE))
        }
        // Back presses and outside touches do nothing; only the close button, the end of the
        // animation or a decode error closes the dialog.
        isCancelable = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kroom_fragment_heartbeat_play_res, container, false)
    }


    /**
     * These lazy lookups call requireView, so first use must come after onCreateView;
     * onViewCreated is the earliest point that satisfies this.
     */
    private val svgaImage by lazy { requireView().findViewById<SqSvgaImageView>(R.id.svgaImae)!! }

    // 关闭
    private val closeButton by lazy { requireView().findViewById<ImageView>(R.id.ivClose)!! }

    // 值
    private val valueText by lazy { requireView().findViewById<TextView>(R.id.tvValue)!! }

    // 结果对象
    var result: KConfessionResult? = null
    // 取消监听
    var cancelListener: DialogInterface.OnCancelListener? = null
    // 关闭监听
    var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Avatars are decoded at a 65dp square.
     */
    private var avatarOptions = ImageOptions(ImageOptions.Builder().apply {
        overrideWidth = ViewUtil.dp2px(65f)
        overrideHeight = ViewUtil.dp2px(65f)
    })
    // svga 动态数据
    private val dynamicEntity = SVGADynamicEntity()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, except after a close tap, which clears the listener first.
        dismissListener?.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeButton.setOnClickListener {
            // Clearing the listener before dismissing means a close tap reports only onCancel,
            // while the finish and error paths report only onDismiss.
            dismissListener = null
            cancelListener?.onCancel(dialog)
            dismissAllowingStateLoss()
        }
        svgaImage.callback = object : SVGACallback {


            override fun onRepeat() {}

            override fun onPause() {}

            override fun onStep(frame: Int, percentage: Double) {
            }

            // The animation ending is the normal way this dialog closes.
            override fun onFinished() {
                dismissAllowingStateLoss()
            }
        }

        // Copies the mutable property into a local so the null check smart-casts for the rest of
        // the method.
        val result = result
        if(result == null) {
            dismissAllowingStateLoss()
            return
        }
        // 设置动态数据
        valueText.text = result.value.toString()
        // The text view has no size until layout, so the snapshot waits for it; removing the
        // listener first makes it run once.
        valueText.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                valueText.viewTreeObserver.removeOnGlobalLayoutListener(this)
                valueText.isDrawingCacheEnabled = true
                // The drawing cache is copied with createBitmap before destroyDrawingCache
                // releases it; a null cache leaves slot "text2" unset.
                val bitmap = valueText.drawingCache?.let { Bitmap.createBitmap(it) }
                valueText.destroyDrawingCache()
                if(bitmap != null) {
                    dynamicEntity.setDynamicImage(bitmap, "text2")
                }
            }

        })
        // 心跳值图标 资源

        val info =  when(result.level) {
            // Levels 1, 2 and 3 select their matching icon and asset; any other level, such as 0
            // or 7, falls back to the res_0 pair.
            1 -> {
                Pair(R.drawable.kroom_heartbeat_success_res_1, "svga/kroom/heartbeat_success_res_1.svga")
            }
            2 -> {
                Pair(R.drawable.kroom_heartbeat_success_res_2, "svga/kroom/heartbeat_success_res_2.svga")
            }
            3 -> {
                Pair(R.drawable.kroom_heartbeat_success_res_3, "svga/kroom/heartbeat_success_res_3.svga")
            }
            else -> {
                Pair(R.drawable.kroom_heartbeat_success_res_0, "svga/kroom/heartbeat_success_res_0.svga")
            }
        }
        // The level icon fills slot "text3"; a failed load leaves that slot empty.
        ImageLoader.Holder.INSTANCE.loader.preloadImage(info.first, object : LoadListener<Any>(){
            override fun onResourceReady(data: Any) {
                val image = (data as Bitmap)
                dynamicEntity.setDynamicImage(image, "text3")
            }
            override fun onLoadFailed() {}
            override fun onLoadStarted() {}
        })
        // 设置用户数据

        result.left?.let { userInfo ->
            dynamicEntity.setDynamicImage(ImageUtil.createTextBitmap(
                    Utils.ellipsize(userInfo.nick, 12, "..."), HSingApplication.getColorRes(R.color.pure_white), 170, 24, 24), "text")
            // The nickname bitmap is built synchronously, ellipsized at 12 with "...", and fills
            // "text"; the avatar arrives later into "Avatar". Without a left user neither slot is
            // set.
            ImageLoader.Holder.INSTANCE.loader.loadBitmapAsync(userInfo.propers?.avatar, avatarOptions, object : LoadListener<Any>(){
                override fun onResourceReady(data: Any) {
                    val image = (data as Bitmap)
                    dynamicEntity.setDynamicImage(image, "Avatar")
                }
                override fun onLoadFailed() {}
                override fun onLoadStarted() {}

            })
        }
        // Mirrors the left user, filling "text1" and "Avatar1".
        result.right?.let { userInfo ->
            dynamicEntity.setDynamicImage(ImageUtil.createTextBitmap(
                    Utils.ellipsize(userInfo.nick, 12, "..."), HSingApplication.getColorRes(R.color.pure_white), 170, 24, 24), "text1")
            ImageLoader.Holder.INSTANCE.loader.loadBitmapAsync(userInfo.propers?.avatar, avatarOptions, object : LoadListener<Any>(){
                override fun onResourceReady(data: Any) {
                    val image = (data as Bitmap)
                    dynamicEntity.setDynamicImage(image, "Avatar1")
                }
                override fun onLoadFailed() {}
                override fun onLoadStarted() {}

            })
        }

        // svga 加载
        SvgaRes.parser.decodeFromAssets(info.second, object : SVGAParser.ParseCompletion{
            // The drawable binds the shared dynamic entity, and starting playback begins the run
            // that ends in onFinished.
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem, dynamicEntity)
                svgaImage.setImageDrawable(drawable)
                svgaImage.startAnimation()
            }

            // A decode failure closes the dialog, so nothing is shown.
            override fun onError() {
                dismissAllowingStateLoss()
            }
        })
    }
}
