/*
 * Shows mall products in a two-column grid fetched from the server and handles the buy, info and
 * preview actions raised by each tile. onCreateView inflates the layout into rootView;
 * onActivityCreated then uses it to bind the adapter with this fragment as listener, requests the
 * product list and builds three reusable confirm dialogs. onBuy chains its steps through
 * callbacks: confirm dialog, then a wallet balance check, then a buy request and a success dialog
 * whose button sends a use request, or else a fail dialog leading to the wallet. The dialogs are
 * shared fields, and their positive button text and listener are reassigned on each purchase.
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

import org.json.JSONObject;

public class VehicleStoreFragment extends BasicFragment implements RvStoreAdapter.OnStoreListenter {
    public static final int DEFAULT_TYPE = 0;

    public View rootView;
    public RecyclerView recyclerView;
    public RvStoreAdapter storeAdapter;

    public ProductPreviewDialogFragment productPreviewDialog;
    public RcConfirmDialog buyConfirmDialog;
    public RcConfirmDialog buySuccessDialog;
    public RcConfirmDialog buyFailDialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rootView is assigned in onCreateView, which the fragment lifecycle runs before
        // onActivityCreated, so the view tree is ready for this lookup.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Despite the variable name, this is a plain GridLayoutManager with a span count of 2, so
        // products are laid out two per row.
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        storeAdapter = new RvStoreAdapter(getActivity());
        // Registering the fragment as listener routes tile actions to onBuy, onUnderstand and
        // onTry below.
        storeAdapter.listener = this;
        // The product list arrives from a single request that sends no page parameter, so there is
        // nothing more to load.
        storeAdapter.setLoadMoreEnabled(false);
        recyclerView.setAdapter(storeAdapter);

        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "mall.getMallProduct");

        params.put("type", 1);
        params.put("token", HSingApplication.getInstance().getToken());
        // Sent once per onActivityCreated; the grid is filled only when the HTTP code is 200,
        // JSONUtil.isSuccess accepts the body and the products list is non-null, otherwise it
        // stays empty and parse exceptions are printed and swallowed.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.getMallProduct", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, Object result, int requestId, Object tag) {
                if (code == 200) {
                    String response = (String) result;
                    try {
                        JSONObject jsonObject = new org.json.JSONObject(response);
                        if (JSONUtil.isSuccess(jsonObject)) {
                            // The data object is turned back into a string so JsonParser can map
                            // it onto MallProductBean.
                            MallProductBean mallProductBean = JsonParser.fromJson(JSONUtil.getObjectData(jsonObject).toString(), MallProductBean.class);
                            List<MallProductBean.ProductsBean> products = mallProductBean.getProducts();
                            if (products != null) {
                                storeAdapter.setData(products);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
        // Dialogs are created once here and reused for every tile; only their message and negative
        // button are set now, while onBuy fills in the positive button for the product being
        // bought.
        productPreviewDialog = new ProductPreviewDialogFragment();
        buyConfirmDialog = new RcConfirmDialog(getActivity());
        buyConfirmDialog.messageGravity = Gravity.CENTER;
        buyConfirmDialog.message = HSingApplication.getStringRes(R.string.store_confirm_buy_tip);
        buyConfirmDialog.negativeText = HSingApplication.getStringRes(R.string.wait);
        buyConfirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                // Records click event 478 before closing, so declining a purchase is reported
                // while the other two dialogs close without recording.
                ReportUtil.recordClick(478);
                dialog.dismiss();
            }
        };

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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vehicle_store, container, false);
        return rootView;
    }

    @Override
    public void onBuy(int position) {
        // When getItem yields null for the position, the method returns before recording a click
        // or showing any dialog.
        final MallProductBean.ProductsBean bean = (MallProductBean.ProductsBean) storeAdapter.getItem(position);
        if (bean == null) {
            return;
        }
        ReportUtil.recordClick(475);
        // The positive listener is replaced on every call, so the shared dialog always acts on the
        // most recently tapped product, captured as the final bean.
        buyConfirmDialog.positiveText = HSingApplication.getStringRes(R.string.good);
        buyConfirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                // The balance is requested only after the user confirms, so no buy request is sent
                // before both the confirmation and the balance check.
                GiftManager.getInstance().loadWalletInfo(new GiftManager.IWalletCallback() {
                    @Override
                    public void onWalletResult(int balance, final int amount, int status, String message) {
                        ReportUtil.recordClick(477);
                        // Buy only when the balance covers the price
                        if (balance >= Integer.parseInt(bean.getPrice())) {
                            // Reached, for example, when the price string is "300" and the balance
                            // is 300 or more; a balance of 299 takes the else branch to the fail
                            // dialog.
                            final int id = bean.getId();
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("action", "mall.buyProduct");
                            param.put("id", id);
                            param.put("token", HSingApplication.getInstance().getToken());
                            param.put("uid", HSingApplication.getInstance().getUid());
                            // Only a 200 response that JSONUtil.isSuccess accepts shows the
                            // success dialog; any other code, a failure body or a parse exception
                            // shows nothing.
                            HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.buyProduct", HttpsUtils.HttpMethod.GET, param, new HttpsUtils.OnHttpsRequestListener() {
                                @Override
                                public void onResult(int code, Object result, int requestId, Object tag) {
                                    if (code == 200) {
                                        String response = (String) result;
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            if (JSONUtil.isSuccess(jsonObject)) {
                                                buySuccessDialog.positiveText = HSingApplication.getStringRes(R.string.good);
                                                // The success dialog's button marks the just-bought
                                                // product as used, sending the same captured id with
                                                // used set to 1.
                                                buySuccessDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(RcDialog dialog, int which) {
                                                        ReportUtil.recordClick(479);
                                                        HashMap<String, Object> params = new HashMap<>();
                                                        params.put("action", "mall.useProduct");
                                                        params.put("id", id);
                                                        params.put("token", HSingApplication.getInstance().getToken());
                                                        params.put("used", 1);
                                                        // The outcome is shown as a toast: the success text
                                                        // only for a 200 response that passes isSuccess, the
                                                        // failure text for a non-200 code or a failure body,
                                                        // and no toast if parsing throws.
                                                        HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.useProduct", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
                                                            @Override
                                                            public void onResult(int code, Object result, int requestId, Object tag) {
                                                                if (code == 200) {
                                                                    String response = (String) result;
                                                                    try {
                                                                        JSONObject jsonObject = new org.json.JSONObject(response);
                                                                        if (JSONUtil.isSuccess(jsonObject)) {
                                                                            RCToast.show(getActivity(), null, null, HSingApplication.getStringRes(R.string.use_product_success));
                                                                        } else {
                                                                            RCToast.show(getActivity(), null, null, HSingApplication.getStringRes(R.string.use_product_room_fail));
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else {
                                                                    RCToast.show(getActivity(), null, null, HSingApplication.getStringRes(R.string.use_product_room_fail));
                                                                }
                                                            }
                                                        }, 0, null);
                                                    }
                                                };
                                                buySuccessDialog.show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, 0, null);
                        } else {
                            ReportUtil.recordClick(480);
                            buyFailDialog.positiveText = HSingApplication.getStringRes(R.string.now_go);
                            // Offers the wallet when the balance is short, recording click 481
                            // before ActivityUtil.openWallet.
                            buyFailDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(RcDialog dialog, int which) {
                                    ReportUtil.recordClick(481);
                                    ActivityUtil.openWallet(getActivity());
                                }
                            };
                            buyFailDialog.show();
                        }

                    }
                });
            }
        };
        // Only the confirm dialog appears at once; every later step runs from its callbacks.
        buyConfirmDialog.show();
    }

    @Override
    public void onUnderstand(int position) {
        ReportUtil.recordClick(476);
        MallProductBean.ProductsBean bean = (MallProductBean.ProductsBean) storeAdapter.getItem(position);
        // Opens the product's act URL in BaseWebViewActivity under the extra key
        // "base_webview_url".
        Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", bean.getAct_url());
        startActivity(intent);
    }

    @Override
    public void onTry(int position) {
        ReportUtil.recordClick(472);
        MallProductBean.ProductsBean bean = (MallProductBean.ProductsBean) storeAdapter.getItem(position);
        if (bean != null) {
            // Display type and resource URL are set on the shared preview dialog just before
            // showing it, so each preview reflects the tapped product.
            productPreviewDialog.displayType = 1;
            productPreviewDialog.resourceUrl = bean.getUrl_resource();
            productPreviewDialog.show(getChildFragmentManager(), "");
        }
    }
}
