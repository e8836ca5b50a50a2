/*
 * Builds a card-payment request on top of PaymentBaseReq, so the do parameter is "payment.card".
 * It sends the card pin and the card type, the latter as apiType. The auth code hashes the card
 * pin and paymentType. Like the wallet request, it adds packageId only for GAME_PACKAGE payments
 * and serverId only when non-empty.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;
import com.miterex.sdk.internal.constant.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PaymentMectelCardReq extends PaymentBaseReq {

    private String token;
    private String cardPin;
    private String serverId;
    private String paymentType;
    private String packageId;
    private String cardType;

    public PaymentMectelCardReq(String token, String cardPin, String paymentType, String serverId, String packageId, String cardType) {
        // With no explicit super call, PaymentBaseReq's constructor runs first and sets type and
        // method.
        this.token = token;
        this.cardPin = cardPin;
        this.paymentType = paymentType;
        this.serverId = serverId;
        this.packageId = packageId;
        this.cardType = cardType;
    }

    @Override
    protected String getAuthCode() {
        // Hash input, for example "payment_card_<secretKey>_<appId>_<cardPin>_<paymentType>". A
        // different pin gives a different authCode.
        StringBuilder sb = new StringBuilder();
        sb.append(type);
        sb.append("_");
        sb.append(method);
        sb.append("_");
        sb.append(MiteRexSDKConfig.SECRET_KEY);
        sb.append("_");
        sb.append(MiteRexSDKConfig.APP_ID);
        sb.append("_");
        sb.append(cardPin);
        sb.append("_");
        sb.append(paymentType);
        return getMd5(sb.toString());
    }

    @Override
    public String toString() {

        // This includes serverId and packageId unconditionally and unencoded, unlike getQuery,
        // which filters them.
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
        sb.append("&apiType=");
        sb.append(cardType);
        sb.append("&cardPin=");
        sb.append(cardPin);
        sb.append("&type=");
        sb.append(paymentType);
        sb.append("&serverId=");
        sb.append(serverId);
        sb.append("&packageId=");
        sb.append(packageId);

        return sb.toString();
    }

    private String getServerIdQuery() throws UnsupportedEncodingException {
        // A null or empty serverId yields "", so the parameter is left out entirely.
        if (serverId != null && !serverId.contentEquals("")) {
            return String.format("&serverId=%s", URLEncoder.encode(serverId, CHARSET));
        }
        return "";
    }

    private String getPaymentParam() throws UnsupportedEncodingException {
        // paymentType must be non-null for contentEquals. Outside GAME_PACKAGE, only the type is
        // sent and packageId is ignored.
        if (paymentType.contentEquals(Constant.CHARGE_TYPE.GAME_PACKAGE)) {
            return String.format("&type=%s&packageId=%s",
                    URLEncoder.encode(paymentType, CHARSET),
                    URLEncoder.encode(packageId, CHARSET));
        } else {
            return String.format("&type=%s",
                    URLEncoder.encode(paymentType, CHARSET));
        }
    }

    @Override
    public String getQuery() throws UnsupportedEncodingException {
        // token, cardType and cardPin must be non-null for encode. They are followed by the
        // payment part, the optional serverId and the extension, in that order.
        return String.format("do=%s&authCode=%s&appId=%s&token=%s&apiType=%s&cardPin=%s%s%s%s",
                URLEncoder.encode(type + "." + method, CHARSET),
                URLEncoder.encode(getAuthCode(), CHARSET),
                URLEncoder.encode(MiteRexSDKConfig.APP_ID, CHARSET),
                URLEncoder.encode(token, CHARSET),
                URLEncoder.encode(cardType, CHARSET),
                URLEncoder.encode(cardPin, CHARSET),
                getPaymentParam(),
                getServerIdQuery(),
                getExtendParam());
    }

}
