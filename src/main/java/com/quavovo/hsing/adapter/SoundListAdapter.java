/*
 * Renders a list of recorded sound bottles. Each row shows the date, the duration, tags and a
 * colour that depend on the type, an optional first lyric line, a play toggle, a menu button and a
 * like counter. bindItem fills one row and passes menu and play taps to an OnItemClickListent
 * supplied by the caller, along with the row position. A like tap sends a like or unlike request
 * through HttpsUtils, and on a successful reply the item's flag and count change and every row is
 * rebound. lastSelectedImage is shared across rows and tracks the play button that was last
 * switched off.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SoundListAdapter extends BasicLoadMoreRecyclerAdapter<SoundBottleItem> {
    private Context context;
    /**
     * Holds the play button that was last turned unselected, and is set back to selected when a
     * different row's button is turned off.
     */
    private ImageView lastSelectedImage;
    /**
     * Optional; every use checks it for null, so menu and play taps are ignored until it is set.
     */
    private OnItemClickListent itemClickListener;

    public void setItemClickListener(OnItemClickListent itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SoundListAdapter(Context context, ArrayList<SoundBottleItem> beans) {
        this.context = context;
        // The list goes to BasicLoadMoreRecyclerAdapter through setItems, and bindItem reads from
        // it through getItem.
        setItems(beans);
    }


    @Override
    protected int getItemType(int position) {
        // Every row uses the same single view type.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sound_list_new, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final SoundBottleItem item = getItem(position);
        viewHolder.dateText.setText(item.getCreate_at());
        // Holders are reused, so the previous row's tags are cleared first; otherwise tags from
        // earlier binds would pile up.
        viewHolder.tagLayout.removeAllViews();
        // Type 2 gets one freestyle tag, type 1 gets song and singer tags, and any other type gets
        // a mood tag pair and an empty song name.
        if (item.getType() == 2) {
            viewHolder.songNameText.setText(HSingApplication.getStringRes(R.string.sing_freestyle));
            viewHolder.playLayout.setBackgroundResource(R.drawable.personalcenter_red);
            viewHolder.tagLayout.addView(createTagView(HSingApplication.getStringRes(R.string.sing_freestyle)));

        } else if (item.getType() == 1) {

            viewHolder.playLayout.setBackgroundResource(R.drawable.personalcenter_blue);

            // Only the first tag gets createTagLayoutParams, whose 10dp end margin separates it
            // from the second tag.
            viewHolder.tagLayout.addView(createTagView(item.getSongname()), createTagLayoutParams());
            viewHolder.tagLayout.addView(createTagView(item.getSinger()));
            viewHolder.songNameText.setText(item.getSongname() + " - " + item.getSinger());
        } else {
            viewHolder.playLayout.setBackgroundResource(R.drawable.personalcenter_purple);
            int stringRes = R.string.small_fortunate;
            // smalltype must be a decimal integer string, or parseInt throws
            // NumberFormatException; values outside 1 to 4 keep the small_fortunate default.
            switch (Integer.parseInt(item.getSmalltype())) {
                case 1:
                    stringRes = R.string.small_fortunate;
                    break;
                case 2:
                    stringRes = R.string.broken;
                    break;
                case 3:
                    stringRes = R.string.upset;
                    break;
                case 4:
                    stringRes = R.string.tree_hole;
                    break;

            }


            viewHolder.tagLayout.addView(createTagView(HSingApplication.getStringRes(R.string.mood)), createTagLayoutParams());
            viewHolder.tagLayout.addView(createTagView(HSingApplication.getStringRes(stringRes)));
            viewHolder.songNameText.setText("");

        }

        // A menu tap only reports the position, and what follows is up to the listener.
        viewHolder.menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onMenuClick(position);

                }
            }
        });

        // The literal string "null" is treated like an empty lyric and hides the lyric view.
        if (TextUtils.isEmpty(item.getLyric_first()) || item.getLyric_first().equals("null")) {

            viewHolder.lyricsText.setVisibility(View.GONE);

        } else {
            viewHolder.lyricsText.setVisibility(View.VISIBLE);
            // Only the last newline is removed, so "line one\nline two\n" becomes "line one\nline
            // two".
            viewHolder.lyricsText.setText(item.getLyric_first().endsWith("\n") ? item.getLyric_first().substring(0, item.getLyric_first().lastIndexOf("\n")) : item.getLyric_first());
        }

        // Each bind sets the button to selected, so the first tap after a bind turns it unselected
        // and reports onPlayStop, and the next tap reports onPlayStart.
        viewHolder.playImage.setSelected(true);

        viewHolder.playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The state is toggled first and then reported by its new value: selected calls
                // onPlayStart, and unselected calls onPlayStop.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    if (itemClickListener != null) {
                        itemClickListener.onPlayStart(position);

                    }
                } else {
                    if (itemClickListener != null) {
                        itemClickListener.onPlayStop(position);

                    }


                    // When a different button is switched off, the one switched off before it is
                    // set back to selected, so only the latest button switched off this way stays
                    // unselected.
                    if (lastSelectedImage != null && lastSelectedImage != view) {
                        lastSelectedImage.setSelected(true);
                    }
                    lastSelectedImage = (ImageView) view;
                }
            }
        });


        // The duration string is multiplied by 1000 before formatting, so "75" becomes 75000; a
        // non-numeric string throws NumberFormatException.
        viewHolder.soundTimeText.setText(DateUtil.formatMinuteSeconds(Long.parseLong(item.getDuration()) * 1000));

        viewHolder.likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selected state decides which request is sent; the tap itself does
                // not change that state, only the rebind after a successful reply does.
                if (v.isSelected()) {
                    unlikeBottle(item);
                } else {
                    likeBottle(item);
                }
            }
        });
        // The button shows as liked only when like_flag is exactly 1.
        viewHolder.likeText.setSelected(item.getLike_flag() == 1);
        viewHolder.likeText.setText(item.getLikes() + "");


    }

    /**
     * Sends bottle.unlikeBottle as a GET with the token and the item's id, owner uid and type; the
     * action name is also passed as the second argument of sendRequest.
     */
    private void unlikeBottle(final SoundBottleItem item) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("usid", item.getId());
        params.put("us_uid", item.getUid());
        params.put("type", item.getType());
        params.put("action", "bottle.unlikeBottle");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "bottle.unlikeBottle", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int code, String data, int toke, Object attach) {
                // The item is updated only for code 200 when JSONUtil.isSuccess accepts the body,
                // for example likes 5 with flag 1 becoming likes 4 with flag 0. Any other code
                // shows the no-network toast, and a parse error is only printed.
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (JSONUtil.isSuccess(jsonObject)) {
                            item.setLike_flag(0);
                            item.setLikes(item.getLikes() - 1);
                            // Every row is rebound, so this button's selected state and count are
                            // refreshed from the changed item.
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    RCToast.show(context, HSingApplication.getStringRes(R.string.no_network));
                }

            }
        }, 0, null);
    }

    /**
     * Works like unlikeBottle but with the action bottle.likeBottle; on success the flag becomes 1
     * and the count rises by one, for example from 5 to 6.
     */
    private void likeBottle(final SoundBottleItem item) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("us_uid", item.getUid());
        params.put("usid", item.getId());
        params.put("type", item.getType());
        params.put("action", "bottle.likeBottle");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "bottle.likeBottle", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int code, String data, int toke, Object attach) {
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (JSONUtil.isSuccess(jsonObject)) {
                            item.setLike_flag(1);
                            item.setLikes(item.getLikes() + 1);
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    RCToast.show(context, HSingApplication.getStringRes(R.string.no_network));
                }

            }
        }, 0, null);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView lyricsText, likeText, dateText, soundTimeText, songNameText;
        ImageView menuImage, playImage, pointImage;
        LinearLayout topLayout, playLayout, tagLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            likeText = (TextView) this.itemView.findViewById(R.id.tv_like);
            pointImage = (ImageView) this.itemView.findViewById(R.id.iv_point);
            dateText = (TextView) this.itemView.findViewById(R.id.tv_date);
            menuImage = (ImageView) this.itemView.findViewById(R.id.iv_menu);
            topLayout = (LinearLayout) this.itemView.findViewById(R.id.ll_top);
            lyricsText = (TextView) this.itemView.findViewById(R.id.tv_lyrics);

            playImage = (ImageView) this.itemView.findViewById(R.id.iv_play);
            soundTimeText = (TextView) this.itemView.findViewById(R.id.tv_sound_time);
            playLayout = (LinearLayout) this.itemView.findViewById(R.id.rl_play);
            tagLayout = (LinearLayout) this.itemView.findViewById(R.id.ll_tag);
            songNameText = (TextView) this.itemView.findViewById(R.id.tv_song_name);


        }
    }

    /**
     * Wrap-content size with a 10dp end margin; because it is an end margin, it falls on the
     * correct side in right-to-left layouts.
     */
    private LinearLayout.LayoutParams createTagLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginEnd(ViewUtil.dp2px(10f));
        return layoutParams;
    }

    /**
     * Wraps the text in # marks, so "Hello" shows as "#Hello#", at 12dp in a fixed colour.
     */
    private View createTagView(String text) {

        TextView tagTextView = new TextView(context);
        tagTextView.setText("#" + text + "#");
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tagTextView.setTextColor(Color.parseColor("#1F7EFF"));
        return tagTextView;
    }

    /**
     * Each callback receives the row position that bindItem was given.
     */
    public interface OnItemClickListent {
        void onMenuClick(int position);

        void onPlayStop(int position);

        void onPlayStart(int position);
    }


}
