package com.sq.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Choosing the server area: the list comes from the area server, the chosen one is applied.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvConfigTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        FileUtil.createDirs();
        server = ApiStandInServer.start();
        List<Map<String, Object>> areas = new ArrayList<>();
        for (String[] given : new String[][]{{"0", "example.test"}, {"1", "vn.example.test"}}) {
            Map<String, Object> area = new LinkedHashMap<>();
            area.put("areaCode", given[0]);
            area.put("domainName", given[1]);
            areas.add(area);
        }
        // The list is keyed by areaCode and domainName; the first test reads entry 1 back as "1"
        // with vn.example.test.
        server.answer("preArea.getServer", areas);
        server.useAsHttpProxy();
        EnvConfig.currentInfo = null;
    }

    @After
    public void tearDown() {
        EnvConfig.currentInfo = null;
        server.stop();
    }

    /**
     * requestAreaList answers through a callback that may be posted to the main looper. The loop
     * polls up to 200 times at 25 ms, about 5 s, and idles the looper each round so a posted
     * answer is delivered.
     */
    private static List<EnvConfigInfo> requestAreas(boolean force) throws InterruptedException {
        // Slot 0 holds the ok flag, and while it is null no answer has come; slot 1 holds the
        // list.
        final Object[] result = new Object[2];
        EnvConfig.requestAreaList(new EnvConfig.OnAreaConfigCallBack() {
            @Override
            public void onAreaConfigResult(boolean ok, List<EnvConfigInfo> configs, Object flag) {
                result[0] = ok;
                result[1] = configs;
            }
        }, force, null, "test");
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the area server", result[0]);
        assertTrue((Boolean) result[0]);
        return (List<EnvConfigInfo>) result[1];
    }

    @Test
    public void chosenAreaFromTheServerBecomesTheCurrentArea() throws Exception {
        List<EnvConfigInfo> areas = requestAreas(true);
        assertEquals(2, areas.size());
        EnvConfigInfo vietnam = areas.get(1);
        assertEquals("1", vietnam.areaCode);
        assertEquals("vn.example.test", vietnam.domainName);

        EnvConfig.applyAreaConfig(vietnam);

        assertEquals("1", EnvConfig.getAreaCode());
        // Applying area "1" yields area type 1 and language "vi", and it is no longer the default
        // area.
        assertEquals(1, EnvConfig.getAreaType());
        assertEquals("vi", EnvConfig.getLanguageCode());
        assertFalse(EnvConfig.isDefaultArea());
        // with an area applied, the list is answered without asking the server again
        List<EnvConfigInfo> again = requestAreas(false);
        assertEquals(1, again.size());
        assertEquals("1", again.get(0).areaCode);
    }
}
