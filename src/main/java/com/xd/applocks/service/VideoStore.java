/*
 * Lists the device's videos from MediaStore and keeps a database record for each video it hides.
 * The constructor opens the "hidevideo" database for writing and takes the one DAO that every
 * other method then uses. addVideo moves a video away with VaultFiles.hide and records both its
 * original and its hidden path. restoreVideo moves the file back and drops the record only if that
 * move worked. removeVideo deletes the hidden copy together with its record.
 */
package com.xd.applocks.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.xd.applocks.StoragePaths;
import com.xd.applocks.data.HideVideo;
import com.xd.applocks.data.HideVideoDao.DaoMaster;
import com.xd.applocks.data.HideVideoDao.HideVideoDao;
import com.xd.applocks.model.AbstructProvider;
import com.xd.applocks.model.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The device's videos (MediaStore) and the hidden ones, recorded in the "hidevideo" database.
 */
public class VideoStore implements AbstructProvider {
    /**
     * getList reads these columns by position (0 id, 1 title, 2 album, 3 artist, 4 display name, 5
     * MIME type, 6 path, 7 size, 8 duration), so reordering this array changes which value reaches
     * each VideoModel argument.
     */
    private static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION};
    private Context context;
    private HideVideoDao hideVideoDao;

    public VideoStore(Context context) {
        this.context = context;
        // The database file's location comes from StoragePaths for the name "hidevideo". Because
        // it is opened here, a failed open throws from the constructor and not from a later call.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
                StoragePaths.getDatabasePath(context, "hidevideo"), null);
        SQLiteDatabase db = helper.getWritableDatabase();
        hideVideoDao = new DaoMaster(db).newSession().getHideVideoDao();
    }

    /**
     * A frame of the video scaled to width x height, or null when none can be read.
     */
    public static Bitmap loadThumbnail(String path, int width, int height, int kind) {
        // kind goes straight to ThumbnailUtils, for example MediaStore's MINI_KIND or MICRO_KIND.
        // OPTIONS_RECYCLE_INPUT recycles the full frame after scaling, so frame must not be used
        // after extractThumbnail.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, kind);
        if (frame == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    @Override
    public List<VideoModel> getList() {
        List<VideoModel> videos = new ArrayList<VideoModel>();
        // When VaultFiles.query returns null, the result is an empty list rather than an error.
        Cursor cursor = VaultFiles.query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COLUMNS);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videos.add(new VideoModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getLong(7), cursor.getLong(8)));
            }
            cursor.close();
        }
        return videos;
    }

    /**
     * Returns only the records whose BeyondGroupId equals groupId; a group with no records gives
     * an empty list.
     */
    public List<HideVideo> getHiddenVideos(int groupId) {
        return hideVideoDao.queryBuilder().where(HideVideoDao.Properties.BeyondGroupId.eq(groupId)).list();
    }

    /**
     * Hides the video into the group: moves it to the hidden folder and records where it was.
     */
    public boolean addVideo(VideoModel video, int groupId) {
        // hide receives the MediaStore URI and row id as well as the file path. A null result
        // means nothing was moved, so no record is written.
        String hiddenPath = VaultFiles.hide(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getId(),
                video.getPath());
        if (hiddenPath == null) {
            return false;
        }
        // The null id lets the DAO assign one. The record keeps the file name, the original path
        // that restoreVideo moves back to, the hidden path, and the hide time in milliseconds.
        hideVideoDao.insert(new HideVideo(null, groupId, new File(video.getPath()).getName(), video.getPath(),
                hiddenPath, new Date().getTime()));
        return true;
    }

    /**
     * Recovers the video to its original path; the record goes once the move succeeds.
     */
    public boolean restoreVideo(HideVideo video) {
        // When the move fails the record stays, so the video still appears in getHiddenVideos and
        // can be restored later.
        boolean success = VaultFiles.restore(context, video.getNewPathUrl(), video.getOldPathUrl());
        if (success) {
            hideVideoDao.delete(video);
        }
        return success;
    }

    /**
     * Deletes the hidden copy and its record.
     */
    public void removeVideo(HideVideo video) {
        // The record is deleted whatever File.delete returns.
        new File(video.getNewPathUrl()).delete();
        hideVideoDao.delete(video);
    }
}
