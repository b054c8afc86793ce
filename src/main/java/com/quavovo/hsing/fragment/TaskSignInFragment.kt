/*
 * Shows a full-width dialog that first holds a sign-in panel and then a reward panel, swapping
 * them in the child container R.id.ffContent. The companion's checkIsCheckin asks the server for
 * the sign-in list and decides whether to open this dialog, and it sets taskSign and autoSignIn
 * before calling show. Clicking sign-in sends task.signIn2, and its result goes to showTaskPrize,
 * which either puts in the reward panel or dismisses. Dismissing clears the shared instance,
 * stores today's date under sign_last_day and posts event -631. The companion's no-dialog branch
 * does the same last two steps.
 */
package com.quavovo.hsing.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.km.base.ui.BaseView
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.dialog.SignInFragment
import com.quavovo.hsing.dialog.TaskRewardFragment
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.TaskPrize
import com.quavovo.hsing.model.TaskSign
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.DeviceUtil
import com.quavovo.hsing.utils.LoginedSPUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RCToast

/**
 * 签到 +奖励
 */
class TaskSignInFragment : BaseDialogFragment() {

    /**
     * Must be set before show. If it is still null when the view is created with autoSignIn, the
     * dialog dismisses at once.
     */
    private var taskSign: TaskSign? = null
    /**
     * checkIsCheckin also sets this to true. When it is false, onViewCreated calls
     * showTaskPrize(null), which only dismisses.
     */
    private var autoSignIn = true


    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_fragment_base, parent, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (autoSignIn) {
            val sign = taskSign
            if (sign == null) {
                dismissAllowingStateLoss()
                return
            }

            val fmManager = childFragmentManager
            val trans = fmManager.beginTransaction()

            val fragment = SignInFragment()
            fragment.taskSign = sign
            // The response_data of the request goes straight to showTaskPrize, so a null result or
            // null data closes the dialog instead of showing a reward.
            fragment.onSignInClick = {
                val params = ApiUtils.newRequestParams("task.signIn2")
                params["deviceId"] = DeviceUtil.getDeviceId(HSingApplication.getInstance())
                HttpsUtils.request(params, object : OnHttpsListener<BaseRes<TaskPrize>>() {
                    override fun onResult(protocol: Int, result: BaseRes<TaskPrize>?, seqNo: Int, extra: Any?) {
                        val res = result as BaseRes<TaskPrize>?
                        showTaskPrize(res?.response_data as TaskPrize?)
                    }

                    override fun onFailure(protocol: Int, err: String?, seqNo: Int, extra: Any?) {
                        // The toast shows only while the dialog is visible, so an error that
                        // arrives after dismissal is dropped.
                        if (dialog?.isShowing != true) {
                            return
                        }
                        RCToast.show(HSingApplication.getInstance(), null, null, err)

                    }

                })
            }
            trans.replace(R.id.ffContent, fragment, null)
            trans.commitAllowingStateLoss()
            return
        }

        showTaskPrize(null)

    }


    /**
     * A null prize dismisses. If the dialog is no longer showing, for example because it was
     * closed while the request was pending, nothing happens. Otherwise the reward panel replaces
     * the sign-in panel in the same container.
     */
    fun showTaskPrize(
        taskPrize: TaskPrize?,
    ) {
        if (taskPrize == null) {
            dismissAllowingStateLoss()
            return
        }

        if (dialog?.isShowing != true) {
            return
        }
        val fmManager = childFragmentManager
        val trans = fmManager.beginTransaction()
        val fragment = TaskRewardFragment()
        fragment.prize = taskPrize
        // Dismisses first. A BaseWebViewActivity host reloads its page. Any other host opens the
        // task page only when the callback's flag is false, so with true it just closes.
        fragment.clickCallback = {
            dismissAllowingStateLoss()
            val ac = activity
            if (ac is BaseWebViewActivity) {
                ac.reloadPage()
            } else if (!it) {
                val it = Intent(activity, BaseWebViewActivity::class.java)
                it.putExtra("base_webview_url", Constants.taskHtmlUrl)
                ActivityUtil.startActivitySafely(activity, it)
            }
        }
        trans.replace(R.id.ffContent, fragment, null)
        // Allowing state loss lets the swap go through when it runs from a network callback after
        // the host has saved its state.
        trans.commitAllowingStateLoss()
        return
    }

    /**
     * Only the width is forced to match the parent; the height keeps the dialog's default.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also { dlg ->
            dlg.window?.attributes?.run {
                width = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
    }

    /**
     * Clearing instance lets a later checkIsCheckin open a new dialog. The stored date and event
     * match the companion's else branch, so listeners see the same outcome on both paths.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        instance = null
        val today = DateUtil.formatDate(System.currentTimeMillis())
        LoginedSPUtil.getInstance2().putStringAsync("sign_last_day", today)

        EventBus.getInstance().post(EventBus.Event(-631))
    }

    companion object {
        /**
         * The dialog opened last. Checking that it is showing keeps a second one from stacking.
         */
        var instance: TaskSignInFragment? = null
        fun checkIsCheckin(forced: Boolean, baseView: BaseView) {
            val params = ApiUtils.newRequestParams("task.getSignInList")
            HttpsUtils.request(params, object : OnHttpsListener<BaseRes<TaskSign>>() {
                override fun onResult(protocol: Int, result: BaseRes<TaskSign>?, seqNo: Int, extra: Any?) {
                    val res = result as BaseRes<TaskSign>?
                    val taskSign = res?.response_data as TaskSign? ?: return
                    val today = DateUtil.formatDate(System.currentTimeMillis())
                    val rare = LoginedSPUtil.getInstance2().hasSignedIn()
                    // For example, with forced false, hasSignedIn() true and isSignIn false, the
                    // dialog opens. With hasSignedIn() false, or isSignIn true, the date is stored
                    // and the event posted instead.
                    if (forced || (rare && !taskSign.isSignIn)) {
                        // 显示签到
                        var activity = baseView.activity2 as FragmentActivity
                        // The current top activity is preferred over the baseView's own. Both are
                        // cast to FragmentActivity, and the cast throws if either is not one.
                        if (ActivityUtil.getTopActivity() != null) {
                            activity = ActivityUtil.getTopActivity() as FragmentActivity
                        }
                        // If baseView is inactive or a dialog is already showing, nothing is
                        // shown, stored or posted.
                        if (baseView.isActive && instance?.dialog?.isShowing != true) {
                            TaskSignInFragment().also {
                                instance = it
                                it.autoSignIn = true
                                it.taskSign = taskSign
                                it.show(activity.supportFragmentManager, "task")
                            }
                        }

                    } else {
                        LoginedSPUtil.getInstance2().putStringAsync(
                            "sign_last_day",
                            today
                        )
                        EventBus.getInstance().post(EventBus.Event(-631))
                    }
                }

                // A failed list request is ignored: no dialog, no stored date, no event.
                override fun onFailure(protocol: Int, err: String?, seqNo: Int, extra: Any?) {

                }
            })
        }
    }
}
