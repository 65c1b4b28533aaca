/*
 * Builds a session that holds one HideFileDao. It copies the DaoMaster's config for that DAO,
 * gives the copy the requested identity scope, and registers the DAO under HideFile so session
 * calls for that entity reach it.
 */
package com.xd.applocks.data.HideFileDao;

import com.xd.applocks.data.HideFile;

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

    private final HideFileDao hideFileDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope set on the next line out of the shared config map that
        // every other session copies.
        DaoConfig hideFileDaoConfig = daoConfigMap.get(HideFileDao.class).clone();
        hideFileDaoConfig.initIdentityScope(type);
        hideFileDao = new HideFileDao(hideFileDaoConfig, this);
        registerDao(HideFile.class, hideFileDao);
    }

    public HideFileDao getHideFileDao() {
        return hideFileDao;
    }
}
