/*
 * Checks whether the wallet holds at least a required amount and either calls back or sends the
 * user to recharge. `create` puts the amount in the arguments, keeps the callback in a field, and
 * commits the fragment with no container. Once the activity is created, the fragment asks
 * `GiftManager` for wallet info. In the result callback it compares the amount with the money,
 * shows a toast and dialog or invokes the callback, and then removes itself in either case.
 */
package com.quavovo.hsing.fragment

import android.os.Bundle
import android.view.Gravity
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.GiftManager
import com.quavovo.hsing.views.RCToast
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.RcDialog

/**
 * Wallet balance check helper. It is added without a container and only exists to
 * query [GiftManager] for the wallet; it removes itself once the result arrives.
 */
class WalletCheckFragment : BasicFragment() {

    companion object {
        const val PARAM_BALANCE = "param_balance"

        /**
         * Start a balance check against [balance]. When the wallet has enough,
         * [callback] is invoked with `true`. When balance is insufficient, a
         * first-recharge dialog (or a "go to pay" confirm dialog) is shown instead
         * and [callback] is not invoked.
         */
        @JvmStatic
        fun create(
            activity: BasicActivity,
            balance: Int,
            callback: ((Boolean) -> Unit)?
        ): WalletCheckFragment {
            val bundle = Bundle()
            bundle.putInt(PARAM_BALANCE, balance)
            val fragment = WalletCheckFragment()
            fragment.arguments = bundle
            // The callback lives only in this instance and not in the arguments bundle, so a
            // fragment rebuilt from saved state would have a null callback.
            fragment.callback = callback
            // Added without a container view
            val transaction = activity.supportFragmentManager.beginTransaction()
            // With no container the fragment never shows a view, but it still goes through
            // `onActivityCreated`, which is where the wallet query starts.
            transaction.add(fragment, "")
            transaction.commitAllowingStateLoss()
            return fragment
        }
    }

    /**
     * Default required amount, replaced in `onActivityCreated` by the argument.
     */
    private var balance = 100
    private var callback: ((Boolean) -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 100 only applies when `arguments` is null; a bundle without the key yields 0 from
        // `getInt`.
        balance = arguments?.getInt(PARAM_BALANCE) ?: 100
        GiftManager.getInstance().loadWalletInfo(object : GiftManager.IWalletCallback {
            override fun onWalletResult(money: Int, gemNum: Int, status: Int, msg: String?) {
                // An equal amount counts as enough: with 100 required, money 100 invokes the
                // callback, and money 80 goes to the dialogs.
                if (balance > money) {
                    val activity = activity
                    // A status of 0 gets the insufficient-balance toast plus the first-recharge
                    // dialog; any other status gets the go-to-pay confirmation.
                    if (status == 0) {
                        // The dialog is only shown to an activity that is still a `BasicActivity`
                        // and active; otherwise nothing is shown, but the fragment is still
                        // removed below.
                        if (activity is BasicActivity && activity.isActive) {
                            RCToast.show(activity, null, null,
                                HSingApplication.getStringRes(R.string.insufficient_balance))
                            FirstReChargeDialogFragment().show(activity.supportFragmentManager, "")
                        }
                    } else {
                        if (activity is BasicActivity && activity.isActive) {
                            val dialog = RcConfirmDialog(activity).apply {
                                messageGravity = Gravity.CENTER
                                message = HSingApplication.getStringRes(R.string.error_10022)
                                negativeText = HSingApplication.getStringRes(R.string.cancel)
                                negativeListener = object : GTDialogInterface.OnClickListener {
                                    override fun onClick(dialog: RcDialog?, which: Int) {
                                        cancel()
                                    }
                                }
                                positiveText = HSingApplication.getStringRes(R.string.go_to_pay)
                                positiveListener = object : GTDialogInterface.OnClickListener {
                                    override fun onClick(dialog: RcDialog?, which: Int) {
                                        cancel()
                                        // Opens the wallet screen from the same activity after the
                                        // dialog is dismissed.
                                        ActivityUtil.openWallet(activity)
                                    }
                                }
                            }
                            dialog.show()
                        }
                    }
                } else {
                    // This is the only call of the callback, and it always passes `true`; the
                    // insufficient paths never call it.
                    callback?.invoke(true)
                }
                // The check is done, remove this fragment
                val fm = fragmentManager
                fm?.let {
                    val tx = it.beginTransaction()
                    tx?.let { t -> t.remove(this@WalletCheckFragment)?.commitAllowingStateLoss() }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
