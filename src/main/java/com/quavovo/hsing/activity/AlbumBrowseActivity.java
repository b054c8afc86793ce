/*
 * Shows photos full screen in one of two modes, both inside a single pager. Album mode (type 0)
 * fetches a user's album in pages of 10 and keeps a thumbnail strip in step with the pager.
 * Message mode (type 1) shows the single photo whose URL came with a private message. When the
 * viewer is not the owner, a blurred photo is unlocked by a gift: a wallet check, then an unlock
 * request, then the gift animation, whose end loads the clear image and starts a countdown
 * animation. When the countdown ends, album mode blurs the photo again and restores the controls,
 * while message mode closes the screen after 3 seconds. Fetch, delete and upload results arrive as
 * EventBus events, and the thumbnail adapter's items list is the shared list that the pager
 * adapter, the strip and every handler index by the same position.
 */
package com.quavovo.hsing.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.opensource.svgaplayer.SVGACallback;
import com.sq.api.UserApi;
import com.sq.view.SqSvgaImageView;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.PhotoListAdapter;
import com.quavovo.hsing.db.UserAlbumDBHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.FirstReChargeDialogFragment;
import com.quavovo.hsing.fragment.PrivateAlbumDetailFragment;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.task.DeletePhotoTask;
import com.quavovo.hsing.task.GetNewAlbumTask;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.task.UploadPhotoTask;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.NoScrollViewPager;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.XButtonConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own pager listener, thumbnail click listener, load-more listener, button click
 * listener and event subscriber. The photo shown in the pager and the selected thumbnail therefore
 * always refer to the same index in photoAdapter.items.
 */
