/*
 * One related-reading entry: id, title, logo image id and time string, all as public fields.
 */
package com.velsatra.hongyi.hb.bean.detail;

public class FurtherReading {
    public long id;
    public String title;
    public long logoId;
    public String time;
}
