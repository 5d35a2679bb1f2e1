/*
 * For each path, reads the whole file, Base64-encodes it and sends it with its file name as one
 * request to the given url and action. Each path makes one call on the UploadCallback, with the
 * uploaded address or a failure message, so n paths give n calls as their replies come in.
 */
package app.sdk;

import android.util.Base64;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Uploads images to the server, one request each; each uploaded file's address goes to onSuccess. */
public class ImageUploader {
    public interface UploadCallback {
        void onSuccess(String url);

        void onFailure(String message);
    }

    public static UploadTask upload(String url, String action, UploadCallback callback) {
        return new UploadTask(url, action, callback);
    }

    public static class UploadTask {
        private final String url;
        private final String action;
        private final UploadCallback callback;

        UploadTask(String url, String action, UploadCallback callback) {
            this.url = url;
            this.action = action;
            this.callback = callback;
        }

        public void execute(String... paths) {
            for (String path : paths) {
                Map<String, Object> params = new HashMap<>();
                File file = new File(path);
                // The file is sized first and read whole into memory; readFully throws if the file
                // holds fewer bytes than that.
                byte[] bytes = new byte[(int) file.length()];
                try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                    in.readFully(bytes);
                    params.put("fileName", file.getName());
                    // NO_WRAP keeps the encoded data on one line, with no newlines.
                    params.put("data", Base64.encodeToString(bytes, Base64.NO_WRAP));
                } catch (IOException e) {
                    callback.onFailure("can't read " + path + ": " + e.getMessage());
                    // A read failure is reported once and this path is skipped; the remaining
                    // paths still upload.
                    continue;
                }
                ApiClient.send(url, action, params, new ApiClient.Reply() {
                    @Override
                    public void onReply(JSONObject data) {
                        // optString gives an empty string when the reply has no url.
                        callback.onSuccess(data.optString("url"));
                    }

                    @Override
                    public void onRefused(int code, String message) {
                        callback.onFailure(message);
                    }
                });
            }
        }
    }
}
