package Activity;

import DiaLog.FullScreenImageDialog;

import JSBridge.JSBridge_2;

import SDK.FumoSDKManager;

import Util.FumoLogger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The game's activity. The game's own view belongs to the engine; this sets up the SDK, shows the
 * splash image until JS calls hideSplash, and hands lifecycle and activity results on.
 */
public class FumoMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FumoLogger.init(this);
        JSBridge_2.mMainActivity = this;
        FumoSDKManager.GetInstance().onCreate(this, this);

        JSBridge_2.dialog = new FullScreenImageDialog(this);
        JSBridge_2.dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JSBridge_2.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JSBridge_2.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FumoSDKManager.GetInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Puts the game full screen: the status and navigation bars hidden.
     */
    public void updateUI() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
