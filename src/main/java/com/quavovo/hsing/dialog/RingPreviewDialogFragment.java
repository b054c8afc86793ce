/*
 * Shows a preview of one mall product in a dialog. showPreview stores the product and shows the
 * fragment. onViewCreated then reads that product to fill in the image, an optional flash
 * animation, the name, the price, the intro and the action button. The button's label and the
 * OnBuyCallBack method it calls both depend on the product's cost type, so the two checks must
 * agree. Tapping the rl_dialog view closes the dialog.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.anima.SvgaRes;
import com.sq.image.ImageLoader;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.model.MallProductBean;

public class RingPreviewDialogFragment extends BaseDialogFragment {

    /**
     * Set by showPreview before the view exists; every step of onViewCreated after the image
     * branch reads it.
     */
    public MallProductBean.ProductsBean product;
    public SqSvgaImageView ringImage;
    public TextView nameText;
    public TextView priceText;
    public TextView descriptionView;
    public TextView buyButton;
    public TextView introText;
    public SqSvgaImageView flashSvga;

    /**
     * The button tap calls onUnderstand when the cost type is 1, and onBuy for any other value.
     */
    public interface OnBuyCallBack {
        void onBuy(MallProductBean.ProductsBean productsBean);

        void onUnderstand(MallProductBean.ProductsBean productsBean);
    }

    /**
     * Assigned by the caller; while it is null, a button tap only records the click.
     */
    public OnBuyCallBack buyCallBack;

    /**
     * Stores the product before calling show, because onViewCreated runs after show and reads it.
     */
    public void showPreview(MallProductBean.ProductsBean product, FragmentManager fragmentManager) {
        this.product = product;
        super.show(fragmentManager, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ring_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.rl_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ringImage = view.findViewById(R.id.iv_ring);
        // An empty url_resource loads the static front image; a non-empty one is played as an SVGA
        // animation.
        if (product != null && TextUtils.isEmpty(product.getUrl_resource())) {
            // Clears any SVGA state held for this view before the static image is loaded into it.
            SvgaRes.instance.clear(ringImage);
            ImageLoader.Holder.INSTANCE.loader.displayImage(product.getUrl_front(), ringImage);
        } else {
            ringImage.setAutoPlay(true);
            // Resource id 0 clears any drawable, so no earlier image stays while the animation
            // loads.
            ringImage.setImageResource(0);
            SvgaRes.instance.display(ringImage, product.getUrl_resource(), null);
        }

        flashSvga = view.findViewById(R.id.svga_ring);
        flashSvga.setFromAssets("svga/cp/ring_flash.svga");
        flashSvga.setAutoPlay(true);
        // Only an is_flash value of 1 shows the overlay; any other value sets it to GONE, which
        // also removes it from layout.
        flashSvga.setVisibility(product.getIs_flash() == 1 ? View.VISIBLE : View.GONE);

        nameText = view.findViewById(R.id.tv_ring_name);
        nameText.setText(product.getName());
        priceText = view.findViewById(R.id.tv_ring_price);
        priceText.setText(product.getPrice());
        descriptionView = view.findViewById(R.id.tv_ring_des);
        introText = (TextView) LabelTextBinder.setTextAndFindView(R.string.item_description, descriptionView, view, R.id.tv_ring_des_details);
        introText.setText(product.getIntro());
        buyButton = view.findViewById(R.id.tv_buy);
        // Uses the same cost-type test as the click handler below, so the label matches the
        // callback that runs.
        buyButton.setText(HSingApplication.getStringRes(product.getCost_type() == 1 ? R.string.understand : R.string.buy));

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (buyCallBack != null) {
                    if (product.getCost_type() == 1) {
                        buyCallBack.onUnderstand(product);
                    } else {
                        buyCallBack.onBuy(product);
                    }
                }
                // Tracking runs after the callback, whether or not a callback is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }


}
