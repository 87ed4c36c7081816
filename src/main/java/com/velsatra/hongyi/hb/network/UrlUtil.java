/*
 * Holds the server endpoint paths the app calls and builds full request URLs from them. Most
 * constants are paths relative to ROOT_URL, with %s placeholders. createRequestUrl fills those
 * placeholders in order with String.format and puts ROOT_URL in front. A few constants are already
 * absolute (ROOT_URL plus a path, with no placeholders) and are complete as they stand.
 * uploadUserLaunchInfo uses createRequestUrl on a background thread: it builds the user-action URL
 * from the current user name and app version code, sends it through HttpUtil, and only logs the
 * reply.
 */
package com.velsatra.hongyi.hb.network;

import android.content.Context;

import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;

/**
 * URl字符串
 */
public class UrlUtil {

    // 请求头
    public static final String ROOT_URL = "http://www.app-server.example:8081/lshbcc";

    // 上传头
    public static final String URL_UPLOAD_IMAGE = "/member/memberLogo?mid=%s";

    // 获得特定的sellerinfos
    public static final String URL_GET_SELLER_INFOS = "/goods/queryseller";

    // 积分运算url
    public static final String INTEGRAL_EXCHANGE_URL = "/goods/addintegralorder";
    /**
     * Placeholders are filled by position, so arguments must follow the order mid, page, imei. For
     * example, createRequestUrl(INTEGRAL_RECORD_URL, "12", 1, "") gives ROOT_URL +
     * "/goods/queryintegralorder?mid=12&page=1&imei=".
     */
    public static final String INTEGRAL_RECORD_URL = "/goods/queryintegralorder?mid=%s&page=%s&imei=%s";

    // 通过关键字-模糊查询集合
    public static final String URL_GET_SEARCHLIST = "/goods/querygoodsname?key=%s&page=%s";

    // 发送用户操作信息
    public static final String URL_UPLOAD_USER_OPERATION = "/member/useraction?username=%s&imei=%s&version=%s&mobileType=%s&operateSystem=%s&brand=%s";


    // 用户注册
    public static final String USER_REGISTER = "/member/add?account=%s&password=%s&nickname=%s";
    // 用户登录
    public static final String USER_LOGIN_URL = "/member/load?account=%s&password=%s";
    // 用户绑定邮箱
    public static final String USER_BIND_EMAIL = "/member/checkemail?mid=%s&imei=%s&phone=%s&email=%s";
    // 用户修改密码
    public static final String USER_CHANGE_PSD = "/member/changepwd?mid=%s&imei=%s&newpsd=%s&oldpsd=%s";
    // 找回密码
    public static final String USER_LOOKBACKPSD = "/member/findPwd?username=%s&email=%s";
    // 邮箱绑定的提交
    public static final String GET_CODE_EMAIL = "/member/bindmailcode?username=%s&email=%s";
    // 绑定验证码
    public static final String GET_CODE = "/member/vanidateCodeMail?username=%s&email=%s";
    // 确认绑定提交
    public static final String BIND_PHONE = "/member/bindPhoneOrMail?bindname=%s&style=%s&mid=%s";
    // 用户解绑
    public static final String BIND_CANCEL = "/member/unbindPhoneOrMail?password=%s&mid=%s&style=%s";
    // 绑定推送客户端id
    public static final String USER_BIND_PUSH_CLIENT_ID = "/member/pushClient?account=%s&commonaccount=%s&clientid=%s";
    // 用户重置登录密码
    public static final String PASSWARD_RESET = "/member/findPwd?username=%s&password=%s";
    // 用户修改密码
    public static final String PASSWARD_CHANGE = "/member/changePwd?mid=%s&oldpsd=%s&newpsd=%s";


    // 用户上传头像
    public static final String UPLOAD_USER_LOGO = "/member/memberLogo?mid=%s";
    // 用户修改昵称
    public static final String SET_USER_NICKNAME = "/member/edit?mid=%s&nickname=%s";
    // 用户修改性别
    public static final String SET_USER_SEX = "/member/edit?mid=%s&sex=%s";
    //修改推送相关信息
    public static final String SET_PUSH_STATE = "/member/bindColumn?account=%s&columnid=%s&type=%s";
    //获取推送状态
    public static final String GET_PUSH_STATE = "/member/membermsend?account=%s";
    // 获取用户第三方登录
    public static final String USER_LOGIN_BY_OHTER_PALTFORM = "/member/loadthird?account=%s&nickname=%s&logopath=%s&style=%s";

