/*
 * Carries the auto-login, third-party-login and privacy-protocol flags plus a free-form extra
 * string in one process-wide instance. The enum holder creates that instance on first use, and its
 * constructor copies the two protocol flags from WelvarenLocalConfig. Later changes to those
 * statics are not reflected here, and the setters do not write back. The constructor is public, so
 * other separate instances can also be created.
 */
package com.welvaren.base.plugin.base.init.config;

public class ProtocolConfigState {

	/**
	 * The first call builds the instance and snapshots WelvarenLocalConfig's protocol flags. Calling
	 * it before WelvarenLocalConfig.init captures the defaults.
	 */
	public static ProtocolConfigState  getInstance() {
		return SingletonHolder.INSTANCE.getInstance(); // 单例模式
	}
	
	/** 默认构造函数 */
	public ProtocolConfigState() {
		// 初始化参数
		this.autoLoginEnabled = true;
		this.thirdAccountLoginEnabled = true;
		this.protocolViewShown= WelvarenLocalConfig.sIsShowProtocolView;
		this.protocolChecked = WelvarenLocalConfig.sDefaultProtocolChecked;
		// Starts as an empty string rather than null. setExtraData stores whatever it is given,
		// null included.
		this.extraData = "";
	}
	
	/** 内部属性参数 */
	
	private boolean autoLoginEnabled;
	private boolean thirdAccountLoginEnabled;
	/** 是否显示隐私协议 */
	private boolean protocolViewShown;
	/** 是否默认选中隐私协议 */
	private boolean protocolChecked;
	/** 附加数据 */
	private String extraData;
	/** 单例枚举工厂 */
	private enum SingletonHolder {
		/**
		 * The JVM initializes the enum once, on the first call to getInstance, so the state is
		 * built exactly once even with concurrent callers.
		 */
		INSTANCE;
		private ProtocolConfigState state;
		// 单例枚举工厂初始化方法
		private SingletonHolder() {
			state = new ProtocolConfigState();
		}
		// 获取单例
		public ProtocolConfigState getInstance() {
			return state;
		}
	}

	public boolean getAutoLoginEnabled() {
		return autoLoginEnabled;
	}

	public void setAutoLoginEnabled(boolean autoLoginEnabled) {
		this.autoLoginEnabled = autoLoginEnabled;
	}

	public boolean getThirdAccountLoginEnabled() {
		return thirdAccountLoginEnabled;
	}

	public void setThirdAccountLoginEnabled(boolean thirdAccountLoginEnabled) {
		this.thirdAccountLoginEnabled = thirdAccountLoginEnabled;
	}

	public boolean isProtocolViewShown() {
		return protocolViewShown;
	}



	public void setProtocolViewShown(boolean protocolViewShown) {
		this.protocolViewShown = protocolViewShown;
	}

	public boolean isProtocolChecked() {
		return protocolChecked;
	}



	public void setProtocolChecked(boolean protocolChecked) {
		this.protocolChecked = protocolChecked;
	}


	/** 设置附加数据 */
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	/** 获取附加数据 */
	public String getExtraData() {
		return extraData;
	}
	
}
