/*
 * Shows an incoming voice-match invitation as a top dialog for the uid in "param_uid", with the
 * peer's avatar, nickname and age. showMatchDialog is the entry point: it replaces any dialog held
 * in current, shows the new one as non-cancelable and stores it in current. onViewCreated then
 * starts a 15-second CountDownTimer whose expiry, like the reject icon, calls TalkCore.rejectCall
 * with second argument 1. Accepting opens VoiceMatchActivity. Each path records a distinct
 * ReportUtil click id, and onDestroyView clears current and cancels the timer.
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
import androidx.appcompat.app.AppCompatActivity
import com.km.base.ui.BaseView
import com.km.live.R
import com.sq.base.ui.fragment.BaseTopDialogFragment
import com.sq.call.TalkCore
import com.sq.call.ui.activity.VoiceMatchActivity
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ViewUtil
import de.hdodenhof.circleimageview.CircleImageView

class MatchInFragment : BaseTopDialogFragment() {
    lateinit var rootView: View
    /**
     * Match peer id taken from the arguments, and 0 when absent.
     */
    var uid: Int = 0
    lateinit var avatar: CircleImageView
    lateinit var userName: TextView
    lateinit var userSex: TextView
    lateinit var desc: TextView
    lateinit var callType: TextView
    lateinit var acceptIcon: ImageView
    lateinit var rejectIcon: ImageView
    var timer: CountDownTimer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.call_layout_call_in, container, false)

        avatar = rootView.findViewById(R.id.ivAvatar)
        userName = rootView.findViewById(R.id.tvUserName)
        userSex = rootView.findViewById(R.id.tvUserSex)
        userSex.setBackgroundResource(R.drawable.bg_gender_frame_white_a40)
        desc = rootView.findViewById(R.id.tvDesc)

        acceptIcon = rootView.findViewById(R.id.ivAccept)
        rejectIcon = rootView.findViewById(R.id.ivReject)
        rootView.findViewById<TextView>(R.id.tvReject)
        callType = rootView.findViewById(R.id.tvCallType)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            uid = it.getInt("param_uid", 0)
            // Shows any user info returned at once, then refreshes the views from the callback if
            // a later fetch succeeds.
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
        // A missing or non-positive uid closes the dialog, but the rest of the setup below still
        // runs.
        if (uid <= 0) {
            dismissAllowingStateLoss()
        }

        desc.text = HSingApplication.getStringRes(R.string.inviting_voice_call)

        callType.text = HSingApplication.getStringRes(R.string.voice_pairing)

        callType.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.call_top_voice_match,
            0,
            0,
            0
        )

        // Created on every onViewCreated, unlike the resume-based timer in CallInFragment; after
        // 15 seconds (15 × 1000 ms) it rejects, dismisses and records 675.
        timer = object : CountDownTimer(15 * DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                TalkCore.instance.rejectCall(uid, 1, false, 0)
                dismissAllowingStateLoss()
                ReportUtil.recordClick(675)
            }
        }
        timer?.start()

        rejectIcon.setOnClickListener {
            TalkCore.instance.rejectCall(uid, 1, false, 0)
            dismissAllowingStateLoss()
            ReportUtil.recordClick(674)
        }
        // Dismisses before starting the match screen, so the dialog closes even when no activity
        // is attached to start it from.
        acceptIcon.setOnClickListener {
            dismissAllowingStateLoss()
            activity?.run {
                VoiceMatchActivity.start(this, uid)
                ReportUtil.recordClick(673)
            }
        }
    }

    /**
     * All three image states use default_bitmap_min, so the avatar shows the default image while
     * loading, on error or with no URL; any sex value other than 1 marks the label as selected.
     */
    fun showUserInfo(userInfo: NewUserInfo?) {
        userInfo?.let {
            ImageLoader.getInstance().loader.displayImage(
                it.avatar,
                avatar,
                ImageOptions.Builder()
                    .placeholder(R.drawable.default_bitmap_min)
                    .error(R.drawable.default_bitmap_min)
                    .fallback(R.drawable.default_bitmap_min)
                    .apply { thumbnailWidth = 24 }
                    .build()
            )
            userName.text = it.nick
            userSex.text = it.age
            userSex.isSelected = it.getSex() != 1
        }
    }

    /**
     * Clearing current here keeps dismissCurrent and showMatchDialog from acting on a destroyed
     * instance, and cancelling the timer stops a late rejectCall.
     */
    override fun onDestroyView() {
        current = null
        timer?.cancel()
        super.onDestroyView()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        val p = ViewUtil.dp2px(10f)
        // Gives the window 10dp of horizontal padding, the same as the call dialog.
        window?.decorView?.setPadding(p, 0, p, 0)
        return dialog
    }

    /**
     * Reports 674 with a rejectCall, but does not dismiss, because DialogFragment already closes
     * on cancel; showMatchDialog turns cancelling off anyway.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        TalkCore.instance.rejectCall(uid, 1, false, 0)
        ReportUtil.recordClick(674)
    }


    companion object {
        var current: MatchInFragment? = null

        @JvmStatic
        fun dismissCurrent() {
            current?.dismissAllowingStateLoss()
        }

        /**
         * Shows the dialog only when the top activity is a BaseView that is active and is also an
         * AppCompatActivity; otherwise it silently does nothing and records nothing.
         */
        fun showMatchDialog(uid: Int) {
            val activity = ActivityUtil.getTopActivity()
            if (activity != null && activity is BaseView && activity.isActive) {
                if (activity is AppCompatActivity) {
                    // Closes any earlier match dialog so only one is tracked in current at a time.
                    current?.dismissAllowingStateLoss()
                    val fragment = MatchInFragment()
                    val bundle = Bundle()
                    bundle.putInt("param_uid", uid)
                    fragment.arguments = bundle
                    fragment.show(activity.supportFragmentManager, "")
                    // Makes back press and outside touch unable to close the invitation, so it
                    // ends only through accept, reject or the timer.
                    fragment.isCancelable = false
                    current = fragment
                    ReportUtil.recordClick(672)
                }
            }
        }
    }


}