    //获取我的消息
    public static final String GET_MY_MESSAGE_LIST = "/member/myMessage?account=%s&page=%s";

    //签到
    public static final String SEND_SIGN_IN_INFO = "/goodguy/signin?sid=%s";
    //获取签到码列表
    public static final String GET_CODE_LIST = "/goodguy/codelist";

    // 获取我的足迹的内容
    public static final String GET_MY_TRENDS_LIST = "/member/myDynamic?account=%s&page=%s";
    //删除我的足迹
    public static final String DELETE_MY_TREND = "/member/delDynamic?dynamicid=%s";

    // 我的收藏列表
    public static final String GET_MY_COLLECTION_LIST = "/member/myCollect?account=%s&type=%s";

    //获取未读消息数量
    public static final String GET_USER_UNREAD_INFO = "/member/unreadNumber?account=%s";

    // 获取我的评论列表
    public static final String GET_MY_COMMENT_LIST = "/member/myAppraise?account=%s&page=%s";
    // 获取我的回复列表
    public static final String GET_MY_REPLY_LIST = "/member/replyAppraise?account=%s&page=%s";
    // 添加收藏
    public static final String SEND_MY_COLLECTION = "/member/addCollect?account=%s&type=%s&style=%s&actionid=%s";

    // 删除收藏
    public static final String DELETE_MY_COLLECTION = "/member/delCollect?collectid=%s";

    //开启扩展阅读
    public static final String OPEN_EXTENDS_READ = "/member/extendsRead?account=%s&state=%s";
    // 查询收藏状态
    public static final String CHECK_COLLECT_STATE = "/member/checkCollect?account=%s&type=%s&style=%s&actionid=%s";
    // 取消收藏
    public static final String CANCEL_MY_COLLECTION = "/member/cancalCollect?account=%s&type=%s&style=%s&actionid=%s";

    // 标记已读
    public static final String SEND_MY_MESSAGE_STATE = "/member/messageState?messageid=%s&state=%s";

    // 获得经验数值
    public static final String GET_EXPERIENCE_INFO = "/member/grade?mid=%s";

    // 获得我的意见
    public static final String GET_MY_SUGGEST = "/member/suggestlist?account=%s";

    // 获得图片
    public static final String GET_PICTURE = "/common/downimage?imageid=%s";
    // 获得我的图片
    public static final String GET_MY_PICTURE_LIST = "/member/myImage?account=%s";

    // 发布我的建议
    public static final String PUBLISH_MY_SUGGEST = "/member/suggest";

    // 获得成长信息
    public static final String GET_MY_GROW_INFO = "/member/updetail?account=%s";

    // 资讯模块
    // 获取栏目
    public static final String GET_NAVI_COLUMN = "/common/querycolumn?cid=%s";
    // 获得当前栏目的资讯集合
    public static final String GET_INFORMATION_LIST = "/common/informationlist?columnid=%s&page=%s&account=%s";
    // 获得Banner资讯集合
    public static final String GET_BANNER_IMAGE = "/common/querybanner?columnid=%s&type=%s";

    // 资讯点击内容
    public static final String GET_INFORMATION_ARTICLE = "/common/informationdetail?isread=%s&columnid=%s&imid=%s";
    public static final String SEND_INFORMATION_VOTE =ROOT_URL + "/common/vote";
    // 获得评论列表
    public static final String GET_INFORMATION_COMMENT = "/common/appraiselist?imid=%s&page=%s&style=%s&type=%s";
    // 向服务器发送已读
    public static final String SEND_READ_REPLY_LIST = ROOT_URL + "/common/readAppraise";
    // 发送评论
    public static final String SEND_INFORMATION_COMMENT = ROOT_URL + "/common/addAppraise";
    // 评论回复
    public static final String SEND_INFORMATION_COMMENT_REPLY = ROOT_URL + "/common/replyAppraise";
    //  有用
    public static final String SEND_COMMENT_SUPPORT = "/common/goodAppraise?appraiseid=%s&account=%s";

