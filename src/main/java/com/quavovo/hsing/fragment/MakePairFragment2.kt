/*
 * Runs the swipeable card screen: each card is one candidate, a left swipe sends a "left" touch
 * and a right swipe sends a "right" touch to MakePairViewModel, unless a guide, dialog or
 * like-count rule stops it first. Views are bound in onCreateView through initViews2, and
 * onActivityCreated then builds the adapter, the CardStackLayoutManager and the view model
 * observers, so that order must hold. The empty, out-of-likes and guide layouts sit in ViewStubs
 * and are inflated on first need. The card stack calls back into currentPosition, likeType and
 * lastSwipedPosition, which EventBus events also read and change to advance, rewind or insert
 * cards.
 */
package com.quavovo.hsing.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.km.live.R
import com.sq.pair.ui.activity.InterestedInMeActivity
import com.opensource.svgaplayer.SVGACallback
import com.sq.account.activity.CompleteInfoActivity
import com.sq.image.ImageLoader
import com.sq.view.SqSvgaImageView
import com.sq.viewmodel.MakePairViewModel
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.MakePairSuccessActivity
import com.quavovo.hsing.adapter.MakePairCardAdapter2
import com.quavovo.hsing.adapter.RecycleMakePairAdapter
import com.quavovo.hsing.dialog.PairCoverDisaprovedDialogFragment
import com.quavovo.hsing.dialog.PairGuideFillInfoDialogFragment
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.model.UserPairData
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.ButtonUtils
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.NotificationUtil
import com.quavovo.hsing.utils.PublicSPUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.views.AnimCountView
import com.quavovo.hsing.views.RoundImageView1
import com.quavovo.hsing.views.XButtonConfirmDialog
import com.quavovo.hsing.views.cardstackview.CardStackLayoutManager
import com.quavovo.hsing.views.cardstackview.CardStackListener
import com.quavovo.hsing.views.cardstackview.CardStackView
import com.quavovo.hsing.views.cardstackview.Direction
import com.quavovo.hsing.views.cardstackview.Duration
import com.quavovo.hsing.views.cardstackview.RewindAnimationSetting
import com.quavovo.hsing.views.cardstackview.StackFrom
import com.quavovo.hsing.views.cardstackview.SwipeAnimationSetting
import com.quavovo.hsing.views.cardstackview.SwipeableMethod

import kotlin.math.abs

/**
 * Registered as an EventBus subscriber for five event ids in onCreateView and as the
 * CardStackListener of its own layout manager, so swipe, drag and appear callbacks and bus events
 * all land on this instance.
 */
class MakePairFragment2 : BaseMainFragment(), EventBus.EventSubscriber, CardStackListener {

    private lateinit var ivMyCard: ImageView
    private lateinit var ivFilter: ImageView
    /**
     * These four stubs are inflated at most once; after ViewStub.inflate() the stub leaves its
     * parent, so the parent != null checks in the init methods skip later calls.
     */
    private lateinit var viewStubPairNoCard: ViewStub
    private lateinit var viewStubPairNoCardVip: ViewStub
    private lateinit var viewStubPairNoCount: ViewStub
    private lateinit var viewStubPairGuide: ViewStub
    lateinit var swipeCardView: CardStackView
    lateinit var tvLikeCount: AnimCountView
    lateinit var tvAnswerCount: AnimCountView
    /**
     * Starts at 1 when the app's sex value is 0 and at 0 otherwise; the filter popup sets it to 0,
     * 1 or 2, and every requestPair call in this class passes it.
     */
    private var sexFilter: Int = if (HSingApplication.getInstance().sex == 0) 1 else 0
    private lateinit var ivMyCardRed: View
    lateinit var clFillInfo: ConstraintLayout
    lateinit var clOver: ConstraintLayout
    internal lateinit var tvAnsweredNum: TextView
    internal lateinit var tvFillInfo: TextView
    internal lateinit var tvFillInfoTip: TextView
    internal lateinit var tvGoFill: TextView
    private lateinit var tvInfo: TextView
    internal lateinit var tvLikedNum: TextView
    internal lateinit var tvMatchNumUsedUp: TextView
    /**
     * Assigned only when initPairNoCardView inflates its stub; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cvEmpty: CardView
    private lateinit var tvEmpty: TextView
    private lateinit var tvRetry: TextView
    lateinit var cvEmptyForVip: CardView
    private lateinit var tvEmptyForVip1: TextView
    private lateinit var tvEmptyForVip2: TextView
    lateinit var layoutManager: CardStackLayoutManager
    lateinit var adapter: RecycleMakePairAdapter
    lateinit var viewModel: MakePairViewModel
    /**
     * Index of the card that last left the top, written by onCardDisappeared and read by
     * onCardSwiped and the guide buttons to find the card being acted on.
     */
    internal var currentPosition: Int = 0
    /**
     * Mirrors the last onVisibilityChanged argument; event -629 is handled only while it is true.
     */
    private var isVisibleToUser: Boolean = false

    /** 由事件设置的喜欢类型，0 表示普通右滑 **/
    private var likeType: Int = 0
    internal lateinit var rlLoading: RelativeLayout
    lateinit var svgaLoading: SqSvgaImageView
    lateinit var ivLikeAvatar1: ImageView
    lateinit var ivLikeAvatar2: ImageView
    lateinit var ivLikeAvatar3: ImageView
    internal lateinit var clLikeMe: LinearLayout
    internal lateinit var llLikeMeMaybe: LinearLayout
    lateinit var ivAnswerAvatar1: ImageView
    lateinit var ivAnswerAvatar2: ImageView
    lateinit var ivAnswerAvatar3: ImageView
    internal lateinit var clAnswerMe: LinearLayout
    lateinit var vfLikeAnswerMe: ViewFlipper
    internal var isLoaded: Boolean = false
    /**
     * Position to rewind to, with -1 meaning none; set by the adapter's onCardAppeared callback
     * and after an accepted right swipe, and consumed and reset by event 6607 with payload -6.
     */
    internal var lastSwipedPosition = -1

    /**
     * Prebuilt swipe settings: a slow accelerating animation to the left, and the next one to the
     * right.
     */
    private val leftSwipeSetting = SwipeAnimationSetting.Builder()
        .setDirection(Direction.Left)
        .setDuration(Duration.Slow.duration)
        .setInterpolator(AccelerateInterpolator())
        .build()
    private val rightSwipeSetting = SwipeAnimationSetting.Builder()
        .setDirection(Direction.Right)
        .setDuration(Duration.Slow.duration)
        .setInterpolator(AccelerateInterpolator())
        .build()
    private val oldUserGuideKey = "has_show_old_user_guide_"
    /**
     * Guide keys are prefixes; the uid is appended where they are read and written, so each
     * account sees each guide step once on this device.
     */
    private val newUserGuide1Key = "has_show_new_user_guide1_"
    private val newUserGuide2Key = "has_show_new_user_guide2_"
    private val newUserGuide3Key = "has_show_new_user_guide3_"
    private val newUserGuide4Key = "has_show_new_user_guide4_"
    /**
     * Uid plus formatted day gives one flag per user per day; the day is fixed when the fragment
     * is constructed, so an instance kept across a day change keeps the earlier day in the key.
     */
    internal val guideFillInfoKey = "has_show_guide_fill_info_" + HSingApplication.getInstance().getUid()+"_"+DateUtil.formatDay(System.currentTimeMillis())
    internal val guideSetQuestionKey = "has_show_guide_set_question_" + HSingApplication.getInstance().getUid()+"_"+DateUtil.formatDay(System.currentTimeMillis())

