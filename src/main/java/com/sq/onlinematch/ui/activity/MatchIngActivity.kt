/*
 * Runs a matching screen: a Lottie animation plays while the presenter searches, and a "not found"
 * panel with retry and exit choices takes its place when the search ends without success. onCreate
 * binds the views, and initData fills in the texts, click listeners and animation assets. It then
 * observes the presenter's matchStatus before calling startMatch, so the first status change is
 * seen. Status 0 shows the matching panel and status 1 shows the cancel panel. Retry calls
 * startMatch again and goes back through the same observer, while cancel and wait both close the
 * screen.
 */
package com.sq.onlinematch.ui.activity

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.km.base.ui.BaseMVPActivity
import com.km.base.ui.IPresenter
import com.km.live.R
import com.sq.onlinematch.contract.MatchIngPresenter
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ToolBarUtil
import com.quavovo.hsing.utils.Utils

class MatchIngActivity : BaseMVPActivity<MatchIngPresenter>(), View.OnClickListener {

    companion object {

    }

    /**
     * Every view field is lateinit and bound in onCreate, so reading one before setContentView
     * runs throws UninitializedPropertyAccessException.
     */
    lateinit var lavMatching: LottieAnimationView
    lateinit var tvMatchTitle: TextView
    lateinit var tvMatchCancel: TextView
    lateinit var flMatching: FrameLayout
    lateinit var tvCancleDesc: TextView
    lateinit var tvWaitAgain: TextView
    lateinit var tvTryAgain: TextView
    lateinit var flCancel: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onlinematch_activity_matching)
        lavMatching = findViewById(R.id.lavMatching)
        tvMatchTitle = findViewById(R.id.tvMatchTitle)
        tvMatchCancel = findViewById(R.id.tvMatchCancel)
        flMatching = findViewById(R.id.flMatching)
        tvCancleDesc = findViewById(R.id.tvCancleDesc)
        tvWaitAgain = findViewById(R.id.tvWaitAgain)
        tvTryAgain = findViewById(R.id.tvTryAgain)
        flCancel = findViewById(R.id.flCancel)
        initData()

        (presenter as MatchIngPresenter).matchStatus.observe(this, Observer<Int?> {
            // Null or any status other than 0 and 1 leaves both panels and the animation as they
            // are.
            if (it == 0) {
                flMatching.visibility = View.VISIBLE
                flCancel.visibility = View.GONE
                lavMatching.playAnimation()
            } else if (it == 1) {
                flMatching.visibility = View.GONE
                flCancel.visibility = View.VISIBLE
                lavMatching.cancelAnimation()
                // This event is recorded each time status turns to 1, so every failed retry
                // records it again.
                ReportUtil.recordClick(574)
            }
        })
        (presenter as MatchIngPresenter).startMatch()
    }

    private fun initData() {
        initTitle(R.string.ol_match, true)
        // A ColorDrawable of 0 is fully transparent, so the layout behind the action bar shows
        // through.
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(0))
        ToolBarUtil.setupToolbar(getToolbar())
        val userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo()
        // Sex 0 picks R.string.ta2 and any other value picks R.string.ta1; the chosen string fills
        // the onlinematch_ing format.
        tvMatchTitle.text = Utils.formatString(HSingApplication.getStringRes(R.string.onlinematch_ing), HSingApplication.getStringRes(if (userInfo.getSex() == 0) R.string.ta2 else R.string.ta1))
        tvMatchCancel.text = HSingApplication.getStringRes(R.string.cancel)
        tvMatchCancel.setOnClickListener(this)
        tvWaitAgain.text = HSingApplication.getStringRes(R.string.wait_again)
        tvWaitAgain.setOnClickListener(this)
        tvTryAgain.text = HSingApplication.getStringRes(R.string.online_match_try_again)
        tvTryAgain.setOnClickListener(this)
        tvCancleDesc.text = HSingApplication.getStringRes(R.string.online_match_did_not_find)

        // The images folder is set before the animation JSON so that the image assets the JSON
        // refers to can be found when it loads.
        lavMatching.setImageAssetsFolder("lottie/onlinematch/zxpp/images")
        lavMatching.setAnimation("lottie/onlinematch/zxpp/zxpp.json")
    }

    override fun createPresenter(): MatchIngPresenter {
        return MatchIngPresenter()
    }

    override fun reportPageStart() {
        ReportUtil.recordClick(571)
    }

    fun getReportResume(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvMatchCancel -> {
                // 取消匹配
                finish()
                // finish() does not end this method, so the click is still recorded after the
                // close is requested.
                ReportUtil.recordClick(572)
            }
            R.id.tvTryAgain -> {
                // 重试
                (presenter as MatchIngPresenter).startMatch()
                ReportUtil.recordClick(576)
            }
            R.id.tvWaitAgain -> {
                // 等待再次
                finish()
                ReportUtil.recordClick(575)
            }
        }
    }
}