    //用户启动记录接口
    public static final String SEND_USER_START_INFO = "/member/startClient?account=%s";
    //用户第三方平台绑定接口
    public static final String SEND_USER_BIND_OTHER_PLATFORM = "/member/bindThirdAccount?account=%s";
    // 用户分享
    public static final String SEND_USER_SHARE_INFO = "/common/share?style=%s&account=%s&imid=%s";
    //常见问题
    public static final String GET_COMMON_QUESTION = "/common/question";
    //获取评论回复数量
    public static final String GET_COMMENT_REPLY_COUNT = "/common/appraiseMount?appraiseid=%s";

    // 数码模块接口

    // 获取商品列表
    public static final String GET_GOOD_LIST = "/fashion/goodslist?page=%s&type=%s";
    // 获取商品的详情内容
    public static final String GET_SHOPPING_DETAIL_INFO = "/fashion/goodsDetail?shop=%s";

    // 判断数码是否值得的状态
    public static final String SEND_WORTH_OR_NOT = "/fashion/isworth?shop=%s&type=%s&account=%s";


    //美图列表
    public static final String GET_BEAUTY_PICTURE_LIST = "/chubeauty/candylist";
    /**
     * createRequestUrl puts title and account into the query exactly as String.format renders
     * them, without URL-encoding. A title with spaces, '&', '=' or non-ASCII characters reaches
     * the query unescaped unless the caller encodes it before the call.
     */
    public static final String UPLOAD_BEAUTY_IMAGE = "/chubeauty/uploadCandyImage?title=%s&account=%s";
    //判断美图是否点赞
    public static final String SEND_BEAUTY_PICTURE_INTEREST_INFO = "/chubeauty/isloveImage?candyid=%s&type=%s&account=%s";

    //我要寻美――美（饮食）模块
    //获取商户优惠券列表
    public static final String GET_COUPON_SELLER_LIST = "/goodguy/cuponSeller?area=%s&page=%s";
    //获取优惠券列表通过商户
    public static final String GET_COUPON_LIST_BY_SELLER = "/goodguy/cuponList?sid=%s";
    //获取优惠券品牌
    public static final String GET_COUPON_BRAND_LIST = "/goodguy/cuponBrand?page=%s";
    //获取优惠券列表通过品牌id
    public static final String GET_COUPON_LIST_BY_BRAND = "/goodguy/cuponBrandList?brandid=%s";
    //获取优惠券详情通过优惠券id
    public static final String GET_COUPON_DETAIL = "/goodguy/cuponDetail?cupon=%s";
    //商户列表
    public static final String GET_SELLER_INFO_LIST = "/goodguy/sideDish?area=%s&page=%s&score=%s&sellerstyle=%s&nature=%s";
    //特色饮食点赞
    public static final String SEND_SELLER_GO_INFO = "/goodguy/isgoseller?sid=%s&type=%s&account=%s";
    //发布特色美食照片
    public static final String UPLOAD_SELLER_IMAGE = "/goodguy/uploadDishImage?account=%s&sid=%s&descript=%s&title=%s&price=%s&style=%s";
    //商家详情
    public static final String GET_SELLER_DETAIL_INFO = "/goodguy/sideDishDetail?sid=%s";
    //产品图片
    public static final String GET_SELLER_PICTURE_LIST = "/goodguy/dishImage?style=%s&sid=%s";
    //推荐菜列表
    public static final String GET_RECOMMAND_FOOD_LIST = "/goodguy/foodnames?sid=%s";
    //添加推荐菜
    public static final String ADD_RECOMMAND_FOOD = "/goodguy/addFoodName?sid=%s&name=%s&account=%s";
    //推荐菜品
    public static final String SEND_RECOMMAND_FOOD = ROOT_URL + "/goodguy/goodfood";
    //菜品图片列表
    public static final String GET_FOOD_PICTURE_LIST = "/goodguy/foodimages?foodid=%s";
    //商户信息纠错
    public static final String SEND_SELLER_CORRECT_INFO = ROOT_URL + "/goodguy/mistake";
    //发布评论
    public static final String SEND_SELLER_COMMENT = ROOT_URL + "/goodguy/addAppraise";
    //评论列表
    public static final String GET_SELLER_COMMENT_LIST = "/goodguy/sellerAppraise?sid=%s&page=%s";

