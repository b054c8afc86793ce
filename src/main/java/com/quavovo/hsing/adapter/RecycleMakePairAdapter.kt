/*
 * Binds a vertical feed of full-screen pair cards, where each item is either a UserPairData
 * profile or one of three shared marker objects standing for a guide or upsell page.
 * getItemViewType maps the markers to view types 1 to 3 and anything else to 0,
 * onCreateItemViewHolder inflates the matching layout, and onBindItemViewHolder fills it. A
 * profile page hosts a nested vertical RecyclerView driven by MakePairCardAdapter2, and that
 * list's scroll events slide the question card, move a small scroll bar and cross-fade the cover
 * and voice holders. Marker pages report dismissal through cardCallBack.onCardSwiped, which must
 * be assigned before the first profile page binds, because reading a lateinit property before
 * assignment throws.
 */
package com.quavovo.hsing.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.view.SqSvgaImageView
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.BuyVipActivity
import com.quavovo.hsing.activity.ImproveBasicInfoActivity
import com.quavovo.hsing.activity.MakePairAnswerActivity
import com.quavovo.hsing.activity.MakePairSuperLikeActivity
import com.quavovo.hsing.activity.MyCardActivity
import com.quavovo.hsing.dialog.PairCoverDisaprovedDialogFragment
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.fragment.MakePairFragment2
import com.quavovo.hsing.model.UserPairData
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.TextViewLinesUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RCToast

/**
 * Items are typed Any so profile data and marker objects can share one list; the holder class
 * chosen in onCreateItemViewHolder must match the item kind, since bind casts the holder without
 * checking.
 */
class RecycleMakePairAdapter : BaseRecyAdapter<Any, RecyclerView.ViewHolder> {

    /**
     * Passed into each nested card adapter when it is first created, and called directly with an
     * item position from the super-like question tap and from the guide page buttons.
     */
    lateinit var cardCallBack: MakePairFragment2.SwipeCardCallback
    /**
     * May be null; the cover dialog then falls back to the activity's fragment manager, but only
     * when context is a BasicActivity.
     */
    private val fragment: BasicFragment?
    private val context: Context
    /**
     * Shown on the fill-info guide page through a string template, so a null value renders as the
     * text "null".
     */
    var recPoint: Int? = 0
    /**
     * Nullable; checks use == true and != true, so null behaves like false in both the question
     * prompt and the margin logic.
     */
    private val vipFlag: Boolean?

    constructor(fragment: BasicFragment?, context: Context, vipInfoFlag: Boolean?) : super() {
        this.fragment = fragment
        this.context = context
        this.vipFlag = vipInfoFlag
    }

