/*
 * Shows a splash layout found by name at runtime, then after a fixed delay opens FumoMainActivity
 * and finishes itself. The delayed task is posted in onCreate and removed in onDestroy.
 */
package Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class FumoSplashActivity extends AppCompatActivity {
    private static final int SPLASH_DURATION = 2000; // 设置启动页显示时间为 2000 毫秒（2 秒）。
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * posted Runnable runs on that thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when this package has no layout of that name, and setContentView
        // then cannot load it.
        int layoutId = getResources().getIdentifier("activity_splash", "layout", getPackageName());
        setContentView(layoutId); // 设置启动页的布局文件为 activity_splash.xml。

        // 使用 Handler 延迟一段时间后启动主界面
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 在延迟时间过后启动主界面
                Intent intent = new Intent(FumoSplashActivity.this, FumoMainActivity.class);
                // This runs after 2000 ms, unless the splash screen was closed before then.
                startActivity(intent);
                finish(); // 在启动主界面后关闭启动页，避免返回到启动页
            }
        }, SPLASH_DURATION);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this Handler, including the
        // delayed start of the main screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
