/*
 * Builds a session that holds one HideVideoDao. It copies the DaoMaster's config for that DAO,
 * gives the copy the requested identity scope, and registers the DAO under HideVideo so session
 * calls for that entity reach it.
 */
package com.xd.applocks.data.HideVideoDao;

import com.xd.applocks.data.HideVideo;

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

    private final HideVideoDao hideVideoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope set on the next line out of the shared config map that
        // every other session copies.
        DaoConfig hideVideoDaoConfig = daoConfigMap.get(HideVideoDao.class).clone();
        hideVideoDaoConfig.initIdentityScope(type);
        hideVideoDao = new HideVideoDao(hideVideoDaoConfig, this);
        registerDao(HideVideo.class, hideVideoDao);
    }

    public HideVideoDao getHideVideoDao() {
        return hideVideoDao;
    }
}
