/*
 * Shows a confirmation dialog for picking one room user in the heartbeat dating flow. It displays
 * the user's avatar, nick, 1-based position, and a she/he target line. On confirm, it passes the
 * user's uid to KRoomJNI.heartbeatDatingSelect. The caller must assign userInfo before the view is
 * created; if it is null, the dialog dismisses itself. Views are looked up lazily through
 * requireView, so they can only be touched once onCreateView has returned a view.
 */
package com.km.kroom.ui.fragment

import JNI.pack.KRoomJNI
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.km.live.R
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.ViewUtil
import de.hdodenhof.circleimageview.CircleImageView

class HeartbeatChoosingPeopleFragment : BaseDialogFragment(), View.OnClickListener {


    /**
     * Each lookup runs on first access and is then cached; accessing it before the fragment has a
     * view throws from requireView.
     */
    private val avatarView by lazy {
        requireView().findViewById<CircleImageView>(R.id.ivAvatar)!!
    }
    private val userNameLayout by lazy {
        requireView().findViewById<LinearLayout>(R.id.llUserName)!!
    }

    private val numberView by lazy {
        requireView().findViewById<TextView>(R.id.tvNumber)!!
    }

    private val nameView by lazy {
        requireView().findViewById<TextView>(R.id.tvName)!!
    }

    private val descView by lazy {
        requireView().findViewById<TextView>(R.id.tvDesc)!!
    }

    private val cancelView by lazy {
        requireView().findViewById<TextView>(R.id.tvCancel)!!
    }

    private val submitView by lazy {
        requireView().findViewById<TextView>(R.id.tvSubmit)!!
    }


    var userInfo: KRoomUserInfo? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.let {
                // The width is fixed at 268.8dp converted to pixels, and the height follows the
                // content.
                it.attributes.width = ViewUtil.dp2px(268.8f)
                it.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.kroom_fragment_heartbeat_choosing_pepople, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cancelView.text = HSingApplication.getStringRes(R.string.cancel)
        cancelView.setOnClickListener(this)

        submitView.text = HSingApplication.getStringRes(R.string.confirm)
        submitView.setOnClickListener(this)

        // With no user, the dialog closes at once and the avatar, name and number views are left
        // as laid out.
        if (userInfo == null) {
            dismissAllowingStateLoss()
        } else {
            ImageLoader.Holder.INSTANCE.loader.displayImage(userInfo?.propers?.avatar, avatarView)
            nameView.text = userInfo?.nick

            // The position is zero-based and shown as pos + 1, so pos 0 shows "1"; a missing pos
            // also shows "1".
            numberView.text = ((userInfo?.propers?.pos ?: 0) + 1).toString()

            // Only sex == 1 selects the "she" string; any other value, or a null, selects "he".
            val target = if (userInfo?.propers?.sex == 1) R.string.kroom_target_she else R.string.kroom_target_he

            descView.text = HSingApplication.getStringRes(target)
        }

    }


    companion object {

    }

    /**
     * Both buttons share this listener, and the view id decides the action.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvCancel -> dismissAllowingStateLoss()
            R.id.tvSubmit -> {
                // Confirm closes the dialog first, then sends the uid to native code only if
                // userInfo is non-null.
                dismissAllowingStateLoss()
                userInfo?.let {
                    KRoomJNI.heartbeatDatingSelect(it.uid)
                }
            }
        }
    }
}
