/*
 * Shows one room's user contribution ranking as a paged list, plus a separate block for the
 * viewer's own rank, title icons and medals. The rank type comes from the arguments written by
 * newInstance. The first load runs the first time the fragment becomes visible after its view is
 * made, and later pages come from the adapter's load-more callback. loadData sends the type, the
 * running offset and the room id when one exists. Its callback drops replies whose offset no
 * longer matches, advances the offset and hands the rows and the viewer's entry to bindSelfRank.
 * Tapping the own avatar opens that user's space, and a boss tap shows a tip under the tapped
 * view.
 */
package com.km.kroom.ui.fragment;

import JNI.pack.KRoomJNI;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.entity.UserTitleInfo;
import com.km.kroom.ui.adapter.RankInUserAdapter;
import com.km.kroom.ui.adapter.UserTitleAdapter;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.RoomUserRankInfo;
import com.quavovo.hsing.model.RoomUserRankRes;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankInUserFragment extends BasicReportLazyLoadFragment implements OnLoadMoreListener, RankInUserAdapter.OnBossListener, View.OnClickListener {

    /**
     * Bundle key for the rank type: newInstance writes it and onCreateView reads it back.
     */
    private static final String TYPE = "param_type";

    public TextView nickText;
    public TextView scoreText;
    public TextView rankText;
    public ImageView avatarView;

    public View selfLayout;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public RankInUserAdapter adapter;
    public UserTitleAdapter titleAdapter = new UserTitleAdapter();
    /**
     * Stays true until the first load after a visible event; onDestroyView sets it back so a
     * recreated view clears and reloads from the start.
     */
    public boolean needsLoad = true;
    /**
     * Number of rank rows received so far. It is sent as "start" and used as the request offset,
     * so replies can be matched to the page they asked for.
     */
    public int offset = 0;
    public int type;

    public static RankInUserFragment newInstance(int type) {
        Bundle args = new Bundle();
        RankInUserFragment fragment = new RankInUserFragment();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() is read without a null check, so the fragment must be built through
        // newInstance.
        type = getArguments().getInt(TYPE);
        View layoutView = inflater.inflate(R.layout.rank_fragment_rank_in_user, container, false);
        return layoutView;
    }

    @Override
    public void onDestroyView() {
        needsLoad = true;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.tv_no_data);
        emptyView.setText(HSingApplication.getStringRes(R.string.no_contribution));
        rankText = view.findViewById(R.id.tvRanking);
        avatarView = (ImageView) view.findViewById(R.id.ivAvater);
        // onClick only acts once bindSelfRank has stored the viewer's RoomUserRankInfo as this
        // view's tag.
        avatarView.setOnClickListener(RankInUserFragment.this);
        RecyclerView recyclerViewLV = view.findViewById(R.id.recyclerViewLV);
        // Horizontal strip for the viewer's titles; bindSelfRank fills titleAdapter with the VIP
        // icon first and then the medals.
        recyclerViewLV.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerViewLV.setAdapter(titleAdapter);
        nickText = view.findViewById(R.id.tvUserName);
        view.findViewById(R.id.iv_rank).setVisibility(View.GONE);
        scoreText = view.findViewById(R.id.tvHot);

        // Until this line runs, adapter is null and loadData returns at once, so visibility events
        // that come before the view exists load nothing.
        adapter = new RankInUserAdapter(type);
        adapter.loadMoreListener = this;
        adapter.loadMoreEnabled = true;
        adapter.footerEnabled = true;
        adapter.headerEnabled = false;
        adapter.bossListener = this;

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        selfLayout = view.findViewById(R.id.layoutSelf);
    }

    @Override
    public void onVisibilityChanged(boolean isVisibility) {
        // The flag is cleared before loading, so further visibility events do not send a second
        // first-page request.
        if (needsLoad && isVisibility) {
            needsLoad = false;
            if (null != adapter) {
                // Old rows are removed here, because loadData(false) only resets the offset and
                // addData appends.
                adapter.clearData();
            }
            loadData(false);
        }
    }

    public void lazyLoad() {

    }

    @Override
    public void onLoadMore() {
        loadData(true);
    }

    public void bindSelfRank(List<RoomUserRankInfo> ranks, RoomUserRankInfo mySelf) {
        // Any non-empty page keeps load-more on, so the end of the list is only detected when a
        // later reply brings zero rows.
        adapter.setHasMore(!ranks.isEmpty());
        adapter.addData(ranks);
        // loadData has already advanced the offset by this page's size, so offset is still 0 only
        // when the first page came back empty. For example, a first page of 20 rows gives offset
        // 20 and hides the empty view, while an empty first page shows it.
        if (offset == 0 && ranks.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // mySelf is null when the reply omits it or has no response data, and the own-rank block
        // is then hidden.
        if (null != mySelf) {
            selfLayout.setVisibility(View.VISIBLE);
            ImageLoader.Holder.INSTANCE.loader.displayImage(mySelf.getAvatar(), avatarView);
            nickText.setText(mySelf.getNick());
            scoreText.setText(Utils.formatCount(mySelf.getScore()));
            rankText.setText(Utils.formatRank(mySelf.getRank()));
            avatarView.setTag(R.id.my, mySelf);
            // The level is mapped to a VIP tier and then to an icon resource. An icon value of 0
            // or less adds no VIP entry.
            int vipLv = Utils.getVipLevel(mySelf.getLevel());
            int vipIcon = Utils.getVipIcon(vipLv);
            List<UserTitleInfo> titles = new ArrayList<>();
            //VIP等级
            if (vipIcon > 0) {
                titles.add(new UserTitleInfo(2, Integer.valueOf(vipIcon)));
            }
            //普通勋章
            List<String> medals = mySelf.getMedal();
            if (medals != null) {
                for (int i = 0; i < medals.size(); i++) {
                    titles.add(new UserTitleInfo(2, medals.get(i)));
                }
            }
            titleAdapter.setData(titles);
        } else {
            selfLayout.setVisibility(View.GONE);
        }
    }

    public void loadData(final boolean isLoadMore) {
        // Does nothing before onViewCreated has created the adapter.
        if (null == adapter) return;
        // A first load or refresh starts again from the top of the ranking.
        if (!isLoadMore) {
            offset = 0;
        }
        HashMap<String, Object> map;
        map = ApiUtils.newRequestParams("room.getUserContributeRank");
        map.put("type", type);
        map.put("start", offset);
        // The rid parameter is only sent when KRoomJNI reports a current room.
        if (null != KRoomJNI.fetchRoomInfo()) {
            map.put("rid", KRoomJNI.fetchRoomInfo().getRoomId());
        }
        // The offset is passed as the request offset and comes back as requestOffset in the
        // callback, which is what the staleness check compares.
        HttpsUtils.request(Constants.indexPhpUrl, map, offset, new OnHttpsListener<BaseRes<RoomUserRankRes>>() {
            public void handleResult(BaseRes result, int requestOffset) {
                // responses for an outdated page start are ignored
                if (requestOffset == offset) {
                    // On success the offset grows by the page size before binding. For example, 0
                    // plus 20 rows gives 20, the start of the next load-more.
                    if (null != result && result.isSuccess() && null != result.response_data && null != ((RoomUserRankRes) result.response_data).ranklist) {
                        offset += ((RoomUserRankRes) result.response_data).ranklist.size();
                        List<RoomUserRankInfo> contributeInfo = new ArrayList<>(((RoomUserRankRes) result.response_data).ranklist);
                        bindSelfRank(contributeInfo, ((RoomUserRankRes) result.response_data).myself);
                    } else {
                        // A failed, unsuccessful or list-less reply binds an empty page. That
                        // turns off load-more and, on the first page, shows the empty view, while
                        // the viewer's entry is still used when response_data exists.
                        List<RoomUserRankInfo> contributeInfo = new ArrayList<>();
                        bindSelfRank(contributeInfo, null != result && null != result.response_data ? ((RoomUserRankRes) result.response_data).myself : null);
                    }
                }
            }

            @Override
            public void onResult(int status, BaseRes<RoomUserRankRes> result, int requestOffset, Object originParam) {
                handleResult((BaseRes) result, requestOffset);
            }

            @Override
            public void onFailure(int status, String errMsg, int requestOffset, Object originParam) {
                // Only the adapter's load-more state changes, and the offset is left as it was, so
                // a retry asks for the same start.
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onBossClick(View v) {
        AppCompatTextView textView = new AppCompatTextView(v.getContext());
        textView.setBackgroundResource(R.drawable.kroom_boss_bg_tip);
        textView.setPaddingRelative(ViewUtil.dp2px(5), ViewUtil.dp2px(8), ViewUtil.dp2px(5), 0);
        textView.setTextColor(HSingApplication.getColorRes(R.color.pure_white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setText(HSingApplication.getStringRes(R.string.weekly_ranking_first));
        textView.setGravity(Gravity.CENTER);
        BasePopupWindow popupWindow = new BasePopupWindow(getActivity());
        // With outside touches not dismissing it, the tip's own click listener below is the way to
        // close it that this method sets up.
        popupWindow.dismissOnTouchOutside = false;
        popupWindow.setAnimationStyle(0);
        popupWindow.setContentView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup's top-left corner is placed at the horizontal middle of the bottom edge of the
        // tapped view, in window coordinates. For example, a 40×20 view at (100, 300) puts it at
        // (120, 320).
        int loc[] = new int[2];
        v.getLocationInWindow(loc);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, loc[0] + v.getWidth() / 2, loc[1] + v.getHeight());
    }

    @Override
    public void onClick(View v) {
        // The tag is missing until bindSelfRank has run with a viewer entry, and taps before that
        // do nothing.
        RoomUserRankInfo tag = (RoomUserRankInfo) v.getTag(R.id.my);
        if (tag != null) {
            Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
            intent.putExtra("key_uid", tag.getUid());
            startActivity(intent);
        }
    }
}
