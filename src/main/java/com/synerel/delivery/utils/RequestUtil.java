/*
 * Collects the string and int constants the client uses with its server: request parameter
 * prefixes and names, result codes, and endpoints in two styles. One style is the query-style
 * "ac=" action string; the other is the path-style route. urlMap translates each query-style
 * action into its route. isJavaInterface, driven by the base_host_type setting in VConfig, decides
 * which form of page URL the getURL_ methods return. HOST_URL and the URL_ constants are fixed
 * when the class is first loaded, while isJavaInterface reads its setting on each call. PHPSESSID
 * names the key PreferencesUtils stores the session id under.
 */
package com.synerel.delivery.utils;

import com.synerel.delivery.activity.SwitchHostActivity;

import java.util.HashMap;
import java.util.Map;

public class RequestUtil {
	
	/**
	 * Evaluated once, when the class is first loaded. A later change in what
	 * UrlConstants.getAPP_HOST_URL returns is not seen here, nor in the URL_ constants built from
	 * this field, nor in the getURL_ methods that prepend it.
	 */
	public static final String HOST_URL = UrlConstants.getAPP_HOST_URL();
	
	/**
	 * These prefixes already end in '=', so a caller appends only the value. For example,
	 * PARAM_MOBILE followed by a number gives "mobile=" plus that number.
	 */
	public static final String PARAM_NEW_PWD = "password=";
	public static final String PARAM_MOBILE = "mobile=";
	public static final String PARAM_OLD_PWD = "oldpassword=";
	
	/**
	 * The value, which contains a space, differs from the constant's name, so comparisons should
	 * use the constant rather than retyping the name.
	 */
	public static final String CODE_SIGN_ERROR = "SIGN ERRORD";

	/**
	 * 服务器接口调用成功标志
	 */
	public static final String SUCCESS = "SUCCESS";

	/**
	 * 服务器接口超时请求失败标志
	 */
	public static final int NETWORK_ERROR = -101;

	/**
	 * 服务器接口返回数据解析失败标志
	 */
	public static final int TRANSFORM_ERROR = -103;

	/**
	 * 鉴权失败
	 */
	public static final int AUTH_ERROR = -102;
	/**
	 * 新绑定成功
	 */
	public static final String NEW_BOUND_SUCCESS = "NEW_BOUND_SUCCESS";
	/**
	 * Sibling outcomes of NEW_BOUND_SUCCESS for other binding cases; each value matches its name.
	 */
	public static final String RESET_BOUND_SUCCESS = "RESET_BOUND_SUCCESS";
	public static final String CHANGE_BOUND_SUCCESS = "CHANGE_BOUND_SUCCESS";
	
	/**
	 * 配送员不存在
	 */
	public static final String DILEVERY_NOT_EXISTS = "DILEVERY_NOT_EXISTS";
	/**
	 * 快递员不在正常使用状态
	 */
	public static final String CARRIER_DELIVERY_NOT_PRE = "CARRIER_DELIVERY_NOT_PRE";
	/**
	 * 绑定用户不存在
	 */
	public static final String BOUND_USER_NOT_PRE = "BOUND_USER_NOT_PRE";
	/**
	 * 没有绑定订单
	 */
	public static final String ORDER_NOT_BOUND = "ORDER_NOT_BOUND";

	/**
	 * 订单不可处理
	 */
	public static final String  ORDER_STATUS_ERROR= "ORDER_STATUS_ERROR";

	/**
	 * 用户被锁定
	 */
	public static final String USER_LOCK = "USER_LOCK";
	/**
	 * Most string codes in this class, like this one, have a value equal to their name.
	 * CODE_SIGN_ERROR, CODE_USER_NOT_FIND and the two PHPSESSID codes are the exceptions.
	 */
	public static final String NOT_SUPPORT = "NOT_SUPPORT";

	/**
	 * 已签收
	 */
	public static final String ORDER_SIGNED = "ORDER_SIGNED";
	/**
	 * HAVE_EVALUATE, ORDER_HAVE_EVALUATE and ORDERID_HAVE_EVALUATE further down are three distinct
	 * values. A check for an already-evaluated order must compare against each variant it expects.
	 */
	public static final String HAVE_EVALUATE = "HAVE_EVALUATE";
	public static final String ORDER_HAVE_EVALUATE = "ORDER_HAVE_EVALUATE";
	public static final String ORDERID_EXISTS = "ORDERID_EXISTS";
	public static final String OLD_PWD_ERROR = "OLD_PWD_ERROR";

