/*
 * Hides a real file on Robolectric's external storage with HideFileManager, checks the SQLite
 * record it leaves and then restores the file. A second test shows that a path with no file is
 * refused. Storage is marked mounted before each test so getExternalStorageDirectory can be used.
 */
package com.xd.applocks.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.xd.applocks.model.FileModel;
import com.xd.applocks.service.HideFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** A hidden file's record through HideFileManager and real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class HiddenFileTest {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void hiddenFileRecordHoldsBothPathsAndItsGroup() throws Exception {
        // The file is written for real, because hiding moves it and the original path must stop
        // existing.
        File original = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        original.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(original);
        out.write("secret".getBytes("UTF-8"));
        out.close();
        FileModel model = new FileModel();
        model.setName(original.getName());
        model.setPath(original.getPath());

        HideFileManager manager = new HideFileManager(RuntimeEnvironment.getApplication());
        // The file is hidden into group 3, and the original path no longer exists afterwards.
        assertTrue(manager.hideFile(model, 3));
        assertFalse(original.exists());
        // Group -1 returns nothing, so records are returned only for their own group id.
        assertTrue(manager.getHiddenFilesByGroup(-1).isEmpty());

        // A second manager reads the record, so it must come from the database rather than from
        // the first manager's memory.
        List<HideFile> hidden = new HideFileManager(RuntimeEnvironment.getApplication()).getHiddenFilesByGroup(3);
        assertEquals(1, hidden.size());
        HideFile record = hidden.get(0);
        assertEquals(original.getPath(), record.getOldPathUrl());
        assertEquals(Integer.valueOf(3), record.getBeyondGroupId());
        assertEquals("notes.txt", record.getName());
        // The record keeps the old path, the group, the name, and a new path that points at an
        // existing file.
        assertTrue(new File(record.getNewPathUrl()).isFile());

        // Restoring puts the file back at its old path and removes the record, leaving a count of
        // 0.
        assertTrue(manager.restoreFile(record));
        assertTrue(original.isFile());
        assertEquals(0, manager.getHiddenFileCount());
    }

    @Test
    public void missingFileIsNotHidden() {
        FileModel model = new FileModel();
        model.setName("gone.txt");
        model.setPath(new File(Environment.getExternalStorageDirectory(), "gone.txt").getPath());
        HideFileManager manager = new HideFileManager(RuntimeEnvironment.getApplication());
        // A path with no file returns false and leaves no record.
        assertFalse(manager.hideFile(model, 3));
        assertEquals(0, manager.getHiddenFileCount());
    }
}
