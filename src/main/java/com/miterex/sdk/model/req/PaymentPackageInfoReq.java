/*
 * Builds the "payment.packageInfo" request, which looks up a single package id. The auth code is
 * an MD5 of type, method, secret key, app id and the package id. That package id is also sent as a
 * parameter.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PaymentPackageInfoReq extends MiteRexReq {

    /**
     * Package-private with no modifier, so other classes in this package can read or change it
     * after construction, which alters the next hash.
     */
    String packageId;

    public PaymentPackageInfoReq(String packageId) {
        super("payment", "packageInfo");
        this.packageId = packageId;
    }

    @Override
    public String getAuthCode() {
        StringBuilder sb = new StringBuilder();
        sb.append(type);
        sb.append("_");
        sb.append(method);
        sb.append("_");
        sb.append(MiteRexSDKConfig.SECRET_KEY);
        sb.append("_");
        sb.append(MiteRexSDKConfig.APP_ID);
        sb.append("_");
        sb.append(packageId);
        return getMd5(sb.toString());
    }

    @Override
    public String toString() {
        // A raw URL with no device id, no encoding and no extension parameters.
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
        sb.append("&packageId=");
        sb.append(packageId);
        return sb.toString();
    }


    @Override
    public String getQuery() throws UnsupportedEncodingException {
        // packageId must be non-null for encode, and the extension from getExtendParam closes the
        // query.
        return String.format("do=%s&authCode=%s&appId=%s&packageId=%s%s",
                URLEncoder.encode(type + "." + method, CHARSET),
                URLEncoder.encode(getAuthCode(), CHARSET),
                URLEncoder.encode(MiteRexSDKConfig.APP_ID, CHARSET),
                URLEncoder.encode(packageId, CHARSET),
                getExtendParam());
    }

}