    /**
     * Helpers that take the fragment as an argument; being nested inside the class, they may read
     * and assign its private lateinit views.
     */
    companion object {
        // Inflates the no-card stub once, binds its views, paints the retry button with a
        // left-to-right two-colour gradient with a 21dp corner value, and wires retry to show the
        // card stack again and request cards with the current filter.
        fun initPairNoCardView(fragment: MakePairFragment2) {
            if (fragment.viewStubPairNoCard.parent != null) {
                fragment.viewStubPairNoCard.inflate()
                fragment.cvEmpty = fragment.requireView().findViewById(R.id.cvEmpty)
                // The !! only asserts the view exists in the inflated layout; the result is not
                // kept.
                fragment.requireView().findViewById<ConstraintLayout>(R.id.clEmpty)!!
                fragment.requireView().findViewById<ImageView>(R.id.ivEmpty)!!
                fragment.tvEmpty = fragment.requireView().findViewById(R.id.tvEmpty)
                fragment.tvRetry = fragment.requireView().findViewById(R.id.tvRetry)
                BGUtil.create(fragment.tvRetry).buildBackground(
                    intArrayOf(
                        fragment.resources.getColor(R.color.color_7a68f8),
                        fragment.resources.getColor(R.color.color_9585ff)
                    ), GradientDrawable.Orientation.LEFT_RIGHT,
                    0, ViewUtil.dp2px(21F), 0, 0
                )
                fragment.tvEmpty.setText(HSingApplication.getStringRes(R.string.pair_card_empty))
                fragment.tvRetry.setText(HSingApplication.getStringRes(R.string.pair_card_refresh))
                // Retry hides the out-of-likes and both empty layouts before requesting, so the
                // loading overlay shows over the card stack again.
                fragment.tvRetry.setOnClickListener {
                    fragment.swipeCardView.visibility = View.VISIBLE
                    fragment.clOver.visibility = View.GONE
                    fragment.cvEmpty.visibility = View.GONE
                    fragment.cvEmptyForVip.visibility = View.GONE
                    fragment.viewModel.requestPair(fragment.sexFilter)
                    fragment.showLoading()

                    ReportUtil.recordClick(797)
                }
            }
        }

        // Same inflate-once pattern for the VIP empty state: binds its two texts and sets them,
        // with no click handler attached here.
        fun initPairNoCardVipView(fragment: MakePairFragment2) {
            if (fragment.viewStubPairNoCardVip.parent != null) {
                fragment.viewStubPairNoCardVip.inflate()
                fragment.cvEmptyForVip = fragment.requireView().findViewById(R.id.cvEmptyForVip)
                fragment.requireView().findViewById<ConstraintLayout>(R.id.clEmptyForVip)!!
                fragment.tvEmptyForVip1 = fragment.requireView().findViewById(R.id.tvEmptyForVip1)
                fragment.tvEmptyForVip2 = fragment.requireView().findViewById(R.id.tvEmptyForVip2)
                fragment.requireView().findViewById<ImageView>(R.id.ivEmptyForVip)!!
                BGUtil.create(fragment.tvRetry).buildBackground(
                    intArrayOf(
                        fragment.resources.getColor(R.color.color_7a68f8),
                        fragment.resources.getColor(R.color.color_9585ff)
                    ), GradientDrawable.Orientation.LEFT_RIGHT,
                    0, ViewUtil.dp2px(21F), 0, 0
                )
                fragment.tvEmptyForVip1.setText(HSingApplication.getStringRes(R.string.pair_card_empty_vip))
                fragment.tvEmptyForVip2.setText(HSingApplication.getStringRes(R.string.pair_card_refresh_vip))
            }
        }

        const val ZERO = 0
    }

    private lateinit var llNewUserGuide1: LinearLayout
    private lateinit var tvGuideLeft: TextView
    private lateinit var tvGuideRight: TextView
    private lateinit var tvNewUserGuide2: TextView
    private lateinit var line: View
    lateinit var ivAvatar1: RoundImageView1
    lateinit var ivAvatar2: RoundImageView1
    internal lateinit var clAvatars: ConstraintLayout
    private lateinit var tvMatchTitle: TextView
    private lateinit var tvMatchDes: TextView
    lateinit var llInfos: LinearLayout
    lateinit var tvIKnow: TextView
    private lateinit var rlNewUserGuide3: RelativeLayout
    private lateinit var tvQuiz: TextView
    private lateinit var tvQuizDetail: TextView
    private lateinit var tvQuestion: TextView
    private lateinit var tvQuestionTip: TextView
    private lateinit var tvAnswerQuestion: TextView
    private lateinit var tvNormallyLike: TextView
    private lateinit var rlNewUserGuide4: RelativeLayout
    lateinit var rlNewGuide: RelativeLayout

