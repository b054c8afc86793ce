/*
 * Hosts a SongFragment in subLayout for one DynamicItem passed as a serializable extra, and titles
 * the screen with that item's chorus_count. The item is stored on the shared SongPresenter before
 * the fragment is added, so the fragment can read it from there.
 */
package com.sq.dynamic.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.km.base.ui.BaseViewModelActivity
import com.km.live.R
import com.sq.dynamic.contract.SongPresenter
import com.sq.dynamic.ui.fragment.SongFragment
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.DynamicItem
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils

class SongOtherActivity : BaseViewModelActivity<SongPresenter>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dynamic_activity_song_ohter)
        val serializableExtra = intent.getSerializableExtra("param_info")
        // The cast throws if param_info is missing or is not a DynamicItem, so callers must always
        // supply one.
        val info = serializableExtra as DynamicItem
        ReportUtil.recordClick(373)
        viewModel.item = info
        // A model of 0 uses the num_sing title format; any other value uses num_chorus. Both
        // formats are filled with the same chorus_count.
        if (info.model == 0) {
            initTitle(
                Utils.formatString(
                    HSingApplication.getStringRes(R.string.num_sing),
                    info.chorus_count
                ), true
            )
        } else {
            initTitle(
                Utils.formatString(
                    HSingApplication.getStringRes(R.string.num_chorus),
                    info.chorus_count
                ), true
            )
        }
        supportFragmentManager.beginTransaction().apply {
            val instance: Fragment = SongFragment()
            instance.arguments = Bundle()
            // Replacing under the tag "song" keeps a single fragment in subLayout even when the
            // activity is recreated.
            replace(R.id.subLayout,instance,"song")
            commitAllowingStateLoss()
        }
    }

    override fun createViewModel(): SongPresenter {
        return ViewModelUtils.obtainViewModelDefault(this, SongPresenter::class.java)
    }


    companion object {}
}
