/*
 * Builds a session that holds one HideImageDao. It copies the DaoMaster's config for that DAO,
 * gives the copy the requested identity scope, and registers the DAO under HideImage so session
 * calls for that entity reach it.
 */
package com.xd.applocks.data.HideImageDao;

import com.xd.applocks.data.HideImage;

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

    private final HideImageDao hideImageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope set on the next line out of the shared config map that
        // every other session copies.
        DaoConfig hideImageDaoConfig = daoConfigMap.get(HideImageDao.class).clone();
        hideImageDaoConfig.initIdentityScope(type);
        hideImageDao = new HideImageDao(hideImageDaoConfig, this);
        registerDao(HideImage.class, hideImageDao);
    }

    public HideImageDao getHideImageDao() {
        return hideImageDao;
    }
}
