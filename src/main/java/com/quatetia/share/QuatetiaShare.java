/*
 * A static wrapper that hands every share call to FacebookShare and returns its boolean result
 * unchanged. The overloads without a quote pass null as the quote. The two commonShare forms call
 * different FacebookShare methods depending on whether a name is given. initCallbackManager
 * returns the CallbackManager from FacebookShare.init for the given activity and callback.
 */
package com.quatetia.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

import app.sdk.FacebookShare;

public class QuatetiaShare {
    public static CallbackManager initCallbackManager(Activity context, FacebookCallback<Sharer.Result> facebookCallback) {
        // The caller keeps the returned CallbackManager; through it the Facebook SDK delivers
        // share results to facebookCallback.
        return FacebookShare.init(context, facebookCallback);
    }

    public static boolean shareToFacebook(Bitmap bitmap) {
        return FacebookShare.sharePhoto(bitmap, null);
    }

    public static boolean shareToFacebook(Uri filePath) {
        return FacebookShare.sharePhotoUrl(filePath, null);
    }

    public static boolean shareToFacebook(Bitmap bitmap, String quoteStr) {
        return FacebookShare.sharePhoto(bitmap, quoteStr);
    }

    public static boolean shareToFacebook(Uri filePath, String quoteStr) {
        return FacebookShare.sharePhotoUrl(filePath, quoteStr);
    }

    public static boolean commonShare(Uri filePath) {
        return FacebookShare.shareImage(filePath);
    }

    public static boolean commonShare(Uri filePath, String shareItemName) {
        // Adding shareItemName switches from shareImage to shareImageWithText.
        return FacebookShare.shareImageWithText(filePath, shareItemName);
    }

    public static boolean shareLinkToFacebook(Uri contentUrl) {
        return FacebookShare.shareLink(contentUrl, null);
    }

    public static boolean shareLinkToFacebook(Uri contentUrl, String quoteStr) {
        return FacebookShare.shareLink(contentUrl, quoteStr);
    }

    public static boolean gameInviteLinkToFacebook(String inviteDescription) {
        return FacebookShare.shareGameInvite(inviteDescription);
    }

    public static void getFriendsListInFacebook() {
        // Returns nothing; any friend list comes through FacebookShare.fetchFriends, not through
        // this call.
        FacebookShare.fetchFriends();
    }
}
