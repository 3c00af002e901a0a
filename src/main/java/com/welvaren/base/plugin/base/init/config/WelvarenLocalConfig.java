/*
 * Keeps SDK settings in public static fields, filled once per process. init stores the application
 * context and reflectively builds the platform subclass, whose construction runs this base
 * constructor. That constructor reads, in order: static fields of the class named by
 * getConfigClassName, manifest meta-data, string resources, a Base64 JSON resource, and finally
 * the account path prefix. Steps two to four do nothing when appContext is null, so the context
 * must be stored before construction. Fields a step never reaches keep their initializer values.
 */
package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

import com.welvaren.base.plugin.base.PluginPaths;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

/*
 * 注意事项: 
 * 1) 该类主要存放不经常变动的参数信息.
 * 2) 该类包含两类数据资源, 一类是本地硬编码类静态变量, 另外一类是本地资源配置, 两类资源都必须是公共的代码逻辑可以依赖的.
 * 3) 请勿将类似接受页面tag这样的逻辑参数写入该类静态变量, 只同意写入公共代码逻辑可以依赖的静态变量.
 * 
 */
public abstract class WelvarenLocalConfig {
	/** 公共配置类静态变量列表 */
	// 平台配置类
	protected static String configClassName = "";
	// 域名配置
	public static String sDomainName = "";
	// api接口前缀配置
	public static String sApiPrefix = "";
	// 是否使用af充值统计
	public static boolean sIsUseAfPurchaseEvent;
	// 邀请链接
	public static String sFbShareLink = "";
	// 邀请配图
	public static String sFbShareImageUrl = "";
	// 关联页面id
	public static String sFbPageId = "";
	// 关联页面链接
	public static String sFbLikeUrl = "";
	//默认webview转屏方向
	public static int sWebviewOrientation;
	// 客服中心
	public static String sCustomerUrl = "";
	// 用户协议
	public static String sUserAgreementUrl = "";
	// 用户隐私
	public static String sUserPrivacyUrl = "";
	// 注销账号地址
	public static String sCancelUserProtocolUrl = "";

	

	/** data-config配置类静态变量列表(不同资源配置的Key不同, 资源引用需要配合key判别) */
	// 渠道模块配置信息
	public static String sThirdSdkConfig = "";

	
	/** data-config配置类静态变量列表 */
	// 自动显示欢迎回来界面
	public static boolean sAutoShowTempWelBackView = true;
	// 每次欢迎回来都全部以提示框的形式弹出
	public static boolean sShowWelBackToast = true;
	// 隐私协议和用户协议合并，只显示一个按钮
	public static boolean sShowSingleProtocolBtn = false;
	// 显示绑定账号后登录失败提示
	public static boolean sShowBoundTempAccountAutoLoginFailedToast = true;
	// 欢迎回来统一布局
	public static boolean sUnifyWelbackView = false;
	// 切换账号时自动登录失败后是否自动登录上一次三方账号,仍失败则进入登录首页
	public static boolean sLoginThirdAccountAfterAutoFailed = true;
	// 是否开启抵用券
	public static boolean sUseVouchers = false;

	// 账号存储路径前缀
	public static String sAccountSavedPathPrefix = "";
	// uid资源文件保存路径
	public static String sUidSavedPath = "";
	// ios plist文件client_id
	public static String sIosClientId = "";
	// 部门标识,英文缩写,部门不同渠道号应该不同.
	public static String sDepartment = "";
	// 服务器翻译返回类型
	public static String sTranslateType = "ms";
	// 硬编码版本号
	public static String sNewPlat = "1";
	// 游戏时长打点key
	public static String sGameTime = "";
	// 激活打点key
	public static String sInstallPreserveQueue = "";
	// 注册打点key
	public static String sLevelQueue = "";
	// 角色打点key
	public static String sRolePreserveQueue = "";
	// 当前客户端key
	public static String sPlatformClientKey = "YOUR_PLATFORM_CLIENT_KEY";
	// 默认货币标识参数(设置默认货币标识时使用)
	public static String sDefaultCurrencyCode = "";
	//欧盟协议是否显示
	public static boolean sIsShowProtocolView;
	//欧盟协议是否默认选中状态
	public static boolean sDefaultProtocolChecked = true;
	/** 单独版本配置(市场中单独配置) */
	// 启动模式: 正常模式、审核模式
	public static boolean sIsOpenExamineMode;
	// 启动模式: 正常模式、google强制性推广模式
	public static boolean sIsGoogleRecommendMode;

	/** 混合版本配置、纯净版本配置区分 */
	public static boolean sIsUsePureMode;
	/** Context相关配置项 */
	// applicaiton生命周期上下文对象
	protected static Context appContext;
	/** 是否需要Android6.0权限申请 */
	public static boolean sIsReqInitPermission;
	/** 海外新推用安卓静态登录 */
	public static boolean sUseHWSilentLogin;

