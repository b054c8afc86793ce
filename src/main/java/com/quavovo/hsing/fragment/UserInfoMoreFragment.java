/*
 * Fills the second profile page for one user with three sections: received gifts, honor medals and
 * an album preview, each opening a fuller screen when tapped. onViewCreated must run first,
 * because it finds the views, builds the two grid adapters and reads the user id from the
 * arguments. onStart then fetches the gift list over HTTPS and loads the profile, taking the
 * cached copy at once and later copies through the callbacks; each bind also requests the user's
 * medals. Album photos arrive only through event 106, which rebuilds the shared photos list in
 * place. Clicks on the medal row, "all gifts" and album items start other activities.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AlbumDetailActivity;
import com.quavovo.hsing.activity.GiftListActivity;
import com.quavovo.hsing.activity.MedalActivity;
import com.quavovo.hsing.activity.MedalForUserActivity;
import com.quavovo.hsing.activity.PrivateAlbumActivity;
import com.quavovo.hsing.adapter.GiftListAdapter;
import com.quavovo.hsing.adapter.UserSpaceAlbumGridAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.MedalSlot;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.model.ReceieceGiftItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.MedalUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment itself is the listener for events, profile results, view clicks and album item
 * clicks, so every result lands on the fields below.
 */
public class UserInfoMoreFragment extends BasicReportLazyLoadFragment implements EventBus.EventSubscriber, NewUserInfoUtil.OnGetUserInfoCallback, NewUserInfoUtil.IPersonalInfoCallback, View.OnClickListener, IAdapterViewSubViewOnClickListener {
    /**
     * Set from the "key_uid" argument in onViewCreated, with 0 if it is absent; it is compared
     * with the logged-in uid to choose between the own-profile and other-user paths.
     */
    public int userId;
    public NestedScrollView scrollView;
    public LinearLayout achievementLayout;
    public RelativeLayout albumContainer;
    public RecyclerView albumGrid;
    public UserSpaceAlbumGridAdapter albumAdapter;
    public LinearLayout albumBlurLayout;
    /**
     * Taken from the extra of event 106; while true, taps on album photos and on the "more" tile
     * do nothing.
     */
    public boolean albumLocked;
    /**
     * Created together with albumAdapter and handed to it, then cleared and refilled in place by
     * onEvent, so the adapter, the item decoration and the photo-detail intent all read the same
     * list.
     */
    public ArrayList<Photo> photos;
    public TextView unlockTipsText;
    public TextView giftCountText;
    public TextView allGiftsText;
    public RecyclerView giftRecycler;
    public TextView giftNoDataText;
    public GiftListAdapter giftAdapter;
    public RelativeLayout medalInfoLayout;
    public TextView achievementText;
    public TextView achievementNoDataText;
    public ImageView wearMedal1;
    public ImageView wearMedal2;
    /**
     * Last profile that was bound; onClick reads its uid to choose which medal screen to open.
     */
    public NewUserInfo userInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_user_info_more, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unsubscribe(this);
        super.onDestroyView();
    }

    /**
     * Required by the profile callback interface; no action is needed here.
     */
    @Override
    public void onUnusedFlag(boolean isUnused) {

    }

    @Override
    public void onUnused(int requestUid) {

    }

    public static final int DEFAULT_VALUE = 0;

    /**
     * A null result is ignored, so the profile bound earlier stays on screen.
     */
    @Override
    public void onUserInfoLoaded(NewUserInfo info) {
        if (info != null) {
            userInfo = info;
            bindUserInfo(info);
        }
    }

    @Override
    public void onUserInfoCallback(boolean isSuccess, NewUserInfo newUserInfo, Object obj) {
        // Failed or empty results are dropped and leave the current binding in place.
        if (isSuccess && newUserInfo != null) {
            userInfo = newUserInfo;
            bindUserInfo(newUserInfo);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Placeholder count, replaced only if the response reports a sum above zero.
        giftCountText.setText(HSingApplication.getStringRes(R.string.gift_no_number));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "gift.getReceieveGift");
        params.put("touid", userId);
        params.put("token", HSingApplication.getInstance().getToken());
        // The listener receives the raw response body as obj and casts it to String before
        // parsing.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "gift.getReceieveGift", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int what, Object obj, int originId, Object tag) {
                onGiftsResponse(what, (String) obj);
            }

            void onGiftsResponse(int what, String data) {
                // Only status 200 is parsed; any other status, or a parse error caught below,
                // leaves the placeholder and the previous grid.
                if (what == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (JSONUtil.isSuccess(jsonObject)) {
                            ReceieceGiftItem receieceGiftItem = JsonParser.fromJson(JSONUtil.getObjectData(jsonObject).toString(), ReceieceGiftItem.class);
                            int sum = receieceGiftItem.getSum();
                            // Trims the grid to full rows of four: 10 gifts become 8, 5 become 4,
                            // and 3 stay 3.
                            if (receieceGiftItem.getGifts().size() >= 8) {
                                receieceGiftItem.setGifts(receieceGiftItem.getGifts().subList(0, 8));
                            } else if (receieceGiftItem.getGifts().size() >= 4) {
                                receieceGiftItem.setGifts(receieceGiftItem.getGifts().subList(0, 4));
                            }
                            giftAdapter.setData(receieceGiftItem.getGifts());
                            // The count text and the empty message follow the server's sum, not
                            // the trimmed list size.
                            if (sum > 0) {
                                giftNoDataText.setVisibility(View.GONE);
                                giftCountText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.gift), sum));
                            } else {
                                giftNoDataText.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);

        // For the logged-in user the cached own profile is shown and a personal-info refresh is
        // started; for anyone else the profile is fetched by id with this fragment as the
        // callback.
        if (userId == HSingApplication.getInstance().getUid()) {
            userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
            NewUserInfoUtil.getInstance().getPersonalInfo(this);
        } else {
            userInfo = NewUserInfoUtil.getInstance().getUserInfo(userId, this, "");
        }
        // Binds the value returned right away so the page is not blank while the callbacks are
        // pending.
        if (userInfo != null) {
            bindUserInfo(userInfo);
        }
    }

    /**
     * Can run several times per start (once here, once per callback), and each run starts a new
     * medal request, so its UI changes must stay repeatable.
     */
    public final void bindUserInfo(final NewUserInfo info) {
           if (info == null) return;
            if (giftNoDataText != null)
                if (userId == HSingApplication.getInstance().getUid()) {
                    giftNoDataText.setText(HSingApplication.getStringRes(R.string.gift_no_data_for_self));
                } else {
                    // A sex value of 0 picks gift_no_data; any other value picks
                    // gift_no_data_for_she.
                    giftNoDataText.setText(HSingApplication.getStringRes(info.getSex() == 0 ? R.string.gift_no_data : R.string.gift_no_data_for_she));
                }
            // Of the callback methods, only onUserMedals updates the page; the others do nothing.
            MedalUtil.requestMedals(userId, new MedalUtil.MedalCallback() {
                @Override
                public void onUserMedals(ArrayList<NewMedal> list) {
                    // The section shows if either the profile's worn-medal URLs or the fetched
                    // list is non-empty, and the no-data text shows only when both are empty.
                    if (achievementNoDataText != null)
                        achievementNoDataText.setVisibility((info.medal != null && info.medal.size() != 0) || list.size() != 0 ? View.GONE : View.VISIBLE);
                    if (achievementLayout != null)
                        achievementLayout.setVisibility((info.medal != null && info.medal.size() != 0) || list.size() != 0 ? View.VISIBLE : View.GONE);
                    List<String> medal = info.getMedal();
                    // Profile medal URLs take priority over the fetched list. For example, if
                    // info.medal holds one URL, only wearMedal1 is filled, and wearMedal2 keeps
                    // whatever it showed before, even when the list has more entries.
                    if (medal != null && medal.size() > 0) {
                        if (medal.size() > 0) {
                            if (wearMedal1 != null) {
                                wearMedal1.setVisibility(View.VISIBLE);
                                ImageLoader.Holder.INSTANCE.loader.displayImage(medal.get(0), wearMedal1);
                            }
                        }
                        if (medal.size() > 1) {
                            if (wearMedal2 != null) {
                                wearMedal2.setVisibility(View.VISIBLE);
                                ImageLoader.Holder.INSTANCE.loader.displayImage(medal.get(1), wearMedal2);
                            }
                        }
                    } else if (list != null && list.size() > 0) {
                        if (list.size() > 0) {
                            if (wearMedal1 != null) {
                                wearMedal1.setVisibility(View.VISIBLE);
                                ImageLoader.Holder.INSTANCE.loader.displayImage(list.get(0).getUrl(), wearMedal1);
                            }
                        }
                        if (list.size() > 1) {
                            if (wearMedal2 != null) {
                                wearMedal2.setVisibility(View.VISIBLE);
                                ImageLoader.Holder.INSTANCE.loader.displayImage(list.get(1).getUrl(), wearMedal2);
                            }
                        }
                    }
                }

                @Override
                public void onMedalSlots(List<MedalSlot> list) {

                }

                @Override
                public void onMedalCount(int count, int unLockCount) {

                }

                @Override
                public void onSellingCount(int wearingSellingCount, int allSellingCount) {

                }

                @Override
                public void onMedalDetails(ArrayList<NewMedalDetail> list) {

                }

                @Override
                public void onMedalList(boolean selectWear, ArrayList<NewMedal> list, int combine, int total, int unlockCount, String imgUrl, String content, int medalCount) {

                }
            });

    }

    /**
     * Reacts only to event 106, and only when its target is the class name of
     * UserInfoDetailsFragment; every other event is ignored.
     */
    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.eventId) {
            case 106: {
                Object object = event.target;
                if (object != null && ((String) object).equals(UserInfoDetailsFragment.class.getName())) {
                    // A handled event carries the album: extra is the locked flag, message the
                    // unlock tips, data the photo list and tag the total count.
                    if (event.handled) {

                        albumLocked = (boolean) event.extra;
                        String text = (String) event.message;
                        unlockTipsText.setText(text);
                        photos.clear();

                        if (albumLocked && null != albumBlurLayout) {
                            albumBlurLayout.setVisibility(View.VISIBLE);
                        } else if (albumBlurLayout != null){
                            albumBlurLayout.setVisibility(View.GONE);
                        }

                        ArrayList<Photo> photo = (ArrayList<Photo>) event.data;
                        int total = (int) event.tag;
                        // Shows at most eight photos. With total 12, the first 8 are copied,
                        // showMore is set and totalCount becomes 12; with total 5, all five are
                        // copied and totalCount is reset to 0.
                        if (total > 8) {
                            for (int i = 0; i < 8; i++) {
                                photos.add(photo.get(i));
                            }
                            albumAdapter.showMore = true;
                            albumAdapter.totalCount = total;
                        } else {
                            photos.addAll(photo);
                            albumAdapter.showMore = false;
                            albumAdapter.totalCount = 0;
                        }
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) albumGrid.getLayoutParams();
                        // Sizes the grid to one or two rows of square cells a quarter of the
                        // usable width wide. For example, with a 1080px screen and dp2px(46) equal
                        // to 138, two rows give 942 / 2 + dp2px(18) = 471 + 54 = 525px. The 18dp
                        // and 12dp equal three and two of the 6dp offsets set in the item
                        // decoration.
                        if (photos.size() > 4) {
                            int columnWidth = (ViewUtil.getScreenWidth() - ViewUtil.dp2px(46)) / 2;
                            params.height = columnWidth + ViewUtil.dp2px(18);
                        } else {
                            int columnWidth = (ViewUtil.getScreenWidth() - ViewUtil.dp2px(46)) / 4;
                            params.height = columnWidth + ViewUtil.dp2px(12);
                        }
                        albumAdapter.notifyDataSetChanged();
                    }
                    // The album is hidden only when the event is cancelled and no photos are held;
                    // in every other case it is shown.
                    if (event.cancelled && photos.size() == 0) {
                        albumContainer.setVisibility(View.GONE);
                    } else {
                        albumContainer.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These lookups must finish before onStart, which writes to giftCountText and the other
        // views found here.
        scrollView = view.findViewById(R.id.scroll);
        achievementLayout = view.findViewById(R.id.ll_achievement);
        albumContainer = view.findViewById(R.id.rl_album);
        albumGrid = view.findViewById(R.id.user_album_gridView);
        albumBlurLayout = view.findViewById(R.id.iv_album_blurry);
        unlockTipsText = view.findViewById(R.id.tv_unlock_tips);

        // Gift begin
        RelativeLayout giftLayout = view.findViewById(R.id.rl_gift);
        giftCountText = view.findViewById(R.id.tv_gift);
        allGiftsText = view.findViewById(R.id.tv_all);
        allGiftsText.setOnClickListener(this);
        giftRecycler = (RecyclerView) LabelTextBinder.setTextAndFindView(R.string.all, allGiftsText, view, R.id.rv_gift);
        giftNoDataText = view.findViewById(R.id.tv_gift_no_data);
        // Gift end


        // Achievement begin
        medalInfoLayout = view.findViewById(R.id.rl_medal_info);
        medalInfoLayout.setOnClickListener(this);
        achievementText = view.findViewById(R.id.tv_achievement);
        achievementNoDataText = view.findViewById(R.id.tv_achievement_no_data);
        achievementNoDataText.setText(HSingApplication.getStringRes(R.string.no_medal));
        wearMedal1 = (ImageView) LabelTextBinder.setTextAndFindView(R.string.honor_medal, achievementText, view, R.id.iv_wear1);
        wearMedal2 = view.findViewById(R.id.iv_wear2);
        ImageView wearMedal3 = view.findViewById(R.id.iv_wear3);
        // Achievement end

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        albumGrid.setLayoutManager(gridLayoutManager);
        // The adapter and its photos list are built only once and kept across view recreation; the
        // new grid is attached to the same adapter below.
        if (null == albumAdapter) {

            photos = new ArrayList<>();
            albumAdapter = new UserSpaceAlbumGridAdapter(HSingApplication.getInstance(), photos);
            // Width and height come from the same formula, so cells are square: (screen width −
            // 46dp) / 4, which is 235px with the numbers used in onEvent.
            int width = (ViewUtil.getScreenWidth() - ViewUtil.dp2px(46)) / 4;
            int height = (ViewUtil.getScreenWidth() - ViewUtil.dp2px(46)) / 4;
            if (height != albumAdapter.itemHeight) {
                albumAdapter.itemWidth = width;
                albumAdapter.itemHeight = height;
                albumAdapter.itemLayoutParams = new AbsListView.LayoutParams(albumAdapter.itemWidth, albumAdapter.itemHeight);
                albumAdapter.notifyDataSetChanged();
            }
        }
        albumGrid.setAdapter(albumAdapter);
        // The 6dp offsets set here add up to the extra height given to the grid in onEvent.
        albumGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (photos.size() > 4) {
                    // With more than four photos, only views for which parent.K(view) is under 4
                    // get the top offset, while every view gets the bottom one.
                    if (parent.K(view) < 4) {
                        outRect.top = ViewUtil.dp2px(6);
                    }
                    outRect.bottom = ViewUtil.dp2px(6);
                } else {
                    outRect.top = ViewUtil.dp2px(6);
                    outRect.bottom = ViewUtil.dp2px(6);

                }
            }
        });
        // Routes taps on album photos and on the "more" tile to onSubViewClick.
        albumAdapter.subViewClickListener = this;

        // Gift
        giftRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        giftAdapter = new GiftListAdapter(getContext());
        giftRecycler.setAdapter(giftAdapter);

        // Requires arguments to be set; a missing key yields uid 0.
        userId = getArguments().getInt("key_uid", 0);
        // The blur overlay stays hidden until event 106 reports a locked album.
        albumBlurLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSubViewClick(int subViewId, int position) {
        switch (subViewId) {
            case R.id.grid_item_album_photo_iv:
                if (albumLocked) {
                    return;
                }
                Intent intent = new Intent(getContext(), AlbumDetailActivity.class);
                intent.putExtra("photo_list", photos);
                intent.putExtra("photo_position", position);
                ActivityUtil.startActivitySafely(getContext(), intent);
                break;
            case R.id.rl_more:
                if (albumLocked) {
                    return;
                }
                // The "more" tile opens the private album of the same user id.
                PrivateAlbumActivity.start(getContext(), userId);
                break;
            default:
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Uses the uid of the loaded profile; if no profile is loaded yet, the other-user medal
        // screen opens even for one's own page.
        switch (v.getId()) {
            case R.id.rl_medal_info:
                if (userInfo != null && userInfo.getUid() == HSingApplication.getInstance().getUid()) {
                    Intent intent = new Intent(getContext(), MedalActivity.class);
                    intent.putExtra("extra_uid", userId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), MedalForUserActivity.class);
                    intent.putExtra("extra_uid", userId);
                    startActivity(intent);
                }
          break;
            case R.id.tv_all:
                Intent intent = new Intent(getContext(), GiftListActivity.class);
                intent.putExtra("extra_uid", userId);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Reached after every branch, including unmatched view ids, so each click is tracked once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
