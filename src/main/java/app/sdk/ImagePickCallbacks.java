/*
 * Holds the callback through which ImagePicker reports a cancel or the picked file paths.
 */
package app.sdk;

public class ImagePickCallbacks {
    public interface Callback {
        void onCancel();

        void onPicked(String... paths);
    }
}
