/*
 * Acts as the process-wide application object: the constructor records itself as the singleton,
 * and onCreate sets up crash reporting, app events, the image loader, the event bus, the room
 * handler and the IM and audio SDKs, then registers itself for activity lifecycle callbacks. All
 * of that setup is skipped in any process whose name differs from the package name. HSingService
 * is started and bound lazily through getService, which every resumed activity calls. Lifecycle
 * callbacks keep a list of live activities and a count of started ones to tell foreground from
 * background, posting bus events on those transitions when auto join is off. Session values such
 * as uid and token are cached here and fall back to PublicSPUtil.
 */
package com.quavovo.hsing;

import JNI.pack.ProtoInterface;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.km.live.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.dorlerex.sdk.AudioFactory;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.TaskSign;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FocusLiveHelper;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.LocalUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.PkgUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.SignInManager;
import com.quavovo.hsing.utils.ValuesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HSingApplication extends Application implements
        Application.ActivityLifecycleCallbacks {
    private final String logTag = "RcApplication";
    /**
     * Set in the constructor, so it is available before attachBaseContext and onCreate run;
     * getInstance returns null only before the application object has been built.
     */
    private static HSingApplication instance;
    public static int pendingCount;

    /*
    * Global params
    * */
    public String appKey;
    /**
     * Lookup key passed to PublicSPUtil when getUid or getToken find no cached value.
     */
    public String userKey;
    public static boolean debugEnabled;
    public static boolean firstLaunch = true;
    public static boolean analyticsEnabled = true;
    public long startTimestamp = 0;
    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected; getService
     * returns it as is, so callers can get null while a bind is still pending.
     */
    private HSingService service;
    /**
     * Guards unbindHSingService, so unbindService is only called once a connection has been made.
     */
    private boolean serviceConnected;
    private int uid;
    private String token;
    private String sessionKey;
    private int mode;
    private String channelName;
    private int sourceType;
    public int notifyCount;
    private boolean linkConnected;
    /**
     * True while at least one activity is between onStart and onStop, kept by onActivityStarted
     * and onActivityStopped.
     */
    private boolean appForeground;
    /**
     * Set by onConfigurationChanged; the next time the app comes to the foreground, MainActivity
     * is relaunched in a cleared task and the flag is reset.
     */
    private boolean restartMainOnStart;
    public int launchFlags;
    public static long launchTime;
    private String pendingTag;
    private Intent pendingIntent;
    public static int retryCount;

    /**
     * Built by initImageLoader from onCreate; both option sets stay null until it has run.
     */
    public static DisplayImageOptions displayOptions;
    public static DisplayImageOptions stretchedDisplayOptions;

    /*
    * The signed-in account and its settings
    * */
    public int loginType;
    public String loginPassword;
    /** 1 male, 0 female */
    public int sex;
    /** 1 dating party rooms, else KTV rooms */
    public int appType;
    private boolean vip;
    public TaskSign.LikeMeVipBean likeMeVip;
    /** 1 until the first pairing request of this run has been sent */
    public int firstPairRequest = 1;
    public int accostLimit;
    public int cupidSwitch;
    public int videoChatSwitch;
    public int face2FaceSwitch;
    public int chatTimeLimitFlag;
    public int privilegeTitle3Value;
    public int privilegeTitle6Value;

    /**
     * Runs before attachBaseContext and onCreate, so the service connection and the activity list
     * exist before any lifecycle callback can fire.
     */
    public HSingApplication() {
        serviceConnected = false;
        /*
        * Service Connection
        * */
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                try {
                    // A binder of another type throws ClassCastException here, which is logged and
                    // leaves service and serviceConnected as they were.
                    service = ((HSingService.MyBinder) iBinder).getService();
                    serviceConnected = true;
                    LogUtil.info(logTag, "Service connected");
                } catch (ClassCastException e) {
                    LogUtil.info(logTag, "Service ClassCastException " + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing service lets the next getService call start and bind the service again.
                serviceConnected = false;
                service = null;
                LogUtil.info(logTag, "Service disconnected");
            }
        };

        notifyCount = 0;
        linkConnected = false;
        appForeground = false;

        /*
        * List of created activities
        * */
        activities = new ArrayList<Activity>();
        /*
        * Set the singleton application instance
        * */
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached first, because MultiDex.install and applyLocale both
        // work on it, and MultiDex must be installed before code from secondary dex files is used.
        super.attachBaseContext(base);
        /*
        * Load extra dex file
        * */
        MultiDex.install(this);
        /*
        * Set context language
        * */
        LocalUtil.applyLocale(this);
    }

    /*
    * Get application instance
    * */
    public static HSingApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        /*
        * Start profile of app oncreate and set timer id to differentiate profiles
        * */
        LogUtil.startTimer("1");
        super.onCreate();
        // onCreate runs once in each process of the app; only the main process, whose name equals
        // the package name, goes on to the SDK and loader setup below.
        if (!getPackageName().equals(PkgUtil.getCurrentProcessName())) {
            return;
        }
        /*
        * Init bugly
        * */
        CrashReport.initCrashReport(getApplicationContext(), Constants.buglyId, false);
        /*
        * Activate Facebook app events
        * */
        AppEventsLogger.activateApp(this);
        /*
        * Load image loader for universal loader
        * */
        initImageLoader(getApplicationContext());
        /*
        * Start eventbus listening
        * */
        EventBus.getInstance().start();
        // the room handler enters the rooms asked for on the bus (event 6601) from the start on
        KRoomHandler.getInstance();
        /*
        * Register app activities' lifecycle callback
        * */
        registerActivityLifecycleCallbacks(this);
        /*
        * End profile
        * */
        LogUtil.stopTimer("1");


        /*
        * Init tencent IM sdk
        * */
        TIMSdkConfig config = new TIMSdkConfig(Constants.appId)
                .enableLogPrint(true)
                .setLogLevel(0);
        TIMManager.getInstance().init(this, config);

        /*
        * Init qtt audio sdk
        * */
        AudioFactory.SetContext(this);

        /*
        * Use the cached license, copying it from assets first if it is missing
        * */
        File license = new File(getInstance().getCacheDir().getPath(), getStringRes(R.string.qtt_license));
        // The license lives in the cache directory, which the system may clear, so it is copied
        // again from assets whenever it is missing; the same path is passed to SetAppLicense in
        // either branch.
        if (license.exists()) {
            AudioFactory.SetAppLicense(license.getPath());
        } else {
            copyLicenseFromAssets(getStringRes(R.string.qtt_license));
            AudioFactory.SetAppLicense(license.getPath());
        }
        /*
        * Set app key
        * */
        AudioFactory.SetAppkey("YOUR_QTT_APP_KEY");

        /*
        * Init logger, with logging turned off
        * */
        Logger.addLogAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder()
                .tag(getStringRes(R.string.app_name))
                .build()) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return false;
            }
        });
    }

    /**
     * 从assets目录中复制某文件内容到缓存目录的license文件
     *
     * @param fileName
     *            assets目录下的文件名
     */
    private void copyLicenseFromAssets(String fileName) {
        try {
            // The target file is always named by the qtt_license string, whatever fileName is
            // passed; onCreate passes that same string, so source and target names match.
            InputStream is = this.getInstance().getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(new File(this.getInstance().getCacheDir().getPath(), getStringRes(R.string.qtt_license)));
            // Copies in 4096-byte chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[1024 * 4];
            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Memory cache size in megabytes is chosen from the per-app heap limit: a memoryClass of 48
     * keeps 5, and 64 or more gives 10, which becomes 10 * 1024 * 1024 = 10485760 bytes in the
     * configuration below.
     */
    public static void initImageLoader(Context context) {
        // 设置缓存的详细参数
        int cacheSize = 5;
        // Uses the application singleton rather than the context parameter, so the application
        // object must already exist when this is called.
        ActivityManager activityManager = (ActivityManager) getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        if (memoryClass >= 64) {
            cacheSize = 10;
        }
        // ARGB_4444 keeps an alpha channel at 2 bytes per pixel, while the default options below
        // use RGB_565, also 2 bytes per pixel but without alpha.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bitmap_min)// 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_bitmap_min)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_bitmap_min) // 设置图片加载/解码过程中错误时候显示的图片
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();// 设置图片以如何的编码方式显示

        // No placeholder images and no disk cache; EXACTLY_STRETCHED scales each image to the
        // exact target size, enlarging it if needed.
        stretchedDisplayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bitmap_min)// 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_bitmap_min)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_bitmap_min) // 设置图片加载/解码过程中错误时候显示的图片
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();// 设置图片以如何的编码方式显示


        // Three loader threads take tasks in FIFO order; the disk cache is capped at 100 MB
        // (104857600 bytes) and stores files under MD5 hashes of their URIs.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3) // 设置线程数量
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCacheSize(cacheSize * 1024 * 1024)
                .diskCacheSize(100 * 1024 * 1024)// 最大磁盘空间
                .defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocalUtil.updateLocale(this);
        // Any configuration change, not only a language change, sets this flag, so the next return
        // to the foreground restarts MainActivity.
        restartMainOnStart = true;
    }

    /**
     * The service is both started and bound: starting keeps it running after it is unbound, and
     * binding delivers the binder to onServiceConnected; BIND_AUTO_CREATE creates the service if
     * the start has not done so yet.
     */
    public void startHSingService() {
        LogUtil.debug(logTag, "***********************open service*******************");
        Intent intent = new Intent(this, HSingService.class);
        intent.putExtra("code", (byte) 1);
        try {
            startService(intent);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A service that is still bound is not destroyed by stopService alone; unbindHSingService must
     * also be called for it to stop.
     */
    public void stopHSingService() {
        Intent intent = new Intent(this, HSingService.class);
        try {
            stopService(intent);
        } catch (Exception e) {
            LogUtil.warn(logTag, "stopService EXCEPTION !   " + e.toString());
            e.printStackTrace();
        }
    }

    public void unbindHSingService() {
        // Skipped when no connection was ever made.
        if (serviceConnected) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                LogUtil.warn(logTag, "unbindService EXCEPTION !   " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * When service is null this triggers a start and bind, but the binder only arrives later in
     * onServiceConnected, so this same call still returns null.
     */
    public HSingService getService() {
        LogUtil.info("TEST", "getService mService is null " + (service == null) + " mServiceConnected " + serviceConnected);
        if (service == null) {
            startHSingService();
        }
        return service;
    }

    public int getUid() {
        // Zero means unknown: the uid is read again from PublicSPUtil under userKey on each call
        // until a non-zero value is found, and a warning is logged each time it is still 0.
        if (uid == 0) {
            uid = PublicSPUtil.getInstance().getUid(userKey);
            if (uid == 0) {
                LogUtil.warn(logTag, "uid in application is 0, check application");
            }
        }
        return uid;
    }

    /**
     * Only the in-memory value is set, nothing is written to PublicSPUtil; crash reports are
     * tagged with the uid as text, so 1234 becomes "1234".
     */
    public void setUid(int uid) {
        this.uid = uid;
        CrashReport.setUserId(String.valueOf(uid));
    }

    public String getToken() {
        // A null or empty token triggers a reload from PublicSPUtil under userKey on each call,
        // with a warning while it stays empty.
        if (TextUtils.isEmpty(token)) {
            token = PublicSPUtil.getInstance().getToken(userKey);
            if (TextUtils.isEmpty(token)) {
                LogUtil.warn(logTag, "token in application is null, check application");
            }
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setLinkConnected(boolean linkConnected) {
        LogUtil.debug(logTag, "set linkconnected " + linkConnected);
        this.linkConnected = linkConnected;
    }

    public boolean getLinkConnected() {
        return linkConnected;
    }

    public boolean getAppForeground() {
        return appForeground;
    }

    public boolean isVip() {
        return vip;
    }

    public void setPendingTag(String tag) {
        pendingTag = tag;
    }

    public String getPendingTag() {
        return pendingTag;
    }

    public void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    public Intent getPendingIntent() {
        return pendingIntent;
    }

    /*
   * Service Connection
   * */
    private ServiceConnection serviceConnection;


    private ArrayList<Activity> activities;

    /**
     * Finishes every activity not destroyed yet.
     */
    public void finishActivities() {
        // Iterates over a copy so that removals made by onActivityDestroyed cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activities join the list when created and leave it in onActivityDestroyed, so it holds
        // every created activity that has not yet been destroyed.
        activities.add(activity);
        ActivityUtil.registerActivity(activity, activity.getClass().getCanonicalName());
        LogUtil.info(logTag, "----------" + activity.getClass().getCanonicalName() + "------onCreate---------");
    }

    /**
     * Number of started activities. Going from 0 to 1 means the app came to the foreground, and
     * going from 1 to 0 means it went to the background. For example, A starts (1), then A opens
     * B: B starts (2) and A stops (1), so no background event fires.
     */
    private int startedActivityCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivityCount == 0) {
            appForeground = true;
            LogUtil.info(logTag, "----------" + activity.getClass().getCanonicalName() + "------onStart-------------------" + "app is foreground------------");
            // The sign-in check and the login query run only when MainActivity is the activity
            // that brings the app to the foreground.
            if (activity instanceof MainActivity) {
                SignInManager.getInstance().checkSignIn(false);
                ProtoInterface.getInstance().isLogined();
            }
            if (restartMainOnStart) {
                restartMainOnStart = false;
                Intent mainIntent = new Intent(this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK;
                // both are needed because the launch comes from the application context.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            }
            // Event 6605 on entering the foreground and 6604 on leaving it are posted only while
            // auto join is off.
            if (!KRoomHandler.autoJoinEnabled) {
                EventBus.getInstance().post(new EventBus.Event(6605));
            }
        } else {
            LogUtil.info(logTag, "----------" + activity.getClass().getCanonicalName() + "------onStart---------");
        }
        // Incremented after the check, so the foreground branch sees 0 only for the first started
        // activity.
        startedActivityCount += 1;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.info(logTag, "curractivity----------" + activity.getClass().getCanonicalName() + "------onResume---------");
        // Each resume re-binds the service if it has been lost or was never connected.
        getService();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.info(logTag, "----------" + activity.getClass().getCanonicalName() + "------onPause---------");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decremented before the check, so the background branch runs when the last started
        // activity stops.
        startedActivityCount -= 1;
        if (startedActivityCount == 0) {
            appForeground = false;
            LogUtil.info(logTag, "----------" + activity.getClass().getCanonicalName() + "------onStop-------------------" + "app is background------------");
            if (!KRoomHandler.autoJoinEnabled) {
                EventBus.getInstance().post(new EventBus.Event(6604));
            }
            // Set on every move to the background.
            FocusLiveHelper.autoFocus = true;
        } else {
            LogUtil.info(logTag, "----------" + activity.getClass().getCanonicalName() + "------onStop---------");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtil.info(logTag, "----------" + activity.getClass().getCanonicalName() + "------onSaveInstanceState---------");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Keeps the list in step with destroyed activities, so finishActivities only finishes live
        // ones.
        activities.remove(activity);
        ActivityUtil.unregisterActivity(activity);
        LogUtil.info(logTag, "----------" + activity.getClass().getCanonicalName() + "------onDestroy---------");
    }

    /**
     * Strings are read through ValuesUtil rather than through this context's resources.
     */
    public static String getStringRes(int resId) {
        return ValuesUtil.getInstance().getString(resId);
    }

    public static String[] getStringArrayRes(int resId) {
        return ValuesUtil.getInstance().getStringArray(resId);
    }

    public static int getColorRes(int resId) {
        return getInstance().getResources().getColor(resId);
    }
}
