/*
 * Shows an incoming video-call dialog over the top activity in one of two modes: when order is 1,
 * a single connect button and a close icon; otherwise, accept and reject buttons. The companion's
 * show builds the dialog from four ints passed in its arguments and keeps it in the shared static
 * current, so a later show or dismissCurrent can close it; onDestroyView clears that reference.
 * onViewCreated reads the arguments, fills in the caller's profile, sets the title, description
 * and price text, then asks the server for the call config to refine the price. Reject, close and
 * cancel report a rejection through TalkCore, while accept and connect open VideoActivity.
 */
package com.sq.call.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.km.base.ui.BaseView
import com.km.live.R
import com.sq.api.TalkApi
import com.sq.base.ui.fragment.BaseTopDialogFragment
import com.sq.call.TalkCore
import com.sq.call.ui.activity.VideoActivity
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.model.TalkCofig
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import de.hdodenhof.circleimageview.CircleImageView

class VideoInFragment : BaseTopDialogFragment() {

    /**
     * Each view is looked up on first access through requireView(), so it must not be read before
     * onCreateView has returned a view; showUserInfo checks view before touching any of them.
     */
    private val ivAvatar: CircleImageView by lazy {
        requireView().findViewById(R.id.ivAvatar)
    }

    private val tvUserName: TextView by lazy {
        requireView().findViewById(R.id.tvUserName)
    }

    private val tvUserSex: TextView by lazy {
        requireView().findViewById(R.id.tvUserSex)
    }

    private val tvDesc: TextView by lazy {
        requireView().findViewById(R.id.tvDesc)
    }

    private val tvIncome: TextView by lazy {
        requireView().findViewById(R.id.tvIncome)
    }

    private val tvTitle: TextView by lazy {
        requireView().findViewById(R.id.tvTitle)
    }

    private val tvConnect: TextView by lazy {
        requireView().findViewById(R.id.tvConnect)
    }

    private val ivReject: ImageView by lazy {
        requireView().findViewById(R.id.ivReject)
    }

    private val ivAccept: ImageView by lazy {
        requireView().findViewById(R.id.ivAccept)
    }

    private val userInfoLayout: View by lazy {
        requireView().findViewById(R.id.llusrInfo)
    }

    private val layoutAction: View by lazy {
        requireView().findViewById(R.id.layoutAction)
    }

    private val ivClose: View by lazy {
        requireView().findViewById(R.id.ivClose)
    }

    /**
     * The same instance is posted for the one-minute auto-dismiss and passed to every
     * removeCallbacks call, which only cancels a post when given that exact Runnable object.
     */
    private var dismissRunnable = Runnable {
        dismissAllowingStateLoss()
    }


    /**
     * Filled from the arguments in onViewCreated and 0 when a key is missing; a uid of 0 or less
     * closes the dialog straight away.
     */
    private var uid: Int = 0

    private var match: Int = 0

    private var free: Int = 0

    private var order: Int = 0

