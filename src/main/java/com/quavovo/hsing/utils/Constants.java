/*
 * Holds the app's server addresses, local file paths and locale helpers as static fields. Class
 * loading fills them in textual order: resource-backed values first, then the static block, where
 * initServerUrls builds every URL field from isTestServer and realDomain, then the file paths and
 * jumpPageUrl, which reads indexPhpUrl. applyEnvConfig rebuilds the URLs later and overrides the
 * push and talk-service addresses from an area config. Many URLs keep placeholders such as
 * #TOKEN#, #ID#, #UID#, #RID#, #FID#, #ISVIP# and #lang# in their text, and some end in an open
 * query parameter.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import JNI.pack.TalkJNI;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.sq.config.EnvConfigInfo;

import java.util.Locale;

public class Constants
{
	/**
	 * Not final: initServerUrls reassigns all of these on each call.
	 */
	public static String payPageUrl;
	public static String walletPageUrl;
	public static String googlePlayOrderUrl;
	public static String googlePlayProductListUrl;
	public static String googlePlayReceiptUrl;
	public static String unexchangedProfitUrl;
	public static String shareRoomUrl;
	public static String shareRadioUrl;
	public static String shareGameUrl;
	public static String shareFamilyUrl;
	public static String friendsByFacebookUrl;
	public static String friendsByMobileUrl;
	public static String dedicateUrl;
	public static String homeUrl;
	public static String privacyPolicyUrl;
	public static String supportUrl;
	public static String declarationUrl;
	public static String termsOfServiceUrl;
	public static String radioAgreementUrl;
	public static String countryListUrl;
	public static String musicTicketUrl;
	public static String taskUrl;
	public static String rankUrl;
	public static String rankTitleUrl;
	public static String memberUrl;
	public static String joinVipUrl;
	public static String ktvHotRoomUrl;
	public static String radioHotRoomUrl;
	public static String rankHtmlUrl;
	public static String announcementUrl;
	public static String roomRankUrl;
	public static String singerRuleUrl;
	public static String registerByAccountKitUrl;
	public static String updatePasswordByAccountKitUrl;
	public static String bindMobileByAccountKitUrl;
	public static String createKtvUrl;
	public static String wealthClassUrl;
	public static String goodVoiceUrl;
	public static String globalAnnounceUrl;
	public static String ktvDescListUrl;
	public static String charmListUrl;
	public static String pingHostsUrl;
	public static String reportUrl;
	public static String taskHtmlUrl;
	public static String revReportUrl;
	public static String clickReportUrl;
	public static String locateReportUrl;
	public static String inviteUrl;
	public static String medalUrl;
	public static String instagramAuthUrl;
	public static String userSigUrl;
	public static String rankRuleUrl;

	public static String gatewayHost;
	public static String actHost;
	public static String ktvMgrHost;
	public static String radioMgrHost;
	public static String spyMgrHost;

	/**
	 * apiV1Url and indexPhpUrl both sit on actHost.
	 */
	public static String apiV1Url;
	public static String indexPhpUrl;

	public static String bindMobileUrl;
	public static String bindFacebookUrl;
	public static String registerByMobileUrl;
	public static String checkMobileExistUrl;
	public static String updateUserInfoUrl;
	public static String sendMsgCodeUrl;
	public static String checkMsgCodeUrl;
	public static String updatePasswordByMsgUrl;
	public static String reportReasonUrl;
	public static String reportSingleUrl;
	public static String medalImageUrl;
	public static String faqUrl;
	public static String thirdPayUrl;

	/**
	 * Assigned on every initServerUrls call like the fields above, whatever their uppercase names.
	 */
	public static String preServerUrl;
	public static String DEFAULT_RULES_URL;
	public static String SONG_SHARE_URL;
	public static String ACCOST_TIP_URL;
	public static String AWARD_URL;
	public static String CARD_PURPOSE_URL;
	public static String URL_CP_CAVE_DESC;
	public static String CP_TASKS_URL;
	public static String CP_TASKS_DESC_URL;
	public static String ENERGY_BALL_URL;
	public static String HEARTBEAT_GAME_DESC_URL;
	public static String INTIMACY_DETAIL_URL;
	public static String MAGIC_CHEST_URL;
	public static String NOBLE_URL;
	public static String REAL_AUTH_URL;
	public static String ROOM_ACTIVITY_URL;
	public static String ROOM_EVENT_URL;
	public static String SINGER_LIST_URL;
	public static String SUPER_LIKE_URL;

	/**
	 * Picked from two numbers in initServerUrls by isTestServer.
	 */
	public static int appId;
	/**
	 * Read from resources at class load and embedded in shareRoomUrl and announcementUrl, so those
	 * URLs change only when initServerUrls runs again.
	 */
	public static String appName = HSingApplication.getStringRes(R.string.app);
	public static String extraInfo = "";

	/**
	 * Read from a boolean resource; every test-or-live choice in initServerUrls depends on it, so
	 * it has to be initialized before the static block.
	 */
	public static boolean isTestServer = HSingApplication.getInstance().getResources().getBoolean(R.bool.test);

	/**
	 * Private working values that initServerUrls sets before using them in later URLs.
	 */
	private static String domain;
	private static String actHostName;
	private static String apiBaseUrl;
	/**
	 * "t." on the test server and empty on live, prepended to several host names.
	 */
	private static String testPrefix;		//测试前缀
	private static final String payDomain = HSingApplication.getStringRes(R.string.pay_domain);
	private static final String pushLogScheme = HSingApplication.getStringRes(R.string.push_log_scheme);
	/**
	 * Base of every host built in initServerUrls, so it has to be initialized before the static
	 * block.
	 */
	public static final String realDomain = HSingApplication.getStringRes(R.string.real_domain);
	/**
	 * Built once at class load from the app's version name.
	 */
	public static final String userAgent = "Android-" + PkgUtil.getVersionName(HSingApplication.getInstance());
	private static String activityHost;

	/**
	 * Runs after every initializer above and before every one below, so isTestServer, realDomain
	 * and appName are ready and indexPhpUrl is set before jumpPageUrl reads it.
	 */
	static
	{
		//必须放在第一
		initServerUrls();
	}

	/**
	 * initServerUrls does not use this, so setting it after the static block is fine; songDir and
	 * workDir below need it.
	 */
	private static final String rootDir = HSingApplication.getStringRes(R.string.root_dir);

	public static final String storageRootDir = FileUtil.getAccompanyDir();
	public static final String cacheDir = FileUtil.getFriendsSongDir();
	public static final String dataDir = FileUtil.getMySongDir();
	public static final String songDir = FileUtil.getStorageRootPath() + "/" + rootDir + "/song";
	/**
	 * E.g. with storage root R, workDir is R/<rootDir>/ and recorderPcmPath becomes
	 * R/<rootDir>/recorder.pcm.
	 */
	public static final String workDir = FileUtil.getStorageRootPath() + "/" + rootDir + "/";		// 临时文件夹

	public static final String recorderPcmPath = workDir + "recorder.pcm";			//recorder录音文件
	public static final String accompanyPcmPath = workDir + "accompany.pcm";			//recorder伴奏文件
	public static final String recorderInfoPath = workDir + "recorder.info";			//伴奏录音信息
	public static final String decodedAccompanyPath = workDir + "dec_accom.pcm";	//解码后的伴奏文件
	public static final String composePcmPath = workDir + "compose.pcm";
	public static final String warmMp3Path = workDir + "warm.mp3";					//缓存地址
	public static final String songTempMp3Path = workDir + "song_temp.mp3";					//缓存地址

	public static final String videoTmpPath = workDir + "video.tmp";			//缓存地址
	public static final String videoInfoPath = workDir + "videoinfo.tmp";				//缓存地址
	public static final String timePtsPath = workDir + "timepts.tmp";				//缓存地址
	public static final String keyFramePath = workDir + "keyframe.tmp";				//缓存地址

	/**
	 * The file name is joined to getSoundDir() with no separator added.
	 */
	public static final String recordMp3TmpPath = FileUtil.getSoundDir() + "recordmp3.tmp";			//缓存地址
	public static final String recordPcmTmpPath = FileUtil.getSoundDir() + "recordpcm.tmp";			//缓存地址
	public static final String encTmpPath = FileUtil.getSoundDir() + "enc.tmp";			//缓存地址
	public static final String CARD_SOUND_PATH = FileUtil.getSoundDir() + "card_sound.mp3";		//名片录音
	public static final String RECORD_RAW_PATH = workDir + "record_raw.mp3";		//录制时的mp3
	public static final String MIC_PCM_PATH = workDir + "mic.pcm";				//合唱录音
	public static final String MIX_PCM_PATH = workDir + "mix.pcm";				//合唱混音
	public static final String MIX_MP3_PATH = workDir + "mix.mp3";				//混音后的mp3
	public static final String VideoWAVPath = workDir + "acc_video.wav";		//解码后的伴奏wav
	public static final String accFilePath = workDir + "acc.pcm";
	public static final String KTV_NO_BGM_PATH = workDir + "ktv_no_bgm.wav";
	public static final String KTV_LYRIC_PATH = workDir + "ktv_lyric.lrc";		//解码后的歌词
	public static final String ORIGINAL_FILE = "original.png";
	public static final String TAG = "Constants";
	public static final String LANGUAGE = "language";
	public static final String DIRECT_COMMENT_VISITION = "direct_comment_visition";
	/**
	 * Final, so it keeps the indexPhpUrl from class load; later applyEnvConfig calls do not change
	 * it.
	 */
	public static final String jumpPageUrl = indexPhpUrl + "?action=idol.jumpPage&uid=#ID#&token=#TOKEN#";

	/**
	 * Read from resources at class load.
	 */
	public static final String buglyId = HSingApplication.getStringRes(R.string.bugly_id);

	/**
	 * Rebuilds every URL field from isTestServer and realDomain; later lines reuse the hosts set
	 * earlier, so the order of the assignments matters.
	 */
	public static void initServerUrls()
	{
		gatewayHost = isTestServer ? "gwtest." + realDomain : "gateway." + realDomain;

		// gateway appID
		appId = isTestServer ? 1400222439 : 1400198384;

		domain = isTestServer ? realDomain : realDomain;

		// E.g. if realDomain were d, actHost is t.act.d on test and act.d on live.
		actHost = isTestServer ? "t.act." + domain : "act." + domain;

		apiBaseUrl = actHost + "/api";

		testPrefix = isTestServer ? "t." : "";

		ktvMgrHost = isTestServer ? "t.ktvmgr." + realDomain : "ktvmgr." + realDomain;

		radioMgrHost = isTestServer ? "t.radiomgr." + realDomain : "radiomgr." + realDomain;

		// Same result as the ternaries above, built from testPrefix instead.
		spyMgrHost = testPrefix + "spymgr." + realDomain;

		actHostName = actHost;

		// actHostName equals actHost, so URLs built from either share one host.
		apiV1Url = "http://" + actHostName + "/v1/";

		// Host for wealthClassUrl and goodVoiceUrl.
		activityHost = isTestServer ? "t.activity." + realDomain : "activity." + realDomain;

		indexPhpUrl = "http://" + actHost + "/index.php";

		countryListUrl = "http://" + apiBaseUrl + "/GetCountry.php";

		bindMobileUrl = "http://" + apiBaseUrl + "/bind_mobile.php";

		bindFacebookUrl = "http://" + apiBaseUrl + "/bind_facebook.php";

		bindFacebookUrl = "http://" + apiBaseUrl + "/bind_facebook.php";

		registerByMobileUrl = "http://" + apiBaseUrl + "/register_user_by_mobile.php";

		checkMobileExistUrl = "http://" + apiBaseUrl + "/check_mobile_exist.php";

		updateUserInfoUrl = "http://" + apiBaseUrl + "/update_user_info.php";

		sendMsgCodeUrl = "http://" + apiBaseUrl + "/send_msg_code.php";

		checkMsgCodeUrl = "http://" + apiBaseUrl + "/check_msg_code.php";

		updatePasswordByMsgUrl = "http://" + apiBaseUrl + "/update_passwd_by_msg.php";

		updatePasswordByAccountKitUrl = "http://" + apiBaseUrl + "/update_passwd_by_account_kit.php";

		friendsByFacebookUrl = "http://" + apiBaseUrl + "/get_friend_by_fb.php";

		friendsByMobileUrl = "http://" + apiBaseUrl + "/get_friend_by_mobile.php";

		dedicateUrl = "http://" + actHostName + "/html/dedicate/index.php?token=#TOKEN#&uid=#ID#&lang=" + "#lang#";

		// The FAQ, declaration, home, share-game and share-family URLs use domain without the act
		// host.
		faqUrl = "http://" + domain + "/help/faq.json";

		// Uses #UID# and #SID# placeholders instead of #ID#.
		reportReasonUrl = "http://pay." + domain + "/report/reason.php?token=#TOKEN#&uid=#UID#&sid=#SID#&lang=#lang#";

		reportSingleUrl = "http://r." + realDomain + "/api/v1/report/single";

		// The trailing slash leaves room for an image name to be appended.
		medalImageUrl = "http://" + testPrefix + "medal." + realDomain + "/img/";

		thirdPayUrl = "http://" + testPrefix + "pay." + domain + "/thirdPay/index.php?";

		payPageUrl = "http://" + actHost + "/html/pay/index.html?token=#TOKEN#";
		walletPageUrl = "http://" + actHost + "/html/wallet/index.html?token=#TOKEN#&uid=#ID#";

		// On the test server the pay host gets a "t." prefix; googlePlayOrderUrl below ends in "?"
		// so query text can follow.
		googlePlayProductListUrl = new StringBuilder().append(isTestServer ? "http://t.pay." : "http://pay.")
				.append(domain).append("/googleplay/productList.php").toString();

		googlePlayReceiptUrl = (new StringBuilder()).append(isTestServer ? "http://t.pay." : "http://pay.")
				.append(domain).append("/googleplay/getReceipt.php").toString();

		googlePlayOrderUrl = new StringBuilder().append(isTestServer ? "http://t.pay." : "http://pay.").append(domain)
				.append("/googleplay/getOrder.php?").toString();

		// appName is appended after the #lang# placeholder, so the URL reflects the app name at
		// the time of the last initServerUrls call.
		shareRoomUrl = "http://" + testPrefix + domain + "/share_room/index.php?rid=#RID#&uid=#UID#&lang="
				+ "#lang##app=" + appName;

		// On test the share-radio host carries an explicit port; live uses the default port.
		shareRadioUrl = isTestServer ? "http://" + domain + ":11180/share_radio/index.php?rid=" + "#RID#" + "&uid="
				+ "#UID#" : "http://" + domain + "/share_radio/index.php?rid=" + "#RID#" + "&uid=" + "#UID#";

		shareGameUrl = "http://" + domain + "/share_game/index.php?rid=#RID#&uid=#UID#";

		shareFamilyUrl = isTestServer ? "http://" + domain + ":11180/share_family/index.php?fid=" + "#FID#"
				: "http://" + domain + "/share_family/index.php?fid=" + "#FID#";

		homeUrl = "http://" + domain + "/";

		privacyPolicyUrl = "http://" + actHost + "/privacy_app.html?lang=#lang#";

		supportUrl = "http://" + actHostName + "/html/support/index.php?lang=#lang#";

		declarationUrl = "http://" + domain + "/declaration.php?lang=#lang#";

		termsOfServiceUrl = "http://" + actHost + "/service_app.html?lang=#lang#";

		radioAgreementUrl = "http://" + actHostName + "/html/radio/agreement.php?lang=#lang#";

		musicTicketUrl = "http://" + actHostName
				+ "/html/musicticket/index.php?token=#TOKEN#&uid=#ID#&isVip=#ISVIP#&lang="
				+ "#lang#";

		taskUrl = "http://" + actHostName + "/html/task_new/index.php?token=#TOKEN#&uid=#ID#&lang=#lang#";

		rankUrl = "http://" + actHostName + "/html/rank/index.php?token=#TOKEN#&uid=#ID#&lang=" + "#lang#";

		rankTitleUrl = "http://" + actHostName + "/html/rank/hgtitle.php?token=#TOKEN#&uid=#ID#&lang=" + "#lang#";

		memberUrl = "http://" + actHostName + "/html/member_new/index.php?token=#TOKEN#&uid=#ID#&lang="
				+ "#lang#";

		joinVipUrl = "http://" + actHostName + "/html/member_new/joinvip.php?token=#TOKEN#&uid=#ID#&isVip"
				+ "=#ISVIP#&lang=#lang#";

		registerByAccountKitUrl = "http://" + apiBaseUrl + "/register_user_by_account_kit.php";

		unexchangedProfitUrl = "http://" + actHostName
				+ "/html/earnings/index.php?action=liveProfit.GetUserUnExchange&uid=#ID#&token=#TOKEN#&lang=#lang#";

		bindMobileByAccountKitUrl = "http://" + apiBaseUrl + "/bind_mobile_by_account_kit.php";

		// The hot-room lists come from a static host, with the test prefix applied.
		ktvHotRoomUrl = "http://" + testPrefix + "static." + realDomain + "/hsing_ktv_hotroom";

		radioHotRoomUrl = "http://" + testPrefix + "static." + realDomain + "/hsing_radio_hotroom";

		// Ends in an open pay_type= parameter.
		createKtvUrl = "http://" + actHostName + "/html/createKtv_new/index.php?uid=#ID#&token=#TOKEN#&lang=#lang#&pay_type=";
		globalAnnounceUrl = "http://" + actHostName + "/html/global/announce.php?uid=#ID#&token=#TOKEN#&lang=#lang#";

		wealthClassUrl = "http://" + activityHost + "/static_html/wealthclass/index_w.php?lang=#lang#";
		goodVoiceUrl = "http://" + activityHost + "/static_html/goodvoice/";
		ktvDescListUrl = "http://" + actHostName + "/html/descListKTV/index.php?lang=#lang#";
		charmListUrl = "http://" + actHostName + "/html/radio/charmList.php?lang=#lang#";
		pingHostsUrl = "http://" + realDomain + "/pinghosts.json";

		// Default push base; applyEnvConfig replaces the three report URLs below when the config
		// supplies a push address.
		String baseUrl = isTestServer ? "http://" + actHost + "/pushmessage" : "http://push.example";
		revReportUrl = baseUrl + "/pushmessage/revReport";
		clickReportUrl = baseUrl + "/pushmessage/clickReport";
		locateReportUrl = baseUrl + "/pushmessage/locateReport";
		inviteUrl = "http://" + actHost + "/html/invite/index.php?uid=#ID#&token=#TOKEN#&lang=#lang#";
		// Ends in an open slot= parameter.
		medalUrl = "http://" + actHost + "/html/medal/index.php?lang=#lang#&uid=#ID#&token=#TOKEN#&slot=";
		instagramAuthUrl = "https://api.instagram.com/oauth/authorize/?client_id"
				+ "=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=http://" + actHost
				+ "/api/GetAccessToken.php&response_type=code";

		userSigUrl = "http://" + apiBaseUrl + "/GetUserSig.php";

		// Ends in an open touid= parameter.
		reportUrl = "http://" + actHost + "/html/report/index.html?token=#TOKEN#&uid=#ID#&touid=";

		rankHtmlUrl = "http://" + actHostName + "/html/rank/index.html?token=#TOKEN#&uid=#ID#&lang=" + "#lang#";
		announcementUrl = "http://" + actHost + "/html/announcement/index.html?token=#TOKEN#&uid=#ID#&app="
				+ appName;

		taskHtmlUrl = "http://" + actHost + "/html/task/index.html?token=#TOKEN#&uid=#ID#";

		rankRuleUrl = "http://" + actHost + "/html/rank/rule.html";

		// On test this host gets the "t." prefix.
		preServerUrl = "http://" + testPrefix + "pre." + realDomain + "/index.php";
		DEFAULT_RULES_URL = "http://" + actHost + "/html/rules/index.php";
		// Ends in an open usid= parameter.
		SONG_SHARE_URL = "http://" + testPrefix + domain + "/share_song/index.php?usid=";
		ACCOST_TIP_URL = "http://" + actHost + "/html/accost/tip.php?lang=#lang#";
		AWARD_URL = "http://" + actHost + "/html/intimacy/award.php?uid=#ID#&token=#TOKEN#&lang=#lang#";
		CARD_PURPOSE_URL = "http://" + actHost + "/html/card/purpose.php?lang=#lang#";
		URL_CP_CAVE_DESC = "http://" + actHost + "/html/cp/cave_desc.php?lang=#lang#";
		CP_TASKS_URL = "http://" + actHost + "/html/cp/tasks.php?uid=#ID#&token=#TOKEN#&lang=#lang#";
		CP_TASKS_DESC_URL = "http://" + actHost + "/html/cp/tasks_desc.php?lang=#lang#";
		ENERGY_BALL_URL = "http://" + actHost + "/html/room/energy_ball.php?uid=#ID#&token=#TOKEN#&rid=#RID#&lang=#lang#";
		HEARTBEAT_GAME_DESC_URL = "http://" + actHost + "/html/game/heartbeat_desc.php?lang=#lang#";
		// Ends in an open touid= parameter.
		INTIMACY_DETAIL_URL = "http://" + actHost + "/html/intimacy/index.php?uid=#ID#&token=#TOKEN#&lang=#lang#&touid=";
		MAGIC_CHEST_URL = "http://" + actHost + "/html/room/magic_chest.php?uid=#ID#&token=#TOKEN#&rid=#RID#&lang=#lang#";
		NOBLE_URL = "http://" + actHost + "/html/noble/index.php?uid=#ID#&token=#TOKEN#&lang=#lang#";
		REAL_AUTH_URL = "http://" + actHost + "/html/real_auth/index.php?uid=#ID#&token=#TOKEN#&lang=#lang#";
		ROOM_ACTIVITY_URL = "http://" + actHost + "/html/room/activity.php?uid=#ID#&token=#TOKEN#&rid=#RID#&lang=#lang#";
		ROOM_EVENT_URL = "http://" + actHost + "/html/room/event.php?uid=#ID#&token=#TOKEN#&rid=#RID#&lang=#lang#";
		SINGER_LIST_URL = "http://" + actHost + "/html/singer/list.php?lang=#lang#";
		SUPER_LIKE_URL = "http://" + actHost + "/html/pairing/super_like.php?uid=#ID#&token=#TOKEN#&lang=#lang#";
	}

	/**
	 * Rebuilds the server addresses once an area config is applied (the app name in them may have
	 * changed); a push address in the config replaces the default one.
	 */
	public static void applyEnvConfig(EnvConfigInfo info)
	{
		// Runs first so the overrides below are not overwritten by the default values.
		initServerUrls();
		if (info != null && !TextUtils.isEmpty(info.pushUrl))
		{
			// Drops one trailing slash, so the joined path holds a single slash between the base
			// and pushmessage.
			String baseUrl = info.pushUrl.endsWith("/") ? info.pushUrl.substring(0, info.pushUrl.length() - 1) : info.pushUrl;
			revReportUrl = baseUrl + "/pushmessage/revReport";
			clickReportUrl = baseUrl + "/pushmessage/clickReport";
			locateReportUrl = baseUrl + "/pushmessage/locateReport";
		}
		// Only a non-empty IP sets the talk service; the port is appended after a colon as given.
		if (info != null && !TextUtils.isEmpty(info.TalkServiceIP))
		{
			// the call service that TalkJNI.enterService connects to
			TalkJNI.serviceInfo = info.TalkServiceIP + ":" + info.TalkServicePort;
		}
		// These two URLs are assigned only here, so they stay null until applyEnvConfig has run.
		roomRankUrl = "http://" + actHost + "/html/room/rank.html?";
		singerRuleUrl = "http://" + actHost + "/html/room/singer_rule.html";
	}

	/**
	 * @return 当前 语言-国家 字符串
	 */
	public static String getLocaleString()
	{
		try
		{
			Locale locale = Locale.getDefault();
			// E.g. "en-US"; a locale with no country gives "en-".
			return locale.getLanguage() + "-" + locale.getCountry();
		} catch (Exception e)
		{
			e.printStackTrace();
			// An empty string signals that the locale could not be read.
			return "";
		}
	}

	/**
	 * 当前语言是否为 ar 或 ug
	 */
	public static boolean isRtlLanguage()
	{
		try
		{
			boolean result = false;
			Locale locale = Locale.getDefault();
			// Only Arabic and Uyghur language codes count as right-to-left here; any exception
			// gives false.
			if (locale.getLanguage().toLowerCase().equals("ar") || locale.getLanguage().toLowerCase().equals("ug"))
			{
				result = true;
			}

			return result;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

}
