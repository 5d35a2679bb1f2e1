/*
 * Callbacks for a payment's stages: setup failure, start, failure, success and other finish.
 */
package com.quatetia.sdk.interf;

public interface PaymentListener {
    void setupHelperFailed(String errMsg);

    void paymentStart(String productId);

    void paymentFailed(String errMsg);

    void paymentSuccess(String productId);

    void otherPaymentFinish();
}