	/**
	 * 公共配置类初始化.
	 * <p>
	 * 依次初始化公共的配置资源: 1）loadStaticConfigFields, 加载静态变量[静态字段]配置.
	 * 2) loadMetaDataConfig, 加载基于MetaData的配置信息(manifest引用).
	 * 3）loadResourceConfig，加载基于Resource的配置信息(硬编码引用).
	 * 4) loadSdkDataString, 加载sdkDataString中的Json配置.
	 * 5) initSavedPathPrefix, 初始化账号存储路径前缀.
	 * <p>
	 * 公共配置类初始化顺序至关重要, 请小心修改.
	 * 
	 */
	protected WelvarenLocalConfig() {
		/** 公共配置信息初始化 */
		// 1.静态资源字段初始化
		loadStaticConfigFields();
		// 2.metaData资源初始化
		loadMetaDataConfig();
		// 3.Resource资源初始化
		loadResourceConfig();
		// 4.json配置初始化
		loadSdkDataString();
		// 5.账号存储路径前缀初始化
		initSavedPathPrefix();
	}

	/**
	 * 初始化静态字段数据(顶层配置).
	 * 
	 */
	protected void loadStaticConfigFields() {
		// Must come first, because every read below looks up fields on the class this name
		// returns. Each subclass can point the same code at a different platform class.
		configClassName = getConfigClassName();
		sApiPrefix = Ut.getStaticStringField(configClassName, "apiPrefix", "");
		sDomainName = Ut.getStaticStringField(configClassName, "domainName", "");
		sIsUseAfPurchaseEvent = Ut.getStaticBooleanField(configClassName, "isUseAfPurchaseEvent", true);
		sFbShareLink = Ut.getStaticStringField(configClassName, "fbShareLink", "");
		sFbShareImageUrl = Ut.getStaticStringField(configClassName, "fbShareImageUrl", "");
		sFbPageId = Ut.getStaticStringField(configClassName, "fbPageId", "");
		sFbLikeUrl = Ut.getStaticStringField(configClassName, "fbLikeUrl", "");
		sWebviewOrientation = Ut.getStaticIntegerField(configClassName, "defaultWebViewOrientation", 0);
		sCustomerUrl = Ut.getStaticStringField(configClassName, "customerUrl", "");
		// 用户协议地址公共配置
		sUserAgreementUrl = Ut.getStaticStringField(configClassName, "userAgreementUrl", "");
		// 用户隐私说明公共配置
		sUserPrivacyUrl = Ut.getStaticStringField(configClassName, "userPrivacyUrl", "");
		// 注销账号地址
		sCancelUserProtocolUrl = Ut.getStaticStringField(configClassName, "cancelUserProtocolUrl", "");
	}

	/**
	 * 初始化mete-data资源(顶层配置).
	 * 
	 */
	protected void loadMetaDataConfig() {
		// Without a context the flags keep their initializers; for example, sIsShowProtocolView
		// stays false and sDefaultProtocolChecked stays true.
		if (appContext != null) {
			// Case-insensitive match on "pure". A missing value makes equalsIgnoreCase return
			// false, so pure mode is off.
			sIsUsePureMode = "pure".equalsIgnoreCase(Ut.getMetaDataString(appContext, "com.welvaren.sdk.mode"));
			sIsOpenExamineMode = Ut.getMetaDataBoolean(appContext, "com.welvaren.examine.mode.enable", false);
			sIsGoogleRecommendMode = Ut.getMetaDataBoolean(appContext, "com.welvaren.gl_recommend.mode.enable", false);
			sLevelQueue = Ut.getMetaDataString(appContext, "level_log");
			sGameTime = Ut.getMetaDataString(appContext, "game_time_log");
			sInstallPreserveQueue = Ut.getMetaDataString(appContext, "preserve_log");
			sRolePreserveQueue = Ut.getMetaDataString(appContext, "role_login_log");
			sIosClientId = Ut.getMetaDataString(appContext, "com.welvaren.ios.client.id");
			sDepartment = Ut.getMetaDataString(appContext, "com.welvaren.department", "hw1");
			//单一货币支持
			sDefaultCurrencyCode = Ut.getMetaDataString(appContext, "com.welvaren.default.currency.code", "");
			//google欧盟协议是否展示
			sIsShowProtocolView = Ut.getMetaDataBoolean(appContext, "com.welvaren.show_protocol_view",false);
			//google欧盟协议是否默认选中
			sDefaultProtocolChecked = Ut.getMetaDataBoolean(appContext, "com.welvaren.default_protocol_checked",true);
		}
	}

