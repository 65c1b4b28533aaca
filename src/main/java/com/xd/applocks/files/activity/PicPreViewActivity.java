/*
 * Grid of pictures from PicStore.getList that the user can check and add to the current group.
 * initLayout sets the layout, tints the title bar and measures columnWidth. loadList then builds
 * PicPreAdapter with that width and fills it. The check-all box calls selectAll, and addSelected
 * calls addImage for each checked entry.
 */
package com.xd.applocks.files.activity;

import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.xd.applocks.R;
import com.xd.applocks.files.adapter.PicPreAdapter;
import com.xd.applocks.files.video.PicEntry;
import com.xd.applocks.files.widget.BGridView;
import com.xd.applocks.service.PicStore;
import com.xd.applocks.theme.ThemeManager;

import java.util.List;

public class PicPreViewActivity extends BasePreActivity {

    private PicStore picStore;
    private PicPreAdapter picAdapter;
    private RelativeLayout titleBar;
    private int columnWidth;

    private void calcColumnWidth() {
        AdapterView view = (AdapterView)findViewById(R.id.hide_view_list);
        // computeColumnWidth's result is what the adapter receives as columnWidth.
        columnWidth = ((BGridView)view).computeColumnWidth(getWindowManager(), 4, 4);
    }

    @Override
    void loadList() {
        picStore = new PicStore(this);

        AdapterView listView = (AdapterView) findViewById(R.id.hide_view_list);
        // columnWidth is read here, so initLayout must already have computed it. Otherwise the
        // adapter gets 0.
        picAdapter = new PicPreAdapter(this, this, null, columnWidth);
        listView.setAdapter(picAdapter);
        picAdapter.setItems(PicEntry.fromImageModels(picStore.getList()));

    }

    @Override
    void initLayout() {
        setContentView(R.layout.activity_file_preview_group);
        // The title bar is kept in a field and tinted with the current theme's base colour.
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        titleBar.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());
        calcColumnWidth();
    }
    @Override
    protected void setupCheckAll() {
        super.setupCheckAll();
        setHeaderTitle(R.string.pic_preview_title_add);
        CheckBox checkAll = (CheckBox) findViewById(R.id.item_file_checkbox_all);
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                picAdapter.selectAll(isChecked);
            }
        });
    }
    @Override
    void addSelected() {

        List<PicEntry> items = picAdapter.getSelectedItems();
        for (PicEntry item : items) {
            // groupId is narrowed with an int cast for addImage.
            picStore.addImage(item, (int) groupId);
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, and the adapter is released after it.
        super.onDestroy();
        picAdapter.release();
    }
}
