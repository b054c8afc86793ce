/*
 * Turns a mixed list into four kinds of RecyclerView rows: a recently-visited module with its own
 * three-column grid of rooms, a title row with a create-room entry, a blank-state text row, and
 * room cards. getItemViewType picks a code from 1001 to 1004 from each element's class and, for
 * TipString, its type field. onCreateViewHolder inflates the layout for that code, and
 * onBindViewHolder casts the element back using the same code, so all three switches must agree.
 * Title-row clicks are handled here. Room-card clicks pass their view id and list position to the
 * supplied listener. Clicks in the nested grid post an event on the app EventBus.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.CreateRoomEditActivity;
import com.quavovo.hsing.activity.RoomVisitActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KroomModule;
import com.quavovo.hsing.model.TipString;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.Locale;

public class MyKroomAdapter2 extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private IAdapterViewSubViewOnClickListener listener;
    private Context context;
    /**
     * The caller's list is kept as given and read by position on every call, so changes the caller
     * makes are seen directly and need the usual RecyclerView notify call to be redrawn.
     */
    private ArrayList<Object> items;
    /**
     * Replaced each time a module row is bound, so it only ever refers to the nested adapter of
     * the module row bound most recently.
     */
    private PlayWithStarAdapter1 starAdapter;

    public MyKroomAdapter2(ArrayList<Object> items, Context context,
            IAdapterViewSubViewOnClickListener iAdapterViewSubViewOnClickListener) {
        this.items = items;
        this.context = context;
        this.listener = iAdapterViewSubViewOnClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything not matched below falls through to 1004 and is bound as a room card, including
        // a TipString whose type is neither 0 nor 1.
        int type = 1004;
        Object object = items.get(position);
        if (object instanceof KroomModule) {
            type = 1001;
        } else if (object instanceof TipString) {
            TipString tipString = (TipString) object;
            if (tipString.type == 0) {
                type = 1002;
            }else if(tipString.type==1){
                type=1003;
            }
        } else if (object instanceof KRoom) {
            type = 1004;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        // Each code returned by getItemViewType needs a case here, and the holder class chosen
        // must match the cast made for the same code in onBindViewHolder.
        switch (type) {
            case 1001:
                viewHolder = new VisitHolder(
                        LayoutInflater.from(context).inflate(R.layout.include_kroom_visit,
                                viewGroup, false));
                break;
            case 1002:
                viewHolder = new KHotTitleHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_my_kroom_head,
                                viewGroup, false));
                break;
            case 1003:
                viewHolder=new KHotBlankHolder(LayoutInflater.from(context).inflate(R.layout.item_my_kroom_blank2,viewGroup,false));
                break;
            case 1004:
                viewHolder=new KHotRoomHolder(LayoutInflater.from(context).inflate(R.layout.list_item_kroom,viewGroup,false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Object object = (Object) items.get(position);
        // The type is worked out again from the element, so the cast below depends on the list not
        // having changed kind at this position since the holder was created.
        final int type = getItemViewType(position);
        switch (type) {
            case 1001:
                KroomModule module = (KroomModule) object;
                VisitHolder holder = (VisitHolder) viewHolder;
                final KroomModule kroomModule=module;
                holder.nameText.setText(module.getModuleName());
                // The more link opens the room-visit screen with no extras, so it behaves the same
                // whichever module is bound.
                holder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, RoomVisitActivity.class);
                        context.startActivity(intent);
                    }
                });
                ViewGroup.LayoutParams lp = holder.totalLayout.getLayoutParams();
                // When the outer list uses a staggered grid, the module row is stretched across
                // every column; with other layout managers the params are left untouched.
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
                    sglp.setFullSpan(true);
                }
                // A missing or empty room list swaps the grid for the no-recent-room text. Both
                // visibilities are set in each branch because a reused holder may come from a row
                // in the other state.
                if (module != null && module.getKroomList() != null && module.getKroomList().size() > 0) {
                    holder.emptyText.setVisibility(View.GONE);
                    holder.gridView.setVisibility(View.VISIBLE);
                    // A new layout manager and adapter are created on every bind, replacing
                    // whatever the reused grid showed before.
                    GridLayoutManager gm=new GridLayoutManager(context,3);
                    starAdapter = new PlayWithStarAdapter1(context,
                            module.getKroomList());
                    starAdapter.setOnGoodItemClickListener(new PlayWithStarAdapter1.OnGoodItemClickListener() {
                        @Override
                        public void onItemClick(int id) {
                            // id is the clicked position in the nested list and is looked up in
                            // the captured module's list; for example, id 2 gives the third room.
                            KRoom kRoom = (KRoom) kroomModule.getKroomList().get(id);
                            // A room id of 0 is ignored; any other id is sent as event 6601, with
                            // the id in the bundle under extra_kroom_id.
                            if (kRoom.getRid() != 0) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("extra_kroom_id", kRoom
                                        .getRid());
                                EventBus.Event event = new EventBus.Event(
                                        6601);
                                event.extra = bundle;
                                EventBus.getInstance().post(event);
                            }
                        }

                    });
                    holder.gridView.setAdapter(starAdapter);
                    holder.gridView.setLayoutManager(gm);
                } else {
                    holder.gridView.setVisibility(View.GONE);
                    holder.emptyText.setVisibility(View.VISIBLE);
                }
                break;
            case 1002:
                KHotTitleHolder titleHolder=(KHotTitleHolder) viewHolder;
                lp = titleHolder.headLayout.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
                    sglp.setFullSpan(true);
                }
                TipString tipString1=(TipString) object;
                // The constructor set headText to the my_room string; this desc overrides it on
                // every bind.
                titleHolder.headText.setText(tipString1.desc);
                // Both create views carry isShowCreate as their tag, so onClick can choose between
                // the tip toast and the create screen without needing the TipString.
                titleHolder.createRoomText.setTag(tipString1.isShowCreate);
                titleHolder.createRoomText.setOnClickListener(this);
                titleHolder.createText.setTag(tipString1.isShowCreate);
                titleHolder.createText.setOnClickListener(this);
                // Exactly one of the two create views is visible: createRoomText when isShowCreate
                // is true, createText otherwise.
                if(tipString1.isShowCreate){
                    titleHolder.createRoomText.setVisibility(View.VISIBLE);
                    titleHolder.createText.setVisibility(View.GONE);
                }else{
                    titleHolder.createText.setVisibility(View.VISIBLE);
                    titleHolder.createRoomText.setVisibility(View.GONE);
                }
                break;
            case 1003:
                KHotBlankHolder blankHolder=(KHotBlankHolder) viewHolder;
                TipString tipString=(TipString) object;
                blankHolder.blankText.setText(tipString.desc);
                break;
            case 1004:
                KHotRoomHolder roomHolder=(KHotRoomHolder) viewHolder;
                bindRoomItem(roomHolder,position);
                break;
        }
    }

    private void bindRoomItem(KHotRoomHolder viewHolder,int position){
        final KRoom kRoom = (KRoom) items.get(position);
        // The position is stored under a keyed tag so onClick can report it. It is rewritten on
        // each bind because reused views move between positions.
        viewHolder.layout.setTag(R.id.item_kroom_total_layout, position);
        viewHolder.layout.setOnClickListener(this);

        if (kRoom != null) {
            viewHolder.nameText.setText(kRoom.getRname());
            ImageLoader.getInstance().displayImage(kRoom.getPic_url(), viewHolder.avatarView,
                    HSingApplication.displayOptions);
            // Both labels are made visible first because a reused holder may still have them
            // hidden from a room with another role.
            viewHolder.createTagText.setVisibility(View.VISIBLE);
            viewHolder.createTagShadow.setVisibility(View.VISIBLE);
            // Role 500 shows the my_create text and shadow, and role 200 the my_manage ones. Any
            // other role hides both with INVISIBLE, which keeps their space in the layout.
            switch (kRoom.getRole()) {
                case 500:
                    viewHolder.createTagText
                            .setText(HSingApplication
                                    .getStringRes(R.string.my_create));
                    viewHolder.createTagShadow
                            .setBackgroundResource(R.drawable.shape_half_create);
                    break;
                case 200:
                    viewHolder.createTagText
                            .setText(HSingApplication
                                    .getStringRes(R.string.my_manage));
                    viewHolder.createTagShadow
                            .setBackgroundResource(R.drawable.shape_half_manage);
                    break;
                default:
                    viewHolder.createTagText.setVisibility(View.INVISIBLE);
                    viewHolder.createTagShadow.setVisibility(View.INVISIBLE);
                    break;
            }
            // Locale.US keeps the online count formatted with Western digits whatever the device
            // locale; the room id below uses the default locale instead.
            viewHolder.onlineNumText.setText(String.format(Locale.US,
                    HSingApplication.getStringRes(R.string.online_num_d),
                    kRoom.getUsers()));
            // Game type 1 is labelled as a sing room and 0 as a chat room; any other value is
            // labelled as a radio room.
            if (kRoom.getGame_type() == 1) {
                viewHolder.descText.setText(HSingApplication
                        .getStringRes(R.string.sing_room));
            } else if (kRoom.getGame_type() == 0) {
                viewHolder.descText.setText(HSingApplication
                        .getStringRes(R.string.chat_room));
            } else {
                viewHolder.descText.setText(HSingApplication
                        .getStringRes(R.string.radio_room));
            }
            viewHolder.idText.setText(String.format(HSingApplication
                            .getStringRes(R.string.room_id),
                    kRoom.getRid()));
            // Only the exact string "1" shows the lock icon; null or any other value hides it.
            boolean isShowPrivateIcon = "1".equals(kRoom
                    .getNeedPasswd());
            viewHolder.privateIcon.setVisibility(isShowPrivateIcon ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_room:
            case R.id.create_tv:
                // Both create views share this branch. Their tag is the isShowCreate flag set in
                // onBindViewHolder: a true tag shows the create_room_tips toast, and a false or
                // missing tag opens CreateRoomEditActivity.
                if (view.getTag() != null && (boolean) view.getTag()) {
                    RCToast.show(context, HSingApplication.getStringRes(R.string.create_room_tips));
                } else {
                    Intent createRoomIntent = new Intent(context, CreateRoomEditActivity.class);
                    context.startActivity(createRoomIntent);
                }
                break;
            case R.id.item_kroom_total_layout:
                // Room cards report their layout id plus the position from the keyed tag, so the
                // listener can find the room in the same list it passed in.
                listener.onSubViewClick(view.getId(), (int) view.getTag(R.id.item_kroom_total_layout));
                break;
            default:
                // Any other view sent here must carry an Integer as its plain tag, because the tag
                // is unboxed directly.
                listener.onSubViewClick(view.getId(), (int) view.getTag());
                break;
        }
    }

    /**
     * Holds the room-card views, looked up once when the holder is created so that binding does no
     * view lookups.
     */
    public static class KHotRoomHolder extends RecyclerView.ViewHolder{
        RelativeLayout layout;
        RoundImageView1 avatarView;
        ImageView createTagShadow,privateIcon;
        TextView createTagText,nameText,onlineNumText,descText,idText;
        public KHotRoomHolder(View v) {
            super(v);
            layout= (RelativeLayout) v
                    .findViewById(R.id.item_kroom_total_layout);
            nameText= (TextView) v
                    .findViewById(R.id.item_kroom_name_tv);
            createTagShadow= (ImageView) v
                    .findViewById(R.id.create_tag_shadow);
            createTagText= (TextView) v
                    .findViewById(R.id.item_kroom_create_tag);
            avatarView= (RoundImageView1) v
                    .findViewById(R.id.item_kroom_avatar_iv);
            onlineNumText= (TextView) v
                    .findViewById(R.id.item_online_num_tv);
            descText= (TextView) v
                    .findViewById(R.id.item_kroom_desc_tv);
            idText= (TextView) v
                    .findViewById(R.id.item_kroom_id);
            privateIcon= (ImageView) v
                    .findViewById(R.id.ivPrivate);
        }
    }

    /**
     * 最近待访问房间item
     */
    public class VisitHolder extends RecyclerView.ViewHolder {

        TextView nameText,moreText,emptyText;
        RelativeLayout totalLayout;
        RecyclerView gridView;
        public VisitHolder(View v) {
            super(v);
            totalLayout = (RelativeLayout) v.findViewById(R.id.total_rl);
            nameText= (TextView) v.findViewById(R.id.kroom_visit_name);
            moreText= (TextView) v.findViewById(R.id.kroom_visit_more);
            moreText.setText(HSingApplication.getStringRes(R.string.more));
            gridView = (RecyclerView) v.findViewById(R.id.kroom_visit_grid);
            // Nested scrolling is turned off so that drags inside the grid move the outer list
            // rather than the grid.
            gridView.setNestedScrollingEnabled(false);
            emptyText = (TextView) v.findViewById(R.id.tv_no_data);
            // The empty text is fixed here once; binding only toggles its visibility against the
            // grid.
            emptyText.setText(HSingApplication.getStringRes(R.string.no_recent_room));
        }
    }

    /**
     * 我的房间标题及创建入口
     */
    public class KHotTitleHolder extends RecyclerView.ViewHolder {
        TextView headText,createRoomText,createText;
        RelativeLayout headLayout;

        public KHotTitleHolder(View v) {
            super(v);
            headLayout= (RelativeLayout) v.findViewById(R.id.head_layout);
            headText= (TextView) v.findViewById(R.id.head_tv);
            headText.setText(HSingApplication.getStringRes(R.string.my_room));
            createText= (TextView) v.findViewById(R.id.create_tv);
            createText.setText(HSingApplication.getStringRes(R.string.create_my_room));
            createRoomText= (TextView) v.findViewById(R.id.create_room);
            createRoomText.setText(HSingApplication.getStringRes(R.string.create_room));
        }
    }

    public class KHotBlankHolder extends RecyclerView.ViewHolder{
        TextView blankText;
        RelativeLayout blankLayout;

        public KHotBlankHolder(View v) {
            super(v);
            blankLayout= (RelativeLayout) v.findViewById(R.id.blank_layout);
            blankText= (TextView) v.findViewById(R.id.blank_tv);
        }
    }
}
