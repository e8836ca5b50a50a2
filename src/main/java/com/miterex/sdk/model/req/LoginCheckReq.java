/*
 * Builds the login.check request for a token. getAuthCode signs type, method, secret key, app id
 * and the token, and both renderers also send the device id. The int getInfo is written as a
 * number without encoding. getQuery always adds getAppInfo=1, which toString leaves out.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginCheckReq extends MiteRexReq {

    private String token;
    private int getInfo;

    public LoginCheckReq(String token, int getInfo) {
        super("login", "check");

        this.token = token;
        this.getInfo = getInfo;
    }

    @Override
    protected String getAuthCode() {
        StringBuilder authCode = new StringBuilder();

        // Example for token T: login_check_<SECRET_KEY>_<APP_ID>_T; the device id is sent but is
        // not signed.
        authCode.append(type).append("_").append(method).append("_")
                .append(MiteRexSDKConfig.SECRET_KEY).append("_")
                .append(MiteRexSDKConfig.APP_ID).append("_").append(token);

        return getMd5(authCode.toString());
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder();
        url.append(MiteRexSDKConfig.MITEREX_DOMAIN).append("?do=")
                .append(type).append(".").append(method)
                .append("&authCode=").append(getAuthCode())
                .append("&appId=").append(MiteRexSDKConfig.APP_ID)
                .append("&deviceId=").append(MiteRexSDKConfig.getDeviceID())
                .append("&token=").append(token)
                .append("&getInfo=").append(getInfo);
        return url.toString();
    }

    @Override
    public String getQuery() throws UnsupportedEncodingException {
        // The token and device id must be non-null for encoding. With token T and getInfo 0 the
        // query starts
        // do=login.check&authCode=<code>&appId=A&deviceId=D&token=T&getInfo=0&getAppInfo=1.
        return String
                .format("do=%s&authCode=%s&appId=%s&deviceId=%s&token=%s&getInfo=%s&getAppInfo=1%s",
                        URLEncoder.encode(type + "." + method, "UTF-8"),
                        URLEncoder.encode(getAuthCode(), "UTF-8"),
                        URLEncoder.encode(MiteRexSDKConfig.APP_ID, "UTF-8"),
                        URLEncoder.encode(MiteRexSDKConfig.getDeviceID(), "UTF-8"),
                        URLEncoder.encode(token, "UTF-8"),
                        getInfo, getExtendParam());
    }
}
