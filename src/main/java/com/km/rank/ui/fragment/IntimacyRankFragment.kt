/*
 * Shows an intimacy ranking page with four parts: a list of pairs fed through the adapter that
 * createAdapter hands out, a three-slot podium for ranks 1 to 3, a bar for the viewer's own pair,
 * and an optional link to a previous-award web page. onCreateView inflates the layout and binds
 * every view field, so the lateinit fields may only be touched after it has run. onViewCreated
 * then sets up the list header and subscribes to the IntimacyPresenter's LiveData, and each
 * emission fills the podium or the self bar. The integer given to newInstance is stored in the
 * arguments and read twice: createViewModel copies it into the presenter's rankType, and
 * onViewCreated uses it to decide whether the award observer is attached. Avatar clicks take one
 * of two paths: list rows go through onItemClick by adapter position, while podium and self-bar
 * avatars carry their user in the R.id.my tag and go through onClick.
 */
package com.km.rank.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.km.rank.contract.impl.IntimacyPresenter
import com.km.rank.entity.IntimacyRes
import com.km.rank.ui.adapter.IntimacyAdatper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.sq.image.ImageLoader
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.NoDataView2

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Serves as the click listener for two sources: adapter item clicks (onItemClick) and the avatars
 * that the observers bind (onClick).
 */
