/*
 * Receives the outcome of a greeting. On success it records the greeting on the row's bean, posts
 * the row position through accostCount, and stores it in a per-user disk cache.
 */
package com.sq.pair.viewmodel

import com.sq.pair.entity.AccostUserV2
import com.sq.utils.ACache
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.AccostGitfActivity
import com.quavovo.hsing.utils.FileUtil
import java.io.File

class AccostResultListener(
    private val viewModel: AccostViewModel,
    private val bean: AccostUserV2.ListBean,
    private val position: Int
): AccostGitfActivity.AccostListener {
    override fun onAccostResult(isAccosted: Boolean) {
        if (isAccosted) {
            bean.accosted_client = true
            viewModel.accostCount.value = position
            val accostRootPath = FileUtil.accostPath()
            // The cache directory is named after the logged-in uid, and the value "1" is keyed by
            // the greeted uid.
            ACache.get(File(accostRootPath, HSingApplication.getInstance().uid.toString())).put(bean.uid.toString(), "1")
        }
    }
}
