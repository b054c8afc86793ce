/*
 * Shows a web page in a WebView, taking the start URL from the launching intent, filling its
 * placeholders and choosing a user agent by host before each load. Links the page follows are not
 * loaded by the WebView itself: handleUrl either opens a native screen for special schemes or
 * loads the address again through loadUrlWithAgent. Page script reaches native code through the
 * JSInterface bridge, whose methods sign requests, use the clipboard, start other screens or close
 * this one. File picks from the page are held as pending callbacks and answered once, from the
 * pick dialog's cancel or from onActivityResult, according to chooserMode. A login result from
 * onLoginStatus is passed through a weakly bound handler, which either opens the main screen or
 * shows an error.
 */
package com.quavovo.hsing.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.leadsinger.ui.activity.LeadSingerMainActivity;
import com.km.leadsinger.ui.activity.LeadSingerVoiceActivity;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.interfaces.OnCancleListener;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.StringUtil;
import com.quavovo.hsing.utils.AndroidBug5497Workaround;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ChooseCheckPicUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.MD5Utils;
import com.quavovo.hsing.utils.PkgUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SignInManager;
import com.quavovo.hsing.utils.SignKeyUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.UriUitl;
import com.quavovo.hsing.utils.net.HttpUtil;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the back and forward buttons and, as an ILoginEvent, for login results;
 * subclasses change its behavior through share2, onShareFamily, the page hooks, handleUrl and
 * onInputStateChanged.
 */
