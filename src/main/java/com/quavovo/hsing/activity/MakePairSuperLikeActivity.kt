/*
 * Shows a modal screen for sending a super like to one user, optionally with a greeting, and then
 * reports the outcome to the rest of the app. The launcher passes uid, sex and avatar in the
 * intent. onCreate binds the views, restores today's saved greeting, plays staggered entrance
 * animations and shrinks the avatar while the soft keyboard is up. Both send buttons reload the
 * wallet and then either call doSuperLike or open the recharge dialog. doSuperLike posts the
 * request and records the session, and onSuperLikeFinished posts an event, lowers the shared count
 * and closes the screen.
 */
package com.quavovo.hsing.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.km.live.R
import com.sq.image.ImageLoader
import com.sq.viewmodel.MakePairViewModel
import com.sq.viewmodel.ViewModelUtils
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.db.SessionDbHelper
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.fragment.FirstReChargeDialogFragment
import com.quavovo.hsing.model.DoSuperLike
import com.quavovo.hsing.model.SessionItem
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.AndroidBug5497Workaround
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.GiftManager
import com.quavovo.hsing.utils.LoginedSPUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RCToast
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.RoundImageView1

import kotlin.random.Random

/**
 * The activity is its own TextWatcher on the greeting field, so that onTextChanged can enable or
 * disable the send image as the text changes.
 */
class MakePairSuperLikeActivity : BasicActivity(), TextWatcher {

    lateinit var llContent: LinearLayout
    lateinit var rlAvatar: RelativeLayout
    lateinit var ivRandomText: ImageView
    lateinit var tvGold: TextView
    lateinit var ivClose: ImageView
    lateinit var ivAvatar: RoundImageView1
    lateinit var etAnswer: EditText
    lateinit var tvInfo1: TextView
    lateinit var tvInfo2: TextView
    /**
     * tvAnswer is an ImageView despite its name, and it is the button that sends the super like
     * together with the greeting.
     */
    lateinit var tvAnswer: ImageView
    /**
     * tvCancel sends the super like with an empty greeting, which takes the session-only path in
     * doSuperLike.
     */
    lateinit var tvCancel: TextView
    lateinit var clInfos: ConstraintLayout
    lateinit var rootView: ConstraintLayout
    lateinit var clInputs: ConstraintLayout
    lateinit var viewModel: MakePairViewModel

    /**
     * Greetings fetched from the server on the first dice tap. Later taps pick from this cached
     * list without another request.
     */
    var randomTexts: List<String> = listOf()
    /**
     * Target user id, read from the intent. It is sent as opUid, used as the conversation id and
     * posted as the event payload.
     */
    var uid: Int = 0
    var sex: Int = 0
    /**
     * Built lazily on the first shortage and reused afterwards, so the buttons chosen for the VIP
     * state at that moment stay fixed for later shows.
     */
    var confirmDialog: RcConfirmDialog? = null

    /** 软键盘是否显示中 */
    var keyboardVisible = false

