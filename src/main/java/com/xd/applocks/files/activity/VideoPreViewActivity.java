/*
 * Lists videos from VideoStore in a thumbnail list so they can be hidden into the caller's group.
 * BasePreActivity's onCreate drives it: initLayout sets the layout and theme colour, setupCheckAll
 * adds the title and a select-all box, and loadList creates the store and the adapter and fills
 * the list. Pressing add sends each selected item to VideoStore.addVideo with the group id.
 */
package com.xd.applocks.files.activity;

import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.xd.applocks.R;
import com.xd.applocks.files.adapter.ThumbnailAdapter;
import com.xd.applocks.files.video.SelectableVideoModel;
import com.xd.applocks.service.VideoStore;
import com.xd.applocks.theme.ThemeManager;

import java.util.List;

/**
 * Picker listing videos from VideoStore, so that chosen ones can be hidden into a group.
 */
public class VideoPreViewActivity extends BasePreActivity {
    private VideoStore videoStore;
    private ThumbnailAdapter videoAdapter;

    @Override
    void loadList() {
        // The store is created in loadList, the last step of onCreate, and addSelected uses it
        // later.
        videoStore = new VideoStore(this);

        AdapterView listView = (AdapterView) findViewById(R.id.hide_view_list);
        // This activity is passed as the ThumbnailListener, so selection changes reach
        // onSelectionChanged and toggle the add button.
        videoAdapter = new ThumbnailAdapter(this, this, null);
        listView.setAdapter(videoAdapter);
        // The store's video list is wrapped as selectable models before being handed to the
        // adapter.
        videoAdapter.setItems(SelectableVideoModel.fromVideoModels(videoStore.getList()));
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
        setHeaderTitle(R.string.video_preview_title_add);
        CheckBox checkAll = (CheckBox) findViewById(R.id.item_file_checkbox_all);
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes the box state to the adapter, which selects or clears items to match.
                videoAdapter.selectAll(isChecked);
            }
        });
    }

    @Override
    void addSelected() {
        List<SelectableVideoModel> items = videoAdapter.getSelectedItems();
        for (SelectableVideoModel item : items) {
            // groupId came from an int extra, so casting back to int loses nothing. Each item is
            // added to that same group.
            videoStore.addVideo(item, (int) groupId);
        }
    }
}
