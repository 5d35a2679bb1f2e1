/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what app.sdk.FacebookShare
 * and SDK.FumoSDKManager use.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent {
    private final List<SharePhoto> photos;
    private final ShareHashtag shareHashtag;

    private SharePhotoContent(List<SharePhoto> photos, ShareHashtag shareHashtag) {
        this.photos = photos;
        this.shareHashtag = shareHashtag;
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();
        private ShareHashtag shareHashtag;

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<>(photos), shareHashtag);
        }
    }
}
