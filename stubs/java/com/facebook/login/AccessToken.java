// Stand-in for the Facebook SDK sign-in (not rebuilt).
package com.facebook.login;

public class AccessToken {

	private final String token;

	AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
