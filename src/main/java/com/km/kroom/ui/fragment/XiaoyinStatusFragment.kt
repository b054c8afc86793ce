/*
 * Full-screen dialog that plays a status animation, lets the user ask the server for a divination,
 * and shows the reward that comes back. onViewCreated reads the status, dvid and remaining time
 * from the arguments, picks the assets, wires the buttons and starts a one-second countdown. A tap
 * on the divine layout sends the request, and a result swaps the status panel for the result
 * panel. The countdown and the request share tvTime's enabled flag and surplusTime to decide which
 * of them closes the dialog. onDismiss stops the timer and the loading dialog, then forwards to
 * the listener given to newInstance.
 */
package com.km.kroom.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.km.kroom.KRoomCore
import com.km.kroom.entity.LuckyDivinatioRes
import com.km.live.R
import com.sq.image.ImageLoader
import com.sq.view.SqSvgaImageView
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.LoadingDialog

class XiaoyinStatusFragment : BaseDialogFragment() {
    private var status: Int = 1
    private var dvid: Long = 0
    /**
     * Defaults to 10 seconds and is overwritten by "param_surplus"; onFinish sets it to 0, which
     * onFailure then checks.
     */
    private var surplusTime: Long = 10 * 1000L
    private var countDownTimer: CountDownTimer? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * These lazy lookups call requireView, so they must not be read before onCreateView has
     * returned the view; the first read caches the result.
     */
    private val layoutStatus by lazy { requireView().findViewById<ConstraintLayout>(R.id.layoutStatus)!! }
    private val svgaStatus by lazy { requireView().findViewById<SqSvgaImageView>(R.id.svgaStatus)!! }
    private val layoutDivine by lazy { requireView().findViewById<LinearLayout>(R.id.layoutDivine)!! }
    private val tvDivine by lazy { requireView().findViewById<TextView>(R.id.tvDivine)!! }
    private val tvTime by lazy { requireView().findViewById<TextView>(R.id.tvTime)!! }
    private val tvStatusDesc by lazy { requireView().findViewById<TextView>(R.id.tvStatusDesc)!! }
    private val ivStatusDesc by lazy { requireView().findViewById<ImageView>(R.id.ivStatusDesc)!! }
    private val layoutRes by lazy { requireView().findViewById<ConstraintLayout>(R.id.layoutRes)!! }
    private val tvSubmit by lazy { requireView().findViewById<TextView>(R.id.tvSubmit)!! }
    private val tvResDesc by lazy { requireView().findViewById<TextView>(R.id.tvResDesc)!! }
    private val tvResName by lazy { requireView().findViewById<TextView>(R.id.tvResName)!! }
    private val ivRes by lazy { requireView().findViewById<ImageView>(R.id.ivRes)!! }
    private val ivClose by lazy { requireView().findViewById<ImageView>(R.id.ivClose)!! }

    companion object {
        /**
         * The bundle is read in onViewCreated under the keys "param_status", "param_dvid" and
         * "param_surplus".
         */
        fun newInstance(bundle: Bundle, dismissListener: DialogInterface.OnDismissListener): XiaoyinStatusFragment {
            val fragment = XiaoyinStatusFragment()
            fragment.dismissListener = dismissListener
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // MATCH_PARENT on both sides makes the dialog cover the whole window behind a 0.8 dim.
        dialog.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window?.attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window?.setDimAmount(0.8f)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.kroom_fragment_xiaoyin_status, container, false)
    }

