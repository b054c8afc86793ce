/*
 * Shows the medals of the user whose id arrives in the "extra_uid" intent extra, in a two-column
 * grid under that user's avatar and a medal count. onCreate binds the views and registers the
 * activity in three roles: as the grid's click listener, as the callback for two MedalUtil
 * requests, and as the callback for the profile lookup. It then creates the detail popup. The
 * medal list fills the grid, while a separately delivered detail list is kept in medalDetails. A
 * tap matches the tapped medal to an entry there by id and shows it in the popup, and the profile,
 * cached or fetched, sets the avatar and a toolbar title built from the nickname.
 */
package com.quavovo.hsing.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.MedalForUserAdapter;
import com.quavovo.hsing.model.MedalSlot;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.MedalUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.popwindow.MedalDetailPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class MedalForUserActivity extends BasicActivity implements NewUserInfoUtil.OnGetUserInfoCallback, MedalUtil.MedalCallback, BaseRecyAdapter.OnItemClickListener {

    public RoundImageView avatarView;
    public TextView medalCountView;
    public TextView noDataView;
    public RecyclerView medalRecyclerView;

    public MedalForUserAdapter medalAdapter;

    public int userId;

    /**
     * Set only by onMedalDetailListLoaded and null until then; onItemClick looks up popup content
     * here, so taps before it arrives show nothing.
     */
    public ArrayList<NewMedalDetail> medalDetails;

    /**
     * Created once in onCreate and reused for every tap, so one popup instance serves all medals.
     */
    public MedalDetailPopupWindow medalDetailPopup;

    @Override
    public void onMedalListLoaded(ArrayList<NewMedal> medals) {
        // A null list leaves the adapter's current items in place, but the empty-state check below
        // still runs against them.
        if (medals != null) {
            medalAdapter.setData(medals);

            // The count text is the medal_count string formatted with the size of the list just
            // loaded.
            medalCountView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.medal_count), medals.size()));
        }

        // Visibility follows the adapter's items rather than the argument, so a null result after
        // a non-empty one keeps the count shown; with zero items the no-data text takes the
        // count's place.
        if (medalAdapter.items.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            medalCountView.setVisibility(View.INVISIBLE);
        } else {
            noDataView.setVisibility(View.INVISIBLE);
            medalCountView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMedalDetailListLoaded(ArrayList<NewMedalDetail> medals) {
        medalDetails = medals;
    }

    @Override
    public void onUserInfoResult(boolean success, NewUserInfo userInfo, Object tag) {
        // Only userInfo is checked; success and tag are not read, and the steps match the
        // cached-profile branch in onCreate.
        if (userInfo != null) {
            ImageLoader.Holder.INSTANCE.loader.displayImage(userInfo.getAvatar(), avatarView);
            // Toolbar设置标题
            ToolBarUtil.setTitleWithIconBack(getToolbar(), this, Utils.formatString(HSingApplication.getStringRes(R.string.medal_for_user), userInfo.getNick()), navigationClickListener, 0);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ToolBarUtil.setWhiteStyle(getToolbar());
        }
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        NewMedal clickedMedal = (NewMedal) adapter.getItem(position);
        if (medalDetails != null) {
            NewMedalDetail medalDetail;
            for (int index = 0; index < medalDetails.size(); index++) {
                // The adapter's medal id is a string and the detail id an int, so the string is
                // parsed on each pass; the break makes the first equal id win, and no match shows
                // nothing.
                if (medalDetails.get(index).getId() == Integer.parseInt(clickedMedal.getId())) {
                    medalDetail = medalDetails.get(index);

                    // An already open popup is dismissed first so it can be rebound to the new
                    // detail and shown again centered over the decor view.
                    if (medalDetailPopup.isShowing()) {
                        medalDetailPopup.dismiss();
                    }
                    medalDetailPopup.setMedalDetail(medalDetail);
                    medalDetailPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                    // 上报弹窗显示
                    ReportUtil.recordClick(95);
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_for_user);

        avatarView = findViewById(R.id.riv_uasr_avatar);
        avatarView.setBorder(1.f, Color.WHITE);
        medalCountView = findViewById(R.id.tv_medal_count);
        noDataView = findViewById(R.id.tv_no_data);
        noDataView.setText(HSingApplication.getStringRes(R.string.no_medal));

        medalRecyclerView = findViewById(R.id.rv_medal);
        medalRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        medalAdapter = new MedalForUserAdapter(this);
        medalAdapter.onItemClickListener = this;
        medalRecyclerView.setAdapter(medalAdapter);

        // A missing extra yields uid 0, which is still passed to every request below.
        userId = getIntent().getIntExtra("extra_uid", 0);
        // Both MedalUtil requests report back to this activity, whose MedalCallback methods above
        // receive the results.
        MedalUtil.getMedalListAll(userId, this);
        MedalUtil.getUserMedalListAll(userId, this);

        // A cached profile is applied at once; otherwise onUserInfoResult applies it when the
        // callback arrives.
        NewUserInfo userInfo = NewUserInfoUtil.getInstance().getUserInfo(userId, this, null);
        if (userInfo != null) {
            ImageLoader.Holder.INSTANCE.loader.displayImage(userInfo.getAvatar(), avatarView);
            // Toolbar设置标题
            ToolBarUtil.setTitleWithIconBack(getToolbar(), this, Utils.formatString(HSingApplication.getStringRes(R.string.medal_for_user), userInfo.getNick()), navigationClickListener, 0);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ToolBarUtil.setWhiteStyle(getToolbar());
        }

        // On a fresh instance the popup is still null, so it is built here once, after the views
        // exist and before any tap can reach onItemClick.
        if (medalDetailPopup == null) {
            medalDetailPopup = new MedalDetailPopupWindow(this);
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Returning false turns off swipe-back for this screen.
        return false;
    }

    /**
     * The adorn and slot callbacks of MedalCallback are empty; nothing on this screen acts on
     * adorning or slots.
     */
    @Override
    public void onAdornSuccess(int first, int second) {
    }

    @Override
    public void onUnAdornSuccess(int first, int second) {
    }

    @Override
    public void onAdornMedalInfoLoaded(boolean success, ArrayList<NewMedal> medals, int code, int count, int total, String message, String extra, int type) {
    }

    @Override
    public void onMedalSlotsLoaded(List<MedalSlot> slots) {
    }
}
