/*
 * Hosts a WebView for in-app web pages and bridges it to native screens. setup must run first: it
 * builds the WebView, overlays the loading and no-network views, fills placeholders in the start
 * URL, appends a timestamp, applies settings and clients, registers the script bridge under the
 * name "JSInterface", and loads the page. Page script calls WebJSInterface methods to open
 * screens, sign parameters, share, pick photos and use the clipboard; answers go back as
 * "javascript:" URLs loaded into the same WebView. A photo request is held in uploadCallback,
 * uploadCallbackArray or jsCallback until callBack(File) delivers the picked file. Back keys, load
 * errors and title changes flow through the nested clients to SqWebViewListener.
 */
package com.sq.view;

import JNI.pack.KRoomJNI;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.collection.ArrayMap;

import com.donkingliang.imageselector.entry.RequestConfig;
import com.google.gson.reflect.TypeToken;
import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.cp.entity.ClockInRes;
import com.sq.dynamic.ui.activity.PublishActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AlbumGridActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.FastMatchRoomActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.RingStoreActivity;
import com.quavovo.hsing.activity.UserInfoActivity;
import com.quavovo.hsing.fragment.FirstReChargeDialogFragment;
import com.quavovo.hsing.fragment.TaskSignInFragment;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DeviceUtil;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.MD5Utils;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SignKeyUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.utils.WebShareHandler;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.imageSelector.FrontCameraBuilder;
import com.quavovo.hsing.utils.net.HttpUtil;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebShareHandler.CallBack so that the share handler created in showSharePopup can
 * report each share outcome to onShareResult, which forwards it to the page.
 */
public class SqWebView extends RatioFrameLayout implements WebShareHandler.CallBack {

    /**
     * Scale values at or below this are treated as not yet measured; scaleChecker and
     * getCurrentScale keep asking the WebView until a larger value appears.
     */
    public static final int NO_SCALE_FLAG = 0;

    /**
     * Run when a right-side menu entry is chosen; it receives the entry itself, so it can read the
     * entry's data and jumpTo.
     */
    public interface MenuAction {
        void perform(RightMenuInfo info);
    }

    /**
     * WebView右侧导航信息
     */
    public static class RightMenuInfo implements Parcelable {
        @StringRes public int iconRes;
        public String title, jumpTo;
        /**
         * data and action are not written to the parcel, so an unparcelled entry has both null;
         * setup gives every custom entry a new action for this reason.
         */
        public Object data;
        public MenuAction action;

        public RightMenuInfo() {
        }

        /**
         * Reads title, iconRes and jumpTo in the same order writeToParcel writes them; the two
         * methods must change together or the fields shift.
         */
        public RightMenuInfo(Parcel in) {
            title = in.readString();
            iconRes = in.readInt();
            jumpTo = in.readString();
        }

        public static final Creator<RightMenuInfo> CREATOR = new Creator<RightMenuInfo>() {
            @Override
            public RightMenuInfo createFromParcel(Parcel in) {
                return new RightMenuInfo(in);
            }

            @Override
            public RightMenuInfo[] newArray(int size) {
                return new RightMenuInfo[size];
            }
        };

        public RightMenuInfo(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        public RightMenuInfo(String title, int iconRes, MenuAction action) {
            this.title = title;
            this.iconRes = iconRes;
            this.action = action;
        }

        public RightMenuInfo(String title, int iconRes, String jumpTo) {
            this.title = title;
            this.iconRes = iconRes;
            this.jumpTo = jumpTo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeInt(iconRes);
            dest.writeString(jumpTo);
        }
    }

    public interface SqWebViewListener {
        void onTitleChanged(String title);
        void onUrlChanged(String title);
        /**
         * Returning true consumes the page's closeWeb call, so the activity is not finished;
         * onBackIntercepted plays the same part for goBack.
         */
        boolean onCloseRequested();
        boolean onBackIntercepted();
        void onScrollY(int yOffset); //网页滚动了
        /**
         * May return null; getJSInterface then falls back to a plain WebJSInterface.
         */
        WebJSInterface createJSInterface(SqWebView owner);
        void setActionBarTitle(String title);
    }

    /**
     * The start URL after placeholder substitution and the added timestamp; goBack compares
     * against it and reloads it, and getUrl returns it.
     */
    public String url;
    public LoadingDialogView loadingView;
    public LinearLayout noNetLayout;
    public BasicActivity activity;
    public SqWebViewListener listener;
    /**
     * When true, back from a later page reloads the start URL instead of stepping one entry back
     * through history.
     */
    public boolean jumpToFirstPage;
    /**
     * Name of the page function that should receive a picked photo as a data URL; set by
     * openPhotoPicker and read by callBack.
     */
    public String jsCallback;
    public WebShareHandler shareHandler;
    public SharePopupWindow sharePopup;
    public boolean pendingLoad;
    public boolean isTransparent = false;
    /**
     * Filled by setup: the share entry first when enabled, then the custom entries in Bundle
     * order.
     */
    public List<RightMenuInfo> rightMenus = new ArrayList<>();

    public LollipopFixedWebView webView;
    public float scale;

