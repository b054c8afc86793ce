/*
 * Shows the room's song queue as a 250dp panel that slides in from the right, with a drop-down to
 * switch song list type and a button that opens song search. onCreateView binds the views, then
 * onViewCreated creates the adapter, reads the room type from KRoomJNI into currentTypeId, builds
 * the drop-down menu and fills the list from the sing core. Picking a menu entry goes through a
 * confirm dialog before KRoomJNI.updateMusicList is called with 2 and the chosen type id. Deleting
 * a queued song removes it from the adapter and calls updateMusicList with 1 and the song's
 * fields.
 */
package com.km.kroom.ui.fragment

import JNI.pack.KRoomJNI

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.kroom.KRoomCore
import com.km.kroom.KRoomPresenter
import com.km.kroom.ui.adapter.KtvRoomRightAdapter
import com.km.live.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.SearchKroomSongActivity
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.model.KMusic
import com.quavovo.hsing.model.RoomTypeItem
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.SquareManger
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.RcDialog
import com.quavovo.hsing.views.SongDropDownMenu

/**
 * One instance handles view clicks, drop-down menu clicks and adapter item clicks, so every
 * listener below is registered as this.
 */
class MusicsFragment : BaseDialogFragment(), View.OnClickListener, SongDropDownMenu.OnMenuClickListener, BaseRecyAdapter.OnItemClickListener {

    // 切换歌单的popwindow
    var dropDownMenu: SongDropDownMenu? = null
    companion object
    lateinit var mRootView: View
    lateinit var mAdapter: KtvRoomRightAdapter
    lateinit var rightMenuListview: RecyclerView
    lateinit var rightMenuSongTv: TextView
    lateinit var tvSongListType: TextView
    lateinit var lineView: View
    lateinit var tvSearchSong: TextView
    lateinit var ivHome: LinearLayout
    /**
     * Stays -1 until onViewCreated reads the room type, so no menu entry is checked before then
     * unless some type is also -1.
     */
    var currentTypeId = -1
    lateinit var rlEnd: RelativeLayout

    /**
     * Returns early when the fragment has no view, so views that have not yet been bound are not
     * touched.
     */
    fun refreshSongList() {
        if (view?.context == null) {
            return
        }

        val pCore = KRoomCore.get().getSingCore()
        // When there is no sing core, the list and the count keep their last values, which start
        // at 0 from onViewCreated.
        if (pCore != null) {
            // 歌曲列表
            mAdapter.setNewData(pCore.getMusicList())
            rightMenuSongTv.text = Utils.formatString(
                HSingApplication.getStringRes(R.string.song_num_d),
                pCore.getMusicList().size
            )
        }
    }

    /**
     * Builds a new menu on each call and drops the reference to the previous one; it also sets the
     * type label, which is why onViewCreated calls it before any tap.
     */
    fun showSongListMenu(roomTypeItems: ArrayList<RoomTypeItem>) {
        val menuListFilter = ArrayList<SongDropDownMenu.DropDownMenuItem>()
        for (i in 0 until roomTypeItems.size) {
            val roomTypeItem = roomTypeItems[i]

            var isChecked = false
            // If no type matches currentTypeId the label keeps its old text, and if several types
            // match the last one wins.
            if (roomTypeItem.type == currentTypeId) {
                isChecked = true
                tvSongListType.text = roomTypeItem.title
            }
            menuListFilter.add(
                SongDropDownMenu.DropDownMenuItem(
                    R.drawable.choosesonglists,
                    roomTypeItem.title,
                    roomTypeItem.type,
                    isChecked
                )
            )
        }
        dropDownMenu = SongDropDownMenu()
        dropDownMenu?.setOnMenuClickListener(this)
        dropDownMenu?.bindKroomDrowDownMenu(menuListFilter)
        // menuContainer is read through the class rather than the new instance, so the styling
        // goes to whatever container SongDropDownMenu holds at class level after binding.
        SongDropDownMenu.menuContainer?.setBackgroundResource(R.drawable.shape_change_kroon_song_list_bg)
        val menuWidth = ViewUtil.dp2px(222f)
        SongDropDownMenu.menuContainer?.let {
            (it.layoutParams as LinearLayout.LayoutParams).width = menuWidth
            it.requestLayout()
        }
        // Clears the selected state that onClick sets on the icon and the label, so both show as
        // inactive once the popup closes.
        dropDownMenu?.dismissListener =
            PopupWindow.OnDismissListener {
                ivHome.isSelected = false
                tvSongListType.isSelected = false
            }
    }

