package com.quavovo.hsing.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.km.live.R;
import com.quavovo.hsing.model.BottleCardItem;

/**
 * Voice bottle cards: page 0 shows the card of type 1 (sing a sentence), page 1 the card of type 2
 * (connect a sentence). A card shows its song and two lyric lines; its change and search buttons
 * go to the click listener.
 */
public class VoiceBottleCardAdapter extends PagerAdapter {

    /**
     * Type of the card whose song and lyrics are the user's own input.
     */
    private static final int TYPE_INPUT = 3;

    private final Context context;
    private final View.OnClickListener clickListener;
    private final SparseArray<BottleCardItem> cards = new SparseArray<>();
    private final SparseArray<View> pages = new SparseArray<>();

    public VoiceBottleCardAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Shows the card on the page of its type.
     */
    public void setCardItem(BottleCardItem item, int type) {
        if (item == null) {
            return;
        }
        cards.put(type, item);
        View page = pages.get(type);
        if (page != null) {
            bindCard(page, item);
        }
    }

    /**
     * Id of the card of a type, 0 when that type has no card.
     */
    public int getCardId(int type) {
        BottleCardItem item = cards.get(type);
        return item == null ? 0 : item.id;
    }

    /**
     * Type of the card with the given id, -1 when no card has it.
     */
    public int getCardType(int id) {
        for (int i = 0; i < cards.size(); i++) {
            BottleCardItem item = cards.valueAt(i);
            if (item.id == id) {
                return item.type;
            }
        }
        return -1;
    }

    public String getInputTitle() {
        BottleCardItem item = cards.get(TYPE_INPUT);
        return item == null || item.songName == null ? "" : item.songName;
    }

    public String getInputText() {
        BottleCardItem item = cards.get(TYPE_INPUT);
        if (item == null) {
            return "";
        }
        return (item.first == null ? "" : item.first) + "\n" + (item.second == null ? "" : item.second);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int type = position + 1;
        View page = LayoutInflater.from(context).inflate(R.layout.item_voice_bottle_card, container, false);
        page.findViewById(R.id.song_change).setOnClickListener(clickListener);
        page.findViewById(R.id.voice_bottle_search).setOnClickListener(clickListener);
        BottleCardItem item = cards.get(type);
        if (item != null) {
            bindCard(page, item);
        }
        pages.put(type, page);
        container.addView(page);
        return page;
    }

    private void bindCard(View page, BottleCardItem item) {
        ((TextView) page.findViewById(R.id.song_name)).setText(item.songName + " - " + item.singerName);
        ((TextView) page.findViewById(R.id.song_lrc1)).setText(item.first);
        ((TextView) page.findViewById(R.id.song_lrc2)).setText(item.second);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        pages.remove(position + 1);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
