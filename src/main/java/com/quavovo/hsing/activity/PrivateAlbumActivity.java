/*
 * Runs in one of two modes, chosen once from the intent. Browse mode builds a three-column grid,
 * fetches the album through GetNewAlbumTask, and appends each page that arrives on the event bus
 * to photos. Add mode sets up no view and follows a chain of results instead: the picker's
 * activity result goes to PhotoUtil, the cropped photo arrives as event 108 and starts the upload,
 * and event 107 reports the upload and closes the screen. The subscription taken in onCreate is
 * dropped in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.PrivateAlbumAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.task.GetNewAlbumTask;
import com.quavovo.hsing.task.UploadPhotoTask;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The private album of the user "extra_to_uid": a grid of the photos, a photo opening
 * AlbumBrowseActivity at it. With "extra_is_add" the screen only adds a photo to the signed-in
 * user's album: it opens the photo picker, uploads the cropped photo and closes.
 */
public class PrivateAlbumActivity extends BasicActivity implements EventBus.EventSubscriber, OnLoadMoreListener {
    /**
     * Serves both as the size of each fetch and as the test for more pages: a page shorter than
     * this hides the load-more footer.
     */
    private static final int PAGE_SIZE = 10;
    private static final int COLUMNS = 3;
    private final ArrayList<Photo> photos = new ArrayList<>();
    private PrivateAlbumAdapter adapter;
    private int toUid;
    private boolean addMode;

    public static void start(Context context, int uid) {
        Intent intent = new Intent(context, PrivateAlbumActivity.class);
        intent.putExtra("extra_to_uid", uid);
        ActivityUtil.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a uid extra, the album shown is the signed-in user's own.
        toUid = getIntent().getIntExtra("extra_to_uid", HSingApplication.getInstance().getUid());
        addMode = getIntent().getBooleanExtra("extra_is_add", false);
        // 106: a page of the album; 107: the upload result; 108: the cropped photo
        EventBus.getInstance().subscribe(this, 106, 107, 108);
        // Add mode returns before setContentView, so adapter stays null. The only event branch
        // that touches it, 106, returns early in add mode.
        if (addMode) {
            PhotoUtil.pickPhoto(this, "photo.jpg");
            return;
        }
        setContentView(R.layout.activity_private_album);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.private_album, navigationClickListener);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        adapter = new PrivateAlbumAdapter();
        int margin = ViewUtil.dp2px(2);
        // Integer width per column minus the margins on both sides. For example, on a 1080 px
        // screen where 2 dp is 6 px, this gives 1080 / 3 - 12 = 348, and 348 + 6 + 6 fills the 360
        // px column.
        adapter.itemWidth = ViewUtil.getScreenWidth() / COLUMNS - 2 * margin;
        adapter.itemHeight = adapter.itemWidth;
        adapter.itemMargins = new Rect(margin, margin, margin, margin);
        adapter.toUid = toUid;
        adapter.setItems(photos);
        adapter.setOnLoadMoreListener(this);
        adapter.onItemClickListener = new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter baseAdapter, View view, int position) {
                // The position indexes photos, so the browser opens on the tapped photo of the
                // same user.
                AlbumBrowseActivity.startAlbumAtIndex(PrivateAlbumActivity.this, toUid, position);
            }
        };
        recyclerView.setAdapter(adapter);
        new GetNewAlbumTask(toUid, 0, PAGE_SIZE).fetch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In add mode, any cancelled result ends the screen, because there is nothing left to
        // upload.
        if (addMode && resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }
        PhotoUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.eventId) {
            case 108:
                if (addMode && event.payload != null) {
                    RcProgressDialog.show(this, false);
                    // Sends crop_photo.jpg, the crop of the photo picked as photo.jpg.
                    new UploadPhotoTask().upload();
                }
                break;
            case 107:
                if (addMode) {
                    RcProgressDialog.dismiss();
                    RCToast.show(this, event.handled ? R.string.success_up : R.string.upload_fail_title);
                    finish();
                }
                break;
            case 106:
                // Pages of other users' albums arrive under the same event id. Only a page whose
                // event.data matches toUid is taken.
                if (addMode || !Integer.valueOf(toUid).equals(event.data)) {
                    return;
                }
                if (event.handled) {
                    List<Photo> list = (List<Photo>) event.payload;
                    photos.addAll(list);
                    // For example, a full page of 10 keeps the footer, so onLoadMore asks again; a
                    // page of 7 hides it.
                    adapter.setLoadMoreVisible(list.size() >= PAGE_SIZE);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.loadMoreFail();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The offset is the count already held: after 20 photos, the next page starts at 20.
        new GetNewAlbumTask(toUid, photos.size(), PAGE_SIZE).fetch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
    }
}
