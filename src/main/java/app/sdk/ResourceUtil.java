/*
 * Finds resource ids by name and type in the app's own package, through getIdentifier.
 */
package app.sdk;

import android.content.Context;

/** Resource ids looked up by name; 0 when there is no such resource. */
public class ResourceUtil {
    private static int getId(Context context, String name, String type) {
        // The type picks the resource kind, so getStringId("name") searches only string resources;
        // a name not found gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }
}