    /**
     * Dispatches on the item: a UserPairData fills the profile page, and the markers are matched
     * by identity to fill their guide pages; any other item leaves the holder untouched.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?) {
        if (item is UserPairData) {
            val viewHolder = holder as ViewHolder
            val data = item
            // The nested adapter is built only once per holder, so a recycled holder keeps its
            // adapter and gets the new profile through pairData below.
            if (viewHolder.cardList.adapter == null) {
                viewHolder.cardList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                viewHolder.cardList.adapter = MakePairCardAdapter2(fragment, context, recyclerView,
                    cardCallBack, data, vipFlag)
            }
            // Recycled holders would otherwise keep the previous profile's scroll position in the
            // nested list.
            viewHolder.cardList.scrollToPosition(0)
            val cardAdapter = viewHolder.cardList.adapter as MakePairCardAdapter2
            cardAdapter.pairData = data
            // likeCnt is read at bind time, so later changes appear only after the next bind or a
            // refresh of the nested adapter.
            cardAdapter.chanceCount = ApiUtils.MakePair.likeCnt
            cardAdapter.notifyDataSetChanged()

            BGUtil.create(viewHolder.scrollBg)
                .solidBackground(context.resources.getColor(R.color.pure_black_17), ViewUtil.dp2pxFloat(2f), 0, 0)
            BGUtil.create(viewHolder.scrollBar)
                .solidBackground(context.resources.getColor(R.color.white), ViewUtil.dp2pxFloat(2f), 0, 0)

            viewHolder.darkOverlay.setBackgroundColor(context.resources.getColor(R.color.transparent)) // Overlay starts with transparent
            viewHolder.swipeLeftIndicator.alpha = 0f // Initially transparent
            viewHolder.swipeRightIndicator.alpha = 0f // Initially transparent

            // The tap first checks whether this is the viewer's own card. Other users' cards can
            // show the cover-rejected dialog, a super-like callback or a server check. The
            // viewer's own card opens the question editor.
            viewHolder.questionCard.setOnClickListener {
                val userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                if (data.uid != HSingApplication.getInstance().getUid()) {
                    var showDialog = false
                    //封面未过审
                    if (userInfo.audit_avatar == 2 ||
                        (userInfo.uinfo_extra != null && TextUtils.isEmpty(userInfo.uinfo_extra.default_path))
                    ) {
                        // Reached when audit_avatar is 2 or uinfo_extra exists with an empty
                        // default_path; a null uinfo_extra gives an empty cover path.
                        val coverPath = userInfo.uinfo_extra?.default_path ?: ""
                        val dialog = PairCoverDisaprovedDialogFragment.newInstance(coverPath)
                        // The fragment's child manager is preferred; without a fragment or a
                        // BasicActivity context fm is null and no dialog can be shown.
                        val fm = if (fragment != null) {
                            fragment.childFragmentManager
                        } else {
                            if (context is BasicActivity) {
                                context.supportFragmentManager
                            } else null
                        }
                        // showDialog turns true only when a manager was found, so a failed lookup
                        // falls through to the normal tap handling below.
                        fm?.let {
                            dialog.show(it, "pairCoverDisaprovedDialogFragment")
                            showDialog = true
                        }
                    }
                    if (!showDialog) {
                        // Super-like cards skip the server check and hand the holder's current
                        // adapter position to the callback.
                        if (!TextUtils.isEmpty(data.partition) && data.partition == "superLike") {
                            cardCallBack.onCardAppeared(viewHolder.adapterPosition)
                        } else {
                            // The server returns 1 when the viewer has already answered this
                            // user's question. A null response or null data is treated as 0, so
                            // the answer screen opens in those cases.
                            val params = ApiUtils.newRequestParams("Action/Pairing.checkAnswerAQuestion")
                            params["touid"] = data.uid
                            HttpsUtils.request(params, object : OnHttpsListener<BaseRes<Int>>() {
                                override fun onResult(
                                    resultCode: Int,
                                    response: BaseRes<Int>?,
                                    requestCode: Int,
                                    extra: Any?
                                ) {
                                    val baseRes = response as BaseRes<Int>?
                                    val flag = ((baseRes?.response_data as Int?) ?: 0) == 1
                                    if (!flag) {
                                        MakePairAnswerActivity.start(
                                            context,
                                            data.qid,
                                            data.uid,
                                            data.question,
                                            data.avatar
                                        )
                                    } else {
                                        RCToast.show(
                                            context, null, null,
                                            HSingApplication.getStringRes(
                                                R.string.you_have_answered
                                            )
                                        )
                                    }
                                }

                                // A failed request does nothing visible: no answer screen and no
                                // toast.
                                override fun onFailure(
                                    code: Int,
                                    message: String?,
                                    requestCode: Int,
                                    extra: Any?
                                ) {
                                }

                            })
                        }

                        // Recorded as soon as the dialog is skipped, for both the super-like and
                        // question paths, before any request result arrives.
                        ReportUtil.recordClick(802)
                    }
                } else {
                    // Editing one's own question opens the info editor at index 4, with the
                    // current question type and text as extras.
                    val intent = Intent(context, ImproveBasicInfoActivity::class.java)
                    intent.putExtra(
                        "extra_index",
                        4
                    )
                    intent.putExtra(
                        "extra_open_q",
                        userInfo.uinfo_extra.ques_type
                    )
                    intent.putExtra(
                        "extra_question",
                        userInfo.uinfo_extra.question
                    )
                    context.startActivity(intent)
                }
            }

            //问题卡

            BGUtil.create(viewHolder.questionCard).buildBackground(
                intArrayOf(
                    context.resources.getColor(R.color.color_faf9ff),
                    context.resources.getColor(R.color.color_efecff)
                ),
                GradientDrawable.Orientation.TOP_BOTTOM,
                0,
                ViewUtil.dp2px(10f),
                ViewUtil.dp2px(1f),
                Color.parseColor("#0A7A68F8")
            )

            // The label background uses a horizontal orange gradient with a 10dp radius and no
            // stroke.
            BGUtil.create(viewHolder.questionLabel).buildBackground(
                intArrayOf(
                    context.resources.getColor(R.color.color_ffc184),
                    context.resources.getColor(R.color.color_ffa143)
                ),
                GradientDrawable.Orientation.LEFT_RIGHT,
                0,
                ViewUtil.dp2px(10f),
                0,
                0
            )

            // A sex of 1 picks the "she" string; every other value, including 0, picks the "he"
            // string.
            viewHolder.superLikeToMeText.text =
                HSingApplication.getStringRes(
                    if (data.sex == 1) R.string.she_super_like_to_me
                    else R.string.he_super_like_to_me
                )
            viewHolder.questionLabelText.text =
                HSingApplication.getStringRes(
                    if (data.uid == HSingApplication.getInstance().getUid()) R.string.qanda
                    else R.string.pair_question_answer
                )

            // All optional decorations are hidden first so a recycled holder starts clean; each
            // branch below re-shows only what its case needs.
            viewHolder.svgaSuperLike.visibility = View.GONE
            viewHolder.questionDecor.visibility = View.GONE
            viewHolder.superLikeToMeLayout.visibility = View.GONE
            viewHolder.questionLabel.visibility = View.GONE


            // A super-like card shows the sender's message in the question slot, or a default
            // string when the message is empty.
            if (!TextUtils.isEmpty(data.partition) && data.partition == "superLike") {
                viewHolder.questionContainer.visibility = View.VISIBLE
                viewHolder.questionText.text =
                    if (!TextUtils.isEmpty(data.superLikeMsg)) {
                        data.superLikeMsg
                    } else {
                        HSingApplication.getStringRes(R.string.super_like_msg)
                    }
                viewHolder.questionDefault.visibility = View.GONE
                viewHolder.svgaSuperLike.visibility = View.VISIBLE
                viewHolder.superLikeToMeLayout.visibility = View.VISIBLE
                viewHolder.questionContainer.visibility = View.VISIBLE

            } else {
                val question = data.question
                // All five conditions must hold for a real question. For example, answer_switch 1,
                // qid 7 and a non-empty question still fall to the else branch when sex is 0.
                if (data.answer_switch == 1 && data.qid != 0 && question != null && question.length > 0 && data.sex != 0) {
                    viewHolder.questionContainer.visibility = View.VISIBLE
                    viewHolder.questionText.text = data.question
                    viewHolder.questionDefault.visibility = View.GONE
                    // On the viewer's own card the decoration is hidden and the set-question icon
                    // is shown; on other cards it is the reverse.
                    viewHolder.questionDecor.visibility =
                        if (data.uid == HSingApplication.getInstance().getUid()) View.GONE else View.VISIBLE
                    viewHolder.questionSetIcon.visibility =
                        if (data.uid == HSingApplication.getInstance().getUid()) View.VISIBLE else View.GONE
                } else {
                    // Only the viewer's own card, with a non-zero app sex and vipFlag true, gets
                    // the "no question yet" prompt; every other case hides the question area.
                    if (data.uid == HSingApplication.getInstance().getUid() && HSingApplication.getInstance().sex != 0 && vipFlag == true) {
                        viewHolder.questionContainer.visibility = View.VISIBLE
                        viewHolder.questionText.text =
                            HSingApplication.getStringRes(R.string.no_question1)
                        viewHolder.questionDefault.text =
                            HSingApplication.getStringRes(R.string.no_question2)
                        viewHolder.questionDefault.visibility = View.VISIBLE
                        viewHolder.questionDecor.visibility = View.GONE
                        viewHolder.questionSetIcon.visibility = View.VISIBLE
                    } else {
                        viewHolder.questionContainer.visibility = View.GONE
                    }
                }
            }



            // The count comes from the current user's vip_info, not from the card's data, and
            // defaults to 0 when vip_info is missing.
            val vipInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo().vip_info
            val like = vipInfo?.super_like_num ?: 0
            viewHolder.superLikeText.text = Utils.formatString(
                HSingApplication.getStringRes(R.string.get_super_like),
                like
            )
            // Opens the super-like web page through startActivitySafely rather than a direct
            // startActivity.
            viewHolder.superLikeText.setOnClickListener {
                val intent = Intent(context, BaseWebViewActivity::class.java)
                intent.putExtra(
                    "base_webview_url",
                    Constants.SUPER_LIKE_URL
                )
                ActivityUtil.startActivitySafely(context, intent)
            }
            // INVISIBLE rather than GONE keeps the text and badge space, so the layout does not
            // shift between cards.
            viewHolder.superLikeText.visibility =
                if (data.is_pairing_vip_tip == 1) View.VISIBLE else View.INVISIBLE
            viewHolder.superLikeBadge.visibility =
                if (data.is_pairing_vip_tip == 1) View.VISIBLE else View.INVISIBLE
            // Passes the card owner's uid, sex and cover to the super-like screen.
            viewHolder.superLikeIcon.setOnClickListener {
                MakePairSuperLikeActivity.start(
                    context,
                    data.uid,
                    data.sex,
                    data.cover
                )
            }
            //影藏自己的超级喜欢按钮, 只有普通推荐才展示超级喜欢按钮
            if (data.uid == HSingApplication.getInstance().getUid()) {
                viewHolder.superLikeIcon.visibility = View.GONE
            } else {
                // On other users' cards, only those outside the super-like partition offer the
                // super-like button.
                viewHolder.superLikeIcon.visibility =
                    if (data.partition == "superLike") View.GONE else View.VISIBLE
            }

            //调整超级喜欢标签高度
            run {
                // The bottom margin lifts the super-like row above whatever sits under it: 98dp
                // for a question card or the own-card case with vipFlag not true, otherwise a
                // height based on the introduction. This condition does not check sex, and the
                // second branch uses vipFlag != true, so these cases differ from the visibility
                // checks above.
                if (data.answer_switch == 1 && data.qid != 0 && data.question != null && data.question.length > 0) {
                    val params =
                        viewHolder.superLikeLayout.layoutParams as FrameLayout.LayoutParams
                    params.setMargins(0, 0, 0, ViewUtil.dp2px(98f))
                } else if (data.uid == HSingApplication.getInstance().getUid() && HSingApplication.getInstance().sex != 0 && vipFlag != true) {
                    val params =
                        viewHolder.superLikeLayout.layoutParams as FrameLayout.LayoutParams
                    params.setMargins(0, 0, 0, ViewUtil.dp2px(98f))
                } else {
                    if (data.introduce != null && data.introduce.length > 0) {
                        // An unattached TextView with the same 15.34dp size and two-line cap is
                        // measured against the screen width minus 60dp, so the line count is known
                        // without waiting for layout.
                        val tvIntro = TextView(context)
                        tvIntro.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.34f)
                        tvIntro.maxLines = 2
                        tvIntro.text = data.introduce
                        val maxWidth = ViewUtil.getScreenWidth() - ViewUtil.dp2px(60f)
                        val lines = TextViewLinesUtil.calculateLineCount(tvIntro, maxWidth)
                        // Two lines give a 71.34dp margin; any other count, including one, gives
                        // 50dp.
                        val h = ViewUtil.dp2px(if (lines == 2) 71.34f else 50f)
                        val params =
                            viewHolder.superLikeLayout.layoutParams as FrameLayout.LayoutParams
                        params.setMargins(0, 0, 0, h)
                    } else {
                        val params =
                            viewHolder.superLikeLayout.layoutParams as FrameLayout.LayoutParams
                        // With no introduction text, only a small 16.67dp margin is kept.
                        params.setMargins(0, 0, 0, ViewUtil.dp2px(16.67f))
                    }
                }
            }

            // Drives the question card, the scroll bar and the header fades from the nested list's
            // scroll.
            viewHolder.cardList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    ReportUtil.recordClick(801)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val adapter = viewHolder.cardList.adapter as MakePairCardAdapter2
                    // Only clearly vertical movement of at least 8px counts. For example, dx 3 and
                    // dy 10 passes; dx 2 and dy 5 is ignored because 5 is under 8.
                    if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) >= 8) {
                        if (dy > 0) {//上移
                            //隐藏提问卡片
                            if (viewHolder.slideState != -1) {
                                viewHolder.slideState = -1
                                viewHolder.questionContainer.clearAnimation()
                                viewHolder.questionContainer.animate().cancel()
                                // Moving down by its own height plus 12dp pushes the container
                                // fully below its resting spot.
                                viewHolder.questionContainer.animate()
                                    .translationY(viewHolder.questionContainer.height + (ViewUtil.dp2px(
                                        12f
                                    ))
                                        .toFloat())
                                    .setDuration(300)
                                    .setListener(object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(animation: Animator) {
                                            super.onAnimationEnd(animation)
                                            viewHolder.slideState = 0
                                        }
                                    })
                                    .start()
                            }
                        } else if (dy < 0) {//下移
                            //显示提问卡片
                            val layoutManager =
                                viewHolder.cardList.layoutManager as LinearLayoutManager
                            val firstPos = layoutManager.findFirstVisibleItemPosition()
                            val questionTypePos =
                                adapter.viewTypes.indexOf(adapter.questionType)
                            // The card slides back only while the first visible row is above the
                            // question row, or when the nested list has no question row. For
                            // example, with questionType at index 2, firstPos 1 shows the card and
                            // firstPos 2 does not.
                            if (firstPos < questionTypePos || questionTypePos == -1) {
                                if (viewHolder.slideState != 1) {
                                    viewHolder.slideState = 1
                                    viewHolder.questionContainer.clearAnimation()
                                    viewHolder.questionContainer.animate().cancel()
                                    viewHolder.questionContainer.animate().translationY(0f)
                                        .setDuration(300)
                                        .setListener(object : AnimatorListenerAdapter() {
                                            override fun onAnimationEnd(animation: Animator) {
                                                super.onAnimationEnd(animation)
                                                viewHolder.slideState = 0
                                            }
                                        })
                                        .start()
                                }
                            }
                        }
                    }

                    // Offset divided by the scrollable distance gives a fraction. For example,
                    // offset 300, range 1300 and extent 700 give 300/600 = 0.5, so the bar moves
                    // 21.5dp of its 43dp track.
                    val offset =
                        viewHolder.cardList.computeVerticalScrollOffset() * 1.0f / (viewHolder.cardList.computeVerticalScrollRange() - viewHolder.cardList.computeVerticalScrollExtent())
                    viewHolder.scrollBar.translationY = ViewUtil.dp2pxFloat(43f) * offset.coerceAtMost(1f)

                    // Fades over the first 50dp of scroll. At 25dp scrolled, alpha is 0.5, so the
                    // cover info and dark background are at 0.5 and the voice info is at 0.5; from
                    // 50dp on, the cover side is fully hidden.
                    val offsetY =
                        viewHolder.cardList.computeVerticalScrollOffset() * 1.0f / ViewUtil.dp2pxFloat(
                            50f
                        )
                    val alpha = offsetY.coerceAtMost(1f)
                    val holder1 = adapter.coverHolder
                    holder1?.clBasicInfo?.alpha = 1f - alpha
                    holder1?.vDarkBg?.alpha = 1f - alpha
                    val holder2 = adapter.voiceHolder
                    holder2?.clBasicInfo2?.alpha = alpha
                }
            })
        } else if (item == guideFillInfoMarker) {
            val holder = holder as ViewHolderGuideFillInfo
            // recPoint is read at bind time; a change needs a rebind to show.
            holder.recPointText.text = "$recPoint"
            holder.recLabelText.text = HSingApplication.getStringRes(R.string.pair_card_point_label)
            holder.infoText1.text = HSingApplication.getStringRes(R.string.pair_point_is_low)
            holder.infoText2.text = HSingApplication.getStringRes(R.string.pair_please_fill_info)
            holder.goMyCardText.text = HSingApplication.getStringRes(R.string.pair_my_card)
            holder.nextTimeText2.text = HSingApplication.getStringRes(R.string.pair_next_time)

            BGUtil.create(holder.goMyCardText).buildBackground(
                intArrayOf(
                    context.resources.getColor(R.color.color_7a68f8),
                    context.resources.getColor(R.color.color_9585ff)
                ),
                GradientDrawable.Orientation.LEFT_RIGHT,
                0,
                ViewUtil.dp2px(21f),
                0,
                0
            )

            holder.goMyCardText.setOnClickListener {
                context.startActivity(Intent(context, MyCardActivity::class.java))
                // The item's index is looked up at tap time, not captured at bind, so it follows
                // any list shifts since binding.
                cardCallBack.onCardSwiped(items.indexOf(item))
                ReportUtil.recordClick(806)

            }
            holder.nextTimeText2.setOnClickListener {
                cardCallBack.onCardSwiped(items.indexOf(item))
            }
        } else if (item == guideSetQuestionMarker) {
            val holder = holder as ViewHolderGuideSetQuestion
            holder.titleText.text = HSingApplication.getStringRes(R.string.pair_set_question)
            holder.infoText.text = HSingApplication.getStringRes(R.string.pair_set_question_info)
            holder.goText.text = HSingApplication.getStringRes(R.string.pair_go_set)
            holder.nextTimeText.text = HSingApplication.getStringRes(R.string.next_time)
            BGUtil.create(holder.goText).buildBackground(
                intArrayOf(
                    context.resources.getColor(R.color.color_7a68f8),
                    context.resources.getColor(R.color.color_9585ff)
                ),
                GradientDrawable.Orientation.LEFT_RIGHT,
                0,
                ViewUtil.dp2px(21f),
                0,
                0
            )

            holder.goText.setOnClickListener {
                val userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                val intent = Intent(context, ImproveBasicInfoActivity::class.java)
                intent.putExtra(
                    "extra_index",
                    4
                )
                // Unlike the own-card path above, these use safe calls, so the extras may be null
                // when uinfo_extra is missing.
                intent.putExtra(
                    "extra_open_q",
                    userInfo.uinfo_extra?.ques_type
                )
                intent.putExtra(
                    "extra_question",
                    userInfo.uinfo_extra?.question
                )
                context.startActivity(intent)
                // The guide page is dismissed right after the editor launches, the same as
                // pressing "next time".
                cardCallBack.onCardSwiped(items.indexOf(item))
            }
            holder.nextTimeText.setOnClickListener {
                cardCallBack.onCardSwiped(items.indexOf(item))
            }
        } else if (item == joinVipMarker) {
            val holder = holder as ViewHolderJoinVip
            holder.noMatchTodayText1.text =
                HSingApplication.getStringRes(R.string.no_match_count_today1)
            holder.noMatchTodayText2.text =
                HSingApplication.getStringRes(R.string.no_match_count_today2)
            holder.joinVipText.text = HSingApplication.getStringRes(R.string.join_vip)
            // The VIP page has no dismiss button here; its only action opens the purchase screen.
            holder.joinVipText.setOnClickListener {
                BuyVipActivity.launch(context)
            }
        }
    }

    /**
     * The codes 1 to 3 must stay in step with getItemViewType; 0 and any other value get the
     * profile layout and holder.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_swipe_card_guide_fill_info, parent, false)
            return ViewHolderGuideFillInfo(view)
        } else if (viewType == 2) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_swipe_card_guide_set_question, parent, false)
            return ViewHolderGuideSetQuestion(view)
        } else if (viewType == 3) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_swipe_card_join_vip, parent, false)
            return ViewHolderJoinVip(view)
        } else {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_swipe_card, parent, false)
            return ViewHolder(view)
        }
    }

    /**
     * Single shared instances; callers insert these exact objects into the item list to request a
     * guide or VIP page.
     */
    companion object {
        val guideFillInfoMarker = Any()
        val guideSetQuestionMarker = Any()
        val joinVipMarker = Any()
    }

