package com.velsatra.hongyi.hb.network;
import com.velsatra.hongyi.hb.bean.chusmart.UniversityDetail;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.bean.life.CityActivity;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.bean.media.MediaDetail;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.bean.user.MyCommentAndReply;
import com.velsatra.hongyi.hb.bean.user.TaskInfo;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.DebugLog;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds a request URL, fetches it as UTF-8 and maps the JSON into beans. It returns
 * null when there is no response or the JSON does not parse. Otherwise it returns a ConnResult
 * whose result code must be checked, because only code 0 has a result object. Fields that fail the
 * valueIsEqualsNull check get a default (0, "" or a stated constant) instead.
 */
public class JsonParseUtil {

	// -----------------------------------//

	/**
	 * 获取大学大学城详细信息
	 * @param schoolId
	 * @return
	 */
	public static ConnResult<UniversityDetail> getUniversityDetail(long schoolId) {
		ConnResult<UniversityDetail> connResult = null;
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

					// The id comes from the argument, not from the response.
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
					// failInfo is required on the failure path. Without it, the caller gets null
					// instead of the error code.
					connResult.setMessage(result.getString("failInfo"));
				}
			} catch (JSONException e) {
				DebugLog.w(JsonParseUtil.class.getSimpleName(), e.getMessage(),
						e);
				// Drops the partly filled result so that callers never see a half-parsed object
				// with code 0.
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
		// abridge is substituted as given. Encode it first if it can contain query-reserved
		// characters.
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

		// String.valueOf turns a null style into the text "null" in the query.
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
			DebugLog.i(JsonParseUtil.class.getSimpleName(), result_str);
			try {
				connResult = new ConnResult<List<MediaSimpleInfo>>();
				JSONObject result = new JSONObject(result_str);

				// 结果
				connResult.setResultCode(result.getInt("result"));
				if (connResult.getResultCode() == 0) {
					// An empty resultInfo array yields an empty list, not null.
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
		// shortName is sent as the abridge key, so it must already be set on the passed-in info.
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
					// Side effect on the caller's object: a logo id from the detail response is
					// copied into the passed-in MediaSimpleInfo only when it has none yet (0). An
					// id already set is never overwritten.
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
		// The account is URL-encoded before it is substituted, so characters such as & or = in it
		// cannot split the query string.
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

						// A missing type defaults to 1, and a missing state to 0.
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
		// Any type other than 1 requests the reply list, not only 2.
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

				if (connResult.getResultCode() == 0) {
					// totalRow and totalPage are required on success. If either is missing, the
					// JSONException path returns null for the whole page.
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
						comment.id = valueIsEqualsNull(jsonObject, "id") ? 0
								: jsonObject.getInt("id");

						// A missing state defaults to 1 here, unlike the task list, where it
						// defaults to 0.
						comment.state = valueIsEqualsNull(jsonObject, "state") ? 1
								: jsonObject.getInt("state");
						comment.content = valueIsEqualsNull(jsonObject, "content") ? ""
								: jsonObject.getString("content");

						comment.time = valueIsEqualsNull(jsonObject, "appraisetime") ? ""
								: jsonObject.getString("appraisetime");

						// The type code is the first character of imtype. The switch below picks
						// which sourceim fields to read based on it.
						comment.type = (valueIsEqualsNull(jsonObject, "imtype") ? ""
								: jsonObject.getString("imtype"))
								.charAt(0);

						comment.beanUserName = valueIsEqualsNull(jsonObject, "beaccountname") ? ""
								: jsonObject.getString("beaccountname");
						// A missing parentid becomes -1 rather than 0, so an absent parent can be
						// told apart from an id of 0.
						comment.beanUserId = valueIsEqualsNull(jsonObject, "parentid") ? -1L
								: jsonObject.getLong("parentid");
						comment.beanContent = valueIsEqualsNull(jsonObject, "becontent") ? ""
								: jsonObject.getString("becontent");

						comment.beanId = valueIsEqualsNull(jsonObject, "informationid") ? 0L
								: jsonObject.getLong("informationid");

						// sourceim is optional. When it is absent, all bean* fields except
						// beanUserName, beanUserId, beanContent and beanId keep their constructor
						// defaults.
						JSONObject jsonObject2 = valueIsEqualsNull(jsonObject,
								"sourceim") ? null : jsonObject
										.getJSONObject("sourceim");
						if (jsonObject2 != null) {
							// Type '1' and the default branch read the same fields. '5' and '8'
							// share one mapping. 'd' reads logo as a long, while '1' and default
							// read it as an int.
							switch (comment.type) {
							case '1':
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
					// Only result code 1 carries a failInfo message here. Any other non-zero code
					// returns a ConnResult with that code and no message, so callers must not rely
					// on getMessage() being set.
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

}
