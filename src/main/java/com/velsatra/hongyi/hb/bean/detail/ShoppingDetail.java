/*
 * Extends shopping info with detail-page data: a link, collection and worth/notworth counters,
 * images, one seller comment, and reported content with its image. The id accessors override the
 * parent's, so this class's own id field backs them.
 */
package com.velsatra.hongyi.hb.bean.detail;

import com.velsatra.hongyi.hb.bean.life.Recommend;
import com.velsatra.hongyi.hb.bean.life.ShoppingInfo;

import java.util.List;

public class ShoppingDetail extends ShoppingInfo {
    /**
     * getId and setId override ShoppingInfo and read and write this private field, so any call
     * through either type uses this value.
     */
    private long id;//		商户ID
    /*商铺相关文字*/
    private String linkto;
    /**
     * Counters start at 0 and are never incremented here; callers replace them whole through the
     * setters.
     */
    private int collectionNum=0; //收藏的次数
    private int worth=0;
    private int notworth=0;//爆料
    /**
     * floatlayer, imgList and goodLogo are public with no accessors, unlike the private fields
     * around them.
     */
    public String floatlayer ;
    private String time;
    public List<Recommend> imgList;

    /**
     * Both image arrays default to null, so getImgUrls and getImgIds return null until set, and
     * callers must check before iterating.
     */
    private String [] imgUrls=null;// 详情介绍图片 url
	private int[] imgIds=null;// 详情介绍图片本地 drawabble 十六进制值
    private SellerComment comment; // 评论内容
    private String goodcontent;//爆料内容
    public long goodLogo;//爆料图片

    public String getLinkto() {
        return linkto;
    }

    public void setLinkto(String linkto) {
        this.linkto = linkto;
    }

    public int getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }

    public int getWorth() {
        return worth;
    }

    public void setWorth(int worth) {
        this.worth = worth;
    }

    public int getNotworth() {
        return notworth;
    }

    public void setNotworth(int notworth) {
        this.notworth = notworth;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGoodcontent() {

        return goodcontent;
    }

    public void setGoodcontent(String goodcontent) {

        this.goodcontent = goodcontent;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public SellerComment getComment() {
        return comment;
    }

    public void setComment(SellerComment comment) {
        this.comment = comment;
    }

    public String[] getImgUrls() {
        return imgUrls;
    }

    /**
     * Stores the passed array by reference, not as a copy.
     */
    public void setImgUrls(String[] imgUrls) {
        this.imgUrls = imgUrls;
    }

    public int[] getImgIds() {
        return imgIds;
    }

    public void setImgIds(int[] imgIds) {
        this.imgIds = imgIds;
    }
}
