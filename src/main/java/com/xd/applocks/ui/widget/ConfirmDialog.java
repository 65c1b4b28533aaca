/*
 * A builder-style dialog: the setters only store values, and build() copies them onto the views,
 * so build() must run after the setters and before show() for them to appear. Views and click
 * routing are set up in the constructor, and any click that is not the confirm button counts as
 * cancel.
 */
package com.xd.applocks.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xd.applocks.R;

/**
 * A title, a message and a confirm / cancel pair. The setters return this; build() puts the texts
 * on the views. The cancel button is hidden when its text is empty.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface DialogClickListener {
        void onClick(ConfirmDialog dialog, View which);
    }

    public interface OnCancelListener {
        void onClick(ConfirmDialog dialog, View which);
    }

    private String titleText;
    private String message;
    private String confirmText;
    private String cancelText;
    private DialogClickListener confirmListener;
    private OnCancelListener cancelListener;

    private TextView titleView;
    private TextView messageView;
    private TextView confirmView;
    private TextView cancelView;

    public ConfirmDialog(Context context, int themeRes) {
        super(context, themeRes);
        setContentView(R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        messageView = (TextView) findViewById(R.id.tv_dialog_message);
        confirmView = (TextView) findViewById(R.id.btn_dialog_confirm);
        cancelView = (TextView) findViewById(R.id.btn_dialog_cancel);
        confirmView.setOnClickListener(this);
        // Both buttons go to onClick(View), which tells them apart by identity.
        cancelView.setOnClickListener(this);
    }

    public ConfirmDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmDialog setConfirmListener(DialogClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public ConfirmDialog setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public ConfirmDialog build() {
        titleView.setText(titleText);
        // An empty or null title hides the title view.
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        // An empty confirm text keeps the layout's own label instead of blanking it.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        cancelView.setText(cancelText);
        cancelView.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Confirm with a listener does not dismiss, leaving that to the listener; without a
        // listener the dialog just closes.
        if (v == confirmView) {
            if (confirmListener != null) {
                confirmListener.onClick(this, v);
            } else {
                dismiss();
            }
        } else {
            // Cancel always dismisses, after the optional listener has run.
            if (cancelListener != null) {
                cancelListener.onClick(this, v);
            }
            dismiss();
        }
    }
}
