/*
 * Builds the pairing tab screen: a view pager with two child pages driven by a sliding tab strip,
 * plus a shadowed card that slides down from the top when the pairing view model reports enough
 * tips. onViewCreated wires everything in a fixed order: it fills the inherited page list, sets
 * the adapter, binds the tab strip to the pager, then looks up the card views and finally observes
 * the view model. Only that observer and its two animations change the card's visibility. Each
 * time the fragment becomes visible it posts an event on the app event bus.
 */
package com.sq.pair.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.km.live.R
import com.sq.viewmodel.MakePairViewModel
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.fragment.BaseMainFragment
import com.quavovo.hsing.fragment.MainMakeFriendFragment
import com.quavovo.hsing.fragment.MakePairFragment2
import com.quavovo.hsing.model.LikeTipsFlag
import com.quavovo.hsing.utils.RTLSupportViewPager
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ShadowDrawable
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.SlidingTabScaleLayout

class MainPairListFragment : BaseMainFragment() {
    lateinit var likeMeAvatar: ImageView
    lateinit var tvLikeMeTitle: TextView
    lateinit var tvLikeMeContent: TextView
    lateinit var makePairViewModel: MakePairViewModel

    private lateinit var rlLikeMe: RelativeLayout

    /**
     * Exposes the private card view; the observer and the animation callbacks below reach the card
     * through this accessor.
     */
    fun getRlLikeMe() = rlLikeMe

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pair_fragment_main_pair_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs again whenever the view is recreated, so the inherited list is
        // cleared first or the pages would be added twice.
        fragments.clear()
        fragments.add(MakePairFragment2())
        fragments.add(MainMakeFriendFragment())
        viewPager = view.findViewById(R.id.viewpager)
        // The adapter uses childFragmentManager, so the two pages are nested in this fragment's
        // lifecycle.
        viewPager.adapter =
            RTLSupportedFragmentStatePagerAdapter(childFragmentManager, fragments)
        val tabLayout = getView()!!.findViewById<SlidingTabScaleLayout>(R.id.tabLayout)
        // Two-entry color array for the tab indicator: the accent color first, then transparent.
        val colors = IntArray(2)
        colors[0] = HSingApplication.getColorRes(R.color.color_7a68f8)
        colors[1] = HSingApplication.getColorRes(R.color.transparent)

        tabLayout.setIndicatorColors(colors)
        val titles = ArrayList<String>()
        titles.add(HSingApplication.getStringRes(R.string.make_friends))
        titles.add(HSingApplication.getStringRes(R.string.accost))
        tabLayout.setTabTextSizes(19.33f, 17.33f)
        tabLayout.setSnapOnTabClick(true)
        // Titles are matched to pages by index: make_friends goes with MakePairFragment2 and
        // accost with MainMakeFriendFragment, so both lists must keep the same order.
        tabLayout.setViewPager(
            viewPager,
            titles.toTypedArray()
        )
        // The inherited selectFragment(0) runs before the strip is synced to the pager's current
        // item, so the highlighted tab matches the page on show.
        selectFragment(0)
        tabLayout.setCurrentTab(
            viewPager.getCurrentItem()
        )
        rlLikeMe = view.findViewById(R.id.rl_root)
        // The shadow is applied once here, before the card is ever made visible.
        ShadowDrawable.applyShadow(
            rlLikeMe,
            Color.parseColor("#ffffff"), ViewUtil.dp2px( 10f), Color.parseColor("#387A68F8"),
            ViewUtil.dp2px( 9.34f), 0, 0
        )

        likeMeAvatar = view.findViewById(R.id.iv_user_avatar)
        likeMeAvatar.setImageResource(R.drawable.like_me_avatar)
        tvLikeMeTitle = view.findViewById(R.id.tv_title)
        tvLikeMeContent = view.findViewById(R.id.tv_content)
        makePairViewModel = ViewModelUtils.obtainViewModelDefault(
            this, MakePairViewModel::class.java
        )
        // Each emission rewrites both card texts, the title as HTML built from tips and the
        // content from touchNum, and then decides whether to show the card.
        makePairViewModel.likeTipsFlagLiveData
            .observe(this, Observer { likeTipsFlag: LikeTipsFlag? ->
                tvLikeMeTitle.text = Html.fromHtml(
                    Utils.formatString(
                        HSingApplication.getStringRes(R.string.hurry_up_and_pair_it_title),
                        likeTipsFlag?.tips
                    )
                )
                tvLikeMeContent.text = Utils.formatString(
                    HSingApplication.getStringRes(R.string.hurry_up_and_pair_it_content),
                    likeTipsFlag?.touchNum
                )
                // Threshold check: for example, tips = 5 slides the card in from 350 px above over
                // 500 ms, while tips = 4 hides it at once in the else branch.
                if (likeTipsFlag!!.tips >= 5) {
                    //需要弹窗示引导
                    val translateAnimation =
                        TranslateAnimation(0f, 0f, -350f, 0f)
                    translateAnimation.duration = 500
                    // fillAfter keeps the animated offset in place after the animation ends.
                    translateAnimation.fillAfter = true
                    translateAnimation.setAnimationListener(object :
                        Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                            // The card is made visible at the start so it is drawn while it slides
                            // in.
                            getRlLikeMe().visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }
                    })
                    // The fixed id 881 is reported each time the card animation starts.
                    ReportUtil.recordClick(881)
                    getRlLikeMe().startAnimation(translateAnimation)
                    // The delay counts from the start of the slide-in, so the 500 ms entry leaves
                    // the card at rest for about 2500 ms before it leaves.
                    getRlLikeMe().postDelayed({
                        val translateAnimationDown =
                            TranslateAnimation(0f, 0f, 0f, -350f)
                        translateAnimationDown.duration = 500
                        translateAnimationDown.fillAfter = true
                        translateAnimationDown.setAnimationListener(object :
                            Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {

                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                // Set to GONE once it is back at -350 px so the card no longer
                                // takes layout space.
                                getRlLikeMe().visibility = View.GONE
                            }

                            override fun onAnimationRepeat(animation: Animation?) {

                            }
                        })
                        getRlLikeMe().startAnimation(translateAnimationDown)
                    }, 3000)
                } else {
                    getRlLikeMe().visibility = View.GONE
                }
            })
    }

    /**
     * Only the visible transition posts event -631; hiding does nothing.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            val event = EventBus.Event(-631)
            EventBus.getInstance().post(event)
        }
    }
}
