/*
 * Screen where a user writes a letter and confesses to another user by holding the accept button.
 * Launch extras supply the target, ring and value data, and onCreate loads friendship stats that
 * fill the description and prefill the letter. A three-second hold runs longPressRunnable, which
 * first asks the server and then, through the reply listener, sends an IM invite. IM send results
 * come back to onError and onSuccess here: failures retry while the count lasts, and success saves
 * a local session and message and then opens the private chat.
 */
package com.quavovo.hsing.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sq.image.ImageLoader;
import com.sq.view.SqSvgaImageView;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.IMMessageDbHelper;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.model.CpFriendInfo;
import com.quavovo.hsing.model.IMMessage;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;

import java.util.HashMap;

import org.json.JSONObject;

public class CourtingActivity extends BasicActivity implements V2TIMSendCallback {
	public int charmValue; // 魅力值
	public int loveValue; // 爱豆值
	public int ringFlash; // 戒指是否酷炫（0=否 1=是）
	public int targetUid; // 请求对象
	/**
	 * Set once the server accepts the ask and a send starts; while it is set, a long press resends
	 * instead of asking again, and onSuccess clears it.
	 */
	public V2TIMMessage pendingMessage; // 发送的消息对象
	public TextView titleText;
	public RoundImageView avatarView; // 头像
	public ImageView ringView; //戒指
	public TextView desText; // 恋爱信息
	public EditText textInput; // 输入框
	public TextView textCountView; // 输入字数
	public TextView acceptText; // 确定
	public ImageView acceptView; //确定按钮
	public BaseDialog exitDialog; //退出的dialog
	public int day, intimacy; //交往时间，密友度
	public String letterText, ringUrl, avatarUrl; //情书内容，戒指链接，头像链接
	public int ringId; // 戒指id
	/**
	 * Taken from the server reply and reused both in resends and as the local message id after
	 * success.
	 */
	public int askId; // 请求的Id
	/**
	 * The first send, made from the ask reply, does not use this count; failures then resend as it
	 * goes 3→2, 2→1 and 1→0, and then onError stops. Long-press resends use it up too.
	 */
	public int retryCount = 3; //重试次数
	public SqSvgaImageView ringFlashView;
	public SqSvgaImageView courtingSvga;
	/**
	 * Updated by the touch listener on every event and compared with downX and downY by
	 * longPressRunnable.
	 */
	public int touchX; // 当前触摸X坐标
	public int touchY; // 当前触摸Y坐标
	public int downX; // Down事件X坐标
	public int downY; // Down事件Y坐标
	/**
	 * Fallback for missing int extras; a missing uid leaves targetUid at 0, and onSuccess then
	 * skips saving the session.
	 */
	public static final int DEFAULT_VALUE = 0;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_courting);

		charmValue = getIntent().getIntExtra("extra_courting_charm_value",DEFAULT_VALUE);
		loveValue = getIntent().getIntExtra("extra_courting_love_value",DEFAULT_VALUE);
		ringFlash = getIntent().getIntExtra("extra_courting_ring_flash",DEFAULT_VALUE);
		targetUid = getIntent().getIntExtra("extra_courting_uid",DEFAULT_VALUE);
		ringId = getIntent().getIntExtra("extra_courting_ring_id",DEFAULT_VALUE);
		ringUrl = getIntent().getStringExtra("extra_courting_ring_url");
		avatarUrl = getIntent().getStringExtra("extra_courting_avatar");

		ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.confession, navigationClickListener);
		ToolBarUtil.setWhiteStyle(getToolbar());
		// A ColorDrawable of 0 is fully transparent, so the action bar shows the page behind it.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0));

		ringFlashView = (SqSvgaImageView) findViewById(com.km.live.R.id.iv_ring_flash);
		// The flash view shows only when the flag is exactly 1.
		ringFlashView.setVisibility(ringFlash == 1 ? View.VISIBLE : View.GONE);
		courtingSvga = (SqSvgaImageView) findViewById(R.id.svga_courting);
		// Plays once and never by itself; the touch listener starts it on press and stops it on
		// release.
		courtingSvga.setLoops(1);
		courtingSvga.setAutoPlay(false);
		courtingSvga.setFromAssets("svga/cp/agree_courting.svga");
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(HSingApplication.getStringRes(R.string.courting_title));
		avatarView = (RoundImageView) findViewById(R.id.riv_user_avater);
		ImageLoader.Holder.INSTANCE.loader.displayImage(avatarUrl, avatarView);
		ringView = (ImageView) findViewById(R.id.iv_ring);
		ImageLoader.Holder.INSTANCE.loader.displayImage(ringUrl, ringView);
		ImageView ringIcon = (ImageView) findViewById(R.id.iv_ring_icon);
		desText = (TextView) findViewById(R.id.tv_des);
		textInput = (EditText) findViewById(R.id.edt_text);
		textInput.addTextChangedListener(new CourtingActivity$2(this));
		textCountView = (TextView) findViewById(R.id.tv_text_count);
		acceptText = (TextView) findViewById(R.id.tv_accept);
		acceptText.setText(HSingApplication.getStringRes(R.string.long_click_courting));
		acceptView = (ImageView) findViewById(R.id.iv_accept);
		acceptView.setOnTouchListener(new CourtingActivity$3(this));

		// The field is null on a fresh instance, so the dialog is built once here; onBackPressed
		// relies on it existing.
		if (exitDialog == null) {
			exitDialog = new BaseDialog(this, R.style.dialog);
			exitDialog.setContentView(R.layout.dialog_exit_courting_page);
			((TextView) exitDialog.findViewById(R.id.tv_think)).setText(HSingApplication.getStringRes(R.string.i_want_courting));
			((TextView) exitDialog.findViewById(R.id.tv_think)).setOnClickListener(new CourtingActivity$5(this));
			((TextView) exitDialog.findViewById(R.id.tv_exit)).setText(HSingApplication.getStringRes(R.string.not_courting));
			((TextView) exitDialog.findViewById(R.id.tv_exit)).setOnClickListener(new CourtingActivity$6(this));
			((TextView) exitDialog.findViewById(R.id.tv_exit_tip)).setText(HSingApplication.getStringRes(R.string.exit_courting_tip));
		}

		loadFriendInfo();
		ReportUtil.recordClick(731);
	}

	/**
	 * Runs three seconds after a press unless the release removed it. Moving more than 100 px on
	 * either axis cancels it, so a press at (50,50) whose latest point is (180,60) gives x=130 and
	 * does nothing.
	 */
	public Runnable longPressRunnable = new Runnable() {
		@Override public void run() {
			float x = Math.abs(touchX - downX);
			float y = Math.abs(touchY - downY);
			// down事件后按钮3秒后仍然在按钮上的逻辑
			if (x > 100 || y > 100) {
				return;
			}
			// The action can start while the finger is still down, so the pressed look is cleared
			// here.
			acceptView.setSelected(false);
			// With no pending message the server has not accepted an ask yet, so the flow starts
			// there; otherwise only the IM send is repeated.
			if (pendingMessage == null) {
				asksCouple(targetUid, ringId, textInput.getText().toString().trim());
			}
			else {
				sendCourtingMessage();
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back press never leaves directly and only shows the exit dialog, whose buttons either
		// stay on the page or finish it.
		if (!exitDialog.isShowing()) {
			exitDialog.show();
		}
	}

	@Override
	public boolean isSwipeBackEnabled() {
		return false;
	}

	/**
	 * Fetches the days together, intimacy and a letter text for the target. A success fills the
	 * description and replaces the input text, which also updates the counter through the text
	 * watcher. A failure calls this method again at once, with no limit or delay.
	 */
	public final void loadFriendInfo() {
		RcProgressDialog.show(CourtingActivity.this);
		HashMap<String, Object> map = ApiUtils.newRequestParams("couple.getFriendInfo");
		map.put("touid", targetUid);
		HttpsUtils.request(map, new OnHttpsListener<BaseRes<CpFriendInfo>>() {
			public void handleResponse(final int i, final BaseRes baseRes) {
				RcProgressDialog.dismiss();
				// Only HTTP 200 with a success flag applies the data; other replies just close the
				// progress dialog.
				if (i == 200 && baseRes.isSuccess()) {
					day = ((CpFriendInfo) baseRes.response_data).getDay();
					intimacy = ((CpFriendInfo) baseRes.response_data).getIntimacy();
					letterText = ((CpFriendInfo) baseRes.response_data).getText();
					desText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.courting_des),
							day, intimacy));
					textInput.setText(letterText);
				}
			}

			@Override
			public void onFailure(final int i, final String s, final int i1, final Object o) {
				RcProgressDialog.dismiss();
				loadFriendInfo();
			}

			@Override
			public void onResult(final int i, final BaseRes<CpFriendInfo> o, final int i1, final Object o1) {
				handleResponse(i, (BaseRes) o);
			}
		});
	}

	/**
	 * Builds the ask request: the ring, value and friendship fields go into imCPMsgBody as one
	 * JSON string, beside the target, ring id and letter as plain params. If building throws, the
	 * map becomes null and the dialog closes without a request.
	 */
	private void asksCouple(final int uid, final int ringId, final String text) {
		RcProgressDialog.show(CourtingActivity.this);

		HashMap<String, Object> map;

		try {
			JSONObject json = new JSONObject();
			json.put("ringId", ringId);
			json.put("ringUrl", ringUrl);
			json.put("flash", ringFlash);
			json.put("charmValue", charmValue);
			json.put("loveValue", loveValue);
			json.put("letterText", text);
			json.put("day", day);
			json.put("intimacy", intimacy);

			final String body = json.toString();

			map = ApiUtils.newRequestParams("couple.onAskCouple");
			map.put("target_uid", uid);
			map.put("ring_id", ringId);
			map.put("content", text);
			map.put("imCPMsgBody", body);
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}

		if (map == null) {
			RcProgressDialog.dismiss();
			return;
		}
		// The listener keeps uid, text and ring id, so its IM send matches this request.
		HttpsUtils.request(map, new CourtingActivity$7(this, uid, text, ringId));
	}

	/**
	 * Resends the invite with the stored askId and the text read from the input, and each call
	 * uses one retry. The return value replaces pendingMessage, and the result arrives in onError
	 * or onSuccess.
	 */
	public final void sendCourtingMessage() {
		retryCount--;
		RcProgressDialog.show(CourtingActivity.this);
		pendingMessage = ImUtil.getInstance().sendCpAskMessage(targetUid, askId, LabelTextBinder.getText(textInput), day, intimacy, ringId, ringFlash, charmValue, loveValue, ringUrl, CourtingActivity.this);
	}

	/**
	 * Resends only while a message is pending and retries remain; once they are spent, only a long
	 * press sends again.
	 */
	@Override public void onError(int code, String desc) {
		RcProgressDialog.dismiss();

		if (pendingMessage != null && retryCount > 0) {
			sendCourtingMessage();
		}
	}

	@Override public void onSuccess(Object data) {
		// Clearing this means any later long press would start again with a server ask.
		pendingMessage = null;
		RcProgressDialog.dismiss();

		SessionItem mine = new SessionItem();
		mine.uid = targetUid;
		mine.mTime = System.currentTimeMillis();
		mine.mBody = HSingApplication.getStringRes(R.string.click_to_view_for_sender);
		// A uid of 0, the default when the extra is missing, skips saving the session.
		if (mine.uid != 0) {
			SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(mine, 0);
		}

		// Stores the sent invite locally as already read, with an id built from askId, so the chat
		// can find it.
		final IMMessage message = new IMMessage();
		message.speak_id = targetUid;
		message.read = 1;
		message.info = 0;
		message.msg_id = LabelTextBinder.newBuilder("").append(askId).toString();
		IMMessageDbHelper.getInstance(HSingApplication.getInstance()).insertMessage(message);

		ReportUtil.recordClick(733);
		// 跳转到消息会话页面
		PrivateChatActivity.start(this, targetUid);
		// Finishing after starting the chat takes this page off the back stack.
		this.finish();
	}

	@Override public void onProgress(int progress) {

	}
}
