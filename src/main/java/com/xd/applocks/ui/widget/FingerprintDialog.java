/*
 * Runs the fingerprint scan from FingerprintHelper inside a dialog. init() must be called before
 * showing, since it sets the layout, the views and the dismiss hook; startListening and
 * stopListening begin and cancel the scan, and every dismissal cancels it. A successful scan
 * enables fingerprint lock in the application and closes the dialog, while errors, failures and
 * help hints switch to the error image and show the text. When shown with finishOnClose,
 * dismissing also finishes the owning activity.
 */
package com.xd.applocks.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.service.FingerprintHelper;
import com.xd.applocks.utils.ToastUtils;

/**
 * Offers fingerprint unlock from the main screen: a scan that succeeds turns it on.
 */
public class FingerprintDialog extends Dialog implements FingerprintHelper.FingerprintListener {
    private ImageView fingerImage;
    private TextView resultText;
    /**
     * Set by showDialog and read by the dismiss listener.
     */
    private boolean finishOnClose;

    public FingerprintDialog(Context context, int themeResId) {
        super(context, themeResId);
        // getContext() is a theme wrapper, so the owner is taken from the context passed in.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * Must run before showDialog and before any scan callback, since showMessage uses the views
     * set here.
     */
    public void init() {
        setContentView(R.layout.dialog_fingerprint);
        fingerImage = (ImageView) findViewById(R.id.iv_finger);
        resultText = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancels the scan on every close: success, the cancel button or a back press.
                stopListening();
                // Offered on the way out, so closing it goes on with the exit.
                if (finishOnClose && getOwnerActivity() != null) {
                    getOwnerActivity().finish();
                }
            }
        });
    }

    public void startListening() {
        FingerprintHelper.startAuthenticate(this);
    }

    public void stopListening() {
        FingerprintHelper.cancelAuthenticate();
    }

    public void showDialog(boolean finishOnClose) {
        this.finishOnClose = finishOnClose;
        show();
    }

    private void showMessage(CharSequence message) {
        fingerImage.setImageResource(R.drawable.ic_input_finger_err);
        resultText.setText(message);
        resultText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // A cancel error can follow cancelAuthenticate, for example on dismiss, so it is not
        // shown; other errors end the scan, so listening stops after the message.
        if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            showMessage(errString);
            stopListening();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger that does not match; the scan keeps running for another try.
        showMessage(getContext().getString(R.string.authentication_failed));
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showMessage(helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        // Enabling happens before dismiss, so with finishOnClose the activity finishes with the
        // setting already on.
        AppLockApplication.getInstance().setFingerprintLockEnabled(true);
        ToastUtils.showToast(R.string.validation_success);
        dismiss();
    }
}