    /**
     * Inflates the guide stub once and wires its steps: step 1 (swipe hint) leads to step 2 (see
     * more), step 3 is the mutual-like animation from onCardSwiped, and step 4 is the question
     * prompt. Callers choose which step is visible after calling this.
     */
    private fun initNewGuide() {
        if (viewStubPairGuide.parent != null) {
            viewStubPairGuide.inflate()
            llNewUserGuide1 = requireView().findViewById(R.id.ll_new_user_guide_1)
            tvGuideLeft = requireView().findViewById(R.id.tv_guide_left)
            tvGuideRight = requireView().findViewById(R.id.tv_guide_right)
            tvNewUserGuide2 = requireView().findViewById(R.id.tv_new_user_guide_2)
            line = requireView().findViewById(R.id.line)
            ivAvatar1 = requireView().findViewById(R.id.ivAvatar1)
            ivAvatar2 = requireView().findViewById(R.id.ivAvatar2)
            clAvatars = requireView().findViewById(R.id.clAvatars)
            tvMatchTitle = requireView().findViewById(R.id.tv_match_title)
            tvMatchDes = requireView().findViewById(R.id.tv_match_des)
            llInfos = requireView().findViewById(R.id.llInfos)
            tvIKnow = requireView().findViewById(R.id.tv_i_know)
            rlNewUserGuide3 = requireView().findViewById(R.id.rl_new_user_guide_3)
            tvQuiz = requireView().findViewById(R.id.tv_quiz)
            tvQuizDetail = requireView().findViewById(R.id.tv_quiz_detail)
            tvQuestion = requireView().findViewById(R.id.tv_question)
            requireView().findViewById<TextView>(R.id.tv_question_default)!!
            requireView().findViewById<ImageView>(R.id.more)!!
            requireView().findViewById<RelativeLayout>(R.id.rL_question)!!
            tvQuestionTip = requireView().findViewById(R.id.tv_question_tip)
            requireView().findViewById<RelativeLayout>(R.id.rl_question)!!
            tvAnswerQuestion = requireView().findViewById(R.id.tv_answer_question)
            requireView().findViewById<LinearLayout>(R.id.llContent)!!
            tvNormallyLike = requireView().findViewById(R.id.tv_normally_like)
            rlNewUserGuide4 = requireView().findViewById(R.id.rl_new_user_guide_4)
            rlNewGuide = requireView().findViewById(R.id.rl_new_guide)

            // Tapping step 1 swaps it for step 2, jumps the stack one card ahead, requests more
            // cards, and repeats the same jump after 300ms through scrollToPositionDelayed.
            llNewUserGuide1.setOnClickListener {
                llNewUserGuide1.visibility = View.GONE
                tvNewUserGuide2.visibility = View.VISIBLE
                layoutManager.scrollToPosition(currentPosition + 1)
                showLoading()
                viewModel.requestPair(sexFilter)
                scrollToPositionDelayed(currentPosition + 1)
            }

            // Step 2 is the last tap of the first-run flow and hides the whole guide overlay.
            tvNewUserGuide2.setOnClickListener {
                tvNewUserGuide2.visibility = View.GONE
                rlNewGuide.visibility = View.GONE
            }

            // Requires the item at currentPosition to be a UserPairData, as the cast needs; opens
            // the success screen with that card's cover and the user's default_path.
            tvIKnow.setOnClickListener {
                val data = adapter.getItem(currentPosition) as UserPairData
                openMakePairSuccess(data.uid, data.cover, NewUserInfoUtil.getInstance().getCurrentUserInfo().uinfo_extra?.default_path)
                rlNewGuide.visibility = View.GONE
            }

            // After a 200ms delay: if the avatar audit value is 2, or uinfo_extra exists with an
            // empty default_path, the profile is fetched again and rechecked before the cover
            // dialog is shown; otherwise the fill-info dialog opens. When the recheck passes,
            // nothing is shown and the overlay stays.
            tvAnswerQuestion.setOnClickListener {
                swipeCardView.postDelayed({
                    val uinfo = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                    if (uinfo.audit_avatar == 2
                        || (uinfo.uinfo_extra != null && TextUtils.isEmpty(uinfo.uinfo_extra.default_path))
                    ) {
                        //引导
                        NewUserInfoUtil.getInstance().getPersonalInfo(object : NewUserInfoUtil.IPersonalInfoCallback {
                            // Runs when the fetch completes; its return leaves only this callback.
                            override fun onPersonalInfo(info: NewUserInfo?) {
                                val uinfo = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                                if (uinfo.audit_avatar == 2
                                    || (uinfo.uinfo_extra != null && TextUtils.isEmpty(uinfo.uinfo_extra.default_path))
                                ) {
                                    val pairCoverDisaprovedDialogFragment =
                                        PairCoverDisaprovedDialogFragment.newInstance(uinfo.uinfo_extra?.default_path ?: "")
                                    pairCoverDisaprovedDialogFragment.show(
                                        childFragmentManager, "pairCoverDisaprovedDialogFragment"
                                    )
                                    rlNewGuide.visibility = View.GONE
                                    return
                                }
                            }
                        })
                    } else {
                        val pairGuideFillInfoDialogFragment = PairGuideFillInfoDialogFragment()
                        pairGuideFillInfoDialogFragment.show(
                            childFragmentManager, "pairGuideFillInfoDialogFragment"
                        )
                        rlNewGuide.visibility = View.GONE
                        ReportUtil.recordClick(803)
                    }
                }, 200)
            }

            // After 200ms, sends a "right" touch for the card at currentPosition, the same call an
            // ordinary right swipe makes, then hides the overlay and steps 3 and 4.
            tvNormallyLike.setOnClickListener {
                Handler().postDelayed({
                    val uid = (adapter.getItem(currentPosition) as UserPairData).uid
                    val sex = (adapter.getItem(currentPosition) as UserPairData).sex
                    val coverUrl = (adapter.getItem(currentPosition) as UserPairData).avatar
                    viewModel.touchCard(
                        uid,
                        sex,
                        "right",
                        coverUrl,
                        (adapter.getItem(currentPosition) as UserPairData).partition
                    )
                    rlNewGuide.visibility = View.GONE
                    rlNewUserGuide3.visibility = View.GONE
                    rlNewUserGuide4.visibility = View.GONE
                }, 200)
            }
            // Texts are set only here, once, when the stub is first inflated.
            tvGuideLeft.text = HSingApplication.getStringRes(R.string.ignore_for_left)
            tvGuideRight.text = HSingApplication.getStringRes(R.string.like_for_right)
            tvNewUserGuide2.text = HSingApplication.getStringRes(R.string.swipe_see_more)
            tvIKnow.text = HSingApplication.getStringRes(R.string.i_know)
            tvMatchDes.text = HSingApplication.getStringRes(R.string.you_can_talk_after_like)
            tvQuiz.text = HSingApplication.getStringRes(R.string.question_answer_through_heart)
            tvQuizDetail.text = HSingApplication.getStringRes(R.string.answer_question_tip)
            tvAnswerQuestion.text = HSingApplication.getStringRes(R.string.answer_question)
            tvNormallyLike.text = HSingApplication.getStringRes(R.string.normal_like)
            tvQuestionTip.text = HSingApplication.getStringRes(R.string.pair_question_answer)
        }
    }

    /**
     * Inflates the out-of-likes stub once and binds clOver, clFillInfo and the counters;
     * showNoPairLayout calls this first, so those lateinits are assigned before it touches them.
     */
    internal fun initPairNoCountView() {
        if (viewStubPairNoCount.parent != null) {
            viewStubPairNoCount.inflate()
            tvMatchNumUsedUp = requireView().findViewById(R.id.tvMatchNumUsedUp)
            tvLikedNum = requireView().findViewById(R.id.tvLikedNum)
            requireView().findViewById<LinearLayout>(R.id.llInfo1)!!
            tvAnsweredNum = requireView().findViewById(R.id.tvAnsweredNum)
            requireView().findViewById<LinearLayout>(R.id.llInfo2)!!


            tvInfo = requireView().findViewById(R.id.tvInfo)

            tvFillInfo = requireView().findViewById(R.id.tvFillInfo)
            tvFillInfoTip = requireView().findViewById(R.id.tvFillInfoTip)
            tvGoFill = requireView().findViewById(R.id.tvGoFill)
            clFillInfo = requireView().findViewById(R.id.clFillInfo)
            clOver = requireView().findViewById(R.id.clOver)
            // The !! on context assumes the click arrives while attached.
            tvGoFill.setOnClickListener {
                CompleteInfoActivity.launch(context!!, -1, true)
            }
            tvInfo.text = HSingApplication.getStringRes(R.string.pair_will_be_push_to)
        }
    }

