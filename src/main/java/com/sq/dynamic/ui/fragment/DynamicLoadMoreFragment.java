/*
 * Shows a paged list of sound posts. Subclasses supply the adapter and the view model, and
 * onViewCreated wires them together: it makes this fragment the adapter's click listener, creates
 * the share helpers and observes the view model's item and finish events. Tapping a row opens a
 * popup menu that offers delete or report, plus share. Player progress callbacks keep the current
 * row's progress bar, animations and lyrics in step. When a subclass enables it, the row at the
 * list's vertical center starts playing after scrolling stops or a page finishes loading.
 * Selection lives in the adapter and is cleared on show, refresh, song actions and data changes.
 */
package com.sq.dynamic.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.BaseView;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment;
import com.sq.dynamic.contract.DynamicLoadMoreViewModel;
import com.sq.dynamic.ui.adapter.DynamicAdapter;
import com.sq.dynamic.ui.view.DynamicItemView;
import com.sq.utils.UIHandler;
import com.sq.view.guideview.Component;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.ShareMoment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;

/**
 * T must expose itemLiveData and finishLiveData, which onViewCreated observes. The adapter built
 * by the subclass must be a DynamicAdapter, because several methods cast it.
 */
public abstract class DynamicLoadMoreFragment<T extends DynamicLoadMoreViewModel> extends BaseViewModelLoadMoreFragment<DynamicItem, T> implements DynamicAdapter.ClickListener {

    /**
     * Created in onViewCreated and released or dismissed in onDestroyView, so shareItem only works
     * while the view exists.
     */
    public SongShareHandler shareHandler;
    public ShareSongPopupWindow sharePopup;
    /**
     * Holds the menu most recently shown by onItemClick, so its buttons can dismiss it. Each click
     * replaces it.
     */
    public Guide guide;

    /**
     * Auto-play is off by default. Subclasses return true to let autoPlayCenterItem act.
     */
    public boolean isAutoPlayEnabled() {
        return false;
    }

