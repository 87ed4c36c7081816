/*
 * Extends a city activity with its article body as ordered text and image blocks, plus a list of
 * further-reading links.
 */
package com.velsatra.hongyi.hb.bean.detail;

import com.velsatra.hongyi.hb.bean.life.CityActivity;

import java.util.List;

public class CityActivityDetail extends CityActivity{
    private static final long serialVersionUID = 1L;
    public List<ArticleItem> articleItemList;
    public List<FurtherReading> readingList;
}