    companion object {

        /**
         * At most one dialog is tracked across the process; show sets it and onDestroyView resets
         * it to null.
         */
        private var current: VideoInFragment? = null

        @JvmStatic
        fun dismissCurrent() {
            current?.dismissAllowingStateLoss()
        }

        private const val P_UID = "param_uid"

        private const val P_MATCH = "param_match"

        private const val P_FREE = "param_free"

        private const val P_ORDER = "param_order"

        // Replaces any incoming-call dialog that is still showing on the top activity
        @JvmOverloads
        fun show(uid: Int, match: Int, free: Int, order: Int) {
            // The earlier dialog is closed before the top activity is checked, so it goes away
            // even when the new one cannot be shown.
            current?.dismissAllowingStateLoss()
            current = null
            val activity = ActivityUtil.getTopActivity()
            // The dialog is only shown when the top activity is a BaseView reporting itself active
            // and is also an AppCompatActivity, because it needs supportFragmentManager; otherwise
            // nothing is shown and current stays null.
            if (activity != null && activity is BaseView && activity.isActive) {
                if (activity is AppCompatActivity) {
                    current?.dismissAllowingStateLoss()
                    val fragment = VideoInFragment().apply {
                        arguments = Bundle().apply {
                            putInt(P_UID, uid)
                            putInt(P_MATCH, match)
                            putInt(P_FREE, free)
                            putInt(P_ORDER, order)
                        }
                    }
                    // Back presses and outside touches cannot close the dialog; only the buttons
                    // or the timeout can.
                    fragment.isCancelable = false
                    fragment.show(activity.supportFragmentManager, "")
                    current = fragment
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.call_layout_video_in, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The 10dp left and right padding on the decor view keeps the dialog away from the screen
        // edges.
        val spacing = ViewUtil.dp2px(10f)
        dialog.window?.let {
            it.decorView?.setPadding(spacing, 0, spacing, 0)
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            uid = it.getInt(P_UID, 0)
            match = it.getInt(P_MATCH, 0)
            free = it.getInt(P_FREE, 0)
            order = it.getInt(P_ORDER, 0)
            // The returned info is shown at once, and the callback shows the delivered info again
            // when its result is true; showUserInfo skips null and does nothing once the view is
            // gone.
            var info = NewUserInfoUtil.getInstance().getUserInfo(uid, object : NewUserInfoUtil.OnGetUserInfoCallback {
                override fun onUserInfoResult(result: Boolean, info: NewUserInfo?, extra: Any?) {
                    if (result) {
                        info?.let { showUserInfo(it) }
                    }
                }
            }, uid)
            showUserInfo(info)
        }
        // This runs after the arguments are read, so missing arguments also end here.
        if (uid <= 0) {
            dismissAllowingStateLoss()
            return
        }
        // order wins over match: with order=1 and match=1 the recommendation title is used, and
        // the pair title only appears when order is not 1.
        tvTitle.text = HSingApplication.getStringRes(
            if (order == 1) {
                R.string.video_call_recommendation
            } else if (match == 1) {
                R.string.video_pair
            } else {
                R.string.video_call_in
            }
        )
        if (order == 1) {
            tvConnect.text = HSingApplication.getStringRes(R.string.connect_now)
            tvConnect.visibility = View.VISIBLE
            layoutAction.visibility = View.GONE
            ivClose.visibility = View.VISIBLE
            // Closing in order mode sends the same rejection as the reject button.
            ivClose.setOnClickListener {
                userInfoLayout.removeCallbacks(dismissRunnable)
                TalkCore.instance.rejectCallWithOrder(uid, match, false, 1, order)
                dismissAllowingStateLoss()
            }
            // Connect behaves like accept: it cancels the timeout, closes the dialog and starts
            // VideoActivity with the same arguments.
            tvConnect.setOnClickListener {
                userInfoLayout.removeCallbacks(dismissRunnable)
                dismissAllowingStateLoss()
                activity?.let{VideoActivity.start(it, uid, 1, match, order)}
            }
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.call_video_in_order_ic, 0, 0, 0)
            tvIncome.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.goldcoin, 0, 0, 0)
            tvDesc.text = HSingApplication.getStringRes(R.string.video_call_1v1)
            // The config is fetched for the caller's uid and its coins_video value fills the
            // price; on failure tvIncome keeps the text from the layout.
            HttpsUtils.request(Constants.indexPhpUrl, TalkApi.getConfig(uid), object : OnHttpsListener<BaseRes<TalkCofig>>() {
                override fun onResult(tag: Int, data: BaseRes<TalkCofig>?, extra: Int, obj: Any?) {
                    (data as BaseRes<TalkCofig>?)?.let {
                        val config = it.response_data as TalkCofig?
                        config?.let {
                            tvIncome.text = Utils.formatString(
                                HSingApplication.getStringRes(R.string.video_price),
                                it.coins_video
                            )
                        }
                    }
                }

                override fun onFailure(tag: Int, msg: String?, extra: Int, obj: Any?) {
                }
            })
        } else {
            // Normal mode shows the accept/reject row and hides the connect and close controls
            // used in order mode.
            tvConnect.visibility = View.GONE
            layoutAction.visibility = View.VISIBLE
            ivClose.visibility = View.GONE
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (match == 1) {
                    R.drawable.call_video_in_match_ic
                } else {
                    R.drawable.call_video_in_call_ic
                }, 0, 0, 0
            )
            tvDesc.text = HSingApplication.getStringRes(R.string.inviting_video_call)
            // With free=3 the free-call count text shows 3; with free=0 the income text first
            // shows 200 and is then replaced by the config value.
            if (free > 0) {
                tvIncome.text = Utils.formatString(HSingApplication.getStringRes(R.string.free_call_num), free)
            } else {
                tvIncome.text = Utils.formatString(HSingApplication.getStringRes(R.string.voice_call_income_num), 200)
                // Unlike order mode, this request uses the local user's uid, and the reply picks
                // diamond_video_match when match is 1 and diamond_video otherwise.
                HttpsUtils.request(
                    Constants.indexPhpUrl,
                    TalkApi.getConfig(HSingApplication.getInstance().getUid()),
                    object : OnHttpsListener<BaseRes<TalkCofig>>() {
                        override fun onResult(tag: Int, data: BaseRes<TalkCofig>?, extra: Int, obj: Any?) {
                            (data as BaseRes<TalkCofig>?)?.let {
                                val config = it.response_data as TalkCofig?
                                config?.let {
                                    tvIncome.text = Utils.formatString(
                                        HSingApplication.getStringRes(R.string.voice_call_income_num), if (match == 1) {
                                            it.diamond_video_match
                                        } else {
                                            it.diamond_video
                                        }
                                    )
                                }
                            }
                        }

                        override fun onFailure(tag: Int, msg: String?, extra: Int, obj: Any?) {
                        }
                    })
            }
        }
        // The rejection passes false and 1 together with the stored uid, match and order, the same
        // arguments used by the close icon and onCancel.
        ivReject.setOnClickListener {
            userInfoLayout.removeCallbacks(dismissRunnable)
            TalkCore.instance.rejectCallWithOrder(uid, match, false, 1, order)
            dismissAllowingStateLoss()
        }
        // The dialog is dismissed before VideoActivity starts; the start is skipped if the
        // fragment no longer has an activity.
        ivAccept.setOnClickListener {
            userInfoLayout.removeCallbacks(dismissRunnable)
            dismissAllowingStateLoss()
            activity?.let {VideoActivity.start(it, uid, 1, match, order)}
        }
        // Close the incoming call dialog automatically after one minute
        userInfoLayout.postDelayed(dismissRunnable, 1000 * 60.toLong())
    }

