/*
 * Builds the "login.guest" request for the MiteRex server in two forms: a raw URL from toString
 * and a URL-encoded query from getQuery. Both forms branch on whether guestToken is the literal
 * text "null". With a real token, the device id comes from MiteRexSDKConfig and the token is sent.
 * Otherwise a device id is made from the stored UUID plus the creation time, written to
 * SDKInfoManager, and no token is sent. The auth code is built from the same getDeviceId call that
 * fills the deviceId parameter.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.storage.SDKInfoManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Overriden for getAuthCode and toString with Guest Id
 */
public class LoginGuestReq extends MiteRexReq {

    private String guestToken;
    /**
     * Creation time in milliseconds, fixed once in the constructor, so every no-token getDeviceId
     * call on this object builds the same suffix.
     */
    private String tempTime;

    public LoginGuestReq(String guestToken) {
        super("login", "guest");
        this.guestToken = guestToken;
        tempTime = Long.toString(System.currentTimeMillis());
    }

    @Override
    protected String getAuthCode() {
        // The hash input is the fields joined by underscores, for example
        // "login_guest_<secretKey>_<appId>_<deviceId>". Changing the order or the separator
        // changes the digest.
        StringBuilder sb = new StringBuilder();
        sb.append(type);
        sb.append("_");
        sb.append(method);
        sb.append("_");
        sb.append(MiteRexSDKConfig.SECRET_KEY);
        sb.append("_");
        sb.append(MiteRexSDKConfig.APP_ID);
        sb.append("_");
        sb.append(getDeviceId());

        return getMd5(sb.toString());
    }

    @Override
    public String toString() {
        // The comparison is against the four-character string "null", not a null reference.
        // guestToken itself must be non-null, or equals throws NullPointerException here and in
        // the other two checks.
        if (!guestToken.equals("null")) {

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
            sb.append(getDeviceId());
            sb.append("&guestToken=");
            sb.append(guestToken);
            return sb.toString();
        } else {
            // Without a token the URL simply omits guestToken. getAuthCode and getDeviceId each
            // run getDeviceId again, so the stored device id is rewritten twice per call.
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
            sb.append(getDeviceId());
            return sb.toString();
        }
    }

    /**
     * In the no-token case every call has side effects: it stores the generated id in
     * SDKInfoManager, replacing any earlier value, and logs it. For example, UUID "abc" with
     * tempTime "123" gives "abc-123".
     */
    private String getDeviceId() {
        if (!guestToken.equals("null")) {
            return MiteRexSDKConfig.getDeviceID();
        } else {
            String uuid = String.format("%s-%s", SDKInfoManager.getInstance().getUUID(), tempTime);
            SDKInfoManager.getInstance().setDeviceId("");
            SDKInfoManager.getInstance().setDeviceId(uuid);
            MiteRexSDKDebug.logMessage(uuid);
            return uuid;
        }
    }

    @Override
    public String getQuery() throws UnsupportedEncodingException {
        // Each value is URL-encoded as UTF-8, and getExtendParam appends the language and log
        // parameters at the end. The toString URL has neither the encoding nor the extension.
        if (!guestToken.equals("null")) {
            return String.format("do=%s&authCode=%s&appId=%s&deviceId=%s&guestToken=%s%s",
                    URLEncoder.encode(type + "." + method, CHARSET),
                    URLEncoder.encode(getAuthCode(), CHARSET),
                    URLEncoder.encode(MiteRexSDKConfig.APP_ID, CHARSET),
                    URLEncoder.encode(getDeviceId(), CHARSET),
                    URLEncoder.encode(guestToken, CHARSET),
                    getExtendParam());
        } else {
            return String.format("do=%s&authCode=%s&appId=%s&deviceId=%s%s",
                    URLEncoder.encode(type + "." + method, CHARSET),
                    URLEncoder.encode(getAuthCode(), CHARSET),
                    URLEncoder.encode(MiteRexSDKConfig.APP_ID, CHARSET),
                    URLEncoder.encode(getDeviceId(), CHARSET),
                    getExtendParam());
        }
    }
}
