/*
 * Lists the accounts registered on this device so a Facebook identity can be bound to one of them,
 * or to a new account, and then routes the user on once the login attempt reports back. The
 * Facebook user id and token arrive as intent extras in onCreate, and onCreate also fetches the
 * device's accounts and keeps only those not yet bound. Confirming a row or the new-account button
 * calls LoginLogoutUtil.loginWithFb. The login result arrives through onLoginStatus, which posts
 * it to MyHandler so navigation or an error toast happens through the handler's queue. onDestroy
 * unregisters the listener and drops the handler so a late result is ignored.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.FindAccountToFbAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.model.FbAccountItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DeviceUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.StringUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class FindAccountToFbActivity extends BasicActivity implements ILoginEvent {
    public static final int DEFAULT_RESULT = 0;
    public RecyclerView fbAccountList;
    public TextView newAccountButton;
    /**
     * Created in onCreate and set to null in onDestroy. onLoginStatus checks for null, so a result
     * that arrives after destruction is dropped.
     */
    public MyHandler handler;
    /**
     * Sent as the "page" parameter, so the first request asks for page 0. The response callback
     * increments it before checking the status, so it counts responses whether or not they
     * succeeded.
     */
    public int page;
    public FindAccountToFbAdapter fbAccountAdapter;
    /**
     * This field and the token below are read from intent extras in onCreate and passed unchanged
     * to both loginWithFb calls. They are null if the extras were not supplied.
     */
    public String fbUserId;
    public String fbUserToken;
    public TextView bindFbTip;
    public TextView bindTipText;

    /**
     * Unregisters from LoginEventDispatcher straight away, so each registration handles at most
     * one result. The status goes in arg1 and the code in arg2 under what 1. removeMessages(1)
     * drops any result still queued, so only the latest one is acted on.
     */
    @Override
    public void onLoginStatus(int status, int code) {
        RcProgressDialog.dismiss();
        LoginEventDispatcher.getInstance().removeListener(this);
        if (handler != null) {
            Message message = new Message();
            message.what = 1;
            message.arg1 = status;
            message.arg2 = code;
            handler.removeMessages(1);
            handler.sendMessage(message);
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive.
     * Messages are ignored once the reference is cleared or the activity is finishing.
     */
    public static class MyHandler extends Handler {
        public WeakReference<FindAccountToFbActivity> activityRef;

        public MyHandler(FindAccountToFbActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FindAccountToFbActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Only what 1 is posted by onLoginStatus; any other value reaches the default
                // branch and throws.
                switch (msg.what) {
                    case 1:
                        // arg1 carries the login status (1 success, 0 failure) and arg2 the error
                        // code, as packed in onLoginStatus.
                        if (msg.arg1 == 1) {
                            //登陆成功
                            int logInType = HSingApplication.getInstance().loginType;
                            // Login types 7 and 8 record different click ids, and any other type
                            // records nothing.
                            if (logInType == 7) {
                                ReportUtil.recordClick(303);
                            } else if (logInType == 8) {
                                ReportUtil.recordClick(299);
                            }

                            // Either profile flag from LoginedSPUtil sends the user to
                            // ImproveBasicInfoActivity. Only when both are false does the user go
                            // to MainActivity with the ad extra set.
                            boolean needImproveInfo = false;
                            //检查是否需要完善个人信息
                            if (LoginedSPUtil.getInstance2().isSerBaseInfoPhone()
                                    || LoginedSPUtil.getInstance2().isSetBaseInfoFb()) {
                                needImproveInfo = true;
                            }
                            Intent intent;
                            if (needImproveInfo) {
                                intent = new Intent(activity, ImproveBasicInfoActivity.class);
                            } else {
                                //登陆成功，进入主页面，并展示广告
                                intent = new Intent(activity, MainActivity.class);
                                intent.putExtra("extra_is_show_ad", true);
                            }
                            ActivityUtil.startActivitySafely(activity, intent);
                            // The activity finishes after starting the next screen, so Back does
                            // not return to the binding list.
                            HSingApplication.firstLaunch = true;
                            activity.finish();
                        } else if (msg.arg1 == 0) {
                            //登陆失败
                            int code = msg.arg2;
                            // These two codes get the generic bind failure text; every other code
                            // goes to the server's error message.
                            if (code == 1002 || code == 1003) {
                                RCToast.show(activity, null, null, HSingApplication.getStringRes(R.string.bind_fail));
                            } else {
                                //显示错误信息
                                RCToast.show(activity, StringUtil.getErrorMessage(code));
                            }
                        }
                        break;
                    default:
                        throw new RuntimeException("eeee");
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_account_to_fb);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.bind_account, navigationClickListener);

        bindFbTip = findViewById(R.id.tv_bind_fb_tip);
        bindFbTip.setText(HSingApplication.getStringRes(R.string.bind_fb_tip));

        bindTipText = findViewById(R.id.tv_bind_tip);
        bindTipText.setText(HSingApplication.getStringRes(R.string.bind_account_to_fb_tip));

        fbAccountList = findViewById(R.id.rv_bind_fb_list);
        fbAccountList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        fbAccountAdapter = new FindAccountToFbAdapter();
        // Each tap builds a new non-cancelable dialog, so it can only be closed with one of its
        // two buttons. The chosen row's uid is captured for the confirm action.
        fbAccountAdapter.onItemClickListener = new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                FbAccountItem fbAccountItem = (FbAccountItem) fbAccountAdapter.getItem(position);
                FindAccountToFbActivity activity = FindAccountToFbActivity.this;
                int hsingUid = fbAccountItem.getUid();

                FbRcConfirmDialog fbRcConfirmDialog = new FbRcConfirmDialog(activity);
                fbRcConfirmDialog.setCancelable(false);
                fbRcConfirmDialog.negativeText = HSingApplication.getStringRes(R.string.cancel1);
                fbRcConfirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog p1, int p2) {
                        p1.dismiss();
                    }
                };

                fbRcConfirmDialog.positiveText = HSingApplication.getStringRes(R.string.confirm);
                // Binds to the tapped account by passing its uid with a final argument of 0. The
                // dialog is not dismissed here.
                fbRcConfirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog p1, int p2) {
                        //点击绑定账户
                        LoginLogoutUtil.loginWithFb(activity, activity, 8, fbUserId, fbUserToken, hsingUid, 0);
                    }
                };
                // Unlike the new-account dialog, this one has no message field set. Its text is
                // written into messageView after show(), and that step is skipped when messageView
                // is null.
                fbRcConfirmDialog.show();

                TextView messageView = fbRcConfirmDialog.messageView;
                String message = HSingApplication.getStringRes(R.string.bind_account_confirm);
                if (messageView != null) {
                    if (!message.contains("\n")) {
                        messageView.setText(message);
                    } else {
                        // Each line break gains a trailing '\r', which is the character later
                        // covered by an image span. For example, "A\nB" becomes "A\n\rB", with the
                        // separator at index 1 and the '\r' at index 2.
                        String separator = "\n\r";
                        message = message.replace("\n", separator);
                        //如果message有换行，显示小行距
                        int initialPosition = message.indexOf(separator);
                        ArrayList<Integer> locations = new ArrayList<>();
                        locations.add(initialPosition);
                        // The first indexOf cannot return -1 because the message contains "\n".
                        // Each later search starts past the two-character separator, so every
                        // occurrence is recorded once.
                        while (initialPosition != -1) {
                            initialPosition = message.indexOf(separator, initialPosition + separator.length());
                            if (initialPosition != -1) {
                                locations.add(initialPosition);
                            }
                        }

                        //获取到行距
                        float lineHeightPx = messageView.getLineHeight();
                        SpannableString spannableString = new SpannableString(message);
                        Drawable d = ContextCompat.getDrawable(activity, R.drawable.paragraph_space);
                        float density = activity.getResources().getDisplayMetrics().density;
                        float desiredLineHeightDp = 0;
                        // The span drawable is 1 px wide, and its height replaces the '\r' line.
                        // Because desiredLineHeightDp is 0, the height is lineHeight/1.2 + 10dp.
                        // For a 60 px line at density 3, that is 50 + 30 = 80 px, truncated to an
                        // int.
                        d.setBounds(0, 0, 1, (int) ((lineHeightPx - desiredLineHeightDp * density) / 1.2 + 10 * density));
                        for (Integer location : locations) {
                            // The span covers location+1 to location+2, which is exactly the '\r'
                            // after each "\n". All the spans share the same drawable and its
                            // bounds.
                            spannableString.setSpan(new ImageSpan(d), location + 1, location + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        messageView.setText(spannableString);
                    }
                }
            }
        };
        fbAccountList.setAdapter(fbAccountAdapter);


        //添加新账户按钮
        newAccountButton = findViewById(R.id.tv_new_account);
        newAccountButton.setText(HSingApplication.getStringRes(R.string.new_account));
        // Uses the same dialog class, but the message is set through the field before show().
        // Confirming passes uid 0 and a final argument of 1 instead of an existing account's uid.
        newAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                final FindAccountToFbActivity activity = FindAccountToFbActivity.this;

                FbRcConfirmDialog fbRcConfirmDialog = new FbRcConfirmDialog(activity);
                fbRcConfirmDialog.setCancelable(false);
                fbRcConfirmDialog.message = HSingApplication.getStringRes(R.string.new_account_confirm);
                fbRcConfirmDialog.negativeText = HSingApplication.getStringRes(R.string.cancel1);
                fbRcConfirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog p1, int p2) {
                        p1.dismiss();
                    }
                };


                fbRcConfirmDialog.positiveText = HSingApplication.getStringRes(R.string.confirm);
                fbRcConfirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog p1, int p2) {
                        LoginLogoutUtil.loginWithFb(activity, activity, 8, fbUserId, fbUserToken, 0, 1);
                    }
                };
                fbRcConfirmDialog.show();
            }
        });
        // Row and button clicks can only run after onCreate returns, so both click actions see
        // these extras even though they are read after the listeners are attached.
        Intent intent = getIntent();
        fbUserId = intent.getStringExtra("extra_fb_user_id");
        fbUserToken = intent.getStringExtra("extra_fb_user_token");
        // Constructed inside onCreate, so the handler is bound to the thread's looper at that
        // point.
        handler = new MyHandler(this);

        //加载绑定列表
        HashMap<String, Object> bindAccountParams = ApiUtils.newRequestParams("login.getUsersByDevId");
        bindAccountParams.put("page", page);
        bindAccountParams.put("devId", DeviceUtil.getDeviceId(HSingApplication.getInstance()));
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "login.getUsersByDevId", HttpsUtils.HttpMethod.POST, bindAccountParams, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, Object response, int reqId, Object tag) {
                handleResponse(statusCode, (String) response);
            }

            public void handleResponse(int statusCode, String responseString) {
                page++;
                // A non-200 status, a non-success result or a JSONException leaves the list empty
                // without any message to the user.
                if (statusCode == 200) {
                    JSONObject jResult;
                    try {
                        jResult = new JSONObject(responseString);
                        if (JSONUtil.isSuccess(jResult)) {
                            JSONArray dataArray = JSONUtil.getArrayData(jResult);
                            ArrayList<FbAccountItem> loadItems = new ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                Object object = dataArray.get(i);
                                // Each array element is serialised back to a string and parsed on
                                // its own into a FbAccountItem.
                                FbAccountItem fbAccountItem = (FbAccountItem) JsonParser.fromJson(object.toString(), new TypeToken<FbAccountItem>() {
                                }.getType());
                                if (fbAccountItem.getFb2status() == 0) {
                                    //只有那些未绑定Fb的账户，可以再次被绑定
                                    loadItems.add(fbAccountItem);
                                }
                            }
                            // Appends to whatever the adapter already holds rather than replacing
                            // it.
                            fbAccountAdapter.addItems(loadItems);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }

    /**
     * Swaps in Facebook-specific outer and content layouts for the confirm dialog. The row-click
     * code writes its formatted text into the messageView these layouts provide.
     */
    public static class FbRcConfirmDialog extends RcConfirmDialog {
        public FbRcConfirmDialog(Context context) {
            super(context);
        }


        @Override
        public View createContentView(ViewGroup container) {
            return getLayoutInflater().inflate(R.layout.fb_rc_dialog_text, container, false);
        }

        @Override
        public int getLayoutId() {
            return R.layout.fb_rc_dialog;
        }

    }


    /**
     * Unregisters in case no login result ever arrived. It clears the weak reference and nulls the
     * handler, so a pending message finds no activity and onLoginStatus skips posting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginEventDispatcher.getInstance().removeListener(this);
        if (handler != null) {
            if (handler.activityRef != null) {
                handler.activityRef.clear();
            }
            handler = null;
        }
    }
}