    /**
     * A cancel counts as a rejection, so the caller is told the same way as when reject is
     * pressed.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        userInfoLayout.removeCallbacks(dismissRunnable)
        TalkCore.instance.rejectCallWithOrder(uid, match, false, 1, order)
    }

    /**
     * This runs for every dismissal, including the auto-dismiss itself, and removes any pending
     * timeout so it cannot fire after a manual close.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        userInfoLayout.removeCallbacks(dismissRunnable)
    }

    /**
     * Clearing current here stops dismissCurrent from acting on a dialog whose view is already
     * destroyed.
     */
    override fun onDestroyView() {
        current = null
        super.onDestroyView()
    }

    /**
     * Can be called from the async user-info callback, so it returns early unless the fragment is
     * added, not detached and still has a view.
     */
    fun showUserInfo(info: NewUserInfo?) {
        if (!isAdded || isDetached || view == null) {
            return
        }
        if (info != null) {
            ImageLoader.Holder.INSTANCE.loader.displayImage(info.avatar, ivAvatar)
            tvUserName.text = info.nick
            tvUserSex.text = info.age
            // The selected state is true for any getSex() value other than 1, letting the view's
            // state-based styling tell the two cases apart; the age text is shown in this same
            // view.
            tvUserSex.isSelected = info.getSex() != 1
        }
    }
}
