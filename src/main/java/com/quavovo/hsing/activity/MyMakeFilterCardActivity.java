/*
 * Drives the screen where a user builds or manages a friend card: a typed declaration plus a
 * recorded voice clip, or, once a card exists, its playback and its show/hide switch. onCreate
 * binds the views and installs the input filter and text watcher on the declaration field. onStart
 * then calls loadMyCard, whose card status picks between the not-created and my-card layouts.
 * Recording goes through CardRecordSoundDialogFragment, which reports back through the
 * OnRecordCallback methods here. The selected state of the two play buttons is the shared idle
 * flag, cleared while a clip plays, and onClick routes every tap, including the server call that
 * toggles card visibility.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.reflect.TypeToken;
import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.config.EnvConfig;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.CardRecordSoundDialogFragment;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.MyCardBean;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MyMakeFilterCardActivity extends BasicActivity implements CardRecordSoundDialogFragment.OnRecordCallback, View.OnClickListener {

    public TextView tvCard;
    public TextView tvRule;
    public TextView tvDeclaration;
    public TextView tvDeclarationCountTip;
    public EditText edtDeclaration;
    public TextView tvDeclarationCount;
    public TextView tvSound;
    public TextView tvRoar;
    public RelativeLayout rlRecord;
    public ImageView ivSoundPlay;
    public LottieAnimationView lavSoundPlay;
    public TextView tvPlaySoundTime;
    public ImageView ivCardSoundDelete;
    public RelativeLayout rlCardSound;
    public LinearLayout llNotCreated;
    public TextView tvCardUpdate;
    public TextView tvPurpose;
    public ImageView ivPurpose;
    public TextView tvUserDes;
    public TextView tvCardDes;
    public ImageView ivPlay;
    public LottieAnimationView lavPlay;
    public TextView tvPlayTime;
    public View viewLine;
    public TextView tvCardStatus;
    public TextView tvCardIsShow;
    public TextView tvCardNotShowTip;
    public LinearLayout llMyCard;
    /**
     * Replaced by a new fragment on each tap of the record row, and null until the first tap,
     * which the callbacks check before forwarding.
     */
    public CardRecordSoundDialogFragment soundDialog;
    /**
     * Set only by onRecordComplete with a non-empty path; the clip play button does nothing while
     * it is empty.
     */
    public String soundPath;
    /**
     * Last card from loadMyCard, null until the first successful response; it gates both back
     * handling and card playback.
     */
    public MyCardBean myCard;
    /**
     * Built on first use and reused for later taps.
     */
    public RcConfirmDialog deleteConfirmDialog;
    public RcConfirmDialog backConfirmDialog;
    public TextView tvAddPhotoTip;
    public TextView tvGoToAddPhoto;
    public LinearLayout llAddPhotoTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_make_filter_card);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.make_friends_card, navigationClickListener);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tvAddPhotoTip = findViewById(R.id.tv_add_photo_tip);
        tvAddPhotoTip.setText(HSingApplication.getStringRes(R.string.add_photo_tip));
        tvGoToAddPhoto = findViewById(R.id.tv_go_to_add_photo);
        tvGoToAddPhoto.setText(HSingApplication.getStringRes(R.string.now_go));
        tvGoToAddPhoto.setOnClickListener(this);
        llAddPhotoTip = findViewById(R.id.ll_add_photo_tip);

        tvCard = findViewById(R.id.tv_card);
        tvCard.setText(HSingApplication.getStringRes(R.string.make_friends_card));
        tvRule = findViewById(R.id.tv_rule);
        tvRule.setText(HSingApplication.getStringRes(R.string.make_friends_card_rule));
        tvDeclaration = findViewById(R.id.tv_declaration);
        tvDeclaration.setText(HSingApplication.getStringRes(R.string.meet_friend_declaration));
        tvDeclarationCountTip = findViewById(R.id.tv_declaration_count_tip);
        // Fills the tip's format string with the same max length that the filter and the counter
        // use, so all three stay in step.
        tvDeclarationCountTip.setText(Utils.formatString(HSingApplication.getStringRes(R.string.declaration_count_tip), getResources().getInteger(R.integer.declaration_max_length)));
        edtDeclaration = findViewById(R.id.edt_declaration);
        // setFilters replaces any filters declared in the layout, so declarationFilter is the only
        // length guard on this field.
        edtDeclaration.setFilters(new InputFilter[]{declarationFilter});
        edtDeclaration.setHint(HSingApplication.getStringRes(R.string.declaration_hint));
        edtDeclaration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows current/max, e.g. 5 characters with a max of 30 gives "5/30";
                // tvDeclarationCount is read only when the event fires, so no text may be set on
                // the field before that view is bound below.
                tvDeclarationCount.setText(s.length() + "/" + getResources().getInteger(R.integer.declaration_max_length));
                // Reports event 525 only at exactly the max length, the same id the filter reports
                // when it drops or trims input.
                if (s.length() == getResources().getInteger(R.integer.declaration_max_length)) {
                    ReportUtil.recordClick(525);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtDeclaration.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reports event 524 each time the field gains focus, not when it loses focus.
                if (hasFocus) {
                    ReportUtil.recordClick(524);
                }
            }
        });

        tvDeclarationCount = findViewById(R.id.tv_declaration_count);
        tvDeclarationCount.setText( "0/" + getResources().getInteger(R.integer.declaration_max_length));
        tvSound = findViewById(R.id.tv_sound);
        tvSound.setText(HSingApplication.getStringRes(R.string.roar));
        tvRoar = findViewById(R.id.tv_make_friends_sound);
        tvRoar.setText(HSingApplication.getStringRes(R.string.create_card_sound_tip));
        rlRecord = findViewById(R.id.rl_record);
        rlRecord.setOnClickListener(this);
        ivSoundPlay = findViewById(R.id.iv_sound_play);
        ivSoundPlay.setOnClickListener(this);
        // Selected means idle: the click handler stops playback when a tap leaves the button
        // selected, and starts it when a tap clears the selection.
        ivSoundPlay.setSelected(true);
        lavSoundPlay = findViewById(R.id.lav_sound_play);
        tvPlaySoundTime = findViewById(R.id.tv_play_sound_time);
        LinearLayout llCardSound = findViewById(R.id.ll_card_sound);
        ivCardSoundDelete = findViewById(R.id.iv_card_sound_delete);
        ivCardSoundDelete.setOnClickListener(this);
        rlCardSound = findViewById(R.id.rl_card_sound);
        llNotCreated = findViewById(R.id.ll_not_created);
        tvCardUpdate = findViewById(R.id.tv_card_update);
        tvCardUpdate.setText(HSingApplication.getStringRes(R.string.card_update_tip));
        tvPurpose = findViewById(R.id.tv_purpose);
        ivPurpose = findViewById(R.id.iv_purpose);
        ivPurpose.setOnClickListener(this);
        tvUserDes = findViewById(R.id.tv_user_des);
        tvUserDes.setText(HSingApplication.getStringRes(R.string.update_card));
        tvUserDes.setOnClickListener(this);
        tvCardDes = findViewById(R.id.tv_card_des);
        ivPlay = findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(this);
        // Same idle convention for the card's own clip.
        ivPlay.setSelected(true);
        lavPlay = findViewById(R.id.lav_play);
        tvPlayTime = findViewById(R.id.tv_play_time);
        LinearLayout llCardPlay = findViewById(R.id.ll_card_play);
        viewLine = findViewById(R.id.view_line);
        tvCardStatus = findViewById(R.id.tv_card_status);
        tvCardStatus.setText(HSingApplication.getStringRes(R.string.card_status));
        tvCardIsShow = findViewById(R.id.tv_card_is_show);
        tvCardIsShow.setOnClickListener(this);
        tvCardIsShow.setText(HSingApplication.getStringRes(R.string.is_show));
        LinearLayout llCardStatus = findViewById(R.id.ll_card_status);
        tvCardNotShowTip = findViewById(R.id.tv_card_not_show_tip);
        tvCardNotShowTip.setText(HSingApplication.getStringRes(R.string.card_not_show_tip));
        RelativeLayout rlCardIsOpen = findViewById(R.id.rl_card_is_open);
        llMyCard = findViewById(R.id.ll_my_card);

        ActionMenuView actionMenuView = (ActionMenuView) findViewById(com.km.live.R.id.action);
        // Posts a message with what 2 and this activity as obj to the KRoomCore handler; onDestroy
        // posts what 3 with the same obj.
        Message.obtain(KRoomCore.getInstance().handler, 2, this).sendToTarget();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Runs before each edit is applied: returning null keeps the edit, "" drops it, and any other
     * text replaces the inserted text.
     */
    public InputFilter declarationFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Line breaks are always rejected; a single space only outside language type 1
            if ((EnvConfig.languageType != 1 && source.toString().contentEquals(" ")) || source.toString().contentEquals("\n")) {
                ReportUtil.recordClick(525);
                return "";
            }

            // Compares the whole current text, not the range being replaced, against the max, so
            // once the field is full every insertion is dropped.
            if (edtDeclaration.getText().toString().length() < getResources().getInteger(R.integer.declaration_max_length)) {
                // A source longer than max, such as a paste, is cut to the room left: with max 30,
                // 25 characters present and a 40-character paste, line breaks are removed and
                // min(40, 30 - 25) keeps the first 5 characters.
                if(source.toString().length() > getResources().getInteger(R.integer.declaration_max_length)) {
                    ReportUtil.recordClick(525);
                    String text = source.toString().replace("\n", "").toString();
                    return text.substring(0, Math.min(text.length(), getResources().getInteger(R.integer.declaration_max_length) - edtDeclaration.getText().toString().length()));
                }
                // Input no longer than max is accepted unchanged.
                return null;
            }
            ReportUtil.recordClick(525);
            return "";

        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the card is refetched each time the screen
        // becomes visible, for example after UserInfoActivity closes.
        loadMyCard();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A button that is not selected while its animation runs means the card clip is playing;
        // here only the button and the animation are reset.
        if (!ivPlay.isSelected() && lavPlay.isAnimating()) {
            ivPlay.setSelected(true);
            lavPlay.cancelAnimation();
            lavPlay.setImageResource(R.drawable.fluctuation);
        }
    }

    /**
     * Fetches the user's card with token and uid, stores it in myCard, and lets its status pick
     * which layout is visible.
     */
    public final void loadMyCard() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("action", "friendCard.getMyCard");
        HttpsUtils.sendRequest(Constants.indexPhpUrl
                , "friendCard.getMyCard"
                , HttpsUtils.HttpMethod.GET
                , params
                , new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int requestCode, String responseData, int flag, Object extla) {
                        // Any other code shows the no-network toast; a 200 whose body reports
                        // failure changes nothing.
                        if (requestCode == 200) {
                            try {
                                // The anonymous TypeToken subclass keeps the generic
                                // BaseRes<MyCardBean> type, so Gson can build the MyCardBean
                                // inside the response.
                                Type bType = new TypeToken<BaseRes<MyCardBean>>() {
                                }.getType();
                                BaseRes res = (BaseRes) JsonParser.fromJson(responseData, bType);
                                if (res.isSuccess()) {
                                    myCard = (MyCardBean) res.response_data;
                                    // The card details are never bound: both branches end in an exception that is caught and logged below
                                    if (myCard.getStatus() == 2) {
                                        // Status 2 shows the not-created layout with the
                                        // declaration and recording inputs; any other status shows
                                        // the existing card and reports event 503.
                                        llNotCreated.setVisibility(View.VISIBLE);
                                        llMyCard.setVisibility(View.GONE);
                                        throw new NullPointerException();
                                    } else {
                                        ReportUtil.recordClick(503);
                                        llNotCreated.setVisibility(View.GONE);
                                        llMyCard.setVisibility(View.VISIBLE);
                                        throw new NullPointerException();
                                    }
                                }
                            } catch (Exception e) {
                                // Parse failures and the exceptions above are only logged, and the
                                // layout set before them stays.
                                e.printStackTrace();
                            }
                        } else {
                            RCToast.show(HSingApplication.getInstance(), null, null, HSingApplication.getStringRes(R.string.no_network));
                        }
                    }
                }
                , 0
                , null);
    }

    /**
     * Dismisses the progress dialog in both cases; on success it reloads the card so that myCard
     * and the layout reflect the new card.
     */
    public void onCreateResult(boolean success) {
        RcProgressDialog.dismiss();
        if (success) {
            ReportUtil.recordClick(534);
            loadMyCard();
            RCToast.show(this, null, null, HSingApplication.getStringRes(R.string.create_card_success));
        } else {
            RCToast.show(this, null, null, HSingApplication.getStringRes(R.string.create_card_fail));
        }
    }

    @Override
    public void onProgress(long progress, long max) {
        // The dialog posts the progress to its view itself, as it may arrive off the main thread.
        if (soundDialog != null && soundDialog.playProgress != null) {
            soundDialog.onProgress(progress, max);
        }
    }

    @Override
    public void onRecordComplete(String path, String time) {
        // A null or empty path leaves the record row in place.
        if (!TextUtils.isEmpty(path)) {
            // Swapping the record row for the clip row also affects onBackPressed, which treats a
            // visible clip row as unsaved input.
            soundPath = path;
            rlCardSound.setVisibility(View.VISIBLE);
            rlRecord.setVisibility(View.GONE);
            // The time is shown as seconds with an "s" suffix, e.g. "12" becomes "12s".
            tvPlaySoundTime.setText(time + "s");
        }
    }

    @Override
    public void onCompletion2() {
        if (soundDialog != null) {
            soundDialog.onCompletion2();
        }
        if (!ivPlay.isSelected() && lavPlay.isAnimating()) {
            ivPlay.setSelected(true);
            lavPlay.cancelAnimation();
            lavPlay.setImageResource(R.drawable.fluctuation);
        }
        if (!ivSoundPlay.isSelected() && lavSoundPlay.isAnimating()) {
            ivSoundPlay.setSelected(true);
            lavSoundPlay.cancelAnimation();
            lavSoundPlay.setImageResource(R.drawable.fluctuation);
        }
    }

    @Override
    public void onPlayStart(int duration, String path) {
        // Playback start is only forwarded; this screen's own buttons already switched state when
        // tapped.
        if (soundDialog != null) {
            soundDialog.onPlayStart(duration, path);
        }
    }

    @Override
    public void onBackPressed() {
        // Only a not-created card (status 2) guards against losing input; with no card loaded yet,
        // or with an existing card, back works as normal.
        if (myCard != null && myCard.getStatus() == 2) {
            // Leaves at once when the declaration is blank after trimming and no clip row is
            // shown.
            if (TextUtils.isEmpty(edtDeclaration.getText().toString().trim()) && rlCardSound.getVisibility() != View.VISIBLE) {
                super.onBackPressed();
            } else {
                // The dialog is built once and reused on later back presses.
                if (backConfirmDialog == null) {
                    backConfirmDialog = new RcConfirmDialog(this);
                    backConfirmDialog.message = HSingApplication.getStringRes(R.string.create_card_not_save);
                    backConfirmDialog.negativeText = HSingApplication.getStringRes(R.string.think);
                    backConfirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(RcDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    backConfirmDialog.positiveText = HSingApplication.getStringRes(R.string.waiver);
                    backConfirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(RcDialog dialog, int which) {
                            // Calls the superclass directly, so leaving does not run this check
                            // again.
                            MyMakeFilterCardActivity.super.onBackPressed();
                        }
                    };
                }
                backConfirmDialog.show();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sound_play:
                // Does nothing until a clip has been recorded.
                if (!TextUtils.isEmpty(soundPath)) {
                    // The toggle runs first, so a selected state after it means the user asked to
                    // stop, and an unselected one means start.
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        stopPlay();
                        lavSoundPlay.cancelAnimation();
                        lavSoundPlay.setImageResource(R.drawable.fluctuation);
                    } else {
                        // Clears the static wave image and loops the ypbf.json animation while the
                        // recorded clip plays.
                        startPlay(soundPath);
                        lavSoundPlay.setImageResource(0);
                        lavSoundPlay.setAnimation("ypbf.json");
                        lavSoundPlay.loop(true);
                        lavSoundPlay.playAnimation();
                    }
                }
                break;
            case R.id.rl_record:
                ReportUtil.recordClick(526);
                // A fresh fragment per tap; setting recordCallback routes its progress, playback
                // and onRecordComplete results back to this activity.
                soundDialog= new CardRecordSoundDialogFragment();
                soundDialog.recordCallback = this;
                soundDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.iv_card_sound_delete:
                if (deleteConfirmDialog == null) {
                    deleteConfirmDialog = new RcConfirmDialog(this);
                    deleteConfirmDialog.message = HSingApplication.getStringRes(R.string.exit_record_confirm);
                    deleteConfirmDialog.negativeText = HSingApplication.getStringRes(R.string.think);
                    deleteConfirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(RcDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    deleteConfirmDialog.positiveText = HSingApplication.getStringRes(com.km.live.R.string.delete);
                    deleteConfirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(RcDialog dialog, int which) {
                            ReportUtil.recordClick(531);
                            // Stops playback only when the clip is both playing and shown as
                            // playing, then restores the idle wave image.
                            if (isPlaying() && !ivSoundPlay.isSelected() && lavSoundPlay.isAnimating()) {
                                stopPlay();
                                ivSoundPlay.setSelected(true);
                                lavSoundPlay.cancelAnimation();
                                lavSoundPlay.setImageResource(R.drawable.fluctuation);
                            }
                            // Brings the record row back so a new clip can be made, which also
                            // clears the clip-row check in onBackPressed.
                            rlRecord.setVisibility(View.VISIBLE);
                            rlCardSound.setVisibility(View.GONE);
                        }
                    };
                }
                deleteConfirmDialog.show();
                break;
            case R.id.iv_play:
                // Card playback needs a loaded card and plays the server's clip path rather than
                // soundPath.
                if (myCard != null) {
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        stopPlay();
                        lavPlay.cancelAnimation();
                        lavPlay.setImageResource(R.drawable.fluctuation);
                    } else {
                        startPlay(myCard.getPath());
                        lavPlay.setImageResource(0);
                        lavPlay.setAnimation("ypbf.json");
                        lavPlay.loop(true);
                        lavPlay.playAnimation();
                    }
                }
                break;
            case R.id.iv_purpose:
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                // The web view receives the purpose page URL under the base_webview_url extra.
                intent.putExtra("base_webview_url", Constants.CARD_PURPOSE_URL);
                startActivity(intent);
                break;
            case R.id.tv_card_is_show:
                // The button's selected state means the card is shown, so tapping an unselected
                // button asks to show it (status 0) and tapping a selected one asks to hide it
                // (status 1).
                boolean isShow = !v.isSelected();
                RcProgressDialog.show(this);
                HashMap<String, Object> params = new HashMap<>();
                params.put("token", HSingApplication.getInstance().getToken());
                params.put("uid", HSingApplication.getInstance().getUid());
                params.put("action", "friendCard.setShowFCard");
                params.put("status", isShow ? 0 : 1);
                HttpsUtils.request(params, new OnHttpsListener<BaseRes>() {

                    @Override
                    public void onResult(int requestCode, BaseRes responseData, int flag, Object extla) {
                        handleStatusResult(requestCode, responseData);
                    }

                    @Override
                    public void onFailure(int requestCode, String errorMsg, int flag, Object extla) {
                        RcProgressDialog.dismiss();
                    }

                    private void handleStatusResult(int requestCode, BaseRes res) {
                        RcProgressDialog.dismiss();
                        // The button and the hide tip change only after a 200 success; on failure
                        // the progress dialog just closes and the state stays.
                        if (requestCode == 200 && res.isSuccess()) {
                            // v is captured from onClick, so the same button is updated when the
                            // reply arrives.
                            v.setSelected(isShow);
                            tvCardNotShowTip.setVisibility(isShow ? View.GONE : View.VISIBLE);
                            ReportUtil.recordClick(isShow ? 536 : 535);
                            RCToast.show(MyMakeFilterCardActivity.this, null, null, HSingApplication.getStringRes(isShow ? R.string.card_show : R.string.card_hide));
                        }
                    }
                });
                break;
            case R.id.tv_go_to_add_photo:
                startActivity(new Intent(this, UserInfoActivity.class));
                ReportUtil.recordClick(703);
                break;
        }
        // Runs for every tap, including ids with no case above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterpart of the what 2 message from onCreate, sent after the superclass teardown with
        // the same activity as obj.
        Message.obtain(KRoomCore.getInstance().handler, 3, this).sendToTarget();
    }
}
