/*
 * Reads the file entries that belong to a group from the "groupfile" database, whose location
 * comes from StoragePaths.getDatabasePath. The constructor opens the database, so lookups work as
 * soon as the object is built.
 */
package com.xd.applocks.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xd.applocks.StoragePaths;
import com.xd.applocks.data.GroupFile;
import com.xd.applocks.data.GroupFileDao.DaoMaster;
import com.xd.applocks.data.GroupFileDao.DaoSession;
import com.xd.applocks.data.GroupFileDao.GroupFileDao;

import java.util.ArrayList;
import java.util.List;

public class GroupFileManager {
    private DaoSession daoSession = null;
    private GroupFileDao groupFileDao = null;
    private Context context = null;

    public GroupFileManager(Context ctx) {
        context = ctx;
        initDao();
    }

    /**
     * Returns the rows whose ParentId equals parentId. The result is an empty list, never null,
     * when nothing matches or the DAO is not open.
     */
    public List<GroupFile> getGroupFiles(int parentId) {
        List<GroupFile> groupFiles = new ArrayList<>();
        if (groupFileDao != null) {
            groupFiles = groupFileDao.queryBuilder().where(GroupFileDao.Properties.ParentId.eq(parentId)).list();
        }
        return groupFiles;
    }

    /**
     * Only the first call opens the database; later calls keep the cached DAO.
     */
    public void initDao() {
        if (groupFileDao == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
                    StoragePaths.getDatabasePath(context, "groupfile"), null);
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            daoSession = new DaoMaster(sqLiteDatabase).newSession();
            groupFileDao = daoSession.getGroupFileDao();
        }
    }
}
