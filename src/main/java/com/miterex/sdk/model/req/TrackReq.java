/*
 * Builds the unsigned "log.track" query that reports OS type, OS version, screen size and
 * language, each URL-encoded as UTF-8.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TrackReq extends MiteRexReq {

	private String osType;
	private String osVersion;
	private String screenSize;
	private String language;

	public TrackReq(String osType, String osVersion, String screenSize,
			String language) {
		super("log", "track");

		this.osType = osType;
		this.osVersion = osVersion;
		this.screenSize = screenSize;
		this.language = language;
	}

	@Override
	protected String getAuthCode() {
		// No hash is computed for this request, and getQuery never calls getAuthCode, so this
		// value never reaches the query.
		return "";
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {
		// The query ends with a fixed "type=get" and does not call getExtendParam, so no extension
		// parameters are sent.
		return String.format(
				"do=%s&appId=%s&osType=%s&osVersion=%s&screenSize=%s&language=%s&type=get",
				URLEncoder.encode(type + "." + method, "UTF-8"),
				URLEncoder.encode(MiteRexSDKConfig.APP_ID, "UTF-8"),
				URLEncoder.encode(osType, "UTF-8"),
				URLEncoder.encode(osVersion, "UTF-8"),
				URLEncoder.encode(screenSize, "UTF-8"),
				URLEncoder.encode(language, "UTF-8"));
	}
}
