/*
 * A dialog with a title, a list of strings and an optional cancel button, set up through chained
 * setters and wired by build(). The setters only store values, and build() copies title, cancel
 * text and items into the views loaded in the constructor, so build() must come after them. Item
 * and cancel taps go to the stored listeners, which are read when the tap happens.
 */
package com.xd.applocks.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xd.applocks.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A title, a list to pick one item from, and a cancel button. Picking an item calls the listener,
 * which dismisses the dialog.
 */
public class SingleChoiceDialog extends Dialog {

    public interface OnCancelListener {
        void onClick(SingleChoiceDialog dialog, View v);
    }

    public interface OnItemSelectedListener {
        void onClick(SingleChoiceDialog dialog, String item);
    }

    private String title;
    private String cancelText;
    /**
     * Starts empty so build() works without setItems; the adapter and the click handler both use
     * this list.
     */
    private List<String> items = new ArrayList<>();
    private OnCancelListener cancelListener;
    private OnItemSelectedListener itemSelectedListener;

    public SingleChoiceDialog(Context context, int themeRes) {
        super(context, themeRes);
        setContentView(R.layout.dialog_single_choice);
    }

    public SingleChoiceDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SingleChoiceDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public SingleChoiceDialog setItems(List<String> items) {
        this.items = items;
        return this;
    }

    public SingleChoiceDialog setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public SingleChoiceDialog setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
        return this;
    }

    public SingleChoiceDialog build() {
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ListView listView = (ListView) findViewById(R.id.lv_dialog_items);
        // Each row uses the item layout and shows its string in that layout's text view.
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_dialog_choice, R.id.tv_dialog_item, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without an item listener a tap does nothing and the dialog stays open.
                if (itemSelectedListener != null) {
                    itemSelectedListener.onClick(SingleChoiceDialog.this, items.get(position));
                }
            }
        });
        TextView cancelView = (TextView) findViewById(R.id.btn_dialog_cancel);
        cancelView.setText(cancelText);
        // Null or empty cancel text hides the button entirely.
        cancelView.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(SingleChoiceDialog.this, v);
                } else {
                    dismiss();
                }
            }
        });
        return this;
    }
}
