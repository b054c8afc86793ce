/*
 * Checks a transparent guide anchored to a button: once shown, its menu sits directly left of the
 * button with equal tops, and a touch outside dismisses it and removes the menu. It also checks
 * that a builder makes only one guide. setUp places the button at a fixed spot and lets layout
 * run. moreMenuBuilder wires counters into the visibility listener, so each test can check how
 * often onShown and onDismiss fired.
 */
package com.sq.view.guideview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "more" menu of a post as the dynamic lists show it: a transparent guide anchored to the
 * tapped "more" button with the report/share menu beside it, closed by a touch outside.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private Activity activity;
    private View moreButton;
    /**
     * JUnit makes a new instance for each test, so both counters start at zero.
     */
    private int shown;
    private int dismissed;

    @Before
    public void setUp() throws Exception {
        Launcher.bindDeclaredServices(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        moreButton = new View(activity);
        // The button is 80x60 at left 300 and top 400, far from the point 5,5 that is touched
        // later.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(80, 60);
        lp.leftMargin = 300;
        lp.topMargin = 400;
        content.addView(moreButton, lp);
        activity.setContentView(content);
        // Idling the main looper lets layout run, so the button has its window position before any
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The menu component as DynamicLoadMoreFragment builds it: left of the button, top-aligned. */
    private Component moreMenu() {
        return new Component() {
            @Override
            public View getView(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.moment_layout_more, null);
                ((TextView) view.findViewById(R.id.tvReport)).setText(R.string.report);
                return view;
            }

            @Override
            public int getAnchor() {
                return 1;
            }

            @Override
            public int getFitPosition() {
                return 32;
            }

            @Override
            public int getXOffset() {
                // Zero offsets keep the menu flush against the button, so the asserts can compare
                // exact pixel positions.
                return 0;
            }

            @Override
            public int getYOffset() {
                return 0;
            }
        };
    }

    private GuideBuilder moreMenuBuilder() {
        GuideBuilder builder = new GuideBuilder();
        builder.setOutsideTouchable(true);
        builder.setAlpha(0);
        builder.setTargetView(moreButton);
        // Each callback increments a counter, so a test can see that it fired exactly once.
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                shown++;
            }

            @Override
            public void onDismiss() {
                dismissed++;
            }
        });
        builder.addComponent(moreMenu());
        return builder;
    }

    @Test
    public void moreMenuStandsLeftOfItsButtonAndClosesOnOutsideTouch() {
        Guide guide = moreMenuBuilder().createGuide();
        guide.show(activity, null);
        // Idling again lets the guide be attached and laid out before its position is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shown);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View menu = decor.findViewById(R.id.tvReport);
        assertNotNull(menu);
        // Positions are compared on tvReport's parent, the view that holds the menu, not on the
        // text view itself.
        View menuRoot = (View) menu.getParent();
        int[] button = new int[2];
        int[] root = new int[2];
        moreButton.getLocationInWindow(button);
        menuRoot.getLocationInWindow(root);
        // If the button's window x is 300 and the menu is 120 wide, the menu must start at 180, so
        // its right edge meets the button.
        assertEquals(button[0], root[0] + menuRoot.getWidth());
        assertEquals(button[1], root[1]);

        long now = SystemClock.uptimeMillis();
        // A down event at 5,5 is far above the menu, which shares the button's top near 400, so it
        // counts as an outside touch.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        decor.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, dismissed);
        // Once the guide is dismissed, the menu is no longer in the decor view.
        assertNull(decor.findViewById(R.id.tvReport));
    }

    @Test
    public void aBuilderMakesOneGuideOnly() {
        GuideBuilder builder = moreMenuBuilder();
        builder.createGuide();
        // created marks that this builder has made its guide, so the second createGuide must throw
        // BuildException.
        assertTrue(builder.created);
        try {
            builder.createGuide();
            fail("a second guide from one builder");
        } catch (BuildException expected) {
        }
    }
}
