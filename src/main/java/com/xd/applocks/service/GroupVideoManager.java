/*
 * Reads the video entries that belong to a group from the "groupvideo" database, whose location
 * comes from StoragePaths.getDatabasePath. The constructor opens the database, so lookups work as
 * soon as the object is built.
 */
package com.xd.applocks.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xd.applocks.StoragePaths;
import com.xd.applocks.data.GroupVideo;
import com.xd.applocks.data.GroupVideoDao.DaoMaster;
import com.xd.applocks.data.GroupVideoDao.DaoSession;
import com.xd.applocks.data.GroupVideoDao.GroupVideoDao;

import java.util.ArrayList;
import java.util.List;

public class GroupVideoManager {
    private DaoSession daoSession = null;
    private GroupVideoDao groupVideoDao = null;
    private Context context = null;

    public GroupVideoManager(Context ctx) {
        context = ctx;
        initDao();
    }

    /**
     * Returns the rows whose ParentId equals parentId. The result is an empty list, never null,
     * when nothing matches or the DAO is not open.
     */
    public List<GroupVideo> getGroupVideos(int parentId) {
        List<GroupVideo> videos = new ArrayList<>();
        if (groupVideoDao != null) {
            videos = groupVideoDao.queryBuilder().where(GroupVideoDao.Properties.ParentId.eq(parentId)).list();
        }
        return videos;
    }

    /**
     * Only the first call opens the database; later calls keep the cached DAO.
     */
    public void initDao() {
        if (groupVideoDao == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
                    StoragePaths.getDatabasePath(context, "groupvideo"), null);
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            daoSession = new DaoMaster(sqLiteDatabase).newSession();
            groupVideoDao = daoSession.getGroupVideoDao();
        }
    }
}
