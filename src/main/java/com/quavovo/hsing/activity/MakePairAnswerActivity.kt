/*
 * Shows a pair question with the asker's avatar, collects a typed answer and sends it through
 * MakePairViewModel, then closes once the view model reports a handled result. onCreate binds and
 * styles the views, reads the question data from the launching Intent, wires both buttons and
 * observes answerResultLiveData. That observer posts an EventBus event and calls finish(). A
 * staggered entrance animation runs on open, and a global layout listener watches the visible
 * window height to tell when the soft keyboard appears; keyboardShown makes animateForKeyboard run
 * once per change. The companion start method builds the Intent whose extras onCreate reads back.
 */
package com.quavovo.hsing.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.View.ALPHA
import android.view.View.SCALE_X
import android.view.View.SCALE_Y
import android.view.View.TRANSLATION_Y
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.km.live.R
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.sq.viewmodel.MakePairViewModel
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.PairResult
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.RCToast

class MakePairAnswerActivity : BasicActivity() {

    private lateinit var rootView: ConstraintLayout
    private lateinit var avatarsQuestionLayout: ConstraintLayout
    private lateinit var questionText: TextView
    private lateinit var answerInput: EditText
    private lateinit var infoText: TextView
    private lateinit var answerText: TextView
    private lateinit var cancelText: TextView
    private lateinit var avatarImage: ImageView
    private lateinit var avatarsLayout: ConstraintLayout
    private lateinit var infosLayout: ConstraintLayout
    private lateinit var viewModel: MakePairViewModel
    /**
     * Last keyboard state seen by the layout listener; layout passes fire often, and this flag
     * keeps the shrink or grow animation from restarting on every pass.
     */
    private var keyboardShown = false

    fun getAvatarsQuestionLayout(): ConstraintLayout {
        return avatarsQuestionLayout;
    }

    fun getInfosLayout(): ConstraintLayout {
        return infosLayout;
    }


