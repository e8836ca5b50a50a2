/*
 * Builds the "login.social" request from an access token. socialType is fixed to "Facebook" by the
 * constructor, so there is no way to choose another type through this class. The auth code hashes
 * the device id and the social type, but not the access token; the token travels only as a
 * parameter.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Overriden for getAuthCode and toString with Social Id
 */
public class LoginSocialReq extends MiteRexReq {

    private String accessToken;
    /**
     * Always "Facebook" after construction. It feeds both the hash and the type parameter.
     */
    private String socialType;

    public LoginSocialReq(String accessToken) {
        super("login", "social");
        this.accessToken = accessToken;
        this.socialType = "Facebook";
    }

    @Override
    protected String getAuthCode() {
        // Hash input, for example "login_social_<secretKey>_<appId>_<deviceId>_Facebook".
        // MiteRexSDKConfig.getDeviceID() is read separately for the hash and for the parameter.
        StringBuilder sb = new StringBuilder();
        sb.append(type);
        sb.append("_");
        sb.append(method);
        sb.append("_");
        sb.append(MiteRexSDKConfig.SECRET_KEY);
        sb.append("_");
        sb.append(MiteRexSDKConfig.APP_ID);
        sb.append("_");
        sb.append(MiteRexSDKConfig.getDeviceID());
        sb.append("_");
        sb.append(socialType);

        return getMd5(sb.toString());
    }

    @Override
    public String toString() {

        // A raw URL with the access token unencoded and without the language and log extension.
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
        sb.append("&accessToken=");
        sb.append(accessToken);
        sb.append("&type=");
        sb.append(socialType);
        return sb.toString();


    }

    @Override
    public String getQuery() throws UnsupportedEncodingException {
        // URL-encoded as UTF-8. accessToken must be non-null, or URLEncoder.encode throws
        // NullPointerException.
        return String.format("do=%s&authCode=%s&appId=%s&deviceId=%s&accessToken=%s&type=%s%s",
                URLEncoder.encode(type + "." + method, CHARSET),
                URLEncoder.encode(getAuthCode(), CHARSET),
                URLEncoder.encode(MiteRexSDKConfig.APP_ID, CHARSET),
                URLEncoder.encode(MiteRexSDKConfig.getDeviceID(), CHARSET),
                URLEncoder.encode(accessToken, CHARSET),
                URLEncoder.encode(socialType, CHARSET),
                getExtendParam());
    }

}
