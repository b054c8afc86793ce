package com.quavovo.hsing.activity;

import android.os.Bundle;

import com.km.live.R;
import com.quavovo.hsing.fragment.SelectCountryFragment;
import com.quavovo.hsing.utils.ToolBarUtil;

/**
 * Country picker of the sign-up steps: hosts SelectCountryFragment, which returns the tapped
 * country as "area_info" with result code 1101.
 */
public class BindCountryActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.select_country, navigationClickListener);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, new SelectCountryFragment()).commit();
        }
    }
}
