/*
 * Shows a top-anchored dialog offering an incoming match call, filled from the first entry of
 * callResult.list. The caller must set callResult before the view is created, and a null or empty
 * list closes the dialog at once. An eleven-second CountDownTimer rewrites the accept label each
 * second and dismisses the dialog when it ends; onDestroyView cancels it. Rejecting only
 * dismisses, while accepting dismisses and opens VoiceMatchActivity with the caller's avatar
 * unless KRoomCore reports a connection in progress.
 */
package com.sq.call.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.km.kroom.KRoomCore
import com.km.live.R
import com.sq.base.ui.fragment.BaseTopDialogFragment
import com.sq.call.ui.activity.VoiceMatchActivity
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.SeryCallRes
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

class MatchTipsFragment : BaseTopDialogFragment() {

    companion object

    /**
     * Built once in init; placeholder, error and fallback all use the same default drawable, so a
     * missing avatar and a failed one look the same.
     */
    val imageOptions: ImageOptions

    /**
     * Each view is found through requireView on first use and then cached, so touching one before
     * onViewCreated throws.
     */
    private val tvTitle: TextView by lazy { requireView().findViewById(R.id.tvTitle) }
    private val tvUserConstellation: TextView by lazy { requireView().findViewById(R.id.tvUserConstellation) }
    private val tvUserArea: TextView by lazy { requireView().findViewById(R.id.tvUserArea) }
    private val tvUserSex: TextView by lazy { requireView().findViewById(R.id.tvUserSex) }
    private val ivReject: ImageView by lazy { requireView().findViewById(R.id.ivReject) }
    private val ivAvatar: ImageView by lazy { requireView().findViewById(R.id.ivAvatar) }
    private val line: View by lazy { requireView().findViewById(R.id.line) }
    private val tvAccept: TextView by lazy { requireView().findViewById(R.id.tvAccept) }

    private var countDownTimer: CountDownTimer?=null
    /**
     * Only list[0] is ever read.
     */
    var callResult: SeryCallRes? = null

    init {
        val builder = ImageOptions.Builder()
        builder.fallbackRes = R.drawable.default_bitmap_min
        builder.placeholderRes = R.drawable.default_bitmap_min
        builder.errorRes = R.drawable.default_bitmap_min
        builder.sizeWidth = 24
        builder.sizeHeight = 5
        imageOptions = ImageOptions(builder)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.call_layout_match_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This guard protects every later list[0] access, and the timer and listeners below are
        // never set up when it returns.
        if (callResult?.list.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }

        tvUserSex.setBackgroundResource(R.drawable.bg_gender_frame_white_a40)
        tvTitle.text = HSingApplication.getStringRes(R.string.mystery_call)
        tvAccept.text = Utils.formatString(HSingApplication.getStringRes(R.string.connect_now2), 10)

        // Ticks every 1000 ms over 11000 ms, and onTick truncates, so 9400 ms left shows 9;
        // onFinish closes the dialog without user action.
        countDownTimer= object : CountDownTimer(11*1000L,1000){
            override fun onFinish() {
                  dismissAllowingStateLoss()
            }

            override fun onTick(millisUntilFinished: Long) {
                  tvAccept.text=Utils.formatString(HSingApplication.getStringRes(R.string.connect_now2),(millisUntilFinished/1000))
            }
        }
        countDownTimer?.start()

        ivReject.setOnClickListener {
             dismissAllowingStateLoss()
        }

        tvAccept.setOnClickListener {
            // Dismissal comes before the connection check, so the dialog closes even when no
            // activity is started.
            dismissAllowingStateLoss()
            val activity: FragmentActivity? = activity
            if (activity != null) {
                // ava keeps its initial value when the first entry or its avatar is null.
                var ava= ""
                // 拿到邀请我们的一个匹配信息
                 callResult?.list ?.get(0)?.avatar?.let {
                     ava= it
                 }
                // While KRoomCore is already connecting, accepting only closes the dialog.
                val isConnect = KRoomCore.getInstance().isConnecting()
                if (!isConnect){
                    val intent = Intent(activity, VoiceMatchActivity::class.java)
                    ActivityUtil.startActivitySafely(
                        activity,
                        intent.putExtra(
                            "param_steryCall",
                            1
                        ).putExtra("param_avatar",ava)
                    )
                }
            }
        }
        callResult?.list ?.get(0)?.let {
            ImageLoader.getInstance().displayImage(it.avatar, ivAvatar, imageOptions)
            tvUserSex.text = it.age
            // Selected is true for every sex value other than 1.
            tvUserSex.setSelected(it.sex != 1)
            tvUserConstellation.text = it.constellation
            // The divider and the area text show or hide together, so an empty or null area leaves
            // no stray separator.
            if (!TextUtils.isEmpty(it.area)) {
                line.visibility = View.VISIBLE
                tvUserArea.visibility = View.VISIBLE
                tvUserArea.text = it.area
            } else {
                line.visibility = View.GONE
                tvUserArea.visibility = View.GONE
            }
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        val padding = ViewUtil.dp2px(10.0f)
        // Only left and right get 10 dp, converted to pixels, and top and bottom padding are set
        // to 0.
        window?.decorView?.setPadding(padding, 0, padding, 0)
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    override fun onDestroyView() {
        // Cancelled before the view goes away, so no later tick or finish runs after it is
        // destroyed.
        countDownTimer?.cancel()
        super.onDestroyView()
    }
}
