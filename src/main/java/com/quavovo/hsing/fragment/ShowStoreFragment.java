/*
 * Shows a two-column grid of store products and runs the buy flow. When the activity is created,
 * it builds the adapter, requests the product list (filled in by ShowStoreFragment$9) and prepares
 * three reusable dialogs. Adapter callbacks drive the rest. onBuy opens the confirm dialog, whose
 * handler checks the wallet, calls notifyPurchase, shows the success dialog and then asks the
 * server to use the product. onTry previews the resource, and onUnderstand opens the product's
 * page in a web view. The dialogs are public fields shared with the handler classes, which set the
 * positive buttons just before each show.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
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

public class ShowStoreFragment extends BasicFragment  implements RvStoreAdapter.OnStoreListenter {
    /**
     * Passed as the pid argument of both requests; the shown reply handlers ignore it.
     */
    public static final int defaultCode = 0;

    /**
     * Kept from onCreateView because onActivityCreated looks up the grid inside it.
     */
    public View rootView;
    public RecyclerView recyclerView;
    public RvStoreAdapter adapter;

    public ProductPreviewDialogFragment previewDialog;
    public RcConfirmDialog buyConfirmDialog;
    /**
     * Each dialog is created once per onActivityCreated and reused for every purchase; only its
     * positive button changes between uses.
     */
    public RcConfirmDialog buySuccessDialog;
    public RcConfirmDialog buyFailDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vehicle_store,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RvStoreAdapter(getActivity());
        adapter.listener = this;
        // Paging is off; the list comes only from the single request sent below.
        adapter.setLoadMoreEnabled(false);
        recyclerView.setAdapter(adapter);

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("action", "mall.getMallProduct");
        // The type value 5 is the same value that onTry gives the preview dialog as its
        // displayType.
        param.put("type", 5);
        param.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.getMallProduct", HttpsUtils.HttpMethod.GET, param, new ShowStoreFragment$9(this), defaultCode, null);

        previewDialog = new ProductPreviewDialogFragment();

        buyConfirmDialog = new RcConfirmDialog(getActivity());
        buyConfirmDialog.setMessageGravity(Gravity.CENTER);
        buyConfirmDialog.setMessage(HSingApplication.getStringRes(R.string.store_confirm_buy_tip));
        // Only negative buttons are set here. Positive buttons are set just before each show so
        // they carry the chosen product.
        buyConfirmDialog.setNegativeButton(HSingApplication.getStringRes(R.string.wait), new ShowStoreFragment$1(this));

        buySuccessDialog = new RcConfirmDialog(getActivity());
        buySuccessDialog.setMessageGravity(Gravity.CENTER);
        buySuccessDialog.setMessage(HSingApplication.getStringRes(R.string.store_confirm_buy_success_tip));
        buySuccessDialog.setNegativeButton(HSingApplication.getStringRes(R.string.wait), new ShowStoreFragment$2(this));

        buyFailDialog = new RcConfirmDialog(getActivity());
        buyFailDialog.setMessageGravity(Gravity.CENTER);
        buyFailDialog.setMessage(HSingApplication.getStringRes(R.string.store_confirm_buy_fail_tip));
        buyFailDialog.setNegativeButton(HSingApplication.getStringRes(R.string.wait), new ShowStoreFragment$3(this));
    }

    @Override
    public void onBuy(int position) {
        // A null item makes the tap do nothing: no click is recorded and no dialog opens.
        MallProductBean.ProductsBean storeObj = (MallProductBean.ProductsBean) adapter.getItem(position);

        if(storeObj != null) {
            ReportUtil.recordClick(464);

            // The confirm dialog is shared, so this rebinding replaces the handler for any product
            // chosen earlier.
            buyConfirmDialog.setPositiveButton(HSingApplication.getStringRes(R.string.good), new ShowStoreFragment$4(this, storeObj));
            buyConfirmDialog.show();
        }
    }

    @Override
    public void onTry(int position) {
        ReportUtil.recordClick(461);
        // A single preview dialog is reused, and its type and URL are overwritten before every
        // show.
        MallProductBean.ProductsBean storeObj = (MallProductBean.ProductsBean) adapter.getItem(position);
        if(storeObj != null) {
            String url_resource = storeObj.getUrl_resource();
            previewDialog.displayType = 5;
            previewDialog.resourceUrl = url_resource;
            previewDialog.show(getChildFragmentManager(), "");
        }
    }

    @Override
    public void onUnderstand(int position) {
        ReportUtil.recordClick(465);
        MallProductBean.ProductsBean storeObj = (MallProductBean.ProductsBean) adapter.getItem(position);
        Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
        // The web view activity reads its address from the base_webview_url extra.
        intent.putExtra("base_webview_url", storeObj.getAct_url());
        startActivity(intent);
    }

    /**
     * Called by ShowStoreFragment$4 only after the balance check has passed. The id and resource
     * URL travel to the reply handler so the success dialog can later apply the same product; this
     * request also sends the user's uid.
     */
    void notifyPurchase(final int product_id, final String url_resource) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("action", "mall.buyProduct");
        param.put("id", product_id);
        param.put("token", HSingApplication.getInstance().getToken());
        param.put("uid", HSingApplication.getInstance().getUid());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.buyProduct", HttpsUtils.HttpMethod.GET, param, new ShowStoreFragment$5(this, product_id, url_resource), defaultCode, null);
    }
}
