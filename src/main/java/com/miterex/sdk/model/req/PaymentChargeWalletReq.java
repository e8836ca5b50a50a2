/*
 * Builds the "payment.chargeWallet" request. getPaymentParam chooses between sending a package id
 * and sending a coin amount, based on paymentType. getServerIdQuery adds serverId only when it is
 * non-empty. The auth code hashes only type, method, secret key, app id and paymentType. Unlike
 * the login requests, no device id is sent.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;
import com.miterex.sdk.internal.constant.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PaymentChargeWalletReq extends MiteRexReq {

    private String token;
    private String serverId;
    private String paymentType;
    private String packageId;
    /**
     * Sent only when paymentType is not GAME_PACKAGE; in that case packageId is ignored.
     */
    private int walletCoin;

    public PaymentChargeWalletReq(String token, String serverId, String paymentType, String packageId, int walletCoin) {
        super("payment", "chargeWallet");
        this.token = token;
        this.serverId = serverId;
        this.paymentType = paymentType;
        this.packageId = packageId;
        this.walletCoin = walletCoin;
    }

    @Override
    protected String getAuthCode() {
        // Hash input, for example "payment_chargeWallet_<secretKey>_<appId>_<paymentType>". Token,
        // package and amount do not affect it.
        StringBuilder sb = new StringBuilder();
        sb.append(type);
        sb.append("_");
        sb.append(method);
        sb.append("_");
        sb.append(MiteRexSDKConfig.SECRET_KEY);
        sb.append("_");
        sb.append(MiteRexSDKConfig.APP_ID);
        sb.append("_");
        sb.append(paymentType);
        return getMd5(sb.toString());
    }

    @Override
    public String toString() {
        // Unlike getQuery, this includes every field unconditionally. A null serverId shows as
        // "serverId=null", and packageId and walletCoin both appear.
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
        sb.append("&token=");
        sb.append(token);
        sb.append("&serverId=");
        sb.append(serverId);
        sb.append("&type=");
        sb.append(paymentType);
        sb.append("&packageId=");
        sb.append(packageId);
        sb.append("&walletCoin=");
        sb.append(walletCoin);
        return sb.toString();
    }

    private String getServerIdQuery() throws UnsupportedEncodingException {
        // A null or empty serverId yields "", so the parameter is left out entirely rather than
        // sent blank.
        if (serverId != null && !serverId.contentEquals("")) {
            return String.format("&serverId=%s", URLEncoder.encode(serverId, CHARSET));
        }
        return "";
    }

    private String getPaymentParam() throws UnsupportedEncodingException {
        // paymentType must be non-null, or contentEquals throws NullPointerException. In the
        // package branch, packageId must be non-null for encode.
        if (paymentType.contentEquals(Constant.CHARGE_TYPE.GAME_PACKAGE)) {
            return String.format("&type=%s&packageId=%s",
                    URLEncoder.encode(paymentType, CHARSET),
                    URLEncoder.encode(packageId, CHARSET));
        } else {
            // For example, a non-package type with walletCoin 500 gives
            // "&type=<type>&walletCoin=500".
            return String.format("&type=%s&walletCoin=%s",
                    URLEncoder.encode(paymentType, CHARSET),
                    URLEncoder.encode(String.valueOf(walletCoin), CHARSET));
        }
    }

    @Override
    public String getQuery() throws UnsupportedEncodingException {
        // Parameter order is fixed: the payment part, then the optional serverId, then the
        // language and log extension last.
        return String.format("do=%s&authCode=%s&appId=%s&token=%s%s%s%s",
                URLEncoder.encode(type + "." + method, CHARSET),
                URLEncoder.encode(getAuthCode(), CHARSET),
                URLEncoder.encode(MiteRexSDKConfig.APP_ID, CHARSET),
                URLEncoder.encode(token, CHARSET),
                getPaymentParam(),
                getServerIdQuery(),
                getExtendParam());
    }

}
