/*
 * Shows a couple ranking: a podium for ranks 1 to 3, a list fed through the adapter from
 * createAdapter, and a bottom panel for the viewer's own pair. newInstance stores the rank type in
 * the arguments, and createViewModel copies it into the presenter. onCreateView binds every view
 * into lateinit fields, and onViewCreated then sets up the list and observes two presenter
 * LiveData streams, one for the viewer's entry and one for the ranked list. A list-row avatar tap
 * is resolved from the adapter item in onItemClick; a podium or self-panel avatar tap is resolved
 * in onClick from the Uinfo stored under the R.id.my tag.
 */
package com.km.rank.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.km.rank.contract.impl.ConjugalLovePresenter
import com.km.rank.entity.ConjugalLoveRes
import com.km.rank.ui.adapter.ConjugalLoveAdatper
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.sq.image.ImageLoader
import com.sq.view.SqSvgaImageView
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.NoDataView2

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Acts as its own row click listener and as the click listener for the podium and self-panel
 * avatars.
 */
class ConjugalLoveRankFragment : BaseViewModelLoadMoreFragment<ConjugalLoveRes.ConjugalLove, ConjugalLovePresenter>(), BaseRecyAdapter.OnItemClickListener,
    View.OnClickListener {

    override fun createViewModel(): ConjugalLovePresenter {
        // The presenter comes from ViewModelUtils rather than being constructed directly, and the
        // rank type is set on it before it is returned.
        val presenter = ViewModelUtils.obtainViewModelOptional(this, ConjugalLovePresenter::class.java, true)
        // Falls back to 0 when the fragment has no arguments; getInt also returns 0 when the
        // "param_type" key is absent.
        presenter.rankType = arguments?.getInt("param_type") ?: 0
        return presenter
    }

    /**
     * Self-panel avatar for uinfo_1; its click tag and listener are set only when the viewer's
     * entry has cp_id > 0.
     */
    lateinit var femaleAvatarView: CircleImageView

    /**
     * Self-panel avatar for uinfo_0, wired the same way as femaleAvatarView.
     */
    lateinit var maleAvatarView: CircleImageView

    private lateinit var femaleNameText: TextView

    private lateinit var maleNameText: TextView

    /**
     * Background is set to pure white in onViewCreated.
     */
    private lateinit var bottomFrame: FrameLayout
    private lateinit var hotText: TextView

    /**
     * Shown in place of selfLayout when the viewer has no entry or its cp_id is not positive.
     */
    private lateinit var noCpText: TextView

    private lateinit var ringView: ImageView

    /**
     * Visible only when the viewer's ring_info has is_flash == 1; hidden in every other case.
     */
    private lateinit var ringFlashView: SqSvgaImageView

    /**
     * Container of the self panel; it and noCpText are always toggled as a pair, with one visible
     * and the other gone.
     */
    private lateinit var selfLayout: View

    /**
     * Returns the same instance that onItemClick reads items from and that onViewCreated gives a
     * header and a click listener.
     */
    override fun createAdapter(): BaseRecyAdapter<ConjugalLoveRes.ConjugalLove, BaseViewHolder> = adapter2

    private val adapter2 = ConjugalLoveAdatper()


    private lateinit var rootView: View

    private lateinit var lineView: View

    private lateinit var rankingText: TextView

    /**
     * Only ever set to VISIBLE here, when an entry with rank 1 arrives; second and third layouts
     * follow the same rule for ranks 2 and 3.
     */
    private lateinit var firstLayout: LinearLayout

    private lateinit var firstAvatar1View: CircleImageView

    private lateinit var firstName1Text: TextView

    private lateinit var firstAvatar2View: CircleImageView

    private lateinit var firstName2Text: TextView

    private lateinit var firstHotText: TextView

    private lateinit var firstRingView: ImageView

    /**
     * Flash overlay for the rank-1 ring; the second and third ring-flash views are handled the
     * same way.
     */
    private lateinit var firstRingFlashView: SqSvgaImageView

    private lateinit var secondLayout: LinearLayout

    private lateinit var secondAvatar1View: CircleImageView

    private lateinit var secondName1Text: TextView

    private lateinit var secondAvatar2View: CircleImageView

    private lateinit var secondName2Text: TextView

    private lateinit var secondHotText: TextView

    private lateinit var secondRingView: ImageView

    private lateinit var secondRingFlashView: SqSvgaImageView

    private lateinit var thirdLayout: LinearLayout

    private lateinit var thirdAvatar1View: CircleImageView

    private lateinit var thirdName1Text: TextView

    private lateinit var thirdAvatar2View: CircleImageView

    private lateinit var thirdName2Text: TextView

    private lateinit var thirdHotText: TextView

    private lateinit var thirdRingView: ImageView

    private lateinit var thirdRingFlashView: SqSvgaImageView

    /**
     * The view id decides which half of the pair to open: ivAvaterMan opens uinfo_0 and
     * ivAvaterFemale opens uinfo_1. Taps on any other view, or a position with no item, do
     * nothing.
     */
    override fun onItemClick(adapter: BaseRecyAdapter<*, *>?, view: View?, position: Int) {
        val love = adapter2.getItem(position)
        if (love != null) {
            when (view?.id) {
                R.id.ivAvaterMan -> {
                     love.uinfo_0?.let {
                         UserSpaceActivity.start(activity, it.uid)
                     }
                }
                R.id.ivAvaterFemale -> {
                    love.uinfo_1?.let {
                        UserSpaceActivity.start(activity, it.uid)
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        // The cast requires the tag, so this listener must only be attached to views that had a
        // Uinfo stored under R.id.my, as onViewCreated does for every avatar it wires.
        val uinfo = v.getTag(R.id.my) as ConjugalLoveRes.ConjugalLove.Uinfo
        val intent = Intent(activity, UserSpaceActivity::class.java)
        intent.putExtra("key_uid", uinfo.uid)
        // Launches through ActivityUtil.startActivitySafely with the uid in "key_uid", unlike
        // onItemClick, which uses UserSpaceActivity.start.
        ActivityUtil.startActivitySafely(activity, intent)
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int): ConjugalLoveRankFragment {
            val args = Bundle()
            args.putInt("param_type", type)
            val fragment = ConjugalLoveRankFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Every lateinit view must be assigned here before any observer runs, because the observers in
     * onViewCreated write to them directly.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //填充布局
        rootView = inflater.inflate(R.layout.rank_fragment_conjugal_love, container, false)
        secondAvatar1View = rootView.findViewById(R.id.ivSecond1)
        secondAvatar2View = rootView.findViewById(R.id.ivSecond2)
        secondRingView = rootView.findViewById(R.id.ivSecondRing)
        secondRingFlashView = rootView.findViewById(R.id.svgaSecondRingFlash)
        secondName1Text = rootView.findViewById(R.id.tvSecondName1)
        secondName2Text = rootView.findViewById(R.id.tvSecondName2)
        secondHotText = rootView.findViewById(R.id.tvSecondHot)
        secondLayout = rootView.findViewById(R.id.llSecond)
        firstAvatar1View = rootView.findViewById(R.id.ivFirst1)
        firstAvatar2View = rootView.findViewById(R.id.ivFirst2)
        firstRingView = rootView.findViewById(R.id.ivFirstRing)
        firstRingFlashView = rootView.findViewById(R.id.svgaFirstRingFlash)
        firstName1Text = rootView.findViewById(R.id.tvFirstName1)
        firstName2Text = rootView.findViewById(R.id.tvFirstName2)
        firstHotText = rootView.findViewById(R.id.tvFirstHot)
        firstLayout = rootView.findViewById(R.id.llFirst)
        thirdAvatar1View = rootView.findViewById(R.id.ivThird1)
        thirdAvatar2View = rootView.findViewById(R.id.ivThird2)
        thirdRingView = rootView.findViewById(R.id.ivThirdRing)
        thirdRingFlashView = rootView.findViewById(R.id.svgaThirdRingFlash)
        thirdName1Text = rootView.findViewById(R.id.tvThirdName1)
        thirdName2Text = rootView.findViewById(R.id.tvThirdName2)
        thirdHotText = rootView.findViewById(R.id.tvThirdHot)
        thirdLayout = rootView.findViewById(R.id.llThird)
        val llRankTop = rootView.findViewById<LinearLayout>(R.id.ll_rank_top)
        val noDataView = rootView.findViewById<NoDataView2>(R.id.noData)
        // recyclerView is not declared in this class; it is assigned here before onViewCreated
        // configures it.
        recyclerView = rootView.findViewById(R.id.recyclerview)
        val recyAward = rootView.findViewById<RecyclerView>(R.id.recyAward)
        val ivAward = rootView.findViewById<TextView>(R.id.ivAward)
        val llAward = rootView.findViewById<LinearLayout>(R.id.llAward)
        lineView = rootView.findViewById(R.id.view_line)
        rankingText = rootView.findViewById(R.id.tvRanking)
        maleAvatarView = rootView.findViewById(R.id.ivAvaterMan)
        femaleAvatarView = rootView.findViewById(R.id.ivAvaterFemale)
        ringView = rootView.findViewById(R.id.ivRing)
        ringFlashView = rootView.findViewById(R.id.ivRingFlash)
        maleNameText = rootView.findViewById(R.id.tvUserNameMan)
        femaleNameText = rootView.findViewById(R.id.tvUserNameFemale)
        hotText = rootView.findViewById(R.id.tvHot)
        noCpText = rootView.findViewById(R.id.tvNoCp)
        bottomFrame = rootView.findViewById(R.id.ffBottom)
        selfLayout = rootView.findViewById(R.id.layoutSelf)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With an item view cache of 0, rows that scroll off screen skip the view cache and go
        // straight to the recycled pool.
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(0)
        // The header is inflated without a parent, so its layout params are set explicitly, with a
        // height of 18.67dp converted to pixels by ViewUtil.dp2px.
        val topLine = layoutInflater.inflate(R.layout.rank_top_line, null)
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(18.67f))
        topLine.layoutParams = lp
        // The header is added to adapter2 and then headerEnabled is turned on, before the
        // adapter's click listener is set.
        adapter2.addHeaderView(topLine)
        adapter2.headerEnabled = true
        adapter2.onItemClickListener = this

        bottomFrame.setBackgroundColor(HSingApplication.getColorRes(R.color.pure_white))
        noCpText.text =  HSingApplication.getStringRes(R.string.not_cp_title)

        (viewModel as ConjugalLovePresenter).mySelfLiveData.observe(this, Observer<Any> {
            val love = it as ConjugalLoveRes.ConjugalLove?
            if (love != null && love.cp_id > 0) {
                selfLayout.visibility = View.VISIBLE
                noCpText.visibility = View.GONE
                // Each half of the pair is drawn only if present; a null uinfo_0 leaves the male
                // avatar, name and click tag as they were.
                love.uinfo_0?.let {
                    ImageLoader.Holder.INSTANCE.loader.displayImage(it.avatar, maleAvatarView)
                    maleNameText.text = it.nick
                    // A sex value of 1 picks the female icon and any other value picks the man
                    // icon, drawn at the end edge of the name.
                    val resSex = if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man
                    maleNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resSex, 0)
                    // This tag is what onClick later casts back to Uinfo to find the uid.
                    maleAvatarView.setTag(R.id.my, it)
                    maleAvatarView.setOnClickListener(this@ConjugalLoveRankFragment)
                }

                love.uinfo_1?.let {
                    ImageLoader.Holder.INSTANCE.loader.displayImage(it.avatar, femaleAvatarView)
                    femaleNameText.text = it.nick
                    val resSex = if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man
                    femaleNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resSex, 0)
                    femaleAvatarView.setTag(R.id.my, it)
                    femaleAvatarView.setOnClickListener(this@ConjugalLoveRankFragment)
                }

                val ring_info = love.ring_info
                // cp_id > 0 already holds inside this branch, so only a null ring_info reaches the
                // else branch, which hides the flash overlay.
                if (ring_info != null  && love.cp_id > 0) {
                    if (ring_info.is_flash == 1) {
                        ringFlashView.visibility = View.VISIBLE
                    } else {
                        ringFlashView.visibility = View.GONE
                    }
                    // The ring image is loaded only when ring_info exists; otherwise ringView
                    // keeps whatever it showed before.
                    ImageLoader.Holder.INSTANCE.loader.displayImage(love.ring_info.url_front, ringView)
                } else {
                    ringFlashView.visibility = View.GONE
                }
                // Score and rank are shown through the Utils formatters instead of being written
                // as raw numbers.
                hotText.text = Utils.formatCount(love.score)
                rankingText.text = Utils.formatRank(love.rank)
            } else {
                selfLayout.visibility = View.GONE
                noCpText.visibility = View.VISIBLE
            }
        })

        (viewModel as ConjugalLovePresenter).rankListLiveData.observe(this, Observer<Any> {
            // A null or empty list leaves the podium untouched. Each entry is matched by its rank
            // field rather than its list position, and ranks other than 1 to 3 are skipped here.
            // If two entries share a rank, the later one overwrites the earlier; for example,
            // [rank 2 A, rank 2 B] ends up showing B in second place.
            val list = it as List<ConjugalLoveRes.ConjugalLove>?
            if (list != null) {
                if (!list.isEmpty()) {
                    for (love in list) {
                        if (love.rank == 1) {
                            firstLayout.visibility = View.VISIBLE
                            love.uinfo_0?.let {
                                ImageLoader.Holder.INSTANCE.loader.displayImage(it.avatar, firstAvatar1View)
                                firstName1Text.text = it.nick
                                val resSex = if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man
                                firstName1Text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resSex, 0)
                                // The listener is set before the tag here, which is harmless
                                // because onClick reads the tag only when the tap happens.
                                firstAvatar1View.setOnClickListener(this)
                                firstAvatar1View.setTag(R.id.my, it)
                            }
                            love.uinfo_1?.let {
                                ImageLoader.Holder.INSTANCE.loader.displayImage(it.avatar, firstAvatar2View)
                                firstName2Text.text = it.nick
                                val resSex = if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man
                                firstName2Text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resSex, 0)
                                firstAvatar2View.setTag(R.id.my, it)
                                firstAvatar2View.setOnClickListener(this)
                            }
                            val ring_info = love.ring_info
                            // A missing ring hides the flash overlay but does not clear the ring
                            // image.
                            if (ring_info == null) {
                                firstRingFlashView.visibility = View.GONE
                            } else {
                                // The flash visibility changes only when is_flash == 1; any other
                                // value leaves the overlay as it was from an earlier emission.
                                if (ring_info.is_flash == 1) {
                                    firstRingFlashView.visibility = if (ring_info.is_flash == 1) View.VISIBLE else View.GONE
                                }
                                ImageLoader.Holder.INSTANCE.loader.displayImage(love.ring_info.url_front, firstRingView)
                            }
                            // The score for rank 1 is shown through Utils.formatCount, the same
                            // formatter used by the self panel.
                            firstHotText.text = Utils.formatCount(love.score)

                        } else if (love.rank == 2) {
                            // Same fill steps as rank 1, applied to the second-place views.
                            secondLayout.visibility = View.VISIBLE
                            love.uinfo_0?.let {
                                ImageLoader.Holder.INSTANCE.loader.displayImage(it.avatar, secondAvatar1View)
                                secondName1Text.text = it.nick
                                val resSex = if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man
                                secondName1Text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resSex, 0)
                                secondAvatar1View.setTag(R.id.my, it)
                                secondAvatar1View.setOnClickListener(this)
                            }

                            love.uinfo_1?.let {
                                ImageLoader.Holder.INSTANCE.loader.displayImage(it.avatar, secondAvatar2View)
                                secondName2Text.text = it.nick
                                val resSex = if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man
                                secondName2Text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resSex, 0)
                                secondAvatar2View.setTag(R.id.my, it)
                                secondAvatar2View.setOnClickListener(this)
                            }
                            // Ring handling matches rank 1: a null ring_info hides the flash, and
                            // the flash is shown only when is_flash == 1.
                            val ring_info = love.ring_info
                            if (ring_info == null) {
                                secondRingFlashView.visibility = View.GONE
                            } else {
                                if (ring_info.is_flash == 1) {
                                    secondRingFlashView.visibility = if (ring_info.is_flash == 1) View.VISIBLE else View.GONE
                                }
                                ImageLoader.Holder.INSTANCE.loader.displayImage(love.ring_info.url_front, secondRingView)
                            }
                            secondHotText.text = Utils.formatCount(love.score)

                        } else if (love.rank == 3) {
                            // Same fill steps as rank 1, applied to the third-place views.
                            thirdLayout.visibility = View.VISIBLE
                            love.uinfo_0?.let {
                                ImageLoader.Holder.INSTANCE.loader.displayImage(it.avatar, thirdAvatar1View)
                                thirdName1Text.text = it.nick
                                val resSex = if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man
                                thirdName1Text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resSex, 0)
                                thirdAvatar1View.setTag(R.id.my, it)
                                thirdAvatar1View.setOnClickListener(this)
                            }

                            love.uinfo_1?.let {
                                ImageLoader.Holder.INSTANCE.loader.displayImage(it.avatar, thirdAvatar2View)
                                thirdName2Text.text = it.nick
                                val resSex = if (it.sex == 1) R.drawable.rank_cp_female else R.drawable.rank_cp_man
                                thirdName2Text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resSex, 0)
                                thirdAvatar2View.setTag(R.id.my, it)
                                thirdAvatar2View.setOnClickListener(this)
                            }
                            // Ring handling matches rank 1 for the third-place ring and its flash
                            // overlay.
                            val ring_info = love.ring_info
                            if (ring_info == null) {
                                thirdRingFlashView.visibility = View.GONE
                            } else {
                                if (ring_info.is_flash == 1) {
                                    thirdRingFlashView.visibility = if (ring_info.is_flash == 1) View.VISIBLE else View.GONE
                                }
                                ImageLoader.Holder.INSTANCE.loader.displayImage(love.ring_info.url_front, thirdRingView)
                            }
                            // The score for rank 3 goes through the same formatter as the other
                            // podium slots.
                            thirdHotText.text = Utils.formatCount(love.score)

                        }
                    }
                }
            }
        })


    }
}
