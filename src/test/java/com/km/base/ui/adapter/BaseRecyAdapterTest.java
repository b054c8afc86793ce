/*
 * Tests BaseRecyAdapter inside a real RecyclerView under Robolectric. setUp attaches a minimal
 * String adapter to a list in a started activity, and its loadMoreListener counts calls in loads.
 * layout() forces the pass in which rows are bound. The tests check three things: load-more is
 * asked for once per end reached until the outcome is reported, a failed load is retried from the
 * footer, and clicks report data positions below the headers.
 */
package com.km.base.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyAdapterTest {

    /**
     * Builds a full-width row 40 px high for each item and writes the item string into it, so each
     * row has a known size inside the 800 px tall list.
     */
    static class TextAdapter extends BaseRecyAdapter<String, RecyclerView.ViewHolder> {
        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            // An anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, String item) {
            ((TextView) holder.itemView).setText(item);
        }
    }

    private RecyclerView list;
    private TextAdapter adapter;
    /**
     * Counts loadMoreListener calls; JUnit builds a new test instance per test, so it starts at 0
     * in each test.
     */
    private int loads;

    @Before
    public void setUp() throws Exception {
        Launcher.bindDeclaredServices(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        adapter = new TextAdapter();
        // Set before setAdapter so that a call made during the first layout is counted.
        adapter.loadMoreListener = () -> loads++;
        list.setAdapter(adapter);
    }

    /**
     * Rows are created and bound only during a layout pass, and nothing here triggers one. This
     * method therefore measures at 480 x 800, lays out, and runs queued main-looper tasks before
     * the test asserts.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reachingTheEndLoadsMoreOnceUntilTheOutcomeIsReported() {
        // Two 40 px rows fit in 800 px, so the first layout binds the last item, which is expected
        // to ask for more: loads becomes 1.
        adapter.setData(new ArrayList<>(Arrays.asList("a", "b")));
        layout();
        assertEquals(1, loads);

        // Rebinding the end while the load is still outstanding must not ask again.
        adapter.notifyDataSetChanged();
        layout();
        assertEquals(1, loads);

        adapter.addData(Arrays.asList("c"));
        // A new item plus loadMoreComplete rearms the request, so binding the new end raises the
        // count to 2.
        adapter.loadMoreComplete();
        layout();
        assertEquals(2, loads);

        // loadMoreEnd reports that there is no more data, so later layouts leave the count at 2.
        adapter.loadMoreEnd(false);
        layout();
        assertEquals(2, loads);
    }

    @Test
    public void aFailedLoadIsRetriedFromTheFooter() {
        // With the footer shown and automatic loading off, binding the end alone must not call the
        // listener.
        adapter.footerEnabled = true;
        adapter.autoLoadMore = false;
        adapter.setData(Arrays.asList("a"));
        layout();
        assertEquals(0, loads);

        adapter.loadMoreFail();
        layout();
        // The one item and the footer both fit, so the footer is the last child laid out.
        View footer = list.getChildAt(list.getChildCount() - 1);
        assertEquals(BaseRecyAdapter.TYPE_FOOTER, list.getChildViewHolder(footer).getItemViewType());
        // Clicking the footer after the failure is expected to retry, calling the listener once.
        footer.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, loads);
    }

    @Test
    public void clicksGiveDataPositionsBelowTheHeaders() {
        final int[] clicked = {-1};
        final Object[] from = {null};
        adapter.onItemClickListener = (a, view, position) -> {
            clicked[0] = position;
            from[0] = a;
        };
        // The header takes adapter position 0, so child 2 holds item b. Its reported position 1
        // indexes the data, as getItem confirms.
        adapter.addHeaderView(new TextView(list.getContext()));
        adapter.setData(Arrays.asList("a", "b"));
        layout();

        list.getChildAt(2).performClick();
        assertEquals(1, clicked[0]);
        assertSame(adapter, from[0]);
        assertEquals("b", adapter.getItem(clicked[0]));
    }
}
