/*
 * Shows a dialog that lets the user greet another room member either for free or by sending a gift
 * first. onViewCreated reads a VoiceSweetheartAcostRes from the "param_accost" argument, closes at
 * once when it is absent or its touid is not positive, then fills the views and wires the buttons.
 * The free path posts a local chat line and sends a private message. The paid path compares the
 * price with the balance that onResume refreshes, and either offers the wallet or sends the gift
 * and then runs the free path through its click listener.
 */
package com.km.kroom.ui.fragment

import JNI.pack.KRoomJNI

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.km.kroom.KRoomCore
import com.km.kroom.entity.VoiceSweetheartAcostRes
import com.km.live.R
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.GiftManager
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.RcDialog

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 接待弹窗
 */
class AccostFragment : BaseDialogFragment() {

    /**
     * Set from the arguments in onViewCreated; each wallet reply overwrites its balance, so the
     * paid check uses the latest value received.
     */
    public var accostRes: VoiceSweetheartAcostRes? = null

    //免费接待
    private val tvFreeAccost: TextView by lazy {
        // Each lazy view is looked up once, on first access, and requireView throws if no view
        // exists yet, so these are read only from onViewCreated onward.
        requireView().findViewById(R.id.tvFreeAccost)!!
    }

    //接待
    private val tvConsumeAccost: TextView by lazy {
        requireView().findViewById(R.id.tvConsumeAccost)!!
    }

    //背景
    private val bgView: View by lazy {
        requireView().findViewById(R.id.bgView)!!
    }

    //关闭
    private val ivClose: ImageView by lazy {
        requireView().findViewById(R.id.ivClose)!!
    }

    //头像
    private val ivAvatar: CircleImageView by lazy {
        requireView().findViewById(R.id.ivAvatar)!!
    }

    //描述
    private val tvGiftDesc: TextView by lazy {
        requireView().findViewById(R.id.tvGiftDesc)!!
    }

    //免费接待
    private val llFree: LinearLayout by lazy {
        requireView().findViewById(R.id.llFree)!!
    }

    //免费接待文案
    private val tvFree: TextView by lazy {
        requireView().findViewById(R.id.tvFree)!!
    }

    //消费接待
    private val llConsume: LinearLayout by lazy {
        requireView().findViewById(R.id.llConsume)!!
    }

    //消费接待文案
    private val tvConsume: TextView by lazy {
        requireView().findViewById(R.id.tvConsume)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.kroom_fragment_accost, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after onViewCreated has set accostRes. Only money1 is kept as the
        // balance, and a reply that arrives while accostRes is null is dropped.
        GiftManager.getInstance().loadWalletInfo(object : GiftManager.IWalletCallback {
            override fun onWalletResult(money1: Int, money2: Int, giftWallMask: Int, msg: String?) {
                accostRes?.balance = money1
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        accostRes = arguments?.getParcelable("param_accost")
        // Elvis binds tighter than <=, so a missing argument counts as 0 and closes the dialog, as
        // does any touid of 0 or below.
        if (accostRes?.touid ?: 0 <= 0) {
            dismissAllowingStateLoss()
            return
        }
        BGUtil.create(bgView).buildBackground(
            intArrayOf(
                Color.parseColor("#FEFEFE"),
                Color.parseColor("#E4E0FD")
            ),
            GradientDrawable.Orientation.TOP_BOTTOM,
            0,
            ViewUtil.cornerRadius,
            0,
            0
        )
        tvFreeAccost.text = HSingApplication.getStringRes(R.string.general_accost)
        tvFree.text = HSingApplication.getStringRes(R.string.free)
        tvConsume.text = "10"
        tvConsumeAccost.text = HSingApplication.getStringRes(R.string.gift_accost)

        val descTxt = Utils.formatString(
            HSingApplication.getStringRes(R.string.room_accost_gift_desc),
            accostRes?.name
        )
        // The two-argument fromHtml exists only from API 24, so older devices use the
        // single-argument form.
        tvGiftDesc.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(descTxt, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(descTxt)
        }
        ImageLoader.Holder.INSTANCE.loader.loadAvatar(accostRes?.avatar, ivAvatar)
        ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Dismisses first. It then writes the user's own greeting into the local chat, with
        // #NICKNAME# replaced by nick (or an empty string when nick is null), and sends toMsg
        // privately to touid with type "3".
        llFree.setOnClickListener {
            dismissAllowingStateLoss()
            KRoomCore.getInstance().addMessage(
                MsgItem(
                    KRoomUserInfo(),
                    KRoomUserInfo(),
                    accostRes?.myMsg?.replace("#NICKNAME#", (accostRes?.nick ?: "")),
                    1
                ), false, true
            )
            KRoomCore.getInstance().sendPrivateMsg(
                accostRes?.touid ?: 0, accostRes?.toMsg, "3",
                null, false, false
            )
        }
        llConsume.setOnClickListener {
            accostRes?.let { accost ->
                if (accost.price > accost.balance) {
                    // Cancel only closes the prompt, and confirm closes it and opens the wallet;
                    // in both cases the greeting dialog stays open.
                    val dialog = RcConfirmDialog(activity)
                    dialog.contentGravity = Gravity.CENTER
                    dialog.message = HSingApplication.getStringRes(R.string.error_10022)
                    dialog.negativeText = HSingApplication.getStringRes(R.string.cancel)
                    dialog.negativeListener = object : GTDialogInterface.OnClickListener {
                        override fun onClick(dialog: RcDialog, which: Int) {
                            dialog.cancel()
                        }
                    }
                    dialog.positiveText = HSingApplication.getStringRes(R.string.go_to_pay)
                    dialog.positiveListener = object : GTDialogInterface.OnClickListener {
                        override fun onClick(dialog: RcDialog, which: Int) {
                            dialog.cancel()
                            ActivityUtil.openWallet(activity)
                        }
                    }
                    dialog.show()
                } else {
                    accost.apply {
                        KRoomJNI.sendGift(
                            gid,
                            price,
                            url,
                            name,
                            num,
                            touid,
                            0,
                            nick,
                            nick,
                            null
                        )
                    }
                    // Reuses the free path, so a sent gift is followed by the same greeting
                    // messages and the dismissal.
                    llFree.callOnClick()
                }
            }
        }
    }

    companion object
}
