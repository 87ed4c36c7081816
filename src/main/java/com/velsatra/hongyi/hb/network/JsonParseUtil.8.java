package com.velsatra.hongyi.hb.network;

import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.bean.user.TrendsInfo;
import com.velsatra.hongyi.hb.push.PushConfig;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that each make one HTTP GET to a member or content endpoint and read the server's
 * JSON reply. A "result" of 0 means success and 1 means failure with a "failInfo" message. Methods
 * returning ConnResult give null when there is no reply or it cannot be parsed.
 */
public class JsonParseUtil {

	public static boolean deleteMyCollect(long collectId, String userName){
		// A missing reply, a parse error or any code other than 0 leaves false.
		boolean isDeleted = false;
		
		final String url_str = UrlUtil.createRequestUrl("/member/delCollect?collectid=%s", String.valueOf(collectId));
		String result_str = HttpUtil.getStringFromHttp(url_str, "utf-8");
		
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);

			try {
				JSONObject result = new JSONObject(result_str);
				int code = result.getInt("result");
				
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
		
		// URLEncoder.encode(String) uses the platform default charset, and it throws on a null
		// name.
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
				
				// A result code other than 0 or 1 returns a ConnResult with only the code set,
				// with no list and no message.
				if (connResult.getResultCode() == 0) {
					// "totalRow" and "totalPage" are required on success. If either is missing,
					// the call returns null even when items are present.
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
						style = valueIsEqualsNull(jsonObject, "style") ? "" : jsonObject.getString("style");
						
						trendsInfo.typeDescript = valueIsEqualsNull(jsonObject, "type") ? "" : jsonObject.getString("type");
						trendsInfo.userNickName = valueIsEqualsNull(jsonObject, "nickname") ? "" : jsonObject.getString("nickname");
						trendsInfo.logo = valueIsEqualsNull(jsonObject, "logo") ? 0 : jsonObject.getLong("logo");
						
						// A comment reply carries its details as JSON inside the description
						if ("回复评论".equals(trendsInfo.typeDescript)){
							// For this type the description must itself be a JSON object. If it is
							// not, the JSONException drops the whole page, not just this item.
							JSONObject replyObject = new JSONObject(trendsInfo.content);
							trendsInfo.content = valueIsEqualsNull(replyObject, "content") ? "" : replyObject.getString("content");
							
							trendsInfo.beanUserName = valueIsEqualsNull(replyObject, "beaccount") ? "" : replyObject.getString("beaccount");
							trendsInfo.beanUserNickName = valueIsEqualsNull(replyObject, "beaccountname") ? "" : replyObject.getString("beaccountname");
							// This defaults to -1 rather than 0, unlike the other ids, so a
							// missing parent is set apart from an id of 0.
							trendsInfo.beanUserId = valueIsEqualsNull(replyObject, "parentid") ? -1 : replyObject.getLong("parentid");
							trendsInfo.beanContent = valueIsEqualsNull(replyObject, "becontent") ? "" : replyObject.getString("becontent");
						}
						
						// Only the first character of "style" picks the switch branch below. An
						// empty or missing style makes this index throw, and the catch-all below
						// then turns the whole page into a null result.
						trendsInfo.type = style.toCharArray()[0];
						
						trendsInfo.beanId = valueIsEqualsNull(jsonObject, "actionid") ? 0 : jsonObject.getLong("actionid");
						
						String content_str = valueIsEqualsNull(jsonObject, "content") ? "" : jsonObject.getString("content");
						// Items without a nested content object are skipped before list.add. The
						// returned list can therefore be shorter than "resultInfo", and shorter
						// than the totals reported for the page.
						if (content_str.length() == 0){
							continue;
						}
						
						jsonObject = new JSONObject(content_str);
						if (jsonObject != null){
							trendsInfo.beanLogo = valueIsEqualsNull(jsonObject, "logo") ? 0 : jsonObject.getInt("logo");
							// A missing or zero "logo" falls back to "imageid", so beanLogo is 0
							// only when neither is set.
							if (trendsInfo.beanLogo == 0){
								trendsInfo.beanLogo = valueIsEqualsNull(jsonObject, "imageid") ? 0 : jsonObject.getInt("imageid");
							}
							
							infoStyle = trendsInfo.type;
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
							// '1' and any unlisted style share this branch, so a new style
							// character is read as this layout unless it gets its own case.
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
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
				connResult = null;
			}
		}
		
		return connResult;
	}
	
	public static ConnResult<?> deleteMyTrend(long id){
		ConnResult<?> connResult = null;
		
		final String url_str = UrlUtil.createRequestUrl("/member/delDynamic?dynamicid=%s", String.valueOf(id));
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
	
	public static ConnResult<?> bindPushClientId(){
		ConnResult<?> connResult = null;
		
		UserInfo info = UserInfo.getUserInfo();
		String userName = info.getUsername();
		
		// The common account is a fixed prefix plus the device IMEI, so every login on one device
		// shares it.
		String commonClient = "mosthbAdmin_" + Constants.IMEI;
		String clientId = PushConfig.clientId;
		
		// Without a push client id no request is sent and null is returned, the same as a network
		// failure.
		if (clientId == null){
			DebugLog.i("bindPushClientId", "clientid为空，绑定失败");
			return connResult;
		}
		
		String urlUserName = URLEncoder.encode(userName);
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
						// A missing nickname shows a fixed placeholder name instead of an empty
						// string.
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
				// Any non-zero result collapses to 1. A missing reply or a parse error also leaves
				// the default 1, so callers cannot tell a network failure from a server refusal.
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
				code = result.getInt("result") == 0 ? 0 : 1;
			} catch (JSONException e) {
				DebugLog.w("JsonParseUtil", e.getMessage(), e);
			}
		}
		
		return code;
	}
	
	public static int sendJokeInterestInfo(long jokeId, int clickType, String userName){
		// The result stays -1 unless the server returns result 0 with a usable "islove", which
		// covers no reply, a failure code or a missing field.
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
		// A missing reply, a failure code or a parse error all read as 0 replies.
		int commentCount = 0;
		
		final String url_str = UrlUtil.createRequestUrl("/common/appraiseMount?appraiseid=%s", String.valueOf(commentId));
		String result_str = HttpUtil.getStringFromHttp(url_str, "utf-8");
		
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			
			try {
				JSONObject result = new JSONObject(result_str);
				int code = result.getInt("result");
				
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
		// The flag starts true, so a missing reply returns true with the counts on info left
		// unchanged. Only code 1 or a parse error gives false.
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
					// Each absent or null count is written as 0, so a success reply always
					// overwrites all five counters.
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
		// With org.json, getString on a JSON null yields the text "null". So an explicit null, a
		// missing key and the literal string "null" are all treated as absent.
		boolean valueIsNull = false;
		if (!jsonObject.has(key)){ // 当前的json对象中不存在这个key值
			valueIsNull = true;
		} else {
			if ("null".equals(jsonObject.getString(key))){ // 当前的json对象的key值存在，但是值为null
				valueIsNull = true;
			}
		}
		return valueIsNull;
	}
	
	/**
	 * Unlike valueIsEqualsNull, this is true for a key whose value is JSON null.
	 */
	public static boolean hasValue(JSONObject jsonObject, String key) throws JSONException{
		return jsonObject.has(key);
	}

}
