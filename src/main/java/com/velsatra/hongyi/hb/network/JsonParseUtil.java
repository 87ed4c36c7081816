/*
 * Builds request URLs for a content and member server, fetches each reply as UTF-8 text through
 * HttpUtil, and turns the JSON into bean objects for the app's screens. Most fetchers wrap the
 * outcome in a ConnResult. It is null when no reply arrived or the JSON could not be read.
 * Otherwise it holds the server's "result" code: on code 0 it also holds the parsed object and,
 * for paged lists, totalRow and totalPage; on failure it usually holds "failInfo" as its message.
 * A few methods instead report through an Android Handler using small integer "what" codes, or
 * return a plain int, long or boolean. Most optional fields go through valueIsEqualsNull, so an
 * absent key or a JSON null becomes a default such as 0, -1, "" or "游客".
 */
package com.velsatra.hongyi.hb.network;

import android.os.Handler;
import android.os.Message;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.chusmart.UniversityDetail;
import com.velsatra.hongyi.hb.bean.chusmart.UniversityInfo;
import com.velsatra.hongyi.hb.bean.common.AreaItem;
import com.velsatra.hongyi.hb.bean.common.Banner;
import com.velsatra.hongyi.hb.bean.common.StyleCode;
import com.velsatra.hongyi.hb.bean.common.StyleCodeList;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.ArticleDetail;
import com.velsatra.hongyi.hb.bean.detail.ArticleItem;
import com.velsatra.hongyi.hb.bean.detail.CityActivityDetail;
import com.velsatra.hongyi.hb.bean.detail.Comment;
import com.velsatra.hongyi.hb.bean.detail.CommentChild;
import com.velsatra.hongyi.hb.bean.detail.CouponDetail;
import com.velsatra.hongyi.hb.bean.detail.FurtherReading;
import com.velsatra.hongyi.hb.bean.detail.NearbyDetail;
import com.velsatra.hongyi.hb.bean.detail.SceneryNews;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.bean.detail.ScenerySpotDetail;
import com.velsatra.hongyi.hb.bean.detail.SellerComment;
import com.velsatra.hongyi.hb.bean.detail.ShoppingDetail;
import com.velsatra.hongyi.hb.bean.detail.Vote;
import com.velsatra.hongyi.hb.bean.life.CityActivity;
import com.velsatra.hongyi.hb.bean.life.Coupon;
import com.velsatra.hongyi.hb.bean.life.CouponSeller;
import com.velsatra.hongyi.hb.bean.life.FunnyThing;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.bean.life.NearbyOverview;
import com.velsatra.hongyi.hb.bean.life.Recommend;
import com.velsatra.hongyi.hb.bean.life.ScenerySpot;
import com.velsatra.hongyi.hb.bean.life.ShoppingInfo;
import com.velsatra.hongyi.hb.bean.media.MediaDetail;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.bean.user.CollectArticle;
import com.velsatra.hongyi.hb.bean.user.MyCommentAndReply;
import com.velsatra.hongyi.hb.bean.user.MyMessage;
import com.velsatra.hongyi.hb.bean.user.TaskInfo;
import com.velsatra.hongyi.hb.bean.user.TrendsInfo;
import com.velsatra.hongyi.hb.bean.user.UserGrowDetail;
import com.velsatra.hongyi.hb.push.PushConfig;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers that parse login data, user growth and experience data, and lists of columns,
 * areas, banners, style codes and articles from server responses, and that pass results
 * back through a Handler.
 */
public class JsonParseUtil {

/**
 * Log tag passed by the first few methods. Later methods pass the literal "JsonParseUtil" or
 * JsonParseUtil.class.getSimpleName(), and both give the same text, so every log line from this
 * class shares one tag.
 */
private static final String TAG = "JsonParseUtil";
/**
 * Zero, the value that many of the parsers below store when an id field is absent or null.
 */
public static final long INVALID_ID = 0;

    // 解析登录返回信息
    public static void jsonParseLoginInfo(Handler hanlder, UserInfo userInfo, String resultValue) {
        // Blank input sends nothing to the handler, so a caller that waits for a message gets
        // none. Otherwise the handler receives code 1 for a parsed login, code 2 with the server's
        // failInfo text as obj, or code 3 with the parse_error string resource id as obj.
        if (!StringUtil.isNull(resultValue)) {
            try {
                JSONObject jsonObject = new JSONObject(resultValue);
                // "result" is read as a string and then parsed, so both a numeric code and a
                // quoted one are accepted. Non-numeric text throws NumberFormatException, and the
                // catch of Exception below turns that into message 3.
                int jResult = Integer.parseInt(jsonObject.getString("result"));// 获取到结果   成功返回 0
                if (jResult == 0) {
                    // These fields use the strict getters without null checks, so any missing key
                    // throws. Every read comes before the first setter, so such a failure leaves
                    // userInfo exactly as it was and only posts code 3.
                    long id = jsonObject.getLong("id");
                    String userName = jsonObject.getString("account");
                    String email = jsonObject.getString("email");
                    String telNumber = jsonObject.getString("phonenumber");
                    String iconUrl = jsonObject.getString("logo");
                    int cmoney = jsonObject.getInt("cmoney");
                    int grade = jsonObject.getInt("grade");
                    int experience = jsonObject.getInt("experience");
                    String issend = jsonObject.getString("issend");
                    String isread = jsonObject.getString("isread");
                    String nickname = jsonObject.getString("nickname");
                    String sex = jsonObject.getString("sex");
                    userInfo.setId(id);
                    userInfo.setUsername(userName);
                    userInfo.setEmail(email);
                    userInfo.setGrade(grade);
                    userInfo.setCmoney(cmoney);
                    userInfo.setIsread(isread);
                    userInfo.setIssend(issend);
                    userInfo.setExperience(experience);
                    userInfo.setPhoneNumber(telNumber);
                    // When StringUtil.isNull reports the nickname as blank, "" is stored instead
                    // of the raw value.
                    userInfo.setUserNickName(StringUtil.isNull(nickname) ? "" : nickname);
                    userInfo.setSex(sex);
                    // The logo value must be numeric text, because Long.parseLong throws on
                    // anything else. This parse runs after the setters above, so in that case the
                    // other user fields are already updated while the handler still receives code
                    // 3.
                    if (iconUrl != "null")
                        userInfo.setImageId(Long.parseLong(iconUrl));
                    // Success is posted before the push binding starts. The handler can therefore
                    // run its code-1 work on its own looper while bindPushClientId is still making
                    // its own blocking request on this thread.
                    sendMsgToHandler(hanlder, 1);
                    // bindPushClientId reads the shared UserInfo.getUserInfo() instance, not the
                    // userInfo argument. The binding therefore uses whatever username that shared
                    // object holds.
                    bindPushClientId();
                } else {
                    // getString throws when failInfo is absent. That exception lands in the catch,
                    // so a server failure without failInfo reaches the handler as code 3 instead
                    // of code 2.
                    sendMsgToHandler(hanlder, 2, jsonObject.getString("failInfo"));
                }
            } catch (Exception e) {
                DebugLog.e(TAG, e.toString());
                // obj carries the resource id as a boxed Integer, not the resolved text, so the
                // receiver must look the string up itself.
                sendMsgToHandler(hanlder, 3, R.string.parse_error);
            }
        }
    }

    /**
     * Builds a fresh Message holding both the code and the payload and queues it on the handler.
     * The handler must be non-null, because sendMessage is called on it directly.
     */
    public static void sendMsgToHandler(Handler hanlder, int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        hanlder.sendMessage(message);
    }

    /**
     * Same as the overload above but leaves obj null, for codes that carry no payload, such as
     * success or empty data.
     */
    public static void sendMsgToHandler(Handler hanlder, int what) {
        Message message = new Message();
        message.what = what;
        hanlder.sendMessage(message);
    }

    // 获取用户经验信息
    public static boolean getUserExperienceInfo(UserInfo userInfo) {
        // Returns true only when the server answered with result 0. No reply, any other code, or a
        // JSON error all give false.
        boolean flag = false;
        // The numeric member id goes into the query as text: id 42 gives mid=42.
        String url = UrlUtil.createRequestUrl("/member/grade?mid=%s", String.valueOf(userInfo.getId()));
        String result = HttpUtil.getStringFromHttp(url, "utf-8");
        if (result != null) {
            DebugLog.i(TAG, result);
            try {
                // This ConnResult only holds the code for the comparison below and is never
                // returned.
                ConnResult<?> resultObj = new ConnResult<Object>();
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("result");
                resultObj.setResultCode(code);
                if (resultObj.getResultCode() == 0) {
                	boolean isNull = valueIsEqualsNull(jsonObject, "grade");
                    // A missing or null grade is stored as -1 rather than the 0 default used in
                    // most other parsers, and gap below does the same for the needed experience.
                    userInfo.setGrade(isNull ? -1 : jsonObject.getInt("grade"));
                    boolean isNull2 = valueIsEqualsNull(jsonObject, "gap");
                    userInfo.setNeedExperience(isNull2 ? -1 : jsonObject.getInt("gap"));
                	flag = true;
                } else {
                	flag = false;
                }
            } catch (JSONException e) {
            	flag = false;
                DebugLog.w(TAG, e.getMessage(), e);
            }
        }
		return flag;
    }


    // 获取用户成长信息
    public static ConnResult<UserGrowDetail> getUserGrowInfo(UserInfo userInfo) {
        // The username is encoded with the one-argument URLEncoder.encode. String.valueOf turns a
        // null username into the text "null" before encoding, so the request is still sent.
        String url = UrlUtil.createRequestUrl("/member/updetail?account=%s", URLEncoder.encode(String
                .valueOf(userInfo.getUsername())));
        String result = HttpUtil.getStringFromHttp(url, "utf-8");
        // Stays null when there is no reply or the JSON cannot be read, so callers must test for
        // null before reading the code.
        ConnResult<UserGrowDetail> resultObj = null;
        if (result != null) {
            DebugLog.i(TAG, result);
            try {
                resultObj = new ConnResult<UserGrowDetail>();
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("result");
                resultObj.setResultCode(code);
                if (resultObj.getResultCode() == 0) {
                    UserGrowDetail info = new UserGrowDetail();
                    boolean isNull = valueIsEqualsNull(jsonObject, "gap");
                    // Each growth figure falls back to 0 when its key is absent or null. A value
                    // that getInt cannot convert throws JSONException, and the method then returns
                    // null.
                    info.gap = isNull ? 0 : jsonObject.getInt("gap");
                    boolean isNull2 = valueIsEqualsNull(jsonObject, "experience");
                    info.experience = isNull2 ? 0 : jsonObject.getInt("experience");
                    boolean isNull3 = valueIsEqualsNull(jsonObject, "gapday");
                    info.gapday = isNull3 ? 0 : jsonObject.getInt("gapday");
                    boolean isNull4 = valueIsEqualsNull(jsonObject, "weekexperience");
                    info.weekexperience = isNull4 ? 0 : jsonObject.getInt("weekexperience");
                    boolean isNull5= valueIsEqualsNull(jsonObject, "changerank");
                    info.changerank = isNull5 ? 0 : jsonObject.getInt("changerank");
                    boolean isNull6= valueIsEqualsNull(jsonObject, "percent");
                    info.percent = isNull6 ? 0 : jsonObject.getInt("percent");
                    boolean isNull7= valueIsEqualsNull(jsonObject, "alreadyrate");
                    info.alreadyrate = isNull7 ? 0: jsonObject.getInt("alreadyrate");
                    resultObj.setResultObject(info);
                }
            } catch (JSONException e) {
                DebugLog.w(TAG, e.getMessage(), e);
                resultObj = null;
            }
        }
        return resultObj;
    }

