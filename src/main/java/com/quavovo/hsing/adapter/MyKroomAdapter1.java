/*
 * Drives a RecyclerView that mixes four kinds of rows from one list of Objects: a recently-visited
 * block (KroomModule), header and blank rows (TipString, told apart by its type field), and room
 * cards (KRoom). getItemType maps each item's class to a Type constant, onCreateItemViewHolder
 * inflates the matching layout, and bindItem casts the item back and fills the holder. Room card
 * taps and the header's create button both come through this class's onClick. It forwards room
 * taps with their position to the listener passed in, and opens room creation itself. A tap on a
 * room in the recently-visited grid is posted as an EventBus event carrying the room id instead.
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
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.Locale;

public class MyKroomAdapter1 extends BasicLoadMoreRecyclerAdapter implements View.OnClickListener {
    /**
     * Replaced with a new instance each time the visited block is bound.
     */
    private PlayWithStarAdapter1 visitAdapter;//最近访问的房间列表
    /**
     * The same list is handed to the base class, and the positions given to getItemType and
     * bindItem index straight into it.
     */
    private ArrayList<Object> items;
    private Context context;
    private IAdapterViewSubViewOnClickListener listener;

    public MyKroomAdapter1(ArrayList<Object> items, Context context,
                           IAdapterViewSubViewOnClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        setItems(items);
        // Gives the base class the no_more string resource as its starting load-more status.
        setLoadMoreStatus(R.string.no_more);
    }

    @Override
    protected int getItemType(int position) {
        // Mapping: KroomModule gives VISIT, TipString with type 0 gives HEAD and with type 1 gives
        // BALNK2, and everything else, KRoom included, gives ROOM; a TipString with any other type
        // also ends up as ROOM.
        Object item = items.get(position);
        if (item instanceof KroomModule) {
            return Type.VISIT;
        } else if (item instanceof TipString) {
            TipString tipString = (TipString) item;
            if (tipString.type == 0) {
                return Type.HEAD;
            } else if (tipString.type == 1) {
                return Type.BALNK2;
            }
        } else if(item instanceof KRoom){
            return  Type.ROOM;
        }
        return Type.ROOM;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case Type.VISIT:
                return new VisitHolder(LayoutInflater.from(context).inflate(R.layout.include_kroom_visit, parent, false));
            case Type.HEAD:
                return new KHotTitleHolder(LayoutInflater.from(context).inflate(R.layout.item_my_kroom_head, parent, false));
            case Type.BALNK2:
                return new KHotBlankHolder(LayoutInflater.from(context).inflate(R.layout.item_my_kroom_blank2, parent, false));
            case Type.ROOM:
                return new KHotRoomHolder(LayoutInflater.from(context).inflate(R.layout.list_item_kroom, parent, false));
        }
        // Reached only for a view type other than the four Type constants.
        return null;
    }

    @Override
    protected void bindItem(final RecyclerView.ViewHolder holder, int position) {
        final Object item = items.get(position);
        // Each branch casts the item to the class that getItemType paired with that view type.
        switch (getItemViewType(position)) {
            case Type.VISIT:
                final KroomModule module = (KroomModule) item;
                VisitHolder ovHolder = (VisitHolder) holder;
                ovHolder.nameView.setText((module.getModuleName()));
                // Opens the full list of visited rooms; the listener is set again on each bind of
                // this row.
                ovHolder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       Intent intent = new Intent(context, RoomVisitActivity.class);
                       context.startActivity(intent);
                    }
                });
                ViewGroup.LayoutParams visitLp = ovHolder.totalLayout.getLayoutParams();
                // In a staggered grid the block is made to span all columns so it stays full
                // width; under other layout managers the params are left alone.
                if (visitLp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) visitLp).setFullSpan(true);
                }
                //数据是空
                if (module == null || module.getKroomList() == null || module.getKroomList().size() <= 0) {
                    // When the module has no rooms, the grid is hidden and the no-recent-room text
                    // is shown in its place.
                    ovHolder.gridView.setVisibility(View.GONE);
                    ovHolder.noDataView.setVisibility(View.VISIBLE);
                } else {
                    ovHolder.noDataView.setVisibility(View.GONE);
                    ovHolder.gridView.setVisibility(View.VISIBLE);
                    // A fresh three-column layout manager and adapter are built on every bind, so
                    // the inner grid always reflects the module's current list.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                    visitAdapter = new PlayWithStarAdapter1(context, module.getKroomList());
                    visitAdapter.setOnGoodItemClickListener(new PlayWithStarAdapter1.OnGoodItemClickListener() {
                        @Override
                        public void onItemClick(int pos) {
                            // The room is looked up in the module's list at tap time, using the
                            // position inside the inner grid.
                            KRoom kRoom = (KRoom) module.getKroomList().get(pos);
                            // A room id of 0 posts nothing; otherwise the id travels in the
                            // event's bundle under extra_kroom_id with event code 6601.
                            if (kRoom.getRid() != 0) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("extra_kroom_id", kRoom.getRid());
                                EventBus.Event e = new EventBus.Event(6601);
                                e.extra = bundle;
                                EventBus.getInstance().post(e);
                            }
                        }
                    });
                    ovHolder.gridView.setAdapter(visitAdapter);
                    ovHolder.gridView.setLayoutManager(gridLayoutManager);
                }
                break;
            case Type.HEAD:
                KHotTitleHolder headHolder = (KHotTitleHolder) holder;
                ViewGroup.LayoutParams headLp = headHolder.headLayout.getLayoutParams();
                if (headLp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) headLp).setFullSpan(true);
                }
                TipString tipString = (TipString) item;
                // Replaces the default my_room text that the holder constructor set.
                headHolder.headText.setText(tipString.desc);
                // Visibility is set both ways because a recycled header holder may have shown the
                // button before.
                if(!tipString.isShowCreate){
                    headHolder.createButton.setVisibility(View.GONE);
                }else{
                    // The room type is stored as the button's tag; a tap reaches onClick, which
                    // matches the create_tv id.
                    headHolder.createButton.setTag(tipString.roomType);
                    headHolder.createButton.setOnClickListener(this);
                    headHolder.createButton.setVisibility(View.VISIBLE);
                } 
                break;

            case Type.BALNK2:
                KHotBlankHolder kHotBlankHolder2 = (KHotBlankHolder) holder;
                TipString tipString2 = (TipString) item;
                kHotBlankHolder2.blankText.setText(tipString2.desc);
                break;
            case Type.ROOM:
                KHotRoomHolder holder1 = (KHotRoomHolder) holder;
                bindRoomHolder(holder1, position);
                break;
        }
    }

    //绑定房间的holder
    private void bindRoomHolder(KHotRoomHolder holder, int position) {
        // The tag, keyed by the layout's own id, stores the adapter position, which onClick reads
        // back to report which room was tapped.
        KRoom kroom = (KRoom) items.get(position);
        holder.totalLayout.setTag(R.id.item_kroom_total_layout, position);
        holder.totalLayout.setOnClickListener(this);
        if (kroom != null) {
            holder.nameView.setText(kroom.getRname());
            ImageLoader.getInstance().displayImage(kroom.getPic_url(), holder.avatarView, HSingApplication.displayOptions);
            //根据角色来显示创建的和管理
            holder.createTagView.setVisibility(View.VISIBLE);
            // Both tag views are first made visible because a recycled holder may have hidden them
            // for a room with another role.
            holder.createTagShadow.setVisibility(View.VISIBLE);
            // Role 500 shows the my_create label and role 200 the my_manage label, each with its
            // own background; any other role hides both views but keeps their space, since
            // INVISIBLE is used rather than GONE.
            switch (kroom.getRole()) {
                case 500:
                    holder.createTagView.setText(HSingApplication.getStringRes(R.string.my_create));
                    holder.createTagShadow.setBackgroundResource(R.drawable.shape_half_create);
                    break;
                case 200:
                    holder.createTagView.setText(HSingApplication.getStringRes(R.string.my_manage));
                    holder.createTagShadow.setBackgroundResource(R.drawable.shape_half_manage);
                    break;
                default:
                    holder.createTagView.setVisibility(View.INVISIBLE);
                    holder.createTagShadow.setVisibility(View.INVISIBLE);
                    break;
            }
            // Locale.US fixes the number format of the online count regardless of device settings.
            holder.onlineNumView.setText(String.format(Locale.US, HSingApplication.getStringRes(R.string.online_num_d), kroom.getUsers()));
            // Game type 1 reads as a sing room, 0 as a chat room, and any other value as a radio
            // room.
            if (kroom.getGame_type() == 1) {
                holder.descView.setText(HSingApplication.getStringRes(R.string.sing_room));
            } else if (kroom.getGame_type() == 0) {
                holder.descView.setText(HSingApplication.getStringRes(R.string.chat_room));
            } else {
                holder.descView.setText(HSingApplication.getStringRes(R.string.radio_room));
            }
            // Unlike the online count, the room id uses the default locale. The private icon after
            // it shows only when getNeedPasswd equals "1"; null or any other value hides it with
            // GONE, because equals is called on the literal.
            holder.idView.setText(String.format(HSingApplication.getStringRes(R.string.room_id), kroom.getRid()));
            //需要私密的房间
            holder.privateIcon.setVisibility("1".equals(kroom.getNeedPasswd()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Room card taps are routed by the root layout's id, while the create button opens
        // CreateRoomEditActivity directly without calling the listener.
        switch (v.getId()) {
            case R.id.item_kroom_total_layout:
                // Sends the layout id and the position stored under that id's tag key.
                listener.onSubViewClick(v.getId(), (Integer) v.getTag(R.id.item_kroom_total_layout));
                break;
            case R.id.create_tv:
                Intent intent = new Intent(context, CreateRoomEditActivity.class);
                context.startActivity(intent);
                break;
            default:
                // Any other view routed here must carry an Integer as its plain tag, which is
                // unboxed for the listener.
                listener.onSubViewClick(v.getId(), (Integer) v.getTag());
                break;

        }

    }

    //标题
    public class KHotTitleHolder extends RecyclerView.ViewHolder {

        /**
         * Default texts are set once in the constructor, and the header text is replaced on each
         * bind from the TipString.
         */
        RelativeLayout headLayout;
        TextView headText;
        TextView createButton;

        public KHotTitleHolder(View itemView) {
            super(itemView);
            headLayout = itemView.findViewById(R.id.head_layout);
            headText = itemView.findViewById(R.id.head_tv);
            headText.setText(HSingApplication.getStringRes(R.string.my_room));
            createButton = itemView.findViewById(R.id.create_tv);
            createButton.setText(HSingApplication.getStringRes(R.string.create_my_room));
        }
    }

    //留白
    public class KHotBlankHolder extends RecyclerView.ViewHolder {
        /**
         * Blank spacer row; only its text changes on each bind.
         */
        RelativeLayout blankLayout;
        TextView blankText;

        public KHotBlankHolder(View itemView) {
            super(itemView);
            blankLayout = itemView.findViewById(R.id.blank_layout);
            blankText = itemView.findViewById(R.id.blank_tv);
        }
    }


    //房间的条目
    public static class KHotRoomHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one room card, looked up once so that bindRoomHolder only sets values.
         */
        RelativeLayout totalLayout;
        TextView nameView;
        ImageView createTagShadow;
        TextView createTagView;
        RoundImageView1 avatarView;
        TextView onlineNumView;
        TextView descView;
        TextView idView;
        ImageView privateIcon;

        public KHotRoomHolder(View view) {
            super(view);
            totalLayout = view.findViewById(R.id.item_kroom_total_layout);
            nameView = view.findViewById(R.id.item_kroom_name_tv);
            createTagShadow = view.findViewById(R.id.create_tag_shadow);
            createTagView = view.findViewById(R.id.item_kroom_create_tag);
            avatarView = view.findViewById(R.id.item_kroom_avatar_iv);
            onlineNumView = view.findViewById(R.id.item_online_num_tv);
            descView = view.findViewById(R.id.item_kroom_desc_tv);
            idView = view.findViewById(R.id.item_kroom_id);
            privateIcon = view.findViewById(R.id.ivPrivate);
        }
    }

    //最近访问
    public class VisitHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the title, a "more" link, an inner room grid, and a no-data text shown when the
         * list is empty.
         */
        RelativeLayout totalLayout;
        TextView nameView;
        TextView moreView;
        RecyclerView gridView;
        TextView noDataView;

        public VisitHolder(View itemView) {
            super(itemView);
            totalLayout = itemView.findViewById(R.id.total_rl);
            nameView = itemView.findViewById(R.id.kroom_visit_name);
            moreView = itemView.findViewById(R.id.kroom_visit_more);
            moreView.setText(HSingApplication.getStringRes(R.string.more));
            gridView = itemView.findViewById(R.id.kroom_visit_grid);
            // With nested scrolling off, the inner grid does not take part in nested scrolling
            // with the outer list.
            gridView.setNestedScrollingEnabled(false);
            noDataView = itemView.findViewById(R.id.tv_no_data);
            noDataView.setText(HSingApplication.getStringRes(R.string.no_recent_room));
        }
    }

    /**
     * Distinct view-type codes returned by getItemType and matched in onCreateItemViewHolder and
     * bindItem.
     */
    private static class Type {
        //刚访问
        static final int VISIT = 1001;
        //title
        static final int HEAD = 1002;
        //留白
        static final int BALNK2 = 1003;
        //房间条目
        static final int ROOM = 1004;
    }
}
