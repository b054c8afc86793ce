/*
 * Builds a card stack over a three-item adapter under Robolectric and checks the order of listener
 * callbacks when code, not a drag, throws out the top card. The listener appends each appearance,
 * disappearance and swipe to a shared list, and the assertions read that list by index. The first
 * appearance is checked only after the main looper has run the layout. The swipe direction comes
 * from the swipe animation setting, which is set just before swipe().
 */
package com.quavovo.hsing.views.cardstackview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The like/dislike buttons of the judge cards: the manager's swipe setting is set to the button's
 * side and the stack throws the top card out that way; the card that left is told before the swipe.
 */
@RunWith(RobolectricTestRunner.class)
public class CardStackViewTest {
    /**
     * Shared by the anonymous listener and the assertions; order matters, because each check reads
     * a fixed index.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void swipeThrowsOutTheTopCardAndShowsTheNext() throws Exception {
        Launcher.bindDeclaredServices(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardStackView stack = new CardStackView(activity);
        CardStackLayoutManager manager = new CardStackLayoutManager(activity, new CardStackListener() {
            @Override
            public void onCardDragging(Direction direction, float ratio) {
            }

            @Override
            public void onCardSwiped(Direction direction) {
                events.add("swiped " + direction);
            }

            @Override
            public void onCardRewound() {
            }

            @Override
            public void onCardCanceled() {
            }

            @Override
            public void onCardAppeared(View view, int position) {
                events.add("appeared " + position + " " + ((TextView) view).getText());
            }

            @Override
            public void onCardDisappeared(View view, int position) {
                events.add("disappeared " + position);
            }
        });
        manager.setVisibleCount(2);
        // The swipe below goes Left, one of the horizontal directions allowed here.
        manager.setDirections(Direction.HORIZONTAL);
        stack.setLayoutManager(manager);
        stack.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("card" + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // A fixed 600 by 800 frame gives the stack a size, so the layout manager has room to place
        // cards.
        activity.setContentView(stack, new FrameLayout.LayoutParams(600, 800));
        // Runs the queued layout pass; only after it has run is card 0 reported as appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("appeared 0 card0", events.get(0));

        // swipe() takes no direction and uses this setting, so the setting must be in place before
        // the call.
        manager.setSwipeAnimationSetting(new SwipeAnimationSetting.Builder()
                .setDirection(Direction.Left)
                .setDuration(200)
                .build());
        stack.swipe();
        // 500 ms covers the 200 ms animation with margin, so the throw can finish and the next
        // card can be laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Expected order: the leaving card 0 disappears, then the swipe is reported, then card 1
        // appears.
        assertEquals("disappeared 0", events.get(1));
        assertEquals("swiped Left", events.get(2));
        assertEquals("appeared 1 card1", events.get(3));
        // One swipe moves the top position from 0 to 1.
        assertEquals(1, manager.cardState.topPosition);
    }
}
