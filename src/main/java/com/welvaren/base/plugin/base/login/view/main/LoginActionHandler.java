/*
 * Routes clicks from the welcome-back login screen to the matching action: the registered-account
 * view, third-party sign-ins, account switching, deletion, change of account and closing the
 * dialog. Each action goes through the BaseLoginAdapterImpl singleton or a provider entry
 * singleton. The Google, Facebook, VK and Huawei paths set a static login type of 5 on the adapter
 * before starting the provider's login. The Facebook and Huawei paths then pass the returned token
 * back to the adapter in a callback. Provider logins cast the stored context to Activity, so the
 * handler must be built with an Activity context.
 */
package com.welvaren.base.plugin.base.login.view.main;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.action.LoginUiActionCodes;
import com.welvaren.base.plugin.base.login.ui.listener.LoginDialogListener;
import com.welvaren.base.plugin.base.login.user.UserManager;
import com.welvaren.base.plugin.base.login.user.model.LoginUser;
import com.welvaren.base.plugin.base.login.view.base.BaseViewHandler;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.callback.ActivityResultHandler;
import com.welvaren.third.model.SdkConfig;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;

public class LoginActionHandler extends BaseViewHandler<WelcomeBackView>{

	public LoginActionHandler(Context context,WelcomeBackView view) {
		super(context,view);
	}
	
	@Override
	public void onClick(int module, int eventCode, boolean isFinished, SsjjHaiWaiParams params) {
		
		// Events from any other module are ignored, and an unmatched event code within this module
		// also does nothing.
		if(module==LoginUiActionCodes.moduleWelBack()){
			
			if(eventCode==LoginUiActionCodes.actionRegAccountLogin()){
				//使用注册账号登陆按钮
				showBindRegAccountView();
			}else if(eventCode==LoginUiActionCodes.actionGoogleLogin()){
				//使用google登陆按钮
				loginWithGoogle();
			}else if(eventCode==LoginUiActionCodes.actionFacebookLogin()){
				//使用facebook登陆按钮
				loginWithFacebook();
			}else if(eventCode==LoginUiActionCodes.actionAppleLogin()){
				//使用苹果登陆按钮
				showIosLoginView();
			}else if(eventCode==LoginUiActionCodes.actionVkLogin()){
				//使用vk登陆按钮
				loginWithVk();
			}else if(eventCode==LoginUiActionCodes.actionTwitterLogin()){
				//使用twitter登陆按钮
				showTwitterLoginView();
			}else if(eventCode==LoginUiActionCodes.actionHuaWeiLogin()){
				//使用华为登陆按钮
				loginWithHuaWei();
			}else if(eventCode==LoginUiActionCodes.actionChangeAccount()){
				//变更账号按钮
				logoutAllAndShowLogin();
			}else if(eventCode==LoginUiActionCodes.actionClose()){
				//关闭登陆框
				cancelLoginDialog(params==null?null:(LoginDialogListener)params.getObj("listener"));
			}else if(eventCode==LoginUiActionCodes.actionSwitchUser()){
				//切换用户登陆
				String userName = params.get("userName");
				// Picking an empty name or the name of the signed-in user just closes the dialog.
				// Any other name is looked up in the adapter's full user list and auto-logged in
				// with the flag set to false.
				if(Ut.isStringEmpty(userName)||userName.equals(BaseLoginAdapterImpl.getInstance().getUserInfo().userName)){
					cancelLoginDialog((LoginDialogListener)params.getObj("listener"));
				}else{
					LoginUser user = UserManager.findUserByName(BaseLoginAdapterImpl.getInstance().getAllUserList(), userName);
					BaseLoginAdapterImpl.getInstance().autoLogin(mContext, user,false);
				}
			}else if(eventCode==LoginUiActionCodes.actionDeleteUser()){
				//删除用户
				if(params==null)return;
				// Deletion runs only when the "deleteUser" value is a LoginUser; a missing or
				// differently typed value is ignored.
				Object userObj = params.getObj("deleteUser");
				if(userObj instanceof LoginUser){
					deleteUser((LoginUser) userObj);
				}
			}
		}
	}

