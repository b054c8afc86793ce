/*
 * Shows the current user's photos in a three-column grid that supports paging, upload and
 * multi-select delete. Most results come back through EventBus: the activity subscribes in
 * onCreate and onEvent handles events 105, 106, 108, 107 and 101, which fill the list, append
 * pages, start an upload, insert the uploaded photo and remove deleted photos. The adapter is
 * built over the same `photos` list, so every change to it is followed by a notify call.
 * `selectedPhotos` tracks picks only while `editMode` is on. onCreateOptionsMenu creates
 * `editMenuItem` and also starts the first load, and onEvent dereferences that item.
 */
package com.quavovo.hsing.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.AlbumGridAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.task.DeletePhotoTask;
import com.quavovo.hsing.task.GetNewAlbumTask;
import com.quavovo.hsing.task.GetSavedAlbumTask;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.task.UploadPhotoTask;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class AlbumGridActivity extends BasicUmengReportActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, EventBus.EventSubscriber, IAdapterViewSubViewOnClickListener, OnLoadMoreListener {

    private RecyclerView recyclerView;
    private ArrayList<Photo> photos;
    private TextView actionButton;
    private MenuItem editMenuItem;
    private ActionMenuView actionMenuView;
    private NoDataView2 noDataView;
    /**
     * Zero-based page counter. onLoadMore increments it and requests offset pageIndex * 10, so
     * page 2 starts at item 20. Event 106 replaces the list only while it is 0 and appends
     * otherwise.
     */
    private int pageIndex;
    private LoadingDialogView loadingView;
    private AlbumGridAdapter adapter;
    /**
     * Photos ticked in edit mode, with no duplicates. The list is handed to DeletePhotoTask and is
     * emptied whenever edit mode is toggled or a delete succeeds.
     */
    private ArrayList<Photo> selectedPhotos;
    private boolean editMode = false;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_grid);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.album, navigationClickListener);
        // Binds views and the adapter before subscribing, because onEvent touches loadingView,
        // adapter and noDataView.
        onInputStateChanged();
        EventBus.getInstance().subscribe(this, 106, 105, 107, 101, 108);
    }

    @Override
    protected void reportPageStart() {

    }

    @Override
    protected void reportPageEnd() {
        ReportUtil.recordClick(139);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records only when the activity is really closing, not when it is merely stopped in the
        // background.
        if (isFinishing()) ReportUtil.recordClick(140);
    }

    private void onInputStateChanged() {
        loadingView = (LoadingDialogView) findViewById(R.id.loading_view);
        actionButton = (TextView) findViewById(R.id.activity_album_grid_btn);
        actionButton.setText(HSingApplication.getStringRes(R.string.add_photo));
        actionButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.activity_album_rv);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // With no item animator, the frequent notifyDataSetChanged calls redraw the grid without
        // change animations.
        recyclerView.setItemAnimator(null);
        // Used once, so cell height can be taken from the measured width. onGlobalLayout removes
        // it again.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int space = ViewUtil.dp2px(HSingApplication.getInstance(), 0.33f);
                // The column is taken from position % 3. Columns 0 and 1 get a right and bottom
                // gap, and column 2 gets only a bottom gap, so the grid has no gap at its right
                // edge. Position 5 gives 5 % 3 == 2, which is the right column with a bottom gap
                // only. A position of -1 gives -1, which falls to the default case with no
                // offsets.
                int itemPosition = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
                switch (itemPosition % 3) {
                    case 0:
                        outRect.set(0,0,space,space);
                        break;
                    case 1:
                        outRect.set(0,0,space,space);
                        break;
                    case 2:
                        outRect.set(0,0,0,space);
                        break;
                    default:
                        outRect.set(0,0,0,0);
                        break;
                }
            }
        });
        photos = new ArrayList<>();
        // The adapter is given the same list instance, so later edits to `photos` show after a
        // notify call.
        adapter = new AlbumGridAdapter(this,photos);
        adapter.setOnLoadMoreListener(this);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);
        noDataView = (NoDataView2) findViewById(R.id.activity_album_no_data);

        noDataView.setOnClickListener(this);
        selectedPhotos = new ArrayList<>();

        actionMenuView = (ActionMenuView) findViewById(R.id.action);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added to the layout's ActionMenuView, not to the menu passed in. It stays
        // disabled until some photos have been loaded.
        editMenuItem = actionMenuView.getMenu().add(Menu.NONE,R.id.done_menu_id,Menu.NONE,HSingApplication.getStringRes(R.string.edit));
        MenuItemCompat.setShowAsAction(editMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        editMenuItem.setEnabled(false);
        ThreadPool.getInstance().execute(new GetSavedAlbumTask(HSingApplication.getInstance().getUid()));
        editMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ReportUtil.recordClick(142);
                // Toggling either way starts with an empty selection.
                selectedPhotos.clear();
                editMode = !editMode;
                if (editMode) {
                    // On entering edit mode, the button becomes a delete counter showing 0 and
                    // stays disabled until a photo is picked.
                    actionButton.setText(String.format(Locale.US,HSingApplication.getStringRes(R.string.delete_photo),0));
                    actionButton.setEnabled(false);
                    editMenuItem.setTitle(R.string.cancel_edit);
                    adapter.setSelectMode(true);
                    adapter.notifyDataSetChanged();
                } else {
                    // On leaving edit mode, every photo's isSelect flag is cleared so no tick
                    // marks remain when select mode is turned off.
                    for (Photo photo : photos) {
                        photo.isSelect = false;
                    }
                    adapter.setSelectMode(false);
                    adapter.notifyDataSetChanged();
                    actionButton.setText(HSingApplication.getStringRes(R.string.add_photo));
                    actionButton.setEnabled(true);
                    editMenuItem.setTitle(HSingApplication.getStringRes(R.string.edit));
                    editMenuItem.setEnabled(true);
                }
                return true;
            }
        });

        return true;
    }

    private void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }

    private void releaseDialog() {
        dismissDialog();
        dialog = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is Activity.RESULT_CANCELED. A cancelled pick or capture returns early and reaches
        // neither PhotoUtil nor super.
        if (resultCode == 0) {
            return;
        }
        PhotoUtil.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 101 is passed to PhotoUtil's camera-permission handler. Other codes
        // are ignored, and super is not called.
        if (requestCode == 101) {
            PhotoUtil.onCameraPermissionResult(grantResults, this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_album_grid_btn) {
            ReportUtil.recordClick(141);
            // In edit mode the same button deletes `selectedPhotos` on the long-task pool. The
            // blocking progress dialog stays up until an event handler dismisses it.
            if (editMode) {
                RcProgressDialog.show(this,HSingApplication.getStringRes(R.string.deleting),false);
                ThreadPool.getInstance().executeLong(new DeletePhotoTask(selectedPhotos));
            } else {
                PhotoUtil.pickPhoto(this,"photo.jpg");
            }
        } else if (id == R.id.no_data_root_layout) {
            // Tapping the no-data view retries the first page: 10 items from offset 0.
            noDataView.hideView();
            RcProgressDialog.show(this);
            new GetNewAlbumTask(HSingApplication.getInstance().getUid(),0,10).fetch();
        }
    }

    @Override
    public void onBackPressed() {
        // Back while editing leaves edit mode and clears all ticks instead of closing the screen.
        if (editMode) {
            selectedPhotos.clear();
            for (Photo photo : photos) {
                photo.isSelect = false;
            }
            adapter.notifyDataSetChanged();
            actionButton.setText(HSingApplication.getStringRes(R.string.add_photo));
            actionButton.setEnabled(true);
            editMenuItem.setTitle(HSingApplication.getStringRes(R.string.edit));
            editMode = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes first so that late events don't reach views that are being torn down.
        EventBus.getInstance().unsubscribe(this);
        releaseDialog();
        RcProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Events arriving while the activity finishes are dropped.
        if (isFinishing()) return;
        ArrayList<Photo> list;
        switch (event.eventId) {
            case 105:
                // list stays null when the event is not handled, so the refresh below then shows a
                // progress dialog.
                list = null;
                if (event.handled) {
                    editMenuItem.setEnabled(true);
                    photos.clear();
                    list = (ArrayList<Photo>) event.payload;
                    photos.addAll(list);
                    adapter.setLoadMoreVisible(false);
                    adapter.notifyDataSetChanged();
                }

                // A network refresh of the first page always follows, even after cached data was
                // shown. The dialog appears only when that data was missing or empty. When
                // offline, the no-network view is shown only if the grid has nothing to display.
                if (NetUtil.isNetworkAvailable()) {
                    if ((list == null || list.size() == 0) )
                        RcProgressDialog.show(this);
                    new GetNewAlbumTask(HSingApplication.getInstance().getUid(),0,10).fetch();
                } else {
                    RCToast.show(HSingApplication.getInstance(), HSingApplication.getStringRes(R.string.net_is_invalid_tip));
                    if (photos.isEmpty()) {
                        noDataView.showNoNetwork();
                    }
                }

                break;
            case 106:
                loadingView.stopLoading();
                RcProgressDialog.dismiss();
                // An empty grid plus an error reported by showErrorIfAny shows the no-network view
                // and stops here.
                if (photos.size() == 0 && event.showErrorIfAny()) {
                    noDataView.showNoNetwork();
                    return;
                }
                // Pages that arrive during edit mode are dropped, so positions and selection don't
                // shift under the user.
                if (editMode)
                    return;
                if (event.handled) {
                    editMenuItem.setEnabled(true);
                    if (pageIndex == 0) {
                        photos.clear();
                    }
                    list = (ArrayList<Photo>) event.payload;
                    photos.addAll(list);
                    // A page shorter than 10 marks the end. For example, 7 items hides the
                    // load-more footer and exactly 10 keeps it.
                    if (list.size() < 10) {
                        adapter.setLoadMoreVisible(false);
                    } else {
                        adapter.setLoadMoreVisible(true);
                    }
                    adapter.notifyDataSetChanged();

                } else if (event.cancelled && photos.size() == 0) {
                    editMenuItem.setEnabled(false);
                    photos.clear();
                    adapter.notifyDataSetChanged();
                    noDataView.showEmpty(R.drawable.no_photos,R.string.no_photo);
                }

                break;
            case 108:
                noDataView.hideView();
                // Shows a blocking uploading dialog, which event 107 dismisses.
                RcProgressDialog.show(this,R.string.uploading,false);
                new UploadPhotoTask().upload();
                break;
            case 107:
                RcProgressDialog.dismiss();
                if (event.handled) {
                    // The uploaded photo is placed first in the grid.
                    photos.add(0,(Photo) event.payload);
                    adapter.notifyDataSetChanged();
                    adapter.setLoadMoreVisible(false);
                    editMenuItem.setEnabled(true);
                    RCToast.show(this, R.string.success_up);
                } else {
                    RCToast.show(this,R.string.upload_fail_title);
                }
                break;
            case 101:
                RcProgressDialog.dismiss();
                if (event.handled) {
                    // removeAll matches the deleted photos against the grid list with equals. The
                    // remaining photos have their ticks cleared.
                    photos.removeAll((ArrayList<Photo>)event.payload);
                    for (Photo photo : photos) {
                        photo.isSelect = false;
                    }
                    adapter.notifyDataSetChanged();
                    selectedPhotos.clear();
                    // Deleting the last photo leaves edit mode and shows the empty state.
                    // Otherwise edit mode stays on with the counter reset to 0.
                    if (photos.size() == 0) {
                        editMenuItem.setEnabled(false);
                        editMenuItem.setTitle(HSingApplication.getStringRes(R.string.edit));
                        editMode = false;
                        actionButton.setText(HSingApplication.getStringRes(R.string.add_photo));
                        actionButton.setEnabled(true);
                        noDataView.showEmpty(R.drawable.no_photos,R.string.no_photo);
                    } else {
                        editMenuItem.setEnabled(true);
                        actionButton.setText(String.format(Locale.US, HSingApplication.getStringRes(R.string.delete_photo), 0));
                        actionButton.setEnabled(false);
                    }
                } else {
                    event.showErrorIfAny();
                }

                break;
        }
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onGlobalLayout() {
        int spacing = getResources().getDimensionPixelSize(R.dimen._2px);
        // Each cell is a third of the width left after two gaps. For example, a width of 1080 and
        // a spacing of 2 give (1080 - 4) / 3 = 358 with integer division. Passing the width as the
        // height makes the cells square.
        int itemWidth = (recyclerView.getWidth() - 2 * spacing) / 3;
        adapter.setItemHeight(itemWidth);
        // The listener is removed so this runs once. Older platform versions use the older method
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    public void onLoadMore() {
        loadingView.startLoading();
        // The counter advances before the request, so the offset matches the next page.
        pageIndex += 1;
        if (NetUtil.isNetworkAvailable()) {
            new GetNewAlbumTask(HSingApplication.getInstance().getUid(),pageIndex * 10,10).fetch();
        } else {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            adapter.clearData();
        }
    }

    @Override
    public void onSubViewClick(int viewId, int position) {
        if (viewId == R.id.grid_item_album_layout) {
            if (editMode) {
                // Tapping in edit mode flips the photo's tick and keeps `selectedPhotos` in step.
                // The contains checks stop duplicates from being added or removed twice.
                Photo photo = photos.get(position);
                photo.isSelect = !photo.isSelect;
                adapter.notifyDataSetChanged();
                if (photo.isSelect) {
                    if (!selectedPhotos.contains(photo))
                        selectedPhotos.add(photo);
                } else {
                    if (selectedPhotos.contains(photo))
                        selectedPhotos.remove(photo);
                }
                // The delete button is enabled only with at least one pick, and its label shows
                // the count. For example, 3 picks formats delete_photo with 3.
                if (selectedPhotos.size() > 0) {
                    actionButton.setEnabled(true);
                } else {
                    actionButton.setEnabled(false);
                }
                actionButton.setText(String.format(Locale.US, HSingApplication.getStringRes(R.string.delete_photo), selectedPhotos.size()));
            } else {
                Intent intent = new Intent(this,AlbumDetailActivity.class);
                // The whole list goes in as an extra with the tapped position, so the detail
                // screen opens at that photo. ArrayList is passed through the Serializable
                // overload, so Photo must serialize.
                intent.putExtra("photo_list",photos);
                intent.putExtra("photo_position",position);
                ActivityUtil.startActivitySafely(this,intent);
            }
        }

    }
}
