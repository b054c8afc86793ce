/*
 * Binds the add-profile screen to AddProfileDelegate through the ActivityPresenter framework,
 * which builds that delegate from getDelegateClass.
 */
package com.quavovo.hsing.activity.mvp;

import android.view.View;

import com.kymjs.frame.presenter.ActivityPresenter;

public class AddProfileAct extends ActivityPresenter<AddProfileDelegate> implements View.OnClickListener{

    @Override
    protected Class<AddProfileDelegate> getDelegateClass() {
        return AddProfileDelegate.class;
    }


    @Override
    public void onClick(View v) {

    }
}
