/*
 * Binds the views of a karaoke room screen and fills them from room data: name, level badge,
 * ranks, seats, top three, treasure boxes, gifts and chat. bindViews must run first, because it
 * looks up every view field that the other methods use. After that, the room code calls the
 * IGameView methods to push data and events in. The class sends user actions back out through the
 * IKoomView it was built with, or straight to KRoomCore, for example when chat text is sent. Many
 * event callbacks are empty here, so a subclass can override only the ones it needs.
 */
package com.km.kroom.ui;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.kroom.KRoomCore;
import com.km.kroom.ui.adapter.KroomSeatsAdapter;
import com.km.kroom.ui.view.ShowGift;
import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.RoomBoxItem;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.LimitArrayList;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.CountdownTextView;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.ScrollRoomRankView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public class GameView implements View.OnClickListener, IGameView, KroomSeatsAdapter.OnItemClickListener {
    /**
     * Set when a purchase completes during a game.
     */
    public static boolean hasNewPurchase;

    /**
     * Host that receives every user action from this view, such as share, exit, opening the gift
     * panel and seat choices.
     */
    protected IKoomView koomView;

    protected ViewGroup rootView;

    protected ShowGift giftView;

    protected TextView idText;
    protected TextView nameText;
    protected ImageView moreButton;
    protected ImageView exitButton;
    protected ImageView moodButton;
    protected ImageView bulletinButton;
    protected ImageView collectButton;
    protected ImageView shareButton;
    protected ImageView giftButton;
    protected ListView messageList;

    protected RelativeLayout inputBar;
    protected LinearLayout chatBar;
    protected RelativeLayout inputPanel;
    protected EditText inputEdit;
    protected ImageView sendButton;

    protected KRoomMsgView msgView;


    protected RoundImageView1 roomAvatar;
    protected RecyclerView seatsList;
    protected KroomSeatsAdapter seatsAdapter;

    protected CountdownTextView countdownView;
    protected ImageView treasureImage;

    protected RelativeLayout audienceLayout;

    protected TextView hotText;

    protected LinearLayout rankLayout;
    private TextView levelText;
    private TextView rankText;
    private ScrollRoomRankView rankView;

    protected RelativeLayout topThreeLayout;
    private BorderRoundImageView topOneAvatar;
    private BorderRoundImageView topTwoAvatar;
    private BorderRoundImageView topThreeAvatar;
    private ImageView topOneCrown;
    private ImageView topTwoCrown;
    private ImageView topThreeCrown;

    /**
     * Posted by setCollectState 3000 ms after the room is marked collected, so the collect button
     * disappears a short while after the state is confirmed.
     */
    public Runnable hideCollectTask = new Runnable() {
        @Override
        public void run() {
            if (collectButton != null)
                collectButton.setVisibility(View.GONE);
        }
    };

    public GameView(IKoomView koomView) {
        this.koomView = koomView;
    }

    /**
     * Must run before any other method, since it sets rootView and all view fields. The three
     * top-rank avatars start on placeholder drawables until showTopThree replaces them. The mood
     * and collect buttons start hidden until showRoom, setMoodButtonVisible or onMoodStatusChanged
     * reveal them.
     */
    @Override
    public void bindViews(ViewGroup rootView) {
        this.rootView = rootView;
        levelText = (TextView) this.rootView.findViewById(R.id.tv_room_level);
        rankText = (TextView) this.rootView.findViewById(R.id.tv_room_rank_text);
        rankView = (ScrollRoomRankView) this.rootView.findViewById(R.id.srrv);
        topOneAvatar = (BorderRoundImageView) this.rootView.findViewById(R.id.briv_top_one);
        topOneAvatar.setImageResource(R.drawable.no_rank_one);

        topTwoAvatar = (BorderRoundImageView) this.rootView.findViewById(R.id.briv_top_two);
        topTwoAvatar.setImageResource(R.drawable.no_rank_two);

        topThreeAvatar = (BorderRoundImageView) this.rootView.findViewById(R.id.briv_top_three);
        topThreeAvatar.setImageResource(R.drawable.no_rank_three);

        topOneCrown = (ImageView) this.rootView.findViewById(R.id.briv_top_one_crown);
        topTwoCrown = (ImageView) this.rootView.findViewById(R.id.briv_top_two_crown);
        topThreeCrown = (ImageView) this.rootView.findViewById(R.id.briv_top_three_crown);

        shareButton = (ImageView) rootView.findViewById(R.id.iv_room_share);
        shareButton.setOnClickListener(this);

        roomAvatar = (RoundImageView1) rootView.findViewById(R.id.riv_room_avatar);
        roomAvatar.setOnClickListener(this);
        roomAvatar.setBorder(1f, Color.parseColor("#B8B5C5"));

        nameText = (TextView) rootView.findViewById(R.id.tv_room_name);
        idText = (TextView) rootView.findViewById(R.id.tv_room_id);

        exitButton = (ImageView) rootView.findViewById(R.id.iv_room_exit);
        exitButton.setOnClickListener(this);
        moreButton = (ImageView) rootView.findViewById(R.id.iv_room_more);
        moreButton.setOnClickListener(this);

        moodButton = (ImageView) rootView.findViewById(R.id.iv_room_mood);
        moodButton.setVisibility(View.GONE);
        moodButton.setOnClickListener(this);

        bulletinButton = (ImageView) rootView.findViewById(R.id.iv_room_bulletin);
        bulletinButton.setOnClickListener(this);

        collectButton = (ImageView) rootView.findViewById(R.id.iv_room_collect);
        collectButton.setOnClickListener(this);
        collectButton.setVisibility(View.GONE);

        seatsList = (RecyclerView) rootView.findViewById(R.id.rv_seats);
        seatsAdapter = new KroomSeatsAdapter(rootView.getContext());
        seatsAdapter.setOnItemClickListener(this);

        seatsList.setAdapter(seatsAdapter);

        treasureImage = (ImageView) rootView.findViewById(R.id.iv_treasure);
        rootView.findViewById(R.id.rlTreasure).setOnClickListener(this);

        countdownView = (CountdownTextView) rootView.findViewById(R.id.ctv_view);
        // The countdown view's tag holds the RoomBoxItem that showTreasures set. When the
        // countdown ends, that box moves to state 2, which is the state showTreasures checks
        // first.
        countdownView.setonCountdownListener(new CountdownTextView.CountdownListener() {
            @Override
            public void onCountdownFinished(int type, View view) {
                if (view != null && view.getTag() != null)
                    ((RoomBoxItem) view.getTag()).setState(2);
            }
        });

        giftView = (ShowGift) rootView.findViewById(R.id.kroom_showGift);
        audienceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_room_audience);

        rankLayout = (LinearLayout) rootView.findViewById(R.id.ll_room_rank);
        rankLayout.setOnClickListener(this);

        topThreeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_top_three);
        topThreeLayout.setOnClickListener(this);

        inputBar = (RelativeLayout) rootView.findViewById(R.id.rl_input);
        rootView.findViewById(R.id.ll_input).setOnClickListener(this);
        sendButton = (ImageView) rootView.findViewById(R.id.iv_send_text);
        sendButton.setOnClickListener(this);

        TextView inputHint = (TextView) rootView.findViewById(R.id.tv_input_hint);
        inputHint.setText(HSingApplication.getStringRes(R.string.chat_room_input_tip));

        inputEdit = (EditText) rootView.findViewById(R.id.edt_room_input);
        inputEdit.setHint(HSingApplication.getStringRes(R.string.chat_room_input_tip));
        inputEdit.setImeActionLabel(HSingApplication.getStringRes(R.string.send), EditorInfo.IME_ACTION_SEND);
        // The send button is enabled only while the text holds a non-whitespace character. For
        // example, "  " leaves it disabled and " hi" enables it.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendButton.setEnabled(s.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        giftButton = (ImageView) rootView.findViewById(R.id.iv_room_gift);
        giftButton.setOnClickListener(this);

        chatBar = (LinearLayout) rootView.findViewById(R.id.ll_room_input);
        messageList = (ListView) rootView.findViewById(R.id.listview);

        hotText = (TextView) rootView.findViewById(R.id.tv_room_hot);
        // Paints the treasure box from KRoomCore's current list as soon as the views exist. Later
        // updates come through showTreasures.
        showTreasures(KRoomCore.getInstance().getBoxItems());
    }

    @Override
    public void setSeats(KRoomUserInfo[] users) {
        seatsAdapter.setSeatUsers(users);
    }

    /**
     * Expects room to be non-null. The level badge is kept as is when the room has no level info.
     */
    @Override
    public void showRoom(KRoom room) {
        ImageLoader.getInstance().displayImage(room.getPic_url(), roomAvatar);
        nameText.setText(room.getRname());
        idText.setText(String.format(HSingApplication.getStringRes(R.string.room_id), room.getRid()));
        hotText.setText("1.6K");

        if (room.getLevelInfo() != null) {
            int level = room.getLevelInfo().getLevel();
            levelText.setText("LV" + level);
            // Chooses the badge background by range: 1–10, 11–15, 16–20, 21–25, 26–29, and
            // anything else. For example, level 12 gets bg2, and levels 0, negative or 30 all fall
            // to bg6.
            if (level > 0 && level <= 10)
                levelText.setBackgroundResource(R.drawable.shape_room_level_bg1);
            else if (level > 10 && level <= 15)
                levelText.setBackgroundResource(R.drawable.shape_room_level_bg2);
            else if (level > 15 && level <= 20)
                levelText.setBackgroundResource(R.drawable.shape_room_level_bg3);
            else if (level > 20 && level <= 25)
                levelText.setBackgroundResource(R.drawable.shape_room_level_bg4);
            else if (level > 25 && level <= 29)
                levelText.setBackgroundResource(R.drawable.shape_room_level_bg5);
            else
                levelText.setBackgroundResource(R.drawable.shape_room_level_bg6);
        }
        rankView.setRanks(room.getDayRank(), room.getWeekRank(), room.getMonthRank());
        // The room's owner never sees the collect button. Other users see it only while the room
        // is not collected (getCollect() != 1). The selected state mirrors the collected flag and
        // is read back in onClick.
        if (room.getOwner() != HSingApplication.getInstance().getUid()) {
            if (room.getCollect() == 1) {
                collectButton.setSelected(true);
                collectButton.setVisibility(View.GONE);
            } else {
                collectButton.setSelected(false);
                collectButton.setVisibility(View.VISIBLE);
            }
        } else {
            collectButton.setSelected(true);
            collectButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void showInputBar() {
        // Shows the text input bar in place of the chat bar. The null check lets this be called
        // before bindViews without effect.
        if (inputBar != null && chatBar != null) {
            inputBar.setVisibility(View.VISIBLE);
            chatBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideInputBar() {
        if (inputBar != null && chatBar != null) {
            inputBar.setVisibility(View.GONE);
            chatBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // shouldIgnoreClick runs before any dispatch. It returns false in this class, so every
        // click is handled unless a subclass overrides it.
        if (shouldIgnoreClick(v)) return;
        switch (v.getId()) {
            case R.id.iv_room_share:
                koomView.share();
                break;
            case R.id.ll_room_rank:
                koomView.openRank();
                break;
            case R.id.iv_room_gift:
                ReportUtil.recordClick(105);
                koomView.openGiftPanel(0);
                break;
            case R.id.riv_room_avatar:
                //房间头像
                koomView.openAvatar();
                break;
            case R.id.iv_room_mood:
                koomView.openMood();
                break;
            case R.id.iv_room_exit:
                koomView.exitRoom();
                break;
            case R.id.iv_room_bulletin:
                koomView.showBulletin(v);
                break;
            case R.id.iv_room_more:
                ReportUtil.recordClick(98);
                // Places the menu 9 dp from the screen's left edge and 15 dp below the button's
                // bottom. For example, a button whose top is at 100 px, with a height of 48 px and
                // 15 dp equal to 30 px, gives y = 178.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int x = ViewUtil.dp2px(9.0F);
                int y = location[1] + v.getMeasuredHeight() + ViewUtil.dp2px(15.0F);
                koomView.showMoreMenuAt(v, x, y);
                break;
            case R.id.iv_room_collect:
                // The selected state holds the current collected flag, so a click asks for the
                // opposite.
                koomView.setCollect(!v.isSelected());
                break;
            case R.id.rlTreasure:
                // Passes the countdown view's current value to the host.
                koomView.onUserIdReceived(countdownView.getCountdown());
                break;
            case R.id.ll_input:
                InputMethodUtils.showSoftInput(inputEdit);
                break;
            case R.id.iv_send_text:
                ReportUtil.recordClick(110);
                // Sends the raw text, then clears the field and closes the keyboard. Clearing the
                // field disables the send button again through the TextWatcher.
                KRoomCore.getInstance().sendText(inputEdit.getText().toString());
                inputEdit.setText("");
                InputMethodUtils.hideSoftInput(inputEdit);
                break;
            case R.id.rl_top_three:
                koomView.openTopThree();
                break;

        }
    }

    /**
     * A seat's user shows their card, or, to a room manager, the seat's menu (kick, mute, card).
     * An empty seat (null from the adapter) asks to take it, or to move to it for a user on a mic
     * already; a room manager gets the sheet to invite a user to it or take it.
     */
    @Override
    public void onSeatClick(int position) {
        KRoomUserInfo info = seatsAdapter.getSeat(position);
        KRoomUserInfo self = KRoomCore.getInstance().getCurrentUser();
        // A user counts as a manager only when the current user is known and canHandle() is true.
        boolean manager = self != null && self.canHandle();
        if (info != null) {
            // A manager who taps their own seat gets their card rather than the seat menu. The
            // seat position is passed on as the action argument.
            if (manager && info.getUid() != self.getUid()) {
                koomView.onUserActionResult(info, position);
            } else {
                koomView.showUserCard(info);
            }
        } else if (manager) {
            // Gathers the uid of each occupied seat in seat order and skips empty seats.
            ArrayList<Long> micUids = new ArrayList<>();
            for (KRoomUserInfo seated : seatsAdapter.getSeatUsers()) {
                if (seated != null) {
                    micUids.add((long) seated.getUid());
                }
            }
            koomView.onIdsResult(micUids, position);
        } else {
            // The flag is true when the current user is on no mic (indexOfMicUser returns -1), so
            // the host can tell taking a seat apart from moving to it.
            koomView.onBoolIntResult(KRoomCore.getInstance().indexOfMicUser(HSingApplication.getInstance().getUid()) == -1, position);
        }
    }

    /**
     * Hook for subclasses to drop a click before onClick dispatches it. It returns false here.
     */
    public boolean shouldIgnoreClick(View v) {
        return false;
    }


    @Override
    public void onRoomStateChanged(int state) {

    }


    @Override
    public void onRecordingChanged(boolean isRecording) {

    }


    @Override
    public void onMicMuted(boolean mute) {

    }

    @Override
    public void onSpeakerChanged(boolean isSpeakerOn) {

    }


    /**
     * Posts a dice message (type 13) for each seated user whose uid equals the type argument. Here
     * "type" holds a uid, and the state (the result) is passed as the message text.
     */
    @Override
    public void onDiceResult(int type, int state) {
        KRoomUserInfo[] users = seatsAdapter.getSeatUsers();
        for (int i = 0; i < users.length; i++) {
            KRoomUserInfo info = users[i];
            if (info != null) {
                if (info.getUid() == type) {
                    MsgItem msg = new MsgItem(info, null, state + "", 13);
                    KRoomCore.getInstance().addMessage(msg, true);
                }
            }
        }
    }

    /**
     * Same as onDiceResult, but the message is a rock-paper-scissors one (type 14).
     */
    @Override
    public void onRpsResult(int type, int state) {
        KRoomUserInfo[] users = seatsAdapter.getSeatUsers();
        for (int i = 0; i < users.length; i++) {
            KRoomUserInfo info = users[i];
            if (info != null) {
                if (info.getUid() == type) {
                    MsgItem msg = new MsgItem(info, null, state + "", 14);
                    KRoomCore.getInstance().addMessage(msg, true);
                }
            }
        }
    }

    @Override
    public void onDetachEvent() {

    }

    @Override
    public void setMoodButtonVisible(KRoomUserInfo self) {
        if (self.canHandle()) {
            moodButton.setVisibility(View.VISIBLE);
        } else {
            moodButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResumeEvent() {

    }


    @Override
    public void onReset() {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onLoadingProgress(int progress) {
    }

    @Override
    public void onMusicPlayed(KRoomUserInfo userInfo, KMusic music, int action) {
    }

    @Override
    public void onMusicChanged(boolean show, KMusic music, String lyricPath) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDismiss2() {
    }

    @Override
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos) {

    }

    @Override
    public void onCountChanged(int online, int silence, int mic) {

    }

    @Override
    public void onUserChanged(int type, KRoomUserInfo join, KRoomUserInfo exit) {

    }

    @Override
    public void onMicToggled(int state, boolean on, int uid, int micVolume) {

    }

    @Override
    public void onUsersUpdated(List<KRoomUserInfo> members, int count) {

    }

    @Override
    public void showMessages(LimitArrayList<MsgItem> messages, boolean scrollToEnd) {
        // Creates the message view on first use and binds it to rootView, so bindViews must have
        // run before the first call.
        if (msgView == null) {
            msgView = new KRoomMsgView();
            msgView.bindViews(rootView);
        }
        msgView.replaceMessages(messages, scrollToEnd);
    }

    @Override
    public void setCollectState(boolean isCollected) {
        // Removes any pending hide first, so repeated calls never stack. Only a collected state
        // schedules the button to hide after 3000 ms.
        collectButton.setSelected(isCollected);
        collectButton.removeCallbacks(hideCollectTask);
        if (isCollected) {
            collectButton.postDelayed(hideCollectTask, 3000);
        }
    }

    @Override
    public void showGift(KRoomUserInfo sender, KRoomUserInfo receiver, GiftBean gift, int count) {
        // ShowGift plays one bean per gift and counts them up, so a batch of count gifts adds
        // count beans.
        for (int i = 0; i < count; i++) {
            giftView.addGift(gift, sender, receiver);
        }
    }

    @Override
    public void onMoodStatusChanged(int status) {
        // Any status other than 200 or 10 leaves the mood button as it is.
        if (status == 200) {
            //操作心情按钮可见
            moodButton.setVisibility(View.VISIBLE);
        } else if (status == 10) {
            //操作心情按钮不见
            moodButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTopThree(ArrayList<KRoomUserInfo> userInfos) {
        // A null list leaves all three slots unchanged. For each rank the list lacks, the crown
        // turns INVISIBLE, which keeps its layout space, and the border turns transparent. For
        // example, a list of 2 fills ranks one and two and clears rank three.
        if (userInfos != null) {
            if (userInfos.size() > 0) {
                ImageLoader.getInstance().displayImage(userInfos.get(0).getPropers().getAvatar(), topOneAvatar);
                topOneAvatar.setmBorderColor(Color.parseColor("#FFDB19"));
                topOneCrown.setVisibility(View.VISIBLE);
            } else {
                topOneCrown.setVisibility(View.INVISIBLE);
                topOneAvatar.setmBorderColor(Color.TRANSPARENT);
            }
            if (userInfos.size() > 1) {
                ImageLoader.getInstance().displayImage(userInfos.get(1).getPropers().getAvatar(), topTwoAvatar);
                topTwoCrown.setVisibility(View.VISIBLE);
                topTwoAvatar.setmBorderColor(Color.parseColor("#C2D3FF"));
            } else {
                topTwoCrown.setVisibility(View.INVISIBLE);
                topTwoAvatar.setmBorderColor(Color.TRANSPARENT);
            }
            if (userInfos.size() > 2) {
                topThreeAvatar.setmBorderColor(Color.parseColor("#FFB499"));
                ImageLoader.getInstance().displayImage(userInfos.get(2).getPropers().getAvatar(), topThreeAvatar);
                topThreeCrown.setVisibility(View.VISIBLE);
            } else {
                topThreeCrown.setVisibility(View.INVISIBLE);
                topThreeAvatar.setmBorderColor(Color.TRANSPARENT);
            }
        }

    }

    @Override
    public void showTreasures(List<RoomBoxItem> list) {
        // Handles only the first box whose state is 2 or 1, in list order. Its drawable is looked
        // up by name from its 1-based index, so the box at index 1 uses "treasure2".
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getState() == 2) {
                    treasureImage.setImageResource(HSingApplication.getInstance().getResources().getIdentifier("treasure" + (i + 1), "drawable", HSingApplication.getInstance().getPackageName()));
                    countdownView.setStatu(0);
                    return;
                } else if (list.get(i).getState() == 1) {//倒计时
                    treasureImage.setImageResource(HSingApplication.getInstance().getResources().getIdentifier("treasure" + (i + 1), "drawable", HSingApplication.getInstance().getPackageName()));
                    countdownView.setTag(list.get(i));
                    // The box's countdown is multiplied by 1000 before it is passed on, so a box
                    // value of 60 starts a 60000 countdown. The tag set just before it lets the
                    // finish listener update this box.
                    countdownView.startCountdown(list.get(i).getCountdown() * 1000, true);
                    return;
                }
            }
        }
        // Reached for a null list, an empty list, or one where no box is in state 1 or 2.
        countdownView.setStatu(1);
    }
}
