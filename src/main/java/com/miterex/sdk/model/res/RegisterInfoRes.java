/*
 * Reads a registration response. On success it keeps the token and builds a UserInfo from the
 * userInfo object, re-serialized to a string. On failure it keeps waitTime if the result has one;
 * otherwise waitTime stays 0.
 */
package com.miterex.sdk.model.res;

import com.miterex.sdk.internal.MiteRexSDKDebug;

import org.json.JSONException;

public class RegisterInfoRes extends MiteRexRes {
    private String token;
    private UserInfo userInfo;
    private int waitTime;

    public RegisterInfoRes(String jsonString) throws JSONException {
        super(jsonString);
        MiteRexSDKDebug.log(this, "RegisterInfoRes:" + jsonString);
        if (isSuccess()) {
            this.token = result.getString("token");

            userInfo = new UserInfo(result.getJSONObject("userInfo").toString());
        } else {
            if (result != null && result.has("waitTime"))
                this.waitTime = result.getInt("waitTime");
        }
    }

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public int getWaitTime() {
        return waitTime;
    }
}
