package com.sq.cp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.RingStoreActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.ActivityUtil;
import com.sq.cp.ui.fragment.CPNoTFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The CP cave of a user without a CP (couple.getCaveInfo answers no cp_id), opened by its app route
 * (cpHouse) from the main screen: it shows the friends who could be one (couple.pushCPList), and a
 * friend who loves the user gets the confession button, which opens the ring store for them.
 */
@RunWith(RobolectricTestRunner.class)
public class CPCaveActivityTest {
    private ApiStandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stop() {
        server.stop();
        UDateDbHelperManager.getInstance(app).closeAll();
    }

    @Test
    public void caveWithoutCpSuggestsFriends() throws Exception {
        server.answer("couple.getCaveInfo", Map.of("cp_id", 0));
        // one page of friends, then no more
        AtomicInteger pages = new AtomicInteger();
        server.answer("couple.pushCPList", request -> Map.of("intimacy_limit", 50, "friendList", pages.getAndIncrement() == 0
                ? List.of(Map.of("fuid", 6003, "nick", "Eve", "is_love", 1, "intimacy", 60)) : List.of()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityUtil.openUrl(main, "app://cpHouse?toUid=" + SignedInApp.UID);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CPCaveActivity.class.getName(), intent.getComponent().getClassName());

        CPCaveActivity cave = Robolectric.buildActivity(CPCaveActivity.class, intent).setup().get();
        CPNoTFragment[] notCp = new CPNoTFragment[1];
        SignedInApp.await(() -> (notCp[0] = (CPNoTFragment) cave.getSupportFragmentManager().findFragmentByTag("not")) != null
                && notCp[0].getView() != null
                && ((RecyclerView) notCp[0].getView().findViewById(R.id.recyclerview)).getChildCount() == 1);
        RecyclerView friends = notCp[0].getView().findViewById(R.id.recyclerview);
        TextView action = friends.getChildAt(0).findViewById(R.id.tvAction);
        assertEquals(cave.getString(R.string.confession), action.getText().toString());

        action.performClick();
        Intent ringStore = shadowOf(app).getNextStartedActivity();
        assertEquals(RingStoreActivity.class.getName(), ringStore.getComponent().getClassName());
    }
}
