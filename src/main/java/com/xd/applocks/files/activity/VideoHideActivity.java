/*
 * Shows one group's hidden videos and sub-groups and lets the user act on a selection.
 * initServices creates GroupVideoManager, VideoStore and the HideMediaAdapter, and loadData needs
 * all three. loadData fetches the group's sub-groups and hidden videos, then hands them to the
 * adapter and to showItems. A folder pick reloads with that folder's id, or -1 when null.
 * openPreview passes the adapter's group id to VideoPreViewActivity under "beyondGroupId".
 */
package com.xd.applocks.files.activity;

import android.content.Intent;
import android.widget.AdapterView;

import com.xd.applocks.R;
import com.xd.applocks.data.GroupVideo;
import com.xd.applocks.data.HideVideo;
import com.xd.applocks.files.adapter.BaseFileAdapter;
import com.xd.applocks.files.adapter.HideMediaAdapter;
import com.xd.applocks.files.video.VideoItem;
import com.xd.applocks.service.GroupVideoManager;
import com.xd.applocks.service.VideoStore;

import java.util.List;

public class VideoHideActivity extends BaseHideActivity implements BaseFileAdapter.SelectionListener{

    protected VideoStore videoStore;
    protected GroupVideoManager videoGroupStore;
    @Override
    protected void setupTitle(){
        super.setupTitle();
        setTitles(R.string.video_preview_title, R.string.video_preview_title_edit);
        addText.setText(R.string.file_hide_txt_add_video);
        previewTitle = R.string.video_preview;
    }
    @Override
    protected void loadData(final int groupId){
        List<GroupVideo> groupData = videoGroupStore.getGroupVideos(groupId);
        List<HideVideo> hideList = videoStore.getHiddenVideos(groupId);
        adapter.setData(groupData, hideList, groupId);

        showItems(groupData, hideList);
    }
    @Override
    public void onItemSelected(Object item) {
        GroupVideo group = (GroupVideo) item;
        // -1 is the group id used when no folder is given.
        int groupId = -1;
        if (group != null) {
            groupId = group.getId();
        }
        loadData(groupId);
    }
    @Override
    void initServices() {
        AdapterView listView = (AdapterView) findViewById(R.id.hide_view_list);
        videoGroupStore = new GroupVideoManager(this);
        videoStore = new VideoStore(this);

        adapter = new HideMediaAdapter(this, this);
        listView.setAdapter(adapter);

    }
    @Override
    public void openPreview() {
        Intent preview = new Intent(this, VideoPreViewActivity.class);
        preview.putExtra("beyondGroupId", adapter.getGroupId());
        startActivity(preview);
    }

    @Override
    protected void removeSelected() {
        // removeVideo is called once per selected item; an empty selection does nothing.
        List<VideoItem> selected = adapter.getSelectedItems();
        for (VideoItem item : selected) {
            videoStore.removeVideo(item);
        }
    }

    @Override
    protected void addSelected() {
        List<VideoItem> selected = adapter.getSelectedItems();
        for (VideoItem item : selected) {
            videoStore.restoreVideo(item);
        }
    }
}
