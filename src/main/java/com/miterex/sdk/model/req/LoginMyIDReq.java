/*
 * Builds the "login.miterex" request from a user name and password. The auth code is an MD5 of
 * type, method, secret key, app id, user name and password. The device id comes from
 * MiteRexSDKConfig and is sent but not hashed.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Overriden for getAuthCode and toString with Username & Password

 */
public class LoginMyIDReq extends MiteRexReq {

    private String userName;
    private String passWord;

    public LoginMyIDReq(String userName, String passWord) {
        // The method "miterex" makes the do parameter "login.miterex".
        super("login", "miterex");
        this.userName = userName;
        this.passWord = passWord;
    }

    @Override
    protected String getAuthCode() {
        // Hash input, for example "login_miterex_<secretKey>_<appId>_<userName>_<passWord>". Order
        // and underscores must stay as they are for the same digest.
        StringBuilder sb = new StringBuilder();
        sb.append(type);
        sb.append("_");
        sb.append(method);
        sb.append("_");
        sb.append(MiteRexSDKConfig.SECRET_KEY);
        sb.append("_");
        sb.append(MiteRexSDKConfig.APP_ID);
        sb.append("_");
        sb.append(userName);
        sb.append("_");
        sb.append(passWord);

        return getMd5(sb.toString());
    }

    @Override
    public String toString() {
        // A raw URL with unencoded values and no language or log parameters.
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
        sb.append("&userName=");
        sb.append(userName);
        sb.append("&password=");
        sb.append(passWord);
        return sb.toString();
    }

    @Override
    public String getQuery() throws UnsupportedEncodingException
    {
        // The same fields as toString but each is URL-encoded as UTF-8, followed by the extension
        // from getExtendParam. userName and passWord must be non-null for encode.
        return String.format("do=%s&authCode=%s&appId=%s&deviceId=%s&userName=%s&password=%s%s",
                URLEncoder.encode(type + "." + method, CHARSET),
                URLEncoder.encode(getAuthCode(), CHARSET),
                URLEncoder.encode(MiteRexSDKConfig.APP_ID, CHARSET),
                URLEncoder.encode(MiteRexSDKConfig.getDeviceID(), CHARSET),
                URLEncoder.encode(userName, CHARSET),
                URLEncoder.encode(passWord, CHARSET),
                getExtendParam());
    }

}
