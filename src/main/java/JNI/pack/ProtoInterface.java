/*
 * Bridges the native protocol library and the app. A keep-alive thread calls the native keeplive()
 * in a loop, and native code passes JSON strings to callbackProto. A looper thread parses those
 * strings and routes them by callback_type to the login, PK room or talk dispatchers. Login events
 * move to the main thread, where a kick notice can turn off auto-reconnect and any pending relogin
 * timer is cancelled. onLoginSuccess and onLoginFailed keep loginStatus, autoReconnect and
 * retryCount, and a failure calls relogin, which may queue a login on a Timer after a delay that
 * grows with retryCount. start() must run before callbacks are delivered.
 */
package JNI.pack;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.AccountDbHelper;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.event.TalkEventDispatch;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NetworkState;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.net.NetUtil;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoInterface {
	private static ProtoInterface instance = null;

	// main-thread handler for login events
	private static Handler mainHandler = null;

	static {
		// Runs once when the class is first loaded, so the native methods are bound before any
		// instance exists.
		System.loadLibrary("proto-jni");
	}

	private final String tag = "ProtoInterface";
	/**
	 * Counts failed logins since the last successful callback login and picks the backoff in
	 * getRetryDelay.
	 */
	private int retryCount = 0;
	/**
	 * Set when relogin queues a task; the task logs how long it actually waited.
	 */
	private long lastReloginTime = 0;

	/**
	 * Gates relogin and loginWithSavedAccount. Successful or retryable failed logins set it;
	 * logout, a kick notice or a non-retryable error clear it.
	 */
	private boolean autoReconnect = false;
	private LoginStatus loginStatus = LoginStatus.kNoLogin;

	private Timer reloginTimer = null;

	private enum LoginStatus {
		kNoLogin, kLogining, kLogined
	}

	// thread for callback
	private Thread callbackThread;
	private Handler callbackHandler;
	private KeepLiveThread keepLiveThread;

	public native void keeplive();

	public native void releaseKeepLive();

	/**
	 * Calls the native keeplive() about every 10 ms while running is true, and logs any exception
	 * in a pass before continuing. After stop() clears the flag it calls releaseKeepLive() once,
	 * on this thread.
	 */
	class KeepLiveThread extends Thread {
		private boolean running = false;

		@Override
		public void run() {
			while (running) {
				try {
					keeplive();
					Thread.sleep(10);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// release其他资源
			releaseKeepLive();
		}
	}

	public static ProtoInterface getInstance() {
		if (instance == null) {
			synchronized (ProtoInterface.class) {
				if (instance == null) {
					instance = new ProtoInterface();
				}
			}
		}
		return instance;
	}

	private ProtoInterface() {
		// The handler is bound to the main looper, so login events from the callback thread are
		// handled on the UI thread; what 1 is the only code it acts on.
		mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// The timer is cancelled before the event is dispatched, so a relogin queued
					// earlier cannot fire after a login result arrives.
					cancelReloginTimer();
					handleKickNotice((JSONObject) msg.obj);
					LoginEventDispatcher.getInstance().dispatchJson((JSONObject) msg.obj);
				}
			}
		};
	}

	private long getRetryDelay() {
		// Backoff by failure count: 0 gives 0 ms, 1 gives 2 s, 2 gives 10 s, 3 gives 30 s, and 4
		// or more give 60 s. onLoginFailed increments retryCount before calling relogin, so the
		// first failure waits 2 s.
		switch (retryCount) {
		case 0:
			return 0;
		case 1:
			return 2000;
		case 2:
			return 10000;
		case 3:
			return 30000;
		default:
			return 60 * 1000;
		}
	}

	public boolean start() {
		// Each call makes a new keep-alive thread, but the callback thread is only recreated when
		// the previous one is no longer alive.
		keepLiveThread = new KeepLiveThread();
		keepLiveThread.running = true;
		keepLiveThread.start();
		if (callbackThread == null || !callbackThread.isAlive()) {
			callbackThread = new Thread("callback") {
				@Override
				@SuppressLint("HandlerLeak")
				public void run() {
					super.run();
					// Looper.prepare must come before the Handler is created so the handler binds
					// to this thread's queue; messages from callbackProto are then handled here in
					// order.
					Looper.prepare();
					if (callbackHandler == null) {
						callbackHandler = new Handler() {
							@Override
							public void handleMessage(android.os.Message msg) {
								handleCallback((String) msg.obj);
							}
						};
					}
					Looper.loop();
				}
			};
			callbackThread.start();
		}
		return false;
	}

	public void stop() {
		// Quitting the looper ends the callback thread, and nulling the handler makes
		// callbackProto drop further messages.
		if (callbackHandler != null) {
			callbackHandler.getLooper().quit();
			callbackHandler.removeCallbacksAndMessages(null);
			callbackHandler = null;
		}
		if (keepLiveThread != null) {
			// Clearing running lets KeepLiveThread finish its current pass and then call
			// releaseKeepLive().
			keepLiveThread.running = false;
			keepLiveThread = null;
		}
	}

	/**
	 * callback from native code
	 */
	void callbackProto(String msg) {
		// Messages that arrive before the callback thread has created its handler, or after
		// stop(), are dropped without notice.
		if (callbackHandler != null) {
			Message.obtain(callbackHandler, 0, msg).sendToTarget();
		}
	}

	private void handleCallback(String msg) {
		LogUtil.info("callbackProto", msg);
		try {
			JSONObject data = new JSONObject(msg);
			// A missing or non-integer callback_type throws JSONException, which is caught and
			// logged below.
			int callbackType = data.getInt("callback_type");
			switch (callbackType) {
			// Login events go to the main-thread handler, room events to the PK room dispatcher,
			// call events to the talk dispatcher; any other type logs and throws on the callback
			// thread.
			case CallbackType.LOGIN:
				Message.obtain(mainHandler, 1, data).sendToTarget();
				break;
			case CallbackType.KROOM:
				PKRoomEventDispatch.getInstance().dispatchMessage(data);
				break;
			case CallbackType.TALK:
				TalkEventDispatch.getInstance().dispatchRoomMethod(data);
				break;
			default:
				LogUtil.info("ProtoJNI_Callback ", "callback type undefined " + callbackType);
				throw new RuntimeException("xx");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登出
	 */
	public void logout() {
		LogUtil.info(tag, "call logoutRC_jni");
		// Clearing autoReconnect makes later relogin and loginWithSavedAccount calls return at
		// once.
		autoReconnect = false;
		loginStatus = LoginStatus.kNoLogin;

		HSingApplication.getInstance().notifyCount = 0;
		UDateDbHelperManager.getInstance(HSingApplication.getInstance()).closeUserDatabases();
	}

	public boolean isLogined() {
		return loginStatus == LoginStatus.kLogined;
	}

	/**
	 * Only logs the type; neither argument changes any state.
	 */
	public void setNetEnable(int type, int socketProt) {
		LogUtil.info(tag, "setNetEnable " + type);
	}

	/**
	 * handle kick message and set state
	 * 
	 * @param data
	 */
	private void handleKickNotice(JSONObject data) {
		try {
			int code = data.getInt("sub_type");
			int reason = data.getInt("reason");
			// Only sub_type 2 with reason 1 disables auto-reconnect; other login events leave it
			// as it is. Missing fields throw JSONException, which is logged here.
			if (code == 2 && reason == 1) {
				LogUtil.warn(tag, "process kicked !");
				autoReconnect = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onLoginSuccess(boolean isCallbackSuccess, String jsonUserInfo) {

		LogUtil.info(tag, "login succeed.");
		autoReconnect = true;
		HSingApplication.getInstance().setLinkConnected(true);
		loginStatus = LoginStatus.kLogined;
		HSingApplication.getInstance();
		HSingApplication.firstLaunch = true;

		// Only a successful callback login resets the retry backoff and stores the user info JSON;
		// the cache, settings, profile preload and database steps below run either way.
		if (isCallbackSuccess) {
			HSingApplication.getInstance().notifyCount = 1;
			retryCount = 0;
			NewUserInfoUtil.getInstance().saveLoginInfo(jsonUserInfo);
		}
		// loadCacheData
		LoginedSPUtil.getInstance2().loadCacheData();

		LoginedSPUtil.getInstance2().loadSettings();

		// 预加载个人资料
		NewUserInfoUtil.getInstance().getPersonalInfo(null);
		// 准备好UDate数据库
		UDateDbHelperManager.getInstance(HSingApplication.getInstance()).getLoginedDatabase();
	}

	public void onLoginFailed(int errorCode, String errorMsg) {
		LogUtil.info(tag, "login failed. ");

		retryCount++;
		HSingApplication.getInstance().setLinkConnected(false);

		// 不能重连的情况
		if (isLoginAllowed(errorCode)) {
			autoReconnect = true;
		} else {
			autoReconnect = false;
		}
		relogin();
	}

	public static boolean isLoginAllowed(int errorCode) {
		if (!HSingApplication.analyticsEnabled) {
			LogUtil.info("TEST", "not allow Login on AccountLoginActivity ");
			return false;
		}

		// Relogin needs a stored uid and token; a uid of 0 or a null token refuses it.
		if (HSingApplication.getInstance().getUid() == 0 || HSingApplication.getInstance().getToken() == null) {
			LogUtil.info("TEST", "not allow Login uid or token is empty ");
			return false;
		}

		// 401, 402 and 404 are treated as bad credentials and are not retried; any other code, for
		// example 500, is allowed.
		switch (errorCode) {
		case 401:
		case 402:
		case 404:
			LogUtil.info("TEST", "not allow Login account or password is not correct ");
			return false;
		default:
			LogUtil.info("TEST", "allow Login reason " + errorCode);
			return true;
		}
	}

	/**
	 * called when login fails; schedules a delayed relogin.
	 */
	public void relogin() {
		// Nothing is queued unless auto-reconnect is on, analyticsEnabled is set and the active
		// network reports connected.
		if (!autoReconnect || !HSingApplication.analyticsEnabled) {
			return;
		}
		NetworkState state = NetUtil.getActiveNetworkState();
		if (state == null || !state.connected)
			return;
		lastReloginTime = System.currentTimeMillis();
		LogUtil.info("ProtoInterface", "try to relogin " + retryCount);
		// Uses the most recently stored account; with none, no relogin happens.
		GTAccount account = AccountDbHelper.getInstance(HSingApplication.getInstance()).getLatest();
		if (null != account) {
			LogUtil.info("ProtoInterface", "login account " + account.toString());
			autoReconnect = true;
			synchronized (ProtoInterface.class) {
				// Replacing the timer cancels any earlier pending task, so at most one relogin is
				// queued. The class lock matches the one in cancelReloginTimer.
				resetReloginTimer();
				reloginTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						long delta = System.currentTimeMillis() - lastReloginTime;
						LogUtil.info("ProtoInterface", "to last time " + delta);
						String server_host = Constants.gatewayHost;
						String username = account.number;
						String password = account.password;
						NewUserInfo info = NewUserInfoUtil.getInstance().getCurrentUserInfo();
						String token = HSingApplication.getInstance().getToken();
						// The stored number and password are used only when there is no current
						// user with a positive uid plus a non-null token; otherwise the uid and
						// token serve as the credentials.
						if (info != null && info.getUid() > 0 && token != null) {
							LogUtil.info("TEST", "relogin  " + info.uid);
							username = info.uid + "";
							password = token;
						}
						LoginLogoutUtil.login(null, null, 4, username, password);
					}
				}, getRetryDelay());
			}
		}
	}

	/**
	 * Makes the same checks and credential choice as relogin, but logs in at once on the calling
	 * thread instead of through the timer.
	 */
	public void loginWithSavedAccount() {
		if (!autoReconnect || !HSingApplication.analyticsEnabled) {
			return;
		}
		NetworkState state = NetUtil.getActiveNetworkState();
		if (state == null || !state.connected)
			return;

		GTAccount account = AccountDbHelper.getInstance(HSingApplication.getInstance()).getLatest();
		if (null != account) {
			autoReconnect = true;
			synchronized (ProtoInterface.class) {
				String server_host = Constants.gatewayHost;
				String username = account.number;
				String password = account.password;
				NewUserInfo info = NewUserInfoUtil.getInstance().getCurrentUserInfo();
				String token = HSingApplication.getInstance().getToken();
				if (info != null && info.getUid() > 0 && token != null) {
					LogUtil.info("TEST", "relogin  " + info.uid);
					username = info.uid + "";
					password = token;
				}
				LoginLogoutUtil.login(null, null, 4, username, password);
			}
		}
	}

	public void scheduleRelogin() {
		Random r = new Random();
		// The delay is 0 to 29 milliseconds, since postDelayed takes milliseconds; the login then
		// runs on the main thread.
		int delay = r.nextInt(30);
		mainHandler.postDelayed(new Runnable() {
			public void run() {
				loginWithSavedAccount();
			}
		}, delay);
	}

	private void cancelReloginTimer() {
		synchronized (ProtoInterface.class) {
			if (null != reloginTimer) {
				// cancel stops the timer thread and drops pending tasks, so a new Timer is needed
				// afterwards, which resetReloginTimer provides.
				reloginTimer.cancel();
				reloginTimer.purge();
				reloginTimer = null;
			}
		}
	}

	private void resetReloginTimer() {
		cancelReloginTimer();
		reloginTimer = new Timer();
	}

}