	/**
	 * 删除指定账号
	 */
	private void deleteUser(LoginUser user) {
		// Both list flags on the adapter are reset to false before the user is removed.
		BaseLoginAdapterImpl.getInstance().setHasEmailUserList(false);
		BaseLoginAdapterImpl.getInstance().setHasAllUserList(false);

		UserManager userManager = BaseLoginAdapterImpl.getInstance().getUserManager();
		if (user != null) {
			userManager.removeUser(user);
			LoginUser lastUser = userManager.getUser(UserManager.LAST_USER_KEY);
			// The uid is turned into a string by concatenation and compared without regard to
			// case. When it matches the stored last user, that slot is overwritten with null so it
			// no longer points at the deleted account.
			if (lastUser != null && (user.uid+"").equalsIgnoreCase(lastUser.uid)) {
				userManager.saveUser(null, UserManager.LAST_USER_KEY);
			}
		}
	}
	/**
	 * 退出登录
	 */
	private void logoutAllAndShowLogin(){
		// Logs out of Google, Facebook and VK, but not Huawei, before the adapter shows the login
		// view.
		GoogleEntry.getInstance().logout();
		FacebookEntry.getInstance().logout();
		VkEntry.getInstance().logout();
		BaseLoginAdapterImpl.getInstance().showLoginView();
	}
	
	/**
	 * 使用游戏账号登陆
	 */
	private void showBindRegAccountView(){
		BaseLoginAdapterImpl.getInstance().showBindRegAccountView();
	}
	
	/**
	 * 谷歌登陆
	 */
	private void loginWithGoogle(){
		// Every sign-in started from this screen uses the same value 5, including the Apple and
		// Twitter views below.
		BaseLoginAdapterImpl.sGLoginType = 5;
		GoogleEntry.getInstance().logout();//退出Google
		GoogleEntry.getInstance().login((Activity)mContext);
	}
	
	/**
	 * facebook登陆
	 */
	private void loginWithFacebook(){
		BaseLoginAdapterImpl.sFBLoginType = 5;
		// Logging out first clears any earlier Facebook session before the new login starts.
		FacebookEntry.getInstance().logout();
		FacebookEntry.getInstance().login((Activity)mContext,new ActivityResultHandler() {
			
			@Override
			public void onCallback(int code, String msg, SdkConfig sdkConfig) {
				// Code 0 with a non-empty "facebookLoginToken" continues to the adapter's fbLogin,
				// and code 1 shows msg as a toast. Any other code, or a success without a token,
				// does nothing.
				if(code == 0){
					if(sdkConfig != null){
						String token = sdkConfig.getString("facebookLoginToken");
						if(!Ut.isStringEmpty(token)){
							BaseLoginAdapterImpl.getInstance().fbLogin(token);
						}
					}
				}else if (code == 1) {
					Ut.toastMsg(LoginActionHandler.this.mContext, msg);
				}
			}
		});
	}
	
	/**
	 * 苹果登陆
	 */
	private void showIosLoginView(){
		BaseLoginAdapterImpl.getInstance().showIosLoginView(mContext,5);
	}
	
	/**
	 * vk登陆
	 */
	private void loginWithVk(){
		BaseLoginAdapterImpl.sVKLoginType = 5;
		VkEntry.getInstance().logout();
		VkEntry.getInstance().login((Activity)mContext);
	}
	
	/**
	 * twitter登陆
	 */
	private void showTwitterLoginView(){
		BaseLoginAdapterImpl.getInstance().showTwitterLoginView(mContext,5);
	}
	
	/**
	 * 华为登陆
	 */
	private void loginWithHuaWei(){
		BaseLoginAdapterImpl.sHuaWeiLoginType = 5;
		// Unlike the Google, Facebook and VK paths, no logout happens before the Huawei login.
		HuaWeiEntry.getInstance().login((Activity)mContext,new ActivityResultHandler() {
			
			@Override
			public void onCallback(int code, String msg, SdkConfig sdkConfig) {
				// Any code other than 0 shows msg as a toast, whereas the Facebook path toasts
				// only for code 1.
				if(code == 0){
					if(sdkConfig!=null&&!Ut.isStringEmpty(sdkConfig.getString("huaWeiToken"))){
						//登陆成功继续验证
						String token = sdkConfig.getString("huaWeiToken");
						BaseLoginAdapterImpl.getInstance().huaWeiLogin(token);
					}
				}else{
					Ut.toastMsg(LoginActionHandler.this.mContext, msg);
				}
			}
		});
	}
	
	private void cancelLoginDialog(LoginDialogListener listener){
		// The adapter's dialog is dismissed first, and then the listener, which may be null,
		// receives onCancel.
		BaseLoginAdapterImpl.getInstance().dismiss();
		
		if(null!=listener){
			listener.onCancel();
		}
	}
	
}
