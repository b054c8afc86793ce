/*
 * Tracks which little game and tool the room currently uses, matches that pair against a tool
 * configuration fetched once over HTTP and kept in static lists, and, for question games, fetches
 * the question's details by id. Every view call goes through a main-looper handler: public methods
 * only post messages, and the handler drops all of them except attach while no view is set.
 * Attaching replays the current tools and question, so state gathered while detached is not lost.
 * The constructor registers with the room event dispatcher and destroy unregisters; sendDelayed
 * merges repeated messages of one kind while one is still queued.
 */
package com.km.kroom.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.km.kroom.KRoomCore;
import com.km.kroom.entity.GameToolQuestionInfo;
import com.km.kroom.entity.GameToolsRes;
import com.km.kroom.game.internal.IGameTypeView;
import com.km.kroom.game.internal.ILittleGameView;
import com.km.live.R;
import com.sq.utils.BgHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.event.PKRoomGameToolsEvent;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 小游戏
 */
public class LittleGameCore implements IGame, PKRoomGameToolsEvent {

    /**
     * Set and cleared only inside the handler, on the main looper, so messages that arrive while
     * it is null are discarded.
     */
    public ILittleGameView view;

    /**
     * Bound to the main looper so that network callbacks and dispatcher events on any thread reach
     * the view on one thread.
     */
    public Handler handler = new LittleGameHandler(Looper.getMainLooper());

    /**
     * Both values start at -1 and change only in onRoomChanged, which compares the room against
     * them.
     */
    public int littleGameType = -1; // 小游戏类型
    public int gameToolId = -1; // 道具id
    /**
     * Chosen by refreshTools, and null when no cached tool matches both the type and the tool id.
     */
    public GameToolsRes.ToolsInfo currentTool; // 道具

    /**
     * Rebuilt by refreshTools and handed to the view only as a copy.
     */
    public List<GameToolsRes.MTypesInfo> selectedMTypes = new ArrayList<>(); // 问答分类
    /**
     * Also serves as the lock for question updates; its id decides which fetched result is still
     * wanted.
     */
    public GameToolQuestionInfo questionInfo = new GameToolQuestionInfo(); // 问答题目

    /**
     * Static, so every instance shares one cache; once it is non-empty, loadGameTools makes no
     * further requests.
     */
    public static List<GameToolsRes.ToolsInfo> toolsList = new ArrayList<>(); // 道具列表
    public static List<GameToolsRes.MTypesInfo> mTypesList = new ArrayList<>(); // 问答分类

    public LittleGameCore() {
        // 注册事件
        PKRoomEventDispatch dispatch = PKRoomEventDispatch.getInstance();
        // Throws NullPointerException when the dispatcher has no instance, so construction fails
        // rather than skipping registration.
        Objects.requireNonNull(dispatch);
        // The contains check keeps a listener from being registered twice, which would deliver
        // each event twice.
        if (!dispatch.gameToolsEvents.contains(this)) {
            dispatch.gameToolsEvents.add(this);
        }
        // Returns at once when the shared cache is already filled.
        loadGameTools();
    }