    /**
     * Does nothing when context is null, so a call arriving after detach is dropped; the receiving
     * activity gets the extras "uid", "herAvatar" and "myAvatar".
     */
    internal fun openMakePairSuccess(uid: Int, herAvatar: String?, myAvatar: String?) {
        context?.also {
            val intent = Intent(context, MakePairSuccessActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("herAvatar", herAvatar)
            intent.putExtra("myAvatar", myAvatar)
            it.startActivity(intent)
        }
    }

    /**
     * Posted on swipeCardView with a 300ms delay so it runs after the current swipe animation;
     * passing the swiped card's index puts that card back on top, e.g. a rejected swipe of card 4
     * shows card 4 again 300ms later.
     */
    fun scrollToPositionDelayed(targetPosition: Int) {
        swipeCardView.postDelayed({
            layoutManager.scrollToPosition(targetPosition)
        }, 300)
    }

    /**
     * Swaps the card stack for the out-of-likes layout; a touchFlag equal to -2 selects the
     * match-time text and any other value the like-time text. It also refreshes status from the
     * view model.
     */
    private fun showNoPairLayout(touchFlag: Any?) {
        initPairNoCountView()
        clOver.visibility = View.VISIBLE
        cvEmpty.visibility = View.GONE
        cvEmptyForVip.visibility = View.GONE
        swipeCardView.visibility = View.GONE
        tvMatchNumUsedUp.text = HSingApplication.getStringRes(if (touchFlag == -2)
            R.string.pair_match_time_used_up else
            R.string.pair_like_time_used_up)
        viewModel.requestStatus()
        ReportUtil.recordClick(804)
    }

    /**
     * Events reaching a fragment that is not added or is detached are dropped before any view or
     * adapter is touched.
     */
    override fun onEvent(event: EventBus.Event?) {
        if (!isAdded || isDetached) {
            return
        }
        if (event == null) {
            return
        }
        when (event.eventId) {
            -629 -> {
                if (isVisibleToUser) {
                    val uid = event.payload as Int
                    val makePairSuccess = event.tag
                    val coverUrl = (event.data as String?) ?: ""
                    if (uid == (adapter.getItem(layoutManager.cardState.topPosition) as UserPairData).uid) {
                        layoutManager.scrollToPosition(layoutManager.cardState.topPosition + 1)
                        if (makePairSuccess == 2) {
                            openMakePairSuccess(
                                uid,
                                coverUrl,
                                NewUserInfoUtil.getInstance().getCurrentUserInfo().uinfo_extra?.default_path
                            )
                        }
                    }
                }
            }
            // Payloads 1 and 2 record likeType and move the stack one card ahead; onCardSwiped
            // reads likeType in its right-swipe branch and resets it to 0.
            6607 -> {
                if (event.payload == 1) {
                    likeType = 1
                    layoutManager.scrollToPosition(layoutManager.cardState.topPosition + 1)
                } else if (event.payload == 2) {
                    likeType = 2
                    layoutManager.scrollToPosition(layoutManager.cardState.topPosition + 1)
                } else if (event.payload == -4) {
                    // Moves back to the current card and inserts the fill-info marker at that
                    // index, so the marker is on top; onCardSwiped sends no touch for it because
                    // it is not a UserPairData.
                    layoutManager.scrollToPosition(currentPosition)
                    adapter.addItem(
                        currentPosition,
                        RecycleMakePairAdapter.guideFillInfoMarker
                    )
                } else if (event.payload == -5 || event.payload == -3) {
                    // Payload -5 or -3 reaches showNoPairLayout as the touch flag.
                    showNoPairLayout(event.payload)
                } else if (event.payload == -6) {
                    if (lastSwipedPosition >= 0) {
                        layoutManager.scrollToPosition(lastSwipedPosition)
                        lastSwipedPosition = -1
                    }
                    val uinfo = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                    val pairCoverDisaprovedDialogFragment =
                        PairCoverDisaprovedDialogFragment.newInstance(uinfo.uinfo_extra?.default_path ?: "")
                    pairCoverDisaprovedDialogFragment.show(
                        childFragmentManager, "pairCoverDisaprovedDialogFragment"
                    )
                    viewModel.requestSuperLikeCnt()
                }
            }
            -626 -> {
                // getPersonalInfo reports through its callback; the return inside it ends only the
                // callback, so the requests and loading below run straight after this call
                // whatever the check finds.
                NewUserInfoUtil.getInstance().getPersonalInfo(object : NewUserInfoUtil.IPersonalInfoCallback {
                    override fun onPersonalInfo(info: NewUserInfo?) {
                        val uinfo = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                        if (uinfo.audit_avatar == 2
                            || (uinfo.uinfo_extra != null && TextUtils.isEmpty(uinfo.uinfo_extra.default_path))
                        ) {
                            val pairCoverDisaprovedDialogFragment =
                                PairCoverDisaprovedDialogFragment.newInstance(uinfo.uinfo_extra?.default_path ?: "")
                            pairCoverDisaprovedDialogFragment.show(
                                childFragmentManager, "pairCoverDisaprovedDialogFragment"
                            )
                            return
                        }
                    }
                })
                viewModel.requestUserInfoSetScale()
                viewModel.requestSuperLikeCnt()
                isLoaded = true
                viewModel.requestPair(sexFilter)
                showLoading()
            }
            6608 -> {
                viewModel.requestStatus()
            }
            -625 -> {
                viewModel.requestSuperLikeCnt()
                NewUserInfoUtil.getInstance().getPersonalInfo(object : NewUserInfoUtil.IPersonalInfoCallback {
                    override fun onPersonalInfo(info: NewUserInfo?) {
                        val uinfo = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                        if (uinfo.audit_avatar == 2
                            || (uinfo.uinfo_extra != null && TextUtils.isEmpty(uinfo.uinfo_extra.default_path))
                        ) {
                            val pairCoverDisaprovedDialogFragment =
                                PairCoverDisaprovedDialogFragment.newInstance(uinfo.uinfo_extra?.default_path ?: "")
                            pairCoverDisaprovedDialogFragment.show(
                                childFragmentManager, "pairCoverDisaprovedDialogFragment"
                            )
                            return
                        }
                    }
                })
            }
        }
    }

    /**
     * Overridden from the base fragment; the overlay hides again from the SVGA callback set in
     * initViews2, either at frame 57 while the view tag is 0 or when playback finishes.
     */
    override fun showLoading() {
        rlLoading.visibility = View.VISIBLE
        svgaLoading.startAnimation()
    }

    /**
     * Binds the root views; it is called in onCreateView before the view is returned, so these
     * lateinits are assigned before onActivityCreated uses them.
     */
    private fun initViews2(view: View) {
        viewStubPairNoCard = view.findViewById(R.id.viewStub_pair_no_card)
        viewStubPairNoCardVip = view.findViewById(R.id.viewStub_pair_no_card_vip)
        viewStubPairNoCount = view.findViewById(R.id.viewStub_pair_no_count)
        viewStubPairGuide = view.findViewById(R.id.viewStub_pair_guide)
        rlLoading = view.findViewById(R.id.rlLoading)
        svgaLoading = view.findViewById(R.id.svga_loading)
        // One loop per start, so onFinished runs after each single play and hides the overlay.
        svgaLoading.setLoops(1)
        // onStep reads this tag as an Int, so anything stored in it must stay an Int.
        svgaLoading.tag = 0
        svgaLoading.setCallback(object : SVGACallback {
            override fun onPause() {
            }

            override fun onFinished() {
                svgaLoading.visibility = View.GONE
                rlLoading.visibility = View.GONE
            }

            override fun onRepeat() {
            }

            override fun onStep(frame: Int, percentage: Double) {
                // On frame 57, a tag of 0 hides the overlay without waiting for the animation to
                // end.
                if (frame == 57) {
                    val loading = svgaLoading.tag as Int
                    if (loading == 0) {
                        svgaLoading.visibility = View.GONE
                        rlLoading.visibility = View.GONE
                    }
                }
            }
        })

        // Loads the loading animation from the asset path and binds the current user's avatar
        // under the key "user1"; the todayLikeNums and todaySeeNums observers reload it the same
        // way.
        svgaLoading.setFromUrl(
            "svga/card/loading_cards.svga", "user1",
            NewUserInfoUtil.getInstance().getCurrentUserInfo().avatar
        )
        ivLikeAvatar1 = view.findViewById(R.id.ivLikeAvatar1)
        ivLikeAvatar2 = view.findViewById(R.id.ivLikeAvatar2)
        ivLikeAvatar3 = view.findViewById(R.id.ivLikeAvatar3)
        clLikeMe = view.findViewById(R.id.clLikeMe)
        ivAnswerAvatar1 = view.findViewById(R.id.ivAnswerAvatar1)
        ivAnswerAvatar2 = view.findViewById(R.id.ivAnswerAvatar2)
        ivAnswerAvatar3 = view.findViewById(R.id.ivAnswerAvatar3)
        clAnswerMe = view.findViewById(R.id.clAnswerMe)
        vfLikeAnswerMe = view.findViewById(R.id.vfLikeAnswerMe)
        llLikeMeMaybe = view.findViewById(R.id.llLikeMeMaybe)
        ivMyCard = view.findViewById(R.id.ivMyCard)
        ivMyCardRed = view.findViewById(R.id.ivMyCardRed)
        ivFilter = view.findViewById(R.id.ivFilter)
        view.findViewById<ConstraintLayout>(R.id.vTitle)
        swipeCardView = view.findViewById(R.id.swipeCardView)
        tvLikeCount = view.findViewById(R.id.tvLikeCount)
        tvAnswerCount = view.findViewById(R.id.tv_answer_count)
    }


    /**
     * Returns early without a context. Otherwise it wires header clicks, builds the adapter and
     * layout manager, shows first-run guide step 1 once, gets the view model and its observers,
     * and makes the first requests.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (context == null) {
            return
        }
        // The likes list opens only when follow_num is above 0; tab 0 is used here and by
        // llLikeMeMaybe, tab 1 by answers.
        clLikeMe.setOnClickListener {
            ReportUtil.recordClick(792)
            if (NewUserInfoUtil.getInstance().getCurrentUserInfo().follow_num > 0) {
                InterestedInMeActivity.start(context!!, 0)
            }
        }
        clAnswerMe.setOnClickListener {
            ReportUtil.recordClick(793)
            if (NewUserInfoUtil.getInstance().getCurrentUserInfo().answer_num > 0) {
                InterestedInMeActivity.start(context!!, 1)
            }
        }
        llLikeMeMaybe.setOnClickListener {
            ReportUtil.recordClick(794)
            if (NewUserInfoUtil.getInstance().getCurrentUserInfo().follow_num > 0) {
                InterestedInMeActivity.start(context!!, 0)
            }
        }
        // ButtonUtils.isFastDoubleClick is checked after the click is recorded, so quick repeats
        // are still recorded.
        ivMyCard.setOnClickListener {
            ReportUtil.recordClick(809)
            if (ButtonUtils.isFastDoubleClick(ivMyCard.id)) {
                return@setOnClickListener
            }
        }
        // Builds a new 116x114dp popup on every tap, dropped 10px above the anchor's bottom edge,
        // and grows it from zero scale and alpha to full over 260ms.
        ivFilter.setOnClickListener {
            ReportUtil.recordClick(796)
            val popView = LayoutInflater.from(context).inflate(R.layout.pair_frinter_pop, null, false)
            val popWindow = PopupWindow(
                popView, ViewUtil.dp2px(116F), ViewUtil.dp2px(114F)
            )

            popWindow.showAsDropDown(it, 0, -10)
            popView.alpha = 0F
            popView.scaleX = 0F
            popView.scaleY = 0F
            // Clears any listener and cancels a running animation on popView before the new one
            // starts.
            popView.animate().setListener(null).cancel()
            val animation = popView.animate().scaleX(1f).scaleY(1f).alpha(1f)
            animation.setDuration(260)
            animation.setInterpolator(DecelerateInterpolator())
            popView.animate().start()

            val ivFace = popView.findViewById<ImageView>(R.id.ivFace)
            val tvFace = popView.findViewById<TextView>(R.id.tvFace)
            val ivFrinter = popView.findViewById<ImageView>(R.id.ivFrinter)
            val tvFrinter = popView.findViewById<TextView>(R.id.tvFrinter)
            val ivBoth = popView.findViewById<ImageView>(R.id.ivBoth)
            val tvBoth = popView.findViewById<TextView>(R.id.tvBoth)
            tvFace.setText(HSingApplication.getStringRes(R.string.only_woman))
            tvFrinter.setText(HSingApplication.getStringRes(R.string.only_man))
            tvBoth.setText(HSingApplication.getStringRes(R.string.both))
            // Highlights the option matching sexFilter: 0 is both, 1 is tvFace, 2 is tvFrinter.
            when (sexFilter) {
                0 -> tvBoth.setTextColor(Color.parseColor("#9585ff"))
                1 -> tvFace.setTextColor(Color.parseColor("#9585ff"))
                2 -> tvFrinter.setTextColor(Color.parseColor("#9585ff"))
            }
            // Each option stores its filter value, closes the popup and requests cards with it;
            // unlike retry, no loading overlay is shown.
            ivFace.setOnClickListener {
                ReportUtil.recordClick(797)
                sexFilter = 1
                popWindow.dismiss()
                viewModel.requestPair(sexFilter)
            }
            ivFrinter.setOnClickListener {
                ReportUtil.recordClick(798)
                sexFilter = 2
                popWindow.dismiss()
                viewModel.requestPair(sexFilter)
            }
            ivBoth.setOnClickListener {
                ReportUtil.recordClick(810)
                sexFilter = 0
                popWindow.dismiss()
                viewModel.requestPair(sexFilter)
            }
        }
        // The adapter reports card events through cardCallBack; only onCardAppeared does anything
        // here.
        adapter = RecycleMakePairAdapter(this, context!!, false)
        adapter.cardCallBack = object : SwipeCardCallback {
            // Position 0 and appearances while the stack is hidden are ignored; any other position
            // is saved so event -6 can rewind to it.
            override fun onCardAppeared(position: Int) {
                if (position == 0) {
                    return
                }
                if (swipeCardView.visibility != View.VISIBLE) {
                    return
                }
                lastSwipedPosition = position
            }

            override fun onCardSwiped(position: Int) {
            }
        }
        // Swipes are horizontal only, two cards are laid out at once, a drag past the 0.3
        // threshold counts as a swipe, and rewinds come in from the bottom with an overshoot.
        layoutManager = CardStackLayoutManager(activity, this).apply {
            this.setStackFrom(StackFrom.None)
            setCanScrollHorizontal(true)
            setCanScrollVertical(false)
            setVisibleCount(2)
            this.setTranslationInterval(8.0f)
            this.setScaleInterval(0.95f)
            setSwipeThreshold(0.3f)
            this.setMaxDegree(90.0f)
            this.setDirections(Direction.HORIZONTAL)
            this.setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
            this.setRewindAnimationSetting(
                RewindAnimationSetting.Builder()
                    .setDirection(Direction.Bottom)
                    .setDuration(Duration.Slow.duration)
                    .setInterpolator(OvershootInterpolator())
                    .build()
            )
        }
        swipeCardView.setLayoutManager(layoutManager)
        swipeCardView.setAdapter(adapter)
        // The flag is written before the guide appears, so it shows once per uid even if the user
        // leaves mid-guide.
        if (!PublicSPUtil.getInstance().getBoolean2(newUserGuide1Key+HSingApplication.getInstance().getUid(), false)) {
            PublicSPUtil.getInstance().putBooleanAsync(newUserGuide1Key+HSingApplication.getInstance().getUid(), true)
            initNewGuide()
            rlNewGuide.visibility = View.VISIBLE
            llNewUserGuide1.visibility = View.VISIBLE
            tvNewUserGuide2.visibility = View.GONE
            rlNewUserGuide3.visibility = View.GONE
            rlNewUserGuide4.visibility = View.GONE
        }

        // Assigned here, after the adapter and layout manager; retry, guide and event handlers
        // that call viewModel rely on this having run.
        viewModel = ViewModelUtils.obtainViewModelDefault(this, MakePairViewModel::class.java)

        // Each observer is tied to this fragment's lifecycle, so LiveData stops delivering once it
        // is destroyed.
        viewModel.superLikeCntLiveData.observe(this, MakePairFragment2InitData1(this))
        viewModel.pairStatusLiveData.observe(this, MakePairFragment2InitData2(this))
        viewModel.pairDataLiveData.observe(this, MakePairFragment2InitData3(this))
        // Skips values arriving while detached and null values before handing the result to
        // MakePairFragment2InitData4.
        viewModel.touchResultLiveData.observe(this,
            Observer {
                if (!isAdded || isDetached) {
                    return@Observer
                }
                MakePairFragment2InitData4(this).onChanged(it ?: return@Observer)
            })

        viewModel.userInfoSetScaleLiveData.observe(this, MakePairFragment2InitData5(this))
        // The same two LiveData get a second observer below; both observers run for each value.
        viewModel.todayLikeNumsLiveData.observe(this, PairGuideObserver(this))
        viewModel.todaySeeNumsLiveData.observe(this, NewUserGuideObserver(this))
        // This second observer reloads the loading animation so it carries the current avatar.
        viewModel.todayLikeNumsLiveData.observe(this, Observer {
            if (!isAdded || isDetached) {
                return@Observer
            }
            val point = NewUserInfoUtil.getInstance().getCurrentUserInfo()
            svgaLoading.setFromUrl("svga/card/loading_cards.svga", "user1", point.avatar)
        })
        viewModel.todaySeeNumsLiveData.observe(this, Observer {
            if (!isAdded || isDetached) {
                return@Observer
            }
            val point = NewUserInfoUtil.getInstance().getCurrentUserInfo()
            svgaLoading.setFromUrl("svga/card/loading_cards.svga", "user1", point.avatar)
        })
        // Initial requests: the profile score, which onCardSwiped compares with 40 and 100, and a
        // profile fetch that sets the red dot when unread_like_and_answer_count is above 0.
        isLoaded = true
        viewModel.requestUserInfoSetScale()
        NewUserInfoUtil.getInstance().getPersonalInfo(object : NewUserInfoUtil.IPersonalInfoCallback {
            override fun onPersonalInfo(info: NewUserInfo?) {
                val uinfo = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                if (uinfo.unread_like_and_answer_count > 0) {
                    ivMyCardRed.visibility = View.VISIBLE
                } else {
                    ivMyCardRed.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Inflates the layout, binds views, then subscribes to events -629, 6607, -626, 6608 and -625,
     * the ids onEvent handles.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_make_pair2, container, false)
        initViews2(rootView)
        EventBus.getInstance().subscribe(this, -629, 6607, -626, 6608, -625)
        return rootView
    }

    /**
     * Unsubscribes with the view, so bus events stop before the bound views go away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getInstance().unsubscribe(this)
    }

    /**
     * Runs only when userVisibleHint is set; the flipper starts only if it and both header rows
     * are visible and it is not already flipping.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            if (vfLikeAnswerMe.visibility == View.VISIBLE && clAnswerMe.visibility == View.VISIBLE && clLikeMe.visibility == View.VISIBLE) {
                if (!vfLikeAnswerMe.isFlipping)
                    vfLikeAnswerMe.startFlipping()
            }
            viewModel.requestStatus()
            viewModel.requestSuperLikeCnt()
        }

    }

    /**
     * Stops flipping whenever the fragment stops; onResume or onVisibilityChanged restarts it.
     */
    override fun onStop() {
        super.onStop()
        vfLikeAnswerMe.stopFlipping()
    }

    /**
     * Requests cards with the current filter and shows the loading overlay.
     */
    fun onRefreshPage() {
        viewModel.requestPair(sexFilter)
        showLoading()
    }

    /**
     * Stores the leaving card's index as currentPosition before onCardSwiped reads it; for a
     * candidate card, the inner list gets the current like count and is redrawn.
     */
    override fun onCardDisappeared(view: View?, position: Int) {
        currentPosition = position
        if (adapter.getItem(position) is UserPairData) {
            val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
            (recyclerView?.adapter as MakePairCardAdapter2).chanceCount = ApiUtils.MakePair.likeCnt
            (recyclerView?.adapter as MakePairCardAdapter2).notifyDataSetChanged()
        }
    }

    /**
     * Left swipes always send a "left" touch for candidate cards. For right swipes, a non-VIP with
     * likeCnt at 0 or below is stopped by the cover dialog, the fill-info dialog for a score under
     * 40, or the real-name dialog for a score of 100 without real_flag 1, each rewinding the card.
     * With likeType 0 a guide may interrupt, or a "right" touch is sent; otherwise no touch is
     * sent here.
     */
    override fun onCardSwiped(direction: Direction?) {
        val position = currentPosition
        val data = adapter.getItem(position)
        if (direction == Direction.Left) {
            ReportUtil.recordClick(799)
            Log.d("ddddd", "onLeftCardExit")
            if (data is UserPairData) {
                val uid = data.uid
                val sex = data.sex
                val coverUrl = data.avatar
                viewModel.touchCard(
                    uid,
                    sex,
                    "left",
                    coverUrl,
                    data.partition
                )
            }
        } else {
            Log.d("ddddd", "onRightCardExit")
            ReportUtil.recordClick(800)
            if (data is UserPairData) {
                val matchCnt = ApiUtils.MakePair.likeCnt
                val uinfo = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                //如果没有match次数了，去提醒上传头像逻辑
                if (!HSingApplication.getInstance().isVip() && matchCnt <= 0) {
                    // Audit value 2 sends the user to the cover dialog and rewinds the card.
                    if (uinfo.audit_avatar == 2) {
                        val pairCoverDisaprovedDialogFragment =
                            PairCoverDisaprovedDialogFragment.newInstance(uinfo.uinfo_extra?.default_path ?: "")
                        pairCoverDisaprovedDialogFragment.show(
                            childFragmentManager, "pairCoverDisaprovedDialogFragment"
                        )
                        scrollToPositionDelayed(position)
                        return
                    }

                    val userInfoScale = viewModel.userInfoSetScaleLiveData.value
                    if ((userInfoScale?.score ?: 0) < 40) {//引导完善个人资料弹窗
                        val pairGuideFillInfoDialogFragment = PairGuideFillInfoDialogFragment()
                        pairGuideFillInfoDialogFragment.show(
                            childFragmentManager, "pairGuideFillInfoDialogFragment"
                        )
                        ReportUtil.recordClick(803)
                        scrollToPositionDelayed(position)
                        return
                    }

                    //实名认证提示
                    val userInfoScale2 = viewModel.userInfoSetScaleLiveData.value
                    // Both dialog buttons have empty listeners, so either one only closes the
                    // dialog.
                    if ((userInfoScale2?.score ?: 0) == 100 && uinfo.real_flag != 1) {
                        val b = XButtonConfirmDialog(activity)
                        b.setCanceledOnTouchOutside(false)
                        b.message = (HSingApplication.getStringRes(R.string.real_auth_tip))
                        b.negativeText = (HSingApplication.getStringRes(R.string.cancel))
                        b.negativeListener = (GTDialogInterface.OnClickListener { _, _ -> })
                        b.positiveText = (HSingApplication.getStringRes(R.string.go_to_real_auth))
                        b.positiveListener = (GTDialogInterface.OnClickListener { _, _ -> })
                        b.show()
                        scrollToPositionDelayed(position)
                        return
                    }
                }
                // likeType 0 is an ordinary right swipe; 1 or 2 came from event 6607.
                if (likeType == 0) {
                    //新用户引导
                    if (!PublicSPUtil.getInstance().getBoolean2(newUserGuide3Key+HSingApplication.getInstance().getUid(), false)) {
                        PublicSPUtil.getInstance().putBooleanAsync(newUserGuide3Key+HSingApplication.getInstance().getUid(), true)
                        val coverUrl = if (data != null) data.cover else null
                        initNewGuide()
                        rlNewGuide.visibility = View.VISIBLE
                        llNewUserGuide1.visibility = View.GONE
                        tvNewUserGuide2.visibility = View.GONE
                        rlNewUserGuide3.visibility = View.VISIBLE
                        rlNewUserGuide4.visibility = View.GONE

                        tvMatchTitle.text = HSingApplication.getStringRes(R.string.you_like_each_other)
                        ivAvatar1.setBorder(2F, -0x1)
                        ivAvatar2.setBorder(2F, -0x1)
                        val myCover = NewUserInfoUtil.getInstance().getCurrentUserInfo().uinfo_extra?.default_path
                        if (myCover != null) {
                            ImageLoader.getInstance().displayImage(myCover, ivAvatar2)
                        }
                        if (coverUrl != null) {
                            ImageLoader.getInstance().displayImage(coverUrl, ivAvatar1)
                        }
                        // Avatars, info block and button start hidden; listeners on the animator
                        // sets make each one visible as its animation starts.
                        ivAvatar1.setVisibility(View.GONE)
                        ivAvatar2.setVisibility(View.GONE)
                        clAvatars.setVisibility(View.GONE)
                        llInfos.setVisibility(View.GONE)
                        tvIKnow.setVisibility(View.GONE)


                        // Order: the overlay scales and fades in over 260ms, then after 70ms the
                        // avatars slide in from opposite sides, with the info block and the
                        // delayed button running alongside them.
                        val match_set = AnimatorSet()
                        val match_set1 = AnimatorSet()
                        match_set1.playTogether(
                            ObjectAnimator.ofFloat(rlNewUserGuide3, View.SCALE_X, 0f, 1f),
                            ObjectAnimator.ofFloat(rlNewUserGuide3, View.SCALE_Y, 0f, 1f),
                            ObjectAnimator.ofFloat(rlNewUserGuide3, View.ALPHA, 0f, 1f)
                        )
                        match_set1.duration = 260

                        val match_set2 = AnimatorSet()
                        match_set2.startDelay = 70
                        match_set2.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                ivAvatar1.visibility = View.VISIBLE
                                ivAvatar2.visibility = View.VISIBLE
                            }
                        })
                        match_set2.addListener(NewUserGuideAvatarsStartListener(this))

                        val match_card_set4 = AnimatorSet()
                        val match_card_set5 = AnimatorSet()
                        // ivAvatar1 starts half a screen plus its width to the right, measured
                        // now, and settles through three steps of 330, 132 and 100ms, 562ms in
                        // all, while its rotation ends at -8.4 degrees.
                        match_card_set5.playTogether(
                            ObjectAnimator.ofFloat(
                                ivAvatar1,
                                View.TRANSLATION_X,
                                (ViewUtil.getScreenWidth() / 2 + ivAvatar1.getWidth()).toFloat(),
                                -19f
                            ),
                            ObjectAnimator.ofFloat(ivAvatar1, View.ROTATION, 15f, -15f)
                        )
                        match_card_set5.duration = 330


                        val match_card_set6 = AnimatorSet()
                        match_card_set6.playTogether(
                            ObjectAnimator.ofFloat(ivAvatar1, View.TRANSLATION_X, -19f, 4f),
                            ObjectAnimator.ofFloat(ivAvatar1, View.ROTATION, -15f, -6.5f)
                        )
                        match_card_set6.duration = 132
                        val match_card_set7 = AnimatorSet()
                        match_card_set7.playTogether(
                            ObjectAnimator.ofFloat(ivAvatar1, View.TRANSLATION_X, 4f, -0.3000002f),
                            ObjectAnimator.ofFloat(ivAvatar1, View.ROTATION, -6.5f, -8.4f)
                        )
                        match_card_set7.duration = 100

                        match_card_set4.playSequentially(
                            match_card_set5,
                            match_card_set6,
                            match_card_set7
                        )

                        val match_card_set8 = AnimatorSet()
                        val match_card_set9 = AnimatorSet()
                        // Mirror of the first avatar: it comes in from the left and its rotation
                        // ends at 8.4 degrees.
                        match_card_set9.playTogether(
                            ObjectAnimator.ofFloat(
                                ivAvatar2,
                                View.TRANSLATION_X,
                                (-(ViewUtil.getScreenWidth() / 2 + ivAvatar2.getWidth())).toFloat(),
                                19f
                            ),
                            ObjectAnimator.ofFloat(ivAvatar2, View.ROTATION, -15f, 15f)
                        )
                        match_card_set9.duration = 330

                        val match_card_set10 = AnimatorSet()
                        match_card_set10.playTogether(
                            ObjectAnimator.ofFloat(ivAvatar2, View.TRANSLATION_X, 19f, -4f),
                            ObjectAnimator.ofFloat(ivAvatar2, View.ROTATION, 15f, 6.5f)
                        )
                        match_card_set10.duration = 132
                        val match_card_set11 = AnimatorSet()
                        match_card_set11.playTogether(
                            ObjectAnimator.ofFloat(ivAvatar2, View.TRANSLATION_X, -4f, 0.3000002f),
                            ObjectAnimator.ofFloat(ivAvatar2, View.ROTATION, 6.5f, 8.4f)
                        )
                        match_card_set11.duration = 100

                        match_card_set8.playSequentially(
                            match_card_set9,
                            match_card_set10,
                            match_card_set11
                        )

                        val match_card_set2 = AnimatorSet()
                        // A duration set on an AnimatorSet applies to each child, so all three
                        // tweens here take 330ms.
                        match_card_set2.duration = 330
                        match_card_set2.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                llInfos.visibility = View.VISIBLE
                            }
                        })
                        match_card_set2.playTogether(
                            ObjectAnimator.ofFloat(llInfos, View.SCALE_X, 0f, 1f),
                            ObjectAnimator.ofFloat(
                                llInfos,
                                View.SCALE_Y,
                                0f,
                                1f
                            ),
                            ObjectAnimator.ofFloat(llInfos, View.ALPHA, 0f, 1f)
                        )

