/*
 * Pulls the verified phone number and its type from a successful response. Either one stays null
 * if the response failed or lacks that key.
 */
package com.miterex.sdk.model.res;

import org.json.JSONException;

public class VerifyPhoneRes extends MiteRexRes {
    private String type;
    private String phone;

    public VerifyPhoneRes(String jsonString) throws JSONException {
        super(jsonString);
        if (isSuccess()) {
            if (result.has("phone")) {
                phone = result.getString("phone");
            }

            if (result.has("type")) {
                type = result.getString("type");
            }
        }
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }
}