	/**
	 * 本地加载缓存
	 */
	public static final String LOAD_FROM_CACHE = "LOAD_FROM_CACHE";
	/**
	 * These are string codes, separate from the negative int codes NETWORK_ERROR, AUTH_ERROR and
	 * TRANSFORM_ERROR above, so they cannot be compared against those ints.
	 */
	public static final String REQUEST_ERROR = "REQUEST_ERROR";
	public static final String SYSTEM_ERROR = "SYSTEM_ERROR";
    public static final String USERNAME_NOT_NULL = "USERNAME_NOT_NULL";
    public static final String PASSWORD_NOT_NULL = "PASSWORD_NOT_NULL";
    /**
     * The name carries a CODE_ prefix that the value lacks, so the value is USER_NOT_FIND.
     */
    public static final String CODE_USER_NOT_FIND = "USER_NOT_FIND";
    public static final String PASSWORD_ERROR = "PASSWORD_ERROR";
    
    public static final String PARAM_ERROR = "PARAM_ERROR";
    
    /**
     * Unlike the other codes, these two values use spaces where their names use underscores.
     */
    public static final String PHPSESSID_NOT_NULL = "PHPSESSID NOT NULL";
    public static final String PHPSESSID_ERROR = "PHPSESSID ERROR";
    
    public static final String USER_NOT_LOGIN = "USER_NOT_LOGIN";
    
    /**
     * Payment and order-id codes. ORDER_PAY_UNCONFIRM below is a separate value from ORDER_PAYED
     * and NOT_PAYED.
     */
    public static final String PAYRECORD_NOT_EXISTS = "PAYRECORD_NOT_EXISTS";
    public static final String NOT_PAYED = "NOT_PAYED";
    public static final String ORDER_PAYED = "ORDER_PAYED";
    public static final String ORDERID_IS_EMPTY = "ORDERID_IS_EMPTY";
    public static final String ORDERID_NOT_EXISTS = "ORDERID_NOT_EXISTS";
    public static final String PAYRECORD_ERROR = "PAYRECORD_ERROR";
    
    public static final String ORDER_PAY_UNCONFIRM = "ORDER_PAY_UNCONFIRM";
    
    /**
     * The URL_ page constants spell /index.php literally instead of using DOMAIN_INDEX, so
     * changing this value does not change them.
     */
    public static final String DOMAIN_INDEX = "index.php";
    public static final String MARK = "mark";
    
    public static final String ORDERID_HAVE_EVALUATE = "ORDERID_HAVE_EVALUATE";
	
	
	/**
	 * Items per list page, kept as one constant so paged requests that use it agree on the size.
	 */
	public static final int    PAGE_SIZE                   = 10;
	//request =====================================================
	public static final String AC_LOGIN                       = "ac=user_login"; //登录
	/**
	 * Each AC_ action here is a query fragment of the form ac=module_method. It also serves as a
	 * key in urlMap to find its path-style route.
	 */
	public static final String AC_LOGOUT                      = "ac=user_logout"; //登出
	public static final String AC_GETCOUNT                    = "ac=user_getCount"; //获得账户统计信息
	public static final String AC_EVALUATE_COMMIT             = "ac=orders_evaluateSave";//运单评价
	public static final String AC_GET_MONTH_COUNT             = "ac=user_getMonthCount"; //获得账户月统计信息
	public static final String AC_GET_EVALUATE_COUNT          = "ac=user_getEvaluateCount"; //获得配送评价
	public static final String AC_PASSWORD_MODIFY             = "ac=user_changePwd"; //密码修改
	public static final String AC_VERSION_CHECK               = "ac=index_getVersion";//版本升级
	public static final String AC_FORGET_PWD                  = "ac=user_getPwd";//找回密码
	
	/**
	 * Received-module actions; their routes in urlMap all start with /received/.
	 */
	public static final String AC_INDEX_GET_STATIS            = "ac=received_getStats";//接口名称：首页获取此员工的数量
	public static final String AC_GET_DELIVERY_LIST           = "ac=received_noSendList";
	public static final String AC_GET_DELIVERIED_LIST         = "ac=received_getReceivingList";
	
