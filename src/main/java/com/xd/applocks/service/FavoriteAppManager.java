/*
 * Stores favorite package names in a separate "faviterApps" database, which the constructor opens
 * right away, and reports whether a given package is a favorite. CommLockManager reads this when
 * it creates lock rows.
 */
package com.xd.applocks.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xd.applocks.data.FaviterApps;
import com.xd.applocks.data.FaviterAppsDao.DaoMaster;
import com.xd.applocks.data.FaviterAppsDao.DaoSession;
import com.xd.applocks.data.FaviterAppsDao.FaviterAppsDao;

import java.util.List;

public class FavoriteAppManager {
    private Context context = null;
    private DaoSession daoSession = null;
    private FaviterAppsDao faviterAppsDao = null;

    public FavoriteAppManager(Context ctx) {
        context = ctx;
        initDao();
    }

    /**
     * Returns the new row id from insert, or -1 when the DAO is not open. It does not check
     * whether a row for the package already exists.
     */
    public long insertFavorite(String packageName) {
        if (faviterAppsDao != null) {
            FaviterApps faviterApp = new FaviterApps(null, packageName);
            return faviterAppsDao.insert(faviterApp);
        }
        return -1;
    }

    /**
     * Only the first call opens the database; later calls keep the cached DAO.
     */
    public void initDao() {
        if (faviterAppsDao == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "faviterApps", null);
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            daoSession = new DaoMaster(sqLiteDatabase).newSession();
            faviterAppsDao = daoSession.getFaviterAppsDao();
        }
    }

    /**
     * Returns true when at least one row matches the package name.
     */
    public boolean isFavorite(String packageName) {
        boolean result = false;
        if (faviterAppsDao != null) {
            List<FaviterApps> list = faviterAppsDao.queryBuilder()
                    .where(FaviterAppsDao.Properties.PackageName.eq(packageName)).list();
            int count = list.size();
            if (count > 0) {
                result = true;
            }
        }
        return result;
    }
}
