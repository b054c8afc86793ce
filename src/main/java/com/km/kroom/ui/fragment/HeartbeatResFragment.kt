/*
 * Shows a result dialog for a confession outcome. The caller sets confessionResult before the view
 * is created, and onViewCreated fills the text views and builds an SVGA animation chosen by the
 * result's level. Text bitmaps, the rendered value, a level image and both avatars are all written
 * into one SVGADynamicEntity under fixed keys, several of them from asynchronous load callbacks,
 * while the asset is decoded and played. The save button snapshots the info area through the
 * drawing cache and hands the bitmap to SaveBitmapRunnable on ThreadPool, which stores it and
 * reports back through SaveResultRunnable.
 */
package com.km.kroom.ui.fragment

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.km.kroom.KRoomCore
import com.km.kroom.entity.KConfessionResult
import com.km.live.R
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
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.ImageUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

class HeartbeatResFragment : BaseDialogFragment() {


    companion object {

    }

    /**
     * Must be assigned before the dialog's view is created, because onViewCreated dismisses the
     * dialog when it is still null.
     */
    var confessionResult: KConfessionResult? = null

    /**
     * These views are resolved lazily through requireView(), so they may only be touched from
     * onViewCreated onward.
     */
    private val ffInfo: FrameLayout by lazy {
        requireView().findViewById(R.id.ffInfo)!!
    }

    private val tvInfo: TextView by lazy {
        requireView().findViewById(R.id.tvInfo)!!
    }

    private val tvSave: TextView by lazy {
        requireView().findViewById(R.id.tvSave)!!
    }

    private val tvInfo1: TextView by lazy {
        requireView().findViewById(R.id.tvInfo1)!!
    }

    private val svgaImage: SqSvgaImageView by lazy {
        requireView().findViewById(R.id.svgaImae)!!
    }

    private val ivClose: ImageView by lazy {
        requireView().findViewById(R.id.ivClose)!!
    }

    private val tvValue: TextView by lazy {
        requireView().findViewById(R.id.tvValue)!!
    }

    /**
     * Target size for both avatar loads, a 65dp square converted to pixels.
     */
    var imageOptions =
        ImageOptions(ImageOptions.Builder().setSize(ViewUtil.dp2px(65f), ViewUtil.dp2px(65f)))


    /**
     * Shared store of replacement images keyed by name. The SVGADrawable built after decoding
     * keeps this same object, so images added later by the load callbacks land in the entity it
     * draws from.
     */
    val svgaEntity = SVGADynamicEntity()


