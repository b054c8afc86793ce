/*
 * Lists voice-match users in a load-more list, each row showing an avatar, nickname, age with a
 * gender badge, area, a room-type label, the room topic and a button that enters that user's room.
 * The room-type label starts from the game type. A little-game type replaces it with a fixed code,
 * and that code picks the text and icon in a switch. Avatars share image options built once in the
 * constructor. The room button hands a KRoom to KRoomCore and also reaches the analytics tracker.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.KRoomCore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.VoiceSweetHeart;

public class SoundLoveerAdapter extends BasicLoadMoreRecyclerAdapter {

    /**
     * Built once and reused for every avatar. The default avatar drawable serves as placeholder,
     * error and fallback image, and images are center-cropped.
     */
    public ImageOptions imageOptions;

    public SoundLoveerAdapter(){

        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.fallbackRes = com.km.live.R.drawable.room_ol_users_avatar;
        builder.errorRes = com.km.live.R.drawable.room_ol_users_avatar;
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.hasCustomSize = true;
        builder.placeholderRes = com.km.live.R.drawable.room_ol_users_avatar;
        imageOptions = new ImageOptions(builder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.km.live.R.layout.item_sound_loveer,parent,false);
        return new SoundLoveerViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {

        SoundLoveerViewHolder vh = (SoundLoveerViewHolder)holder;
        // Reads the base adapter's items directly; entries must be VoiceSweetHeart.ListBean.
        VoiceSweetHeart.ListBean item = (VoiceSweetHeart.ListBean) items.get(position);

        ImageLoader.Holder.INSTANCE.loader.displayImage(item.getAvatar(),vh.avatarImage,imageOptions);
        vh.nickText.setText(item.getNick());
        // Concatenating with an empty string turns the numeric age into text.
        vh.ageText.setText("" + item.getAge());
        // Sex 0 gets the male icon and background; any other value, not only 1, gets the female
        // ones. Each branch sets both the drawable and the background, so a recycled row never
        // mixes the two styles.
        if(item.getSex() == 0){
            vh.ageText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(com.km.live.R.drawable.gender_man_h24),null,null,null);
            vh.ageText.setBackgroundResource(com.km.live.R.drawable.shape_gender_male);
        }else{
            vh.ageText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(com.km.live.R.drawable.gender_woman_h24),null,null,null);
            vh.ageText.setBackgroundResource(com.km.live.R.drawable.shape_gender_female);
        }
        vh.zoneText.setText(item.getArea());

        int roomType = item.getGame_type();

        // a little-game type overrides the room's game type
        roomType = item.getLittle_game_type() == 1 ?3 :roomType;
        // All four checks test the same field, so at most one replaces roomType. Little-game types
        // 1, 2, 3 and 8 become codes 3, 4, 5 and 6, and any other little-game type keeps the game
        // type. Example: game type 1 with little-game type 2 gives code 4, which the switch shows
        // as the mood-draw label.
        roomType = item.getLittle_game_type() == 2 ?4 :roomType;
        roomType = item.getLittle_game_type() == 3 ?5 :roomType;
        roomType = item.getLittle_game_type() == 8 ?6 :roomType;


        // Codes outside 1 to 6 match no case and leave roomInfoText unchanged. On a recycled
        // holder that includes the label from a previous row.
        switch (roomType){
            case 1:
                vh.roomInfoText.setText(HSingApplication.getStringRes(com.km.live.R.string.singing_type));
                vh.roomInfoText.setCompoundDrawablesRelativeWithIntrinsicBounds(com.km.live.R.drawable.room_type_sing,0,0,0);
                break;
            case 2:
                vh.roomInfoText.setText(HSingApplication.getStringRes(com.km.live.R.string.dating_party));
                vh.roomInfoText.setCompoundDrawablesRelativeWithIntrinsicBounds(com.km.live.R.drawable.room_type_party,0,0,0);
                break;
            case 3:
                vh.roomInfoText.setText(HSingApplication.getStringRes(com.km.live.R.string.point_21_mode));
                vh.roomInfoText.setCompoundDrawablesRelativeWithIntrinsicBounds(com.km.live.R.drawable.room_type_blackjack,0,0,0);
                break;
            case 4:
                vh.roomInfoText.setText(HSingApplication.getStringRes(com.km.live.R.string.mood_draw));
                vh.roomInfoText.setCompoundDrawablesRelativeWithIntrinsicBounds(com.km.live.R.drawable.room_type_draw,0,0,0);
                break;
            case 5:
                // Code 5 depends on the app type: app type 1 shows the dating-party text and icon,
                // and any other app type shows the KTV ones.
                vh.roomInfoText.setText(HSingApplication.getStringRes(HSingApplication.getInstance().appType == 1 ? com.km.live.R.string.dating_party : com.km.live.R.string.ktv));
                vh.roomInfoText.setCompoundDrawablesRelativeWithIntrinsicBounds(HSingApplication.getInstance().appType == 1 ? com.km.live.R.drawable.room_type_party : com.km.live.R.drawable.room_type_ktv,0,0,0);
                break;
            case 6:
                vh.roomInfoText.setText(HSingApplication.getStringRes(com.km.live.R.string.heart_match));
                vh.roomInfoText.setCompoundDrawablesRelativeWithIntrinsicBounds(com.km.live.R.drawable.room_type_heart_match,0,0,0);
                break;
        }
        vh.roomTopicText.setText(item.getTopic());
        // Sex 1 gets the find-her label; every other value gets the find-him label.
        vh.goToRoomButton.setText(HSingApplication.getStringRes(item.getSex() == 1 ? com.km.live.R.string.find_she :com.km.live.R.string.find_he));
        vh.goToRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The rid is turned into a string by concatenation, and the room is handed to
                // KRoomCore to enter.
                KRoom room = new KRoom();
                // Only the room id is filled in.
                room.setRid(""+item.getRid());
                KRoomCore.getInstance().enterRoom(room);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    public class SoundLoveerViewHolder extends RecyclerView.ViewHolder{

        public ImageView avatarImage;
        public TextView nickText;
        public TextView ageText;
        public TextView zoneText;
        public TextView goToRoomButton;

        public TextView roomInfoText;
        public TextView roomTopicText;

        public SoundLoveerViewHolder(View itemView) {
            super(itemView);
            LinearLayout infoLayout = itemView.findViewById(com.km.live.R.id.ll_info);
            avatarImage = itemView.findViewById(com.km.live.R.id.iv_avatar);
            nickText = itemView.findViewById(com.km.live.R.id.tv_nick);
            ageText = itemView.findViewById(com.km.live.R.id.tv_age);
            zoneText = itemView.findViewById(com.km.live.R.id.tv_zone);
            goToRoomButton = itemView.findViewById(com.km.live.R.id.tv_go_to_room);
            roomInfoText = itemView.findViewById(com.km.live.R.id.tv_room_info);
            roomTopicText = itemView.findViewById(com.km.live.R.id.tv_room_topic);
        }
    }


}
