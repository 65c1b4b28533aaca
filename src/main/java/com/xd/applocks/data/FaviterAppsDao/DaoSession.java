/*
 * Holds the single FaviterAppsDao for one database. The constructor clones the registered config,
 * applies the requested identity scope to the clone, and registers the DAO under FaviterApps so
 * the session's entity calls reach it.
 */
package com.xd.applocks.data.FaviterAppsDao;

import com.xd.applocks.data.FaviterApps;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of this database's DAOs, in the form greenDAO generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final FaviterAppsDao faviterAppsDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // The clone keeps this session's identity scope apart from other sessions made by the same
        // DaoMaster.
        DaoConfig faviterAppsDaoConfig = daoConfigMap.get(FaviterAppsDao.class).clone();
        faviterAppsDaoConfig.initIdentityScope(type);
        faviterAppsDao = new FaviterAppsDao(faviterAppsDaoConfig, this);
        registerDao(FaviterApps.class, faviterAppsDao);
    }

    public FaviterAppsDao getFaviterAppsDao() {
        return faviterAppsDao;
    }
}
