/*
 * Shows a dialog that holds a WebView. Its page address comes from an HTTP request sent once the
 * dialog is showing. The request callbacks move to the main thread, switch a progress view on or
 * off, and load the "url" field of the response's "data" object. Links on the page's own host over
 * http or https stay in the WebView, and other links open an external app. Page script calls back
 * through the "java" bridge to open a browser, open feedback, close the dialog, or pick and upload
 * images; an uploaded image's address goes back through setUploadPath. The loading flag, set by
 * showLoading and cleared by hideLoading, decides what back does.
 */
package app.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.vip.view.FeedbackActivity;

import org.json.JSONObject;

public class VipWebDialog implements RequestCallback {

    private final Activity activity;
    private final View rootView;
    private final WebView webView;
    private final Dialog dialog;
    /**
     * Assigned in setupViews, which the constructor runs before any request or page callback can
     * call showLoading or hideLoading.
     */
    private View progressView;
    private boolean loading;
    /**
     * Stays null until a successful response. Until then isPageHostUrl returns false, so every
     * clicked link goes to openBrowser.
     */
    private String url;

    /**
     * A null activity is ignored. Each call builds a new dialog and sends its own request.
     */
    public static void show(Activity activity) {
        if (activity == null)
            return;

        VipWebDialog vipWebDialog = new VipWebDialog(activity);
        vipWebDialog.showDialog();
    }

