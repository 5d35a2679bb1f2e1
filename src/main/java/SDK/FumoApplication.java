/*
 * Initialises the Quatetia SDK with the game ID in onCreate, after the base Application setup,
 * once the application object is created.
 */
package SDK;

import android.app.Application;
import android.content.Context;

import com.quatetia.sdk.QuatetiaSDK;

public class FumoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        QuatetiaSDK.init(this, "YOUR_QUATETIA_GAME_ID");
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
