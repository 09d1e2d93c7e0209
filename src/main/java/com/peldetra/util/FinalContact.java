/*
 * Holds shared constants: server endpoint URLs, intent action strings, JSON reply keys, request
 * codes and the page size. Every URL is built from BASIC_URL during class initialization. So the
 * peldetra.server system property must be set before FinalContact is first loaded; setting it
 * later has no effect.
 */
package com.peldetra.util;

/** 
 * @Description: FinalContact
 */

public class FinalContact {
	
	public static final boolean IS_DEBUG_TO_SERVER = false;
	
	//-------------------------URL-----------------------------------
	
	/** 服务器地址，系统属性 peldetra.server 可指向别的服务器 */
	public static final String BASIC_URL = System.getProperty("peldetra.server",
			"https://mobile.app-server.example/");
	//---------------------------------------共用------------------------------
	/** 登录 */
	public static final String URL_LOGIN = BASIC_URL + "login.do";
	/** 发送验证码 */
	public static final String URL_SEND_SMS = BASIC_URL+"sendSms.do";
	/** 注册 */
	public static final String URL_REGIST = BASIC_URL+"register.do";
	/** 获取个人中心 */
	public static final String URL_MINE = BASIC_URL+"myCenter.do";
	
	
	//---------------------------------------投资记录-----------------------------
	/** 投资记录 */
	public static final String URL_TOUZI_RECORD = BASIC_URL+"orderList.do";
	/** 我投资的项目记录  */
	public static final String URL_TOUZI_RECORD_MY = BASIC_URL+"investList.do";
	
	//---------------------------------------设置交易密码相关-------------------------
	/** 校验交易密码 */
	public static final String URL_JUDGE_DEAL_PWD = BASIC_URL+"checkCashPwd.do";
	/** 保存交易密码 */
	public static final String URL_SAVE_DEALPWD = BASIC_URL+"saveCashPassword.do";
	/** 忘记交易密码第一步，验证交易密码 */
	public static final String URL_COMMIT_FORGET_DEALPWD_FIRST = BASIC_URL+"checkEditCashPwd.do";
	/** 忘记交易密码第二步，获取短信验证码 */
	public static final String URL_SMS_FORGET_DEALPWD = BASIC_URL+"findCashPwdSms.do";
	/** 忘记交易密码第三步，提交 */
	public static final String URL_COMMIT_FORGET_DEALPWD = BASIC_URL+"findEditCashPwd.do";
	/** 修改密码(登录密码) */
	public static final String URL_CORRECT_PASSWORD = BASIC_URL+"editPassword.do";
	/** 修改密码(交易密码) */
	public static final String URL_CORRECT_DEALPWD = BASIC_URL+"editCashPassword.do";
	/** 忘记登录密码第一步，发送手机验证码 */
	public static final String URL_SMS_FORGET_LOGINPWD = BASIC_URL+"findPasswordSms.do";
	/** 忘记登录密码第二步，判断身份证是否有绑定 */
	public static final String URL_FORGET_LOGINPWD_JUDGE_SHENFEN = BASIC_URL+"checkPhoneIsBind.do";
	/** 忘记登录密码第三步，确认提交 */
	public static final String URL_COMMIT_FORGET_LOGINPWD = BASIC_URL+"editFindPassword.do";
	
	//---------------------------------------交易记录---------------------------------
	/** 收入与支出明细 */
	public static final String URL_SHOURU_ZHICHU = BASIC_URL+"details.do";
	/** 账户总额 */
	public static final String URL_ACCOUNT_CENTER = BASIC_URL+"accountCenter.do";
	/** 余额支付 */
	public static final String URL_YU_E_PAY = BASIC_URL+"payByBalance.do";
	/** 余额明细 */
	public static final String URL_YU_E = BASIC_URL+"balance.do";
	
	//----------------------------------------首页-------------------------------
	/** 首页列表 */
	public static final String URL_HOME_PAGE = BASIC_URL+"homePage.do";
	
	//----------------------------------------购买-----------------------------------
	/** 理财详情 */
	public static final String URL_LICAI_DETAIL = BASIC_URL+"tenderInfo.do";
	/** 持有资产 */
	public static final String URL_CHIYOU_ASSETS = BASIC_URL+"assets.do";
	/** 风控测评 */
	public static final String URL_FENGKONG_MEASURE = BASIC_URL+"riskControl.do";
	/** 身份验证 */
	public static final String URL_SHENFEN_CONFIRM = BASIC_URL+"identification.do";
	/** 项目列表链接 */
	public static final String URL_TENDER_LIST = BASIC_URL+"tenderList.do";
	/** 绑定状态 */
	public static final String URL_IS_BIND_BANK = BASIC_URL+"isBindCard.do";
	/** 确认绑定，保存银行卡 */
	public static final String URL_CONFIRM_BANK_CARD = BASIC_URL+"addCard.do";
	/** 发送短信接口 */
	public static final String URL_SMS_PAY = BASIC_URL+"smsByPay.do";
	/** 创建提现订单 */
	public static final String URL_CREATE_TIXIAN_ORDER = BASIC_URL+"balanceCash.do";
	/** 创建订单 */
	public static final String URL_CREATE_ORDER = BASIC_URL+"tenderOrder.do";
	/** 提交交易结果 */
	public static final String URL_COMMIT_PAY_RESULT = BASIC_URL+"paidback.do";
	/** 项目描述 */
	public static final String URL_XIANGMU_DESCRIBE = BASIC_URL+"tenderDec.do";
	