class IntimacyRankFragment : BaseViewModelLoadMoreFragment<IntimacyRes.RanklistBean, IntimacyPresenter>(),
        BaseRecyAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Assigned in onCreateView; reading this or any other lateinit view before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    /**
     * Podium views follow one pattern: index 1 shows the pair's leftUser, index 2 the rightUser,
     * and the Hot text shows the pair's score; only the rankListLiveData observer fills them.
     */
    lateinit var secondAvatar1: CircleImageView
    lateinit var secondAvatar2: CircleImageView
    lateinit var secondName1Text: TextView
    lateinit var secondName2Text: TextView
    lateinit var secondHotText: TextView
    lateinit var secondLayout: LinearLayout
    /**
     * Slot for the item whose rank field is 1.
     */
    lateinit var firstAvatar1: CircleImageView
    lateinit var firstAvatar2: CircleImageView
    lateinit var firstName1Text: TextView
    lateinit var firstName2Text: TextView
    lateinit var firstHotText: TextView
    lateinit var firstLayout: LinearLayout
    /**
     * Slot for the item whose rank field is 3.
     */
    lateinit var thirdAvatar1: CircleImageView
    lateinit var thirdAvatar2: CircleImageView
    lateinit var thirdName1Text: TextView
    lateinit var thirdName2Text: TextView
    lateinit var thirdHotText: TextView
    lateinit var thirdLayout: LinearLayout

    /**
     * Previous-award entry; only the lastWeekPrizeLiveData observer changes its visibility, and
     * that observer is attached only for type 1.
     */
    lateinit var awardText: TextView
    lateinit var awardLayout: LinearLayout

    lateinit var lineView: View
    /**
     * Views of the viewer's own pair bar; after each mySelfLiveData emission, exactly one of
     * selfLayout and noCpText is visible.
     */
    lateinit var rankingText: TextView
    lateinit var manAvatar: CircleImageView
    lateinit var femaleAvatar: CircleImageView
    lateinit var manNameText: TextView
    lateinit var femaleNameText: TextView
    lateinit var hotText: TextView
    lateinit var noCpText: TextView
    lateinit var bottomFrame: FrameLayout
    lateinit var selfLayout: View

    /**
     * Kept in a field so that onItemClick reads items from the same adapter instance that
     * createAdapter returns, instead of from a fresh one.
     */
    val adapter3 = IntimacyAdatper()
    override fun createAdapter(): BaseRecyAdapter<IntimacyRes.RanklistBean, BaseViewHolder> {
        return adapter3
    }

    /**
     * The self-bar observer reaches the two self avatars through these getters.
     */
    fun getAvatarMan(): CircleImageView {
        return manAvatar
    }

    fun getAvatarFemale(): CircleImageView {
        return femaleAvatar
    }

    /**
     * Maps a row click to one side of the pair: ivAvaterMan opens leftUser's space and
     * ivAvaterFemale opens rightUser's. A null item, a null view, any other view id or a missing
     * user does nothing.
     */
    override fun onItemClick(adapter: BaseRecyAdapter<*, *>?, view: View?, position: Int) {
        val data = adapter3.getItem(position) ?: return
        when (view?.id) {
            R.id.ivAvaterMan -> {
                data.leftUser?.let {
                    UserSpaceActivity.start(activity, it.uid)
                }
            }
            R.id.ivAvaterFemale -> {
                data.rightUser?.let {
                    UserSpaceActivity.start(activity, it.uid)
                }
            }
        }
    }

    /**
     * Serves the podium and self-bar avatars. Any view given this listener must carry an
     * IntimacyRes.UserBean under R.id.my by the time it is clicked, because the cast does not
     * allow null or another type. It opens the space through the key_uid extra and
     * startActivitySafely rather than UserSpaceActivity.start.
     */
    override fun onClick(v: View) {
        val user = v.getTag(R.id.my) as IntimacyRes.UserBean
        val spaceIntent = Intent(activity, UserSpaceActivity::class.java)
        spaceIntent.putExtra("key_uid", user.uid)
        ActivityUtil.startActivitySafely(activity, spaceIntent)
    }

    /**
     * Only inflates and binds fields. No data is shown here, because the observers attached in
     * onViewCreated do that.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.rank_fragment_intimacy, container, false)
        secondAvatar1 = rootView.findViewById(R.id.ivSecond1)
        secondAvatar2 = rootView.findViewById(R.id.ivSecond2)
        secondName1Text = rootView.findViewById(R.id.tvSecondName1)
        secondName2Text = rootView.findViewById(R.id.tvSecondName2)
        secondHotText = rootView.findViewById(R.id.tvSecondHot)
        secondLayout = rootView.findViewById(R.id.llSecond)
        firstAvatar1 = rootView.findViewById(R.id.ivFirst1)
        firstAvatar2 = rootView.findViewById(R.id.ivFirst2)
        firstName1Text = rootView.findViewById(R.id.tvFirstName1)
        firstName2Text = rootView.findViewById(R.id.tvFirstName2)
        firstHotText = rootView.findViewById(R.id.tvFirstHot)
        firstLayout = rootView.findViewById(R.id.llFirst)
        thirdAvatar1 = rootView.findViewById(R.id.ivThird1)
        thirdAvatar2 = rootView.findViewById(R.id.ivThird2)
        thirdName1Text = rootView.findViewById(R.id.tvThirdName1)
        thirdName2Text = rootView.findViewById(R.id.tvThirdName2)
        thirdHotText = rootView.findViewById(R.id.tvThirdHot)
        thirdLayout = rootView.findViewById(R.id.llThird)
        val llRankTop: LinearLayout = rootView.findViewById(R.id.ll_rank_top)

        val noDataView: NoDataView2 = rootView.findViewById(R.id.noData)
        val recyclerView: RecyclerView = rootView.findViewById(R.id.recyAward)

        awardText = rootView.findViewById(R.id.ivAward)
        awardLayout = rootView.findViewById(R.id.llAward)
        lineView = rootView.findViewById(R.id.view_line)
        rankingText = rootView.findViewById(R.id.tvRanking)
        manAvatar = rootView.findViewById(R.id.ivAvaterMan)
        femaleAvatar = rootView.findViewById(R.id.ivAvaterFemale)
        manNameText = rootView.findViewById(R.id.tvUserNameMan)
        femaleNameText = rootView.findViewById(R.id.tvUserNameFemale)
        hotText = rootView.findViewById(R.id.tvHot)
        noCpText = rootView.findViewById(R.id.tvNoCp)
        bottomFrame = rootView.findViewById(R.id.ffBottom)
        selfLayout = rootView.findViewById(R.id.layoutSelf)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setHasFixedSize tells RecyclerView that adapter changes do not change its own size. An
        // item view cache of 0 sends rows that scroll off screen straight to the recycled view
        // pool instead of keeping them cached.
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(0)
        // Inflating with a null parent drops the root's XML layout params, so the next statement
        // sets them explicitly: full width and 18.67dp high.
        val headView = layoutInflater.inflate(R.layout.rank_top_line, null)
        headView.layoutParams =
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(18.67F))
        adapter3.addHeaderView(headView)
        adapter3.headerEnabled = true
        // onItemClick passes the reported position straight to adapter3.getItem.
        adapter3.onItemClickListener = this
        bottomFrame.setBackgroundColor(HSingApplication.getColorRes(R.color.pure_white))
        noCpText.text = HSingApplication.getStringRes(R.string.not_intimacy_title)

        (viewModel as IntimacyPresenter).mySelfLiveData.observe(
            this,
            Observer<IntimacyRes.RanklistBean?> { data ->
                if (data != null && data.score > 0) {
                    // This branch runs only for a non-null emission with score > 0. A null
                    // emission or a score of 0 hides selfLayout and shows noCpText, so a pair with
                    // zero heat is shown as no pair.
                    selfLayout.visibility = View.VISIBLE
                    noCpText.visibility = View.GONE

                    // 头像、昵称、性别
                    data.leftUser?.let {
                        // leftUser always goes to the man-side views and rightUser to the female
                        // side, whatever their sex. The sex only picks the icon drawn at the end
                        // of the name: sex 1 gives rank_cp_female, and any other value, 0
                        // included, gives rank_cp_man.
                        ImageLoader.Holder.INSTANCE.loader.displayImage(
                            it.avatar,
                            getAvatarMan()
                        )
                        manNameText.text = it.nick
                        manNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, 0, if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man, 0
                        )
                        // This tag is what onClick reads later. If leftUser is null, the man-side
                        // views keep whatever an earlier emission put there.
                        getAvatarMan().setTag(R.id.my, it)
                        getAvatarMan().setOnClickListener(this)
                    }

                    data.rightUser?.let {
                        ImageLoader.Holder.INSTANCE.loader.displayImage(
                            it.avatar,
                            getAvatarFemale()
                        )
                        femaleNameText.text = it.nick
                        femaleNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, 0, if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man, 0
                        )
                        // Same rules as the left side: a null rightUser leaves the female-side
                        // views and their tag unchanged.
                        getAvatarFemale().setTag(R.id.my, it)
                        getAvatarFemale().setOnClickListener(this)
                    }
                    // 热度
                    hotText.text = Utils.formatCount(data.score)

                    // 排名
                    rankingText.text = Utils.formatRank(data.rank)
                } else {
                    selfLayout.visibility = View.GONE
                    noCpText.visibility = View.VISIBLE
                }
            })

        (viewModel as IntimacyPresenter).rankListLiveData.observe(
            this,
            Observer<MutableList<IntimacyRes.RanklistBean>?> { list ->
                if (list != null && list.isNotEmpty()) {
                    // Picks out ranks 1, 2 and 3 by each item's rank field, not by its list
                    // position, and skips null items and every other rank. If two items share a
                    // rank, the later one overwrites that slot. A null or empty list changes
                    // nothing. This observer never hides a slot, so a slot shown by an earlier
                    // emission stays visible.
                    list.forEach { data ->
                        when {
                            // For example, the list [rank 2, rank 1] fills the second slot first
                            // and then the first slot; the result is the same in either order.
                            data != null && data.rank == 1 -> {
                                firstLayout.visibility = View.VISIBLE
                                data.leftUser?.let {
                                    ImageLoader.Holder.INSTANCE.loader.displayImage(
                                        it.avatar,
                                        firstAvatar1
                                    )
                                    firstName1Text.text = it.nick
                                    firstName1Text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        0,
                                        0,
                                        if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man,
                                        0)

                                    // Here the listener is set before the tag, unlike in the other
                                    // slots. Both calls finish before a click can be delivered, so
                                    // onClick still finds the tag.
                                    firstAvatar1.setOnClickListener(this)
                                    firstAvatar1.setTag(R.id.my, it)
                                }
                                data.rightUser?.let {
                                    ImageLoader.Holder.INSTANCE.loader.displayImage(
                                        it.avatar,
                                        firstAvatar2
                                    )
                                    firstName2Text.text = it.nick
                                    firstName2Text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        0, 0, if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man, 0
                                    )

                                    firstAvatar2.setTag(R.id.my, it)
                                    firstAvatar2.setOnClickListener(this)

                                }

                                // The score is written even when both users are null, so the slot
                                // can show heat with stale names.
                                firstHotText.text = Utils.formatCount(data.score)
                            }
                            // Second slot, filled under the same rules as the first.
                            data != null && data.rank == 2 -> {
                                secondLayout.visibility = View.VISIBLE
                                data.leftUser?.let {
                                    ImageLoader.Holder.INSTANCE.loader.displayImage(
                                        it.avatar,
                                        secondAvatar1
                                    )
                                    secondName1Text.text = it.nick
                                    secondName1Text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        0, 0, if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man, 0
                                    )
                                    secondAvatar1.setTag(R.id.my, it)
                                    secondAvatar1.setOnClickListener(this)
                                }

                                data.rightUser?.let {
                                    ImageLoader.Holder.INSTANCE.loader.displayImage(
                                        it.avatar,
                                        secondAvatar2
                                    )
                                    secondName2Text.text = it.nick
                                    secondName2Text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        0, 0, if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man, 0
                                    )
                                    secondAvatar2.setTag(R.id.my, it)
                                    secondAvatar2.setOnClickListener(this)
                                }
                                secondHotText.text = Utils.formatCount(data.score)
                            }
                            // Third slot, filled under the same rules as the first.
                            data != null && data.rank == 3 -> {
                                thirdLayout.visibility = View.VISIBLE
                                data.leftUser?.let {
                                    ImageLoader.Holder.INSTANCE.loader.displayImage(
                                        it.avatar,
                                        thirdAvatar1
                                    )
                                    thirdName1Text.text = it.nick
                                    thirdName1Text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        0, 0, if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man, 0
                                    )
                                    thirdAvatar1.setTag(R.id.my, it)
                                    thirdAvatar1.setOnClickListener(this)
                                }

                                data.rightUser?.let {
                                    ImageLoader.Holder.INSTANCE.loader.displayImage(
                                        it.avatar,
                                        thirdAvatar2
                                    )
                                    thirdName2Text.text = it.nick
                                    thirdName2Text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        0, 0, if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man, 0
                                    )
                                    thirdAvatar2.setTag(R.id.my, it)
                                    thirdAvatar2.setOnClickListener(this)
                                }
                                thirdHotText.text = Utils.formatCount(data.score)
                            }
                        }
                    }
                }
            })

        // only type 1 observes whether the award entry is shown
        arguments?.let { bundle ->
            val type = bundle.getInt(PARAM_TYPE, 0)
            // Reads the same PARAM_TYPE key as createViewModel. Missing arguments skip this block,
            // and a missing key reads as 0, so no observer is attached in either case.
            if (type == 1) {
                (viewModel as IntimacyPresenter).lastWeekPrizeLiveData.observe(
                    this,
                    Observer<Int?> {
                        // Null emissions are ignored. A value of 1 shows the entry, and any other
                        // value hides it; for example, 0 hides it.
                        if (it != null) {
                            if (it==1){
                                awardLayout.visibility=View.VISIBLE
                            }else{
                                awardLayout.visibility=View.GONE
                            }
                        }
                    })
            }
        }
        // The text and the click handler are set for every type, even when the entry stays hidden.
        awardText.text=HSingApplication.getStringRes(R.string.previous_award)
        awardLayout.setOnClickListener(object :View.OnClickListener{
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                val i = Intent(activity, BaseWebViewActivity::class.java)
                // StringBuilder(...).toString() yields the same text as Constants.AWARD_URL; it is
                // passed under the base_webview_url extra.
                i.putExtra("base_webview_url", StringBuilder(Constants.AWARD_URL).toString())
                ActivityUtil.startActivitySafely(activity, i)
                // Records a fixed click id through ReportUtil, then reports the view click to
                // Sensors Data.
                ReportUtil.recordClick(610)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
    }

    /**
     * Gets the presenter through ViewModelUtils and copies the type into rankType. Null arguments
     * give 0, the same default that getInt returns for a missing key.
     */
    override fun createViewModel(): IntimacyPresenter {
        val model = ViewModelUtils.obtainViewModelOptional(this,IntimacyPresenter::class.java, true)
        model.rankType = arguments?.getInt(PARAM_TYPE) ?: 0
        return model
    }

    companion object {
        private const val PARAM_TYPE = "param_type"

        @JvmStatic
        fun newInstance(type: Int): IntimacyRankFragment {
            val args = bundleOf(PARAM_TYPE to type)
            val fragment = IntimacyRankFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
