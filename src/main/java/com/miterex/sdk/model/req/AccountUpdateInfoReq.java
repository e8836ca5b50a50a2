/*
 * Builds the account.updateInfo request in two shapes: one constructor fills profile fields (name,
 * birthday, email, address, phone) and the other fills only a channel. getAuthCode signs only
 * type, method, secret key and app id, so the profile values are not covered by it. getQuery
 * always sends the token and adds each optional field only when it is present. toString lists the
 * profile fields without that check.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;
import com.miterex.sdk.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AccountUpdateInfoReq extends MiteRexReq {

	private int gender = -1;

	private String token;

	private String dob;
	private String address;
	private String email;
	private String phone;
	private String name;
	private String channel;

	/**
	 * Argument order is token, dob, name, email, address, phone, which is not the field order; dob
	 * is sent under the name birthday.
	 */
	public AccountUpdateInfoReq(String token, String dob, String name, String email, String address,
								String phone) {
		super("account", "updateInfo");
		this.token = token;
		this.dob = dob;
		this.email = email;
		this.address = address;
		this.phone = phone;
		this.name = name;
	}

	/**
	 * Leaves the profile fields null, and getQuery relies on Utils.isEmpty to skip them.
	 */
	public AccountUpdateInfoReq(String token, String channel) {
		super("account", "updateInfo");
		this.token = token;
		this.channel = channel;
	}

	@Override
	protected String getAuthCode() {
		StringBuilder authCode = new StringBuilder();

		authCode.append(type).append("_").append(method).append("_")
				.append(MiteRexSDKConfig.SECRET_KEY).append("_")
				.append(MiteRexSDKConfig.APP_ID);

		return getMd5(authCode.toString());
	}

	@Override
	public String toString() {

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(MiteRexSDKConfig.MITEREX_DOMAIN).append("?do=")
				.append(type).append(".").append(method)
				.append("&authCode=").append(getAuthCode())
				.append("&appId=").append(MiteRexSDKConfig.APP_ID)
				.append("&token=").append(token)
				.append("&name=").append(name)
				.append("&birthday=").append(dob)
				.append("&email=").append(email)
				.append("&address=").append(address)
				.append("&phone=").append(phone);
		return stringBuilder.toString();
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		// The token is encoded unconditionally, so it must be non-null. Each fixed pair ends with
		// '&' so that optional pairs can follow directly.
		query.append(String
				.format("do=%s&authCode=%s&appId=%s&token=%s&",
						URLEncoder.encode(type + "." + method, "UTF-8"),
						URLEncoder.encode(getAuthCode(), "UTF-8"),
						URLEncoder.encode(MiteRexSDKConfig.APP_ID, "UTF-8"),
						URLEncoder.encode(token, "UTF-8")));

        // Each present field is URL-encoded and written as key=value&. For example, name "An" and
        // phone "123" with the other fields empty give ...token=T&name=An&phone=123&.
        if (!Utils.isEmpty(name)) {
            query.append(String.format("name=%s&", URLEncoder.encode(name, "UTF-8")));
        }

        if (!Utils.isEmpty(dob)) {
            query.append(String.format("birthday=%s&", URLEncoder.encode(dob, "UTF-8")));
        }

        if (!Utils.isEmpty(email)) {
            query.append(String.format("email=%s&", URLEncoder.encode(email, "UTF-8")));
        }

        if (!Utils.isEmpty(address)) {
            query.append(String.format("address=%s&", URLEncoder.encode(address, "UTF-8")));
        }

        if (!Utils.isEmpty(phone)) {
            query.append(String.format("phone=%s&", URLEncoder.encode(phone, "UTF-8")));
        }

        if (!Utils.isEmpty(channel)) {
			query.append(String.format("channel=%s&", URLEncoder.encode(channel, "UTF-8")));
		}

		// The query therefore ends with '&' just before whatever getExtendParam returns.
		query.append(String.format("%s", getExtendParam()));
		return query.toString();
	}
}
