/*
 * Opens the system's content picker for images and registers a one-shot result handler on the
 * activity's result registry. When the result comes back, the handler unregisters itself and
 * collects the chosen URIs. It keeps at most max of them, copies each into the cache directory and
 * gives the callback the paths that copied. The activity must be a ComponentActivity, or the cast
 * fails.
 */
package app.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The system's image picker; the picked images come back as file paths in the cache. */
public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void pick(final Activity activity, final ImagePickCallbacks.Callback callback, final int max) {
        // Multiple selection is asked for only when max is above 1; any extra images that come
        // back are trimmed by the handler.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        // A one-element array lets the lambda reach the launcher, which exists only once register
        // returns.
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // Each key ends in nanoTime, so every pick registers under its own key.
        ActivityResultLauncher<Intent> pick = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "quatetia_pick_" + System.nanoTime(), new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> {
                    // Unregistering first frees the key whatever the result turns out to be.
                    launcher[0].unregister();
                    Intent data = result.getData();
                    // A result that is not OK, or carries no data, counts as a cancel.
                    if (result.getResultCode() != Activity.RESULT_OK || data == null) {
                        callback.onCancel();
                        return;
                    }
                    List<Uri> uris = new ArrayList<>();
                    ClipData clip = data.getClipData();
                    // Multi-select results come in ClipData; a single pick's getData is used only
                    // when there is no ClipData.
                    for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                    if (clip == null && data.getData() != null) {
                        uris.add(data.getData());
                    }
                    List<String> paths = new ArrayList<>();
                    // subList trims to max; with 5 URIs and max 3, only the first three are
                    // copied.
                    for (Uri uri : uris.subList(0, Math.min(max, uris.size()))) {
                        String path = copyToCache(activity, uri);
                        // Images that fail to copy are dropped, so the array can be shorter than
                        // the selection, even empty.
                        if (path != null) {
                            paths.add(path);
                        }
                    }
                    callback.onPicked(paths.toArray(new String[0]));
                });
        launcher[0] = pick;
        pick.launch(intent);
    }

    private static String copyToCache(Activity activity, Uri uri) {
        // Only the file-name part of the last path segment is kept, so separators in it do not
        // reach the cache path.
        String name = uri.getLastPathSegment() == null ? "image" : new File(uri.getLastPathSegment()).getName();
        // The nanoTime prefix keeps two picked images with the same name from writing to one file.
        File file = new File(activity.getCacheDir(), System.nanoTime() + "-" + name);
        // openInputStream can return null, which is why the catch below also takes
        // NullPointerException.
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Stops when read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException | NullPointerException e) {
            LogUtil.log("can't read picked image " + uri + ": " + e.getMessage());
            return null;
        }
    }
}
