/*
 * Lists the audio entries from AudioStore.getList so the user can check some and add them to a
 * group. loadList creates the store and the AudioPreAdapter, binds the adapter to the list view
 * and fills it. addSelected needs both audioStore and audioAdapter, so it relies on loadList
 * having run first. The check-all box calls selectAll on the same adapter, and addSelected calls
 * addAudio for each checked item.
 */
package com.xd.applocks.files.activity;

import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.xd.applocks.R;
import com.xd.applocks.files.adapter.AudioPreAdapter;
import com.xd.applocks.files.video.AudioPreItem;
import com.xd.applocks.service.AudioStore;
import com.xd.applocks.theme.ThemeManager;

import java.util.List;

public class AudioPreViewActivity extends BasePreActivity {
    private AudioStore audioStore;
    private AudioPreAdapter audioAdapter;

    @Override
    void loadList() {
        audioStore = new AudioStore(this);

        AdapterView listView = (AdapterView) findViewById(R.id.hide_view_list);
        // The third argument is null. Items reach the adapter only through the setItems call
        // below.
        audioAdapter = new AudioPreAdapter(this, this, null);
        listView.setAdapter(audioAdapter);
        audioAdapter.setItems(AudioPreItem.fromAudioModels(audioStore.getList()));

    }

    @Override
    void initLayout() {
        setContentView(R.layout.activity_file_preview);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        titleBar.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());
    }
    @Override
    protected void setupCheckAll() {
        super.setupCheckAll();
        setHeaderTitle(R.string.audio_preview_title_add);
        CheckBox checkAll = (CheckBox) findViewById(R.id.item_file_checkbox_all);
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                audioAdapter.selectAll(isChecked);
            }
        });
    }
    @Override
    void addSelected() {

        List<AudioPreItem> selectItems = audioAdapter.getSelectedItems();
        for (AudioPreItem item : selectItems) {
            // groupId is narrowed with an int cast before it is handed to addAudio.
            audioStore.addAudio(item, (int) groupId);
        }
    }
}
