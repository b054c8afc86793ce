/*
 * Shows the contribution ranking of users for a type taken from the arguments, paging through the
 * server by offset and filling a header row with the current user's own entry. The first time the
 * page becomes visible after its view is created, it clears the adapter and loads from offset 0,
 * and the adapter's load-more callback fetches the next page from the running offset. Each
 * response is checked against the offset it was sent with, parsed with Gson into a RoomUserRankRes
 * and passed to showRankList. That method appends rows, toggles the empty message and fills or
 * hides the header. Tapping the header avatar opens that user's space.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.RankInUserAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.RoomUserRankInfo;
import com.quavovo.hsing.model.RoomUserRankRes;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView1;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankInUserFragment extends BasicReportLazyLoadFragment implements View.OnClickListener, IAdapterViewSubViewOnClickListener, OnLoadMoreListener {
    /**
     * True until the first visible load of the current view; it is reset in onDestroyView so that
     * a recreated view loads again.
     */
    private boolean firstLoad = true;
    private int type;

    public static RankInUserFragment newInstance(@IntRange int type) {
        Bundle args = new Bundle();
        RankInUserFragment fragment = new RankInUserFragment();
        args.putInt("param_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read without a null check, so the fragment must be created through newInstance.
        type = getArguments().getInt("param_type");
        return inflater.inflate(R.layout.rank_fragment_rank_in_user, container, false);
    }

    @Override
    public void onDestroyView() {
        // Re-arms the first-load flag because the next view builds a new, empty adapter.
        firstLoad = true;
        super.onDestroyView();
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        if (firstLoad && isVisible) {
            firstLoad = false;
            adapter.clearData();
            loadData(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataText = (TextView) view.findViewById(R.id.tv_no_data);
        noDataText.setText(HSingApplication.getStringRes(R.string.no_contribution));
        rankText = (TextView) view.findViewById(R.id.tvRanking);
        avatarImage = (RoundImageView1) view.findViewById(R.id.ivAvater);
        avatarImage.setOnClickListener(this);
        avatarImage.setType(0);
        nickLayout = (NickLayout) view.findViewById(R.id.tvUserName);
        nickLayout.setNickColor(0xffffffff);
        nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        view.findViewById(R.id.iv_rank).setVisibility(View.GONE);
        hotText = (TextView) view.findViewById(R.id.tvHot);
        adapter = new RankInUserAdapter();
        adapter.setOnLoadMoreListener(this);
        adapter.setSubViewListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        selfLayout = view.findViewById(R.id.layoutSelf);
    }

    RecyclerView recyclerView;
    RankInUserAdapter adapter;
    TextView rankText, hotText, noDataText;
    RoundImageView1 avatarImage;
    NickLayout nickLayout;
    View selfLayout;

    public void onDataLoaded() {

    }

    @Override
    public void onLoadMore() {
        loadData(true);
    }

    public void showRankList(List<RoomUserRankInfo> rankList, RoomUserRankInfo myRank) {
        // An empty page turns load-more off, and any non-empty page keeps it on.
        adapter.setHasMore(!rankList.isEmpty());
        adapter.addData(rankList);
        // loadData has already advanced offset by this page's size, so offset 0 with an empty page
        // means the very first page came back empty. An empty later page keeps the message hidden.
        if (offset == 0 && rankList.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }

        // The header is shown only when the server returns the user's own entry.
        if (myRank != null) {
            selfLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(myRank.getAvatar(), avatarImage);
            nickLayout.setNick(myRank.getNick());
            hotText.setText(Utils.formatCount(myRank.getScore()));
            rankText.setText(Utils.formatRank(myRank.getRank()));
            avatarImage.setTag(R.id.my, myRank);
            // getLevel is a string, and Integer.parseInt throws NumberFormatException if it is not
            // a plain integer.
            nickLayout.setMedalList(Integer.parseInt(myRank.getLevel()), myRank.getMedal());
        } else {
            selfLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header avatar registers this listener. Its tag is set in showRankList, so a tap
        // before any data arrives does nothing.
        RoomUserRankInfo rankInfo = (RoomUserRankInfo) v.getTag(R.id.my);
        if (rankInfo != null) {
            Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
            intent.putExtra("key_uid", rankInfo.getUid());
            startActivity(intent);
        }
    }

    /**
     * Count of rows received so far; it is both the start of the next page and the request ID used
     * to match responses.
     */
    int offset = 0;

    public void loadData(boolean isLoadMore) {
        // A fresh load restarts from 0, and the progress dialog appears only for that first page,
        // not for appended pages.
        if (!isLoadMore) {
            offset = 0;
        }
        if (offset == 0) {
            RcProgressDialog.show(getActivity());
        }

        HashMap<String, Object> params = ApiUtils.Room.buildUserContributeRankParams(type, offset);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, params, offset, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int s, String result, int requestID, Object extra) {
                // Drops stale responses. For example, a load-more sent at offset 20 is ignored if
                // a fresh load has since reset offset to 0.
                if (offset != requestID) return;
                RcProgressDialog.dismiss();
                if (s == 200) {
                    Type t = new TypeToken<BaseRes<RoomUserRankRes>>() {
                    }.getType();
                    BaseRes<RoomUserRankRes> res = JsonParser.fromJson(result, t);
                    if (res.isSuccess()) {
                        // Advances before the list is shown: 20 rows received at offset 0 give
                        // offset 20, which the next load-more sends.
                        offset += res.response_data.ranklist.size();
                        List<RoomUserRankInfo> rankInfos = new ArrayList<>(res.response_data.ranklist);
                        showRankList(rankInfos, res.response_data.myself);
                    } else {
                        // A server-reported failure shows its error message, while a non-200
                        // status only dismisses the dialog.
                        RCToast.show(getActivity(), res.getErrorMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onSubViewClick(int viewId, int position) {

    }
}
