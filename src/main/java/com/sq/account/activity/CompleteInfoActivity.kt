/*
 * Runs a paged flow for filling in profile details, with thirteen fragments placed in a pager
 * whose positions act as page ids. Startup shows a loading state and asks the view model for the
 * score config and user info. The canFinish LiveData then either closes the screen or attaches the
 * pager and opens the first page. After each updateResult, the next id is taken from the view
 * model's missingFieldIds; when that list is empty, back handling runs. Back handling compares the
 * starting score finishScore with the edited percentage finishPre to set milestone flags and show
 * a reward dialog.
 */
package com.sq.account.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.View
import android.view.Window
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.km.base.ui.BaseViewModelActivity
import com.km.live.R
import com.sq.account.fragment.AboutYouGroupFragment
import com.sq.account.fragment.AreaFragment
import com.sq.account.fragment.BodyTypeFragment
import com.sq.account.fragment.ForgingFragment
import com.sq.account.fragment.HeightFragment
import com.sq.account.fragment.InfoPhotoFragment
import com.sq.account.fragment.InterestFragment
import com.sq.account.fragment.MakeFriendsFragment
import com.sq.account.fragment.PetFragment
import com.sq.account.fragment.ProfessionFragment
import com.sq.account.fragment.SchoolFragment
import com.sq.account.fragment.SelfIntroductionFragment
import com.sq.account.viewmodel.CompleteInfoViewModel
import com.sq.utils.htmltag.WrapperContentHandler
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.MainActivity
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.AndroidBug5497Workaround
import com.quavovo.hsing.utils.InputMethodUtils
import com.quavovo.hsing.utils.KeyboardUtil
import com.quavovo.hsing.utils.LoginedSPUtil
import com.quavovo.hsing.utils.PhotoInfo
import com.quavovo.hsing.utils.PhotoUtil
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter
import com.quavovo.hsing.utils.ToolBarUtil
import com.quavovo.hsing.views.NoSmoothViewPager
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.RcDialog
import java.util.ArrayList

/**
 * The view model is supplied through createViewModel. The action menu's progress label is
 * refreshed from finishPre.
 */
@Suppress("UNCHECKED_CAST")
class CompleteInfoActivity : BaseViewModelActivity<CompleteInfoViewModel>() {

