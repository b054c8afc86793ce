/*
 * Shows a two-column grid of store products and lets the user preview, read about, buy and then
 * apply one. onActivityCreated builds the adapter, requests the product list and creates three
 * reusable dialogs; handleProductsResponse fills the adapter. A purchase runs through a chain of
 * asynchronous steps: onBuy confirms, the wallet balance is checked against the price, buyProduct
 * and handleBuyResponse perform the purchase, and the success dialog's positive button calls
 * useProduct, whose handler updates the room's bubble box. The adapter and dialog fields are only
 * set in onActivityCreated, so the adapter callbacks rely on it having run first.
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

import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.adapter.RvStoreAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.ProductPreviewDialogFragment;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.util.HashMap;
import java.util.List;

import common.app.util.helper.LabelTextBinder;

import org.json.JSONObject;

public class BubbleBoxStoreFragment extends BasicFragment implements RvStoreAdapter.OnStoreListenter {

    /**
     * Kept from onCreateView so onActivityCreated can look up the recycler view inside it.
     */
    public View rootView;
    public RecyclerView recyclerView;
    public RvStoreAdapter adapter;
    /**
     * The three confirm dialogs are built once; their negative buttons are fixed at creation,
     * while positive text and listeners are reassigned each time they are shown so they capture
     * the current product.
     */
    public RcConfirmDialog buyConfirmDialog;
    public RcConfirmDialog buySuccessDialog;
    public RcConfirmDialog buyFailDialog;

    public ProductPreviewDialogFragment productPreviewDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment machinery attaches the returned
        // view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_vehicle_store, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        adapter = new RvStoreAdapter(getActivity());
        adapter.listener = this;
        // The list request carries no paging parameters, so the whole list arrives in one response
        // and load-more stays off.
        adapter.setLoadMoreEnabled(false);
        recyclerView.setAdapter(adapter);
        HashMap<String, Object> requestParamsMap = new HashMap<>();
        requestParamsMap.put("action", "mall.getMallProduct");
        requestParamsMap.put("type", 6);
        requestParamsMap.put("token", HSingApplication.getInstance().getToken());
        // The listener's requestCode is passed to the handler as the HTTP status, and dataEntries
        // is cast to String as the response body.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.getMallProduct", HttpsUtils.HttpMethod.GET, requestParamsMap, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int requestCode, Object dataEntries, int errorCode, Object result) {
                handleProductsResponse(requestCode, (String) dataEntries);
            }
        }, 0, null);

        // Created once and reused by onTry, which only swaps the resource URL before each show.
        productPreviewDialog = new ProductPreviewDialogFragment();

        // Only the cancel side is wired here; onBuy sets the positive button per product.
        buyConfirmDialog = new RcConfirmDialog(getActivity());
        buyConfirmDialog.messageGravity = Gravity.CENTER;
        buyConfirmDialog.message = HSingApplication.getStringRes(R.string.store_confirm_buy_tip);
        buyConfirmDialog.negativeText = HSingApplication.getStringRes(R.string.wait);
        buyConfirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                ReportUtil.recordClick(467);
                dialog.dismiss();
            }
        };

        // Its positive button is set in handleBuyResponse so it can apply the product just bought.
        buySuccessDialog = new RcConfirmDialog(getActivity());
        buySuccessDialog.messageGravity = Gravity.CENTER;
        buySuccessDialog.message = HSingApplication.getStringRes(R.string.store_confirm_buy_success_tip);
        buySuccessDialog.negativeText = HSingApplication.getStringRes(R.string.wait);
        buySuccessDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        };

        // Its positive button, which opens the wallet, is set in showBuyFailDialog.
        buyFailDialog = new RcConfirmDialog(getActivity());
        buyFailDialog.messageGravity = Gravity.CENTER;
        buyFailDialog.message = HSingApplication.getStringRes(R.string.store_confirm_buy_fail_tip);
        buyFailDialog.negativeText = HSingApplication.getStringRes(R.string.wait);
        buyFailDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        };
    }

    /**
     * Only a 200 status with a success flag in the JSON updates the adapter; any other status, a
     * failed flag, a parse exception or a null product list leaves the adapter as it was.
     */
    private void handleProductsResponse(int httpCode, String resultResponse) {
        if (httpCode == 200) {
            try {

                JSONObject jsonObject = new JSONObject(resultResponse);
                if (JSONUtil.isSuccess(jsonObject)) {
                    JSONObject data = JSONUtil.getObjectData(jsonObject);
                    MallProductBean mallProductBean = JsonParser.fromJson(data.toString(), MallProductBean.class);
                    List<MallProductBean.ProductsBean> products = mallProductBean.getProducts();
                    if (null != products) {
                        adapter.setData(products);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * id and urlResource are final so the callback can hand them on to handleBuyResponse and,
     * through it, to useProduct.
     */
    private void buyProduct(final int id, final String urlResource) {
        HashMap<String, Object> requestParamsMap = new HashMap<>();
        requestParamsMap.put("action", "mall.buyProduct");
        requestParamsMap.put("id", id);
        requestParamsMap.put("token", HSingApplication.getInstance().getToken());
        LabelTextBinder.putUid(HSingApplication.getInstance(), requestParamsMap, "uid");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.buyProduct", HttpsUtils.HttpMethod.GET, requestParamsMap, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int requestCode, Object dataEntries, int errorCode, Object result) {
                handleBuyResponse(requestCode, (String) dataEntries, id, urlResource);
            }
        }, 0, null);
    }

    /**
     * Only a 200 status with a success flag shows the success dialog; every other outcome,
     * including malformed JSON caught below, shows nothing.
     */
    private void handleBuyResponse(int httpCode, String resultResponse, final int id, final String urlResource) {
        try {
            if (httpCode == 200 && JSONUtil.isSuccess(new JSONObject(resultResponse))) {
                // Reassigned on every successful purchase so the listener closes over this
                // product's id and resource URL rather than an earlier one.
                buySuccessDialog.positiveText = HSingApplication.getStringRes(R.string.good);
                buySuccessDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int which) {
                        ReportUtil.recordClick(468);
                        useProduct(id, true, urlResource);
                    }
                };
                buySuccessDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * updateBubbleBox decides whether the room core is told about the new resource; the only
     * caller here passes true.
     */
    private void useProduct(int id, final boolean updateBubbleBox, final String urlResource) {
        HashMap<String, Object> requestParamsMap = new HashMap<>();
        requestParamsMap.put("action", "mall.useProduct");
        requestParamsMap.put("id", id);
        LabelTextBinder.putTokenAndValue(HSingApplication.getInstance(), requestParamsMap, "token", 1, "used");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.useProduct", HttpsUtils.HttpMethod.GET, requestParamsMap, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int requestCode, Object dataEntries, int errorCode, Object result) {
                handleUseResponse(requestCode, (String) dataEntries, updateBubbleBox, urlResource);
            }
        }, 0, null);
    }

    /**
     * Three outcomes: 200 with success applies the bubble box and shows the success toast, 200
     * without success or any non-200 status shows the failure toast, and a JSON parse error only
     * prints the stack trace.
     */
    private void handleUseResponse(int httpCode, String resultResponse, boolean updateBubbleBox, String urlResource) {
        if (httpCode == 200) {
            try {
                if (JSONUtil.isSuccess(new JSONObject(resultResponse))) {
                    if (updateBubbleBox) {
                        // Runs only after the server confirms the product is in use, so the room
                        // never shows a bubble box the server rejected.
                        KRoomCore.getInstance().updateBubbleBox(urlResource);
                    }
                    RCToast.show(getActivity(), null, null, HSingApplication.getStringRes(R.string.use_product_success));
                } else {
                    RCToast.show(getActivity(), null, null, HSingApplication.getStringRes(R.string.use_product_avatar_fail));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            RCToast.show(getActivity(), null, null, HSingApplication.getStringRes(R.string.use_product_avatar_fail));
        }
    }

    /**
     * Reached when the wallet balance is below the price; the positive button sends the user to
     * the wallet screen.
     */
    private void showBuyFailDialog() {
        ReportUtil.recordClick(469);
        buyFailDialog.positiveText = HSingApplication.getStringRes(R.string.now_go);
        buyFailDialog.positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                ReportUtil.recordClick(470);
                ActivityUtil.openWallet(getActivity());
            }
        };
        buyFailDialog.show();
    }

    @Override
    public void onBuy(int position) {
        // getItem returns a plain object, so the result is cast to the product bean; a null result
        // makes the tap do nothing.
        final MallProductBean.ProductsBean bean = (MallProductBean.ProductsBean) adapter.getItem(position);
        if (bean != null) {
            ReportUtil.recordClick(464);
            buyConfirmDialog.positiveText = HSingApplication.getStringRes(R.string.good);
            buyConfirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    // The balance is fetched fresh each time the user confirms. Example: a price
                    // of "300" with a balance of 250 shows the fail dialog, while a balance of
                    // exactly 300 passes the greater-or-equal test and buys.
                    GiftManager.getInstance().loadWalletInfo(new GiftManager.IWalletCallback() {
                        @Override
                        public void onWalletResult(int balance, int extra, int state, String desc) {
                            ReportUtil.recordClick(466);
                            // Buy only when the wallet covers the price, otherwise offer to top up
                            if (balance >= Integer.parseInt(bean.getPrice())) {
                                buyProduct(bean.getId(), bean.getUrl_resource());
                            } else {
                                showBuyFailDialog();
                            }
                        }
                    });
                }
            };
            buyConfirmDialog.show();
        }
    }

    @Override
    public void onTry(int position) {
        ReportUtil.recordClick(461);
        MallProductBean.ProductsBean bean = (MallProductBean.ProductsBean) adapter.getItem(position);
        if (null != bean) {
            // Uses the same 6 that the product list request sends as its type.
            productPreviewDialog.displayType = 6;
            productPreviewDialog.resourceUrl = bean.getUrl_resource();
            // Shown through the child fragment manager with an empty tag, reusing the one dialog
            // instance.
            productPreviewDialog.show(getChildFragmentManager(), "");
        }
    }

    @Override
    public void onUnderstand(int position) {
        ReportUtil.recordClick(465);
        MallProductBean.ProductsBean bean = (MallProductBean.ProductsBean) adapter.getItem(position);
        // Opens the product's act_url in the in-app web view, passed under the "base_webview_url"
        // extra.
        Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", bean.getAct_url());
        startActivity(intent);
    }
}
