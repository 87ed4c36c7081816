package com.velsatra.hongyi.hb.network;

import com.velsatra.hongyi.hb.bean.chusmart.UniversityInfo;
import com.velsatra.hongyi.hb.bean.detail.ArticleItem;
import com.velsatra.hongyi.hb.bean.detail.CityActivityDetail;
import com.velsatra.hongyi.hb.bean.detail.FurtherReading;
import com.velsatra.hongyi.hb.bean.detail.ShoppingDetail;
import com.velsatra.hongyi.hb.bean.life.CityActivity;
import com.velsatra.hongyi.hb.bean.life.FunnyThing;
import com.velsatra.hongyi.hb.bean.life.Recommend;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {

    /**
     * Fetches one page of cool items. Returns null when the request yields no string or any
     * required key is missing or mistyped. Returns a result with a non-zero code and the server's
     * "failInfo" message on failure. Returns code 0 with the parsed list, which may be empty, on
     * success.
     */
    public static ConnResult<List<FunnyThing>> getCoolList(int pageIndex) {
        final String REQUEST_URL = "/dzh/coollist?page=%s";
        String result_str = HttpUtil.getStringFromHttp(
                UrlUtil.createRequestUrl(REQUEST_URL, String.valueOf(pageIndex)), "utf-8");
        ConnResult<List<FunnyThing>> connResult = null;
        if (result_str != null) {
            DebugLog.i("JsonParseUtil", result_str);
            try {
                // The result is created inside the try so that a JSONException thrown midway
                // through filling it discards the partly filled object. Callers never see
                // half-parsed data, only null.
                connResult = new ConnResult<List<FunnyThing>>();
                JSONObject jsonObjectTotal = new JSONObject(result_str);
                connResult.setResultCode(jsonObjectTotal.getInt("result"));
                if (0 == connResult.getResultCode()) {
                    // "totalRow" and "totalPage" are read with getInt, so a success response
                    // lacking either is treated as malformed and the method returns null.
                    connResult.setTotalNum(jsonObjectTotal.getInt("totalRow"));
                    connResult.setTotalPage(jsonObjectTotal.getInt("totalPage"));
                    JSONArray resultArray = jsonObjectTotal.getJSONArray("resultInfo");
                    List<FunnyThing> giftInfoList = new ArrayList<FunnyThing>();
                    for (int i = 0; i < resultArray.length(); ++i) {
                        JSONObject jsonObject = resultArray.getJSONObject(i);
                        FunnyThing rel = new FunnyThing();

                        // Each optional field falls back to 0 or "" when valueIsEqualsNull reports
                        // it, so a sparse item still yields an entry rather than aborting the
                        // page. A present value of the wrong type still throws and drops the whole
                        // page.
                        rel.id = valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getInt("id");
                        rel.title = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
                        rel.source = valueIsEqualsNull(jsonObject, "source") ? "" : jsonObject.getString("source");
                        rel.nickName = valueIsEqualsNull(jsonObject, "nickname") ? "" : jsonObject.getString("nickname");
                        // A non-empty nickname replaces "source", so the displayed source is the
                        // uploader's nickname whenever the server sends one, and the raw source
                        // otherwise.
                        if (StringUtil.isNotNull(rel.nickName)) rel.source = rel.nickName;
                        rel.time = valueIsEqualsNull(jsonObject, "uploadtime") ? "" : jsonObject.getString("uploadtime");
                        rel.srcLogo = valueIsEqualsNull(jsonObject, "memberlogo") ? 0 : jsonObject.getLong("memberlogo");
                        rel.commentNum = valueIsEqualsNull(jsonObject, "appraisemount") ? 0 : jsonObject.getInt("appraisemount");
                        rel.caiNum = valueIsEqualsNull(jsonObject, "bad") ? 0 : jsonObject.getInt("bad");
                        rel.zanNum = valueIsEqualsNull(jsonObject, "interested") ? 0 : jsonObject.getInt("interested");
                        rel.logo = valueIsEqualsNull(jsonObject, "imageid") ? 0 : jsonObject.getLong("imageid");
                        // Every item from this parser gets the same comment type, matching
                        // getCoolDetail, so list and detail entries are handled alike.
                        rel.commentType = '4';
                        giftInfoList.add(rel);

                    }
                    connResult.setResultObject(giftInfoList);
                    // Success returns here, so the code after the if is only reached on error
                    // responses or after a parse failure.
                    return connResult;
                } else {
                    // "failInfo" is required on error responses. If it is absent, getString throws
                    // and the caller gets null rather than the non-zero result code.
                    connResult.setMessage(jsonObjectTotal.getString("failInfo"));
                }
            } catch (JSONException e) {
                DebugLog.w("JsonParseUtil", e.getMessage(), e);
                connResult = null;
            }
        }
        return connResult;
    }

    /**
     * 根据小伙伴国际列表id获取详细信息
     */
    public static ConnResult<FunnyThing> getCoolDetail(int coolid) {
        final String REQUEST_URL = "/dzh/coolDetail?coolid=%s";
        String result_str = HttpUtil.getStringFromHttp(
                UrlUtil.createRequestUrl(REQUEST_URL, String.valueOf(coolid)), "utf-8");
        ConnResult<FunnyThing> connResult = null;
        if (result_str != null) {
            DebugLog.i("JsonParseUtil", result_str);
            try {
                FunnyThing rel = null;
                connResult = new ConnResult<FunnyThing>();
                JSONObject jsonObjectTotal = new JSONObject(result_str);
                connResult.setResultCode(jsonObjectTotal.getInt("result"));
                if (0 == connResult.getResultCode()) {
                    rel = new FunnyThing();
                    // Unlike getActivityDetail, the cool detail fields sit on the top-level
                    // response object rather than under a "detail" object. For that reason the
                    // same object that holds "result" is read for them.
                    JSONObject jsonObject = jsonObjectTotal;
                    if (jsonObject != null) {
                        rel.id = valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getInt("id");

                        rel.title = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
                        rel.source = valueIsEqualsNull(jsonObject, "source") ? "" : jsonObject.getString("source");
                        String nickname = valueIsEqualsNull(jsonObject, "nickname") ? "" : jsonObject.getString("nickname");
                        if (StringUtil.isNotNull(nickname)) rel.source = nickname;

                        rel.srcLogo = valueIsEqualsNull(jsonObject, "memberlogo") ? 0 : jsonObject.getLong("memberlogo");
                        rel.time = valueIsEqualsNull(jsonObject, "uploadtime") ? "" : jsonObject.getString("uploadtime");
                        rel.commentNum = valueIsEqualsNull(jsonObject, "appraisemount") ? 0 : jsonObject.getInt("appraisemount");
                        rel.caiNum = valueIsEqualsNull(jsonObject, "bad") ? 0 : jsonObject.getInt("bad");
                        rel.zanNum = valueIsEqualsNull(jsonObject, "interested") ? 0 : jsonObject.getInt("interested");
                        rel.logo = valueIsEqualsNull(jsonObject, "imageid") ? 0 : jsonObject.getLong("imageid");
                        rel.commentType = '4';
                    }
                    connResult.setResultObject(rel);
                } else {
                    connResult.setMessage(jsonObjectTotal.getString("failInfo"));
                }
            } catch (JSONException e) {
                DebugLog.w("JsonParseUtil", e.getMessage(), e);
                connResult = null;
            }
        }
        return connResult;
    }

    public static ConnResult<List<CityActivity>> getUniversityActivityList(int pageIndex, long schoolId) {
        final String REQUEST_URL = "/talent/schoolEvents?page=%s&schoolid=%s";
        String requestUrl = UrlUtil.createRequestUrl(REQUEST_URL, String.valueOf(pageIndex), String.valueOf(schoolId));
        // University and city activity lists share one parser, so both endpoints must return the
        // same item keys ("title", "begintime", "location", "cost" and so on).
        ConnResult<List<CityActivity>> activitiesList = getActivitiesList(requestUrl);
        return activitiesList;
    }

    /*
     * 同城活动列表
     */
    public static ConnResult<List<CityActivity>> getCityActivityList(int pageIndex) {
        final String REQUEST_URL = "/riversearch/cityevents?page=%s";
        String requestUrl = UrlUtil.createRequestUrl(REQUEST_URL, String.valueOf(pageIndex));
        return getActivitiesList(requestUrl);
    }

    /**
     * Parses any activity list response from an already built request URL. The null, error and
     * success rules are the same as in getCoolList.
     */
    public static ConnResult<List<CityActivity>> getActivitiesList(String requestUrl) {
        ConnResult<List<CityActivity>> connResult = null;
        String result_str = HttpUtil.getStringFromHttp(requestUrl, "utf-8");
        if (result_str != null) {
            DebugLog.i("JsonParseUtil", result_str);
            try {
                connResult = new ConnResult<List<CityActivity>>();
                JSONObject jsonObjectTotal = new JSONObject(result_str);
                connResult.setResultCode(jsonObjectTotal.getInt("result"));
                if (0 == connResult.getResultCode()) {
                    connResult.setTotalNum(jsonObjectTotal.getInt("totalRow"));
                    connResult.setTotalPage(jsonObjectTotal.getInt("totalPage"));
                    JSONArray resultArray = jsonObjectTotal.getJSONArray("resultInfo");
                    List<CityActivity> giftInfoList = new ArrayList<CityActivity>();
                    for (int i = 0; i < resultArray.length(); ++i) {
                        JSONObject jsonObject = resultArray.getJSONObject(i);
                        CityActivity rel = new CityActivity();

                        rel.id = valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getInt("id");
                        // The server's "title" is stored in content, and "nickname" goes to
                        // leaderName below. Keep these key-to-field pairs in step with
                        // getActivityDetail.
                        rel.content = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
                        rel.logo = valueIsEqualsNull(jsonObject, "logo") ? 0 : jsonObject.getLong("logo");
                        rel.time = valueIsEqualsNull(jsonObject, "begintime") ? "" : jsonObject.getString("begintime");
                        rel.address = valueIsEqualsNull(jsonObject, "location") ? "" : jsonObject.getString("location");
                        rel.price = valueIsEqualsNull(jsonObject, "cost") ? "" : jsonObject.getString("cost");
                        rel.source = valueIsEqualsNull(jsonObject, "source") ? "" : jsonObject.getString("source");
                        rel.leaderName = valueIsEqualsNull(jsonObject, "nickname") ? "" : jsonObject.getString("nickname");
                        rel.interestNum = valueIsEqualsNull(jsonObject, "interested") ? 0 : jsonObject.getInt("interested");
                        rel.joinNum = valueIsEqualsNull(jsonObject, "joinnumber") ? 0 : jsonObject.getInt("joinnumber");

                        giftInfoList.add(rel);

                    }
                    connResult.setResultObject(giftInfoList);
                    return connResult;
                } else {
                    connResult.setMessage(jsonObjectTotal.getString("failInfo"));
                }
            } catch (JSONException e) {
                DebugLog.w("JsonParseUtil", e.getMessage(), e);
                connResult = null;
            }
        }
        return connResult;
    }

    /**
     * University and city activity details share getActivityDetail. Only the path and parameter
     * name differ.
     */
    public static ConnResult<CityActivityDetail> getUniversityActivityDetail(long activityId) {
        final String REQUEST_URL = "/talent/schoolEventsDetail?eventid=%s";
        String requestUrl = UrlUtil.createRequestUrl(REQUEST_URL, String.valueOf(activityId));
        return getActivityDetail(requestUrl);
    }

    /**
     * 根据请求地址获取活动详情
     */
    public static ConnResult<CityActivityDetail> getActivityDetail(String requestUrl) {
        // The return value is null for a missing response or any parse failure. Otherwise it
        // carries the result code, with either the detail or the "failInfo" message.
        ConnResult<CityActivityDetail> connResult = null;
        String result_str = HttpUtil.getStringFromHttp(requestUrl, "utf-8");
        if (result_str != null) {
            DebugLog.i("JsonParseUtil", result_str);
            try {
                CityActivityDetail detail = null;
                connResult = new ConnResult<CityActivityDetail>();
                JSONObject jsonObjectTotal = new JSONObject(result_str);
                connResult.setResultCode(jsonObjectTotal.getInt("result"));
                if (0 == connResult.getResultCode()) {
                    detail = new CityActivityDetail();
                    // The activity header lives under "detail", while the article body and reading
                    // list sit beside it at the top level.
                    JSONObject jsonObject = jsonObjectTotal.getJSONObject("detail");
                    if (jsonObject != null) {
                        detail.id = valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getInt("id");
                        detail.content = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
                        detail.time = valueIsEqualsNull(jsonObject, "begintime") ? "" : jsonObject.getString("begintime");
                        detail.address = valueIsEqualsNull(jsonObject, "location") ? "" : jsonObject.getString("location");
                        detail.price = valueIsEqualsNull(jsonObject, "cost") ? "" : jsonObject.getString("cost");
                        detail.source = valueIsEqualsNull(jsonObject, "source") ? "" : jsonObject.getString("source");
                        detail.leaderName = valueIsEqualsNull(jsonObject, "nickname") ? "" : jsonObject.getString("nickname");

                        detail.interestNum = valueIsEqualsNull(jsonObject, "interested") ? 0 : jsonObject.getInt("interested");
                        detail.joinNum = valueIsEqualsNull(jsonObject, "joinnumber") ? 0 : jsonObject.getInt("joinnumber");
                    }

                    List<ArticleItem> articleItems = new ArrayList<ArticleItem>();
                    // "content" is fetched with getJSONArray, which throws when the key is absent.
                    // A detail response without it therefore makes the whole call return null
                    // instead of a detail with an empty article list.
                    JSONArray articlesArray = jsonObjectTotal.getJSONArray("content");
                    if (articlesArray != null) {
                        for (int i = 0; i < articlesArray.length(); i++) {
                            JSONObject articleJson = articlesArray.getJSONObject(i);
                            ArticleItem tempItem = new ArticleItem();
                            tempItem.setType(valueIsEqualsNull(articleJson, "type") ? 1 : articleJson.getInt("type"));
                            // setType must run before getIsImg, because getIsImg decides from the
                            // type just set whether "content" is read as an int image id or as
                            // text. A missing "type" falls back to 1.
                            if (tempItem.getIsImg())
                                tempItem.setImgId(valueIsEqualsNull(articleJson, "content") ? 0 : articleJson.getInt("content"));
                            else
                                tempItem.setText(valueIsEqualsNull(articleJson, "content") ? "" : articleJson.getString("content"));
                            articleItems.add(tempItem);
                        }
                        detail.articleItemList = articleItems;
                    }

                    // "readlist" is the only optional block here. The hasValue check keeps a
                    // response without it from throwing, so the detail is still returned with
                    // readingList left unset.
                    if(hasValue(jsonObjectTotal, "readlist")) {
                        JSONArray readingArray = valueIsEqualsNull(jsonObjectTotal, "readlist") ? null : jsonObjectTotal.getJSONArray("readlist");
                        if (readingArray != null) {
                            List<FurtherReading> readingList = new ArrayList<FurtherReading>();
                            for (int i = 0; i < readingArray.length(); i++) {
                                JSONObject jsonObjectTemp = readingArray.getJSONObject(i);
                                FurtherReading temp = new FurtherReading();
                                // Missing id and logo in further-reading entries default to 1, not
                                // the 0 used everywhere else in this class. Code that treats 0 as
                                // "no image" will not see these entries as empty.
                                temp.id = valueIsEqualsNull(jsonObjectTemp, "id") ? 1 : jsonObjectTemp.getInt("id");
                                temp.time = valueIsEqualsNull(jsonObjectTemp, "publishtime") ? "" : jsonObjectTemp.getString("publishtime");
                                temp.title = valueIsEqualsNull(jsonObjectTemp, "title") ? "" : jsonObjectTemp.getString("title");
                                temp.logoId = valueIsEqualsNull(jsonObjectTemp, "logo") ? 1 : jsonObjectTemp.getLong("logo");
                                readingList.add(temp);
                            }
                            detail.readingList = readingList;
                        }

                    }
                    connResult.setResultObject(detail);
                } else {
                    connResult.setMessage(jsonObjectTotal.getString("failInfo"));
                }
            } catch (JSONException e) {
                DebugLog.w("JsonParseUtil", e.getMessage(), e);
                connResult = null;
            }
        }
        return connResult;
    }

    /**
     * 根据同城活动id获取详情
     */
    public static ConnResult<CityActivityDetail> getCityActivityDetail(long activityId) {
        final String REQUEST_URL = "/riversearch/cityEventsDetail?cityevents=%s";
        String requestUrl = UrlUtil.createRequestUrl(REQUEST_URL, String.valueOf(activityId));
        return getActivityDetail(requestUrl);
    }

    /**
     * 获取 城市红人 店铺详情
     */
    public static ConnResult<ShoppingDetail> getShoppingDetailInfo(long sellerId) {
        // The seller id is sent as the "shop" parameter of the goods detail request.
        final String REQUEST_URL = "/fashion/goodsDetail?shop=%s";
        String shopping_url = UrlUtil.createRequestUrl(REQUEST_URL, String.valueOf(sellerId));
        String result_str = HttpUtil.getStringFromHttp(shopping_url, "utf-8");
        ConnResult<ShoppingDetail> connResult = null;
        if (result_str != null) {
            DebugLog.i("JsonParseUtil", result_str);
            try {
                JSONObject jsonObjectTotal = new JSONObject(result_str);
                connResult = new ConnResult<ShoppingDetail>();
                connResult.setResultCode(jsonObjectTotal.getInt("result"));
                if (0 == connResult.getResultCode()) {

                    JSONObject jsonObject = jsonObjectTotal.getJSONObject("detail");
                    ShoppingDetail shoppingDetail = new ShoppingDetail();
                    shoppingDetail.setId(valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getLong("id"));
                    shoppingDetail.setTitle(valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title"));
                    shoppingDetail.setSellerName(valueIsEqualsNull(jsonObject, "source") ? "" : jsonObject.getString("source"));
                    shoppingDetail.setPrice(valueIsEqualsNull(jsonObject, "price") ? "" : jsonObject.getString("price"));
                    shoppingDetail.setGoodcontent(valueIsEqualsNull(jsonObject, "content") ? "" : jsonObject.getString("content"));
                    shoppingDetail.setTime(valueIsEqualsNull(jsonObject, "publishtime") ? "" : jsonObject.getString("publishtime"));
                    shoppingDetail.setLinkto(valueIsEqualsNull(jsonObject, "link") ? "" : jsonObject.getString("link"));
                    shoppingDetail.setWorth(valueIsEqualsNull(jsonObject, "isworth") ? 0 : jsonObject.getInt("isworth"));
                    shoppingDetail.setNotworth(valueIsEqualsNull(jsonObject, "noworth") ? 0 : jsonObject.getInt("noworth"));
                    shoppingDetail.setLinkto(valueIsEqualsNull(jsonObject, "link") ? "" : jsonObject.getString("link"));
                    shoppingDetail.floatlayer = valueIsEqualsNull(jsonObject, "floatlayer") ? "" : jsonObject.getString("floatlayer");
                    shoppingDetail.goodLogo = valueIsEqualsNull(jsonObject, "logo") ? 0 : jsonObject.getInt("logo");

                    // "imagelist" is required on success. Without it the whole shop detail fails
                    // and null is returned. An empty array gives an empty imgList.
                    JSONArray shoppingImgs = jsonObjectTotal.getJSONArray("imagelist");
                    shoppingDetail.imgList = new ArrayList<Recommend>();

                    for (int i = 0; i < shoppingImgs.length(); i++) {
                        Recommend image = new Recommend();
                        JSONObject shopping = shoppingImgs.getJSONObject(i);
                        // Image ids are read with getLong like other logo ids, and missing values
                        // become 0.
                        image.id = valueIsEqualsNull(shopping, "id") ? 0 : shopping.getLong("id");
                        image.imgId = valueIsEqualsNull(shopping, "imageid") ? 0 : shopping.getLong("imageid");
                        shoppingDetail.imgList.add(image);
                    }

                    connResult.setResultObject(shoppingDetail);
                    return connResult;
                } else {
                    connResult.setMessage(jsonObjectTotal.getString("failInfo"));
                }
            } catch (JSONException e) {
                DebugLog.w("JsonParseUtil", e.getMessage(), e);
                connResult = null;
            }
        }
        return connResult;
    }

    /**
     * Loads the complete school list in one request, with no paging. The same null, error and
     * success rules apply as for the other list calls.
     */
    public static ConnResult<List<UniversityInfo>> getUniversityBaseInfos() {
        final String REQUEST_URL = "/talent/schoollist";
        String shopping_url = UrlUtil.createRequestUrl(REQUEST_URL);
        String result_str = HttpUtil.getStringFromHttp(shopping_url, "utf-8");
        ConnResult<List<UniversityInfo>> connResult = null;
        if (result_str != null) {
            DebugLog.i("JsonParseUtil", result_str);
            try {
                connResult = new ConnResult<List<UniversityInfo>>();
                JSONObject jsonObjectTotal = new JSONObject(result_str);
                connResult.setResultCode(jsonObjectTotal.getInt("result"));
                if (0 == connResult.getResultCode()) {

                    JSONArray array = jsonObjectTotal.getJSONArray("resultInfo");

                    List<UniversityInfo> universityList = new ArrayList<UniversityInfo>();
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        UniversityInfo rel = new UniversityInfo();

                        rel.id = valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getLong("id");
                        // The school name comes from the server's "title" key.
                        rel.name = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
                        rel.logoId = valueIsEqualsNull(jsonObject, "logo") ? 0 : jsonObject.getLong("logo");

                        universityList.add(rel);

                    }
                    connResult.setResultObject(universityList);
                    return connResult;
                } else {
                    connResult.setMessage(jsonObjectTotal.getString("failInfo"));
                }
            } catch (JSONException e) {
                DebugLog.w("JsonParseUtil", e.getMessage(), e);
                connResult = null;
            }
        }
        return connResult;
    }

}
