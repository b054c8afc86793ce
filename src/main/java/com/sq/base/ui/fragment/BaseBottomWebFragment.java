/*
 * Shows a web page in a bottom sheet by hosting a BaseWebFragment as a child. newInstance copies
 * the caller's bundle, defaults the height-to-width ratio and forces a transparent web view.
 * onCreateView sizes the web container from that ratio. onViewCreated adds the child with another
 * copy of the arguments and registers this sheet as its listener. Back presses and close requests
 * from the page both dismiss the sheet, and activity results are passed on to the child.
 */
package com.sq.base.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.km.live.R;
import com.sq.view.SqWebView;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.ViewUtil;

public class BaseBottomWebFragment extends BaseBottomDialogFrament implements SqWebView.SqWebViewListener {
    public BaseWebFragment webFragment;
    public static BaseBottomWebFragment newInstance(Bundle bundle){
        // Working on a copy leaves the caller's bundle unchanged.
        Bundle bundle2 = new Bundle(bundle);
        float height_width_ration = bundle2.getFloat("height_width_ration", 0f);
        // A missing key reads as 0, and both that and any negative value become 1.36.
        if (height_width_ration <= 0){
            bundle2.putFloat("height_width_ration", 1.36f);
        }
        bundle2.putBoolean("web_isTransparent", true);
        BaseBottomWebFragment fragment = new BaseBottomWebFragment();
        fragment.setArguments(bundle2);
        return fragment;
    }
    @Override
    public boolean onBackIntercepted() {
        // Returning true marks the back press as handled. dismissAllowingStateLoss still closes
        // the sheet after its state has been saved.
        dismissAllowingStateLoss();
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child only exists after onViewCreated, so a result that arrives earlier is dropped.
        if (webFragment != null)
            webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCloseRequested() {
        dismissAllowingStateLoss();
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_bottom_web, container, false);
        // Arguments must be set, which newInstance always does. With a 1080 px wide screen and
        // ratio 1.36, the height is (int) 1468.8, which is 1468 px.
        float height_width_ration = getArguments().getFloat("height_width_ration", 0f);
        if (height_width_ration > 0){
            FrameLayout webLayout = view.findViewById(R.id.webLayout);
            ViewGroup.LayoutParams layoutParams = webLayout.getLayoutParams();
            int screenWidth = ViewUtil.getScreenWidth();
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (layoutParams.width * height_width_ration);
            webLayout.setLayoutParams(layoutParams);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction =  manager.beginTransaction();
        Bundle bundle = getArguments();
        // The child gets its own copy of the arguments, including web_isTransparent and the ratio.
        Bundle bundle2 = new Bundle(bundle);
        webFragment = new BaseWebFragment();
        webFragment.setArguments(bundle2);
        webFragment.webListener = this;
        // replace puts the child into webLayout, the container sized in onCreateView. Committing
        // with state loss avoids an exception if the state is already saved.
        fragmentTransaction.replace(R.id.webLayout, webFragment, null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The title, URL and scroll callbacks are deliberately ignored inside the sheet.
     */
    @Override
    public void setActionBarTitle(String title) {

    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void onUrlChanged(String url) {

    }

    @Override
    public void onScrollY(int l) {

    }

    /**
     * No JS interface object is supplied for the sheet's web view.
     */
    @Override
    public SqWebView.WebJSInterface createJSInterface(SqWebView webView) {
        return null;
    }
}