	/**
	 * 初始化data-config资源(子类配置).
	 * 
	 */
	protected void loadResourceConfig() {
		// Leaves sThirdSdkConfig and both boolean flags unchanged.
		if (appContext == null) {
			return;
		}
		sThirdSdkConfig = Ut.getResString(appContext, "thirdSdkConfig");
		// Each flag has its own try, so a failure reading one does not stop the other.
		// Boolean.parseBoolean returns true only for "true" in any case, and gives false for null
		// or any other text.
		try {
			String useHwSilentLogin = Ut.getResString(appContext, "use_hw_silent_login");
			sUseHWSilentLogin = Boolean.parseBoolean(useHwSilentLogin);
		} catch (Exception e) {
		}
		try {
			String reqInitPermission = Ut.getResString(appContext, "ssjj_req_init_permission");
			sIsReqInitPermission = Boolean.parseBoolean(reqInitPermission);
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化Json配置变量(子类配置).
	 * 
	 * @param dataObj 配置变量对象
	 * 
	 */
	protected void loadJsonConfig(JSONObject dataObj) {
		// A null object leaves every data-config flag at its current value.
		if (dataObj != null) {
			// 是否自动显示欢迎回来界面
			sAutoShowTempWelBackView = Ut.getJsonBoolean(dataObj, "autoShowTempWelbackView", true);
			// 每次欢迎回来都全部以提示框的形式弹出
			sShowWelBackToast = Ut.getJsonBoolean(dataObj, "showWelbackToast", true);
			// 隐私协议和用户协议合并，只显示一个按钮
			sShowSingleProtocolBtn = Ut.getJsonBoolean(dataObj, "showSingleProtocolBtn", false);
			// 显示绑定账号后登录失败提示
			sShowBoundTempAccountAutoLoginFailedToast = Ut.getJsonBoolean(dataObj, "showBoundTempAccountAutoLoginFailedToast", true);
			// 欢迎回来统一布局(标识位)
			sUnifyWelbackView = Ut.getJsonBoolean(dataObj, "unifyWelbackView", false);
			// 切换账号时自动登录失败后是否自动登录上一次三方账号,仍失败则进入登录首页
			sLoginThirdAccountAfterAutoFailed = Ut.getJsonBoolean(dataObj, "loginThirdAccountAfterAutoFailed", true);

			// Read like the flags above, with false passed as the fallback argument.
			sUseVouchers = Ut.getJsonBoolean(dataObj, "useVouchers", false);
		}
	}

	/**
	 * 初始化Json配置变量(子类配置).
	 * <p>
	 * 读取资源sdkDataString, Base64解码后作为Json配置加载.
	 * 
	 */
	protected void loadSdkDataString() {
		// Without a context no resource can be read, so the JSON-backed flags keep their defaults.
		if (appContext == null) {
			return;
		}
		JSONObject sdkDataObj = null;
		try {
			String sdkDataString = Ut.getResString(appContext, "sdkDataString");
			// Logs the raw encoded value before it is checked or decoded.
			Ut.logBaseI("WelvarenLocalConfig", "本地数据初始化成功：" + sdkDataString);
			// An empty resource skips decoding entirely, and the flags keep their defaults.
			if (!Ut.isStringEmpty(sdkDataString)) {
				// If decoding or parsing throws, loadJsonConfig is never reached; the catch below
				// only logs, and initialization continues.
				sdkDataString = Ut.decodeBase64ToString(sdkDataString);
				sdkDataObj = new JSONObject(sdkDataString);
				loadJsonConfig(sdkDataObj);
			}
		} catch (Exception e) {
			Ut.logBaseE("WelvarenLocalConfig", "初始化本地数据失败,请检查sdkDataString配置是否正确");
		}
	}

	protected void initSavedPathPrefix() {
		String department = PluginPaths.getDepartment();
		// Uses PluginPaths.getDepartment(), not sDepartment. A department of "hw1" gives
		// "/welvaren/bin/hw1/".
		sAccountSavedPathPrefix = "/welvaren/bin/" + department + "/";
	}

	/**
	 * 获取平台配置类名称
	 * 
	 */
	protected abstract String getConfigClassName();

	/**
	 * 静态配置接口, 保存Application Context并初始化平台配置类.
	 * <p>
	 * 平台配置类不直接引用, 通过反射构造.
	 * 
	 * @param ctx 上下文对象
	 * 
	 */
	public static void init(Context ctx) {
		// Stores the application context rather than the caller's, so the reference does not tie
		// up an Activity. It must be set before the constructor runs, since loading steps two to
		// four read it. A null ctx throws here, outside the try.
		appContext = ctx.getApplicationContext();  //保存Application Context.
		try {
			// 初始化平台配置信息(通过继承层级覆盖内部配置)
			Class<?> clazz = Class.forName("com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig");
			Constructor<?> constructor = clazz.getConstructor();
			// The instance is discarded; only its side effect of filling the statics matters.
			constructor.newInstance();
		} catch (Exception e) {
			Ut.logBaseException(e);
		}
	}

}
