/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what app.sdk.FacebookShare
 * and SDK.FumoSDKManager use.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class SharePhoto {
    private final Bitmap bitmap;
    private final Uri imageUrl;

    private SharePhoto(Bitmap bitmap, Uri imageUrl) {
        this.bitmap = bitmap;
        this.imageUrl = imageUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public static class Builder {
        private Bitmap bitmap;
        private Uri imageUrl;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(bitmap, imageUrl);
        }
    }
}
