/*
 * Builds the popup content that the fragment's onMoreClick shows for one DynamicItem: fixed
 * offsets, a fit position, an anchor that flips under right-to-left layout, and an inflated view
 * with two actions. The first action deletes the item when its uid equals the signed-in uid,
 * through a confirm dialog wired to $7 and $8. For any other item it opens a report web page
 * instead. The second action shares the moment. Both actions first dismiss the fragment's guide
 * and end by passing the clicked view to the analytics auto-track helper.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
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

public class FollowDynamicListFragment$6 implements Component {

    public final FollowDynamicListFragment fragment;
    public final DynamicItem item;

    public FollowDynamicListFragment$6(FollowDynamicListFragment fragment, DynamicItem item) {

        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public int getXOffset() {
        return -10;
    }

    @Override
    public int getYOffset() {
        return 10;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getAnchor() {
        String name = Constants.LANGUAGE;
        // Returns 3 when Utils.isRtl() is true and 1 otherwise, so the popup's anchor side follows
        // the layout direction.
        return Utils.isRtl() ? 3 : 1;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.moment_layout_more, null);
        TextView reportTV = view.findViewById(R.id.tvReport);
        // Owner check against the application uid: the item's owner sees a delete label and icon,
        // and anyone else sees report. The click handler below repeats the same test, so the label
        // and the action always agree.
        if (item.getUid() == HSingApplication.getInstance().getUid()) {
            reportTV.setText(HSingApplication.getStringRes(R.string.delete));
            reportTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.delete_more, 0, 0, 0);
        } else {
            reportTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_report, 0, 0, 0);
            reportTV.setText(HSingApplication.getStringRes(R.string.report));
        }

        reportTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // guide is the popup that onMoreClick stored, and it hosts this view. It is
                // dismissed before either action runs, and a null guide is skipped.
                if (fragment.guide != null) {
                    fragment.guide.dismiss();
                }
                if (item.getUid() == HSingApplication.getInstance().getUid()) {
                    // Own item: the confirm dialog's cancel button only dismisses ($7), and its
                    // confirm button ($8) asks SoundBottleUtil to delete the bottle. The item
                    // leaves the list later, in the fragment's onSongDeleted.
                    RcConfirmDialog dialog = new RcConfirmDialog(fragment.getActivity());
                    dialog.message = HSingApplication.getStringRes(R.string.sure_delete);
                    dialog.messageGravity = Gravity.CENTER;
                    dialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
                    dialog.negativeListener = new FollowDynamicListFragment$7(fragment);
                    dialog.positiveText = HSingApplication.getStringRes(R.string.confirm1);
                    dialog.positiveListener = new FollowDynamicListFragment$8(fragment, item);
                    dialog.show();
                } else {
                    // Someone else's item: the report page opens in BaseWebViewActivity, with the
                    // title and URL built below.
                    int uid = item.getUid();
                    int usid = item.getUsid();
                    Intent intent = new Intent(fragment.getActivity(), BaseWebViewActivity.class);
                    // The report URL ends up as reportUrl + uid + "&source=1&usid=" + usid, for
                    // example uid 5 and usid 9 give "...5&source=1&usid=9".
                    intent.putExtra("base_webview_url",
                            LabelTextBinder.putTitle(intent, "actionbar_title", R.string.report_complain)
                                    .append(Constants.reportUrl).append(uid)
                                    .append("&source=1&usid=").append(usid).toString());
                    fragment.startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        TextView shareTV = view.findViewById(R.id.tvShare);
        shareTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_share, 0, 0, 0);

        shareTV.setText(HSingApplication.getStringRes(R.string.share));
        shareTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (fragment.guide != null) {
                    fragment.guide.dismiss();
                }
                if (item != null) {
                    // The popup and the share handler are created together on first use and reused
                    // for later shares. The fragment's onDestroy releases them and sets both back
                    // to null.
                    if (fragment.sharePopup == null && fragment.shareHandler == null) {
                        fragment.sharePopup = new ShareSongPopupWindow(fragment.getActivity(), null);
                        fragment.shareHandler = SongShareHandler.create(fragment.getActivity(), fragment.sharePopup);
                    }
                    ReportUtil.recordClick(349);
                    ShareMoment shareMoment = new ShareMoment();
                    shareMoment.setMomentUserNick(item.getNick());
                    shareMoment.setUsid(item.getUsid());
                    shareMoment.setSongUrl(item.getBottle());
                    shareMoment.setMomentUserAvatar(item.getAvatar());
                    // Song name is name and artist joined by " - ", so name "Rain" and artist
                    // "Lee" give "Rain - Lee".
                    shareMoment.setSongName(item.getName() + " - " + item.getArtist());
                    shareMoment.setPicArray(item.getPhoto());
                    shareMoment.setMomentText(item.getDesc());
                    fragment.shareHandler.bindMoment(shareMoment);
                    // bindMoment runs before either branch, so both share paths see this moment.
                    // With no song URL the moment goes straight to friends. With a URL, the share
                    // popup opens at the bottom of the fragment's view.
                    if (TextUtils.isEmpty(shareMoment.getSongUrl())) {
                        fragment.shareHandler.shareToFriends();
                    } else {
                        fragment.sharePopup.showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }
}
