/*
 * Gives game script, through the JavaScript bridge, static access to Android features. It covers
 * manifest metadata, device and version info, a key-value store in the private SharedPreferences
 * file "localStorage", dialogs, toasts, the clipboard and URLs, and it forwards login, payment,
 * role, tracking, sharing and ad requests to the SDK manager. Results go back either as direct
 * return values or later through ExportJavaFunction.CallBackToJS, whose second argument names the
 * bridge method whose script callback receives the value. Most methods dereference mMainActivity,
 * which is assigned outside this class and must be set first. UI and SDK work is posted through
 * m_Handler so it runs on the main thread, whatever thread the bridge call arrives on.
 */
package JSBridge;

import Activity.FumoMainActivity;

import DiaLog.FullScreenImageDialog;
import DiaLog.FumoCustomExitGameDialog;

import SDK.FumoSDKManager;

import Util.AssetUnzipper;
import Util.CompletionHandler;
import Util.DeviceUtil;
import Util.FumoLogger;
import Util.FumoUtil;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.UUID;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge_2 {
    /**
     * Runnables posted here run one at a time on the main thread, in the order they were posted.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper()); ///主线程的Handler
    /**
     * Assigned outside this class. Any bridge call that reaches it before assignment throws a
     * NullPointerException.
     */
    public static FumoMainActivity mMainActivity = null;  //主Activity
    /**
     * Assigned outside this class. hideSplash dismisses it but leaves the reference set.
     */
    public static FullScreenImageDialog dialog = null;  ///全屏Dialog

    /**
     * Each of these four strings equals the name of a bridge method declared below:
     * registerCallback, createOrder, checkSensitiveMsg and shareToApp.
     */
    public static String callbackFunc = "registerCallback"; //注册回调
    public static String payCallbackFunc = "createOrder"; //支付回调
    public static String checkMsgCallbackFunc = "checkSensitiveMsg"; //检查消息回调
    public static String share = "shareToApp"; //设置分享消息回调

    /**
     * 隐藏启动时的全屏图片
     */
    @JavascriptInterface
    public static void hideSplash(){
        FumoLogger.testConsole("--*-- 开始hideSplash --*--");
        // Before a splash dialog is assigned this is a no-op. After that, every call dismisses it
        // again and refreshes the activity UI.
        if(dialog != null) {
            dialog.dismiss();
            mMainActivity.updateUI();
        }
    }

    /**
     * 解压zip文件
     * @param cachePath
     */
    @JavascriptInterface
    public static void unZipAssets(final String cachePath){
        FumoLogger.testConsole("--*-- 开始unZipAssets --*--");
        // Runs on the main thread. The unzip itself and the calling of completionHandler are left
        // to AssetUnzipper.
        m_Handler.post(new Runnable(){ public void run() {
            CompletionHandler completionHandler = new CompletionHandler<String>() {
                @Override
                public void complete(String result) {  ///返回参数
                    // The second argument names the bridge method whose JS callback receives the
                    // value: an empty result when unzipping finished, else the error.
                    ExportJavaFunction.CallBackToJS(JSBridge_2.class, "unZipAssets", result);
                }

                // Progress updates and the no-argument completion are ignored, so script only ever
                // sees the single string passed to complete(String).
                @Override
                public void setProgressData(String progressData) {

                }

                @Override
                public void complete() {

                }
            };
            // The source archive inside the APK assets is fixed. Only the destination directory
            // comes from script.
            AssetUnzipper.unzipAssetToInternalStorage(mMainActivity, "local/cache.zip", cachePath, completionHandler);
        }});
    }



    /**
     * 回到前台
     */
    public static void onResume(){
        // Not a bridge method; the activity side calls it. The "window.Fumo&&" guard keeps the
        // script from throwing if that object is not defined yet.
        FumoLogger.testConsole("--*-- 开始onResume --*--");
        ConchJNI.RunJS("window.Fumo&&window.Fumo.onShow()");
    }

    /**
     * 进入后台
     */
    public static void onPause(){
        // Mirrors onResume, telling script the app went to the background.
        FumoLogger.testConsole("--*-- 开始onPause --*--");
        ConchJNI.RunJS("window.Fumo&&window.Fumo.onHide()");
    }

    /**
     * 获取oid(GAME_OID)
     */
    @JavascriptInterface
    public static String getOID() {
        FumoLogger.testConsole("--*-- 开始getOID --*--");
        // An empty string is what script receives when the package lookup fails.
        String oid = "";
        try {
            ApplicationInfo appInfo = mMainActivity.getPackageManager()
                    .getApplicationInfo(mMainActivity.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null both when the key is absent and when the manifest
            // value was parsed as a non-string, such as a number.
            oid = appInfo.metaData.getString("GAME_OID");
            if (oid == null) {
                oid = "";
            }
            FumoLogger.d("获取oid：" + oid);
        } catch (PackageManager.NameNotFoundException e) {
            FumoLogger.e("获取oid出错", e);
        } finally {
            FumoLogger.testConsole("--*-- 获取oid --*--" + oid);
            return oid;
        }
    }

    /**
     * 获取gcid(GAME_GID)
     *
     * @return
     */
    @JavascriptInterface
    public static String getGCID() {
        FumoLogger.testConsole("--*-- 开始getGCID( --*--");
        // Script receives "0" if the package lookup fails.
        String gcid = "0";
        try {
            ApplicationInfo appInfo = mMainActivity.getPackageManager()
                    .getApplicationInfo(mMainActivity.getPackageName(), PackageManager.GET_META_DATA);
            gcid = appInfo.metaData.getString("GAME_GID");
            if (gcid == null) {
                // A numeric manifest value is stored as an int, so getString returned null. For
                // example, a value of 12345 becomes "12345". If the key is absent, getInt gives 0
                // and the result is "0".
                gcid = appInfo.metaData.getInt("GAME_GID") + "";
            }
            FumoLogger.d("获取gcid：" + gcid);
        } catch (PackageManager.NameNotFoundException e) {
            FumoLogger.e("获取gcid出错", e);
        } finally {
            if (gcid == null) {
                gcid = "0";
            }
            FumoLogger.testConsole("--*-- 获取getgcid --*--" + gcid);
            // As in getOID, the return in finally swallows every exception; callers receive "0"
            // when the lookup fails before gcid is read.
            return gcid;
        }
    }

    /**
     * 获取AndroidManifest.xml中GAME_TEST是否为测试模式　是返回true，反之false
     * @return
     */
    @JavascriptInterface
    public static boolean getISTestOid() {
        FumoLogger.testConsole("--*-- 开始getISTestOid( --*--");
        boolean isTest = false;
        try {
            ApplicationInfo appInfo = mMainActivity.getPackageManager()
                    .getApplicationInfo(mMainActivity.getPackageName(), PackageManager.GET_META_DATA);
            // getBoolean yields false when the key is absent or not a boolean, so a missing
            // GAME_TEST means non-test mode.
            isTest = appInfo.metaData.getBoolean("GAME_TEST");
            FumoLogger.d("获取testOid：" + isTest);
        } catch (PackageManager.NameNotFoundException e) {
            FumoLogger.e("获取testOid出错", e);
        } finally {
            FumoLogger.testConsole("--*-- 获取getISTestOid --*--" + isTest);
            return isTest;
        }
    }

    @JavascriptInterface
    public static String getBrand() {
        return DeviceUtil.getPhoneBrand();
    }

    @JavascriptInterface
    public static String getModel() {
        return DeviceUtil.getPhoneModel();
    }

    /**
     * 获取设备号
     * @return
     */
    @JavascriptInterface
    public static String getDeviceId() {
        FumoLogger.testConsole("--*-- 开始getDeviceId --*--");
        String id = null;
        try{
            JSONObject jsonObjectKey = new JSONObject();
            jsonObjectKey.put("key", "uuid");
            // The first call generates a random UUID and stores it under "uuid"; later calls read
            // the same value back. getItem returns "" for an absent key.
            String deviceId = JSBridge_2.getItem("uuid");
            if(deviceId == null || deviceId.equals("")) {
                deviceId = UUID.randomUUID().toString();
                jsonObjectKey.put("value", deviceId);
                // setItem applies asynchronously, but SharedPreferences updates its in-memory copy
                // at once, so an immediate second call reads the same id.
                JSBridge_2.setItem(jsonObjectKey.toString());
            }
            id = deviceId;
            FumoLogger.testConsole("--*-- 获取getDeviceId --*--" + id);
        }catch (JSONException json){
            FumoLogger.e("getUID error",json);
        }
        // Null only if building the JSON object throws.
        return id;
    }

    /**
     * 获取appId
     * @return
     */
    @JavascriptInterface
    public static String getAppId() {
        FumoLogger.testConsole("--*-- 开始getAppId --*--");
        int appId = 0;
        try {
            ApplicationInfo appInfo = mMainActivity.getPackageManager()
                    .getApplicationInfo(mMainActivity.getPackageName(), PackageManager.GET_META_DATA);
            // getInt returns 0 when GAME_APPID is absent or not an int, so script then receives
            // "0".
            appId = appInfo.metaData.getInt("GAME_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            FumoLogger.e("获取getAppId出错", e);
        } finally {
            FumoLogger.testConsole("--*-- 获取getAppId --*--" + appId);
            return appId + "";
        }
    }

    @JavascriptInterface
    public static boolean isDebug()
    {
        FumoLogger.testConsole("--*-- 开始isDebug --*--");
        // The decision is delegated to FumoUtil; this method only logs around it.
        boolean isDebug = FumoUtil.isDebug(mMainActivity);
        FumoLogger.testConsole("--*-- 获取isDebug --*--" + isDebug);
        return isDebug;
    }


    /**
     * 获取客户端版本名
     *
     * @return
     */
    @JavascriptInterface
    public static String getClientVersion() {
        FumoLogger.testConsole("--*-- 开始getClientVersion --*--");
        PackageManager packageManager = mMainActivity.getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flags 0 are enough because only versionName is returned; versionCode is just logged.
            // When the package is not found, the method falls through to the empty string.
            packageInfo = packageManager.getPackageInfo(
                    mMainActivity.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;  // 版本号
            String versionName = packageInfo.versionName; // 版本名
            FumoLogger.testConsole("VersionInfo    Version Code: " + versionCode + ", Version Name: " + versionName);
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void sendError(String method,String info){
        // Method and info are joined with no separator. For example, sendError("login", "timeout")
        // delivers "logintimeout" to the sendErrorRegister callback.
        ExportJavaFunction.CallBackToJS(JSBridge_2.class,"sendErrorRegister",method+info);
    }

    public static void sendError(String method){
        ExportJavaFunction.CallBackToJS(JSBridge_2.class,"sendErrorRegister",method);
    }

    ///sendError回调JS时使用的方法名
    @JavascriptInterface
    public static  void  sendErrorRegister(){
    }

    /**
     * 注册回调函数
     */
    @JavascriptInterface
    public static void  registerCallback() {
        // Only logs. Script calls it so that a bridge method with this name exists.
        FumoLogger.i("--*--- 注册回调成功 --*--");
    }

    /**
     * 显示模态框
     */
    @JavascriptInterface
    public static void showModal(final String title, final String content,final String cancelText, final String confirmText){
        // Posted because the dialog has to be built on the main thread.
        m_Handler.post(new Runnable(){ public void run() {
            FumoCustomExitGameDialog.Builder builder = new FumoCustomExitGameDialog.Builder(mMainActivity);
            builder.setPositiveButton(new DialogInterface.OnClickListener() {  ///确定的按钮监听
                @Override
                public void onClick(DialogInterface dialog, int which) {  //点击确定事件
                    // Script receives "1" for confirm and "0" for cancel, both through the
                    // callback registered under showModal.
                    ExportJavaFunction.CallBackToJS(JSBridge_2.class, "showModal", "1");  ///点击确定事件
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(new DialogInterface.OnClickListener() {  ///取消按钮的监听
                @Override
                public void onClick(DialogInterface dialog, int which) {  //点击取消事件
                    ExportJavaFunction.CallBackToJS(JSBridge_2.class, "showModal", "0");  ///点击取消事件
                    dialog.dismiss();
                }
            });
            builder.Create().show();  ///显示dialog
            builder.setTitle(title);
            builder.setConfirmText(confirmText);
            builder.setCancelText(cancelText);
            builder.setContentText(content);
        }});
    }

    /**
     * 显示模态框
     */
    public static void showModal(final JSONObject msg,final CompletionHandler handler){  ///这里可监听点击事件
        // A null message returns without ever calling handler.
        if(msg == null){
            return;
        }

        // 还是放到主线程中吧，安全
        m_Handler.post(new Runnable(){ public void run() {
            try{
                // JSONObject.getString throws when a key is missing, so all four keys are
                // required. The error is logged and no dialog or callback follows.
                String title = msg.getString("title");
                String content = msg.getString("content");
                String cancelText = msg.getString("cancelText");
                String confirmText = msg.getString("confirmText");
                // If either button text is empty, the two-argument overload is used, and it never
                // calls handler. For example,
                // {"title":"T","content":"C","cancelText":"","confirmText":"OK"} shows a dialog
                // whose result is not reported.
                if(cancelText == null || cancelText.equals("") || confirmText == null || confirmText.equals("")){
                    JSBridge_2.showModal(title,content);
                }else{
                    JSBridge_2.showModal(title,content,cancelText,confirmText,handler);
                }
            }catch (JSONException json){
                FumoLogger.e("showModal error",json);
            }
        }});
    }

    /**
     * 显示模态框
     */
    public static void showModal(String title, String content,String cancelText, String confirmText,final CompletionHandler<String> handler){  ///这里可监听点击事件
        // Unlike the four-argument bridge version, this overload does not post itself, so callers
        // must already be on the main thread; the JSONObject overload posts before calling it.
        FumoCustomExitGameDialog.Builder builder = new FumoCustomExitGameDialog.Builder(mMainActivity);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {  ///确定的按钮监听
            @Override
            public void onClick(DialogInterface dialog, int which) {  //点击确定事件
                // The result goes to the Java handler instead of script: "1" for confirm, "0" for
                // cancel.
                handler.complete("1");  ///点击确定事件
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {  ///取消按钮的监听
            @Override
            public void onClick(DialogInterface dialog, int which) {  //点击取消事件
                handler.complete("0");  ///点击取消事件
                dialog.dismiss();
            }
        });

        builder.Create().show();  ///显示dialog
        builder.setTitle(title);
        builder.setConfirmText(confirmText);
        builder.setCancelText(cancelText);
        builder.setContentText(content);
    }

    /**
     * 显示模态框
     */
    public static void showModal(String title, String content){
        // Both buttons only dismiss, and no button texts are set here.
        FumoCustomExitGameDialog.Builder builder = new FumoCustomExitGameDialog.Builder(mMainActivity);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {  ///确定的按钮监听
            @Override
            public void onClick(DialogInterface dialog, int which) {  //点击确定事件
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {  ///取消按钮的监听
            @Override
            public void onClick(DialogInterface dialog, int which) {  //点击取消事件
                dialog.dismiss();
            }
        });

        builder.Create().show();  ///显示dialog
        builder.setTitle(title);
        builder.setContentText(content);
    }

    /**
     * 显示toast提示
     */
    public static void showToast(String msg){
        // Not a bridge method. Posting lets Java code on any thread show a short toast, centred on
        // screen.
        m_Handler.post(new Runnable(){public  void  run(){
            Toast toast = Toast.makeText(mMainActivity,msg,Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }});
    }


    /**
     * 存储数据
     */
    @JavascriptInterface
    public static void setItem(String jsonStr){
        // Expects text such as {"key":"k","value":"v"}. Malformed JSON or a missing key or value
        // throws a JSONException, which is logged.
        try{
            JSONObject json = new JSONObject(jsonStr);
            String key = json.getString("key");
            String value = json.getString("value");
            // An empty key or value returns early and keeps any earlier value, so an empty string
            // is never stored; removeItem is the way to delete.
            if(key == null || key.equals("")|| value == null || value.equals("")  ){
                return;
            }
            // The same "localStorage" file is shared by getItem, removeItem, clearStorage and
            // getDeviceId.
            SharedPreferences storage = mMainActivity.getSharedPreferences("localStorage", Context.MODE_PRIVATE);
            if(storage == null){
                return;
            }
            SharedPreferences.Editor editor = storage.edit();
            editor.putString(key, value);
            editor.apply();  ///这里的apply为异步执行
        }catch (JSONException json){
            FumoLogger.e("set Storage error",json);
        }
    }

    /**
     * 读取数据
     * @param key
     * @return
     */
    @JavascriptInterface
    public static String getItem(String key) {

        // Null means an empty key or no storage.
        if (key == null || key.equals("")) {
            return null;
        }
        SharedPreferences storage = mMainActivity.getSharedPreferences("localStorage", Context.MODE_PRIVATE);
        if (storage == null) {
            return null;
        }
        // An absent key yields "". Because setItem never stores "", an empty result means the key
        // is missing.
        return storage.getString(key, "");
    }

    /**
     * 删除key的value
     * @param key
     */
    @JavascriptInterface
    public static void removeItem(String key){
        if(key == null || key.equals("")){
            return;
        }
        SharedPreferences storage = mMainActivity.getSharedPreferences("localStorage",Context.MODE_PRIVATE);
        if(storage == null){
            return;
        }
        SharedPreferences.Editor editor = storage.edit();
        // Like setItem, apply writes to disk asynchronously; the in-memory copy changes at once.
        editor.remove(key);
        editor.apply();
    }

    /**
     * 清空所有
     */
    @JavascriptInterface
    public static void clearStorage() {
        SharedPreferences storage = mMainActivity.getSharedPreferences("localStorage",Context.MODE_PRIVATE);
        if(storage == null){
            return;
        }
        SharedPreferences.Editor editor = storage.edit();
        // This also erases the "uuid" entry, so the next getDeviceId call generates a new id.
        editor.clear();
        editor.apply();
    }

    /**
     * 设置粘贴板
     * @param data
     */
    @JavascriptInterface
    public static void setClipboardData(String data){
        FumoLogger.testConsole("--*-- 开始setClipBoardData0 --*--" + data);
        // Null returns here, and the next check also skips the empty string, so the clipboard
        // keeps its earlier content in both cases.
        if(data == null){
            return;
        }
        if(data != null && !data.equals("")) {
            ClipboardManager clipboard = (ClipboardManager) mMainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip;
            // "label" is only the clip's description; the text copied is data.
            clip = ClipData.newPlainText("label", data);
            clipboard.setPrimaryClip(clip);
            FumoLogger.testConsole("--*-- 完成setClipBoardData --*--" + data);
        }
    }

    /**
     * 打开网页
     * @param url
     */
    @JavascriptInterface
    public static void openUrl(String url){
        // ACTION_VIEW leaves it to the system to choose which installed app opens the URI.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mMainActivity.startActivity(intent);
    }

    /**
     * 退出程序
     */
    @JavascriptInterface
    public static void exitProgram(){
        FumoLogger.testConsole("--*-- 开始exitProgram --*--");
        // Ends the whole process with status 0, rather than finishing the activity.
        System.exit(0);
    }

    /**
     * 登录游戏
     */
    @JavascriptInterface
    public static void loginGame(){
        FumoLogger.d("--*-- 开始loginGame --*--");
        m_Handler.post(new Runnable(){public  void  run(){
            // Any login result is handled inside the SDK manager, not by this method.
            FumoSDKManager.GetInstance().loginSDK();
        }});
    }


    /**
     * 初始化完成，回调JS
     */
    public static  void  initFinish(){
        FumoLogger.d("--*-- initSDK成功 --*--");
        // Script receives an empty string on its initSDK callback.
        ExportJavaFunction.CallBackToJS(JSBridge_2.class,"initSDK", "");//初始化结束
    }


    /**
     * 初始化游戏
     */
    @JavascriptInterface
    public static void initSDK(){
        FumoLogger.d("--*-- 开始initSDK --*--");
        // Queues initFinish on the main thread instead of calling back inline. No other
        // initialisation happens here.
        m_Handler.post(new Runnable(){public  void  run(){
            initFinish();
        }});
    }

    /**
     * 选择的服务器信息
     */
    @JavascriptInterface
    public static void selectGameServer(final String info){
        // A null selection is ignored; anything else is forwarded unparsed.
        if(info == null){
            return;
        }
        m_Handler.post(new Runnable(){public  void  run(){
            FumoSDKManager.GetInstance().selectGameServer(info);
        }});
    }


    /**
     * 创建角色
     */
    @JavascriptInterface
    public static void roleCreate(String roleInfo){
        if(roleInfo == null ){
            return;
        }
        // roleCreate, roleLauncher and roleUpgrade differ only in the event name passed along.
        // Each ignores null input.
        roleInfoSend("roleCreate", roleInfo);
    }

    /**
     * 启动游戏时
     */
    @JavascriptInterface
    public static void roleLauncher(String roleInfo){
        if(roleInfo == null ){
            return;
        }
        roleInfoSend("roleLauncher", roleInfo);
    }

    /**
     * 升级角色
     */
    @JavascriptInterface
    public static void roleUpgrade(String roleInfo){
        if(roleInfo == null ){
            return;
        }
        roleInfoSend("roleUpgrade", roleInfo);
    }

    /**
     * 发送角色信息
     */
    public static void roleInfoSend(final String funcName, final String roleInfo) {
        FumoLogger.d("--*-- 开始roleInfoSend --*--");
        m_Handler.post(new Runnable() { public void run() {
            // Note the argument order: roleReport takes the role info first and the event name
            // second.
            FumoSDKManager.GetInstance().roleReport(roleInfo, funcName);
        }});
    }

    /**
     * 支付
     */
    @JavascriptInterface
    public static void createOrder(final String info){
        FumoLogger.d("--*-- 开始createOrder --*--");
        m_Handler.post(new Runnable(){public void run() {
            // Unlike the role methods and selectGameServer, info is forwarded even when null.
            FumoSDKManager.GetInstance().createOrder(info);
        }});
    }

    /**
     * 角色注销
     */
    @JavascriptInterface
    public static void logout(){
        FumoLogger.d("--*-- 开始logout--*--");
        m_Handler.post(new Runnable(){
            public  void  run() {
                // Posted to the main thread like the other SDK calls.
                FumoSDKManager.GetInstance().logoutSDK();
            }
        });
    }

    /**
     * 数据上报
     */

    @JavascriptInterface
    public  static void ftTrackEvent(final String eventInfo){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The event string is passed on unchanged; parsing and sending happen in the SDK
                // manager.
                FumoSDKManager.GetInstance().ftTrackEvent(eventInfo);
            }
        });

    }

    /**
     * 数据上报
     */
    @JavascriptInterface
    public static void ftTrackEvent2(final String eventInfo) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Same posting pattern as ftTrackEvent, routed to the manager's second tracking
                // entry point.
                FumoSDKManager.GetInstance().ftTrackEvent2(eventInfo);
            }
        });

    }


    /**
     * 文本审核
     */
    @JavascriptInterface
    public static void checkSensitiveMsg(final String content){
        m_Handler.post(new Runnable(){
            public  void  run() {
                // The text is handed to the SDK manager; any result is produced there.
                FumoSDKManager.GetInstance().checkSensitiveMsg(content);
            }
        });
    }


    /**
     * 显示Odm客服界面
     */
    @JavascriptInterface
    public static void showOdmService(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Opens the SDK's customer service screen from the main thread.
                FumoSDKManager.GetInstance().showOdmService();
            }
        });
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public static void shareToApp(final String info){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The share description is passed on unparsed.
                FumoSDKManager.GetInstance().shareToApp(info);
            }
        });
    }

    /**
     * 插屏广告
     */
    @JavascriptInterface
    public  static void  showAd(final String info){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The ad description is passed on unchanged.
                FumoSDKManager.GetInstance().showAd(info);
            }
        });
    }

    /**
     * 判断账号是否绑定
     */
    @JavascriptInterface
    public static boolean checkAccountBind(){
        // Runs on the calling thread, not posted, because script needs the boolean returned
        // synchronously.
        return FumoSDKManager.GetInstance().checkAccountBind();
    }

    /**
     * 展示绑定账号
     */
    @JavascriptInterface
    public static void showBindDialog(){
        m_Handler.post(new Runnable(){
            @Override
            public void run() {
                // Posted because it shows SDK UI.
                FumoSDKManager.GetInstance().showBindDialog();
            }
        });
    }

    /**
     * 打开odm 显示vip客服界面
     */
    @JavascriptInterface
    public static void openVipCustomerService() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Same main-thread posting as showOdmService, for the VIP service screen.
                FumoSDKManager.GetInstance().openVipCustomerService();
            }
        });
    }

}
