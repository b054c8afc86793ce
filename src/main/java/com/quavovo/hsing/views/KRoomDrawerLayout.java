/*
 * Side drawer for a karaoke room that lists the queued songs, offers a room-type menu and a song
 * search, and pages through the room's online users. Song data arrives through setSongs and online
 * users through updateOlUsers. Clicking a song removes it locally and reports it through
 * KRoomJNI.updateMusicList. Picking a room type first asks for confirmation, then sends the new
 * type the same way. onLoadMore requests the next user page at an offset equal to the users
 * already held. release drops this drawer's listener and its menu.
 */
package com.quavovo.hsing.views;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.content.Intent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SearchKroomSongActivity;
import com.quavovo.hsing.adapter.KtvRoomRightAdapter;
import com.quavovo.hsing.adapter.RoomOlUserAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KRoomDrawerLayout extends DrawerLayout implements DrawerLayout.DrawerListener, View.OnClickListener, AdapterView.OnItemClickListener, OnLoadMoreListener, SongDropDownMenu.OnMenuClickListener {

    private RecyclerView menuList;
    private TextView songCountText;
    private KtvRoomRightAdapter songAdapter;
    private ArrayList<Object> songList;

    //直播间类型相关
    private ArrayList<RoomTypeItem> roomTypes;
    private SongDropDownMenu dropDownMenu;
    /**
     * Stays -1 until a type is read or chosen; setSongTypeList marks the menu item whose type
     * equals this value.
     */
    private int roomType = -1;


    private LinearLayout songTypeLayout;
    private TextView songTypeText;
    private TextView searchSongText;
    //房间在线用户列表
    private TextView olUserNumText;
    private RecyclerView olUserList;
    private List<NewUserInfo> olUsers;
    private RoomOlUserAdapter olUserAdapter;
    private RelativeLayout endLayout;

    private Context context;


    /**
     * context is stored only on this path; the XML constructor leaves the field unset.
     */
    public KRoomDrawerLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Used by XML inflation; the views are wired later, in onFinishInflate.
     */
    public KRoomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void release() {
        removeDrawerListener(this);
        if (dropDownMenu != null) {
            dropDownMenu.release();
        }

    }

    public void refreshSongTypes() {
        // Reads the room's current type before rebuilding the menu, so the matching item comes out
        // selected.
        roomType = KRoomJNI.fetchRoomInfo().getType();
        setSongTypeList(SquareManger.getInstance().getRoomTypes());
    }

    private void initViews() {
        addDrawerListener(this);
        songList = new ArrayList<>();
        songAdapter = new KtvRoomRightAdapter(songList);
        songAdapter.setLoadMoreVisible(true);
        // The adapter's item clicks arrive at onItemClick below.
        songAdapter.setOnItemClickListener((AdapterView.OnItemClickListener) this);
        endLayout = (RelativeLayout) findViewById(R.id.rl_end);

        songCountText = (TextView) findViewById(R.id.right_menu_song_tv);
        // Shows a count of zero until setSongs supplies the list.
        songCountText.setText(String.format(Locale.US,
                HSingApplication.getStringRes(R.string.song_num_d), 0));

        menuList = (RecyclerView) findViewById(R.id.right_menu_listview);
        menuList.setLayoutManager(new LinearLayoutManager(context));
        menuList.setAdapter(songAdapter);

        songTypeText = (TextView) findViewById(R.id.tv_song_list_type);
        songTypeText.setOnClickListener(this);
        searchSongText = (TextView) findViewById(R.id.tv_search_song);
        searchSongText.setOnClickListener(this);
        searchSongText.setText(HSingApplication.getStringRes(R.string.add_song));
        songTypeLayout = (LinearLayout) findViewById(R.id.iv_home);

        olUserNumText = (TextView) findViewById(R.id.tv_ol_user_num);
        olUserList = (RecyclerView) findViewById(R.id.rv_ol_user);
        // Keeps an existing list if initViews runs again, so the new adapter gets the same list
        // instance.
        if (olUsers == null) {
            olUsers = new ArrayList<>();
        }
        olUserAdapter = new RoomOlUserAdapter(getContext(), olUsers);
        olUserList.setAdapter(olUserAdapter);
        olUserList.setLayoutManager(new LinearLayoutManager(getContext()));
        olUserAdapter.setOnLoadMoreListener(this);
    }

    /**
     * A pos of 0 replaces the list and any other value appends to it. For example, a first page of
     * 20 users replaces the list, the next onLoadMore asks from offset 20, and a later empty page
     * hides the load-more footer. The header shows totalUser, not the list size.
     */
    public void updateOlUsers(int pos, int totalUser, List<NewUserInfo> users) {
        olUserNumText.setText(String.format(HSingApplication.getStringRes(R.string.room_ol_user_num), totalUser));
        if (pos == 0) {
            olUsers.clear();
        }
        olUsers.addAll(users);
        if (users.size() == 0) {
            olUserAdapter.setLoadMoreVisible(false);
        } else {
            olUserAdapter.setLoadMoreVisible(true);
        }
        olUserAdapter.notifyDataSetChanged();
    }


    public void setSongTypeList(ArrayList<RoomTypeItem> roomTypes) {
        this.roomTypes = roomTypes;
        ArrayList<SongDropDownMenu.DropDownMenuItem> items = new ArrayList<>();
        for (int i = 0; i < roomTypes.size(); i++) {
            RoomTypeItem roomTypeItem = roomTypes.get(i);
            boolean isSelect = false;
            if (roomTypeItem.getType() == roomType) {
                isSelect = true;
                songTypeText.setText(roomTypeItem.getTitle());
            }
            SongDropDownMenu.DropDownMenuItem item = new SongDropDownMenu.DropDownMenuItem(R.drawable.choosesonglists, roomTypeItem.getTitle(), roomTypeItem.getType(),
                    isSelect);
            items.add(item);
        }
        // A new menu is built on every call and replaces the one held in dropDownMenu.
        dropDownMenu = SongDropDownMenu.create(items, this);
        dropDownMenu.setContainerBackground(R.drawable.shape_change_kroon_song_list_bg);
        dropDownMenu.setContainerWidth(ViewUtil.dp2px(222));
        // Closing the menu undoes the selected state that onClick sets on the type label and its
        // row.
        dropDownMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                songTypeLayout.setSelected(false);
                songTypeText.setSelected(false);
            }
        });
    }

    public void setSongs(List<KMusic> musicList) {
        // A null list is ignored. An empty list clears the songs and shows a count of 0.
        if (musicList == null) {
            return;
        }
        songCountText.setText(String.format(Locale.US,
                HSingApplication.getStringRes(R.string.song_num_d), musicList.size()));

        songList.clear();
        songList.addAll(musicList);
        songAdapter.notifyDataSetChanged();

        // Fewer than 20 songs hides the load-more footer: 15 songs hides it, 20 shows it.
        if (musicList.size() < 20) {
            songAdapter.setLoadMoreVisible(false);
        } else {
            songAdapter.setLoadMoreVisible(true);
        }
    }

    public void notifySongsChanged() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked song is dropped by id from a copy of the list, and the copy replaces
        // songList before KRoomJNI is told.
        KMusic musicItem = (KMusic) songList.get(position);
        ArrayList<Object> musicslist = new ArrayList<>();
        musicslist.addAll(songList);
        for (int i = 0; i < songList.size(); i++) {
            if (musicItem.getId() == ((KMusic) songList.get(i)).getId()) {
                musicslist.remove(i);
            }
        }
        songList.clear();
        songList.addAll(musicslist);
        songAdapter.notifyDataSetChanged();

        KRoomJNI.updateMusicList(musicItem.getId(), musicItem.getSinger(), musicItem.getUrl(), musicItem.getName(), musicItem
                .getLyric(), 1, KRoomJNI.fetchRoomInfo().getType() + "");
    }

    @Override
    public void onLoadMore() {
        // The offset equals the number of users already held, so each request continues after the
        // last page received.
        KRoomManager.getInstance().getUserOnlineList(KRoomCore.getInstance().getRoom().getRid(),
                olUsers.size());
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        LogUtil.debug("onDrawerOpened", "");

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        LogUtil.debug("onDrawerClosed", "");
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // The end section is shown as soon as the drawer starts settling toward open or closed.
        if (newState == DrawerLayout.STATE_SETTLING) {
            endLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // DrawerLayout requires EXACTLY measure specs, so both dimensions are forced to EXACTLY
        // while keeping the sizes given by the parent.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_song_list_type:
                // Both views stay selected while the menu is open; the dismiss listener clears
                // them.
                songTypeText.setSelected(true);
                songTypeLayout.setSelected(true);
                // Rebuilding first picks up the current room types and selection, and ensures
                // dropDownMenu exists before toggle is called.
                setSongTypeList(SquareManger.getInstance().getRoomTypes());
                // The menu is placed 14dp from the left and just below the type row.
                dropDownMenu.toggle(v, ViewUtil.dp2px(14), (int) songTypeLayout.getY() + songTypeLayout.getHeight());
                break;
            case R.id.tv_search_song:
                // Passes the room type and the current song list to the search screen, starting it
                // from the application context.
                Intent intent = new Intent(HSingApplication.getInstance(), SearchKroomSongActivity.class);
                intent.putExtra("extra_search_kroom_song_type", KRoomJNI.fetchRoomInfo().getType());
                intent.putExtra("extra_search_kroom_song", songList);
                ActivityUtil.startActivitySafely(HSingApplication.getInstance(), intent);
                break;
            default:
                closeDrawers();
                break;
        }
    }


    @Override
    public void onMenuClick(final View view, final int position) {
        // The menu closes at once; nothing changes unless the dialog's confirm callback runs.
        dropDownMenu.dismiss();
        KRoomPresenter.getInstance().showChangeSongDialog(((TextView) view).getText().toString(),
                new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int which) {
                        // The clicked menu position is stored as roomType and sent as the type
                        // string. The label then shows the title of the room type whose getType
                        // equals that position.
                        roomType = position;
                        KRoomJNI.updateMusicList(0, "", "", "", "", 2, position + "");
                        dialog.cancel();
                        ArrayList<RoomTypeItem> roomTypes = SquareManger.getInstance().getRoomTypes();
                        for (int i = 0; i < roomTypes.size(); i++) {
                            RoomTypeItem roomTypeItem = roomTypes.get(i);
                            if (roomTypeItem.getType() == roomType) {
                                songTypeText.setText(roomTypeItem.getTitle());
                            }
                        }
                    }
                });
    }

    public void setRoomType(int roomType) {
        // Type 0 resets roomType to -1, hides every child of the end section, and shows the online
        // user count and list. Type 1 does the opposite and leaves roomType unchanged. Other
        // values change nothing.
        if (roomType == 0) {
            this.roomType = -1;
            for (int i = 0; i < endLayout.getChildCount(); i++) {
                endLayout.getChildAt(i).setVisibility(GONE);
            }
            olUserNumText.setVisibility(VISIBLE);
            olUserList.setVisibility(VISIBLE);

        } else if (roomType == 1) {
            for (int i = 0; i < endLayout.getChildCount(); i++) {
                endLayout.getChildAt(i).setVisibility(VISIBLE);
            }
            olUserNumText.setVisibility(GONE);
            olUserList.setVisibility(GONE);

        }

    }
}