    /**
     * Binds the views, starts the entrance animation and wires all listeners. The greeting field
     * must have its watcher before the saved text is restored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_make_pair_super_like)

        llContent = findViewById(R.id.llContent)
        rlAvatar = findViewById(R.id.rl_avatar)
        ivRandomText = findViewById(R.id.ivRandomText)
        tvGold = findViewById(R.id.tv_super_like_pair_gold)
        ivClose = findViewById(R.id.iv_close)
        ivAvatar = findViewById(R.id.ivAvatar)
        ivAvatar.setBorder(3f, Color.WHITE)
        ivAvatar.setBorderRadius(7f)
        etAnswer = findViewById(R.id.etGreet)
        tvInfo1 = findViewById(R.id.tvSuccess)
        tvInfo2 = findViewById(R.id.tvInfo)
        tvInfo2.setOnClickListener(InfoClickListener(this))
        tvAnswer = findViewById(R.id.ivSend)
        // Sending starts disabled. onTextChanged enables it once the field holds non-blank text.
        tvAnswer.isEnabled = false
        tvCancel = findViewById(R.id.tvContinue)
        clInfos = findViewById(R.id.clInfos)
        rootView = findViewById(R.id.rootView)
        clInputs = findViewById(R.id.clInputs)

        // Applied before the keyboard listener below, which measures rootView's visible frame
        // while the IME is shown.
        AndroidBug5497Workaround.applyWorkaround(this)

        etAnswer.hint = HSingApplication.getStringRes(R.string.say_something)
        tvInfo1.text = HSingApplication.getStringRes(R.string.super_like_text_tip1)
        tvInfo2.text = HSingApplication.getStringRes(R.string.super_like_text_tip2)
        tvCancel.text = HSingApplication.getStringRes(R.string.only_super_like)

        viewModel = ViewModelUtils.obtainViewModelDefault(this, MakePairViewModel::class.java)
        // A positive free count shows the number of remaining super likes with no icon. Zero or
        // less shows the coin icon and the coin price from the same LiveData value.
        viewModel.superLikeCntLiveData.observe(this, Observer { liveData ->
            if (liveData.superLikeCnt > 0) {
                tvGold.text = Utils.formatString(HSingApplication.getStringRes(R.string.super_like_cnt), liveData.superLikeCnt)
                tvGold.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                tvGold.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.super_like_pair_gold, 0, 0, 0)
                tvGold.text = Utils.formatString(HSingApplication.getStringRes(R.string.super_like_coins), liveData.coins)
            }
        })

        var avatar: String? = null
        // Missing extras leave uid and sex at 0 and avatar at null. A uid of 0 later skips the
        // local session save.
        intent?.run {
            avatar = getStringExtra("avatar")
            uid = getIntExtra("uid", 0)
            sex = getIntExtra("sex", 0)
        }
        ImageLoader.Holder.INSTANCE.loader.displayImage(avatar, ivAvatar)

        etAnswer.addTextChangedListener(this)

        // The cache key adds the formatted current day, so a greeting written today is restored
        // only on the same day. The default is an empty string.
        val saveText = LoginedSPUtil.getInstance2().getString2("super_like_text" + DateUtil.formatDay(System.currentTimeMillis()), "")
        // Restoring after addTextChangedListener makes onTextChanged run for the restored text, so
        // the send button is enabled when that text is not blank.
        etAnswer.setText(saveText)

        tvAnswer.setOnClickListener {
            // The length counts untrimmed characters. For example, "  hi  " has length 6 and
            // passes, while "hello" (5) shows the minimum-length toast.
            if (etAnswer.text.length < 6) {
                RCToast.show(this@MakePairSuperLikeActivity, null, null,
                        HSingApplication.getStringRes(R.string.pair_answer_min_char))
                return@setOnClickListener
            }
            // The wallet is reloaded before deciding. The free count in ApiUtils.MakePair wins
            // first, then the balance must be strictly above the coin price. For example, with
            // price 100, a balance of 100 opens the recharge dialog and a balance of 101 sends.
            GiftManager.getInstance().loadWalletInfo(object : GiftManager.IWalletCallback {
                override fun onWalletResult(balance: Int, diamond: Int, state: Int, orderId: String?) {
                    if (ApiUtils.MakePair.superLikeCnt > 0) {
                        doSuperLike(this@MakePairSuperLikeActivity, etAnswer.text.toString())
                    } else if (balance > ApiUtils.MakePair.superLikeCoins) {
                        doSuperLike(this@MakePairSuperLikeActivity, etAnswer.text.toString())
                    } else {
                        createRechargeDialog()
                    }
                }
            })
        }

        ivClose.setOnClickListener {
            finish()
        }

        // Same decision as the send button, but with an empty greeting. doSuperLike then stores
        // that empty text as today's cached greeting.
        tvCancel.setOnClickListener {
            GiftManager.getInstance().loadWalletInfo(object : GiftManager.IWalletCallback {
                override fun onWalletResult(balance: Int, diamond: Int, state: Int, orderId: String?) {
                    if (ApiUtils.MakePair.superLikeCnt > 0) {
                        doSuperLike(this@MakePairSuperLikeActivity, "")
                    } else if (balance > ApiUtils.MakePair.superLikeCoins) {
                        doSuperLike(this@MakePairSuperLikeActivity, "")
                    } else {
                        createRechargeDialog()
                    }
                }
            })
        }
        // The first tap fetches the list and fills the field with a random entry. A failed or null
        // response leaves randomTexts empty, so the next tap requests again.
        ivRandomText.setOnClickListener {
            if (randomTexts.isNullOrEmpty()) {
                HttpsUtils.request(ApiUtils.newRequestParams("Action/Pairing.getSuperLikeMsg"), 0,
                        object : OnHttpsListener<BaseRes<List<String>>>() {
                            override fun onResult(code: Int, data: BaseRes<List<String>>?, extra: Int, extraData: Any?) {
                                val res = data as BaseRes<List<String>>?
                                if (res != null) {
                                    val textList = res.response_data as List<String>?
                                    if (textList != null) {
                                        randomTexts = textList
                                        val index = Random.nextInt(randomTexts.size)
                                        etAnswer.setText(randomTexts[index])
                                    }
                                }
                            }

                            override fun onFailure(code: Int, msg: String?, extra: Int, extraData: Any?) {}
                        })
            } else {
                val index = Random.nextInt(randomTexts.size)
                etAnswer.setText(randomTexts[index])
            }
        }
        // 开场动画
        val toModalAnimator = AnimatorSet()
        // Entrance timeline. The root scales and fades from 0 to 1 over 260 ms. Inputs start at
        // 396 ms and infos at 595 ms, each lasting 330 ms, so the inputs settle at 726 ms and the
        // infos at 925 ms.
        val modalEnterAnimator = AnimatorSet()
        // The root is hidden and collapsed before the first frame, so it never shows at full size
        // before the animation.
        rootView.alpha = 0f
        rootView.scaleX = 0f
        rootView.scaleY = 0f
        modalEnterAnimator.playTogether(
                ObjectAnimator.ofFloat(rootView, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(rootView, View.SCALE_Y, 0f, 1f),
                ObjectAnimator.ofFloat(rootView, View.ALPHA, 0f, 1f)
        )
        modalEnterAnimator.duration = 260
        val infoEnterAnimator = AnimatorSet()
        infoEnterAnimator.startDelay = 595
        infoEnterAnimator.duration = 330
        infoEnterAnimator.addListener(object : AnimatorListenerAdapter() {
            // The infos block becomes visible only when its delayed set actually starts. It is
            // first placed transparent and 72 px lower, matching the animators' start values.
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                clInfos.visibility = View.VISIBLE
                clInfos.alpha = 0f
                clInfos.translationY = 72f
            }
        })
        infoEnterAnimator.playTogether(
                ObjectAnimator.ofFloat(clInfos, View.TRANSLATION_Y, 72f, 0f),
                ObjectAnimator.ofFloat(clInfos, View.ALPHA, 0f, 1f)
        )
        val inputEnterAnimator = AnimatorSet()
        inputEnterAnimator.startDelay = 396
        inputEnterAnimator.duration = 330
        inputEnterAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                clInputs.visibility = View.VISIBLE
                clInputs.alpha = 0f
                clInputs.translationY = 72f
            }
        })
        inputEnterAnimator.playTogether(
                ObjectAnimator.ofFloat(clInputs, View.TRANSLATION_Y, 72f, 0f),
                ObjectAnimator.ofFloat(clInputs, View.ALPHA, 0f, 1f))
        // Running the three sets together lets each one's own startDelay produce the stagger,
        // rather than chaining them in sequence.
        toModalAnimator.playTogether(modalEnterAnimator, infoEnterAnimator, inputEnterAnimator)
        toModalAnimator.start()

        // 监听软键盘
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            // The keyboard height is the root view's height minus the bottom of the visible frame.
            // For example, with a height of 2000 and a bottom of 1200, the difference of 800 is
            // above 15% (300), so the keyboard counts as shown.
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val screenHeight = rootView.rootView.height
            val keypadHeight = screenHeight - rect.bottom
            if (keypadHeight > screenHeight * 0.15) {
                // Global layout fires often. The flag lets the shrink run once per keyboard
                // appearance and the restore once per disappearance.
                if (!keyboardVisible) {
                    keyboardVisible = true
                    // Posted so the work runs after the pending layout pass, when rlAvatar.height
                    // is measured.
                    rlAvatar.post {
                        // A top pivot makes the scale shrink the avatar toward its top edge,
                        // freeing 34% of its height below.
                        rlAvatar.pivotY = 0f
                        val params = llContent.layoutParams as ConstraintLayout.LayoutParams
                        params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                        // The margin offsets the lifted content. For example, if dp2px(20) gives
                        // 60 px and the avatar is 300 px tall, the margin is 60 - 102 = -42.
                        params.bottomMargin = (ViewUtil.dp2px(20f) - rlAvatar.height * .34f).toInt()
                        llContent.layoutParams = params

                        val animatorSet = AnimatorSet()
                        animatorSet.duration = 100
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(rlAvatar, View.SCALE_X, 1f, .66f),
                                ObjectAnimator.ofFloat(rlAvatar, View.SCALE_Y, 1f, .66f),
                                ObjectAnimator.ofFloat(clInfos, View.TRANSLATION_Y, 0f, -rlAvatar.height * .34f),
                                ObjectAnimator.ofFloat(clInputs, View.TRANSLATION_Y, 0f, -rlAvatar.height * .34f)
                        )
                        animatorSet.start()
                    }
                }
            } else {
                if (keyboardVisible) {
                    keyboardVisible = false
                    rlAvatar.post {
                        rlAvatar.pivotY = 0f
                        // Restores the wrap-content height and zero margin, then plays the shrink
                        // animation in reverse.
                        val params = llContent.layoutParams as ConstraintLayout.LayoutParams
                        params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                        params.bottomMargin = 0
                        llContent.layoutParams = params

                        val animatorSet = AnimatorSet()
                        animatorSet.duration = 100
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(rlAvatar, View.SCALE_X, .66f, 1f),
                                ObjectAnimator.ofFloat(rlAvatar, View.SCALE_Y, .66f, 1f),
                                ObjectAnimator.ofFloat(clInfos, View.TRANSLATION_Y, -rlAvatar.height * .34f, 0f),
                                ObjectAnimator.ofFloat(clInputs, View.TRANSLATION_Y, -rlAvatar.height * .34f, 0f)
                        )
                        animatorSet.start()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The free count is refreshed on every return to this screen, for example after visiting
        // the wallet or the VIP page, so the price label stays current.
        viewModel.requestSuperLikeCnt()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Whitespace-only text counts as empty and disables sending. The six-character minimum is
        // checked separately when the button is tapped.
        tvAnswer.isEnabled = !TextUtils.isEmpty(s.toString().trim())
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * 余额不足时弹出充值/开通会员对话框
     */
    private fun createRechargeDialog() {
        // Later calls skip the build and only show the existing dialog again.
        if (confirmDialog == null) {
            confirmDialog = RcConfirmDialog(this)
            confirmDialog?.run {
                setMessageGravity(Gravity.CENTER)
                setMessage(HSingApplication.getStringRes(R.string.error_10022))
                // VIP users get cancel and pay. Other users get "join VIP" as the positive action
                // and pay as the negative one.
                if (HSingApplication.getInstance().isVip()) {
                    negativeText = HSingApplication.getStringRes(R.string.cancel)
                    negativeListener = GTDialogInterface.OnClickListener { dialog, _ -> dialog.cancel() }
                    positiveText = HSingApplication.getStringRes(R.string.go_to_pay)
                    positiveListener = GTDialogInterface.OnClickListener { dialog, _ ->
                        dialog.cancel()
                        // The wallet is reloaded first. State 0 shows the insufficient-balance
                        // toast and the first-recharge dialog; any other state opens the wallet
                        // screen.
                        GiftManager.getInstance().loadWalletInfo(object : GiftManager.IWalletCallback {
                            override fun onWalletResult(balance: Int, diamond: Int, state: Int, orderId: String?) {
                                if (state == 0) {
                                    showInsufficientBalance(this@MakePairSuperLikeActivity)
                                } else {
                                    ActivityUtil.openWallet(this@MakePairSuperLikeActivity)
                                }
                            }
                        })
                    }
                } else {
                    positiveText = HSingApplication.getStringRes(R.string.join_vip_get_super_like)
                    positiveListener = GTDialogInterface.OnClickListener { dialog, _ ->
                        dialog.cancel()
                        BuyVipActivity.launch(this@MakePairSuperLikeActivity)
                    }
                    negativeText = HSingApplication.getStringRes(R.string.go_to_pay)
                    negativeListener = GTDialogInterface.OnClickListener { dialog, _ ->
                        dialog.cancel()
                        GiftManager.getInstance().loadWalletInfo(object : GiftManager.IWalletCallback {
                            override fun onWalletResult(balance: Int, diamond: Int, state: Int, orderId: String?) {
                                if (state == 0) {
                                    showInsufficientBalance(this@MakePairSuperLikeActivity)
                                } else {
                                    ActivityUtil.openWallet(this@MakePairSuperLikeActivity)
                                }
                            }
                        })
                    }
                }
                confirmDialog = this
            }
        }
        confirmDialog?.show()
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, uid: Int, sex: Int, avatar: String?) {
            // A null context starts nothing. Extras use the same keys that onCreate reads.
            context?.let {
                val intent = Intent(it, MakePairSuperLikeActivity::class.java)
                intent.putExtra("uid", uid)
                intent.putExtra("sex", sex)
                intent.putExtra("avatar", avatar)
                it.startActivity(intent)
            }
        }

