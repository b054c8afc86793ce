/*
 * Wraps GiftInputLayout in a popup and sends the chosen gift. It learns the current gift and
 * amount from the 6501 events the layout posts. Its send button checks the network, the selection
 * and GiftManager.checkPayment before calling onGiftSent, which does nothing here. Each time the
 * window is shown, it refreshes the wallet figures, requests gifts if none are held and asks the
 * layout to refresh its page; dismissing it resets the layout's selection.
 */
package com.quavovo.hsing.ui.gift;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.KTVGiftInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import java.util.ArrayList;

import org.json.JSONObject;

public class GiftPopWindow extends BasePopupWindow implements View.OnClickListener, 
		EventBus.EventSubscriber, GiftManager.IGiftCallback {

	protected RelativeLayout contentLayout;
	protected GiftInputLayout inputLayout;
	protected TextView sendView;
	protected int selectedAmount;
	/**
	 * The last gift received from a 6501 event; it is null until one arrives and again after
	 * clearSelection.
	 */
	protected FriendsSongMenuGiftItem selectedGift;
	protected LoadingDialog loadingDialog;

	protected RcConfirmDialog confirmDialog;

	public GiftPopWindow(Activity activity) {
		super(activity);
		
		// Registers for GiftManager callbacks, whose bodies are all empty here, and for event 6501
		// from GiftInputLayout.
		GiftManager.getInstance().addCallback(this);
		EventBus.getInstance().subscribe(this, 6501);
		
		inflateContent();
		// initialize runs before setActivity, so the layout has no activity until this returns;
		// the count popup needs one only when it is opened.
		bindInputLayout();
		contentLayout.setOnTouchListener(this);
		anchorView = inputLayout;
		
		// Runs after bindInputLayout, so its listener replaces the one GiftInputLayout set on the
		// same send view, since a view holds only one click listener.
		initSendButton();
	}

	protected void inflateContent(){
		contentLayout = (RelativeLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gift_input_layout, null);
		setContentView(contentLayout);
	}

	protected void bindInputLayout(){
		inputLayout = (GiftInputLayout) contentLayout.findViewById(R.id.main_layout);
		inputLayout.initialize();
		inputLayout.setActivity(activity);
	}

	protected void initSendButton(){
		loadingDialog = new LoadingDialog(activity);
		sendView = (TextView) contentLayout.findViewById(R.id.bottom_layout_send_gift_tv);
		sendView.setText(HSingApplication.getStringRes(R.string.give));
		sendView.setOnClickListener(this);
		sendView.setTag(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.bottom_layout_send_gift_tv:
				sendGift(null);
				break;
		}
	}

	/**
	 * The receiver is passed through to onGiftSent; the send button passes null.
	 */
	protected void sendGift(KRoomUserInfo recievier){
		if (!NetUtil.isNetworkConnected()) {
			RCToast.show(activity, R.string.net_is_invalid_tip);
			return;
		}
		if(selectedGift == null){
			RCToast.show(activity, R.string.please_select_gift);
			return;
		}
		// A payment state other than the three handled here does nothing.
		GiftManager.STATE_PAY statePay = GiftManager.getInstance().checkPayment(selectedGift, selectedAmount);
		if(statePay == GiftManager.STATE_PAY.COIN_NOT_ENOUGH){
			RCToast.show(activity, R.string.error_10004);
		}else if(statePay == GiftManager.STATE_PAY.BALANCE_NOT_ENOUGH){
			// When the balance is short, the user is offered the wallet through a confirm dialog
			// instead of a toast.
			showConfirmDialog();
		}else if(statePay == GiftManager.STATE_PAY.BOTH_ENOUGH){
			onGiftSent(recievier);
		}
	}
	
	protected void onGiftSent(KRoomUserInfo receiver){
		
	}

	public void registerWalletCallback(){
		GiftManager.getInstance().loadWalletInfo(new GiftManager.IWalletCallback() {
            @Override
            public void onWalletResult(int balance, int coin, int firstRechargeStatus, String firstRechargeAmount) {
                    // The result can arrive after the window's activity is gone, in which case the
                    // update is skipped.
                    if(activity != null && !activity.isFinishing()) {
                        if(inputLayout != null){
                            inputLayout.updateBalanceAndCoin(balance, coin);
                        }
                    }
            }
        });
	}
	
	protected void loadGifts(){
		inputLayout.requestGiftsIfEmpty();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Wallet figures and gifts are fetched after the window is visible, so the labels and grid
		// fill in asynchronously.
		registerWalletCallback();
		loadGifts();
        refreshGiftPage();
	}

    private void refreshGiftPage() {
        inputLayout.refreshPage();
    }

    @Override
	public void onDismiss () {
		super.onDismiss();
		// Only the layout's selection is cleared; selectedGift and selectedAmount here stay until
		// clearSelection or the next event.
		inputLayout.reset();
	}


	@Override
	public void onEvent(EventBus.Event evt) {
		if(evt.eventId == 6501){
			// Events with no selection carry nulls and are skipped, which keeps the previous gift
			// and amount.
			if(evt.data != null && evt.extra != null) {
				// data was posted as an autoboxed int, so the cast to Integer unboxes it.
				selectedAmount = (Integer) evt.data;
				selectedGift = (FriendsSongMenuGiftItem) evt.extra;
			}
		}
	}
	
	public void clearSelection(){
		selectedGift = null;
		selectedAmount = 0;
	}

	public void showConfirmDialog() {
		// The dialog is built once and reused whenever the balance is short again.
		if(confirmDialog == null){
			confirmDialog = createConfirmDialog();
		}
		confirmDialog.show();
	}

	private RcConfirmDialog createConfirmDialog() {
		confirmDialog = new RcConfirmDialog(activity);
		confirmDialog.setMessageGravity(Gravity.CENTER);
		confirmDialog.setMessage(HSingApplication.getStringRes(R.string.error_10022));
		confirmDialog.setNegativeButton(HSingApplication.getStringRes(R.string.cancel), new GTDialogInterface.OnClickListener() {
			@Override
			public void onClick(RcDialog dialog, int which) {
				// Cancel only closes the dialog; go-to-pay closes it and then opens the wallet.
				dialog.cancel();
			}
		});

		confirmDialog.setPositiveButton(HSingApplication.getStringRes(R.string.go_to_pay), new GTDialogInterface.OnClickListener() {
			@Override
			public void onClick(RcDialog dialog, int which) {
				dialog.cancel();
				ActivityUtil.openWallet((Context) activity);
			}
		});

		return confirmDialog;
	}


	@Override
	public void onKtvGiftResponse(JSONObject responseData, KTVGiftInfo giftInfo) {

	}

	@Override
	public void onGiftListLoaded(ArrayList<FriendsSongMenuGiftItem> normalItems, ArrayList<FriendsSongMenuGiftItem> orderedItems) {

	}

	@Override
	public void onGiftListUpdated(ArrayList<FriendsSongMenuGiftItem> normalItems, ArrayList<FriendsSongMenuGiftItem> orderedItems) {

	}
}
