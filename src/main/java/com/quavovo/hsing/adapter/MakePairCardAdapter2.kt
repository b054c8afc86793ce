/*
 * Lays out one match profile from a UserPairData record as a vertical list of cards: a cover, a
 * voice card, up to five photos placed between tag sections, and an optional question card.
 * getItemCount rebuilds viewTypes and photoPaths from pairData on every call. getItemViewType,
 * onBindViewHolder and the photo-margin logic all read those two lists, so they only stay
 * consistent with what getItemCount last produced. onCreateViewHolder inflates one layout per type
 * and keeps the latest cover, voice and question holders in public fields. Voice playback goes
 * through the fragment when one is given, otherwise through a BasicActivity context, and room
 * clicks are posted on EventBus.
 */
package com.quavovo.hsing.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.flexbox.FlexboxLayout
import com.km.live.R
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.sq.view.SqSvgaImageView
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.fragment.MakePairFragment2
import com.quavovo.hsing.model.UserPairData
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.PairTagView
import kotlin.math.min

/**
 * pairData is mutable, but the card list is only recomputed when RecyclerView calls getItemCount.
 * After assigning new data, the adapter must be notified before the old viewTypes and photoPaths
 * are replaced. showNoQuestionHint is nullable, and only an explicit true counts as set.
 */
