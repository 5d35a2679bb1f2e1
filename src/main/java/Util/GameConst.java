/*
 * Holds app-wide constants: folder names, file names, a default URL, a buffer size and request
 * timeouts. Two fields are mutable statics. LogFlag gates FumoLogger's d and i methods.
 * LocalAssets is a shared list of strings.
 */
package Util;

import java.util.ArrayList;

/**
 * Every member is static and shared across the process. LogFlag and LocalAssets are not final, so
 * any caller can change them.
 */
public class GameConst {
    /**
     * 日志开关
     */
    public static boolean LogFlag = true;

    /**
     * The folder that FumoLogger appends to its storage root.
     */
    public static final String ResourceRoot = "fm";

    /**
     * Assets内置游戏资源目录
     */
    public static final String PackageVersion = "20240130";

    /**
     * 资源更新目录
     */
    public static final String UpdateDir = "update";

    /**
     * assets根目录
     */
    public static final String AssetsDir = "assets";

    /**
     * 资源缓存列表文件
     */
    public static final String VersionCacheFile = "fumoVersion.txt";

    /**
     * assets里面js代码目录
     */
    public static final String CodeDir = "js";

    /**
     * 默认网址
     */
    public static final String GameUrl = "https://game-cdn.example/fm/index.html";

    /**
     * Assets中资源文件缓存
     */
    public static ArrayList<String> LocalAssets = new ArrayList<>();

    /**
     * 文件读写缓存大小
     */
    public static final int BufferLen = 1024;

    /**
     * Used as given; nothing shown here reads it.
     */
    public static final String Oid = "jxhd";

    /**
     * 接口请求超时时间
     */
    public static final int READTIME = 5000;

    /**
     * 接口链接超时时间
     */
    public static final int CONNECTTIME = 10000;

}