    private VipWebDialog(Activity activity) {
        this.activity = activity;
        this.rootView = activity.getLayoutInflater().inflate(
                ResourceUtil.getLayoutId(activity, "quatetia_base_view_web"), null);
        this.webView = rootView.findViewById(ResourceUtil.getViewId(activity, "webview"));
        this.dialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "quatetia_dialog_custom_style"));
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);

        // Both setup steps run before the dialog shows, so the bridge, the clients and
        // progressView are all ready when callbacks arrive.
        setupWebView();
        setupViews();

        Window window = dialog.getWindow();
        // Without a window, the dialog keeps its style's default size, but the WebView and views
        // are already set up.
        if (window == null) return;

        // 平板上靠左显示，宽度为屏幕的 70%；否则宽高均为 match_parent
        if (DeviceIdUtil.isTablet(rootView.getContext())) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            int[] screenSize = DisplayUtil.getScreenSize(rootView.getContext());
            // A screen 1080 pixels wide gives a dialog 756 pixels wide.
            layoutParams.width = (int) (screenSize[0] * 0.7);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.START;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
    }

    private void showDialog() {
        if (dialog != null) {
            dialog.show();
            // Requested once the dialog shows, since a reply to a dialog not showing is dropped.
            HttpRequest request = ApiClient.createRequest();
            startRequest(request);
        }
    }

    private void setupWebView() {
        // 使用硬件加速层
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.getSettings().setJavaScriptEnabled(true); // 启用 JavaScript
        webView.getSettings().setDomStorageEnabled(true); // 启用 DOM 存储
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Page script can call every @JavascriptInterface method of this object as window.java.
        // WebView runs those calls on its own background thread, not the main thread.
        webView.addJavascriptInterface(this, "java");
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // Uses a cached copy when one exists, even if it has expired, and goes to the network only
        // when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: a link with the same host in different letter case and an http scheme
                // loads here; a link to another host, or a non-web scheme, opens an external app.
                if (isPageHostUrl(url)) {
                    view.loadUrl(url);
                } else {
                    openBrowser(url);
                }
                // Returning true stops WebView's own loading, which is why the same-host case
                // loads the address itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A page that fails to load is replaced by the error address from the string
                // resources; a failed image or script, or a failed error page, is not.
                String errorUrl = view.getContext().getString(
                        ResourceUtil.getStringId(view.getContext(), "quatetia_webview_load_err_url"));
                if (request.isForMainFrame() && !errorUrl.equals(request.getUrl().toString())) {
                    webView.loadUrl(errorUrl);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {

                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }

    private void setupViews() {

        AlphaAnimation alpha = new AlphaAnimation(0f, 1f); // 从透明到不透明
        alpha.setDuration(200); // 设置动画时长为200毫秒
        // Fades the dialog content in over 200 milliseconds when it is built.
        rootView.startAnimation(alpha);

        // 设置返回按钮的点击事件
        rootView.findViewById(ResourceUtil.getViewId(rootView.getContext(), "btnBack")).setOnClickListener(
                v -> onBackPressed()
        );

        rootView.findViewById(ResourceUtil.getViewId(rootView.getContext(), "top_bar")).setVisibility(View.GONE);

        progressView = rootView.findViewById(ResourceUtil.getViewId(rootView.getContext(), "progress_view"));
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        try {
            LogUtil.log("Open browser with url: " + url);
            // URLUtil rejects text such as a bare relative path before any intent is built.
            if (!URLUtil.isValidUrl(url)) {
                LogUtil.log("Not an valid url");
                return;
            }
            Intent browserIntent = new Intent();

            // 设置动作为 VIEW
            browserIntent.setAction(Intent.ACTION_VIEW);

            // 将 URL 设置为 Data
            browserIntent.setData(Uri.parse(url));

            // 添加 FLAG_ACTIVITY_NEW_TASK 标志
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An exception here, such as ActivityNotFoundException when no app handles the
            // address, is caught and only logged.
            rootView.getContext().startActivity(browserIntent);
        } catch (Exception e) {
            LogUtil.log("Error opening browser: " + e.getLocalizedMessage());
        }
    }

    @JavascriptInterface
    public void openCustomerService() {
        LogUtil.log("openCustomerService....");
        // The intent starts from the application context, not an activity, so the NEW_TASK flag is
        // required.
        Intent intent = new Intent(AppContext.getApplicationContext(), FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getApplicationContext().startActivity(intent);
    }

    @JavascriptInterface
    public void closeVipWindow() {
        LogUtil.log("JavascriptInterface: closeVipWindow");
        // Bridge calls arrive off the main thread, but the animation and dismissal touch views, so
        // they are posted to the main thread.
        MainThreadExecutor.execute(() -> {
            closeDialog();
        });
    }

    @JavascriptInterface
    public void uploadImages(int maxSelect) {
        // Gives up before picking if gallery access is blocked or no upload address is configured,
        // so no picker opens that could not finish.
        if (PermissionChecker.isGalleryBlocked(activity.getApplicationContext())) {
            LogUtil.log("can not open gallery due to ARC");
            return;
        }

        final String uploadUrl = ConfigStore.getString("uploadUrl");
        if (uploadUrl == null) {
            LogUtil.log("error upload url is null");
            return;
        }
        ImagePicker.getInstance().pick(activity, new ImagePickCallbacks.Callback() {
            @Override
            public void onCancel() {
                LogUtil.log("Cancel picking images");
            }

            @Override
            public void onPicked(String... paths) {
                // A null or empty selection uploads nothing and only logs.
                if (paths != null && paths.length >= 1) {
                    ImageUploader.upload(uploadUrl, "upload-image", new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            LogUtil.log("Upload image success");
                            callUploadPath(url);
                        }

                        @Override
                        public void onFailure(String message) {
                            LogUtil.log("Upload image failure");
                        }
                    }).execute(paths);
                } else {
                    LogUtil.log("No image selected");
                }
            }
        }, maxSelect);
    }

    private void callUploadPath(String path) {
        if (webView != null) {
            // postDelayed runs the script on the WebView's UI thread, whatever thread the upload
            // reports on, and waits one second before sending the address to the page.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 将路径作为转义后的字符串字面量传入脚本
                    webView.loadUrl("javascript:setUploadPath(" + JSONObject.quote(path) + ")");
                }
            }, 1000);
        }
    }

    private void loadUrl() {
        webView.loadUrl(url);
    }

    private boolean isPageHostUrl(String target) {
        // Before the page address is known, or for a null link, this returns false, so the caller
        // sends the link to openBrowser.
        if (url == null || target == null)
            return false;
        String host = Uri.parse(url).getHost();
        Uri targetUri = Uri.parse(target);
        String scheme = targetUri.getScheme();
        return host != null && host.equalsIgnoreCase(targetUri.getHost())
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    private void startRequest(HttpRequest request) {
        if (request == null)
            return;

        // The callback is set before start() so that the onStart notification and the result both
        // reach this object.
        request.setCallback(this);
        request.start();
    }

    @Override
    public void onStart(HttpRequest request) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Shows the progress view on the main thread while the address request runs.
                showLoading();
            }
        });
    }

    @Override
    public void onSuccess(HttpRequest request, final JSONObject response) {
        // Once the dialog is dismissed or was never shown, the response is dropped and nothing is
        // loaded.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // A response without a data object, or with an empty url, hides the progress view
                // and leaves the WebView empty.
                JSONObject data = response.optJSONObject("data");
                if (data == null)
                    return;
                String url = data.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    // Stores the address before loading it, because isPageHostUrl compares clicked
                    // links against this host.
                    VipWebDialog.this.url = url;
                    loadUrl();
                }
            }
        });
    }

    @Override
    public void onError(HttpRequest request, Exception e) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A failed request only hides the progress view; no page is loaded.
                hideLoading();
            }
        });
    }

    private void showLoading() {
        // Called both for the address request and for each page start, so the progress view can
        // fade in again while it is already visible.
        progressView.setVisibility(View.VISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f); // 从透明到不透明
        alpha.setDuration(200); // 设置动画时长为200毫秒
        progressView.startAnimation(alpha);
        loading = true;
    }

    private void hideLoading() {

        AlphaAnimation alpha = new AlphaAnimation(1f, 0f); // 从不透明到透明
        alpha.setDuration(200); // 设置动画时长为200毫秒

        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only after the 200 ms fade-out ends, but the loading flag is
                // cleared at once, so a quick second back press already navigates.
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        progressView.startAnimation(alpha);
        loading = false;
    }

    private void closeDialog() {
        // Fades the content down to 30% opacity over 100 ms, then dismisses the dialog when the
        // animation ends.
        AlphaAnimation alpha = new AlphaAnimation(1f, 0.3f); // 从不透明到半透明
        alpha.setDuration(100); // 设置动画时长为100毫秒

        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialog.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        rootView.startAnimation(alpha);
    }

    private void onBackPressed() {
        // The back button acts in order: first it hides an active progress view, then it goes back
        // in the WebView's history, and only then does it close a showing dialog.
        if (loading) {
            hideLoading();
            return;
        }

        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            // 执行渐变关闭动画
            closeDialog();
        }
    }

}