public class AlbumBrowseActivity extends BasicActivity implements EventBus.EventSubscriber, ViewPager.OnPageChangeListener,
        BaseRecyAdapter.OnItemClickListener, View.OnClickListener, OnLoadMoreListener {

    /**
     * Value of extra_type for album mode. Message mode uses the literal 1, and onCreate treats
     * every other value as message mode. The same value is also sent as "type" in the gift and
     * unlock requests.
     */
    public static final int TYPE_ALBUM = 0;

    public NoScrollViewPager photoPager;
    public ImageView backButton;
    public TextView countText;
    public RelativeLayout bottomLayout;
    public RecyclerView photoListView;
    public LinearLayout optLayout;
    public ImageView addPhotoButton;
    public ImageView deletePhotoButton;
    public RelativeLayout destroyLayout;
    public TextView destroyedText;

    public PhotoListAdapter photoAdapter;
    /**
     * Offset for the next album fetch. It starts at 0, and onLoadMore sets it to the number of
     * photos already loaded. Event 106 reads it to decide whether to replace the list (0) or
     * append to it.
     */
    public int pageIndex;
    public int toUid;
    /**
     * Stays -1 until event 106 first finds the requested start index among the loaded photos.
     * While it is -1, the next event 106 builds the album pager adapter. After that, later pages
     * only refresh the pager.
     */
    public int currentIndex = -1;
    public int type;
    /**
     * Used for display only in message mode. beViewedMsgId is also sent in album-mode unlock
     * requests, where it is null unless the intent carried it.
     */
    public String photoUrl;
    public String beViewedMsgId;

    public LinearLayout sendGiftLayout;
    /**
     * Filled by loadUnlockGift from the first gift in the reply. A price of 0 means no gift info
     * is loaded yet, and a click on the gift button then re-requests it instead of unlocking.
     */
    public int giftId;
    public int giftPrice;
    public TextView payTipText;
    public TextView giftPriceText;
    public TextView lookCountText;
    public ImageView blackMask;
    /**
     * The fragment the pager currently treats as primary, assigned in setPrimaryItem. It is null
     * until the pager has shown a page, and both animation callbacks and the unlock flow check it
     * before use.
     */
    public PrivateAlbumDetailFragment detailFragment;
    /**
     * Decided once, from the first photo of the album only. It controls the black mask and the
     * gift button for the whole session.
     */
    public boolean blurry;
    /**
     * Set to false once a page comes back with fewer than 10 photos. onPageSelected then stops
     * asking for more.
     */
    public boolean hasMore = true;
    public RcConfirmDialog confirmDialog;
    public SqSvgaImageView giftSvga;
    public SqSvgaImageView countdownSvga;
    /**
     * Created only in message mode, when the countdown animation ends. It stays null in album
     * mode, so onDestroy has nothing to cancel there.
     */
    public Handler handler;

    // 延时关闭页面
    public Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            AlbumBrowseActivity.this.finish();
            handler = null;
        }
    };


    /**
     * The index is a position in the album. If fewer photos than that are loaded at first, event
     * 106 keeps fetching pages until the index is reached.
     */
    public static void startAlbumAtIndex(Context context, int toUid, int index) {
        Intent intent = new Intent(context, AlbumBrowseActivity.class);
        intent.putExtra("extra_to_uid", toUid);
        intent.putExtra("extra_index", index);
        intent.putExtra("extra_type", TYPE_ALBUM);
        ActivityUtil.startActivitySafely(context, intent);
    }

    // 展示私密消息中的照片
    public static void startViewPhoto(Context context, int toUid, String photoUrl, String beViewedMsgId) {
        Intent intent = new Intent(context, AlbumBrowseActivity.class);
        intent.putExtra("extra_to_uid", toUid);
        intent.putExtra("extra_photo_url", photoUrl);
        // 1 selects message mode; no start index is passed because the pager holds a single page.
        intent.putExtra("extra_type", 1);
        intent.putExtra("extra_be_viewed_msg_id", beViewedMsgId);
        ActivityUtil.startActivitySafely(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        type = intent.getIntExtra("extra_type", TYPE_ALBUM);
        photoUrl = getIntent().getStringExtra("extra_photo_url");
        beViewedMsgId = getIntent().getStringExtra("extra_be_viewed_msg_id");
        toUid = getIntent().getIntExtra("extra_to_uid", 0);
        // Comparing toUid with the logged-in uid decides owner versus viewer across the whole
        // screen. The owner gets the add and delete buttons and view counts; a viewer gets the
        // blur, the gift button and screen capture blocking.
        if (toUid != HSingApplication.getInstance().getUid()) {
            // 禁止截屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_album_browse);
        photoPager = findViewById(R.id.iv_photo);
        photoPager.addOnPageChangeListener(AlbumBrowseActivity.this);
        // Swiping is on by default. The unlock flow turns it off while the gift and countdown
        // animations play, and the countdown end turns it back on in album mode.
        photoPager.setScroll(true);
        blackMask = findViewById(R.id.iv_black);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        countText = findViewById(R.id.tv_count);
        destroyLayout = findViewById(R.id.rl_destroy_photo);
        bottomLayout = findViewById(R.id.rl_bottom);
        photoListView = findViewById(R.id.rv_photo_list);
        // Orientation 0 is LinearLayoutManager's horizontal orientation, so the thumbnails form
        // one row.
        photoListView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        photoAdapter = new PhotoListAdapter();
        photoAdapter.onItemClickListener = AlbumBrowseActivity.this;
        // The adapter's footer and load-more hook call onLoadMore when the strip's end is reached.
        // The loadingMore flag also keeps onPageSelected from firing a duplicate request.
        photoAdapter.loadMoreEnabled = true;
        photoAdapter.footerEnabled = true;
        photoAdapter.loadingMore = false;
        photoAdapter.loadMoreListener = AlbumBrowseActivity.this;
        photoListView.setAdapter(photoAdapter);
        optLayout = findViewById(R.id.ll_opt);
        addPhotoButton = findViewById(R.id.iv_add_photo);
        addPhotoButton.setOnClickListener(this);
        deletePhotoButton = findViewById(R.id.iv_del_photo);
        deletePhotoButton.setOnClickListener(this);
        sendGiftLayout = findViewById(R.id.ll_send_gift);
        sendGiftLayout.setOnClickListener(this);
        payTipText = findViewById(R.id.tv_send_gift);
        payTipText.setText(HSingApplication.getStringRes(R.string.pay_see_pictures_tip));
        giftPriceText = findViewById(R.id.tv_gift_price);
        destroyedText = findViewById(R.id.tv_photo_destroyed);
        destroyedText.setText(HSingApplication.getStringRes(R.string.burned));
        lookCountText = findViewById(R.id.tv_look_count);
        giftSvga = findViewById(R.id.svga_gift);
        // First link of the unlock chain. When the gift animation ends, the current photo is
        // loaded again, the mask is hidden and the countdown animation starts.
        giftSvga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                if (giftSvga != null) {
                    giftSvga.setVisibility(View.GONE);
                }
                if (detailFragment != null) {
                    if (type == TYPE_ALBUM) {
                        // Uses the pager's current item as an index into the thumbnail list,
                        // relying on both views sharing the same order.
                        Photo photo = (Photo) photoAdapter.items.get(photoPager.getCurrentItem());
                        // Passes 0 here and 1 when the countdown ends, the same 0/1 values that
                        // are given to the fragment as extra_blurry_data.
                        detailFragment.loadImage(photo.path, 0);
                    } else {
                        detailFragment.loadImage(photoUrl, 0);
                    }
                }
                if (blackMask != null) {
                    blackMask.setVisibility(View.GONE);
                }
                if (countdownSvga != null) {
                    countdownSvga.setVisibility(View.VISIBLE);
                    countdownSvga.startAnimation();
                }
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        countdownSvga = findViewById(R.id.tv_countdown);
        // Second link of the unlock chain: what happens when the timed clear view is over. In
        // album mode it restores the blurred state and the controls; in message mode it closes the
        // screen after 3 seconds.
        countdownSvga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                if (countdownSvga != null) {
                    countdownSvga.setVisibility(View.GONE);
                }
                // The isFinishing check stops views from being changed after the screen has begun
                // to close.
                if (type == TYPE_ALBUM && !isFinishing()) {
                    if (detailFragment != null && sendGiftLayout != null && photoPager != null) {
                        int position = photoPager.getCurrentItem();
                        Photo photo = (Photo) photoAdapter.items.get(position);
                        sendGiftLayout.setVisibility(View.VISIBLE);
                        photoPager.setScroll(true);
                        detailFragment.loadImage(photo.path, 1);
                        blackMask.setVisibility(View.VISIBLE);
                        // Reverses the unlock animation, which scrolled the strip from 0 to minus
                        // its height. For example, with a strip 200 px tall this runs from -200
                        // back to 0, sliding the strip back into view.
                        ValueAnimator am = ValueAnimator.ofInt(-bottomLayout.getMeasuredHeight(), 0);
                        am.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                int value = (int) animator.getAnimatedValue();
                                bottomLayout.scrollTo(0, value);
                            }
                        });
                        am.start();
                        // Likewise brings the counter back by scrolling it from its measured
                        // height to 0, undoing the 0-to-height scroll done at unlock.
                        ValueAnimator cm = ValueAnimator.ofInt(countText.getMeasuredHeight(), 0);
                        cm.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                int value = (int) animator.getAnimatedValue();
                                countText.scrollTo(0, value);
                            }
                        });
                        cm.start();
                    }
                }
                // Message mode shows the photo blurred again with the destroyed label, then
                // finishRunnable closes the screen 3000 ms later.
                if (type == 1 && !isFinishing()) {
                    if (detailFragment != null && blackMask != null && destroyLayout != null) {
                        detailFragment.loadImage(photoUrl, 1);
                        blackMask.setVisibility(View.VISIBLE);
                        destroyLayout.setVisibility(View.VISIBLE);
                        handler = new Handler();
                        handler.postDelayed(finishRunnable, 3000);
                    }
                }
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        // The event ids handled in onEvent's switch. The subscription lasts until onDestroy;
        // results that arrive after finish are dropped by the isFinishing check in onEvent.
        EventBus.getInstance().subscribe(this,
                106,
                -628,
                107,
                101,
                108
        );
        // Gift info is requested up front in both modes, so the price is usually shown before the
        // user taps the gift button.
        loadUnlockGift();
        if (type == TYPE_ALBUM) {
            photoAdapter.userId = toUid;
            // Only the owner sees the add and delete buttons and the view count.
            optLayout.setVisibility(toUid == HSingApplication.getInstance().getUid() ? View.VISIBLE : View.GONE);
            lookCountText.setVisibility(toUid == HSingApplication.getInstance().getUid() ? View.VISIBLE : View.GONE);
            RcProgressDialog.show(AlbumBrowseActivity.this);
            // First page: offset 0, size 10. The result arrives as event 106, which also builds
            // the pager.
            new GetNewAlbumTask(toUid, pageIndex, 10).fetch();
        } else {
            // Message mode: a viewer starts with the black mask; the owner sees the photo with no
            // mask and no gift button.
            if (HSingApplication.getInstance().getUid() != toUid) {
                blackMask.setVisibility(View.VISIBLE);
            }
            countText.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            sendGiftLayout.setVisibility(toUid == HSingApplication.getInstance().getUid() ? View.GONE : View.VISIBLE);
            // A fixed single-page adapter for the message photo. getItem ignores the position.
            photoPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return 1;
                }

                @Override
                public Fragment getItem(int position) {
                    String photoPath = photoUrl;
                    // The owner's fragment gets 0 and everyone else's gets 1 for
                    // extra_blurry_data.
                    int blurry = HSingApplication.getInstance().getUid() == toUid ? 0 : 1;
                    Fragment item = new PrivateAlbumDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_image_data", photoPath);
                    bundle.putInt("extra_blurry_data", blurry);
                    item.setArguments(bundle);
                    return item;
                }

                @Override
                public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    // Keeps detailFragment pointing at the fragment the pager has made primary, so
                    // the animation callbacks act on the visible page.
                    if (object != null && object instanceof PrivateAlbumDetailFragment) {
                        detailFragment = (PrivateAlbumDetailFragment) object;
                    }
                }
            });
            // Album-only controls are hidden in message mode whoever the viewer is.
            optLayout.setVisibility(View.GONE);
            lookCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int pre = -1;
        int current = 0;
        for (int i = 0; i < photoAdapter.getDataCount(); i++) {
            Photo photo = (Photo) photoAdapter.items.get(i);
            if (i == position) {
                photo.isSelect = true;
                current = i;
                lookCountText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.be_viewend_count), photo.be_viewend_count));
            } else if (photo.isSelect) {
                pre = i;
                photo.isSelect = false;
            }
        }
        if (pre != -1) {
            photoAdapter.notifyItemChanged(pre);
        }
        photoAdapter.notifyItemChanged(current);
        photoListView.scrollToPosition(position);
        // The counter is 1-based: position 4 with 12 photos loaded shows "5/12".
        countText.setText((position + 1) + "/" + photoAdapter.getDataCount());
        // 新的照片加载
        if (position >= photoPager.getAdapter().getCount() - 1 && hasMore && !photoAdapter.loadingMore) {
            RcProgressDialog.show(AlbumBrowseActivity.this);
            onLoadMore();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        int pre = -1;
        int current = 0;
        for (int i = 0; i < photoAdapter.getDataCount(); i++) {
            Photo photo = (Photo) photoAdapter.items.get(i);
            if (i == position) {
                photo.isSelect = true;
                current = i;
                lookCountText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.be_viewend_count), photo.be_viewend_count));
            } else if (photo.isSelect) {
                pre = i;
                photo.isSelect = false;
            }
        }
        if (pre != -1) {
            photoAdapter.notifyItemChanged(pre);
        }
        photoAdapter.notifyItemChanged(current);
        photoPager.setCurrentItem(position);
        countText.setText((position + 1) + "/" + photoAdapter.getDataCount());
    }

    @Override
    public void onLoadMore() {
        // The next offset is the number of photos already loaded. With 20 loaded, it requests 10
        // photos starting at 20, and event 106 appends them because pageIndex is not 0.
        pageIndex = photoAdapter.getDataCount();
        RcProgressDialog.show(AlbumBrowseActivity.this);
        new GetNewAlbumTask(toUid, pageIndex, 10).fetch();
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (isFinishing()) {
            // 已关闭Activity时，所有东西都不处理
            return;
        }
        switch (event.eventId) {
            // Subscribed but given no handling.
            case -628:
                break;
            // Album page result. event.payload is read as the list of photos for the offset in
            // pageIndex.
            case 106: {
                RcProgressDialog.dismiss();
                // If nothing is loaded yet and showErrorIfAny reports an error, handling stops
                // here and no pager is built.
                if (photoAdapter.getDataCount() == 0 && event.showErrorIfAny()) {
                    return;
                }
                if (event.handled) {
                    ArrayList<Photo> newPhotoList = (ArrayList<Photo>) event.payload;
                    if (newPhotoList != null && newPhotoList.size() > 0) {
                        // Offset 0 replaces the list, so a first page never duplicates items; any
                        // later offset appends.
                        if (pageIndex == 0) {
                            photoAdapter.setData(newPhotoList);
                        } else {
                            photoAdapter.addData(newPhotoList);
                        }
                        // A short page marks the end. For example, 7 photos returned means no
                        // further requests and the footer shows the end state. Exactly 10 keeps
                        // loading enabled.
                        if (newPhotoList.size() < 10) {
                            hasMore = false;
                            photoAdapter.loadMoreEnd(true);
                        } else {
                            hasMore = true;
                            photoAdapter.loadMoreComplete();
                        }
                    } else if (event.cancelled) {
                        if (pageIndex == 0) {
                            photoAdapter.clearData();
                            photoAdapter.loadMoreEnd(false);
                        }
                    }
                } else {
                    photoAdapter.loadMoreFail();
                }
                // One-time setup. If the requested start index is not loaded yet, for example
                // index 15 with 10 photos, another page is fetched and the pager waits until a
                // later event covers that index.
                if (currentIndex == -1) {
                    int index = getIntent().getIntExtra("extra_index", 0);
                    if (photoAdapter.getDataCount() > index) {
                        this.currentIndex = index;
                    } else {
                        onLoadMore();
                        return;
                    }
                    List<Photo> photoList = photoAdapter.items;
                    if (photoList == null || photoList.size() == 0) {
                        finish();
                        return;
                    }
                    // Only the first photo's blur flag is checked, and only for a viewer. The
                    // result sets the mask and the gift button for the whole album.
                    if (toUid != HSingApplication.getInstance().getUid() && photoList.get(0).getBlurry() == 1) {
                        blurry = true;
                    } else {
                        blurry = false;
                    }
                    blackMask.setVisibility(blurry ? View.VISIBLE : View.GONE);
                    sendGiftLayout.setVisibility(blurry ? View.VISIBLE : View.GONE);
                    // The thumbnail strip is hidden when there is only one photo.
                    bottomLayout.setVisibility(photoList.size() != 1 ? View.VISIBLE : View.GONE);
                    // Pages are built from photoAdapter.items, so the pager always follows the
                    // strip's list. Returning POSITION_NONE makes notifyDataSetChanged rebuild
                    // every page, which keeps pages aligned after photos are appended, inserted at
                    // 0 or removed.
                    photoPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public int getCount() {
                            return photoAdapter.getDataCount();
                        }

                        @Override
                        public Fragment getItem(int position) {
                            Photo photo = (Photo) photoAdapter.items.get(position);
                            String photoPath = photo.path;
                            int blurry = photo.getBlurry();
                            Fragment item = new PrivateAlbumDetailFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_image_data", photoPath);
                            bundle.putInt("extra_blurry_data", blurry);
                            item.setArguments(bundle);
                            return item;
                        }

                        @Override
                        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                            if (object != null && object instanceof PrivateAlbumDetailFragment) {
                                detailFragment = (PrivateAlbumDetailFragment) object;
                            }
                        }

                        @Override
                        public int getItemPosition(@NonNull Object object) {
                            return POSITION_NONE;
                        }
                    });
                    // Keeps every loaded page's fragment alive. With 30 photos, up to 30 fragments
                    // are held, and the limit is raised again as more pages arrive.
                    photoPager.setOffscreenPageLimit(photoAdapter.getDataCount());
                    photoPager.setCurrentItem(index);
                    photoListView.scrollToPosition(index);
                    countText.setText((index + 1) + "/" + photoAdapter.getDataCount());
                } else {
                    photoPager.getAdapter().notifyDataSetChanged();
                    photoPager.setOffscreenPageLimit(photoAdapter.getDataCount());
                    countText.setText((photoPager.getCurrentItem() + 1) + "/" + photoAdapter.getDataCount());
                }
            }
            break;
            // Delete result. event.data is read as the list of photos that were removed.
            case 101: {
                RcProgressDialog.dismiss();
                if (event.handled) {
                    for (Photo photo : (ArrayList<Photo>) event.data) {
                        photoAdapter.removeData(photo);
                    }
                    bottomLayout.setVisibility(photoAdapter.getDataCount() != 1 ? View.VISIBLE : View.GONE);
                    // Deleting the last photo closes the screen.
                    if (photoAdapter.getDataCount() == 0) {
                        finish();
                    } else {
                        photoPager.getAdapter().notifyDataSetChanged();
                        // Moves back one page after a delete; for example, from item 3 to item 2.
                        // At item 0 it stays on 0. The new page's thumbnail is then marked
                        // selected and redrawn.
                        int index = photoPager.getCurrentItem();
                        index--;
                        int currentItem = index >= 0 ? index : (photoPager.getCurrentItem());
                        photoPager.setCurrentItem(currentItem);
                        ((Photo) photoAdapter.items.get(currentItem)).isSelect = true;
                        photoAdapter.notifyItemChanged(currentItem);
                    }
                } else {
                    event.showErrorIfAny();
                }
            }
            break;
            // Upload result. The new photo is put first in the list, and POSITION_NONE makes the
            // pager rebuild its pages to include it.
            case 107: {
                RcProgressDialog.dismiss();
                if (event.handled) {
                    Photo data = (Photo) event.data;
                    photoAdapter.addItem(0, data);
                    bottomLayout.setVisibility(photoAdapter.getDataCount() != 1 ? View.VISIBLE : View.GONE);
                    photoPager.getAdapter().notifyDataSetChanged();
                    RCToast.show(AlbumBrowseActivity.this, R.string.success_up);
                } else {
                    RCToast.show(AlbumBrowseActivity.this, R.string.upload_fail_title);
                }
            }
            break;
            case 108: {
                // The cropped photo (crop_photo.jpg, which UploadPhotoTask sends). A null file
                // uploads nothing.
                if (event.payload != null) {
                    new UploadPhotoTask().upload();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the owner's add and delete buttons and the gift button.
        switch (v.getId()) {
            case R.id.iv_add_photo:
                // Starts picking a photo. The result comes back through onActivityResult, which
                // hands it to PhotoUtil.
                PhotoUtil.pickPhoto(AlbumBrowseActivity.this, "photo.jpg");
                break;
            case R.id.iv_del_photo:
                // Asks for confirmation, then deletes only the photo on the current page, on the
                // thread pool. The result arrives as event 101.
                XButtonConfirmDialog dialog = new XButtonConfirmDialog(AlbumBrowseActivity.this);
                dialog.messageGravity = Gravity.CENTER;
                dialog.message = HSingApplication.getStringRes(R.string.delete_private_album);
                dialog.positiveText = HSingApplication.getStringRes(R.string.ok);
                dialog.positiveListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int id) {
                        dialog.dismiss();
                        RcProgressDialog.show(AlbumBrowseActivity.this, HSingApplication.getStringRes(R.string.deleting), false);
                        ArrayList<Photo> photos = new ArrayList<>();
                        photos.add((Photo) photoAdapter.items.get(photoPager.getCurrentItem()));
                        ThreadPool.getInstance().execute(new DeletePhotoTask(photos));
                    }
                };
                dialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
                dialog.negativeListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int id) {
                        dialog.dismiss();
                    }
                };
                dialog.show();
                break;
            case R.id.ll_send_gift:
                // A price of 0 means gift info hasn't arrived yet. The tap only re-requests it, so
                // the user has to tap again.
                if (giftPrice == 0) {
                    // 没有礼物信息的时候重新请求下
                    loadUnlockGift();
                    return;
                }
                // Balance is checked asynchronously before any unlock request is sent.
                GiftManager.getInstance().loadWalletInfo(new GiftManager.IWalletCallback() {
                    @Override
                    public void onWalletResult(int totalCoins, int receiveSu, int hasSystemRight, String des) {
                        // The comparison is strict: with a price of 50, a balance of exactly 50
                        // takes the insufficient-balance branch.
                        if (totalCoins > giftPrice) {
                            if (type == TYPE_ALBUM) {
                                // Without a visible fragment or a gift id there is nothing to
                                // unlock yet, so gift info is requested again.
                                if (detailFragment == null || giftId == 0) {
                                    loadUnlockGift();
                                    return;
                                }
                                RcProgressDialog.show(AlbumBrowseActivity.this);
                                int position = photoPager.getCurrentItem();
                                Photo photo = (Photo) photoAdapter.items.get(position);
                                // Album-mode unlock sends the current photo's id along with the
                                // gift id, the count 1, the mode type and beViewedMsgId.
                                HttpsUtils.request(UserApi.unlockUphoto(toUid, giftId, 1, photo.id, type, beViewedMsgId), new OnHttpsListener<BaseRes<Object>>() {
                                    public void handleResult(int statusCode, BaseRes data) {
                                        RcProgressDialog.dismiss();
                                        // Success needs HTTP 200, isSuccess and an empty error
                                        // field together. A non-empty error falls to the error
                                        // branch instead.
                                        if (statusCode == 200 && data.isSuccess() && TextUtils.isEmpty(data.response_status.error)) {
                                            // Marks the photo as viewed, increments its view
                                            // count, stores it locally and redraws its thumbnail,
                                            // so the count label can reflect the unlock.
                                            photo.be_viewend = 1;
                                            photo.be_viewend_count++;
                                            UserAlbumDBHelper.getInstance(AlbumBrowseActivity.this).updatePhoto(photo);
                                            photoAdapter.notifyItemChanged(photoPager.getCurrentItem());
                                            sendGiftLayout.setVisibility(View.GONE);
                                            // Slides the strip out (0 to minus its height) and the
                                            // counter out (0 to its height), and locks swiping.
                                            // The gift animation then starts the chain that the
                                            // animation callbacks continue.
                                            ValueAnimator am = ValueAnimator.ofInt(0, -bottomLayout.getMeasuredHeight());
                                            am.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator animator) {
                                                    int value = (int) animator.getAnimatedValue();
                                                    bottomLayout.scrollTo(0, value);
                                                }
                                            });
                                            am.start();
                                            ValueAnimator cm = ValueAnimator.ofInt(0, countText.getMeasuredHeight());
                                            cm.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator animator) {
                                                    int value = (int) animator.getAnimatedValue();
                                                    countText.scrollTo(0, value);
                                                }
                                            });
                                            cm.start();
                                            photoPager.setScroll(false);
                                            giftSvga.setVisibility(View.VISIBLE);
                                            giftSvga.startAnimation();
                                        } else if (!TextUtils.isEmpty(data.response_status.error)) {
                                            String error = data.response_status.error;
                                            switch (error) {
                                                case "70001":
                                                    break;
                                                case "70002":

                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String description, int cmdId, Object argv) {
                                        // A network failure only hides the progress dialog; the
                                        // gift button stays visible so the user can retry.
                                        RcProgressDialog.dismiss();
                                    }

                                    @Override
                                    public void onResult(int statusCode, BaseRes<Object> response, int cmdId, Object argv) {
                                        // Both reply paths share handleResult, which receives the
                                        // raw reply cast to BaseRes.
                                        handleResult(statusCode, (BaseRes) response);
                                    }
                                });
                            } else {
                                if (detailFragment == null || giftId == 0) {
                                    loadUnlockGift();
                                    return;
                                }
                                RcProgressDialog.show(AlbumBrowseActivity.this);
                                // Message mode sends photo id 0 and relies on beViewedMsgId to
                                // identify the photo.
                                HttpsUtils.request(UserApi.unlockUphoto(toUid, giftId, 1, 0, type, beViewedMsgId), new OnHttpsListener<BaseRes<Object>>() {
                                    public void handleResult(int statusCode, BaseRes data) {
                                        RcProgressDialog.dismiss();
                                        if (statusCode == 200 && data.isSuccess() && TextUtils.isEmpty(data.response_status.error)) {
                                            sendGiftLayout.setVisibility(View.GONE);
                                            giftSvga.setVisibility(View.VISIBLE);
                                            giftSvga.startAnimation();
                                            ArrayList<String> ids = new ArrayList<>();
                                            ids.add(beViewedMsgId);
                                            // After a successful unlock, the original IM message
                                            // is found by id and its local custom int is set to 1.
                                            // The chat side keeps this mark; an error is ignored.
                                            V2TIMManager.getMessageManager().findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
                                                @Override
                                                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                                                    if (v2TIMMessages != null && v2TIMMessages.size() > 0) {
                                                        v2TIMMessages.get(0).setLocalCustomInt(1);
                                                    }
                                                }

                                                @Override
                                                public void onError(int code, String desc) {

                                                }
                                            });
                                        } else if (!TextUtils.isEmpty(data.response_status.error)) {
                                            String error = data.response_status.error;
                                            switch (error) {
                                                case "70001":
                                                    break;
                                                case "70002":

                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String description, int cmdId, Object argv) {
                                        RcProgressDialog.dismiss();
                                    }

                                    @Override
                                    public void onResult(int statusCode, BaseRes<Object> response, int cmdId, Object argv) {
                                        handleResult(statusCode, (BaseRes) response);
                                    }
                                });
                            }
                        } else {
                            // Accounts with hasSystemRight 0 get a toast and the first-recharge
                            // dialog. Others get a confirm dialog that leads to the wallet.
                            if (hasSystemRight == 0) {
                                RCToast.show(AlbumBrowseActivity.this, null, null,
                                        HSingApplication.getStringRes(R.string.insufficient_balance));
                                new FirstReChargeDialogFragment().show(getSupportFragmentManager(),
                                        "");
                                return;
                            }
                            // The confirm dialog is built on first need and reused on later taps.
                            if (confirmDialog == null) {
                                confirmDialog = new RcConfirmDialog(AlbumBrowseActivity.this);
                                confirmDialog.messageGravity = Gravity.CENTER;
                                confirmDialog.message = HSingApplication.getStringRes(R.string.error_10022);
                                confirmDialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
                                confirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(RcDialog rcDialog, int position) {
                                        rcDialog.cancel();
                                    }
                                };
                                confirmDialog.positiveText = HSingApplication.getStringRes(R.string.go_to_pay);
                                confirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(RcDialog rcDialog, int position) {
                                        rcDialog.cancel();
                                        ActivityUtil.openWallet(AlbumBrowseActivity.this);
                                    }
                                };
                            }
                            confirmDialog.show();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The progress dialog is shown for every request code before PhotoUtil processes the
        // result.
        RcProgressDialog.show(this, false);
        PhotoUtil.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending delayed finish and drops the event subscription, so no callbacks reach
        // this screen after it is destroyed.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(finishRunnable);
            handler = null;
        }
        EventBus.getInstance().unsubscribe(this);
    }

    // 加载解锁的礼物信息
    public final void loadUnlockGift() {
        // Copies the mode into the "type" request parameter, so album and message modes can be
        // given different unlock gifts.
        int type = this.type;
        HashMap<String, Object> argv = ApiUtils.newRequestParams("gift.getUnlockPhotoGift");
        argv.put("type", type);
        HttpsUtils.request(argv, new OnHttpsListener<BaseRes<ArrayList<FriendsSongMenuGiftItem>>>() {
            public void handleResult(BaseRes data) {
                if (data.isSuccess() && data.response_data != null) {
                    ArrayList<FriendsSongMenuGiftItem> list = (ArrayList<FriendsSongMenuGiftItem>) data.response_data;
                    // Only the first gift in the reply is used. An empty list, an unsuccessful
                    // reply or a failure leaves giftId and giftPrice unchanged, so they stay 0 if
                    // nothing loaded before and the gift button keeps retrying.
                    if (list.size() > 0) {
                        giftId = list.get(0).id;
                        giftPrice = list.get(0).price;
                        giftPriceText.setText(giftPrice + "");
                    }
                }
            }

            @Override
            public void onResult(int statusCode, BaseRes<ArrayList<FriendsSongMenuGiftItem>> response, int cmdId, Object argv) {
                handleResult((BaseRes) response);
            }

            @Override
            public void onFailure(int statusCode, String description, int cmdId, Object argv) {
            }
        });
    }
}
