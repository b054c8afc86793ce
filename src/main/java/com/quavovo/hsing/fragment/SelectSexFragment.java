/*
 * Sex step of the profile setup shown inside SetBriefInfoActivity, built on two tappable labels.
 * The "key_sex" argument preselects one of them (0 boy, 1 girl). A tap selects the tapped label,
 * deselects the other and immediately returns the value to the activity with the flag false, so
 * there is no separate confirm button.
 */
package com.quavovo.hsing.fragment;

import android.app.Fragment;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SetBriefInfoActivity;
import com.quavovo.hsing.utils.ReportUtil;

public class SelectSexFragment extends Fragment implements View.OnClickListener{
    private TextView boyView;
    private TextView girlView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_sex, container, false);

        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView){
        boyView = (TextView) rootView.findViewById(R.id.tv_boy);
        boyView.setText(HSingApplication.getStringRes(R.string.boy));
        boyView.setOnClickListener(this);


        girlView = (TextView) rootView.findViewById(R.id.tv_girl);
        girlView.setText(HSingApplication.getStringRes(R.string.girl));
        girlView.setOnClickListener(this);

        TextView selectSexTips = (TextView) rootView.findViewById(R.id.tv_select_sex_tips);
        selectSexTips.setText(HSingApplication.getStringRes(R.string.select_sex_tips));

        TextView orTips = (TextView) rootView.findViewById(R.id.tv_or);
        orTips.setText(HSingApplication.getStringRes(R.string.or));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int sex = -1;
        if(getArguments() != null){
            // Bundle.getInt returns 0 for a missing key, so arguments without "key_sex" preselect
            // boy; only when there are no arguments at all does sex stay -1, leaving both labels
            // unselected.
            sex = getArguments().getInt("key_sex");
        }

        // 0: 男，1: 女
        if(sex == 0){
            boyView.setSelected(true);
            girlView.setSelected(false);

        } else if(sex == 1){
            girlView.setSelected(true);
            boyView.setSelected(false);

        }
    }

    @Override
    public void onClick(View v) {
        // The click is recorded before the switch, so every click on this listener counts,
        // whichever view it came from.
        ReportUtil.recordClick(16);
        Bundle args = new Bundle();
        switch (v.getId()) {
            case R.id.tv_boy:
                boyView.setSelected(true);
                girlView.setSelected(false);
                // Value 0 matches the boy case read back in onActivityCreated.
                args.putInt("key_sex", 0);

                ((SetBriefInfoActivity) getActivity()).onFragmentResult(args, false);
                break;
            case R.id.tv_girl:
                girlView.setSelected(true);
                boyView.setSelected(false);
                // Value 1 matches the girl case read back in onActivityCreated.
                args.putInt("key_sex", 1);

                ((SetBriefInfoActivity) getActivity()).onFragmentResult(args, false);
                break;
        }
    }
}
