/*
 * Extends a nearby-place overview with full detail-page data: four integer scores, contact and
 * opening details, image arrays, one comment alongside a total count, sign-in data, and text for
 * coupon, cashback and discount offers. Every field has a plain getter and setter except imgList,
 * which is public.
 */
package com.velsatra.hongyi.hb.bean.detail;

import com.velsatra.hongyi.hb.bean.life.NearbyOverview;
import com.velsatra.hongyi.hb.bean.life.Recommend;

import java.util.List;

public class NearbyDetail extends NearbyOverview {
    // 详情内容
    private int tasteScore;
    private int conditionScore;
    private int serviceScore;
    private int allScore;
    /**
     * The accessors are setDetailAddress and getDetailAddress, not detailAddr, so search by the
     * method names when tracing this field.
     */
    private String detailAddr;
    private String workTime;
    /**
     * Reached through setTelNumber and getTelNumber.
     */
    private String tel;                 // 商户联系电话
    private String activecontent;// 最新活动
    private int alreadyGo;//		最省实际去人数
    private int wantToGo;//		最多想吃的人数


    /**
     * Image URLs and ids are two separate arrays with no check that their lengths match; both are
     * null until set.
     */
    private String[] imgUrls;// 详情模块图片
    private int[] imgIds;
    private int commentCount;
    /**
     * Holds a single comment object, while commentCount holds the total, so the count can exceed
     * one and is not derived from this field.
     */
    private SellerComment comment;
    public List<Recommend> imgList;

    private int signCount;    // 签到人数
    private SignIn signIn;
    private String couponDetail;// 优惠券详情
    private String feedbackDetail;// 返现详情
    /**
     * Reached through setSaleOffDetail and getSaleOffDetail, whose capital O differs from the
     * field name.
     */
    private String saleoffDetail;// 优惠购详情
    private String natureInfo;// 商户性质
    private String featureInfo;// 特色服务

    public void setCommentCount(int count) {
        commentCount = count;
    }

    public void setTasteScore(int score) {
        this.tasteScore = score;
    }

    public void setAllScore(int score) {
        this.allScore = score;
    }

    public void setActivecontent(String activecontent) {
        this.activecontent = activecontent;
    }

    public void setConditionScore(int score) {
        this.conditionScore = score;
    }

    public void setServiceScore(int score) {
        this.serviceScore = score;
    }

    public void setDetailAddress(String addr) {
        this.detailAddr = addr;
    }

    public void setTelNumber(String tel) {
        this.tel = tel;
    }

    public void setWorkTime(String time) {
        this.workTime = time;
    }

    public void setWantToGo(int tel) {
        this.wantToGo = tel;
    }

    public void setAlreadyGo(int tel) {
        this.alreadyGo = tel;
    }

    public void setCouponDetail(String detail) {
        this.couponDetail = detail;
    }

    public void setFeedbackDetail(String detail) {
        this.feedbackDetail = detail;
    }

    public void setSaleOffDetail(String detail) {
        this.saleoffDetail = detail;
    }

    /**
     * Stores the caller's array itself, not a copy, so later edits to that array show through
     * getImgUrls; setImgIds behaves the same way.
     */
    public void setImgUrls(String[] urls) {
        this.imgUrls = urls;
    }

    public void setImgIds(int[] ids) {
        this.imgIds = ids;
    }

    public void setComment(SellerComment comment) {
        this.comment = comment;
    }

    public void setSignCount(int count) {
        this.signCount = count;
    }

    public void setSignIn(SignIn signIn) {
        this.signIn = signIn;
    }

    public int getAllScore() {
        return allScore;
    }

    public int getTasteScore() {
        return this.tasteScore;
    }

    public int getConditionScore() {
        return this.conditionScore;
    }

    public int getServiceScore() {
        return this.serviceScore;
    }

    public String getDetailAddress() {
        return this.detailAddr;
    }

    public String getActivecontent() {
        return this.activecontent;
    }

    public String getTelNumber() {
        return this.tel;
    }

    public String getWorkTime() {
        return this.workTime;
    }

    public String getCouponDetail() {
        return this.couponDetail;
    }

    public String getFeedbackDetail() {
        return this.feedbackDetail;
    }

    public String getSaleOffDetail() {
        return this.saleoffDetail;
    }

    public String[] getImgUrls() {
        return this.imgUrls;
    }

    public int[] getImgIds() {
        return this.imgIds;
    }

    public SellerComment getComment() {
        return this.comment;
    }

    public int getSignCount() {
        return this.signCount;
    }

    public SignIn getSignIn() {
        return this.signIn;
    }

    public int getWantToGo() {
        return wantToGo;
    }

    public int getAlreadyGo() {
        return alreadyGo;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setNatureInfo(String nature) {
        this.natureInfo = nature;
    }

    public String getNatureInfo() {
        return this.natureInfo;
    }

    public void setFeatureInfo(String nature) {
        this.featureInfo = nature;
    }

    public String getFeatureInfo() {
        return this.featureInfo;
    }
}
