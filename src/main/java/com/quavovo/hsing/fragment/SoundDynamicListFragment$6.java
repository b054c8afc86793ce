/*
 * Builds the popup menu that onMoreClick anchors to a row's more button, with both actions bound
 * to one DynamicItem. getView inflates moment_layout_more and wires a report-or-delete action and
 * a share action. The choice between report and delete depends on whether the item's uid equals
 * the application's uid. Each action dismisses the fragment's guide first. Delete asks for
 * confirmation through RcConfirmDialog with $7 and $8, report opens BaseWebViewActivity, and share
 * reuses or lazily creates the fragment's popup and handler pair.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.view.guideview.Component;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.ShareMoment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;

public class SoundDynamicListFragment$6 implements Component {
    public final DynamicItem item;
    public final SoundDynamicListFragment fragment;

    public SoundDynamicListFragment$6(SoundDynamicListFragment fragment, DynamicItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public int getXOffset() {
        // The offsets -10 and 10 are fixed whatever the layout direction; only getAnchor changes
        // for right-to-left layouts.
        return -10;
    }

    @Override
    public int getYOffset() {
        return 10;
    }

    @Override
    public int getFitPosition() {
        // 16: centred along the anchored side.
        return 16;
    }

    @Override
    public int getAnchor() {
        // Utils.isRtl() selects anchor 3, otherwise anchor 1.
        if (Utils.isRtl()) {
            return 3;
        }
        return 1;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated without a parent, and the root is returned for the guide to display.
        View root = inflater.inflate(R.layout.moment_layout_more, null);
        TextView reportTv = (TextView) root.findViewById(R.id.tvReport);
        // The same uid comparison runs again at click time, so the label and the action agree as
        // long as the application's uid has not changed in between.
        if (this.item.getUid() == HSingApplication.getInstance().getUid()) {
            reportTv.setText(HSingApplication.getStringRes(R.string.delete));
            reportTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.delete_more, 0, 0, 0);
        } else {
            reportTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_report, 0, 0, 0);
            reportTv.setText(HSingApplication.getStringRes(R.string.report));
        }
        reportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The guide is dismissed before either action, so the menu does not stay open over
                // the dialog or the new screen.
                if (fragment.guide != null) {
                    fragment.guide.dismiss();
                }
                if (item.getUid() == HSingApplication.getInstance().getUid()) {
                    SoundDynamicListFragment soundDynamicListFragment = fragment;
                    DynamicItem dynamicItem = item;
                    // getActivity() is the dialog's context, so the fragment must still be
                    // attached when delete is tapped.
                    RcConfirmDialog rcConfirmDialog = new RcConfirmDialog(soundDynamicListFragment.getActivity());
                    rcConfirmDialog.message = HSingApplication.getStringRes(R.string.sure_delete);
                    rcConfirmDialog.messageGravity = 17;
                    String cancelText = HSingApplication.getStringRes(R.string.cancel);
                    // $7 only dismisses the dialog. $8 deletes the usid through SoundBottleUtil
                    // and, when it matches the pending item, resets playing views and scroll
                    // state.
                    SoundDynamicListFragment$7 cancelListener = new SoundDynamicListFragment$7(soundDynamicListFragment);
                    rcConfirmDialog.negativeText = cancelText;
                    rcConfirmDialog.negativeListener = cancelListener;
                    String confirmText = HSingApplication.getStringRes(R.string.confirm1);
                    SoundDynamicListFragment$8 confirmListener = new SoundDynamicListFragment$8(soundDynamicListFragment, dynamicItem);
                    rcConfirmDialog.positiveText = confirmText;
                    rcConfirmDialog.positiveListener = confirmListener;
                    rcConfirmDialog.show();
                } else {
                    // For another user's item, the report page is opened with that author's uid
                    // and the item's usid.
                    int uid = item.getUid();
                    int usid = item.getUsid();
                    Intent intent = new Intent(fragment.getActivity(), BaseWebViewActivity.class);
                    // putTitle receives the intent, the actionbar_title key and the
                    // report_complain string, and the URL is assembled in the StringBuilder it
                    // returns.
                    StringBuilder reportBuilder = LabelTextBinder.putTitle(intent, "actionbar_title", R.string.report_complain);
                    // The report URL is reportUrl followed by the uid, source=1 and the usid.
                    reportBuilder.append(Constants.reportUrl).append(uid).append("&source=1&usid=").append(usid);
                    // For uid 42 and usid 7, the appended part is reportUrl followed by
                    // 42&source=1&usid=7, and the whole builder text becomes base_webview_url.
                    intent.putExtra("base_webview_url", reportBuilder.toString());
                    fragment.startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView shareView = (TextView) root.findViewById(R.id.tvShare);
        shareView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_share, 0, 0, 0);
        shareView.setText(HSingApplication.getStringRes(R.string.share));
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (fragment.guide != null) {
                    fragment.guide.dismiss();
                }
                SoundDynamicListFragment soundDynamicListFragment = fragment;
                DynamicItem dynamicItem = item;
                if (dynamicItem != null) {
                    // The popup and handler are created together and kept on the fragment for
                    // reuse, and onDestroy releases both. They are recreated only when both are
                    // null.
                    if (soundDynamicListFragment.sharePopup == null && soundDynamicListFragment.shareHandler == null) {
                        soundDynamicListFragment.sharePopup = new ShareSongPopupWindow(soundDynamicListFragment.getActivity(), null);
                        soundDynamicListFragment.shareHandler = SongShareHandler.create(soundDynamicListFragment.getActivity(), soundDynamicListFragment.sharePopup);
                    }
                    ReportUtil.recordClick(349);
                    ShareMoment share = new ShareMoment();
                    share.setMomentUserNick(dynamicItem.getNick());
                    share.setUsid(dynamicItem.getUsid());
                    share.setSongUrl(dynamicItem.getBottle());
                    share.setMomentUserAvatar(dynamicItem.getAvatar());
                    // Name and artist are joined by a spaced dash: Song and Singer give "Song -
                    // Singer", and a null artist gives "Song - null" by string concatenation.
                    share.setSongName(dynamicItem.getName() + " - " + dynamicItem.getArtist());
                    share.setPicArray(dynamicItem.getPhoto());
                    share.setMomentText(dynamicItem.getDesc());
                    soundDynamicListFragment.shareHandler.bindMoment(share);
                    // The moment is bound before branching. With no song URL the handler shares to
                    // friends directly; with one, the popup opens over the fragment's view with
                    // gravity 80.
                    if (TextUtils.isEmpty(share.getSongUrl())) {
                        soundDynamicListFragment.shareHandler.shareToFriends();
                    } else {
                        soundDynamicListFragment.sharePopup.showAtLocation(soundDynamicListFragment.getView(), 80, 0, 0);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return root;
    }
}