    /**
     * Lets the dialog window wrap its content by changing the existing window attributes in place.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)


        dialog.window?.attributes?.apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.kroom_fragment_heartbeat_res, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        tvSave.text = HSingApplication.getStringRes(R.string.save_photos)


        // 截取信息区域（临时显示 tvInfo）并在后台保存到相册
        tvSave.setOnClickListener {

            // tvInfo is visible only for the capture, so the saved picture carries the date and
            // room text while the screen keeps it hidden; its visibility is restored within the
            // same click.
            tvInfo.visibility = View.VISIBLE

            ffInfo?.isDrawingCacheEnabled = true
            // The cache is passed through Bitmap.createBitmap before destroyDrawingCache runs. A
            // null cache leaves bitmap null, and nothing is saved.
            val bitmap = ffInfo?.drawingCache?.let { Bitmap.createBitmap(it) }
            ffInfo?.destroyDrawingCache()

            tvInfo.visibility = View.INVISIBLE

            if (bitmap != null) {
                // The same bitmap goes in as both arguments, so the runnable compresses it first
                // and then recycles it.
                ThreadPool.getInstance().execute(SaveBitmapRunnable(bitmap, bitmap))
            }


        }

        ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }


        // Without a result there is nothing to show, so the dialog closes before any text or
        // animation is set up.
        if (confessionResult == null) {
            dismissAllowingStateLoss()
            return
        }

        // Fills the info template with the current date and the current room name; tvInfo1 then
        // receives the same text.
        tvInfo.text =
            Utils.formatString(
                HSingApplication.getStringRes(R.string.kroom_heartbeat_info),
                DateUtil.formatDate(System.currentTimeMillis()),
                KRoomCore.getInstance().room.rname
            )


        tvInfo1.text = tvInfo.text

        confessionResult?.run {
            tvValue.text = "${this.value}"

            // The value text must be laid out before it can be drawn into a bitmap. The capture
            // therefore waits for a global layout, and the listener removes itself so the capture
            // runs once.
            tvValue.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    tvValue.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    tvValue.isDrawingCacheEnabled = true
                    val bitmap = tvValue.drawingCache?.let { Bitmap.createBitmap(it) }
                    tvValue.destroyDrawingCache()
                    if (bitmap != null) {
                        // The rendered value goes into the animation under the "text2" key.
                        svgaEntity.setDynamicImage(bitmap, "text2")
                    }
                }
            })


            // Levels 1 to 3 each get their own drawable and small SVGA asset. Any other level,
            // such as 0 or 7, falls back to the _0 pair.
            val resImage = when (this.level) {
                1 -> Pair(R.drawable.kroom_heartbeat_success_res_1, "svga/kroom/heartbeat_success_res_small_1.svga")
                2 -> Pair(R.drawable.kroom_heartbeat_success_res_2, "svga/kroom/heartbeat_success_res_small_2.svga")
                3 -> Pair(R.drawable.kroom_heartbeat_success_res_3, "svga/kroom/heartbeat_success_res_small_3.svga")
                else -> Pair(R.drawable.kroom_heartbeat_success_res_0, "svga/kroom/heartbeat_success_res_small_0.svga")
            }

            // The level drawable is loaded and set as "text3" when ready; a failed load leaves
            // that key unset.
            ImageLoader.Holder.INSTANCE.loader.preloadImage(resImage.first, object :
                LoadListener<Any>() {
                override fun onLoadStarted() {

                }

                override fun onLoadFailed() {

                }

                override fun onResourceReady(res: Any) {
                    val bitmap = res as Bitmap
                    svgaEntity.setDynamicImage(bitmap, "text3")
                }

            })


            // The left and right sides are handled alike. The nickname bitmap is set under "text"
            // or "text1" at once, and the avatar under "Avatar" or "Avatar1" once it loads. A null
            // side leaves its keys unset.
            this.left?.run {
                val bitmap = ImageUtil.createTextBitmap(
                    Utils.ellipsize(nick, 12, "..."),
                    HSingApplication.getColorRes(R.color.pure_white),
                    135,
                    19,
                    20

                )

                svgaEntity.setDynamicImage(bitmap, "text")
                // The result is cast to Bitmap, so the loader must deliver a Bitmap for this call.
                ImageLoader.Holder.INSTANCE.loader.loadBitmapAsync(propers?.avatar, imageOptions,
                    object :
                        LoadListener<Any>() {
                        override fun onLoadStarted() {
                        }

                        override fun onLoadFailed() {
                        }

                        override fun onResourceReady(res: Any) {
                            val bitmap = res as Bitmap
                            svgaEntity.setDynamicImage(bitmap, "Avatar")
                        }

                    })
            }

            this.right?.run {
                val bitmap = ImageUtil.createTextBitmap(
                    Utils.ellipsize(nick, 12, "..."),
                    HSingApplication.getColorRes(R.color.pure_white),
                    135,
                    19,
                    20

                )

                svgaEntity.setDynamicImage(bitmap, "text1")

                ImageLoader.Holder.INSTANCE.loader.loadBitmapAsync(propers?.avatar, imageOptions, object :
                    LoadListener<Any>() {
                    override fun onLoadStarted() {
                    }

                    override fun onLoadFailed() {
                    }

                    override fun onResourceReady(res: Any) {
                        val bitmap = res as Bitmap
                        svgaEntity.setDynamicImage(bitmap, "Avatar1")
                    }

                })


            }

            // Decoding starts after the synchronous images are set. On success, a drawable
            // combining the decoded video with svgaEntity is played; on error, the dialog closes.
            SvgaRes.parser.decodeFromAssets(resImage.second,
                object : SVGAParser.ParseCompletion {

                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        svgaImage.setImageDrawable(
                            SVGADrawable(
                                videoItem,
                                svgaEntity
                            )
                        )
                        svgaImage.startAnimation()

                    }

                    override fun onError() {

                        dismissAllowingStateLoss()

                    }
                }
            )
        }


    }

}
