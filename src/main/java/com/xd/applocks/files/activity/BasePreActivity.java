/*
 * Base picker screen. onCreate reads the target group from the intent, then calls initLayout,
 * setupCheckAll and loadList in that order. initLayout must set the content view before
 * setupCheckAll looks up the add button. The adapter reports selection counts to
 * onSelectionChanged, which enables the add button. Pressing add calls the subclass's addSelected
 * and closes the screen.
 */
package com.xd.applocks.files.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xd.applocks.R;
import com.xd.applocks.files.adapter.BaseThumbnailAdapter;
import com.xd.applocks.ui.BaseActivity;

/**
 * Picker of device items to hide into the caller's group ("beyondGroupId"). The add button is
 * enabled while something is selected.
 */
public abstract class BasePreActivity extends BaseActivity implements BaseThumbnailAdapter.ThumbnailListener {

    /**
     * Read as an int extra and widened to long; subclasses cast it back to int.
     */
    long groupId;
    private TextView addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no "beyondGroupId" extra the group is -1.
        groupId = getIntent().getIntExtra("beyondGroupId", -1);
        initLayout();
        setupCheckAll();
        loadList();
    }

    abstract void initLayout();

    abstract void loadList();

    abstract void addSelected();

    protected void setupCheckAll() {
        addButton = (TextView) findViewById(R.id.file_bottom_txt_add);
        // Starts disabled; only a selection count above 0 enables it.
        addButton.setEnabled(false);
    }

    protected void setHeaderTitle(int res) {
        ((TextView) findViewById(R.id.file_hide_txt_title)).setText(res);
    }

    protected boolean navigateUp() {
        finish();
        // The return value is ignored by onClickEvent; the screen closes either way.
        return false;
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        addButton.setEnabled(selectedCount > 0);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                navigateUp();
                break;
            case R.id.file_bottom_txt_add:
                addSelected();
                // The screen closes after addSelected returns.
                finish();
                break;
            default:
                break;
        }
    }
}
