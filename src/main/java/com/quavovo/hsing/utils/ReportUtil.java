/*
 * Sends analytics reports to the report server. Clicks are counted per id in a shared map, where
 * each id keeps its latest timestamp and a running count; the map goes out as one
 * "user_click_event" batch and is cleared once the summed counts reach reportCount, or whenever
 * the periodic flushTask set up by scheduleFlush finds it non-empty. sendLog wraps any payload
 * with app, user, device and network details before posting it. The other methods send push
 * receipt, click and locate reports and share reports as GET requests whose replies are only
 * logged.
 */
package com.quavovo.hsing.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtil {

	/**
	 * Zero until set (by the app config or setThreshold), so every click then flushes immediately.
	 */
	public static int reportCount;
	/**
	 * Milliseconds between flushes of the pending clicks.
	 */
	public static int reportDuration;
	/**
	 * The app name the server's config gives for reports; the app's own name until then.
	 */
	public static String appName;
	/**
	 * Keyed by the click id as a string; each value holds id, _t and num. Null until the first
	 * recordClick.
	 */
	private static HashMap<String, JSONObject> pendingEvents;
	/**
	 * Created by the first scheduleFlush, bound to that caller's looper, so flushTask always runs
	 * on that thread.
	 */
	private static Handler handler;

	/**
	 * Example: with reportCount 3, clicking id 5 twice leaves {"id":5,"num":2}; one click on id 7
	 * brings the sum to 3, so both entries are sent as one batch and the map is emptied.
	 */
	public static void recordClick(int id) {
		try {
			if (pendingEvents == null) {
				pendingEvents = new HashMap<String, JSONObject>();
			}
			JSONObject info = new JSONObject();
			info.put("id", id);
			info.put("_t", System.currentTimeMillis());
			// The old count is carried into a fresh object that replaces the entry, so _t always
			// holds the latest click time for that id.
			if (pendingEvents.containsKey(id + "")) {
				JSONObject tmp = pendingEvents.get(id + "");
				int num = (Integer) tmp.remove("num");
				info.put("num", ++num);
			} else {
				info.put("num", 1);
			}
			pendingEvents.put(id + "", info);
			// threshold pending reached
			if (countPending() >= reportCount) {
				// The batch body is {"item":[...]}, with one element per distinct id.
				JSONObject data = new JSONObject();
				JSONArray arr = new JSONArray();
				Iterator<String> iterator = pendingEvents.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					arr.put(pendingEvents.get(key));
				}
				data.put("item", arr);
				sendLog("user_click_event", data.toString());
				pendingEvents.clear();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums num over all entries, so it counts clicks rather than distinct ids.
	 */
	private static int countPending() {
		int count = 0;
		try {
			Iterator<String> iterator = pendingEvents.keySet().iterator();
			while (iterator.hasNext()) {
				JSONObject object = pendingEvents.get(iterator.next());
				count += object.getInt("num");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}


	/**
	 * If a JSON put fails, the error is printed and the request still goes out with the fields
	 * added so far.
	 */
	public static void sendLog(String type, String data) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("appname", appName != null ? appName : HSingApplication.getStringRes(R.string.report_app_name));
			obj.put("platform", "android");
			obj.put("uid", HSingApplication.getInstance().getUid() + "");
			obj.put("ctime", DateUtil.formatDateTime(System.currentTimeMillis()));
			obj.put("oversion", Build.VERSION.RELEASE);
			obj.put("pversion", PkgUtil.getVersionName(HSingApplication.getInstance()));
			obj.put("deviceid", DeviceUtil.getDeviceId(HSingApplication.getInstance()));
			obj.put("logname", type);
			obj.put("logintype", String.valueOf(HSingApplication.getInstance().launchFlags));
			obj.put("account", HSingApplication.getInstance().userKey);
			NetworkState networkState = NetUtil.getActiveNetworkState();
			String net;
			if (networkState != null) {
				// Network type 2 is labelled mobile and any other type wifi; with no active
				// network the field is an empty string.
				net =  (networkState.type == 2) ? "mobile" : "wifi";
			} else {
				net = "";
			}
			obj.put("net", net);
			obj.put("info", "system:" +
					"Android " + Build.VERSION.RELEASE + "," +
					"brand:" + Build.BRAND + "," +
					"model:" + Build.MODEL);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The response is only logged; nothing is retried or reported back to the caller.
		HttpsUtils.sendEntityRequest(Constants.reportSingleUrl, obj.toString(), null, new HttpsUtils.OnHttpsProgressListener() {
			@Override
			public void onProgressStart() {
			}

			@Override
			public void onResult(int resCode, String content, int sn, Object extraData) {
				LogUtil.error("reportSingleData", "--resCode:"+resCode+"--content:"+content);
			}

			@Override
			public void onProgressUpdate(long current, long count) {
			}
		}, 0, null);
	}

	/**
	 * Sends the text of a log file as a report of the given type.
	 */
	public static void reportFile(String type, File file) {
		sendLog(type, FileUtil.readFileContent(file));
	}

	public static void setThreshold(int num){
		ReportUtil.reportCount = num;
	}

	/**
	 * tmCycle is in seconds: 30 becomes 30000 ms. Removing the pending task first means repeated
	 * calls restart the timer instead of stacking several flush loops.
	 */
	public static void scheduleFlush(int tmCycle){
		ReportUtil.reportDuration = tmCycle * 1000;
		if (null == handler) {
			handler = new Handler(Looper.myLooper());
		}
		handler.removeCallbacks(flushTask);
		handler.postDelayed(flushTask, ReportUtil.reportDuration);
	}

	/**
	 * Flushes all pending clicks and reschedules itself every reportDuration, on the handler's
	 * thread.
	 */
	private static Runnable flushTask = new Runnable() {
		@Override
		public void run() {
			try {
				// If no click has been recorded yet the map is still null; the resulting exception
				// is caught, so the task still reschedules itself below.
				if (pendingEvents.size() > 0) {
					JSONObject data = new JSONObject();
					JSONArray arr = new JSONArray();
					Iterator<String> iterator = pendingEvents.keySet().iterator();
					while (iterator.hasNext()) {
						JSONObject o = pendingEvents.get(iterator.next());
						arr.put(o);
					}
					data.put("item", arr);
					sendLog("user_click_event", data.toString());
					pendingEvents.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reposts unconditionally, so once scheduled the flush loop keeps running on the
			// handler thread.
			handler.postDelayed(this, reportDuration);
		}
	};

	/**
	 * Each of the three push reports sends the given seq and the current uid to its own URL.
	 */
	public static void reportPushReceive(String watch){
		HashMap<String, Object> params = new HashMap<>();
		params.put("seq", watch);
		params.put("uid", HSingApplication.getInstance().getUid());
		HttpsUtils.sendRequest(Constants.revReportUrl, "",
				HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
					@Override
					public void onResult(int resCode, String content, int sn, Object extraData) {
						LogUtil.error("reportPushReceive:", content);
					}
				}, 0, null);
	}


	public static void reportPushClick(String watch) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("seq", watch);
		params.put("uid", HSingApplication.getInstance().getUid());
		HttpsUtils.sendRequest(Constants.clickReportUrl, "",
				HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
					@Override
					public void onResult(int resCode, String content, int sn, Object extraData) {
						LogUtil.error("reportPushClick:", content);
					}
				}, 0, null);
	}

	public static void reportPushLocate(String watchTab){
		HashMap<String, Object> params = new HashMap<>();
		params.put("seq", watchTab);
		params.put("uid", HSingApplication.getInstance().getUid());
		HttpsUtils.sendRequest(Constants.locateReportUrl, "",
				HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
					@Override
					public void onResult(int resCode, String content, int sn, Object extraData) {
						LogUtil.error("reportPushLocate:", content);
					}
				}, 0, null);
	}


	/**
	 * A room share is a share click with usid 0, so no usid parameter is sent.
	 */
	public static void reportRoomShare(int rid, int type, int touid, String app, int shareAppId){
		reportShareClick(rid, type, touid, 0, app, shareAppId);
	}

	/**
	 * Reports a share of a room (rid) or a song (usid) to an app; zero ids are left out.
	 */
	public static void reportShareClick(int rid, int type, int touid, int usid, String app, int shareAppId){
		HashMap<String, Object> params = new HashMap<>();
		String action = "room.shareReport";
		params.put("action", action);
		params.put("token",  HSingApplication.getInstance().getToken());
		params.put("type", type);
		if(rid != 0){
			params.put("rid", rid);
		}
		if(touid != 0){
			params.put("touid", touid);
		}
		if(usid != 0){
			params.put("usid", usid);
		}
		params.put("app", app);
		// The share app id is sent under the key "resCode".
		params.put("resCode", shareAppId);

		HttpsUtils.sendRequest(Constants.indexPhpUrl, action,
				HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
					@Override
					public void onResult(int resCode, String content, int sn, Object extraData) {
						LogUtil.error("reportPushLocate:", content);
					}
				}, 0, null);

	}
}
