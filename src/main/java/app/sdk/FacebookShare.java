/*
 * Shows Facebook share and game-request dialogs and system share choosers over the activity held
 * by AppContext, and logs a friends-list Graph request. The SDK share methods build content,
 * create a ShareDialog, register the static shareCallback on the static callbackManager when one
 * is set, and show the dialog only if the SDK says it can. init should run first so results reach
 * the caller's callback; without it the share methods create a manager themselves but register no
 * listener. The chooser shares bypass the SDK and report nothing back.
 */
package app.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShare {

    /**
     * Shared by the SDK dialogs here to receive their results; created by init, or lazily by the
     * first share when init has not run.
     */
    private static CallbackManager callbackManager;

    /**
     * Set only through init; while it is null the share dialogs are shown with no result listener.
     */
    private static FacebookCallback<Sharer.Result> shareCallback;

    /**
     * Stores the callback and replaces the manager with a fresh one on every call, returning it so
     * the host activity can pass its activity results to the Facebook SDK, which reports dialog
     * outcomes through that manager.
     */
    public static CallbackManager init(Activity activity, FacebookCallback<Sharer.Result> shareCallback){
        FacebookShare.shareCallback = shareCallback;
        callbackManager = CallbackManager.Factory.create();
        return callbackManager;
    }

    //分享照片
    public static boolean sharePhoto(Bitmap bitmap, String hashTags) {
        // Wraps the bitmap as the single photo; a null or empty hashTags leaves the hashtag off.
        // Returns true once the dialog is shown, and false when the SDK reports it cannot show
        // this photo content, in which case nothing is displayed.
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder()
                .addPhoto(new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build());
        if (!TextUtils.isEmpty(hashTags)) {
            builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTags).build());
        }
        SharePhotoContent content = builder.build();

        // The dialog is bound to whatever activity AppContext holds at call time, not to the one
        // passed to init.
        ShareDialog shareDialog = new ShareDialog(AppContext.getActivity());
        if(callbackManager==null)
            callbackManager = CallbackManager.Factory.create();
        if(shareCallback!=null)
            shareDialog.registerCallback(callbackManager, shareCallback);
        if (shareDialog.canShow(content)) {
            shareDialog.show(content);
            return true;
        }
        return false;
    }
    //分享照片 uri
    public static boolean sharePhotoUrl(Uri url, String hashTags) {
        // Same flow as sharePhoto, but the photo is referenced by URI instead of held as a bitmap.
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder()
                .addPhoto(new SharePhoto.Builder()
                        .setImageUrl(url)
                        .build());
        if (!TextUtils.isEmpty(hashTags)) {
            builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTags).build());
        }
        SharePhotoContent content = builder.build();

        ShareDialog shareDialog = new ShareDialog(AppContext.getActivity());
        if(callbackManager==null)
            callbackManager = CallbackManager.Factory.create();
        // Without a callback the stored manager is swapped for a new one, so a manager returned
        // earlier by init is no longer the stored one.
        if(shareCallback!=null)
            shareDialog.registerCallback(callbackManager, shareCallback);
        else
            callbackManager = CallbackManager.Factory.create();
        if (shareDialog.canShow(content)) {
            shareDialog.show(content);
            return true;
        }
        return false;
    }

    //不使用fb sdk直接分享图片
    public static boolean shareImage(Uri url) {
        // Goes through the system chooser instead of the SDK, so there is no result callback and
        // the method returns true once the chooser is started.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, url);
        Intent chooser = Intent.createChooser(intent, "Share");
        AppContext.getActivity().startActivity(chooser);
        return true;
    }

    //不使用fb sdk直接分享图片
    public static boolean shareImageWithText(Uri url, String hashTags){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, url);
        // hashTags travels as plain text beside the image, so the receiving app decides whether to
        // use it; null is put as is.
        intent.putExtra(Intent.EXTRA_TEXT, hashTags);
        Intent chooser = Intent.createChooser(intent, "Share");
        AppContext.getActivity().startActivity(chooser);
        return true;
    }

    //分享链接
    public static boolean shareLink(Uri contentUrl, String hashTags) {
        // Same flow as sharePhotoUrl for a link; the hashtag is again added only when non-empty.
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder().setContentUrl(contentUrl);
        if (!TextUtils.isEmpty(hashTags)) {
            builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTags).build());
        }
        ShareLinkContent        content     = builder.build();
        ShareDialog             shareDialog = new ShareDialog(AppContext.getActivity());
        if(callbackManager==null)
            callbackManager = CallbackManager.Factory.create();
        if(shareCallback!=null)
            shareDialog.registerCallback(callbackManager, shareCallback);
        else
            callbackManager = CallbackManager.Factory.create();
        if (shareDialog.canShow(content)) {
            shareDialog.show(content);
            return true;
        }
        return false;
    }

    /**
     * Sends an ASKFOR game request carrying the message. Unlike the share methods it does not
     * create the manager itself, so init or an earlier share must have set it; the outcome is only
     * logged, and the return value says only whether the dialog was shown.
     */
    public static boolean shareGameInvite(String message) {
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .setActionType(GameRequestContent.ActionType.ASKFOR)
                .build();
        GameRequestDialog dialog = new GameRequestDialog(AppContext.getActivity());
        dialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                LogUtil.log("dev 游戏邀请成功");
            }
            @Override
            public void onCancel() {
                LogUtil.log("dev 游戏邀请取消");
            }
            @Override
            public void onError(FacebookException e) {
                LogUtil.log("dev 游戏邀请失败");
            }
        });
        if (dialog.canShow(content)) {
            dialog.show(content);
            return true;
        }
        return false;
    }

    /**
     * Asks the Graph API for the friends of the current token's user; the response and the batch
     * completion are only logged and nothing is handed back to the caller.
     */
    public static void fetchFriends() {
        LogUtil.log("dev 获取Facebook Token："+AccessToken.getCurrentAccessToken());
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), (jsonArray, response) -> {
            LogUtil.log("dev 获取好友列表信息1："+jsonArray.toString());
            LogUtil.log("dev 获取好友列表信息2："+response.toString());
        });
        GraphRequestBatch batch = new GraphRequestBatch(request);
        batch.addCallback(new GraphRequestBatch.Callback() {
            @Override
            public void onBatchCompleted(GraphRequestBatch graphRequests) {
                LogUtil.log("dev 获取好友列表回调："+graphRequests);
            }
        });
        // Returns at once; both callbacks run later, when the single request in the batch
        // finishes.
        batch.executeAsync();
    }
}
