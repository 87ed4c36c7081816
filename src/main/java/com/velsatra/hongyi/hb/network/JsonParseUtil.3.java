package com.velsatra.hongyi.hb.network;

import android.os.Handler;
import com.velsatra.hongyi.hb.bean.detail.Comment;
import com.velsatra.hongyi.hb.bean.detail.CommentChild;
import com.velsatra.hongyi.hb.bean.detail.NearbyDetail;
import com.velsatra.hongyi.hb.bean.detail.SellerComment;
import com.velsatra.hongyi.hb.bean.life.NearbyOverview;
import com.velsatra.hongyi.hb.bean.life.Recommend;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static methods that call the server, parse the JSON replies for sellers, foods, pictures,
 * details and comments, and report results through a Handler.
 */
public class JsonParseUtil {

	//******************************美食专栏HTTP方法***********************************//
    public static ConnResult<List<NearbyOverview>> getSellerInfoList(int pageIndex, int areaId, String scoreCode, String natureCode, String styleCode)  {
    	// Returns null when the HTTP call yields no string or the reply is not the expected JSON.
    	// Otherwise it holds the server's result code, and on code 0 the page totals and one
    	// NearbyOverview per element of resultInfo.
    	ConnResult<List<NearbyOverview>> connResult = null;
    	
    	String url = UrlUtil.createRequestUrl("/goodguy/sideDish?area=%s&page=%s&score=%s&sellerstyle=%s&nature=%s", String.valueOf(areaId),String.valueOf(pageIndex), scoreCode, natureCode, styleCode);
    	String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
    	
    	if( result_str != null ){
    		DebugLog.i("JsonParseUtil", result_str);    
    		
    		JSONObject result;
    		try {
    			// Created before parsing, but the catch resets it to null, so a half-filled result
    			// never reaches the caller.
    			connResult = new ConnResult<List<NearbyOverview>>();
    			
    			result = new JSONObject(result_str);
    			connResult.setResultCode(result.getInt("result"));
    			 
    			if( connResult.getResultCode() == 0){
    				// totalRow and totalPage are read without a fallback. If either is missing the
    				// JSONException discards the whole page, not just the totals.
    				connResult.setTotalNum(result.getInt("totalRow"));	
    				connResult.setTotalPage(result.getInt("totalPage"));
    				
    				JSONArray infoArray = result.getJSONArray("resultInfo");
    				
    				List<NearbyOverview> ad_r_list = new ArrayList<NearbyOverview>();

    				for(int i = 0; i < infoArray.length(); i++){
    					JSONObject jsonObject = infoArray.getJSONObject(i);
    					NearbyOverview mNearbyOverview = new NearbyOverview();
    					
        				// Each field falls back to 0 or an empty string when valueIsEqualsNull
        				// reports it, so one blank field does not cost the whole list.
        				mNearbyOverview.setId(valueIsEqualsNull(jsonObject, "id") ? 0:jsonObject.getLong("id"));
        				mNearbyOverview.setName(valueIsEqualsNull(jsonObject, "name") ? "":jsonObject.getString("name"));
                        mNearbyOverview.setAddress(valueIsEqualsNull(jsonObject, "address") ? "":jsonObject.getString("address"));	
                        // The overview's style text comes from "remark", while the detail screen
                        // reads "sellerstyle" instead.
                        mNearbyOverview.setStye(valueIsEqualsNull(jsonObject, "remark") ? "":jsonObject.getString("remark"));
                        mNearbyOverview.setPrice(valueIsEqualsNull(jsonObject, "perconsume") ? "":jsonObject.getString("perconsume"));
                        mNearbyOverview.setLogoId(valueIsEqualsNull(jsonObject, "logo") ? 0L:jsonObject.getLong("logo"));
                        mNearbyOverview.setStarLevel(valueIsEqualsNull(jsonObject, "summaryscore") ? 0:jsonObject.getInt("summaryscore"));
                        mNearbyOverview.setCouponCount(valueIsEqualsNull(jsonObject, "cuponcount") ? 0:jsonObject.getInt("cuponcount"));
    					
    				    ad_r_list.add(mNearbyOverview);	
    				}
    				
    				connResult.setResultObject(ad_r_list);
    			} else {
    				// failInfo is required on a failure reply. Without it the JSONException makes
    				// the method return null, and the non-zero result code is lost.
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
    	// Same null-or-result contract as getSellerInfoList. This reply carries no page totals, so
    	// none are set.
    	ConnResult<List<Recommend>> connResult = null;
    	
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
                        // A fixed placeholder nickname is used instead of an empty string when the
                        // uploader has none.
                        recommend.account = valueIsEqualsNull(jsonObject, "nickname")?"游客":jsonObject.getString("nickname");
                        recommend.imgId = valueIsEqualsNull(jsonObject, "imageid") ? 0:jsonObject.getLong("imageid");
                        // The default is the string "0.0" rather than "", so the price field is
                        // never empty.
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
   
    /**
     * Only the id and name of each food are filled in. The other Recommend fields keep their
     * defaults.
     */
    public static ConnResult<List<Recommend>> getFoodNameList(long sellerId){
    	ConnResult<List<Recommend>> connResult = null;
    	    	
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
    

    /**
     * Uses the same Recommend bean as the seller pictures, with descript in place of name.
     */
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
                        // The price field carries the upload time string here, and stays empty
                        // when the reply has none.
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
    
    /**
     * Returns null on no reply or bad JSON. On code 0 the result holds one NearbyDetail built from
     * "seller", plus its food images.
     */
    public static ConnResult<NearbyDetail> getSellerDetailInfo(long sellerId) {	
    	ConnResult<NearbyDetail> connResult = null;
    	
    	String url = UrlUtil.createRequestUrl("/goodguy/sideDishDetail?sid=%s", String.valueOf(sellerId));
    	String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
    	
    	if( result_str != null ){
    		DebugLog.i("JsonParseUtil", result_str);
    		
    		JSONObject result;
    		try {
    			result = new JSONObject(result_str);
    			
    			// Here the reply is parsed before the result object exists. A parse failure still
    			// ends in null through the catch.
    			connResult = new ConnResult<NearbyDetail>();
    			connResult.setResultCode(result.getInt("result"));
    			
    			if(connResult.getResultCode() == 0){
    				JSONObject jsonObject = result.getJSONObject("seller");

    				NearbyDetail mNearbyDetail = new NearbyDetail();
    				mNearbyDetail.setId(valueIsEqualsNull(jsonObject, "id") ? 0:jsonObject.getLong("id"));
    				mNearbyDetail.setName(valueIsEqualsNull(jsonObject, "name") ? "":jsonObject.getString("name"));
                    mNearbyDetail.setAddress(valueIsEqualsNull(jsonObject, "address") ? "":jsonObject.getString("address"));	
                    mNearbyDetail.setStye(valueIsEqualsNull(jsonObject, "sellerstyle") ? "":jsonObject.getString("sellerstyle"));
                    mNearbyDetail.setPrice(valueIsEqualsNull(jsonObject, "perconsume") ? "":jsonObject.getString("perconsume"));
                    mNearbyDetail.setLogoId(valueIsEqualsNull(jsonObject, "logo") ? 0L:jsonObject.getLong("logo"));
                    // The star level and the overall score come from separate keys, star and
                    // summaryscore.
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
    				
    				// foodlist is read from the top-level reply, not from the seller object. If it
    				// is absent the already parsed seller is dropped and null is returned.
    				JSONArray jsonArray = result.getJSONArray("foodlist");
    				
    				// imgList is only assigned on success, and is empty rather than null when
    				// foodlist has no elements.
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
    	// Lists the comments on one information item. page selects the page, and style and type
    	// are passed through to the server unchanged.
    	ConnResult<List<Comment>> connResult = null;
    	    	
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
    					// A missing parentid becomes -1, unlike the 0 used for the other missing
    					// ids.
    					comment.setParentId(valueIsEqualsNull(jsonObject, "parentid") ? -1:jsonObject.getLong("parentid"));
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
	// Same contract as getInformationComment. Only result code 1 gets a failInfo message.
	ConnResult<List<SellerComment>> connResult = null;
	    	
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
     * Parses an already fetched reply instead of requesting one. The outcome goes to the handler
     * as code 1 to 4, and the list is returned as well.
     */
    public static List<CommentChild> getChildComment(final String jsonString, final Handler handler){
    	List<CommentChild> reviews = null;
		// For empty input the handler gets 4 and the method returns null.
		if(StringUtil.isNull(jsonString)){
			// 4: empty data
			JsonParseUtil.sendMsgToHandler(handler, 4);
		}else{
			try {
				JSONObject jo = new JSONObject(jsonString);
				// getString also accepts a numeric result and returns its text, so this works
				// whether the server sends 0 or "0".
				int result = Integer.valueOf(jo.getString("result"));
				
				if(result == 0){
					// The list is assigned before the loop. If a later field is missing the catch
					// sends 3, yet this partly filled list is still returned, so callers should
					// trust the handler code over a non-null return.
					reviews = new ArrayList<CommentChild>();
					JSONArray ja = jo.getJSONArray("resultInfo");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject mjo = ja.getJSONObject(i);
						CommentChild mReview = new CommentChild();
						// Unlike the other parsers, these fields have no defaults. Any missing or
						// null key aborts the whole parse with code 3.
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
				// Only the JSONException is logged here. The caller learns of it through code 3
				// and a return value that may be null.
				DebugLog.e("JsonParseUtil", e.toString());
				// 3: request or parse error
				JsonParseUtil.sendMsgToHandler(handler, 3);
			}
		}
		
		return reviews;
    }
}