    /**
     * At most one pending single-file callback and one pending multi-file callback; callBack
     * answers whichever is set and clears it.
     */
    public ValueCallback<Uri> uploadCallback;
    public ValueCallback<Uri[]> uploadCallbackArray;

    public SqWebView(@NonNull Context context) {
        this(context, null);
    }

    public SqWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SqWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a four-field JSON and hands it to the page's finishShare inside single quotes, e.g.
     * type 1, status 0, uid 5 and from "x" give
     * javascript:finishShare('{"type":1,"status":0,"uid":5,"from":"x"}'). The analytics helper's
     * loadUrl wrapper is used here and throughout in place of calling webView.loadUrl directly.
     */
    @Override public void onShareResult(int shareMedia, int status, int uid, String from) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", shareMedia);
            json.put("status", status);
            json.put("uid", uid);
            json.put("from", from);
            String url=String.format(Locale.US,"javascript:finishShare('%s')" , json.toString());
            SensorsDataAutoTrackHelper.loadUrl(webView, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The WebView is added before the layout is inflated into this frame, so the loading and
     * no-network views sit on top of it. View.inflate with this as root attaches the layout and
     * returns this frame, so root.findViewById searches the whole frame.
     */
    public void setup(BasicActivity activity, Bundle args, SqWebViewListener listener) {
        this.activity = activity;
        this.setPadding(0,0,0,0);
        // A missing or zero ratio leaves RatioFrameLayout's own sizing untouched; the key is read
        // exactly as spelled.
        float heightRatio = args.getFloat("height_width_ration", 0);
        if (heightRatio > 0) {
            setHeightRatio(heightRatio);
        }
        this.setBackgroundColor(HSingApplication.getColorRes(R.color.pure_white));

        webView = new LollipopFixedWebView(activity);
        this.addView(webView, -1, -1);
        View root = View.inflate(getContext(), R.layout.layout_sq_webwiew, this);
        // If the tip view is absent, the exception is swallowed and the layout's own text stays.
        try {
            TextView netInnvalidText = root.findViewById(R.id.tvNetIsInvalidTip);
            netInnvalidText.setText(HSingApplication.getStringRes(R.string.load_fail));
        } catch (Exception ignored) {

        }
        this.loadingView = root.findViewById(R.id.loadingText);
        loadingView.startLoading();
        noNetLayout = root.findViewById(R.id.noNetLayout);
        // The no-network view reflects the network state only at setup time; nothing here updates
        // it later.
        if (NetUtil.isNetworkAvailable()) {
            noNetLayout.setVisibility(View.GONE);
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
        }

        webView.setOnScrollYListener(new LollipopFixedWebView.OnScrollYListener() {
            @Override public void onScrollY(int yOffset) {
                if (SqWebView.this.listener != null) {
                    SqWebView.this.listener.onScrollY(yOffset);
                }
            }
        });
        isTransparent = args.getBoolean("web_isTransparent", false);
        if (isTransparent) {
            webView.setBackgroundColor(HSingApplication.getColorRes(R.color.transparent)); // 设置背景色
            // Setting the colour alone can leave an opaque background drawable, so its alpha is
            // also forced to 0 when a drawable exists.
            if(webView.getBackground() != null) {
                webView.getBackground().setAlpha(0);
            }
        }

        // Must be assigned before getJSInterface runs further down, or a listener's custom bridge
        // would be ignored; the scroll listener above reads this field at call time, so it sees
        // the value too.
        this.listener = listener;

        //分享
        if (args.getBoolean("extra_is_show_share", false)) { //右侧按钮：分享到
            // The share entry reads its share fields from the whole args Bundle, stored in data at
            // the line after this constructor.
            RightMenuInfo shareMenu = new RightMenuInfo(HSingApplication.getStringRes(R.string.share), R.drawable.web_share, new MenuAction() {
                @Override public void perform(RightMenuInfo info) {
                    Bundle args = (Bundle) info.data;
                    if (args != null) {
                        showSharePopup(webView, args.getString("extra_banner_id"),
                                args.getString("extra_share_url"),
                                args.getString("extra_share_title"),
                                args.getString("extra_share_conent"),
                                args.getString("extra_share_image_url"),
                                "");
                    }
                }
            });
            shareMenu.data = args;
            rightMenus.add(shareMenu);
        }
        //自定义右边按钮菜单
        ArrayList<RightMenuInfo> customMenus = args.getParcelableArrayList("web_right_menuinfos");
        if (customMenus != null) {
            for (RightMenuInfo info : customMenus) {
                rightMenus.add(info);
                info.action = new MenuAction() {
                    @Override public void perform(RightMenuInfo info) {
                        ActivityUtil.openUrl(activity, info.jumpTo);
                    }
                };
            }
        }

        url = args.getString("base_webview_url");
        // With no URL the activity is finished and setup returns, leaving the WebView added but
        // without settings, clients or a page.
        if (TextUtils.isEmpty(url)) {
            activity.finish();
            return;
        }
        int uid = args.getInt("extra_uid", 0);
        int sid = args.getInt("extra_sid", 0);
        if (url.contains("#ID#")) {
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
        if (url.contains("#lang#")) {
            url = url.replaceAll("#lang#", Constants.getLocaleString());
        }
        if (url.contains("#RID#")) {
            url = url.replaceAll("#RID#", String.valueOf(KRoomCore.getInstance().getRoomId()));
        }

        //增加时间戳参数
        Uri uri = Uri.parse(url);
        // Adds t=<current milliseconds> as a query parameter so every open requests a distinct
        // URL; goBack compares only scheme, authority and path, so this parameter does not affect
        // that check.
        url = uri.buildUpon().appendQueryParameter("t", String.valueOf(System.currentTimeMillis())).toString();


        if (listener != null) {
            listener.setActionBarTitle(args.getString("actionbar_title"));
        }

        jumpToFirstPage = args.getBoolean("isJump2FirstPage", false);

        boolean isShowTopToolBar = args.getBoolean("is_show_top_toolbar", true);

        WebSettings webSettings = webView.getSettings();
        // The WebView's own user agent is saved before it is overridden so that loadUrl can
        // restore it for hosts outside the app's domain.
        defaultUserAgent = webSettings.getUserAgentString();

        webSettings.setUserAgentString(HttpUtil.getUserAgent());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Loading starts with a software layer; the layer is switched to hardware at the end of
        // setup and again on every page start.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); //webview先用SOFTWARE方式加载
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebViewClient(new SqMainWebViewClient());
        webView.setWebChromeClient(new SqChromeClient());
        webView.setOnKeyListener(new SqWebOnKeyListener());
        // Only methods annotated with @JavascriptInterface on the returned object are visible to
        // page script as JSInterface.<name>.
        webView.addJavascriptInterface(getJSInterface(), "JSInterface");
        webView.setDrawingCacheEnabled(true);
        // Captured once here; if it is not yet positive, getCurrentScale retries later.
        scale = webView.getScale();
        loadUrl(url);

        LogUtil.info("TEST", "web : " + (url == null ? "null" : Uri.parse(url).getHost()));

        //打开硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    }

    public String defaultUserAgent;

    /**
     * 执行一段JS脚本
     */
    public void evaluateScript(String script) {
        // Posted to this view's queue so the load runs on the UI thread, since bridge methods that
        // call this are run by the WebView on a background thread.
        post(new Runnable() {
            @Override public void run() {
                webView.loadUrl(script);
            }
        });
    }

    /**
     * 加载网页
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String host = Uri.parse(url).getHost();
        if (!TextUtils.isEmpty(host) && (host.indexOf(Constants.realDomain) >= 0 || host.contains("forms.gle"))) {
            webView.getSettings().setUserAgentString(HttpUtil.getUserAgent());
        } else {
            webView.getSettings().setUserAgentString(defaultUserAgent);
        }
        SensorsDataAutoTrackHelper.loadUrl(webView, url);
    }

    /**
     * Counts posts made within one getCurrentScale call and is reset to 0 before it returns.
     */
    public int scaleRetryCount=0;
    public Runnable scaleChecker = new Runnable() {
        @Override public void run() {
            if (scale <= NO_SCALE_FLAG) {
                scale = webView.getScale();
            }
        }
    };
    /**
     * 获取当前缩放值
     *
     * @return
     */
    public float getCurrentScale() {
        // Removes earlier pending checks first. scale only changes when a posted scaleChecker runs
        // later on the UI thread, so within one call the loop sees the same value and posts up to
        // ten checks (the first after 100 ms, the rest at once), then returns the current scale,
        // which can still be at or below NO_SCALE_FLAG on an early call.
        removeCallbacks(scaleChecker);

        for (; scale <= NO_SCALE_FLAG && scaleRetryCount < 10; scaleRetryCount++) {
            postDelayed(scaleChecker, scaleRetryCount == 0 ? 100 : 0);
        }

        scaleRetryCount = 0;
        return scale;
    }

    /**
     * A listener can supply its own bridge, for example a subclass with extra methods; otherwise
     * the default bridge bound to this view is used.
     */
    public WebJSInterface getJSInterface() {
        WebJSInterface jsInterface = null;
        if (listener != null) {
            jsInterface = listener.createJSInterface(this);
        }
        return jsInterface == null ? new WebJSInterface(this) : jsInterface;
    }

    /**
     * Methods here are called from page script on a WebView background thread; those that touch
     * views post to the UI thread or use runOnUiThread, while others call activity methods
     * directly.
     */
    public static class WebJSInterface {
        public SqWebView owner;

        public WebJSInterface(SqWebView owner) {
            this.owner = owner;
        }

        @JavascriptInterface public void clearCache() {
            // Clearing with true also removes disk-cached files; the reload then fetches the
            // current page again.
            owner.webView.post(new Runnable() {
                @Override public void run() {
                    owner.webView.clearCache(true);
                    owner.webView.reload();
                }
            });
        }

        /**
         * Hands the three values back to the opener as intent extras and closes the page; the
         * result code is RESULT_CANCELED, so the opener has to read the extras under that code.
         */
        @JavascriptInterface public void onGetTokenResult(String token, String phoneNum, String code) {
            Intent in = new Intent();
            in.putExtra("phone_num", phoneNum);
            in.putExtra("token", token);
            in.putExtra("code", code);
            owner.activity.setResult(Activity.RESULT_CANCELED, in);
            owner.activity.finish();
        }

        @JavascriptInterface public void closeWeb() {
            //处理定制的返回操作
            if (owner.listener != null && owner.listener.onCloseRequested()) {
                return;
            }
            owner.activity.finish();
        }

        @JavascriptInterface public void coinsChanged() {
            // Refreshes wallet data with a null callback, so nothing is reported back to the page.
            GiftManager.getInstance().loadWalletInfo(null);
        }

        /**
         * 把排队和麦上的用户传给网页
         */
        @JavascriptInterface public void getMicUids() {
            List<Map<String, Object>> queueList = new ArrayList<>();
            for (KRoomUserInfo info : KRoomCore.getInstance().queueUsers) {
                if (info.getUid() != HSingApplication.getInstance().getUid()) {
                    Map<String, Object> userInfo = new HashMap<>();
                    userInfo.put("uid", info.getUid());
                    userInfo.put("avatar", info.getPropers().getAvatar());
                    userInfo.put("nick", info.getNick());
                    userInfo.put("pos", info.getPropers().getPos());
                    userInfo.put("micType", 1);
                    queueList.add(userInfo);
                }
            }
            KRoomUserInfo[] mMicUserInfos = KRoomCore.getInstance().micUsers;
            if (mMicUserInfos != null) {
                for (int i = 0; i < mMicUserInfos.length; i++) {
                    // The try sits inside the loop, so one bad seat entry is logged and skipped
                    // without losing the rest.
                    try {
                        KRoomUserInfo info = mMicUserInfos[i];
                        if (info != null && HSingApplication.getInstance().getUid() != info.getUid()) {
                            Map<String, Object> userInfo = new HashMap<>();
                            userInfo.put("uid", info.getUid());
                            userInfo.put("avatar", info.getPropers().getAvatar());
                            userInfo.put("nick", info.getNick());
                            userInfo.put("pos", info.getPropers().getPos());
                            userInfo.put("micType", 0);
                            queueList.add(userInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            try {
                Map<String, Object> result = new HashMap<>();
                result.put("mode", 1);
                result.put("uids", queueList);
                String json = JsonParser.toJson(result);
                owner.evaluateScript("javascript:setMicUids('" + json + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the album screen and finishes this page's activity; several go* methods below
         * follow the same open-then-finish pattern.
         */
        @JavascriptInterface public void goPhotoAlbum() {
            ReportUtil.recordClick(90);
            Intent intent = new Intent(owner.activity, AlbumGridActivity.class);
            ActivityUtil.startActivitySafely(owner.activity, intent);
            owner.activity.finish();
        }

        @JavascriptInterface public void goJudgeFunction() {
            Intent intent = new Intent(owner.activity, PublishActivity.class);
            ActivityUtil.startActivitySafely(owner.activity, intent);
            owner.activity.finish();
        }
        /**
         * 首页
         */
        @JavascriptInterface public void goHomepage() {
            ReportUtil.recordClick(90);
            // The true argument and the activity are passed straight to the sign-in check; this
            // page stays open.
            TaskSignInFragment.Companion.checkIsCheckin(true, owner.activity);
        }

        /**
         * 点击进个人主页
         */
        @JavascriptInterface public void goUserInfo() {
            ReportUtil.recordClick(90);
            Intent intent = new Intent(owner.activity, UserInfoActivity.class);
            ActivityUtil.startActivitySafely(owner.activity, intent);
            owner.activity.finish();
        }

        /**
         * 点击进入游戏
         */
        @JavascriptInterface public void goGame() {
            ReportUtil.recordClick(90);
            // The click is recorded before the double-click guard, so a rejected second tap is
            // still recorded.
            if (ButtonUtils.isFastDoubleClick(90)) {
                return;
            }
            Intent intent = new Intent(owner.activity, FastMatchRoomActivity.class);
            // Uses the first known room type only when more than one is cached; with zero or one
            // type it asks for a refresh and opens with type 1.
            if (SquareManger.getInstance().getRoomTypes().size() > 1) {
                intent.putExtra("extra_room_type", SquareManger.getInstance().getRoomTypes().get(0).getType());
            } else {
                SquareManger.getInstance().requestRoomTypes();
                intent.putExtra("extra_room_type", 1);
            }
            ActivityUtil.startActivitySafely(owner.activity, intent);
            owner.activity.finish();
        }

        @JavascriptInterface public void goVoiceChatpage() {
            // Opens the main screen with jump 1 and child_jump 0 without finishing this page;
            // goRobMicpage below sends the same extras.
            ActivityUtil.startActivitySafely(owner.activity, new Intent(owner.activity, MainActivity.class).putExtra("jump", 1).putExtra("child_jump", 0));
        }

        @JavascriptInterface public void goWalletpage() {
            ActivityUtil.openWallet(owner.activity);
        }

        /**
         * 点击前往瓶子
         */
        @JavascriptInterface public void goBottlespage() {
            ActivityUtil.startActivitySafely(owner.activity, new Intent(owner.activity, MainActivity.class).putExtra("jump", 0));
        }

        @JavascriptInterface public void goLeadSongpage() {
            Intent intent = new Intent(owner.activity, PublishActivity.class);
            ActivityUtil.startActivitySafely(owner.activity, intent);
            owner.activity.finish();
        }

        @JavascriptInterface public void goMakeSoundBottlespage() {
            Intent intent = new Intent(owner.activity, PublishActivity.class);
            ActivityUtil.startActivitySafely(owner.activity, intent);
            owner.activity.finish();
        }

        @JavascriptInterface public void goLeadingSinger() {
            Intent intent = new Intent(owner.activity, PublishActivity.class);
            ActivityUtil.startActivitySafely(owner.activity, intent);
            owner.activity.finish();
        }

        @JavascriptInterface public void goRobMicpage() {
            ActivityUtil.startActivitySafely(owner.activity, new Intent(owner.activity, MainActivity.class).putExtra("jump", 1).putExtra("child_jump", 0));
        }

        // 进入指定房间
        @JavascriptInterface
        public void goRoompage(String rid) {
            // An empty or null room id is ignored; otherwise a room object carrying only the id is
            // passed to enterRoom.
            if (!TextUtils.isEmpty(rid)) {
                KRoom ktv = new KRoom();
                ktv.setRid(rid);
                KRoomCore.getInstance().enterRoom(ktv);
            }
        }

        /**
         * 点击进私聊界面
         */
        @JavascriptInterface public void chat(int toUid) {
            Intent intent = new Intent(owner.activity, PrivateChatActivity.class);
            intent.putExtra("opposite_uid", toUid);
            ActivityUtil.startActivitySafely(owner.activity, intent);
        }

        /**
         * 点击举报界面选项
         */
        @JavascriptInterface public void reportUserOptionClick() {
            ReportUtil.recordClick(79);
        }

        @JavascriptInterface public void walletSegmentOfBeansOptionClick() {
            ReportUtil.recordClick(135);
        }

        /**
         * 举报完成，关闭当前界面
         */
        @JavascriptInterface public void onReportComplete() {
            owner.activity.finish();
        }

        /**
         * 交易完成，需要时打开钱包
         */
        @JavascriptInterface public void onTransComplete(boolean isBacktoMain) {
            // With false nothing happens; the page stays open either way.
            if (isBacktoMain) {
                ActivityUtil.openWallet(owner.activity);
            }
        }

        /**
         * H5点击复制链接
         *
         * @param link
         */
        @JavascriptInterface public void onCopyComplete(String link) {
            ClipboardManager cmb = (ClipboardManager) HSingApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has a null label; the link text is copied as given, then a confirmation
            // toast is shown.
            ClipData data = ClipData.newPlainText(null, link);
            cmb.setPrimaryClip(data);
            RCToast.show(HSingApplication.getInstance(), R.string.copied);
        }

        /**
         * H5点击粘贴链接
         */
        @JavascriptInterface public void onPostComplete() {
            ClipboardManager cmb = (ClipboardManager) HSingApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            String result = "";
            try {
                // An empty clipboard or a non-text item throws here and leaves the result as an
                // empty string.
                result = cmb.getPrimaryClip().getItemAt(0).getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String content = result;
            if (owner.webView != null) {
                owner.webView.post(new Runnable() {
                    @Override public void run() {
                        // JSONObject.quote escapes and wraps the text in double quotes, so it
                        // forms one valid script string, e.g. the text a"b becomes "a\"b".
                        String url = "javascript:post(" + JSONObject.quote(content) + ")";
                        SensorsDataAutoTrackHelper.loadUrl(owner.webView, url);
                    }
                });
            }
        }

        /**
         *签名
         */
        @JavascriptInterface public void onSignParams(String data) {
            // Joins key and value for every key in sorted order, appends the sign key and answers
            // finishSign with the MD5 of that text. {"b":"2","a":"1"} gives "a1b2" plus the key;
            // getString turns numbers into their text, so {"n":5} adds "n5". Text that is not a
            // JSON object is logged and the page gets no answer.
            try {
                JSONObject rootObj = new JSONObject(data);
                final Iterator<String> keys = rootObj.keys();
                if (keys != null) {
                    final List<String> keys2 = new ArrayList<>();
                    final Map<String, String> key_value_map = new HashMap<>();
                    while (keys.hasNext()) {
                        final String key = keys.next();
                        key_value_map.put(key, rootObj.getString(key));
                        keys2.add(key);
                    }
                    Collections.sort(keys2);
                    String signParams = "";
                    for (String key : keys2) {
                        signParams += (key + key_value_map.get(key));
                    }
                    final String signKey = SignKeyUtil.getSignKey();
                    final String signcontent = signParams + signKey;
                    if (owner.webView != null) {
                        owner.webView.post(new Runnable() {
                            @Override public void run() {
                                try {
                                    String url = "javascript:finishSign('" + MD5Utils.md5(signcontent) + "')";
                                    SensorsDataAutoTrackHelper.loadUrl(owner.webView, url);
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

        /**
         * H5分享
         *
         * @param shareJsonStr
         */

        @JavascriptInterface public void share(final String shareJsonStr) {
            // All parsing happens on the UI thread; optString turns missing fields into empty
            // strings, and bad JSON is logged without opening the popup.
            owner.activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    try {
                        final JSONObject shareJson = new JSONObject(shareJsonStr);
                        final String bannerId = shareJson.optString("bannerId");
                        final String url = shareJson.optString("url");
                        final String title = shareJson.optString("title");
                        final String content = shareJson.optString("desc");
                        final String imageUrl = shareJson.optString("image");
                        final String from = shareJson.optString("from");
                        owner.showSharePopup(owner.webView, bannerId, url, title, content, imageUrl, from);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface public void sendJsData(final String url) {
            ActivityUtil.openUrl(owner.activity, url);
        }

        @JavascriptInterface public int getStatusBarHeight() {
            // Always reports a height of 0 to the page.
            return 0;
        }

        /*
      首充弹窗
     */
        @JavascriptInterface public void showFirstPayDialog() {
            // Shown on the current top activity's fragment manager, which is cast to
            // BasicActivity; its button listener only records the click for analytics.
            FirstReChargeDialogFragment firstReChargeDialogFragment = new FirstReChargeDialogFragment();
            firstReChargeDialogFragment.buttonClickListener = new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            firstReChargeDialogFragment.show(((BasicActivity) ActivityUtil.getTopActivity()).getSupportFragmentManager(), "");
        }

        @JavascriptInterface public void reportWebEvent(String data) {
            try {
                // Both "logname" and "data" must be present as strings; if either is missing,
                // getString throws and nothing is sent.
                String logName = new JSONObject(data).getString("logname");
                String data1 = new JSONObject(data).getString("data");
                ReportUtil.sendLog(logName, data1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface public void uploadPhoto(final String data) {
            final String FIELD_CAMERA_FACING = "cameraFacing";
            final String FIELD_CALLBACK = "callback";
            final String FIELD_LAND_RATIO = "lwRatio";
            final String FIELD_CAMERA_ONLY = "useCameraOnly";
            try {

                JSONObject param = new JSONObject(data);
                String jsCallback = param.optString(FIELD_CALLBACK);
                // A missing lwRatio gives NaN from optDouble, and NaN > 0 is false, so
                // openPhotoPicker then skips cropping; a missing cameraFacing defaults to 0 and a
                // missing useCameraOnly to false.
                float landRation = (float) param.optDouble(FIELD_LAND_RATIO);
                boolean isUseCameraOnly = param.optBoolean(FIELD_CAMERA_ONLY);
                int cameraFacing = param.optInt(FIELD_CAMERA_FACING, 0);
                openPhotoPicker(owner, jsCallback, landRation, isUseCameraOnly, cameraFacing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 发送幸运宝箱
         *
         * @param data JSON对象
         *             toUid：受赠人用户ID
         *             boxType:宝箱类型
         *             modeType:玩法类型
         */
        @JavascriptInterface public void sendLuckyBox(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int toUid = jsonObject.optInt("toUid");
                int boxType = jsonObject.optInt("boxType");
                int modeType = jsonObject.optInt("modeType");
                // Without network or with toUid 0 this returns from inside the try, so a toast is
                // shown and closeWeb below is skipped and the page stays open.
                if (!NetUtil.isNetworkAvailable() || toUid == 0) {
                    RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                    return;
                }
                // Only modeType 1 sends anything, with extra JSON
                // {"lucky_box":1,"box_type":boxType}; any other mode sends nothing, yet the page
                // is still closed below.
                if (modeType == 1) {
                    Map<String, Object> map = new ArrayMap<>();
                    map.put("lucky_box", 1);
                    map.put("box_type", boxType);
                    KRoomJNI.sendGift(0, 0,
                            "",
                            "",
                            1,
                            toUid,
                            0,
                            "",
                            "",
                            JsonParser.toJson(map));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after a send, after an unhandled modeType, or after a JSON parse error.
            closeWeb();
        }

        @JavascriptInterface public void onCoupleClockInTask(String taskJson) {
            // The task JSON is parsed into ClockInRes, sent as an IM clock-in message, and then
            // the private chat with its cp_uid is opened.
            ClockInRes clockInInfo = JsonParser.fromJson(taskJson, new TypeToken<ClockInRes>() {
            }.getType());
            // 发送情侣打卡任务
            ImUtil.getInstance().sendClockInMessage(clockInInfo);
            PrivateChatActivity.start(HSingApplication.getInstance(), clockInInfo.cp_uid);
        }

        /**
         * Calls are accepted and ignored, as with setStatusBarStyle below.
         */
        @JavascriptInterface public void setFullScreen(final boolean enable) {
        }

        @JavascriptInterface public void setStatusBarStyle(final String type) {
        }

        /**
         * 跳转web问情侣界面
         *
         * @param uid uid of targeted user
         */
        @JavascriptInterface public void onGoToAskCouple(String uid) {
            ReportUtil.recordClick(742);
            // uid must be decimal integer text; anything else throws NumberFormatException from
            // parseInt.
            RingStoreActivity.start(HSingApplication.getInstance(), Integer.parseInt(uid));
        }

        @JavascriptInterface
        public void hideLoading() {
            try {
                if (owner.loadingView != null) {
                    // The field is checked again inside the runnable because it is read later on
                    // the UI thread.
                    owner.loadingView.post(new Runnable() {
                        @Override public void run() {
                            if (owner.loadingView != null) {
                                owner.loadingView.stopLoading();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getDeviceId() {
            // Returned synchronously, so the page gets the id as the call's return value.
            return DeviceUtil.getDeviceId(HSingApplication.getInstance());
        }

        @JavascriptInterface
        public String getSign(String signJson) {
            // Clicks are recorded by a plain substring search of the raw text, before any parsing.
            String params ="";
            JSONObject signJsons = new JSONObject();
            if (signJson.contains("task.giveBeans")) {
                //任务赠送钻石
                ReportUtil.recordClick(91);
            }
            if (signJson.contains("report.reportUser")) {
                //举报用户
                ReportUtil.recordClick(80);
            }
            try {
                // For every key of "data" in sorted order it appends "{key}{value}", e.g.
                // {"b":2,"a":"x"} gives "{a}{x}{b}{2}", then adds a fixed salt string and the
                // current milliseconds before hashing with MD5. The reply is
                // {"sign","timestamp","callbackId"} with the same timestamp.
                JSONObject json = new JSONObject(signJson);
                JSONObject data = json.getJSONObject("data");
                StringBuilder sb = new StringBuilder();
                List<String> jsonKeys = new ArrayList<>();
                Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    jsonKeys.add(iterator.next());
                }
                Collections.sort(jsonKeys);
                for (int i = 0; i < jsonKeys.size(); i++) {
                    sb.append("{" + jsonKeys.get(i) + "}{" + data.get(jsonKeys.get(i)) + "}");
                }

                long timestamp = System.currentTimeMillis();
                try {
                    // If hashing fails, sign is sent as an empty string.
                    params = MD5Utils.md5(sb.toString() + "YOUR_SIGN_SALT" + timestamp);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    signJsons.put("sign", params);
                    signJsons.put("timestamp", timestamp);
                    // Without callbackId the reply holds only sign and timestamp; without "data"
                    // the outer catch returns "{}".
                    signJsons.put("callbackId", new JSONObject(signJson).getString("callbackId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.debug("getSign", "Exception");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.debug("getSign", "Exception");
            }
            LogUtil.debug("getSign", "json:" + signJson + "---signJson:" + signJsons.toString());
            return signJsons.toString();
        }
    }

    private class SqWebOnKeyListener implements OnKeyListener {
        @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consumes every back key event regardless of action and routes it to goBack; other
            // keys pass on to the WebView.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                goBack();
                return true;
            }
            return false;
        }
    }

    /**
     * In normal mode back steps through WebView history and then closes. In jumpToFirstPage mode
     * it never steps; if the current page differs from the start page it reloads the start URL,
     * and if it is the start page, or there is no current URL, it closes. Closing first asks the
     * listener, which can consume it.
     */
    public void goBack() {
        if (jumpToFirstPage) {
            //查询上一页是否为需求跳转页
            boolean needJump = false;
            try {
                String lastUrl = webView.getUrl();
                if (lastUrl == null) {
                    needJump = true;
                } else {
                    Uri firstUri = Uri.parse(URLDecoder.decode(url, "utf-8"));
                    Uri lastUri = Uri.parse(URLDecoder.decode(lastUrl, "utf-8"));

                    String urlA = Utils.formatString("%s%s%s", firstUri.getScheme(), firstUri.getAuthority(), firstUri.getPath());
                    String urlB = Utils.formatString("%s%s%s", lastUri.getScheme(), lastUri.getAuthority(), lastUri.getPath());

                    needJump = urlA.equalsIgnoreCase(urlB);
                }
            } catch (Exception e) {
                // A decode failure leaves needJump false, so when history exists the start URL is
                // reloaded.
                e.printStackTrace();
            }
            if (!needJump && webView != null && webView.canGoBack()) {
                loadUrl(url);
            } else {
                //处理定制的返回操作
                if (listener != null && listener.onBackIntercepted()) {
                    return;
                }
                activity.finish();
            }
        } else {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                //处理定制的返回操作
                if (listener != null && listener.onBackIntercepted()) {
                    return;
                }
                activity.finish();
            }
        }
    }

    private class SqMainWebViewClient extends WebViewClient {

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page turns the hardware layer back on, even after setup's initial software
            // phase.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            super.onPageStarted(view, url, favicon);
        }

        @Override public void onPageFinished(WebView view, String url) {
            // Only stops the loading indicator; the error handlers below hide the WebView and show
            // the error view.
            loadingView.stopLoading();
        }

        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Failures reported for relative URLs are ignored, leaving the page visible.
            if (Uri.parse(failingUrl).isRelative()) {
                // suppress error for relative urls
                return;
            }

            super.onReceivedError(view, errorCode, description, failingUrl);

            webView.setVisibility(View.GONE);
            loadingView.showError();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This callback also fires for subresources, so any failed resource request hides the
            // WebView and shows the error view.
            super.onReceivedError(view, request, error);
            try {
                loadingView.showError();
                webView.setVisibility(GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Fires for any HTTP response with an error status, including subresources, and shows
            // the same error view as a network failure.
            super.onReceivedHttpError(view, request, errorResponse);
            try {
                webView.setVisibility(GONE);
                loadingView.showError();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Every navigation the page starts is URL-decoded and passed to ActivityUtil.openUrl;
         * returning true stops the WebView from loading it itself, and a failure is only logged.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {

                //URL交给ActivityUtil来分析
                url = Uri.decode(url);
                ActivityUtil.openUrl(activity, url);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }

    }

    class SqChromeClient extends WebChromeClient {

        @Override public void onReceivedTitle(WebView view, String title) {
            // Page titles reach the listener as they arrive; nothing is done without a listener.
            if (listener != null) {
                listener.onTitleChanged(title);
            }
        }

        /**
         * Always denies; the final true asks the WebView to remember the denial for that origin.
         */
        @Override public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            //直接拒绝定位请求
            callback.invoke(origin, false, true);
        }

        /**
         * Android版本大于等于5.0的时候走的回调方法
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            try {
                //5.0 multi-file select
                if (uploadCallbackArray!=null) {
                    uploadCallbackArray.onReceiveValue(null);
                }
                uploadCallbackArray = filePathCallback;
                // 调用android的图库
                PhotoUtil.choosePhoto(activity, 0.0f, 4769);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Stores a raw callback as the single-Uri callback, which callBack answers only when no
     * multi-file callback is pending.
     */
    public static void chooseImage(SqWebView owner, ValueCallback callback) {
        owner.uploadCallback = callback;
        //启动相册
        PhotoUtil.choosePhoto(owner.activity, 0.0f, 4769);
    }

    /**
     * Stores jsCallback on both paths. Camera-only mode uses FrontCameraBuilder and crops only for
     * a positive ratio, e.g. 0.75 crops to 0.75 while 0 or NaN does not. Otherwise it clears
     * uploadCallbackArray so that callBack skips the file-chooser branch, then opens the picker
     * with the same request code.
     */
    public static void openPhotoPicker(SqWebView owner, String jsCallback, float cropWH, boolean autoTakePhoto, int cameraFacing) {
        owner.jsCallback = jsCallback;
        if (autoTakePhoto) {
            FrontCameraBuilder builder = new FrontCameraBuilder();
            if (cropWH > 0.0f) {
                RequestConfig config = builder.config;
                config.isCrop = true;
                config.cropRatio = cropWH;
            } else {
                builder.config.isCrop = false;
            }
            builder.config.onlyTakePhoto = true;
            builder.start(owner.activity, 4769);
        } else {
            owner.uploadCallbackArray = null;
            PhotoUtil.requestCode = 4769;
            PhotoUtil.selectPhoto(owner.activity, HSingApplication.getStringRes(R.string.select_pic), cropWH, cameraFacing, true);
        }
    }

    public void showSharePopup(View anchor, String bannerId, String shareUrl, String shareTitle, String shareContent, String shareImageUrl, String logEvent) {
        // The popup and its handler are built once and reused; each later call only overwrites the
        // handler's fields.
        if (sharePopup == null) {
            String noShareText = ValuesUtil.getInstance().getString(R.string.share_to_platform);
            sharePopup = new SharePopupWindow(activity, null, noShareText, 1);
            shareHandler = new WebShareHandler(activity, sharePopup);
        }
        shareHandler.bannerId = bannerId;
        shareHandler.shareTitle = shareTitle;
        shareHandler.url = shareUrl;
        // shareContent goes into the handler's title field, while shareTitle has its own
        // shareTitle field.
        shareHandler.title = shareContent;
        shareHandler.shareImage = shareImageUrl;
        shareHandler.sourceId = logEvent;
        shareHandler.callBack = this;

        sharePopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Hands a photo picked for the page (event 108 of request 4769) to whoever asked: a pending
     * file chooser, or the script callback named in uploadPhoto, which gets it as a data URL. A
     * null file answers a file chooser with nothing.
     */
    public void callBack(File file) {
        RcProgressDialog.dismiss();
        Uri uri = file == null ? null : Uri.fromFile(file);
        // The order sets priority: a pending file chooser first, then a single-file callback, then
        // the page callback, so a script callback is used only when neither chooser callback is
        // pending.
        if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(uri == null ? new Uri[0] : new Uri[]{uri});
            uploadCallbackArray = null;
        } else if (uploadCallback != null) {
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
        } else if (!TextUtils.isEmpty(jsCallback) && file != null && file.exists()) {
            try {
                byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
                // NO_WRAP keeps the Base64 on one line so it can sit inside the single-quoted
                // script argument.
                String data = "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
                evaluateScript("javascript:" + jsCallback + "('" + data + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onPause() {
        if (webView != null) {
            // Only forwards lifecycle calls; once destroy has nulled webView, this and onResume do
            // nothing.
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void destroy() {
        // Pending scale checks are removed first because they read webView, which is nulled below.
        removeCallbacks(scaleChecker);
        if (webView != null) {
            // The WebView is detached from this frame before it is destroyed.
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Returns the live list, so changes made by the caller alter this view's menus.
     */
    public List<RightMenuInfo> getMeuns() {
        return rightMenus;
    }

    /**
     * Returns the start URL built in setup, not the page currently shown.
     */
    public String getUrl() {
        return url;
    }
}