    // Starts the sound item that crosses the vertical center of the list once scrolling stops
    public void autoPlayCenterItem(RecyclerView recyclerView, int newState) {
        // Acts only once scrolling is idle, and not during load-more or a pull-to-refresh, when
        // rows are still changing.
        if (!isAutoPlayEnabled()) return;
        if (recyclerView == null) return;
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        if (adapter.loadingMore) return;
        if (refreshLayout.isRefreshing()) return;

        // Assumes a LinearLayoutManager. The positions are adapter positions, header rows
        // included.
        final int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        final int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

        // The same array holds the list's window position first and then each row's.
        int[] location = new int[2];
        recyclerView.getLocationInWindow(location);

        final int y = location[1];
        // Example: if the list's top is at window y=200 and it is 1000 high, the center is 700, so
        // a row spanning 600 to 900 matches.
        final int center = y + recyclerView.getHeight() / 2;
        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder h = recyclerView.findViewHolderForAdapterPosition(i);
            // Only rows whose item has a non-empty bottle are candidates. Rows without sound are
            // skipped even when they cover the center.
            if (h != null && h.itemView instanceof DynamicItemView && !TextUtils.isEmpty(((DynamicItemView) h.itemView).dynamicItem.getBottle())) {
                h.itemView.getLocationInWindow(location);

                int top = location[1];
                int bottom = top + h.itemView.getHeight();

                // The comparisons are strict, so a row whose edge sits exactly on the center does
                // not match. The loop stops at the first matching sound row.
                if (top < center && bottom > center) {
                    // A row that is already selected is left alone, so its playback is not
                    // restarted. Otherwise the click reuses the row's own play handling.
                    if (!((DynamicItemView) h.itemView).soundOptImage.isSelected()) {
                        ((DynamicItemView) h.itemView).soundOptImage.callOnClick();
                    }
                    break;
                }
            }
        }
    }

    /**
     * A null item is ignored. The moment is bound before either branch. An item without a sound
     * URL goes straight to shareToFriends; otherwise the popup opens at the bottom of the
     * fragment's root view.
     */
    public void shareItem(DynamicItem item) {
        if (item == null) return;
        ShareMoment share = new ShareMoment();
        share.setMomentUserNick(item.getNick());
        share.setUsid(item.getUsid());
        share.setSongUrl(item.getBottle());
        share.setMomentUserAvatar(item.getAvatar());
        // String concatenation writes "null" for a missing name or artist, giving for example
        // "null - Artist".
        share.setSongName(item.getName() + " - " + item.getArtist());
        share.setPicArray(item.getPhoto());
        share.setMomentText(item.getDesc());
        shareHandler.bindMoment(share);
        if (TextUtils.isEmpty(share.getSongUrl())){
            shareHandler.shareToFriends();
        }else {
            sharePopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onProgress(long position, long duration) {
        // Progress is on a 0 to 1000 scale. For example, position 30000 of duration 120000 gives
        // 0.25 × 1000 = 250.
        final int progress = (int) (((float) position / duration) * 1000f);
        final long s = position;
        // The runnable reads the adapter's currentItem and currentView when it runs, so it updates
        // whichever row is current at that moment. Nothing happens if either is null.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                DynamicAdapter dynamicAdapter = (DynamicAdapter) adapter;
                DynamicItem item = dynamicAdapter.currentItem;
                DynamicItemView view = dynamicAdapter.currentView;
                if (item != null && view != null) {
                    long played = s;
                    view.playProgressBar.setProgress(progress);
                    // Only model 2 items get the avatar and lyrics handling. Other items update
                    // only the progress bar.
                    if (item.getModel() == 2) {
                        int baseDuration = item.getBaseDuration();
                        // When the play control is not selected, all animations stop, both avatar
                        // animations are hidden and the status image goes back to its static
                        // drawable.
                        if (!view.soundOptImage.isSelected()) {
                            view.playingSvga.stopAnimation(view.playingSvga.getClearsAfterStop());
                            view.fromUserAvatarSvga.stopAnimation(view.fromUserAvatarSvga.getClearsAfterStop());
                            view.fromUserAvatarSvga.setVisibility(View.GONE);
                            view.userAvatarSvga.stopAnimation(view.userAvatarSvga.getClearsAfterStop());
                            view.userAvatarSvga.setVisibility(View.GONE);
                            view.playStatusAnimation.cancelAnimation();
                            view.playStatusAnimation.setImageResource(R.drawable.fluctuation);
                        } else {
                            // The status animation is preferred, and playingSvga is used only when
                            // it is visible. Each one starts only if it is not already running,
                            // since this runs on every progress tick.
                            if (view.playStatusAnimation.getVisibility() == View.VISIBLE && !view.playStatusAnimation.isAnimating()) {
                                view.playStatusAnimation.setAnimation("ypbf.json");
                                view.playStatusAnimation.loop(true);
                                view.playStatusAnimation.playAnimation();
                            } else if (view.playingSvga.getVisibility() == View.VISIBLE) {
                                if (!view.playingSvga.isAnimating()) {
                                    view.playingSvga.startAnimation();
                                }
                            }
                            // Switch the highlighted part once playback passes the first part's length
                            if (played <= baseDuration * 1000) {
                                // baseDuration is multiplied by 1000 to compare with the played
                                // position. With baseDuration 15, a position of 14000 stays in
                                // this branch and 16000 moves to the other. The visibility check
                                // makes the swap run once per phase, not on every tick.
                                if (view.fromUserAvatarSvga.getVisibility() != View.VISIBLE) {
                                    view.fromUserAvatarSvga.setVisibility(View.VISIBLE);
                                    view.userAvatarLayout.clearAnimation();
                                    // Moves the other avatar layout to child index 0, which a
                                    // ViewGroup draws first, so it sits behind the active one.
                                    view.avatarLayout.removeViewInLayout(view.userAvatarLayout);
                                    view.avatarLayout.addView(view.userAvatarLayout, 0);
                                    view.userAvatarSvga.d();
                                    view.userAvatarSvga.setVisibility(View.INVISIBLE);
                                    view.fromUserAvatarLayout.startAnimation(view.fromAnimation);
                                    view.fromUserAvatarSvga.startAnimation();
                                }
                                // In the first phase the lyrics scroll to the first line. Both
                                // lines are reset to white.
                                if (view.lrcScroll.getVisibility() == View.VISIBLE) {
                                    view.lastLyricsText.setTextColor(Color.WHITE);
                                    view.firstLyricsText.setTextColor(Color.WHITE);
                                    view.lrcScroll.smoothScrollTo(0, view.firstLyricsText.getTop());
                                }
                            } else {
                                // This mirrors the first phase: the second avatar takes the front
                                // and its animation starts, and the lyrics scroll to the last
                                // line.
                                if (view.userAvatarSvga.getVisibility() != View.VISIBLE) {
                                    view.userAvatarSvga.setVisibility(View.VISIBLE);
                                    view.fromUserAvatarLayout.clearAnimation();
                                    view.avatarLayout.removeViewInLayout(view.fromUserAvatarLayout);
                                    view.avatarLayout.addView(view.fromUserAvatarLayout, 0);
                                    view.fromUserAvatarSvga.d();
                                    view.fromUserAvatarSvga.setVisibility(View.INVISIBLE);
                                    view.userAvatarLayout.startAnimation(view.userAnimation);
                                    view.userAvatarSvga.startAnimation();
                                }
                                if (view.lrcScroll.getVisibility() == View.VISIBLE) {
                                    view.firstLyricsText.setTextColor(Color.WHITE);
                                    view.lastLyricsText.setTextColor(Color.WHITE);
                                    view.lrcScroll.smoothScrollTo(0, view.lastLyricsText.getTop());
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(View v, final DynamicItem item) {
        // The menu is a guide overlay anchored at the tapped view. It has zero alpha and closes on
        // outside touches.
        GuideBuilder builder = new GuideBuilder();
        builder.setOutsideTouchable(true);
        builder.setAlpha(0);
        builder.setTargetView(v);
        Component componentDynamic = new Component() {
            @Override
            public int getAnchor() {
                // The anchor side switches when the layout is right-to-left.
                return Utils.isRtl() ? 3 : 1;
            }
            @Override
            public View getView(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.moment_layout_more, null);
                // The button with id tvReport, held in the variable share, becomes Delete on the
                // user's own post and Report on anyone else's. The tvShare button, held in report,
                // is always Share.
                TextView share = view.findViewById(R.id.tvReport);
                if(item.getUid() == HSingApplication.getInstance().getUid()) {
                    share.setText(HSingApplication.getStringRes(R.string.delete));
                    share.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.delete_more, 0, 0, 0);
                } else {
                    share.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_report, 0, 0, 0);
                    share.setText(HSingApplication.getStringRes(R.string.report));
                }
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The menu is dismissed first, so it does not stay over the dialog or the
                        // web page.
                        if (guide != null){
                            guide.dismiss();
                        }
                        if (item.getUid() == HSingApplication.getInstance().getUid()) {
                            RcConfirmDialog dialog = new RcConfirmDialog(DynamicLoadMoreFragment.this.getActivity());

                            dialog.message = HSingApplication.getStringRes(R.string.sure_delete);
                            dialog.messageGravity = Gravity.CENTER;
                            String mcancel = HSingApplication.getStringRes(R.string.cancel);
                            dialog.negativeText = mcancel;
                            dialog.negativeListener = new GTDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(RcDialog gtDialog, int which) {
                                    gtDialog.dismiss();
                                }
                            };
                            String mok = HSingApplication.getStringRes(R.string.confirm1);
                            dialog.positiveText = mok;
                            dialog.positiveListener = new GTDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(RcDialog gtDialog, int which) {
                                    // Deletes the post by its usid, then asks the adapter to
                                    // refresh that item.
                                    SoundBottleUtil.getInstance().deleteSong(item.getUsid());
                                    ((DynamicAdapter) adapter).refreshItem(item);
                                }
                            };
                            dialog.show();
                        } else {
                            // A report opens the web view with a title extra and the report URL.
                            Intent reportIntent = new Intent(getActivity(), BaseWebViewActivity.class);
                            int iDynamicUid = item.getUid();
                            int iDynamicUsid = item.getUsid();
                            reportIntent.putExtra("actionbar_title", HSingApplication.getStringRes(R.string.report_complain));
                            // The report URL appends the owner uid and then the usid query
                            // parameters to the reportUrl base.
                            String url = Constants.reportUrl + iDynamicUid + "&source=1&usid=" + iDynamicUsid;
                            // Example: uid 7 and usid 42 give reportUrl followed by
                            // "7&source=1&usid=42".
                            reportIntent.putExtra("base_webview_url", url);
                            startActivity(reportIntent);
                        }
                        // Both branches end with this click-tracking call.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                TextView report = view.findViewById(R.id.tvShare);
                report.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_share, 0, 0, 0);
                report.setText(HSingApplication.getStringRes(R.string.share));
                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (guide != null){
                            guide.dismiss();
                        }
                        shareItem(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return view;
            }

            @Override
            public int getFitPosition() {
                return 16;
            }

            @Override
            public int getYOffset() {
                return 10;
            }

            @Override
            public int getXOffset() {
                return -10;
            }
        };
        builder.addComponent(componentDynamic);
        // Each tap builds a new guide and stores it in the field, so the buttons dismiss the
        // current menu.
        guide = builder.createGuide();
        guide.show(getActivity(), null);
    }

    @Override
    public void onItemSelected(DynamicItem item) {
        // Selecting a row plays its sound through the base class, keyed by the item's usid.
        playSongLooped(item.getUsid(), item.getBottle(), false);
    }

    @Override
    public void onItemDeselected(DynamicItem item) {
        // Deselecting a row goes through onDataChanged, which stops the player and clears the
        // selection.
        onDataChanged();
    }

    public void onSongAction(String action, int uid, String songId) {
        ((DynamicAdapter)adapter).clearSelection();
    }

    @Override
    protected void onFragmentShow() {
        // Each time the fragment is shown, the selection is cleared through onPageRefresh.
        super.onFragmentShow();
        onPageRefresh();
    }

    public void onPageRefresh() {
        ((DynamicAdapter)adapter).clearSelection();
    }

    public void onDataChanged() {
        // The player is stopped before the selection is cleared.
        stopPlayer();
        ((DynamicAdapter) adapter).clearSelection();
    }

    public void onDataChangedAll() {
        ((DynamicAdapter)adapter).clearSelection();
    }

    /**
     * The base version does nothing. Subclasses may override it.
     */
    public void onRequestError(int tag, String errorMsg) {

    }

    @Override
    public void onDestroyView() {
        // The null checks cover a view that was never created. The helpers are released before the
        // base class tears down the view.
        if (shareHandler != null){
            shareHandler.release();
        }
        if (sharePopup != null){
            sharePopup.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The popup is created first because the share handler is built around it.
        sharePopup = new ShareSongPopupWindow(getActivity(), null);
        shareHandler = SongShareHandler.create(getActivity(), sharePopup);

        // The fragment itself is the lifecycle owner of this observer.
        viewModel.itemLiveData.observe(DynamicLoadMoreFragment.this, new Observer<DynamicItem>() {
            @Override
            public void onChanged(DynamicItem item) {
                if((item != null)){
                    // Update the like state of the visible row showing the same sound
                    DynamicAdapter dynamicAdapter = (DynamicAdapter) adapter;
                    // Only a LinearLayoutManager is handled. Only the visible positions are
                    // searched for the updated item.
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                        int first = manager.findFirstVisibleItemPosition();
                        int last = manager.findLastVisibleItemPosition();
                        for (int i = first; i <= last; i++) {
                            // Adapter positions count header rows, so the header count is
                            // subtracted to index the data. For example, position 3 with 1 header
                            // reads item 2.
                            DynamicItem current = (DynamicItem) dynamicAdapter.getItem(i - dynamicAdapter.getHeaderCount());
                            if (current != null && current.getUsid() == item.getUsid()) {
                                // The search stops at the first row with the same usid. It returns
                                // early if that row's holder or item view is missing.
                                BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(layoutManager.findViewByPosition(i));
                                if (holder == null) {
                                    return;
                                }
                                DynamicItemView itemView = (DynamicItemView) holder.findView(R.id.dynamicItem);
                                if (itemView == null) {
                                    return;
                                }
                                // The count passed is likes plus one when isLike is 1. For
                                // example, likes 10 with isLike 1 gives 11, and any other isLike
                                // gives 10.
                                itemView.updateLikeCount(item.getLike_flag(), item.getLikes() + (item.getIsLike() != 1 ? 0 : 1));
                                Activity activity = dynamicAdapter.activity;
                                // Clears a loading indicator on the host activity when it is a
                                // BaseView.
                                if (activity instanceof BaseView) {
                                    ((BaseView) activity).hideLoading();
                                }
                                return;
                            }
                        }
                    }
                }
            }
        });
        ((DynamicAdapter)adapter).clickListener = this;
        // Every scroll state change is passed on, and autoPlayCenterItem ignores any state that is
        // not idle.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                autoPlayCenterItem(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {}
        });
        viewModel.finishLiveData.observe(DynamicLoadMoreFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasMore) {
                // Waits 100 ms after a page finishes loading so the new rows are laid out, then
                // tries auto-play with the current scroll state.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoPlayCenterItem(recyclerView, recyclerView.getScrollState());
                    }
                }, 100);
            }
        });
    }
}