	public static final String AC_REFUSE                      = "ac=received_refuse";//拒收指令 
	public static final String AC_RECEIVE                     = "ac=received_receiving";//接收指令 
	public static final String AC_BINDING                     = "ac=orders_deliveryOrderBound";//绑定订单 
	public static final String AC_MAKE_APPOINTMENT            = "ac=received_appointment";//预约取件 
	public static final String AC_GET_VIP_CONST               = "ac=received_getConst";//接口名称：获取接口中常量（快递的公司....）
	public static final String AC_GET_ALL_STATIC              = "ac=received_getAllStats";

	/**
	 * A mix of modules: the received_ actions map under /received/, the feedback_ actions under
	 * /feedback/ and the forum_ actions under /forum/.
	 */
	public static final String AC_GET_MONTH_STATIS            = "ac=received_getMonthStats";
	public static final String AC_SEND_APPOINT_MSG            = "ac=received_sendNoticeMsg";//发送预约短信
	public static final String AC_FEEDBACK_SUBMIT             = "ac=feedback_save";//反馈提交 
	public static final String AC_FEEDBACK_HISTORY            = "ac=feedback_feedbackList";//反馈列表 
	public static final String AC_FORUM_DELIVERY_SCORE        = "ac=forum_deliveryScoreNew";     //接口名称：配送评分
	public static final String AC_FORUM_SITE_SCORE            = "ac=forum_siteScoreNew";     //接口名称：网站评分
	public static final String AC_MSG_CENTER_LIST             = "ac=received_msgCenterList";     //消息列表
	public static final String AC_RECEIVED_DELAY              = "ac=received_delay";//接口名称：延迟送货；
	public static final String AC_GET_MONTH_RECORD            = "ac=received_getMonthRecord";//接口名称：记录
	public static final String AC_GET_ACTIVITY_LIST           = "ac=forum_activityList";         //活动列表
	
	// 支付相关
	public static final String AC_PAY_CODE_URL_REQUEST        = "ac=pay_request";                //二维码获取
	/**
	 * Payment actions; the pay_ prefix maps to /pay/ routes in urlMap.
	 */
	public static final String AC_CODE_PAY_RESULT             = "ac=pay_result";                 //二维码支付结果
	public static final String AC_ICBC_MPOS_PAY_REQUEST       = "ac=pay_icbcMposRequest";        //工行MPOS支付请求
	public static final String AC_ICBC_MPOS_PAY_RESULT        = "ac=pay_icbcMposResult";         //工行MPOS支付结果查询
	public static final String AC_KUAI_SHUA_PAY_REQUEST       = "ac=pay_kuaishuaRequest";        //快刷支付请求
	public static final String AC_KUAI_SHUA_PAY_RESULT        = "ac=pay_kuaishuaResult";         //快刷支付结果查询
	
	//VIP退货
	public static final String AC_GET_BACK_LIST               = "ac=vipreturn_taskList";           //任务列表
	/**
	 * Return-task actions; all five map under /vipreturn/ in urlMap.
	 */
	public static final String AC_GET_BACK_DETAIL             = "ac=vipreturn_orderDetail";        //获取订单详情
	public static final String AC_GET_BACK_APPOINTMENT        = "ac=vipreturn_appointment";        //上门取件
	public static final String AC_GET_BACK_FAILED             = "ac=vipreturn_failure";            //退货失败
	public static final String AC_GET_BACK_SUCCESS            = "ac=vipreturn_success";            //退货成功

	/**
	 * Already a path rather than an ac= action, and it starts with /app/. It is therefore not a
	 * key in urlMap.
	 */
	public static final String AC_UPLOAD_TXT = "/app/received/uploadFile";

