/*
 * Shows a user's medals in one list split into four groups, and opens a centered detail popup when
 * an entry is tapped. onCreateView builds the views and an adapter over four list fields, reads
 * the uid from the arguments, shows a loading dialog and asks MedalUtil for the medal details.
 * onMedalDetailListLoaded then clears and refills those same four lists by each medal's type and
 * notifies the adapter. Event -120 repeats the request, and onDestroy dismisses the dialog and
 * unsubscribes from the event bus.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.MedalListAdapter;
import com.quavovo.hsing.adapter.NewMedalAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.MedalSlot;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.utils.MedalUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.popwindow.MedalDetailPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class MedalFragment extends Fragment implements NewMedalAdapter.OnDetailClickListener, EventBus.EventSubscriber, MedalUtil.MedalCallback {
    private int uid = 0;
    private View itemView;
    private TextView noMedalTip;
    private ListView medalListView;

    private MedalListAdapter medalAdapter;
    private MedalDetailPopupWindow detailPopup;
    private LoadingDialog loadingDialog;

    /**
     * The adapter holds these four list objects, so they are cleared and refilled in place and
     * never replaced; a new list assigned here would not reach the adapter.
     */
    private ArrayList<NewMedalDetail> detailsAll;
    private ArrayList<NewMedalDetail> detailsTier1;
    private ArrayList<NewMedalDetail> detailsTier2;
    private ArrayList<NewMedalDetail> detailsTier3;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        itemView = inflater.inflate(R.layout.fragment_meadl, container, false);

        // -120: medal data changed, reload the list
        EventBus.getInstance().subscribe(this, -120);

        initViews();

        // getArguments() must be non-null here, and uid must be set before requestMedals runs
        // because the request is made with it.
        uid = getArguments().getInt("extra_uid", 0);

        // The dialog is created before requestMedals because requestMedals calls show() on it.
        loadingDialog = new LoadingDialog(getActivity());

        requestMedals();

        return itemView;
    }

    private void requestMedals() {
        loadingDialog.show();
        MedalUtil.getMedalListAll(uid, this);
    }

    private void initViews() {
        noMedalTip = (TextView) itemView.findViewById(R.id.tv_no_medal_tip);
        noMedalTip.setText(HSingApplication.getStringRes(R.string.no_medal));
        medalListView = (ListView) itemView.findViewById(R.id.riv_meadl);

        initMedalLists();

        if (detailPopup == null) {
            detailPopup = new MedalDetailPopupWindow(getActivity());
        }
    }

    /**
     * The null checks keep lists that already exist when the view is rebuilt, and the new adapter
     * is given those same instances.
     */
    private void initMedalLists() {
        if (detailsAll == null) {
            detailsAll = new ArrayList<>();
        }
        if (detailsTier1 == null) {
            detailsTier1 = new ArrayList<>();
        }
        if (detailsTier2 == null) {
            detailsTier2 = new ArrayList<>();
        }
        if (detailsTier3 == null) {
            detailsTier3 = new ArrayList<>();
        }

        medalAdapter = new MedalListAdapter(getContext(), this, detailsAll, detailsTier1, detailsTier2, detailsTier3);
        medalListView.setAdapter(medalAdapter);
    }

    @Override
    public void onDetailClick(int adapterType, int position) {
        // 查看我的勋章详情
        switch (adapterType) {
            // adapterType 1 to 4 picks the same group as the medal type used when the lists are
            // filled, and any other value is ignored. The size check drops a position that is
            // beyond the list's current end.
            case 1:
                if (detailsAll != null && detailsAll.size() > position) {
                    showMedalDetail(detailsAll.get(position));
                }
                break;
            case 2:
                if (detailsTier1 != null && detailsTier1.size() > position) {
                    showMedalDetail(detailsTier1.get(position));
                }
                break;
            case 3:
                if (detailsTier2 != null && detailsTier2.size() > position) {
                    showMedalDetail(detailsTier2.get(position));
                }
                break;
            case 4:
                if (detailsTier3 != null && detailsTier3.size() > position) {
                    showMedalDetail(detailsTier3.get(position));
                }
                break;
            default:
                break;
        }
    }

    public void showMedalDetail(NewMedalDetail medalDetail) {
        // An open popup is dismissed first, so a second tap shows the popup again with the new
        // medal instead of keeping the old one.
        if (detailPopup.isShowing()) {
            detailPopup.dismiss();
        }
        detailPopup.setMedalDetail(medalDetail);
        detailPopup.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        ReportUtil.recordClick(95);
    }

    /**
     * Method Name: onMedalDetailListLoaded
     * Description: Medal详情列表更新事件
     **/
    @Override
    public void onMedalDetailListLoaded(ArrayList<NewMedalDetail> medalDetailslist) {
        // A null activity passes this check, so the lists are still refilled after the fragment
        // has been detached.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        detailsAll.clear();
        detailsTier1.clear();
        detailsTier2.clear();
        detailsTier3.clear();

        // Each medal goes to one group by its numeric type string. For example, types "1", "3",
        // "3" give one entry in detailsAll and two in detailsTier2. Types other than 1 to 4 are
        // dropped, and a non-numeric type makes Integer.parseInt throw NumberFormatException.
        for (int i = 0; i < medalDetailslist.size(); i++) {
            NewMedalDetail medalDetail = medalDetailslist.get(i);
            switch (Integer.parseInt(medalDetail.getType())) {
                case 1: {
                    detailsAll.add(medalDetail);
                    break;
                }
                case 2: {
                    detailsTier1.add(medalDetail);
                    break;
                }
                case 3: {
                    detailsTier2.add(medalDetail);
                    break;
                }
                case 4: {
                    detailsTier3.add(medalDetail);
                    break;
                }
                default:
                    break;
            }
        }

        medalAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMedalListLoaded(ArrayList<NewMedal> medalList) {

    }

    @Override
    public void onAdornMedalInfoLoaded(boolean success, ArrayList<NewMedal> medalList,
                                       int mState, int mSerialCnt, int mUnlockSerial,
                                       String mTitle, String mBackgroundUrl, int mImmediatePrice) {

    }

    @Override
    public void onAdornSuccess(int id, int slot) {

    }

    @Override
    public void onUnAdornSuccess(int id, int slot) {

    }

    @Override
    public void onMedalSlotsLoaded(List<MedalSlot> slots) {

    }

    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.eventId) {
            case -120:
                // Shows the loading dialog again and refetches, and the load callback replaces the
                // contents of all four groups.
                requestMedals();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Pairs with the subscribe call in onCreateView, so no events are delivered to this
        // fragment after it is destroyed.
        EventBus.getInstance().unsubscribe(this);
    }
}
