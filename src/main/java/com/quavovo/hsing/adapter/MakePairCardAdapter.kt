/*
 * Shows one user's profile as a vertical stack of card sections: a cover, a voice and intro
 * section, photos placed between tag sections, and an optional question section. getItemCount
 * rebuilds viewTypeList and photoPaths from pairData each time it is called. getItemViewType reads
 * viewTypeList. onCreateViewHolder inflates one layout per type and keeps the latest cover, voice
 * and question holders in fields. onBindViewHolder fills each holder from pairData, and an image
 * section picks its photo by counting the image entries before it. Voice playback goes to the
 * fragment when there is one, otherwise to the context when it is a BasicActivity.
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
import com.google.android.flexbox.FlexboxLayout
import com.km.live.R
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.sq.view.SqSvgaImageView
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.model.UserPairData
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.PairTagView
import com.quavovo.hsing.views.SwipeCardView

/**
 * Each instance renders exactly one profile, pairData. swipeCardView gives the size for the
 * cover's aspect ratio and is cast to SwipeCardView for the question section. extraFlag is only
 * compared with == true or != true, so null acts like false.
 */
class MakePairCardAdapter(
    private val fragment: BasicFragment?,
    private val context: Context,
    private val swipeCardView: View,
    private val pairData: UserPairData,
    private val extraFlag: Boolean?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set in onCreateViewHolder every time a cover or voice holder is created, so each field
     * points to the most recently created holder of that type and stays null until then.
     */
    var coverHolder: ViewHolderCover? = null
    var voiceHolder: ViewHolderVoice? = null
    /**
     * Set only when a question holder is created; nothing else in the adapter reads it.
     */
    private var questionHolder: ViewHolderQuestion? = null

    /**
     * Shown on the cover for non-VIP users and decremented after every cover bind, VIP or not.
     * Because it is public and mutable it can be set from outside before binding, and a repeated
     * cover bind shows one less than the one before.
     */
    var chanceCount = 0

    /**
     * View type codes for the sections. Type 0 is not listed here: it is the cover, and it is also
     * what getItemViewType returns for positions past the list.
     */
    private val typeVoice = 1
    private val typeImage = 2
    private val typeBasicTag = 3
    private val typeAboutFavorTag = 4
    private val typeInterestGroupTag = 5
    /**
     * Public, unlike the other type codes, so code outside the adapter can compare against it.
     */
    val typeQuestion = 6

    /**
     * Section order for the card: the index is the adapter position and the value is the view
     * type. It is filled only by getItemCount, which must run before types are read or items
     * bound; RecyclerView asks for the count first.
     */
    val viewTypeList = ArrayList<Int>()
    /**
     * Non-empty path1..path5 in that order, with gaps closed up: if only path1 and path3 are set,
     * this holds [path1, path3]. Image sections index into it by how many image entries come
     * before them.
     */
    private var photoPaths = ArrayList<String>()

    /**
     * Rebuilds the section list on every call, so the position-to-type mapping always follows the
     * current pairData. Example: three photos, about_me not empty, no interest and no question
     * give [0,1,2,3,2,4,2], so the count is 7.
     */
    override fun getItemCount(): Int {
        // Clearing first keeps repeated calls, which RecyclerView makes often, from piling up
        // duplicate entries.
        viewTypeList.clear()
        // The cover is always position 0.
        viewTypeList.add(0)
        if (pairData != null) {
            // Rebuilt together with viewTypeList so the image entries and the photos they index
            // stay in step.
            photoPaths.clear()
            if (pairData.path1 != null && pairData.path1.isNotEmpty()) {
                photoPaths.add(pairData.path1)
            }
            if (pairData.path2 != null && pairData.path2.isNotEmpty()) {
                photoPaths.add(pairData.path2)
            }
            if (pairData.path3 != null && pairData.path3.isNotEmpty()) {
                photoPaths.add(pairData.path3)
            }
            if (pairData.path4 != null && pairData.path4.isNotEmpty()) {
                photoPaths.add(pairData.path4)
            }
            if (pairData.path5 != null && pairData.path5.isNotEmpty()) {
                photoPaths.add(pairData.path5)
            }

            // The voice section is always second. The thresholds place photos between the tag
            // sections, and images are taken from photoPaths in the order their entries appear.
            // With exactly four photos the fourth sits after the interest section. With five, the
            // entry added by the >= 5 check comes first and gets the fourth photo, and the fifth
            // photo goes after the interest section.
            viewTypeList.add(typeVoice)
            if (photoPaths.size >= 1) {
                viewTypeList.add(typeImage)
            }
            viewTypeList.add(typeBasicTag)
            if (photoPaths.size >= 2) {
                viewTypeList.add(typeImage)
            }
            // One combined section is added when either about_me or ideal_label has items. Its
            // bind method hides whichever half is empty.
            if ((pairData.about_me != null && pairData.about_me!!.size > 0) || (pairData.ideal_label != null && pairData.ideal_label!!.size > 0)) {
                viewTypeList.add(typeAboutFavorTag)
            }
            if (photoPaths.size >= 3) {
                viewTypeList.add(typeImage)
            }
            if (photoPaths.size >= 5) {
                viewTypeList.add(typeImage)
            }
            // The interest section appears only when there is at least one interest label. Its
            // bind groups the labels by label_type.
            if (pairData.interest != null && pairData.interest!!.size > 0) {
                viewTypeList.add(typeInterestGroupTag)
            }
            if (photoPaths.size >= 4) {
                viewTypeList.add(typeImage)
            }
        }
        //问答
        if (pairData.answer_switch == 1 && pairData.qid != 0) {
            if (pairData.question != null && pairData.question.isNotEmpty()) {
                viewTypeList.add(typeQuestion)
            }
        }
        // The size doubles as the item count; with no photos, tags or question this is 3: cover,
        // voice and basic tags.
        return viewTypeList.size
    }

    /**
     * Out-of-range positions fall back to type 0, the cover type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < viewTypeList.size) viewTypeList[position] else 0
    }

    /**
     * Each known type inflates its own layout without attaching it. Any type not listed falls
     * through to an empty LinearLayout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Turning off clipping on the RecyclerView and on each inflated root lets child views draw
        // past their own bounds.
        parent.clipChildren = false
        if (viewType == 0) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_swipe_card_cover, parent, false)
            (view as ViewGroup).clipChildren = false
            // Replaces any earlier cover holder, so only the newest one is reachable through the
            // field.
            coverHolder = ViewHolderCover(view)
            return coverHolder!!
        } else if (viewType == typeVoice) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_swipe_card_voice, parent, false)
            (view as ViewGroup).clipChildren = false
            voiceHolder = ViewHolderVoice(view)
            return voiceHolder!!
        } else if (viewType == typeImage) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_swipe_card_image, parent, false)
            // No clipChildren change here. ViewHolderImage casts the root itself, so this layout's
            // root must be an ImageView.
            return ViewHolderImage(view)
        } else if (viewType == typeBasicTag) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_swipe_card_basic_tags, parent, false)
            (view as ViewGroup).clipChildren = false
            return ViewHolderBasicTag(view)
        } else if (viewType == typeAboutFavorTag) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_swipe_card_about_favor_tags, parent, false)
            (view as ViewGroup).clipChildren = false
            return ViewHolderAboutFavorTag(view)
        } else if (viewType == typeInterestGroupTag) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_swipe_card_interest_group_tags, parent, false)
            (view as ViewGroup).clipChildren = false
            return ViewHolderInterestGroupTag(view)
        } else if (viewType == typeQuestion) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_swipe_card_question, parent, false)
            (view as ViewGroup).clipChildren = false
            questionHolder = ViewHolderQuestion(view)
            return questionHolder!!
        } else {
            // Holder for unknown types. onBindViewHolder has no branch for it, so it is never
            // filled.
            val layout = LinearLayout(context)
            layout.clipChildren = false
            return ViewHolderNone(layout)
        }
    }

    /**
     * Branches on the type from viewTypeList and casts the holder to the class onCreateViewHolder
     * made for that type. A mismatch would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == 0) {
            val viewHolder = holder as ViewHolderCover
            // A height of 0 means the card has not been laid out yet, so the ratio keeps whatever
            // the layout set. Otherwise the cover takes the card's size minus 13dp on each side.
            // Example: a 1080x1600 card with dp2px(13f) = 39 gives "H,1002:1522".
            if (swipeCardView.height != 0) {
                val lp = viewHolder.coverImage.layoutParams as ConstraintLayout.LayoutParams
                lp.dimensionRatio = "H," + (swipeCardView.width - ViewUtil.dp2px(13f) * 2).toString() + ":" + (swipeCardView.height - ViewUtil.dp2px(13f) * 2).toString()
            }
            // The cover is loaded centre-cropped, with default_gif passed to blurRadius and also
            // used as the fallback image.
            val builder = ImageOptions.Builder()
            builder.blurRadius(R.drawable.default_gif)
            builder.scaleType(ImageView.ScaleType.CENTER_CROP)
            builder.fallback(R.drawable.default_gif)
            ImageLoader.getInstance().displayImage(
                pairData.cover,
                viewHolder.coverImage,
                builder.build()
            )

            // Viewing your own profile hides the last-chance block; any other uid shows it.
            if (pairData.uid == HSingApplication.getInstance().getUid()) {
                viewHolder.lastChanceLayout.visibility = View.GONE
            } else {
                viewHolder.lastChanceLayout.visibility = View.VISIBLE
            }

            // Shows at most three ideal_intersect tags, clearing old ones first so a rebind does
            // not stack them. A tag gets the pink style only on someone else's card when its
            // intersect is 1. Your own card, or any other intersect value, gets the 70% white
            // style.
            if (pairData.ideal_intersect != null && pairData.ideal_intersect.size > 0) {
                viewHolder.tagsLayout.visibility = View.VISIBLE
                viewHolder.tagsLayout.removeAllViews()
                for (i in 0 until Math.min(3, pairData.ideal_intersect.size)) {
                    val tagView = PairTagView(context)
                    val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(0, 0, 0, ViewUtil.dp2px(6f))
                    tagView.layoutParams = lp
                    tagView.setText(pairData.ideal_intersect[i].label)
                    if (pairData.uid == HSingApplication.getInstance().getUid() || pairData.ideal_intersect[i].intersect != 1) {
                        tagView.setStyle(context.resources.getColor(R.color.pure_white_70), 0, 0)
                        tagView.setTextColor(context.resources.getColor(R.color.color_2c2b36))
                    } else {
                        tagView.setStyle(context.resources.getColor(R.color.color_ff6dac), 0, 0)
                        tagView.setTextColor(context.resources.getColor(R.color.white))
                    }
                    viewHolder.tagsLayout.addView(tagView)
                }
            } else {
                viewHolder.tagsLayout.visibility = View.GONE
            }

            // The text is photo count plus one, so three photos show "4". With no photos the badge
            // is hidden.
            if (photoPaths.size > 0) {
                viewHolder.photoText.visibility = View.VISIBLE
                viewHolder.photoText.text = "${photoPaths.size + 1}"
            } else {
                viewHolder.photoText.visibility = View.GONE
            }

            // Being in a room takes priority over the active badge. Tapping posts EventBus event
            // 6601 with on_rid stored in a Bundle under "extra_kroom_id".
            if (pairData.on_rid != 0) {
                viewHolder.inRoomLayout.visibility = View.VISIBLE
                viewHolder.activeText.visibility = View.GONE
                viewHolder.inRoomLayout.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("extra_kroom_id", pairData.on_rid)
                    val event = EventBus.Event(6601)
                    event.extra = bundle
                    EventBus.getInstance().post(event)
                }
                viewHolder.inRoomText.text = HSingApplication.getStringRes(R.string.partying2)
            } else {
                // active 1 shows the recent-active text in white on 7258fe with no icon. active 2
                // shows the online text in black on ffdd00 with the dot drawable. Any other value
                // hides both the badge and the room row. The badge corners are 15dp.
                if (pairData.active == 1 || pairData.active == 2) {
                    viewHolder.inRoomLayout.visibility = View.GONE
                    viewHolder.activeText.visibility = View.VISIBLE
                    viewHolder.activeText.text = HSingApplication.getStringRes(
                        if (pairData.active == 1) R.string.pair_recent_active else R.string.pair_online
                    )
                    if (pairData.active == 1) {
                        viewHolder.activeText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        viewHolder.activeText.setTextColor(context.resources.getColor(R.color.pure_white))
                    } else {
                        viewHolder.activeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_user_space_ol, 0, 0, 0)
                        viewHolder.activeText.setTextColor(context.resources.getColor(R.color.black))
                    }
                    BGUtil.create(viewHolder.activeText).solidBackground(
                        context.resources.getColor(
                            if (pairData.active == 1) R.color.color_7258fe else R.color.color_ffdd00
                        ), ViewUtil.dp2px(15f), 0, 0)
                } else {
                    viewHolder.activeText.visibility = View.GONE
                    viewHolder.inRoomLayout.visibility = View.GONE
                }
            }

            viewHolder.nickText.text = "${pairData.nick}"
            viewHolder.ageText.text = Utils.formatString(
                HSingApplication.getStringRes(R.string.age_year),
                pairData.age
            )
            viewHolder.authIcon.visibility = if (pairData.real_flag == 1) View.VISIBLE else View.GONE

            // Distance is left out on your own card or when it is 0 or less. Under 1000 uses the
            // under-1km text and over 200000 uses the over-200km text. Otherwise it is whole
            // kilometres by integer division: 15700 gives "15km" and exactly 200000 gives "200km".
            val distanceStr = if (pairData.uid != HSingApplication.getInstance().getUid() && pairData.distance > 0) {
                val locationStr = if (pairData.distance < 1000) {
                    HSingApplication.getStringRes(R.string.pair_distance_lt_1km)
                } else if (pairData.distance > 200000) {
                    HSingApplication.getStringRes(R.string.pair_distance_gt_200km)
                } else {
                    "${pairData.distance / 1000}km"
                }
                locationStr
            } else {
                ""
            }
            // City wins over province; if both are null or empty the place part is empty.
            val locString = if (pairData.city != null && pairData.city.isNotEmpty()) {
                pairData.city
            } else if (pairData.province != null && pairData.province.isNotEmpty()) {
                pairData.province
            } else ""
            // Hidden only when both the place and the distance are empty. Otherwise the text is,
            // for example, "City 15km"; the space is added only when a place exists, so distance
            // alone shows as "15km".
            if (locString.isEmpty() && distanceStr.isEmpty()) {
                viewHolder.locText.visibility = View.GONE
            } else {
                var locStr = if (locString.isNotEmpty()) "$locString " else ""
                if (distanceStr.isNotEmpty()) {
                    locStr = locStr + distanceStr
                }
                viewHolder.locText.text = locStr
            }
            // The first separator is shown only when both locText and ageText are visible.
            if (viewHolder.locText.visibility == View.VISIBLE) {
                if (viewHolder.ageText.visibility == View.VISIBLE) {
                    viewHolder.line1View.visibility = View.VISIBLE
                } else {
                    viewHolder.line1View.visibility = View.GONE
                }
            } else {
                viewHolder.line1View.visibility = View.GONE
            }
            // The second separator follows the same rule, using photoText and ageText.
            if (viewHolder.photoText.visibility == View.VISIBLE) {
                if (viewHolder.ageText.visibility == View.VISIBLE) {
                    viewHolder.line2View.visibility = View.VISIBLE
                } else {
                    viewHolder.line2View.visibility = View.GONE
                }
            } else {
                viewHolder.line2View.visibility = View.GONE
            }
            viewHolder.descText.text = pairData.introduce
            // Same test getItemCount uses to add the question entry, so hasQuestion is true
            // exactly when this card has a question section.
            val hasQuestion = if (pairData.answer_switch == 1 && pairData.qid != 0 && pairData.question != null && pairData.question.isNotEmpty()) {
                true
            } else false
            // True only on your own card with no question, when the app-level sex is non-zero and
            // extraFlag is not true; null counts as not true.
            val showSuperLike = (!hasQuestion && pairData.uid == HSingApplication.getInstance().getUid()
                    && HSingApplication.getInstance().sex != 0 && extraFlag != true)
            // Three layouts. With no question and no super-like space, a non-empty intro is shown
            // and the name block keeps a zero bottom margin. With the same conditions but no
            // intro, the intro is hidden and the margin stays zero. Otherwise the intro is hidden
            // and an 84dp bottom margin leaves room below the name block.
            if (!hasQuestion && !showSuperLike && pairData.introduce != null && pairData.introduce.isNotEmpty()) {
                viewHolder.descText.visibility = View.VISIBLE
                viewHolder.descText.measure(0, 0)
                val singleLineHeight = viewHolder.descText.measuredHeight
                val lp = viewHolder.nickLocLayout.layoutParams as ConstraintLayout.LayoutParams
                lp.setMargins(0, 0, 0, 0)
            } else if (!hasQuestion && !showSuperLike) {
                viewHolder.descText.visibility = View.GONE
                val lp = viewHolder.nickLocLayout.layoutParams as ConstraintLayout.LayoutParams
                lp.setMargins(0, 0, 0, 0)
            } else {
                viewHolder.descText.visibility = View.GONE
                val lp = viewHolder.nickLocLayout.layoutParams as ConstraintLayout.LayoutParams
                lp.setMargins(0, 0, 0, ViewUtil.dp2px(84f))
            }

            // Top-to-bottom gradient from fully transparent black to 45% black behind the cover's
            // text.
            BGUtil.create(viewHolder.darkBgView).buildBackground(
                intArrayOf(
                context.resources.getColor(R.color.pure_black_0),
                context.resources.getColor(R.color.pure_black_45)),
                GradientDrawable.Orientation.TOP_BOTTOM, 0, 0f, 0, 0
            )

            // VIP users see the unlimited icon in place of the number; others see the current
            // chanceCount.
            viewHolder.chanceCountHintText.text = HSingApplication.getStringRes(R.string.chance_count_text)
            if (HSingApplication.getInstance().isVip()) {
                viewHolder.unlimitedIcon.visibility = View.VISIBLE
                viewHolder.chanceCountText.visibility = View.GONE
            } else {
                viewHolder.chanceCountText.visibility = View.VISIBLE
                viewHolder.chanceCountText.text = "$chanceCount"
                viewHolder.unlimitedIcon.visibility = View.GONE
            }
            // Runs after the value is shown, so a chanceCount of 3 displays "3" and leaves 2 for
            // the next cover bind.
            chanceCount--

            viewHolder.vipIcon.visibility = if (pairData.is_vip == 1) View.VISIBLE else View.GONE

        } else if (viewType == typeVoice) {
            // Repeats the cover's name, age, location and room or active rules, and adds the
            // intro, friend_goal and the voice clip.
            val viewHolder = holder as ViewHolderVoice
            // Resets the Lottie view to the static drawable on every bind, before any playback
            // animation is loaded.
            viewHolder.playAnimation.setImageResource(R.drawable.fluctuation)

            viewHolder.vipIcon.visibility = if (pairData.is_vip == 1) View.VISIBLE else View.GONE
            // VIP users get a coloured name; everyone else gets the default dark text colour.
            viewHolder.nickText.setTextColor(Color.parseColor(if (pairData.is_vip == 1) "#7a68f8" else "#2c2b36"))
            viewHolder.nickText.text = "${pairData.nick}"
            viewHolder.ageText.text = Utils.formatString(HSingApplication.getStringRes(R.string.age_year), pairData.age)
            viewHolder.authIcon.visibility = if (pairData.real_flag == 1) View.VISIBLE else View.GONE

            // Same distance rules as the cover: hidden on your own card or at 0 or less, under-1km
            // text below 1000, over-200km text above 200000, otherwise whole km.
            val distanceStr = if (pairData.uid != HSingApplication.getInstance().getUid() && pairData.distance > 0) {
                val locationStr = if (pairData.distance < 1000) {
                    HSingApplication.getStringRes(R.string.pair_distance_lt_1km)
                } else if (pairData.distance > 200000) {
                    HSingApplication.getStringRes(R.string.pair_distance_gt_200km)
                } else {
                    "${pairData.distance / 1000}km"
                }
                locationStr
            } else {
                ""
            }
            val locString = if (pairData.city != null && pairData.city.isNotEmpty()) {
                pairData.city
            } else if (pairData.province != null && pairData.province.isNotEmpty()) {
                pairData.province
            } else ""
            if (locString.isEmpty() && distanceStr.isEmpty()) {
                viewHolder.locText.visibility = View.GONE
            } else {
                var locStr = if (locString.isNotEmpty()) "$locString " else ""
                if (distanceStr.isNotEmpty()) {
                    locStr = locStr + distanceStr
                }
                viewHolder.locText.text = locStr
            }

            // Unlike the cover, the intro here depends only on whether it is empty, not on the
            // question state.
            if (pairData.introduce != null && pairData.introduce.isNotEmpty()) {
                viewHolder.descText.visibility = View.VISIBLE
                viewHolder.descText.text = pairData.introduce
            } else {
                viewHolder.descText.visibility = View.GONE

            }
            // friend_goal is shown as given, and hidden when null or empty.
            if (pairData.friend_goal != null && pairData.friend_goal.isNotEmpty()) {
                viewHolder.wantLoveText.text = pairData.friend_goal
                viewHolder.wantLoveText.visibility = View.VISIBLE
            } else {
                viewHolder.wantLoveText.visibility = View.GONE
            }

            // Same room and active badge rules as the cover, using this section's own views.
            if (pairData.on_rid != 0) {
                viewHolder.inRoomLayout.visibility = View.VISIBLE
                viewHolder.activeText.visibility = View.GONE
                viewHolder.inRoomLayout.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("extra_kroom_id", pairData.on_rid)
                    val event = EventBus.Event(6601)
                    event.extra = bundle
                    EventBus.getInstance().post(event)
                }
                viewHolder.inRoomText.text = HSingApplication.getStringRes(R.string.partying2)
            } else {
                if (pairData.active == 1 || pairData.active == 2) {
                    viewHolder.inRoomLayout.visibility = View.GONE
                    viewHolder.activeText.visibility = View.VISIBLE
                    viewHolder.activeText.text = HSingApplication.getStringRes(
                        if (pairData.active == 1) R.string.pair_recent_active else R.string.pair_online
                    )
                    if (pairData.active == 1) {
                        viewHolder.activeText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        viewHolder.activeText.setTextColor(context.resources.getColor(R.color.pure_white))
                    } else {
                        viewHolder.activeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_user_space_ol, 0, 0, 0)
                        viewHolder.activeText.setTextColor(context.resources.getColor(R.color.black))
                    }
                    BGUtil.create(viewHolder.activeText).solidBackground(
                        context.resources.getColor(
                            if (pairData.active == 1) R.color.color_7258fe else R.color.color_ffdd00
                        ), ViewUtil.dp2px(15f), 0, 0)
                } else {
                    viewHolder.activeText.visibility = View.GONE
                    viewHolder.inRoomLayout.visibility = View.GONE
                }
            }

            // The voice row appears only when fc_path is set; the duration shows as seconds with
            // an "s" suffix, for example "12s".
            if (pairData.fc_path != null && pairData.fc_path.isNotEmpty()) {
                viewHolder.voiceLayout.visibility = View.VISIBLE
                viewHolder.durationText.text = "${pairData.duration}s"
                // isPlaying on the holder decides the toggle. Pausing stops the animation,
                // restores the static image and calls stopPlayer or pausePlay. Playing loops the
                // "ypbf.json" animation (repeatCount -1 repeats forever) and calls playSongLooped
                // or startPlay with fc_path. If there is no fragment and the context is not a
                // BasicActivity, only the visuals change.
                viewHolder.voiceLayout.setOnClickListener {
                    if (viewHolder.isPlaying) {
                        LogUtil.debug("ddddd", "clVoice clicked pause")
                        viewHolder.playAnimation.pauseAnimation()
                        viewHolder.playAnimation.setImageResource(R.drawable.fluctuation)
                        viewHolder.playStatusIcon.isSelected = false
                        if (fragment != null) {
                            fragment.stopPlayer()
                        } else if (context is BasicActivity) {
                            context.pausePlay()
                        }
                    } else {
                        LogUtil.debug("ddddd", "clVoice clicked play")
                        viewHolder.playAnimation.setAnimation("ypbf.json")
                        viewHolder.playAnimation.repeatCount = -1
                        viewHolder.playAnimation.playAnimation()
                        viewHolder.playStatusIcon.isSelected = true
                        if (fragment != null) {
                            fragment.playSongLooped(0, pairData.fc_path, false)
                        } else if (context is BasicActivity) {
                            context.startPlay(pairData.fc_path)
                        }
                    }
                    // Flipped after either branch, so every tap alternates between play and pause.
                    viewHolder.isPlaying = !viewHolder.isPlaying
                }
            } else {
                viewHolder.voiceLayout.visibility = View.GONE
            }
        } else if (viewType == typeImage) {
            // The photo index is the number of image entries before this position. Example: in
            // [0,1,2,3,2,4,2], position 4 has one image entry before it, so it shows
            // photoPaths[1].
            val viewHolder = holder as ViewHolderImage
            var imageIndex = 0
            for (index in 0 until position) {
                if (viewTypeList[index] == viewType) {
                    imageIndex++
                }
            }
            val builder = ImageOptions.Builder()
            builder.blurRadius(R.drawable.default_gif)
            builder.scaleType(ImageView.ScaleType.CENTER_CROP)
            builder.fallback(R.drawable.default_gif)
            ImageLoader.getInstance().displayImage(
                photoPaths[imageIndex],
                viewHolder.imageView,
                builder.build()
            )
            // Each photo gets 18.67dp above and below. The top margin drops to 0 when the previous
            // item is an image and the bottom margin when the next one is, so back-to-back photos
            // touch. The last item never has a bottom margin.
            var top = ViewUtil.dp2px(18.67f)
            var bottom = ViewUtil.dp2px(18.67f)
            val lastPosition = position - 1
            if (lastPosition >= 0 && lastPosition < viewTypeList.size) {
                val lastViewType = viewTypeList[lastPosition]
                if (lastViewType == typeImage) {
                    top = 0
                }
            }
            val nextPosition = position + 1
            if (nextPosition >= 0 && nextPosition < viewTypeList.size) {
                val nextViewType = viewTypeList[nextPosition]
                if (nextViewType == typeImage) {
                    bottom = 0
                }
            }
            if (position == viewTypeList.size - 1) {
                bottom = 0
            }
            // The image view is the item's root, so its layout params are the RecyclerView's own
            // and can carry the margins.
            val lp = viewHolder.imageView.layoutParams as RecyclerView.LayoutParams
            lp.setMargins(0, top, 0, bottom)
        } else if (viewType == typeBasicTag) {
            // Job, school, area, body and pet are set as given. Star sign, height, exercise, drink
            // and smoke tags are hidden when their values are missing.
            val viewHolder = holder as ViewHolderBasicTag
            viewHolder.basicInfoLayout.visibility = View.VISIBLE
            viewHolder.labelText.text = HSingApplication.getStringRes(R.string.about_me)
            viewHolder.jobTag.setText(pairData.job)
            viewHolder.collegeTag.setText(pairData.school)
            viewHolder.locTag.setText(pairData.area)
            if (pairData.constellation != null && pairData.constellation.isNotEmpty()) {
                viewHolder.starTag.setText(pairData.constellation)
            } else {
                viewHolder.starTag.visibility = View.GONE
            }
            if (pairData.height != null && pairData.height.isNotEmpty()) {
                // A height of "0" counts as missing; any other value gets "cm" appended, so "170"
                // shows "170cm".
                if (pairData.height != "0") {
                    viewHolder.heightTag.setText("${pairData.height}cm")
                } else {
                    viewHolder.heightTag.visibility = View.GONE
                }
            } else {
                viewHolder.heightTag.visibility = View.GONE
            }
            viewHolder.bodyTag.setText(pairData.body)
            viewHolder.catTag.setText(pairData.pet)
            // The exercise suffix text is appended unless the value already ends with it, so a
            // value that already carries the suffix is not doubled. Drink and smoke below follow
            // the same rule with their own suffixes.
            if (pairData.bodybuilding != null && pairData.bodybuilding.isNotEmpty()) {
                val exerciseStr = HSingApplication.getStringRes(R.string.exercise)
                val str = if (pairData.bodybuilding!!.endsWith(exerciseStr))
                    pairData.bodybuilding!!
                else pairData.bodybuilding!! + exerciseStr
                viewHolder.exerciseTag.setText(str)
            } else {
                viewHolder.exerciseTag.visibility = View.GONE
            }
            if (pairData.drink != null && pairData.drink.isNotEmpty()) {
                val drinkStr = HSingApplication.getStringRes(R.string.drink_pair)
                val str = if (pairData.drink!!.endsWith(drinkStr))
                    pairData.drink!!
                else pairData.drink!! + drinkStr
                viewHolder.wineTag.setText(str)
            } else {
                viewHolder.wineTag.visibility = View.GONE
            }
            if (pairData.smoke != null && pairData.smoke.isNotEmpty()) {
                val smokeStr = HSingApplication.getStringRes(R.string.smokes_pair)
                val str = if (pairData.smoke!!.endsWith(smokeStr))
                    pairData.smoke!!
                else pairData.smoke!! + smokeStr
                viewHolder.smokeTag.setText(str)
            } else {
                viewHolder.smokeTag.visibility = View.GONE
            }
        } else if (viewType == typeAboutFavorTag) {
            // Repeats getItemCount's condition for this section and returns before touching any
            // views if neither list has items.
            val viewHolder = holder as ViewHolderAboutFavorTag
            if ((pairData.about_me == null || pairData.about_me!!.size <= 0)
                && (pairData.ideal_label == null || pairData.ideal_label!!.size <= 0)) return

            // Both flex containers are cleared first, so rebinding does not duplicate tags.
            viewHolder.herTagsLayout.removeAllViews()
            viewHolder.favorTagsLayout.removeAllViews()

            viewHolder.infoLayout.visibility = View.VISIBLE
            viewHolder.herLabel.text = HSingApplication.getStringRes(R.string.pair_my_label)
            viewHolder.favorLabel.text = HSingApplication.getStringRes(R.string.pair_favor_label)
            // The profile's own labels are highlighted pink when you are viewing someone else and
            // your ideal_label has the same id. Unmatched labels get a transparent fill, an eaeaf2
            // outline and grey text.
            if (pairData.about_me != null && pairData.about_me!!.size > 0) {
                viewHolder.herLabel.visibility = View.VISIBLE
                viewHolder.herTagsLayout.visibility = View.VISIBLE
                for (i in 0 until pairData.about_me!!.size) {
                    val label = pairData.about_me!!.get(i)
                    val tagView = PairTagView(context)
                    val lp = FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(0, ViewUtil.dp2px(4.335f), ViewUtil.dp2px(8f), ViewUtil.dp2px(4.335f))
                    tagView.layoutParams = lp
                    // Current user info is fetched once per tag. If uinfo_extra or its list is
                    // null, no tag is highlighted.
                    val userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                    val meLabels = userInfo.uinfo_extra?.ideal_label
                    if (pairData.uid != HSingApplication.getInstance().getUid() && meLabels != null && meLabels.any { it.id == label.id }) {
                        tagView.setStyle(context.resources.getColor(R.color.color_ff6dac), 0, 0)
                        tagView.setTextColor(context.resources.getColor(R.color.white))
                    } else {
                        tagView.setStyle(context.resources.getColor(R.color.transparent), context.resources.getColor(R.color.color_eaeaf2), ViewUtil.dp2px(0.67f))
                        tagView.setTextColor(context.resources.getColor(R.color.color_645e82))
                    }
                    tagView.setText(label.label)
                    viewHolder.herTagsLayout.addView(tagView)
                }
            } else {
                viewHolder.herLabel.visibility = View.GONE
                viewHolder.herTagsLayout.visibility = View.GONE
            }
            // The mirror of the check above: the profile's wanted labels are highlighted purple
            // when your own about_me has a matching id.
            if (pairData.ideal_label != null && pairData.ideal_label!!.size > 0) {
                viewHolder.favorLabel.visibility = View.VISIBLE
                viewHolder.favorTagsLayout.visibility = View.VISIBLE
                for (i in 0 until pairData.ideal_label!!.size) {
                    val label = pairData.ideal_label!!.get(i)
                    val tagView = PairTagView(context)
                    val lp = FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(0, ViewUtil.dp2px(4.335f), ViewUtil.dp2px(8f), ViewUtil.dp2px(4.335f))
                    tagView.layoutParams = lp
                    val userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                    val heLabels = userInfo.uinfo_extra?.about_me
                    if (pairData.uid != HSingApplication.getInstance().getUid() && heLabels != null && heLabels.any { it.id == label.id }) {
                        tagView.setStyle(context.resources.getColor(R.color.color_8a7aff), 0, 0)
                        tagView.setTextColor(context.resources.getColor(R.color.white))
                    } else {
                        tagView.setStyle(context.resources.getColor(R.color.transparent), context.resources.getColor(R.color.color_eaeaf2), ViewUtil.dp2px(0.67f))
                        tagView.setTextColor(context.resources.getColor(R.color.color_645e82))
                    }
                    tagView.setText(label.label)
                    viewHolder.favorTagsLayout.addView(tagView)
                }
            } else {
                viewHolder.favorLabel.visibility = View.GONE
                viewHolder.favorTagsLayout.visibility = View.GONE
            }
        } else if (viewType == typeInterestGroupTag) {
            // Clears old groups, then builds one group per label_type in the order 1..6 and then
            // 0. Labels whose label_type is outside 0..6 are never shown, because only these seven
            // values are filtered.
            val viewHolder = holder as ViewHolderInterestGroupTag
            viewHolder.interestLayout.removeAllViews()
            if (pairData.interest != null && pairData.interest!!.size > 0) {
                viewHolder.interestLayout.visibility = View.VISIBLE
                viewHolder.interestLabel.text = HSingApplication.getStringRes(R.string.pair_interested_label)
                arrayOf(1, 2, 3, 4, 5, 6, 0).forEach { groupType ->
                    val groupList = pairData.interest!!.filter { it.label_type == groupType }
                    if (groupList != null && groupList.size > 0) {
                        // One group view per non-empty type, holding an icon and a flex container
                        // for its tags.
                        val groupView = LayoutInflater.from(context).inflate(R.layout.layout_swipe_card_interest_group, null)
                        val groupIv: ImageView = groupView.findViewById(R.id.ivGroupIcon)
                        val flGroup: FlexboxLayout = groupView.findViewById(R.id.flGroup)

                        // Every value in the iterated array has a branch, so both colours are
                        // always set before they are used.
                        var bgColor = 0
                        var textColor = 0
                        when (groupType) {
                            1 -> {
                                groupIv.setImageResource(R.drawable.ic_swipe_music)
                                bgColor = context.resources.getColor(R.color.color_f6ebff)
                                textColor = context.resources.getColor(R.color.color_81619d)
                            }
                            2 -> {
                                groupIv.setImageResource(R.drawable.ic_swipe_movie)
                                bgColor = context.resources.getColor(R.color.color_e1e1ff)
                                textColor = context.resources.getColor(R.color.color_7369a1)
                            }
                            3 -> {
                                groupIv.setImageResource(R.drawable.ic_swipe_food)
                                bgColor = context.resources.getColor(R.color.color_fff2db)
                                textColor = context.resources.getColor(R.color.color_af7e1f)
                            }
                            4 -> {
                                groupIv.setImageResource(R.drawable.ic_swipe_ball)
                                bgColor = context.resources.getColor(R.color.color_dfeeff)
                                textColor = context.resources.getColor(R.color.color_5a7ea8)
                            }
                            5 -> {
                                groupIv.setImageResource(R.drawable.ic_swipe_plane)
                                bgColor = context.resources.getColor(R.color.color_ffeee8)
                                textColor = context.resources.getColor(R.color.color_a1624c)
                            }
                            6 -> {
                                groupIv.setImageResource(R.drawable.ic_swipe_game)
                                bgColor = context.resources.getColor(R.color.color_ffe5f0)
                                textColor = context.resources.getColor(R.color.color_a15071)
                            }
                            0 -> {
                                groupIv.setImageResource(R.drawable.ic_swipe_other)
                                bgColor = context.resources.getColor(R.color.color_ececfe)
                                textColor = context.resources.getColor(R.color.color_6f6795)
                            }
                        }

                        // Each label in the group becomes a filled tag with the group's colours
                        // and 4.665dp vertical margins.
                        for (i in 0 until groupList.size) {
                            val text = groupList[i].label
                            val tagView = PairTagView(context)
                            val lp = FlexboxLayout.LayoutParams(
                                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                                FlexboxLayout.LayoutParams.WRAP_CONTENT
                            )
                            lp.setMargins(0, ViewUtil.dp2px(4.665f), ViewUtil.dp2px(8f), ViewUtil.dp2px(4.665f))
                            tagView.layoutParams = lp
                            tagView.setStyle(bgColor, 0, 0)
                            tagView.setTextColor(textColor)
                            tagView.setText(text)
                            flGroup.addView(tagView)
                        }

                        // Groups are appended to the interest container in the fixed type order
                        // above.
                        viewHolder.interestLayout.addView(groupView)
                    }
                }
            }

        } else if (viewType == typeQuestion) {
            val viewHolder = holder as ViewHolderQuestion
            // swipeCardView must be a SwipeCardView whenever a question entry exists, or this cast
            // throws.
            viewHolder.renderQuestion(fragment, context, pairData, extraFlag, swipeCardView as SwipeCardView)
        }
    }

    /**
     * Looks up every view of the cover layout once, when the holder is created.
     */
    class ViewHolderCover(view: View) : RecyclerView.ViewHolder(view) {
        val coverImage: ImageView = view.findViewById(R.id.ivCover)
        val tagsLayout: LinearLayout = view.findViewById(R.id.llTags)
        val basicInfoLayout: ConstraintLayout = view.findViewById(R.id.clBasicInfo)
        val darkBgView: View = view.findViewById(R.id.vDarkBg)
        val activeText: TextView = view.findViewById(R.id.tvActive)
        val nickText: TextView = view.findViewById(R.id.tvNick)
        val vipIcon: ImageView = view.findViewById(R.id.iv_vip)
        val authIcon: ImageView = view.findViewById(R.id.iv_auth_passed)
        val ageText: TextView = view.findViewById(R.id.tvAge)
        val line1View: View = view.findViewById(R.id.view_line_1)
        val locText: TextView = view.findViewById(R.id.tvLoc)
        val line2View: View = view.findViewById(R.id.view_line_2)
        val descText: TextView = view.findViewById(R.id.tvDesc)
        val nickLocLayout: View = view.findViewById(R.id.llNickLoc)
        val inRoomLayout: View = view.findViewById(R.id.llInRoom)
        val inRoomText: TextView = view.findViewById(R.id.tv_in_room)
        val photoText: TextView = view.findViewById(R.id.tvPhoto)
        val lastChanceLayout: RelativeLayout = view.findViewById(R.id.rl_last_chance)
        val chanceCountText: TextView = view.findViewById(R.id.tv_chance_count)
        val unlimitedIcon: ImageView = view.findViewById(R.id.iv_unlimited)
        val chanceCountHintText: TextView = view.findViewById(R.id.tv_chance_count_text)
    }

    /**
     * isPlaying belongs to the holder and onBindViewHolder does not reset it, so a reused holder
     * starts from its last play state.
     */
    class ViewHolderVoice(view: View) : RecyclerView.ViewHolder(view) {
        val basicInfoLayout: ConstraintLayout = view.findViewById(R.id.clBasicInfo2)
        val wantLoveText: TextView = view.findViewById(R.id.tvWantLove)
        val activeText: TextView = view.findViewById(R.id.tvActive2)
        val inRoomLayout: View = view.findViewById(R.id.llInRoom)
        val inRoomText: TextView = view.findViewById(R.id.tv_in_room)
        val nickText: TextView = view.findViewById(R.id.tvNick2)
        val vipIcon: ImageView = view.findViewById(R.id.iv_vip)
        val authIcon: ImageView = view.findViewById(R.id.iv_auth_passed)
        val ageText: TextView = view.findViewById(R.id.tvAge)
        val line1View: View = view.findViewById(R.id.view_line_1)
        val locText: TextView = view.findViewById(R.id.tvLoc2)
        val descText: TextView = view.findViewById(R.id.tvDesc2)
        val voiceLayout: LinearLayout = view.findViewById(R.id.clVoice)
        val playStatusIcon: ImageView = view.findViewById(R.id.ivPlayStatus)
        val playAnimation: LottieAnimationView = view.findViewById(R.id.lavPlayStatus)
        val durationText: TextView = view.findViewById(R.id.tvDuration)

        var isPlaying = false
    }

    /**
     * The inflated root itself is the ImageView; a layout with a different root would make this
     * cast throw.
     */
    class ViewHolderImage(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view as ImageView
    }

    /**
     * Views of the basic tag layout; each tag is a PairTagView set directly from a pairData field.
     */
    class ViewHolderBasicTag(view: View) : RecyclerView.ViewHolder(view) {
        val labelText: TextView = view.findViewById(R.id.tvBasicTagLabel)
        val basicInfoLayout: View = view.findViewById(R.id.flBasicInfo)
        val jobTag: PairTagView = view.findViewById(R.id.ptvJob)
        val collegeTag: PairTagView = view.findViewById(R.id.ptvCollege)
        val locTag: PairTagView = view.findViewById(R.id.ptvLoc)
        val starTag: PairTagView = view.findViewById(R.id.ptvStar)
        val heightTag: PairTagView = view.findViewById(R.id.ptvHeight)
        val bodyTag: PairTagView = view.findViewById(R.id.ptvBody)
        val catTag: PairTagView = view.findViewById(R.id.ptvCat)
        val exerciseTag: PairTagView = view.findViewById(R.id.ptvExercise)
        val wineTag: PairTagView = view.findViewById(R.id.ptvWine)
        val smokeTag: PairTagView = view.findViewById(R.id.ptvSmoke)
    }

    /**
     * Two label and flex-container pairs: the profile's own labels and the labels it wants.
     */
    class ViewHolderAboutFavorTag(view: View) : RecyclerView.ViewHolder(view) {
        val infoLayout: View = view.findViewById(R.id.llTagsInfo)
        val herLabel: TextView = view.findViewById(R.id.tvHerTags)
        val favorLabel: TextView = view.findViewById(R.id.tvFavorTags)
        val herTagsLayout: FlexboxLayout = view.findViewById(R.id.flHerTags)
        val favorTagsLayout: FlexboxLayout = view.findViewById(R.id.flFavorTags)
    }

    /**
     * interestLayout receives one inflated group view per label_type during bind.
     */
    class ViewHolderInterestGroupTag(view: View) : RecyclerView.ViewHolder(view) {
        val interestLabel: TextView = view.findViewById(R.id.tvHerInterest)
        val interestLayout: LinearLayout = view.findViewById(R.id.clInsterest)
    }

    /**
     * Views of the question layout, filled by renderQuestion.
     */
    class ViewHolderQuestion(view: View) : RecyclerView.ViewHolder(view) {
        val containerLayout: ConstraintLayout = view.findViewById(R.id.clQuestionContainer)
        val questionLayout: ConstraintLayout = view.findViewById(R.id.clQuestion)
        val questionLabelLayout: LinearLayout = view.findViewById(R.id.llQuestionLabel)
        val questionLabelText: TextView = view.findViewById(R.id.tvQuestionLabel)
        val questionText: TextView = view.findViewById(R.id.tvQuestion)
        val decorView: View = view.findViewById(R.id.ivQuestionDecor)
        val defaultQuestionText: TextView = view.findViewById(R.id.tv_question_default)
        val questionSetIcon: ImageView = view.findViewById(R.id.ivQuestionSet)
        val superLikeSvga: SqSvgaImageView = view.findViewById(R.id.svga_super_like)
        val superLikeToMeLayout: LinearLayout = view.findViewById(R.id.llSuperLikeToMe)
        val superLikeToMeText: TextView = view.findViewById(R.id.tvSuperLikeToMe)

        /**
         * Hides the optional views first so a reused holder does not keep old state, then picks
         * the first case that matches: a superLike partition, a real question with pairData.sex
         * non-zero, or your own card with a non-zero app sex and extraFlag true. If none match,
         * the whole container is hidden.
         */
        fun renderQuestion(fragment: BasicFragment?, context: Context, pairData: UserPairData, extraFlag: Boolean?, swipeCardView: SwipeCardView) {
            // A new listener is attached on every render, holding this bind's pairData, fragment,
            // context and card.
            questionLayout.setOnClickListener(MakePairCardAdapterRenderQuestionClickListener(pairData, fragment, context, swipeCardView))
            BGUtil.create(questionLayout).buildBackground(intArrayOf(
                context.resources.getColor(R.color.color_faf9ff),
                context.resources.getColor(R.color.color_efecff)),
                GradientDrawable.Orientation.TOP_BOTTOM, 0, ViewUtil.dp2px(10f).toFloat(), ViewUtil.dp2px(1f), Color.parseColor("#0A7A68F8")
            )

            BGUtil.create(questionLabelLayout).buildBackground(intArrayOf(
                context.resources.getColor(R.color.color_ffc184),
                context.resources.getColor(R.color.color_ffa143)),
                GradientDrawable.Orientation.LEFT_RIGHT, 0, ViewUtil.dp2px(10f).toFloat(), 0, 0)

            // sex 1 selects the "she" text; any other value, including 0, selects the "he" text.
            superLikeToMeText.text = HSingApplication.getStringRes( if(pairData.sex==1) R.string.she_super_like_to_me else R.string.he_super_like_to_me)

            // Your own card uses the qanda label; other profiles use the pair question-answer
            // label.
            questionLabelText.text = HSingApplication.getStringRes(if(pairData.uid == HSingApplication.getInstance().getUid()) R.string.qanda else R.string.pair_question_answer)
            superLikeSvga.visibility = View.GONE
            decorView.visibility = View.GONE
            superLikeToMeLayout.visibility = View.GONE
            questionLabelLayout.visibility = View.GONE
            // The superLike case wins over a real question. It shows the message, the SVGA view
            // and the super-like row, and hides the default text.
            if(!TextUtils.isEmpty(pairData.partition) && pairData.partition == "superLike") {
                containerLayout.visibility = View.VISIBLE
                // A null or empty superLikeMsg falls back to the super_like_msg string resource.
                val msg = if(!TextUtils.isEmpty(pairData.superLikeMsg)) pairData.superLikeMsg!! else  HSingApplication.getStringRes(R.string.super_like_msg)
                questionText.text = msg
                defaultQuestionText.visibility = View.GONE
                superLikeSvga.visibility = View.VISIBLE
                superLikeToMeLayout.visibility = View.VISIBLE
                containerLayout.visibility = View.VISIBLE
            } else if (pairData.answer_switch == 1 && pairData.qid != 0 && pairData.question != null && pairData.question.isNotEmpty() && pairData.sex != 0) {
                containerLayout.visibility = View.VISIBLE
                questionText.text = pairData.question
                defaultQuestionText.visibility = View.GONE
                decorView.visibility = if(pairData.uid == HSingApplication.getInstance().getUid()) View.GONE else View.VISIBLE
                questionSetIcon.visibility = if(pairData.uid != HSingApplication.getInstance().getUid()) View.GONE else View.VISIBLE
            } else if (pairData.uid == HSingApplication.getInstance().getUid() && HSingApplication.getInstance().sex != 0 && extraFlag == true) {
                containerLayout.visibility = View.VISIBLE
                questionText.text = HSingApplication.getStringRes(R.string.no_question1)
                defaultQuestionText.text = HSingApplication.getStringRes(R.string.no_question2)
                defaultQuestionText.visibility = View.VISIBLE
                decorView.visibility = View.GONE
                questionSetIcon.visibility = View.VISIBLE
            } else {
                containerLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Has no views of its own; it wraps the empty layout made for unknown view types.
     */
    class ViewHolderNone(view: View) : RecyclerView.ViewHolder(view) {
    }
}