	/**
	 * 关于页面
	 */
	public static final String URL_ABOUT = HOST_URL+"/index.php?ac=index_about";
	/**
	 * 帮助中心页面
	 */
	public static final String URL_HELP_CENTER = HOST_URL+"/index.php?ac=index_help";
	/**
	 * 手车API页面
	 */
	public static final String URL_SHOU_CHE = HOST_URL+"/index.php?ac=index_api";
	/**
	 * 功能介绍
	 */
	public static final String URL_FUNCTION_INTRODUCE = HOST_URL+"/index.php?ac=index_introduce";

	
	// 旧接口参数到新接口路径的映射
	public static Map<String,String> urlMap = new HashMap<String, String>();
	static{
		// Keys are the full ac= strings, so a lookup must pass the fragment with "ac=" included.
		// Each route is the key with "ac=" dropped and the underscore turned into a slash; for
		// example, ac=user_login gives /user/login. Wrapping each constant in empty strings leaves
		// the key equal to the constant. Every AC_ constant that holds an ac= string has an entry.
		urlMap.put(""+AC_LOGIN+"", "/user/login");
		urlMap.put(""+AC_LOGOUT+"", "/user/logout");
		urlMap.put(""+AC_GETCOUNT+"", "/user/getCount");
		urlMap.put(""+AC_EVALUATE_COMMIT+"", "/orders/evaluateSave");
		urlMap.put(""+AC_GET_MONTH_COUNT+"", "/user/getMonthCount");
		urlMap.put(""+AC_GET_EVALUATE_COUNT+"", "/user/getEvaluateCount");
		urlMap.put(""+AC_PASSWORD_MODIFY+"", "/user/changePwd");
		urlMap.put(""+AC_VERSION_CHECK+"", "/index/getVersion");
		urlMap.put(""+AC_FORGET_PWD+"", "/user/getPwd");
		
		urlMap.put(""+AC_INDEX_GET_STATIS+"", "/received/getStats");
		urlMap.put(""+AC_GET_DELIVERY_LIST+"", "/received/noSendList");
		urlMap.put(""+AC_GET_DELIVERIED_LIST+"", "/received/getReceivingList");
		
		urlMap.put(""+AC_REFUSE+"", "/received/refuse");
		urlMap.put(""+AC_RECEIVE+"", "/received/receiving");
		// Qualified with the class name because this constant is declared further down the file.
		// As a compile-time constant its text is already known here, so the key is
		// ac=received_noSendByOid and not null.
		urlMap.put(""+RequestUtil.AC_GET_DELIVERY_INFO_BY_ORDERID+"", "/received/noSendByOid");
		urlMap.put(""+AC_MAKE_APPOINTMENT+"", "/received/appointment");
		urlMap.put(""+AC_GET_VIP_CONST+"", "/received/getConst");
		urlMap.put(""+AC_GET_ALL_STATIC+"", "/received/getAllStats");
		urlMap.put(""+AC_GET_MONTH_STATIS+"", "/received/getMonthStats");
		urlMap.put(""+AC_SEND_APPOINT_MSG+"", "/received/sendNoticeMsg");
		
		urlMap.put(""+AC_FEEDBACK_SUBMIT+"", "/feedback/save");
		urlMap.put(""+AC_FEEDBACK_HISTORY+"",  "/feedback/feedbackList");
		urlMap.put(""+AC_FORUM_DELIVERY_SCORE+"", "/forum/deliveryScoreNew");
		urlMap.put(""+AC_FORUM_SITE_SCORE+"", "/forum/siteScoreNew");
		
		//支付相关
		urlMap.put(""+AC_PAY_CODE_URL_REQUEST+"", "/pay/request");
		urlMap.put(""+AC_CODE_PAY_RESULT+"", "/pay/result");
		urlMap.put(""+AC_ICBC_MPOS_PAY_REQUEST+"", "/pay/icbcMposRequest");
		urlMap.put(""+AC_ICBC_MPOS_PAY_RESULT+"", "/pay/icbcMposResult");
		
		//VIP退货
		urlMap.put(""+AC_GET_BACK_LIST+"", "/vipreturn/taskList");
		urlMap.put(""+AC_GET_BACK_DETAIL+"", "/vipreturn/orderDetail");
		urlMap.put(""+AC_GET_BACK_APPOINTMENT+"", "/vipreturn/appointment");
		urlMap.put(""+AC_GET_BACK_FAILED+"", "/vipreturn/failure");
		urlMap.put(""+AC_GET_BACK_SUCCESS+"", "/vipreturn/success");
		
		urlMap.put(""+AC_MSG_CENTER_LIST+"", "/received/msgCenterList");
		urlMap.put(""+AC_RECEIVED_DELAY+"", "/received/delay");
		urlMap.put(""+AC_GET_MONTH_RECORD+"", "/received/getMonthRecord");
		urlMap.put(""+AC_GET_ACTIVITY_LIST+"", "/forum/activityList");
		urlMap.put(""+AC_KUAI_SHUA_PAY_REQUEST+"", "/pay/kuaishuaRequest");
		urlMap.put(""+AC_KUAI_SHUA_PAY_RESULT+"", "/pay/kuaishuaResult");
		urlMap.put(""+AC_BINDING+"", "/orders/deliveryOrderBound");
		// This is the only key written as a literal rather than through a constant, so no AC_
		// field exists for this action.
		urlMap.put("ac=orders_evaluateOrderAfter", "/orders/evaluateOrderAfter");
	}
	
