/*
 * Shows ring products from the mall endpoint in a two-column grid and lets the user preview a
 * ring, open its info page or buy it. A purchase first loads the wallet and compares coins with
 * the price, then sends a buy request. On success the next step depends on partner state: a user
 * who already has a partner is offered to send the ring to them, a partner uid passed in the
 * arguments opens the courting screen, and otherwise a dialog leads to choosing a partner. The
 * adapter and the preview dialog call back into this fragment through its two listener interfaces.
 * Those callbacks and loadProducts use the adapter, dialogs, cpUid and userInfo, which are only
 * set in onActivityCreated.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.base.richmedia.span.RichImageSpan;
import com.km.live.R;
import com.sq.api.CoupleApi;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.CourtingActivity;
import com.quavovo.hsing.activity.CpSelectActivity;
import com.quavovo.hsing.adapter.RvRingStoreAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.RingPreviewDialogFragment;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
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

public class RingStoreFragment extends BasicReportLazyLoadFragment implements RvRingStoreAdapter.OnStoreListenter, RingPreviewDialogFragment.OnBuyCallBack {

    public View rootView;
    public RecyclerView recyclerView;
    public RvRingStoreAdapter adapter;
    public RingPreviewDialogFragment previewDialog;
    /**
     * Target partner uid from the arguments, with 0 meaning no target; it picks the adapter mode
     * and the branch taken after a successful purchase.
     */
    public int cpUid;
    public String cpAvatar;
    public static final int DEFAULT_FLAG = 0;
    /**
     * Built once in onActivityCreated; its positive button is set again on each purchase so that
     * it captures the ring just bought.
     */
    public RcConfirmDialog courtingSuccessDialog;
    public RcConfirmDialog buyFailDialog;
    public RcConfirmDialog ringSuccessDialog;
    /**
     * Snapshot of the current user taken in onActivityCreated and not refreshed here; its cp_info
     * decides both tip visibility and the post-purchase branch.
     */
    public NewUserInfo userInfo;
    public TextView tipView;

    /**
     * Fetches the ring catalogue (type 2) with a GET and replaces the adapter's data when the
     * reply parses and reports success; every failure is printed and otherwise ignored, so the
     * grid keeps its current items.
     */
    public final void loadProducts() {
        HashMap<String, Object> params = LabelTextBinder.newParams("action", "mall.getMallProduct");
        params.put("type", 2);
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.getMallProduct", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {

            private void handleResult(int step, String res) {
                // step is treated as the HTTP status; any value other than 200 leaves the list
                // untouched.
                if (step == 200) {
                    try {
                        JSONObject json = new JSONObject(res);
                        if (JSONUtil.isSuccess(json)) {
                            JSONObject data = JSONUtil.getObjectData(json);
                            MallProductBean bean = JsonParser.fromJson(data.toString(), MallProductBean.class);
                            List<MallProductBean.ProductsBean> products = bean.getProducts();
                            // A missing products array keeps whatever the adapter already shows
                            // instead of clearing it.
                            if (products != null) {
                                adapter.setData(products);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResult(int step, Object data, int flag, Object tag) {
                // The listener hands the body over as an Object; the cast expects a String
                // response.
                handleResult(step, (String) data);
            }
        }, 0, null);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Products are fetched each time the page becomes visible.
        if (visible) {
            // Each transition to visible issues a new request, so the list is refetched on every
            // visit rather than cached.
            loadProducts();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tipView = rootView.findViewById(R.id.tv_ring_store_tip);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The one-character string is only a carrier for the image span, which covers index 0 to 1
        // and draws the tip icon inline before the text.
        SpannableString imgSpan = new SpannableString(" ");
        RichImageSpan richImageSpan = new RichImageSpan(HSingApplication.getInstance(), R.drawable.ring_store_tip, 4);
        imgSpan.setSpan(richImageSpan, 0, imgSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(imgSpan);
        builder.append(HSingApplication.getStringRes(R.string.ring_store_tip));
        tipView.setText(builder);
        // Without arguments cpUid stays 0 and cpAvatar stays null; with arguments but missing keys
        // they fall back to 0 and the empty string.
        if (getArguments() != null) {
            cpUid = getArguments().getInt("extra_cp_uid", 0);
            cpAvatar = getArguments().getString("extra_cp_avatar", "");
        }
        userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
        // The tip is only shown to users who already have a partner
        tipView.setVisibility(userInfo == null || userInfo.cp_info == null || userInfo.cp_info.cp_uid == 0 ? View.GONE : View.VISIBLE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Two cells per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        // The second argument is true only when no target partner was passed in.
        adapter = new RvRingStoreAdapter(getActivity(), cpUid == 0);
        adapter.listener = this;
        // The whole catalogue arrives in one response, so paging is turned off.
        adapter.setLoadMoreEnabled(false);
        recyclerView.setAdapter(adapter);
        // One preview dialog is reused for every item; buyCallBack routes a buy pressed inside it
        // back to onBuy here.
        previewDialog = new RingPreviewDialogFragment();
        previewDialog.buyCallBack = this;
        // Only the message and negative button are fixed here; the positive button is filled in
        // per purchase.
        courtingSuccessDialog = new RcConfirmDialog(getActivity());
        courtingSuccessDialog.messageGravity = Gravity.CENTER;
        courtingSuccessDialog.message = HSingApplication.getStringRes(R.string.store_buy_ring_success_and_courting);
        courtingSuccessDialog.negativeText = HSingApplication.getStringRes(R.string.think);
        courtingSuccessDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        };
        // Shown when the wallet balance is below the price; its positive button is set in
        // showBuyFailDialog.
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
        // Not attached to the container; the stored rootView is what onActivityCreated searches
        // for the tip and grid.
        rootView = inflater.inflate(R.layout.fragment_ring_store, container, false);
        return rootView;
    }

    @Override
    public void onUnderstand(int position) {
        // The position overload records the click and then defers to the bean overload.
        ReportUtil.recordClick(476);
        onUnderstand((MallProductBean.ProductsBean) adapter.getItem(position));
    }

    @Override
    public void onUnderstand(MallProductBean.ProductsBean bean) {
        // Opens the product's act_url in the in-app web view.
        Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", bean.getAct_url());
        startActivity(intent);
    }

    @Override
    public void onBuy(int position) {
        onBuy((MallProductBean.ProductsBean) adapter.getItem(position));
    }

    @Override
    public void onBuy(MallProductBean.ProductsBean bean) {
        // The click is only recorded when a target partner was supplied.
        if (cpUid != 0) {
            ReportUtil.recordClick(729);
        }
        final MallProductBean.ProductsBean product = bean;
        // The wallet is loaded again on every buy attempt, so the check uses a fresh coin balance
        // rather than a cached one.
        GiftManager.getInstance().loadWalletInfo(new GiftManager.IWalletCallback() {
            @Override
            public void onWalletResult(int coin, int diamond, int ringCard, String ringName) {
                // Equal balance is enough: with 500 coins and a price of "500" the buy request is
                // sent, while a price of "520" goes to the insufficient-balance dialog.
                if (coin >= Integer.parseInt(product.getPrice())) {
                    // The progress dialog stays up until handleBuyResponse dismisses it.
                    RcProgressDialog.show(getActivity());
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("action", "mall.buyProduct");
                    map.put("id", product.getId());
                    map.put("token", HSingApplication.getInstance().getToken());
                    LabelTextBinder.putUid(HSingApplication.getInstance(), map, "uid");
                    HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.buyProduct", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {

                        private void handleBuyResponse(int step, String res) {
                            // Both the progress dialog and any attached preview are closed first,
                            // for every outcome, so the result dialog is not hidden behind them.
                            RcProgressDialog.dismiss();
                            if (previewDialog != null && previewDialog.isAdded()) {
                                previewDialog.dismiss();
                            }
                            try {
                                // A non-200 status or a reply without success ends here with no
                                // further message.
                                if (step == 200) {
                                    JSONObject json = new JSONObject(res);
                                    if (JSONUtil.isSuccess(json)) {
                                        // An existing partner in userInfo takes precedence over
                                        // cpUid; the user is asked whether to send the ring
                                        // straight to that partner.
                                        if (userInfo != null && userInfo.cp_info != null && userInfo.cp_info.cp_uid != 0) {
                                            showRingSuccessDialog(RingStoreFragment.this, product.getId(), product.getName(), product.getUrl_front(), product.getCharm(), product.getSweet_value(), product.getIs_flash());
                                            return;
                                        }
                                        // With a target partner from the arguments, the ring
                                        // details, the target uid and avatar go to the courting
                                        // screen.
                                        if (cpUid != 0) {
                                            Intent intent = new Intent(getActivity(), CourtingActivity.class);
                                            int rid = product.getId();
                                            int ring_flash_state = product.getIs_flash();
                                            int charm_value = product.getCharm();
                                            int love_value = product.getSweet_value();
                                            String url_front = product.getUrl_front();
                                            intent.putExtra("extra_courting_uid", cpUid);
                                            intent.putExtra("extra_courting_ring_id", rid);
                                            intent.putExtra("extra_courting_ring_url", url_front);
                                            intent.putExtra("extra_courting_ring_flash", ring_flash_state);
                                            intent.putExtra("extra_courting_avatar", cpAvatar);
                                            intent.putExtra("extra_courting_charm_value", charm_value);
                                            intent.putExtra("extra_courting_love_value", love_value);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            // With neither an existing partner nor a target, the
                                            // positive button is rebound to this product and leads
                                            // to CpSelectActivity with the same ring extras but no
                                            // uid or avatar.
                                            MallProductBean.ProductsBean ringProduct = product;
                                            courtingSuccessDialog.positiveText = HSingApplication.getStringRes(R.string.send_ring);
                                            courtingSuccessDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(RcDialog dialog, int which) {
                                                    ReportUtil.recordClick(738);
                                                    Intent intent = new Intent(getActivity(), CpSelectActivity.class);
                                                    int rid = ringProduct.getId();
                                                    int ring_flash_state = ringProduct.getIs_flash();
                                                    int charm_value = ringProduct.getCharm();
                                                    int love_value = ringProduct.getSweet_value();
                                                    String url_front = ringProduct.getUrl_front();
                                                    intent.putExtra("extra_courting_ring_id", rid);
                                                    intent.putExtra("extra_courting_ring_url", url_front);
                                                    intent.putExtra("extra_courting_ring_flash", ring_flash_state);
                                                    intent.putExtra("extra_courting_charm_value", charm_value);
                                                    intent.putExtra("extra_courting_love_value", love_value);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            };
                                            courtingSuccessDialog.show();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResult(int step, Object data, int flag, Object tag) {
                            handleBuyResponse(step, (String) data);
                        }
                    }, 0, null);
                } else {
                    showBuyFailDialog();
                }
            }
        });
    }

    // Balance too low for the ring: offer to go top up
    private void showBuyFailDialog() {
        ReportUtil.recordClick(480);
        buyFailDialog.positiveText = HSingApplication.getStringRes(R.string.now_go);
        // The listener is rebound on each show and opens the wallet screen for a top-up.
        buyFailDialog.positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                ReportUtil.recordClick(481);
                ActivityUtil.openWallet(getActivity());
            }
        };
        buyFailDialog.show();
    }

    @Override
    public void onItemClick(int index) {
        // Tapping a cell opens the shared preview; a null item is ignored.
        MallProductBean.ProductsBean bean = (MallProductBean.ProductsBean) adapter.getItem(index);
        if (bean != null) {
            previewDialog.showPreview(bean, getFragmentManager());
        }
    }

    public void onPreviewClick(int position) {
        // Same behaviour as onItemClick, keyed by adapter position.
        MallProductBean.ProductsBean bean = (MallProductBean.ProductsBean) adapter.getItem(position);
        if (bean != null) {
            previewDialog.showPreview(bean, getFragmentManager());
        }
    }

    /**
     * Cancelling from the preview needs no action here.
     */
    public void onBuyCancel(MallProductBean.ProductsBean bean) {
    }

    /**
     * Builds a new dialog on each call and stores it in the fragment's ringSuccessDialog,
     * replacing the previous one; the ring details are captured for the send request and the IM
     * message.
     */
    public static void showRingSuccessDialog(final RingStoreFragment fragment, final int ringId, final String ringName, final String ringUrl, final int charm, final int sweetValue, final int isFlash) {
        fragment.ringSuccessDialog = new RcConfirmDialog(fragment.getActivity());
        fragment.ringSuccessDialog.messageGravity = Gravity.CENTER;
        fragment.ringSuccessDialog.message = HSingApplication.getStringRes(R.string.store_confirm_buy_ring_success_tip);
        fragment.ringSuccessDialog.negativeText = HSingApplication.getStringRes(R.string.wait);
        fragment.ringSuccessDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        };
        fragment.ringSuccessDialog.positiveText = HSingApplication.getStringRes(R.string.now_go);
        fragment.ringSuccessDialog.positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                // The partner uid is read when the button is pressed; this dialog is only reached
                // from the branch that checked cp_info and a non-zero cp_uid.
                final int cp_uid = fragment.userInfo.cp_info.cp_uid;
                RcProgressDialog.show(fragment.getActivity());
                // Asks the couple API to send the ring to the partner from the user's stock.
                HttpsUtils.request(CoupleApi.sendRing2CPByPacket(ringId, cp_uid), new OnHttpsListener<BaseRes<BaseOkRes>>() {

                    private void handleBaseRes(BaseRes baseRes) {
                        RcProgressDialog.dismiss();
                        // The chat ring message is sent only when the reply carries data that
                        // reports OK; otherwise the progress dialog just closes.
                        if (baseRes.response_data != null && ((BaseOkRes) baseRes.response_data).resOk()) {
                            ImUtil.getInstance().sendRingMessage(cp_uid, ringId, ringName, ringUrl, charm, sweetValue, isFlash);
                        }
                    }

                    @Override
                    public void onResult(int step, BaseRes<BaseOkRes> data, int flag, Object tag) {
                        handleBaseRes((BaseRes) data);
                    }

                    @Override
                    public void onFailure(int code, String data, int flag, Object tag) {
                        RcProgressDialog.dismiss();
                        // After a failed send the catalogue is reloaded.
                        fragment.loadProducts();
                    }
                });
            }
        };
        fragment.ringSuccessDialog.show();
    }
}