    /**
     * Counts retries across all instances and is not reset here, so after ten retries every later
     * failure waits the longer delay.
     */
    public static int retryCount = 0;
    public static Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            loadGameTools();
        }
    };

    // 请求小游戏道具配置，失败时重试
    public static void loadGameTools() {
        if (toolsList.isEmpty()) {
            int roomId = KRoomCore.getInstance().getRoomId();
            HashMap<String, Object> urlPamas = ApiUtils.newRequestParams("room.getGameToolConf");
            urlPamas.put("roomId", roomId);
            HttpsUtils.request(urlPamas, new OnHttpsListener<BaseRes<GameToolsRes>>() {
                @Override
                public void onFailure(int requestType, String errorMsg, int errorCode, Object obj) {
                    // Example: retryCount 3 gives a 1000 ms wait; from retryCount 10 on, each wait
                    // is 5000 ms.
                    long delay = retryCount < 10 ? 1000 : 5000;
                    BgHandler.postDelayed(retryRunnable, delay);
                }

                @Override
                public void onResult(int responseType, BaseRes<GameToolsRes> obj, int resultCode, Object requestType) {
                    BaseRes res = (BaseRes) obj;
                    // Drops any queued retry, because a response has arrived, even if it holds no
                    // tools.
                    BgHandler.handler.removeCallbacks(retryRunnable);
                    // A response without tools changes nothing; when m_types is absent, the
                    // previous categories stay in place.
                    if (res != null && res.response_data != null && ((GameToolsRes) res.response_data).tools != null) {
                        toolsList.clear();
                        toolsList.addAll(new ArrayList<>(((GameToolsRes) res.response_data).tools));
                        if (((GameToolsRes) res.response_data).m_types != null) {
                            mTypesList.clear();
                            mTypesList.addAll(new ArrayList<>(((GameToolsRes) res.response_data).m_types));
                        }
                        // The new configuration is pushed only into the room's current game, and
                        // only when that game is a LittleGameCore.
                        IGame currentGame = KRoomCore.getInstance().currentGame;
                        if (currentGame instanceof LittleGameCore) {
                            LittleGameCore littleGameCore = (LittleGameCore) currentGame;
                            littleGameCore.refreshTools();
                            littleGameCore.sendDelayed(MSG_LOAD_TOOLS_DONE, 0);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void attachView(IGameTypeView igView) {
        // The cast runs on the caller's thread, so a view of the wrong type throws here and never
        // reaches the handler.
        ILittleGameView view = (ILittleGameView) igView;
        // Attaching goes through the queue so the view is set on the main looper, after any
        // messages posted earlier.
        Message msg = Message.obtain(handler, MSG_ATTACH_VIEW, view);
        msg.sendToTarget();
    }

    @Override
    public void detachView() {
        Message msg = Message.obtain(handler, MSG_DETACH_VIEW);
        msg.sendToTarget();
    }

    @Override
    public void refreshInfo() {
    }

    @Override
    public int getGameType() {
        return littleGameType;
    }

    @Override
    public int getStatus() {
        // Reports the tool id as the game's status.
        return gameToolId;
    }

    @Override
    public void destroy() {
        littleGameType = -1;
        gameToolId = -1;
        // Clears the question before the id changes, so pending fetches and retries see a
        // different id and stop.
        questionInfo.reset();
        PKRoomEventDispatch dispatch = PKRoomEventDispatch.getInstance();
        Objects.requireNonNull(dispatch);
        dispatch.gameToolsEvents.remove(this);
        // Also cancels a queued questionRetry; the destroy message is posted after the clear so
        // that it survives.
        handler.removeCallbacksAndMessages(null);
        Message msg = Message.obtain(handler, MSG_DESTROY);
        // After 100 ms the handler detaches the view and empties the queue.
        handler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void setPaused(boolean isPaused) {
        // The flag is boxed into obj and cast back to Boolean in the handler.
        Message msg = Message.obtain(handler, MSG_SET_PAUSED, isPaused);
        msg.sendToTarget();
    }

    @Override
    public void setCountdown(int countdown) {
        Message msg = Message.obtain(handler, MSG_SET_COUNTDOWN);
        msg.arg1 = countdown;
        msg.sendToTarget();
    }

    @Override
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo info) {

    }

    @Override
    public void onRoomChanged(KRoom room) {
        // Room updates that repeat the same type and tool id post nothing.
        if (room.getLittle_game_type() != littleGameType || room.getGame_tool_id() != gameToolId) {
            littleGameType = room.getLittle_game_type();
            gameToolId = room.getGame_tool_id();
            refreshTools();
            sendDelayed(MSG_LOAD_TOOLS_DONE, 0);
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onGameToolUsed(int gameType, int orderNum, JSONObject data) {
        NewUserInfoUtil.getInstance().getUserInfo(gameType, null, null);
        // gameType and orderNum travel as arg1 and arg2 and reach showToolUsed in that order.
        Message.obtain(handler, MSG_GAME_TOOL_USED, gameType, orderNum).sendToTarget();
    }

    @Override
    public void onGameToolResult(int orderId, int questionId, JSONObject data) {
        // Locked so that the reset and id change cannot interleave with handleResult, which writes
        // the question fields under the same lock.
        synchronized (questionInfo) {
            questionInfo.reset();
            questionInfo.id = questionId;
            // The id is set first so that fetchQuestion's own id check passes.
            fetchQuestion(questionId);
        }
		// Posts the question with whatever fields are known; handleResult posts it again once
		// details arrive.
		sendDelayed(MSG_QUESTION_RESULT, 100);
    }

    @Override
    public void onGameToolExpired(int questionId, JSONObject data) {
        synchronized (questionInfo) {
            // The same id keeps its details already fetched; only a new question is refetched.
            if (questionInfo.id != questionId) {
                questionInfo.reset();
                questionInfo.id = questionId;
                fetchQuestion(questionId);
            }
            // The flag also makes handleResult post the time-up message once the details arrive.
            questionInfo.showAnser = true;
        }
		sendDelayed(MSG_QUESTION_TIME_UP, 100);
    }

    // 获取题目信息
    public final void fetchQuestion(int questionId) {
        // A call for any id other than the current one does nothing, so retries end once the
        // question changes.
        if (questionInfo.id == questionId) {
            HashMap<String, Object> urlPamas = ApiUtils.newRequestParams("room.getQuestionInfo");
            urlPamas.put("id", questionId);
            HttpsUtils.request(urlPamas, new OnHttpsListener<BaseRes<GameToolQuestionInfo>>() {

                @Override
                public void onFailure(int requestType, String errorMsg, int errorCode, Object obj) {
                    if (questionInfo.id == questionId) {
                        // Removing first keeps repeated failures from stacking retries; retries
                        // continue every 500 ms while the id is still current.
                        handler.removeCallbacks(questionRetry);
                        handler.postDelayed(questionRetry, 500);
                    }
                }

                @Override
                public void onResult(int responseType, BaseRes<GameToolQuestionInfo> obj, int resultCode, Object requestType) {
                    handleResult((BaseRes) obj);
                }

                public void handleResult(BaseRes result) {
                    // An empty response ends the fetch without a retry.
                    if (result == null || result.response_data == null) {
                        return;
                    }
                    synchronized (questionInfo) {
                        // A response for a question that has since been replaced is discarded.
                        if (questionInfo.id == questionId) {
                            questionInfo.answer = ((GameToolQuestionInfo) result.response_data).answer;
                            questionInfo.type = ((GameToolQuestionInfo) result.response_data).type;
                            questionInfo.name = ((GameToolQuestionInfo) result.response_data).name;
                            questionInfo.desc = ((GameToolQuestionInfo) result.response_data).desc;
                            questionInfo.utime = ((GameToolQuestionInfo) result.response_data).utime;
                            questionInfo.m_type = ((GameToolQuestionInfo) result.response_data).m_type;

                            // 通知页面刷新
                            sendDelayed(MSG_QUESTION_RESULT, 0);
                            if (questionInfo.showAnser) {
                                sendDelayed(MSG_QUESTION_TIME_UP, 0);
                            }
                        }
                    }
                }
            });
        }
    }

    public Runnable questionRetry = new Runnable() {
        @Override
        public void run() {
            // The id is read when the retry runs, and fetchQuestion checks it again.
            fetchQuestion(questionInfo.id);
        }
    };

    public class LittleGameHandler extends Handler {

        public LittleGameHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (MSG_ATTACH_VIEW == msg.what) {
                    // The view is taken from the message before the null check, so attach is the
                    // only message that passes while detached.
                    view = (ILittleGameView) msg.obj;
                }
                if (view == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_ATTACH_VIEW:
                        // 更新小游戏道具
                        view.onAttach();
                        // Pending tool and question messages are removed because the attach step
                        // has just rendered the same state.
                        removeMessages(MSG_LOAD_TOOLS_DONE);
                        view.updateTools(littleGameType, gameToolId, currentTool, new ArrayList<>(selectedMTypes));

                        // 问答更新
                        if (littleGameType == 5 || littleGameType == 6
                                || littleGameType == 4) {
                            removeMessages(MSG_QUESTION_RESULT);
                            view.showQuestion(questionInfo);
                            if (questionInfo.showAnser) {
                                removeMessages(MSG_QUESTION_TIME_UP);
                                view.showAnswer(questionInfo);
                            }
                        }
                        break;
                    case MSG_DESTROY:
                    case MSG_DETACH_VIEW:
                        // Destroy and detach share this path; clearing the queue also cancels
                        // questionRetry.
                        view.onDetach();
                        view = null;
                        removeCallbacksAndMessages(null);
                        break;
                    case MSG_GAME_TOOL_USED:
                        view.showToolUsed(msg.arg1, msg.arg2);
                        break;
                    case MSG_QUESTION_RESULT:
                        // Only types 4, 5 and 6 show questions here.
                        if (littleGameType == 4 || littleGameType == 6 || littleGameType == 5) {
                            view.showQuestion(questionInfo);
                        }
                        break;
                    case MSG_QUESTION_TIME_UP:
                        // The answer is shown on time-up only for type 6.
                        if (littleGameType == 6) {
                            view.showAnswer(questionInfo);
                        }
                        break;
                    case MSG_LOAD_TOOLS_DONE:
                        view.updateTools(littleGameType, gameToolId, currentTool, new ArrayList<>(selectedMTypes));
                        break;
                    case MSG_SET_PAUSED:
                        view.setPaused((Boolean) msg.obj);
                        break;
                    case MSG_SET_COUNTDOWN:
                        view.setCountdown(msg.arg1);
                        break;
                }
            } catch (Exception e) {
                // Any exception from the view is printed and dropped, so one failing message does
                // not stop later ones.
                e.printStackTrace();
            }
        }
    }

    /**
     * True for types 4 through 7.
     */
    public static boolean isQuestionType(int littleGameType) {
        return littleGameType == 4 || littleGameType == 5 ||
                littleGameType == 6 || littleGameType == 7;
    }

    /**
     * Message codes only have to differ from one another within this handler.
     */
    private static final int MSG_ATTACH_VIEW = 100;
    private static final int MSG_DETACH_VIEW = 101;

    private static final int MSG_DESTROY = 102;
    private static final int MSG_GAME_TOOL_USED = 108;
    private static final int MSG_QUESTION_RESULT = 106;
    private static final int MSG_QUESTION_TIME_UP = 107;

    private static final int MSG_LOAD_TOOLS_DONE = 105;

    private static final int MSG_SET_PAUSED = 104;

    private static final int MSG_SET_COUNTDOWN = 103;

    /**
     * When a message of the same kind is queued, the new one is dropped and the queued one's delay
     * stands. Example: a question result queued at 100 ms absorbs a later 0 ms send.
     */
    public void sendDelayed(int what, long delayMs) {
        if (!handler.hasMessages(what)) {
            Message msg = Message.obtain(handler, what);
            handler.sendMessageDelayed(msg, delayMs);
        }
    }

    /**
     * Locked on the instance because it is called both from room updates and from the config
     * response.
     */
    public synchronized void refreshTools() {
        currentTool = null;
        selectedMTypes.clear();
        for (GameToolsRes.ToolsInfo info : toolsList) {
            // The first tool whose game type and tool id both match wins.
            if (info.game_tool_id == gameToolId && info.little_game_type == littleGameType) {
                currentTool = info;
                break;
            }
        }

        // For type 5, m_types lists category ids separated by commas. Example: "2,5" adds the
        // cached categories with m_type 2 and then 5, in that order; an id with no cached category
        // is skipped.
        if (littleGameType == 5) {
            if (currentTool != null && !Utils.isEmpty(currentTool.m_types)) {
                String[] mType = currentTool.m_types.split(",");
                for (String mt : mType) {
                    for (GameToolsRes.MTypesInfo info : mTypesList) {
                        if (Utils.parseIntSafe(mt) == info.m_type) {
                            selectedMTypes.add(info);
                            break;
                        }
                    }
                }
            }
        } else if (littleGameType == 4) {
            // Types 4 and 6 get fixed entries labelled from string resources instead of server
            // categories.
            selectedMTypes.add(new GameToolsRes.MTypesInfo(HSingApplication.getStringRes(R.string.next_question), 1));
        } else if (littleGameType == 6) {
            selectedMTypes.add(new GameToolsRes.MTypesInfo(HSingApplication.getStringRes(R.string.view_answer), 0));
            selectedMTypes.add(new GameToolsRes.MTypesInfo(HSingApplication.getStringRes(R.string.next_question), 1));
        }
    }
}
