/*
 * Shows one group's hidden files and sub-groups and lets the user act on a selection. initServices
 * creates GroupFileManager, HideFileManager and the FileHideAdapter, and loadData depends on all
 * three. loadData fetches the group's sub-groups and hidden files, then passes both to the adapter
 * and to showItems. A folder pick reloads with that folder's id, or -1 when null. openPreview
 * sends the adapter's group id to FilePreViewActivity under "beyondGroupId".
 */
package com.xd.applocks.files.activity;

import android.content.Intent;
import android.widget.AdapterView;

import com.xd.applocks.R;
import com.xd.applocks.data.GroupFile;
import com.xd.applocks.data.HideFile;
import com.xd.applocks.files.adapter.BaseFileAdapter;
import com.xd.applocks.files.adapter.FileHideAdapter;
import com.xd.applocks.files.video.FileItem;
import com.xd.applocks.service.GroupFileManager;
import com.xd.applocks.service.HideFileManager;

import java.util.List;

public class FileHideActivity extends BaseHideActivity implements BaseFileAdapter.SelectionListener{

    protected GroupFileManager fileGroupStore;
    protected HideFileManager fileStore;
    @Override
    protected void setupTitle(){
        super.setupTitle();
        setTitles(R.string.file_preview_title, R.string.file_preview_title_edit);
        addText.setText(R.string.file_hide_txt_add_file);
        previewTitle = R.string.file_preview;
    }
    @Override
    protected void loadData(final int groupId){
        List<GroupFile> groupData = fileGroupStore.getGroupFiles(groupId);
        List<HideFile> hideList = fileStore.getHiddenFilesByGroup(groupId);
        hideList.size();
        adapter.setData(groupData, hideList, groupId);

        showItems(groupData, hideList);
    }
    @Override
    public void onItemSelected(Object item) {
        GroupFile group = (GroupFile) item;
        // -1 is the group id used when the selected item is null.
        int groupId = -1;
        if (group != null) {
            groupId = group.getId();
        }
        loadData(groupId);
    }
    @Override
    void initServices() {
        AdapterView listView = (AdapterView) findViewById(R.id.hide_view_list);
        fileGroupStore = new GroupFileManager(this);
        fileStore = new HideFileManager(this);

        adapter = new FileHideAdapter(this, this);
        listView.setAdapter(adapter);

    }
    @Override
    public void openPreview() {
        Intent preview = new Intent(this, FilePreViewActivity.class);
        preview.putExtra("beyondGroupId", adapter.getGroupId());
        startActivity(preview);
    }

    @Override
    protected void removeSelected() {
        List<FileItem> selected = adapter.getSelectedItems();
        // For each item, restoreFile runs first and deleteFile then receives the item's old path
        // from getOldPathUrl. Both calls happen once per selected item, in that order.
        for (FileItem item : selected) {
            fileStore.restoreFile(item);
            fileStore.deleteFile(item.getOldPathUrl());
        }
    }

    @Override
    protected void addSelected() {
        List<FileItem> selected = adapter.getSelectedItems();
        // Each selected item goes to restoreFile and nothing else. An empty selection does
        // nothing.
        for (FileItem item : selected) {
            fileStore.restoreFile(item);
        }
    }
}
