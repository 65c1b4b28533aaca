/*
 * Reads the image entries that belong to a group from the "groupimage" database, whose location
 * comes from StoragePaths.getDatabasePath. The constructor opens the database, so lookups work as
 * soon as the object is built.
 */
package com.xd.applocks.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xd.applocks.StoragePaths;
import com.xd.applocks.data.GroupImage;
import com.xd.applocks.data.GroupImageDao.DaoMaster;
import com.xd.applocks.data.GroupImageDao.DaoSession;
import com.xd.applocks.data.GroupImageDao.GroupImageDao;

import java.util.ArrayList;
import java.util.List;

public class GroupImageManager {
    private DaoSession daoSession = null;
    private GroupImageDao groupImageDao = null;
    private Context context = null;

    public GroupImageManager(Context ctx) {
        context = ctx;
        initDao();
    }

    /**
     * Returns the rows whose ParentId equals parentId. The result is an empty list, never null,
     * when nothing matches or the DAO is not open.
     */
    public List<GroupImage> getGroupImages(int parentId) {
        List<GroupImage> groupImages = new ArrayList<>();
        if (groupImageDao != null) {
            groupImages = groupImageDao.queryBuilder().where(GroupImageDao.Properties.ParentId.eq(parentId)).list();
        }
        return groupImages;
    }

    /**
     * Only the first call opens the database; later calls keep the cached DAO.
     */
    public void initDao() {
        if (groupImageDao == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
                    StoragePaths.getDatabasePath(context, "groupimage"), null);
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            daoSession = new DaoMaster(sqLiteDatabase).newSession();
            groupImageDao = daoSession.getGroupImageDao();
        }
    }
}
