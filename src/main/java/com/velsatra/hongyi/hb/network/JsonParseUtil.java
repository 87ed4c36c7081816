package com.velsatra.hongyi.hb.network;

import android.os.Handler;
import android.os.Message;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.AreaItem;
import com.velsatra.hongyi.hb.bean.common.Banner;
import com.velsatra.hongyi.hb.bean.common.StyleCode;
import com.velsatra.hongyi.hb.bean.common.StyleCodeList;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.bean.user.UserGrowDetail;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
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

private static final String TAG = "JsonParseUtil";
/**
 * Zero is also the value the parsers store when an id field is null.
 */
public static final long INVALID_ID = 0;

    // 解析登录返回信息
    public static void jsonParseLoginInfo(Handler hanlder, UserInfo userInfo, String resultValue) {
        if (!StringUtil.isNull(resultValue)) {
            try {
                JSONObject jsonObject = new JSONObject(resultValue);
                // result is read as a string and then parsed, so both 0 and "0" count as success.
                // A non-numeric value lands in the catch and sends message 3.
                int jResult = Integer.parseInt(jsonObject.getString("result"));// 获取到结果   成功返回 0
                if (jResult == 0) {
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
                    // Every field is read before any setter runs, so a missing or mistyped key
                    // sends message 3 and leaves userInfo unchanged.
                    userInfo.setId(id);
                    userInfo.setUsername(userName);
                    userInfo.setEmail(email);
                    userInfo.setGrade(grade);
                    userInfo.setCmoney(cmoney);
                    userInfo.setIsread(isread);
                    userInfo.setIssend(issend);
                    userInfo.setExperience(experience);
                    userInfo.setPhoneNumber(telNumber);
                    userInfo.setUserNickName(StringUtil.isNull(nickname) ? "" : nickname);
                    userInfo.setSex(sex);
                    if (iconUrl != "null")
                        userInfo.setImageId(Long.parseLong(iconUrl));
                    // Message 1 is sent before bindPushClientId. If that call throws, the catch
                    // also sends message 3 after the 1.
                    sendMsgToHandler(hanlder, 1);
                    bindPushClientId();
                } else {
                    sendMsgToHandler(hanlder, 2, jsonObject.getString("failInfo"));
                }
            } catch (Exception e) {
                DebugLog.e(TAG, e.toString());
                // obj here is the int resource id, not text, so the receiver must resolve it for
                // case 3.
                sendMsgToHandler(hanlder, 3, R.string.parse_error);
            }
        }
    }

    /**
     * A new Message is built on each call. obj is passed through as given, so receivers must cast
     * it according to what. hanlder must be non-null.
     */
    public static void sendMsgToHandler(Handler hanlder, int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        hanlder.sendMessage(message);
    }

    public static void sendMsgToHandler(Handler hanlder, int what) {
        Message message = new Message();
        message.what = what;
        hanlder.sendMessage(message);
    }

    // 获取用户经验信息
    public static boolean getUserExperienceInfo(UserInfo userInfo) {
        boolean flag = false;
        String url = UrlUtil.createRequestUrl("/member/grade?mid=%s", String.valueOf(userInfo.getId()));
        String result = HttpUtil.getStringFromHttp(url, "utf-8");
        if (result != null) {
            DebugLog.i(TAG, result);
            try {
                // resultObj only holds the code here and is never returned.
                ConnResult<?> resultObj = new ConnResult<Object>();
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("result");
                resultObj.setResultCode(code);
                if (resultObj.getResultCode() == 0) {
                	// Here a null grade or gap becomes -1, while getUserGrowInfo maps null fields
                	// to 0.
                	boolean isNull = valueIsEqualsNull(jsonObject, "grade");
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
		// flag stays false when result is null.
		return flag;
    }


    // 获取用户成长信息
    public static ConnResult<UserGrowDetail> getUserGrowInfo(UserInfo userInfo) {
        String url = UrlUtil.createRequestUrl("/member/updetail?account=%s", URLEncoder.encode(String
                .valueOf(userInfo.getUsername())));
        String result = HttpUtil.getStringFromHttp(url, "utf-8");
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
                    // Each null field falls back to 0, so a 0 here cannot be told apart from a
                    // real zero.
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
     * Unlike getInformationColumns, the server order is kept and there is no ConnResult, so a
     * nonzero result code only shows as null.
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
                // The list exists from this point on. A JSONException inside the loop returns the
                // items parsed so far, and a missing resultInfo array returns an empty list. Null
                // is returned only for empty input, a nonzero result, or JSON that fails before
                // this line.
                list = new ArrayList<NaviColumn>();
                JSONArray resultInfo = jsonObject.getJSONArray("resultInfo");
                for (int i = 0; i < resultInfo.length(); i++) {
                    JSONObject jObj = resultInfo.getJSONObject(i);
                    NaviColumn item = new NaviColumn();
                    boolean itemIsNull1 = valueIsEqualsNull(jObj, "id");
                    // id and parentid are read with getInt, while logo uses getLong. Values beyond
                    // int range would fail here and not at logo.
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

    /**
     * A code of 1 carries the failInfo text. Any other nonzero code returns a ConnResult with
     * neither object nor message. A code of 1 without failInfo throws and returns null.
     */
    public static ConnResult<List<NaviColumn>> getInformationColumns(int parentId) {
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
                    // This uses the natural order of NaviColumn, so the result can differ from the
                    // server order.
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

    /**
     * The same result convention applies: null on no response or a JSON error, a code-only
     * ConnResult on failure, and failInfo only for code 1.
     */
    public static ConnResult<List<AreaItem>> getAreaList(int paraentId) {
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
                    allAreaItem.id = paraentId;
                    allAreaItem.name = "全部区域";
                    // Index 0 is reserved for the parent area, so callers choosing "all" get
                    // paraentId back as the id.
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

	/**
	 * The banner list keeps the server order. id, imageid, informationid and columnid are all read
	 * as long and default to 0.
	 */
	public static ConnResult<List<Banner>> getBannerList(long columnid, int type) {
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

    /**
     * All three lists share the one firstStyleCode instance at index 0, so a change to that item
     * shows in every list. Its code is the empty string and its type is left at the StyleCode
     * default. Each list holds the server count plus one. If any of the three arrays is absent,
     * the whole call returns null.
     */
    public static ConnResult<StyleCodeList> getCodeList() {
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
                // The lists are built only on code 0. The item types inside them stay strings,
                // with an empty string for null.
                if (resultObj.getResultCode() == 0) {
                    // 每个列表的首项为"全部"
                    StyleCode firstStyleCode = new StyleCode();
                    firstStyleCode.name = "全部";
                    firstStyleCode.code = "";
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
                    // Adding the "全部" item after the loop keeps it at index 0 whatever the server
                    // sends.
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

    /**
     * pageIndex is passed to the server as given. The account comes from the current UserInfo, not
     * from a parameter.
     */
    public static ConnResult<List<InformationArticle>> getInformationArticles(long columnId, int pageIndex) {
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
					// The totals are read before the list, so a response without totalRow or
					// totalPage makes the whole call return null.
					int totalCount = jsonObject.getInt("totalRow");
					// The totals are set before the items, so a failure inside the loop still
					// discards them, because resultObj becomes null.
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
					// Sorting uses the natural order of InformationArticle, so the order within a
					// page may differ from the server order.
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

}
