/*
 * Shows a cave screen for a user. On creation it observes the presenter's cave info and then asks
 * the presenter to load it. Each update picks one of two fragments by cp_id and rebuilds a custom
 * ActionMenuView whose single item changes form and click target depending on whether a pairing
 * exists and whether the logged-in user is its owner or partner. The owner or partner opens
 * CPCaveMoreActivity for result 1001, and an OK result closes this screen.
 */
package com.sq.cp.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.widget.ActionMenuView
import androidx.lifecycle.Observer
import com.km.base.ui.BaseMVPActivity
import com.km.base.ui.IPresenter
import com.km.live.R
import com.sq.cp.contract.CPCavePresenter
import com.sq.cp.entity.CPCaveInfo
import com.sq.cp.ui.fragment.CPCaveFragment
import com.sq.cp.ui.fragment.CPNoTFragment
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ToolBarUtil

class CPCaveActivity : BaseMVPActivity<CPCavePresenter>() {

    /**
     * Starts as the logged-in user's id and is overwritten in createPresenter with the intent's
     * param_uid; the fragment gets whatever value it holds when the observer fires.
     */
    private var uid: Int

    private lateinit var action: ActionMenuView

    /**
     * Picks the normal or gray icon and whether the "more" title gets its 60% white span; reset to
     * true on every cave info update.
     */
    var descEnabled = true

    init {
        uid = HSingApplication.getInstance().uid
    }

    /**
     * The inverse of the local flag.
     */
    fun isDescDisabled(): Boolean {
        return !descEnabled
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1001 is the request code used when opening CPCaveMoreActivity below, so only an OK
        // result from that screen finishes this one.
        if (resultCode == Activity.RESULT_OK && 1001 == requestCode) finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cp_activity_cp_cave)
        val flContainer: FrameLayout = findViewById(R.id.flContainer)
        action = findViewById(R.id.action)
        initTitle(R.string.cp_cave, true)
        supportActionBar!!.setBackgroundDrawable(
            ColorDrawable(
                HSingApplication.getColorRes(
                    R.color.transparent
                )
            ))
        ToolBarUtil.setupToolbar(getToolbar())
        // Null values are skipped by it?.apply; each non-null value replaces the container, for
        // example cp_id 0 shows CPNoTFragment tagged "not" and cp_id 5 shows CPCaveFragment tagged
        // "CP".
        presenter.caveInfoLiveData.observe(this, Observer {
            it?.apply {
                if (cp_id > 0) supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.flContainer,
                        CPCaveFragment.newInstance(uid, it),
                        "CP"
                    ).commit()
                else supportFragmentManager.beginTransaction()
                    .replace(R.id.flContainer, CPNoTFragment(), "not").commit()

                descEnabled = true
                // Makes onPrepareOptionsMenu run again so the action item reflects the new cave
                // info and flag.
                invalidateOptionsMenu()
            }
        })
        presenter.loadCaveData()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Items live in the separate ActionMenuView, not the framework menu, so it is cleared
        // before inflating to avoid duplicates on every invalidation.
        action.menu.clear()
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_action, action.menu)
        // Branch order matters: a missing value counts as cp_id 0 and takes the icon branch before
        // the owner check; the owner or partner check compares ownerInfo.uid or cpInfo.uid with
        // the logged-in uid, not the uid field.
        when {
            (presenter.caveInfoLiveData.value?.cp_id ?: 0) <= 0
            -> action.menu.findItem(R.id.action_desc).setIcon(if (descEnabled) R.drawable.action_desc_61 else R.drawable.action_desc_gray_61)
            // the current user is the cave owner or the partner
            presenter.caveInfoLiveData.value != null && presenter.caveInfoLiveData.value!!.ownerInfo != null && presenter.caveInfoLiveData.value!!.ownerInfo?.uid == HSingApplication.getInstance().uid || presenter.caveInfoLiveData.value != null && presenter.caveInfoLiveData.value!!.cpInfo != null && presenter.caveInfoLiveData.value!!.cpInfo?.uid == HSingApplication.getInstance().uid
            -> {
                val ssb = SpannableString.valueOf(HSingApplication.getStringRes(R.string.more))
                // With descEnabled false the title keeps its default color.
                if (descEnabled) ssb.setSpan(
                    ForegroundColorSpan(HSingApplication.getColorRes(R.color.pure_white_60)),
                    0,
                    ssb.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                action.menu.findItem(R.id.action_desc).title = ssb
            }
            else -> action.menu.findItem(R.id.action_desc).setIcon(if (descEnabled) R.drawable.action_desc_61 else R.drawable.action_desc_gray_61)
        }

        // The listener is replaced on each prepare and repeats the same three-way test, so a click
        // always matches the form the item is shown in.
        action.setOnMenuItemClickListener(
            object : ActionMenuView.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when (item.itemId) {
                        R.id.action_desc -> {
                            when {
                                (presenter.caveInfoLiveData.value?.cp_id
                                        ?: 0) <= 0 -> {
                                    val intent = Intent(this@CPCaveActivity, BaseWebViewActivity::class.java)
                                    intent.putExtra("base_webview_url", Constants.URL_CP_CAVE_DESC)
                                    ActivityUtil.startActivitySafely(this@CPCaveActivity, intent)
                                    return true
                                }
                                presenter.caveInfoLiveData.value != null && presenter.caveInfoLiveData.value!!.ownerInfo != null && presenter.caveInfoLiveData.value!!.ownerInfo?.uid == HSingApplication.getInstance().uid || presenter.caveInfoLiveData.value != null && presenter.caveInfoLiveData.value!!.cpInfo != null && presenter.caveInfoLiveData.value!!.cpInfo?.uid == HSingApplication.getInstance().uid
                                -> {
                                    // The whole cave info goes along as param_cp_cave_info; the
                                    // value is non-null here because the cp_id branch above
                                    // already handled null.
                                    ActivityUtil.startActivityForResult(
                                        this@CPCaveActivity,
                                        Intent(this@CPCaveActivity, CPCaveMoreActivity::class.java)
                                            .putExtra(
                                                "param_cp_cave_info",
                                                presenter.caveInfoLiveData.value!!
                                            ),
                                        1001
                                    )
                                    return true
                                }
                                else -> {
                                    val intent = Intent(this@CPCaveActivity, BaseWebViewActivity::class.java)
                                    intent.putExtra("base_webview_url", Constants.URL_CP_CAVE_DESC)
                                    ActivityUtil.startActivitySafely(this@CPCaveActivity, intent)
                                    return true
                                }
                            }
                        }
                    }
                    // Any other item id is left unhandled.
                    return false
                }
            })

        // The framework menu is passed through untouched; all visible items come from the action
        // view.
        return super.onPrepareOptionsMenu(menu)
    }

    override fun reportPageStart() {
        ReportUtil.recordClick(743)
    }

    override fun createPresenter(): CPCavePresenter =
        CPCavePresenter(intent.getIntExtra("param_uid", HSingApplication.getInstance().uid).also { uid = it })

    companion object {

        // Entry point for other screens; uid becomes the param_uid extra read in createPresenter.
        fun start(context: Context, uid: Int) {
            ActivityUtil.startActivitySafely(context, Intent(context, CPCaveActivity::class.java)
                .putExtra("param_uid", uid))
        }
    }
}
