/*
 * Browses folders under the external storage path and lets the user hide chosen files into a
 * group. loadList creates HideFileManager and FilePreAdapter, then opens defaultPath. A folder
 * pick through onItemSelected, or a step up, calls loadPath, which wraps the string in a File and
 * hands it to loadFolder to list and display. currentDir records the folder on screen, and
 * navigateUp uses it to climb one level at a time until defaultPath is reached; after that the
 * activity finishes. The back key goes through navigateUp, and addSelected calls hideFile for each
 * checked entry.
 */
package com.xd.applocks.files.activity;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.xd.applocks.R;
import com.xd.applocks.files.adapter.FilePreAdapter;
import com.xd.applocks.files.video.FileEntry;
import com.xd.applocks.model.FileModel;
import com.xd.applocks.service.HideFileManager;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePreViewActivity extends BasePreActivity implements FilePreAdapter.FolderSelectListener {
    /**
     * This is the browsing root, read once when the class is initialised. navigateUp stops
     * climbing once currentDir's path equals this string.
     */
    private static String defaultPath = FileUtil.getExternalStoragePath();
    private HideFileManager fileStore;
    private FilePreAdapter adapter;

    private File currentDir;

    @Override
    void loadList() {
        fileStore = new HideFileManager(this);

        AdapterView listView = (AdapterView) findViewById(R.id.hide_view_list);

        adapter = new FilePreAdapter(this, this, null);
        listView.setAdapter(adapter);
        loadDefaultPath();
    }
    @Override
    public void onItemSelected(FileModel folder) {
        // A null folder sends the browser back to the root path.
        String path = defaultPath;
        if (folder != null) {
            path = folder.getPath();
        }
        loadPath(path);
    }
    public void loadFolder(File root) {
        // currentDir is set before listing. An empty or null listing empties the adapter.
        currentDir = root;
        List<FileModel> files =  fileStore.listFiles(root.getPath());
        List<FileEntry> items = new ArrayList<FileEntry>();

        if (files != null && files.size() > 0) {
            items = FileEntry.fromFileModels(files);
        }
        adapter.setItems(items);
    }
    public void loadPath(String url) {
        Log.i("FilePreViewActivity", "url: "+url);
        File root = new File(url);
        loadFolder(root);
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
        setHeaderTitle(R.string.file_preview_title_add);
        CheckBox checkAll = (CheckBox) findViewById(R.id.item_file_checkbox_all);
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.selectAll(isChecked);
            }
        });
    }
    @Override
    void addSelected() {

        List<FileEntry> files = adapter.getSelectedItems();
        for (FileEntry file : files) {
            fileStore.hideFile(file, (int) groupId);
        }
    }
    @Override
    protected boolean navigateUp() {
        // Example: with currentDir at defaultPath/Music, the parent is loaded and true is
        // returned. With currentDir at defaultPath itself, or still null, finish is called and
        // false is returned.
        if (currentDir != null) {
            String path = currentDir.getPath();
            if (!path.equals(defaultPath)) {
                loadPath(currentDir.getParent());
                return true;
            }
        }
        finish();
        return false;
    }

    public void loadDefaultPath() {
        loadPath(defaultPath);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted. When navigateUp returns false, finish has already been
        // called and the key falls through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (navigateUp()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