	// 接口名称：首页获取此员工的数量
	public static final String AC_GET_DELIVERY_HOMEINFO = "/received/getInformation";
	// 接口名称：日结工单统计信息
	public static final String AC_GET_SETTLEMENT_SUMMARY = "/received/getDayComplete";
	
	/**
	 * Bare parameter names without a trailing '=', unlike the PARAM_ prefixes above. A caller must
	 * supply the separator itself.
	 */
	public static final String KEY_DID = "did";
	public static final String KEY_DATES = "dates";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	// 服务器返回cookie名称，存放到sharePreferences
	public static final String PHPSESSID = "PHPSESSID";
	public static final String OID = "oid";

	//补单
	public static final String AC_GET_DELIVERY_INFO_BY_ORDERID = "ac=received_noSendByOid";
	
	// 上传照片
	public static final String AC_UPLOAD_PHOTO = "/file/uploadPhoto";
	/**
	 * The two photo-upload routes differ: AC_UPLOAD_PHOTO sits under /file/ and this one under
	 * /app/pay/, so they are not interchangeable.
	 */
	public static final String AC_UPLOAD_SIGNPHOTO = "/app/pay/uploadPhoto";
	
	
	//==================================================信班OXO
	//配送任务列表
	public static final String AC_SHOP_OXO_LIST           = "/lanjian/taskList";
	/**
	 * Path-style routes with no ac= form; none of them appear in urlMap.
	 */
	public static final String AC_OXO_DETAIL              = "/lanjian/orderDetail";
	public static final String AC_OXO_PICK_UP             = "/lanjian/pickup";
	public static final String AC_OXO_PICKED_UP           = "/lanjian/returnBack";
	public static final String AC_OXO_LIST                = "/lanjian/getList";
	
	
	//=================================================支付接口
	public static final String AC_PAY_POS_REQUEST             = "/pay/posRequest";//支付请求
	/**
	 * Like the block above, these payment routes are plain paths with no urlMap entry.
	 */
	public static final String AC_PAY_POS_RESULT              = "/pay/posResult";//查询支付结果
	public static final String AC_PAY_POS_RESET               = "/pay/posReset";//仅仅恢复订单待支付状态
	
	
	/**
	 * Chooses the page URL on each call. For a java host it builds HOST_URL plus
	 * /express/app/index/about; otherwise it returns the index.php form fixed at class load. The
	 * other three getURL_ methods follow the same rule with their own page names.
	 */
	public static String getURL_ABOUT() {
        return isJavaInterface() ? HOST_URL + "/express/app/index/about" : URL_ABOUT;
    }
	
	public static String getURL_HELP_CENTER() {
        return isJavaInterface() ? HOST_URL + "/express/app/index/help" : URL_HELP_CENTER;
    }
	
	public static String getURL_SHOU_CHE() {
        return isJavaInterface() ? HOST_URL + "/express/app/index/api" : URL_SHOU_CHE;
    }
	
	public static String getURL_FUNCTION_INTRODUCE() {
        return isJavaInterface() ? HOST_URL + "/express/app/index/introduce" : URL_FUNCTION_INTRODUCE;
    }
	
	/**
	 * Reads base_host_type from VConfig each time it is called, instead of caching the answer.
	 */
	public static boolean isJavaInterface(){
        VConfig instance = VConfig.instance();
        String base_host_type = instance.getString("base_host_type", SwitchHostActivity.HOST_JAVA_RELEAR_TYPE);
        // Any type whose text contains "java" counts as a java host. String.contains is
        // case-sensitive, so "JAVA" would not match.
        return base_host_type.contains("java");
    }
}
