/*
 * Sets up the XLog library and wraps it for the app. init must run first. It picks a storage root,
 * using the external files directory and falling back to internal storage. It appends
 * GameConst.ResourceRoot, configures printers for logcat, the console and date-named files under
 * root/log/, and records whether the app is debuggable. The d and i methods are gated by
 * GameConst.LogFlag. The e methods are not gated, and they also forward a flattened message to
 * JSBridge_2.sendError.
 */
package Util;

import JSBridge.JSBridge_2;

import android.content.Context;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

import java.io.File;

public class FumoLogger {
    public static String TAG = "Fumo";
    private static boolean isConsoleTest = false;
    /**
     * Set by init before initLog reads it to build the log path.
     */
    private static File root;
    private static File mResourceFile;

    public static void init(Context context) {

        root = context.getExternalFilesDir(null);

        if(root == null){
            root = context.getFilesDir();
        }

        root = new File(root, GameConst.ResourceRoot);
        initLog();
        // Read after the printers are set up; until init runs, testConsole stays silent.
        isConsoleTest = FumoUtil.isDebug(context);
    }

    private static void initLog() {
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(LogLevel.ALL)            // 指定日志级别,低于该级别的日志将不会被打印，默认为 LogLevel.ALL
                .tag(FumoLogger.TAG)                                         // 指定 TAG，默认为 "XLog"
                .enableStackTrace(2)
                .build();

        Printer androidPrinter = new AndroidPrinter(true);
        Printer consolePrinter = new ConsolePrinter();
        String logPath = root.getPath() +  "/log/";
        Printer filePrinter = new FilePrinter
                .Builder(logPath)
                .fileNameGenerator(new DateFileNameGenerator())
                .cleanStrategy(new FileLastModifiedCleanStrategy(3 * 24 * 60 * 60 * 1000))
                .build();

        XLog.init(config, androidPrinter, consolePrinter, filePrinter);
    }

    public static void testConsole(String object) {
        if(isConsoleTest){
            XLog.d(object);
        }
    }

    /**
     * LogFlag is a mutable static, so d and i can be switched off at runtime while e keeps
     * logging.
     */
    public static void d(String tag, Object object) {
        if (!GameConst.LogFlag) {
            return;
        }
        XLog.d(tag,object);

    }



    public static void d(String object) {
        if (!GameConst.LogFlag) {
            return;
        }
        XLog.d(object);

    }

    public static void i(String tag, Object object) {
        if (!GameConst.LogFlag) {
            return;
        }
        XLog.i(tag,object);

    }



    public static void i(String object) {
        if (!GameConst.LogFlag) {
            return;
        }
        XLog.i(object);

    }
    /**
     * The forwarded text joins each stack frame's toString with no separator, then adds the
     * cause's message after "\nCause:". The throwable's own message is not part of it. For
     * example, two frames and a cause with message "x" give "frame1frame2\nCause:x".
     */
    public static void e(String tag, Object object) {
        String msg = "";

        // A Throwable gives its stack; anything else, null and boxed values too, its text.
        if (!(object instanceof Throwable)) {
            msg += object;
        } else {
            Throwable e = (Throwable) object;
            StackTraceElement[] stack = e.getStackTrace();

            if (stack != null) {
                for (int i = 0; i < stack.length; i++) {
                    StackTraceElement element = stack[i];
                    msg += element.toString();

                }
            }

            if (e.getCause() != null) {
                msg += "\nCause:" + e.getCause().getMessage();
            }
        }

        // sendError gets the flattened string, while XLog.e receives the original object.
        JSBridge_2.sendError(tag,msg);
        XLog.e(tag,object);
    }
    /**
     * Builds the same flattened text as the tagged overload, but passes it to the one-argument
     * sendError and logs under the default tag.
     */
    public static void e(Object object) {
        String msg = "";

        if (!(object instanceof Throwable)) {
            msg += object;
        } else {
            Throwable e = (Throwable) object;
            StackTraceElement[] stack = e.getStackTrace();

            if (stack != null) {
                for (int i = 0; i < stack.length; i++) {
                    StackTraceElement element = stack[i];
                    msg += element.toString();

                }
            }

            if (e.getCause() != null) {
                msg += "\nCause:" + e.getCause().getMessage();
            }
        }

        JSBridge_2.sendError(msg);
        XLog.e(object);
    }

}
