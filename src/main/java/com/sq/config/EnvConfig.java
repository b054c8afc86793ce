/*
 * Holds the app's current area configuration in the static field currentInfo and rebuilds
 * area-dependent state around it. A config list is fetched from the pre-server with
 * requestAreaList, or restored from preferences by autoLoginAreaConfig. The chosen entry goes
 * through applyAreaConfig, which on an area change clears user caches, switches the app locale and
 * languageType, and reloads paths, preferences and remote app settings. For every new instance it
 * also reinitializes the IM SDK with a context that keeps its data separate per area. getAreaType
 * and getLanguageCode read currentInfo, so they only reflect an area once one of those setters has
 * run.
 */
package com.sq.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import common.app.util.helper.LabelTextBinder;

import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.sq.record.ui.activity.RecordActivity;
import com.sq.utils.EmulatorCheck;
import com.sq.utils.UIHandler;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.ui.face.FaceManager;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.CountryManager;
import com.quavovo.hsing.utils.DrawGiftDownLoadUtil;
import com.quavovo.hsing.utils.FaceDownLoadUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.LocalUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.utils.WorksPlayCache;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.Downloader;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnvConfig {
	/**
	 * Stays false until the background check started by detectEmulatorAsync finishes, and also
	 * stays false if that check throws.
	 */
	public static boolean isEmulator;

	public static void detectEmulatorAsync() {
		// getAndSet lets only the first call schedule the check; later calls do nothing, even
		// while it is still running.
		if (!initStarted.getAndSet(true)) {
			ThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						isEmulator = EmulatorCheck.isEmulator(HSingApplication.getInstance());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Compares the lower-cased code from getAreaCode with "0", so a missing code, which becomes
	 * "unknown", counts as non-default.
	 */
	public static boolean isDefaultArea() {
		return "0".equals(getAreaCode());
	}

	/**
	 * Does nothing while currentInfo is null, so the first applyAreaConfig clears nothing.
	 * Otherwise it cancels downloads, empties caches, stores null as the saved config, releases
	 * preference handles and closes the helper databases.
	 */
	public static synchronized void clearUserCaches() {
		if (currentInfo != null) {
			Downloader.getInstance().cancelAll();
			WorksPlayCache.getInstance().clearCache();
			GlobalSpUtil.getInstance().saveEvnConfig(null);
			try {
				// The face groups are built again on their next use.
				FaceManager.getGroups().clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The room type list is emptied in place; a null list is skipped.
			ArrayList<RoomTypeItem> mRoomTypeItemList = SquareManger.getInstance().getRoomTypes();
			if (mRoomTypeItemList != null) {
				mRoomTypeItemList.clear();
			}
			NewUserInfoUtil.getInstance().clear();
			PublicSPUtil.getInstance().releasePrefs();
			LoginedSPUtil.getInstance2().releasePrefs();
			UDateDbHelperManager.getInstance(HSingApplication.getInstance()).closeAll();
		}
	}

	/**
	 * Prefers currentInfo, then falls back to the saved config, so it can answer before
	 * applyAreaConfig runs. An empty or blank code becomes "unknown", and the result is
	 * lower-cased.
	 */
	public static String getAreaCode() {
		String code = "";
		if (currentInfo != null) {
			code = currentInfo.areaCode;
		} else {
			EnvConfigInfo cfg = GlobalSpUtil.getInstance().getEvnConfig();
			if (cfg != null) {
				code = cfg.areaCode;
			}
		}
		if (TextUtils.isEmpty(code) || code.trim().length() == 0) {
			code = "unknown";
		}
		return code.toLowerCase();
	}

	/**
	 * Unlike getAreaCode this has no fallback to the saved config: with no currentInfo it returns
	 * 0, which callers treat like area type 0.
	 */
	public static int getAreaType() {
		if (currentInfo != null) {
			return Utils.parseIntSafe(currentInfo.areaCode);
		}
		return 0;
	}

	/**
	 * Returns an empty string before any config is applied. Otherwise area types 1, 2 and 3 map to
	 * "vi", "in" and "ar", and everything else maps to "zh", the same table applyAreaConfig uses
	 * to pick the locale.
	 */
	public static String getLanguageCode() {
		if (currentInfo == null) {
			return "";
		}
		switch (EnvConfig.getAreaType()) {
			case 1:
				return "vi";
			case 2:
				return "in";
			case 3:
				return "ar";
		}
		return "zh";
	}

	/**
	 * Builds the preArea.getServer request with up to three hints, each added only when non-empty:
	 * the SIM country as "sms", a country as "ipCountry", and the app locale's country as
	 * "langueCountry".
	 */
	public static HashMap<String, Object> getRequestParams() {
		HashMap<String, Object> params = LabelTextBinder.newParams("action", "preArea.getServer");
		TelephonyManager tm = (TelephonyManager) HSingApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			String sms = tm.getSimCountryIso();
			if (!TextUtils.isEmpty(sms)) {
				params.put("sms", sms.toLowerCase());
			}
			// CDMA phones take ipCountry from the home operator system property, read by
			// reflection; other phone types use the network country.
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				String tmpNumeric = null;
				try {
					@SuppressLint("PrivateApi")
					Class<?> systemProperties = Class.forName("android.os.SystemProperties");
					Method get = systemProperties.getMethod("get", String.class);
					tmpNumeric = (String) get.invoke(systemProperties, "ro.cdma.home.operator.numeric");;
					// The first three digits are the mobile country code, so a value starting with
					// 310 gives "US". A null, short or non-numeric value throws, is caught, and
					// leaves ipCountry unset.
					tmpNumeric = tmpNumeric.substring(0, 3);
					int mcc = Integer.parseInt(tmpNumeric);
					// map the CDMA home mobile country code to a country code
					switch (mcc) {
						case 204:
							tmpNumeric = "NL";
							break;
						case 232:
							tmpNumeric = "AT";
							break;
						case 247:
							tmpNumeric = "LV";
							break;
						case 255:
							tmpNumeric = "UA";
							break;
						case 262:
							tmpNumeric = "DE";
							break;
						case 283:
							tmpNumeric = "AM";
							break;
						case 310:
						case 311:
						case 312:
						case 316:
							tmpNumeric = "US";
							break;
						case 330:
							tmpNumeric = "PR";
							break;
						case 414:
							tmpNumeric = "MM";
							break;
						case 434:
							tmpNumeric = "UZ";
							break;
						case 450:
							tmpNumeric = "KR";
							break;
						case 455:
							tmpNumeric = "MO";
							break;
						case 460:
							tmpNumeric = "CN";
							break;
						case 619:
							tmpNumeric = "SL";
							break;
						case 634:
							tmpNumeric = "SD";
							break;
						// Codes not in the table leave ipCountry unset. Values from this table are
						// upper case, unlike the lower-cased network country used below.
						default:
							tmpNumeric = null;
							break;
					}
				} catch (Exception e) {
					tmpNumeric = null;
				}
				if (!TextUtils.isEmpty(tmpNumeric)) {
					params.put("ipCountry", tmpNumeric);
				}

			} else {
				sms = tm.getNetworkCountryIso();
				if (!TextUtils.isEmpty(sms)) {
					params.put("ipCountry", sms.toLowerCase());
				}

			}
		}
		Locale locale = LocalUtil.getLocale();
		String country = locale.getCountry();
		if (!TextUtils.isEmpty(country)) {
			params.put("langueCountry", country.toLowerCase());
		}
		// Logged before getLoginParams adds the account and token, so the log shows only the
		// location hints.
		LogUtil.debug("EnvConfig", Utils.formatString("getReqParams =%s", JsonParser.toJson(params)));
		return params;
	}

	/**
	 * Adds the account, login type and password on top of the base request params; the password is
	 * sent under the "token" key.
	 */
	public static HashMap<String, Object> getLoginParams(String username, int loginType, String password) {
		HashMap<String, Object> params = getRequestParams();
		params.put("account", username);
		params.put("type", Integer.valueOf(loginType));
		params.put("token", password);
		return params;
	}

	public static int getUserZone() {
		// Reads the field once so that the null check and the returned value come from the same
		// object even if currentInfo is replaced meanwhile; gives 0 when nothing is applied.
		EnvConfigInfo info = currentInfo;
		return info == null ? 0 : info.user_zone;
	}

	/**
	 * result is true only when at least one config came back. Every call in this class passes a
	 * non-null list and hands flag back unchanged.
	 */
	public interface OnAreaConfigCallBack {
		void onAreaConfigResult(boolean result, List<EnvConfigInfo> configs, Object flag);
	}

	public static void requestAreaList(final OnAreaConfigCallBack callBack, boolean forceRequest, HashMap<String, Object> reqParam, final Object flag) {
		// Goes to the network when forced or when no config is applied yet; otherwise it answers
		// synchronously with a one-item list holding currentInfo. A null reqParam falls back to
		// getRequestParams.
		if (forceRequest || currentInfo == null) {
			HttpsUtils.request(Constants.preServerUrl, reqParam == null ? getRequestParams() : reqParam, 0, new OnHttpsListener<BaseRes<List<EnvConfigInfo>>>() {
				@Override
				public void onFailure(int reqCode, String error, int method, Object url) {
					callBack.onAreaConfigResult(false, new ArrayList(), flag);
				}

				@Override
				public void onResult(int reqCode, BaseRes<List<EnvConfigInfo>> transRes, int method, Object requestUrlOrParams) {
					BaseRes res = transRes;
					// A null or empty response_data is reported as a failure with an empty list; a
					// non-empty one is copied into a new list.
					if (res.response_data != null && ((List) res.response_data).size() > 0) {
						callBack.onAreaConfigResult(true, new ArrayList((Collection) res.response_data), flag);
					} else {
						callBack.onAreaConfigResult(false, new ArrayList(), flag);
					}
				}
			}, null, true);
		} else {
			ArrayList<EnvConfigInfo> configs = new ArrayList();
			configs.add(currentInfo);
			callBack.onAreaConfigResult(true, configs, flag);
		}
	}

	/**
	 * Synchronized on the class, like clearUserCaches, so clearing caches, replacing currentInfo
	 * and reinitializing the SDKs run as one step with respect to each other.
	 */
	public static synchronized void applyAreaConfig(@NonNull EnvConfigInfo info) {
		// Passing the same instance again does nothing. A different instance with the same area
		// code skips the area-change work but still reapplies constants and reinitializes the IM
		// SDK.
		if (currentInfo == info) {
			return;
		}
		boolean areaChanged = currentInfo == null || !currentInfo.areaCode.equals(info.areaCode);
		if (areaChanged) {
			// Must run while currentInfo still holds the old config, because clearUserCaches does
			// nothing when it is null.
			clearUserCaches();
		}
		currentInfo = info;
		if (info != null) {
			if (areaChanged) {
				// Picks the language from the new area type and changes the app locale only when
				// the language differs, keeping country and variant; for example, area type 1 on a
				// zh_TW locale becomes vi_TW.
				Locale locale = LocalUtil.getLocale();
				String lc = "zh";
				switch (getAreaType()) {
					case 1:
						lc = "vi";
						break;
					case 2:
						lc = "in";
						break;
					case 3:
						lc = "ar";
						break;
					default:
						break;
				}
				if (!lc.equalsIgnoreCase(locale.getLanguage())) {
					locale = new Locale(lc, locale.getCountry(), locale.getVariant());
					LocalUtil.setLocale(HSingApplication.getInstance(), locale, false);
				}
				setLanguageType(locale);
				// Read after the locale switch so that the app name comes from the new language's
				// resources.
				Constants.appName = HSingApplication.getStringRes(R.string.app);
			}

			Constants.applyEnvConfig(info);
			int imAppId = currentInfo.imAppId;
			// The IM SDK is shut down first so it can be initialized again with the new app id and
			// the area-wrapped context.
			V2TIMManager.getInstance().unInitSDK();
			V2TIMSDKConfig config = new V2TIMSDKConfig();
			config.setLogLevel(0);
			// keeps the IM SDK's files, preferences and databases separate per area
			V2TIMManager.getInstance().initSDK(new ContextWrapper(HSingApplication.getInstance()){
				@Override
				public SharedPreferences getSharedPreferences(String name, int mode) {
					// The default area keeps plain names, and other areas prefix the name with the
					// area code: area "1" turns "imsdk" into "1_imsdk". getAreaCode is read on
					// each call, so names follow the area current at that moment.
					if (isDefaultArea()) {
						return super.getSharedPreferences(name, mode);
					}

					String wrapName =
							name.charAt(0) == File.separatorChar
									? (name.substring(0, name.lastIndexOf(File.separatorChar))
									+ File.separator
									+ getAreaCode()
									+ "_"
									+ name.substring(name.lastIndexOf(File.separatorChar)))
									: getAreaCode() + "_" + name;
					return super.getSharedPreferences(wrapName, mode);
				}

				@Override
				public SQLiteDatabase openOrCreateDatabase(
						String name,
						int mode,
						SQLiteDatabase.CursorFactory factory,
						DatabaseErrorHandler errorHandler) {
					// Databases follow the same area-prefix rule as preferences.
					if (isDefaultArea()) {
						return super.openOrCreateDatabase(name, mode, factory, errorHandler);
					}

					String wrapName =
							name.charAt(0) == File.separatorChar
									? (name.substring(0, name.lastIndexOf(File.separatorChar))
									+ File.separator
									+ getAreaCode()
									+ "_"
									+ name.substring(name.lastIndexOf(File.separatorChar)))
									: getAreaCode() + "_" + name;
					return super.openOrCreateDatabase(wrapName, mode, factory, errorHandler);
				}

				@Override
				public File getFilesDir() {
					if(isDefaultArea()){
					    return super.getFilesDir();
                    }
					// Non-default areas get a subdirectory named by the area code, such as
					// files/1; new File only names the path and does not create it.
					return new File(super.getFilesDir(), getAreaCode());
				}

				@Override
				public File getCacheDir() {
					if(isDefaultArea()){
						return super.getCacheDir();
					}
					return new File(super.getCacheDir(), getAreaCode());
				}

				@Override
				public File getExternalFilesDir(String type) {
					if(isDefaultArea()){
						return super.getExternalFilesDir(type);
					}
					return new File(super.getExternalFilesDir(type), getAreaCode());
				}

				@Override
				public File getExternalCacheDir() {
					if(isDefaultArea()){
						return super.getExternalCacheDir();
					}
					return new File(super.getExternalCacheDir(), getAreaCode());
				}

				@Override
				public Context getApplicationContext() {
					return super.getApplicationContext();
				}
			}, imAppId, config, new V2TIMSDKListener() {
				@Override
				public void onConnectFailed(int i, String s) {
					super.onConnectFailed(i, s);
					Log.i("imSdk", "onConnectFailed");
					// A failed connection only marks IM as logged out; nothing here retries.
					ImUtil.getInstance().loggedIn = false;
				}

				@Override
				public void onKickedOffline() {
					super.onKickedOffline();
					Log.i("imSdk", "onKickedOffline");
					// Being kicked offline logs the whole app user out.
					LoginLogoutUtil.logout();
				}

				@Override
				public void onUserSigExpired() {
					super.onUserSigExpired();
					ImUtil.getInstance().loggedIn = false;
					Log.i("imSdk", "onUserSigExpired");
					// An expired signature triggers a fresh IM login with the app's stored uid and
					// token.
					ImUtil.getInstance().login(HSingApplication.getInstance().getUid(), HSingApplication.getInstance().getToken());
				}
			});

			// Set for every applied config, not only on an area change.
			AgoraImpl.appId = currentInfo.agoraAppId;
			ReportUtil.appName = info.reportAppName;

			// These steps run after currentInfo is replaced, so paths, preferences, values and the
			// app config request all use the new area.
			if (areaChanged) {
				FileUtil.setLocalPath();
				PublicSPUtil.getInstance().releasePrefs();
				PublicSPUtil.getInstance().initPrefs();
				LoginedSPUtil.getInstance2().releasePrefs();
				ValuesUtil.getInstance().reload();
				UDateDbHelperManager.getInstance(HSingApplication.getInstance()).closeAll();
				fetchAppConfig();
				LyricsPicConfig.preloadLyricsPics();
			}
		}
	}

	/**
	 * Written by applyAreaConfig and directly by the login response in autoLoginAreaConfig; it
	 * stays null until one of them runs.
	 */
	public static EnvConfigInfo currentInfo;

	/**
	 * Sends app.getConfig and does all parsing in onTransformRes. onResult and onFailure are
	 * empty, so errors are dropped silently.
	 */
	public static void fetchAppConfig() {
		HttpsUtils.request(LabelTextBinder.newParams("action", "app.getConfig"), new OnHttpsListener<String>() {
			@Override
			public void onResult(int reqCode, String transRes, int method, Object requestUrl) {

			}

			public void onFailure(int reqCode, String error, int method, Object requestUrl) {
			}

			public String onTransformRes(Response response, boolean ignoreCache) throws IOException, NoSuchAlgorithmException, JSONException {
				String body = super.onTransformRes(response, ignoreCache);
				// One try wraps the whole loop, so a bad entry, such as one missing "key" or
				// "value", stops processing of every entry after it, while earlier entries stay
				// applied.
				try {
					JSONObject json = new JSONObject(body);
					if (JSONUtil.isSuccess(json)) {
						JSONArray jsonArray = json.getJSONArray("response_data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jSon = jsonArray.getJSONObject(i);
							String key = jSon.getString("key");
							if ("android_draw_gift".equals(key)) {
								DrawGiftDownLoadUtil.getInstance().refresh(jSon.getString("value"), false);
							} else if ("Android_Face_svga".equals(key)) {//表情下载
								FaceDownLoadUtil.getInstance().refresh(jSon.getString("value"), false);
							} else if ("Android".equals(key)) {
								ValuesUtil.getInstance().update(jSon.getString("value"));
							} else if ("reportCnt".equals(key)) {
								ReportUtil.reportCount = Utils.parseIntSafe(jSon.getString("value"));
							} else if ("reportDuration".equals(key)) {
								// The value is multiplied by 1000, so "30" becomes 30000.
								ReportUtil.reportDuration = Utils.parseIntSafe(jSon.getString("value")) * 1000;
							} else if ("face2FaceSwitch".equals(key)) {
								// optInt gives 0 when the value is missing or not a number.
								HSingApplication.getInstance().face2FaceSwitch = jSon.optInt("value");
							} else if ("videoChatSwitch".equals(key)) {
								HSingApplication.getInstance().videoChatSwitch = jSon.optInt("value");
							} else if ("bottle_default_model".equals(key)) {
								// Defaults to 1 when the value is missing or not a number.
								RecordActivity.startTab = jSon.optInt("value", 1);
							} else if ("QrCode".equals(key)) {
								String url = jSon.getString("value");
								// The file name is the area code joined to "qr_code_url.png", for
								// example "1qr_code_url.png", so each area keeps its own QR image.
								Downloader.getInstance().download(url, currentInfo.areaCode + "qr_code_url.png", FileUtil.qrCodePath(), null);
							}
						}
					}
				} catch (Exception e) {
				}

				// The body is returned unchanged, whatever the parsing did.
				return body;
			}
		});
	}

	/**
	 * Restores the saved config and account for a silent login. A missing or unavailable config,
	 * or no account with a password, reports failure. Otherwise the saved config is applied and
	 * success is reported before the login request is sent.
	 */
	public static void autoLoginAreaConfig(final OnAreaConfigCallBack callBack) {
		final EnvConfigInfo info = GlobalSpUtil.getInstance().getEvnConfig();
		if (info == null || !info.isAvailable()) {
			// The callback always runs on the main thread: directly when the caller is already
			// there, otherwise posted through UIHandler.
			if (Utils.isMainThread()) {
				callBack.onAreaConfigResult(false, new ArrayList(), "");
			} else {
				UIHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onAreaConfigResult(false, new ArrayList(), "");
					}
				});
			}
		} else {
			final GTAccount acc = GlobalSpUtil.getInstance().getLatestAccount();
			if (acc == null || TextUtils.isEmpty(acc.password)) {
				if (Utils.isMainThread()) {
					callBack.onAreaConfigResult(false, new ArrayList(), "");
				} else {
					UIHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onAreaConfigResult(false, new ArrayList(), "");
						}
					});
				}
			} else {
				int loginType = acc.loginType;
				// A stored login type of 0 is sent as 1.
				if (loginType == 0) {
					loginType = 1;
				}

				// Applied synchronously so that currentInfo is set before the callback runs.
				applyAreaConfig(info);

				final List<EnvConfigInfo> cfgs = new ArrayList();
				cfgs.add(info);
				if (Utils.isMainThread()) {
					callBack.onAreaConfigResult(true, cfgs, "");
				} else {
					UIHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onAreaConfigResult(true, cfgs, "");
						}
					});
				}
				// Replaces currentInfo with the response entry whose area code matches the saved
				// one. It is assigned directly, not through applyAreaConfig, so locale, SDKs and
				// caches are not rebuilt; a failure or no match keeps the saved config.
				HttpsUtils.request(Constants.preServerUrl, getLoginParams(acc.number, loginType, acc.password), 0, new OnHttpsListener<BaseRes<List<EnvConfigInfo>>>() {
					@Override
					public void onFailure(int reqCode, String error, int method, Object requestUrl) {

					}

					@Override
					public void onResult(int reqCode, BaseRes<List<EnvConfigInfo>> transRes, int method, Object requestUrl) {
						BaseRes res = transRes;
						if (res.response_data != null && ((List) res.response_data).size() > 0) {
							for (Object item : (List) res.response_data) {
								EnvConfigInfo cfg = (EnvConfigInfo) item;
								if (info.areaCode.equals(cfg.areaCode)) {
									currentInfo = cfg;
									break;
								}
							}
						}
					}
				}, null, true);
			}
		}
	}

	/**
	 * Set by setLanguageType from the app locale and read by UICompat: 1 for vi, 2 for in, 3 for
	 * ar, 0 for any other language.
	 */
	public static volatile int languageType;
	/**
	 * Flipped to true by the first detectEmulatorAsync call.
	 */
	public static AtomicBoolean initStarted = new AtomicBoolean(false);

	/**
	 * Lower-cases the locale language before matching, so case does not matter; any language other
	 * than vi, in or ar yields 0.
	 */
	public static void setLanguageType(final Locale loc) {
		String lang = loc.getLanguage().toLowerCase();
		if ("vi".equals(lang)) {
			languageType = 1;
		} else if ("in".equals(lang)) {
			languageType = 2;
		} else if ("ar".equals(lang)) {
			languageType = 3;
		} else {
			languageType = 0;
		}
	}
}