    /**
     * Every lateinit view is assigned before any listener, observer or animator touches it;
     * reading one earlier would throw UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_make_pair_answer)


        this.avatarImage = findViewById(R.id.ivAvatar)
        avatarsLayout = findViewById(R.id.clAvatars)
        questionText = findViewById(R.id.tvQuestion)
        avatarsQuestionLayout = findViewById(R.id.clAvatarsQuestion)

        answerInput = findViewById(R.id.etAnswer)
        answerInput.maxEms = 50
        infoText = findViewById(R.id.tvInfo)
        answerText = findViewById(R.id.tvAnswer)
        cancelText = findViewById(R.id.tvCancel)
        infosLayout = findViewById(R.id.clInfos)
        rootView = findViewById(R.id.rootView)

        answerInput.hint = HSingApplication.getStringRes(R.string.pair_answer_text_tip1)
        infoText.text = HSingApplication.getStringRes(R.string.pair_answer_text_tip2)
        answerText.text = HSingApplication.getStringRes(R.string.pair_answer)
        cancelText.text = HSingApplication.getStringRes(R.string.not_answer_temporarily)

        // Gives the input a white fill with 7 dp corners, and the answer button a left-to-right
        // purple gradient with a 21 dp radius.
        BGUtil.create(answerInput)
                .solidBackground(resources.getColor(R.color.white), ViewUtil.dp2pxFloat(7f), 0, 0)
        BGUtil.create(answerText)
                .buildBackground(
                        intArrayOf(
                                resources.getColor(R.color.color_7a68f8),
                                resources.getColor(R.color.color_9585ff)
                        ),
                        GradientDrawable.Orientation.LEFT_RIGHT, 0, ViewUtil.dp2px(21f), 0, 0
                )


        // The view model must exist before the click listener and the observer below use it.
        viewModel = ViewModelUtils.obtainViewModelDefault(
                this,
                MakePairViewModel::class.java
        )
        // If an extra is missing, the ints fall back to 0 and the strings to null, so the question
        // text and avatar are simply left empty.
        val qid = intent?.getIntExtra("qid", 0) ?: 0
        val question = intent?.getStringExtra("question")
        val avatar = intent?.getStringExtra("avatar")
        val uid = intent?.getIntExtra("uid", 0) ?: 0
        questionText.text = question

        // The thumbnail width is assigned on the builder inside apply, before build() copies the
        // options.
        val imageOptions = ImageOptions.Builder()
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .apply { thumbnailWidth = ViewUtil.dp2px(7f) }
                .build()
        ImageLoader.getInstance().displayImage(avatar, avatarImage, imageOptions)
        // The gray top-to-bottom gradient behind the avatar is drawn as the view's background.
        BGUtil.create(avatarImage)
                .buildBackground(
                        intArrayOf(
                                HSingApplication.getColorRes(R.color.color_eaeaf2),
                                HSingApplication.getColorRes(R.color.color_bcbbc7)
                        ),
                        GradientDrawable.Orientation.TOP_BOTTOM, 0, ViewUtil.dp2px(7f), 0, 0
                )

        answerText.setOnClickListener {
            // Answers shorter than 6 characters show a toast and send nothing. For example,
            // "hello" (5) is rejected and "hello!" (6) is sent.
            if (answerInput.text.length < 6) {
                RCToast.show(
                        this@MakePairAnswerActivity,
                        null,
                        null,
                        HSingApplication.getStringRes(R.string.pair_answer_min_char)
                )
                return@setOnClickListener
            }
            ReportUtil.recordClick(809)
            // The question is read back from the TextView, which holds the "question" extra, or an
            // empty string when that extra was null.
            viewModel.requestAnswer(questionText.text.toString(), answerInput.text.toString(), qid, uid)
        }
        cancelText.setOnClickListener {
            finish()
        }

        // The observer is bound to this activity's lifecycle, so results are delivered only while
        // the screen is started.
        viewModel.answerResultLiveData.observe(this@MakePairAnswerActivity, object :
                Observer<PairResult?> {
            override fun onChanged(t: PairResult?) {
                // A null value is ignored and the screen stays open.
                val result = t ?: return
                // Code 0 posts payload 1 and code 2 posts payload 2, both without a toast. Codes
                // -1, -3, -4 and -5 toast the result message and post the code itself as payload.
                // Every branch finishes the activity, while any other code changes nothing.
                if (result.code == 0) {
                    EventBus.getInstance()
                            .post(EventBus.Event(6607).apply {
                                payload = 1
                            })
                    finish()
                } else if (result.code == 2) {
                    EventBus.getInstance()
                            .post(EventBus.Event(6607).apply {
                                payload = 2
                            })
                    finish()
                } else if (result.code == -1
                        || result.code == -3
                        || result.code == -4
                        || result.code == -5
                ) {
                    RCToast.show(this@MakePairAnswerActivity, null, null, result.msg)
                    EventBus.getInstance()
                            .post(EventBus.Event(6607).apply {
                                payload = result.code
                            })
                    finish()
                }
            }
        })

        // The outer set runs three child sets together, and their start delays stagger them: root
        // from 0 to 260 ms, avatar and question from 330 to 660 ms, infos from 726 to 1056 ms.
        val animatorSet = AnimatorSet()
        val animatorList = mutableListOf<Animator>()
        animatorList.add(AnimatorSet().apply {
            // The root is zeroed right away rather than in a start listener, so it stays invisible
            // until the first animation frame.
            rootView.alpha = 0f
            rootView.scaleX = 0f
            rootView.scaleY = 0f
            playTogether(
                    ObjectAnimator.ofFloat(rootView, SCALE_X, 0f, 1f),
                    ObjectAnimator.ofFloat(rootView, SCALE_Y, 0f, 1f),
                    ObjectAnimator.ofFloat(rootView, ALPHA, 0f, 1f)
            )
            duration = 260L
        })
        animatorList.add(AnimatorSet().apply {
            // The delay counts from when the outer set starts, because playTogether starts all the
            // children at once.
            startDelay = 330L
            duration = 330L
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    // The layout is made visible and zeroed only when this child actually starts,
                    // so it appears after its 330 ms delay.
                    avatarsQuestionLayout.visibility = View.VISIBLE
                    avatarsQuestionLayout.alpha = 0f
                    avatarsQuestionLayout.scaleX = 0f
                    avatarsQuestionLayout.scaleY = 0f
                }
            })
            playTogether(
                    ObjectAnimator.ofFloat(avatarsQuestionLayout, SCALE_X, 0f, 1f),
                    ObjectAnimator.ofFloat(avatarsQuestionLayout, SCALE_Y, 0f, 1f),
                    ObjectAnimator.ofFloat(avatarsQuestionLayout, ALPHA, 0f, 1f)
            )
        })
        animatorList.add(AnimatorSet().apply {
            startDelay = 726L
            duration = 330L
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    infosLayout.visibility = View.VISIBLE
                    infosLayout.alpha = 0f
                    // 72 is raw pixels, not dp, so the slide distance changes with screen density.
                    infosLayout.translationY = 72f
                }
            })
            playTogether(
                    ObjectAnimator.ofFloat(
                            infosLayout,
                            TRANSLATION_Y,
                            72f,
                            0f
                    ),
                    ObjectAnimator.ofFloat(infosLayout, ALPHA, 0f, 1f)
            )
        })
        // The spread turns the list into the vararg array that playTogether expects.
        animatorSet.playTogether(*animatorList.toTypedArray())
        animatorSet.start()

        rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                // This is the part of the root view hidden below the visible frame. With a 2000 px
                // root and a visible bottom of 1200, the difference is 800, which is above 2000 ×
                // 0.15 = 300, so it counts as a keyboard.
                val heightDiff: Int = rootView.rootView.height - r.bottom
                if (heightDiff > rootView.rootView.height * 0.15) { // if more than 15% of the screen, its probably a keyboard
                    // Only a change of state starts an animation; repeated layouts with the
                    // keyboard still up do nothing.
                    if (!keyboardShown) {
                        keyboardShown = true
                        animateForKeyboard(true)
                    }
                } else {
                    if (keyboardShown) {
                        keyboardShown = false
                        animateForKeyboard(false)
                    }
                }
            }
        })

    }

    /**
     * Scales the avatar block to 66% around its top edge. It moves the question and info blocks up
     * by the 34% of height that this frees. For a 300 px avatar block, both move by -102 px.
     */
    private fun animateForKeyboard(show: Boolean) {
        // With the pivot at the top, the block shrinks toward its top edge, so the space it frees
        // is all at the bottom, where the shifted views move into.
        avatarsLayout.pivotY = 0f
        if (show) {
            AnimatorSet().apply {
                // Both directions take 300 ms and start from fixed endpoints, not from the current
                // animated values.
                duration = 300L
                playTogether(
                        ObjectAnimator.ofFloat(avatarsLayout, SCALE_X, 1f, 0.66f),
                        ObjectAnimator.ofFloat(avatarsLayout, SCALE_Y, 1f, 0.66f),
                        ObjectAnimator.ofFloat(
                                questionText,
                                TRANSLATION_Y,
                                0f,
                                -avatarsLayout.height * 0.34f
                        ),
                        ObjectAnimator.ofFloat(
                                infosLayout,
                                TRANSLATION_Y,
                                0f,
                                -avatarsLayout.height * 0.34f
                        )
                )
                start()
            }
        } else {
            // This is the exact reverse of the show branch, restoring scale 1 and translation 0.
            AnimatorSet().apply {
                duration = 300L
                playTogether(
                        ObjectAnimator.ofFloat(avatarsLayout, SCALE_X, 0.66f, 1f),
                        ObjectAnimator.ofFloat(avatarsLayout, SCALE_Y, 0.66f, 1f),
                        ObjectAnimator.ofFloat(
                                questionText,
                                TRANSLATION_Y,
                                -avatarsLayout.height * 0.34f,
                                0f
                        ),
                        ObjectAnimator.ofFloat(
                                infosLayout,
                                TRANSLATION_Y,
                                -avatarsLayout.height * 0.34f,
                                0f
                        )
                )
                start()
            }
        }
    }

    companion object {
        /**
         * A null context does nothing. The extra keys must match the ones onCreate reads, and the
         * ints go in as Int so that getIntExtra finds them.
         */
        fun start(context: Context?, qid: Int, uid: Int, question: String?, avatar: String?) {
            context?.let {
                context.startActivity(
                        Intent(
                                context,
                                MakePairAnswerActivity::class.java
                        ).apply {
                            putExtra("qid", qid)
                            putExtra("uid", uid)
                            putExtra("question", question)
                            putExtra("avatar", avatar)
                        })
            }
        }
    }
}
