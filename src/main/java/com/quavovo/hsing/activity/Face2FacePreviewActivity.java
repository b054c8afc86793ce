/*
 * Pages through video previews of a list of VideoChatUser entries, one Face2FacePreviewFragment
 * per user, received from startWithTransition. Selecting the page before the last, or opening on
 * the last page, calls loadMoreUsers. That method appends the next batch using nextNormalIndex and
 * pageNumber as a cursor, then refreshes the pager. setPrimaryItem tracks the current fragment so
 * onStart and onStop can resume or release its player. onCreate and onDestroy post paired messages
 * to KRoomCore's handler carrying this activity.
 */
package com.quavovo.hsing.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.transition.Transition;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.sq.pair.entity.VideoChatUser;
import com.sq.pair.entity.VideoChatUserList;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.Face2FacePreviewFragment;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.OnTransitionListener;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Face2FacePreviewActivity extends BasicActivity {

    public ViewPager viewPager;

    public List<VideoChatUser> previewUsers;
    public SqSvgaImageView guideView;

    /**
     * Paging cursor for loadMoreUsers. pageNumber is sent and then incremented after each
     * successful load, and nextNormalIndex is replaced by the server's value. A value of 0 or less
     * stops further loading.
     */
    public int pageNumber, nextNormalIndex;

    /**
     * The fragment the pager currently treats as primary; onStart and onStop act on its video
     * player.
     */
    public Face2FacePreviewFragment currentFragment;

    public Transition sharedElementEnterTransition;
    public boolean hasSharedTransition;

    /**
     * The shared view is tagged IMG_TRANSITION, the same name onCreate gives the ViewPager, so the
     * two are matched in the scene transition. The options are built even when hasTransition is
     * false; the new screen reads that flag for its enter and back handling.
     */
    public static void startWithTransition(Activity activity,
                                           ArrayList<VideoChatUser> previewUsers, int index, int nextNormalIndex,
                                           int pageNumber, boolean hasTransition, final View sharedView) {
        Intent intent = new Intent(activity, Face2FacePreviewActivity.class);
        intent.putExtra("extra_infos", previewUsers);
        intent.putExtra("extra_index", index);
        intent.putExtra("extra_next_normal_index", nextNormalIndex);
        intent.putExtra("extra_page", pageNumber);
        intent.putExtra("TRANSITION", hasTransition);
        Pair<View, String> imagePair = new Pair<>(sharedView, "IMG_TRANSITION");
        // The suppression covers the generic varargs array created for the single Pair.
        @SuppressWarnings("unchecked")
        ActivityOptions options = ActivityOptions
                .makeSceneTransitionAnimation(activity, imagePair);
        ContextCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    public void onBackPressed() {
        GSYVideoManager.f();
        // Back goes through the superclass handling only when a shared transition was requested;
        // otherwise the screen is finished directly.
        if (hasSharedTransition) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face2face_preview);
        hasSharedTransition = getIntent().getBooleanExtra("TRANSITION", false);
        nextNormalIndex = getIntent().getIntExtra("extra_next_normal_index", 0);
        pageNumber = getIntent().getIntExtra("extra_page", 0);
        // Users are copied into a fresh list so later loads can append to it. A missing extra
        // leaves it empty, and the pager then has no pages.
        previewUsers = new ArrayList<>();
        ArrayList<VideoChatUser> videoChatUsers = (ArrayList<VideoChatUser>) getIntent().
                getSerializableExtra("extra_infos");
        if (videoChatUsers != null) {
            previewUsers.addAll(videoChatUsers);
        }
        guideView = findViewById(R.id.sq_svga_guide);
        viewPager = findViewById(R.id.vp_face2face);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Loading starts when the second-to-last page is selected, clamped to 0. With 10
                // users, selecting position 8 loads more; with 1 or 2 users, position 0 does.
                if (position == ((previewUsers.size() - 2) < 0 ? 0 : (previewUsers.size() - 2))) {
                    loadMoreUsers();
                }
                // The swipe guide disappears on the first page change, and the preference is
                // cleared so it stays hidden on later visits.
                if (guideView.getVisibility() == View.VISIBLE) {
                    PublicSPUtil.getInstance().putBooleanAsync("first_scroll_video", false);
                    guideView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int index) {
            }
        });

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return previewUsers.size();
            }

            // POSITION_NONE marks every page as changed whenever notifyDataSetChanged runs after
            // an append, so the pager rebuilds its pages.
            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.setPrimaryItem(container, position, object);
                currentFragment = (Face2FacePreviewFragment) object;
            }

            // Each page gets a new fragment whose arguments carry that user's uid, video and image
            // URLs, coin price, nick, sex and age.
            @NonNull
            @Override
            public Fragment getItem(int position) {
                VideoChatUser item = previewUsers.get(position);
                int uid = item.getUid();
                int price = item.getVideo_coin();
                String nick = item.getNick();
                int gender = item.getSex();
                int age = item.getAge();
                String videoUrl = item.getVideo_url();
                String imgUrl = item.getImg_url();
                Fragment newFragment = new Face2FacePreviewFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("extra_uid", uid);
                bundle.putString("extra_video_url", videoUrl);
                bundle.putString("extra_img_url", imgUrl);
                bundle.putInt("extra_price", price);
                bundle.putString("extra_nick", nick);
                bundle.putInt("extra_gender", gender);
                bundle.putInt("extra_age", age);
                newFragment.setArguments(bundle);
                return newFragment;
            }
        });
        int index = getIntent().getIntExtra("extra_index", 0);
        viewPager.setCurrentItem(index);
        // Opening on the last page would not reach the near-end check in onPageSelected without
        // scrolling back, so more users are requested here.
        if (index == previewUsers.size() - 1) {
            loadMoreUsers();
        }

        // The transition name and the self-removing listener are set between postponing and
        // starting, so they are in place before the shared-element enter transition runs.
        if (hasSharedTransition) {
            postponeEnterTransition();

            viewPager.setTransitionName("IMG_TRANSITION");

            Window window = getWindow();

            sharedElementEnterTransition = window.
                    getSharedElementEnterTransition();
            if (sharedElementEnterTransition != null) {
                sharedElementEnterTransition.addListener(new OnTransitionListener() {
                    @Override
                    public void onTransitionEnd(Transition transition) {
                        transition.removeListener(this);
                    }
                });
            }
            startPostponedEnterTransition();
        }
        // The guide shows only when there is more than one page to swipe to and the
        // first_scroll_video preference is still true (default true).
        guideView.setVisibility(previewUsers.size() > 1 && PublicSPUtil.getInstance().getBoolean2("first_scroll_video", true)
                ? View.VISIBLE : View.GONE);
        // Message 2 hands this activity to KRoomCore's handler on creation, and onDestroy sends
        // message 3 with the same activity, keeping the two calls paired.
        Message.obtain(KRoomCore.getInstance().handler, 2, this).sendToTarget();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Message.obtain(KRoomCore.getInstance().handler, 3, this).sendToTarget();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback resumes only for a fragment marked visible to the user. onStop releases the
        // player whenever one exists, so each stop/start cycle restarts through startPlayLogic.
        if (currentFragment != null && currentFragment.visibleToUser) {
            currentFragment.videoPlayer.startPlayLogic();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (currentFragment != null && currentFragment.videoPlayer != null) {
            currentFragment.videoPlayer.release();
        }
    }

    /**
     * Does nothing once nextNormalIndex is 0 or less. A successful response appends the users,
     * notifies the pager, advances pageNumber by one and takes the response's next index. An
     * unsuccessful response changes nothing, so the next near-end selection tries again. A
     * transport failure closes the activity.
     */
    public final void loadMoreUsers() {
        if (nextNormalIndex > 0) {
            HashMap<String, Object> params = ApiUtils.newRequestParams("Action/VideoChat.getVideoChatUserList");
            params.put("next_normal_index", nextNormalIndex);
            params.put("page", pageNumber);
            HttpsUtils.request(Constants.indexPhpUrl, params, new OnHttpsListener<BaseRes<VideoChatUserList>>() {
                @Override
                public void onResult(int code, BaseRes<VideoChatUserList> obj, int oldCode, Object oldResult) {
                    BaseRes baseRes = (BaseRes) obj;
                    if (baseRes.isSuccess()) {
                        List<VideoChatUser> moreList = ((VideoChatUserList) baseRes.response_data).getList();
                        previewUsers.addAll(moreList);
                        viewPager.getAdapter().notifyDataSetChanged();
                        pageNumber++;
                        nextNormalIndex = ((VideoChatUserList) baseRes.response_data).getNext_normal_index();
                    }
                }

                @Override
                public void onFailure(int errorType, String msg, int code, Object extra) {
                    HSingApplication.getStringRes(R.string.no_data);
                    finish();
                }
            });
        }
    }
}