    private var fromFirstPage: Boolean = false
    /**
     * The adapter is attached only inside the canFinish observer, so the pager has no pages while
     * loading.
     */
    lateinit var viewPager: NoSmoothViewPager
    private lateinit var mCompleteInfoAdapter: RTLSupportedFragmentStatePagerAdapter
    lateinit var viewLine: View
    /**
     * The options menu is inflated into this in-layout view, not into the menu the framework
     * passes.
     */
    private lateinit var action: ActionMenuView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.account_activity_complete_info)
        action = findViewById(R.id.action)
        viewLine = findViewById(R.id.view_line)
        viewPager = findViewById(R.id.viewPager)

        val toolbar: Toolbar = getToolbar()
        ToolBarUtil.setTitleAndBack(
            toolbar,
            this,
            "",
            resources.getDrawable(R.drawable.back_close),
            navigationClickListener,
            0
        )

        AndroidBug5497Workaround.applyWorkaround(this)
        // The view model's saveResult follows keyboard visibility: true when the keyboard is
        // shown, false when it is hidden.
        KeyboardUtil(this).setKeyboardChangeListener(object : KeyboardUtil.KeyboardChangeListener {
            override fun onKeyboardShown(keyboardHeight: Int) {
                viewModel.saveResult.value = true
            }

            override fun hideInputBar() {
                viewModel.saveResult.value = false
            }

        })

        // Defaults to false when the caller did not set the extra, as start() does.
        fromFirstPage = intent.getBooleanExtra("page_from_first", false)

        // List order defines the page index that "page_index" and missingFieldIds refer to; for
        // example, 2 is HeightFragment and 12 is InfoPhotoFragment. Reordering or inserting pages
        // changes what those ids point at.
        val fragments: ArrayList<Fragment> = ArrayList()
        fragments.add(MakeFriendsFragment())
        fragments.add(SelfIntroductionFragment())
        fragments.add(HeightFragment())
        fragments.add(BodyTypeFragment())
        fragments.add(AreaFragment())
        fragments.add(SchoolFragment())
        fragments.add(ProfessionFragment())
        fragments.add(ForgingFragment())
        fragments.add(PetFragment())
        fragments.add(InterestFragment())
        // Two pages share one fragment class and differ only by the argument 0 or 1.
        fragments.add(AboutYouGroupFragment.newInstance(0))
        fragments.add(AboutYouGroupFragment.newInstance(1))
        fragments.add(InfoPhotoFragment())

        // Built here but not set on the pager until canFinish reports true.
        mCompleteInfoAdapter =
            RTLSupportedFragmentStatePagerAdapter(supportFragmentManager, fragments)

        // Each update result closes the keyboard, then removes and shows the next missing page.
        // For example, with missing [4, 9], the first update jumps to page 4 and the second to
        // page 9. The third finds the list empty, gets -1 and runs onBackPressed, including its
        // dialog logic.
        viewModel.updateResult.observe(this, Observer {
            val window: Window = window
            InputMethodUtils.hideSoftInput(window.decorView)//关闭软键盘
            val integer: Int = viewModel.missingFieldIds.removeFirstOrNull() ?: -1
            if (integer < 0) {
                onBackPressed()
            } else {
                viewPager.currentItem = integer
            }
        })
        // hideLoading pairs with showLoading below. It runs on both outcomes, and false ends the
        // activity without attaching the pager.
        viewModel.canFinish.observe(this, Observer {
            hideLoading()

            if (it == false) {
                finish()
                return@Observer
            }

            viewPager.adapter = mCompleteInfoAdapter

            // Page choice order is: a non-negative "page_index" extra, then the first missing id,
            // then 0. The chosen value is removed from missingFieldIds as an element, not a
            // position, so later updates don't jump back to the page already on screen. If the
            // value is absent, nothing is removed.
            var index: Int = intent?.getIntExtra("page_index", -1) ?: -1
            val missedIds: MutableList<Int> = viewModel.missingFieldIds
            if (index < 0 && missedIds.isNotEmpty()) {
                index = missedIds[0]
            }
            index = if (index < 0) 0 else index
            viewModel.missingFieldIds.remove(index)

            viewPager.setCurrentItem(index, false)
        })
        // A new percentage triggers onPrepareOptionsMenu so the progress label is rebuilt.
        viewModel.finishPre.observe(this, Observer {
            invalidateOptionsMenu()
        })
        showLoading()
        viewModel.getUserFinishScaleConf()
        viewModel.loadUserInfo()
    }


    /**
     * Clears and re-inflates the action menu on every call. The percentage is 0 when finishPre is
     * unset and is capped at 100, so 130 shows as 100. The label is built as HTML with a custom
     * tag handler.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        action.menu.clear()
        menuInflater.inflate(R.menu.menu_action, action.menu)
        val finishScore: Int = viewModel.finishPre.value ?: 0
        action.menu.findItem(R.id.action_desc).title =
            Html.fromHtml(
                com.quavovo.hsing.utils.Utils.formatString(
                    HSingApplication.getStringRes(R.string.account_info_progress),
                    if (finishScore > 100) 100 else finishScore
                ),
                null,
                WrapperContentHandler()
            )
        return super.onPrepareOptionsMenu(menu)
    }

    override fun createViewModel(): CompleteInfoViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)
    }

    /**
     * Request codes 300 and 301 fill photo1 and photo2. Only the first returned photo is used, and
     * an empty result leaves the value unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            300, 301 -> PhotoUtil.handleActivityResult(
                requestCode,
                requestCode,
                resultCode,
                data,
                object : PhotoUtil.OnPhotoRestListener {

                    override fun onPhotoResult(photoInfos: ArrayList<PhotoInfo>) {
                        if (!photoInfos.isEmpty()) {
                            when (requestCode) {
                                300 -> viewModel.photo1.value = photoInfos[0]
                                301 -> viewModel.photo2.value = photoInfos[0]
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Posts event -626 when data changed, then picks the exit path from the starting score. Below
     * 40 and 40..99 have their own branches. A starting score of 100 or more goes straight to the
     * default back behaviour.
     */
    override fun onBackPressed() {
        if (viewModel.dataChanged) {
            EventBus.getInstance().post(EventBus.Event(-626))
        }

        val finishScore: Int = viewModel.finishScore
        // The edited value decides the outcome. It falls back to plain back when unset or below
        // 40. At 100 or more it sets the 100 flag and shows the completion dialog. From 40 to 99
        // it sets the 40 flag and continues to the dialog below.
        if (finishScore < 40) {//初始完善度低于40
            val scoreEdit: Int = viewModel.finishPre.value ?: return super.onBackPressed()
            when {
                scoreEdit >= 100 -> {//完善度达到100
                    val userInfoComplete = LoginedSPUtil.getInstance2()
                    // Each flag is written only once; later passes find it already true.
                    if (!userInfoComplete.getBoolean2("user_info_complete_100", false)) {
                        userInfoComplete.putBooleanAsync("user_info_complete_100", true)
                    }
                    return showCompleteDialog()
                }
                scoreEdit >= 40 -> {//完善度达到40
                    val userInfoComplete = LoginedSPUtil.getInstance2()
                    if (!userInfoComplete.getBoolean2(
                            "user_info_complete_40",
                            false
                        )
                    ) {
                        userInfoComplete.putBooleanAsync(
                            "user_info_complete_40",
                            true
                        )
                    }
                }
                else -> {
                    return super.onBackPressed()
                }
            }
            // The reward numbers come from the finishScoreList entries at score 40 and 100, when
            // those entries exist. For example, likes of 30 at 40 and 80 at 100 format the message
            // with 30 and 50, which is the remaining difference.
            var finishFirstLike = 50
            var complateLike = 20
            for (item in viewModel.finishScoreList) {
                when (item.score) {
                    100 -> {
                        complateLike = item.like
                    }
                    40 -> {
                        finishFirstLike = item.like
                    }
                }
            }
            // Both buttons finish the activity. The positive one also opens MainActivity with
            // "jump" and "child_jump" set to 0.
            RcConfirmDialog(this).apply {
                message = com.quavovo.hsing.utils.Utils.formatString(
                    HSingApplication.getStringRes(R.string.complete_account_info_from_to),
                    finishFirstLike, (complateLike - finishFirstLike)
                )
                positiveText =
                    HSingApplication.getStringRes(if (fromFirstPage) R.string.i_know else R.string.go_see_now)
                positiveListener =
                    object : GTDialogInterface.OnClickListener {
                        override fun onClick(dialog: RcDialog, which: Int) {
                            dialog.dismiss()
                            finish()
                            ActivityUtil.startActivitySafely(
                                this@CompleteInfoActivity,
                                Intent(this@CompleteInfoActivity, MainActivity::class.java)
                                    .putExtra("jump", 0)
                                    .putExtra(
                                        "child_jump",
                                        0
                                    )
                            )
                        }
                    }
                if (fromFirstPage) {
                    singleButton = true
                } else {
                    negativeText = HSingApplication.getStringRes(R.string.wait)
                    negativeListener =
                        object : GTDialogInterface.OnClickListener {
                            override fun onClick(dialog: RcDialog, which: Int) {
                                dialog.dismiss()
                                finish()
                            }
                        }
                }
            }.show()
            // Returns without super.onBackPressed because closing is left to the dialog buttons.
            return
        }

        // From a mid starting score, only reaching 100 shows a dialog; any other edited value
        // takes the plain back path.
        if (finishScore in 40..99) {
            val scoreEdit: Int = viewModel.finishPre.value ?: return super.onBackPressed()
            when {
                scoreEdit >= 100 -> {//完善度达到100
                    val userInfoComplete = LoginedSPUtil.getInstance2()
                    if (!userInfoComplete.getBoolean2("user_info_complete_100", false)) {
                        userInfoComplete.putBooleanAsync("user_info_complete_100", true)
                    }
                    return showCompleteDialog()
                }
                else -> return super.onBackPressed()
            }
        }
        super.onBackPressed()
    }

    /**
     * Shows the full-completion reward. It takes the like count from the first finishScoreList
     * entry with score 100 and defaults to 40 when there is none. The buttons behave as in the
     * onBackPressed dialog, controlled by fromFirstPage.
     */
    fun showCompleteDialog(){
        var complateLike = 40
        for (item in viewModel.finishScoreList) {
            if (item.score == 100) {
                complateLike = item.like
                break
            }
        }
        RcConfirmDialog(this).apply {
            message = com.quavovo.hsing.utils.Utils.formatString(
                HSingApplication.getStringRes(R.string.complete_account_info_num),
                complateLike
            )
            positiveText =
                HSingApplication.getStringRes(if (fromFirstPage) R.string.i_know else R.string.go_see_now)
            positiveListener =
                object : GTDialogInterface.OnClickListener {
                    override fun onClick(dialog: RcDialog, which: Int) {
                        dialog.dismiss()
                        finish()
                        ActivityUtil.startActivitySafely(
                            this@CompleteInfoActivity,
                            Intent(this@CompleteInfoActivity, MainActivity::class.java)
                                .putExtra("jump", 0)
                                .putExtra(
                                    "child_jump",
                                    0
                                )
                        )
                    }
                }
            if (fromFirstPage) {
                singleButton = true
            } else {
                negativeText = HSingApplication.getStringRes(R.string.wait)
                negativeListener =
                    object : GTDialogInterface.OnClickListener {
                        override fun onClick(dialog: RcDialog, which: Int) {
                            dialog.dismiss()
                            finish()
                        }
                    }
            }
        }.show()
    }

    companion object {

        /**
         * Always launches with fromFirstPage false, which gives the two-button dialogs.
         */
        fun start(context: Context, pageIndex: Int) {
            launch(context, pageIndex, false)
        }

        /**
         * A negative pageIndex lets onCreate open the first missing page, or page 0 when nothing
         * is missing.
         */
        fun launch(context: Context, pageIndex: Int, fromFirstPage: Boolean) {
            ActivityUtil.startActivitySafely(
                context,
                Intent(context, CompleteInfoActivity::class.java)
                    .putExtra("page_index", pageIndex)
                    .putExtra("page_from_first", fromFirstPage)
            )
        }

    }

}
