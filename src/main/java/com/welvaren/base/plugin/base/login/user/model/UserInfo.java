package com.welvaren.base.plugin.base.login.user.model;

/**
 * The logged-in user. An empty one (all fields "") stands for no user.
 */
public class UserInfo {
	public String uid = "";
	public String userName = "";
	public String accessToken = "";
}
