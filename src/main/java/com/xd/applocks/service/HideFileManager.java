/*
 * Hides files by renaming them into a hidden directory and recording both the original and the new
 * path in the "hidefile" database. It restores a file by deleting that record and renaming the
 * file back. Records are grouped by a group id, and reading a group also starts background work on
 * the entries that FileChecker.filterRestorable selects. listFiles lists a directory as FileModel
 * entries for choosing what to hide.
 */
package com.xd.applocks.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.xd.applocks.StoragePaths;
import com.xd.applocks.data.HideFile;
import com.xd.applocks.data.HideFileDao.DaoMaster;
import com.xd.applocks.data.HideFileDao.DaoSession;
import com.xd.applocks.data.HideFileDao.HideFileDao;
import com.xd.applocks.files.storage.FileChecker;
import com.xd.applocks.model.FileModel;
import com.xd.applocks.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HideFileManager {
    /**
     * The tag is empty, so the constructor logs an empty message under the "applock" tag.
     */
    private String logTag = "";
    private DaoSession daoSession = null;
    private HideFileDao hideFileDao = null;
    private Context context = null;

    public HideFileManager(Context ctx) {
        context = ctx;
        initDao();
        LogUtil.logError("applock", logTag);
    }

    /**
     * Returns every record in the group. Entries chosen by FileChecker.filterRestorable are
     * processed on a new thread after the list is built, so the returned list can still contain
     * records that thread is deleting.
     */
    public List<HideFile> getHiddenFilesByGroup(int groupId) {
        List<HideFile> files = new ArrayList<>();
        if (hideFileDao != null) {
            files = hideFileDao.queryBuilder().where(HideFileDao.Properties.BeyondGroupId.eq(groupId)).list();
            final List<HideFile> toRestore = FileChecker.filterRestorable(files);
            if (toRestore.size() > 0) {
                // process the filtered entries off the calling thread
                new Thread() {
                    @Override
                    public void run() {
                        for (HideFile hideFile : toRestore) {
                            restoreFile(hideFile);
                            deleteFile(hideFile.getOldPathUrl());
                        }
                    }
                }.start();
            }
        }
        return files;
    }

    /**
     * A null or empty path lists the system root directory. Returns null, not an empty list, when
     * the directory cannot be read or has no entries, so callers must check for null.
     */
    public List<FileModel> listFiles(String path) {
        File dir = null;
        List<FileModel> fileModels = new ArrayList<>();
        if (path == null || path.isEmpty()) {
            dir = Environment.getRootDirectory();
        } else {
            dir = new File(path);
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        for (File file : files) {
            FileModel model = new FileModel();
            model.setFileType(file.isDirectory() ? FileModel.FILE_DIR : FileModel.FILE_FILE);
            model.setName(file.getName());
            model.setPath(file.getPath());
            fileModels.add(model);
        }
        return fileModels;
    }

    public void initDao() {
        if (hideFileDao == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
                    StoragePaths.getDatabasePath(context, "hidefile"), null);
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            daoSession = new DaoMaster(sqLiteDatabase).newSession();
            hideFileDao = daoSession.getHideFileDao();
        }
    }

    /**
     * Deletes the record before renaming the hidden file back to its original path. A false
     * result, meaning the rename failed, therefore still leaves the record deleted. A null
     * argument returns false.
     */
    public boolean restoreFile(HideFile hideFile) {
        boolean success = false;
        if (hideFile != null) {
            File newFile = new File(hideFile.getNewPathUrl());
            File oldFile = new File(hideFile.getOldPathUrl());
            if (hideFileDao != null) {
                hideFileDao.delete(hideFile);
            }
            success = newFile.renameTo(oldFile);
        }
        return success;
    }

    /**
     * Moves the file to hiddenDir + name + hidden suffix; for example, a.txt with hidden directory
     * D becomes D + a.txt + suffix. It then records the group, the name, both paths and the
     * current time. Returns false early if the file is missing or no hidden directory is returned.
     * A failed or impossible insert also returns false, but the file stays renamed.
     */
    public boolean hideFile(FileModel model, int groupId) {
        boolean success = false;
        File file = new File(model.getPath());
        if (!file.exists()) {
            return success;
        }
        String hiddenDir = StoragePaths.getHiddenDir(model.getPath());
        if(hiddenDir.isEmpty()) {
            return success;
        }
        File newFile = new File(hiddenDir + model.getName() + StoragePaths.getHiddenSuffix());
        success = file.renameTo(newFile);
        if (success) {
            HideFile hideFile = new HideFile(null, groupId,
                    model.getName(), model.getPath(), newFile.getPath(), new Date().getTime());
            if (hideFileDao != null) {
                if (hideFileDao.insertOrReplace(hideFile) < 0) {
                    success = false;
                }
            } else {
                success = false;
            }
        }
        return success;
    }

    /**
     * Counts the records by loading every row. Returns 0 when the DAO is not open.
     */
    public int getHiddenFileCount() {
        int count = 0;
        if (hideFileDao != null) {
            count = hideFileDao.loadAll().size();
        }
        return count;
    }

    /**
     * Returns false for a null or empty path; otherwise returns the result of File.delete.
     */
    public boolean deleteFile(String pathname) {
        boolean success = false;
        if (pathname != null && !pathname.isEmpty()) {
            success = new File(pathname).delete();
        }
        return success;
    }
}
