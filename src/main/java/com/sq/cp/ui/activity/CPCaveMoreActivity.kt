/*
 * Shows the CP space "more" screen, with a link to a description page and a row for ending the CP.
 * onCreate reads a CPCaveInfo from the intent, decides whether the dissolve row is visible, and
 * works out the partner's uid. It then observes the presenter's cancelResultLiveData. onClick
 * builds confirm dialogs that call cancelCouple with partnerUid and one of the companion mode
 * constants. The observer handles the reply by finishing, opening a private chat, or sending the
 * user to recharge or the wallet. partnerUid must be set in onCreate first, or the dissolve click
 * does nothing.
 */
package com.sq.cp.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.core.util.Pair
import androidx.lifecycle.Observer
import com.km.base.ui.BaseMVPActivity
import com.km.base.ui.IPresenter
import com.km.live.R
import com.sq.cp.contract.CPCaveMorePresenter
import com.sq.cp.entity.CPCaveInfo
import com.sq.view.CenterAlignImageSpan
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.activity.PrivateChatActivity
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.fragment.FirstReChargeDialogFragment
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.GiftManager
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.RCToast
import com.quavovo.hsing.views.RcConfirmDialog

/**
 * CP空间更多界面
 */
class CPCaveMoreActivity : BaseMVPActivity<CPCaveMorePresenter>(), View.OnClickListener {
    /** CP对方的uid */
    private var partnerUid: Int = 0
    /**
     * Parcelable passed in by the caller; it stays null when the extra is absent, and onClick
     * reads end_cp_cost from it.
     */
    private var cpCaveInfo: CPCaveInfo? = null

