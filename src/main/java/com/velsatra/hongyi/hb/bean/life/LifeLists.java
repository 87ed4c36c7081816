/*
 * Gathers the content lists of many life sections into one object: articles, nearby places, coupon
 * sellers, scenery spots and pictures, city activities, funny items, shopping and media, plus four
 * banner columns and a style code list. Most section setters share one rule: the first non-empty
 * batch is adopted by reference and later batches are appended into it, so repeated calls
 * accumulate pages. setBeautyList and setBeautyPictureList replace instead. Getters hand out the
 * live lists, which are null until their setter is first called, and clear resets only the banner
 * columns.
 */
package com.velsatra.hongyi.hb.bean.life;

import com.velsatra.hongyi.hb.bean.common.Banner;
import com.velsatra.hongyi.hb.bean.common.StyleCodeList;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.bean.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class LifeLists {

    private List<InformationArticle> informationList;

    private List<InformationArticle> foodCommentList;

    private List<NearbyOverview> nearbyList;

    private List<CouponSeller> couponList;

    private List<InformationArticle> travelInfoList;

    private List<MediaItem> beautyList;

    private List<InformationArticle> cityHistoryList;
    /**
     * Typed as ArrayList to match its accessors; setBeautyPictureList replaces it rather than
     * appending.
     */
    private ArrayList<SceneryPicture> pictureList;

    private List<ScenerySpot> scenerySpotList;

    private List<CityActivity> cityActivitieList;

    private List<InformationArticle> hairList;

    private List<InformationArticle> dressingList;

    private List<InformationArticle> motionList;

    private List<InformationArticle> skinList;

    private List<InformationArticle> interestingList;

    private List<InformationArticle> gossipList;

    private List<FunnyThing> funnyList;

    private List<FunnyThing> coolList;

    private List<InformationArticle> fashionInfoList;

    private List<InformationArticle> sportsInfoList;

    private List<ShoppingInfo> shoppingInfoList;

    private List<InformationArticle> hubeiFamousList;

    /**
     * One inner banner list per column, indexed by column number; the constructor fixes how many
     * columns there are, and neither setBannerList nor clear changes that count.
     */
    private List<List<Banner>> bannerList1;

    /**
     * Used only by the constructor, so the valid column indexes for setBannerList and
     * getBannerList are 0 to 3.
     */
    private int COLUMN_NUM = 4;

    /**
     * Never null: the constructor creates one and setCodeList ignores null.
     */
    private StyleCodeList styleCodeList;

    /**
     * Builds the four empty banner columns before any setBannerList call can index them; every
     * section list is left null.
     */
    public LifeLists() {
        bannerList1 = new ArrayList<List<Banner>>();
        // one banner list per column
        for (int i = 0; i < COLUMN_NUM; i++) {
            List<Banner> list = new ArrayList<Banner>();
            this.bannerList1.add(list);
        }
        styleCodeList = new StyleCodeList();
    }

    /**
     * Empties every column by giving it a new empty banner list; the columns themselves stay, so
     * setBannerList and getBannerList keep working. The other section
     * lists are untouched.
     */
    public void clear() {
        if (this.bannerList1 != null)
            for (int i = 0; i < this.bannerList1.size(); i++)
                this.bannerList1.set(i, new ArrayList<Banner>());
    }

    /**
     * A null argument is ignored, so the current code list stays.
     */
    public void setCodeList(StyleCodeList codeList) {
        if (codeList != null)
            this.styleCodeList = codeList;
    }

    public StyleCodeList getCodeList() {
        return this.styleCodeList;
    }

    /**
     * Stores the caller's list at that column by reference, null included; a column outside 0 to 3
     * makes List.set throw IndexOutOfBoundsException.
     */
    public void setBannerList(List<Banner> list, int columni) {
        this.bannerList1.set(columni, list);
    }

    /**
     * Returns the live column list, so a caller's edits change the stored banners; bad indexes
     * throw as in setBannerList.
     */
    public List<Banner> getBannerList(int columni) {
        return this.bannerList1.get(columni);
    }

    /**
     * The first call stores the caller's list object itself, and later calls addAll into that same
     * object, so the list passed first also grows. For example, passing [a, b] then [c] makes
     * getInformationList return [a, b, c]. A null argument is stored as is while nothing is held,
     * but once a non-empty list is held, addAll(null) throws NullPointerException.
     */
    public void setInformationList(List<InformationArticle> list) {
        // An empty held list counts as absent: it is swapped for the new list rather than filled,
        // so the empty list given earlier is left untouched.
        if (informationList == null || informationList.size() == 0) {
            informationList = list;
        } else
            informationList.addAll(list);
    }

    /**
     * Same adopt-or-append rule as setInformationList, applied to food comments.
     */
    public void setFoodCommentList(List<InformationArticle> list) {
        if (this.foodCommentList == null || this.foodCommentList.size() == 0) {
            this.foodCommentList = list;
        } else
            this.foodCommentList.addAll(list);
    }

    /**
     * Same adopt-or-append rule; nearby pages passed one after another pile up in the first list
     * given.
     */
    public void setNearbyList(List<NearbyOverview> list) {
        if (this.nearbyList == null || this.nearbyList.size() == 0) {
            this.nearbyList = list;
        } else
            this.nearbyList.addAll(list);
    }

    /**
     * Same adopt-or-append rule, applied to coupon sellers.
     */
    public void setCouponList(List<CouponSeller> list) {
        if (this.couponList == null || this.couponList.size() == 0) {
            this.couponList = list;
        } else
            this.couponList.addAll(list);
    }

    public void setTravelList(List<InformationArticle> list) {
        if (this.travelInfoList == null || this.travelInfoList.size() == 0) {
            this.travelInfoList = list;
        } else
            this.travelInfoList.addAll(list);
    }

    /**
     * Unlike most setters here, this one replaces: a second call drops the earlier media items
     * instead of appending.
     */
    public void setBeautyList(List<MediaItem> list) {
        this.beautyList = list;

    }

    public void setCityHistoryList(List<InformationArticle> list) {
        if (this.cityHistoryList == null || this.cityHistoryList.size() == 0) {
            this.cityHistoryList = list;
        } else
            this.cityHistoryList.addAll(list);
    }

    public void setScenerySpotList(List<ScenerySpot> list) {
        if (this.scenerySpotList == null || this.scenerySpotList.size() == 0) {
            this.scenerySpotList = list;
        } else
            this.scenerySpotList.addAll(list);
    }

    /**
     * Same adopt-or-append rule, applied to city activities.
     */
    public void setCityActivityList(List<CityActivity> list) {
        if (this.cityActivitieList == null || this.cityActivitieList.size() == 0) {
            this.cityActivitieList = list;
        } else
            this.cityActivitieList.addAll(list);
    }

    /**
     * Returns the stored list itself, not a copy, and null if setInformationList has not been
     * called yet.
     */
    public List<InformationArticle> getInformationList() {
        return this.informationList;
    }

    public List<InformationArticle> getFoodCommentList() {
        return this.foodCommentList;
    }

    public List<NearbyOverview> getNearbyList() {
        return this.nearbyList;
    }

    public List<CouponSeller> getCouponList() {
        return this.couponList;
    }

    public List<InformationArticle> getTraveList() {
        return this.travelInfoList;
    }

    public List<MediaItem> getBeautyList() {
        return this.beautyList;
    }

    public List<InformationArticle> getCityHistoryList() {
        return this.cityHistoryList;
    }

    public List<ScenerySpot> getScenerySpotList() {
        return this.scenerySpotList;
    }

    public List<InformationArticle> getFashionInfoList() {
        return fashionInfoList;
    }

    /**
     * Same adopt-or-append rule; the parameter shadows the field, so this. selects the stored
     * list.
     */
    public void setFashionInfoList(List<InformationArticle> fashionInfoList) {
        if (this.fashionInfoList == null || this.fashionInfoList.size() == 0) {
            this.fashionInfoList = fashionInfoList;
        } else {
            this.fashionInfoList.addAll(fashionInfoList);
        }
    }

    public List<InformationArticle> getSportsInfoList() {
        return sportsInfoList;
    }

    public void setSportsInfoList(List<InformationArticle> sportsInfoList) {
        if (this.sportsInfoList == null || this.sportsInfoList.size() == 0) {
            this.sportsInfoList = sportsInfoList;
        } else {
            this.sportsInfoList.addAll(sportsInfoList);
        }
    }

    public List<ShoppingInfo> getShoppingInfoList() {
        return shoppingInfoList;
    }

    /**
     * Same adopt-or-append rule, applied to shopping entries.
     */
    public void setShoppingInfoList(List<ShoppingInfo> shoppingInfoList) {
        if (this.shoppingInfoList == null || this.shoppingInfoList.size() == 0) {
            this.shoppingInfoList = shoppingInfoList;
        } else {
            this.shoppingInfoList.addAll(shoppingInfoList);
        }
    }

    public List<CityActivity> getCityActivityList() {
        return cityActivitieList;
    }

    public List<InformationArticle> getHairList() {
        return hairList;
    }

    public void setHairList(List<InformationArticle> hairList) {
        if (this.hairList == null || this.hairList.size() == 0) {
            this.hairList = hairList;
        } else {
            this.hairList.addAll(hairList);
        }
    }

    public List<InformationArticle> getDressingList() {
        return dressingList;
    }

    public void setDressingList(List<InformationArticle> dressingList) {
        if (this.dressingList == null || this.dressingList.size() == 0) {
            this.dressingList = dressingList;
        } else {
            this.dressingList.addAll(dressingList);
        }
    }

    public List<InformationArticle> getMotionList() {
        return motionList;
    }

    public void setMotionList(List<InformationArticle> motionList) {
        if (this.motionList == null || this.motionList.size() == 0) {
            this.motionList = motionList;
        } else {
            this.motionList.addAll(motionList);
        }
    }

    public List<InformationArticle> getSkinList() {
        return skinList;
    }

    public void setSkinList(List<InformationArticle> skinList) {
        if (this.skinList == null || this.skinList.size() == 0) {
            this.skinList = skinList;
        } else {
            this.skinList.addAll(skinList);
        }
    }

    public List<InformationArticle> getInterestingList() {
        return interestingList;
    }

    public void setInterestingList(List<InformationArticle> interestingList) {
        if (this.interestingList == null || this.interestingList.size() == 0) {
            this.interestingList = interestingList;
        } else {
            this.interestingList.addAll(interestingList);
        }
    }

    public List<InformationArticle> getGossipList() {
        return gossipList;
    }

    public void setGossipList(List<InformationArticle> gossipList) {
        if (this.gossipList == null || this.gossipList.size() == 0) {
            this.gossipList = gossipList;
        } else {
            this.gossipList.addAll(gossipList);
        }
    }

    public List<FunnyThing> getFunnyList() {
        return funnyList;
    }

    /**
     * Same adopt-or-append rule; funny and cool items are held in separate lists.
     */
    public void setFunnyList(List<FunnyThing> funnyList) {
        if (this.funnyList == null || this.funnyList.size() == 0) {
            this.funnyList = funnyList;
        } else {
            this.funnyList.addAll(funnyList);
        }
    }

    public List<FunnyThing> getCoolList() {
        return coolList;
    }

    public void setCoolList(List<FunnyThing> coolList) {
        if (this.coolList == null || this.coolList.size() == 0) {
            this.coolList = coolList;
        } else {
            this.coolList.addAll(coolList);
        }
    }

    /**
     * Feeds the list that getFamousList returns, with the same adopt-or-append rule.
     */
    public void setFamousList(List<InformationArticle> list) {
        if (hubeiFamousList == null || hubeiFamousList.size() == 0) {
            hubeiFamousList = list;
        } else {
            hubeiFamousList.addAll(list);
        }
    }

    public List<InformationArticle> getFamousList() {
        return hubeiFamousList;
    }

    /**
     * Replaces the picture list outright; earlier pictures are not kept.
     */
    public void setBeautyPictureList(ArrayList<SceneryPicture> pictureList) {
        this.pictureList = pictureList;
    }

    /**
     * Returns the live ArrayList, or null before setBeautyPictureList has been called.
     */
    public ArrayList<SceneryPicture> getBeautyPictureList() {
        return pictureList;
    }
}