class MakePairCardAdapter2(
    private val fragment: BasicFragment?,
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val swipeCardCallback: MakePairFragment2.SwipeCardCallback,
    var pairData: UserPairData,
    private val showNoQuestionHint: Boolean?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each of these holds the most recently created holder of its type and is assigned in
     * onCreateViewHolder. Each stays null until RecyclerView creates that type, and none is
     * cleared when the holder is recycled.
     */
    var coverHolder: ViewHolderCover? = null
    var voiceHolder: ViewHolderVoice? = null
    var questionHolder: ViewHolderQuestion? = null
    /**
     * Shown on the cover badge only when the viewer is not VIP. It is read at bind time, so a new
     * value appears only after the cover position is rebound.
     */
    var chanceCount: Int = 0

    /**
     * Card type codes. The cover uses the literal 0 in getItemCount, getItemViewType and
     * onCreateViewHolder rather than a named constant, so 0 must stay unused by the other types.
     */
    private val voiceType = 1
    private val imageType = 2
    private val basicTagType = 3
    private val aboutFavorType = 4
    private val interestType = 5
    val questionType = 6

    /**
     * Ordered card types for the current pairData, rebuilt on every getItemCount call.
     */
    val viewTypes = ArrayList<Int>()
    /**
     * The non-empty photo paths, kept in path1 to path5 order.
     */
    var photoPaths = ArrayList<String>()

    /**
     * Builds the card order and returns its length. With five photos, both tag groups, interests
     * and a question, the list is [0,1,2,3,2,4,2,2,5,2,6], which is 11 cards. Photos are given to
     * image slots by order of appearance, so with five photos the slot gated by size >= 5 shows
     * photoPaths[3] and the slot gated by size >= 4 shows photoPaths[4]. With exactly four photos,
     * the first of these two slots is absent and the last image slot shows photoPaths[3].
     */
    override fun getItemCount(): Int {
        // Both lists are cleared first, because RecyclerView may call getItemCount many times and
        // each call appends from scratch.
        viewTypes.clear()
        viewTypes.add(0)
        photoPaths.clear()
        // Null or blank paths are skipped, so the list is compacted. With only path1 and path3
        // set, photoPaths has size 2, and path3 becomes the second photo.
        if (pairData.path1?.isNotEmpty() == true) {
            photoPaths.add(pairData.path1)
        }
        if (pairData.path2?.isNotEmpty() == true) {
            photoPaths.add(pairData.path2)
        }
        if (pairData.path3?.isNotEmpty() == true) {
            photoPaths.add(pairData.path3)
        }
        if (pairData.path4?.isNotEmpty() == true) {
            photoPaths.add(pairData.path4)
        }
        if (pairData.path5?.isNotEmpty() == true) {
            photoPaths.add(pairData.path5)
        }
        // The voice card is always present, even without a voice path. In that case its bind code
        // only hides the playback area.
        viewTypes.add(voiceType)
        //添加照片1
        if (photoPaths.size >= 1) {
            viewTypes.add(imageType)
        }
        //关于我的标签
        viewTypes.add(basicTagType)
        //添加照片2
        if (photoPaths.size >= 2) {
            viewTypes.add(imageType)
        }
        //关于我、他/她喜欢的，二者只要有一个就添加
        if ((pairData.about_me?.size ?: 0) > 0 || (pairData.ideal_label?.size ?: 0) > 0) {
            viewTypes.add(aboutFavorType)
        }

        //添加照片3
        if (photoPaths.size >= 3) {
            viewTypes.add(imageType)
        }
        //添加照片5
        if (photoPaths.size >= 5) {
            viewTypes.add(imageType)
        }
        //我的兴趣标签
        if ((pairData.interest?.size ?: 0) > 0) {
            viewTypes.add(interestType)
        }
        //添加照片4
        if (photoPaths.size >= 4) {
            viewTypes.add(imageType)
        }
        //问答信息
        if (pairData.answer_switch == 1 && pairData.qid != 0 && !pairData.question.isNullOrEmpty()) {
            viewTypes.add(questionType)
        }
        return viewTypes.size
    }

    /**
     * Positions beyond the last built list fall back to 0, the cover type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < viewTypes.size) {
            viewTypes[position]
        } else {
            0
        }
    }

    /**
     * Dispatches on the card type and casts the holder. This relies on onCreateViewHolder having
     * made the holder class that matches the same type code.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == 0) {
            holder as ViewHolderCover
            // This is skipped until the list has been laid out with a nonzero height. It sets an
            // "H,w:h" ratio from the list size minus 13dp on each side. For example, on a
            // 1080x1920 px list where dp2px(13f) is 39, the ratio is "H,1002:1842", so the cover
            // fits the padded area.
            if (recyclerView.height != 0) {
                run {
                    LogUtil.debug("recyclerView.width:", "${recyclerView.width}")
                    val layoutParams =
                        (holder.ivCover.layoutParams as ConstraintLayout.LayoutParams)
                    layoutParams.dimensionRatio =
                        "H," + (recyclerView.width - ViewUtil.dp2px(13.0f) * 2) + ":" + (recyclerView.height - ViewUtil.dp2px(
                            13.0f
                        ) * 2)
                }
            }

            // Loads the cover with center crop, using default_gif as the fallback image.
            val options: ImageOptions =
                ImageOptions.Builder()
                    .blurRadius(R.drawable.default_gif)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .fallback(R.drawable.default_gif)
                    .build()
            ImageLoader.getInstance().displayImage(pairData.cover, holder.ivCover, options)
            // The "last chance" badge is hidden when the card is the signed-in user's own profile.
            if (pairData.uid == HSingApplication.getInstance().getUid()) {
                holder.rlLastChance.visibility = View.GONE
            } else {
                holder.rlLastChance.visibility = View.VISIBLE
            }

            // Shows at most three shared ideal tags. Old tag views are removed first because
            // holders are reused. A tag is pink only on another user's card when its intersect
            // flag is 1, and on the user's own card every tag is neutral. When the list is null or
            // empty, the row is hidden.
            pairData.ideal_intersect?.takeIf { it.isNotEmpty() }?.let {
                holder.llTags.visibility = View.VISIBLE
                holder.llTags.removeAllViews()
                val count = min(3, it.size)
                for (i in 0 until count) {
                    val tagView = PairTagView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                0,
                                0,
                                0,
                                ViewUtil.dp2px(6.0f)
                            )
                        }
                    }
                    tagView.setText(it[i].label)
                    if (pairData.uid != HSingApplication.getInstance().getUid() && it[i].intersect == 1) {
                        tagView.setStyle(context.resources.getColor(R.color.color_ff6dac), 0, 0)
                        tagView.setTextColor(context.resources.getColor(R.color.white))
                    } else {
                        tagView.setStyle(context.resources.getColor(R.color.pure_white_70), 0, 0)
                        tagView.setTextColor(context.resources.getColor(R.color.color_2c2b36))
                    }
                    holder.llTags.addView(tagView)
                }
            } ?: run {
                holder.llTags.visibility = View.GONE
            }

            // The count adds one for the cover, so three extra photos display "4". The count is
            // hidden when there are no extra photos.
            if (photoPaths.size > 0) {
                holder.tvPhoto.visibility = View.VISIBLE
                holder.tvPhoto.text = "${photoPaths.size + 1}"
            } else {
                holder.tvPhoto.visibility = View.GONE
            }
            // Being in a room takes precedence over the active status. A click posts event 6601
            // carrying on_rid under "extra_kroom_id".
            if (pairData.on_rid != 0) {
                holder.llInRoom.visibility = View.VISIBLE
                holder.tvActive.visibility = View.GONE
                holder.llInRoom.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val bundle = Bundle()
                        bundle.putInt("extra_kroom_id", pairData.on_rid)
                        EventBus.Event(6601).apply {
                            this.extra = bundle
                            EventBus.getInstance().post(this)
                        }
                    }
                })
                holder.tvInRoom.setText(HSingApplication.getStringRes(R.string.partying2))
            } else if (pairData.active == 1 || pairData.active == 2) {
                holder.llInRoom.visibility = View.GONE
                holder.tvActive.visibility = View.VISIBLE
                holder.tvActive.text = if (pairData.active == 1) {
                    HSingApplication.getStringRes(R.string.pair_recent_active)
                } else {
                    HSingApplication.getStringRes(R.string.pair_online)
                }
                if (pairData.active == 1) {
                    holder.tvActive.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    holder.tvActive.setTextColor(context.resources.getColor(R.color.pure_white))
                } else {
                    holder.tvActive.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.shape_user_space_ol,
                        0,
                        0,
                        0
                    )
                    holder.tvActive.setTextColor(context.resources.getColor(R.color.black))
                }
                // Fills the status label with the chosen color and 15dp corners.
                BGUtil.create(holder.tvActive).solidBackground(
                    context.resources.getColor(
                        if (pairData.active == 1) R.color.color_7258fe
                        else R.color.color_ffdd00
                    ),
                    ViewUtil.dp2px(15f),
                    0,
                    0
                )
            } else {
                holder.tvActive.visibility = View.GONE
                holder.llInRoom.visibility = View.GONE
            }
            holder.tvNick.text = pairData.nick.toString()
            holder.tvAge.text = Utils.formatString(HSingApplication.getStringRes(R.string.age_year), pairData.age)
            holder.ivAuthPassed.visibility = if (pairData.real_flag == 1) View.VISIBLE else View.GONE

            // Distance is empty on the user's own card or when the value is not positive.
            // Otherwise, under 1000 gives the "<1km" string, above 200000 gives the ">200km"
            // string, and anything between is divided by 1000 with "km" appended, so 3000 shows
            // "3km".
            val distance1 =
                if (pairData.uid != HSingApplication.getInstance().getUid() && pairData.distance > 0) {
                    if (pairData.distance < 1000) {
                        HSingApplication.getStringRes(R.string.pair_distance_lt_1km)
                    } else if (pairData.distance > 200000) {
                        HSingApplication.getStringRes(R.string.pair_distance_gt_200km)
                    } else {
                        pairData.distance.div(1000).toString() + "km"
                    }
                } else {
                    ""
                }
            // The city is preferred, and the province is used only when the city is null or empty.
            val city =
                if (!pairData.city.isNullOrEmpty()) {
                    pairData.city
                } else if (!pairData.province.isNullOrEmpty()) {
                    pairData.province
                } else {
                    ""
                }
            // Joins the parts as the city, a space, then the distance. City "X" with 3000 gives "X
            // 3km", and a city alone keeps its trailing space.
            if (city.isEmpty() && distance1.isEmpty()) {
                holder.tvLoc.visibility = View.GONE
            } else {
                val distance2 = if (city.isNotEmpty()) {
                    "$city "
                } else {
                    ""
                }
                val distance3 =
                    if (distance1.isNotEmpty()) {
                        distance2 + distance1
                    } else {
                        distance2
                    }
                holder.tvLoc.text = distance3
            }

            // Each divider is shown only when the fields on both sides of it are visible.
            if (holder.tvLoc.visibility == View.VISIBLE && holder.tvAge.visibility == View.VISIBLE) {
                holder.viewLine1.visibility = View.VISIBLE
            } else {
                holder.viewLine1.visibility = View.GONE
            }
            if (holder.tvPhoto.visibility == View.VISIBLE && holder.tvAge.visibility == View.VISIBLE) {
                holder.viewLine2.visibility = View.VISIBLE
            } else {
                holder.viewLine2.visibility = View.GONE
            }
            holder.tvDesc.text = pairData.introduce
            // The intro is suppressed when the question card applies. It is also suppressed on the
            // user's own card when the current user's sex is nonzero and the no-question hint was
            // not explicitly requested.
            val showIntro = if (((pairData.answer_switch == 1 && pairData.qid != 0 && !pairData.question.isNullOrEmpty())) ||
                (pairData.uid == HSingApplication.getInstance().getUid() && HSingApplication.getInstance().sex != 0 && showNoQuestionHint != true)
            ) {  //如果有问答，默认不显示简介文案
                false
            } else {
                true
            }
            // When the intro is shown, or is allowed but empty, the name block has no bottom
            // margin. When the intro is suppressed by the rule above, an 84dp bottom margin is
            // reserved below the name block instead.
            if (showIntro && !pairData.introduce.isNullOrEmpty()) {
                holder.tvDesc.visibility = View.VISIBLE
                holder.tvDesc.measure(0, 0)
                val introHeight = holder.tvDesc.measuredHeight
                (holder.llNickLoc.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    0,
                    0,
                    0,
                    0
                )
            } else {
                holder.tvDesc.visibility = View.GONE
                (holder.llNickLoc.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    0,
                    0,
                    0,
                    if (showIntro) 0 else ViewUtil.dp2px(84.0f)
                )
            }
            // Draws a top-to-bottom gradient from transparent to 45% black behind the text so it
            // stays readable over the photo.
            BGUtil.create(holder.vDarkBg).buildBackground(
                intArrayOf(
                    context.resources.getColor(R.color.pure_black_0),
                    context.resources.getColor(R.color.pure_black_45)
                ),
                GradientDrawable.Orientation.TOP_BOTTOM,
                0,
                0f,
                0,
                0
            )
            // The chance badge is tilted the opposite way in right-to-left languages so it mirrors
            // onto the other corner.
            if (Constants.isRtlLanguage()) {
                holder.ivUnlimited.rotation = -45f
                holder.tvChanceCount.rotation = -45f
                holder.tvChanceCountText.rotation = -45f
            } else {
                holder.ivUnlimited.rotation = 45f
                holder.tvChanceCount.rotation = 45f
                holder.tvChanceCountText.rotation = 45f
            }
            holder.tvChanceCountText.text = HSingApplication.getStringRes(R.string.chance_count_text)
            // This depends on the viewer's VIP state. The ivVip badge below depends on the card
            // owner's is_vip instead.
            if (HSingApplication.getInstance().isVip()) {
                holder.ivUnlimited.visibility = View.VISIBLE
                holder.tvChanceCount.visibility = View.GONE
            } else {
                holder.tvChanceCount.visibility = View.VISIBLE
                holder.tvChanceCount.text = "$chanceCount"
                holder.ivUnlimited.visibility = View.GONE
            }

            holder.ivVip.visibility =
                if (pairData.is_vip == 1) View.VISIBLE else View.GONE
        } else if (viewType == voiceType) {    //语音卡片
            holder as ViewHolderVoice
            // Resets the animation view to the static waveform image on each bind.
            holder.lavPlayStatus.setImageResource(R.drawable.fluctuation)
            holder.ivVipVoice.visibility =
                if (pairData.is_vip == 1) View.VISIBLE else View.GONE
            // The name is purple for VIP card owners and dark gray otherwise.
            holder.tvNick2.setTextColor(Color.parseColor(if (pairData.is_vip == 1) "#7a68f8" else "#2c2b36"))
            holder.tvNick2.text = pairData.nick.toString()
            holder.tvAgeVoice.text = Utils.formatString(HSingApplication.getStringRes(R.string.age_year), pairData.age)
            holder.ivAuthPassedVoice.visibility =
                if (pairData.real_flag == 1) View.VISIBLE else View.GONE
            // Same distance and city rules as the cover card, so a change to one should be
            // mirrored in the other.
            val distance1 =
                if (pairData.uid != HSingApplication.getInstance().getUid() && pairData.distance > 0) {
                    if (pairData.distance < 1000) {
                        HSingApplication.getStringRes(R.string.pair_distance_lt_1km)
                    } else if (pairData.distance > 200000) {
                        HSingApplication.getStringRes(R.string.pair_distance_gt_200km)
                    } else {
                        pairData.distance.div(1000).toString() + "km"
                    }
                } else {
                    ""
                }
            val city =
                if (!pairData.city.isNullOrEmpty()) {
                    pairData.city
                } else if (!pairData.province.isNullOrEmpty()) {
                    pairData.province
                } else {
                    ""
                }
            if (city.isEmpty() && distance1.isEmpty()) {
                holder.tvLoc2.visibility = View.GONE
            } else {
                val distance2 = if (city.isNotEmpty()) {
                    "$city "
                } else {
                    ""
                }
                val distance3 =
                    if (distance1.isNotEmpty()) {
                        distance2 + distance1
                    } else {
                        distance2
                    }
                holder.tvLoc2.text = distance3
            }

            // The voice card shows the intro whenever it is non-empty, with no question-card rule.
            if (!pairData.introduce.isNullOrEmpty()) {
                holder.tvDesc2.visibility = View.VISIBLE
                holder.tvDesc2.text = pairData.introduce
            } else {
                holder.tvDesc2.visibility = View.GONE
            }
            if (!pairData.friend_goal.isNullOrEmpty()) {
                holder.tvWantLove.text = pairData.friend_goal
                holder.tvWantLove.visibility = View.VISIBLE
            } else {
                holder.tvWantLove.visibility = View.GONE
            }
            // Same room-over-status precedence and click event as on the cover.
            if (pairData.on_rid != 0) {
                holder.llInRoomVoice.visibility = View.VISIBLE
                holder.tvActive2.visibility = View.GONE
                holder.llInRoomVoice.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val bundle = Bundle()
                        bundle.putInt("extra_kroom_id", pairData.on_rid)
                        EventBus.Event(6601).apply {
                            this.extra = bundle
                            EventBus.getInstance().post(this)
                        }
                    }
                })
                holder.tvInRoomVoice.text = HSingApplication.getStringRes(R.string.partying2)
            } else if (pairData.active == 1 || pairData.active == 2) {
                holder.llInRoomVoice.visibility = View.GONE
                holder.tvActive2.visibility = View.VISIBLE
                holder.tvActive2.text = if (pairData.active == 1) {
                    HSingApplication.getStringRes(R.string.pair_recent_active)
                } else {
                    HSingApplication.getStringRes(R.string.pair_online)
                }
                if (pairData.active == 1) {
                    holder.tvActive2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    holder.tvActive2.setTextColor(context.resources.getColor(R.color.pure_white))
                } else {
                    holder.tvActive2.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.shape_user_space_ol,
                        0,
                        0,
                        0
                    )
                    holder.tvActive2.setTextColor(context.resources.getColor(R.color.black))
                }
                BGUtil.create(holder.tvActive2).solidBackground(
                    context.resources.getColor(
                        if (pairData.active == 1) R.color.color_7258fe
                        else R.color.color_ffdd00
                    ),
                    ViewUtil.dp2px(15f),
                    0,
                    0
                )
            } else {
                holder.tvActive2.visibility = View.GONE
                holder.llInRoomVoice.visibility = View.GONE
            }
            // The voice area appears only when fc_path is set, and the duration is shown with an
            // "s" suffix, for example "12s".
            if (!pairData.fc_path.isNullOrEmpty()) {
                holder.clVoice.visibility = View.VISIBLE
                holder.tvDuration.text = "${pairData.duration}s"
                // Each click toggles holder.isPlaying after acting on its current value. Pausing
                // stops the animation and the player. Playing starts an endlessly looping
                // animation and the player. The fragment is used before an activity context, and
                // if neither applies only the UI toggles.
                holder.clVoice.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (holder.isPlaying) {
                            LogUtil.debug("ddddd", "clVoice clicked pause")
                            holder.lavPlayStatus.pauseAnimation()
                            holder.lavPlayStatus.setImageResource(R.drawable.fluctuation)
                            holder.ivPlayStatus.setSelected(false)
                            if (fragment != null) {
                                fragment.stopPlayer()
                            } else if (context is BasicActivity) {
                                context.stopPlay()
                            }
                        } else {
                            LogUtil.debug("ddddd", "clVoice clicked play")
                            holder.lavPlayStatus.setAnimation("ypbf.json")
                            holder.lavPlayStatus.repeatCount = LottieDrawable.INFINITE
                            holder.lavPlayStatus.playAnimation()
                            holder.ivPlayStatus.setSelected(true)
                            if (fragment != null) {
                                fragment.playSongLooped(0, pairData.fc_path, false)
                            } else if (context is BasicActivity) {
                                context.startPlay(pairData.fc_path)
                            }
                        }
                        holder.isPlaying = !holder.isPlaying
                    }
                })
            } else {
                holder.clVoice.visibility = View.GONE
            }
        } else if (viewType == imageType) { //照片卡片
            holder as ViewHolderImage
            // The photo index equals the number of image slots before this position. In the
            // 11-card example, position 4 has one image before it, so it shows photoPaths[1].
            var photoIndex = 0
            for (i in 0 until position) {
                if (viewTypes[i] == viewType) {
                    photoIndex++
                }
            }
            val options: ImageOptions =
                ImageOptions.Builder()
                    .blurRadius(R.drawable.default_gif)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .fallback(R.drawable.default_gif)
                    .build()
            ImageLoader.getInstance().displayImage(photoPaths[photoIndex], holder.ivPhoto, options)
            // Photos get 18.67dp top and bottom margins, and the margin is dropped on any side
            // that touches another photo so consecutive photos join. The last card also gets no
            // bottom margin. In the 11-card example, position 6 loses its bottom margin and
            // position 7 loses its top margin.
            var top = ViewUtil.dp2px(18.67f)
            var bottom = ViewUtil.dp2px(18.67f)
            if (position + 1 in viewTypes.indices) {
                if (viewTypes[position + 1] == imageType) {
                    bottom = 0
                }
            }
            if (position - 1 in viewTypes.indices) {
                if (viewTypes[position - 1] == imageType) {
                    top = 0
                }
            }
            if (position == viewTypes.size - 1) {
                bottom = 0
            }
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).let {
                it.setMargins(0, top, 0, bottom)
            }
        } else if (viewType == basicTagType) {  //基本信息标签
            // Job, school and area are set unconditionally. The optional tags below are hidden
            // when their value is empty.
            holder as ViewHolderBasicTag
            holder.flBasicInfo.visibility = View.VISIBLE
            holder.tvBasicTagLabel.text = HSingApplication.getStringRes(R.string.about_me)
            holder.ptvJob.setText(pairData.job)
            holder.ptvCollege.setText(pairData.school)
            holder.ptvLoc.setText(pairData.area)

            if (!pairData.constellation.isNullOrEmpty()) {
                holder.ptvStar.setText(pairData.constellation)
            } else {
                holder.ptvStar.visibility = View.GONE
            }
            // A height of "0" is treated as unset, and other values get "cm" appended.
            if (!pairData.height.isNullOrEmpty() && pairData.height != "0") {
                holder.ptvHeight.setText(pairData.height + "cm")
            } else {
                holder.ptvHeight.visibility = View.GONE
            }
            holder.ptvBody.setText(pairData.body)
            holder.ptvCat.setText(pairData.pet)
            // The localized suffix is appended unless the value already starts with it, so it is
            // never doubled. The same rule applies to drink and smoke below.
            if (!pairData.bodybuilding.isNullOrEmpty()) {
                val exerciseDesction =
                    if (pairData.bodybuilding?.startsWith(HSingApplication.getStringRes(R.string.exercise)) == true) {
                        pairData.bodybuilding
                    } else {
                        "${pairData.bodybuilding}${HSingApplication.getStringRes(R.string.exercise)}"
                    }
                holder.ptvExercise.setText(exerciseDesction)
            } else {
                holder.ptvExercise.visibility = View.GONE
            }
            if (!pairData.drink.isNullOrEmpty()) {
                val wineDesction =
                    if (pairData.drink?.startsWith(HSingApplication.getStringRes(R.string.drink_pair)) == true) {
                        pairData.drink
                    } else {
                        "${pairData.drink}${HSingApplication.getStringRes(R.string.drink_pair)}"
                    }
                holder.ptvWine.setText(wineDesction)
            } else {
                holder.ptvWine.visibility = View.GONE
            }
            if (!pairData.smoke.isNullOrEmpty()) {
                val smokeDesction =
                    if (pairData.smoke?.startsWith(HSingApplication.getStringRes(R.string.smokes_pair)) == true) {
                        pairData.smoke
                    } else {
                        "${pairData.smoke}${HSingApplication.getStringRes(R.string.smokes_pair)}"
                    }
                holder.ptvSmoke.setText(smokeDesction)
            } else {
                holder.ptvSmoke.visibility = View.GONE
            }
        } else if (viewType == aboutFavorType) {//关于信息和他/她喜欢的标签
            holder as ViewHolderAboutFavorTag
            // Mirrors the getItemCount condition and returns without touching the views if neither
            // list has entries.
            if ((pairData.about_me?.size
                    ?: 0) <= 0 && (pairData.ideal_label?.size ?: 0) <= 0
            ) return
            // Both flexboxes are emptied first because recycled holders still hold the previous
            // profile's tags.
            holder.flHerTags.removeAllViews()
            holder.flFavorTags.removeAllViews()
            holder.llTagsInfo.visibility = View.VISIBLE
            holder.tvHerTags.text = HSingApplication.getStringRes(R.string.pair_my_label)
            holder.tvFavorTags.text = HSingApplication.getStringRes(R.string.pair_favor_label)
            if ((pairData.about_me?.size ?: 0) > 0) {
                holder.tvHerTags.visibility = View.VISIBLE
                holder.flHerTags.visibility = View.VISIBLE
                for (i in 0 until pairData.about_me.size) {
                    val label = pairData.about_me[i]
                    val tagView = PairTagView(context).apply {
                        layoutParams = FlexboxLayout.LayoutParams(
                            FlexboxLayout.LayoutParams.WRAP_CONTENT,
                            FlexboxLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                0,
                                ViewUtil.dp2px(4.335f),
                                ViewUtil.dp2px(8f),
                                ViewUtil.dp2px(4.335f)
                            )
                        }
                    }
                    // Labels are cross-matched. A label from the other user's about_me is pink
                    // when the viewer's own ideal_label has the same id. On the user's own card
                    // nothing is highlighted. The viewer's info is fetched again for each label.
                    val uinfoExtra = NewUserInfoUtil.getInstance().getCurrentUserInfo().uinfo_extra
                    val userAbout = if (pairData.uid != HSingApplication.getInstance().getUid()) {
                        uinfoExtra?.let { uinfo ->
                            uinfo.ideal_label?.any { it.id == label.id } ?: false
                        } ?: false
                    } else {
                        false
                    }
                    if (userAbout) {
                        tagView.setStyle(context.resources.getColor(R.color.color_ff6dac), 0, 0)
                        tagView.setTextColor(context.resources.getColor(R.color.white))
                    } else {
                        tagView.setStyle(
                            context.resources.getColor(R.color.transparent),
                            context.resources.getColor(R.color.color_eaeaf2),
                            ViewUtil.dp2px(0.67f)
                        )
                        tagView.setTextColor(context.resources.getColor(R.color.color_645e82))
                    }
                    tagView.setText(label.label)
                    holder.flHerTags.addView(tagView)
                }
            } else {
                holder.tvHerTags.visibility = View.GONE
                holder.flHerTags.visibility = View.GONE
            }
            if ((pairData.ideal_label?.size ?: 0) > 0) {
                holder.tvFavorTags.visibility = View.VISIBLE
                holder.flFavorTags.visibility = View.VISIBLE
                for (i in 0 until pairData.ideal_label.size) {
                    val label = pairData.ideal_label[i]
                    val tagView = PairTagView(context).apply {
                        layoutParams = FlexboxLayout.LayoutParams(
                            FlexboxLayout.LayoutParams.WRAP_CONTENT,
                            FlexboxLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                0,
                                ViewUtil.dp2px(4.335f),
                                ViewUtil.dp2px(8f),
                                ViewUtil.dp2px(4.335f)
                            )
                        }
                    }
                    // The reverse match: the other user's ideal label is highlighted in purple
                    // when the viewer's own about_me contains the same id.
                    val uinfoExtra = NewUserInfoUtil.getInstance().getCurrentUserInfo().uinfo_extra
                    val userAbout = if (pairData.uid != HSingApplication.getInstance().getUid()) {
                        uinfoExtra?.let { uinfo ->
                            uinfo.about_me?.any { it.id == label.id } ?: false
                        } ?: false
                    } else {
                        false
                    }
                    if (userAbout) {
                        tagView.setStyle(context.resources.getColor(R.color.color_8a7aff), 0, 0)
                        tagView.setTextColor(context.resources.getColor(R.color.white))
                    } else {
                        tagView.setStyle(
                            context.resources.getColor(R.color.transparent),
                            context.resources.getColor(R.color.color_eaeaf2),
                            ViewUtil.dp2px(0.67f)
                        )
                        tagView.setTextColor(context.resources.getColor(R.color.color_645e82))
                    }
                    tagView.setText(label.label)
                    holder.flFavorTags.addView(tagView)
                }
            } else {
                holder.tvFavorTags.visibility = View.GONE
                holder.flFavorTags.visibility = View.GONE
            }
        } else if (viewType == interestType) {  //他/她的兴趣标签组
            holder as ViewHolderInterestGroupTag
            // Groups interests by label_type, in the order of typeArr, with one inflated group per
            // non-empty type. Labels whose type is outside typeArr are never shown. The
            // textColorRes and bgColorRes variables hold resolved color values, not resource ids.
            holder.clInsterest.removeAllViews()
            if ((pairData.interest?.size ?: 0) > 0) {
                holder.clInsterest.visibility = View.VISIBLE
                holder.tvHerInterest.text = HSingApplication.getStringRes(R.string.pair_interested_label)
                val typeArr = intArrayOf(1, 2, 3, 4, 5, 6, 0) //分别是音乐、电影、美食、运动、旅行、游戏、其他
                typeArr.forEach { type ->
                    val interestLabels = pairData.interest!!.filter { mapData ->
                        mapData.label_type == type
                    }
                    if (interestLabels.isNotEmpty()) {
                        // Inflating with a null parent drops the group root's XML layout params,
                        // so clInsterest applies its default params when the view is added.
                        val view = LayoutInflater.from(context)
                            .inflate(R.layout.layout_swipe_card_interest_group, null)
                        val ivGroupIcon = view.findViewById<ImageView>(R.id.ivGroupIcon)
                        val flGroup = view.findViewById<FlexboxLayout>(R.id.flGroup)
                        var textColorRes = 0
                        var bgColorRes = 0
                        when (type) {
                            0 -> {
                                ivGroupIcon.setImageResource(R.drawable.ic_swipe_other)
                                textColorRes = context.resources.getColor(R.color.color_6f6795)
                                bgColorRes = context.resources.getColor(R.color.color_ececfe)
                            }
                            1 -> {
                                ivGroupIcon.setImageResource(R.drawable.ic_swipe_music)
                                textColorRes = context.resources.getColor(R.color.color_81619d)
                                bgColorRes = context.resources.getColor(R.color.color_f6ebff)
                            }
                            2 -> {
                                ivGroupIcon.setImageResource(R.drawable.ic_swipe_movie)
                                textColorRes = context.resources.getColor(R.color.color_7369a1)
                                bgColorRes = context.resources.getColor(R.color.color_e1e1ff)
                            }
                            3 -> {
                                ivGroupIcon.setImageResource(R.drawable.ic_swipe_food)
                                textColorRes = context.resources.getColor(R.color.color_af7e1f)
                                bgColorRes = context.resources.getColor(R.color.color_fff2db)
                            }
                            4 -> {
                                ivGroupIcon.setImageResource(R.drawable.ic_swipe_ball)
                                textColorRes = context.resources.getColor(R.color.color_5a7ea8)
                                bgColorRes = context.resources.getColor(R.color.color_dfeeff)
                            }
                            5 -> {
                                ivGroupIcon.setImageResource(R.drawable.ic_swipe_plane)
                                textColorRes = context.resources.getColor(R.color.color_a1624c)
                                bgColorRes = context.resources.getColor(R.color.color_ffeee8)
                            }
                            6 -> {
                                ivGroupIcon.setImageResource(R.drawable.ic_swipe_game)
                                textColorRes = context.resources.getColor(R.color.color_a15071)
                                bgColorRes = context.resources.getColor(R.color.color_ffe5f0)
                            }
                        }
                        interestLabels.forEach { interestLabel ->
                            val tagView = PairTagView(context).apply {
                                layoutParams = FlexboxLayout.LayoutParams(
                                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                                    FlexboxLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    setMargins(
                                        0,
                                        ViewUtil.dp2px(4.665f),
                                        ViewUtil.dp2px(8f),
                                        ViewUtil.dp2px(4.665f)
                                    )
                                }
                            }
                            tagView.setStyle(bgColorRes, 0, 0)
                            tagView.setTextColor(textColorRes)
                            tagView.setText(interestLabel.label)
                            flGroup.addView(tagView)
                        }
                        holder.clInsterest.addView(view)
                    }
                }
            }
        } else if (viewType == questionType) {  //问答、超喜欢消息等卡片
            holder as ViewHolderQuestion
            // Rendering is delegated to the holder, which chooses between the super-like, question
            // and hint states.
            holder.renderQuestion(fragment, context, pairData, showNoQuestionHint, swipeCardCallback)
        }
    }

    /**
     * Turning off child clipping on the list and on each card root lets card content draw outside
     * its bounds. An unknown type gets an empty LinearLayout holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        parent.clipChildren = false
        if (viewType == 0) {
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.item_swipe_card_cover, parent, false)
            (view as ViewGroup).clipChildren = false
            val coverHolder = ViewHolderCover(view)
            // Kept so outside code can reach the cover views, for example to refresh chanceCount.
            this.coverHolder = coverHolder
            return coverHolder
        } else if (viewType == voiceType) {
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.item_swipe_card_voice, parent, false)
            (view as ViewGroup).clipChildren = false
            val voiceHolder = ViewHolderVoice(view)
            this.voiceHolder = voiceHolder
            return voiceHolder
        } else if (viewType == imageType) {
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.item_swipe_card_image, parent, false)
            // The image layout's root view must be an ImageView, because ViewHolderImage casts
            // itemView directly.
            return ViewHolderImage(view)
        } else if (viewType == basicTagType) {
            val view: View =
                LayoutInflater.from(context)
                    .inflate(R.layout.item_swipe_card_basic_tags, parent, false)
            (view as ViewGroup).clipChildren = false
            return ViewHolderBasicTag(view)
        } else if (viewType == aboutFavorType) {
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.item_swipe_card_about_favor_tags, parent, false)
            (view as ViewGroup).clipChildren = false
            return ViewHolderAboutFavorTag(view)
        } else if (viewType == interestType) {
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.item_swipe_card_interest_group_tags, parent, false)
            (view as ViewGroup).clipChildren = false
            return ViewHolderInterestGroupTag(view)
        } else if (viewType == questionType) {
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.item_swipe_card_question, parent, false)
            (view as ViewGroup).clipChildren = false
            val questionHolder = ViewHolderQuestion(view)
            this.questionHolder = questionHolder
            return questionHolder
        } else {
            val view: ViewGroup = LinearLayout(context)
            view.clipChildren = false
            return ViewHolderNone(view)
        }
    }

    /**
     * Looks up each cover view once at creation, so binding reuses these references.
     */
    class ViewHolderCover(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover = itemView.findViewById<ImageView>(R.id.ivCover)
        val llTags = itemView.findViewById<LinearLayout>(R.id.llTags)
        val clBasicInfo = itemView.findViewById<ConstraintLayout>(R.id.clBasicInfo)
        val vDarkBg = itemView.findViewById<View>(R.id.vDarkBg)
        val tvActive = itemView.findViewById<TextView>(R.id.tvActive)
        val tvNick = itemView.findViewById<TextView>(R.id.tvNick)
        val ivVip: ImageView = itemView.findViewById(R.id.iv_vip)
        val ivAuthPassed: ImageView = itemView.findViewById(R.id.iv_auth_passed)
        val tvAge = itemView.findViewById<TextView>(R.id.tvAge)
        val viewLine1: View = itemView.findViewById(R.id.view_line_1)
        val tvLoc = itemView.findViewById<TextView>(R.id.tvLoc)
        val viewLine2: View = itemView.findViewById(R.id.view_line_2)
        val tvDesc = itemView.findViewById<TextView>(R.id.tvDesc)
        val llNickLoc = itemView.findViewById<View>(R.id.llNickLoc)
        val llInRoom = itemView.findViewById<View>(R.id.llInRoom)
        val tvInRoom = itemView.findViewById<TextView>(R.id.tv_in_room)
        val tvPhoto = itemView.findViewById<TextView>(R.id.tvPhoto)
        val rlLastChance = itemView.findViewById<RelativeLayout>(R.id.rl_last_chance)
        val tvChanceCount = itemView.findViewById<TextView>(R.id.tv_chance_count)
        val ivUnlimited = itemView.findViewById<ImageView>(R.id.iv_unlimited)
        val tvChanceCountText = itemView.findViewById<TextView>(R.id.tv_chance_count_text)
    }

    class ViewHolderVoice(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val clBasicInfo2 = itemView.findViewById<ConstraintLayout>(R.id.clBasicInfo2)
        val tvWantLove: TextView = itemView.findViewById(R.id.tvWantLove)
        val tvActive2: TextView = itemView.findViewById(R.id.tvActive2)
        val llInRoomVoice = itemView.findViewById<View>(R.id.llInRoom)
        val tvInRoomVoice = itemView.findViewById<TextView>(R.id.tv_in_room)
        val tvNick2: TextView = itemView.findViewById(R.id.tvNick2)
        val ivVipVoice: ImageView = itemView.findViewById(R.id.iv_vip)
        val ivAuthPassedVoice: ImageView = itemView.findViewById(R.id.iv_auth_passed)
        val tvAgeVoice: TextView = itemView.findViewById(R.id.tvAge)
        val viewLine1Voice: View = itemView.findViewById(R.id.view_line_1)
        val tvLoc2: TextView = itemView.findViewById(R.id.tvLoc2)
        val tvDesc2: TextView = itemView.findViewById(R.id.tvDesc2)
        val clVoice: LinearLayout = itemView.findViewById(R.id.clVoice)
        val ivPlayStatus: ImageView = itemView.findViewById(R.id.ivPlayStatus)
        val lavPlayStatus: LottieAnimationView = itemView.findViewById(R.id.lavPlayStatus)
        val tvDuration: TextView = itemView.findViewById(R.id.tvDuration)
        /**
         * Per-holder playback flag, flipped only by the clVoice click listener in this class.
         */
        var isPlaying: Boolean = false
    }

    class ViewHolderImage(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPhoto = itemView as ImageView
    }

    class ViewHolderBasicTag(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvBasicTagLabel: TextView = itemView.findViewById(R.id.tvBasicTagLabel)
        val flBasicInfo: View = itemView.findViewById(R.id.flBasicInfo)
        val ptvJob: PairTagView = itemView.findViewById(R.id.ptvJob)
        val ptvCollege: PairTagView = itemView.findViewById(R.id.ptvCollege)
        val ptvLoc: PairTagView = itemView.findViewById(R.id.ptvLoc)
        val ptvStar: PairTagView = itemView.findViewById(R.id.ptvStar)
        val ptvHeight: PairTagView = itemView.findViewById(R.id.ptvHeight)
        val ptvBody: PairTagView = itemView.findViewById(R.id.ptvBody)
        val ptvCat: PairTagView = itemView.findViewById(R.id.ptvCat)
        val ptvExercise: PairTagView = itemView.findViewById(R.id.ptvExercise)
        val ptvWine: PairTagView = itemView.findViewById(R.id.ptvWine)
        val ptvSmoke: PairTagView = itemView.findViewById(R.id.ptvSmoke)
    }

    class ViewHolderAboutFavorTag(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llTagsInfo: View = itemView.findViewById(R.id.llTagsInfo)
        val tvHerTags: TextView = itemView.findViewById(R.id.tvHerTags)
        val tvFavorTags: TextView = itemView.findViewById(R.id.tvFavorTags)
        val flHerTags: FlexboxLayout = itemView.findViewById(R.id.flHerTags)
        val flFavorTags: FlexboxLayout = itemView.findViewById(R.id.flFavorTags)
    }

    class ViewHolderInterestGroupTag(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHerInterest: TextView = itemView.findViewById(R.id.tvHerInterest)
        val clInsterest: LinearLayout = itemView.findViewById(R.id.clInsterest)
    }

    class ViewHolderQuestion(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val clQuestionContainer = itemView.findViewById<ConstraintLayout>(R.id.clQuestionContainer)
        val clQuestion = itemView.findViewById<ConstraintLayout>(R.id.clQuestion)
        val llQuestionLabel = itemView.findViewById<LinearLayout>(R.id.llQuestionLabel)
        val tvQuestionLabel: TextView = itemView.findViewById(R.id.tvQuestionLabel)
        val tvQuestion: TextView = itemView.findViewById(R.id.tvQuestion)
        val ivQuestionDecor: View = itemView.findViewById(R.id.ivQuestionDecor)
        val tvQuestionDefault: TextView = itemView.findViewById(R.id.tv_question_default)
        val ivQuestionSet: ImageView = itemView.findViewById(R.id.ivQuestionSet)
        val svgaSuperLike: SqSvgaImageView = itemView.findViewById(R.id.svga_super_like)
        val llSuperLikeToMe: LinearLayout = itemView.findViewById(R.id.llSuperLikeToMe)
        val tvSuperLikeToMe: TextView = itemView.findViewById(R.id.tvSuperLikeToMe)

        /**
         * Attaches the click listener, paints the gradient backgrounds and sets the labels. It
         * then hides every optional view before choosing a state, so a recycled holder does not
         * keep the previous state.
         */
        fun renderQuestion(fragment: BasicFragment?,context: Context,
                           data: UserPairData,
                           showNoQuestionHint:Boolean?,
                           swipeCardView: MakePairFragment2.SwipeCardCallback) {
            clQuestion.setOnClickListener(MakePairCardAdapter2RenderQuestionClickListener(this, data,fragment,context, swipeCardView))
            BGUtil.create(clQuestion)
                .buildBackground(
                    intArrayOf(
                        context.resources.getColor(R.color.color_faf9ff),
                        context.resources.getColor(R.color.color_efecff)
                    ),
                    GradientDrawable.Orientation.TOP_BOTTOM, 0,
                    ViewUtil.dp2px(10f), ViewUtil.dp2px(1f), Color.parseColor("#0A7A68F8")
                );

            BGUtil.create(llQuestionLabel).buildBackground(
                intArrayOf(
                    context.resources.getColor(R.color.color_ffc184),
                    context.resources.getColor(R.color.color_ffa143)
                ),
                GradientDrawable.Orientation.LEFT_RIGHT,
                0,
                ViewUtil.dp2px(10f),
                0,
                0
            );
            // Sex 1 selects the "she" wording, and any other value selects the "he" wording.
            tvSuperLikeToMe.setText(if (data.sex == 1) HSingApplication.getStringRes(R.string.she_super_like_to_me) else HSingApplication.getStringRes(R.string.he_super_like_to_me))
            tvQuestionLabel.setText(if (data.uid == HSingApplication.getInstance().getUid()) {
                HSingApplication.getStringRes(R.string.qanda)
            } else {
                HSingApplication.getStringRes(R.string.pair_question_answer)
            })

            svgaSuperLike.visibility = View.GONE
            ivQuestionDecor.visibility = View.GONE
            llSuperLikeToMe.visibility = View.GONE
            llQuestionLabel.visibility = View.GONE
            // A superLike partition takes precedence over any question. It uses superLikeMsg when
            // present, otherwise the default super-like text.
            if (!TextUtils.isEmpty(data.partition) && data.partition == "superLike") {
                clQuestionContainer.visibility = View.VISIBLE
                tvQuestion.text =
                    if (!TextUtils.isEmpty(data.superLikeMsg)) data.superLikeMsg else HSingApplication.getStringRes(
                        R.string.super_like_msg
                    )
                tvQuestionDefault.visibility = View.GONE
                svgaSuperLike.visibility = View.VISIBLE
                llSuperLikeToMe.visibility = View.VISIBLE
                clQuestionContainer.visibility = View.VISIBLE
            } else {

                // This branch also requires data.sex to be nonzero, which getItemCount does not
                // check. A card counted there can therefore reach the other branches and end up
                // with its container hidden.
                if (data.answer_switch == 1 && data.qid != 0 && !data.question.isNullOrEmpty()
                    && data.sex != 0
                ) {
                    clQuestionContainer.visibility = View.VISIBLE
                    tvQuestion.text = data.question
                    tvQuestionDefault.visibility = View.GONE
                    ivQuestionDecor.visibility =
                        if (data.uid != HSingApplication.getInstance().getUid()) View.VISIBLE else View.GONE
                    ivQuestionSet.visibility =
                        if (data.uid != HSingApplication.getInstance().getUid()) View.GONE else View.VISIBLE
                } else if ((data.uid == HSingApplication.getInstance().getUid() && HSingApplication.getInstance().sex != 0 && showNoQuestionHint == true)
                ) { //自己的点开引导
                    clQuestionContainer.visibility = View.VISIBLE
                    tvQuestion.text = HSingApplication.getStringRes(R.string.no_question1)
                    tvQuestionDefault.text = HSingApplication.getStringRes(R.string.no_question2)
                    tvQuestionDefault.visibility = View.VISIBLE
                    ivQuestionDecor.visibility = View.GONE
                    ivQuestionSet.visibility = View.VISIBLE
                } else {
                    clQuestionContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Placeholder holder for unknown type codes. No bind branch handles it.
     */
    class ViewHolderNone(itemView: View) : RecyclerView.ViewHolder(itemView)
}
