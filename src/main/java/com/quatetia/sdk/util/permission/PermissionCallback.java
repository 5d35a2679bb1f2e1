/*
 * Receives the outcome of PermissionRequester.request, one method for granted and the other for
 * denied.
 */
package com.quatetia.sdk.util.permission;

public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
