/*
 * Shows a dimmed dialog that previews one decoration for the current user, picking what to show
 * from displayType and what to load from resourceUrl. Both public fields are read only in
 * onViewCreated, so the caller must set them before the dialog's view is created. Each handled
 * type makes one of three areas visible (the pair of chat bubbles, the animation view or the
 * avatar), hides the other two, and loads the resource into the visible area. Tapping the close
 * icon or the content area dismisses the dialog.
 */
package com.quavovo.hsing.dialog

import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.km.live.R
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.sq.anima.SvgaRes
import com.sq.utils.nine.NinePatchRes
import com.sq.view.SqSvgaImageView
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.ImageUtil
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.GiftSenderView

import java.io.FileInputStream

class ProductPreviewDialogFragment : BaseDialogFragment(), SVGAParser.ParseCompletion {
    /**
     * Source of the previewed resource; for type 5 it must be non-null, because it is forced with
     * !! outside the try block.
     */
    @JvmField
    var resourceUrl: String? = null
    /**
     * Chooses the branch in onViewCreated; any value other than 0, 1, 5 and 6 leaves all three
     * areas with the visibility set in the layout.
     */
    @JvmField
    var displayType = 0
    private var avatarView: GiftSenderView? = null
    private var bubbleLayout: LinearLayout? = null
    private var bubbleText1: TextView? = null
    private var bubbleText2: TextView? = null
    private var productImage: SqSvgaImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated with no parent, so the root's layout parameters from the XML are
        // not applied here.
        return View.inflate(context, R.layout.pop_product_preview, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /**气泡相关**/
        bubbleLayout = view.findViewById(R.id.ll_text_bubble)
        bubbleText2 = view.findViewById(R.id.tv_text_bubble1)
        bubbleText2!!.text = HSingApplication.getStringRes(R.string.bubble_text1)
        bubbleText1 = view.findViewById(R.id.tv_text_bubble2)
        bubbleText1!!.text = HSingApplication.getStringRes(R.string.bubble_text2)
        /**气泡相关**/

        productImage = view.findViewById(R.id.siv_product)
        view.findViewById<View>(R.id.iv_product_close)!!.setOnClickListener { dismiss() }
        avatarView = view.findViewById(R.id.riv_user_avater)
        val userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo()
        avatarView!!.setAvatarUrl(userInfo.avatar)
        // Tapping the content area also dismisses the dialog, not only the close icon.
        view.findViewById<View>(R.id.rl_content)!!.setOnClickListener { dismiss() }
        when (displayType) {
            // chat bubble
            6 -> {
                bubbleLayout!!.visibility = View.VISIBLE
                productImage!!.visibility = View.INVISIBLE
                avatarView!!.visibility = View.INVISIBLE
                // Both bubble texts get the same nine-patch background from resourceUrl, so the
                // preview shows two bubbles styled the same way.
                NinePatchRes.showChatBubble(resourceUrl, bubbleText2, "right.png")
                NinePatchRes.showChatBubble(resourceUrl, bubbleText1, "right.png")
            }
            // entrance animation showing the user's avatar and name
            5 -> {
                productImage!!.visibility = View.VISIBLE
                bubbleLayout!!.visibility = View.INVISIBLE
                avatarView!!.visibility = View.INVISIBLE
                // The listener may run after a download finishes, so its work is guarded:
                // exceptions end in the catch, and nothing is drawn unless the cached file exists.
                SvgaRes.instance.loadOrDownload(resourceUrl!!, object : SvgaRes.DownloadListener {
                  override fun onDownloaded(success: Boolean, svgaPath: String) {
                    try {
                        if (success && userInfo != null) {
                            val file_svga = SvgaRes.findResFile(
                                SvgaRes.getCachePath(svgaPath)
                            )
                            // The nickname is cut to 12 characters with an ellipsis before it goes
                            // into the entrance sentence.
                            val who_enter_room = Utils.formatString(
                                HSingApplication.getStringRes(R.string.who_enter_room_s),
                                Utils.ellipsize(userInfo.nick, 12, "...")
                            )
                            if (file_svga != null && file_svga.exists()) {
                                val inputStream = FileInputStream(file_svga)
                                // the entrance text is drawn into a bitmap for the animation
                                val nameBitmap = ImageUtil.createTextBitmap(
                                    who_enter_room,
                                    HSingApplication.getColorRes(R.color.pure_white),
                                    356,
                                    27,
                                    25,
                                    Paint.Align.LEFT
                                )
                                // The stream, the file path, the rendered text bitmap and the
                                // avatar URL all go to the animation view in one call.
                                productImage!!.setFromInputStream(
                                    inputStream,
                                    file_svga.absolutePath,
                                    nameBitmap,
                                    "test",
                                    "Avatar",
                                    userInfo.avatar
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                  }
                })
            }
            // svga animation
            1 -> {
                productImage!!.visibility = View.VISIBLE
                bubbleLayout!!.visibility = View.INVISIBLE
                avatarView!!.visibility = View.INVISIBLE
                SvgaRes.instance.display(productImage!!, resourceUrl, null)
            }
            // avatar frame
            0 -> {
                bubbleLayout!!.visibility = View.INVISIBLE
                productImage!!.visibility = View.INVISIBLE
                avatarView!!.visibility = View.VISIBLE
                avatarView!!.setAvatarFrameUrl(resourceUrl)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Dims the screen behind the dialog to 90%.
        dialog.window!!.setDimAmount(0.9f)
        return dialog
    }

    /**
     * Both parse callbacks are left empty; the branches above load through SvgaRes and
     * NinePatchRes instead.
     */
    override fun onComplete(videoEntity: SVGAVideoEntity) {}
    override fun onError() {}
}
