/*
 * Hosts GuardianListFragment in the flContent container under the my-guardian title. It stores the
 * uid from the launching intent on a GuardianViewModel obtained for this activity. The uid is
 * written on every creation, including recreation, but the fragment is added only when there is no
 * saved state, since the fragment manager restores it after that.
 */
package com.sq.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.km.live.R
import com.sq.account.fragment.GuardianListFragment
import com.sq.account.viewmodel.GuardianViewModel
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.utils.ActivityUtil

/**
 * The guardians of one user, listed by GuardianListFragment; the uid goes to the list's view
 * model, which the fragment shares with this activity.
 */
class GuardianActivity : BasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_activity_guardian)
        initTitle(R.string.my_guardian, true)
        // A launch without the extra sets uid 0.
        ViewModelUtils.obtainViewModelDefault(this, GuardianViewModel::class.java).uid =
            intent.getIntExtra(EXTRA_UID, 0)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flContent, GuardianListFragment())
                .commit()
        }
    }

    class Launcher {
        fun start(context: Context?, uid: Int) {
            // A null context is ignored; any other context goes through
            // ActivityUtil.startActivitySafely.
            if (context == null) {
                return
            }
            ActivityUtil.startActivitySafely(
                context,
                Intent(context, GuardianActivity::class.java).putExtra(EXTRA_UID, uid)
            )
        }
    }

    companion object {
        private const val EXTRA_UID = "extra_uid"

        @JvmField
        val launcher = Launcher()
    }
}
