/*
 * Serializable public-field holder for one city activity: text, logo id, time, address, price,
 * leader name and source, join and interest counts, and join and interest clickable flags that
 * start true.
 */
package com.velsatra.hongyi.hb.bean.life;

import java.io.Serializable;

public class CityActivity implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id = 0;
    public String content = "";
    public long logo = 0;

    public String time = "";
    public String address = "";
    public String price = "";

    public String leaderName = "";
    public String source = "";

    public int joinNum = 0;
    public int interestNum = 0;

    public boolean joinClickable = true;
    public boolean interestClickable = true;

}