        @JvmStatic
        private fun onSuperLikeFinished(activity: MakePairSuperLikeActivity, res: BaseRes<DoSuperLike>) {
            val event = EventBus.Event(-629)
            event.payload = activity.uid
            event.tag = (res.response_data as DoSuperLike).code
            if ((res.response_data as DoSuperLike).uinfo != null) {
                event.data = (res.response_data as DoSuperLike).uinfo?.avatar
            }
            EventBus.getInstance().post(event)
            // Decremented on every finished super like, whichever path paid for it. The label is
            // corrected on the next requestSuperLikeCnt.
            ApiUtils.MakePair.superLikeCnt--
            activity.finish()
        }

        @JvmStatic
        private fun doSuperLike(activity: MakePairSuperLikeActivity, text: String) {
            // 缓存输入的greet
            LoginedSPUtil.getInstance2().putStringAsync("super_like_text" + DateUtil.formatDay(System.currentTimeMillis()), text)

            val uid: Int = activity.uid
            val sex: Int = activity.sex
            // The request carries the target's uid and sex, the greeting text and a fixed "right"
            // type.
            val target = ApiUtils.newRequestParams("Action/Pairing.doSuperLike")
            target.put("opUid", uid)
            target.put("opSex", sex)
            target.put("msg", text)
            target.put("type", "right")
            HttpsUtils.request(target, 0,
                    object : OnHttpsListener<BaseRes<DoSuperLike>>() {
                        override fun onResult(code: Int, data: BaseRes<DoSuperLike>?, extra: Int, extraData: Any?) {
                            val res = data as BaseRes<DoSuperLike>?
                            if (res == null || res.response_data as DoSuperLike? == null) {
                                return
                            }
                            // An empty greeting only saves a local session item with an empty body
                            // and then finishes. No chat message is inserted.
                            if (TextUtils.isEmpty(text)) {
                                val pushItem = SessionItem()
                                pushItem.uid = uid
                                pushItem.mTime = System.currentTimeMillis()
                                pushItem.mBody = text
                                if (pushItem.uid != 0) {
                                    SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(pushItem, 0)
                                }
                                onSuperLikeFinished(activity, res)
                            } else {
                                // A non-empty greeting is inserted into local IM storage for the
                                // conversation with uid, with the current user as sender. It is
                                // not sent over the network by this call.
                                val textMsg = V2TIMManager.getMessageManager().createTextMessage(text)
                                V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(textMsg, uid.toString(),
                                        HSingApplication.getInstance().getUid().toString(), object : V2TIMSendCallback<V2TIMMessage> {
                                    override fun onSuccess(message: V2TIMMessage?) {
                                        // 成功后
                                        val pushItem = SessionItem()
                                        pushItem.uid = uid
                                        pushItem.mTime = System.currentTimeMillis()
                                        pushItem.mBody = text
                                        if (pushItem.uid != 0) {
                                            SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(pushItem, 0)
                                        }
                                        onSuperLikeFinished(activity, res)
                                    }

                                    // The screen finishes and the event is posted even when the
                                    // local insert fails. Only the session save is skipped.
                                    override fun onError(code: Int, s: String) {
                                        onSuperLikeFinished(activity, res)
                                    }

                                    override fun onProgress(progress: Int) {
                                    }
                                })
                            }
                        }

                        // Network failure is ignored. The screen stays open and the greeting
                        // remains cached.
                        override fun onFailure(code: Int, msg: String?, extra: Int, extraData: Any?) {

                        }
                    })
        }

        @JvmStatic
        private fun showInsufficientBalance(activity: MakePairSuperLikeActivity) {
            RCToast.show(activity, null, null,
                    HSingApplication.getStringRes(R.string.insufficient_balance))
            val firstChargeFragment = FirstReChargeDialogFragment()
            firstChargeFragment.show(activity.supportFragmentManager, "")
        }
    }
}