    private lateinit var descText: TextView
    private lateinit var dissolveCpText: TextView
    private lateinit var dissolveCpLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cp_activity_cave_more)
        val action = findViewById<ActionMenuView>(R.id.action)
        descText = findViewById(R.id.tvDesc)
        dissolveCpText = findViewById(R.id.tvDissolveCp)
        dissolveCpLayout = findViewById(R.id.llDissolveCp)
        initTitle(R.string.more, true)
        descText.text = HSingApplication.getStringRes(R.string.cp_description)

        //解除CP
        val image = SpannableString.valueOf(" cp_ic_dissolve_cp")
        // The span starts at index 1, so the leading space stays as a gap and the placeholder text
        // after it is drawn as the icon.
        image.setSpan(CenterAlignImageSpan(this, R.drawable.cp_ic_dissolve_cp, 2), 1, image.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val builder = SpannableStringBuilder.valueOf(HSingApplication.getStringRes(R.string.dissolve_cp))
        builder.append(image)
        dissolveCpText.text = builder
        dissolveCpText.setOnClickListener(this)
        descText.setOnClickListener(this)
        cpCaveInfo = intent.getParcelableExtra("param_cp_cave_info")

        /** 判断登陆uid */
        if (cpCaveInfo != null && cpCaveInfo!!.cp_id > 0) {
            cpCaveInfo?.cpInfo?.let { cpInfo ->
                if (cpInfo.uid == HSingApplication.getInstance().getUid()) {
                    dissolveCpLayout.visibility = View.VISIBLE
                } else {
                    partnerUid = cpInfo.uid
                }
            }
            cpCaveInfo?.ownerInfo?.let { ownerInfo ->
                if (ownerInfo.uid == HSingApplication.getInstance().getUid()) {
                    dissolveCpLayout.visibility = View.VISIBLE
                } else {
                    partnerUid = ownerInfo.uid
                }
            }
        } else {
            // With no info or cp_id of 0 or less, partnerUid stays 0, so onClick also returns
            // early.
            dissolveCpLayout.visibility = View.GONE
        }

        (presenter as CPCaveMorePresenter).cancelResultLiveData.observe(this, Observer {
            val pair = it as Pair<Int, Int>?
            if (pair == null) {
                return@Observer
            }
            when (pair.first) {
                CP_DISSOLUTION_YOURSELF -> {
                    // A result of 0 on self-dissolution triggers a wallet reload. A wallet status
                    // of 0 shows an insufficient-balance toast and the recharge dialog; any other
                    // status shows a dialog offering to go pay.
                    if (pair.second == 0) {
                        GiftManager.getInstance().loadWalletInfo { more, moreNum, status, msg ->
                            if (status == 0) {
                                RCToast.show(this@CPCaveMoreActivity, null, null, HSingApplication.getStringRes(R.string.insufficient_balance))
                                val rechargeDialogFragment = FirstReChargeDialogFragment()
                                rechargeDialogFragment.show(supportFragmentManager,"")
                            } else {
                                // This dialog and the wallet are opened on the top activity rather
                                // than on this one.
                                val dialog = RcConfirmDialog(ActivityUtil.getTopActivity())
                                dialog.message = HSingApplication.getStringRes(R.string.error_10022)
                                dialog.messageGravity = Gravity.CENTER
                                dialog.negativeText = HSingApplication.getStringRes(R.string.cancel)
                                dialog.negativeListener = GTDialogInterface.OnClickListener { _, _ -> dialog.cancel() }
                                dialog.positiveText = HSingApplication.getStringRes(R.string.go_to_pay)
                                dialog.positiveListener = GTDialogInterface.OnClickListener { _, _ ->
                                    dialog.cancel()
                                    // This screen finishes before the wallet opens, so returning
                                    // from the wallet does not land back here.
                                    finish()
                                    ActivityUtil.openWallet(ActivityUtil.getTopActivity())
                                }
                                dialog.show()
                            }
                        }
                    } else if (pair.second == 1) {
                        // RESULT_OK tells the caller the CP ended; the chat opens only when a
                        // partner uid was found in onCreate.
                        setResult(Activity.RESULT_OK)
                        if (partnerUid > 0) {
                            PrivateChatActivity.start(this@CPCaveMoreActivity, partnerUid)
                        }
                        finish()
                    }
                }

                else -> {
                    // For the other modes, such as the dissolution request, only a result of 1
                    // closes the screen; any other code leaves it open.
                    if (pair.second == 1) {
                        finish()
                    }
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvDissolveCp -> {
                // Without a known partner there is nobody to pass to cancelCouple, so the click is
                // ignored.
                if (partnerUid <= 0) return
                val dialog = RcConfirmDialog(this)
                val image = SpannableString.valueOf("goldcoin")
                image.setSpan(CenterAlignImageSpan(this, R.drawable.goldcoin, 2), 0, image.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The cost falls back to "1000" when the info or end_cp_cost is null. The text is
                // shown at 11dp in yellow after a coin icon.
                val num = SpannableString.valueOf((cpCaveInfo?.end_cp_cost ?: "1000").toString())
                num.setSpan(AbsoluteSizeSpan(11, true), 0, num.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                num.setSpan(ForegroundColorSpan(HSingApplication.getColorRes(R.color.color_ffdd00)), 0, num.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val builder = SpannableStringBuilder.valueOf(HSingApplication.getStringRes(R.string.resolutely_lift))
                builder.append(" ").append(image).append(num)
                dialog.negativeText = builder
                dialog.negativeBackground = R.drawable.shape_r78_p100_bule
                // The negative button means ending the CP yourself at the shown cost. It opens a
                // second confirmation, and only that dialog's positive button sends
                // CP_DISSOLUTION_YOURSELF; its negative button does nothing more.
                dialog.negativeListener = GTDialogInterface.OnClickListener { dialog, w ->
                    val dialogT = RcConfirmDialog(this@CPCaveMoreActivity)
                    dialogT.negativeText = HSingApplication.getStringRes(R.string.think)
                    dialogT.negativeListener = GTDialogInterface.OnClickListener { _, _ -> }
                    dialogT.positiveText = HSingApplication.getStringRes(R.string.confirm1)
                    dialogT.positiveListener = GTDialogInterface.OnClickListener { dialog, w -> (presenter as CPCaveMorePresenter).cancelCouple(partnerUid, CP_DISSOLUTION_YOURSELF) }
                    dialogT.messageGravity = Gravity.CENTER
                    dialogT.message = HSingApplication.getStringRes(R.string.dissolve_cp_desc_2)
                    dialogT.show()
                }
                dialog.positiveText = HSingApplication.getStringRes(R.string.apply_dissolve_cp)
                // The positive button sends a dissolution request right away, with no second
                // confirmation.
                dialog.positiveListener = GTDialogInterface.OnClickListener { dialog, w -> (presenter as CPCaveMorePresenter).cancelCouple(partnerUid, CP_APPLY_FOR_DISSOLUTION) }
                dialog.messageGravity = Gravity.CENTER
                dialog.message = HSingApplication.getStringRes(R.string.dissolve_cp_desc)
                dialog.show()
                // After show(), an icon is placed above the message with 7dp padding, and the
                // negative button's text is set to white on its blue background.
                dialog.messageView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.cp_ic_dissolve_cp_desc, 0, 0)
                dialog.messageView.compoundDrawablePadding = ViewUtil.dp2px(7f)
                dialog.negativeButton.setTextColor(HSingApplication.getColorRes(R.color.pure_white))
            }

            R.id.tvDesc -> {
                val intent = Intent(this, BaseWebViewActivity::class.java)
                // Opens the CP space description page in the shared web view screen, passing the
                // address through the "base_webview_url" extra.
                intent.putExtra("base_webview_url", Constants.URL_CP_CAVE_DESC)
                ActivityUtil.startActivitySafely(this, intent)
            }
        }
    }

    /**
     * These mode values go to cancelCouple and are compared against pair.first in the observer.
     */
    companion object {
        /** 申请解除CP */
        const val CP_APPLY_FOR_DISSOLUTION = 0
        const val CP_DISSOLUTION_YOURSELF = 2
    }

    /**
     * The base class uses this presenter, and this activity casts presenter back to
     * CPCaveMorePresenter for its LiveData and calls.
     */
    override fun createPresenter(): CPCaveMorePresenter {
        return CPCaveMorePresenter()

    }
}