    /**
     * Identity comparison against the markers; every other item, UserPairData or not, reports type
     * 0.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item == guideFillInfoMarker) {
            1
        } else if (item == guideSetQuestionMarker) {
            2
        } else if (item == joinVipMarker) {
            3
        } else {
            0
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Tracks the question card's slide per holder; it persists across rebinds of a recycled
         * holder.
         */
        var slideState = 0
        /**
         * The nested list of profile cards, given its layout manager and adapter lazily in
         * onBindItemViewHolder.
         */
        val cardList: RecyclerView = itemView.findViewById(R.id.recyclerView)
        val questionContainer =
            itemView.findViewById<ConstraintLayout>(R.id.clQuestion2Container)
        val questionCard = itemView.findViewById<ConstraintLayout>(R.id.clQuestion2)
        val questionLabel = itemView.findViewById<LinearLayout>(R.id.llQuestionLabel2)
        val questionLabelText: TextView = itemView.findViewById(R.id.tvQuestionLabel2)
        val questionText: TextView = itemView.findViewById(R.id.tvQuestion2)
        val questionDecor: View = itemView.findViewById(R.id.ivQuestionDecor2)
        val questionDefault: TextView = itemView.findViewById(R.id.tv_question_default)
        val questionSetIcon: ImageView = itemView.findViewById(R.id.ivQuestionSet)
        val svgaSuperLike: SqSvgaImageView = itemView.findViewById(R.id.svga_super_like)
        val superLikeToMeLayout: LinearLayout = itemView.findViewById(R.id.llSuperLikeToMe)
        val superLikeToMeText: TextView = itemView.findViewById(R.id.tvSuperLikeToMe)
        val swipeLeftIndicator: View = itemView.findViewById(R.id.item_swipe_left_indicator)
        val swipeRightIndicator: View = itemView.findViewById(R.id.item_swipe_right_indicator)
        val darkOverlay: View = itemView.findViewById(R.id.dark)
        val scrollBg: View = itemView.findViewById(R.id.vScrollBg)
        val scrollBar: View = itemView.findViewById(R.id.vScrollBar)

