/*
 * Serializable public-field record of one item: title, content, logo id, zanNum, caiNum, comment
 * and share counts, source, time, nickname and source logo, a clickable flag and commentType,
 * which has no initializer and so starts as the zero char.
 */
package com.velsatra.hongyi.hb.bean.life;

import java.io.Serializable;

public class FunnyThing implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id = 0;

    public String content = "";      // content
    public long logo = 0;
    public int zanNum = 0;
    public int caiNum = 0;

    public int commentNum = 0;
    public int shareNum = 0;
    public String title = "";      // title
    public boolean itemCanClick = true;

    public String source = "";

    public String time = "";
    public long srcLogo = 0;
    public String nickName = "";

    public char commentType;

}
