/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what app.sdk.FacebookShare
 * and SDK.FumoSDKManager use.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

/**
 * A dialog is the system share sheet, started for a result on the activity; its result comes back
 * through the CallbackManager under the dialog's request code: RESULT_OK is a success,
 * RESULT_CANCELED a cancel, anything else an error.
 */
public abstract class FacebookDialogBase<CONTENT, RESULT> {
    protected final Activity activity;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        if (callbackManager == null) {
            return;
        }
        callbackManager.registerCallback(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(createResult(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("share failed with result code " + resultCode));
            }
        });
    }

    public boolean canShow(CONTENT content) {
        return activity != null && content != null && createIntent(content) != null;
    }

    public void show(CONTENT content) {
        activity.startActivityForResult(Intent.createChooser(createIntent(content), null), requestCode);
    }

    /** The ACTION_SEND intent for the content, or null when it holds nothing to share. */
    protected abstract Intent createIntent(CONTENT content);

    protected abstract RESULT createResult(Intent data);
}
