/*
 * Confirms a purchase after the user accepts the buy dialog. It loads the wallet balance
 * asynchronously and compares it with the product's price. If the balance is too low, it shows the
 * failure dialog, whose positive button leads to the wallet. Otherwise it starts the buy request
 * through the fragment. The fragment and product are captured at construction, so the later
 * callback still refers to the item chosen when the dialog was opened.
 */
package com.quavovo.hsing.fragment;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RcDialog;

    public class ShowStoreFragment$4 implements GTDialogInterface.OnClickListener {
        public final ShowStoreFragment fragment;
        /**
         * The product chosen in onBuy. Its price, id and resource URL are read only when the
         * wallet result arrives.
         */
        public final MallProductBean.ProductsBean storeObj;

        public ShowStoreFragment$4(ShowStoreFragment showStoreFragment, MallProductBean.ProductsBean products$ProductsBean) {
            this.fragment = showStoreFragment;
            this.storeObj = products$ProductsBean;
        }
        @Override
        public void onClick(RcDialog rcDialog, int item) {
            GiftManager.getInstance().loadWalletInfo(new GiftManager.IWalletCallback() {
                @Override
                public void onWalletResult(int balance, int code, int appId, String appKey) {
                    ReportUtil.recordClick(466);
                    // The price is a string parsed on every result, so a non-numeric price throws
                    // NumberFormatException inside the callback. Example: balance 80 with price
                    // "100" takes the failure branch, while balance 100 equals the price and goes
                    // on to buy.
                    if (balance < Integer.parseInt(ShowStoreFragment$4.this.storeObj.getPrice())) {
                        ShowStoreFragment showStoreFragment = ShowStoreFragment$4.this.fragment;
                        ReportUtil.recordClick(469);
                        // The positive button is rebound before each show because the failure
                        // dialog is one shared instance.
                        showStoreFragment.buyFailDialog.setPositiveButton(HSingApplication.getStringRes(R.string.now_go), new ShowStoreFragment$8(showStoreFragment));
                        showStoreFragment.buyFailDialog.show();
                    } else {
                        int productId = ShowStoreFragment$4.this.storeObj.getId();
                        String url_resource = ShowStoreFragment$4.this.storeObj.getUrl_resource();
                        ShowStoreFragment$4.this.fragment.notifyPurchase(productId, url_resource);
                    }
                }
            });
        }
    }
