/*
 * Shows the hidden audio entries of one group and lets the user act on a selection. initServices
 * creates the two stores and the AudioHideAdapter, so it has to run before loadData. loadData
 * fetches the group's sub-groups and hidden audios and passes both to the adapter and to
 * showItems. Picking a folder reloads with that folder's id, and openPreview sends the adapter's
 * current group id to AudioPreViewActivity under the key "beyondGroupId". removeSelected and
 * addSelected walk the adapter's selected items, calling removeAudio or restoreAudio on each.
 */
package com.xd.applocks.files.activity;

import android.content.Intent;
import android.widget.AdapterView;

import com.xd.applocks.R;
import com.xd.applocks.data.GroupAudio;
import com.xd.applocks.data.HideAudio;
import com.xd.applocks.files.adapter.AudioHideAdapter;
import com.xd.applocks.files.adapter.BaseFileAdapter;
import com.xd.applocks.files.video.AudioItem;
import com.xd.applocks.service.AudioStore;
import com.xd.applocks.service.GroupAudioManager;

import java.util.List;

public class AudioHideActivity extends BaseHideActivity implements BaseFileAdapter.SelectionListener{

    protected AudioStore audioStore;
    protected GroupAudioManager audioGroupStore;
    @Override
    protected void setupTitle(){
        super.setupTitle();
        setTitles(R.string.audio_preview_title, R.string.audio_preview_title_edit);
        addText.setText(R.string.file_hide_txt_add_audio);
        previewTitle = R.string.audio_preview;
    }
    @Override
    protected void loadData(final int groupId){
        List<GroupAudio> groupData = audioGroupStore.getGroupAudios(groupId);
        List<HideAudio> hideList = audioStore.getHiddenAudios(groupId);
        adapter.setData(groupData, hideList, groupId);

        showItems(groupData, hideList);
    }
    @Override
    public void onItemSelected(Object item) {
        GroupAudio group = (GroupAudio) item;
        // -1 stands for "no group": a null selection reloads with groupId -1.
        int groupId = -1;
        if (group != null) {
            groupId = group.getId();
        }
        loadData(groupId);
    }
    @Override
    void initServices() {
        AdapterView listView = (AdapterView) findViewById(R.id.hide_view_list);
        audioStore = new AudioStore(this);
        audioGroupStore = new GroupAudioManager(this);

        adapter = new AudioHideAdapter(this, this);
        listView.setAdapter(adapter);

    }

    @Override
    public void openPreview() {
        Intent preview = new Intent(this, AudioPreViewActivity.class); 
        preview.putExtra("beyondGroupId", adapter.getGroupId());       
        startActivity(preview);
    }

    @Override
    protected void removeSelected() {
        // An empty selection leaves the loop with nothing to do.
        List<AudioItem> selected = adapter.getSelectedItems();
        for (AudioItem item : selected) {
            audioStore.removeAudio(item);
        }
    }

    @Override
    protected void addSelected() {
        List<AudioItem> selected = adapter.getSelectedItems();
        for (AudioItem item : selected) {
            audioStore.restoreAudio(item);
        }
    }
}
