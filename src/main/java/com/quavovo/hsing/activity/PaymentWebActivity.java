package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;

import com.km.live.R;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.sq.base.ui.fragment.PaymentWebFragmet;

/**
 * The wallet page: hosts PaymentWebFragmet, which gets the intent extras ("base_webview_url", ...)
 * as its arguments, under the "actionbar_title" title. Activity results go on to the page, which
 * finishes purchases with them.
 */
public class PaymentWebActivity extends BasicActivity {
    private PaymentWebFragmet fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        String title = getIntent().getStringExtra("actionbar_title");
        ToolBarUtil.setTitleWithListener(getToolbar(), this, title != null ? title : "", navigationClickListener);
        fragment = new PaymentWebFragmet();
        fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
