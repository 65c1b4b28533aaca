/*
 * Collects typed feedback and hands it to an email app through an ACTION_SENDTO mailto intent.
 * onCreate registers this activity as the click listener for both the back button and the send
 * item, and onClick switches on the view id. Send checks that the text is not empty, confirms that
 * some app can take the intent, launches it and closes the screen, and shows a hint toast when
 * there is nothing to send.
 */
package com.xd.applocks.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xd.applocks.R;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.widget.actionview.ActionView;
import com.xd.applocks.utils.ToastUtils;

public class FeedbackActivity extends BaseActivity {
    private static final String TAG = "FeedbackActivity";

    private ActionView backButton;
    private TextView sendButton;
    private EditText feedbackInput;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_right_item:
                // Only an exactly empty string is rejected here, so text made only of spaces still
                // gets sent.
                if(feedbackInput.getText()!=null&&!feedbackInput.getText().toString().equals("")){
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:support@mail.example"));
                    // The typed text goes in as the message body and the recipient comes from the
                    // URI, so no other mail fields are filled in.
                    intent.putExtra(Intent.EXTRA_TEXT, feedbackInput.getText().toString());
                    // resolveActivity returns null when no installed app handles the mailto URI,
                    // and the user gets a toast instead of a failed startActivity call.
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        ToastUtils.showToast(getString(R.string.no_app_to_send_mail));
                    } else {
                        try {
                            startActivity(intent);
                            // The screen closes only after the launch call returns, so a launch
                            // that throws leaves the typed text in place.
                            finish();
                        } catch (Exception e) {
                        }
                    }
                }else{
                    Toast.makeText(this,getString(R.string.feedback_tips),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((RelativeLayout)findViewById(R.id.rl_title)).setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());
        backButton = (ActionView) findViewById(R.id.btn_back);
        sendButton = (TextView) findViewById(R.id.tv_right_item);
        feedbackInput = (EditText) findViewById(R.id.feedback_input_text);
        // Both buttons share this activity as their listener, so any new button wired here needs
        // its own case in onClick.
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
}
