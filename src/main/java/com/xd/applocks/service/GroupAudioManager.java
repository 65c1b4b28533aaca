/*
 * Reads the audio entries that belong to a group from the "groupaudio" database, whose file
 * location is chosen by StoragePaths.getDatabasePath. The constructor opens the database, so
 * queries work as soon as the object is built.
 */
package com.xd.applocks.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xd.applocks.StoragePaths;
import com.xd.applocks.data.GroupAudio;
import com.xd.applocks.data.GroupAudioDao.DaoMaster;
import com.xd.applocks.data.GroupAudioDao.DaoSession;
import com.xd.applocks.data.GroupAudioDao.GroupAudioDao;

import java.util.ArrayList;
import java.util.List;

public class GroupAudioManager {
    private DaoSession daoSession = null;
    private GroupAudioDao groupAudioDao = null;
    private Context context = null;

    public GroupAudioManager(Context ctx) {
        context = ctx;
        initDao();
    }

    /**
     * Returns the rows whose ParentId equals parentId. The result is an empty list, never null,
     * when nothing matches or the DAO is not open.
     */
    public List<GroupAudio> getGroupAudios(int parentId) {
        List<GroupAudio> audios = new ArrayList<>();
        if (groupAudioDao != null) {
            audios = groupAudioDao.queryBuilder().where(GroupAudioDao.Properties.ParentId.eq(parentId)).list();
        }
        return audios;
    }

    /**
     * Only the first call opens the database; later calls keep the cached DAO.
     */
    public void initDao() {
        if (groupAudioDao == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
                    StoragePaths.getDatabasePath(context, "groupaudio"), null);
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            daoSession = new DaoMaster(sqLiteDatabase).newSession();
            groupAudioDao = daoSession.getGroupAudioDao();
        }
    }
}
