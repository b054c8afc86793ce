/*
 * Gives the add-profile screen its layout and toolbar inside the AppDelegate framework.
 * AddProfileAct creates it through getDelegateClass.
 */
package com.quavovo.hsing.activity.mvp;

import androidx.appcompat.widget.Toolbar;

import com.km.live.R;
import com.kymjs.frame.view.AppDelegate;

public class AddProfileDelegate extends AppDelegate{

    @Override
    public Toolbar getToolbar() {
        // The toolbar is looked up in the inflated layout, so it only exists once act_add_profile
        // has been inflated.
        return findView(R.id.real_tool_bar);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_add_profile;
    }

}