    //我要寻美――景（美文美景）模块
    //景点列表
    public static final String GET_SCENERY_LIST = "/riversearch/scapelist?page=%s";
    //景点详情
    public static final String GET_SCENERY_DETAIL = "/riversearch/scapeDetail?scape=%s";
    //景点去过
    public static final String SEND_SCENERY_GO_INFO = "/riversearch/isgoscape?scape=%s&type=%s&account=%s";
    //景点图片
    public static final String GET_SCENERY_PICTURE_LIST = "/riversearch/scapeImageDetail?scape=%s";
    //上传美景图片
    public static final String UPLOAD_SCENERY_IMAGE = "/riversearch/uploadScapeImage?scape=%s&title=%s&account=%s";
    //美景点赞
    public static final String SEND_SCENERY_PICTURE_INTEREST_INFO = "/riversearch/isloveImage?scapeimage=%s&type=%s&account=%s";
    //景点资讯详情
    public static final String GET_SCENERY_INFORMATION_DETAIL = "/riversearch/scapeimDetail?imid=%s";


    //我要寻美――学（人才智慧）模块
    //高校列表
    public static final String GET_UNIVERSITY_INFOS = "/talent/schoollist";
    //高校详情
    public static final String GET_UNIVERSITY_DETAIL = "/talent/schoolDetail?schoolid=%s";
    //高校活动
    public static final String GET_SCHOOL_ACTIVITY_LIST = "/talent/schoolEvents?page=%s&schoolid=%s";
    //高校活动去过
    public static final String SEND_SCHOOL_ACTIVITY_GO_INFO = "/talent/isgoevents?eventid=%s&type=%s&account=%s";
    //高校活动详情
    public static final String GET_UNIVERSITY_ACTIVITY_DETAIL = "/talent/schoolEventsDetail?eventid=%s";
    //获取学校图片
    public static final String GET_SCHOOL_PICTURE_LIST = "/talent/schoolImageDetail?schoolid=%s";
    //上传高校图片
    public static final String UPLOAD_SCHOOL_IMAGE = "/talent/uploadSchoolImage?schoolid=%s&title=%s&account=%s";
    //高校图片点赞
    public static final String SEND_SCHOOL_PICTURE_INTEREST_INFO = "/talent/isloveImage?schoolimage=%s&type=%s&account=%s";
    //高校资讯详情
    public static final String GET_SCHOOL_INFORMATION_DETAIL = "/talent/schoolimDetail?imid=%s";
    //上传活动
    public static final String UPLOAD_ACTIVITY_SCHOOL = "/talent/uploadEvent";

    //我要寻美――景（城市活动）模块
    //活动列表
    public static final String GET_CITY_ACTIVITY_LIST = "/riversearch/cityevents?page=%s";
    //上传城市活动
    public static final String UPLOAD_ACTIVITY_CITY = "/riversearch/uploadEvent";
    //城市活动去过
    public static final String SEND_CITY_ACTIVITY_GO_INFO =  "/riversearch/isgoevents?cityevents=%s&type=%s&account=%s";
    //城市活动详情
    public static final String GET_CITY_ACTIVITY_DETAIL =  "/riversearch/cityEventsDetail?cityevents=%s";


    //“开心”模块接口
    //获取酷趣列表
    public static final String GET_COOL_LIST = "/dzh/coollist?page=%s";
    //获取酷趣详情
    public static final String GET_COOL_DETAIL = "/dzh/coolDetail?coolid=%s";
    //判断酷趣是否点赞
    public static final String SEND_COOL_INTEREST_INFO = "/dzh/islovecool?coolid=%s&type=%s&account=%s";
    //上传酷趣图片
    public static final String UPLOAD_COOL_IMAGE = "/dzh/uploadcool?title=%s&source=%s";
    //获取搞笑列表
    public static final String GET_JOKE_LIST = "/dzh/jokelist?page=%s";
    //上传搞笑内容
    public static final String UPLOAD_JOKE_IMAGE = "/dzh/uploadjoke";
    //获取单个搞笑的详情
    public static final String GET_JOKE_DETAIL = "/dzh/jokeDetail?jokeid=%s";
    //判断搞笑是否点赞
    public static final String SEND_JOKE_INTEREST_INFO = "/dzh/islovejoke?jokeid=%s&type=%s&account=%s";


