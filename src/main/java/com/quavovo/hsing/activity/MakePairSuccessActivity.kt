/*
 * Shows a two-avatar "paired" screen and lets the user send one greeting text to the partner whose
 * uid comes in the launch intent. onCreate binds views, loads both avatars and wires three paths:
 * the greeting input, the send button and a global-layout listener. The layout listener does two
 * jobs on each layout pass: it detects the soft keyboard to shrink or restore the header through
 * shiftLayoutForKeyboard, and, once the content has a height, it runs a one-time entrance
 * animation. Sending first calls a pairing API, then sends the text over the IM SDK, stores a
 * local session and closes the page.
 */
package com.quavovo.hsing.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.km.live.R
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.sq.image.glide.PartitionRound
import com.sq.view.SqSvgaImageView
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.db.SessionDbHelper
import com.quavovo.hsing.model.SessionItem
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.ImUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RCToast
import com.quavovo.hsing.views.RcProgressDialog
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

/**
 * Pairing success page with an entrance animation and a greeting message input.
 */
class MakePairSuccessActivity : BasicActivity() {

    /**
     * Partner uid read from the "uid" intent extra; 0 when the extra or intent is missing, which
     * later blocks saving a session.
     */
    var partnerUid = 0
    /**
     * Last keyboard state seen by the layout listener, so shiftLayoutForKeyboard runs only when
     * the state flips rather than on every layout pass.
     */
    var keyboardVisible = false
    /**
     * One-shot guard: the layout listener stays registered for the whole activity life, so without
     * this flag the entrance animation would restart on every later layout.
     */
    var entranceStarted = false