                        val match_set3 = AnimatorSet()
                        // The button starts 396ms after set2 begins and rises 72px while fading
                        // in.
                        match_set3.startDelay = 396
                        match_set3.duration = 330
                        match_set3.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                tvIKnow.visibility = View.VISIBLE
                            }
                        })
                        match_set3.playTogether(
                            ObjectAnimator.ofFloat(tvIKnow, View.TRANSLATION_Y, 72F, 0F),
                            ObjectAnimator.ofFloat(tvIKnow, View.ALPHA, 0f, 1f)
                        )
                        match_set2.playTogether(
                            match_card_set4,
                            match_card_set8,
                            match_card_set2,
                            match_set3
                        )
                        match_set.playSequentially(
                            match_set1,
                            match_set2
                        )
                        match_set.start()

                    } else {
                        //问题引导，只显示一次
                        if (!PublicSPUtil.getInstance().getBoolean2(newUserGuide4Key+HSingApplication.getInstance().getUid(), false)) {
                            // Step 4 needs answer_switch 1, a qid above 0 and a non-empty
                            // question; only then is the flag saved and the card rewound so the
                            // user can pick answering or an ordinary like.
                            if ((data as UserPairData).answer_switch == 1 && data.qid > 0 && data.question != null && data.question.length > 0) {
                                PublicSPUtil.getInstance().putBooleanAsync(newUserGuide4Key+HSingApplication.getInstance().getUid(), true)
                                val question = (data as UserPairData).question
                                initNewGuide()
                                rlNewGuide.visibility = View.VISIBLE
                                llNewUserGuide1.visibility = View.GONE
                                tvNewUserGuide2.visibility = View.GONE
                                rlNewUserGuide3.visibility = View.GONE
                                rlNewUserGuide4.visibility = View.VISIBLE
                                tvQuestion.text = question
                                scrollToPositionDelayed(position)
                                return
                            }
                        }
                    }
                    viewModel.touchCard(
                        (data as UserPairData).uid,
                        data.sex,
                        "right",
                        data.avatar,
                        (data as UserPairData).partition
                    )
                } else {
                    // For likeType 2 the success screen opens after 600ms, giving the swipe-out
                    // time to finish; likeType is reset so the next swipe is ordinary.
                    if (likeType == 2) {
                        swipeCardView.postDelayed({
                            openMakePairSuccess(
                                (data as UserPairData).uid,
                                data.cover,
                                uinfo?.uinfo_extra?.default_path
                            )
                        }, 600)
                    }
                    likeType = 0
                }
                // For non-VIP users the count drops by one per accepted right swipe: 3 becomes 2
                // and is stored, while 0 becomes -1, the card is rewound and nothing is stored.
                // Any touch sent above is already on its way in that case.
                if (!HSingApplication.getInstance().isVip()) {
                    var matchCnt = ApiUtils.MakePair.likeCnt
                    matchCnt--
                    if (matchCnt < 0) {
                        scrollToPositionDelayed(position)
                        return
                    }
                    ApiUtils.MakePair.likeCnt = matchCnt
                }
                // Saved for event -6, which can rewind to this card.
                lastSwipedPosition = position
                //提示开启通知，7天内不重复提示
                val lastNoticeCheckDate =
                    PublicSPUtil.getInstance().getString2("notice_enabled_check_date", "")
                val currentDate1 = DateUtil.formatDay(System.currentTimeMillis())
                var showNotice = true
                // With no stored value the prompt is allowed; otherwise a gap of 7 or less between
                // the two day numbers suppresses it.
                if (!TextUtils.isEmpty(lastNoticeCheckDate)) {
                    // Both values are parsed as integers, so this assumes DateUtil.formatDay
                    // and the stored check date are all-digit strings. A non-numeric stored value
                    // would throw NumberFormatException here.
                    val currentDateInt = Integer.parseInt(currentDate1)
                    val lastNoticeCheckDateInt = Integer.parseInt(lastNoticeCheckDate)
                    if (currentDateInt - lastNoticeCheckDateInt <= 7) {
                        showNotice = false
                    }
                }
                // The day is stored only when the prompt is shown, and only if notifications are
                // off.
                if (showNotice && !NotificationUtil.isNotificationEnabled()) {
                    PublicSPUtil.getInstance().putStringAsync(
                        "notice_enabled_check_date", currentDate1
                    )
                    val openNoticeDialogFragment = OpenNoticeDialogFragment()
                    openNoticeDialogFragment.fromType = 2
                    openNoticeDialogFragment.show(fragmentManager!!, "")
                }
            }
        }
        onCardChanged()
    }


    /**
     * The top card fades an indicator by drag progress, clamped at 0 for negative values: a Left
     * drag drives the view with id item_swipe_right_indicator and other directions the left one.
     * The dark layer's alpha is |f| × 0.7 × 255, so f = 0.5 gives 89.
     */
    override fun onCardDragging(direction: Direction?, f: Float) {
        Log.d("ddddd", "Scroll Percent: $f")
        val po = layoutManager.getTopView()
        if (po != null) {
            if (direction == Direction.Left) {
                po.findViewById<View>(R.id.item_swipe_right_indicator)?.setAlpha(if (f > 0) f else 0F)
            } else {
                po.findViewById<View>(R.id.item_swipe_left_indicator)?.setAlpha(if (f > 0) f else 0F)
            }
            po.findViewById<View>(R.id.dark)?.setBackgroundColor(Color.argb((abs(f) * 0.7f * 255).toInt(), 0x00, 0x00, 0x00))
        }
    }

    /**
     * A card's voice plays through this fragment's player, so it stops once another card is on top.
     */
    private fun onCardChanged() {
        stopPlayer()
    }

    override fun onCardRewound() {
    }

    override fun onCardCanceled() {
    }

    /**
     * Fetches more cards when five or fewer remain past the shown one: with 20 loaded, position 15
     * gives 5 and triggers a request.
     */
    override fun onCardAppeared(view: View?, position: Int) {
        onCardChanged()
        if (this.adapter.getDataCount() - position <= 5) {
            viewModel.requestPair(sexFilter)
        }
    }

    /**
     * On becoming visible it requests cards with loading shown, restarts the flipper under the
     * same conditions as onResume, refreshes status only if resumed, and refreshes the super-like
     * count; on hiding it only stops the flipper.
     */
    override fun onVisibilityChanged(z: Boolean) {
        isVisibleToUser = z
        if (z) {
            viewModel.requestPair(sexFilter)
            showLoading()
            ReportUtil.recordClick(795)
            if (vfLikeAnswerMe.visibility == View.VISIBLE && clAnswerMe.visibility == View.VISIBLE && clLikeMe.visibility == View.VISIBLE) {
                if (!vfLikeAnswerMe.isFlipping)
                    vfLikeAnswerMe.startFlipping()
            }
            if (isResumed) {
                viewModel.requestStatus()
            }
            viewModel.requestSuperLikeCnt()
        } else {
            vfLikeAnswerMe.stopFlipping()
        }
    }

    /**
     * Implemented by the object given to the adapter as cardCallBack in onActivityCreated; this
     * fragment acts only on onCardAppeared.
     */
    interface SwipeCardCallback {
        fun onCardSwiped(position: Int)
        fun onCardAppeared(position: Int)
    }

}
