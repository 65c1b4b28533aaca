/*
 * Lists device audio from MediaStore and tracks hidden audio in a greenDAO table. getList reads
 * MediaStore newest first through VaultFiles.query. addAudio moves the file with VaultFiles.hide
 * and only then inserts a HideAudio record under the group. restoreAudio moves the file back and
 * deletes the record on success, and removeAudio deletes the hidden file together with its record.
 * The constructor opens the writable database, so each instance holds its own DAO.
 */
package com.xd.applocks.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import com.xd.applocks.StoragePaths;
import com.xd.applocks.data.HideAudio;
import com.xd.applocks.data.HideAudioDao.DaoMaster;
import com.xd.applocks.data.HideAudioDao.HideAudioDao;
import com.xd.applocks.model.AbstructProvider;
import com.xd.applocks.model.AudioModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The device's audio files (MediaStore) and the hidden ones, recorded in the "hideaudio" database.
 */
public class AudioStore implements AbstructProvider {
    /**
     * getList reads the cursor by index 0 to 3, so this order must stay id, name, path, size.
     * Reordering the array mis-maps the fields.
     */
    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE};
    private Context context;
    private HideAudioDao hideAudioDao;

    public AudioStore(Context context) {
        this.context = context;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
                StoragePaths.getDatabasePath(context, "hideaudio"), null);
        SQLiteDatabase db = helper.getWritableDatabase();
        hideAudioDao = new DaoMaster(db).newSession().getHideAudioDao();
    }

    @Override
    public List<AudioModel> getList() {
        List<AudioModel> audios = new ArrayList<AudioModel>();
        // When the query returns null, the method returns the empty list instead of failing.
        Cursor cursor = VaultFiles.query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                audios.add(new AudioModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
            }
            cursor.close();
        }
        return audios;
    }

    public List<HideAudio> getHiddenAudios(int groupId) {
        // Only records whose group id matches are returned; an unknown group gives an empty list.
        return hideAudioDao.queryBuilder().where(HideAudioDao.Properties.BeyondGroupId.eq(groupId)).list();
    }

    /**
     * Hides the audio file into the group: moves it to the hidden folder and records where it was.
     */
    public boolean addAudio(AudioModel audio, int groupId) {
        String hiddenPath = VaultFiles.hide(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio.getId(),
                audio.getPath());
        // A failed move writes no record, so the table never names a file that stayed in place.
        if (hiddenPath == null) {
            return false;
        }
        // The null id lets greenDAO assign the key on insert. The last value is the current time
        // in milliseconds.
        hideAudioDao.insert(new HideAudio(null, groupId, new File(audio.getPath()).getName(), audio.getPath(),
                hiddenPath, new Date().getTime()));
        return true;
    }

    /**
     * Recovers the audio file to its original path; the record goes once the move succeeds.
     */
    public boolean restoreAudio(HideAudio audio) {
        boolean success = VaultFiles.restore(context, audio.getNewPathUrl(), audio.getOldPathUrl());
        if (success) {
            // On a failed move the record is kept, so the hidden file can still be found and
            // retried.
            hideAudioDao.delete(audio);
        }
        return success;
    }

    /**
     * Deletes the hidden copy and its record.
     */
    public void removeAudio(HideAudio audio) {
        // The result of delete is ignored, so the record goes even when the hidden file could not
        // be deleted.
        new File(audio.getNewPathUrl()).delete();
        hideAudioDao.delete(audio);
    }
}