    /**
     * Parses a string the caller already fetched instead of making a request. Blank input and any
     * nonzero result code both return null.
     */
    public static List<NaviColumn> getLeftColumns(String jsonString) {
        List<NaviColumn> list = null;
        if (!StringUtil.isNull(jsonString)) {
            DebugLog.i(TAG, jsonString);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                int code = jsonObject.getInt("result");
                if (code != 0) {
                    return null;
                }
                // The list exists before the loop starts. A JSON error part way through is only
                // logged, so the method returns the columns parsed so far rather than null, unlike
                // the ConnResult methods.
                list = new ArrayList<NaviColumn>();
                JSONArray resultInfo = jsonObject.getJSONArray("resultInfo");
                for (int i = 0; i < resultInfo.length(); i++) {
                    JSONObject jObj = resultInfo.getJSONObject(i);
                    NaviColumn item = new NaviColumn();
                    boolean itemIsNull1 = valueIsEqualsNull(jObj, "id");
                    // Every column field falls back to 0 or "" when its key is absent or null.
                    // Only the container keys "result" and "resultInfo" are required.
                    item.setId(itemIsNull1 ? 0 : jObj.getInt("id"));
                    boolean itemIsNull2 = valueIsEqualsNull(jObj, "name");
                    item.setName(itemIsNull2 ? "" : jObj.getString("name"));
                    boolean itemIsNull3 = valueIsEqualsNull(jObj, "logo");
                    item.setLogoId(itemIsNull3 ? 0 : jObj.getLong("logo"));
                    boolean itemIsNull4 = valueIsEqualsNull(jObj, "level");
                    item.setLevel(itemIsNull4 ? 0 : jObj.getInt("level"));
                    boolean itemIsNull5= valueIsEqualsNull(jObj, "parentid");
                    item.setParentId(itemIsNull5 ? 0 : jObj.getInt("parentid"));
                    list.add(item);
                }
            } catch (JSONException e) {
                DebugLog.w(TAG, e.getMessage(), e);
            }
        }
        return list;
    }

    public static ConnResult<List<NaviColumn>> getInformationColumns(int parentId) {
        // Requests the child columns of parentId from querycolumn. parentId 3 gives cid=3.
        String url = UrlUtil.createRequestUrl("/common/querycolumn?cid=%s", String.valueOf(parentId));
        String result = HttpUtil.getStringFromHttp(url, "utf-8");
        ConnResult<List<NaviColumn>> resultObj = null;
        if (result != null) {
            DebugLog.i(TAG, result);
            try {
                resultObj = new ConnResult<List<NaviColumn>>();
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("result");
                resultObj.setResultCode(code);
                if (resultObj.getResultCode() == 0) {
                    JSONArray resultInfo = jsonObject.getJSONArray("resultInfo");
                    List<NaviColumn> arrayList = new ArrayList<NaviColumn>();
                    for (int i = 0; i < resultInfo.length(); i++) {
                        JSONObject jObj = resultInfo.getJSONObject(i);
                        NaviColumn item = new NaviColumn();
                        boolean itemIsNull1 = valueIsEqualsNull(jObj, "id");
                        item.setId(itemIsNull1 ? 0 : jObj.getInt("id"));
                        boolean itemIsNull2 = valueIsEqualsNull(jObj, "name");
                        item.setName(itemIsNull2 ? "" : jObj.getString("name"));
                        boolean itemIsNull3 = valueIsEqualsNull(jObj, "logo");
                        item.setLogoId(itemIsNull3 ? 0 : jObj.getLong("logo"));
                        boolean itemIsNull4 = valueIsEqualsNull(jObj, "level");
                        item.setLevel(itemIsNull4 ? 0 : jObj.getInt("level"));
                        boolean itemIsNull5= valueIsEqualsNull(jObj, "parentid");
                        item.setParentId(itemIsNull5 ? 0 : jObj.getInt("parentid"));
                        arrayList.add(item);
                    }
                    // Sorting uses NaviColumn's own compareTo, so the order the server sent is not
                    // kept.
                    Collections.sort(arrayList);
                    resultObj.setResultObject(arrayList);
                } else if (resultObj.getResultCode() == 1) {
                    resultObj.setMessage(jsonObject.getString("failInfo"));
                }
            } catch (JSONException e) {
                DebugLog.w(TAG, e.getMessage(), e);
                resultObj = null;
            }
        }
        return resultObj;
    }

    public static ConnResult<List<AreaItem>> getAreaList(int paraentId) {
        // Requests the sub-areas of paraentId from queryarea.
        String url = UrlUtil.createRequestUrl("/common/queryarea?area=%s", String.valueOf(paraentId));
        String result = HttpUtil.getStringFromHttp(url, "utf-8");
        ConnResult<List<AreaItem>> resultObj = null;
        if (result != null) {
            DebugLog.i(TAG, result);
            try {
                resultObj = new ConnResult<List<AreaItem>>();
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("result");
                resultObj.setResultCode(code);
                if (resultObj.getResultCode() == 0) {
                    JSONArray resultInfo = jsonObject.getJSONArray("resultInfo");
                    List<AreaItem> arrayList = new ArrayList<AreaItem>();
                    for (int i = 0; i < resultInfo.length(); i++) {
                        JSONObject jObj = resultInfo.getJSONObject(i);
                        AreaItem item = new AreaItem();
                        boolean itemIsNull1 = valueIsEqualsNull(jObj, "id");
                        item.id = itemIsNull1 ? 0 : jObj.getInt("id");
                        boolean itemIsNull2 = valueIsEqualsNull(jObj, "areaname");
                        item.name = itemIsNull2 ? "" : jObj.getString("areaname");
                        boolean itemIsNull4 = valueIsEqualsNull(jObj, "arealevel");
                        item.level = itemIsNull4 ? 0 : jObj.getInt("arealevel");
                        boolean itemIsNull5= valueIsEqualsNull(jObj, "parentid");
                        item.parentId = itemIsNull5 ? 0 : jObj.getInt("parentid");
                        arrayList.add(item);
                    }
                    // 首项为"全部区域",使用父区域的 id
                    AreaItem allAreaItem = new AreaItem();
                    // With paraentId 12 and server areas 31 and 32, the returned ids are 12, 31,
                    // 32 in that order. The added item's level and parentId are left as AreaItem
                    // sets them on construction.
                    allAreaItem.id = paraentId;
                    allAreaItem.name = "全部区域";
                    arrayList.add(0, allAreaItem);
                    resultObj.setResultObject(arrayList);
                } else if (resultObj.getResultCode() == 1) {
                    resultObj.setMessage(jsonObject.getString("failInfo"));
                }
            } catch (JSONException e) {
                DebugLog.w(TAG, e.getMessage(), e);
                resultObj = null;
            }
        }
        return resultObj;
    }

	public static ConnResult<List<Banner>> getBannerList(long columnid, int type) {
		// columnid and type are both sent as plain numbers. columnid 7 with type 2 gives
		// columnid=7&type=2.
		String url = UrlUtil.createRequestUrl(
				"/common/querybanner?columnid=%s&type=%s",
				String.valueOf(columnid), String.valueOf(type));
		String result = HttpUtil.getStringFromHttp(url, "utf-8");
		ConnResult<List<Banner>> resultObj = null;
		if (result != null) {
			DebugLog.i(TAG, result);
			try {
				resultObj = new ConnResult<List<Banner>>();
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("result");
				resultObj.setResultCode(code);
				if (resultObj.getResultCode() == 0) {
					JSONArray resultInfo = jsonObject.getJSONArray("resultInfo");
					List<Banner> arrayList = new ArrayList<Banner>();
					for (int i = 0; i < resultInfo.length(); i++) {
						JSONObject jObj = resultInfo.getJSONObject(i);
						Banner item = new Banner();

						boolean itemIsNull1 = valueIsEqualsNull(jObj, "id");
						// id, imageid, informationid and columnid are read as longs and type as an
						// int. Each falls back to 0 when absent or null.
						item.id = itemIsNull1 ? 0 : jObj.getLong("id");

						boolean itemIsNull2 = valueIsEqualsNull(jObj, "imageid");
						item.imgId = itemIsNull2 ? 0 : jObj.getLong("imageid");

						boolean itemIsNull3 = valueIsEqualsNull(jObj,
								"informationid");
						item.informationId = itemIsNull3 ? 0 : jObj
								.getLong("informationid");

						boolean itemIsNull4 = valueIsEqualsNull(jObj,
								"columnid");
						item.columnId = itemIsNull4 ? 0 : jObj.getLong("columnid");

						boolean itemIsNull5 = valueIsEqualsNull(jObj, "type");
						item.type = itemIsNull5 ? 0 : jObj.getInt("type");

						boolean isNull = valueIsEqualsNull(jObj, "descript");
						// The server's descript field becomes the banner's info text.
						item.info = isNull ? "" : jObj.getString("descript");

						arrayList.add(item);

					}

					resultObj.setResultObject(arrayList);

				} else if (resultObj.getResultCode() == 1) {
					resultObj.setMessage(jsonObject.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w(TAG, e.getMessage(), e);
				resultObj = null;
			}
		}
		return resultObj;
	}

    public static ConnResult<StyleCodeList> getCodeList() {
        // One request returns three code lists: seller styles, scores and natures.
        String url = UrlUtil.createRequestUrl("/goodguy/codelist");
        String result = HttpUtil.getStringFromHttp(url, "utf-8");
        ConnResult<StyleCodeList> resultObj = null;
        if (result != null) {
            DebugLog.i(TAG, result);
            try {
                resultObj = new ConnResult<StyleCodeList>();
                StyleCodeList list = new StyleCodeList();
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("result");
                resultObj.setResultCode(code);
                if (resultObj.getResultCode() == 0) {
                    // 每个列表的首项为"全部"
                    StyleCode firstStyleCode = new StyleCode();
                    firstStyleCode.name = "全部";
                    firstStyleCode.code = "";
                    // All three arrays are required. If any one is missing, getJSONArray throws,
                    // and the whole result becomes null even when the earlier lists parsed.
                    JSONArray resultInfo1 = jsonObject.getJSONArray("sellerstylelist");
                    List<StyleCode> arrayList1 = new ArrayList<StyleCode>();
                    for (int i = 0; i < resultInfo1.length(); i++) {
                        JSONObject jObj = resultInfo1.getJSONObject(i);
                        StyleCode item = new StyleCode();
                        boolean itemIsNull1= valueIsEqualsNull(jObj, "code");
                        item.code = itemIsNull1 ? "" : jObj.getString("code");
                        boolean itemIsNull2= valueIsEqualsNull(jObj, "name");
                        item.name = itemIsNull2 ? "" : jObj.getString("name");
                        boolean itemIsNull3 = valueIsEqualsNull(jObj, "type");
                        item.type = itemIsNull3 ? "" : jObj.getString("type");
                        arrayList1.add(item);
                    }
                    // Inserted only after parsing, so it always comes first: server items A, B
                    // become 全部, A, B.
                    arrayList1.add(0, firstStyleCode);
                    list.styleList = arrayList1;
                    JSONArray resultInfo2 = jsonObject.getJSONArray("scorelist");
                    List<StyleCode> arrayList2 = new ArrayList<StyleCode>();
                    for (int i = 0; i < resultInfo2.length(); i++) {
                        JSONObject jObj = resultInfo2.getJSONObject(i);
                        StyleCode item = new StyleCode();
                        boolean itemIsNull1= valueIsEqualsNull(jObj, "code");
                        item.code = itemIsNull1 ? "" : jObj.getString("code");
                        boolean itemIsNull2 = valueIsEqualsNull(jObj, "name");
                        item.name = itemIsNull2 ? "" : jObj.getString("name");
                        boolean itemIsNull3= valueIsEqualsNull(jObj, "type");
                        item.type = itemIsNull3 ? "" : jObj.getString("type");
                        arrayList2.add(item);
                    }
                    arrayList2.add(0, firstStyleCode);
                    list.scoreList = arrayList2;
                    JSONArray resultInfo3 = jsonObject.getJSONArray("naturelist");
                    List<StyleCode> arrayList3 = new ArrayList<StyleCode>();
                    for (int i = 0; i < resultInfo3.length(); i++) {
                        JSONObject jObj = resultInfo3.getJSONObject(i);
                        StyleCode item = new StyleCode();
                        boolean itemIsNull1= valueIsEqualsNull(jObj, "code");
                        item.code = itemIsNull1 ? "" : jObj.getString("code");
                        boolean itemIsNull2 = valueIsEqualsNull(jObj, "name");
                        item.name = itemIsNull2 ? "" : jObj.getString("name");
                        boolean itemIsNull3= valueIsEqualsNull(jObj, "type");
                        item.type = itemIsNull3 ? "" : jObj.getString("type");
                        arrayList3.add(item);
                    }
                    arrayList3.add(0, firstStyleCode);
                    list.natureList = arrayList3;
                    resultObj.setResultObject(list);
                } else if (resultObj.getResultCode() == 1) {
                    resultObj.setMessage(jsonObject.getString("failInfo"));
                }
            } catch (JSONException e) {
                DebugLog.w(TAG, e.getMessage(), e);
                resultObj = null;
            }
        }
        return resultObj;
	}

    public static ConnResult<List<InformationArticle>> getInformationArticles(long columnId, int pageIndex) {
        // Requests one page of a column, tagged with the shared current user's account. If no user
        // has logged in, that account name must still be non-null for URLEncoder.encode.
        String url = UrlUtil.createRequestUrl("/common/informationlist?columnid=%s&page=%s&account=%s",
                String.valueOf(columnId), String.valueOf(pageIndex), URLEncoder.encode(UserInfo.getUserInfo()
                        .getUsername()), "utf-8");

        String result = HttpUtil.getStringFromHttp(url, "utf-8");
        ConnResult<List<InformationArticle>> resultObj = null;
        if (result != null) {
            DebugLog.i(TAG, result);
            try {
                resultObj = new ConnResult<List<InformationArticle>>();
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("result");
                resultObj.setResultCode(code);
                if (resultObj.getResultCode() == 0) {
					// totalRow and totalPage are read with strict getters. A code-0 reply without
					// paging fields therefore makes the whole call return null.
					int totalCount = jsonObject.getInt("totalRow");
					resultObj.setTotalNum(totalCount);
					int totalPage = jsonObject.getInt("totalPage");
					resultObj.setTotalPage(totalPage);

					JSONArray resultInfo = jsonObject.getJSONArray("resultInfo");
					List<InformationArticle> arrayList = new ArrayList<InformationArticle>();
					for (int i = 0; i < resultInfo.length(); i++) {
						JSONObject jObj = resultInfo.getJSONObject(i);
						InformationArticle item = new InformationArticle();
						boolean itemIsNull1 = valueIsEqualsNull(jObj, "id");
						item.setId(itemIsNull1 ? 0 : jObj.getLong("id"));
						boolean itemIsNull2 = valueIsEqualsNull(jObj, "title");
						item.setTitle(itemIsNull2 ? "" : jObj.getString("title"));
						boolean itemIsNull3 = valueIsEqualsNull(jObj, "logo");
						item.setLogoId(itemIsNull3 ? 0 : jObj.getLong("logo"));
						boolean itemIsNull4 = valueIsEqualsNull(jObj, "columnid");
						item.setColumnId(itemIsNull4 ? 0 : jObj.getInt("columnid"));
						boolean itemIsNull5 = valueIsEqualsNull(jObj, "descript");
						item.setSubTitle(itemIsNull5 ? "" : jObj.getString("descript"));
						boolean itemIsNull6 = valueIsEqualsNull(jObj, "author");
						item.setAuthor(itemIsNull6 ? "" : jObj.getString("author"));
						boolean itemIsNull7= valueIsEqualsNull(jObj, "publishtime");
						item.setTime(itemIsNull7 ? "" : jObj.getString("publishtime"));
						boolean itemIsNull = valueIsEqualsNull(jObj, "appraisemount");
						item.setCommentCount(itemIsNull ? 0 : jObj.getInt("appraisemount"));
						arrayList.add(item);
					}
					// The page is reordered by InformationArticle's own compareTo after parsing.
					Collections.sort(arrayList);
					resultObj.setResultObject(arrayList);
				} else if (resultObj.getResultCode() == 1) {
					resultObj.setMessage(jsonObject.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w(TAG, e.getMessage(), e);
				resultObj = null;
			}
		}
		return resultObj;
	}

	public static ConnResult<List<ShoppingInfo>> getShoppingList(int page, String type) {
		// Returns null when there is no reply, when the JSON cannot be read, or when the type text
		// cannot be encoded.
		String url = null;
		ConnResult<List<ShoppingInfo>> connResult = null;
		try {
			// The two-argument URLEncoder.encode declares UnsupportedEncodingException. The outer
			// catch below only logs it, so connResult stays null.
			url = UrlUtil.createRequestUrl("/fashion/goodslist?page=%s&type=%s", String.valueOf(page), URLEncoder.encode(type, "utf-8"));

			String result_str = HttpUtil.getStringFromHttp(url, "utf-8");

			if (result_str != null) {
				DebugLog.i("JsonParseUtil", result_str);
				try {
					connResult = new ConnResult<List<ShoppingInfo>>();
					JSONObject result = new JSONObject(result_str);
					connResult.setResultCode(result.getInt("result"));

					if (connResult.getResultCode() == 0) {
						connResult.setTotalNum(result.getInt("totalRow"));
						connResult.setTotalPage(result.getInt("totalPage"));
						JSONArray infoArray = result.getJSONArray("resultInfo");
						ShoppingInfo shopping;
						List<ShoppingInfo> shoppingList = new ArrayList<ShoppingInfo>();
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject jsonObject = infoArray.getJSONObject(i);
							shopping = new ShoppingInfo();
							shopping.setId(valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getLong("id"));
							shopping.setSellerName(valueIsEqualsNull(jsonObject, "source") ? "" : jsonObject.getString("source"));
							shopping.setLogoId(valueIsEqualsNull(jsonObject, "logo") ? 0 : jsonObject.getLong("logo"));
							shopping.setGoodDisc(valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title"));
							// The floatlayer text is stored as the price, and isworth becomes the
							// like ("zan") count.
							shopping.setPrice(valueIsEqualsNull(jsonObject, "floatlayer") ? "" : jsonObject.getString("floatlayer"));
							shopping.setZanNum(valueIsEqualsNull(jsonObject, "isworth") ? 0 : jsonObject.getInt("isworth"));
							shoppingList.add(shopping);
						}
						connResult.setResultObject(shoppingList);
					}else if (connResult.getResultCode() == 1) {
						connResult.setMessage(result.getString("failInfo"));
					}
				} catch (JSONException e) {
					DebugLog.w("JsonParseUtil", e.getMessage(), e);
					connResult = null;
				}
			}
		}catch (UnsupportedEncodingException ex){
			DebugLog.e("error", ex.getMessage());
		}


		return connResult;
	}


	/**
	 *  getCouponBrandList                获取好券品牌列表
	 *
	 *	//@doc.request        参数：
	 *	{
	 *		int     page -1 当前页码
	 *	}
	 */
	public static ConnResult<List<CouponSeller>> getCouponBrandList(int page){
		String url = null;
		ConnResult<List<CouponSeller>> connResult = null;
		// Only the page number is sent. Pages are numbered as the server numbers them, and this
		// method does not adjust them.
		url = UrlUtil.createRequestUrl("/goodguy/cuponBrand?page=%s", String.valueOf(page));
		String result_str = HttpUtil.getStringFromHttp(url, "utf-8");

		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			try {
				connResult = new ConnResult<List<CouponSeller>>();
				JSONObject result = new JSONObject(result_str);
				connResult.setResultCode(result.getInt("result"));
				if (connResult.getResultCode() == 0) {
					connResult.setTotalNum(result.getInt("totalRow"));
					connResult.setTotalPage(result.getInt("totalPage"));
					JSONArray infoArray = result.getJSONArray("resultInfo");
					CouponSeller couponSeller;
					List<CouponSeller> couponSellerList = new ArrayList<CouponSeller>();
					for (int i = 0; i < infoArray.length(); i++){
						JSONObject jsonObject = infoArray.getJSONObject(i);
						couponSeller = new CouponSeller();
						couponSeller.sellerId = valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getLong("id");
						couponSeller.sellerLogo = valueIsEqualsNull(jsonObject, "logo") ? 0 : jsonObject.getLong("logo");
						couponSeller.num = valueIsEqualsNull(jsonObject, "precount") ? 0 : jsonObject.getInt("precount");
						couponSeller.seller = valueIsEqualsNull(jsonObject, "name") ? "" : jsonObject.getString("name");
						// For brands, descript is stored in sellerAddress. The seller list below
						// fills the same field from address instead.
						couponSeller.sellerAddress = valueIsEqualsNull(jsonObject, "descript") ? "" : jsonObject.getString("descript");
						couponSellerList.add(couponSeller);
					}
					connResult.setResultObject(couponSellerList);
				}else if (connResult.getResultCode() == 1) {
					connResult.setMessage(result.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
				connResult = null;
			}
		}
		return connResult;
	}

	/**
	 * getCouponSellerList  根据地区id获取卖家列表
	 *
	 *	//@doc.request        参数：
	 *	{
	 *		int     area -1 地区id
	 *		int     page -1 当前页码
	 *	}
	 */
	public static ConnResult<List<CouponSeller>> getCouponSellerList(int area, int page){
		String url = null;
		ConnResult<List<CouponSeller>> connResult = null;
		// Area id and page number are both sent as plain numbers. Area 5, page 2 gives
		// area=5&page=2.
		url = UrlUtil.createRequestUrl("/goodguy/cuponSeller?area=%s&page=%s", String.valueOf(area),String.valueOf(page));
		String result_str = HttpUtil.getStringFromHttp(url, "utf-8");

		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			try {
				connResult = new ConnResult<List<CouponSeller>>();
				JSONObject result = new JSONObject(result_str);
				connResult.setResultCode(result.getInt("result"));
				if (connResult.getResultCode() == 0) {
					connResult.setTotalNum(result.getInt("totalRow"));
					connResult.setTotalPage(result.getInt("totalPage"));
					JSONArray infoArray = result.getJSONArray("resultInfo");
					CouponSeller couponSeller;
					List<CouponSeller> couponSellerList = new ArrayList<>();
					for (int i = 0; i < infoArray.length(); i++){
						JSONObject jsonObject = infoArray.getJSONObject(i);
						couponSeller = new CouponSeller();
						couponSeller.sellerId = valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getLong("id");
						couponSeller.sellerLogo = valueIsEqualsNull(jsonObject, "logo") ? 0 : jsonObject.getLong("logo");
						couponSeller.num = valueIsEqualsNull(jsonObject, "precount") ? 0 : jsonObject.getInt("precount");
						couponSeller.seller = valueIsEqualsNull(jsonObject, "name") ? "" : jsonObject.getString("name");
						// Same shape as the brand list, except that the address key fills
						// sellerAddress.
						couponSeller.sellerAddress = valueIsEqualsNull(jsonObject, "address") ? "" : jsonObject.getString("address");
						couponSellerList.add(couponSeller);
					}
					connResult.setResultObject(couponSellerList);
				}else if (connResult.getResultCode() == 1) {
					connResult.setMessage(result.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
				connResult = null;
			}
		}

		return connResult;
	}

	public static ConnResult<List<Coupon>> getCouponListByBrand(long brandId, String brand) {
		String url = null;
		// The brand list and the seller list share getCouponListBase. Only the endpoint and its id
		// parameter differ.
		url = UrlUtil.createRequestUrl("/goodguy/cuponBrandList?brandid=%s", String.valueOf(brandId));
		return getCouponListBase(url, brand);
	}

	public static ConnResult<List<Coupon>> getCouponListBySeller(long sellerId, String sellerName) {
		String url = null;
		// Sends the seller id as sid to the cuponList endpoint, then parses with the same code as
		// the brand variant.
		url = UrlUtil.createRequestUrl("/goodguy/cuponList?sid=%s", String.valueOf(sellerId));
		return getCouponListBase(url, sellerName);
	}

	public static ConnResult<List<Coupon>> getCouponListBase(String url, String sellerName){
		ConnResult<List<Coupon>> connResult = null;
		String result_str = HttpUtil.getStringFromHttp(url, "utf-8");

		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			try {
				connResult = new ConnResult<List<Coupon>>();
				JSONObject result = new JSONObject(result_str);
				connResult.setResultCode(result.getInt("result"));
				// Coupon lists carry no paging fields, so totalNum and totalPage keep their
				// ConnResult defaults.
				if (connResult.getResultCode() == 0) {
					JSONArray infoArray = result.getJSONArray("resultInfo");
					Coupon coupon;
					List<Coupon> couponList = new ArrayList<Coupon>();
					for (int i = 0; i < infoArray.length(); i++){
						JSONObject jsonObject = infoArray.getJSONObject(i);
						coupon = new Coupon();
						coupon.name = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
						// id is read as an int while imgId is a long, matching the field types of
						// Coupon.
						coupon.id = valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getInt("id");
						coupon.imgId = valueIsEqualsNull(jsonObject, "logo") ? 0 : jsonObject.getLong("logo");
						coupon.introduce = valueIsEqualsNull(jsonObject, "simplecontent") ? "" : jsonObject.getString("simplecontent");
						coupon.saleInfo = valueIsEqualsNull(jsonObject, "slogan") ? "" : jsonObject.getString("slogan");
						coupon.deadline = valueIsEqualsNull(jsonObject, "endtime") ? "" : jsonObject.getString("endtime");
						couponList.add(coupon);
					}
					connResult.setResultObject(couponList);
				}else if (connResult.getResultCode() == 1) {
					connResult.setMessage(result.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
				connResult = null;
			}
		}
		return connResult;
	}

	/**
	 * getCouponDetail  获取某个优惠券的详情
	 *
	 * //@doc.request 参数：
	 *	{
	 * 		int[O]          cupon   优惠券ID
	 * 	}
	 */
	public static ConnResult<CouponDetail> getCouponDetail(int cuponId) {
		// The coupon id is sent as the cupon parameter.
		String url = UrlUtil.createRequestUrl("/goodguy/cuponDetail?cupon=%s", String.valueOf(cuponId));
		ConnResult<CouponDetail> connResult = null;
		String result_str = HttpUtil.getStringFromHttp(url,"utf-8");

		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			try {
				connResult = new ConnResult<CouponDetail>();
				JSONObject result = new JSONObject(result_str);
				connResult.setResultCode(result.getInt("result"));
				if (connResult.getResultCode() == 0) {
					CouponDetail couponDetail = new CouponDetail();
					// Detail fields are read from the top level of the reply, not from a nested
					// object.
					couponDetail.id = valueIsEqualsNull(result, "id") ? 0 : result.getInt("id");
					// contentimage is the id of the detail image and logo the id of the small
					// image. Both are 0 when absent.
					couponDetail.detailImg = valueIsEqualsNull(result, "contentimage") ? 0 : result.getLong("contentimage");
					couponDetail.imgId = valueIsEqualsNull(result, "logo") ? 0 : result.getLong("logo");
					couponDetail.introduce = valueIsEqualsNull(result, "simplecontent") ? "" : result.getString("simplecontent");
					couponDetail.detail = valueIsEqualsNull(result, "content") ? "" : result.getString("content");
					couponDetail.saleInfo = valueIsEqualsNull(result, "slogan") ? "" : result.getString("slogan");
					couponDetail.startTime = valueIsEqualsNull(result, "starttime") ? "" : result.getString("starttime");
					couponDetail.endTime = valueIsEqualsNull(result, "endtime") ? "" : result.getString("endtime");
					// Prices stay as strings. getString returns the text form of a numeric JSON
					// value, so 12.5 becomes "12.5".
					couponDetail.price = valueIsEqualsNull(result, "price") ? "" : result.getString("price");
					couponDetail.oldPrice = valueIsEqualsNull(result, "listprice") ? "" : result.getString("listprice");
					connResult.setResultObject(couponDetail);
				}else if (connResult.getResultCode() == 1) {
					connResult.setMessage(result.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
				connResult = null;
			}
		}
		return connResult;

	}


	/**
	 * getSchoolInformationDetail   校园信息详情
	 *
	 *	//@doc.request 参数：
	 *	{ ST[O] imid 资讯的id}
	 */
	public static ConnResult<ArticleDetail> getSchoolInformationDetail(long articleId) {
		// School and scenery details use their own endpoints but the same article layout, so both
		// delegate to the URL-based parser.
		String url = UrlUtil.createRequestUrl("/talent/schoolimDetail?imid=%s", String.valueOf(articleId));
		return getInformationArticleContent(url);
	}

	/**
	 * getSceneryInformationDetail   风景名胜详情
	 *
	 *	//@doc.request 参数：
	 *	{ ST[O] imid 资讯的id}
	 */
	public static ConnResult<ArticleDetail> getSceneryInformationDetail(long articleId) {
		String url = UrlUtil.createRequestUrl("/riversearch/scapeimDetail?imid=%s", String.valueOf(articleId));
		return getInformationArticleContent(url);
	}


	public static ConnResult<ArticleDetail> getInformationArticleContent(int isread, long columnid, long imid){
		// isread, columnid and imid go into the common informationdetail query as plain numbers.
		String url = UrlUtil.createRequestUrl("/common/informationdetail?isread=%s&columnid=%s&imid=%s",
				String.valueOf(isread), String.valueOf(columnid), String.valueOf(imid));
		return getInformationArticleContent(url);
	}

	/**
	 *getInformationArticleContent     获取资讯详情
	 *
	 * //@doc.method desc   新闻资讯详情
	 */
	public static ConnResult<ArticleDetail> getInformationArticleContent(String url){
		ConnResult<ArticleDetail> connResult = null;
		String result_str = HttpUtil.getStringFromHttp(url,"utf-8");
		// Logs the request URL before the reply, so the two can be matched in the log.
		DebugLog.i("JsonParseUtil", url);
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			try {
				// The reply is parsed before connResult is created, so malformed text returns null
				// without creating an empty result.
				JSONObject result = new JSONObject(result_str);
				connResult = new ConnResult<ArticleDetail>();
				connResult.setResultCode(result.getInt("result"));
				if (connResult.getResultCode() == 0) {
					ArticleDetail articleDetail = new ArticleDetail();
					articleDetail.setTitle(valueIsEqualsNull(result, "title") ? "" : result.getString("title"));
					articleDetail.setTime(valueIsEqualsNull(result, "publishtime") ? "" : result.getString("publishtime"));
					articleDetail.setSrc(valueIsEqualsNull(result, "author") ? "" : result.getString("author"));

					List<ArticleItem> itemList = new ArrayList<ArticleItem>();
					JSONArray infoArray = result.getJSONArray("resultInfo");
					for (int i = 0; i < infoArray.length(); i++){
						JSONObject jsonObject = infoArray.getJSONObject(i);
						ArticleItem articleItem = new ArticleItem();
						// type defaults to 1 when absent. ArticleItem.getIsImg, which is based on
						// that type, then decides whether content is read as an image id (an int)
						// or as paragraph text.
						articleItem.setType(valueIsEqualsNull(jsonObject, "type") ? 1 : jsonObject.getInt("type"));
						if(articleItem.getIsImg()){
							articleItem.setImgId(valueIsEqualsNull(jsonObject, "content") ? 0 : jsonObject.getInt("content"));

						}else{
							articleItem.setText(valueIsEqualsNull(jsonObject, "content") ? "" : jsonObject.getString("content"));
						}
						itemList.add(articleItem);
					}
					articleDetail.setArticleItemList(itemList);


					// readlist is optional. hasValue only checks that the key is present, and a
					// JSON null then gives no list, so the further-reading list is left as
					// ArticleDetail initialised it.
					if(hasValue(result, "readlist")){
						JSONArray infoArray2 = valueIsEqualsNull(result, "readlist") ? null : result.getJSONArray("readlist");
						if(infoArray2 != null){
							List<FurtherReading> furtherReadingList = new ArrayList<FurtherReading>();
							for (int i = 0; i < infoArray2.length(); i++){
								JSONObject jsonObject = infoArray2.getJSONObject(i);
								FurtherReading furtherReading = new FurtherReading();
								// Missing reading ids and logo ids fall back to 1 here, not 0.
								furtherReading.id = valueIsEqualsNull(jsonObject, "id") ? 1 : jsonObject.getInt("id");
								furtherReading.time = valueIsEqualsNull(jsonObject, "publishtime") ? "" : jsonObject.getString("publishtime");
								furtherReading.title = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
								furtherReading.logoId = valueIsEqualsNull(jsonObject, "logo") ? 1 : jsonObject.getLong("logo");
								furtherReadingList.add(furtherReading);
							}
							articleDetail.setFurtherReadingList(furtherReadingList);
						}
					}

					// votes is optional in the same way. Once it is present, its option array is
					// required, and a missing one makes the whole call return null.
					if(hasValue(result, "votes")) {
						JSONObject vote = valueIsEqualsNull(result, "votes") ? null : result.getJSONObject("votes");
						if(vote != null){
							Vote voteObj = new Vote();
							voteObj.id = valueIsEqualsNull(vote, "id") ? 1 : vote.getInt("id");
							voteObj.theme = valueIsEqualsNull(vote, "theme") ? "" : vote.getString("theme");
							voteObj.endTime = valueIsEqualsNull(vote, "endtime") ? "" : vote.getString("endtime");

							voteObj.type = valueIsEqualsNull(vote, "type") ? 1 : vote.getInt("type");
							JSONArray optionArray = vote.getJSONArray("option");
							List<Vote.Option> optionList = new ArrayList<Vote.Option>();
							for (int i = 0; i < optionArray.length(); i++){
								JSONObject jsonObject = optionArray.getJSONObject(i);
								// Option is an inner class of Vote, so each option is created
								// through the Vote instance that owns it.
								Vote.Option option = voteObj.new Option();
								option.id = valueIsEqualsNull(jsonObject, "id") ? 1 : jsonObject.getInt("id");
								option.option = valueIsEqualsNull(jsonObject, "options") ? "" : jsonObject.getString("options");
								option.voteCount = valueIsEqualsNull(jsonObject, "votecount") ? 0 : jsonObject.getLong("votecount");
								optionList.add(option);
							}
							voteObj.optionList = optionList;
							articleDetail.setVote(voteObj);
						}
					}

					connResult.setResultObject(articleDetail);
				}else if (connResult.getResultCode() == 1) {
					connResult.setMessage(result.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
				connResult = null;
			}
		}
		return connResult;
	}

/**
 * Static methods that call the server, parse the JSON replies for sellers, foods, pictures,
 * details and comments, and report results through a Handler.
 */

	//******************************美食专栏HTTP方法***********************************//
    public static ConnResult<List<NearbyOverview>> getSellerInfoList(int pageIndex, int areaId, String scoreCode, String natureCode, String styleCode)  {
    	ConnResult<List<NearbyOverview>> connResult = null;
    	
    	// The score, nature and style codes are passed to createRequestUrl as given, without the
    	// URLEncoder step used for account names.
    	String url = UrlUtil.createRequestUrl("/goodguy/sideDish?area=%s&page=%s&score=%s&sellerstyle=%s&nature=%s", String.valueOf(areaId),String.valueOf(pageIndex), scoreCode, natureCode, styleCode);
    	String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
    	
    	if( result_str != null ){
    		DebugLog.i("JsonParseUtil", result_str);    
    		
    		JSONObject result;
    		try {
    			connResult = new ConnResult<List<NearbyOverview>>();
    			
    			result = new JSONObject(result_str);
    			connResult.setResultCode(result.getInt("result"));
    			 
    			// Every nonzero code reads failInfo here, not only code 1. A failure reply without
    			// failInfo therefore throws and returns null.
    			if( connResult.getResultCode() == 0){
    				connResult.setTotalNum(result.getInt("totalRow"));	
    				connResult.setTotalPage(result.getInt("totalPage"));
    				
    				JSONArray infoArray = result.getJSONArray("resultInfo");
    				
    				List<NearbyOverview> ad_r_list = new ArrayList<NearbyOverview>();

    				for(int i = 0; i < infoArray.length(); i++){
    					JSONObject jsonObject = infoArray.getJSONObject(i);
    					NearbyOverview mNearbyOverview = new NearbyOverview();
    					
        				mNearbyOverview.setId(valueIsEqualsNull(jsonObject, "id") ? 0:jsonObject.getLong("id"));
        				mNearbyOverview.setName(valueIsEqualsNull(jsonObject, "name") ? "":jsonObject.getString("name"));
                        mNearbyOverview.setAddress(valueIsEqualsNull(jsonObject, "address") ? "":jsonObject.getString("address"));	
                        // The remark text fills the style field, summaryscore the star level, and
                        // cuponcount the coupon count.
                        mNearbyOverview.setStye(valueIsEqualsNull(jsonObject, "remark") ? "":jsonObject.getString("remark"));
                        mNearbyOverview.setPrice(valueIsEqualsNull(jsonObject, "perconsume") ? "":jsonObject.getString("perconsume"));
                        mNearbyOverview.setLogoId(valueIsEqualsNull(jsonObject, "logo") ? 0L:jsonObject.getLong("logo"));
                        mNearbyOverview.setStarLevel(valueIsEqualsNull(jsonObject, "summaryscore") ? 0:jsonObject.getInt("summaryscore"));
                        mNearbyOverview.setCouponCount(valueIsEqualsNull(jsonObject, "cuponcount") ? 0:jsonObject.getInt("cuponcount"));
    					
    				    ad_r_list.add(mNearbyOverview);	
    				}
    				
    				connResult.setResultObject(ad_r_list);
    			} else {
    				connResult.setMessage(result.getString("failInfo"));
    			}	
    		} catch (JSONException e) {
    			DebugLog.w("JsonParseUtil", e.getMessage(), e);    
    			connResult = null;
    		}
    	}
    	
        return connResult;
    }

  //获得该食客的美食图片
    public static ConnResult<List<Recommend>> getSellerPictureList(int style, long sellerId) {
    	ConnResult<List<Recommend>> connResult = null;
    	
    	// style and the seller id are both sent as plain numbers.
    	String url = UrlUtil.createRequestUrl("/goodguy/dishImage?style=%s&sid=%s", String.valueOf(style), String.valueOf(sellerId));
    	String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
    	
    	if( result_str != null ){
    		DebugLog.i("JsonParseUtil", result_str);  
    		
    		JSONObject result;
    		try {
    			connResult = new ConnResult<List<Recommend>>();
    			result = new JSONObject(result_str);
    			connResult.setResultCode(result.getInt("result"));
    			
    			if( connResult.getResultCode() == 0){
    				JSONArray infoArray = result.getJSONArray("resultInfo");
    				List<Recommend> recommend_list = new ArrayList<Recommend>();

    				for(int i = 0; i < infoArray.length(); i++){
    					JSONObject jsonObject = infoArray.getJSONObject(i);
    					Recommend recommend = new Recommend();
        				recommend.id = valueIsEqualsNull(jsonObject, "id") ? 0:jsonObject.getLong("id");
    				    recommend.detail = valueIsEqualsNull(jsonObject, "name") ? "":jsonObject.getString("name");
                        // A missing uploader nickname shows as "游客", and a missing price as "0.0"
                        // rather than "".
                        recommend.account = valueIsEqualsNull(jsonObject, "nickname")?"游客":jsonObject.getString("nickname");
                        recommend.imgId = valueIsEqualsNull(jsonObject, "imageid") ? 0:jsonObject.getLong("imageid");
                        recommend.price = valueIsEqualsNull(jsonObject, "price") ? "0.0":jsonObject.getString("price");
                        recommend.zanNum = valueIsEqualsNull(jsonObject, "goodmount")?0:jsonObject.getLong("goodmount");
    					recommend_list.add(recommend);	
    				}

    				connResult.setResultObject(recommend_list);
    			} else {
    				connResult.setMessage(result.getString("failInfo"));
    			}	
    		} catch (JSONException e) {
    			DebugLog.w("JsonParseUtil", e.getMessage(), e);   
    			connResult = null;
    		}
    	}
        return connResult;
    }
   
    public static ConnResult<List<Recommend>> getFoodNameList(long sellerId){
    	ConnResult<List<Recommend>> connResult = null;
    	    	
    	// Fetches only the names of a seller's dishes. Each Recommend gets only id and detail, and
    	// its other fields stay as constructed.
    	String url = UrlUtil.createRequestUrl("/goodguy/foodnames?sid=%s", String.valueOf(sellerId));
    	String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
    	
    	if( result_str != null ){
    		DebugLog.i("JsonParseUtil", result_str);
    		
    		JSONObject result;
    		try {
    			connResult = new ConnResult<List<Recommend>>();
    			result = new JSONObject(result_str);
    			connResult.setResultCode(result.getInt("result"));
    			
    			if( connResult.getResultCode() == 0){
    				JSONArray infoArray = result.getJSONArray("resultInfo");
    				List<Recommend> recommend_list = new ArrayList<Recommend>();
    				
    				for(int i = 0; i < infoArray.length(); i++){
    					JSONObject jsonObject = infoArray.getJSONObject(i);
    					Recommend recommend = new Recommend();
        				recommend.id = valueIsEqualsNull(jsonObject, "id") ? 0:jsonObject.getLong("id");
    				    recommend.detail = valueIsEqualsNull(jsonObject, "name") ? "":jsonObject.getString("name");
    					recommend_list.add(recommend);
    				}
    				
    				connResult.setResultObject(recommend_list);
    			} else {
    				connResult.setMessage(result.getString("failInfo"));
    			}	
    		} catch (JSONException e) {
    			DebugLog.w("JsonParseUtil", e.getMessage(), e);   
    			connResult = null;
    		}
    	}
    	
        return connResult;
    }
    

    public static ConnResult<List<Recommend>> getFoodPictureList(long foodId){
    	ConnResult<List<Recommend>> connResult = null;
    	
    	String url = UrlUtil.createRequestUrl("/goodguy/foodimages?foodid=%s", String.valueOf(foodId));
    	String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
    	
    	if( result_str != null ){
    		DebugLog.i("JsonParseUtil", result_str);
    		
    		JSONObject result;
    		try {
    			connResult = new ConnResult<List<Recommend>>();
    			result = new JSONObject(result_str);
    			connResult.setResultCode(result.getInt("result"));
    			
    			if( connResult.getResultCode() == 0){
    				JSONArray infoArray = result.getJSONArray("resultInfo");
    				List<Recommend> recommend_list = new ArrayList<Recommend>();

    				
    				for(int i = 0; i < infoArray.length(); i++){
    					JSONObject jsonObject = infoArray.getJSONObject(i);
    					Recommend recommend = new Recommend();
        				recommend.id = valueIsEqualsNull(jsonObject, "id") ? 0:jsonObject.getLong("id");
    				    recommend.detail = valueIsEqualsNull(jsonObject, "descript") ? "":jsonObject.getString("descript");
                        recommend.account = valueIsEqualsNull(jsonObject, "nickname")?"游客":jsonObject.getString("nickname");
                        recommend.imgId = valueIsEqualsNull(jsonObject, "imageid") ? 0:jsonObject.getLong("imageid");
                        // For food pictures the uploadtime text is stored in the price field, and
                        // descript is stored in detail.
                        recommend.price = valueIsEqualsNull(jsonObject, "uploadtime") ? "":jsonObject.getString("uploadtime");
    					recommend_list.add(recommend);
    				}
    				
    				connResult.setResultObject(recommend_list);
    			} else {
    				connResult.setMessage(result.getString("failInfo"));
    			}	
    		} catch (JSONException e) {
    			DebugLog.w("JsonParseUtil", e.getMessage(), e);   
    			connResult = null;
    		}
    	}
    	
        return connResult;
    }
    
    public static ConnResult<NearbyDetail> getSellerDetailInfo(long sellerId) {	
    	ConnResult<NearbyDetail> connResult = null;
    	
    	// Sends the seller id as sid to sideDishDetail.
    	String url = UrlUtil.createRequestUrl("/goodguy/sideDishDetail?sid=%s", String.valueOf(sellerId));
    	String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
    	
    	if( result_str != null ){
    		DebugLog.i("JsonParseUtil", result_str);
    		
    		JSONObject result;
    		try {
    			result = new JSONObject(result_str);
    			
    			connResult = new ConnResult<NearbyDetail>();
    			connResult.setResultCode(result.getInt("result"));
    			
    			if(connResult.getResultCode() == 0){
    				// The seller object is required, and so is the foodlist array below. A missing
    				// one throws and the call returns null.
    				JSONObject jsonObject = result.getJSONObject("seller");

    				NearbyDetail mNearbyDetail = new NearbyDetail();
    				mNearbyDetail.setId(valueIsEqualsNull(jsonObject, "id") ? 0:jsonObject.getLong("id"));
    				mNearbyDetail.setName(valueIsEqualsNull(jsonObject, "name") ? "":jsonObject.getString("name"));
                    mNearbyDetail.setAddress(valueIsEqualsNull(jsonObject, "address") ? "":jsonObject.getString("address"));	
                    mNearbyDetail.setStye(valueIsEqualsNull(jsonObject, "sellerstyle") ? "":jsonObject.getString("sellerstyle"));
                    mNearbyDetail.setPrice(valueIsEqualsNull(jsonObject, "perconsume") ? "":jsonObject.getString("perconsume"));
                    mNearbyDetail.setLogoId(valueIsEqualsNull(jsonObject, "logo") ? 0L:jsonObject.getLong("logo"));
                    // star fills the star level. summaryscore, tastescore, envscore and otherscore
                    // fill the overall, taste, environment and service scores.
                    mNearbyDetail.setStarLevel(valueIsEqualsNull(jsonObject, "star") ? 0:jsonObject.getInt("star"));
                    mNearbyDetail.setAllScore(valueIsEqualsNull(jsonObject, "summaryscore") ? 0:jsonObject.getInt("summaryscore"));
                    mNearbyDetail.setTasteScore(valueIsEqualsNull(jsonObject, "tastescore") ? 0:jsonObject.getInt("tastescore"));
                    mNearbyDetail.setConditionScore(valueIsEqualsNull(jsonObject, "envscore") ? 0:jsonObject.getInt("envscore"));
                    mNearbyDetail.setServiceScore(valueIsEqualsNull(jsonObject, "otherscore") ? 0:jsonObject.getInt("otherscore"));
                    mNearbyDetail.setTelNumber(valueIsEqualsNull(jsonObject, "phonenumber") ? "":jsonObject.getString("phonenumber"));
                    mNearbyDetail.setWorkTime(valueIsEqualsNull(jsonObject, "worktime") ? "":jsonObject.getString("worktime"));
                    mNearbyDetail.setActivecontent(valueIsEqualsNull(jsonObject, "activecontent") ? "":jsonObject.getString("activecontent"));
                    mNearbyDetail.setWantToGo(valueIsEqualsNull(jsonObject, "wantgo") ? 0:jsonObject.getInt("wantgo"));
                    mNearbyDetail.setAlreadyGo(valueIsEqualsNull(jsonObject, "alreadygo") ? 0:jsonObject.getInt("alreadygo"));
                    mNearbyDetail.setCouponDetail(valueIsEqualsNull(jsonObject, "cupontitle") ? "":jsonObject.getString("cupontitle"));
    				mNearbyDetail.setNatureInfo(valueIsEqualsNull(jsonObject, "nature") ? "":jsonObject.getString("nature"));
    				mNearbyDetail.setFeatureInfo(valueIsEqualsNull(jsonObject, "feature") ? "":jsonObject.getString("feature"));
    				
    				JSONArray jsonArray = result.getJSONArray("foodlist");
    				
    				// The image list is replaced with a new one on each parse. Each entry holds a
    				// dish id, name and image id.
    				mNearbyDetail.imgList = new ArrayList<Recommend>();
    				
    				for(int i = 0 ; i < jsonArray.length(); i++){
    					Recommend image = new Recommend();
    					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
    					image.id = valueIsEqualsNull(jsonObject2, "id") ? 0:jsonObject2.getLong("id");
    					image.detail = valueIsEqualsNull(jsonObject2, "name") ? "":jsonObject2.getString("name");
    					image.imgId = valueIsEqualsNull(jsonObject2, "imageid") ? 0:jsonObject2.getLong("imageid");
    					mNearbyDetail.imgList.add(image);
    				}
    				
    	    		connResult.setResultObject(mNearbyDetail);
    			} else {
    				connResult.setMessage(result.getString("failInfo"));
    			}
    			
    		} catch (JSONException e) {
    			DebugLog.w("JsonParseUtil", e.getMessage(), e);   
    			connResult = null;
    		}
    			
    	}
    	
    	return connResult;
    }    
//======================================================================================//
    
  //获取指定的信息页的留言列表
    public static ConnResult<List<Comment>> getInformationComment(long newsId, int style, int page, String type) {
    	ConnResult<List<Comment>> connResult = null;
    	    	
    	// type goes into the query as given, without encoding, after the news id, page and style
    	// numbers.
    	String url = UrlUtil.createRequestUrl("/common/appraiselist?imid=%s&page=%s&style=%s&type=%s", String.valueOf(newsId),String.valueOf(page), String.valueOf(style), type);
    	String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
    	
    	if( result_str != null ){
    		DebugLog.i("JsonParseUtil", result_str);
    		
    		JSONObject result;
    		try {
    			connResult = new ConnResult<List<Comment>>();
    			
    			result = new JSONObject(result_str);
    			connResult.setResultCode(result.getInt("result"));
    			 
    			if( connResult.getResultCode() == 0){
    				connResult.setTotalNum(result.getInt("totalRow"));	
    				connResult.setTotalPage(result.getInt("totalPage"));
    				
    				JSONArray infoArray = result.getJSONArray("resultInfo");
    				
    				List<Comment> ad_r_list = new ArrayList<Comment>();

    				for(int i = 0; i < infoArray.length(); i++){
    					JSONObject jsonObject = infoArray.getJSONObject(i);
    					Comment comment = new Comment();
    					comment.setId(valueIsEqualsNull(jsonObject, "id") ? 0:jsonObject.getLong("id"));
    					comment.setContent(valueIsEqualsNull(jsonObject, "content") ? "":jsonObject.getString("content"));
    					comment.setTime(valueIsEqualsNull(jsonObject, "appraisetime") ? "":jsonObject.getString("appraisetime"));
    					comment.setAccount(valueIsEqualsNull(jsonObject, "account") ? "":jsonObject.getString("account"));
    					comment.setAccountNick(valueIsEqualsNull(jsonObject, "accountname") ? "":jsonObject.getString("accountname"));
    					comment.setParentAccount(valueIsEqualsNull(jsonObject, "beaccount") ? "":jsonObject.getString("beaccount"));
    					comment.setParentAccountNick(valueIsEqualsNull(jsonObject, "beaccountname") ? "":jsonObject.getString("beaccountname"));
    					// A missing parentid is stored as -1, which keeps it apart from any real
    					// parent id of 0 or more.
    					comment.setParentId(valueIsEqualsNull(jsonObject, "parentid") ? -1:jsonObject.getLong("parentid"));
    					// Only the first character of imtype is kept as the comment type.
    					comment.setType(valueIsEqualsNull(jsonObject, "imtype") ? "".charAt(0):jsonObject.getString("imtype").charAt(0));
    					comment.setGoodAmount(valueIsEqualsNull(jsonObject, "goodmount") ? 0:jsonObject.getInt("goodmount"));
    					comment.setInfomationId(valueIsEqualsNull(jsonObject, "informationid") ? 0:jsonObject.getInt("informationid"));
    					comment.setUserLogoId(valueIsEqualsNull(jsonObject, "memberlogo") ? 0L:jsonObject.getLong("memberlogo"));
    					ad_r_list.add(comment);
    				}
    				
    				connResult.setResultObject(ad_r_list);
    			} else if(connResult.getResultCode() == 1){
    				connResult.setMessage(result.getString("failInfo"));
    			}
    		} catch (JSONException e) {
    			DebugLog.w("JsonParseUtil", e.getMessage(), e);
    			connResult = null;
    		}
    	}
    	
        return connResult;
    }
//==========================================sellerAppraise==========================================//
public static ConnResult<List<SellerComment>> getSellerComment( long sellerId, int pageIndex) {
	ConnResult<List<SellerComment>> connResult = null;
	    	
	// Seller reviews are paged. Seller 9, page 1 gives sid=9&page=1.
	String url = UrlUtil.createRequestUrl("/goodguy/sellerAppraise?sid=%s&page=%s", String.valueOf(sellerId), String.valueOf(pageIndex));
	String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
	if( result_str != null ){
		DebugLog.i("JsonParseUtil", result_str);
		
		JSONObject result;
		try {
			connResult = new ConnResult<List<SellerComment>>();
			
			result = new JSONObject(result_str);
			connResult.setResultCode(result.getInt("result"));
			 
			if( connResult.getResultCode() == 0){
				connResult.setTotalNum(result.getInt("totalRow"));	
				connResult.setTotalPage(result.getInt("totalPage"));
				
				JSONArray infoArray = result.getJSONArray("resultInfo");
				
				List<SellerComment> ad_r_list = new ArrayList<SellerComment>();

				for(int i = 0; i < infoArray.length(); i++){
					JSONObject jsonObject = infoArray.getJSONObject(i);
					SellerComment sellerComment = new SellerComment();
					sellerComment.id = valueIsEqualsNull(jsonObject, "id") ? 0:jsonObject.getLong("id");
					sellerComment.logoId = valueIsEqualsNull(jsonObject, "memberlogo") ? 0L:jsonObject.getLong("memberlogo");
					sellerComment.name = valueIsEqualsNull(jsonObject, "account") ? "":jsonObject.getString("account");
					sellerComment.nickname = valueIsEqualsNull(jsonObject, "nickname") ? "":jsonObject.getString("nickname");
	                sellerComment.content = valueIsEqualsNull(jsonObject, "content") ? "":jsonObject.getString("content");
	                sellerComment.time = valueIsEqualsNull(jsonObject, "appraisetime") ? "":jsonObject.getString("appraisetime");
	                sellerComment.price = valueIsEqualsNull(jsonObject, "perconsume") ? "":jsonObject.getString("perconsume");
	                // summaryscore becomes the review score. perconsume is kept as text in price.
	                sellerComment.score = valueIsEqualsNull(jsonObject, "summaryscore") ? 0:jsonObject.getInt("summaryscore");
					ad_r_list.add(sellerComment);
				}
				
				connResult.setResultObject(ad_r_list);
			} else if(connResult.getResultCode() == 1){
				connResult.setMessage(result.getString("failInfo"));
			}
		} catch (JSONException e) {
			DebugLog.w("JsonParseUtil", e.getMessage(),e);
			connResult = null;
		}
	}
	
    return connResult;
}

    /**
     * Returns the parsed replies and also posts a status code to the handler. Callers can
     * therefore use either the return value or the message.
     */
    public static List<CommentChild> getChildComment(final String jsonString, final Handler handler){
    	List<CommentChild> reviews = null;
		if(StringUtil.isNull(jsonString)){
			// 4: empty data
			JsonParseUtil.sendMsgToHandler(handler, 4);
		}else{
			try {
				JSONObject jo = new JSONObject(jsonString);
				// The code is read as a string and converted. Any value other than 0 counts as
				// failure and posts failInfo with code 2.
				int result = Integer.valueOf(jo.getString("result"));
				
				if(result == 0){
					// The list is created before the loop, and every field below uses a strict
					// getter. A missing key part way through therefore posts code 3 but still
					// returns the replies parsed before it.
					reviews = new ArrayList<CommentChild>();
					JSONArray ja = jo.getJSONArray("resultInfo");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject mjo = ja.getJSONObject(i);
						CommentChild mReview = new CommentChild();
						mReview.setId(mjo.getInt("id"));
						mReview.setAppraiseTime(mjo.getString("appraisetime"));
						mReview.setContent(mjo.getString("content"));
						mReview.setAccount(mjo.getString("account"));
						mReview.setBackAccount(mjo.getString("beaccount"));
						mReview.setParentId(mjo.getInt("parentid"));
						mReview.setInfomationId(mjo.getInt("informationid"));
						reviews.add(mReview);
					}
					// 1: parsed successfully
					JsonParseUtil.sendMsgToHandler(handler, 1);
				}else{
					// 2: server reported a failure
					JsonParseUtil.sendMsgToHandler(handler, 2, jo.get("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.e("JsonParseUtil", e.toString());
				// 3: request or parse error
				JsonParseUtil.sendMsgToHandler(handler, 3);
			}
		}
		
		return reviews;
    }

    /**
    * 发送收藏信息
    * @param account 用户账号
    * @param type 商家是 1？？？
    * @param style 商家是 1（商家） ，景点是2，学生作品是3（人才征集），趣味新事物是4，趣味新技术是5，视听高手是6
    * @param infoId 上面的信息id
    * @param actionType 2:收藏     3:取消收藏     其他:查询是否已收藏
    * @return 成功返回0   失败返回1    异常返回2
    */
    public static int sendCollectionInfo(String account  , char type , char style , long infoId , char actionType){
    	// Starts at 1, so no reply and any nonzero server code both return 1. Only a JSON error
    	// gives 2.
    	int rs = 1;
    	String url ;
    	// actionType '2' adds a collection and '3' cancels one. Any other character, for example
    	// '1', only asks whether the item is already collected.
    	switch (actionType) {
		case '2':
			url = UrlUtil.createRequestUrl("/member/addCollect?account=%s&type=%s&style=%s&actionid=%s", URLEncoder.encode(account), String.valueOf(type), String.valueOf(style), String.valueOf(infoId));
    	   break;
		case '3':
			url = UrlUtil.createRequestUrl("/member/cancalCollect?account=%s&type=%s&style=%s&actionid=%s", URLEncoder.encode(account), String.valueOf(type), String.valueOf(style), String.valueOf(infoId));
		   break;	
		default:
			url = UrlUtil.createRequestUrl("/member/checkCollect?account=%s&type=%s&style=%s&actionid=%s", URLEncoder.encode(account), String.valueOf(type), String.valueOf(style), String.valueOf(infoId));
			break;
		}
    	
    	String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
    	if(result_str != null){
    		DebugLog.i("JsonParseUtil", result_str);
    		try {
    			JSONObject result = new JSONObject(result_str);
    			int resultCode = result.getInt("result");
    			if(resultCode == 0){
    				// For the check action, 0 means the server answered with code 0; the reply
    				// body is not read beyond the code.
    				rs = 0;
    			}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
				rs = 2;
			}
    	}
    	return rs;
    }
    
    /**
     * 商家去过信息
     * @return  >0 已去过  0 没去过
     */
    public static long  sendSellerGoInfo(long sellerId , int type , String account){
    	long rs = 0L;
    	// Sends the seller id, the action type and the encoded account to isgoseller.
    	String url  = UrlUtil.createRequestUrl("/goodguy/isgoseller?sid=%s&type=%s&account=%s",String.valueOf(sellerId),String.valueOf(type),URLEncoder.encode(account));
    	String result_str =  HttpUtil.getStringFromHttp(url, "utf-8");
    	if(result_str != null){
    		DebugLog.i("JsonParseUtil", result_str);
    		try {
				JSONObject result = new JSONObject(result_str);
				int resultCode = result.getInt("result");
				// Returns the isgo value only when the code is 0 and isgo is present and non-null.
				// Any other case, including a JSON error, returns 0.
				if(resultCode == 0 && !valueIsEqualsNull(result, "isgo") ){
					rs = result.getLong("isgo");
				}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
			}
    	}
    	return rs;
    }
    
    /**
     * 景点去过信息
     * @param sceneryId
     * @return  >0 已去过  0 没去过
     */
    public static long  sendSceneryGoInfo(long sceneryId , int type , String account){
    	long rs = 0L;
    	// Same shape as the seller check, with the scenery id sent as scape.
    	String url = UrlUtil.createRequestUrl("/riversearch/isgoscape?scape=%s&type=%s&account=%s", String.valueOf(sceneryId), String.valueOf(type),URLEncoder.encode(account));
    	String result_str =  HttpUtil.getStringFromHttp(url, "utf-8");
    	if(result_str != null){
    		DebugLog.i("JsonParseUtil", result_str);
    		try {
				JSONObject result = new JSONObject(result_str);
				int resultCode = result.getInt("result");
				if(resultCode == 0 && !valueIsEqualsNull(result, "isgo") ){
					rs = result.getLong("isgo");
				}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
			}
    	}
    	return rs;
    }
    
    /**
     * 获取我们景点图片的喜欢信息
     * @return  >0 已关注  0  没有关注
     */
    public static long sendSceneryPictureInterestInfo(long pictureId , int type , String account){
    	// Each picture kind passes its own template. The three %s slots are filled in the order
    	// picture id, type, account.
    	return sendPictureInterestInfo("/riversearch/isloveImage?scapeimage=%s&type=%s&account=%s", pictureId, type,account);
    }
    
    /**
     * 获取我们学校图片的喜欢信息
     * @return  >0 已关注  0  没有关注
     */
    public static long sendSchoolPictureInterestInfo(long pictureId , int type , String account){
    	return sendPictureInterestInfo("/talent/isloveImage?schoolimage=%s&type=%s&account=%s", pictureId, type,account);
    }
    
    /**
     * 美女的喜欢信息
     * @param pictureId
     * @param type
     * @param account
     * @return  >0 已关注  0  没有关注
     */
    public static long sendBeautyPictureInterestInfo(long pictureId , int type , String account){
    	return sendPictureInterestInfo("/chubeauty/isloveImage?candyid=%s&type=%s&account=%s", pictureId, type,account);
    }
    
    /**
     * 获取图片的喜欢信息，account 在这里编码
     * @return  >0 已关注  0  没有关注
     */
    public static long sendPictureInterestInfo(String urlSrc , long pictureId , int type , String account){
    	long rs = 0L;
    	// The account is encoded here, so callers pass it raw.
    	String url = UrlUtil.createRequestUrl(urlSrc , String.valueOf(pictureId), String.valueOf(type),URLEncoder.encode(account));
   	    String result_str =  HttpUtil.getStringFromHttp(url, "utf-8");
    	if(result_str != null){
    		DebugLog.i("JsonParseUtil", result_str);
    		try {
    			JSONObject result = new JSONObject(result_str);
    			int resultCode = result.getInt("result");
    			// islove is returned as a long when the code is 0 and the value is present.
    			// Otherwise the result stays 0.
    			if(resultCode == 0 && !valueIsEqualsNull(result, "islove") ){
    				rs = result.getLong("islove");
    			}
    		} catch (JSONException e) {
    			DebugLog.w("JsonParseUtil", e.getMessage(), e);
    		}
    	}
    	return rs;
    }
    
    /**
     * 学校特色活动去过信息
     * @return  >0 已去过  0 没去过
     */
    public static long  sendSchoolActivityGoInfo(long activityId , int type , String account){
    	long rs = 0L;
    	// School events send the activity id as eventid. The parsing matches the other "been
    	// there" checks.
    	String url  = UrlUtil.createRequestUrl("/talent/isgoevents?eventid=%s&type=%s&account=%s", String.valueOf(activityId), String.valueOf(type), URLEncoder.encode(account));
    	String result_str =  HttpUtil.getStringFromHttp(url, "utf-8");
    	if(result_str != null){
    		DebugLog.i("JsonParseUtil", result_str);
    		try {
    			JSONObject result = new JSONObject(result_str);
    			int resultCode = result.getInt("result");
    			if(resultCode == 0 && !valueIsEqualsNull(result, "isgo") ){
    				rs = result.getLong("isgo");
    			}
    		} catch (JSONException e) {
    			DebugLog.w("JsonParseUtil", e.getMessage(), e);
    		}
    	}
    	return rs;
    }
    
    /**
     * 城市活动去过信息
     * @return  >0 已去过  0 没去过
     */
    public static long  sendCityActivityGoInfo(long activityId , int type , String account){
    	long rs = 0L;
    	// City events send the activity id as cityevents.
    	String url  = UrlUtil.createRequestUrl("/riversearch/isgoevents?cityevents=%s&type=%s&account=%s", String.valueOf(activityId), String.valueOf(type), URLEncoder.encode(account));
    	String result_str =  HttpUtil.getStringFromHttp(url, "utf-8");
    	if(result_str != null){
    		DebugLog.i("JsonParseUtil", result_str);
    		try {
    			JSONObject result = new JSONObject(result_str);
    			int resultCode = result.getInt("result");
    			if(resultCode == 0 && !valueIsEqualsNull(result, "isgo") ){
    				rs = result.getLong("isgo");
    			}
    		} catch (JSONException e) {
    			DebugLog.w("JsonParseUtil", e.getMessage(), e);
    		}
    	}
    	return rs;
    }

    public static ConnResult<List<ScenerySpot>> getSceneryList(int pageIndex){
    	ConnResult<List<ScenerySpot>> connResult = null;
    	// Scenery spots are paged. Page 2 gives page=2.
    	String url = UrlUtil.createRequestUrl("/riversearch/scapelist?page=%s", String.valueOf(pageIndex));
    	String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
    	if( result_str != null ){
    		DebugLog.i("JsonParseUtil", result_str);
    		try{
	    		connResult = new ConnResult<List<ScenerySpot>>();
	    		JSONObject result = new JSONObject(result_str);
	    		connResult.setResultCode(result.getInt("result"));
	    		if(connResult.getResultCode() == 0){
	    			connResult.setTotalNum(result.getInt("totalRow"));
	    			connResult.setTotalPage(result.getInt("totalPage"));
	    			JSONArray infoArray = result.getJSONArray("resultInfo");
	    			List<ScenerySpot> spotList = new ArrayList<ScenerySpot>();
	    			for(int i = 0;i < infoArray.length();i++){
	    				JSONObject jsonObject = infoArray.getJSONObject(i);
	    				ScenerySpot spot = new ScenerySpot();
	    				spot.setId(valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getInt("id"));
	    				spot.setName(valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title") );
	    				spot.setImgId(valueIsEqualsNull(jsonObject, "logo") ? 0L : jsonObject.getLong("logo") );
	    				// The server's style text is stored as the spot label, next to the
	    				// already-go and want-to-go counts.
	    				spot.setSpot(valueIsEqualsNull(jsonObject, "style") ? "" : jsonObject.getString("style"));
	    				spot.setAlreadyGo(valueIsEqualsNull(jsonObject, "alreadygo") ? 0 : jsonObject.getInt("alreadygo"));
	    				spot.setWantToGo(valueIsEqualsNull(jsonObject, "wantgo") ? 0 : jsonObject.getInt("wantgo"));
	    				spotList.add(spot);
	    			}
	    			connResult.setResultObject(spotList);
	    		}else{
	    			connResult.setMessage(result.getString("failInfo"));
	    		}
    		}catch(JSONException e){
    			 DebugLog.w("JsonParseUtil", e.getMessage(), e);
    			 connResult = null;
    		}
    	}
    	return connResult;
    }
        
        /**
         * 获取景点详情
         * @param sceneryId
         * @return
         */
        public static ConnResult<ScenerySpotDetail> getSceneryDetail(long sceneryId){
        	ConnResult<ScenerySpotDetail> connResult = null;
        	// Sends the scenery id as scape.
        	String url = UrlUtil.createRequestUrl("/riversearch/scapeDetail?scape=%s", String.valueOf(sceneryId));
        	String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
        	if( result_str != null ){
        		DebugLog.i("JsonParseUtil", result_str);
        		try{
    	    		connResult = new ConnResult<ScenerySpotDetail>();
    	    		JSONObject result = new JSONObject(result_str);
    	    		connResult.setResultCode(result.getInt("result"));
    	    		if(connResult.getResultCode() == 0){
    	    			ScenerySpotDetail spotDetail = new ScenerySpotDetail();
    	    			// The detail object and the imagelist, introduct and strategy arrays are
    	    			// all required. org.json's getJSONObject and getJSONArray throw when a key
    	    			// is missing, and the catch then returns null.
    	    			JSONObject jsonObject = result.getJSONObject("detail");
    	    			if(jsonObject != null){
    	    				spotDetail.id = valueIsEqualsNull(jsonObject, "id") ?  0 :  jsonObject.getInt("id");
    	    				spotDetail.title = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
    	    				spotDetail.content = valueIsEqualsNull(jsonObject, "content") ?  "" : jsonObject.getString("content");
    	    				spotDetail.bigLogo = valueIsEqualsNull(jsonObject, "biglogo")  ?   0L :  jsonObject.getLong("biglogo"); 
    	    			}
    	    			JSONArray imgArray = result.getJSONArray("imagelist");
    	    			if(imgArray != null){
    	    				List<SceneryPicture> picList = new ArrayList<SceneryPicture>();
    	    				for(int i = 0;i< imgArray.length();i++){
    	    					SceneryPicture picture = new SceneryPicture(); 
    	    					JSONObject object = imgArray.getJSONObject(i);
    	    					picture.id = valueIsEqualsNull(object, "id") ? 0 : object.getInt("id"); 
    	    					picture.sceneryId =  valueIsEqualsNull(object, "scapeid") ? 0 : object.getInt("scapeid"); 
    	    					picture.pictureId =  valueIsEqualsNull(object, "imageid") ? 0L : object.getLong("imageid");
    	    					picture.detail = valueIsEqualsNull(object, "title") ? "" : object.getString("title");
    	    					picList.add(picture);
    	    				}
    	    				spotDetail.picList = picList;
    	    			}
    	    			// The introduct and strategy arrays share the SceneryNews shape. They
    	    			// differ only in the list they fill.
    	    			JSONArray newsArray1 = result.getJSONArray("introduct");
    	    			if(newsArray1 != null){
    	    				List<SceneryNews> newsList1 = new ArrayList<SceneryNews>();
    	    				for(int i = 0;i<newsArray1.length();i++){
    	    					SceneryNews news = new SceneryNews();
    	    					JSONObject json = newsArray1.getJSONObject(i);
    	    					news.id = valueIsEqualsNull(json, "id") ? 0 : json.getInt("id");
    	    					news.type = valueIsEqualsNull(json, "type") ? 0 : json.getInt("type");
    	    					news.title = valueIsEqualsNull(json, "title") ? "" : json.getString("title");
    	    					newsList1.add(news);
    	    				}
    	    				spotDetail.intoduceNewsList = newsList1;
    	    			}
    	    			JSONArray newsArray2 = result.getJSONArray("strategy");
    	    			if(newsArray2 != null){
    	    				List<SceneryNews> newsList2 = new ArrayList<SceneryNews>();
    	    				for(int i = 0;i<newsArray2.length();i++){
    	    					SceneryNews news = new SceneryNews();
    	    					JSONObject json = newsArray2.getJSONObject(i);
    	    					news.id = valueIsEqualsNull(json, "id") ? 0 : json.getInt("id");
    	    					news.type = valueIsEqualsNull(json, "type") ? 0 : json.getInt("type");
    	    					news.title = valueIsEqualsNull(json, "title") ? "" : json.getString("title");
    	    					newsList2.add(news);
    	    				}
    	    				spotDetail.strategyNewsList = newsList2;
    	    			}
    	    			connResult.setResultObject(spotDetail);
    	    		}else{
    	    			connResult.setMessage(result.getString("failInfo"));
    	    		}
        		}catch(JSONException e){
        			DebugLog.w("JsonParseUtil", e.getMessage(), e);
        			connResult = null;
        		}
        	}
        	return connResult;
        }
    
        /**
         * 学校图片
         * @param schoolId
         * @return
         */
        public static ConnResult<List<SceneryPicture>> getSchoolPictureList(long schoolId){
        	String url = UrlUtil.createRequestUrl("/talent/schoolImageDetail?schoolid=%s",String.valueOf(schoolId));
        	
        	// School and scenery pictures share the list parser. Only the endpoint and its id
        	// parameter differ.
        	return getPictureListBase(url);
        }
        
        /**
         * 景点图片
         * @param sceneryId
         * @return
         */
        public static ConnResult<List<SceneryPicture>> getSceneryPictureList(long sceneryId){
        	String url = UrlUtil.createRequestUrl("/riversearch/scapeImageDetail?scape=%s",String.valueOf(sceneryId));
        	
        	return getPictureListBase(url);
        }
        
        public static ConnResult<List<SceneryPicture>> getPictureListBase(String url){
        	
        	ConnResult<List<SceneryPicture>> connResult = null;
        	String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
        	if(result_str != null){
        		DebugLog.i("JsonParseUtil", result_str);
        		try {
					connResult = new ConnResult<List<SceneryPicture>>();
					JSONObject result = new JSONObject(result_str);
					connResult.setResultCode( result.getInt("result") );
					if( connResult.getResultCode() == 0){
						// resultInfo is required. An empty array gives an empty list, not null.
						JSONArray imgArray = result.getJSONArray("resultInfo");
		    			List<SceneryPicture> picList = new ArrayList<SceneryPicture>();
		    			if(imgArray != null ){
		    				for(int i = 0;i< imgArray.length();i++){
		    					SceneryPicture picture = new SceneryPicture(); 
		    					JSONObject object = imgArray.getJSONObject(i);
		    					picture.id = valueIsEqualsNull(object, "id") ?  0 : object.getInt("id");  
		    					picture.sceneryId = valueIsEqualsNull(object, "scapeid") ? 0 : object.getInt("scapeid"); 
		    					picture.pictureId = valueIsEqualsNull(object, "imageid") ? 0L : object.getLong("imageid");
		    					picture.detail = valueIsEqualsNull(object, "title") ?  ""  : object.getString("title");
		    					// A missing uploader nickname shows as "游客". interested and bad
		    					// below become the like and dislike counts.
		    					picture.user = valueIsEqualsNull(object, "nickname") ? "游客" : object.getString("nickname");
		    					picture.time = valueIsEqualsNull(object, "uploadtime") ? "" : object.getString("uploadtime"); 
		    					picture.interestNum = valueIsEqualsNull(object, "interested") ? 0L : object.getLong("interested");
		    					picture.uninterestNum = valueIsEqualsNull(object, "bad") ? 0L : object.getLong("bad");
		    					picList.add(picture);
		    				}
		    			}
		    			connResult.setResultObject(picList);
					}else{
						connResult.setMessage(result.getString("failInfo"));
					}
				} catch (JSONException e) {
					DebugLog.w("JsonParseUtil", e.getMessage(), e);
					connResult = null;
				}
        	}
        	return connResult;
        }
        
        /**
         * 获取趣味新事物列表
         * @param pageIndex
         * @return
         */
        public static ConnResult<List<FunnyThing>> getFunnyList(int pageIndex){
        	ConnResult<List<FunnyThing>>  connResult = null;
        	// The joke list is paged. Page 1 gives page=1.
        	String url = UrlUtil.createRequestUrl("/dzh/jokelist?page=%s", String.valueOf(pageIndex));
            String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
            if( result_str != null ){
            	DebugLog.i("JsonParseUtil", result_str);
            	try {
					connResult = new ConnResult<List<FunnyThing>>();
					JSONObject result = new JSONObject(result_str);
					connResult.setResultCode(result.getInt("result"));
					if( connResult.getResultCode() == 0){
						connResult.setTotalNum(result.getInt("totalRow") );
	    				connResult.setTotalPage(result.getInt("totalPage"));
	    				JSONArray infoArray = result.getJSONArray("resultInfo");
	    				List<FunnyThing> spotList = new ArrayList<FunnyThing>();
	    				for(int i = 0;i < infoArray.length();i++){
	    				  JSONObject jsonObject = infoArray.getJSONObject(i);
	    				  FunnyThing funnyThing = new FunnyThing();
	    				  funnyThing.id = valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getInt("id");
	    				  funnyThing.title = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
	    				  funnyThing.content = valueIsEqualsNull(jsonObject, "content") ? "" : jsonObject.getString("content");
	    				  funnyThing.source = valueIsEqualsNull(jsonObject, "source") ? "" : jsonObject.getString("source");
	    				  funnyThing.nickName = valueIsEqualsNull(jsonObject, "nickname") ? "" : jsonObject.getString("nickname");
	    				  // 有昵称时以昵称作为来源
	    				  if(StringUtil.isNotNull(funnyThing.nickName)){ 
	    					  funnyThing.source = funnyThing.nickName;
	    				  }
	    				  
	    				  // publishtime is the time field here. The cool list below uses
	    				  // uploadtime instead.
	    				  funnyThing.time = valueIsEqualsNull(jsonObject, "publishtime") ?  "" : jsonObject.getString("publishtime");
	    				  funnyThing.srcLogo = valueIsEqualsNull(jsonObject, "memberlogo") ? 0L : jsonObject.getLong("memberlogo");
	    				  funnyThing.commentNum = valueIsEqualsNull(jsonObject, "appraisemount") ? 0 : jsonObject.getInt("appraisemount");
	    				  funnyThing.caiNum = valueIsEqualsNull(jsonObject, "bad") ? 0 : jsonObject.getInt("bad");
	    				  funnyThing.zanNum = valueIsEqualsNull(jsonObject, "interested") ? 0 : jsonObject.getInt("interested");
	    				  // '3' marks these entries as jokes for comment handling. getCoolList
	    				  // marks its entries '4'.
	    				  funnyThing.commentType = '3';
	    				  spotList.add(funnyThing);
	    				}
	    			
	    				connResult.setResultObject(spotList);
						
					}else{
						connResult.setMessage(result.getString("failInfo"));
					}
				} catch (JSONException e) {
					DebugLog.w("JsonParseUtil", e.getMessage(), e);
					connResult = null;
				}
            }
      	    return connResult;
        }
        
        /**
         * 趣味新事物详情
         * @param jokeid
         * @return
         */
        public static ConnResult<FunnyThing> getFunnyDetail(int jokeid){
        	ConnResult<FunnyThing>  connResult = null;
          	String url = UrlUtil.createRequestUrl("/dzh/jokeDetail?jokeid=%s", String.valueOf(jokeid));
        	String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
        	if(result_str != null){
        		DebugLog.i("JsonParseUtil", result_str);
        		try {
					connResult = new ConnResult<FunnyThing>();
					JSONObject result = new JSONObject(result_str);
					connResult.setResultCode(result.getInt("result"));
					if( connResult.getResultCode() == 0){
						FunnyThing funnyThing = new FunnyThing();
	    				// The detail fields sit at the top level of the reply. The nickname is
	    				// used only to override source and is not stored in nickName.
	    				JSONObject jsonObject = result;
	    				if(jsonObject != null){
		    				  funnyThing.id = valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getInt("id");
		    				  funnyThing.title = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
		    				  funnyThing.content = valueIsEqualsNull(jsonObject, "content") ? "" : jsonObject.getString("content");
		    				  funnyThing.source = valueIsEqualsNull(jsonObject, "source") ? "" : jsonObject.getString("source");
		    				  String nickName =  valueIsEqualsNull(jsonObject, "nickname") ? "" : jsonObject.getString("nickname");
		    				  	if(StringUtil.isNotNull(nickName)){ 
		    					  funnyThing.source = nickName;
		    				  }	
		    				  funnyThing.srcLogo = valueIsEqualsNull(jsonObject, "memberlogo") ? 0L : jsonObject.getLong("memberlogo");  
		    				  funnyThing.time = valueIsEqualsNull(jsonObject, "publishtime") ? "" : jsonObject.getString("publishtime");
		    				  funnyThing.commentNum = valueIsEqualsNull(jsonObject, "appraisemount") ? 0 : jsonObject.getInt("appraisemount");
		    				  funnyThing.caiNum = valueIsEqualsNull(jsonObject, "bad") ? 0 : jsonObject.getInt("bad");
		    				  funnyThing.zanNum = valueIsEqualsNull(jsonObject, "interested") ? 0 : jsonObject.getInt("interested");
		    				  funnyThing.commentType = '3';
	    				}
	    				connResult.setResultObject(funnyThing);
						
					}else{
						connResult.setMessage(result.getString("failInfo"));
					}
				} catch (JSONException e) {
					DebugLog.w("JsonParseUtil", e.getMessage(), e);
					connResult = null;
				}
        	}
        	return connResult;
        }

    public static ConnResult<List<FunnyThing>> getCoolList(int pageIndex) {
        // Same list shape as the joke list. It also has an imageid logo, takes its time from
        // uploadtime, and marks entries with comment type '4'.
        final String REQUEST_URL = "/dzh/coollist?page=%s";
        String result_str = HttpUtil.getStringFromHttp(
                UrlUtil.createRequestUrl(REQUEST_URL, String.valueOf(pageIndex)), "utf-8");
        ConnResult<List<FunnyThing>> connResult = null;
        if (result_str != null) {
            DebugLog.i("JsonParseUtil", result_str);
            try {
                connResult = new ConnResult<List<FunnyThing>>();
                JSONObject jsonObjectTotal = new JSONObject(result_str);
                connResult.setResultCode(jsonObjectTotal.getInt("result"));
                if (0 == connResult.getResultCode()) {
                    connResult.setTotalNum(jsonObjectTotal.getInt("totalRow"));
                    connResult.setTotalPage(jsonObjectTotal.getInt("totalPage"));
                    JSONArray resultArray = jsonObjectTotal.getJSONArray("resultInfo");
                    List<FunnyThing> giftInfoList = new ArrayList<FunnyThing>();
                    for (int i = 0; i < resultArray.length(); ++i) {
                        JSONObject jsonObject = resultArray.getJSONObject(i);
                        FunnyThing rel = new FunnyThing();

                        rel.id = valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getInt("id");
                        rel.title = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
                        rel.source = valueIsEqualsNull(jsonObject, "source") ? "" : jsonObject.getString("source");
                        rel.nickName = valueIsEqualsNull(jsonObject, "nickname") ? "" : jsonObject.getString("nickname");
                        if (StringUtil.isNotNull(rel.nickName)) rel.source = rel.nickName;
                        rel.time = valueIsEqualsNull(jsonObject, "uploadtime") ? "" : jsonObject.getString("uploadtime");
                        rel.srcLogo = valueIsEqualsNull(jsonObject, "memberlogo") ? 0 : jsonObject.getLong("memberlogo");
                        rel.commentNum = valueIsEqualsNull(jsonObject, "appraisemount") ? 0 : jsonObject.getInt("appraisemount");
                        rel.caiNum = valueIsEqualsNull(jsonObject, "bad") ? 0 : jsonObject.getInt("bad");
                        rel.zanNum = valueIsEqualsNull(jsonObject, "interested") ? 0 : jsonObject.getInt("interested");
                        rel.logo = valueIsEqualsNull(jsonObject, "imageid") ? 0 : jsonObject.getLong("imageid");
                        rel.commentType = '4';
                        giftInfoList.add(rel);

                    }
                    connResult.setResultObject(giftInfoList);
                    // Returns early with the filled result. Falling through would return the same
                    // object.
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
     * 根据小伙伴国际列表id获取详细信息
     */
    public static ConnResult<FunnyThing> getCoolDetail(int coolid) {
        // Detail for one cool entry. Its fields sit at the top level of the reply, as in
        // getFunnyDetail.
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
        // School activities go through the shared activity list parser. Page 1 for school 4 gives
        // page=1&schoolid=4.
        String requestUrl = UrlUtil.createRequestUrl(REQUEST_URL, String.valueOf(pageIndex), String.valueOf(schoolId));
        ConnResult<List<CityActivity>> activitiesList = getActivitiesList(requestUrl);
        return activitiesList;
    }

    /*
     * 同城活动列表
     */
    public static ConnResult<List<CityActivity>> getCityActivityList(int pageIndex) {
        final String REQUEST_URL = "/riversearch/cityevents?page=%s";
        String requestUrl = UrlUtil.createRequestUrl(REQUEST_URL, String.valueOf(pageIndex));
        // City activities go through the same parser, with only the page parameter.
        return getActivitiesList(requestUrl);
    }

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
                        // title becomes the activity's content text, nickname its leader name, and
                        // cost its price text.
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

    public static ConnResult<CityActivityDetail> getUniversityActivityDetail(long activityId) {
        final String REQUEST_URL = "/talent/schoolEventsDetail?eventid=%s";
        String requestUrl = UrlUtil.createRequestUrl(REQUEST_URL, String.valueOf(activityId));
        // School activity details share getActivityDetail with city activities. Only the endpoint
        // differs.
        return getActivityDetail(requestUrl);
    }

    /**
     * 根据请求地址获取活动详情
     */
    public static ConnResult<CityActivityDetail> getActivityDetail(String requestUrl) {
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
                    // The detail object and the content array are required, because their getters
                    // throw when a key is missing. readlist below is optional.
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
                    JSONArray articlesArray = jsonObjectTotal.getJSONArray("content");
                    if (articlesArray != null) {
                        for (int i = 0; i < articlesArray.length(); i++) {
                            JSONObject articleJson = articlesArray.getJSONObject(i);
                            ArticleItem tempItem = new ArticleItem();
                            // Each content block is an image id or text, chosen by its type as in
                            // the article parser. type defaults to 1.
                            tempItem.setType(valueIsEqualsNull(articleJson, "type") ? 1 : articleJson.getInt("type"));
                            if (tempItem.getIsImg())
                                tempItem.setImgId(valueIsEqualsNull(articleJson, "content") ? 0 : articleJson.getInt("content"));
                            else
                                tempItem.setText(valueIsEqualsNull(articleJson, "content") ? "" : articleJson.getString("content"));
                            articleItems.add(tempItem);
                        }
                        detail.articleItemList = articleItems;
                    }

                    // The further-reading list follows the same rule as in the article parser:
                    // present and non-null gives a list. Missing ids and logos default to 1.
                    if(hasValue(jsonObjectTotal, "readlist")) {
                        JSONArray readingArray = valueIsEqualsNull(jsonObjectTotal, "readlist") ? null : jsonObjectTotal.getJSONArray("readlist");
                        if (readingArray != null) {
                            List<FurtherReading> readingList = new ArrayList<FurtherReading>();
                            for (int i = 0; i < readingArray.length(); i++) {
                                JSONObject jsonObjectTemp = readingArray.getJSONObject(i);
                                FurtherReading temp = new FurtherReading();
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
        // City activity details send the activity id as cityevents.
        return getActivityDetail(requestUrl);
    }

    /**
     * 获取 城市红人 店铺详情
     */
    public static ConnResult<ShoppingDetail> getShoppingDetailInfo(long sellerId) {
        final String REQUEST_URL = "/fashion/goodsDetail?shop=%s";
        // The seller id is sent as shop to goodsDetail.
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
                    // isworth and noworth become the "worth it" and "not worth it" counts.
                    shoppingDetail.setWorth(valueIsEqualsNull(jsonObject, "isworth") ? 0 : jsonObject.getInt("isworth"));
                    shoppingDetail.setNotworth(valueIsEqualsNull(jsonObject, "noworth") ? 0 : jsonObject.getInt("noworth"));
                    shoppingDetail.setLinkto(valueIsEqualsNull(jsonObject, "link") ? "" : jsonObject.getString("link"));
                    shoppingDetail.floatlayer = valueIsEqualsNull(jsonObject, "floatlayer") ? "" : jsonObject.getString("floatlayer");
                    // The logo is read as an int here, while the image ids in the list below are
                    // longs.
                    shoppingDetail.goodLogo = valueIsEqualsNull(jsonObject, "logo") ? 0 : jsonObject.getInt("logo");

                    // imagelist is required. Each entry holds only an id and an image id.
                    JSONArray shoppingImgs = jsonObjectTotal.getJSONArray("imagelist");
                    shoppingDetail.imgList = new ArrayList<Recommend>();

                    for (int i = 0; i < shoppingImgs.length(); i++) {
                        Recommend image = new Recommend();
                        JSONObject shopping = shoppingImgs.getJSONObject(i);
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

    public static ConnResult<List<UniversityInfo>> getUniversityBaseInfos() {
        final String REQUEST_URL = "/talent/schoollist";
        // School list with no parameters. Each entry holds id, name and logo.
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


	// -----------------------------------//

	/**
	 * 获取大学大学城详细信息
	 * @param schoolId
	 * @return
	 */
	public static ConnResult<UniversityDetail> getUniversityDetail(long schoolId) {
		ConnResult<UniversityDetail> connResult = null;
		// Sends the school id as schoolid to schoolDetail.
		String url = UrlUtil
		.createRequestUrl("/talent/schoolDetail?schoolid=%s", String.valueOf(schoolId));
		String result_str = HttpUtil
				.getStringFromHttp(
						url,
						"utf-8");
		if (result_str != null) {
			DebugLog.i(JsonParseUtil.class.getSimpleName(), result_str);
			try {
				connResult = new ConnResult<UniversityDetail>();
				JSONObject result = new JSONObject(result_str);

				// 结果
				connResult.setResultCode(result.getInt("result"));
				if (connResult.getResultCode() == 0) {
					UniversityDetail universityDetail = new UniversityDetail();
					JSONObject jsonObjectDetail = result.getJSONObject("detail");

					// The id comes from the argument, not from the reply.
					universityDetail.id = schoolId;
					// 大图logo_id
					universityDetail.bigLogoId = valueIsEqualsNull(jsonObjectDetail,
									"biglogo") ? 0L : jsonObjectDetail
									.getLong("biglogo");
					
					universityDetail.content = valueIsEqualsNull(jsonObjectDetail, "content") ? "" : jsonObjectDetail
							.getString("content");

					universityDetail.name = valueIsEqualsNull(jsonObjectDetail, "title") ? "" : jsonObjectDetail
							.getString("title");

					// 大学资讯
					JSONArray jsonArraySchoolInformation = result
							.getJSONArray("schoolinformation");

					List<InformationArticle> schoolInformations = new ArrayList<InformationArticle>();

					for (int i = 0; i < jsonArraySchoolInformation.length(); i++) {
						JSONObject jsonObject= jsonArraySchoolInformation.getJSONObject(i);
						InformationArticle informationArticle = new InformationArticle();
						informationArticle.setTitle(valueIsEqualsNull(jsonObject, "title")? "":jsonObject
								.getString("title"));
						informationArticle.setId(valueIsEqualsNull(jsonObject, "id")? 0L: jsonObject
								.getLong("id"));
						schoolInformations.add(informationArticle);
					}
					universityDetail.schoolInformations = schoolInformations;

					// 风景图片
					JSONArray jsonArrayImgList = result
							.getJSONArray("imagelist");

					List<SceneryPicture> imgList = new ArrayList<SceneryPicture>();

					for (int i = 0; i < jsonArrayImgList.length(); i++) {
						JSONObject jsonObject = jsonArrayImgList.getJSONObject(i);
						SceneryPicture sceneryPicture = new SceneryPicture();
						sceneryPicture.id = valueIsEqualsNull(jsonObject, "id")? 0L: jsonObject
										.getLong("id");
						sceneryPicture.detail = valueIsEqualsNull(jsonObject, "title")? "":jsonObject
										.getString("title");
						sceneryPicture.pictureId = valueIsEqualsNull(jsonObject, "imageid") ? 0L: jsonObject
										.getLong("imageid");
						imgList.add(sceneryPicture);
					}
					universityDetail.imgList = imgList;

					// 城市活动
					if(!valueIsEqualsNull(result,"event")){
						JSONObject jsonObjectActivities =  result
						.getJSONObject("event");
						CityActivity cityActivity= new CityActivity();
						cityActivity.id = valueIsEqualsNull(jsonObjectActivities, "id") ? 0
								: jsonObjectActivities.getInt("id");
						cityActivity.content = valueIsEqualsNull(jsonObjectActivities,
								"title") ? "" : jsonObjectActivities
								.getString("title");
						cityActivity.logo = valueIsEqualsNull(jsonObjectActivities, "logo") ? 0L
										: jsonObjectActivities.getLong("logo");
						cityActivity.time = valueIsEqualsNull(
								jsonObjectActivities, "begintime") ? ""
								: jsonObjectActivities.getString("begintime");
						cityActivity.address = valueIsEqualsNull(
								jsonObjectActivities, "location") ? ""
								: jsonObjectActivities.getString("location");
						cityActivity.price = valueIsEqualsNull(jsonObjectActivities,
								"cost") ? "" : jsonObjectActivities
								.getString("cost");
						cityActivity.leaderName = valueIsEqualsNull(jsonObjectActivities,
										"source") ? ""
										: jsonObjectActivities
												.getString("source");
						cityActivity.interestNum = valueIsEqualsNull(
								jsonObjectActivities, "interested") ? 0
								: jsonObjectActivities.getInt("interested");
						cityActivity.joinNum = valueIsEqualsNull(jsonObjectActivities,
								"joinnumber") ? 0 : jsonObjectActivities
								.getInt("joinnumber");
						universityDetail.cityActivity = cityActivity;
					}
					connResult.setResultObject(universityDetail);
				} else {
					connResult.setMessage(result.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w(JsonParseUtil.class.getSimpleName(), e.getMessage(),
						e);
				connResult = null;
			}
		}
		return connResult;
	}

	// -----------------------------------//
	
	/**
	 * 获取离线多媒体简略信息列表
	 * @return
	 */
	public static ConnResult<List<MediaSimpleInfo>> getMediaOfflineInfoList() {
		// Offline media, history, column, novel and sequel lists all share getMediaSimpleInfos.
		// Only the URL differs.
		String url = UrlUtil.createRequestUrl("/media/offlineMedia");
		return getMediaSimpleInfos(url);
	}

	/**
	 * 获历史期刊
	 * @param pageNum
	 * @param abridge
	 * @return
	 */
	public static ConnResult<List<MediaSimpleInfo>> getMediaHistoryList(int pageNum,String abridge) {
		// The abridge text is inserted without encoding.
		String url = UrlUtil
				.createRequestUrl(
						"/media/historylist?page=%s&abridge=%s",
						String.valueOf(pageNum),abridge);
		return getMediaSimpleInfos(url);
	}
	/**
	 * 获期刊下面的刊物信息列表
	 * @param columnId
	 * @return
	 */
	public static ConnResult<List<MediaSimpleInfo>> getColumnMediaSimpleInfos(long columnId) {

		String url = UrlUtil.createRequestUrl("/media/medialist?columnid=%s",
				String.valueOf(columnId));
		return getMediaSimpleInfos(url);
	}
	/**
	 * 小说期刊
	 * @param pageNum
	 * @param style  小说类型
	 * @return
	 */
	public static ConnResult<List<MediaSimpleInfo>> getColumnNovelInfos(int pageNum,String style) {

		// style is already a string, so String.valueOf only turns a null style into "null".
		String url = UrlUtil.createRequestUrl("/media/booklist?page=%s&style=%s",
				String.valueOf(pageNum),String.valueOf(style));
		return getMediaSimpleInfos(url);
	}
	/**
	 * 获取续集信息列表
	 * @param bookId
	 * @return
	 */
	public static ConnResult<List<MediaSimpleInfo>> getExtendsNovelInfos(long bookId) {

		String url = UrlUtil.createRequestUrl("/media/extendbooks?bookid=%s",
				String.valueOf(bookId));
		return getMediaSimpleInfos(url);
	}

	/**
	 * 获取媒体简单信息list
	 * @param url
	 * @return
	 */
	private static ConnResult<List<MediaSimpleInfo>> getMediaSimpleInfos(String url) {
		ConnResult<List<MediaSimpleInfo>> connResult = null;
		String result_str = HttpUtil.getStringFromHttp(
				url, "utf-8");
		if (result_str != null) {
			// Logs the raw reply under the class's simple name.
			DebugLog.i(JsonParseUtil.class.getSimpleName(), result_str);
			try {
				connResult = new ConnResult<List<MediaSimpleInfo>>();
				JSONObject result = new JSONObject(result_str);

				// 结果
				connResult.setResultCode(result.getInt("result"));
				if (connResult.getResultCode() == 0) {
					JSONArray infoArray = result.getJSONArray("resultInfo");
					ArrayList<MediaSimpleInfo> list = new ArrayList<MediaSimpleInfo>();
					for (int i = 0; i < infoArray.length(); i++) {
						JSONObject jsonObject = infoArray.getJSONObject(i);
						MediaSimpleInfo mediaSimpleInfo= new MediaSimpleInfo();
						mediaSimpleInfo.id = valueIsEqualsNull(jsonObject, "id") ? 0L : jsonObject
								.getLong("id");
						
						mediaSimpleInfo.name = valueIsEqualsNull(jsonObject, "name") ? "" : jsonObject
								.getString("name");
						
						mediaSimpleInfo.logoId = valueIsEqualsNull(jsonObject, "logo") ? 0L : jsonObject
								.getLong("logo");

						mediaSimpleInfo.remoteUrl = valueIsEqualsNull(jsonObject,
								"remoteurl") ? "" : jsonObject
								.getString("remoteurl");
						
						mediaSimpleInfo.period = valueIsEqualsNull(jsonObject,
								"period") ? "" : jsonObject
								.getString("period");

						// abridge fills shortName, column fills shortChineseName, and focustitle
						// fills hotestNews.
						mediaSimpleInfo.shortName = valueIsEqualsNull(jsonObject, "abridge") ? "" : jsonObject
								.getString("abridge");

						mediaSimpleInfo.shortChineseName = valueIsEqualsNull(jsonObject, "column") ? "" : jsonObject
								.getString("column");
						
						mediaSimpleInfo.catalog = valueIsEqualsNull(jsonObject, "catalog") ? "" : jsonObject
								.getString("catalog");
						
						mediaSimpleInfo.hotestNews = valueIsEqualsNull(jsonObject, "focustitle") ? "" : jsonObject
								.getString("focustitle");
						
						list.add(mediaSimpleInfo);
					}
					connResult.setResultObject(list);

				} else {
					// Every nonzero code reads failInfo. A reply without it throws, and the method
					// returns null.
					connResult.setMessage(result.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w(JsonParseUtil.class.getSimpleName(), e.getMessage(),
						e);
				connResult = null;
			}
		}
		return connResult;
	}

	/**
	 * 获取多媒体详细信息
	 * @param mediaSimpleInfo
	 * @return
	 */
	public static ConnResult<MediaDetail> getMediaDetail(MediaSimpleInfo mediaSimpleInfo) {
		ConnResult<MediaDetail> connResult = null;
		// Uses the short name of the given info as the abridge parameter, without encoding.
		String url = UrlUtil.createRequestUrl("/media/mediaDetail?abridge=%s", mediaSimpleInfo.shortName);
		String result_str = HttpUtil.getStringFromHttp(
				url, "utf-8");
		if (result_str != null) {
			DebugLog.i(JsonParseUtil.class.getSimpleName(), result_str);
			try {
				connResult = new ConnResult<MediaDetail>();
				JSONObject result = new JSONObject(result_str);

				// 结果
				connResult.setResultCode(result.getInt("result"));
				
				
				if (connResult.getResultCode() == 0) {
					MediaDetail mediaDetail= new MediaDetail();
					mediaDetail.descript = valueIsEqualsNull(result, "descript") ? "" : result.getString("descript");
					mediaDetail.culture = valueIsEqualsNull(result, "culture") ? "" : result.getString("culture");
					// Fills the logo into the caller's MediaSimpleInfo only when it has none,
					// changing that object in place. The returned MediaDetail itself holds only
					// descript and culture.
					if(mediaSimpleInfo.logoId==0L)
						mediaSimpleInfo.logoId = valueIsEqualsNull(result, "logo") ? 0L : result.getLong("logo");
					connResult.setResultObject(mediaDetail);
				} else {
					connResult.setMessage(result.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w(JsonParseUtil.class.getSimpleName(), e.getMessage(),
						e);
				connResult = null;
			}
		}
		return connResult;
	}

	/**
	 * 获取任务列表信息
	 * @param userAccount user account
	 * @return
	 */
	public static ConnResult<List<TaskInfo>> getTaskInfos(String userAccount) {
		ConnResult<List<TaskInfo>> connResult = null;
		// The account is encoded before insertion.
		String url = UrlUtil.createRequestUrl("/member/tasklist?account=%s", URLEncoder.encode(userAccount));
		String result_str = HttpUtil.getStringFromHttp(
				url, "utf-8");
		if (result_str != null) {
			DebugLog.i(JsonParseUtil.class.getSimpleName(), result_str);
			try {
				connResult = new ConnResult<List<TaskInfo>>();
				JSONObject result = new JSONObject(result_str);

				// 结果
				connResult.setResultCode(result.getInt("result"));

				if (connResult.getResultCode() == 0) {
					JSONArray infoArray = result.getJSONArray("resultInfo");
					ArrayList<TaskInfo> list = new ArrayList<TaskInfo>();
					for (int i = 0; i < infoArray.length(); i++) {
						JSONObject jsonObject = infoArray.getJSONObject(i);
						TaskInfo taskInfo= new TaskInfo();

						taskInfo.id = valueIsEqualsNull(jsonObject, "id") ? 0L : jsonObject
								.getLong("id");
						// cmoney and the experience figures are kept as strings exactly as the
						// server sends them. state is an int, and type defaults to 1.
						taskInfo.cmoney = valueIsEqualsNull(jsonObject, "cmoney") ? "" : jsonObject
								.getString("cmoney");  
						taskInfo.experience = valueIsEqualsNull(jsonObject, "experience") ? "" : jsonObject
								.getString("experience");  
						taskInfo.getexperience = valueIsEqualsNull(jsonObject, "getexperience") ? "" : jsonObject
								.getString("getexperience");  
						taskInfo.hignestex = valueIsEqualsNull(jsonObject, "hignestex") ? "" : jsonObject
								.getString("hignestex");  

						taskInfo.state = valueIsEqualsNull(jsonObject, "state") ? 0 : jsonObject
								.getInt("state");

						taskInfo.taskcontent = valueIsEqualsNull(jsonObject, "taskcontent") ? "" : jsonObject
								.getString("taskcontent");

						taskInfo.taskname = valueIsEqualsNull(jsonObject, "taskname") ? "" : jsonObject
								.getString("taskname");

						taskInfo.type = valueIsEqualsNull(jsonObject, "type") ? 1 : jsonObject
								.getInt("type");
						list.add(taskInfo);
					}
					connResult.setResultObject(list);

				} else {
					connResult.setMessage(result.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w(JsonParseUtil.class.getSimpleName(), e.getMessage(),
						e);
				connResult = null;
			}
		}
		return connResult;
	}

	/**
	 * 获取评论或回复列表
	 * 
	 * @param type
	 *            如果为1 获取评论信息、2获取回复信息
	 * @param userAccount
	 *            用户账号
	 * @param pageNum
	 *            页数
	 * @return
	 */
	public static ConnResult<List<MyCommentAndReply>> getCommentAndReply(
			int type, String userAccount, int pageNum) {
		ConnResult<List<MyCommentAndReply>> connResult = null;
		String url;
		// type 1 asks for the user's own comments. Any other value, not only 2, asks for replies
		// to the user.
		if (type == 1) {
			url = UrlUtil.createRequestUrl("/member/myAppraise?account=%s&page=%s",
					URLEncoder.encode(userAccount),String.valueOf(pageNum));
		} else {
			url = UrlUtil.createRequestUrl("/member/replyAppraise?account=%s&page=%s",
					URLEncoder.encode(userAccount),String.valueOf(pageNum));
		}
		String result_str = HttpUtil.getStringFromHttp(
				url, "utf-8");
		if (result_str != null) {
			DebugLog.i(JsonParseUtil.class.getSimpleName(), result_str);
			try {
				connResult = new ConnResult<List<MyCommentAndReply>>();
				JSONObject result = new JSONObject(result_str);

				// 结果
				connResult.setResultCode(result.getInt("result"));

				// totalRow and totalPage are required for these pages.
				if (connResult.getResultCode() == 0) {
					connResult.setTotalNum(result.getInt("totalRow"));
					connResult.setTotalPage(result.getInt("totalPage"));
					JSONArray infoArray = result.getJSONArray("resultInfo");
					ArrayList<MyCommentAndReply> list = new ArrayList<MyCommentAndReply>();

					for (int i = 0; i < infoArray.length(); i++) {
						JSONObject jsonObject = infoArray.getJSONObject(i);
						MyCommentAndReply comment = new MyCommentAndReply();
						// 自己的评论：使用当前登录用户的昵称和头像
						if(type==1){
							comment.userName = UserInfo.getUserInfo().getUserNickName();
							comment.logo = UserInfo.getUserInfo().getImageId();
						}
						else{
							comment.userName = valueIsEqualsNull(jsonObject,"accountname") ? ""
									: jsonObject.getString("accountname");
							comment.logo = valueIsEqualsNull(jsonObject, "memberlogo") ? 0L
									: jsonObject.getLong("memberlogo");
						}
						// id is read as an int and beanUserId as a long. A missing parentid gives
						// -1, as in the news comment parser.
						comment.id = valueIsEqualsNull(jsonObject, "id") ? 0
								: jsonObject.getInt("id");

						comment.state = valueIsEqualsNull(jsonObject, "state") ? 1
								: jsonObject.getInt("state");
						comment.content = valueIsEqualsNull(jsonObject, "content") ? ""
								: jsonObject.getString("content");

						comment.time = valueIsEqualsNull(jsonObject, "appraisetime") ? ""
								: jsonObject.getString("appraisetime");

						// Only the first character of imtype is kept. It selects which fields of
						// sourceim are read below.
						comment.type = (valueIsEqualsNull(jsonObject, "imtype") ? ""
								: jsonObject.getString("imtype"))
								.charAt(0);

						comment.beanUserName = valueIsEqualsNull(jsonObject, "beaccountname") ? ""
								: jsonObject.getString("beaccountname");
						comment.beanUserId = valueIsEqualsNull(jsonObject, "parentid") ? -1L
								: jsonObject.getLong("parentid");
						comment.beanContent = valueIsEqualsNull(jsonObject, "becontent") ? ""
								: jsonObject.getString("becontent");

						comment.beanId = valueIsEqualsNull(jsonObject, "informationid") ? 0L
								: jsonObject.getLong("informationid");

						// sourceim is optional. When it is present, '1' and unknown types read
						// article fields, '5' and '8' read title and content, 'd' reads media
						// name, logo and URL, and 'c' reads periodical fields.
						JSONObject jsonObject2 = valueIsEqualsNull(jsonObject,
								"sourceim") ? null : jsonObject
										.getJSONObject("sourceim");
						if (jsonObject2 != null) {
							switch (comment.type) {
							case '1':
								// For article sources the logo is read as an int into beanLogo,
								// while the 'd' case reads it as a long.
								comment.beanLogo = valueIsEqualsNull(jsonObject2, "logo") ? 0
										: jsonObject2.getInt("logo");
								comment.beanScr = valueIsEqualsNull(jsonObject2,
										"author") ? ""
												: jsonObject2
												.getString("author");
								comment.beanTitle = valueIsEqualsNull(jsonObject2,
										"title") ? ""
												: jsonObject2
												.getString("title");
								comment.beanTime = valueIsEqualsNull(
										jsonObject2,"publishtime") ? ""
												: jsonObject2
												.getString("publishtime");

								comment.beanSubTitle = valueIsEqualsNull(jsonObject2,
										"descript") ? ""
												: jsonObject2
												.getString("descript");
								comment.beanColumnId = valueIsEqualsNull(jsonObject2,
										"columnid") ? 0
												: jsonObject2
												.getInt("columnid");
								break;
							case '5':
							case '8':
								comment.beanTitle = valueIsEqualsNull(jsonObject2,
										"title") ? ""
												: jsonObject2
												.getString("title");
								comment.beanSubTitle = valueIsEqualsNull(jsonObject2,
										"content") ? ""
												: jsonObject2
												.getString("content");
								break;

							case 'd':
								comment.remoteUrl = valueIsEqualsNull(jsonObject2,
										"remoteurl") ? "" : jsonObject2
										.getString("remoteurl");
								comment.beanTitle = valueIsEqualsNull(jsonObject2,
										"name") ? "" : jsonObject2
										.getString("name");
								comment.beanLogo = valueIsEqualsNull(jsonObject2,
										"logo") ? 0L : jsonObject2
										.getLong("logo");
								break;
							case 'c':
								comment.remoteUrl = valueIsEqualsNull(jsonObject2,
										"remoteurl") ? "" : jsonObject2
										.getString("remoteurl");
								comment.beanScr = valueIsEqualsNull(jsonObject2,
										"abridge") ? "" : jsonObject2
										.getString("abridge");
								comment.beanTitle = valueIsEqualsNull(jsonObject2,
										"title") ? "" : jsonObject2
										.getString("title");

								comment.beanTime = valueIsEqualsNull(jsonObject2,
										"period") ? ""
												: jsonObject2
												.getString("period");
								comment.beanSubTitle = valueIsEqualsNull(jsonObject2,
										"subtitle") ? ""
												: jsonObject2
												.getString("subtitle");
								comment.xmlPath = valueIsEqualsNull(jsonObject2,
										"xmlpath") ? ""
												: jsonObject2
												.getString("xmlpath");
								break;
							default:
								comment.beanLogo = valueIsEqualsNull(jsonObject2, "logo") ? 0
										: jsonObject2.getInt("logo");
								comment.beanScr = valueIsEqualsNull(jsonObject2,
										"author") ? ""
												: jsonObject2
												.getString("author");
								comment.beanTitle = valueIsEqualsNull(jsonObject2,
										"title") ? ""
												: jsonObject2
												.getString("title");
								comment.beanTime = valueIsEqualsNull(
										jsonObject2,"publishtime") ? ""
												: jsonObject2
												.getString("publishtime");

								comment.beanSubTitle = valueIsEqualsNull(jsonObject2,
										"descript") ? ""
												: jsonObject2
												.getString("descript");
								comment.beanColumnId = valueIsEqualsNull(jsonObject2,
										"columnid") ? 0
												: jsonObject2
												.getInt("columnid");
								break;
							}
						}
						list.add(comment);
					}
					connResult.setResultObject(list);

				} else {
					if (connResult.getResultCode() == 1) {
						connResult.setMessage(result.getString("failInfo"));
					}
				}
			} catch (JSONException e) {
				DebugLog.w(JsonParseUtil.class.getSimpleName(), e.getMessage(),
						e);
				connResult = null;
			}
		}
		return connResult;
	}


	public static MyCommentAndReply parsePushContent(String content)
	{
		// Parses one push payload into the same bean used for comments and replies. The method
		// returns null when the JSON cannot be read.
		MyCommentAndReply pushMessage = new MyCommentAndReply();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(content);
			pushMessage.beanLogo = valueIsEqualsNull(jsonObject, "logo") ? 0
					: jsonObject.getInt("logo");
			pushMessage.beanScr = valueIsEqualsNull(jsonObject, "author") ? ""
					: jsonObject.getString("author");
			pushMessage.beanTitle = valueIsEqualsNull(jsonObject, "title") ? ""
					: jsonObject.getString("title");
			pushMessage.beanTime = valueIsEqualsNull(jsonObject, "publishtime") ? ""
					: jsonObject.getString("publishtime");
			// descript goes into beanContent here, while the comment list parser puts it into
			// beanSubTitle.
			pushMessage.beanContent = valueIsEqualsNull(jsonObject, "descript") ? ""
					: jsonObject.getString("descript");
			pushMessage.beanColumnId = valueIsEqualsNull(jsonObject, "columnid") ? 0
					: jsonObject.getInt("columnid");
			pushMessage.beanId = valueIsEqualsNull(jsonObject, "id") ? 0
					: jsonObject.getLong("id");
			// The style text supplies only its first character as the message type.
			pushMessage.type = (valueIsEqualsNull(jsonObject, "style") ? ""
					: jsonObject.getString("style")).toCharArray()[0];
			pushMessage.remoteUrl = valueIsEqualsNull(jsonObject, "remoteurl") ? ""
					: jsonObject.getString("remoteurl");
			pushMessage.xmlPath = valueIsEqualsNull(jsonObject, "xmlpath") ? ""
					: jsonObject.getString("xmlpath");
			return pushMessage;
		} catch (JSONException e) {
			DebugLog.w("JsonParseUtil", e.getMessage(), e);
		}
		return null;
	}

	public static ConnResult<List<MyMessage>> getMyMessage(
			String account, int page) {
		ConnResult<List<MyMessage>> connResult = null;
		// The account is encoded and the page sent as a number.
		String result_str = HttpUtil
				.getStringFromHttp(UrlUtil.createRequestUrl(
						"/member/myMessage?account=%s&page=%s", URLEncoder
								.encode(account), String.valueOf(page)),
						"utf-8");
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			try {
				connResult = new ConnResult<List<MyMessage>>();
				JSONObject result = new JSONObject(result_str);
				connResult.setResultCode(result.getInt("result"));
				if (connResult.getResultCode() == 0) {
					connResult.setTotalNum(result.getInt("totalRow"));
					connResult.setTotalPage(result.getInt("totalPage"));
					JSONArray infoArray = result.getJSONArray("resultInfo");
					JSONObject jsonObject;
					List<MyMessage> list = new ArrayList<MyMessage>();
					for (int i = 0; i < infoArray.length(); i++) {
						jsonObject = infoArray.getJSONObject(i);
						MyMessage comment = new MyMessage();
						
						comment.id = valueIsEqualsNull(jsonObject, "id") ? 0
								: jsonObject.getInt("id");
						comment.detail = valueIsEqualsNull(jsonObject, "content") ? ""
								: jsonObject
										.getString("content");
						comment.title = valueIsEqualsNull(jsonObject, "descript") ? ""
								: jsonObject.getString("descript");
						comment.time = valueIsEqualsNull(jsonObject, "sendtime") ? ""
								: jsonObject.getString("sendtime");
						// A state of 1 means read. Any other value, including the 0 used when
						// state is missing, means unread.
						int isReadInt = valueIsEqualsNull(jsonObject, "state") ? 0
								: jsonObject.getInt("state");
						if(1 == isReadInt)
						{
							comment.isRead = true;
						}
						else
						{
							comment.isRead = false;
						}
						list.add(comment);
					}
					connResult.setResultObject(list);
				} else if (connResult.getResultCode() == 1) {
					connResult.setMessage(result.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
				connResult = null;
			}

		}
		return connResult;
	}

	public static ConnResult<List<? extends Object>> getMyCollectionList(
			String account, char type) {
		// The type character is sent as text. The same character then selects the parser below:
		// '1' articles, '2' pictures, '3' sellers, '4' shopping items, '5' coupons.
		String url = "/member/myCollect?account=%s&type=%s";
		ConnResult<List<? extends Object>> connResult = null;
		String result_str = HttpUtil.getStringFromHttp(
				UrlUtil.createRequestUrl(url, URLEncoder.encode(account),
						String.valueOf(type)), "utf-8");
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			try {
				connResult = new ConnResult<List<? extends Object>>();
				JSONObject result = new JSONObject(result_str);
				connResult.setResultCode(result.getInt("result"));
				if (connResult.getResultCode() == 0) {
					// Any other type character leaves the result object unset even though the code
					// is 0.
					switch (type) {
					case '1':
						JSONArray articleArray = result
								.getJSONArray("resultInfo");
						JSONObject articleJsonObject;
						List<CollectArticle> articleList = new ArrayList<CollectArticle>();
						for (int i = 0; i < articleArray.length(); i++) {
							// Entries without a sourceim object are skipped, so the list can be
							// shorter than resultInfo.
							if(valueIsEqualsNull(articleArray
									.getJSONObject(i), "sourceim")) continue;
							articleJsonObject = articleArray.getJSONObject(i)
									.getJSONObject("sourceim");
							CollectArticle collectArticle = new CollectArticle();
							collectArticle.style = (valueIsEqualsNull(articleArray
									.getJSONObject(i), "style") ? ""
									: articleArray.getJSONObject(i).getString(
											"style"))
									.charAt(0);
							collectArticle.actionId = valueIsEqualsNull(articleArray
									.getJSONObject(i), "actionid") ? 0L
									: articleArray.getJSONObject(i).getLong(
											"actionid");
							collectArticle.id = valueIsEqualsNull(articleArray
									.getJSONObject(i), "id") ? 0L
									: articleArray.getJSONObject(i).getLong(
											"id");
							// The collected item's style selects which sourceim fields fill the
							// shared CollectArticle fields. An unknown style keeps only style,
							// actionId and id.
							switch (collectArticle.style) {
							case '2':
								collectArticle.title = valueIsEqualsNull(
										articleJsonObject, "title") ? ""
										: articleJsonObject.getString("title");
								collectArticle.logoId = valueIsEqualsNull(
										articleJsonObject, "logo") ? 0
										: articleJsonObject.getLong("logo");
								collectArticle.subTitle = valueIsEqualsNull(
										articleJsonObject, "descript") ? ""
										: articleJsonObject
												.getString("descript");
								// For style '2', floatlayer is stored in author.
								collectArticle.author = valueIsEqualsNull(
										articleJsonObject, "floatlayer") ? ""
										: articleJsonObject
												.getString("floatlayer");
								break;
							case '6':
								collectArticle.title = valueIsEqualsNull(
										articleJsonObject, "title") ? ""
										: articleJsonObject.getString("title");
								// For style '6', the scenery id is stored in columnId.
								collectArticle.columnId = valueIsEqualsNull(
										articleJsonObject, "scapeid") ? 0
										: articleJsonObject.getInt("scapeid");
								collectArticle.author = valueIsEqualsNull(
										articleJsonObject, "author") ? ""
										: articleJsonObject.getString("author");
								collectArticle.time = valueIsEqualsNull(
										articleJsonObject, "publishtime") ? ""
										: articleJsonObject
												.getString("publishtime");
								break;
							case '5':
							case '8':
								collectArticle.title = valueIsEqualsNull(
										articleJsonObject, "title") ? ""
										: articleJsonObject.getString("title");
								collectArticle.subTitle = valueIsEqualsNull(
										articleJsonObject, "content") ? ""
										: articleJsonObject
												.getString("content");
								break;
							case '1':
								collectArticle.title = valueIsEqualsNull(
										articleJsonObject, "title") ? ""
										: articleJsonObject.getString("title");
								collectArticle.logoId = valueIsEqualsNull(
										articleJsonObject, "logo") ? 0
										: articleJsonObject.getLong("logo");
								collectArticle.columnId = valueIsEqualsNull(
										articleJsonObject, "columnid") ? 0
										: articleJsonObject.getInt("columnid");
								collectArticle.subTitle = valueIsEqualsNull(
										articleJsonObject, "descript") ? ""
										: articleJsonObject
												.getString("descript");
								collectArticle.author = valueIsEqualsNull(
										articleJsonObject, "author") ? ""
										: articleJsonObject.getString("author");
								collectArticle.time = valueIsEqualsNull(
										articleJsonObject, "publishtime") ? ""
										: articleJsonObject
												.getString("publishtime");
								collectArticle.commentCount = valueIsEqualsNull(
										articleJsonObject, "appraisemount") ? 0
										: articleJsonObject
												.getInt("appraisemount");
								break;
							case '9':
								collectArticle.title = valueIsEqualsNull(
										articleJsonObject, "title") ? ""
										: articleJsonObject.getString("title");
								// For style '9', the school id is stored in columnId.
								collectArticle.columnId = valueIsEqualsNull(
										articleJsonObject, "schoolid") ? 0
										: articleJsonObject.getInt("schoolid");
								collectArticle.author = valueIsEqualsNull(
										articleJsonObject, "author") ? ""
										: articleJsonObject.getString("author");
								collectArticle.time = valueIsEqualsNull(
										articleJsonObject, "publishtime") ? ""
										: articleJsonObject
												.getString("publishtime");
								break;
							case 'a':
								collectArticle.title = valueIsEqualsNull(
										articleJsonObject, "title") ? ""
										: articleJsonObject.getString("title");
								collectArticle.logoId = valueIsEqualsNull(
										articleJsonObject, "logo") ? 0
										: articleJsonObject.getLong("logo");
								collectArticle.subTitle = valueIsEqualsNull(
										articleJsonObject, "location") ? ""
										: articleJsonObject
												.getString("location");
								collectArticle.author = valueIsEqualsNull(
										articleJsonObject, "author") ? ""
										: articleJsonObject.getString("author");
								collectArticle.time = valueIsEqualsNull(
										articleJsonObject, "begintime") ? ""
										: articleJsonObject
												.getString("begintime");
								// For activity styles 'a' and '7', location becomes the subtitle,
								// cost goes into other, and begintime becomes the time. Only 'a'
								// also stores a school id.
								collectArticle.other = valueIsEqualsNull(
										articleJsonObject, "cost") ? ""
										: articleJsonObject.getString("cost");
								collectArticle.columnId = valueIsEqualsNull(
										articleJsonObject, "schoolid") ? 0
										: articleJsonObject
												.getLong("schoolid");
								break;
							case '7':
								collectArticle.title = valueIsEqualsNull(
										articleJsonObject, "title") ? ""
										: articleJsonObject.getString("title");
								collectArticle.logoId = valueIsEqualsNull(
										articleJsonObject, "logo") ? 0
										: articleJsonObject.getLong("logo");
								collectArticle.subTitle = valueIsEqualsNull(
										articleJsonObject, "location") ? ""
										: articleJsonObject
												.getString("location");
								collectArticle.author = valueIsEqualsNull(
										articleJsonObject, "author") ? ""
										: articleJsonObject.getString("author");
								collectArticle.time = valueIsEqualsNull(
										articleJsonObject, "begintime") ? ""
										: articleJsonObject
												.getString("begintime");
								collectArticle.other = valueIsEqualsNull(
										articleJsonObject, "cost") ? ""
										: articleJsonObject.getString("cost");
								break;
							case 'c':
								collectArticle.title = valueIsEqualsNull(
										articleJsonObject, "title") ? ""
										: articleJsonObject.getString("title");
								collectArticle.subTitle = valueIsEqualsNull(
										articleJsonObject, "subtitle") ? ""
										: articleJsonObject
												.getString("subtitle");
								collectArticle.author = valueIsEqualsNull(
										articleJsonObject, "abridge") ? ""
										: articleJsonObject.getString("abridge");
								collectArticle.time = valueIsEqualsNull(
										articleJsonObject, "period") ? ""
										: articleJsonObject.getString("period");
								// For periodicals ('c'), abridge goes into author, period into
								// time, and the XML path into other.
								collectArticle.other = valueIsEqualsNull(
										articleJsonObject, "xmlpath") ? ""
										: articleJsonObject.getString("xmlpath");
								break;
							case 'd':
								collectArticle.title = valueIsEqualsNull(
										articleJsonObject, "title") ? ""
										: articleJsonObject.getString("title");
								collectArticle.logoId = valueIsEqualsNull(
										articleJsonObject, "logo") ? 0
										: articleJsonObject.getLong("logo");
								// For media ('d'), the remote URL is stored in author.
								collectArticle.author = valueIsEqualsNull(
										articleJsonObject, "remoteurl") ? ""
										: articleJsonObject
												.getString("remoteurl");
								break;
							default:
								break;
							}
							articleList.add(collectArticle);
						}
						connResult.setResultObject(articleList);
						break;
					case '2':
						JSONArray sceneryArray = result
								.getJSONArray("resultInfo");
						JSONObject sceneryJsonObject;
						List<SceneryPicture> list = new ArrayList<SceneryPicture>();
						for (int i = 0; i < sceneryArray.length(); i++) {
							if(valueIsEqualsNull(sceneryArray
									.getJSONObject(i), "sourceim")) continue;
							sceneryJsonObject = sceneryArray.getJSONObject(i)
									.getJSONObject("sourceim");
							SceneryPicture picture = new SceneryPicture();
							picture.actionId = valueIsEqualsNull(sceneryArray
									.getJSONObject(i), "actionid") ? 0
									: sceneryArray.getJSONObject(i).getInt(
											"actionid");
							picture.style = (valueIsEqualsNull(sceneryArray
									.getJSONObject(i), "style") ? ""
									: sceneryArray.getJSONObject(i).getString(
											"style"))
									.charAt(0);
							// Picture ids are read as ints here. The image id and the counts are
							// longs.
							picture.id = valueIsEqualsNull(sceneryArray
									.getJSONObject(i), "id") ? 0
									: sceneryArray.getJSONObject(i).getInt("id");
							picture.pictureId = valueIsEqualsNull(
									sceneryJsonObject, "imageid") ? 0
									: sceneryJsonObject.getLong("imageid");
							picture.detail = valueIsEqualsNull(
									sceneryJsonObject, "title") ? ""
									: sceneryJsonObject.getString("title");
							picture.user = valueIsEqualsNull(sceneryJsonObject,
									"account") ? "" : sceneryJsonObject
									.getString("account");
							picture.time = valueIsEqualsNull(sceneryJsonObject,
									"uploadtime") ? "" : sceneryJsonObject
									.getString("uploadtime");
							picture.interestNum = valueIsEqualsNull(
									sceneryJsonObject, "interested") ? 0
									: sceneryJsonObject.getLong("interested");
							picture.uninterestNum = valueIsEqualsNull(
									sceneryJsonObject, "bad") ? 0
									: sceneryJsonObject.getLong("bad");
							list.add(picture);
						}
						connResult.setResultObject(list);
						break;
					case '3':
						JSONArray nearbyArry = result
								.getJSONArray("resultInfo");
						JSONObject nearbyJson;
						List<NearbyOverview> nearbyList = new ArrayList<NearbyOverview>();
						for (int i = 0; i < nearbyArry.length(); i++) {
							if(valueIsEqualsNull(nearbyArry
									.getJSONObject(i), "sourceim")) continue;
							nearbyJson = nearbyArry.getJSONObject(i)
									.getJSONObject("sourceim");
							NearbyOverview seller = new NearbyOverview();
							seller.setActionId(valueIsEqualsNull(
									nearbyArry.getJSONObject(i), "actionid") ? 0
									: nearbyArry.getJSONObject(i).getLong(
											"actionid"));
							seller.setId(valueIsEqualsNull(nearbyArry
									.getJSONObject(i), "id") ? 0
									: nearbyArry.getJSONObject(i).getLong("id"));
							seller.setName(valueIsEqualsNull(nearbyJson, "name") ? ""
									: nearbyJson.getString("name"));
							seller.setAddress(valueIsEqualsNull(nearbyJson,
									"address") ? "" : nearbyJson
									.getString("address"));
							seller.setStye(valueIsEqualsNull(nearbyJson,
									"remark") ? "" : nearbyJson
									.getString("remark"));
							seller.setPrice(valueIsEqualsNull(nearbyJson,
									"perconsume") ? "" : nearbyJson
									.getString("perconsume"));
							// Collected sellers take their star level from star, while the seller
							// list takes it from summaryscore.
							seller.setLogoId(valueIsEqualsNull(nearbyJson,
									"logo") ? 0 : nearbyJson.getLong("logo"));
							seller
									.setStarLevel(valueIsEqualsNull(nearbyJson,
											"star") ? 0 : nearbyJson
											.getInt("star"));
							nearbyList.add(seller);
						}
						connResult.setResultObject(nearbyList);
						break;
					case '4':
						JSONArray shoppingArray = result
								.getJSONArray("resultInfo");
						JSONObject shoppingJson;
						List<ShoppingInfo> shoppingList = new ArrayList<ShoppingInfo>();
						for (int i = 0; i < shoppingArray.length(); i++) {
							if(valueIsEqualsNull(shoppingArray
									.getJSONObject(i), "sourceim")) continue;
							shoppingJson = shoppingArray.getJSONObject(i)
									.getJSONObject("sourceim");
							ShoppingInfo shopping = new ShoppingInfo();
							shopping.setActionId(valueIsEqualsNull(shoppingArray
									.getJSONObject(i), "actionid") ? 0
									: shoppingArray.getJSONObject(i).getLong(
											"actionid"));
							shopping.setId(valueIsEqualsNull(shoppingArray
									.getJSONObject(i), "id") ? 0
									: shoppingArray.getJSONObject(i).getLong(
											"id"));
							// For collected shopping items the title becomes the seller name and
							// descript the description.
							shopping.setSellerName((valueIsEqualsNull(
									shoppingJson, "title") ? ""
									: shoppingJson.getString("title")));
							shopping.setLogoId(valueIsEqualsNull(shoppingJson,
									"logo") ? 0 : shoppingJson.getLong("logo"));
							shopping.setGoodDisc(valueIsEqualsNull(
									shoppingJson, "descript") ? ""
									: shoppingJson.getString("descript"));
							shopping.setPrice(valueIsEqualsNull(shoppingJson,
									"floatlayer") ? "" : shoppingJson
									.getString("floatlayer"));
							shoppingList.add(shopping);
						}
						connResult.setResultObject(shoppingList);
						break;
					case '5':
						JSONArray couponArray = result
								.getJSONArray("resultInfo");
						JSONObject couponJson;
						List<Coupon> couponList = new ArrayList<Coupon>();
						for (int i = 0; i < couponArray.length(); i++) {
							Coupon coupon = new Coupon();
							// Unlike the other types, coupon entries do not skip a missing
							// sourceim. getJSONObject then throws, and the whole call returns
							// null.
							coupon.actionId = valueIsEqualsNull(couponArray
									.getJSONObject(i), "actionid") ? 0
									: couponArray.getJSONObject(i).getInt(
											"actionid");
							coupon.id = valueIsEqualsNull(couponArray
									.getJSONObject(i), "id") ? 0
									: couponArray.getJSONObject(i).getInt("id");
							couponJson = couponArray.getJSONObject(i)
									.getJSONObject("sourceim");
							coupon.name = valueIsEqualsNull(couponJson, "title") ? ""
									: couponJson.getString("title");
							coupon.imgId = valueIsEqualsNull(couponJson, "logo") ? 0
									: couponJson.getLong("logo");
							coupon.introduce = valueIsEqualsNull(couponJson,
									"simplecontent") ? "" : couponJson
									.getString("simplecontent");
							coupon.saleInfo = valueIsEqualsNull(couponJson,
									"slogan") ? "" : couponJson
									.getString("slogan");
							coupon.deadline = valueIsEqualsNull(couponJson,
									"endtime") ? "" : couponJson
									.getString("endtime");
							couponList.add(coupon);
						}
						connResult.setResultObject(couponList);
						break;
					default:
						break;
					}
				} else if (connResult.getResultCode() == 1) {
					connResult.setMessage(result.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
				connResult = null;
			}

		}
		return connResult;
	}

	public static boolean deleteMyCollect(long collectId, String userName){
		boolean isDeleted = false;
		
		// Only the collection id is sent, without any account.
		final String url_str = UrlUtil.createRequestUrl("/member/delCollect?collectid=%s", String.valueOf(collectId));
		String result_str = HttpUtil.getStringFromHttp(url_str, "utf-8");
		
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);

			try {
				JSONObject result = new JSONObject(result_str);
				int code = result.getInt("result");
				
				// true only for code 0. No reply, code 1, any other code, or a JSON error all give
				// false.
				if (code == 0) {
					isDeleted = true;
				} else if (code == 1) {
					isDeleted = false;
				}
				
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
				isDeleted = false;
			}
		}
		
		return isDeleted;
	}
	
	public static ConnResult<List<TrendsInfo>> getMyTrendsList(String userName, int page){
		ConnResult<List<TrendsInfo>> connResult = null;
		
		// The account is encoded once and reused in the URL.
		String urlUserName = URLEncoder.encode(userName);
		
		final String url_str = UrlUtil.createRequestUrl("/member/myDynamic?account=%s&page=%s", urlUserName, String.valueOf(page));
		String result_str = HttpUtil.getStringFromHttp(url_str, "utf-8");
		
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);

			try {
				connResult = new ConnResult<List<TrendsInfo>>();
				JSONObject result = new JSONObject(result_str);
				int code = result.getInt("result");
				
				connResult.setResultCode(code);
				
				if (connResult.getResultCode() == 0) {
					connResult.setTotalNum(result.getInt("totalRow"));
					connResult.setTotalPage(result.getInt("totalPage"));
					
					JSONArray infoArray = result.getJSONArray("resultInfo");
					JSONObject jsonObject;
					TrendsInfo trendsInfo;
					char infoStyle;
					List<TrendsInfo> list = new ArrayList<TrendsInfo>();
					String style = "";
					
					for (int i = 0; i < infoArray.length(); i++) {
						jsonObject = infoArray.getJSONObject(i);
						
						trendsInfo = new TrendsInfo();
						
						trendsInfo.id = valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getInt("id");
						trendsInfo.content = valueIsEqualsNull(jsonObject, "descript") ? "" : jsonObject.getString("descript");
						trendsInfo.time = valueIsEqualsNull(jsonObject, "createtime") ? "" : jsonObject.getString("createtime");
						
						trendsInfo.userName = valueIsEqualsNull(jsonObject, "account") ? "" : jsonObject.getString("account");
						// style is read as text. Its first character becomes the entry type below,
						// and that type selects the nested fields.
						style = valueIsEqualsNull(jsonObject, "style") ? "" : jsonObject.getString("style");
						
						trendsInfo.typeDescript = valueIsEqualsNull(jsonObject, "type") ? "" : jsonObject.getString("type");
						trendsInfo.userNickName = valueIsEqualsNull(jsonObject, "nickname") ? "" : jsonObject.getString("nickname");
						trendsInfo.logo = valueIsEqualsNull(jsonObject, "logo") ? 0 : jsonObject.getLong("logo");
						
						// A comment reply carries its details as JSON inside the description
						if ("回复评论".equals(trendsInfo.typeDescript)){
							// For replies, descript must itself hold a JSON object, whose fields
							// then overwrite content and fill the replied-to user and text.
							JSONObject replyObject = new JSONObject(trendsInfo.content);
							trendsInfo.content = valueIsEqualsNull(replyObject, "content") ? "" : replyObject.getString("content");
							
							trendsInfo.beanUserName = valueIsEqualsNull(replyObject, "beaccount") ? "" : replyObject.getString("beaccount");
							trendsInfo.beanUserNickName = valueIsEqualsNull(replyObject, "beaccountname") ? "" : replyObject.getString("beaccountname");
							trendsInfo.beanUserId = valueIsEqualsNull(replyObject, "parentid") ? -1 : replyObject.getLong("parentid");
							trendsInfo.beanContent = valueIsEqualsNull(replyObject, "becontent") ? "" : replyObject.getString("becontent");
						}
						
						// The type is the first character of style. This method catches Exception,
						// so an empty style makes the whole call return null.
						trendsInfo.type = style.toCharArray()[0];
						
						trendsInfo.beanId = valueIsEqualsNull(jsonObject, "actionid") ? 0 : jsonObject.getLong("actionid");
						
						String content_str = valueIsEqualsNull(jsonObject, "content") ? "" : jsonObject.getString("content");
						// Entries with empty content are skipped entirely and never added to the
						// list, even though their other fields were parsed.
						if (content_str.length() == 0){
							continue;
						}
						
						// content is a JSON object encoded as a string, so it is parsed on its
						// own.
						jsonObject = new JSONObject(content_str);
						if (jsonObject != null){
							trendsInfo.beanLogo = valueIsEqualsNull(jsonObject, "logo") ? 0 : jsonObject.getInt("logo");
							// When logo is missing or 0, imageid is tried instead. Both are read
							// as ints.
							if (trendsInfo.beanLogo == 0){
								trendsInfo.beanLogo = valueIsEqualsNull(jsonObject, "imageid") ? 0 : jsonObject.getInt("imageid");
							}
							
							infoStyle = trendsInfo.type;
							// 'h' reads a seller's name and address, 'i' coupon fields, 'c'
							// periodical fields, and 'd' media fields. '5' and '8' read title and
							// content, and '1' or any other type reads article fields.
							switch(infoStyle){
							case 'h':
								trendsInfo.beanScr = valueIsEqualsNull(jsonObject, "address") ? "" : jsonObject.getString("address");
								trendsInfo.beanTitle = valueIsEqualsNull(jsonObject, "name") ? "" : jsonObject.getString("name");
								break;
								
							case 'i':
								trendsInfo.beanTitle = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
								trendsInfo.beanTime = valueIsEqualsNull(jsonObject, "endtime") ? "" : jsonObject.getString("endtime");
								trendsInfo.beanSubTitle = valueIsEqualsNull(jsonObject, "simplecontent") ? "" : jsonObject.getString("simplecontent");
								break;
								
							case 'c':
								trendsInfo.remoteUrl = valueIsEqualsNull(jsonObject, "remoteurl") ? "" : jsonObject.getString("remoteurl");
								trendsInfo.beanAbridge = valueIsEqualsNull(jsonObject, "abridge") ? "" : jsonObject.getString("abridge");
								trendsInfo.beanTitle = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
								trendsInfo.beanTime = valueIsEqualsNull(jsonObject, "period") ? "" : jsonObject.getString("period");
								trendsInfo.beanSubTitle = valueIsEqualsNull(jsonObject, "subtitle") ? "" : jsonObject.getString("subtitle");
								trendsInfo.xmlPath = valueIsEqualsNull(jsonObject, "xmlpath") ? "" : jsonObject.getString("xmlpath");
								break;
								
							case 'd':
								trendsInfo.remoteUrl = valueIsEqualsNull(jsonObject, "remoteurl") ? "" : jsonObject.getString("remoteurl");
								trendsInfo.beanTitle = valueIsEqualsNull(jsonObject, "name") ? "" : jsonObject.getString("name");
								break;
								
							case '5':
							case '8':
								trendsInfo.beanTitle = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
								trendsInfo.beanSubTitle = valueIsEqualsNull(jsonObject, "content") ? "" : jsonObject.getString("content");
								break;
								
							case '1':
							default:
								trendsInfo.beanScr = valueIsEqualsNull(jsonObject, "author") ? "" : jsonObject.getString("author");
								trendsInfo.beanTitle = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
								trendsInfo.beanTime = valueIsEqualsNull(jsonObject, "publishtime") ? "" : jsonObject.getString("publishtime");
								trendsInfo.beanSubTitle = valueIsEqualsNull(jsonObject, "content") ? "" : jsonObject.getString("content");
								trendsInfo.beanColumnId = valueIsEqualsNull(jsonObject, "columnid") ? 0 : jsonObject.getInt("columnid");
								break;
							}
						}
						list.add(trendsInfo);
					}
					
					connResult.setResultObject(list);
				} else if (connResult.getResultCode() == 1) {
					connResult.setMessage(result.getString("failInfo"));
				}
			} catch (Exception e) {
				// This catch covers any exception, not only JSON errors, and returns null for the
				// whole page.
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
				connResult = null;
			}
		}
		
		return connResult;
	}
	
	public static ConnResult<?> deleteMyTrend(long id){
		ConnResult<?> connResult = null;
		
		// Deletes one activity entry by its id. The reply carries only a code.
		final String url_str = UrlUtil.createRequestUrl("/member/delDynamic?dynamicid=%s", String.valueOf(id));
		String result_str = HttpUtil.getStringFromHttp(url_str, "utf-8");
		
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);

			try {
				connResult = new ConnResult<Object>();
				JSONObject result = new JSONObject(result_str);
				int code = result.getInt("result");
				
				connResult.setResultCode(code);
				
				// Only code 1 gets a message, and the result object is never set.
				if (connResult.getResultCode() == 1) {
					connResult.setMessage(result.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
				connResult = null;
			}
		}
		
		return connResult;
	}
	
	public static ConnResult<?> bindPushClientId(){
		ConnResult<?> connResult = null;
		
		UserInfo info = UserInfo.getUserInfo();
		String userName = info.getUsername();
		
		// The common account is a fixed prefix plus the device IMEI held in Constants.
		String commonClient = "mosthbAdmin_" + Constants.IMEI;
		String clientId = PushConfig.clientId;
		
		// With no push client id yet there is no request, and the method returns null.
		if (clientId == null){
			DebugLog.i("bindPushClientId", "clientid为空，绑定失败");
			return connResult;
		}
		
		String urlUserName = URLEncoder.encode(userName);
		// commonaccount and clientid are inserted without encoding. Only the username is encoded.
		final String url_str = UrlUtil.createRequestUrl("/member/pushClient?account=%s&commonaccount=%s&clientid=%s", urlUserName, commonClient, clientId);
		String result_str = HttpUtil.getStringFromHttp(url_str, "utf-8");
		
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);

			try {
				connResult = new ConnResult<Object>();
				JSONObject result = new JSONObject(result_str);
				int code = result.getInt("result");
				
				connResult.setResultCode(code);
				
				if (connResult.getResultCode() == 1) {
					connResult.setMessage(result.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
				connResult = null;
			}
		}
		
		return connResult;
	}
	
	public static ConnResult<List<SceneryPicture>> getMyPicturesList(String userName){
		ConnResult<List<SceneryPicture>> connResult = null;
		
		String urlUserName = URLEncoder.encode(userName);
		
		// Fetches every picture the user uploaded, in one unpaged list.
		final String url_str = UrlUtil.createRequestUrl("/member/myImage?account=%s", urlUserName);
		String result_str = HttpUtil.getStringFromHttp(url_str, "utf-8");
		
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			
			try {
				connResult = new ConnResult<List<SceneryPicture>>();
				JSONObject result = new JSONObject(result_str);
				int code = result.getInt("result");
				
				connResult.setResultCode(code);
				
				if (connResult.getResultCode() == 0) {
					JSONArray infoArray = result.getJSONArray("resultInfo");
					JSONObject jsonObject;
					SceneryPicture pictureInfo;
					List<SceneryPicture> list = new ArrayList<SceneryPicture>();
					
					for (int i = 0; i < infoArray.length(); i++) {
						jsonObject = infoArray.getJSONObject(i);
						
						pictureInfo = new SceneryPicture();
						
						pictureInfo.id = valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getInt("id");
						pictureInfo.pictureId = valueIsEqualsNull(jsonObject, "imageid") ? 0 : jsonObject.getLong("imageid");
						pictureInfo.detail = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
						// A missing nickname shows as "游客". The counts are read as longs.
						pictureInfo.user = valueIsEqualsNull(jsonObject, "nickname") ? "游客" : jsonObject.getString("nickname");
						pictureInfo.time = valueIsEqualsNull(jsonObject, "uploadtime") ? "" : jsonObject.getString("uploadtime");
						
						pictureInfo.interestNum = valueIsEqualsNull(jsonObject, "interested") ? 0 : jsonObject.getLong("interested");
						pictureInfo.uninterestNum = valueIsEqualsNull(jsonObject, "bad") ? 0 : jsonObject.getLong("bad");
						
						list.add(pictureInfo);
					}
					
					connResult.setResultObject(list);
				} else if (connResult.getResultCode() == 1) {
					connResult.setMessage(result.getString("failInfo"));
				}
				
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
				connResult = null;
			}
		}
		
		return connResult;
	}
	
	public static int sendUserStartInfo(String userName){
		int code = 1;
		
		String urlUserName = URLEncoder.encode(userName);
		
		final String url_str = UrlUtil.createRequestUrl("/member/startClient?account=%s", urlUserName);
		String result_str = HttpUtil.getStringFromHttp(url_str, "utf-8");
		
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);

			try {
				JSONObject result = new JSONObject(result_str);
				// 0 for a server code of 0, and 1 for any other code. No reply or a JSON error
				// keeps the initial 1.
				code = result.getInt("result") == 0 ? 0 : 1;
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
			}
		}
		
		return code;
	}
	
	public static int sendUserBindOtherPlatform(String userName){
		int code = 1;
		
		String urlUserName = URLEncoder.encode(userName);
		
		final String url_str = UrlUtil.createRequestUrl("/member/bindThirdAccount?account=%s", urlUserName);
		String result_str = HttpUtil.getStringFromHttp(url_str, "utf-8");
		
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);

			try {
				JSONObject result = new JSONObject(result_str);
				// Same mapping as the start report: 0 only when the server code is 0.
				code = result.getInt("result") == 0 ? 0 : 1;
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
			}
		}
		
		return code;
	}
	
	public static int sendJokeInterestInfo(long jokeId, int clickType, String userName){
		// -1 means no answer: no reply, a nonzero code, a missing islove or a JSON error.
		// Otherwise the method returns the server's islove value.
		int interestType = -1;
		
		String urlUserName = URLEncoder.encode(userName);
		
		final String url_str = UrlUtil.createRequestUrl("/dzh/islovejoke?jokeid=%s&type=%s&account=%s", String.valueOf(jokeId), String.valueOf(clickType), urlUserName);
		String result_str = HttpUtil.getStringFromHttp(url_str, "utf-8");
		
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);

			try {
				JSONObject result = new JSONObject(result_str);
				int code = result.getInt("result");
				
				if (code == 0 && !valueIsEqualsNull(result, "islove")){
					interestType = result.getInt("islove");
				}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
			}
		}
		
		return interestType;
	}
	
	public static int sendCoolInterestInfo(long coolId, int clickType, String userName){
		int interestType = -1;
		
		String urlUserName = URLEncoder.encode(userName);
		
		// Same as the joke version, for cool entries and the islovecool endpoint.
		final String url_str = UrlUtil.createRequestUrl("/dzh/islovecool?coolid=%s&type=%s&account=%s", String.valueOf(coolId), String.valueOf(clickType), urlUserName);
		String result_str = HttpUtil.getStringFromHttp(url_str, "utf-8");
		
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			
			try {
				JSONObject result = new JSONObject(result_str);
				int code = result.getInt("result");
				if (code == 0 && !valueIsEqualsNull(result, "islove")){
					interestType = result.getInt("islove");
				}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
			}
		}
		
		return interestType;
	}
	
	public static int getCommentReplyCount(long commentId){
		int commentCount = 0;
		
		// Asks for the number of replies to one comment.
		final String url_str = UrlUtil.createRequestUrl("/common/appraiseMount?appraiseid=%s", String.valueOf(commentId));
		String result_str = HttpUtil.getStringFromHttp(url_str, "utf-8");
		
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			
			try {
				JSONObject result = new JSONObject(result_str);
				int code = result.getInt("result");
				
				// The count stays 0 unless the code is 0 and appraisemount is present.
				if (code == 0 && !valueIsEqualsNull(result, "appraisemount")){
					commentCount = result.getInt("appraisemount");
				}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
			}
		}
		
		return commentCount;
	}
	
	public static boolean getUserUnreadInfo(UserInfo info){
		// Starts true, so when no reply arrives the method returns true and leaves the counts
		// unchanged. false comes only from code 1 or a JSON error.
		boolean flag = true;
		
		String userName = info.getUsername();
		String urlUserName = URLEncoder.encode(userName);
		
		final String url_str = UrlUtil.createRequestUrl("/member/unreadNumber?account=%s", urlUserName);
		String result_str = HttpUtil.getStringFromHttp(url_str, "utf-8");
		
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			
			try {
				JSONObject result = new JSONObject(result_str);
				int code = result.getInt("result");
				
				if (code == 0) {
					// Each unread count falls back to 0 when absent. The counts are written
					// straight into the passed UserInfo.
					info.taskCount = valueIsEqualsNull(result, "taskcount") ? 0 : result.getInt("taskcount");
					info.collectCount = valueIsEqualsNull(result, "collectcount") ? 0 : result.getInt("collectcount");
					info.couponCount = valueIsEqualsNull(result, "cuponcount") ? 0 : result.getInt("cuponcount");
					info.replyCount = valueIsEqualsNull(result, "appraisecount") ? 0 : result.getInt("appraisecount");
					info.messageCount = valueIsEqualsNull(result, "messagecount") ? 0 : result.getInt("messagecount");
					flag = true;
				} else if (code == 1){
					flag = false;
				}
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
				flag = false;
			}
		}
		
		return flag;
	}
	
	/**
	 * 如果返回值为true,表示该json对象中对应的key值是什么都没有了
	 * @param jsonObject 需要检查的json对象
	 * @param key 要检测的key值
	 * @return 如果返回值为true,表示该json对象中对应的key值是什么都没有了
	 * @throws JSONException
	 */
	public static boolean valueIsEqualsNull(JSONObject jsonObject, String key) throws JSONException{
		boolean valueIsNull = false;
		if (!jsonObject.has(key)){ // 当前的json对象中不存在这个key值
			valueIsNull = true;
		} else {
			// org.json renders a JSON null as "null", so both a JSON null and the literal text
			// "null" count as empty. getString gives the text form of numbers and booleans, so
			// those never count as empty.
			if ("null".equals(jsonObject.getString(key))){ // 当前的json对象的key值存在，但是值为null
				valueIsNull = true;
			}
		}
		return valueIsNull;
	}
	
	public static boolean hasValue(JSONObject jsonObject, String key) throws JSONException{
		// Checks presence only and is true even for a JSON null, which is why callers still check
		// valueIsEqualsNull before reading.
		return jsonObject.has(key);
	}

}
