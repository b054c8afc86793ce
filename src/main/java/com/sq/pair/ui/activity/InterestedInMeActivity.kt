package com.sq.pair.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.km.live.R
import com.sq.pair.ui.fragment.AnswersFragment
import com.sq.pair.ui.fragment.LikeMineFragment
import com.sq.pair.ui.fragment.MyFavoriteFragment
import com.sq.pair.viewmodel.InterestedInMeViewModel
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.PrivateChatActivity
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.RTLSupportViewPager
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter
import com.quavovo.hsing.views.SlidingTabScaleLayout

/**
 * The people interested in this user, one page each: who liked them, who answered their question
 * and whom they like. The pages share this activity's InterestedInMeViewModel; when a page has
 * started a chat, the chat opens from here.
 */
class InterestedInMeActivity : BasicActivity() {

    val viewModel: InterestedInMeViewModel by lazy {
        ViewModelUtils.obtainViewModelDefault(this, InterestedInMeViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pair_activity_interested_in_me)
        initTitle(R.string.like_you, true)
        val viewPager = findViewById<RTLSupportViewPager>(R.id.viewPager)
        val tabLayout = findViewById<SlidingTabScaleLayout>(R.id.tabLayout)
        val fragments = arrayListOf<Fragment>(LikeMineFragment(), AnswersFragment(), MyFavoriteFragment())
        viewPager.adapter = RTLSupportedFragmentStatePagerAdapter(supportFragmentManager, fragments)
        tabLayout.setViewPager(
            viewPager, arrayOf(
                HSingApplication.getStringRes(R.string.like_you),
                HSingApplication.getStringRes(R.string.interested_in_your_answer),
                HSingApplication.getStringRes(R.string.i_like)
            )
        )
        val index = intent.getIntExtra(EXTRA_INDEX, 0).coerceIn(0, fragments.size - 1)
        viewPager.currentItem = index
        tabLayout.setCurrentTab(index)

        // A page shows loading and asks the view model to start a chat; the answer comes here.
        viewModel.chatUid.observe(this, Observer { uid ->
            hideLoading()
            if (uid != null && uid > 0) {
                PrivateChatActivity.start(this, uid)
            }
        })
        viewModel.loadVipInfo()
    }

    companion object {
        private const val EXTRA_INDEX = "extra_index"

        @JvmStatic
        fun start(context: Context, index: Int) {
            ActivityUtil.startActivitySafely(
                context,
                Intent(context, InterestedInMeActivity::class.java).putExtra(EXTRA_INDEX, index)
            )
        }
    }
}
