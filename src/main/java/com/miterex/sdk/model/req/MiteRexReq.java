/*
 * Abstract base for every request. Subclasses fix type and method through the constructor and
 * supply getAuthCode and getQuery. The base supplies MD5 hex hashing for auth codes, the trailing
 * language and log parameters, and the server domain with a fallback. Subclasses call
 * getExtendParam last when building a query, so each query ends with "&language=...&log=...".
 */
package com.miterex.sdk.model.req;

import android.os.Build;
import android.provider.Settings;

import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.MiteRexSdkApplication;
import com.miterex.sdk.internal.MiteRexSDKConfig;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.ProductFlavors;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.utils.AppUtils;
import com.miterex.sdk.utils.CacheUtils;
import com.miterex.sdk.utils.Utils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MiteRexReq implements Serializable {
    /**
     * Charset name that subclasses pass to URLEncoder.encode.
     */
    public static final String CHARSET = "UTF-8";

    /**
     * Together with method, this forms the "type.method" value of the do parameter and the first
     * two parts of each auth-code hash input.
     */
    protected String type;
    protected String method;

    public MiteRexReq(String type, String method) {
        this.type = type;
        this.method = method;
    }

    /**
     * Each subclass returns the MD5 hex of its own underscore-joined field list.
     */
    protected abstract String getAuthCode();

    /**
     * Returns the query without a leading '?'. The UnsupportedEncodingException comes from
     * URLEncoder.encode.
     */
    public abstract String getQuery() throws UnsupportedEncodingException;

    // The input contains the secret key and credentials, so it is not logged.
    protected String getMd5(String message) {
        return md5(message);
    }

    /**
     * Returns 32 lowercase hex digits for the 16-byte MD5 digest, or null if the MD5 algorithm is
     * unavailable.
     */
    private String md5(String toEnc) {
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // getBytes() without an argument uses the platform default charset, so non-ASCII input
            // hashes according to that charset.
            md.update(toEnc.getBytes());
            byte[] md5 = md.digest();

            // Convert the byte array to a hex string.
            final int radix = 16;
            final int len = md5.length;
            // Capacity is twice the byte count because each byte becomes two hex digits.
            StringBuilder md5Str = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                // The high nibble is masked before shifting to drop sign extension on negative
                // bytes. For example, byte 0xA7 gives 10 and then 7, which becomes "a7". Leading
                // zeros are kept, so 0x05 becomes "05".
                md5Str.append(Character.forDigit((md5[i] & 0xf0) >> 4, radix));
                md5Str.append(Character.forDigit(md5[i] & 0x0f, radix));
            }

            return md5Str.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns a JSON string with OS type, OS version, channel, app version and ANDROID_ID. It
     * returns "" if building the JSON throws. This needs the SDK application context to be set.
     */
    protected String getLogParam() {
        String logParam = "";
        try {
            JSONObject logParamJSON = new JSONObject();
            logParamJSON.put("OSType", "Android");
            logParamJSON.put("OSVersion", Build.VERSION.RELEASE);
            logParamJSON.put("channel", AppUtils.getChannel());
            logParamJSON.put("GameVersion", AppUtils.getAppCodeVersion());
            logParamJSON.put("uniqueDevice", Settings.Secure.getString(MiteRexSdkApplication.getMiteRexAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            logParam = logParamJSON.toString();
        } catch (JSONException e) {
            MiteRexSDKDebug.error(this, "Could not log param error:" + e.getMessage());
        }
        return logParam;
    }

    /**
     * Returns "&language=<code>&log=<json>", both URL-encoded, with a leading '&' so callers
     * append it directly. It returns "" if encoding fails.
     */
    protected String getExtendParam() {
        try {
            // If no language preference is stored, Constant.LANG_ID.MY is used, which maps to
            // "my".
            String language = CacheUtils.getSharedPreferenceString(MiteRexSdkApplication.getMiteRexAppContext(), Constant.PREF_KEY.LANGUAGE_ID, Constant.LANG_ID.MY);
            if (language.equals(Constant.LANG_ID.MY)) {
                language = "my";
            } else if (language.equals(Constant.LANG_ID.ENG)) {
                language = "en";
            }
            // Debug mode overrides any stored preference, so the language is always "en".
            if (MiteRexSDK.getInstance().isEnableDebug()) {
                language = "en";
            }
            return String.format("&language=%s&log=%s",
                    URLEncoder.encode(language, "UTF-8"),
                    URLEncoder.encode(getLogParam(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            MiteRexSDKDebug.error(this, "Could not encode log param with exception:" + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the production flavor URL when the configured domain is empty, and otherwise the
     * configured domain.
     */
    public String getDomain() {
        return Utils.isEmpty(MiteRexSDKConfig.MITEREX_DOMAIN) ? ProductFlavors.PRODUCTION.getUrl() : MiteRexSDKConfig.MITEREX_DOMAIN;
    }
}