public class BaseWebViewActivity extends BasicUmengReportActivity implements
		View.OnClickListener, ILoginEvent{
	/**
	 * Started once in onSetupFinished and stopped at the end of every page load.
	 */
	protected LoadingDialogView loadingView;
	protected WebView webView;
	/**
	 * Start URL after placeholder substitution and the https rewrite; isHomePage compares against
	 * it, handleBack reloads it, and reportPageEnd inspects it.
	 */
	protected String url;
	/**
	 * Read from the intent, defaulting to true, before onSetupFinished unboxes it.
	 */
	private Boolean hideBottomTool;
	/**
	 * Lets onProgressChanged switch the progress indicator on only once per load.
	 */
	private boolean progressShowing = false;
	private boolean shouldNotifyOnDestroy = false;
	/**
	 * The WebView's own agent, captured before it is overridden, so that loadUrlWithAgent can
	 * restore it for hosts outside the app's domain.
	 */
	private String defaultUserAgent;
	/**
	 * Begins as the intent's title and is replaced by each non-empty page title.
	 */
	private String actionBarTitle;
	private Button goBackButton, nextButton;
	// 第一次进来的时候的页面
	private Boolean jumpToFirstPage;
	/**
	 * Its visibility is decided once, from the network state at setup.
	 */
	private LinearLayout noNetLayout;
	/**
	 * 1 means uploadCallback is pending and 2 means uploadCallbackArray is pending;
	 * onActivityResult uses it to decide which one to answer.
	 */
	private int chooserMode;
	//生成签名的盐
	public static String signSalt = "YOUR_SIGN_SALT";
	/**
	 * At most one pick is pending; each path that answers it sets it back to null so it is
	 * answered only once.
	 */
	public ValueCallback<Uri> uploadCallback;
	public ValueCallback<Uri[]> uploadCallbackArray;
	/**
	 * Created in onCreate and cleared in onDestroy; onLoginStatus sends nothing once it is null.
	 */
	private MyHandler handler5;
	/**
	 * handleUrl compares against this with startsWith, so the https form of the same address does
	 * not match.
	 */
	private static final String accessTokenUrl = "http://"
			+ Constants.actHost
			+ "/api/GetAccessToken.php";

	/**
	 * WebView calls these methods on its own bridge thread rather than the UI thread, so the ones
	 * that touch the page post to webView or use runOnUiThread.
	 */
	public class WebJSInterface {

		@JavascriptInterface
		public void onReportComplete() {
			finish();
		}

		@JavascriptInterface
		public void onPostComplete() {
			// An empty clipboard or a non-text first item throws inside the try, and text then
			// stays "".
			ClipboardManager cmb = (ClipboardManager) HSingApplication.getInstance().getSystemService(CLIPBOARD_SERVICE);
			String text = "";
			try {
				text = cmb.getPrimaryClip().getItemAt(0).getText().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != webView) {
				final String finalText = text;
				// loadUrl has to run on the WebView's thread, so the call is posted to it.
				webView.post(new Runnable() {
					@Override
					public void run() {
						// 以转义后的字符串字面量传入，避免剪贴板内容注入脚本
						webView.loadUrl("javascript:post(" + JSONObject.quote(finalText) + ")");
					}
				});
			}
		}

		@JavascriptInterface
		public void reportUserOptionClick() {
			ReportUtil.recordClick(79);
		}


		@JavascriptInterface
		public void walletSegmentOfBeansOptionClick() {
			ReportUtil.recordClick(135);
		}

		@JavascriptInterface
		public void onTransComplete(boolean transferToLocal) {
			if (transferToLocal) {
				ActivityUtil.openWallet((Context) BaseWebViewActivity.this);
			}
		}

		@JavascriptInterface
		public void onCopyComplete(String name) {
			ClipboardManager cmb = (ClipboardManager) HSingApplication.getInstance().getSystemService(CLIPBOARD_SERVICE);
			cmb.setPrimaryClip(ClipData.newPlainText(null, name));
			RCToast.show(HSingApplication.getInstance(), R.string.copied);
		}


		@JavascriptInterface
		public void share(final String title, final String text, final String url, final String imageUrl) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					share2(title, text, url, imageUrl);
				}
			});
		}

		@JavascriptInterface
		public void shareFamily(String familyJson) {
			onShareFamily(familyJson);
		}

		@JavascriptInterface
		public String getSign(String str) {
			JSONObject signJson = new JSONObject();
			// These checks look at the raw text before parsing, so a match anywhere in it counts.
			if (str.contains("task.giveBeans")) {
				ReportUtil.recordClick(91);
			}
			if (str.contains("report.reportUser")) {
				ReportUtil.recordClick(80);
			}
			try {
				JSONObject json = new JSONObject(str);
				JSONObject data = json.getJSONObject("data");
				StringBuilder sBuilder = new StringBuilder();
				List<String> keys = new ArrayList<>();
				Iterator<String> keysIt = data.keys();
				while(keysIt.hasNext()){ //迭代器遍历
					keys.add(keysIt.next());
				}
				// Sorting makes the digest independent of JSONObject's key order.
				Collections.sort(keys);
				for(int i = 0; i< keys.size(); i++){
					// Nested objects and arrays enter the text in their JSON string form.
					sBuilder.append("{" + keys.get(i) + "}{" + data.get(keys.get(i)) + "}");
				}
				String sign = "";
				long timestamp = System.currentTimeMillis();
				try {
					// If md5 throws, sign stays "" and is still returned together with the
					// timestamp.
					sign = MD5Utils.md5(sBuilder.toString() + signSalt + timestamp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				signJson.put("sign", sign);
				signJson.put("timestamp", timestamp);
				// If callbackId is missing, the exception is thrown after sign and timestamp are
				// already stored, so the result carries those two fields alone.
				signJson.put("callbackId", json.getString("callbackId"));
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.debug("getSign", "Exception");
			}
			LogUtil.debug("getSign", "json:" + str.toString() + "---signJson:"
					+ signJson.toString());
			return signJson.toString();
		}

		@JavascriptInterface
		public void closeWeb() {
			finish();
		}

		@JavascriptInterface
		public void closeMusic() {

		}

		@JavascriptInterface
		public void shareLink(String callback) {
			try {
				JSONObject callbackJson = new JSONObject(callback);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		@JavascriptInterface
		public void goHomepage() {
			ReportUtil.recordClick(90);
			finish();
			SignInManager.getInstance().checkSignIn(true);
		}

		@JavascriptInterface
		public void goGame() {
			ReportUtil.recordClick(90);
            // A repeated tap returns here, although the click has already been recorded above.
            if (ButtonUtils.isFastDoubleClick(90)) {
                return;
            }
            Intent intent = new Intent(BaseWebViewActivity.this, FastMatchRoomActivity.class);
            // Uses the first room type from SquareManger, so that list must not be empty when this
            // is called.
            intent.putExtra("extra_room_type",
                    ((RoomTypeItem) SquareManger.getInstance().getRoomTypes().get(0)).getType());
            startActivity(intent);
			finish();
		}

		@JavascriptInterface
		public void goPhotoAlbum() {
			ReportUtil.recordClick(90);
			Intent intent = new Intent(BaseWebViewActivity.this, AlbumGridActivity.class);
			startActivity(intent);
			finish();
		}

		@JavascriptInterface
		public void goJudgeFunction() {
			Intent intent = new Intent(BaseWebViewActivity.this, LeadSingerMainActivity.class);
			ActivityUtil.startActivitySafely(BaseWebViewActivity.this, intent);
		}

		@JavascriptInterface
		public void onCreatektvComplete() {

		}

		@JavascriptInterface
		public void goLeadingSinger() {
			ReportUtil.recordClick(90);
			Intent intent = new Intent(BaseWebViewActivity.this, LeadSingerVoiceActivity.class);
			startActivity(intent);
			finish();
		}

		@JavascriptInterface
		public void onOpenAppComplete(String param) {
			if (PkgUtil.isInstalled(HSingApplication.getInstance(), "com.quavovo.kushow")) {
				Intent intent = new Intent();
				String scheme = "kushow://partner.example/";
				if (!TextUtils.isEmpty(param)) {
					try {
						JSONObject property = new JSONObject();
						property.put("base_webview_url", param);
						JSONObject configJson = new JSONObject();
						configJson.put("controller", "com.quavovo.kushow.activity.BaseWebViewActivity");
						configJson.put("property", property);
						scheme = scheme + configJson.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				intent.setAction(Intent.ACTION_VIEW);
				Uri uriScheme = Uri.parse(scheme);
				intent.setData(uriScheme);
				startActivity(intent);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Restricts the intent to the store app; if that app is missing, startActivity
				// throws and the catch opens the web page instead.
				intent.setPackage("com.android.vending");
				Uri uri = Uri.parse("market://details?id=com.quavovo.kushow");
				intent.setData(uri);
				try {
					startActivity(intent);
				} catch (Exception e) {
					intent = new Intent(Intent.ACTION_VIEW);
					Uri resUri = Uri.parse("http://partner.example");
					intent.setData(resUri);
					startActivity(intent);
				}
			}
		}

		@JavascriptInterface
		public void onSignParams(String params) {
			try {
				JSONObject paramsJson = new JSONObject(params);
				Iterator<String> it = paramsJson.keys();
				if (null != it) {
					ArrayList<String> keys = new ArrayList<String>();
					Map<String, String> paramsMap = new HashMap<>();
					String key = null;
					while(it.hasNext()) {
						key = it.next();
						paramsMap.put(key, paramsJson.getString(key));
						keys.add(key);
					}
					// Sorting gives the same digest whatever order the page sent the keys in.
					Collections.sort(keys);
					String rawParams = "";
					for (String k : keys) {
						rawParams += k + paramsMap.get(k);
					}
					rawParams += SignKeyUtil.getSignKey();
					if (null != webView) {
						final String raw = rawParams;
						webView.post(new Runnable() {
							@Override
							public void run() {
								try {
									// If md5 throws, finishSign is never called in the page.
									webView.loadUrl("javascript:finishSign('" + MD5Utils.md5(raw) + "')");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the final URL from the intent before onSetupFinished loads it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_webview);
		Intent intent = getIntent();
		// The base_webview_url extra is required, since contains is called on it before any null
		// check.
		url = intent.getStringExtra("base_webview_url");
		int uid = intent.getIntExtra("extra_uid", 0);
		int sid = intent.getIntExtra("extra_sid", 0);
		int fid = intent.getIntExtra("extra_fid", 0);
		String clanName = intent.getStringExtra("extra_clan_name");
		int clanIntegral = intent.getIntExtra("extra_clan_integral", 0);
		int clanGrade = intent.getIntExtra("extra_clan_grade", 0);
		if (url.contains("#ID#")) {
			// "#ID#" takes the current user's id, while "#UID#" takes the extra_uid value; the
			// "#ID#" pass leaves "#UID#" alone because the character before ID there is U.
			url = url.replaceAll("#ID#", String.valueOf(HSingApplication.getInstance().getUid()));
		}
		if (url.contains("#TOKEN#")) {
			url = url.replaceAll("#TOKEN#", HSingApplication.getInstance().getToken());
		}
		if (url.contains("#SID#")) {
			url = url.replaceAll("#SID#", String.valueOf(sid));
		}
		if (url.contains("#UID#")) {
			url = url.replaceAll("#UID#", String.valueOf(uid));
		}
		if (url.contains("#FID#")) {
			url = url.replaceAll("#FID#", String.valueOf(fid));
		}
		if (url.contains("#lang#")) {
			// Replaced with Constants.getLocaleString().
			url = url.replaceAll("#lang#", Constants.getLocaleString());
		}
		// a run that serves the pages on this machine over plain HTTP sets web.keepHttp
		if (!Constants.isTestServer && !Boolean.getBoolean("web.keepHttp")) {
			url = url.replaceAll("http://", "https://");
		}
		actionBarTitle = intent.getStringExtra("actionbar_title");
		// Both flags default to true when the extras are absent.
		jumpToFirstPage = intent.getBooleanExtra("isJump2FirstPage", true);
		hideBottomTool = intent.getBooleanExtra("isNoShowBottomTool", true);
		if (!TextUtils.isEmpty(url)) {
			ToolBarUtil.setTitleWithListener(getToolbar(), this, actionBarTitle, navigationClickListener);
		}
		// This has to come after the flags above are read, because it unboxes hideBottomTool and
		// loads url.
		onSetupFinished();
		handler5 = new MyHandler(this);
		// The keyboard-resize workaround is applied only to URLs containing that substring.
		if (url.contains("instagram")) {
			AndroidBug5497Workaround.applyWorkaround(this);
		}
	}

	@Override
	protected void reportPageStart() {

	}

	@Override
	protected void reportPageEnd() {
		// "task" is tested first, so a URL containing both substrings records only the first
		// event.
		if (url.contains("task")) {
			ReportUtil.recordClick(89);
		} else if (url.contains("report")) {
			ReportUtil.recordClick(78);
		}
	}

	@Override
	public void onLoginStatus(int loginType, int errorCode) {
		HSingApplication.getInstance().startTimestamp = System.currentTimeMillis();
		LoginEventDispatcher.getInstance().removeListener(this);
		if (null != handler5) {
			Message update = new Message();
			update.what = 1;
			// arg1 carries the login type and arg2 the error code; handleMessage reads them back
			// in that order.
			update.arg1 = loginType;
			update.arg2 = errorCode;
			handler5.removeMessages(1);
			handler5.sendMessage(update);
		}
	}

	/**
	 * Holds the activity weakly, so a pending message does not keep a destroyed activity alive. It
	 * was built on the thread that ran onCreate, and messages are handled there.
	 */
	private static class MyHandler extends Handler {
		WeakReference<BaseWebViewActivity> activityRef;
		MyHandler(BaseWebViewActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseWebViewActivity activity = activityRef.get();
			// Messages arriving after the activity is gone or finishing are dropped.
			if (null == activity) {
				return;
			}
			if (activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 1:
					// Type 1 takes the success path and 0 shows the error; other types are
					// ignored.
					if (msg.arg1 == 1) {
						activity.onPurchaseSucceeded();
					} else if (msg.arg1 == 0) {
						activity.showErrorMessage(msg.arg2);
					}
					break;
				default:
					throw new RuntimeException("eeee");
			}
		}
	}

	/**
	 * 登录成功后执行刷新UI
	 */
	private void onPurchaseSucceeded() {
		// Dismisses the login progress dialog, opens MainActivity with the ad flag set, turns
		// analytics on and closes this page.
		RcProgressDialog.dismiss();
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("extra_is_show_ad", true);
		ActivityUtil.startActivitySafely(this, intent);
		HSingApplication.analyticsEnabled = true;
		finish();
	}

	private void showErrorMessage(int errorCode) {
		// Turns the error code into text through StringUtil and shows it as a toast.
		RcProgressDialog.dismiss();
		RCToast.show(this, StringUtil.getErrorMessage(errorCode));
   	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != webView) {
			webView.loadUrl("javascript:reLoad()");
		}
	}

	/**
	 * Loads the current page again, as the refresh control does.
	 */
	public void reloadPage() {
		webView.reload();
	}

	@Override
	public void goBack() {
		finish();
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void onSetupFinished() {
		// 动态添加web加载错误,或没网络等显示
		TextView textV = (TextView) findViewById(R.id.tv_net_is_invalid_tip);
        textV.setText(HSingApplication.getStringRes(R.string.net_is_invalid_tip));
		loadingView = (LoadingDialogView) findViewById(R.id.loading_text);
		loadingView.startLoading();
		noNetLayout = (LinearLayout) findViewById(R.id.no_net_layout);
		// Checked only once, when the screen is set up.
		if (NetUtil.isNetworkConnected()) {
			noNetLayout.setVisibility(View.GONE);
		} else {
			noNetLayout.setVisibility(View.VISIBLE);
		}
		webView = (WebView) findViewById(R.id.base_webview_wv);
		final LinearLayout toolLayout = (LinearLayout) findViewById(R.id.base_webview_tool_layout);
		if (hideBottomTool) {
			toolLayout.setVisibility(View.GONE);
		}
		goBackButton = (Button) findViewById(R.id.base_webview_goback_btn);
		nextButton = (Button) findViewById(R.id.base_webview_next_btn);
		goBackButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Both buttons stay disabled until a load reaches 100 percent, when onProgressChanged
		// enables them from the WebView's history.
		goBackButton.setEnabled(false);
		nextButton.setEnabled(false);
		WebSettings settings = webView.getSettings();
		// Must be read before setUserAgentString replaces it.
		defaultUserAgent = settings.getUserAgentString();
		settings.setUserAgentString(HttpUtil.getUserAgent());
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持可以打开新窗口

		// TEXT_AUTOSIZING exists only from API 19, so older devices use SINGLE_COLUMN.
		if (Build.VERSION.SDK_INT >= 19) {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 默认缓存策略
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.debug("shouldOverrideUrlLoading:", url);
				if (!TextUtils.isEmpty(url)) {
					BaseWebViewActivity.this.handleUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				onPageStartedHook(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onPageFinishedHook(url);
				// Called at the end of every load, although the loader is started only once, in
				// setup.
				loadingView.stopLoading();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
            // 旧版 WebView 的文件选择回调，不在公开 SDK 中声明
			@SuppressWarnings ( "unused" )
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				chooseFile(uploadMsg);
			}

			// Each overload passes the callback to chooseFile, whatever the accept type or capture
			// hint.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				chooseFile(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				chooseFile(uploadMsg);
			}

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                chooseFiles(filePathCallback);
                return true;
            }

            @Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (isFinishing()) {
					return;
				}
				if (!progressShowing) {
					setSupportProgressBarIndeterminateVisibility(true);
					progressShowing = true;
				}
				if (newProgress == 100) {
					setSupportProgressBarIndeterminateVisibility(false);
					progressShowing = false;
					goBackButton.setEnabled(webView.canGoBack());
					nextButton.setEnabled(webView.canGoForward());
				}
			}

			// These JavaScript dialog and timeout overrides keep WebChromeClient's default
			// behavior.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsBeforeUnload(WebView view, String url,
					String message, JsResult result) {
				return super.onJsBeforeUnload(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public boolean onJsTimeout() {
				return super.onJsTimeout();
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!TextUtils.isEmpty(title)) {
					actionBarTitle = title;
					super.onReceivedTitle(view, title);
					ToolBarUtil.setTitleWithListener(getToolbar(), BaseWebViewActivity.this, title, navigationClickListener);
				}
			}
		});
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes the back key-down while the WebView has focus and sends it to
				// handleBack.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						handleBack();
						return true;
					}
				}
				return false;
			}
		});
		// Subclasses can return an extended WebJSInterface from onInputStateChanged to offer more
		// bridge methods.
		webView.addJavascriptInterface(onInputStateChanged(), "JSInterface");
		webView.setDrawingCacheEnabled(true);
		loadUrlWithAgent(url);
		LogUtil.info("TEST", "web : " + (url == null ? "null" : url));
	}

	/**
	 * Hosts containing Constants.realDomain anywhere in their name get the app's agent, and all
	 * others, including URLs with no host, get the WebView default. An empty target is ignored.
	 */
	private void loadUrlWithAgent(String targetUrl) {
		if (TextUtils.isEmpty(targetUrl)) {
			return;
		}
		Uri uri = Uri.parse(targetUrl);
		String host = uri.getHost();
		if (host != null && host.indexOf(Constants.realDomain) >= 0) {
			webView.getSettings().setUserAgentString(HttpUtil.getUserAgent());
		} else {
			webView.getSettings().setUserAgentString(defaultUserAgent);
		}
		webView.loadUrl(targetUrl);
	}

	/**
	 * A factory for the bridge object; subclasses override it to return their own subclass of
	 * WebJSInterface.
	 */
	protected WebJSInterface onInputStateChanged() {
		return new WebJSInterface();
	}

    private void chooseFile(ValueCallback<Uri> uploadMsg) {
		// Records single-Uri mode and keeps the callback for onActivityResult; cancelling the
		// dialog answers null at once.
		chooserMode = 1;
        uploadCallback = uploadMsg;
        ChooseCheckPicUtil.showPickDialog(BaseWebViewActivity.this, new OnCancleListener() {
            @Override
            public void onCancel() {
                if (null != uploadCallback) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                }
            }
        });
    }

    private void chooseFiles(ValueCallback<Uri[]> uploadMsg) {
        // Array mode: cancelling the dialog answers an empty array instead of null.
        chooserMode = 2;
        uploadCallbackArray = uploadMsg;
		ChooseCheckPicUtil.showPickDialog(BaseWebViewActivity.this, new OnCancleListener() {
            @Override
            public void onCancel() {
                if (null != uploadCallbackArray) {
                    uploadCallbackArray.onReceiveValue(new Uri[0]);
                    uploadCallbackArray = null;
                }
            }
        });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result answers whichever callback chooserMode marks as pending, whatever the
		// requestCode.
		if (resultCode == Activity.RESULT_CANCELED) {
			if (chooserMode == 1) {
				if (null == uploadCallback) {
					return;
				}
				uploadCallback.onReceiveValue(null);
				uploadCallback = null;
			} else if (chooserMode == 2) {
                if (null == uploadCallbackArray) {
                    return;
                }
                uploadCallbackArray.onReceiveValue(new Uri[0]);
                uploadCallbackArray = null;
            }
			return;
		}
		// For requestCode 3, the file at ChooseCheckPicUtil.getCropFilePath() becomes the Uri for
		// the pending callback; other codes are passed on to ChooseCheckPicUtil.onActivityResult.
		if (requestCode == 3) {
			if (null == data) {
				return;
			}
			if (chooserMode == 1) {
				if (null == uploadCallback) {
					return;
				}
				Uri uri = null;
				if(data == null || resultCode != Activity.RESULT_OK){
					uri = null;
				} else {
					uri = UriUitl.fromFilePath(this, ChooseCheckPicUtil.getCropFilePath());
				}
				uploadCallback.onReceiveValue(uri);//null or uri
				uploadCallback = null;
			} else if (chooserMode == 2) {
                if (null == uploadCallbackArray) {
                    return;
                }
                Uri uri = null;
                if (data == null || resultCode != Activity.RESULT_OK) {
                    uri = null;
                } else {
                    uri = UriUitl.fromFilePath(this, ChooseCheckPicUtil.getCropFilePath());
                }
                // Array mode wraps the single Uri, and a null Uri becomes an empty array.
                if (uri != null) {
                    uploadCallbackArray.onReceiveValue(new Uri[]{uri});

                } else {
                    uploadCallbackArray.onReceiveValue(new Uri[0]);
                }
                uploadCallbackArray = null;
            }
        } else {
            ChooseCheckPicUtil.onActivityResult(BaseWebViewActivity.this, requestCode, resultCode, data);
        }
	}

	/**
	 * 处理url
	 *
	 * @param url
	 */
	protected void handleUrl(String url) {
		// Checks the prefixes in order. "uid:" opens a user space, so "uid: 42" opens user 42,
		// while 0 or an unparsable id is ignored.
		String tmp = "uid:";
		if (url.startsWith(tmp)) {
			String uidStr = url.substring(tmp.length()).trim();
			int uid = 0;
			try {
				uid = Integer.parseInt(uidStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (uid != 0) {
				Intent intent = new Intent(this, UserSpaceActivity.class);
				intent.putExtra("key_uid", uid);
				ActivityUtil.startActivitySafely(this, intent);
			}

		} else if (url.startsWith("bind://")) {

			Intent intent = new Intent(this, AccountBindingActivity.class);
			startActivity(intent);

		} else if (url.startsWith("kcismyson://")) {

			Intent intent = new Intent(this, FeedbackIdeaActivity.class);
			startActivity(intent);

		} else if (url.startsWith("goto:")) {
			tmp = "goto:";
			// The text after "goto:" is passed to dispatchControllerJson.
			url = url.substring(tmp.length()).trim();
			ActivityUtil.dispatchControllerJson(url);
		} else if (url.startsWith(accessTokenUrl)) {
			// codes[1] is everything between the first and any second "code=", so
			// ".../GetAccessToken.php?code=abc&state=1" yields "abc&state=1".
			String[] codes = url.split("code=");
			if (codes.length >  1) {
				LoginLogoutUtil.fetchAccessToken(url, codes[1], new LoginLogoutUtil.LoginLogoutCallBack() {
					@Override
					public void onLoginResult(String appId, String code) {
						// The appId and code returned by fetchAccessToken are used to start the
						// login.
						BaseWebViewActivity.this.loginWithCode(appId, code);
					}
				});
			}
		} else if (url.contains("/task/")) {
			// Records the click, then loads the address the same way as any other URL.
			ReportUtil.recordClick(136);
			loadUrlWithAgent(url);
		} else {
			loadUrlWithAgent(url);
		}
	}

	private void loginWithCode(String appId, String otherCode) {
		LoginLogoutUtil.thirdPartyLogin(this, this, 5, appId, otherCode);
	}

	private void handleBack() {
		// With jumpToFirstPage, back from an inner page reloads the start URL; without it, back
		// moves one history step. In both cases back from the start page, or with no history,
		// closes the screen.
		if (jumpToFirstPage) {
			if (!isHomePage() && webView.canGoBack()) {
				loadUrlWithAgent(url);
			} else {
				finish();
			}
		} else {
			if (!isHomePage() && webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The history buttons step the WebView back and forward; their enabled state is refreshed
		// at the end of each load.
		switch (v.getId()) {
		case R.id.base_webview_goback_btn:
			webView.goBack();
			break;
		case R.id.base_webview_next_btn:
			webView.goForward();
			break;
		case R.id.base_webview_refresh_layout:
			webView.reload();
			break;
		}
	}

	/**
	 * 分享回调
	 *  @param shareTitle
	 */
	protected void share2(String shareTitle, String text, String url,
			String imageUrl) {
	}

	/**
	 * Called from onPageStarted for every load; empty here.
	 */
	protected void onPageStartedHook(String url) {
	}

	/**
	 * Called from onPageFinished before the loader stops; empty here.
	 */
	protected void onPageFinishedHook(String url) {
	}

	/**
	 * Called directly from the bridge thread by shareFamily; empty here.
	 */
	protected void onShareFamily(String familyJson) {
	}

	@Override
	protected void onDestroy() {
		setSupportProgressBarIndeterminateVisibility(false);
		progressShowing = false;
		super.onDestroy();
		if (webView != null) {
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView);
			}
			webView.removeAllViews();
			webView.clearCache(false);
			webView.destroy();
		}
		if (shouldNotifyOnDestroy && HSingApplication.debugEnabled) {
			EventBus.getInstance().post(new EventBus.Event(6605));
		}
		LoginEventDispatcher.getInstance().removeListener(this);
		handler5 = null;
	}

	/**
	 * 检查当前显示的页面是否是基本页面（url）
	 *
	 * @return
	 */
	private boolean isHomePage() {
		// A null current URL counts as the start page. Otherwise the start URL is compared with
		// the decoded current URL, so "a%20b" matches "a b", and a decoding failure answers false.
		try {
			String currentUrl = webView.getUrl();
			if (currentUrl == null) {
				return true;
			}
			return url.equals(URLDecoder.decode(currentUrl, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
	}

}