    /**
     * Cleanup runs before super so no timer tick or loading dialog outlives the dialog; the
     * outside listener is told last.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissLoadingDialog()
        countDownTimer?.cancel()
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    private var loadingDialog: LoadingDialog? = null
    fun dismissLoadingDialog() {
        // loadingDialog is only created on the first divine tap, so null here means no request was
        // started.
        if (null != loadingDialog && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivClose.setOnClickListener { dismissAllowingStateLoss() }
        tvSubmit.setOnClickListener { dismissAllowingStateLoss() }

        tvStatusDesc.text = HSingApplication.getStringRes(R.string.lucky_crystal_ball)
        tvDivine.text = HSingApplication.getStringRes(R.string.lucky_divination)
        tvSubmit.text = HSingApplication.getStringRes(R.string.confirm)

        arguments?.apply {
            status = getInt("param_status", 1)
            dvid = getLong("param_dvid", 0)
            surplusTime = getLong("param_surplus", 10 * 1000L)
        }

        // Any other value, including the default 1, takes the else branch.
        if (status == 2) {//祝福
            svgaStatus.setFromAssets("svga/kroom/xiaoyin_blessing.svga")
            ivStatusDesc.setImageResource(R.drawable.kroom_xiaoyin_front_blessing)
        } else {
            ivStatusDesc.setImageResource(R.drawable.kroom_xiaoyin_front_come)
            svgaStatus.setFromAssets("svga/kroom/xiaoyin_com.svga")
        }

        // The result panel stays hidden until onResult runs.
        layoutStatus.visibility = View.VISIBLE
        layoutRes.visibility = View.GONE
        layoutDivine.setOnClickListener {
            // When the fragment is detached, no loading dialog is shown, but the request is still
            // sent.
            if (null != activity) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(activity!!)
                }
                loadingDialog!!.show()
            }
            // A disabled tvTime marks a request in flight: onFinish then does not close the
            // dialog, and onFailure re-enables it.
            tvTime.isEnabled = false
            val params = ApiUtils.newRequestParams("Action/StrangeFate.luckyDivination")
            params["rid"] = KRoomCore.getInstance().getRoomId()
            params["uid"] = HSingApplication.getInstance().getUid()
            params["status"] = status
            params["dvid"] = dvid
            HttpsUtils.request(params, object : OnHttpsListener<BaseRes<LuckyDivinatioRes>>() {
                override fun onFailure(code: Int, msg: String?, type: Int, data: Any?) {
                    dismissLoadingDialog()
                    // If the countdown ran out while the request was pending, a failure closes the
                    // dialog; otherwise the user can tap again.
                    if (surplusTime <= 0)
                        dismissAllowingStateLoss()
                    tvTime.isEnabled = true
                }

                override fun onResult(code: Int, data: BaseRes<LuckyDivinatioRes>?, type: Int, extra: Any?) {
                    val res = data as BaseRes<*>?
                    dismissLoadingDialog()
                    // Stopping the countdown keeps the result on screen until the user taps close
                    // or confirm; tvTime stays disabled.
                    countDownTimer?.cancel()
                    layoutStatus.visibility = View.GONE
                    layoutRes.visibility = View.VISIBLE
                    // With a null body, the result panel is shown with whatever text the layout
                    // already holds.
                    if (res != null) {
                        (res.response_data as LuckyDivinatioRes?)?.apply {
                            tvResDesc.text =
                                HSingApplication.getStringRes(if (this.num <= 0) R.string.lucky_divination_reward_fail else R.string.lucky_divination_reward)
                            // For example, name "Rose" with num 3 shows "Rose×3", while num 1
                            // shows just "Rose".
                            if (num > 1) {
                                tvResName.text = Utils.formatString("%s×%s", this.name, this.num)
                            } else {
                                tvResName.text = this.name
                            }
                            ImageLoader.Holder.INSTANCE.loader.displayImage(this.image, ivRes)
                        }
                    }
                }
            })
        }
        // For example, a surplusTime of 10000 first shows "(10)".
        tvTime.text = Utils.formatString("(%s)", (surplusTime / 1000))
        // Cancels any earlier timer if the view is created again, so two timers never race.
        countDownTimer?.cancel()
        // The extra 1000 ms lets the shown count run down to 0 instead of stopping at 1: 10000
        // runs for 11000 ms, and the first tick at about 10999 shows "(10)".
        countDownTimer = object : CountDownTimer(surplusTime + 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tvTime.text = Utils.formatString("(%s)", (millisUntilFinished / 1000))
            }

            override fun onFinish() {
                // The dialog closes on time only when no request is pending; surplusTime becomes 0
                // so that a pending request that later fails closes it.
                if (tvTime.isEnabled)
                    dismissAllowingStateLoss()
                tvTime.isEnabled = false
                surplusTime = 0
            }
        }
        countDownTimer?.start()
    }
}
