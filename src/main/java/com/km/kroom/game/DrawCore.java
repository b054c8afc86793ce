/*
 * Runs a draw-and-guess game inside a room. Room events arrive through the PKRoomDrawEvent
 * callbacks and update shared fields (state, role, userId, questions, guess users, messages), then
 * post what-codes to a main-thread UiHandler that pushes that state into the attached IDrawView.
 * Strokes travel on a dedicated HandlerThread through DrawSender: local Draw changes are packed
 * into normalized binary frames for KRoomJNI.sendDrawData, and incoming Base64 frames are decoded
 * back into Draw. Every UI message except attach is dropped while no view is set, so the view only
 * sees updates after attachView has been handled. destroy unregisters from the dispatcher,
 * schedules view teardown and quits the sender thread.
 */
package com.km.kroom.game;

import JNI.pack.KRoomJNI;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.km.kroom.KRoomCore;
import com.km.kroom.entity.DrawGiftItem;
import com.km.kroom.entity.GuessQuestionInfo;
import com.km.kroom.entity.KGuessUserInfo;
import com.km.kroom.game.internal.IDrawView;
import com.km.kroom.game.internal.IGameTypeView;
import com.km.kroom.ui.view.draw.Draw;
import com.km.kroom.ui.view.draw.DrawPointInfo;
import com.km.live.R;
import com.sq.config.EnvConfig;
import com.sq.utils.buffer.Pack;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.PKRoomDrawEvent;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.pay.util.Base64;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DrawGamePromptPlayer;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LimitArrayList;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import io.agora.rtc.IRtcEngineEventHandler;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawCore implements IGame, Draw.DrawChangeListener, PKRoomDrawEvent {

    /**
     * Bound to the main looper, so all IDrawView calls made from handleMessage run on the UI
     * thread whichever thread posted the event.
     */
    public Handler uiHandler = new UiHandler(Looper.getMainLooper());

    public Draw draw;
    public IDrawView drawView;

    /**
     * Runs on the "msg_thread" HandlerThread started in the constructor; its looper is quit in
     * destroy(), after which messages posted to it are not handled.
     */
    public DrawSender msgHandler;
    // messages handled by the sender thread
    private static final int MSG_DUMMY_POINT = 100;
    /**
     * Value 101 is left out of this set because DrawSender uses MSG_DUMMY_POINT + 1 as its
     * one-second flush timer.
     */
    private static final int MSG_PLAY_ADDPOINTS = 102;
    private static final int MSG_PLAY_CHANGED = 103;
    private static final int MSG_RESET = 104;
    private static final int MSG_CLEARED = 105;

    // messages handled on the main thread
    private static final int MSG_ATTACH_VIEW = 100;
    /**
     * These values overlap the sender constants, which is harmless because they are only posted to
     * uiHandler and each handler switches on its own set.
     */
    private static final int MSG_DETACH = 101;
    private static final int MSG_DESTROY = 102;
    private static final int MSG_COUNT_DOWN = 103;
    private static final int MSG_PAUSED = 104;
    private static final int MSG_UPDATE_BK = 105;
    private static final int MSG_ROUND_STATE = 106;
    private static final int MSG_GUESS_QUESTIONS = 107;
    private static final int MSG_SCORE_UPDATE = 108;
    private static final int MSG_ANSWER = 109;
    private static final int MSG_UPDATE_RESULT = 110;
    private static final int MSG_UPDATE_ROLE = 111;
    private static final int MSG_UPDATE_GUESS_USERS = 112;
    private static final int MSG_UPDATE_MESSAGES = 113;
    private static final int MSG_DRAW_MESSAGE = 114;

    /**
     * Id of the round's current player. It is passed to the view with questions and messages, and
     * DrawCore$2 sends no gift while it is 0.
     */
    public int userId = 0;
    public String nick = "";
    public String avatar;
    public String bingoNum = "0";
    public String answer = "";
    /**
     * -1 after reset(). It is set to 0 or 1 by onDrawWordHint (hints 1 and 2) or taken directly
     * from onDrawRoundState.
     */
    public int role = -1;

    /**
     * Round phase: onDrawRoundState sets 1 or 2, onDrawStart sets 3, and onDrawWordHint copies its
     * hint. isEnabled accepts only 1 and 2, and attach replays the full view state only for those
     * two values.
     */
    public int state = 0;
    public String roundId;
    public int countDown;
    /**
     * Elapsed-realtime timestamp of the last round-state event, used on the UI thread to subtract
     * the seconds already spent from countDown.
     */
    public long startTime;

    /**
     * Filled by onDrawGuessResult only for successful guesses sent by the local user, and handed
     * to the view together with the gift list.
     */
    public List<Integer> winnerIds = new ArrayList<>();
    public LimitArrayList<MsgItem> messages;
    public List<DrawGiftItem> giftItems = new ArrayList<>();
    public SparseArray<KGuessUserInfo> guessUsers = new SparseArray<>();

    /**
     * Replaced wholesale by onGuessQuestions and emptied by reset() and destroy(); onDrawScore
     * searches it by question id.
     */
    public List<GuessQuestionInfo> questions = new ArrayList<>();
    public GuessQuestionInfo currentQuestion;
    public boolean questionChanged = false;
    /**
     * Defaults to 10 until onDrawAnswer reads "coins"; DrawCore$1 compares the wallet value
     * against it before asking for a question change.
     */
    public int goldCost = 10;

    /**
     * The contains check keeps the instance from being registered twice with the dispatcher, which
     * would deliver each event twice.
     */
    public DrawCore() {
        final PKRoomEventDispatch dispatch = PKRoomEventDispatch.getInstance();
        if (!dispatch.drawEvents.contains(this)) {
            dispatch.drawEvents.add(this);
        }

        draw = new Draw();
        draw.drawChangeListener = this;

        // A new thread is started for each DrawCore, so each instance must reach destroy() for its
        // looper to stop.
        final HandlerThread handlerThread = new HandlerThread("msg_thread");
        handlerThread.start();
        msgHandler = new DrawSender(handlerThread.getLooper());
        messages = new LimitArrayList<>();
        messages.setMaxLimit(3);
        messages.setHeadCount(1);
    }

    @Override
    public int getGameType() {
        return 2;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public void attachView(IGameTypeView gameView) {
        IDrawView view = (IDrawView) gameView;
        // The cast happens on the caller's thread, so a view that is not an IDrawView fails here
        // rather than inside the handler.
        Message.obtain(uiHandler, MSG_ATTACH_VIEW, view).sendToTarget();
    }

    @Override
    public void detachView() {
        Message.obtain(uiHandler, MSG_DETACH).sendToTarget();
    }

    @Override
    public void setPaused(boolean val) {
        Message.obtain(uiHandler, MSG_PAUSED, val).sendToTarget();
    }

    /**
     * True only for round states 1 and 2, the states set by onDrawRoundState.
     */
    @Override
    public boolean isEnabled() {
        return state == 1 || state == 2;
    }

    @Override
    public void refreshInfo() {
    }

    @Override
    public void destroy() {
        final PKRoomEventDispatch dispatch = PKRoomEventDispatch.getInstance();
        // Unregistering first stops further room events from reaching this instance while teardown
        // is pending.
        dispatch.drawEvents.remove(this);

        final Message msg = Message.obtain(uiHandler, MSG_DESTROY);
        questions.clear();
        // MSG_DESTROY is delayed by 100 ms, so UI messages already queued can still reach the view
        // before it is detached and the UI queue is cleared.
        uiHandler.sendMessageDelayed(msg, 100);

        // Pending stroke work, including the flush timer, is dropped before the sender looper is
        // quit.
        msgHandler.removeCallbacksAndMessages(null);
        msgHandler.getLooper().quit();
    }

    @Override
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo) {
    }

    @Override
    public void onRoomChanged(KRoom newRoom) {
    }

    @Override
    public void onDrawMessage(int id, int pos, String content, JSONObject body) {
        // Id 21 bypasses the pos routing and is shown on the drawing view together with the
        // current userId.
        if (id == 21) {
            Message.obtain(uiHandler, MSG_DRAW_MESSAGE, content).sendToTarget();
            return;
        }

        // pos selects the output: 1 adds a chat message, 2 plays a prompt, and 3 does both; any
        // other pos is ignored.
        if (pos == 1) {
            MsgItem msg = new MsgItem(null, null, content, 21);
            KRoomCore.getInstance().addMessage(msg, false, true);
        } else if (pos == 2) {
            showPrompt(id, body);
        } else if (pos == 3) {
            MsgItem msg = new MsgItem(null, null, content, 21);
            KRoomCore.getInstance().addMessage(msg, false, true);
            showPrompt(id, body);
        }
    }

    /**
     * Plays a prompt chosen by event id, skipped entirely in area type 2; seat-dependent prompts
     * need a "pos" in the body.
     */
    public final void showPrompt(int id, JSONObject body) {
        if (EnvConfig.getAreaType() == 2) {
            return;
        }
        // Stays -1 when "pos" is absent or is not an int, and every seat-based case below then
        // plays nothing.
        int seat = -1;
        if (body.has("pos")) {
            try {
                seat = body.getInt("pos");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Ids not listed here play nothing. For case 15, a languageType other than 0 or 1 also
        // plays nothing.
        switch (id) {
            case 15:
                if (seat != -1) {
                    // the order of the spoken parts depends on the language
                    switch (EnvConfig.languageType) {
                        case 0:
                            DrawGamePromptPlayer.playPromptSequence(14, seat);
                            break;
                        case 1:
                            DrawGamePromptPlayer.playPromptSequence(seat, 14);
                            break;
                    }
                }
                break;
            case 16:
                DrawGamePromptPlayer.playPrompt(9);
                break;
            case 1:
                DrawGamePromptPlayer.playPrompt(8);
                break;
            case 6:
                if (seat != -1) {
                    DrawGamePromptPlayer.playPromptSequence(seat, 12);
                }
                break;
            case 17:
                DrawGamePromptPlayer.playPrompt(11);
                break;
            case 7:
                DrawGamePromptPlayer.playPrompt(15);
                break;
            case 4:
                if (seat != -1) {
                    DrawGamePromptPlayer.playPromptSequence(seat, 13);
                }
                break;
            case 3:
                if (seat != -1) {
                    DrawGamePromptPlayer.playPromptSequence(seat, 16);
                }
                break;
            case 2:
                if (seat != -1) {
                    DrawGamePromptPlayer.playPromptSequence(seat, 17);
                }
                break;
            case 11:
                DrawGamePromptPlayer.playPrompt(10);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDrawScore(int gid, int qid, JSONObject data) {
        // Every question with a matching id triggers its own update; if ids repeat,
        // currentQuestion ends as the last match.
        boolean found = false;
        for (GuessQuestionInfo qInfo : questions) {
            if (qInfo.id == qid) {
                found = true;
                currentQuestion = qInfo;
                Message.obtain(uiHandler, MSG_SCORE_UPDATE).sendToTarget();
            }
        }

        // An unknown id falls back to a question built only from the "name" field; with neither a
        // match nor a name, currentQuestion is left unchanged.
        if (!found && data != null && data.has("name")) {
            currentQuestion = new GuessQuestionInfo();
            try {
                currentQuestion.name = data.getString("name");
                Message.obtain(uiHandler, MSG_SCORE_UPDATE).sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDrawTimeout(int puid) {
        // Only other players' timeouts clear the canvas, and the clear runs on the sender thread,
        // as decoding does.
        if (puid != HSingApplication.getInstance().getUid()) {
            msgHandler.obtainMessage(MSG_CLEARED).sendToTarget();
        }
    }

    @Override
    public void onDrawWordHint(String gid, int hint) {
        // state is set before reset() because reset() does not touch state, while it does clear
        // role, which is then reassigned from the hint.
        this.state = hint;

        reset();

        if (hint == 1) {
            this.role = 0;
        } else if (hint == 2) {
            this.role = 1;
        }

        this.roundId = gid;

        Message.obtain(uiHandler, MSG_UPDATE_ROLE).sendToTarget();
    }

    @Override
    public void onDrawPlayerChanged(KRoomUserInfo kRoomUserInfo, String puid, int action) {
        // Action 0 is stored with message type 20 and any other action with type 1; puid is used
        // as the message text.
        messages.add(new MsgItem(kRoomUserInfo, null, puid, action == 0 ? 20 : 1));
        Message.obtain(uiHandler, MSG_UPDATE_MESSAGES).sendToTarget();
    }

    @Override
    public void onDrawRoundUsers(int maxCount, List<String> paths) {
        // Only in state 2: the first argument becomes userId and every path is replayed on the
        // sender thread without pacing.
        if (state == 2) {
            userId = maxCount;
            Message.obtain(msgHandler, MSG_PLAY_CHANGED, paths).sendToTarget();
        }
    }

    @Override
    public void onDrawRoundState(int userId, int role, JSONObject result) {
        // Role 0 wipes the previous round before entering state 1; any other role keeps the
        // current data, enters state 2 and fetches gifts once, while the list is empty.
        if (role == 0) {
            reset();
            state = 1;
        } else {
            state = 2;

            if (giftItems.isEmpty()) {
                loadGiftList();
            }
        }

        this.userId = userId;
        this.role = role;
        this.startTime = SystemClock.elapsedRealtime();

        // With no result object, countDown, nick, avatar, bingoNum and answer keep their earlier
        // values, and reset() has zeroed most of them only on the role 0 path.
        if (result != null) {
            this.countDown = result.optInt("countDown", 0);
            this.nick = result.optString("nick", "");
            this.avatar = result.optString("avatar", "");
            this.bingoNum = result.optString("bingoNum", "0");
            this.answer = result.optString("answer", "0");
        }

        Message.obtain(uiHandler, MSG_ROUND_STATE).sendToTarget();
    }

    @Override
    public void onDrawGuessResult(int resultCode, int uid, KRoomUserInfo from, KRoomUserInfo to, int bingoNum, JSONObject result) {
        // Only successful guesses (result code 0) sent by the local user are recorded as winners.
        if (from != null && from.getUid() == HSingApplication.getInstance().getUid()) {
            if (resultCode == 0) {
                winnerIds.add(uid);
            }
        }

        // Values travel in a Bundle because the message carries several fields; errmsg is absent
        // when result is null, and the view then receives null.
        final Bundle data = new Bundle();
        data.putInt("rescode", resultCode);
        data.putInt("id", uid);
        data.putSerializable("from", from);
        data.putInt("num", bingoNum);

        if (result != null) {
            data.putString("errmsg", result.optString("errmsg", ""));
        }

        final Message msg = Message.obtain(uiHandler, MSG_UPDATE_RESULT);
        msg.setData(data);
        msg.sendToTarget();
    }

    @Override
    public void onGuessUserList(List<KGuessUserInfo> lst) {
        // Clearing first means a null or empty list empties the guess users shown by the view.
        guessUsers.clear();

        if (lst != null && !lst.isEmpty()) {
            for (KGuessUserInfo user : lst) {
                guessUsers.put(user.uid, user);
            }
        }

        Message.obtain(uiHandler, MSG_UPDATE_GUESS_USERS).sendToTarget();
    }

    @Override
    public void onDrawAnswer(String gid, JSONObject result) {
        // reset() leaves roundId untouched, so it is stored after the reset for onDrawStart to
        // match.
        reset();
        guessUsers.clear();
        this.roundId = gid;

        if (result != null) {
            goldCost = result.optInt("coins", 10);
        }

        Message.obtain(uiHandler, MSG_UPDATE_BK).sendToTarget();
    }

    @Override
    public void onDrawStart(String gid) {
        if (TextUtils.isEmpty(gid)) {
            return;
        }

        // The answer is shown only when gid matches the stored roundId. roundId is then emptied so
        // a repeated start cannot show it again, and the message carries gid itself so the reset
        // below does not affect it.
        if (!TextUtils.isEmpty(roundId) && roundId.equals(gid)) {
            Message.obtain(uiHandler, MSG_ANSWER, gid).sendToTarget();
            roundId = "";
        }
        reset();
        guessUsers.clear();
        state = 3;
    }

    @Override
    public void onDrawTopicChanged(int playerId, String path) {
        // Incoming strokes are decoded in posting order on the sender thread, while userId is
        // updated at once on the calling thread.
        this.userId = playerId;
        Message.obtain(msgHandler, MSG_PLAY_ADDPOINTS, path).sendToTarget();
    }

    @Override
    public void onDrawReset() {
        // Queued stroke work, including the flush timer, is discarded first so that MSG_RESET runs
        // next on the sender thread.
        msgHandler.removeCallbacksAndMessages(null);
        msgHandler.obtainMessage(MSG_RESET).sendToTarget();
    }

    @Override
    public void onDrawChanged(DrawPointInfo pointInfo, boolean syncDraw) {
        // Only changes that did not come from a sync are sent; decodeAndDraw feeds Draw with the
        // sync flag set, so replayed strokes are not sent back.
        if (!syncDraw) {
            msgHandler.obtainMessage(MSG_DUMMY_POINT, pointInfo).sendToTarget();
        }
    }

    /**
     * Prefers the native user record. Otherwise it builds one from nick and avatar, turning nulls
     * into empty strings on the fields themselves.
     */
    public KRoomUserInfo getUserInfo() {
        KRoomUserInfo userInfo = KRoomJNI.getUserInfo(userId);

        if (userInfo == null) {
            if (avatar == null) {
                avatar = "";
            }

            if (nick == null) {
                nick = "";
            }

            userInfo = new KRoomUserInfo();
            userInfo.setName(nick);

            userInfo.setPropers(new KRoomUserInfo.PropersBean());
            userInfo.getPropers().setAvatar(avatar);
        }

        return userInfo;
    }

    @Override
    public void onDrawRoundTime(int timeout) {
        Message msg = Message.obtain(uiHandler, MSG_COUNT_DOWN);
        msg.arg1 = timeout;
        msg.sendToTarget();
    }

    @Override
    public void onGuessQuestions(List<GuessQuestionInfo> qList, JSONObject opts) {
        questions.clear();

        if (qList != null) {
            questions.addAll(qList);
        }

        // The flag defaults to false, so a missing opts object or any "change" value other than 1
        // means no question change.
        questionChanged = false;
        if (opts != null) {
            questionChanged = opts.optInt("change", 0) == 1;
        }

        Message.obtain(uiHandler, MSG_GUESS_QUESTIONS).sendToTarget();
    }

    /**
     * Clears the round data and the canvas and drops queued sender work. state, roundId, avatar,
     * guessUsers and the gift list are left as they are.
     */
    public void reset() {
        currentQuestion = null;

        questions.clear();
        questionChanged = false;

        userId = 0;
        role = -1;
        countDown = 0;
        nick = "";
        bingoNum = "0";
        answer = "";

        messages.clear();
        winnerIds.clear();

        draw.clear();

        // This also cancels the flush timer, while points already in pendingPoints stay until the
        // next flush.
        msgHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows a progress dialog, which is hidden on any response, then fetches the gift list for the
     * current token.
     */
    public final void loadGiftList() {
        RcProgressDialog.showProgress(HSingApplication.getInstance());

        final HashMap<String, Object> params = new HashMap<>();
        params.put("action", "drawGuess.giftList");
        params.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.sendRequest(Constants.indexPhpUrl, "drawGuess.giftList",
                HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int successcode, Object jsonResult, int what, Object object) {
                        handleResponse(successcode, (String) jsonResult);
                    }

                    public void handleResponse(int successcode, String result) {
                        RcProgressDialog.hideProgress();

                        // Any non-200 code shows the no-network toast; a 200 reply with an error
                        // message changes nothing.
                        if (successcode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (TextUtils.isEmpty(JSONUtil.getErrorMessage(jsonObject))) {
                                    DrawGiftItem item;
                                    // Items are built in a temporary list, so a JSON error
                                    // part-way keeps the previous giftItems intact.
                                    ArrayList<DrawGiftItem> gifts = new ArrayList<>();
                                    JSONArray gift_arrays = JSONUtil.getArrayData(jsonObject);
                                    for (int i = 0; i < gift_arrays.length(); i++) {
                                        item = new DrawGiftItem();
                                        item.setName(gift_arrays.getJSONObject(i).getString("name"));
                                        item.setUrl(gift_arrays.getJSONObject(i).getString("url"));
                                        item.setGid(gift_arrays.getJSONObject(i).getInt("gid"));
                                        item.setPrice(gift_arrays.getJSONObject(i).getInt("price"));
                                        // The two currency flags are exclusive by value: "bean"
                                        // sets only bean, "coin" sets only coin, and any other
                                        // currency sets neither.
                                        item.setBean("bean".equals(gift_arrays.getJSONObject(i).getString("currency")));
                                        item.setCoin("coin".equals(gift_arrays.getJSONObject(i).getString("currency")));
                                        gifts.add(item);
                                    }
                                    giftItems.clear();
                                    giftItems.addAll(gifts);
                                    if (drawView != null) {
                                        drawView.setGiftList(giftItems, winnerIds);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            RCToast.showMessage(HSingApplication.getInstance(), null, null, HSingApplication.getStringRes(R.string.no_network));
                        }
                    }
                }, 0, null
        );
    }

    /**
     * Applies state changes to the view on the main thread, and any exception is printed instead
     * of being thrown.
     */
    public class UiHandler extends Handler {
        public UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // The view is stored before the null check below, which makes attach the only
                // message that can pass while no view is set.
                if (MSG_ATTACH_VIEW == msg.what) {
                    drawView = (IDrawView) msg.obj;
                    loadGiftList();
                }

                IDrawView uiView = drawView;
                if (uiView == null) {
                    return;
                }

                switch (msg.what) {
                    case MSG_ATTACH_VIEW:
                        uiView.onAttached();
                        uiView.setDraw(draw);
                        // States 1 and 2 replay everything the view may have missed while it was
                        // detached; states 0 and 3 only pass the state itself.
                        switch (state) {
                            case 1:
                            case 2:
                                uiView.updateBackground();

                                if (startTime > 0) {
                                    // Example: countDown 60 with startTime 12.5 s ago gives time
                                    // 12, so countDown becomes 48; any negative result is floored
                                    // at 0.
                                    long time = (SystemClock.elapsedRealtime() - startTime) / 1000;
                                    countDown = (int) (countDown - time);
                                    if (countDown < 0) {
                                        countDown = 0;
                                    }
                                }

                                uiView.updateRoundState(userId, role, countDown, nick, bingoNum, answer);

                                uiView.showQuestion(userId, currentQuestion);

                                // The view gets a clone of the guess users and a read-only view of
                                // messages, so it cannot modify them, although later additions to
                                // messages still show through that view.
                                uiView.updateGuessUsers(guessUsers.clone());
                                uiView.updateMessages(Collections.unmodifiableList(messages));

                                uiView.showQuestions(userId, questions, questionChanged, goldCost);
                                break;
                            case 0:
                            case 3:
                                uiView.updateState(state);
                                break;
                        }
                        break;
                    // Both detach and destroy clear the view's guess users, drop the view and
                    // discard every pending UI message.
                    case MSG_DETACH:
                    case MSG_DESTROY:
                        uiView.updateGuessUsers(new SparseArray<KGuessUserInfo>());
                        uiView.onDetached();
                        drawView = null;
                        removeCallbacksAndMessages(null);
                        break;
                    case MSG_COUNT_DOWN:
                        uiView.updateCountDown(msg.arg1);
                        break;
                    case MSG_PAUSED:
                        uiView.setPaused((Boolean) msg.obj);
                        break;
                    case MSG_ROUND_STATE:
                        // No startTime > 0 check is needed here, because onDrawRoundState sets
                        // startTime before posting this message.
                        long time = (SystemClock.elapsedRealtime() - startTime) / 1000;
                        countDown = (int) (countDown - time);
                        if (countDown < 0) {
                            countDown = 0;
                        }
                        uiView.updateRoundState(userId, role, countDown, nick, bingoNum, answer);
                        break;
                    case MSG_UPDATE_BK:
                        uiView.updateBackground();
                        break;
                    case MSG_GUESS_QUESTIONS:
                        uiView.showQuestions(userId, questions, questionChanged, goldCost);
                        break;
                    case MSG_SCORE_UPDATE:
                        uiView.showQuestion(userId, currentQuestion);
                        break;
                    case MSG_ANSWER:
                        uiView.showAnswer((String) msg.obj);
                        break;
                    case MSG_UPDATE_MESSAGES:
                        uiView.updateMessages(Collections.unmodifiableList(messages));
                        break;
                    case MSG_UPDATE_RESULT:
                        Bundle data = msg.getData();
                        int rescode = data.getInt("rescode");
                        int id = data.getInt("id");
                        KRoomUserInfo from = (KRoomUserInfo) data.getSerializable("from");

                        uiView.onGuessResult(rescode, id, from, data.getString("errmsg"));
                        break;
                    case MSG_UPDATE_ROLE:
                        uiView.updateState(state);
                        break;
                    case MSG_UPDATE_GUESS_USERS:
                        uiView.updateGuessUsers(guessUsers.clone());
                        break;
                    case MSG_DRAW_MESSAGE:
                        uiView.showDrawMessage(userId, (String) msg.obj);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the sender thread: it batches local points into frames for the native layer and
     * replays incoming frames into Draw.
     */
    public class DrawSender extends Handler {

        /**
         * Type 2 points wait here until flushPoints sends them as one frame; it is touched only on
         * the sender thread.
         */
        public List<DrawPointInfo> pendingPoints = new ArrayList<>();

        public DrawSender(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                switch (msg.what) {
                    case MSG_DUMMY_POINT:
                        DrawPointInfo pointInfo = (DrawPointInfo) msg.obj;

                        // Type 1 and type 3 points first stop the timer and flush pending type 2
                        // points, so frames leave in stroke order. A type 1 frame holds the type
                        // byte, stroke width over canvas height, color, then x and y normalized to
                        // the canvas.
                        if (pointInfo.type == 1) {
                            removeMessages(MSG_DUMMY_POINT + 1);
                            flushPoints();

                            final Pack pack = new Pack();
                            pack.putByte(pointInfo.type);

                            float strokeWidth = pointInfo.strokeWidth / Draw.canvasHeight;
                            pack.putFloat(strokeWidth);
                            pack.ensureCapacity(4);
                            pack.buffer.putInt(pointInfo.color);
                            pack.putFloat(pointInfo.x / Draw.canvasWidth);
                            pack.putFloat(pointInfo.y / Draw.canvasHeight);
                            KRoomJNI.sendDrawData(pack.toByteArray());
                        } else if (pointInfo.type == 3) {
                            removeMessages(MSG_DUMMY_POINT + 1);
                            flushPoints();

                            final Pack pack = new Pack();
                            pack.putByte(pointInfo.type);
                            pack.putFloat(pointInfo.x / Draw.canvasWidth);
                            pack.putFloat(pointInfo.y / Draw.canvasHeight);
                            KRoomJNI.sendDrawData(pack.toByteArray());
                        } else if (pointInfo.type == 2) {
                            // The first type 2 point starts a 1000 ms timer; later points only
                            // queue up.
                            pendingPoints.add(pointInfo);

                            if (!hasMessages(MSG_DUMMY_POINT + 1)) {
                                sendEmptyMessageDelayed(MSG_DUMMY_POINT + 1, 1000);
                            }
                        }
                        break;
                    // The timer reschedules itself every second, even when the list is empty,
                    // until a type 1 or type 3 point or a removeCallbacksAndMessages call cancels
                    // it.
                    case MSG_DUMMY_POINT + 1:
                        flushPoints();
                        sendEmptyMessageDelayed(MSG_DUMMY_POINT + 1, 1000);
                        break;
                    case MSG_PLAY_ADDPOINTS:
                        // Pacing applies only when no further frame is queued, so a backlog is
                        // drawn without sleeps.
                        decodeAndDraw((String) msg.obj, !hasMessages(MSG_PLAY_ADDPOINTS));
                        break;
                    case MSG_PLAY_CHANGED:
                        List<String> paths = (List<String>) msg.obj;
                        Iterator<String> pathIter = paths.iterator();
                        while (pathIter.hasNext()) {
                            decodeAndDraw(pathIter.next(), false);
                        }
                        break;
                    case MSG_RESET:
                        // Pending local points are dropped along with the native stroke data.
                        pendingPoints.clear();
                        KRoomJNI.deleteDrawData();
                        break;
                    case MSG_CLEARED:
                        draw.clear();
                        if (drawView != null) {
                            drawView.refreshDraw();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Drains pendingPoints into one type 2 frame: the type byte, a short time span, a short
         * point count, then x and y for each point normalized to the canvas.
         */
        public void flushPoints() {
            final int size = pendingPoints.size();
            if (size > 0) {
                long firstTs = 0;
                long lastTs = 0;

                final Pack progress = new Pack();
                Iterator<DrawPointInfo> iter = pendingPoints.iterator();
                DrawPointInfo pointInfo;
                while (iter.hasNext()) {
                    pointInfo = iter.next();
                    iter.remove();

                    // A zero timestamp is treated as unset, so the first nonzero timestamp becomes
                    // the start of the span.
                    if (firstTs == 0) {
                        firstTs = pointInfo.timestamp;
                    }

                    lastTs = pointInfo.timestamp;
                    progress.putFloat(pointInfo.x / Draw.canvasWidth);
                    progress.putFloat(pointInfo.y / Draw.canvasHeight);
                }

                final byte[] pointBuffer = progress.toByteArray();

                final Pack pack = new Pack();
                pack.putByte((byte) 2);

                // The timestamp difference is narrowed to a short. Example: 450 stays 450, while
                // 40000 wraps to -25536 and is then clamped to 0.
                short interval = (short) (int) (lastTs - firstTs);
                if (interval <= 0) {
                    interval = 0;
                }
                // Capacity is reserved before each direct write to the underlying buffer, as for
                // the int color in type 1 frames.
                pack.ensureCapacity(2);
                pack.buffer.putShort(interval);
                pack.ensureCapacity(2);
                pack.buffer.putShort((short) size);
                pack.ensureCapacity(pointBuffer.length);
                pack.buffer.put(pointBuffer);
                KRoomJNI.sendDrawData(pack.toByteArray());
            }
        }

        /**
         * Decodes one Base64 frame and applies it to Draw, refreshing the view after each point;
         * realtime spaces the points of a type 2 frame in time.
         */
        public void decodeAndDraw(String text, boolean realtime) {
            if (TextUtils.isEmpty(text)) {
                return;
            }

            try {
                long startTime = SystemClock.elapsedRealtime();

                final Pack pack = new Pack();
                byte[] binary = Base64.decode(text.getBytes(), 0, text.getBytes().length);
                pack.ensureCapacity(binary.length);
                pack.buffer.put(binary);
                final ByteBuffer buffer = pack.buffer;
                ((Buffer) buffer).flip();

                DrawPointInfo pointInfo = new DrawPointInfo();
                pointInfo.type = buffer.get();

                if (pointInfo.type == 1) {
                    // Multiplying by the canvas size reverses the normalization done when sending,
                    // mapping the points onto this device's canvas.
                    float factor = buffer.getFloat() * Draw.canvasHeight;
                    pointInfo.strokeWidth = factor;
                    pointInfo.color = buffer.getInt();

                    pointInfo.x = buffer.getFloat() * Draw.canvasWidth;
                    pointInfo.y = buffer.getFloat() * Draw.canvasHeight;
                    // Draw is locked while points are applied from this thread.
                    synchronized (draw) {
                        draw.handlePointInfo(pointInfo, true);
                    }

                    if (drawView != null) {
                        drawView.refreshDraw();
                    }
                } else if (pointInfo.type == 2) {
                    // The span becomes a per-point gap. Example: 450 over 10 points gives 450 / 9
                    // = 50, using integer division.
                    int interval = buffer.getShort();
                    int count = buffer.getShort();

                    if (count > 1) {
                        interval = (int) Math.floor(interval / (count - 1));
                    }

                    int drawed = 0;
                    while (drawed < count) {
                        // Each point needs two 4-byte floats, so a frame shorter than its header
                        // count draws only the points it holds.
                        if (buffer.remaining() < 8) {
                            break;
                        }

                        final DrawPointInfo aPoint = new DrawPointInfo();
                        aPoint.type = 2;

                        aPoint.x = buffer.getFloat() * Draw.canvasWidth;
                        aPoint.y = buffer.getFloat() * Draw.canvasHeight;

                        synchronized (draw) {
                            draw.handlePointInfo(aPoint, true);
                        }

                        if (drawView != null) {
                            drawView.refreshDraw();
                        }

                        drawed++;

                        // replay the stroke at its recorded pace, at most 16 ms per point
                        if (realtime) {
                            // Target time minus time already used. Example: gap 50 and first point
                            // done 3 ms after decoding began gives 47, capped to 16 below. No
                            // sleep follows the last point.
                            int sleepTime = (int) (interval * drawed + startTime - SystemClock.elapsedRealtime());
                            if (sleepTime > 0) {
                                if (drawed < count) {
                                    if (sleepTime > 16) {
                                        sleepTime = 16;
                                    }

                                    try {
                                        Thread.sleep(sleepTime);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else if (pointInfo.type == 3) {
                    float x = buffer.getFloat();
                    float y = buffer.getFloat();

                    pointInfo.x = x * Draw.canvasWidth;
                    pointInfo.y = y * Draw.canvasHeight;
                    synchronized (draw) {
                        draw.handlePointInfo(pointInfo, true);
                    }

                    if (drawView != null) {
                        drawView.refreshDraw();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
