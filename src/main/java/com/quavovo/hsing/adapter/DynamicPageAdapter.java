/*
 * Builds one full-page view for each DynamicItem in a ViewPager. instantiateItem inflates
 * item_dynamic_page, adds it to the container and wraps it in a DynamicViewHolder, which looks up
 * the child views and sets up three nested RecyclerViews for topics, pictures and gifts; it then
 * fills every section from the item. The inflated page is itself the key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view. Actions such as
 * more, like, sing/sound and play/stop go to the OnControlLisent given to the constructor, while
 * taps on the profile, pictures and body open activities directly.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.sq.dynamic.ui.activity.SongDetialsActivity;
import com.sq.image.ImageLoader;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.DynamicBigPicActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.FoldTextView;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.List;

public class DynamicPageAdapter extends PagerAdapter {

    public Context context;
    /**
     * Kept as the given list; getCount and instantiateItem read it at the moment the pager asks.
     */
    public List<DynamicItem> items;
    /**
     * May be null; every click handler below checks it before calling back.
     */
    public OnControlLisent listener;

    public DynamicPageAdapter(Context context, List<DynamicItem> items, OnControlLisent listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Inner, not static, so it can use the outer context for its layout managers. One holder is
     * built per page; its constructor only binds views and configures the nested lists, while all
     * item data is applied in instantiateItem.
     */
    public class DynamicViewHolder extends BaseViewHolder {

        public final TextView onlineText;
        public final ImageView inRoomIcon;
        public ProgressBar playProgress;
        public SqSvgaImageView playingSvga;

        public RelativeLayout lyricsLayout;
        public TextView lyricsSongName;
        public TextView firstLyrics;
        public TextView lastLyrics;
        public RoundImageView1 lyricsBg;

        public RecyclerView topicList;
        public DynamicListTopicAdapter topicAdapter;

        public GiftSenderView userAvatarGift;
        public NickLayout nickLayout;
        public TextView userSexText;
        public TextView zoneText;

        public RecyclerView picList;
        public DynamicPicAdapter picAdapter;

        public ImageView moreIcon;

        public RelativeLayout userInfoLayout;

        public SqSvgaImageView fromAvatarSvga;
        public RoundImageView fromAvatarImage;
        public SqSvgaImageView userAvatarSvga;
        public RoundImageView userAvatarImage;
        public FrameLayout avatarLayout;

        public TextView songNameText;
        public ImageView singIcon;
        public RelativeLayout soundLayout;
        public ImageView soundOptIcon;
        public FoldTextView contentText;

        public LinearLayout giftLayout;
        public TextView charmText;
        public RecyclerView giftList;
        public DynamicGiftAdapter giftAdapter;

        public TextView commentText;
        public TextView likeText;

        public DynamicViewHolder(View itemView) {
            super(itemView);

            inRoomIcon = itemView.findViewById(R.id.iv_in_the_room);
            onlineText = itemView.findViewById(R.id.tv_on_line);
            // The label text is set once here; instantiateItem only toggles its visibility.
            onlineText.setText(HSingApplication.getStringRes(R.string.online));
            ScrollView scrollView = itemView.findViewById(R.id.scroll_lrc);
            playProgress = itemView.findViewById(R.id.pb_playing);
            playingSvga = itemView.findViewById(R.id.svga_playing);
            lyricsLayout = itemView.findViewById(R.id.rL_lyrics);
            lyricsBg = itemView.findViewById(R.id.iv_lyrics_bg);
            lyricsSongName = itemView.findViewById(R.id.tv_song_name_for_lyrics);
            firstLyrics = itemView.findViewById(R.id.tv_first_lyrics);
            lastLyrics = itemView.findViewById(R.id.tv_last_lyrics);

            topicList = itemView.findViewById(R.id.rv_dynamic_topic);
            // Topic chips scroll horizontally in a single row.
            topicList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            topicAdapter = new DynamicListTopicAdapter();
            topicList.setAdapter(topicAdapter);

            userAvatarGift = itemView.findViewById(R.id.gsv_user_avatar);
            nickLayout = itemView.findViewById(R.id.nl_user_nick);
            userSexText = itemView.findViewById(R.id.tv_user_sex);
            zoneText = itemView.findViewById(R.id.tv_user_area);
            picList = itemView.findViewById(R.id.rv_pic);
            // Starts as a three-column grid; instantiateItem lowers the span to 1 when a dynamic
            // has exactly one photo.
            picList.setLayoutManager(new GridLayoutManager(context, 3));
            picAdapter = new DynamicPicAdapter();
            picList.setAdapter(picAdapter);
            picList.addItemDecoration(new PicItemDecoration());
            moreIcon = itemView.findViewById(R.id.iv_more);
            userInfoLayout = itemView.findViewById(R.id.rl_user_info);
            fromAvatarSvga = itemView.findViewById(R.id.lav_from_user_avater);
            // Both avatar SVGA views load the same animation from the app assets.
            fromAvatarSvga.setFromAssets("svga/yinbo/dynamic.svga");
            fromAvatarImage = itemView.findViewById(R.id.riv_from_user_avater);
            RelativeLayout fromAvatarLayout = itemView.findViewById(R.id.rl_from_user_avater);

            userAvatarSvga = itemView.findViewById(R.id.lav_user_avater);
            userAvatarSvga.setFromAssets("svga/yinbo/dynamic.svga");
            userAvatarImage = itemView.findViewById(R.id.riv_user_avater);
            RelativeLayout userAvatarLayout = itemView.findViewById(R.id.rl_user_avater);

            avatarLayout = itemView.findViewById(R.id.ll_avatar);

            songNameText = itemView.findViewById(R.id.tv_song_name);
            soundOptIcon = itemView.findViewById(R.id.iv_dynamic_sound_opt);
            singIcon = itemView.findViewById(R.id.iv_sing_the_song);
            soundLayout = itemView.findViewById(R.id.rl_sound);
            contentText = itemView.findViewById(R.id.ftv_dynamic_text);
            giftLayout = itemView.findViewById(R.id.ll_dynamic_info_gift);
            giftList = itemView.findViewById(R.id.rv_dynamic_gift);
            // reverseLayout is true, so the gift row is laid out starting from its end edge.
            giftList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true));
            giftAdapter = new DynamicGiftAdapter();
            giftList.setAdapter(giftAdapter);
            giftList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    //礼物图标重叠显示
                    if (parent.getChildAdapterPosition(view) > 0) {
                        // Gives every item after position 0 a right offset of minus 7dp so the
                        // icons overlap; position 0 keeps its full width. With three gifts there
                        // are two overlaps.
                        outRect.right = -ViewUtil.dp2px(7);
                    }
                }
            });
            charmText = itemView.findViewById(R.id.tv_charm_for_gift);

            commentText = itemView.findViewById(R.id.tv_dynamic_info_comment);
            likeText = itemView.findViewById(R.id.tv_dynamic_info_like);
            LinearLayout infoLayout = itemView.findViewById(R.id.ll_dynamic_info);

        }
    }

    /**
     * Gives each picture 3dp on both sides, so neighbours end up 6dp apart. Positions 3 and above
     * are past the first row of a three-column grid and also get a 6dp top gap. For example,
     * position 3 opens row two and is pushed down, while a single photo at position 0 gets no top
     * gap.
     */
    public class PicItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            outRect.left = ViewUtil.dp2px(3);
            outRect.right = ViewUtil.dp2px(3);
            //第一行之后加上间距
            if (childAdapterPosition > 2) {
                outRect.top = ViewUtil.dp2px(6);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem added to the container.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because a PagerAdapter must add the page to the container itself,
        // which the next line does.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_page, container, false);
        container.addView(convertView);
        // Each page gets a freshly inflated view and a new holder, so every visibility and
        // listener below starts from the layout's own state.
        DynamicViewHolder holder = new DynamicViewHolder(convertView);

        DynamicItem item = items.get(position);

        holder.userAvatarGift.setAvatarUrl(item.getAvatar());

        // Both indicators are hidden first, and at most one is then shown. A non-zero in_room wins
        // over the online check.
        holder.inRoomIcon.setVisibility(View.GONE);
        holder.onlineText.setVisibility(View.GONE);
        // The online label appears only when the first element of getOnline() equals 0. A null or
        // empty list leaves both indicators hidden.
        if (item.getIn_room() != 0) {
            //用户在房间中
            holder.inRoomIcon.setVisibility(View.VISIBLE);
        } else if (item.getOnline() != null && item.getOnline().size() > 0) {
            //在线的用户
            holder.onlineText.setVisibility(item.getOnline().get(0) == 0 ? View.VISIBLE : View.GONE);
        }
        holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSpaceActivity.start(context, item.getUid());
            }
        });

        //显示用户昵称
        holder.nickLayout.setNick(item.getNick());

        // Concatenating with "" turns the numeric age into text.
        holder.userSexText.setText("" + item.getAge());

        // Sex 0 gets the boy drawable, background and text colour; any other value gets the girl
        // styling.
        if (item.getSex() == 0) {
            holder.userSexText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.home_label_boy), null, null, null);
            holder.userSexText.setBackgroundResource(R.drawable.shape_home_report_sex_boy_bg);
            holder.userSexText.setTextColor(Color.parseColor("#3F8CFF"));
        } else {
            holder.userSexText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.home_label_girl), null, null, null);
            holder.userSexText.setBackgroundResource(R.drawable.shape_home_report_sex_girl_bg);
            holder.userSexText.setTextColor(Color.parseColor("#FF5992"));
        }

        holder.zoneText.setText(item.getZone());
        // Hidden when the zone is null or empty, so no blank label is left in the row.
        holder.zoneText.setVisibility(TextUtils.isEmpty(item.getZone()) ? View.GONE : View.VISIBLE);

        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(v, item);
                }
            }
        });

        // The description passes through EmojiUtil before display. Visibility is decided from the
        // raw description, so a null or empty one hides the view.
        holder.contentText.setText(EmojiUtil.replaceEmojiText(context, item.getDesc(), 18));
        holder.contentText.setVisibility(TextUtils.isEmpty(item.getDesc()) ? View.GONE : View.VISIBLE);

        if (item.getPhoto() != null && item.getPhoto().size() > 0) {
            // With one photo the span becomes 1, so that cell takes the whole row and
            // DynamicPicAdapter sizes it from the bitmap. Two or more photos use three columns.
            holder.picAdapter.setData(item.getPhoto());
            ((GridLayoutManager) holder.picList.getLayoutManager()).setSpanCount(item.getPhoto().size() == 1 ? 1 : 3);
            holder.picAdapter.onItemClickListener = new BaseRecyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyAdapter baseRecyAdapter, View view, int position) {
                    // The position within the photo list is passed so the big-picture screen can
                    // open at the tapped photo.
                    DynamicBigPicActivity.start(context, item, position);
                }
            };
            holder.picList.setVisibility(View.VISIBLE);
        } else {
            holder.picList.setVisibility(View.GONE);
        }

        // Music entries, with a non-zero music_id, show the sound row. The lyrics card appears
        // only when there are no photos, because photos take its place.
        if (item.getMusic_id() != 0) {
            if (item.getPhoto() != null && item.getPhoto().size() > 0) {
                holder.lyricsLayout.setVisibility(View.GONE);
            } else {
                holder.lyricsLayout.setVisibility(View.VISIBLE);
                holder.lyricsSongName.setText(item.getName());
                ImageLoader.Holder.INSTANCE.loader.displayImage(item.getLyricsPic(), holder.lyricsBg);
                holder.firstLyrics.setText(Utils.nonNull(item.getLyric_first()));
                holder.lastLyrics.setText(Utils.nonNull(item.getLyric_second()));
            }
            holder.singIcon.setVisibility(View.VISIBLE);
            // Model 0 or 2 marks the icon as selected. The click handler below uses the same test
            // to choose onSingClick over onSoundClick.
            holder.singIcon.setSelected(item.getModel() == 0 || item.getModel() == 2);
            holder.soundLayout.setVisibility(View.VISIBLE);
            // Shown as name and artist joined by a dash, for example "A-B".
            holder.songNameText.setText(item.getName() + "-" + item.getArtist());

            holder.singIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (item.getModel() == 0 || item.getModel() == 2) {
                            listener.onSingClick(item);
                        } else {
                            listener.onSoundClick(item);
                        }
                    }
                }
            });

            // Starts unselected, so the first tap selects the icon and starts playback, and the
            // second tap stops it.
            holder.soundOptIcon.setSelected(false);
            holder.soundOptIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle runs before the listener check, so the icon flips even without a
                    // listener. The animation and the callbacks run only when a listener is set.
                    v.setSelected(!v.isSelected());
                    if (listener != null) {
                        if (v.isSelected()) {
                            holder.playingSvga.startAnimation();
                            // The listener gets the animation and progress views so it can drive
                            // them while the audio plays.
                            listener.onSingStart(v, holder.playingSvga, holder.playProgress, item);
                        } else {
                            // On stop, the progress is reset to 0 and the animation stopped before
                            // the listener is told.
                            holder.playProgress.setProgress(0);
                            SVGAImageView svgaView = holder.playingSvga;
                            svgaView.stopAnimation();
                            listener.onSingStop(item);
                        }
                    }
                }
            });

            // A non-zero from_usid shows the two-avatar row: the source user's avatar beside this
            // item's own avatar.
            if (item.getFrom_usid() != 0) {
                holder.avatarLayout.setVisibility(View.VISIBLE);
                ImageLoader.Holder.INSTANCE.loader.displayImage(item.getFromAvatar(), holder.fromAvatarImage);
                ImageLoader.Holder.INSTANCE.loader.displayImage(item.getAvatar(), holder.userAvatarImage);
            } else {
                holder.avatarLayout.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(item.getBottle())) {
            //漂流瓶
            holder.soundLayout.setVisibility(View.VISIBLE);
            // Bottle entries have a non-empty getBottle() and no music id. They reuse the sound
            // row but hide the lyrics, the avatars and the sing icon.
            holder.lyricsLayout.setVisibility(View.GONE);
            holder.avatarLayout.setVisibility(View.GONE);
            // Clears any song name, since bottle entries have none.
            holder.songNameText.setText(null);
            holder.singIcon.setVisibility(View.GONE);
            holder.soundOptIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (v.isSelected()) {
                            holder.playingSvga.startAnimation();
                            listener.onSingStart(v, holder.playingSvga, holder.playProgress, item);
                        } else {
                            holder.playProgress.setProgress(0);
                            SVGAImageView svgaView = holder.playingSvga;
                            svgaView.stopAnimation();
                            listener.onSingStop(item);
                        }
                    }
                }
            });
        } else {
            // With neither music nor a bottle, the whole sound row is hidden.
            holder.soundLayout.setVisibility(View.GONE);
        }

        List<DynamicItem.GiftTop3Bean> giftTop3 = item.getGiftTop3();
        // The gift icons and the charm text are shown together, only when the top-gift list is
        // non-null and non-empty.
        if (giftTop3 != null && giftTop3.size() > 0) {
            holder.giftList.setVisibility(View.VISIBLE);
            holder.charmText.setVisibility(View.VISIBLE);
            holder.giftAdapter.setData(giftTop3);
            // The numeric charm is followed directly by the localized charm_value suffix.
            holder.charmText.setText(item.getCharm() + HSingApplication.getStringRes(R.string.charm_value));
        } else {
            holder.giftList.setVisibility(View.GONE);
            holder.charmText.setVisibility(View.GONE);
        }

        // A count of zero shows as blank text rather than "0".
        holder.commentText.setText(item.getComments() > 0 ? ("" + item.getComments()) : "");
        ViewGroup.MarginLayoutParams likeLayoutParams = (ViewGroup.MarginLayoutParams) holder.likeText.getLayoutParams();
        // The right margin is 10dp when a like count is shown and 13.33dp when the text is blank.
        if (item.getLikes() > 0) {
            likeLayoutParams.rightMargin = ViewUtil.dp2px(10);
        } else {
            likeLayoutParams.rightMargin = ViewUtil.dp2px(13.33f);
        }
        holder.likeText.setLayoutParams(likeLayoutParams);
        holder.likeText.setText(item.getLikes() > 0 ? ("" + item.getLikes()) : "");
        // Selected only when like_flag is exactly 1.
        holder.likeText.setSelected(item.getLike_flag() == 1);
        holder.likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works out the requested state as the opposite of the current one and sends 1 for
                // like or 0 otherwise. The view's selected state is not changed here; the listener
                // receives the view along with the value.
                boolean b = !v.isSelected();
                if (listener != null) {
                    listener.onLikeClick(v, b ? 1 : 0, item);
                }
            }
        });

        // Topic chips are built in order: the item's tpinfo first if present, then a synthetic
        // chip for the music, flagged as sound and carrying the music id. Both present gives two
        // chips; neither gives an empty list and the row is hidden.
        ArrayList<DynamicItem.TpinfoBean> tpList = new ArrayList<>();
        DynamicItem.TpinfoBean tpinfo = item.getTpinfo();
        if (tpinfo != null) {
            tpList.add(tpinfo);
        }

        if (item.getMusic_id() != 0) {
            DynamicItem.TpinfoBean musicBean = new DynamicItem.TpinfoBean();
            musicBean.setName(item.getName() + "-" + item.getArtist());
            musicBean.setSound(true);
            musicBean.setMusicId(item.getMusic_id());
            tpList.add(musicBean);
        }

        holder.topicAdapter.setData(tpList);
        holder.topicList.setVisibility(tpList.size() == 0 ? View.GONE : View.VISIBLE);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The detail screen receives a new DynamicItem carrying only usid and uid, not the
                // full item.
                DynamicItem item1 = new DynamicItem();
                item1.setUsid(item.getUsid());
                item1.setUid(item.getUid());
                // The tapped view picks the tab by identity: the gift row opens tab 1, the comment
                // count opens tab 2, and anything else, meaning the page itself, uses plain start.
                if (v == holder.giftLayout) {
                    //查看礼物列表
                    SongDetialsActivity.startWithTab(context, item1, 0, 1);
                } else if (v == holder.commentText) {
                    //评论内容
                    SongDetialsActivity.startWithTab(context, item1, 0, 2);
                } else {
                    //跳转到详情
                    SongDetialsActivity.start(context, item1, 0);
                }
            }
        };

        // One listener is shared by three views; the identity checks inside it tell them apart.
        holder.itemView.setOnClickListener(clickListener);
        holder.giftLayout.setOnClickListener(clickListener);
        holder.commentText.setOnClickListener(clickListener);

        // Asks for a new layout pass after the sizes, margins and visibilities above have changed.
        holder.itemView.requestLayout();
        return convertView;
    }

    /**
     * Callbacks for actions the adapter does not handle itself. The adapter passes the views or
     * flags each one needs to update the page.
     */
    public interface OnControlLisent {
        /**
         * Gets the tapped icon plus the page's animation and progress views so playback can update
         * them.
         */
        void onSingStart(View view, SqSvgaImageView playingSvga, ProgressBar playProgress, DynamicItem item);

        void onSingStop(DynamicItem item);

        void onMoreClick(View view, DynamicItem item);

        /**
         * like is 1 when the icon was unselected at tap time and 0 when it was selected.
         */
        void onLikeClick(View view, int like, DynamicItem item);

        void onSingClick(DynamicItem item);

        void onSoundClick(DynamicItem item);
    }
}
