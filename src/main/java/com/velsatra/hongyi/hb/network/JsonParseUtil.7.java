package com.velsatra.hongyi.hb.network;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.bean.life.Coupon;
import com.velsatra.hongyi.hb.bean.life.NearbyOverview;
import com.velsatra.hongyi.hb.bean.life.ShoppingInfo;
import com.velsatra.hongyi.hb.bean.user.CollectArticle;
import com.velsatra.hongyi.hb.bean.user.MyCommentAndReply;
import com.velsatra.hongyi.hb.bean.user.MyMessage;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.DebugLog;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {

	/**
	 * Builds a MyCommentAndReply from a pushed JSON string. Absent or null-valued keys fall back
	 * to 0 or "". A string that is not a JSON object is logged and yields null.
	 */
	public static MyCommentAndReply parsePushContent(String content)
	{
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
			pushMessage.beanContent = valueIsEqualsNull(jsonObject, "descript") ? ""
					: jsonObject.getString("descript");
			pushMessage.beanColumnId = valueIsEqualsNull(jsonObject, "columnid") ? 0
					: jsonObject.getInt("columnid");
			pushMessage.beanId = valueIsEqualsNull(jsonObject, "id") ? 0
					: jsonObject.getLong("id");
			pushMessage.type = (valueIsEqualsNull(jsonObject, "style") ? ""
					: jsonObject.getString("style")).toCharArray()[0];
			return pushMessage;
		} catch (JSONException e) {
			DebugLog.w("JsonParseUtil", e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Fetches one page of messages for an account. It returns null when the request yields no
	 * string or the JSON cannot be parsed. Code 0 fills the totals and the list, code 1 fills the
	 * message, and any other code carries only the result code.
	 */
	public static ConnResult<List<MyMessage>> getMyMessage(
			String account, int page) {
		ConnResult<List<MyMessage>> connResult = null;
		// The account is URL-encoded before it goes into the query, so characters such as '&' or
		// spaces cannot split the parameters.
		String result_str = HttpUtil
				.getStringFromHttp(UrlUtil.createRequestUrl(
						"/member/myMessage?account=%s&page=%s", URLEncoder
								.encode(account), String.valueOf(page)),
						"utf-8");
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			try {
				// Created inside the try so it exists only once a response string arrived. A null
				// response from HttpUtil leaves it null.
				connResult = new ConnResult<List<MyMessage>>();
				JSONObject result = new JSONObject(result_str);
				connResult.setResultCode(result.getInt("result"));
				// Only code 0 carries "totalRow", "totalPage" and "resultInfo". If any of them is
				// absent, getInt or getJSONArray throws and the whole call returns null.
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
						int isReadInt = valueIsEqualsNull(jsonObject, "state") ? 0
								: jsonObject.getInt("state");
						// Only a state of exactly 1 counts as read. A missing state, 0 or any
						// other number leaves the message unread.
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
				// Drops the partly filled result, so a caller sees null for both a failed request
				// and malformed JSON, never a half-parsed list.
				connResult = null;
			}

		}
		return connResult;
	}

	/**
	 * Fetches one account's collection of the given type and parses it into a list of that type's
	 * bean. It returns null when the request yields no string or the JSON cannot be parsed.
	 * Otherwise it carries the server's result code, plus the list on code 0 or "failInfo" on code
	 * 1.
	 */
	public static ConnResult<List<? extends Object>> getMyCollectionList(
			String account, char type) {
		// Both placeholders are filled by UrlUtil.createRequestUrl: the URL-encoded account and
		// the single type character.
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
					// The collection type selects both the element class and the source keys. '1'
					// gives CollectArticle, '2' SceneryPicture, '3' NearbyOverview, '4'
					// ShoppingInfo and '5' Coupon. For any other type the result code is set but
					// the result object is never assigned.
					switch (type) {
					case '1':
						JSONArray articleArray = result
								.getJSONArray("resultInfo");
						JSONObject articleJsonObject;
						List<CollectArticle> articleList = new ArrayList<CollectArticle>();
						for (int i = 0; i < articleArray.length(); i++) {
							// Entries without a "sourceim" object are skipped. The returned list
							// can therefore be shorter than "resultInfo", and its positions need
							// not match the server's indexes.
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
							// The same CollectArticle fields carry different source keys per
							// style. For example, 'c' puts "abridge" in author and "period" in
							// time, and 'd' puts "remoteurl" in author. Display code must read the
							// fields according to style. An unknown style still adds the item,
							// with only style, actionId and id set.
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
								collectArticle.author = valueIsEqualsNull(
										articleJsonObject, "floatlayer") ? ""
										: articleJsonObject
												.getString("floatlayer");
								break;
							case '6':
								collectArticle.title = valueIsEqualsNull(
										articleJsonObject, "title") ? ""
										: articleJsonObject.getString("title");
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
							// Styles '5' and '8' share one layout with only title and subtitle;
							// subtitle comes from "content".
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
								collectArticle.other = valueIsEqualsNull(
										articleJsonObject, "cost") ? ""
										: articleJsonObject.getString("cost");
								// Here "schoolid" is read as a long, while case '9' reads the same
								// key with getInt.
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
							// actionId and id come from the outer entry, while the picture fields
							// come from the nested "sourceim" object.
							picture.actionId = valueIsEqualsNull(sceneryArray
									.getJSONObject(i), "actionid") ? 0
									: sceneryArray.getJSONObject(i).getInt(
											"actionid");
							picture.style = (valueIsEqualsNull(sceneryArray
									.getJSONObject(i), "style") ? ""
									: sceneryArray.getJSONObject(i).getString(
											"style"))
									.charAt(0);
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
							// The interest counts are read as longs; an absent key counts as zero.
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
							// The ids come from the outer entry, while the seller fields come from
							// the nested "sourceim" object.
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
							// The "remark" key is stored through setStye, and the price comes from
							// "perconsume" as text.
							seller.setStye(valueIsEqualsNull(nearbyJson,
									"remark") ? "" : nearbyJson
									.getString("remark"));
							seller.setPrice(valueIsEqualsNull(nearbyJson,
									"perconsume") ? "" : nearbyJson
									.getString("perconsume"));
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
							shopping.setSellerName((valueIsEqualsNull(
									shoppingJson, "title") ? ""
									: shoppingJson.getString("title")));
							shopping.setLogoId(valueIsEqualsNull(shoppingJson,
									"logo") ? 0 : shoppingJson.getLong("logo"));
							shopping.setGoodDisc(valueIsEqualsNull(
									shoppingJson, "descript") ? ""
									: shoppingJson.getString("descript"));
							// The shopping price is taken from "floatlayer" as text, not from a
							// numeric key.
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
							// Unlike the other branches, this loop does not skip entries without a
							// "sourceim" object. getJSONObject then throws a JSONException, and
							// the whole call returns null instead of a shorter list.
							Coupon coupon = new Coupon();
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
}
