/*
 * Shows a bottom dialog where the user picks a song type for the current room and applies it. Room
 * types come from SquareManger: if its cached list is already filled, it is passed straight to
 * onRoomTypesResult. Otherwise the fragment registers as a callback, requests the list, and
 * unregisters when dismissed. Taps on the grid update roomType and re-mark the selection. The
 * confirm button reads the selected item and either switches the room's game or updates its music
 * list through KRoomJNI, then dismisses.
 */
package com.km.kroom.ui.fragment

import JNI.pack.KRoomJNI
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.km.kroom.KRoomCore
import com.km.kroom.KRoomPresenter
import com.km.kroom.ui.adapter.RoomSongTypeAdapter
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.model.HotRoomItem
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.model.KRoomInfo
import com.quavovo.hsing.model.KTVCharmItem
import com.quavovo.hsing.model.RoomCofig
import com.quavovo.hsing.model.RoomTypeItem
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.SquareManger
import com.quavovo.hsing.views.RCToast

class ModeSingFragment : BaseBottomDialogFrament(), SquareManger.ISquareCallback,
    RoomSongTypeAdapter.RoomSongTypeClickListener
{
    companion object{

    }
    // Set once from the room info when the fragment object is built, so the room's current type is
    // what gets highlighted until the user taps another.
    var roomType = KRoomJNI.fetchRoomInfo().type
    lateinit var calculatorIcon: ImageView
    lateinit var calculatorLayout: RelativeLayout
    lateinit var calculatorText: TextView
    lateinit var confirmText: TextView
    lateinit var musicText: TextView
    lateinit var selectSongTypeText: TextView
    lateinit var songTypeAdapter: RoomSongTypeAdapter
    lateinit var songTypeList: RecyclerView
    // The adapter reports the tapped item's type. Storing it and then refreshing moves the
    // highlight to the tapped item.
    override fun onSongTypeClick(roomType:Int){
        this.roomType = roomType
        this.refreshSelection()
    }

    fun isFullWidth():Boolean{
        return true
    }

    // Adapter contents are replaced only on success. A successful result with a null list empties
    // the grid, and a failed result leaves the existing items untouched.
    override fun onRoomTypesResult(z: Boolean, arrayList: ArrayList<RoomTypeItem>?) {
        if (z) {
            val adapter = songTypeAdapter
            adapter.items.clear()
            if (arrayList != null) {
                adapter.items.addAll(arrayList)
            }
            adapter.notifyDataSetChanged()
        }
    }

    // Marks the item whose type matches the current room type as selected
    fun refreshSelection() {
        val totalSize: Int = this.songTypeAdapter.items.size
        for (i in 0 until totalSize) {
            // Items with the same type as roomType are all marked, so duplicate types can give
            // several selected items. The confirm handler uses only the first of them.
            songTypeAdapter.items[i]!!.isSelect = songTypeAdapter.items[i]!!.type == roomType
        }
        this.songTypeAdapter.notifyDataSetChanged()
    }

    // These ISquareCallback results have empty bodies. This dialog reacts only to room types.
    override fun onMyRoomsResult(
        z: Boolean,
        arrayList: ArrayList<KRoom>?,
        arrayList2: ArrayList<KRoom>?,
        arrayList3: ArrayList<KRoom>?
    ) {
    }

    override fun onRecommendUsersResult(z: Boolean, arrayList: ArrayList<HotRoomItem>?) {
    }

    override fun onRecommendRoomsResult(z: Boolean, arrayList: ArrayList<HotRoomItem>?, i: Int) {
    }

    override fun onRoomBaseConfigResult(
        z: Boolean,
        arrayList: ArrayList<RoomTypeItem>?,
        list: ArrayList<RoomCofig>?
    ) {
    }

    override fun onCreateRoomResult(
        success: Boolean,
        lastPlayerId: Int,
        playTimes: Int
    ) {
    }

    override fun onRankCarouselResult(success: Boolean, list: ArrayList<KTVCharmItem>?) {
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.kroom_fragment_mode_sing, viewGroup, false)
    }

    // Removing the callback here pairs with the registration in onViewCreated, so SquareManger
    // stops calling a dismissed dialog.
    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        val squareManger = SquareManger.getInstance()
        squareManger.removeCallback(this)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        selectSongTypeText = view.findViewById(R.id.tv_select_song_type)!!
        musicText = view.findViewById(R.id.tvMusic)!!
        songTypeList = view.findViewById(R.id.rv_song_type)!!
        val songTypeLayout: LinearLayout = view.findViewById(R.id.ll_song_type)!!
        calculatorText = view.findViewById(R.id.tvCalulator)!!
        calculatorIcon = view.findViewById(R.id.ivCalulator)!!
        calculatorLayout = view.findViewById(R.id.rlCalulator)!!
        confirmText = view.findViewById(R.id.tvAction)!!
        selectSongTypeText.text = HSingApplication.getStringRes(R.string.select_song_type)
        confirmText.text = HSingApplication.getStringRes(R.string.confirm_change)
        // Only roomMode 1 shows the counter-reset row. The confirm handler checks this visibility
        // before resetting charm.
        var isVDKTV: Boolean = KRoomCore.getInstance().roomMode == 1
        calculatorLayout.visibility = if (isVDKTV) View.VISIBLE else View.GONE
        calculatorText.text = HSingApplication.getStringRes(R.string.reset_counter_tips)
        songTypeAdapter = RoomSongTypeAdapter()
        songTypeAdapter.clickListener = this
        // Song types are laid out two per row.
        songTypeList.layoutManager = GridLayoutManager(HSingApplication.getInstance(), 2)
        songTypeList.adapter = songTypeAdapter
        var squareManger: SquareManger = SquareManger.getInstance()
        // With a cached list, items load synchronously, so the refreshSelection call at the end of
        // this method already has items to mark.
        if (squareManger.roomTypes.size > 0) {
            val squareManger2 = SquareManger.getInstance()
            onRoomTypesResult(true, squareManger2.roomTypes)
        } else {
            val manger = SquareManger.getInstance()
            // Removing before adding keeps the fragment from being registered twice if its view is
            // created again.
            manger.removeCallback(this)
            manger.addCallback(this)
            SquareManger.getInstance().requestRoomTypes()
        }
        // The icon's selected state works as a checkbox that the confirm handler reads.
        calculatorIcon.setOnClickListener {
            it.isSelected = !it.isSelected
        }
        confirmText.setOnClickListener {
            val len: Int = this.songTypeAdapter.items.size
            // Items are scanned in list order, and the first selected one is applied. The early
            // return skips the toast below.
            for (i in 0 until len) {
                if (this.songTypeAdapter.items[i]!!.isSelect) {
                    roomType = this.songTypeAdapter.items[i]!!.type
                    val info: KRoomInfo? = KRoomJNI.fetchRoomInfo()
                    // If there is no room info, no propers, or gametype is not 1, the game is
                    // switched to 1. Otherwise only the music list is updated. In both cases the
                    // type is sent as text: roomType 3 becomes "3".
                    if (info == null || info.propers == null || 1 != info.propers.gametype) {
                        KRoomJNI.switchGame(1, "" + roomType)
                    } else {
                        KRoomJNI.updateMusicList(
                            0,
                            "",
                            "",
                            "",
                            "",
                            2,
                            "" + roomType
                        )
                    }
                    // Charm config is set only when the row is visible (roomMode 1) and the icon
                    // is checked.
                    if (calculatorLayout.visibility == View.VISIBLE && calculatorIcon.isSelected) {
                        KRoomJNI.setRoomCharmConfig(1, 1, "")
                        ReportUtil.recordClick(549)
                    }
                    this.dismissAllowingStateLoss()
                    return@setOnClickListener
                }
            }
            // Reached when no item is selected, including an empty list. The dialog stays open.
            RCToast.show(
                HSingApplication.getInstance(),
                null,
                null,
                HSingApplication.getStringRes(R.string.no_select_song_type)
            )
        }
        musicText.text = HSingApplication.getStringRes(R.string.choose_song)
        musicText.setOnClickListener {
            val presenter = KRoomPresenter.getInstance()
            // The song chooser opens and the click is recorded only while the presenter holds an
            // activity. Otherwise the tap does nothing.
            if (presenter.activity != null) {
                KRoomPresenter.getInstance().showSongChooser()
                ReportUtil.recordClick(243)
            }
        }
        // Marks the item matching roomType among whatever items are loaded at this point.
        refreshSelection()
    }
}
