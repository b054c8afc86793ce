/*
 * Shows the rings the signed-in user owns in a two-column grid and turns a tapped ring into one of
 * three next steps. onCreateView inflates the layout, and onActivityCreated reads the optional
 * target uid and avatar from the arguments, builds the adapter and fetches the list. The list is
 * fetched again each time the fragment becomes visible. The fragment registers itself as the
 * adapter's product listener, so onChoose runs when a ring is tapped. If the current user already
 * has a partner, it offers to send the ring straight to them; otherwise it opens a courting screen
 * for the given target or a partner picker, then calls finish().
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sq.api.CoupleApi;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.CourtingActivity;
import com.quavovo.hsing.activity.CpSelectActivity;
import com.quavovo.hsing.activity.RingStoreActivity;
import com.quavovo.hsing.adapter.RvRingProductAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.MyMallProductBean;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseOkRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyRingBackpackFragment extends BasicReportLazyLoadFragment implements RvRingProductAdapter.OnProductListenter {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Attaches the given bundle as arguments. onActivityCreated reads extra_cp_uid and
     * extra_cp_avatar from it, and an empty bundle leaves cpUid at 0.
     */
    public static BasicReportLazyLoadFragment newInstance(Bundle args) {
        BasicReportLazyLoadFragment fragment = new MyRingBackpackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public RecyclerView recyclerView;
    public RvRingProductAdapter adapter;
    public TextView noDataView;
    public View rootView;
    public LinearLayout storeTipLayout;
    public TextView storeTipView;
    /**
     * Snapshot of the current user, taken once in onActivityCreated. Both the store tip and the
     * send-to-partner branch of onChoose test its cp_info.cp_uid, so a partner bound later is not
     * seen until onActivityCreated runs again.
     */
    public NewUserInfo userInfo;

    /**
     * Zero when no target was given. A nonzero value selects the courting branch in onChoose, the
     * white empty-state text and the jump to page 1 after loading.
     */
    public int cpUid;//CP UID
    /**
     * Passed on to CourtingActivity as extra_courting_avatar; it is an empty string when the
     * argument is absent.
     */
    public String cpAvatar;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView must already be set by onCreateView, which the fragment lifecycle runs before
        // this method.
        noDataView = rootView.findViewById(R.id.tv_no_data);
        noDataView.setVisibility(View.GONE);
        noDataView.setText(HSingApplication.getStringRes(R.string.my_backpack_no_data));
        storeTipLayout = rootView.findViewById(R.id.ll_ring_store_tip);
        storeTipView = rootView.findViewById(R.id.tv_ring_store_tip);
        storeTipView.setText(HSingApplication.getStringRes(R.string.ring_store_tip));
        // Without arguments, cpUid keeps its field default of 0 and cpAvatar stays null.
        if (getArguments() != null) {
            cpUid = getArguments().getInt("extra_cp_uid", 0);
            cpAvatar = getArguments().getString("extra_cp_avatar", "");
        }
        recyclerView = rootView.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The second argument is true only when no target uid was given.
        adapter = new RvRingProductAdapter(getActivity(), cpUid == 0);
        adapter.setLoadMoreEnabled(false);
        // Registering this fragment routes taps on a ring to onChoose.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
        // The tip shows only when the current user already has a partner, which is the same test
        // that makes onChoose offer direct sending.
        storeTipLayout.setVisibility((userInfo != null && userInfo.cp_info != null && userInfo.cp_info.cp_uid != 0) ? View.VISIBLE : View.GONE);
        // White text when a target uid was given, grey otherwise.
        noDataView.setTextColor(Color.parseColor(cpUid != 0 ? "#ffffff" : "#8c8995"));
        loadProducts();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vehicle_store, container, false);
        return rootView;
    }

    /**
     * Reloads each time the fragment becomes visible, so the grid is refreshed on return. This
     * relies on the adapter that onActivityCreated creates.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            loadProducts();
        }
    }

    /**
     * Fetches owned products of type 2 through mall.getMyProduct, using the session token. Any
     * HTTP code other than 200, and any body that JSONUtil does not judge successful, leaves the
     * grid as it was.
     */
    public final void loadProducts() {
        HashMap params = new HashMap();
        params.put("action", "mall.getMyProduct");
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("type", 2);
        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "mall.getMyProduct",
                HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
                    public void onResponse(int code, String message) {
                        if (code == 200) {
                            try {
                                JSONObject json = new JSONObject(message);
                                if (!JSONUtil.isSuccess(json)) {
                                    return;
                                }
                                json = JSONUtil.getObjectData(json);
                                MyMallProductBean mallProductBean = JsonParser.fromJson(json.toString(), MyMallProductBean.class);
                                List<MyMallProductBean.ProductsBean> list = mallProductBean.getProducts();
                                // A null product list keeps the previous data, while an empty list
                                // replaces it and shows the empty-state text.
                                if (list != null) {
                                    adapter.setData(list);
                                }
                                if (adapter.getDataCount() == 0) {
                                    noDataView.setVisibility(View.VISIBLE);
                                } else {
                                    noDataView.setVisibility(View.GONE);
                                    // When a target uid was given and the user owns rings, the
                                    // host RingStoreActivity's pager moves to page 1. Under any
                                    // other host, nothing switches.
                                    if (cpUid != 0) {
                                        if (getActivity() instanceof RingStoreActivity) {
                                            RTLSupportViewPager viewPager = ((RingStoreActivity) getActivity()).ringViewPager;
                                            if (viewPager != null) {
                                                viewPager.setCurrentItem(1);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Parsing errors such as malformed JSON are printed and leave the
                                // views untouched.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onResult(int code, Object data, int fromCache, Object tag) {
                        // data is cast to String, so any other type throws ClassCastException
                        // before the try block in onResponse runs.
                        onResponse(code, (String) data);
                    }
                }, 0, null);
    }

    @Override
    public void onChoose(MyMallProductBean.ProductsBean bean) {
        // True when a target uid was passed in. It picks the reported click id (730 with a target,
        // 739 without) and later the courting or partner-picker branch.
        boolean isOpenSetupCp = cpUid != 0;
        ReportUtil.recordClick(isOpenSetupCp ? 730 : 739);

        // With a CP already bound, offer to send the ring to the partner directly
        if (userInfo != null && userInfo.cp_info != null && userInfo.cp_info.cp_uid != 0) {
            // Values are captured in finals for the dialog callbacks. A gid that is not a decimal
            // integer makes parseInt throw NumberFormatException before any dialog opens.
            final int ringId = Integer.parseInt(bean.getGid());
            final String name = bean.getName();
            final String ring_url = bean.getUrl_front();
            final int charmValue = bean.getCharm();
            final int loveValue = bean.getSweet_value();
            final int is_flash = bean.getIs_flash();
            confirmDialog = new RcConfirmDialog(getActivity());
            confirmDialog.messageGravity = Gravity.CENTER;
            // Formats the partner's nickname into the string resource.
            confirmDialog.message = Utils.formatString(HSingApplication.getStringRes(R.string.store_send_ring_for_cp), userInfo.cp_info.cp_nick);
            confirmDialog.negativeText = HSingApplication.getStringRes(R.string.wait);
            confirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            };
            confirmDialog.positiveText = HSingApplication.getStringRes(R.string.now_go);
            confirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    // The partner uid is read at click time from the same userInfo snapshot.
                    final int partnerUid = userInfo.cp_info.cp_uid;
                    RcProgressDialog.show(getActivity());
                    HttpsUtils.request(CoupleApi.sendRing2CPByPacket(ringId, partnerUid),
                            new OnHttpsListener<BaseRes<BaseOkRes>>() {
                                public void onSuccess(BaseRes res) {
                                    RcProgressDialog.dismiss();
                                    // Only a non-null payload whose resOk() is true triggers the
                                    // IM ring message and the reload; any other success result
                                    // just closes the progress dialog.
                                    if (res.response_data != null && ((BaseOkRes) res.response_data).resOk()) {
                                        ImUtil.getInstance().sendRingMessage(partnerUid, ringId, name, ring_url, charmValue, loveValue, is_flash);
                                        loadProducts();
                                    }
                                }

                                @Override
                                public void onFailure(int failedCode, String msg, int id, Object data) {
                                    RcProgressDialog.dismiss();
                                    // A failed request still reloads, so the grid shows what the
                                    // server now holds.
                                    loadProducts();
                                }

                                @Override
                                public void onResult(int resultCode, BaseRes<BaseOkRes> realData, int id, Object data) {
                                    // Delegates so that both success paths share the resOk check.
                                    onSuccess((BaseRes) realData);
                                }
                            });
                }
            };
            confirmDialog.show();
            // Returning here skips both navigation branches, so a user with a partner never
            // reaches the courting or picker screens from this fragment.
            return;
        }
        // With a target uid, CourtingActivity receives the ring's id, image URL, flash flag, charm
        // and sweet values, plus the target's uid and avatar.
        if (isOpenSetupCp) {
            int flashRingId = Integer.parseInt(bean.getGid());
            int ring_is_flash = bean.getIs_flash();
            int charmValue = bean.getCharm();
            int loveValue = bean.getSweet_value();
            String ring_url = bean.getUrl_front();
            Intent courting_intent = new Intent(getActivity(), CourtingActivity.class);
            int request_code = CourtingActivity.DEFAULT_VALUE;
            courting_intent.putExtra("extra_courting_uid", cpUid);
            courting_intent.putExtra("extra_courting_ring_id", flashRingId);
            courting_intent.putExtra("extra_courting_ring_url", ring_url);
            courting_intent.putExtra("extra_courting_ring_flash", ring_is_flash);
            courting_intent.putExtra("extra_courting_avatar", cpAvatar);
            courting_intent.putExtra("extra_courting_charm_value", charmValue);
            courting_intent.putExtra("extra_courting_love_value", loveValue);
            startActivity(courting_intent);
            // finish() is called right after startActivity in both branches.
            finish();
        } else {
            // Without a target, CpSelectActivity gets the same ring extras but no uid or avatar.
            Intent intent = new Intent(getActivity(), CpSelectActivity.class);
            int flashRingId = Integer.parseInt(bean.getGid());
            int ring_is_flash = bean.getIs_flash();
            int charmValue = bean.getCharm();
            int loveValue = bean.getSweet_value();
            String ring_url = bean.getUrl_front();
            int request_code = CourtingActivity.DEFAULT_VALUE;
            intent.putExtra("extra_courting_ring_id", flashRingId);
            intent.putExtra("extra_courting_ring_url", ring_url);
            intent.putExtra("extra_courting_ring_flash", ring_is_flash);
            intent.putExtra("extra_courting_charm_value", charmValue);
            intent.putExtra("extra_courting_love_value", loveValue);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Holds the most recent dialog built by onChoose; each tap on a ring by a user with a partner
     * replaces it.
     */
    public RcConfirmDialog confirmDialog;

}
