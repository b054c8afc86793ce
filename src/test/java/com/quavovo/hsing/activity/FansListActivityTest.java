package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fans list, opened from the "me" page (user.getFansList): a fan shows with the follow button,
 * which follows the fan back (user.subcribe) and then shows as followed.
 */
@RunWith(RobolectricTestRunner.class)
public class FansListActivityTest {
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    private static Map<String, Object> data(Object... keysAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    /** The list's first row, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View firstRow(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        return row.itemView;
    }

    @Test
    public void fanIsListedAndFollowedBack() throws Exception {
        // one page of fans: a later page is empty
        server.answer("user.getFansList", request -> data("users", "0".equals(request.get("start"))
                ? Collections.singletonList(data("uid", 2003, "nick", "Cat", "friend", 0)) : Collections.emptyList()));
        server.answer("user.subcribe", new LinkedHashMap<>());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = main.get().findViewById(R.id.main_viewpager);
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        ((Fragment) pager.getAdapter().instantiateItem(pager, 4)).getView().findViewById(R.id.fragment_me_fans_ll).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, opened.getIntExtra("extra_query_type", 0));

        FansListActivity fans = Robolectric.buildActivity(FansListActivity.class, opened).setup().get();
        RecyclerView list = fans.findViewById(R.id.recyclerview);
        SignedInApp.await(() -> list.getAdapter().getItemCount() > 0 && PrivateChatActivityTest.shows(firstRow(list), "Cat"));
        assertTrue(PrivateChatActivityTest.shows(firstRow(list), "Cat"));
        TextView follow = firstRow(list).findViewById(R.id.search_userinfo_item_action_tv);
        assertEquals(fans.getString(R.string.focus), follow.getText().toString());

        follow.performClick();
        SignedInApp.await(() -> PrivateChatActivityTest.shows(firstRow(list), fans.getString(R.string.already_focus)));
        assertEquals("2003", server.lastRequest("user.subcribe").get("touid"));
        assertTrue(PrivateChatActivityTest.shows(firstRow(list), fans.getString(R.string.already_focus)));
        // its room lists stop hearing the room lists' manager
        main.destroy();
    }
}
