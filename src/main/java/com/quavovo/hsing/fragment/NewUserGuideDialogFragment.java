/*
 * Dialog fragment that only inflates the fragment_dialog_new_user_guide layout, without attaching
 * it to the container, and adds no listeners or state of its own.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;

public class NewUserGuideDialogFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_new_user_guide, container,false);
    }

}
