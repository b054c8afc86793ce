/*
 * Carries a card game's events (start, bet, hit, stand, deal and per-user states) from the room
 * event dispatcher to an IPoker21View through a main-looper handler. Deal and user-state events
 * are stored in gameInfo and userList before a message is posted, so attaching a view can replay
 * the latest snapshot. Other events travel only in message arguments and are lost while no view is
 * attached. The constructor registers with the dispatcher and destroy unregisters.
 */
package com.km.kroom.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.km.kroom.KRoomCore;
import com.km.kroom.game.internal.IGameTypeView;
import com.km.kroom.game.internal.IPoker21View;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.event.PKRoomPoker21Event;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserStateInfo;
import com.quavovo.hsing.utils.LogUtil;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Poker21Core implements IGame, PKRoomPoker21Event {
	/**
	 * Changed only on the handler's looper; while it is null, every message except attach is
	 * discarded.
	 */
	public IPoker21View view;

	public Handler handler = new Poker21Handler(Looper.getMainLooper());

	/**
	 * Replaced as a whole by each user-state event.
	 */
	public List<UserStateInfo> userList = new ArrayList<>(); // 用户动作信息
	/**
	 * Holds the latest deal, so attach can show it again.
	 */
	public GameInfo gameInfo = new GameInfo();

	public Poker21Core() {
		// 注册事件
		PKRoomEventDispatch dispatch = PKRoomEventDispatch.getInstance();
		Objects.requireNonNull(dispatch);
		// The contains check keeps a listener from being registered twice.
		if (!dispatch.poker21Events.contains(this)) {
			dispatch.poker21Events.add(this);
		}
	}

	@Override
	public void onPoker21Start(int state, int round, JSONObject data) {
		// state and round travel as arg1 and arg2.
		Message.obtain(handler, MSG_GAMER_START, state, round).sendToTarget();
	}

	@Override
	public void onPoker21Bet(String userId, int action, int amount) {
		// userId is a String here, so it rides in obj while action and amount use the int args.
		Message.obtain(handler, MSG_GAMER_BET, action, amount, userId).sendToTarget();
	}

	@Override
	public void onPoker21Deal(int state, int round, int turn, List<KRoomUserInfo> winners, JSONObject data) {
		// Resetting first makes any key missing from data read as 0 and leaves only this deal's
		// winners in players.
		gameInfo.reset();
		gameInfo.state = state;
		gameInfo.round = round;
		gameInfo.turn = turn;
		try {
			// All four reads share one try block, so a value that getInt cannot convert stops the
			// rest. Example: a non-numeric maxScore leaves joinNumbers and winnerZhuma at 0.
			if (data != null && data.has("result")) {
				gameInfo.result = data.getInt("result");
			}
			if (data != null && data.has("maxScore")) {
				gameInfo.maxScore = data.getInt("maxScore");
			}
			if (data != null && data.has("joinNumbers")) {
				gameInfo.joinNumbers = data.getInt("joinNumbers");
			}
			if (data != null && data.has("winnerZhuma")) {
				gameInfo.winnerZhuma = data.getInt("winnerZhuma");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (winners != null) {
			gameInfo.players.addAll(winners);
		}

		Message.obtain(handler, MSG_GAMER_DEAL).sendToTarget();
	}

	@Override
	public void onPoker21Hit(int userId, int state, JSONObject data) {
		// Unlike onPoker21Bet, the user id is an int and fits in arg1.
		Message.obtain(handler, MSG_GAMER_HIT, userId, state).sendToTarget();
	}

	@Override
	public void onPoker21Stand(int userId, int state, JSONObject data) {
		Message.obtain(handler, MSG_GAMER_STAND, userId, state).sendToTarget();
	}

	@Override
	public void attachView(IGameTypeView igView) {
		IPoker21View view = (IPoker21View) igView;
		// 状态为 2 时重置游戏信息及用户状态
		if (gameInfo.state == 2) {
			gameInfo.reset();
			userList.clear();
		}
		// The reset above runs on the caller's thread before this message is queued, so the replay
		// on attach already sees cleared data.
		Message.obtain(handler, MSG_ATTACH_VIEW, view).sendToTarget();
	}

	@Override
	public void detachView() {
		Message.obtain(handler, MSG_DETACH_VIEW).sendToTarget();
	}

	@Override
	public void refreshInfo() {

	}

	@Override
	public int getGameType() {
		// Always reports game type 1 and status 0.
		return 1;
	}

	@Override
	public int getStatus() {
		return 0;
	}

	@Override
	public void destroy() {
		PKRoomEventDispatch dispatch = PKRoomEventDispatch.getInstance();
		Objects.requireNonNull(dispatch);
		dispatch.poker21Events.remove(this);
		Message msg = Message.obtain(handler, MSG_DESTROY);
		// Messages already queued still run first; after 100 ms the view is detached and the queue
		// is emptied.
		handler.sendMessageDelayed(msg, 100);
	}

	@Override
	public void setPaused(boolean isPaused) {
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
		// The whole room rides in obj, but the handler reads only its zhuma value.
		Message.obtain(handler, MSG_UPDATE_ROOM_INFO, room).sendToTarget();
	}

	@Override
	public void onPoker21UserStates(List<UserStateInfo> userStates, JSONObject data) {
		userList.clear();
		if (userStates != null) {
			userList.addAll(userStates);
		}
		Message.obtain(handler, MSG_GAMER_BET_TIP).sendToTarget();
	}

	@Override
	public boolean isEnabled() {
		// Reports this game as not enabled.
		return false;
	}

	public class Poker21Handler extends Handler {

		public Poker21Handler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (MSG_ATTACH_VIEW == msg.what) {
					view = (IPoker21View) msg.obj;
				}
				if (view == null) {
					return;
				}
				switch (msg.what) {
					case MSG_ATTACH_VIEW:
						// 开始-更新游戏界面
						view.onAttach();
						view.updateGame(KRoomCore.getInstance().isRole(0), gameInfo.state, gameInfo.round, gameInfo.turn,
								Collections.unmodifiableList(gameInfo.players),
								gameInfo.result, gameInfo.maxScore, gameInfo.joinNumbers, gameInfo.winnerZhuma);
						// Pending deal and user-state messages are dropped because the attach step
						// has just rendered both.
						removeMessages(MSG_GAMER_DEAL);
						view.updateUserStates(Collections.unmodifiableList(userList), gameInfo.state,
								Collections.unmodifiableList(gameInfo.players));
						removeMessages(MSG_GAMER_BET_TIP);
						break;
					case MSG_DESTROY:
					case MSG_DETACH_VIEW:
						view.onDetach();
						view = null;
						// Clearing the queue also discards any events posted after destroy.
						removeCallbacksAndMessages(null);
						break;
					case MSG_UPDATE_ROOM_INFO:
						view.updateZhuma(((KRoom) msg.obj).getZhuma());
						break;
					case MSG_GAMER_START:
						view.onGameStart(msg.arg1, msg.arg2);
						break;
					case MSG_GAMER_BET:
						view.onBet((String) msg.obj, msg.arg1, msg.arg2);
						break;
					case MSG_GAMER_BET_TIP:
						view.updateUserStates(Collections.unmodifiableList(userList), gameInfo.state,
								Collections.unmodifiableList(gameInfo.players));
						break;
					case MSG_GAMER_DEAL:
						view.updateGame(KRoomCore.getInstance().isRole(0), gameInfo.state, gameInfo.round, gameInfo.turn,
								Collections.unmodifiableList(gameInfo.players),
								gameInfo.result, gameInfo.maxScore, gameInfo.joinNumbers, gameInfo.winnerZhuma);
						break;
					case MSG_GAMER_HIT:
						view.onHit(msg.arg1, msg.arg2);
						break;
					case MSG_GAMER_STAND:
						view.onStand(msg.arg1, msg.arg2);
						break;
					case MSG_SET_PAUSED:
						view.setPaused((Boolean) msg.obj);
						break;
					case MSG_SET_COUNTDOWN:
						view.setCountdown(msg.arg1);
						break;
				}
			} catch (Exception e) {
				// Only the exception message is logged, and handling goes on with the next
				// message.
				LogUtil.error("Poker21Core", e.getMessage());
			}
		}
	}

	private static final int MSG_ATTACH_VIEW = 100;
	/**
	 * Message codes only have to differ from one another within this handler.
	 */
	private static final int MSG_DETACH_VIEW = 108;
	private static final int MSG_DESTROY = 101;
	private static final int MSG_UPDATE_ROOM_INFO = 97;
	private static final int MSG_SET_PAUSED = 98;
	private static final int MSG_SET_COUNTDOWN = 99;
	private static final int MSG_GAMER_START = 104;
	private static final int MSG_GAMER_BET = 107;
	private static final int MSG_GAMER_BET_TIP = 103;
	private static final int MSG_GAMER_HIT = 105;
	private static final int MSG_GAMER_STAND = 106;
	private static final int MSG_GAMER_DEAL = 102; // 发牌

	// 游戏信息
	public static class GameInfo {
		public int state;
		public int round;
		public int turn;
		public int result;
		public int maxScore;
		public int joinNumbers;
		public int winnerZhuma;
		public List<KRoomUserInfo> players = new ArrayList<>();

		public void reset() {
			state = 0;
			round = 0;
			turn = 0;
			result = 0;
			maxScore = 0;
			joinNumbers = 0;
			winnerZhuma = 0;
			players.clear();
		}
	}
}
