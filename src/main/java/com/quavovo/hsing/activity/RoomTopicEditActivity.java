/*
 * Edits a room topic passed in as an EditParam inside the launching intent. onCreate reads the
 * intent and picks the layout. onCreateOptionsMenu then finds the views, wires the save,
 * random-topic and text-watcher handlers, and subscribes to the EventBus under editParam.mEventId,
 * so the views stay null until the menu is built. Saving hands the text to
 * editParam.mOnSaveListener.onSave. The outcome comes back as an EventBus event in onEvent, which
 * shows a toast and may close the screen. updateInputState keeps inputLength, the save button's
 * enabled state and the limit label in step with the text.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.EditParam;
import com.quavovo.hsing.utils.AndroidBug5497Workaround;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.io.Serializable;

/**
 * 编辑多行文本
 */
public class RoomTopicEditActivity extends BasicActivity implements
    EventBus.EventSubscriber {
  /**
   * Flag passed to the toolbar setup in onCreate.
   */
  public static final int DEFAULT_FLAG = 0;
  public EditText inputEdit;
  public TextView limitText;
  public MenuItem saveMenuItem;
  public EditParam editParam;
  public RcConfirmDialog confirmDialog;
  /**
   * From the "extra_allow_enter" extra, default true; when false the input is made single-line.
   */
  public boolean allowEnter;
  /**
   * Trimmed character count of the current text, checked against mMinByteLength and mMaxByteLength
   * by both save paths.
   */
  public int inputLength;
  /**
   * True after any edit and reset when the text equals the original again; onBackPressed uses it
   * to decide whether to ask before leaving.
   */
  public boolean contentChanged;
  /**
   * Ensures the too-long toast is shown at most once for each activity instance.
   */
  public boolean showLimitWarning = true;
  public int gameType;
  public int littleGameType;
  public ActionMenuView actionMenuView;
  public TextView randomTopicView;
  public boolean fullScreen;

  @Override
  public void onEvent(EventBus.Event event) {
    // Ignores events for other ids, and events arriving while the activity is closing or already
    // destroyed.
    if (isDestroyed() || isFinishing() || event.eventId != editParam.mEventId) {
      return;
    }
    RcProgressDialog.dismiss();
    // When showErrorIfAny returns true, a failure toast is shown and the screen stays open so the
    // user can retry.
    if (event.showErrorIfAny()) {
      RCToast
          .show(this, R.string.modify_fail_retry);
      return;
    }
    // A handled event means the save succeeded. An unhandled one with text equal to the original
    // means nothing needed saving, so the screen just closes; anything else counts as a failure.
    if (event.handled) {
      RCToast.show(this, R.string.modify_success);
      finish();
    } else if (inputEdit.getText().toString().equals(editParam.mContent)) {
      finish();
    } else {
      RCToast.show(this, R.string.modify_fail_retry);
    }
  }

  @Override
  public void onBackPressed() {
    if (contentChanged) {
      // A new dialog is built on each back press, with the $5 listener to leave and the $6
      // listener to stay.
      confirmDialog = new RcConfirmDialog(this);
      confirmDialog.messageGravity = Gravity.CENTER;
      confirmDialog.message = HSingApplication.getStringRes(R.string.quit_notify);
      confirmDialog.positiveText = HSingApplication.getStringRes(R.string.confirm);
      confirmDialog.positiveListener = new RoomTopicEditActivity$5(this);
      confirmDialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
      confirmDialog.negativeListener = new RoomTopicEditActivity$6(this);
      if (!confirmDialog.isShowing()) {
        confirmDialog.show();
      }
    } else {
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    gameType = getIntent().getIntExtra("extra_room_game_type", 0);
    littleGameType = getIntent().getIntExtra("extra_room_little_game_type", 0);
    fullScreen = getIntent().getBooleanExtra("extra_show_full_screen", false);
    // Both layouts are used with the same view ids in onCreateOptionsMenu, so each must contain
    // them.
    if (fullScreen){
      setContentView(R.layout.activity_room_topic_edit);
    }else {
      setContentView(R.layout.edit_activity);
    }
    AndroidBug5497Workaround.applyWorkaround(this);
    // editParam is used without a null check everywhere, so the caller must always supply
    // "edit_param".
    editParam = (EditParam) getIntent().getSerializableExtra("edit_param");
    allowEnter = getIntent().getBooleanExtra("extra_allow_enter", true);
    ToolBarUtil.setTitleWithIconBack(getToolbar(), this, editParam.mTitle,
        navigationClickListener, DEFAULT_FLAG);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The views are looked up here rather than in onCreate, so inputEdit, limitText and
    // saveMenuItem are only usable once the menu has been created.
    actionMenuView = (ActionMenuView) findViewById(R.id.action);
    getMenuInflater().inflate(R.menu.menu_edit_text, actionMenuView.getMenu());
    saveMenuItem = actionMenuView.getMenu().findItem(R.id.menu_edit_text);
    TextView doneTextView = ((TextView) saveMenuItem.getActionView());
    doneTextView.setText(HSingApplication.getStringRes(R.string.save));
    saveMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        // Same length rule as updateInputState: the trimmed length must lie within mMinByteLength
        // to mMaxByteLength, inclusive.
        if (inputLength > editParam.mMaxByteLength
            || inputLength < editParam.mMinByteLength) {
          RCToast.show(getApplicationContext(),
              R.string.char_number_illegal);
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
          return;
        }
        String str = LabelTextBinder.getText(inputEdit);
        if (editParam.mContent.equals(str)) {
          finish();
        } else {
          if (NetUtil.isNetworkConnected()) {
            RcProgressDialog.show(RoomTopicEditActivity.this,
                HSingApplication.getStringRes(R.string.saving), false);
            editParam.mOnSaveListener.onSave(str);
          } else {
            RCToast.show(HSingApplication.getInstance(),
                R.string.net_is_invalid_tip);
          }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    // Save starts disabled. For unchanged original content updateInputState keeps it disabled, so
    // saving needs an actual edit.
    saveMenuItem.setEnabled(false);
    randomTopicView = (TextView) findViewById(R.id.tv_random_room_topic);
    randomTopicView.setText(HSingApplication.getStringRes(R.string.random));
    randomTopicView.setOnClickListener(new RoomTopicEditActivity$3(this));
    inputEdit = (EditText) findViewById(R.id.edit_activity_et);
    limitText = (TextView) findViewById(R.id.edit_activity_limit_tv);
    if (editParam.mMinLines != 0) {
      inputEdit.setMinLines(editParam.mMinLines);
    }
    if (TextUtils.isEmpty(editParam.mHint)) {
      // An empty hint or content becomes "", so the later equals and length calls never see null.
      editParam.mHint = "";
    }
    inputEdit.setHint(editParam.mHint);
    if (TextUtils.isEmpty(editParam.mContent)) {
      editParam.mContent = "";
    }
    inputEdit.setText(editParam.mContent);
    if (!allowEnter) {
      inputEdit.setSingleLine();
    }
    // The cursor goes to the end of the initial text.
    inputEdit.setSelection(editParam.mContent.length());
    // Runs before the watcher is attached, so loading the initial text does not set
    // contentChanged.
    updateInputState(editParam.mContent);
    inputEdit.addTextChangedListener(new RoomTopicEditActivity$4(this,
        inputEdit, Integer.MAX_VALUE, editParam.mFilterSpace));
    focusEditText = inputEdit;
    // Subscribes for the save result posted under mEventId; onDestroy removes the subscription.
    EventBus.getInstance().subscribe(this, editParam.mEventId);
    return true;
  }

  @Override
  public void onDestroy() {
    EventBus.getInstance().unsubscribe(this);
    RcProgressDialog.dismiss();
    super.onDestroy();
  }

  @Override
  @SensorsDataInstrumented
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      // Menu-item path that repeats the checks of the save-view click listener above.
      case R.id.done_menu_id:
        if (inputLength > editParam.mMaxByteLength
            || inputLength < editParam.mMinByteLength) {
          RCToast.show(getApplicationContext(),
              R.string.char_number_illegal);
          break;
        }
        String str = LabelTextBinder.getText(inputEdit);
        if (editParam.mContent.equals(str)) {
          finish();
        } else {
          if (NetUtil.isNetworkConnected()) {
            RcProgressDialog.show(this, HSingApplication.getStringRes(R.string.saving), false);
            editParam.mOnSaveListener.onSave(str);
          } else {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
          }
        }
        break;
      default:
        super.onOptionsItemSelected(item);
        break;
    }
    SensorsDataAutoTrackHelper.trackMenuItem(this, item);
    return true;
  }

  public final void updateInputState(String content) {
    // Leading and trailing spaces do not count, e.g. "  ab " gives 2.
    inputLength = content.trim().length();
    // Example for the too-short message: mMinByteLength 5 shows ceil(5 / 2.0) = 3 in the
    // not-enough message.
    if (inputLength < editParam.mMinByteLength) {
      saveMenuItem.setEnabled(false);
      limitText.setTextColor(getResources().getColor(R.color.font_red));
      limitText.setText(Utils.formatString(HSingApplication
          .getStringRes(R.string.not_enough_word), (int) Math
          .ceil(editParam.mMinByteLength / 2.0)));
    } else if (inputLength > editParam.mMaxByteLength) {
      saveMenuItem.setEnabled(false);
      limitText.setTextColor(getResources().getColor(R.color.font_red));
      limitText.setText(Utils.formatString(HSingApplication
          .getStringRes(R.string.more_than_word), (int) Math
          .ceil(inputLength - editParam.mMaxByteLength)));
      if (showLimitWarning) {
        // The nick-too-long toast is chosen when the title equals the nick string; every other
        // title gets the signature toast.
        if (editParam.mTitle.equals(HSingApplication
            .getStringRes(R.string.nick))) {
          RCToast.show(this,
              null, null, HSingApplication
                  .getStringRes(R.string.nick_too_long));
        } else {
          RCToast.show(this,
              null, null, HSingApplication
                  .getStringRes(R.string.sign_too_long));
        }
        showLimitWarning = false;
      }
    } else {
      // Within limits and unchanged, save is disabled and contentChanged is cleared; the label
      // keeps whatever it last showed.
      if (inputEdit.getText().toString().equals(editParam.mContent)) {
        saveMenuItem.setEnabled(false);
        contentChanged = false;
      } else {
        saveMenuItem.setEnabled(true);
        limitText.setTextColor(getResources().getColor(R.color.gray));
        // Example: a maximum of 20 with 12 characters entered shows 8 remaining.
        limitText.setText(Utils.formatString(HSingApplication
            .getStringRes(R.string.can_input_word), (int) Math
            .ceil(editParam.mMaxByteLength - inputLength)));
      }
    }
  }

  /**
   * Serializable so it can travel inside EditParam through the intent extras. onSave does nothing
   * here; a subclass does the save, and the activity then waits for the EventBus event with
   * editParam.mEventId.
   */
  public static class OnSaveListener implements Serializable {
    private static final long serialVersionUID = 3736112823683181450L;
    public int mEventId;

    public void onSave(String content) {
    }
  }
}
