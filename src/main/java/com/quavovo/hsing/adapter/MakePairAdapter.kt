/*
 * Supplies the cards for a SwipeCardView. Each entry in items becomes either a profile card built
 * from UserPairData or one of three prompt cards, chosen by identity against the companion marker
 * objects. A profile card holds a vertical RecyclerView driven by MakePairCardAdapter. getView
 * fills in the question banner, the super-like controls, the scroll bar and the bottom margins
 * from the card data and the current user's info. A scroll listener on the nested list slides the
 * banner away and back, and cross-fades header views that the card adapter exposes. Prompt cards
 * set texts and backgrounds, and their buttons start another screen, swipe the card left through
 * swipeCardView, or both.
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
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.quavovo.hsing.views.SwipeCardView

/**
 * 适用于 SwipeCardView 的外层 Adapter，每一项都是一个嵌套了 [MakePairCardAdapter] 的 RecyclerView。
 *
 * [items] 中即可存放 [UserPairData]，也可存放指定的标记对象代表特殊的项类型（[guideFillInfoMarker] /
 * [guideSetQuestionMarker] / [joinVipMarker]）
 */
class MakePairAdapter(val fragment: BasicFragment?, val context: Context, val items: ArrayList<Any>,
                      val swipeCardView: SwipeCardView, val pairFlag: Boolean?) : BaseAdapter() {

    /**
     * 推荐的名帖点数
     */
    var recommendPoint: Int? = 0

    /**
     * Counts every entry, marker prompts included, so the SwipeCardView sees each prompt as a card
     * of its own.
     */
    override fun getCount(): Int {
        return items.size
    }

    /**
     * Returns the raw entry, which is either a UserPairData or one of the three marker objects.
     */
    override fun getItem(position: Int): Any {
        return items[position]
    }

    /**
     * Compares the entry by reference (===) with the companion markers. The fill-info marker gives
     * 1, set-question gives 2, join-vip gives 3, and any other entry (profile data) gives 0. A
     * separate Any() that only looks like a marker still gives 0.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item === guideFillInfoMarker -> 1
            item === guideSetQuestionMarker -> 2
            item === joinVipMarker -> 3
            else -> 0
        }
    }

    /**
     * Binds one card. The branch is chosen by the entry's kind, and a view is inflated only when
     * convertView is null. On reuse the holder is read back from the view's tag and cast to the
     * holder type for the current kind, so a reused view must have been made by the same branch.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val item = items[position]
        if (item is UserPairData) {
            val holder: ViewHolder
            if (view == null) {
                // Inflates with the parent but without attaching, so the root keeps its layout
                // params from the parent, and the adapter view adds it itself.
                view = LayoutInflater.from(context).inflate(R.layout.item_swipe_card, parent, false)
                holder = ViewHolder(view)
                view.tag = holder

                // The layout manager and the nested card adapter are set only when the view is
                // first inflated, using the item current at that moment. On reuse, whatever
                // adapter is already attached stays in place.
                holder.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                holder.recyclerView.adapter = MakePairCardAdapter(fragment, context, swipeCardView, item, pairFlag)
            } else {
                // The tag was set to a ViewHolder when this view was inflated in this branch, and
                // the cast depends on that.
                @Suppress("NAME_SHADOWING") val viewHolder = view.tag
                holder = viewHolder as ViewHolder
            }

            // recyclerView
            val cardAdapter = holder.recyclerView.adapter as MakePairCardAdapter
            // Copies the global like count into the card adapter on every bind, so the value
            // reflects ApiUtils.MakePair.likeCnt at bind time rather than at inflation.
            cardAdapter.chanceCount = ApiUtils.MakePair.likeCnt
            // scroll bar bg
            BGUtil.create(holder.scrollBg).solidBackground(
                    context.resources.getColor(R.color.pure_black_17), ViewUtil.dp2pxFloat(2f), 0, 0)
            // scroll bar
            BGUtil.create(holder.scrollBar).solidBackground(
                    context.resources.getColor(R.color.white), ViewUtil.dp2pxFloat(2f), 0, 0)
            // Each bind starts with a transparent mask and both swipe indicators fully
            // transparent, whatever a reused view last showed.
            holder.darkView.setBackgroundColor(context.resources.getColor(R.color.transparent))
            holder.swipeLeftIndicator.alpha = 0f
            holder.swipeRightIndicator.alpha = 0f
            // question
            holder.questionLayout.setOnClickListener {
                // The current user's info is read when the tap happens, not at bind time, so the
                // cover check and the question extras use the latest profile.
                val info = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                // A tap on someone else's card leads to answering or super-like handling. A tap on
                // the user's own card opens the screen for editing their own question.
                if (item.uid != HSingApplication.getInstance().getUid()) {
                    var coverStatusOk = true
                    // The cover counts as not accepted when audit_avatar is 2, or when uinfo_extra
                    // exists but has an empty default_path. A null uinfo_extra alone does not fail
                    // the check.
                    if (info.audit_avatar == 2
                            || (info.uinfo_extra != null && TextUtils.isEmpty(info.uinfo_extra.default_path))) {
                        coverStatusOk = false
                    }
                    // Falls back to an empty path when uinfo_extra or its default_path is missing.
                    val disapprovedCover = info.uinfo_extra?.default_path ?: ""
                    if (!coverStatusOk) {
                        val dialog = PairCoverDisaprovedDialogFragment.newInstance(disapprovedCover)
                        // Prefers the hosting fragment's child manager, then the activity's
                        // manager when the context is a BasicActivity. When neither exists, no
                        // dialog appears and the tap goes on as if the cover were fine.
                        val fragmentManager =
                                if (fragment != null) {
                                    fragment.childFragmentManager
                                } else if (context is BasicActivity) {
                                    context.supportFragmentManager
                                } else {
                                    null
                                }
                        if (fragmentManager != null) {
                            // Showing the dialog ends the tap here, so the answer check and the
                            // click report are both skipped.
                            dialog.show(fragmentManager, "pairCoverDisaprovedDialogFragment")
                            return@setOnClickListener
                        }
                    }
                    // On a super-like card a tap on the banner only swipes the card out
                    // (animateSwipeOut(false, 400L)), and does nothing while a swipe animation is
                    // running. No request is sent.
                    if (TextUtils.isEmpty(item.partition) == false
                            && item.partition == "superLike") {
                        if (!swipeCardView.animating) {
                            swipeCardView.animateSwipeOut(false, 400L)
                        }
                    } else {
                        // On other cards the server is asked whether this user already answered
                        // the card owner's question, keyed by touid.
                        val homeAction = ApiUtils.newRequestParams("Action/Pairing.checkAnswerAQuestion")
                        homeAction["touid"] = item.uid
                        HttpsUtils.request(homeAction, object : OnHttpsListener<BaseRes<Int>>() {
                            override fun onResult(requestCode: Int, res: BaseRes<Int>?, type: Int, inner: Any?) {
                                // A missing response or missing response_data counts as 0. Only a
                                // value of exactly 1 means "already answered" and shows a toast.
                                // Any other value opens the answer screen with the card's qid,
                                // uid, question and avatar.
                                val result = res as BaseRes<Int>?
                                val data: Int = if (result?.response_data != null)
                                    result.response_data!!.toInt()
                                else
                                    0
                                if (data != 1) {
                                    MakePairAnswerActivity.start(context, item.qid, item.uid, item.question, item.avatar)
                                } else {
                                    RCToast.show(context, null, null, HSingApplication.getStringRes(R.string.you_have_answered))
                                }
                            }

                            // When the request fails, the tap has no visible effect.
                            override fun onFailure(p0: Int, p1: String?, p2: Int, p3: Any?) {

                            }
                        })
                    }
                    // Recorded for every tap on another user's card that gets past the cover
                    // dialog, whether it was a super-like swipe or an answer check.
                    ReportUtil.recordClick(802)
                } else {
                    // Own card: opens ImproveBasicInfoActivity with the user's current question
                    // type and text, both of which may be null when uinfo_extra is absent.
                    val intent = Intent(context, ImproveBasicInfoActivity::class.java)
                    intent.putExtra("extra_index", 4)
                    intent.putExtra("extra_open_q", info.uinfo_extra?.ques_type)
                    intent.putExtra("extra_question", info.uinfo_extra?.question)
                    context.startActivity(intent)
                }
            }
            // set bg
            BGUtil.create(holder.questionLayout).buildBackground(
                    intArrayOf(
                            context.resources.getColor(R.color.color_faf9ff),
                            context.resources.getColor(R.color.color_efecff)
                    ),
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    GradientDrawable.RECTANGLE,
                    ViewUtil.dp2px(10f),
                    ViewUtil.dp2px(1f),
                    Color.parseColor("#0A7A68F8"))
            // Gives the question label a left-to-right gradient with rounded corners and no
            // stroke, unlike the banner above it, which has a 1dp tinted stroke.
            BGUtil.create(holder.questionLabelLayout).buildBackground(
                    intArrayOf(
                            context.resources.getColor(R.color.color_ffc184),
                            context.resources.getColor(R.color.color_ffa143)
                    ),
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    GradientDrawable.RECTANGLE,
                    ViewUtil.dp2px(10f),
                    0, 0
            )
            // A sex of 1 picks the "she" wording. Every other value, including 0, picks the "he"
            // wording.
            holder.superLikeToMeText.text = HSingApplication.getStringRes(if (item.sex == 1) R.string.she_super_like_to_me else R.string.he_super_like_to_me)
            // The label reads as Q&A on the user's own card and as the answer prompt on anyone
            // else's.
            holder.questionLabel.text = HSingApplication.getStringRes(if (item.uid == HSingApplication.getInstance().getUid()) R.string.qanda else R.string.pair_question_answer)
            // These four views are hidden first, and only the branches below turn them back on, so
            // a reused view never keeps the visibility from its previous bind.
            holder.superLikeSvga.visibility = View.GONE
            holder.questionDecor.visibility = View.GONE
            holder.superLikeToMeLayout.visibility = View.GONE
            holder.questionLabelLayout.visibility = View.GONE
            // Three outcomes for the banner: a super-like message, the card owner's question, or
            // (own card only) a prompt to set one. Otherwise the whole container is hidden.
            if (TextUtils.isEmpty(item.partition) == false
                    && item.partition == "superLike") {
                holder.questionContainer.visibility = View.VISIBLE
                // Uses the card's own superLikeMsg when it is non-empty, and the default
                // super-like string otherwise.
                holder.questionText.text = if (TextUtils.isEmpty(item.superLikeMsg) == false) item.superLikeMsg else HSingApplication.getStringRes(R.string.super_like_msg)
                holder.defaultQuestionText.visibility = View.GONE
                holder.superLikeSvga.visibility = View.VISIBLE
                holder.superLikeToMeLayout.visibility = View.VISIBLE
                holder.questionContainer.visibility = View.VISIBLE
            } else {
                // A question appears only when answering is switched on (answer_switch 1), qid is
                // non-zero, the text is non-empty and sex is non-zero. Others' cards show the
                // decoration, and the user's own card shows the set icon instead.
                if (item.answer_switch == 1 && item.qid != 0 && item.question?.length ?: 0 > 0 && item.sex != 0) {
                    holder.questionContainer.visibility = View.VISIBLE
                    holder.questionText.text = item.question
                    holder.defaultQuestionText.visibility = View.GONE
                    holder.questionDecor.visibility = if (item.uid != HSingApplication.getInstance().getUid()) View.VISIBLE else View.GONE
                    holder.questionSetIcon.visibility = if (item.uid != HSingApplication.getInstance().getUid()) View.GONE else View.VISIBLE
                } else {
                    // The user's own card has no usable question. The set-a-question prompt
                    // appears only when the app-level sex is non-zero and pairFlag is exactly
                    // true. A null pairFlag hides the container.
                    if (item.uid == HSingApplication.getInstance().getUid() && HSingApplication.getInstance().sex != 0 && pairFlag == true) {
                        holder.questionContainer.visibility = View.VISIBLE
                        holder.questionText.text = HSingApplication.getStringRes(R.string.no_question1)
                        holder.defaultQuestionText.text = HSingApplication.getStringRes(R.string.no_question2)
                        holder.defaultQuestionText.visibility = View.VISIBLE
                        holder.questionDecor.visibility = View.GONE
                        holder.questionSetIcon.visibility = View.VISIBLE
                    } else {
                        holder.questionContainer.visibility = View.GONE
                    }
                }
            }

            // super like
            val svipInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo().vip_info
            // Falls back to 0 when the current user has no vip_info.
            val superLikeCount = svipInfo?.getSuper_like_num() ?: 0
            // Puts the super-like count into the localized template through Utils.formatString.
            holder.superLikeText.text = Utils.formatString(HSingApplication.getStringRes(R.string.get_super_like), superLikeCount)
            holder.superLikeText.setOnClickListener {
                val intent = Intent(context, BaseWebViewActivity::class.java)
                intent.putExtra("base_webview_url", Constants.SUPER_LIKE_URL)
                ActivityUtil.startActivitySafely(context, intent)
            }
            // is_pairing_vip_tip of 1 shows the hint and its icon background. Otherwise they are
            // INVISIBLE, which keeps their space so the row's layout does not shift.
            holder.superLikeText.visibility = if (item.is_pairing_vip_tip == 1) View.VISIBLE else View.INVISIBLE
            holder.superLikeIconBg.visibility = if (item.is_pairing_vip_tip == 1) View.VISIBLE else View.INVISIBLE
            // Opens the super-like screen for this card's user, passing their sex and cover.
            holder.superLikeImage.setOnClickListener {
                MakePairSuperLikeActivity.start(context, item.uid, item.sex, item.cover)
            }
            // The super-like button is hidden on the user's own card and on cards that are already
            // in the superLike partition.
            if (item.uid == HSingApplication.getInstance().getUid()) {
                holder.superLikeImage.visibility = View.GONE
            } else {
                holder.superLikeImage.visibility = if (item.partition == "superLike") View.GONE else View.VISIBLE
            }

            // The bottom margin of the super-like row depends on what sits under it. A card with a
            // question (same test as above, minus the sex check) gets 98dp.
            if (item.answer_switch == 1 && item.qid != 0 && item.question?.length ?: 0 > 0) {
                val fl = holder.superLikeLayout.layoutParams as FrameLayout.LayoutParams
                fl.setMargins(0, 0, 0, ViewUtil.dp2px(98f))
            } else {
                // The user's own card with a non-zero app-level sex and pairFlag not exactly true
                // also gets 98dp. This condition uses pairFlag != true, while the banner branch
                // above uses == true.
                if (item.uid == HSingApplication.getInstance().getUid() && HSingApplication.getInstance().sex != 0 && pairFlag != true) {
                    val fl = holder.superLikeLayout.layoutParams as FrameLayout.LayoutParams
                    fl.setMargins(0, 0, 0, ViewUtil.dp2px(98f))
                } else {
                    // Otherwise the introduction text is measured. A detached TextView with the
                    // card's 15.34dp text size and at most 2 lines is laid out at screen width
                    // minus 60dp. If it wraps to 2 lines the margin is 71.34dp, and a single line
                    // gives 50dp.
                    if (item.introduce?.length ?: 0 > 0) {
                        val textView = TextView(context)
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.34f)
                        textView.maxLines = 2
                        textView.text = item.introduce
                        val lc = TextViewLinesUtil.calculateLineCount(textView, ViewUtil.getScreenWidth() - ViewUtil.dp2px(60f))
                        val bottomMargin: Int
                        if (lc == 2) {
                            bottomMargin = ViewUtil.dp2px(71.34f)
                        } else {
                            bottomMargin = ViewUtil.dp2px(50f)
                        }
                        val fl = holder.superLikeLayout.layoutParams as FrameLayout.LayoutParams
                        fl.setMargins(0, 0, 0, bottomMargin)
                    } else {
                        // No introduction at all leaves only a small 16.67dp gap.
                        val fl = holder.superLikeLayout.layoutParams as FrameLayout.LayoutParams
                        fl.setMargins(0, 0, 0, ViewUtil.dp2px(16.67f))
                    }
                }
            }
            // recyclerView scroll listener
            holder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Runs for every scroll step of the nested list. It drives the banner slide, the
                // scroll bar position and the header cross-fade.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val adapter = holder.recyclerView.adapter as MakePairCardAdapter
                    // Counts only mostly-vertical steps of at least 8 px. For example, dx 3 with
                    // dy 10 counts, while dx 2 with dy 5 is ignored, and so is dx 12 with dy 10.
                    if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) >= 8) {
                        if (dy > 0) {
                            // scroll down
                            if (holder.animState != -1) {
                                // animState blocks restarting the same slide on every scroll
                                // event. It returns to 0 when the animation ends, so a later
                                // scroll can trigger a slide again.
                                holder.animState = -1
                                holder.questionContainer.clearAnimation()
                                holder.questionContainer.animate().cancel()
                                // Slides the banner down by its own height plus 12dp, which moves
                                // it fully below its resting place.
                                holder.questionContainer.animate().translationY(holder.questionContainer.height.toFloat() + ViewUtil.dp2px(12f))
                                        .setDuration(300)
                                        .setListener(object : AnimatorListenerAdapter() {
                                            override fun onAnimationEnd(animation: Animator) {
                                                super.onAnimationEnd(animation)
                                                holder.animState = 0
                                            }
                                        }).start()
                            }
                        } else {
                            // scroll up
                            val firstIndex = (holder.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                            // On upward scroll the banner comes back only while the first visible
                            // row is above the card adapter's question row, or when there is no
                            // question row. With the question row at index 3, a first visible
                            // index of 2 brings it back, but 4 keeps it hidden.
                            val questionIndex = adapter.viewTypeList.indexOf(adapter.typeQuestion)
                            if (firstIndex < questionIndex || questionIndex == -1) {
                                if (holder.animState != 1) {
                                    holder.animState = 1
                                    holder.questionContainer.clearAnimation()
                                    holder.questionContainer.animate().cancel()
                                    // Returns the banner to its laid-out position.
                                    holder.questionContainer.animate().translationY(0f)
                                            .setDuration(300)
                                            .setListener(object : AnimatorListenerAdapter() {
                                                override fun onAnimationEnd(animation: Animator) {
                                                    super.onAnimationEnd(animation)
                                                    holder.animState = 0
                                                }
                                            }).start()
                                }
                            }
                        }
                    }


                    // Fraction of the scrollable distance covered so far. For example, offset 300
                    // with range 1500 and extent 900 gives 300 / 600 = 0.5.
                    val scrollFraction = holder.recyclerView.computeVerticalScrollOffset().toFloat() /
                            (holder.recyclerView.computeVerticalScrollRange() - holder.recyclerView.computeVerticalScrollExtent())
                    // Capped at 1 and scaled to a 43dp track, so a fraction of 0.5 moves the bar
                    // 21.5dp down.
                    holder.scrollBar.translationY = scrollFraction.coerceAtMost(1f) * ViewUtil.dp2pxFloat(43f)

                    // Reaches full strength after 50dp of scrolling. At 25dp the alpha is 0.5, so
                    // the cover's info and dark layer sit at 0.5 while the voice section's info
                    // also sits at 0.5.
                    val alpha = (holder.recyclerView.computeVerticalScrollOffset() / ViewUtil.dp2pxFloat(50f)).coerceAtMost(1f)
                    // Either holder can be null in the card adapter, and the safe calls then skip
                    // that view.
                    adapter.coverHolder?.basicInfoLayout?.alpha = 1 - alpha
                    adapter.coverHolder?.darkBgView?.alpha = 1 - alpha
                    adapter.voiceHolder?.basicInfoLayout?.alpha = alpha
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Logged on every scroll state change, including the return to idle, so one
                    // drag usually reports more than once.
                    ReportUtil.recordClick(801)
                }
            })
        } else if (item === guideFillInfoMarker) {
            // Prompt card shown when the recommended point value is low. It displays
            // recommendPoint and offers a way to the user's card page.
            val holder: ViewHolderGuideFillInfo
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_swipe_card_guide_fill_info, parent, false)
                holder = ViewHolderGuideFillInfo(view)
                view.tag = holder
            } else {
                @Suppress("NAME_SHADOWING") val viewHolder = view.tag
                holder = viewHolder as ViewHolderGuideFillInfo
            }
            // fill data
            holder.recPointText.text = recommendPoint.toString()
            holder.recLabelText.text = HSingApplication.getStringRes(R.string.pair_card_point_label)
            holder.infoText1.text = HSingApplication.getStringRes(R.string.pair_point_is_low)
            holder.infoText2.text = HSingApplication.getStringRes(R.string.pair_please_fill_info)
            holder.goMyCardButton.text = HSingApplication.getStringRes(R.string.pair_my_card)
            holder.nextTimeButton2.text = HSingApplication.getStringRes(R.string.pair_next_time)
            // bg
            BGUtil.create(holder.goMyCardButton).buildBackground(
                    intArrayOf(
                            context.resources.getColor(R.color.color_7a68f8),
                            context.resources.getColor(R.color.color_9585ff)),
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    GradientDrawable.RECTANGLE,
                    ViewUtil.dp2px(21f),
                    0, 0
            )
            //listener
            holder.goMyCardButton.setOnClickListener {
                // Opens the card page and also swipes this prompt away, so it does not stay on top
                // when the user comes back.
                if (context != null) {
                    context.startActivity(Intent(context, MyCardActivity::class.java))
                }
                swipeCardView.swipeLeft()
                ReportUtil.recordClick(806)
            }
            // "Next time" only dismisses the prompt by swiping it left.
            holder.nextTimeButton2.setOnClickListener {
                swipeCardView.swipeLeft()
            }
        } else if (item === guideSetQuestionMarker) {
            // Prompt card that asks the user to set a question.
            val holder: ViewHolderGuideSetQuestion
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_swipe_card_guide_set_question, parent, false)
                holder = ViewHolderGuideSetQuestion(view)
                view.tag = holder
            } else {
                @Suppress("NAME_SHADOWING") val viewHolder = view.tag
                holder = viewHolder as ViewHolderGuideSetQuestion
            }
            // fill data
            holder.titleText.text = HSingApplication.getStringRes(R.string.pair_set_question)
            holder.infoText.text = HSingApplication.getStringRes(R.string.pair_set_question_info)
            holder.goButton.text = HSingApplication.getStringRes(R.string.pair_go_set)
            holder.nextTimeButton.text = HSingApplication.getStringRes(R.string.next_time)
            // bg
            BGUtil.create(holder.goButton).buildBackground(
                    intArrayOf(
                            context.resources.getColor(R.color.color_7a68f8),
                            context.resources.getColor(R.color.color_9585ff)),
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    GradientDrawable.RECTANGLE,
                    ViewUtil.dp2px(21f),
                    0, 0
            )
            //listener
            holder.goButton.setOnClickListener {
                // Builds the same edit-question intent as a tap on the user's own profile card,
                // with the profile read at tap time.
                val info = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                val intent = Intent(context, ImproveBasicInfoActivity::class.java)
                intent.putExtra("extra_index", 4)
                intent.putExtra("extra_open_q", info.uinfo_extra?.ques_type)
                intent.putExtra("extra_question", info.uinfo_extra?.question)
                context.startActivity(intent)

                // Swipes the prompt away right after starting the edit screen.
                swipeCardView.swipeLeft()
            }
            holder.nextTimeButton.setOnClickListener {
                swipeCardView.swipeLeft()
            }
        } else if (item === joinVipMarker) {
            // Prompt card shown when today's match count is used up. Its button opens the VIP
            // purchase screen and does not swipe the card.
            val holder: ViewHolderJoinVip
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_swipe_card_join_vip, parent, false)
                holder = ViewHolderJoinVip(view)
                view.tag = holder
            } else {
                @Suppress("NAME_SHADOWING") val viewHolder = view.tag
                holder = viewHolder as ViewHolderJoinVip
            }
            // fill data
            holder.firstHintText.text = HSingApplication.getStringRes(R.string.no_match_count_today1)
            holder.secondHintText.text = HSingApplication.getStringRes(R.string.no_match_count_today2)
            holder.joinVipButton.text = HSingApplication.getStringRes(R.string.join_vip)
            //listener
            holder.joinVipButton.setOnClickListener { BuyVipActivity.launch(context) }
        }
        // view is non-null only when one of the branches ran or a convertView was passed. items
        // must therefore hold only UserPairData or the three markers, because any other entry with
        // a null convertView fails this assertion.
        return view!!
    }

    /**
     * Uses the position as the id, so ids follow slots rather than users and change when entries
     * are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    companion object {
        @JvmField // guide fill info
        val guideFillInfoMarker = Any()
        @JvmField // guide set question
        val guideSetQuestionMarker = Any()
        @JvmField // join vip
        val joinVipMarker = Any()
    }

    /**
     * Holds the profile card's views. They are looked up once at inflation and reused on every
     * later bind of the same view.
     */
    class ViewHolder(itemView: View) {

        // recyclerView
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)

        // 命运问题
        val questionContainer = itemView.findViewById<ConstraintLayout>(R.id.clQuestion2Container)
        /**
         * The tappable banner inside questionContainer. The container is the part that slides and
         * is hidden, while this layout carries the gradient and the click handler.
         */
        val questionLayout = itemView.findViewById<ConstraintLayout>(R.id.clQuestion2)
        val questionLabelLayout = itemView.findViewById<LinearLayout>(R.id.llQuestionLabel2)
        val questionLabel: TextView = itemView.findViewById(R.id.tvQuestionLabel2)
        val questionText: TextView = itemView.findViewById(R.id.tvQuestion2)
        val questionDecor: View = itemView.findViewById(R.id.ivQuestionDecor2)
        val defaultQuestionText: TextView = itemView.findViewById(R.id.tv_question_default)
        val questionSetIcon: ImageView = itemView.findViewById(R.id.ivQuestionSet)

        /**
         * Visible only on super-like cards, together with the super-like-to-me row below.
         */
        val superLikeSvga: SqSvgaImageView = itemView.findViewById(R.id.svga_super_like)
        val superLikeToMeLayout: LinearLayout = itemView.findViewById(R.id.llSuperLikeToMe)
        val superLikeToMeText: TextView = itemView.findViewById(R.id.tvSuperLikeToMe)

        // 左右滑动时的 indicator 视图
        val swipeLeftIndicator: View = itemView.findViewById(R.id.item_swipe_left_indicator)
        val swipeRightIndicator: View = itemView.findViewById(R.id.item_swipe_right_indicator)
        // 黑色蒙版
        val darkView: View = itemView.findViewById(R.id.dark)
        // 滚动条背景
        val scrollBg: View = itemView.findViewById(R.id.vScrollBg)
        // 图形的滚动条
        val scrollBar: View = itemView.findViewById(R.id.vScrollBar)
        /**
         * Its FrameLayout bottom margin is rewritten on each bind to sit above the banner or the
         * introduction text.
         */
        val superLikeLayout: LinearLayout = itemView.findViewById(R.id.ll_super_like)
        val superLikeText: TextView = itemView.findViewById(R.id.tv_super_like)
        val superLikeIconBg: ImageView = itemView.findViewById(R.id.v_super_like)
        /**
         * The super-like button. It is hidden on the user's own card and on super-like cards.
         */
        val superLikeImage = itemView.findViewById<ImageView>(R.id.iv_super_like)

        // 命运动画状态
        var animState = 0 // 0 -> nothing, 1 -> showing, -1 -> hiding
    }

    /**
     * view holder for [guideFillInfoMarker]
     */
    class ViewHolderGuideFillInfo(itemView: View) {
        /**
         * Label and value for the recommended point number, which is read from recommendPoint on
         * each bind.
         */
        val recLabelText = itemView.findViewById<TextView>(R.id.tvRecLabel)
        val recPointText = itemView.findViewById<TextView>(R.id.tvRecPoint)

        val infoText1 = itemView.findViewById<TextView>(R.id.tvInfo1)
        val infoText2 = itemView.findViewById<TextView>(R.id.tvInfo2)
        /**
         * Opens the card page and dismisses the prompt, while nextTimeButton2 only dismisses it.
         */
        val goMyCardButton = itemView.findViewById<TextView>(R.id.tvGoMyCard)
        val nextTimeButton2 = itemView.findViewById<TextView>(R.id.tvNextTime)
    }

    /**
     * view holder for [guideSetQuestionMarker]
     */
    class ViewHolderGuideSetQuestion(itemView: View) {
        /**
         * Views of the set-question prompt. Their texts are all filled from string resources on
         * each bind.
         */
        val titleText = itemView.findViewById<TextView>(R.id.tvTitle)
        val infoText = itemView.findViewById<TextView>(R.id.tvInfo1)
        val goButton = itemView.findViewById<TextView>(R.id.tvGo)
        val nextTimeButton = itemView.findViewById<TextView>(R.id.tvNextTime)
    }

    /**
     * Holds the views of the join-VIP prompt card.
     */
    class ViewHolderJoinVip(itemView: View) {
        init {
            val joinVipLayout: LinearLayout = itemView.findViewById(R.id.llOverVip)
        }

        /**
         * Two lines of the "no matches left today" hint, filled from string resources on each
         * bind.
         */
        val firstHintText: TextView = itemView.findViewById(R.id.tvNoMatchCountToday1)
        val secondHintText: TextView = itemView.findViewById(R.id.tvNoMatchCountToday2)
        val joinVipButton: TextView = itemView.findViewById(R.id.tvJoinVip)
    }
}
