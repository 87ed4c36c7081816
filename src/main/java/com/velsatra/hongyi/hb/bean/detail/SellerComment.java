/*
 * Holds one user's review of a seller. Every field starts at 0 or an empty string rather than
 * null, so a fresh instance can be shown without null checks.
 */
package com.velsatra.hongyi.hb.bean.detail;

public class SellerComment {
    public long id = 0;          // 评论ID
    public String name = "";             // 用户名
    public String nickname = "";             // 用户昵称
    public long logoId = 0;      // 用户头像ＩＤ
    public String content = "";         // 评论内容
    public int score = 0;               // 商家评分
    public String time = "";            // 评论时间
    public String price = "";           // 人均消费
}
