/*
 * A single callback that carries the count of newly arrived messages.
 */
package com.quatetia.sdk.interf;

public interface VipCustomerServiceMessageCallback {
    void onNewMessageComing(int count);
}
