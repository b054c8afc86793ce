/*
 * Lists friends from the couple.pushCPList endpoint so the user can pick one, with the current
 * user's avatar in the header. onCreate wires the views and the adapter, then calls loadCpList. A
 * successful response fills the intimacy description and the adapter. An empty list reveals a
 * button that leads back to MainActivity. Tapping a row forwards the ring values this screen was
 * opened with, plus the chosen friend's fuid and avatar, to CourtingActivity and closes this
 * screen.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.cp.entity.NotCPUserRes;
import com.sq.image.ImageLoader;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.CpSelectListAdapter;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;

import java.util.HashMap;

public class CpSelectActivity extends BasicActivity implements View.OnClickListener, BaseRecyAdapter.OnItemClickListener {

    public RoundImageView selfAvatar;
    public RoundImageView partnerAvatar;
    public TextView description;
    public TextView selectTitle;
    public RecyclerView cpList;
    public CpSelectListAdapter cpAdapter;
    public NoDataView2 noDataView;
    public LinearLayout noDataLayout;
    public SqSvgaImageView lineSvga;
    public TextView goNowButton;

    /**
     * Last successful list response; only the empty-state text reads from it later, through its
     * intimacy_limit.
     */
    public NotCPUserRes notCpUserRes;

    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_select);

        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.confession, navigationClickListener);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ToolBarUtil.setWhiteStyle(getToolbar());
        selfAvatar = findViewById(R.id.riv_me);
        lineSvga = findViewById(R.id.svga_line);
        // The connecting-line animation comes from the app's assets and plays on its own once set.
        lineSvga.setAutoPlay(true);
        lineSvga.setFromAssets("svga/cp/cp_line.svga");
        noDataView = findViewById(R.id.no_data);
        noDataLayout = findViewById(R.id.ll_no_data);
        goNowButton = findViewById(R.id.tv_go_now);
        goNowButton.setText(HSingApplication.getStringRes(R.string.now_go));
        goNowButton.setOnClickListener(this);
        // The self avatar comes from whatever NewUserInfoUtil reports as the current user.
        NewUserInfo userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
        ImageLoader.Holder.INSTANCE.loader.displayImage(userInfo.avatar, selfAvatar);
        partnerAvatar = findViewById(R.id.riv_she);
        partnerAvatar.setSelected(true);
        description = findViewById(R.id.tv_cp_des);
        RelativeLayout headLayout = findViewById(R.id.rl_head);
        selectTitle = findViewById(R.id.tv_select_cp);
        selectTitle.setText(HSingApplication.getStringRes(R.string.choose_good_friends));
        cpList = findViewById(R.id.rv_cp_list);
        cpList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        cpAdapter = new CpSelectListAdapter();
        // Load-more stays off because loadCpList sends no paging parameter and replaces the whole
        // list through setData.
        cpAdapter.setLoadMoreEnabled(false);
        // Row taps come back to onItemClick below.
        cpAdapter.onItemClickListener = this;
        cpList.setAdapter(cpAdapter);
        loadCpList();
    }

    /**
     * Shows a modal progress dialog, then requests the list with need_filter set to 1. The header
     * and list change only when the HTTP code is 200 and the body reports success. Any other
     * result just closes the dialog.
     */
    public final void loadCpList() {
        RcProgressDialog.show(this);
        HashMap<String, Object> params = ApiUtils.newRequestParams("couple.pushCPList");
        params.put("need_filter", 1);
        HttpsUtils.request(params, new OnHttpsListener<BaseRes<NotCPUserRes>>() {
            @Override
            public void onResult(int code, BaseRes<NotCPUserRes> obj, int oldCode, Object oldResult) {
                BaseRes baseRes = (BaseRes) obj;
                RcProgressDialog.dismiss();
                if (code == 200) {
                    if (baseRes.isSuccess()) {
                        notCpUserRes = (NotCPUserRes) baseRes.response_data;
                        SpannableStringBuilder builder = new SpannableStringBuilder(HSingApplication.getStringRes(R.string.choose_cp_des_one));
                        int intimacyLevel = ((NotCPUserRes) baseRes.response_data).intimacy_level;
                        int iconId = R.drawable.user_relation_1;
                        // A level of 0 or below keeps user_relation_1. A positive level picks the
                        // drawable by name; for example, level 3 resolves user_relation_3 through
                        // getIdentifier.
                        if (intimacyLevel > 0) {
                            iconId = getResources().getIdentifier(LabelTextBinder.concat(
                                    "user_relation_", intimacyLevel),
                                    "drawable", getPackageName());
                        }
                        // The appended % is only a placeholder character. The span set on its
                        // single position [length-1, length) draws the 15dp square relation icon
                        // in its place.
                        builder.append("%");
                        Drawable drawable = getResources().getDrawable(iconId);
                        drawable.setBounds(0, 0, ViewUtil.dp2px(15f), ViewUtil.dp2px(15f));
                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                        builder.setSpan(imageSpan, builder.length() - 1, builder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The final text reads: first string, icon, intimacy name, second string.
                        builder.append(
                                ((NotCPUserRes) baseRes.response_data).intimacy_name);
                        builder.append(HSingApplication.getStringRes(R.string.choose_cp_des_two));
                        description.setText(builder);
                        cpAdapter.setData(((NotCPUserRes) baseRes.response_data).friendList);
                        // Emptiness is read back from the adapter after setData, so it reflects
                        // the list just shown. Each outcome records its own click-report id.
                        boolean isEmpty = cpAdapter.getDataCount() == 0;
                        if (isEmpty) {
                            ReportUtil.recordClick(741);
                        } else {
                            ReportUtil.recordClick(740);
                        }
                        // The no-data layout is visible only for an empty list. Its view is filled
                        // either way, with text formatted from intimacy_limit.
                        noDataLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                        noDataView.showEmpty(R.drawable.no_cp_friends, 0);
                        noDataView.setNoDataText(Utils.formatString(HSingApplication.getStringRes(R.string.no_cp_friends), notCpUserRes.intimacy_limit));
                    }
                }
            }

            @Override
            public void onFailure(int errorType, String msg, int code, Object extra) {
                // A transport failure closes the dialog and sends the same request again at once,
                // which shows the dialog anew.
                RcProgressDialog.dismiss();
                loadCpList();
            }
        });
    }

    /**
     * Swipe-to-go-back is disabled for this screen.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the go-now button uses this listener. It opens MainActivity with the jump and
        // child_jump extras and closes this screen.
        if (view.getId() == R.id.tv_go_now) {
            Intent intent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("jump", 2);
            bundle.putInt("child_jump", 1);
            intent.putExtras(bundle);
            ActivityUtil.startActivitySafely(this, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View v, int position) {
        // The row is read from cpAdapter.items by position rather than from the adapter argument.
        // The ring id, flash, charm value, love value and ring URL pass through unchanged from the
        // launching intent, defaulting to 0 or null.
        NotCPUserRes.UserInfo userInfo = (NotCPUserRes.UserInfo) cpAdapter.items.get(position);
        int id = getIntent().getIntExtra("extra_courting_ring_id", 0);
        int flash = getIntent().getIntExtra("extra_courting_ring_flash", 0);
        int charmValue = getIntent().getIntExtra("extra_courting_charm_value", 0);
        int loveValue = getIntent().getIntExtra("extra_courting_love_value", 0);
        String ringUrl = getIntent().getStringExtra("extra_courting_ring_url");
        int uid = userInfo.fuid;
        String avatar = userInfo.avatar;
        Intent intent = new Intent(this, CourtingActivity.class);
        intent.putExtra("extra_courting_uid", uid);
        intent.putExtra("extra_courting_ring_id", id);
        intent.putExtra("extra_courting_ring_url", ringUrl);
        intent.putExtra("extra_courting_ring_flash", flash);
        intent.putExtra("extra_courting_avatar", avatar);
        intent.putExtra("extra_courting_charm_value", charmValue);
        intent.putExtra("extra_courting_love_value", loveValue);
        startActivity(intent);
        // Finishing removes the picker from the back stack, so going back from CourtingActivity
        // skips it.
        finish();
    }

}