    //美文
    //获取美文的基本信息
    public static final String GET_NOVEL_SIMPLE_INFO_LIST = "/media/booklist?page=%s&style=%s";
    //获取媒资详情
    public static final String GET_MEDIA_DETAIL = "/media/mediaDetail?abridge=%s";
    //获取扩展阅读推荐
    public static final String GET_NOVEL_RECOMMENDS = "/media/extendbooks?bookid=%s";
    //获取媒资列表
    public static final String GET_MEDIA_SIMPLE_INFO_LIST = "/media/medialist?columnid=%s";
    //获取历史信息
    public static final String GET_MEDIA_HISTORY_INFO_LIST = "/media/historylist?page=%s&abridge=%s";

    //  地区信息
    public static final String GET_AREA_LIST = "/common/queryarea?area=%s";
    //获取离线下载媒资基本信息
    public static final String GET_ALL_OFFLINE_MEDIA_INFO = "/media/offlineMedia";

    //下载和分享页面地址头
    public static final String DOWNLOAD_HEAD_URL = "http://www.app-server.example/lshb";
    /**
     * The download and share bases use a different base from ROOT_URL: no :8081 port, and /lshb
     * instead of /lshbcc. They are never joined with ROOT_URL. The share base is the download base
     * plus "/share".
     */
    public static final String SHARE_HEAD_URL = "http://www.app-server.example/lshb/share";
    //任务
    public static final String GET_ALL_TASK = "/member/tasklist?account=%s";


    public static String createRequestUrl(String interfaceName, Object... args) {
        // Starting the buffer with ROOT_URL ensures the base always comes before the formatted
        // path. No separator is added, so each path constant must begin with "/".
        StringBuffer stringBuffer = new StringBuffer(ROOT_URL);
        // Formatting replaces only the parameter's own value, so the caller's constant is not
        // changed. Any literal '%' in a path would be read as a format specifier here.
        interfaceName = String.format(interfaceName, args);
        stringBuffer.append(interfaceName);
        return stringBuffer.toString();
    }


    /**
     * Returns at once. All work happens on a new thread that is started for every call and is not
     * tracked or joined, so nothing reports success or failure back to the caller. The context is
     * read from that background thread when the version code is looked up, so it must stay usable
     * until the thread runs.
     */
    public static void uploadUserLaunchInfo(final Context context) {
        // A plain Thread keeps the HTTP call off the calling thread. On Android, network access on
        // the main thread throws NetworkOnMainThreadException.
        new Thread() {
            @Override
            public void run() {
                // 获取账号名
                String userName = UserInfo.getUserInfo().getUsername();
                //版本号
                int appversion = Constants.getVersionCode(context);
                // 手机型号
                String mobiletype = "";
                // 系统版本
                String operator = "";
                // Phone model, OS version and brand are always sent as empty strings, and so is
                // imei in the call below. With user "tom" and version code 5, the URL ends
                // "useraction?username=tom&imei=&version=5&mobileType=&operateSystem=&brand=".
                String brand = "";
                // %s would turn a null name into the literal text "null". Replacing it with ""
                // means a user who is not logged in sends "username=" instead.
                if (null == userName) {
                    // 赋空值。
                    userName = "";
                }

                // imei 参数传空值
                String request = UrlUtil.createRequestUrl(UrlUtil.URL_UPLOAD_USER_OPERATION, userName, "", String.valueOf(appversion),
                        mobiletype,
                        operator, brand);
                // Logs the full request URL, including the user name, before the request is sent.
                DebugLog.i("上传结果url=", request);
                // Fetches the response body as a UTF-8 string. A null result is treated below as
                // no response, and the body is not parsed or returned.
                String s = HttpUtil.getStringFromHttp(request, "utf-8");
                // The outcome only reaches the debug log. Nothing is retried, stored or passed
                // back, so a failed upload is silently dropped apart from this log line.
                if (null != s) {
                    DebugLog.i("上传结果=", s);
                } else {
                    DebugLog.i("上传结果", "返回空");
                }
            }
        }.start();

    }
}
