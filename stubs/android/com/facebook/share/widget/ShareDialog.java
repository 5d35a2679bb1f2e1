/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what app.sdk.FacebookShare
 * and SDK.FumoSDKManager use.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shares a link (ShareLinkContent) or a photo (SharePhotoContent) through the system share sheet. */
public class ShareDialog extends FacebookDialogBase<Object, Sharer.Result> {
    public static final int REQUEST_CODE = 0xface;

    public ShareDialog(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    @Override
    protected Intent createIntent(Object content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        ShareHashtag hashtag;
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            if (link.getContentUrl() == null || TextUtils.isEmpty(link.getContentUrl().toString())) {
                return null;
            }
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, link.getContentUrl().toString());
            hashtag = link.getShareHashtag();
        } else {
            SharePhotoContent photos = (SharePhotoContent) content;
            if (photos.getPhotos().isEmpty()) {
                return null;
            }
            SharePhoto photo = photos.getPhotos().get(0);
            Uri uri = photo.getImageUrl() != null ? photo.getImageUrl() : saveBitmap(photo.getBitmap());
            if (uri == null) {
                return null;
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            hashtag = photos.getShareHashtag();
        }
        if (hashtag != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, hashtag.getHashtag());
        }
        return intent;
    }

    private Uri saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(activity.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new FacebookException("can't save the photo to share: " + e.getMessage());
        }
        return Uri.fromFile(file);
    }

    @Override
    protected Sharer.Result createResult(Intent data) {
        return new Sharer.Result();
    }
}
