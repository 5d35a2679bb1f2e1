/*
 * Holds a user read from a JSON object and writes it back with the same six keys, so the output of
 * toJSONString can be read again by the constructor. thirdType and loginMethod are fixed once
 * built; the other four fields have setters.
 */
package com.quatetia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUser {
    private String accountId;
    private String token;
    private String email;
    private int isRegister;
    private final String thirdType;

    private final int loginMethod;

    public int getLoginMethod() {
        return loginMethod;
    }

    public SdkUser(JSONObject root) {
        // optString and optInt never throw on a missing key; they return their defaults instead (0
        // for the numbers), so a partial object still builds a user.
        accountId = root.optString("accountId");
        token = root.optString("token");
        email = root.optString("email");
        isRegister = root.optInt("isRegister");
        thirdType = root.optString("thirdType");
        loginMethod = root.optInt("loginMethod");
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    public String getThirdType() {
        return thirdType;
    }

    public String toJSONString() {
        JSONObject userObject = new JSONObject();
        try {
            userObject.put("accountId", accountId);
            userObject.put("token", token);
            userObject.put("email", email);
            userObject.put("isRegister", isRegister);
            userObject.put("thirdType", thirdType);
            userObject.put("loginMethod", loginMethod);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userObject.toString();
    }


}
