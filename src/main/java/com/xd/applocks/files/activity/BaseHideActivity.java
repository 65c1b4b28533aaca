/*
 * Base screen for hidden items of one kind in one group, which subclasses fill in. onCreate sets
 * the layout and colours the title bar, finds the shared views, lets the subclass create its
 * services, then loads with group -1; onResume reloads the adapter's current group. The adapter
 * reports select-mode changes and selection counts back through onSelectModeChanged and
 * onSelectionChanged, which swap the title, show the edit bar and enable the recover and delete
 * buttons. Those buttons open a confirm dialog. On confirm the subclass's addSelected or
 * removeSelected runs, then select mode ends and the list reloads.
 */
package com.xd.applocks.files.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xd.applocks.R;
import com.xd.applocks.files.adapter.BaseFileAdapter;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.widget.ConfirmDialog;

import java.util.List;

/**
 * Hidden items of one kind in one group. The bottom text opens the picker; a long press on an item
 * enters edit mode, where the selected items can be recovered or deleted.
 */
public abstract class BaseHideActivity extends BaseActivity {

    /**
     * Must be assigned by the subclass in initServices or loadData before onResume, which reads
     * its group id.
     */
    protected BaseFileAdapter adapter;
    protected TextView addText;
    /**
     * String resource id of the item kind, set by subclasses. It is joined after the verb in the
     * dialog title and before the tail in the message.
     */
    protected int previewTitle;

    private TextView titleText;
    private View emptyView;
    private View listView;
    private View editBar;
    private View recoverButton;
    private View deleteButton;
    /**
     * Resource ids set by setTitles. They stay 0 until then, and setText(0) fails, so setTitles
     * must be called before select mode can change.
     */
    private int normalTitle;
    private int editTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitle();
        initServices();
        // The first load uses group id -1; what that selects is decided by the subclass's
        // loadData.
        loadData(-1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a fresh start loads twice. Later it
        // refreshes the list when the screen returns to the front.
        loadData(adapter.getGroupId());
    }

    protected void setupTitle() {
        setContentView(R.layout.activity_file_hide);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        titleBar.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());
        // Called only after setContentView, because findViewById in setupContent needs the
        // inflated layout.
        setupContent();
    }

    protected void setupContent() {
        titleText = (TextView) findViewById(R.id.file_hide_txt_title);
        addText = (TextView) findViewById(R.id.file_bottom_txt_add);
        emptyView = findViewById(R.id.file_hide_layout_empty);
        listView = findViewById(R.id.hide_view_list);
        editBar = findViewById(R.id.file_bottom_layout_edit);
        recoverButton = findViewById(R.id.pic_hide_img_recovery);
        deleteButton = findViewById(R.id.pic_hide_img_del);
    }

    protected void setTitles(int normalRes, int editRes) {
        normalTitle = normalRes;
        editTitle = editRes;
        // Only the normal title is shown here; the edit title waits for select mode.
        titleText.setText(normalRes);
    }

    protected void showItems(List<?> groups, List<?> hidden) {
        // The empty view shows only when both lists are empty. For example, 0 groups and 2 hidden
        // items still show the list.
        boolean empty = groups.isEmpty() && hidden.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Called by the adapter when it enters or leaves select mode.
     */
    public void onSelectModeChanged(boolean selectMode) {
        titleText.setText(selectMode ? editTitle : normalTitle);
        editBar.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        addText.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        // Entering or leaving select mode resets the count to 0, so recover and delete start
        // disabled.
        onSelectionChanged(0);
    }

    /**
     * Called by the adapter when an item is selected or cleared in select mode.
     */
    public void onSelectionChanged(int count) {
        // Both actions need at least one selected item. With count 0 they are disabled.
        recoverButton.setEnabled(count > 0);
        deleteButton.setEnabled(count > 0);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                leave();
                break;
            case R.id.file_bottom_txt_add:
                openPreview();
                break;
            case R.id.pic_hide_img_recovery:
                showConfirm(R.string.file_dialog_recovery, R.string.file_dialog_recovery_missage, true);
                break;
            case R.id.pic_hide_img_del:
                showConfirm(R.string.file_dialog_del, R.string.file_dialog_del_missage, false);
                break;
            default:
                break;
        }
    }

    private void showConfirm(int verb, int tail, final boolean recover) {
        ConfirmDialog dialog = new ConfirmDialog(this, R.style.Custom_dialog);
        // Title is verb then kind and message is kind then tail, each built from two string
        // resources.
        dialog.setTitleText(getString(verb) + getString(previewTitle))
                .setMessage(getString(previewTitle) + getString(tail))
                .setConfirmText(getString(R.string.lock_ok))
                .setCancelText(getString(R.string.lock_cancel))
                .setConfirmListener(new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        if (recover) {
                            addSelected();
                        } else {
                            removeSelected();
                        }
                        // The subclass action runs while the adapter is still in select mode. Only
                        // then does select mode end, and the list reloads with the same group.
                        dialog.dismiss();
                        adapter.exitSelectMode();
                        loadData(adapter.getGroupId());
                    }
                }).build();
        dialog.show();
    }

    private void leave() {
        // Back first leaves select mode; only a back press outside select mode finishes the
        // screen.
        if (adapter.isSelectMode()) {
            adapter.exitSelectMode();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            // Returning true consumes the key, so the default back handling does not also finish
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void initServices();

    protected abstract void loadData(int groupId);

    public abstract void openPreview();

    /**
     * Recovers the selected items to where they came from.
     */
    protected abstract void addSelected();

    /**
     * Deletes the selected items for good.
     */
    protected abstract void removeSelected();
}
