/*
 * Builds the "login.logout" request for a session token. The token is both hashed into the auth
 * code and sent as a parameter alongside the configured app id and device id. The toString and
 * getQuery forms follow the same pattern as the login requests.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Overriden for getAuthCode and toString with Token
 */
public class LogoutReq extends MiteRexReq {

    private String token;

    public LogoutReq(String token) {
        super("login", "logout");
        this.token = token;
    }

    @Override
    protected String getAuthCode() {
        // Hash input, for example "login_logout_<secretKey>_<appId>_<token>". A null token is
        // appended as the text "null" here rather than failing.
        StringBuilder sb = new StringBuilder();
        sb.append(type);
        sb.append("_");
        sb.append(method);
        sb.append("_");
        sb.append(MiteRexSDKConfig.SECRET_KEY);
        sb.append("_");
        sb.append(MiteRexSDKConfig.APP_ID);
        sb.append("_");
        sb.append(token);

        return getMd5(sb.toString());
    }

    @Override
    public String toString() {
        // A raw URL with the token unencoded and no extension parameters.
        StringBuilder sb = new StringBuilder();
        sb.append(MiteRexSDKConfig.MITEREX_DOMAIN);
        sb.append("?do=");
        sb.append(type);
        sb.append(".");
        sb.append(method);
        sb.append("&authCode=");
        sb.append(getAuthCode());
        sb.append("&appId=");
        sb.append(MiteRexSDKConfig.APP_ID);
        sb.append("&deviceId=");
        sb.append(MiteRexSDKConfig.getDeviceID());
        sb.append("&token=");
        sb.append(token);
        return sb.toString();
    }


    @Override
    public String getQuery() throws UnsupportedEncodingException {
        // The token must be non-null here, because URLEncoder.encode throws NullPointerException
        // on null.
        return String.format("do=%s&authCode=%s&appId=%s&deviceId=%s&token=%s%s",
                URLEncoder.encode(type + "." + method, CHARSET),
                URLEncoder.encode(getAuthCode(), CHARSET),
                URLEncoder.encode(MiteRexSDKConfig.APP_ID, CHARSET),
                URLEncoder.encode(MiteRexSDKConfig.getDeviceID(), CHARSET),
                URLEncoder.encode(token, CHARSET),
                getExtendParam());
    }
}
