/*
 * A room gift popup that lets the user pick a recipient and sends the chosen gift through
 * KRoomJNI.sendGift. setRecipients resets the recipient state and picks the first user; tapping
 * the head area opens a drop-down, shown only with more than one user, to pick one user or all of
 * them. The send button calls the inherited sendGift once per user in all mode, or once for the
 * selected user. onGiftSent copies selectedGift and selectedAmount into a KTVGiftInfo for the
 * native call, and event 6501 replaces that selection. Dismissing the window clears the recipients
 * and any open drop-down.
 */
package com.quavovo.hsing.ui.ktvgift;

import JNI.pack.KRoomJNI;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnCancleListener;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.KTVGiftInfo;
import com.quavovo.hsing.ui.gift.GiftPopWindow;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.GiftRecipientDropDownMenu;
import com.quavovo.hsing.views.GiftUserLayout;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RepeatSend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GiftPopWindowKRoom extends GiftPopWindow implements View.OnClickListener, EventBus.EventSubscriber,
        GiftManager.IGiftCallback {
    private View countLayout;
    private RepeatSend repeatSend;
    protected GiftUserLayout userLayout;

    protected String sendToken;
    /**
     * Recorded before each click is handled so onGiftSent can tell whether the send came from the
     * send button.
     */
    protected int lastClickedId;
    private View bgLayout;
    private LinearLayout headLayout;
    private GiftRecipientDropDownMenu recipientMenu;
    private ImageView infoIcon;
    /**
     * True while the placeholder "all" entry is shown; the send button then loops over userList
     * instead of using selectedUser.
     */
    private boolean sendToAll;


    protected List<KRoomUserInfo> userList;
    protected KRoomUserInfo selectedUser;
    protected boolean hasUsers;
    protected int index;


    public GiftPopWindowKRoom(Activity act, int index) {
        super(act);
        this.index = index;
        // bgLayout is set in initSendButton, so it holds a view here only if the base constructor
        // has already called that method.
        anchorView = bgLayout;
    }

    @Override
    protected void inflateContent() {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentLayout = (RelativeLayout) inflater.inflate(R.layout.gift_input_layout2, null);
        this.setContentView(contentLayout);
    }


    @Override
    protected void initSendButton() {
        super.initSendButton();
        headLayout = (LinearLayout) contentLayout.findViewById(R.id.gift_user_layout_head_rl2);
        headLayout.setOnClickListener(this);
        infoIcon = (ImageView) contentLayout.findViewById(R.id.tv_user_info);
        bgLayout = contentLayout.findViewById(R.id.bg_layout);
        ((TextView)contentLayout.findViewById(R.id.gift_user_layout_send_tv)).setText(HSingApplication.getStringRes(R.string.send_to));
        ((TextView)contentLayout.findViewById(R.id.tv_recharge)).setText(HSingApplication.getStringRes(R.string.recharge));
        contentLayout.findViewById(R.id.tv_recharge).setOnClickListener(this);

        userLayout = (GiftUserLayout) contentLayout.findViewById(R.id.gift_user_layout);
        userLayout.findViewById(R.id.gift_user_layout_info_tv).setOnClickListener(this);
        repeatSend = (RepeatSend) contentLayout.findViewById(R.id.gift_input_repeat_send);
        countLayout = contentLayout.findViewById(R.id.bottom_layout_gift_count_dct);
        repeatSend.setOnClickListener(this);
        // Cancelling repeat-send shows the count and send views again, the same as refreshGiftPage
        // does.
        repeatSend.setOnCancleListener(new OnCancleListener() {
            @Override
            public void onCancel() {
                countLayout.setVisibility(View.VISIBLE);
                sendView.setVisibility(View.VISIBLE);
            }
        });
    }



    @Override
    public void onClick(View v) {
        lastClickedId = v.getId();
        switch (v.getId()) {
            case R.id.gift_user_layout:
                break;
            case R.id.bottom_layout_send_gift_tv:
                // An empty or null list returns before any send, but lastClickedId has already
                // been updated.
                if(userList == null || userList.size() == 0){
                    return;
                }
                ReportUtil.recordClick(108);
                if(sendToAll){
                    // All mode sends one gift per user, so 3 users with an amount of 5 make three
                    // sends of 5 each.
                    for(int i = 0; i < userList.size(); i ++){
                        sendGift(userList.get(i));
                    }
                }else if(selectedUser != null){
                    sendGift(selectedUser);
                }
                break;
            case R.id.gift_user_layout_info_tv:
                dismiss();
                break;
            case R.id.gift_user_layout_head_rl2:
                onHeadClicked();
                break;
            case R.id.tv_recharge:
                dismiss();
                ActivityUtil.openWallet((Context) activity);
                break;
            default:
                super.onClick(v);
                break;
        }
    }


    @Override
    protected void loadGifts() {
        inputLayout.requestGiftsIfEmpty();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Every showing starts from a reset repeat-send with the send and count views visible.
        refreshGiftPage();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (hasUsers) {
            // The cast picks the List overload; a null list sets hasUsers false and leaves no
            // selected user.
            setRecipients((List<KRoomUserInfo>)null);
        }
        // The flag is read under the current user's uid and defaults to true, so event -151 is
        // posted unless it was stored as false.
        if(PublicSPUtil.getInstance().getBoolean2(""+ NewUserInfoUtil.getInstance().getCurrentUserInfo().uid, true)){
            EventBus.getInstance().post(new EventBus.Event(-151));
        }
        dismissRecipientMenu();
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if(event.eventId == 6501){
            if(event.data != null && event.extra != null){
                // data carries the amount as an Integer and extra the gift; both must be present,
                // else the selection is cleared.
                selectedAmount = (Integer) event.data;
                selectedGift = (FriendsSongMenuGiftItem) event.extra;
                refreshGiftPage();
            }else{
                clearSelection();
            }

        }
    }

    public void setRecipients(List<KRoomUserInfo> usersList) {
        sendToAll = false;
        selectedUser = null;
        userList = null;
        // The info icon is shown again because all mode hides it.
        infoIcon.setVisibility(View.VISIBLE);
        if (usersList != null) {
            hasUsers = true;
            userList = usersList;
            // An empty list still sets hasUsers, but selectedUser stays null and the user layout
            // gets null.
            if(usersList.size() > 0){
                selectedUser = userList.get(0);
            }
        } else {
            hasUsers = false;
        }
        userLayout.setUserInfo(selectedUser);
    }


    @Override
    protected void onGiftSent(KRoomUserInfo recipient) {
        // With no recipient the user sees the deal_error toast and the window closes without
        // sending.
        if (recipient == null) {
            RCToast.show(HSingApplication.getInstance(), R.string.deal_error);
            dismiss();
            return;
        }

        KTVGiftInfo giftInfo = new KTVGiftInfo();
        giftInfo.to = recipient;

        giftInfo.id = selectedGift.id;
        giftInfo.price = selectedGift.price;
        giftInfo.name = selectedGift.name;
        giftInfo.url = selectedGift.image;
        giftInfo.num = selectedAmount;
        giftInfo.resource_idx = selectedGift.resource_idx;
        giftInfo.resource_url = selectedGift.resource_url;
        // A new token from the current time is made only when the last click was the send button;
        // any other path into this method reuses the token from the last send-button press.
        if(lastClickedId == R.id.bottom_layout_send_gift_tv)
            sendToken = System.currentTimeMillis() + "";
        KRoomJNI.sendGift(giftInfo.id, giftInfo.resource_idx + "", giftInfo.resource_url, giftInfo.price,
                giftInfo.url, giftInfo.name, giftInfo.num, recipient.getUid(),
                recipient.getRole(), recipient.getNick(),recipient.getName(), sendToken);
    }

    @Override
    public void onKtvGiftResponse(JSONObject json, KTVGiftInfo giftInfo) {

    }

    @Override
    public void onGiftListUpdated(ArrayList<FriendsSongMenuGiftItem> gifts, ArrayList<FriendsSongMenuGiftItem> ktvGifts) {

    }

    @Override
    public void onGiftListLoaded(ArrayList<FriendsSongMenuGiftItem> gifts, ArrayList<FriendsSongMenuGiftItem> ktvGifts) {

    }
    public void refreshGiftPage(){
        repeatSend.reset();
        sendView.setVisibility(View.VISIBLE);
        countLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Screen coordinates of the head area, used to place the drop-down; 0 when headLayout is not
     * bound.
     */
    public int getHeadLocationX(){
        if(headLayout != null){
            int[] location = new int[2];
            headLayout.getLocationOnScreen(location);
            return location[0];
        }
        return 0;
    }
    public int getHeadLocationY(){
        if(headLayout != null){
            int[] location = new int[2];
            headLayout.getLocationOnScreen(location);
            return location[1];
        }
        return 0;
    }
    /**
     * Measured height, so it is 0 until the head area has been laid out.
     */
    public int getHeadHeight(){
        if(headLayout != null){
            return headLayout.getMeasuredHeight();
        }
        return 0;
    }

    public void showRecipientMenu(List<KRoomUserInfo> userInfoList, View.OnClickListener listener, BaseRecyAdapter.OnItemClickListener chooseListener, int x, int y){
        // The menu is shown on the activity's decor view, so its x and y are screen coordinates
        // from the head getters.
        recipientMenu = GiftRecipientDropDownMenu.newInstance(userInfoList, listener, chooseListener);
        recipientMenu.showAt(activity.getWindow().getDecorView(), x, y);
    }
    public void dismissRecipientMenu(){
        // Safe to call when no menu is open; it also runs on every dismiss of the popup.
        if(recipientMenu != null){
            recipientMenu.dismiss();
            recipientMenu = null;
        }
    }

    private void onHeadClicked(){
        // With one user or none there is nothing to choose, so the head tap does nothing.
        if(userList != null && userList.size() > 1){
            showRecipientMenu(userList, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendToAll = true;
                    // The "all" entry is a placeholder user whose nick is the all_mark text
                    // formatted with the user count, e.g. 4 users give that text with 4.
                    KRoomUserInfo userInfo = new KRoomUserInfo();
                    userInfo.setNick(String.format(HSingApplication.getStringRes(R.string.all_mark), userList.size()));
                    userLayout.setUserInfo(userInfo);
                    dismissRecipientMenu();
                    infoIcon.setVisibility(View.GONE);
                }
            }, new BaseRecyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyAdapter adapter, View itemView, int position) {
                    // position indexes userList directly, so the menu must list the users in the
                    // same order.
                    selectedUser = userList.get(position);
                    userLayout.setUserInfo(selectedUser);
                    sendToAll = false;
                    dismissRecipientMenu();
                    infoIcon.setVisibility(View.VISIBLE);
                }
            }, getHeadLocationX(), getHeadLocationY() + ViewUtil.dp2px(3.0f) + getHeadHeight());
        }
    }

}
