/*
 * Lists device images from MediaStore and tracks hidden images in a greenDAO table. getList reads
 * MediaStore newest first through VaultFiles.query. addImage moves the file with VaultFiles.hide
 * and then records it under a group. restoreImage moves it back and drops the record only on
 * success, and deleteImage removes the hidden file and its record. The constructor opens the
 * writable database, so each instance holds its own DAO.
 */
package com.xd.applocks.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import com.xd.applocks.StoragePaths;
import com.xd.applocks.data.HideImage;
import com.xd.applocks.data.HideImageDao.DaoMaster;
import com.xd.applocks.data.HideImageDao.HideImageDao;
import com.xd.applocks.model.AbstructProvider;
import com.xd.applocks.model.ImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The device's images (MediaStore) and the hidden ones, recorded in the "hideimage" database.
 */
public class PicStore implements AbstructProvider {
    /**
     * The cursor is read by position in getList, so the order id, name, path, size must match the
     * indexes 0 to 3 used there.
     */
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
    private Context context;
    private HideImageDao hideImageDao;

    public PicStore(Context context) {
        this.context = context;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
                StoragePaths.getDatabasePath(context, "hideimage"), null);
        SQLiteDatabase db = helper.getWritableDatabase();
        hideImageDao = new DaoMaster(db).newSession().getHideImageDao();
    }

    @Override
    public List<ImageModel> getList() {
        List<ImageModel> images = new ArrayList<ImageModel>();
        // A null cursor leaves the list empty rather than failing.
        Cursor cursor = VaultFiles.query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(new ImageModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
            }
            cursor.close();
        }
        return images;
    }

    public List<HideImage> getHiddenImages(int groupId) {
        // Only records of the given group come back; a group with none gives an empty list.
        return hideImageDao.queryBuilder().where(HideImageDao.Properties.BeyondGroupId.eq(groupId)).list();
    }

    /**
     * Hides the image into the group: moves it to the hidden folder and records where it was.
     */
    public boolean addImage(ImageModel image, int groupId) {
        String hiddenPath = VaultFiles.hide(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.getId(),
                image.getPath());
        // Nothing is inserted when the move failed, so a record exists only for a file actually
        // moved.
        if (hiddenPath == null) {
            return false;
        }
        // The null id lets greenDAO assign the key. The stored name is the file's last path
        // segment, and the timestamp is the current time in milliseconds.
        hideImageDao.insert(new HideImage(null, groupId, new File(image.getPath()).getName(), image.getPath(),
                hiddenPath, new Date().getTime()));
        return true;
    }

    /**
     * Moves the image back to its original path; the record goes once the move succeeds.
     */
    public boolean restoreImage(HideImage image) {
        boolean success = VaultFiles.restore(context, image.getNewPathUrl(), image.getOldPathUrl());
        if (success) {
            // A failed move keeps the record, so the hidden copy stays listed and can be restored
            // later.
            hideImageDao.delete(image);
        }
        return success;
    }

    /**
     * Deletes the hidden copy and its record.
     */
    public void deleteImage(HideImage image) {
        // The result of delete is not checked, so the record is removed even if the hidden file
        // remains on disk.
        new File(image.getNewPathUrl()).delete();
        hideImageDao.delete(image);
    }
}