    override fun isCustomStyle(): Boolean {
        return true
    }


    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_song_list_type -> {
                ivHome.isSelected = true
                tvSongListType.isSelected = true
                // The menu is rebuilt from the current module list on every tap, so its check mark
                // follows currentTypeId.
                showSongListMenu(SquareManger.getInstance().getmFastPlayModules())
                if (dropDownMenu != null) {
                    val anchorView = view
                    val x = ViewUtil.dp2px(14f)
                    // The popup's top edge lines up with the bottom of ivHome, offset 14dp from
                    // the end edge, which is the start edge in RTL layouts.
                    val y = ivHome.y + ivHome.height
                    if (!dropDownMenu!!.isShowing) {
                        dropDownMenu!!.showAtLocation(
                            anchorView, Gravity.TOP or (if (Utils.isRtl()) GravityCompat.START else GravityCompat.END),
                            x, y.toInt()
                        )
                    } else {
                        dropDownMenu!!.dismiss()
                    }
                }
            }
            R.id.tv_search_song -> {
                // The search screen gets the room type and a new ArrayList holding the adapter's
                // current songs.
                val intent = Intent(HSingApplication.getInstance(), SearchKroomSongActivity::class.java)
                intent.putExtra(
                    "extra_search_kroom_song_type",
                    KRoomJNI.getKRoomInfo().type
                )
                intent.putExtra(
                    "extra_search_kroom_song",
                    ArrayList(mAdapter.dataList)
                )
                ActivityUtil.startActivitySafely(
                    HSingApplication.getInstance(),
                    intent
                )
                ReportUtil.recordClick(244)
            }
        }
        // Runs after either branch and also for any other clicked view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onMenuClick(view: View?, typeId: Int) {
        // The menu is closed before the confirm dialog opens, and the clicked entry's text is
        // passed to that dialog.
        dropDownMenu!!.dismiss()
        KRoomPresenter.getInstance().showKroomSongListSwitchConfirmDialog(object : GTDialogInterface.OnClickListener {
            override fun onClick(rcDialog: RcDialog, i: Int) {
                // currentTypeId changes only when the dialog's listener fires, so the label and
                // later menus keep the old type until the user confirms.
                currentTypeId = typeId
                // The song fields are passed as 0 and empty strings, and the type id is passed as
                // a string.
                KRoomJNI.updateMusicList(
                    0,
                    "",
                    "",
                    "",
                    "",
                    2,
                    typeId.toString() + ""
                )
                rcDialog.cancel()
                // Finds the title for the new type by scanning the module list, because only the
                // id reaches this callback.
                SquareManger.getInstance().getmFastPlayModules().forEach {
                    if (it.type == currentTypeId) {
                        tvSongListType.text = it.title
                    }
                }
            }
        }, (view as TextView).text.toString())
    }

    /**
     * Turns the dialog into a full-height panel 250dp wide, anchored right, that may draw under
     * the status bar and display cutout.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setWindowAnimations(R.style.showFromRight)//设置窗口弹出动画
        dialog.window?.attributes?.apply {
            width = ViewUtil.dp2px(250f)
            height = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.RIGHT
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dialog.window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        val window = dialog.window
        window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            // The cast requires the host activity to be a BasicActivity.
            decorView.systemUiVisibility = (getActivity() as BasicActivity).buildSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            )
            decorView.setFitsSystemWindows(true)
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.kroom_musics, container, false)
        tvSongListType = mRootView.findViewById(R.id.tv_song_list_type)!!
        rightMenuSongTv = mRootView.findViewById(R.id.right_menu_song_tv)!!
        ivHome = mRootView.findViewById(R.id.iv_home)!!
        lineView = mRootView.findViewById(R.id.view_line)!!
        rightMenuListview = mRootView.findViewById(R.id.right_menu_listview)!!
        tvSearchSong = mRootView.findViewById(R.id.tv_search_song)!!
        rlEnd = mRootView.findViewById(R.id.rl_end)!!
        // A bottom padding the size of the navigation bar keeps the content above it, and the top
        // padding comes from kroom_drawer_top; with no navigation bar the layout's own padding
        // stays.
        if(ViewUtil.getNavigationBarHeight(context) > 0){
            rlEnd.setPadding(0, resources.getDimension(R.dimen.kroom_drawer_top).toInt(),0, ViewUtil.getNavigationBarHeight(context))
        }
        return mRootView
    }

    override fun onStart() {
        super.onStart()
    }

    @SuppressLint("DefaultLocale")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created here rather than in onCreateView, so refreshSongList has to run
        // after this point, as it does at the end of this method.
        mAdapter = KtvRoomRightAdapter()
        mAdapter.onItemClickListener = this
        tvSearchSong.setOnClickListener(this)
        tvSongListType.setOnClickListener(this)
        rightMenuListview.setAdapter(mAdapter)
        rightMenuListview.setLayoutManager(LinearLayoutManager(view.context))
        // The count shows 0 until refreshSongList fills the list.
        rightMenuSongTv.setText(Utils.formatString(HSingApplication.getStringRes(R.string.song_num_d), 0))
        tvSearchSong.setText(HSingApplication.getStringRes(R.string.add_song))
        if(SquareManger.getInstance().getmFastPlayModules().isEmpty()){
            SquareManger.getInstance().loadFastPlayModules()
        }
        // The room type is read before the menu is built so that the check mark and the label
        // match the room.
        currentTypeId = KRoomJNI.getKRoomInfo().type
        showSongListMenu(SquareManger.getInstance().getmFastPlayModules())
        refreshSongList()
    }

    override fun onItemClick(
        baseRecyAdapter: BaseRecyAdapter<*, *>?,
        view: View,
        position: Int
    ) {
        // Only taps on the delete icon are handled; other taps on an item are ignored.
        if (view.id == R.id.iv_song_delete) {//删除已点歌曲
            // Guards against negative positions such as the -1 a recycler gives for an item it no
            // longer holds.
            if (position < 0) {
                return
            }
            // The item is read before removeItem, since removal shifts the positions that follow.
            val data = mAdapter.getItem(position) as KMusic?
            mAdapter.removeItem(position)
            if (data != null) {
                // The local row is removed even if the item is null, but the native list is
                // updated only when a song was read, using its fields, 1, and the current room
                // type as a string.
                KRoomJNI.updateMusicList(
                    data.id,
                    data.singer,
                    data.url,
                    data.name,
                    data.lyric,
                    1,
                    KRoomJNI.getKRoomInfo().type
                        .toString() + ""
                )
            }
        }
    }
}