	//----------------------------------------提现----------------------------------
	/** 银行卡管理 */
	public static final String URL_BANK_MANAGER = BASIC_URL+"myBankList.do";
	
	//------------------------------------------更新版本----------------------------
	/** 检查版本更新 */
	public static final String URL_VERSION = BASIC_URL+"version.do";
	
	
    //--------------------------Service相关------------------------------------
    public static final String ACTION_SERVICE_ApkDownloadService="com.peldetra.service.apkdownloadservice";
    
    //--------------------------Activity相关--------------------------------------
    public static final String ACTION_ACTIVITY_IHomeTabActivity="com.peldetra.base.homeTabActivity";
    /**
     * An Intent started with one of these actions reaches only a component whose intent filter
     * declares the same string.
     */
    public static final String ACTION_ACTIVITY_IGetbackLoginpwd2Activity="com.peldetra.activity.igetbackloginpwd2activity";
    public static final String ACTION_ACTIVITY_IShenfenConfirmActivity="com.peldetra.activity.ishenfenconfirmactivity";
    public static final String ACTION_ACTIVITY_IGetBackSetPwdActivity="com.peldetra.activity.igetbacksetpwdactivity";
    public static final String ACTION_ACTIVITY_IUnlockGesturePasswordActivity="com.peldetra.custom.gesture.unlockGesturePasswordActivity";
    public static final String ACTION_ACTIVITY_IBankCardManagerActivity="com.peldetra.activity.ibankcardmanageractivity";
    public static final String ACTION_ACTIVITY_ITiXianActivity="com.peldetra.activity.itixianactivity";
    public static final String ACTION_ACTIVITY_ICreateGesturePasswordActivity="com.peldetra.custom.gesture.createGesturePasswordActivity";
    public static final String ACTION_ACTIVITY_IDealPwdActivity="com.peldetra.activity.idealpwdactivity";
    public static final String ACTION_ACTIVITY_IGetBackSetDealPwdActivity="com.peldetra.activity.igetbacksetdealpwdactivity";
    public static final String ACTION_ACTIVITY_IBuyActivity="com.peldetra.activity.ibuyactivity";
    public static final String ACTION_ACTIVITY_IBuySuccessActivity="com.peldetra.activity.ibuysuccessactivity";
    public static final String ACTION_ACTIVITY_IBuyTouziConfirmActivity="com.peldetra.activity.ibuytouziconfirmactivity";
    public static final String ACTION_ACTIVITY_IBuyFailActivity="com.peldetra.activity.ibuyfailactivity";
    public static final String ACTION_ACTIVITY_IUpdateApkActivity="com.peldetra.updateapkactivity";
    public static final String ACTION_ACTIVITY_IRemindSetGestureActivity="com.peldetra.remindsetgestureactivity";
    
	//----------------------------常用常量------------------------------------
	/**客服电话*/
	public static final String SERVICE_PHONE = "4000000000";
	/**异常反馈*/
	public static final String BASE_URL_BUG = BASIC_URL+"feedback.do";
	/**
	 * Reply keys read by loadSuccess: signal is compared with SIGNAL, action with the endpoint's
	 * last path segment such as "details.do", msg is shown on failure, and data holds the row
	 * array.
	 */
	public static final String KEY_SIGNAL = "signal";
	public static final String KEY_ACTION = "action";
	public static final String KEY_MSG = "msg";
	public static final String KEY_DATA = "data";
	public static final String KEY_TOTAL = "total";
	/** 成功返回的signal */
	public static final int SIGNAL = 1;
	/** APK存放文件夹 */
	public static final String APK_INSTALL_FOLDER = "JQB";
	/** APK文件名 */
	public static final String APK_INSTALL_APK_NAME = "jinqianbao.apk";
	
	/**支出*/
	public static final int CODE_ZHICHU = 3;
	/**收入*/
	public static final int CODE_SHOURU = 4;
	
	/** 登录Category从登录过来 */
	public static final int LOGIN_FROM_LOGIN = 800;
	/** 登录Category从我的页面未登录时点击 */
	public static final int LOGIN_FROM_MINE = 801;
	/** 登录Category从购买页 */
	public static final int LOGIN_FROM_BUY = 802;
	/** 登录Category从账户总额 */
	public static final int LOGIN_FROM_ACCOUNT_CENTER = 803;
	//-------------handler----------------
	/** 退出app */
	public static final int EXIT_APP = 804;
	/** 提现-输入金额界面点击下一步 */
	public static final int BOOT_TIXIAN = 805;
		
	/**  Debug标志*/
	public static final boolean IsShowLog=true;

	// ---------------------异常部分-------------------------------
	/** 网络不佳提示语句 */
	public static final String NET_BREAK_NOTICE = "访问服务器超时，请稍后再试或返回重试";
	/*--------------------分页设置-----------------*/
	/**每页显示条目20条*/
	public static final int PP = 20;
}
