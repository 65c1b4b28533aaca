/*
 * Shows a group's hidden pictures in a grid whose column width is measured before the adapter is
 * built. setupTitle sets the content view, tints the title bar, calls setupContent and computes
 * columnWidth. initServices then creates the two stores and passes that width to PicHideAdapter.
 * loadData fetches the group's sub-groups and hidden images for the adapter and showItems. A
 * folder pick reloads with the folder's id, or -1 when null, and openPreview sends the current
 * group id to PicPreViewActivity. removeSelected calls deleteImage and addSelected calls
 * restoreImage for each selected item.
 */
package com.xd.applocks.files.activity;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.xd.applocks.R;
import com.xd.applocks.data.GroupImage;
import com.xd.applocks.data.HideImage;
import com.xd.applocks.files.adapter.BaseFileAdapter;
import com.xd.applocks.files.adapter.PicHideAdapter;
import com.xd.applocks.files.video.PhotoItem;
import com.xd.applocks.files.widget.BGridView;
import com.xd.applocks.service.GroupImageManager;
import com.xd.applocks.service.PicStore;
import com.xd.applocks.theme.ThemeManager;

import java.util.List;

public class PicHideActivity extends BaseHideActivity implements BaseFileAdapter.SelectionListener{

    protected PicStore picStore;
    protected GroupImageManager picGroupStore;
    private int columnWidth;
    private void calcColumnWidth() {
        AdapterView view = (AdapterView)findViewById(R.id.hide_view_list);
        // The result of computeColumnWidth is stored in columnWidth and later passed to the
        // adapter.
        columnWidth = ((BGridView)view).computeColumnWidth(getWindowManager(), 4, 4);
    }

    @Override
    protected void setupTitle(){
        // super.setupTitle is not called. The layout, title bar colour and setupContent are done
        // here instead, in that order.
        setContentView(R.layout.activity_file_hide_group);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        titleBar.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());
        setupContent();
        setTitles(R.string.pic_preview_title, R.string.pic_preview_title_edit);
        // initServices reads columnWidth when it builds the adapter, so the value must be computed
        // before then. An unset int field is 0.
        calcColumnWidth();
        addText.setText(R.string.file_hide_txt_add_pic);
        previewTitle = R.string.pic_preview;
    }
    @Override
    protected void loadData(final int groupId){
        List<GroupImage> groupData = picGroupStore.getGroupImages(groupId);
        List<HideImage> hideList = picStore.getHiddenImages(groupId);
        adapter.setData(groupData, hideList, groupId);

        showItems(groupData, hideList);
    }
    @Override
    public void onItemSelected(Object item) {
        GroupImage group = (GroupImage) item;
        // -1 is the group id used for a null selection.
        int groupId = -1;
        if (group != null) {
            groupId = group.getId();
        }
        loadData(groupId);
    }
    @Override
    void initServices() {
        AdapterView listView = (AdapterView) findViewById(R.id.hide_view_list);
        picGroupStore = new GroupImageManager(this);
        picStore = new PicStore(this);

        adapter = new PicHideAdapter(this, this, columnWidth);
        listView.setAdapter(adapter);

    }
    @Override
    public void openPreview() {
        Intent preview = new Intent(this, PicPreViewActivity.class); 
        preview.putExtra("beyondGroupId", adapter.getGroupId());       
        startActivity(preview);
    }

    @Override
    protected void removeSelected() {
        // An empty selection makes no deleteImage calls.
        List<PhotoItem> selected = adapter.getSelectedItems();
        for (PhotoItem item : selected) {
            picStore.deleteImage(item);
        }
    }

    @Override
    protected void addSelected() {
        List<PhotoItem> selected = adapter.getSelectedItems();
        for (PhotoItem item : selected) {
            picStore.restoreImage(item);
        }
    }
}
