package com.welvaren.base.plugin.base.login.user.model;

/**
 * A saved account. type is the server's account type ("member", "guest", or the third-party
 * name); email is the mail bound to a guest account.
 */
public class LoginUser {
	public String uid = "";
	public String username = "";
	public String password = "";
	public String accessToken = "";
	public String type = "";
	public String email = "";

	public boolean isTemp() {
		return "guest".equals(type);
	}
}
