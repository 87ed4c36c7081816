package com.velsatra.hongyi.hb.network;

import static org.junit.Assert.assertEquals;

import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.tools.ConnResult;

import contentserver.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonParseUtilTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.startAsProxy();
    }

    @Test
    public void channelsAndATabsArticlesComeFromTheServerPageByPage() {
        ConnResult<List<NaviColumn>> channels = JsonParseUtil.getInformationColumns(0);
        assertEquals(0, channels.getResultCode());
        assertEquals(9, channels.getResultObject().size());
        assertEquals("好吃佬", channels.getResultObject().get(0).name);
        assertEquals("楚美人", channels.getResultObject().get(8).name);

        ConnResult<List<InformationArticle>> first = JsonParseUtil.getInformationArticles(101, 1);
        ConnResult<List<InformationArticle>> second = JsonParseUtil.getInformationArticles(101, 2);
        assertEquals(13, first.getTotalNum());
        assertEquals(2, first.getTotalPage());
        assertEquals(10, first.getResultObject().size());
        assertEquals(3, second.getResultObject().size());
        assertEquals(0, JsonParseUtil.getInformationArticles(101, 3).getResultObject().size());
    }
}