        //超级喜欢
        val superLikeLayout: LinearLayout = itemView.findViewById(R.id.ll_super_like)
        /**
         * Shows the formatted super-like count and, when tapped, opens the super-like web page.
         */
        val superLikeText: TextView = itemView.findViewById(R.id.tv_super_like)
        val superLikeBadge: ImageView = itemView.findViewById(R.id.v_super_like)
        val superLikeIcon = itemView.findViewById<ImageView>(R.id.iv_super_like)
    }

    class ViewHolderGuideFillInfo(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the label above the recommendation point; the point value itself goes in
         * recPointText.
         */
        val recLabelText = itemView.findViewById<TextView>(R.id.tvRecLabel)
        val recPointText = itemView.findViewById<TextView>(R.id.tvRecPoint)
        val infoText1 = itemView.findViewById<TextView>(R.id.tvInfo1)
        val infoText2 = itemView.findViewById<TextView>(R.id.tvInfo2)
        val goMyCardText = itemView.findViewById<TextView>(R.id.tvGoMyCard)
        val nextTimeText2 = itemView.findViewById<TextView>(R.id.tvNextTime)
    }

    class ViewHolderGuideSetQuestion(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Text views for the set-question guide page; goText opens the editor and nextTimeText
         * only dismisses.
         */
        val titleText = itemView.findViewById<TextView>(R.id.tvTitle)
        val infoText = itemView.findViewById<TextView>(R.id.tvInfo1)
        val goText = itemView.findViewById<TextView>(R.id.tvGo)
        val nextTimeText = itemView.findViewById<TextView>(R.id.tvNextTime)
    }

    class ViewHolderJoinVip(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: LinearLayout = itemView.findViewById(R.id.llOverVip)
        /**
         * Both lines get fixed strings on every bind; only joinVipText reacts to taps.
         */
        val noMatchTodayText1: TextView = itemView.findViewById(R.id.tvNoMatchCountToday1)
        val noMatchTodayText2: TextView = itemView.findViewById(R.id.tvNoMatchCountToday2)
        val joinVipText: TextView = itemView.findViewById(R.id.tvJoinVip)
    }
}
