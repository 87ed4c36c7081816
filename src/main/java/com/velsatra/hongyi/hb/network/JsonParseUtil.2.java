package com.velsatra.hongyi.hb.network;

import com.velsatra.hongyi.hb.bean.detail.ArticleDetail;
import com.velsatra.hongyi.hb.bean.detail.ArticleItem;
import com.velsatra.hongyi.hb.bean.detail.CouponDetail;
import com.velsatra.hongyi.hb.bean.detail.FurtherReading;
import com.velsatra.hongyi.hb.bean.detail.Vote;
import com.velsatra.hongyi.hb.bean.life.Coupon;
import com.velsatra.hongyi.hb.bean.life.CouponSeller;
import com.velsatra.hongyi.hb.bean.life.ShoppingInfo;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON replies into ConnResult objects. Each method returns null when no response
 * string comes back or the JSON cannot be parsed; otherwise the result code is always set.
 */
public class JsonParseUtil
{
	/**
	 * Fetches one page of shopping items of the given type. Returns null on no response, bad JSON,
	 * or a missing required key such as totalRow or resultInfo.
	 */
	public static ConnResult<List<ShoppingInfo>> getShoppingList(int page, String type) {
		String url = null;
		ConnResult<List<ShoppingInfo>> connResult = null;
		try {
			// Only type is URL-encoded because it is free text; page is a number.
			// URLEncoder.encode throws NullPointerException for a null type, which the catch below
			// does not handle.
			url = UrlUtil.createRequestUrl("/fashion/goodslist?page=%s&type=%s", String.valueOf(page), URLEncoder.encode(type, "utf-8"));

			String result_str = HttpUtil.getStringFromHttp(url, "utf-8");

			if (result_str != null) {
				DebugLog.i("JsonParseUtil", result_str);
				try {
					connResult = new ConnResult<List<ShoppingInfo>>();
					JSONObject result = new JSONObject(result_str);
					// Only codes 0 and 1 are handled; any other code returns a ConnResult with no
					// object and no message.
					connResult.setResultCode(result.getInt("result"));

					if (connResult.getResultCode() == 0) {
						// totalRow and totalPage are required on success; if either is missing,
						// getInt throws and the whole call returns null.
						connResult.setTotalNum(result.getInt("totalRow"));
						connResult.setTotalPage(result.getInt("totalPage"));
						JSONArray infoArray = result.getJSONArray("resultInfo");
						ShoppingInfo shopping;
						List<ShoppingInfo> shoppingList = new ArrayList<ShoppingInfo>();
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject jsonObject = infoArray.getJSONObject(i);
							shopping = new ShoppingInfo();
							// Keys flagged by valueIsEqualsNull get 0 or "" instead of failing, so
							// one sparse item does not drop the page.
							shopping.setId(valueIsEqualsNull(jsonObject, "id") ? 0 : jsonObject.getLong("id"));
							shopping.setSellerName(valueIsEqualsNull(jsonObject, "source") ? "" : jsonObject.getString("source"));
							shopping.setLogoId(valueIsEqualsNull(jsonObject, "logo") ? 0 : jsonObject.getLong("logo"));
							shopping.setGoodDisc(valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title"));
							shopping.setPrice(valueIsEqualsNull(jsonObject, "floatlayer") ? "" : jsonObject.getString("floatlayer"));
							shopping.setZanNum(valueIsEqualsNull(jsonObject, "isworth") ? 0 : jsonObject.getInt("isworth"));
							shoppingList.add(shopping);
						}
						connResult.setResultObject(shoppingList);
					}else if (connResult.getResultCode() == 1) {
						// On code 1 the failInfo key is required; without it the call returns null
						// rather than a result with no message.
						connResult.setMessage(result.getString("failInfo"));
					}
				} catch (JSONException e) {
					DebugLog.w("JsonParseUtil", e.getMessage(), e);
					// Discards the partly filled result so callers never see a result code without
					// its data.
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
		// The page number is sent as given; the request doc describes it as starting at -1.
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
						// Brand entries carry their text in "descript", while seller entries below
						// use "address"; both go into sellerAddress.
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
		url = UrlUtil.createRequestUrl("/goodguy/cuponSeller?area=%s&page=%s", String.valueOf(area),String.valueOf(page));
		String result_str = HttpUtil.getStringFromHttp(url, "utf-8");

		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			try {
				connResult = new ConnResult<List<CouponSeller>>();
				JSONObject result = new JSONObject(result_str);
				connResult.setResultCode(result.getInt("result"));
				// Same layout as the brand list; only the area query and the address key differ.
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
		url = UrlUtil.createRequestUrl("/goodguy/cuponBrandList?brandid=%s", String.valueOf(brandId));
		// Brand coupons share the coupon parser; only the request path and the id parameter
		// differ.
		return getCouponListBase(url, brand);
	}

	public static ConnResult<List<Coupon>> getCouponListBySeller(long sellerId, String sellerName) {
		String url = null;
		url = UrlUtil.createRequestUrl("/goodguy/cuponList?sid=%s", String.valueOf(sellerId));
		return getCouponListBase(url, sellerName);
	}

	/**
	 * Parses a coupon list from the given request URL. Unlike the seller and brand lists, it reads
	 * no totalRow or totalPage, so paging totals stay unset.
	 */
	public static ConnResult<List<Coupon>> getCouponListBase(String url, String sellerName){
		ConnResult<List<Coupon>> connResult = null;
		String result_str = HttpUtil.getStringFromHttp(url, "utf-8");

		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			try {
				connResult = new ConnResult<List<Coupon>>();
				JSONObject result = new JSONObject(result_str);
				connResult.setResultCode(result.getInt("result"));
				if (connResult.getResultCode() == 0) {
					JSONArray infoArray = result.getJSONArray("resultInfo");
					Coupon coupon;
					List<Coupon> couponList = new ArrayList<Coupon>();
					for (int i = 0; i < infoArray.length(); i++){
						JSONObject jsonObject = infoArray.getJSONObject(i);
						coupon = new Coupon();
						coupon.name = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
						// The coupon id is read as int, while logo ids are read as long.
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
					// Detail fields sit at the top level of the reply, not under resultInfo.
					couponDetail.id = valueIsEqualsNull(result, "id") ? 0 : result.getInt("id");
					couponDetail.detailImg = valueIsEqualsNull(result, "contentimage") ? 0 : result.getLong("contentimage");
					couponDetail.imgId = valueIsEqualsNull(result, "logo") ? 0 : result.getLong("logo");
					couponDetail.introduce = valueIsEqualsNull(result, "simplecontent") ? "" : result.getString("simplecontent");
					couponDetail.detail = valueIsEqualsNull(result, "content") ? "" : result.getString("content");
					couponDetail.saleInfo = valueIsEqualsNull(result, "slogan") ? "" : result.getString("slogan");
					couponDetail.startTime = valueIsEqualsNull(result, "starttime") ? "" : result.getString("starttime");
					couponDetail.endTime = valueIsEqualsNull(result, "endtime") ? "" : result.getString("endtime");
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
		// Shared parser for every article detail endpoint. resultInfo is required; a missing array
		// throws, and the whole call returns null.
		ConnResult<ArticleDetail> connResult = null;
		String result_str = HttpUtil.getStringFromHttp(url,"utf-8");
		// Logs the URL only after the request has completed.
		DebugLog.i("JsonParseUtil", url);
		if (result_str != null) {
			DebugLog.i("JsonParseUtil", result_str);
			try {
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
						// The type must be set before getIsImg is checked, because that check
						// decides whether content is read as an int image id or as text. A missing
						// type defaults to 1.
						articleItem.setType(valueIsEqualsNull(jsonObject, "type") ? 1 : jsonObject.getInt("type"));
						if(articleItem.getIsImg()){
							articleItem.setImgId(valueIsEqualsNull(jsonObject, "content") ? 0 : jsonObject.getInt("content"));

						}else{
							articleItem.setText(valueIsEqualsNull(jsonObject, "content") ? "" : jsonObject.getString("content"));
						}
						itemList.add(articleItem);
					}
					articleDetail.setArticleItemList(itemList);


					// readlist is optional. If it is absent or flagged null, the further-reading
					// list is left unset rather than empty.
					if(hasValue(result, "readlist")){
						JSONArray infoArray2 = valueIsEqualsNull(result, "readlist") ? null : result.getJSONArray("readlist");
						if(infoArray2 != null){
							List<FurtherReading> furtherReadingList = new ArrayList<FurtherReading>();
							for (int i = 0; i < infoArray2.length(); i++){
								JSONObject jsonObject = infoArray2.getJSONObject(i);
								FurtherReading furtherReading = new FurtherReading();
								// In further reading and votes, missing ids and logos default to
								// 1, not 0 as in the other parsers.
								furtherReading.id = valueIsEqualsNull(jsonObject, "id") ? 1 : jsonObject.getInt("id");
								furtherReading.time = valueIsEqualsNull(jsonObject, "publishtime") ? "" : jsonObject.getString("publishtime");
								furtherReading.title = valueIsEqualsNull(jsonObject, "title") ? "" : jsonObject.getString("title");
								furtherReading.logoId = valueIsEqualsNull(jsonObject, "logo") ? 1 : jsonObject.getLong("logo");
								furtherReadingList.add(furtherReading);
							}
							articleDetail.setFurtherReadingList(furtherReadingList);
						}
					}

					// votes is optional, like readlist. A missing or null vote leaves the
					// article's vote unset.
					if(hasValue(result, "votes")) {
						JSONObject vote = valueIsEqualsNull(result, "votes") ? null : result.getJSONObject("votes");
						if(vote != null){
							Vote voteObj = new Vote();
							voteObj.id = valueIsEqualsNull(vote, "id") ? 1 : vote.getInt("id");
							voteObj.theme = valueIsEqualsNull(vote, "theme") ? "" : vote.getString("theme");
							voteObj.endTime = valueIsEqualsNull(vote, "endtime") ? "" : vote.getString("endtime");

							voteObj.type = valueIsEqualsNull(vote, "type") ? 1 : vote.getInt("type");
							// Once a vote is present, its option array is required. A missing
							// array throws and makes the whole article parse return null.
							JSONArray optionArray = vote.getJSONArray("option");
							List<Vote.Option> optionList = new ArrayList<Vote.Option>();
							for (int i = 0; i < optionArray.length(); i++){
								JSONObject jsonObject = optionArray.getJSONObject(i);
								// Option is an inner class of Vote, so each option is created
								// through this voteObj instance.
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

					// The result object is attached only after all optional sections have parsed,
					// so a failure in any of them yields null instead of a partial article.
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

}
