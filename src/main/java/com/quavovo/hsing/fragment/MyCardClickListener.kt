/*
 * Starts the my-card screen from the fragment's context, then records the click.
 */
package com.quavovo.hsing.fragment

import android.content.Intent
import android.view.View
import com.quavovo.hsing.activity.MyCardActivity
import com.quavovo.hsing.utils.ReportUtil

// 查看我的卡片
class MyCardClickListener(val fragment: MakePairFragment2) : View.OnClickListener {
    override fun onClick(v: View) {
        // With no context, as when the fragment is detached, no screen starts, but the click is
        // still recorded.
        fragment.context?.startActivity(
            Intent(
                fragment.context,
                MyCardActivity::class.java
            )
        )
        ReportUtil.recordClick(798)
    }
}
