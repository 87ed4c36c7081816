/*
 * Checks that left-menu columns parsed from a server reply come back unchanged from HbPreference,
 * and that a failed or empty reply parses to null.
 */
package com.velsatra.hongyi.hb.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.network.JsonParseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HbPreferenceTest {

    /**
     * Two columns; the second has a null logo, which the first test expects back as logo id 0.
     */
    private static final String COLUMNS = "{\"result\":0,\"resultInfo\":["
            + "{\"id\":3,\"name\":\"爱美丽\",\"logo\":12,\"level\":3,\"parentid\":0},"
            + "{\"id\":1,\"name\":\"好吃佬\",\"logo\":null,\"level\":1,\"parentid\":0}]}";

    @Test
    public void leftColumnsParsedFromJsonAreKeptAndGivenBack() {
        List<NaviColumn> columns = JsonParseUtil.getLeftColumns(COLUMNS);
        assertEquals(2, columns.size());
        assertEquals("爱美丽", columns.get(0).getName());
        assertEquals(0, columns.get(1).getLogoId());

        // Writing with one HbPreference and reading with a new one checks what the stored
        // preferences give back.
        new HbPreference(RuntimeEnvironment.getApplication()).setLeftColumnList(columns);
        List<NaviColumn> kept = new HbPreference(RuntimeEnvironment.getApplication()).getLeftColumnList();
        assertEquals(2, kept.size());
        assertEquals(3, kept.get(0).id);
        assertEquals(12, kept.get(0).logoId);
        assertEquals("好吃佬", kept.get(1).name);
    }

    @Test
    public void leftColumnsAreNullForAFailedReply() {
        // A non-zero result and an empty string both give null, not an empty list.
        assertNull(JsonParseUtil.getLeftColumns("{\"result\":1,\"failInfo\":\"x\"}"));
        assertNull(JsonParseUtil.getLeftColumns(""));
    }
}
