/*
 * Renders a one-to-one chat's message list in a RecyclerView. getItemViewType picks a layout for
 * each message from its first recognised element, onCreateViewHolder inflates the matching holder,
 * and onBindViewHolder chooses which element to show and passes it to the self or peer binding
 * path. Taps and long presses on bubbles, portraits and the failed mark come back to this adapter,
 * which plays voice clips and songs through one shared PlayerManager, opens profiles, offers a
 * resend, or opens a copy and delete menu. The playing position, the last played path and the last
 * toggled play checkbox are shared across rows, so starting one clip resets the row that played
 * before. release stops the player and closes the menu when the screen goes away.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import common.app.util.helper.LabelTextBinder;
import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.db.IMMessageDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.ImGiftItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener, PlayerManager.OnPlayerListener {

    /**
     * Used to inflate rows, to build dialogs and comment views, to start profile activities and to
     * reach the message database.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list, held by reference. The removals, additions and clear done here change the
     * caller's list too, and changes made by the caller appear after a notify.
     */
    private ArrayList<V2TIMMessage> messages;
    /**
     * peerUserInfo stays null until setPeerUserInfo is called. Until then, binding skips the peer
     * avatars and the friend checks that drive the harass tip and resending. selfUserInfo is read
     * once, in the constructor.
     */
    private NewUserInfo peerUserInfo, selfUserInfo;
    /**
     * The peer's uid. It names the conversation, opens the peer's profile and keys the database
     * calls. Uid 10000 gets its own element choice, avatar and bubble handling.
     */
    private int peerUid;
    /**
     * The path last passed to playFile. A second tap on a clip with the same path while the player
     * is still playing stops it instead of restarting it.
     */
    private String lastPlayingPath;
    /**
     * Adapter position of the voice message whose animation should run, or -1 for none. It is set
     * when playback starts and cleared on stop or completion, and each bind compares it with its
     * own position.
     */
    private int playingPosition = -1;
    /**
     * Created once in the constructor and set to null by release. Every use checks for null, so
     * after release taps and checkbox toggles do nothing.
     */
    private PlayerManager playerManager;
    /**
     * Compared with the "type" field of custom song data. FMTYPE selects the type name as the
     * label, and CHROUSTYPE selects the song name and allows a second lyric line.
     */
    private static final int FMTYPE = 2;
    private static final int CHROUSTYPE = 1;
    /**
     * Built once in the constructor with only its negative button. resendMessage replaces the
     * positive button on every call, so the confirmation always acts on the row that was tapped
     * last.
     */
    private RcConfirmDialog resendDialog;
    /**
     * The open long-press menu, if any. A new menu first dismisses the old one, so no more than
     * one is kept.
     */
    private BaseDialog actionDialog;
    /**
     * The play checkbox toggled last. A checked box means stopped, so re-checking it makes the row
     * show as stopped when another box starts playback.
     */
    private CheckBox lastCheckedBox;

    /**
     * The player listener is registered here, so completion and error callbacks come back to this
     * adapter. The resend dialog is built last because it needs context.
     */
    public PrivateChatAdapter(Context context, ArrayList<V2TIMMessage> messages, int peerUid) {
        this.context = context;
        this.peerUid = peerUid;
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        selfUserInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
        if (playerManager == null) {
            playerManager = new PlayerManager();
        }
        playerManager.setOnPlayerListener(this);
        initResendDialog();
    }


    /**
     * Stops playback and drops the player. Nothing recreates the player afterwards, so playback
     * stays off for the rest of this adapter's life. Any open menu dialog is also dismissed.
     */
    public void release() {
        if (playerManager != null) {
            playerManager.stop();
            playerManager = null;
        }
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row works on the TIMMessage form obtained from the stored V2TIMMessage through
        // LabelTextBinder.getTIMMessage.
        TIMMessage message = LabelTextBinder.getTIMMessage(messages.get(position));
        // The view type is decided by the first Text, Sound or Custom element. For Custom, the
        // desc JSON "type" chooses the layout. Type 103 with a "name" or "smalltype" key in the
        // data gives the sound-bottle row, and 103 without them gives the chorus row. 105 gives
        // the room row and 104 the comment row. On any other type, or if the JSON fails to parse,
        // the loop moves on to the next element. With no match, the row falls back to the text
        // layout.
        for (int i = 0; i < message.getElementCount(); ++i) {
            TIMElem e = message.getElement(i);
            if (e.getType() == TIMElemType.Text) {
                return TIMElemType.Text.value();
            } else if (e.getType() == TIMElemType.Sound) {
                return TIMElemType.Sound.value();
            } else if (e.getType() == TIMElemType.Custom) {
                try {
                    // The element's desc must be a JSON object with an integer "type". A missing
                    // key or malformed text throws, and the catch below skips this element.
                    JSONObject descJson = new JSONObject(((TIMCustomElem) e).getDesc());
                    int type = descJson.getInt("type");
                    if (type == 103) {
                        // The data bytes are decoded as UTF-8 JSON. Only type 103 needs the data
                        // to choose between the two layouts.
                        JSONObject jsonObject = new JSONObject(new String(((TIMCustomElem) e).getData(), "utf-8"));
                        if (jsonObject.has("name") || jsonObject.has("smalltype")){
                            return TIMElemType.SNSTips.value();
                        }
                        return TIMElemType.ProfileTips.value();
                    } else if (type == 105) {
                        return TIMElemType.Video.value();
                    } else if (type == 104) {
                        return TIMElemType.GroupTips.value();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        // Default for messages with no elements, or whose Custom elements all failed to parse or
        // carried another type. The text holder is the base class of every other holder, so binding
        // still finds the common views.
        return TIMElemType.Text.value();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TIMElemType.Text.value()) {
            View v = inflater.inflate(R.layout.item_private_chat_text, parent, false);
            return new TextViewHolder(v);
        } else if (viewType == TIMElemType.ProfileTips.value()) {
            View v = inflater.inflate(R.layout.item_private_chat_chrous, parent, false);
            return new ChrousViewHolder(v);
        } else if (viewType == TIMElemType.SNSTips.value()) {
            View v = inflater.inflate(R.layout.item_private_chat_sound_bottle, parent, false);
            return new SoundBottleViewHolder(v);
        }  else if (viewType == TIMElemType.GroupTips.value()) {
            View v = inflater.inflate(R.layout.item_private_chat_comment, parent, false);
            return new CommentViewHolder(v);
        } else if (viewType == TIMElemType.Video.value()) {
            View v = inflater.inflate(R.layout.item_private_chat_room, parent, false);
            return new RoomViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.item_private_chat_sound, parent, false);
            return new SoundViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TIMMessage message = LabelTextBinder.getTIMMessage(messages.get(position));
        TIMElem element = null;
        for (int i = 0; i < message.getElementCount(); ++i) {
            element = message.getElement(i);
            // For incoming messages in the chat with uid 10000, only the first Custom element
            // counts. If there is none, element is still left as the message's last element.
            if(peerUid == 10000 && !message.isSelf()){
                if(element.getType() == TIMElemType.Custom){
                    break;
                }
                continue;
            }
            if (element.getType() == TIMElemType.Text || element.getType() == TIMElemType.Sound) {
                break;
            } else if(element.getType() == TIMElemType.Custom){
                try {
                    JSONObject descJson = new JSONObject(((TIMCustomElem) element).getDesc());
                    int type = descJson.getInt("type");
                    if(type == 103){
                        break;
                    }
                } catch (JSONException e) {
                    // A desc that does not parse just moves the loop on, like a Custom element of
                    // another type.
                    e.printStackTrace();
                }
            }
        }

        if (element == null) {
            // a message without elements shows as unsupported
            element = new TIMElem();
        }
        // The cast holds for every layout, because each holder class extends TextViewHolder.
        TextViewHolder vh = (TextViewHolder) holder;
        // Hidden first because holders are recycled; a reused row may still show a header from the
        // message it showed before.
        vh.chatTime.setVisibility(View.GONE);

        // show the time header when at least 600 seconds passed since the previous message
        if (position == 0 || (position > 0 && (message.timestamp() - messages.get(position - 1).getTimestamp()) >= 600)) {
            vh.chatTime.setVisibility(View.VISIBLE);
            vh.chatTimeText.setText(DateUtil.formatRelativeTime(context, message.timestamp() * 1000));
        }

        if (message.isSelf()) {
            bindSelfMessage(holder, message, element, position);
        } else {
            bindOppositeMessage(holder, message, element, position);
        }
    }

    /**
     * Shows the self side and hides the peer side. It resets the text bubble's visibility, tag and
     * listeners left by a recycled holder, then fills the row by element kind: text, sound, a
     * bubbleText line, a custom song, chorus or room row, or the unsupported text. Send status and
     * the harass tip are applied last.
     */
    private void bindSelfMessage(RecyclerView.ViewHolder holder, TIMMessage message, TIMElem element, int position) {
        TextViewHolder vh = (TextViewHolder) holder;
        vh.oppositeLayout.setVisibility(View.GONE);
        vh.selfLayout.setVisibility(View.VISIBLE);
        if (vh.selfTextBubble != null) {
            vh.selfTextBubble.setVisibility(View.GONE);
            // onClick and onLongClick read this tag to find the message.
            vh.selfTextBubble.setTag(position);
            vh.selfTextBubble.setOnLongClickListener(this);
            // The click listener is cleared so that only a sound bubble, which sets it again
            // below, reacts to taps.
            vh.selfTextBubble.setOnClickListener(null);
        }
        vh.selfPortrait.loadAvatar(selfUserInfo.getSmallAvatar(), HSingApplication.displayOptions);
        vh.selfPortrait.setOnClickListener(this);
        if (element.getType() == TIMElemType.Text) {
            vh.selfTextBubble.setVisibility(View.VISIBLE);
            // The text goes through EmojiUtil before display, with 18 passed as its last argument.
            vh.selfTextBubble.setText(EmojiUtil.replaceEmojiText(context, ((TIMTextElem) element).getText(), 18));
        } else if (element.getType() == TIMElemType.Sound) {
            vh.selfTextBubble.setVisibility(View.VISIBLE);
            vh.selfTextBubble.setOnClickListener(this);
            TIMSoundElem e = (TIMSoundElem) element;
            // The duration gets a double apostrophe suffix, so 7 shows as 7''.
            vh.selfTextBubble.setText(e.getDuration() + "''");
            SoundViewHolder soundH = (SoundViewHolder) holder;
            soundH.selfBubble.setTag(position);
            soundH.selfBubble.setOnClickListener(this);
            soundH.selfBubble.setOnLongClickListener(this);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) soundH.selfBubble.getLayoutParams();
            // Width is 50dp plus 126dp times duration/50. A 25 s clip gets 50 + 63 = 113dp and a
            // 50 s clip 176dp. No bound is applied, so 100 s gives 302dp.
            params.width = (int) (ViewUtil.dp2px(50) + ViewUtil.dp2px(126) * ((e.getDuration() * 1.0f / 50)));
            soundH.selfBubble.requestLayout();

            // Only the row at playingPosition animates. Every other sound row is paused and reset
            // to frame 0, because a recycled holder may still be running an animation from an
            // earlier row.
            if (position == playingPosition) {
                soundH.selfAnimation.playAnimation();
            } else {
                soundH.selfAnimation.pauseAnimation();
                soundH.selfAnimation.setFrame(0);
            }
        } else if (bubbleText(element, true) != null) {
            vh.selfTextBubble.setVisibility(View.VISIBLE);
            vh.selfTextBubble.setText(bubbleText(element, true));
        } else if (element.getType() == TIMElemType.Custom) {
            // Both items are built, and id selects the row: 0 chorus, 1 sound bottle, 2 room. id
            // stays 0 when the desc fails to parse or the type is neither 103 nor 105, which also
            // leads to the chorus branch.
            final ChrousItem chrousItem = new ChrousItem();
            final RoomItem roomItem = new RoomItem();
            int id = 0;
            try {
                JSONObject descJson = new JSONObject(((TIMCustomElem) element).getDesc());
                int type = descJson.getInt("type");
                if (type == 103) {
                    JSONObject jsonObject = new JSONObject(new String(((TIMCustomElem) element).getData(), "utf-8"));
                    if (jsonObject.has("name") || jsonObject.has("smalltype")){
                        // id is set before the fields are read, so if a later key is missing the
                        // row is still drawn as a sound bottle with whatever was filled.
                        id = 1;
                        chrousItem.url = jsonObject.getString("url");
                        chrousItem.type = jsonObject.getInt("type");
                        // "time" arrives as a string that is either already formatted or a bare
                        // number.
                        chrousItem.time = jsonObject.getString("time");

                        if (jsonObject.has("name")){
                            chrousItem.songName = jsonObject.getString("name");
                        }
                        if (jsonObject.has("smalltype")){
                            chrousItem.smallType = jsonObject.getInt("smalltype");
                        }

                        if (jsonObject.has("typename")){
                            chrousItem.typeName = jsonObject.getString("typename");
                        }
                        if (jsonObject.has("smalltypename")){
                            chrousItem.smallTypeName = jsonObject.getString("smalltypename");
                        }
                        // A time without a colon is parsed as a number and formatted, so "12:30"
                        // is kept as it is. A value that is neither throws out of parseLong; the
                        // catch then leaves the raw string and id 1.
                        if(!chrousItem.time.contains(":")){
                            chrousItem.time = DateUtil.formatMinuteSeconds(Long.parseLong(chrousItem.time));
                        }
                    }else {
                        id = 0;
                        chrousItem.url = jsonObject.getString("url");
                        // Only "song_name" is read on this path, and a missing key throws, which
                        // leaves id 0 and a partly filled item.
                        chrousItem.songName = jsonObject.getString("song_name");
                        chrousItem.type = jsonObject.getInt("type");
                        chrousItem.lyricFirst = jsonObject.getString("lyric_first");
                        // A second lyric line is kept only for the CHROUSTYPE type. Otherwise it
                        // stays at its default empty string, which the bind below treats as
                        // absent.
                        if (chrousItem.type == CHROUSTYPE && jsonObject.has("lyric_second")) {
                            chrousItem.lyricSecond = jsonObject.getString("lyric_second");
                        }
                        chrousItem.usid = jsonObject.getInt("usid");
                        // The "first_lenth" and "second_lenth" keys are spelled as the data
                        // carries them.
                        chrousItem.firstLength = jsonObject.getInt("first_lenth");
                        chrousItem.secondLength = jsonObject.getInt("second_lenth");
                        // The two lengths are added and multiplied by 1000 in int arithmetic
                        // before formatting, so lengths of 20 and 15 pass 35000.
                        chrousItem.time = DateUtil.formatMinuteSeconds((chrousItem.firstLength + chrousItem.secondLength) * 1000);
                    }

                } else if (type == 105) {
                    // As with id 1, id is set before the data is parsed, so a missing key still
                    // gives a room row with the fields read so far.
                    id = 2;
                    JSONObject jsonObject = new JSONObject(new String(((TIMCustomElem) element).getData(), "utf-8"));

                    roomItem.comment = jsonObject.getString("comment");
                    // The avatar key is spelled "roomAvater" in the data.
                    roomItem.avatar = jsonObject.getString("roomAvater");
                    roomItem.name = jsonObject.getString("roomName");
                    roomItem.id = jsonObject.getInt("roomId");
                    roomItem.type = jsonObject.getInt("roomType");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (id == 1){
                SoundBottleViewHolder soundBottleH = (SoundBottleViewHolder) holder;
                soundBottleH.oppositeLayout3.setVisibility(View.VISIBLE);
                soundBottleH.selfLayout2.setVisibility(View.GONE);
                if (peerUserInfo != null) {
                    vh.oppositePortrait.loadAvatar(peerUserInfo.getSmallAvatar(), HSingApplication.displayOptions);
                    vh.oppositePortrait.setOnClickListener(this);
                }
                soundBottleH.oppositeTime.setText(chrousItem.time);
                // The box is checked, which is the stopped state, on every bind so that a recycled
                // box never looks like it is playing. The listener is replaced right after.
                soundBottleH.oppositePlay.setChecked(true);
                soundBottleH.oppositePlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (playerManager != null) {
                            if (isChecked) {
                                playerManager.stop();
                            } else {
                                restoreLastChecked(buttonView);
                                // usid is not read from sound-bottle data, so it is 0 on this
                                // path. Chorus rows pass the usid from their data.
                                playerManager.playSong(chrousItem.usid, chrousItem.url);
                            }
                        }
                        lastCheckedBox = (CheckBox) buttonView;
                    }
                });
                soundBottleH.oppositeBubble.setBackgroundResource(R.drawable.blue_left);

                // The label depends on the data type: FMTYPE shows the type name and CHROUSTYPE
                // the song name. Any other type shows "typename-smalltypename", for example
                // "Pop-Ballad", or just "-" when both keys are absent.
                if (chrousItem.type == FMTYPE){
                    soundBottleH.oppositeSongName.setText(chrousItem.typeName);
                }else if (chrousItem.type == CHROUSTYPE){
                    soundBottleH.oppositeSongName.setText(chrousItem.songName);
                }else {
                    soundBottleH.oppositeSongName.setText(chrousItem.typeName+"-"+chrousItem.smallTypeName);
                }
            }else if(id == 2){
                // The room avatar is loaded asynchronously by the image loader into the round
                // image view.
                ImageLoader.getInstance().displayImage(roomItem.avatar, ((RoomViewHolder) holder).selfRoomAvatar);
                ((RoomViewHolder) holder).selfRoomName.setText(roomItem.name);
                ((RoomViewHolder) holder).selfRoomId.setText(String.format(HSingApplication.getStringRes(R.string.room_id), roomItem.id));
                ((RoomViewHolder) holder).selfRoomHint.setText(roomItem.comment);

                // roomType 0 is labelled and iconed as a chat room and 1 as a sing room. Any other
                // value gets the radio room label and icon.
                if (roomItem.type == 0) {
                    ((RoomViewHolder) holder).selfRoomType.setText(HSingApplication.getStringRes(R.string.chat_room));
                    ((RoomViewHolder) holder).selfRoomType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.chat_room, 0, 0, 0);
                } else if (roomItem.type == 1) {
                    ((RoomViewHolder) holder).selfRoomType.setText(HSingApplication.getStringRes(R.string.sing_room));
                    ((RoomViewHolder) holder).selfRoomType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.sing_room, 0, 0, 0);
                } else {
                    ((RoomViewHolder) holder).selfRoomType.setText(HSingApplication.getStringRes(R.string.radio_room));
                    ((RoomViewHolder) holder).selfRoomType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.radio_room, 0, 0, 0);
                }

                ((RoomViewHolder) holder).joinSelfRoom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Joining is not done here. The room id and name are posted in a bundle on
                        // event 6601 of the app's EventBus for whichever listener handles it.
                        Bundle b = new Bundle();
                        b.putInt("extra_kroom_id", roomItem.id);
                        b.putString("extra_kroom_name", roomItem.name);
                        EventBus.Event event = new EventBus.Event(6601);
                        event.extra = b;
                        EventBus.getInstance().post(event);
                    }
                });

            }else{
                // For CHROUSTYPE the row shows the song name and both lyric lines joined by "\r",
                // or only the first line when the second is empty. Other types get the freestyle
                // title, a blank song name and the first line.
                if (chrousItem.type == CHROUSTYPE){
                    ((ChrousViewHolder) holder).selfSongName.setText(chrousItem.songName);
                    ((ChrousViewHolder) holder).selfTextBubble.setText(TextUtils.isEmpty(chrousItem.lyricSecond) ? chrousItem.lyricFirst :
                            chrousItem.lyricFirst + "\r" + chrousItem.lyricSecond);
                    ((ChrousViewHolder) holder).selfTitle.setText(HSingApplication.getStringRes(R.string.sing_sentence));
                }else {
                    ((ChrousViewHolder) holder).selfTitle.setText(HSingApplication.getStringRes(R.string.sing_freestyle));
                    ((ChrousViewHolder) holder).selfSongName.setText("");
                    ((ChrousViewHolder) holder).selfTextBubble.setText(chrousItem.lyricFirst);
                }
                // The first portrait shows the peer, when known, and the second shows this user.
                if (peerUserInfo != null) {
                    ((ChrousViewHolder) holder).selfPortrait1.loadAvatar(peerUserInfo.getSmallAvatar(), HSingApplication.displayOptions);
                }
                ((ChrousViewHolder) holder).selfPortrait2.loadAvatar(selfUserInfo.getSmallAvatar(), HSingApplication.displayOptions);
                ((ChrousViewHolder) holder).selfTextBubble.setVisibility(View.VISIBLE);
                ((ChrousViewHolder) holder).selfTime.setText(chrousItem.time);
                ((ChrousViewHolder) holder).selfPlay.setChecked(true);
                ((ChrousViewHolder) holder).selfPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (playerManager != null) {
                            if (isChecked) {
                                playerManager.stop();
                            } else {
                                restoreLastChecked(buttonView);
                                playerManager.playChorus(chrousItem.usid, chrousItem.url);
                            }
                        }
                        lastCheckedBox = (CheckBox) buttonView;
                    }
                });
            }
        }
        else {
            // Reached when the element is none of the above, for example the placeholder element
            // created for a message with no elements.
            vh.selfTextBubble.setVisibility(View.VISIBLE);
            vh.selfTextBubble.setText(HSingApplication.getStringRes(R.string.unsupport_msg));
        }

        // Sending shows the progress and a failed send the failed mark; any other status (sent, or
        // a local row such as a tip) shows neither, whatever a recycled holder showed before.
        if (message.status() == TIMMessageStatus.Sending) {
            vh.selfSendProgress.setVisibility(View.VISIBLE);
            vh.selfSendFailed.setVisibility(View.GONE);
        } else if (message.status() == TIMMessageStatus.SendFail) {
            vh.selfSendProgress.setVisibility(View.GONE);
            vh.selfSendFailed.setTag(position);
            vh.selfSendFailed.setVisibility(View.VISIBLE);
            vh.selfSendFailed.setOnClickListener(this);
        } else {
            vh.selfSendProgress.setVisibility(View.GONE);
            vh.selfSendFailed.setVisibility(View.GONE);
        }

        // This runs after the status marks on purpose. When the peer is known and their friend
        // value is not 2, a message found in the harass records gets the failed mark and the tip,
        // whatever its send status.
        vh.selfTip.setVisibility(View.GONE);
        if (peerUserInfo != null && peerUserInfo.getFriend() != 2) {
            if (isMessageStored(message.getMsgUniqueId())) {
                vh.selfSendProgress.setVisibility(View.GONE);
                vh.selfSendFailed.setTag(position);
                vh.selfSendFailed.setVisibility(View.VISIBLE);
                // The failed mark leads to resendMessage, which sends only when the friend value
                // is 2. For rows marked here, the confirm dialog therefore closes without sending.
                vh.selfSendFailed.setOnClickListener(this);
                vh.selfTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True when the message's unique id is recorded in the local database through isHarassMessage.
     * This is checked on each self bind and before each resend.
     */
    private boolean isMessageStored(long msgId) {
        return IMMessageDbHelper.getInstance(context).isHarassMessage(msgId);
    }

    /**
     * Shows the peer side. selfLayout and the text bubble are null-checked because the base holder
     * finds them by id in every layout. Text, sound, uid 10000 content, bubbleText lines, custom
     * song, chorus, room and comment rows follow, with the unsupported text as the fallback.
     */
    private void bindOppositeMessage(RecyclerView.ViewHolder holder, TIMMessage message, TIMElem element, int position) {
        TextViewHolder vh = (TextViewHolder) holder;
        vh.oppositeLayout.setVisibility(View.VISIBLE);
        if (vh.selfLayout != null) {
            vh.selfLayout.setVisibility(View.GONE);
        }
        if (vh.oppositeTextBubble != null) {
            vh.oppositeTextBubble.setVisibility(View.GONE);
            vh.oppositeTextBubble.setTag(position);
            vh.oppositeTextBubble.setOnLongClickListener(this);
            vh.oppositeTextBubble.setOnClickListener(null);
        }

        if (peerUserInfo != null) {
            // In the chat with uid 10000 the peer portrait shows the app launcher icon instead of
            // a loaded avatar.
            if (peerUserInfo.getUid() == 10000) {
                vh.oppositePortrait.setAvatarId(R.mipmap.ic_launcher);
            } else {
                vh.oppositePortrait.loadAvatar(peerUserInfo.getSmallAvatar(), HSingApplication.displayOptions);
            }
        }

        // Set even while peerUserInfo is null; onClick opens the profile from peerUid.
        vh.oppositePortrait.setOnClickListener(this);
        if (element.getType() == TIMElemType.Text) {
            vh.oppositeTextBubble.setVisibility(View.VISIBLE);
            vh.oppositeTextBubble.setText(EmojiUtil.replaceEmojiText(context, ((TIMTextElem) element).getText(), 18));
        } else if (element.getType() == TIMElemType.Sound) {
            vh.oppositeTextBubble.setVisibility(View.VISIBLE);
            vh.oppositeTextBubble.setOnClickListener(this);
            TIMSoundElem e = (TIMSoundElem) element;
            vh.oppositeTextBubble.setText(e.getDuration() + "''");
            SoundViewHolder soundH = (SoundViewHolder) holder;
            soundH.oppositeBubble.setTag(position);
            soundH.oppositeBubble.setOnClickListener(this);
            soundH.oppositeBubble.setOnLongClickListener(this);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) soundH.oppositeBubble.getLayoutParams();
            params.width = (int) (ViewUtil.dp2px(50) + ViewUtil.dp2px(126) * ((e.getDuration() * 1.0f / 50)));
            soundH.oppositeBubble.requestLayout();
            if (position == playingPosition) {
                soundH.oppositeAnimation.playAnimation();
            } else {
                soundH.oppositeAnimation.pauseAnimation();
                soundH.oppositeAnimation.setFrame(0);
            }
            // The unread dot follows the message's custom int. onClick sets it to 1 the first time
            // the clip is played, and the redraw then hides the dot.
            TIMMessageExt ext = new TIMMessageExt(message);
            if (ext.getCustomInt() == 1) {
                soundH.oppositeUnread.setVisibility(View.GONE);
            } else {
                soundH.oppositeUnread.setVisibility(View.VISIBLE);
            }
        } else if(peerUid == 10000){
            try {
                JSONObject jsonObject = new JSONObject(new String(((TIMCustomElem) element).getData(), "utf-8"));
                String text = jsonObject.getString("content");
                vh.oppositeTextBubble.setVisibility(View.VISIBLE);
                vh.oppositeTextBubble.setText(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (bubbleText(element, false) != null) {
            vh.oppositeTextBubble.setVisibility(View.VISIBLE);
            vh.oppositeTextBubble.setText(bubbleText(element, false));
        } else if (element.getType() == TIMElemType.Custom) {
            final ChrousItem chrousItem = new ChrousItem();
            final RoomItem roomItem = new RoomItem();
            int id = 0;
            try {
                // Desc and data are both parsed before branching, so a failure in either skips the
                // whole row fill and leaves the views as the recycled holder had them.
                JSONObject descJson = new JSONObject(((TIMCustomElem) element).getDesc());
                int type = descJson.getInt("type");
                JSONObject jsonObject = new JSONObject(new String(((TIMCustomElem) element).getData(), "utf-8"));

                if (type == 103) {
                    if (jsonObject.has("name") || jsonObject.has("smalltype")){
                        id = 1;
                        chrousItem.url = jsonObject.getString("url");
                        chrousItem.time = jsonObject.getString("time");
                        chrousItem.type = jsonObject.getInt("type");
                        if (jsonObject.has("name")){
                            chrousItem.songName = jsonObject.getString("name");
                        }
                        if (jsonObject.has("smalltype")){
                            chrousItem.smallType = jsonObject.getInt("smalltype");
                        }
                        if (jsonObject.has("typename")){
                            chrousItem.typeName = jsonObject.getString("typename");
                        }
                        if (jsonObject.has("smalltypename")){
                            chrousItem.smallTypeName = jsonObject.getString("smalltypename");
                        }
                        if(!chrousItem.time.contains(":")){
                            chrousItem.time = DateUtil.formatMinuteSeconds(Long.parseLong(chrousItem.time));
                        }
                    }else{
                        id = 0;
                        chrousItem.url = jsonObject.getString("url");

                        // The peer path accepts either "song_name" or "songname". With neither
                        // key, songName stays null.
                        if (jsonObject.has("song_name")){
                            chrousItem.songName = jsonObject.getString("song_name");
                        }else if (jsonObject.has("songname")){
                            chrousItem.songName = jsonObject.getString("songname");
                        }
                        chrousItem.type = jsonObject.getInt("type");
                        chrousItem.lyricFirst = jsonObject.getString("lyric_first");
                        if (chrousItem.type == CHROUSTYPE && jsonObject.has("lyric_second")) {
                            chrousItem.lyricSecond = jsonObject.getString("lyric_second");
                        }
                        chrousItem.usid = jsonObject.getInt("usid");
                        chrousItem.firstLength = jsonObject.getInt("first_lenth");
                        chrousItem.secondLength = jsonObject.getInt("second_lenth");
                        chrousItem.time = DateUtil.formatMinuteSeconds((chrousItem.firstLength + chrousItem.secondLength) * 1000);
                    }

                    // The sound-bottle row is filled on its self views and self portrait, and the
                    // play box follows the same checked-means-stopped rule as the self path.
                    if (id == 1){
                        ((SoundBottleViewHolder) holder).oppositeLayout3.setVisibility(View.GONE);
                        ((SoundBottleViewHolder) holder).selfLayout2.setVisibility(View.VISIBLE);
                        if (selfUserInfo != null) {
                            vh.selfPortrait.loadAvatar(selfUserInfo.getSmallAvatar(), HSingApplication.displayOptions);
                        }
                        ((SoundBottleViewHolder) holder).selfTime.setText(chrousItem.time);
                        ((SoundBottleViewHolder) holder).selfPlay.setChecked(true);
                        ((SoundBottleViewHolder) holder).selfPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (playerManager != null) {
                                    if (isChecked) {
                                        playerManager.stop();
                                    } else {
                                        restoreLastChecked(buttonView);
                                        playerManager.playSong(chrousItem.usid, chrousItem.url);
                                    }
                                }
                                lastCheckedBox = (CheckBox) buttonView;
                            }
                        });
                        ((SoundBottleViewHolder) holder).selfBubble.setBackgroundResource(R.drawable.blue_right);

                        if (chrousItem.type == FMTYPE){
                            ((SoundBottleViewHolder) holder).selfSongName.setText(chrousItem.typeName);
                        }else if (chrousItem.type == CHROUSTYPE){
                            ((SoundBottleViewHolder) holder).selfSongName.setText(chrousItem.songName);
                        }else {
                            ((SoundBottleViewHolder) holder).selfSongName.setText(chrousItem.typeName+"-"+chrousItem.smallTypeName);
                        }
                    }else{
                        // Same chorus layout rules as on the self path, applied to the opposite
                        // views.
                        if (chrousItem.type == CHROUSTYPE){
                            ((ChrousViewHolder) holder).oppositeSongName.setText(chrousItem.songName);
                            ((ChrousViewHolder) holder).oppositeTextBubble.setText(TextUtils.isEmpty(chrousItem.lyricSecond) ? chrousItem.lyricFirst :
                                    chrousItem.lyricFirst + "\r" + chrousItem.lyricSecond);
                            ((ChrousViewHolder) holder).oppositeTitle.setText(HSingApplication.getStringRes(R.string.sing_sentence));
                        }else {
                            ((ChrousViewHolder) holder).oppositeTitle.setText(HSingApplication.getStringRes(R.string.sing_freestyle));
                            ((ChrousViewHolder) holder).oppositeSongName.setText("");
                            ((ChrousViewHolder) holder).oppositeTextBubble.setText(chrousItem.lyricFirst);
                        }
                        if (peerUserInfo != null) {
                            ((ChrousViewHolder) holder).oppositePortrait1.loadAvatar(peerUserInfo.getSmallAvatar(), HSingApplication.displayOptions);
                        }
                        ((ChrousViewHolder) holder).oppositePortrait2.loadAvatar(selfUserInfo.getSmallAvatar(), HSingApplication.displayOptions);
                        ((ChrousViewHolder) holder).oppositeTextBubble.setVisibility(View.VISIBLE);
                        ((ChrousViewHolder) holder).oppositeTime.setText(chrousItem.time);
                        ((ChrousViewHolder) holder).oppositePlay.setChecked(true);
                        ((ChrousViewHolder) holder).oppositePlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (playerManager != null) {
                                    if (isChecked) {
                                        playerManager.stop();
                                    } else {
                                        restoreLastChecked(buttonView);
                                        playerManager.playChorus(chrousItem.usid, chrousItem.url);
                                    }
                                }
                                lastCheckedBox = (CheckBox) buttonView;
                            }
                        });
                    }

                } else if(type == 105){
                    // Any missing key throws to the outer catch, which leaves the room views
                    // unfilled.
                    roomItem.comment = jsonObject.getString("comment");
                    roomItem.avatar = jsonObject.getString("roomAvater");
                    roomItem.name = jsonObject.getString("roomName");
                    roomItem.id = jsonObject.getInt("roomId");
                    roomItem.type = jsonObject.getInt("roomType");

                    ImageLoader.getInstance().displayImage(roomItem.avatar, ((RoomViewHolder) holder).oppositeRoomAvatar);
                    ((RoomViewHolder) holder).oppositeRoomName.setText(roomItem.name);
                    ((RoomViewHolder) holder).oppositeRoomId.setText(String.format(HSingApplication.getStringRes(R.string.room_id), roomItem.id));
                    ((RoomViewHolder) holder).roomHint.setText(roomItem.comment);

                    if (roomItem.type == 0) {
                        ((RoomViewHolder) holder).oppositeRoomType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.chat_room, 0, 0, 0);
                        ((RoomViewHolder) holder).oppositeRoomType.setText(HSingApplication.getStringRes(R.string.chat_room));
                    } else if (roomItem.type == 1) {
                        ((RoomViewHolder) holder).oppositeRoomType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.sing_room, 0, 0, 0);
                        ((RoomViewHolder) holder).oppositeRoomType.setText(HSingApplication.getStringRes(R.string.sing_room));
                    } else {
                        ((RoomViewHolder) holder).oppositeRoomType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.radio_room, 0, 0, 0);
                        ((RoomViewHolder) holder).oppositeRoomType.setText(HSingApplication.getStringRes(R.string.radio_room));
                    }
                    ((RoomViewHolder) holder).joinOppositeRoom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            b.putInt("extra_kroom_id", roomItem.id);
                            b.putString("extra_kroom_name", roomItem.name);
                            EventBus.Event event = new EventBus.Event(6601);
                            event.extra = b;
                            EventBus.getInstance().post(event);
                        }
                    });
                }else{
                    // Only type 104 reaches this branch, because bubbleText returned null and it
                    // does so for types 103, 105 and 104 alone.
                    JSONArray commentArray = jsonObject.getJSONArray("comments");
                    ((CommentViewHolder) holder).commentsLayout.removeAllViews();
                    TIMMessageExt ext = new TIMMessageExt(message);
                    // While the comment message is unread, every comment becomes a tappable reply.
                    // Once it is read, the replies are shown without listeners and only the chosen
                    // one keeps the highlighted style.
                    if (!ext.isRead()) {
                        for(int i = 0; i < commentArray.length(); i++){
                            String comment = (String) commentArray.get(i);
                            TextView view = createCommentView(comment);
                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            linearParams.bottomMargin = ViewUtil.dp2px(14);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A tap sends the comment text to the peer as a text message.
                                    // On success the sent message is appended to the list, the
                                    // chosen text is stored in the comment message's custom
                                    // string, and the message is marked read. The full refresh
                                    // comes only after the read mark succeeds, so the next bind
                                    // draws the read form. Errors are ignored, which leaves the
                                    // replies tappable.
                                    ImUtil.getInstance().sendTextMessage(peerUid, false, comment, new TIMValueCallBack() {
                                        @Override
                                        public void onSuccess(Object object) {
                                            messages.add(LabelTextBinder.toV2TIMMessage((TIMMessage) object));
                                            TIMMessageExt ext = new TIMMessageExt(message);
                                            ext.setCustomStr(comment);
                                            new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "" + peerUid)).setReadMessage(message, new TIMCallBack() {
                                                @Override
                                                public void onError(int i, String s) {
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    PrivateChatAdapter.this.notifyDataSetChanged();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                        }
                                    });
                                }
                            });
                            ((CommentViewHolder) holder).commentsLayout.addView(view, linearParams);
                        }
                    } else {
                        // The stored custom string is the reply chosen earlier. With comments
                        // ["A", "B"] and "B" stored, A is dimmed and B keeps the default style.
                        String comment = ext.getCustomStr();
                        for(int i = 0; i < commentArray.length(); i++){
                            String s = (String) commentArray.get(i);
                            TextView view = createCommentView(s);
                            if(!comment.equals(s)){
                                view.setTextColor(Color.parseColor("#40ffffff"));
                                view.setBackgroundResource(R.drawable.shape_bg_white_p10_r39);
                            }
                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            linearParams.bottomMargin = ViewUtil.dp2px(14);
                            ((CommentViewHolder) holder).commentsLayout.addView(view, linearParams);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            vh.oppositeTextBubble.setVisibility(View.VISIBLE);
            vh.oppositeTextBubble.setText(HSingApplication.getStringRes(R.string.unsupport_msg));
        }
        // The harass tip belongs to the self side, so it is always hidden on peer rows.
        vh.selfTip.setVisibility(View.GONE);
    }

    /**
     * The text bubble of an image, and of a custom message of the chat's own types: a gift (201) as
     * its session line, a tip (203, 204) its text, the notification prompt (110), a shared page
     * (1500) its title; another type shows as unsupported. Null for the older custom types 103 and
     * 105, which have rows of their own, and for the peer's comments (104), which offer their replies.
     */
    private String bubbleText(TIMElem element, boolean self) {
        // Images are handled before the custom check, so an image element always shows the picture
        // label.
        if (element.getType() == TIMElemType.Image) {
            return HSingApplication.getStringRes(R.string.msg_pic);
        } else if (element.getType() != TIMElemType.Custom) {
            return null;
        }
        int type;
        try {
            type = new JSONObject(((TIMCustomElem) element).getDesc()).getInt("type");
        } catch (Exception e) {
            // A desc that does not parse shows the unsupported text rather than null, so such
            // elements never reach the custom rows.
            return HSingApplication.getStringRes(R.string.unsupport_msg);
        }
        if (type == 103 || type == 105 || (type == 104 && !self)) {
            return null;
        }
        JSONObject data;
        try {
            data = new JSONObject(new String(((TIMCustomElem) element).getData(), "utf-8"));
        } catch (Exception e) {
            // Data that does not parse becomes an empty object, so the lookups below fall back to
            // their defaults instead of throwing.
            data = new JSONObject();
        }
        if (type == 201) {
            ImGiftItem gift = JsonParser.fromJson(data.toString(), ImGiftItem.class);
            // A toSex of 0 picks the boy wording and any other value the girl wording. The count
            // and gift name are formatted into it in that order.
            return Utils.formatString(HSingApplication.getStringRes(gift.getToSex() == 0 ? R.string.session_body_gift_boy
                    : R.string.session_body_gift_girl), gift.getNum(), gift.getName());
        } else if (type == 110) {
            return HSingApplication.getStringRes(R.string.open_notice_tip);
        } else if (type == 1500) {
            // optString gives an empty string when "share_title" is missing, so such a share shows
            // an empty bubble.
            return data.optString("share_title");
        }
        // Any other custom type shows its "text" field, or the unsupported text when the field is
        // absent.
        return data.optString("text", HSingApplication.getStringRes(R.string.unsupport_msg));
    }

    /**
     * Builds a reply view with 15dp text, 30dp side padding and 4dp top and bottom padding. Both
     * the read and unread comment forms use it; the read form then dims the replies that were not
     * chosen.
     */
    private TextView createCommentView(String s) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        view.setTextColor(Color.parseColor("#0F6BF3"));
        view.setBackgroundResource(R.drawable.shape_bg_white_p100_r39);
        view.setPadding(ViewUtil.dp2px(30), ViewUtil.dp2px(4), ViewUtil.dp2px(30), ViewUtil.dp2px(4));
        view.setText(s);
        return view;
    }

    /**
     * Called before play starts. Re-checking the previous box fires that box's own listener, which
     * stops the player and makes it lastCheckedBox; the caller then starts the new track and takes
     * over lastCheckedBox. If the previous box is already checked, nothing fires.
     */
    public void restoreLastChecked(CompoundButton buttonView) {
        if (lastCheckedBox != null && buttonView != lastCheckedBox){
            lastCheckedBox.setChecked(true);
        }
    }

    /**
     * Every row reads the peer's avatar, uid and friend value, so the whole list is redrawn.
     */
    public void setPeerUserInfo(NewUserInfo u) {
        peerUserInfo = u;
        notifyDataSetChanged();
    }

    /**
     * The base holder for every layout. It finds the common views by id, caps both text bubbles at
     * the screen width minus 120dp, and picks the mirrored bubble drawables for right-to-left
     * languages. Layouts without a text bubble leave those fields null, and the bind code checks
     * for that.
     */
    private class TextViewHolder extends RecyclerView.ViewHolder {

        ProgressBar selfSendProgress;
        ImageView selfSendFailed;
        LinearLayout oppositeLayout, selfLayout, chatTime;

        GiftSenderView oppositePortrait, selfPortrait;
        TextView oppositeTextBubble, selfTextBubble, chatTimeText, selfTip;

        public TextViewHolder(View v) {
            super(v);
            oppositeLayout = (LinearLayout) v.findViewById(R.id.opposite_ll);
            oppositePortrait = (GiftSenderView) v.findViewById(R.id.opposite_portrait);
            oppositeTextBubble = (TextView) v.findViewById(R.id.opposite_text_bubble);
            if (oppositeTextBubble != null) {
                oppositeTextBubble.setMaxWidth(ViewUtil.getScreenWidth() - ViewUtil.dp2px(120));
                if (Constants.isRtlLanguage()) {
                    oppositeTextBubble.setBackgroundResource(R.drawable.shape_opposite_bubble2);
                } else {
                    oppositeTextBubble.setBackgroundResource(R.drawable.shape_opposite_bubble);
                }
            }

            selfLayout = (LinearLayout) v.findViewById(R.id.self_ll);
            selfPortrait = (GiftSenderView) v.findViewById(R.id.self_portrait);
            selfTextBubble = (TextView) v.findViewById(R.id.self_text_bubble);
            if (selfTextBubble != null) {
                selfTextBubble.setMaxWidth(ViewUtil.getScreenWidth() - ViewUtil.dp2px(120));
                if (Constants.isRtlLanguage()) {
                    selfTextBubble.setBackgroundResource(R.drawable.shape_self_bubble2);
                } else {
                    selfTextBubble.setBackgroundResource(R.drawable.shape_self_bubble);
                }
            }
            selfSendProgress = (ProgressBar) v.findViewById(R.id.self_send_progress);
            selfSendFailed = (ImageView) v.findViewById(R.id.self_send_failed);
            chatTime = (LinearLayout) v.findViewById(R.id.chat_time);
            chatTimeText = (TextView) v.findViewById(R.id.chat_time_tv);
            selfTip = (TextView) v.findViewById(R.id.tv_self_tip);
            // Set without a null check, so every row layout is expected to contain tv_self_tip.
            selfTip.setText(HSingApplication.getStringRes(R.string.harass_tip));
        }

    }


    /**
     * Adds the room card views for both sides. The join buttons get their label once here, and the
     * binders attach the click handlers on each bind.
     */
    private class RoomViewHolder extends TextViewHolder{

        private TextView oppositeRoomType, selfRoomType;
        private TextView oppositeRoomName, oppositeRoomId, selfRoomName, selfRoomId;
        private RoundImageView oppositeRoomAvatar, selfRoomAvatar;
        private LinearLayout oppositeRoomInfo, selfRoomInfo;
        private TextView roomHint, selfRoomHint;
        private TextView joinOppositeRoom, joinSelfRoom;

        public RoomViewHolder(View v) {
            super(v);
            roomHint = (TextView) v.findViewById(R.id.tv_opposite_room_hint);
            oppositeRoomAvatar = (RoundImageView) v.findViewById(R.id.riv_room_opposite_avatar);
            oppositeRoomInfo = (LinearLayout) v.findViewById(R.id.rl_opposite_room_info);
            oppositeRoomName = (TextView) v.findViewById(R.id.tv_opposite_room_name);
            oppositeRoomId = (TextView) v.findViewById(R.id.tv_opposite_room_id);
            joinOppositeRoom = (TextView) v.findViewById(R.id.tv_join_opposite_room);
            joinOppositeRoom.setText(HSingApplication.getStringRes(R.string.touch_join));
            oppositeRoomType = (TextView) v.findViewById(R.id.tv_opposite_room_type);

            selfRoomHint = (TextView) v.findViewById(R.id.tv_self_room_hint);
            selfRoomAvatar = (RoundImageView) v.findViewById(R.id.riv_room_self_avatar);
            selfRoomInfo = (LinearLayout) v.findViewById(R.id.rl_self_room_info);
            selfRoomName = (TextView) v.findViewById(R.id.tv_self_room_name);
            selfRoomId = (TextView) v.findViewById(R.id.tv_self_room_id);
            joinSelfRoom = (TextView) v.findViewById(R.id.tv_join_self_room);
            joinSelfRoom.setText(HSingApplication.getStringRes(R.string.touch_join));
            selfRoomType = (TextView) v.findViewById(R.id.tv_self_room_type);
        }
    }


    /**
     * Adds the chorus card views for both sides: two bordered portraits, title, song name,
     * duration and play box. The inner text bubbles lose their own background because the
     * enclosing bubble draws it.
     */
    private class ChrousViewHolder extends TextViewHolder {

        TextView selfTime, selfSongName, selfTitle;
        TextView oppositeTime, oppositeSongName, oppositeTitle;
        CheckBox selfPlay, oppositePlay;
        LinearLayout oppositeBubble, selfBubble;
        GiftSenderView selfPortrait1, selfPortrait2, oppositePortrait1, oppositePortrait2;

        public ChrousViewHolder(View v) {
            super(v);
            selfTime = (TextView) v.findViewById(R.id.self_time);
            selfPlay = (CheckBox) v.findViewById(R.id.self_play);
            selfPortrait1 = (GiftSenderView) v.findViewById(R.id.self_portrait1);
            selfPortrait1.setBorder(1);
            selfPortrait2 = (GiftSenderView) v.findViewById(R.id.self_portrait2);
            selfPortrait2.setBorder(1);
            selfSongName = (TextView) v.findViewById(R.id.self_text_songname);
            selfTitle = (TextView) v.findViewById(R.id.self_text_title);

            oppositeTime = (TextView) v.findViewById(R.id.opposite_time);
            oppositePlay = (CheckBox) v.findViewById(R.id.opposite_play);
            oppositePortrait1 = (GiftSenderView) v.findViewById(R.id.opposite_portrait1);
            oppositePortrait1.setBorder(1);
            oppositePortrait2 = (GiftSenderView) v.findViewById(R.id.opposite_portrait2);
            oppositePortrait2.setBorder(1);
            oppositeSongName = (TextView) v.findViewById(R.id.opposite_text_songname);
            oppositeTitle = (TextView) v.findViewById(R.id.opposite_text_title);

            oppositeBubble = (LinearLayout) v.findViewById(R.id.opposite_bubble);
            // For right-to-left languages the two sides swap bubble shapes 1 and 3, and the titles
            // use the orange shape 1 instead of 2.
            if(Constants.isRtlLanguage()) {
                oppositeBubble.setBackgroundResource(R.drawable.shape_self_bubble1);
                oppositeTitle.setBackgroundResource(R.drawable.shape_bg_oriange1);
            } else {
                oppositeBubble.setBackgroundResource(R.drawable.shape_self_bubble3);
                oppositeTitle.setBackgroundResource(R.drawable.shape_bg_oriange2);
            }

            selfBubble = (LinearLayout) v.findViewById(R.id.self_bubble);
            if(Constants.isRtlLanguage()) {
                selfBubble.setBackgroundResource(R.drawable.shape_self_bubble3);
                selfTitle.setBackgroundResource(R.drawable.shape_bg_oriange1);
            } else {
                selfBubble.setBackgroundResource(R.drawable.shape_self_bubble1);
                selfTitle.setBackgroundResource(R.drawable.shape_bg_oriange2);
            }

            oppositeTextBubble.setBackground(null);
            selfTextBubble.setBackground(null);
        }
    }

    /**
     * Adds the animation, the unread dot and the outer bubble whose width the binders scale by
     * clip length. The inner text bubbles lose their background because the outer bubble draws it.
     */
    private class SoundViewHolder extends TextViewHolder {

        ImageView oppositeUnread;
        LottieAnimationView oppositeAnimation, selfAnimation;
        LinearLayout oppositeBubble, selfBubble;

        public SoundViewHolder(View v) {
            super(v);
            oppositeUnread = (ImageView) v.findViewById(R.id.opposite_unread);
            oppositeAnimation = (LottieAnimationView) v.findViewById(R.id.opposite_text_ani);
            selfAnimation = (LottieAnimationView) v.findViewById(R.id.self_text_ani);
            oppositeTextBubble.setBackground(null);
            selfTextBubble.setBackground(null);

            oppositeBubble = (LinearLayout) v.findViewById(R.id.opposite_bubble);
            if(Constants.isRtlLanguage()) {
                oppositeBubble.setBackgroundResource(R.drawable.shape_opposite_bubble2);
            } else {
                oppositeBubble.setBackgroundResource(R.drawable.shape_opposite_bubble);
            }

            selfBubble = (LinearLayout) v.findViewById(R.id.self_bubble);
            if(Constants.isRtlLanguage()) {
                selfBubble.setBackgroundResource(R.drawable.shape_self_bubble2);
            } else {
                selfBubble.setBackgroundResource(R.drawable.shape_self_bubble);
            }
        }
    }

    /**
     * Adds the container that holds the reply views and sets the fixed tip text. The time and
     * layout fields look up the same ids as the base holder, so they refer to the same views.
     */
    class CommentViewHolder extends TextViewHolder{

        TextView chatTimeText2;
        View rootView;
        LinearLayout chatTime2;
        LinearLayout commentsLayout;
        LinearLayout oppositeLayout2;
        LinearLayout oppositeBubble;
        ImageView oppositeUnread;

        CommentViewHolder(View v) {
            super(v);
            rootView = v;
            chatTimeText2 = (TextView) v.findViewById(R.id.chat_time_tv);
            chatTime2 = (LinearLayout) v.findViewById(R.id.chat_time);

            commentsLayout = (LinearLayout) v.findViewById(R.id.ll_comments);
            oppositeBubble = (LinearLayout) v.findViewById(R.id.opposite_bubble);
            oppositeUnread = (ImageView) v.findViewById(R.id.opposite_unread);
            oppositeLayout2 = (LinearLayout) v.findViewById(R.id.opposite_ll);

            TextView commentTips = (TextView) v.findViewById(R.id.tv_comment_tips);
            commentTips.setText(HSingApplication.getStringRes(R.string.comment_tips));
        }
    }

    /**
     * Adds the sound-bottle views for both sides. Several fields use the same ids as the base
     * holder, so they refer to the same views the base fields hold.
     */
    private class SoundBottleViewHolder extends TextViewHolder {

        TextView chatTimeText3, selfSongName, oppositeSongName;
        TextView oppositeTime, selfTime;
        CheckBox oppositePlay, selfPlay;
        LinearLayout oppositeBubble, selfBubble, chatTime3;
        LinearLayout oppositeLayout3, selfLayout2;
        ImageView oppositeUnread, selfSendFailed2;
        View rootView;
        ProgressBar selfSendProgress2;
        public SoundBottleViewHolder(View v) {
            super(v);
            rootView = v;
            chatTimeText3 = (TextView) v.findViewById(R.id.chat_time_tv);
            chatTime3 = (LinearLayout) v.findViewById(R.id.chat_time);

            oppositeSongName = (TextView) v.findViewById(R.id.opposite_text_songname);
            oppositePlay = (CheckBox) v.findViewById(R.id.opposite_play);
            oppositeTime = (TextView) v.findViewById(R.id.opposite_time);
            oppositeBubble = (LinearLayout) v.findViewById(R.id.opposite_bubble);
            oppositeUnread = (ImageView) v.findViewById(R.id.opposite_unread);
            oppositeLayout3 = (LinearLayout) v.findViewById(R.id.opposite_ll);

            selfSendFailed2 = (ImageView) v.findViewById(R.id.self_send_failed);
            selfSendProgress2 = (ProgressBar) v.findViewById(R.id.self_send_progress);
            selfSongName = (TextView) v.findViewById(R.id.self_text_songname);
            selfPlay = (CheckBox) v.findViewById(R.id.self_play);
            selfTime = (TextView) v.findViewById(R.id.self_time);
            selfBubble = (LinearLayout) v.findViewById(R.id.self_bubble);
            selfLayout2 = (LinearLayout) v.findViewById(R.id.self_ll);
        }
    }


    /**
     * Values read from custom song data on one bind. The empty-string defaults let the label
     * concatenation and the lyric isEmpty check work when keys are absent. time holds either the
     * data's string or a formatted duration.
     */
    class ChrousItem{
        public String url;
        String lyricSecond = "";
        String smallTypeName = "";
        String typeName = "";
        String songName = null;
        String lyricFirst;
        String time;
        int firstLength;
        int secondLength;
        int type;
        int smallType;
        int usid;
    }

    /**
     * No action is taken when playback starts; playingPosition has already been set by the tap
     * that started it.
     */
    @Override
    public void onPlayStart(int what, String url) {

    }

    @Override
    public void onProgress(long progress, long totalProgress) {
    }

    /**
     * Clearing the position and redrawing stops the running sound animation once the clip ends.
     */
    @Override
    public void onCompletion2() {
        playingPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onFileReady(String url) {

    }

    /**
     * Errors are not handled, so playingPosition keeps its value until another tap or a
     * completion.
     */
    @Override
    public void onError2(String url, int position, String error) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.opposite_bubble:
            case R.id.opposite_text_bubble:
            case R.id.self_bubble:
            case R.id.self_text_bubble: {

                // The tag is the adapter position stored at bind time.
                final int position = (Integer) v.getTag();
                TIMMessage message = LabelTextBinder.getTIMMessage(messages.get(position));
                boolean isFind = false;
                TIMElem element = null;
                for (int i = 0; i < message.getElementCount(); ++i) {
                    element = message.getElement(i);
                    if (element.getType() == TIMElemType.Sound) {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    return;
                }

                final File file;
                // Self clips play from the path recorded with the element. Peer clips are stored
                // under the sound directory by uuid, which the download below also uses.
                if (v.getId() == R.id.self_text_bubble || v.getId() == R.id.self_bubble) {
                    TIMSoundElem e = (TIMSoundElem) element;
                    file = new File(e.getPath());
                } else {
                    file = new File(FileUtil.getSoundDir() + ((TIMSoundElem) element).getUuid());
                    TIMMessageExt ext = new TIMMessageExt(message);
                    // A custom int of 0 means not yet played. It is set to 1 on the first tap,
                    // which hides the unread dot on redraw and marks the message read in the local
                    // database.
                    if (ext.getCustomInt() == 0) {
                        ext.setCustomInt(1);
                        notifyDataSetChanged();
                        IMMessageDbHelper.getInstance(HSingApplication.getInstance()).markReadBySpeakAndMsg(peerUid, message.getMsgUniqueId());
                    }
                }

                // Tapping the clip that is playing now stops it and clears the animation. A tap on
                // any other clip falls through to play.
                if (file.getPath().equals(lastPlayingPath) && playerManager != null && playerManager.isPlaying()) {
                    playingPosition = -1;
                    notifyDataSetChanged();
                    playerManager.stop();
                    break;
                }
                // A file already on disk plays right away. Otherwise the clip is downloaded to the
                // same path and played when the download succeeds; a failed download does nothing.
                if (file.exists()) {
                    playingPosition = position;
                    notifyDataSetChanged();
                    if (playerManager != null) {
                        playerManager.playFile(file.getPath());
                    }
                    lastPlayingPath = file.getPath();
                    break;
                }

                ((TIMSoundElem) element).getSoundToFile(file.getPath(), null, new TIMCallBack() {

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess() {
                        playingPosition = position;
                        notifyDataSetChanged();
                        if (playerManager != null) {
                            playerManager.playFile(file.getPath());
                        }
                        lastPlayingPath = file.getPath();
                    }
                });
            }
            break;
            // Opens the peer's profile by peerUid, which also applies in the uid 10000 chat.
            case R.id.opposite_portrait: {
                Intent i = new Intent(context, UserSpaceActivity.class);
                i.putExtra("key_uid", peerUid);
                ActivityUtil.startActivitySafely(context, i);
            }
            break;
            // Opens this user's own profile using the uid held by the application.
            case R.id.self_portrait: {
                Intent i = new Intent(context, UserSpaceActivity.class);
                i.putExtra("key_uid", HSingApplication.getInstance().getUid());
                ActivityUtil.startActivitySafely(context, i);
            }
            break;
            case R.id.self_send_failed: {
                resendMessage((Integer) v.getTag());
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        showMessageMenu((Integer) v.getTag());
        return true;
    }

    /**
     * Only the negative button is set here. resendMessage adds the positive button each time the
     * dialog is shown.
     */
    private void initResendDialog() {
        resendDialog = new RcConfirmDialog(context);
        resendDialog.setTitle(HSingApplication.getStringRes(R.string.tip_hsing));
        resendDialog.setMessage(HSingApplication.getStringRes(R.string.cfm_resend_msg));
        resendDialog.setNegativeButton(HSingApplication.getStringRes(R.string.no), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The items depend on the first element, not the element shown in the row. If it is Text, the
     * list is [copy, delete, delete all]; otherwise it is [delete, delete all]. The same pos
     * therefore means different actions, and the switch checks the first element again to tell
     * them apart. Case 2 is reached only for text messages.
     */
    private void showMessageMenu(final int position) {
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
        final TIMMessage message = LabelTextBinder.getTIMMessage(messages.get(position));
        final TIMElem firstElem = message.getElement(0);
        List<DialogFactory.ListItem> items = new ArrayList<>();
        if (firstElem.getType() == TIMElemType.Text) {
            items.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.copy), false, 0));
        }
        items.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.delete), false, 0));
        items.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.delete_all), false, 1));

        actionDialog = DialogFactory.createListDialog(context, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                actionDialog.dismiss();
                switch (pos) {
                    case 0: {
                        if (firstElem.getType() == TIMElemType.Text) {
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(((TIMTextElem) firstElem).getText());
                            RCToast.show(context.getApplicationContext(), HSingApplication.getStringRes(R.string.copied));
                        } else {
                            TIMMessageExt ext = new TIMMessageExt(message);
                            // A single delete removes the message through the SDK, drops it from
                            // the list, redraws, and deletes its local record by peer and message
                            // id.
                            ext.remove();
                            messages.remove(position);
                            PrivateChatAdapter.this.notifyDataSetChanged();
                            IMMessageDbHelper.getInstance(HSingApplication.getInstance()).deleteBySpeakAndMsg(peerUid, message.getMsgUniqueId());
                        }
                    }
                    break;
                    case 1: {
                        if (firstElem.getType() == TIMElemType.Text) {
                            TIMMessageExt ext = new TIMMessageExt(message);
                            ext.remove();
                            messages.remove(position);
                            PrivateChatAdapter.this.notifyDataSetChanged();
                            IMMessageDbHelper.getInstance(HSingApplication.getInstance()).deleteBySpeakAndMsg(peerUid, message.getMsgUniqueId());
                        } else {
                            // Delete all clears the conversation's local messages through the SDK
                            // and the local records for this peer. The list itself is cleared in
                            // deleteCallback once the SDK reports success.
                            TIMConversationExt ext = new TIMConversationExt(message.getConversation());
                            ext.deleteLocalMessage(deleteCallback);
                            IMMessageDbHelper.getInstance(HSingApplication.getInstance()).deleteBySpeakId(peerUid);
                        }
                    }
                    break;
                    case 2: {
                        TIMConversationExt ext = new TIMConversationExt(message.getConversation());
                        ext.deleteLocalMessage(deleteCallback);
                        IMMessageDbHelper.getInstance(HSingApplication.getInstance()).deleteBySpeakId(peerUid);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
        actionDialog.show();
    }

    /**
     * Shared by both delete-all paths. On success the whole list is emptied and redrawn. On
     * failure the error code is formatted into a toast and the list is left unchanged.
     */
    private TIMCallBack deleteCallback = new TIMCallBack() {
        @Override
        public void onError(int i, String s) {
            RCToast.show(context, String.format(HSingApplication.getStringRes(R.string.delete_msg_fail_d), i));
        }

        @Override
        public void onSuccess() {
            messages.clear();
            PrivateChatAdapter.this.notifyDataSetChanged();
        }
    };

    /**
     * Replaces the confirm action so it refers to this position, then shows the dialog. On
     * confirm, the message is sent again only when the peer is known, their friend value is 2 and
     * the message is not in the harass records. The list is redrawn right away and again when the
     * send reports success or failure.
     */
    private void resendMessage(final int position) {
        resendDialog.setPositiveButton(HSingApplication.getStringRes(R.string.yes), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
                TIMMessage message = LabelTextBinder.getTIMMessage(messages.get(position));
                if (peerUserInfo != null && peerUserInfo.getFriend() == 2
                        && !isMessageStored(message.getMsgUniqueId())) {
                    message.getConversation().sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onError(int code, String desc) {
                            PrivateChatAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public void onSuccess(TIMMessage message) {
                            PrivateChatAdapter.this.notifyDataSetChanged();
                        }
                    });
                    PrivateChatAdapter.this.notifyDataSetChanged();
                }
            }
        });
        resendDialog.show();
    }

    /**
     * Values read from type 105 data for one bind. The joining handler keeps id and name, and type
     * 0, 1 or any other value picks the room label and icon.
     */
    class RoomItem{
        String avatar;
        String name;
        String comment;
        int id;
        int type;
    }
}
