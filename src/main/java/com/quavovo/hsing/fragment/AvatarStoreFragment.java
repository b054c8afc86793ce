/*
 * Shows a two-column grid of store products and drives the buy flow for them. onActivityCreated
 * fills the adapter from a product-list request answered by AvatarStoreFragment$9 and builds three
 * confirm dialogs that are reused. Adapter callbacks start each flow. onBuy shows the confirm
 * dialog, whose listener checks the wallet and buys. The success dialog then offers to use the
 * product, and a short balance leads to the fail dialog and the wallet.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.adapter.RvStoreAdapter;
import com.quavovo.hsing.dialog.ProductPreviewDialogFragment;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcConfirmDialog;

import java.util.HashMap;

public class AvatarStoreFragment extends Fragment implements RvStoreAdapter.OnStoreListenter {

    public static final int DEFAULT_ZERO = 0;// 默认0

    public View rootView;
    public RecyclerView recyclerView;
    public RvStoreAdapter adapter;
    public ProductPreviewDialogFragment previewDialog;

    /**
     * Each dialog is created once in onActivityCreated with a fixed message and negative button;
     * only its positive text and listener are set per use.
     */
    public RcConfirmDialog buyConfirmDialog;
    public RcConfirmDialog buySuccessDialog;
    public RcConfirmDialog buyFailDialog;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vehicle_store, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView comes from onCreateView, which runs before this method, so the lookup finds the
        // inflated layout.
        recyclerView = rootView.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RvStoreAdapter(getActivity());
        // The adapter reports onBuy, onTry and onUnderstand back to this fragment through this
        // field.
        adapter.listener = this;
        // Load-more is off, so no further pages are requested beyond the single request below.
        adapter.setLoadMoreEnabled(false);
        recyclerView.setAdapter(adapter);
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "mall.getMallProduct");
        params.put("type", 0);
        params.put("token", HSingApplication.getInstance().getToken());
        // The adapter is built before this request is sent because the reply handler writes
        // straight into it; type 0 is sent as a fixed parameter.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.getMallProduct", HttpsUtils.HttpMethod.GET, params,
                new AvatarStoreFragment$9(this), 0, null);

        previewDialog = new ProductPreviewDialogFragment();
        // 购买确认框
        buyConfirmDialog = new RcConfirmDialog(getActivity());
        // All three dialogs get the same setup: message, message gravity and a negative button
        // that closes them, with positive buttons left for later.
        buyConfirmDialog.messageGravity = 17;
        buyConfirmDialog.message = HSingApplication.getStringRes(R.string.store_confirm_buy_tip);
        buyConfirmDialog.negativeText = HSingApplication.getStringRes(R.string.wait);
        buyConfirmDialog.negativeListener = new AvatarStoreFragment$1(this);
        // 购买成功框
        buySuccessDialog = new RcConfirmDialog(getActivity());
        buySuccessDialog.messageGravity = 17;
        buySuccessDialog.message = HSingApplication.getStringRes(R.string.store_confirm_buy_success_tip);
        buySuccessDialog.negativeText = HSingApplication.getStringRes(R.string.wait);
        buySuccessDialog.negativeListener = new AvatarStoreFragment$2(this);
        // 货币不足失败框
        buyFailDialog = new RcConfirmDialog(getActivity());
        buyFailDialog.messageGravity = 17;
        buyFailDialog.message = HSingApplication.getStringRes(R.string.store_confirm_buy_fail_tip);
        buyFailDialog.negativeText = HSingApplication.getStringRes(R.string.wait);
        buyFailDialog.negativeListener = new AvatarStoreFragment$3(this);
    }

    @Override
    public void onBuy(int pos) {
        // getItem's result is cast and checked for null, so a position with no product does
        // nothing.
        MallProductBean.ProductsBean bean = (MallProductBean.ProductsBean) adapter.getItem(pos);
        if (bean != null) {
            ReportUtil.recordClick(464);
            buyConfirmDialog.positiveText = HSingApplication.getStringRes(R.string.good);
            // A new listener holding this product is attached on every call, so the shared confirm
            // dialog buys the product tapped last.
            buyConfirmDialog.positiveListener = new AvatarStoreFragment$4(this, bean);
            buyConfirmDialog.show();
        }
    }

    @Override
    public void onUnderstand(int pos) {
        ReportUtil.recordClick(465);
        // The bean is used without a null check, so this position must hold a product.
        MallProductBean.ProductsBean bean = (MallProductBean.ProductsBean) adapter.getItem(pos);
        Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", bean.getAct_url());
        startActivity(intent);
    }

    @Override
    public void onTry(int pos) {
        ReportUtil.recordClick(461);
        MallProductBean.ProductsBean bean = (MallProductBean.ProductsBean) adapter.getItem(pos);
        if (bean != null) {
            // The single preview dialog is reused; its display type and url are set before each
            // show, with an empty tag.
            previewDialog.displayType = 0;
            previewDialog.resourceUrl = bean.getUrl_resource();
            previewDialog.show(getChildFragmentManager(), "");
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        // These lifecycle overrides call the superclass first, then forward the event to the
        // SensorsData tracking helper.
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(AvatarStoreFragment.this);
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(AvatarStoreFragment.this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(AvatarStoreFragment.this, isVisibleToUser);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(AvatarStoreFragment.this, view, savedInstanceState);
    }
}
