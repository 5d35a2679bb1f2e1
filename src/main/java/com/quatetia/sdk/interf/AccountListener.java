/*
 * Callbacks for account events: login, logout, binding and account deletion.
 */
package com.quatetia.sdk.interf;

public interface AccountListener {
    void didLoginSuccess(String openId, String token);

    void didLogout();

    void didBindSuccess(String openId, String token);

    void didAccountDeleted(String openId);
}
