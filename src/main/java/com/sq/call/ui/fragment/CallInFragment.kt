/*
 * Shows an incoming voice-call invitation as a top dialog, filled with the caller's avatar,
 * nickname and age looked up by the uid passed in the "param_uid" argument. Accepting opens the
 * call screen, while rejecting, cancelling or the "no answer" text all go through
 * TalkCore.rejectCall and then close the dialog. A 60-second CountDownTimer, started once on the
 * first resume, closes the dialog if nobody answers. Each outcome records its own click id through
 * ReportUtil. The companion keeps a static current reference that dismissCurrent uses to close it
 * from outside.
 */
package com.sq.call.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.km.live.R
import com.sq.base.ui.fragment.BaseTopDialogFragment
import com.sq.call.TalkCore
import com.sq.call.ui.activity.VoiceCallActivity
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.RCToast
import de.hdodenhof.circleimageview.CircleImageView

class CallInFragment : BaseTopDialogFragment() {
    lateinit var rootView: View
    /**
     * Caller id read from the arguments in onViewCreated, and 0 when absent; every later
     * rejectCall and startCall uses this value.
     */
    var uid: Int = 0
    lateinit var avatar: CircleImageView
    lateinit var userName: TextView
    lateinit var userSex: TextView
    lateinit var desc: TextView
    lateinit var callType: TextView
    lateinit var acceptIcon: ImageView
    lateinit var rejectIcon: ImageView
    /**
     * Nullable so onResume can tell whether the countdown was already created; it is cancelled in
     * onDestroyView.
     */
    var timer: CountDownTimer? = null
    lateinit var rejectText: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.call_layout_call_in, container, false)

        avatar = rootView.findViewById(R.id.ivAvatar)
        userName = rootView.findViewById(R.id.tvUserName)
        userSex = rootView.findViewById(R.id.tvUserSex)
        desc = rootView.findViewById(R.id.tvDesc)

        acceptIcon = rootView.findViewById(R.id.ivAccept)
        rejectIcon = rootView.findViewById(R.id.ivReject)
        rejectText = rootView.findViewById(R.id.tvReject)
        callType = rootView.findViewById(R.id.tvCallType)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            uid = it.getInt("param_uid", 0)
            // Fills the views at once with whatever getUserInfo returns (nothing happens if that
            // is null), and fills them again when the callback reports a successful fetch.
            showUserInfo(
                NewUserInfoUtil.getInstance().getUserInfo(uid, object : NewUserInfoUtil.OnGetUserInfoCallback {
                    override fun onUserInfoResult(success: Boolean, userInfo: NewUserInfo?, obj: Any?) {
                        if (success && userInfo != null) {
                            showUserInfo(userInfo)
                        }
                    }
                }, uid)
            )
        }
        userSex.setBackgroundResource(R.drawable.bg_gender_frame_white_a40)
        callType.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.call_top_voice_call_icon,
            0,
            0,
            0
        )

        callType.text = HSingApplication.getStringRes(R.string.voice_call2)
        desc.text = HSingApplication.getStringRes(R.string.inviting_voice_call)
        rejectText.text = HSingApplication.getStringRes(R.string.no_answer_60)

        // The whole action sits inside activity?.run, so with no attached activity the tap does
        // nothing and the dialog stays open.
        acceptIcon.setOnClickListener {
            activity?.run {
                VoiceCallActivity.startCall(this, uid, 1)
                ReportUtil.recordClick(693)
                dismissAllowingStateLoss()
            }

        }
        // Dismisses first and then rejects, shows the declined toast and records 694, the same id
        // onCancel uses.
        rejectIcon.setOnClickListener {
            dismissAllowingStateLoss()
            TalkCore.instance.rejectCall(uid, 0, false, 0)
            RCToast.show(HSingApplication.getInstance(), R.string.call_declined)
            ReportUtil.recordClick(694)
        }
        // The extra reject option appears only once TalkCore has kept 4 or more reject entries;
        // for example, 3 entries leave it hidden.
        if (TalkCore.instance.rejectTimes.size >= 4) {
            rejectText.visibility = View.VISIBLE
        }
        rejectText.setOnClickListener {
            // Same reject call as the reject icon, but with the third argument set to true.
            TalkCore.instance.rejectCall(uid, 0, true, 0)
            ReportUtil.recordClick(694)
            dismissAllowingStateLoss()
        }

    }

    /**
     * The sex label is selected for any sex value other than 1 (for example, 2 or 0 give selected
     * = true), so its background can show a different state.
     */
    fun showUserInfo(userInfo: NewUserInfo?) {
        userInfo?.let {
            ImageLoader.getInstance().loader.displayImage(
                it.avatar,
                avatar
            )
            userName.text = it.nick
            userSex.text = it.age
            userSex.isSelected = it.getSex() != 1
        }
    }

    override fun onResume() {
        super.onResume()
        // Creates the timer only when none exists, so coming back from the background keeps the
        // original 60-second deadline instead of starting a new one.
        timer ?: kotlin.run {
            timer = object : CountDownTimer(60 * DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
                override fun onTick(millisUntilFinished: Long) {

                }

                // When time runs out it only dismisses and records 695, with no rejectCall made
                // here.
                override fun onFinish() {
                    dismissAllowingStateLoss()
                    ReportUtil.recordClick(695)
                }
            }
            timer?.start()
        }
    }

    /**
     * Clears the static reference and stops the countdown so onFinish cannot fire after the view
     * is gone.
     */
    override fun onDestroyView() {
        current = null
        timer?.cancel()
        super.onDestroyView()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // Adds 10dp of horizontal padding to the window's decor view so the top dialog does not
        // touch the screen edges.
        val p = ViewUtil.dp2px(10f)
        window?.decorView?.setPadding(p, 0, p, 0)
        return dialog
    }

    /**
     * Handles a back press or outside touch the same way as the reject icon, including the 694
     * report.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissAllowingStateLoss()
        TalkCore.instance.rejectCall(uid, 0, false, 0)
        ReportUtil.recordClick(694)
    }

    companion object {
        /**
         * Static handle used by dismissCurrent; it is cleared in onDestroyView.
         */
        var current: CallInFragment? = null

        @JvmStatic
        fun dismissCurrent() {
            current?.dismissAllowingStateLoss()
        }
    }
}
