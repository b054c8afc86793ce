/*
 * Runs the KTV panel of a room: it inflates a layout into the container, wires its click handlers,
 * and switches among the normal, ready, sing and audience subviews as core callbacks arrive. Each
 * sing-state change picks the visible subview by mode, then writes that mode into the matching
 * entry of the shared KtvSongListManager and notifies its callbacks. inflateViews must run before
 * any callback, because the lateinit views are assigned only there. The fade animator reveals the
 * sing setting and next buttons after a delay, and release removes the layout and informs the
 * presenter and event bus.
 */
package com.km.kroom.game.internal

import JNI.pack.KRoomJNI

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.km.kroom.KRoomCore
import com.km.kroom.KRoomPresenter
import com.km.kroom.KtvSongListManager
import com.km.kroom.entity.KtvMicInfo
import com.km.kroom.game.KTVCore
import com.km.kroom.ui.IKoomView
import com.km.kroom.ui.adapter.ISeatAdapter
import com.km.kroom.ui.view.KTVAudienceView
import com.km.kroom.ui.view.KTVNormalView
import com.km.kroom.ui.view.KTVReadyView
import com.km.kroom.ui.view.KTVSingView
import com.km.live.R
import com.sq.view.RatioFrameLayout
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.ReportUtil

import org.json.JSONObject

/**
 * Passes null as the third argument to BaseGameTypeView; ktvCore is kept in a field so callbacks
 * and click handlers read its current singState at the moment they run.
 */
