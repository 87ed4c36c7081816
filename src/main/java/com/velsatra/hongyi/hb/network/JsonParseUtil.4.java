package com.velsatra.hongyi.hb.network;

import com.velsatra.hongyi.hb.bean.detail.SceneryNews;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.bean.detail.ScenerySpotDetail;
import com.velsatra.hongyi.hb.bean.life.FunnyThing;
import com.velsatra.hongyi.hb.bean.life.ScenerySpot;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method sends one request through HttpUtil with "utf-8" as the charset and logs the raw
 * reply before parsing it. JSONException never escapes: it is logged and mapped to a return code,
 * 0 or null.
 */
public class JsonParseUtil {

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
    	// Starts at 1 so a null reply reports failure rather than an exception. 2 is returned only
    	// when the reply is not JSON or lacks "result", and any non-zero result code also ends as
    	// 1.
    	int rs = 1;
    	String url ;
    	switch (actionType) {
		case '2':
			// type and style are chars, so String.valueOf gives the character itself: style '2' is
			// sent as "style=2". A number cast to char, such as (char) 2, would send a control
			// character instead of "2".
			url = UrlUtil.createRequestUrl("/member/addCollect?account=%s&type=%s&style=%s&actionid=%s", URLEncoder.encode(account), String.valueOf(type), String.valueOf(style), String.valueOf(infoId));
    	   break;
		case '3':
			url = UrlUtil.createRequestUrl("/member/cancalCollect?account=%s&type=%s&style=%s&actionid=%s", URLEncoder.encode(account), String.valueOf(type), String.valueOf(style), String.valueOf(infoId));
		   break;	
		// Every actionType other than '2' and '3' falls through to the check request, so an
		// unexpected value never adds or removes a collection.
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
    	// 0 is returned for no reply, a parse failure, a non-zero result code or an absent "isgo".
    	// A caller therefore cannot tell "not gone" from a failed request.
    	long rs = 0L;
    	// URLEncoder.encode throws NullPointerException on a null account, so account must be
    	// non-null in every method that builds a URL with it.
    	String url  = UrlUtil.createRequestUrl("/goodguy/isgoseller?sid=%s&type=%s&account=%s",String.valueOf(sellerId),String.valueOf(type),URLEncoder.encode(account));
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
     * 景点去过信息
     * @param sceneryId
     * @return  >0 已去过  0 没去过
     */
    public static long  sendSceneryGoInfo(long sceneryId , int type , String account){
    	long rs = 0L;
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
    	// As with the go-info methods, every failure path leaves the return value at 0, so 0 also
    	// covers a failed request.
    	long rs = 0L;
    	// Only account is URL-encoded here, so callers must pass it raw. Encoding it first would
    	// escape it twice: "a@b" would go out as "a%2540b" instead of "a%40b". urlSrc must hold
    	// exactly three %s slots, filled in order with the picture id, type and account.
    	String url = UrlUtil.createRequestUrl(urlSrc , String.valueOf(pictureId), String.valueOf(type),URLEncoder.encode(account));
   	    String result_str =  HttpUtil.getStringFromHttp(url, "utf-8");
    	if(result_str != null){
    		DebugLog.i("JsonParseUtil", result_str);
    		try {
    			JSONObject result = new JSONObject(result_str);
    			int resultCode = result.getInt("result");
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
    	// pageIndex is sent as given, with no range check on this side.
    	String url = UrlUtil.createRequestUrl("/riversearch/scapelist?page=%s", String.valueOf(pageIndex));
    	String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
    	if( result_str != null ){
    		DebugLog.i("JsonParseUtil", result_str);
    		try{
	    		// The ConnResult is created before parsing, so a reply with a non-zero code still
	    		// returns an object carrying that code and failInfo. Any JSONException, including
	    		// a missing failInfo, totalRow or totalPage, resets it to null. So null means no
	    		// usable reply, and one malformed item discards the whole page.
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
	    				// Each field falls back to 0 or "" when valueIsEqualsNull reports it, so a
	    				// partly filled item is kept instead of failing the page.
	    				spot.setId(valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getInt("id"));
	    				spot.setName(valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title") );
	    				spot.setImgId(valueIsEqualsNull(jsonObject, "logo") ? 0L : jsonObject.getLong("logo") );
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
    	    			// org.json's getJSONObject and getJSONArray throw JSONException when the
    	    			// key is absent. A success reply missing "detail", "imagelist",
    	    			// "introduct" or "strategy" therefore makes the whole method return null.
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
    	    					// imageid is read as a long while id and scapeid are read as int.
    	    					picture.pictureId =  valueIsEqualsNull(object, "imageid") ? 0L : object.getLong("imageid");
    	    					picture.detail = valueIsEqualsNull(object, "title") ? "" : object.getString("title");
    	    					picList.add(picture);
    	    				}
    	    				spotDetail.picList = picList;
    	    			}
    	    			// "introduct" and "strategy" share one item layout and are parsed the same
    	    			// way into separate lists.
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
        
        /**
         * The url is used as given, and callers build it with UrlUtil. The same null and failInfo
         * rules as getSceneryList apply, but no paging totals are read.
         */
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
						JSONArray imgArray = result.getJSONArray("resultInfo");
		    			// The list is created before the array is walked, so on success an empty
		    			// "resultInfo" yields an empty list, never null.
		    			List<SceneryPicture> picList = new ArrayList<SceneryPicture>();
		    			if(imgArray != null ){
		    				for(int i = 0;i< imgArray.length();i++){
		    					SceneryPicture picture = new SceneryPicture(); 
		    					JSONObject object = imgArray.getJSONObject(i);
		    					picture.id = valueIsEqualsNull(object, "id") ?  0 : object.getInt("id");  
		    					picture.sceneryId = valueIsEqualsNull(object, "scapeid") ? 0 : object.getInt("scapeid"); 
		    					picture.pictureId = valueIsEqualsNull(object, "imageid") ? 0L : object.getLong("imageid");
		    					picture.detail = valueIsEqualsNull(object, "title") ?  ""  : object.getString("title");
		    					// The uploader name defaults to "游客" rather than "" when absent,
		    					// unlike the other string fields.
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
	    				  
	    				  funnyThing.time = valueIsEqualsNull(jsonObject, "publishtime") ?  "" : jsonObject.getString("publishtime");
	    				  funnyThing.srcLogo = valueIsEqualsNull(jsonObject, "memberlogo") ? 0L : jsonObject.getLong("memberlogo");
	    				  funnyThing.commentNum = valueIsEqualsNull(jsonObject, "appraisemount") ? 0 : jsonObject.getInt("appraisemount");
	    				  funnyThing.caiNum = valueIsEqualsNull(jsonObject, "bad") ? 0 : jsonObject.getInt("bad");
	    				  funnyThing.zanNum = valueIsEqualsNull(jsonObject, "interested") ? 0 : jsonObject.getInt("interested");
	    				  // commentType is fixed to the char '3' for every item from this
	    				  // endpoint, and getFunnyDetail sets the same value.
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
	    				// The detail fields sit at the top level of the reply, beside "result",
	    				// not in a nested object.
	    				JSONObject jsonObject = result;
	    				if(jsonObject != null){
		    				  funnyThing.id = valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getInt("id");
		    				  funnyThing.title = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
		    				  funnyThing.content = valueIsEqualsNull(jsonObject, "content") ? "" : jsonObject.getString("content");
		    				  funnyThing.source = valueIsEqualsNull(jsonObject, "source") ? "" : jsonObject.getString("source");
		    				  // The nickname is kept only to override source; unlike getFunnyList,
		    				  // it is not stored on the FunnyThing.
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
}
