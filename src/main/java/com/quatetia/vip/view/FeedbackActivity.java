/*
 * Builds a form in code, a four-line text field above a send button, and sends the trimmed text
 * through ApiClient as the content of a feedback request. The screen finishes only when the server
 * replies. A refusal shows the server's message and leaves the text in place, so the user can send
 * it again.
 */
package com.quatetia.vip.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.Collections;

import app.sdk.ApiClient;
import app.sdk.DisplayUtil;

/** A text field and a send button: the text goes to the server as feedback, then the screen closes. */
public class FeedbackActivity extends Activity {
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels for this device's density, used on all four sides.
        int padding = DisplayUtil.dpToPx(this, 16);
        layout.setPadding(padding, padding, padding, padding);
        input = new EditText(this);
        input.setHint("Your feedback");
        input.setMinLines(4);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> send());
        layout.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private void send() {
        // Trimmed, so text made only of spaces counts as empty and is stopped here before any
        // request is made.
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "Please write your feedback first", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiClient.send("feedback", Collections.singletonMap("content", content), new ApiClient.Reply() {
            @Override
            public void onReply(JSONObject data) {
                // The reply's data is not read; any reply closes the screen.
                finish();
            }

            @Override
            public void onRefused(int code, String message) {
                // The refusal code is ignored: only the message is shown, and the screen stays
                // open.
                Toast.makeText(FeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
