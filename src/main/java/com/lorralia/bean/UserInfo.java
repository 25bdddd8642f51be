/*
 * Holds the bound Weibo account as DataHelper stores it: the account's user id and its OAuth
 * access token and secret.
 */
package com.lorralia.bean;

/**
 * The bound Weibo account: its user id and the OAuth access token.
 */
public class UserInfo {
	/**
	 * The table's row id, which is set only when rows are read back and not used when an account
	 * is saved.
	 */
	private int id;
	private String userId;
	private String token;
	private String tokenSecret;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getTokenSecret() {
		return tokenSecret;
	}
	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}
}
