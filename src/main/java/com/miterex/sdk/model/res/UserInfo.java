/*
 * Holds a user's profile parsed from a JSON string and keeps that JSON object alongside it. Each
 * setter writes both the field and the matching key in jsonData, so toString() returns the JSON
 * with the edits applied. The string getters turn a null field into an empty string.
 */
package com.miterex.sdk.model.res;

import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private String userName = "";
    private String email = "";
    private String birthDay = "";
    private String realName = "";
    private String type = "";
    /**
     * Set only when data is non-empty and parses as a JSON object. toString() and every setter use
     * it, so they depend on that having happened.
     */
    private JSONObject jsonData;
    private int gender;
    private String phone = "";
    private String addr = "";
    private int active;
    private String phoneBill = "";

    public UserInfo(String data) {

        // An empty string leaves every field at its default: empty strings, and 0 for gender and
        // active.
        if (!Utils.isEmpty(data)) {
            try {
                jsonData = new JSONObject(data);

                // Keys are read in this order, and the first bad one stops the rest. For example,
                // a non-numeric gender leaves userName, email, birthday and name set, but active,
                // type, phone, address and phoneBill stay at their defaults. Three JSON keys
                // differ from the field names: birthday, name and address.
                if (jsonData.has("userName")) {
                    userName = jsonData.getString("userName");
                }

                if (jsonData.has("email")) {
                    email = jsonData.getString("email");
                }

                if (jsonData.has("birthday")) {
                    birthDay = jsonData.getString("birthday");
                }

                if (jsonData.has("name")) {
                    realName = jsonData.getString("name");
                }

                if (jsonData.has("gender")) {
                    gender = jsonData.getInt("gender");
                }

                if (jsonData.has("active")) {
                    active = jsonData.getInt("active");
                }

                if (jsonData.has("type")) {
                    type = jsonData.getString("type");
                }

                if (jsonData.has("phone")) {
                    phone = jsonData.getString("phone");
                }

                if (jsonData.has("address")) {
                    addr = jsonData.getString("address");
                }

                if (jsonData.has("phoneBill")) {
                    phoneBill = jsonData.getString("phoneBill");
                }
            } catch (Exception exp) {
                MiteRexSDKDebug.log(this, exp.getMessage());
            }

        }
    }

    @Override
    public String toString() {
        return jsonData.toString();
    }

    public String getUserID() {
        return userName;
    }

    public boolean isActive() {
        // Only the value 1 counts as active; any other number, including the default 0, does not.
        return active == 1;
    }

    public void setActive() throws JSONException {
        this.active = 1;
        // Stored as the string "1". org.json's getInt converts numeric strings, so a UserInfo
        // rebuilt from toString() still reads active as 1.
        jsonData.put("active", Integer.toString(active));
    }

    public void setAddr(String addr) throws JSONException {
        this.addr = addr;
        jsonData.put("address", addr);
    }

    public String getAddr() {
        return addr != null ? addr : "";
    }

    public void setPhone(String phone) throws JSONException {
        this.phone = phone;
        jsonData.put("phone", phone);

    }

    public String getPhone() {
        return phone != null ? phone : "";
    }

    public void setEmail(String email) throws JSONException {
        this.email = email;
        jsonData.put("email", email);
    }

    public String getEmail() {
        return email != null ? email : "";
    }

    public void setBirthDay(String birthDay) throws JSONException {
        this.birthDay = birthDay;
        jsonData.put("birthday", birthDay);
    }

    public void setName(String name) throws JSONException {
        this.realName = name;
        jsonData.put("name", name);
    }

    public String getName() {
        return realName != null ? realName : "";
    }

    public String getBirthDay() {
        return birthDay != null ? birthDay : "";
    }

    public String getPhoneBillInfo() {
        return !Utils.isEmpty(phoneBill) ? phoneBill : "";
    }
}