    lateinit var rootView: ConstraintLayout
    lateinit var llContent: LinearLayout
    lateinit var line: View
    lateinit var ivAvatar1: ImageView
    lateinit var ivAvatar2: ImageView
    lateinit var ivHeart: ImageView
    lateinit var ivPairSuccess: SqSvgaImageView
    lateinit var clAvatars: ConstraintLayout
    lateinit var tvSuccess: TextView
    lateinit var tvInfo: TextView
    lateinit var clInfos: ConstraintLayout
    lateinit var etGreet: EditText
    lateinit var tvSend: TextView
    lateinit var tvContinue: TextView
    lateinit var clInputs: ConstraintLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_make_pair_success)

        line = findViewById(R.id.line)
        ivAvatar1 = findViewById(R.id.ivAvatar1)
        ivAvatar2 = findViewById(R.id.ivAvatar2)
        ivHeart = findViewById(R.id.ivHeart)
        ivPairSuccess = findViewById(R.id.ivPairSuccess)
        clAvatars = findViewById(R.id.clAvatars)
        tvSuccess = findViewById(R.id.tvSuccess)
        tvInfo = findViewById(R.id.tvInfo)
        clInfos = findViewById(R.id.clInfos)
        etGreet = findViewById(R.id.etGreet)
        tvSend = findViewById(R.id.tvSend)
        tvContinue = findViewById(R.id.tvContinue)
        clInputs = findViewById(R.id.clInputs)
        llContent = findViewById(R.id.llContent)
        rootView = findViewById(R.id.rootView)

        // Texts are set in code from string resources rather than left to the layout XML.
        tvSuccess.text = HSingApplication.getStringRes(R.string.pair_success_text_tip1)
        tvInfo.text = HSingApplication.getStringRes(R.string.pair_success_text_tip2)
        etGreet.setHint(HSingApplication.getStringRes(R.string.pair_success_text_tip3))
        tvSend.text = HSingApplication.getStringRes(R.string.pair_send)
        tvContinue.text = HSingApplication.getStringRes(R.string.pair_continue)
        BGUtil.create(etGreet)
            .solidBackground(resources.getColor(R.color.white), ViewUtil.dp2pxFloat(7f), 0, 0)

        // The partner avatar ("herAvatar") goes to ivAvatar1 and the user's own avatar to
        // ivAvatar2; the two slide in from opposite sides below.
        partnerUid = intent?.getIntExtra("uid", 0) ?: 0
        val hisAvatar = intent?.getStringExtra("herAvatar")
        val myAvatar = intent?.getStringExtra("myAvatar")

        // Shared options for both avatars: center-crop plus 7dp rounded corners, matching the 7dp
        // white background drawn behind each image.
        val imageOptions = ImageOptions.Builder()
            .scaleType(ImageView.ScaleType.CENTER_CROP)
            .roundTransform(PartitionRound(ViewUtil.dp2px(7f).toFloat()))
            .build()
        // A null URL skips loading and leaves the ImageView with whatever the layout gives it.
        myAvatar?.let { ImageLoader.getInstance().displayImage(it, ivAvatar2, imageOptions) }
        hisAvatar?.let { ImageLoader.getInstance().displayImage(it, ivAvatar1, imageOptions) }
        BGUtil.create(ivAvatar1)
            .solidBackground(resources.getColor(R.color.white), ViewUtil.dp2pxFloat(7f), 0, 0)
        BGUtil.create(ivAvatar2)
            .solidBackground(resources.getColor(R.color.white), ViewUtil.dp2pxFloat(7f), 0, 0)

        etGreet.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Selected state marks the send button as usable whenever the box holds at least
                // one character; clicks still re-check emptiness themselves.
                tvSend.isSelected = etGreet.text.toString().isNotEmpty()
            }

            override fun afterTextChanged(editable: Editable?) {
                // layout is null before the EditText's first layout pass, so the count falls back
                // to 0 and the roomy padding is used. From four lines on, vertical padding drops
                // from 12.67dp to 6.67dp to give the text more room; horizontal padding stays
                // 12.67dp either way.
                if ((etGreet.layout?.lineCount ?: 0) >= 4) {
                    etGreet.setPadding(
                        ViewUtil.dp2px(12.67f),
                        ViewUtil.dp2px(6.67f),
                        ViewUtil.dp2px(12.67f),
                        ViewUtil.dp2px(6.67f)
                    )
                } else {
                    etGreet.setPadding(
                        ViewUtil.dp2px(12.67f),
                        ViewUtil.dp2px(12.67f),
                        ViewUtil.dp2px(12.67f),
                        ViewUtil.dp2px(12.67f)
                    )
                }
            }
        })

        tvSend.setOnClickListener {
            // An empty box makes the click a no-op, with no dialog and no request.
            if (TextUtils.isEmpty(etGreet.text.toString())) {
                return@setOnClickListener
            }

            // The progress dialog covers both network steps; each branch below dismisses it before
            // moving on.
            RcProgressDialog.show(this@MakePairSuccessActivity)
            // First step: tell the server about the chat with this partner, sending the uid as
            // "puid". Only after this call returns is the IM message sent.
            ApiUtils.newRequestParams("Action/Pairing.setIMHasChat").apply {
                put("puid", partnerUid)
            }.also {
                HttpsUtils.request(it, object : OnHttpsListener<BaseRes<Any>>() {
                    // On API failure the dialog is closed and nothing else happens: no toast, no
                    // IM send, and the page stays open so the user can retry.
                    override fun onFailure(i: Int, s: String?, i1: Int, `object`: Any?) {
                        RcProgressDialog.dismiss()
                    }

                    override fun onResult(i: Int, o: BaseRes<Any>?, i1: Int, `object`: Any?) {
                        (o as BaseRes<Any>?).let {
                            RcProgressDialog.dismiss()
                            // The dialog is dismissed and shown again so that a fresh one covers
                            // the IM send.
                            RcProgressDialog.show(this@MakePairSuccessActivity)
                            // The text is read from the EditText at this moment, so edits made
                            // while the API call was running are what gets sent.
                            ImUtil.getInstance().sendText(
                                partnerUid,
                                etGreet.text.toString(),
                                object : V2TIMSendCallback<V2TIMMessage> {
                                    override fun onProgress(i: Int) {
                                    }

                                    // An IM send failure only shows a generic toast; the page
                                    // stays open and the typed text is kept.
                                    override fun onError(i: Int, s: String?) {
                                        RcProgressDialog.dismiss()
                                        RCToast.show(
                                            HSingApplication.getInstance(),
                                            null,
                                            null,
                                            HSingApplication.getStringRes(R.string.send_fail)
                                        )
                                    }

                                    // On success the message is mirrored into the local session
                                    // table so it appears in the session list, then the page
                                    // closes.
                                    override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                                        RcProgressDialog.dismiss()
                                        val sessionItem = SessionItem().apply {
                                            uid = partnerUid
                                            mTime = System.currentTimeMillis()
                                            // The body is read from the EditText again here; it
                                            // matches the sent text unless the box changed during
                                            // the send.
                                            mBody = etGreet.text.toString()
                                        }
                                        // A uid of 0 (missing intent extra) is never saved as a
                                        // session, but the page still finishes.
                                        if (sessionItem.uid != 0) {
                                            SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(sessionItem, 0)
                                        }
                                        finish()
                                    }
                                })
                            // The click is recorded as soon as the IM send is started, before its
                            // callback, so it counts attempts rather than successful sends.
                            ReportUtil.recordClick(808)
                        }
                    }
                })
            }
        }

        tvContinue.setOnClickListener {
            // Leaves without sending anything.
            finish()
        }

        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // A visible frame shrunk by more than 15% of the root height means the soft keyboard is open
                val rect = Rect()
                rootView.getWindowVisibleDisplayFrame(rect)
                // rootView.rootView is the window's top view, so its height is the full window
                // height, not just this layout's. Example: window 2000px, visible frame bottom
                // 1200px gives keyboardHeight 800px, above 300px (15%), so the keyboard counts as
                // open.
                val screenHeight = rootView.rootView.height
                val keyboardHeight = screenHeight - rect.bottom
                if (keyboardHeight > screenHeight * 0.15) {
                    // Acts only on a change of state; repeated layout passes with the keyboard
                    // still open do not start the shrink animation again.
                    if (!keyboardVisible) {
                        keyboardVisible = true
                        shiftLayoutForKeyboard(true)
                    }
                } else if (keyboardVisible) {
                    keyboardVisible = false
                    shiftLayoutForKeyboard(false)
                }

                // Waits for the first pass in which llContent has been measured, because the
                // margin and the avatar start offsets below need real sizes.
                if (llContent.height != 0 && !entranceStarted) {
                    entranceStarted = true
                    // Half the free vertical space becomes the bottom margin. Example: root 1800px
                    // and content 1000px give 400px.
                    val bottomMargin = (rootView.height - llContent.height) / 2
                    val layoutParams = llContent.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.bottomMargin = bottomMargin

                    // Timeline: the whole root scales and fades in over 260ms. After a further
                    // 70ms a parallel group runs: avatar swings take 330+132+100 = 562ms, the info
                    // block pops in over 330ms, the inputs slide up from 396ms to 726ms, and the
                    // heart pops from 595ms to 826ms. The SVGA animation starts when the heart
                    // finishes.
                    val entranceSet = AnimatorSet().apply {
                        playSequentially(
                            AnimatorSet().apply {
                                playTogether(
                                    ObjectAnimator.ofFloat(rootView, View.SCALE_X, 0f, 1f),
                                    ObjectAnimator.ofFloat(rootView, View.SCALE_Y, 0f, 1f),
                                    ObjectAnimator.ofFloat(rootView, View.ALPHA, 0f, 1f)
                                )
                                duration = 260
                            },
                            AnimatorSet().apply {
                                startDelay = 70
                                // Puts the avatars at their start values (off-screen, tilted) when
                                // the set starts, so they appear at those values rather than at
                                // their layout position.
                                addListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationStart(animation: Animator?) {
                                        super.onAnimationStart(animation)
                                        clAvatars.visibility = View.VISIBLE
                                        // Start offset is half the screen width plus the avatar's
                                        // own width. Example: a 1080px screen and a 200px avatar
                                        // give 740px, fully off the right edge.
                                        ivAvatar1.translationX = (ViewUtil.getScreenWidth() / 2 + ivAvatar1.width).toFloat()
                                        ivAvatar1.rotation = 15f
                                        ivAvatar2.translationX = -(ViewUtil.getScreenWidth() / 2 + ivAvatar2.width).toFloat()
                                        ivAvatar2.rotation = -15f
                                    }
                                })
                                // Both avatars move in parallel with mirrored values: each
                                // overshoots past center (-19 / 19), swings back (4 / -4), and
                                // settles near 0 with a small residual tilt of -8.4 / 8.4 degrees.
                                playTogether(
                                    AnimatorSet().apply {
                                        playSequentially(
                                            AnimatorSet().apply {
                                                playTogether(
                                                    ObjectAnimator.ofFloat(ivAvatar1, View.TRANSLATION_X, (ViewUtil.getScreenWidth() / 2 + ivAvatar1.width).toFloat(), -19f),
                                                    ObjectAnimator.ofFloat(ivAvatar1, View.ROTATION, 15f, -15f)
                                                )
                                                duration = 330
                                            },
                                            AnimatorSet().apply {
                                                playTogether(
                                                    ObjectAnimator.ofFloat(ivAvatar1, View.TRANSLATION_X, -19f, 4f),
                                                    ObjectAnimator.ofFloat(ivAvatar1, View.ROTATION, -15f, -6.5f)
                                                )
                                                duration = 132
                                            },
                                            AnimatorSet().apply {
                                                playTogether(
                                                    ObjectAnimator.ofFloat(ivAvatar1, View.TRANSLATION_X, 4f, -0.3000002f),
                                                    ObjectAnimator.ofFloat(ivAvatar1, View.ROTATION, -6.5f, -8.4f)
                                                )
                                                duration = 100
                                            }
                                        )
                                    },
                                    AnimatorSet().apply {
                                        playSequentially(
                                            AnimatorSet().apply {
                                                playTogether(
                                                    ObjectAnimator.ofFloat(ivAvatar2, View.TRANSLATION_X, -(ViewUtil.getScreenWidth() / 2 + ivAvatar2.width).toFloat(), 19f),
                                                    ObjectAnimator.ofFloat(ivAvatar2, View.ROTATION, -15f, 15f)
                                                )
                                                duration = 330
                                            },
                                            AnimatorSet().apply {
                                                playTogether(
                                                    ObjectAnimator.ofFloat(ivAvatar2, View.TRANSLATION_X, 19f, -4f),
                                                    ObjectAnimator.ofFloat(ivAvatar2, View.ROTATION, 15f, 6.5f)
                                                )
                                                duration = 132
                                            },
                                            AnimatorSet().apply {
                                                playTogether(
                                                    ObjectAnimator.ofFloat(ivAvatar2, View.TRANSLATION_X, -4f, 0.3000002f),
                                                    ObjectAnimator.ofFloat(ivAvatar2, View.ROTATION, 6.5f, 8.4f)
                                                )
                                                duration = 100
                                            }
                                        )
                                    },
                                    AnimatorSet().apply {
                                        duration = 330
                                        // Sets the info block to invisible-size state before its
                                        // scale and fade-in, so it does not show at full size
                                        // first.
                                        addListener(object : AnimatorListenerAdapter() {
                                            override fun onAnimationStart(animation: Animator?) {
                                                super.onAnimationStart(animation)
                                                clInfos.visibility = View.VISIBLE
                                                clInfos.alpha = 0f
                                                clInfos.scaleX = 0f
                                                clInfos.scaleY = 0f
                                            }
                                        })
                                        playTogether(
                                            ObjectAnimator.ofFloat(clInfos, View.SCALE_X, 0f, 1f),
                                            ObjectAnimator.ofFloat(clInfos, View.SCALE_Y, 0f, 1f),
                                            ObjectAnimator.ofFloat(clInfos, View.ALPHA, 0f, 1f)
                                        )
                                    },
                                    AnimatorSet().apply {
                                        startDelay = 595
                                        duration = 231
                                        addListener(object : AnimatorListenerAdapter() {
                                            // The SVGA animation is made visible and started only
                                            // after the heart has fully appeared.
                                            override fun onAnimationEnd(animation: Animator?) {
                                                super.onAnimationEnd(animation)
                                                ivPairSuccess.visibility = View.VISIBLE
                                                ivPairSuccess.startAnimation()
                                            }

                                            override fun onAnimationStart(animation: Animator?) {
                                                super.onAnimationStart(animation)
                                                // Like the info block, the heart is reset to zero
                                                // scale and alpha when its set starts, so the pop-in
                                                // begins from nothing.
                                                ivHeart.visibility = View.VISIBLE
                                                ivHeart.scaleX = 0f
                                                ivHeart.scaleY = 0f
                                                ivHeart.alpha = 0f
                                            }
                                        })
                                        playTogether(
                                            ObjectAnimator.ofFloat(ivHeart, View.SCALE_X, 0f, 1f),
                                            ObjectAnimator.ofFloat(ivHeart, View.SCALE_Y, 0f, 1f),
                                            ObjectAnimator.ofFloat(ivHeart, View.ALPHA, 0f, 1f)
                                        )
                                    },
                                    AnimatorSet().apply {
                                        startDelay = 396
                                        duration = 330
                                        addListener(object : AnimatorListenerAdapter() {
                                            override fun onAnimationStart(animation: Animator?) {
                                                super.onAnimationStart(animation)
                                                // Inputs start 72px lower and transparent, then
                                                // slide up into place while fading in.
                                                clInputs.visibility = View.VISIBLE
                                                clInputs.alpha = 0f
                                                clInputs.translationY = 72f
                                            }
                                        })
                                        playTogether(
                                            ObjectAnimator.ofFloat(clInputs, View.TRANSLATION_Y, 72f, 0f),
                                            ObjectAnimator.ofFloat(clInputs, View.ALPHA, 0f, 1f)
                                        )
                                    }
                                )
                            }
                        )
                    }
                    entranceSet.start()
                }
            }
        })

        // Records the page view once per onCreate, independent of the entrance animation.
        ReportUtil.recordClick(807)
    }

    /**
     * Called only by the layout listener when keyboard state flips. Each direction animates from
     * fixed values, not from current ones, so it assumes the opposite animation had already
     * reached its end values.
     */
    fun shiftLayoutForKeyboard(isKeyboardUp: Boolean) {
        // Pivot at the top edge makes the avatars shrink upward, leaving empty space below them
        // that the blocks underneath move up into.
        clAvatars.pivotY = 0f
        if (isKeyboardUp) {
            AnimatorSet().apply {
                duration = 300
                // Scaling to 0.66 frees 34% of the avatars' height, and the info and input blocks
                // rise by exactly that amount. Example: 300px tall avatars give a 102px lift over
                // 300ms.
                playTogether(
                    ObjectAnimator.ofFloat(clAvatars, View.SCALE_X, 1f, 0.66f),
                    ObjectAnimator.ofFloat(clAvatars, View.SCALE_Y, 1f, 0.66f),
                    ObjectAnimator.ofFloat(clInfos, View.TRANSLATION_Y, 0f, -clAvatars.height * 0.34f),
                    ObjectAnimator.ofFloat(clInputs, View.TRANSLATION_Y, 0f, -clAvatars.height * 0.34f)
                )
            }.start()
        } else {
            AnimatorSet().apply {
                duration = 300
                // Reverse of the keyboard-up animation: it restores full scale and moves both
                // blocks back to zero translation.
                playTogether(
                    ObjectAnimator.ofFloat(clAvatars, View.SCALE_X, 0.66f, 1f),
                    ObjectAnimator.ofFloat(clAvatars, View.SCALE_Y, 0.66f, 1f),
                    ObjectAnimator.ofFloat(clInfos, View.TRANSLATION_Y, -clAvatars.height * 0.34f, 0f),
                    ObjectAnimator.ofFloat(clInputs, View.TRANSLATION_Y, -clAvatars.height * 0.34f, 0f)
                )
            }.start()
        }
    }
}