class KTVViewDelegate(iKoomView: IKoomView, bottomLayout: FrameLayout, seatAdapter: ISeatAdapter, ktvCore: KTVCore) :
    BaseGameTypeView(iKoomView, bottomLayout, null), IKTVView,
    View.OnClickListener {
    /**
     * Stays null until inflateViews builds the layout; it also guards against inflating twice and
     * lets release skip removal when nothing was added.
     */
    var ktvLayout: RatioFrameLayout? = null
    /**
     * These lateinit views are assigned only in inflateViews; a callback arriving earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var normalView: KTVNormalView
    lateinit var readyView: KTVReadyView
    lateinit var audienceView: KTVAudienceView
    lateinit var singView: KTVSingView
    lateinit var actionLayout: View
    lateinit var songLayout: View
    lateinit var orderedLayout: View
    lateinit var songCountText: TextView
    lateinit var settingButton: ImageView
    lateinit var singSettingButton: ImageView
    lateinit var singNextButton: ImageView
    var ktvCore: KTVCore = ktvCore
    /**
     * Animates from 0 to 1 and drives the alpha of the two sing buttons; its listeners are
     * attached once, on first inflate.
     */
    var fadeAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)

    /**
     * The settings button is shown only for admin roles, after the admin controls are refreshed.
     */
    override fun onRoleChanged(role: Int) {
        updateAdminControls()
        settingButton.visibility = if (KRoomUserInfo.isAdmin(role)) View.VISIBLE else View.GONE
    }

    override fun onMicChanged(micIndex: Int, micState: Int) {
        updateAdminControls()
    }

    /**
     * Clears the singleton's list and then adds all entries, so the manager holds exactly the new
     * list; for example, 3 songs show "3" before the callbacks are told.
     */
    override fun onSongListUpdated(songList: List<KtvMicInfo>, result: JSONObject) {
        songCountText.text = songList.size.toString()
        val manager = KtvSongListManager.getInstance()
        manager.micInfos.clear()
        manager.micInfos.addAll(songList)
        for (callback in manager.callBacks) {
            callback.onListChanged()
        }
        updateAdminControls()
    }

    /**
     * The sing dialog is dismissed first; a mode other than 0, 2 or 4 changes no view but still
     * updates the manager entry below.
     */
    override fun onSingStateChanged(singState: KTVCore.SingState) {
        KRoomPresenter.getInstance().dismissSingDialog()
        when (singState.mode) {
            0 -> {
                normalView.visibility = View.VISIBLE
                readyView.visibility = View.GONE
                audienceView.visibility = View.GONE
                singView.visibility = View.GONE
                singSettingButton.visibility = View.GONE
                singNextButton.visibility = View.GONE

                updateAdminControls()
            }
            2 -> {
                singSettingButton.visibility = View.GONE
                singNextButton.visibility = View.GONE

                readyView.visibility = View.VISIBLE
                normalView.visibility = View.GONE
                audienceView.visibility = View.GONE
                singView.visibility = View.GONE
                songLayout.visibility = View.VISIBLE

                readyView.bindUserInfo(singState.getUserInfo())
                // Only the local user named in the sing state starts singing. Song id 0 uses the
                // no-bgm string; a known song uses its name; otherwise the local file name is
                // used, and a missing file leaves it empty.
                if (HSingApplication.getInstance().uid == singState.userId) {
                    val songName: String?
                    if (singState.songId == 0) {
                        songName = HSingApplication.getStringRes(R.string.no_bgm_sing)
                    } else {
                        val ktvSongInfo = ktvCore.getSong(singState.songId)
                        if (ktvSongInfo != null) {
                            songName = ktvSongInfo.name
                        } else {
                            var songTitle: String? = ""
                            val musicFile =
                                KtvSongListManager.getInstance().findMp3File(singState.songId)
                            if (musicFile != null && musicFile.exists()) {
                                // Splitting on the regex for a dot and taking piece 0 keeps the
                                // text before the first dot, e.g. "song.v2.mp3" gives "song"; a
                                // name without a dot stays whole.
                                songTitle = musicFile.name.split("\\.".toRegex()).toTypedArray()[0]
                            }
                            songName = songTitle
                        }
                    }
                    KRoomPresenter.getInstance().startSinging(songName, singState.micIndex)
                }
            }
            4 -> {
                normalView.visibility = View.GONE
                songLayout.visibility = View.VISIBLE
                if (HSingApplication.getInstance().uid == singState.userId) {
                    audienceView.visibility = View.GONE
                    singView.bindUserInfo(singState.getUserInfo())
                    singView.refreshDisplay()
                    val location = intArrayOf(0, 0)
                    var isAnimation = false
                    // Animates only when the ready view is visible, its avatar is laid out (width
                    // above 0) and the fade is not running; otherwise location stays (0, 0) and
                    // isAnimation is false, though the sizes are still passed.
                    if (readyView.visibility == View.VISIBLE &&
                        readyView.visibility == View.VISIBLE &&
                        readyView.avatarView.width > 0 &&
                        !fadeAnimator.isRunning
                    ) {
                        // The avatar's window coordinates become the starting translation from
                        // which singView animates.
                        readyView.avatarView.getLocationInWindow(location)
                        readyView.startAnimation(readyView.fadeOutAnimation)
                        isAnimation = true
                    }
                    val translationX = location[0]
                    val translationY = location[1]
                    val viewWidth = readyView.avatarView.width
                    val viewHeight = readyView.avatarView.height
                    singView.showSingView(isAnimation, translationX, translationY, viewWidth, viewHeight)
                } else {
                    singView.visibility = View.GONE
                    readyView.visibility = View.GONE
                    audienceView.updateUserInfo(singState.getUserInfo())
                    audienceView.visibility = View.VISIBLE
                    audienceView.updateSongInfo(singState.startTime)
                }
                // Started in both branches; its start listener, not this code, decides which sing
                // buttons become visible.
                fadeAnimator.start()
            }
        }

        // Marks the first entry whose seq equals micIndex with the new mode and stops there; with
        // no match, nothing changes but the callbacks still fire.
        val manager = KtvSongListManager.getInstance()
        if (manager.micInfos == null) return
        for (index in manager.micInfos.indices) {
            val songInfo = manager.micInfos[index]
            if (songInfo.seq == singState.micIndex) {
                songInfo.status = singState.mode
                break
            }
        }

        for (callback in manager.callBacks) {
            callback.onListChanged()
        }
    }

    /**
     * Acts only for users other than the singer while mode is 4; the next button shows only when
     * isHasBM is true and the user is a manager.
     */
    override fun updateSingNextButton(isHasBM: Boolean) {
        if (HSingApplication.getInstance().uid == ktvCore.singState.userId) {
            return
        }
        if (ktvCore.singState.mode != 4) {
            return
        }
        if (isHasBM && KRoomCore.getInstance().isManager()) {
            singNextButton.visibility = View.VISIBLE
        } else {
            singNextButton.visibility = View.GONE
        }
    }

    override fun showCutOrDeleteSongDialog(songName: String?, type: Int) {
        KRoomPresenter.getInstance().showStopSongDialog(songName, type)
    }

    /**
     * Does nothing outside mode 0. When the admin-control property is 1 and the mic list is
     * non-empty, the song layout and waiting state show; otherwise the admin view follows the
     * user's role.
     */
    fun updateAdminControls() {
        if (ktvCore.singState.mode != 0) {
            return
        }
        if (KRoomJNI.get().getPropers().ktv_admin_control == 1 && ktvCore.micList.size > 0) {
            songLayout.visibility = View.VISIBLE
            normalView.setWaitingState(true)
        } else {
            songLayout.visibility = View.GONE
            normalView.setWaitingState(false)

            val userInfo = KRoomCore.getInstance().getMyUserInfo()
            normalView.adminView.visibility =
                if (KRoomUserInfo.isAdmin(userInfo.role)) View.VISIBLE else View.GONE
        }
    }

    /**
     * In mic model 1 a seat is needed before choosing a song; every other model opens song
     * selection directly.
     */
    fun onSelectSongClick() {
        ReportUtil.recordClick(622)

        // Sing-in-seat mode: the user needs a seat before choosing a song
        if (ktvCore.micModel == 1) {
            var hasMySeat = false
            // If the user already sits in a seat, selection opens at once; hasMySeat becomes true
            // as soon as any seat is null.
            for (seat in KRoomCore.getInstance().seats) {
                if (seat != null && seat.uid == HSingApplication.getInstance().uid) {
                    KRoomPresenter.getInstance().showSongSelection()
                    return
                }
                if (seat == null) {
                    hasMySeat = true
                }
            }
            val kRoomCore = KRoomCore.getInstance()
            val kRoom = kRoomCore.getRoom() ?: return
            val userInfo = kRoomCore.getMyUserInfo()
            // A toast is shown when the room's micMode is nonzero and the user cannot handle it,
            // or when no null seat exists; otherwise joinMic is called and selection opens.
            if ((kRoom.micMode != 0 && userInfo?.canHandle() != true) || !hasMySeat) {
                koomView.showToast(R.string.apply_for_seats_before_sing)
            } else {
                KRoomJNI.joinMic(HSingApplication.getInstance().uid, -1, 0, 0)
                KRoomPresenter.getInstance().showSongSelection()
            }
        } else {
            KRoomPresenter.getInstance().showSongSelection()
        }
    }

    /**
     * Maps clicked view ids to dialogs; ivSingNext cuts the song identified by the current
     * singState's userId and micIndex.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivSelectSong ->
                onSelectSongClick()
            R.id.llOrdered -> {
                KRoomPresenter.getInstance().showKtvSongDialog()
                ReportUtil.recordClick(623)
            }
            R.id.ivSingSetting -> {
                KRoomPresenter.getInstance().showSingSettingDialog()
                ReportUtil.recordClick(626)
            }
            R.id.ivSingNext -> {
                ReportUtil.recordClick(625)
                KRoomJNI.cutSong(
                    ktvCore.singState.userId,
                    ktvCore.singState.micIndex,
                    0
                )
            }
            R.id.ivSetting -> KRoomPresenter.getInstance().showSettingDialog()
            else -> {
            }
        }
    }

    /**
     * Removes the layout only if it was inflated, destroys the seat adapter when present, releases
     * the presenter's KTV state and posts an event with its flag set.
     */
    override fun release() {
        if (ktvLayout != null) {
            container.removeView(ktvLayout)
        }
        seatAdapter?.destroy()

        KRoomPresenter.getInstance().releaseKtv()

        EventBus.getInstance().post(EventBus.Event(-610).also { it.flag = true })
    }

    /**
     * Only the first call builds and wires the layout; later calls just reset the fade timing and
     * notify the view.
     */
    override fun inflateViews() {
        if (ktvLayout == null) {
            //create layout
            ktvLayout = LayoutInflater.from(HSingApplication.getInstance())
                .inflate(R.layout.kroom_mode_ktv, container, false) as RatioFrameLayout
            container.addView(ktvLayout)
            // Sets the layout's height ratio to 0.5.
            ktvLayout!!.setHeightRatio(0.5f)

            normalView = ktvLayout!!.findViewById(R.id.normalView)!!
            normalView.findViewById<View>(R.id.tvAction).setOnClickListener {
                onSelectSongClick()
            }
            readyView = ktvLayout!!.findViewById(R.id.readyView)!!
            audienceView = ktvLayout!!.findViewById(R.id.audienceView)!!
            // The avatar opens a user card whose only field set is the uid, read from singState at
            // click time.
            audienceView.findViewById<View>(R.id.ivAvatar).setOnClickListener {
                val userInfo = KRoomUserInfo()
                userInfo.uid = ktvCore.singState.userId
                koomView.showUserCard(userInfo)
            }
            singView = ktvLayout!!.findViewById(R.id.singView)!!
            actionLayout = ktvLayout!!.findViewById(R.id.llAction)!!
            songLayout = ktvLayout!!.findViewById(R.id.llSong)!!
            songCountText = ktvLayout!!.findViewById(R.id.tvSongCount)!!
            ktvLayout!!.findViewById<View>(R.id.ivSelectSong).setOnClickListener(this)
            orderedLayout = ktvLayout!!.findViewById(R.id.llOrdered)!!
            orderedLayout.setOnClickListener(this)
            settingButton = ktvLayout!!.findViewById(R.id.ivSetting)!!
            settingButton.setOnClickListener(this)
            singSettingButton = ktvLayout!!.findViewById(R.id.ivSingSetting)!!
            singSettingButton.setOnClickListener(this)
            singNextButton = ktvLayout!!.findViewById(R.id.ivSingNext)!!
            singNextButton.setOnClickListener(this)

            val kRoomCore = KRoomCore.getInstance()
            // Applies the current role once, so the settings button matches it from the start.
            onRoleChanged(kRoomCore.getMyUserInfo().role)
            // When the fade starts, the singer gets both sing buttons; a non-singer who is a
            // manager gets only the next button, and their alpha then rises from 0 to 1.
            fadeAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    if (ktvCore.singState.userId == HSingApplication.getInstance().uid) {
                        singSettingButton.visibility = View.VISIBLE
                        singNextButton.visibility = View.VISIBLE
                    } else {
                        if (KRoomCore.getInstance().isManager()) {
                            singNextButton.visibility = View.VISIBLE
                        }
                    }
                }
            })
            fadeAnimator.addUpdateListener {
                val value = it.animatedValue as Float
                singSettingButton.alpha = value
                singNextButton.alpha = value
            }
        }

        // Set on every call: the buttons appear after a 480 ms delay and fade in over 740 ms.
        fadeAnimator.startDelay = 480L
        fadeAnimator.duration = 740L
        koomView.onModeViewShown()
    }
}
