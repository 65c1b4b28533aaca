/*
 * A dialog holding a 24-hour TimePicker with a confirm button and an optional cancel button, set
 * up through chained setters and assembled by build(). build() must run after the setters, since
 * it copies the title and button texts into the views. Confirm formats the picked time and passes
 * it to the listener.
 */
package com.xd.applocks.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.xd.applocks.R;

import java.util.Locale;

/**
 * A 24-hour time picker. Confirm hands the time as "HH:mm" (e.g. "08:05") to the listener, which
 * dismisses the dialog; the cancel button shows only when it has a text.
 */
public class TimePickerDialog extends Dialog {

    public interface OnTimeSelectedListener {
        void onClick(TimePickerDialog dialog, String time);
    }

    private String title;
    private String confirmText;
    private String cancelText;
    private OnTimeSelectedListener listener;

    public TimePickerDialog(Context context) {
        // Uses the Custom_dialog style and the time-picker layout.
        super(context, R.style.Custom_dialog);
        setContentView(R.layout.dialog_time_picker);
    }

    public TimePickerDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TimePickerDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public TimePickerDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TimePickerDialog setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public TimePickerDialog build() {
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        final TimePicker picker = (TimePicker) findViewById(R.id.tp_dialog_time);
        picker.setIs24HourView(true);
        TextView confirmView = (TextView) findViewById(R.id.btn_dialog_confirm);
        // Null or empty confirm text keeps whatever label the layout gives the button.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero-padded, with the US locale keeping the digits ASCII: 8 hours 5 minutes
                // gives "08:05", 23 and 59 give "23:59".
                String time = String.format(Locale.US, "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
                if (listener != null) {
                    listener.onClick(TimePickerDialog.this, time);
                } else {
                    dismiss();
                }
            }
        });
        TextView cancelView = (TextView) findViewById(R.id.btn_dialog_cancel);
        cancelView.setText(cancelText);
        cancelView.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no callback reports it.
                dismiss();
            }
        });
        return this;
    }
}
