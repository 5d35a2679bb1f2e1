/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what app.sdk.FacebookShare
 * and SDK.FumoSDKManager use.
 */
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

/** Sends the invite message through the system share sheet. */
public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public static final int REQUEST_CODE = 0xface + 1;

    public GameRequestDialog(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    public static class Result {
    }

    @Override
    protected Intent createIntent(GameRequestContent content) {
        if (TextUtils.isEmpty(content.getMessage())) {
            return null;
        }
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content.getMessage());
    }

    @Override
    protected Result createResult(Intent data) {
        return new Result();
    }
}
