package com.quavovo.hsing.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.BottleCardItem;

/**
 * Voice bottle cards: page 0 shows the card of type 1 (sing a sentence), page 1 the card of type 2
 * (connect a sentence), page 2 the mood bottle (type 3): the moods in a pager, each with a text box.
 * A card shows its song and two lyric lines; its change and search buttons, and the connect card's
 * upload-text button, go to the click listener.
 */
public class VoiceBottleCardAdapter extends PagerAdapter {

    /**
     * Type of the mood bottle, whose title and text are the user's own input.
     */
    private static final int TYPE_INPUT = 3;

    /**
     * The moods in the order of MoodVoiceBottleAdapter's pages (smalltype 1 to 4).
     */
    private static final int[] MOOD_TITLES = {R.string.small_fortunate, R.string.broken, R.string.upset, R.string.tree_hole};

    private final Context context;
    private final View.OnClickListener clickListener;
    private final SparseArray<BottleCardItem> cards = new SparseArray<>();
    private final SparseArray<View> pages = new SparseArray<>();
    private final MoodVoiceBottleAdapter moodAdapter = new MoodVoiceBottleAdapter();
    private ViewPager moodPager;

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

    /**
     * The mood shown on the mood page.
     */
    public String getInputTitle() {
        return HSingApplication.getStringRes(MOOD_TITLES[moodPager == null ? 0 : moodPager.getCurrentItem()]);
    }

    public String getInputText() {
        return moodAdapter.getText();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int type = position + 1;
        if (type == TYPE_INPUT) {
            moodPager = new ViewPager(context);
            moodPager.setAdapter(moodAdapter);
            container.addView(moodPager);
            return moodPager;
        }
        View page = LayoutInflater.from(context).inflate(R.layout.item_voice_bottle_card, container, false);
        page.findViewById(R.id.song_change).setOnClickListener(clickListener);
        page.findViewById(R.id.voice_bottle_search).setOnClickListener(clickListener);
        View uploadText = page.findViewById(R.id.voice_upload_text);
        uploadText.setOnClickListener(clickListener);
        uploadText.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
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
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
